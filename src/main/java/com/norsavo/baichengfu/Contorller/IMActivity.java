/*
 * Runs a chat screen that publishes JSON messages to a topic through MQTTService and shows stored
 * history read page by page through SQLDataUtil. onCreate takes the topic from the "id" extra or
 * asks the server through getOnline, and only after that runs initData, initView and initEvent in
 * that order. The first initData call fills datas before the adapter exists, initView hands that
 * same list to the adapter, and initEvent needs the refresh layout that initView found. Every
 * outgoing message carries the same header (tag, sender name and id, type, avatar, time in
 * seconds) with type 1 for text, 2 for an image URL, 3 for a product card and 4 for an order card.
 * Incoming messages arrive through setMessage while this activity is registered with the service,
 * from onResume until onDestroy. Camera and gallery images are decoded, passed through ImageUtils,
 * uploaded over HTTP, and the returned path is published as a type 2 message.
 */
package com.norsavo.baichengfu.Contorller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norsavo.baichengfu.Adapter.IMAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.ImageBean;
import com.norsavo.baichengfu.Bean.HttpBean.ManagerBean;
import com.norsavo.baichengfu.Bean.OrderModel;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.Interface.IGetMessageCallBack;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Service.MQTTService;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.ImageUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.db.IMBean;
import com.norsavo.baichengfu.db.SQLDataUtil;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IMActivity extends BaseActivity implements IGetMessageCallBack {

    private ListView msgList;
    /**
     * Shared with the adapter, which is given this same list. initData appends history pages to it
     * and setMessage appends incoming messages.
     */
    private ArrayList<IMBean> datas = new ArrayList<>();
    private IMAdapter imAdapter;

    private EditText msgEt;

    private Dialog dialog;

    private MQTTService mqttService;

    /**
     * Stays "szp" only when the screen has no "id" extra and the online lookup does not succeed.
     * Otherwise it is replaced before anything is published.
     */
    private String pushTopic = "szp";

    private MyApplication app;

    /**
     * Request codes passed to startActivityForResult for the camera and the gallery picker. Code
     * 100 is used separately for the order picker and the permission request.
     */
    private final int IMAGE_CAPTURE = 0;
    private  final int IMAGE_MEDIA = 1;

    /**
     * Holds the file path the camera app writes to. It is saved in onSaveInstanceState so
     * onActivityResult can still find the photo if the activity was recreated while the camera was
     * in front.
     */
    private String photoName;

    /**
     * Path built before each upload and deleted once the upload succeeds.
     */
    private String fileName;

    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Index of the next history page to request. It only advances after a full page comes back.
     */
    private int page = 0;

    /**
     * Becomes true once a page returns short. From then on, pull-to-refresh shows a toast instead
     * of loading.
     */
    private boolean isNull = false;

    private ProductModel productModel;

    private OrderModel orderModel;

    /**
     * When present, this value is used directly as the topic and the online lookup is skipped.
     */
    private String id;

    /**
     * Read from the "tag" extra with a default of 20. It goes into every message and is passed to
     * loadMessage and getOnline. A value of 20 hides the order button.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_im);
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN);
        app = (MyApplication) getApplicationContext();
        mqttService = MQTTService.getInstance();
        // Restores the pending camera path after recreation. Without it the camera result branch
        // would build a File from null.
        if (savedInstanceState != null) photoName = savedInstanceState.getString("photoName");

        tag = getIntent().getIntExtra("tag",20);

        id = getIntent().getStringExtra("id");

        // Only the lookup path calls initSendMsg, so a product or order card is sent only when no
        // "id" extra was given.
        if(id == null)
            getOnlineId(tag);
        else {
            pushTopic = id;
            initData();
            initView();
            initEvent();
            TextView titleTv = (TextView) findViewById(R.id.titleTv);
            titleTv.setText("在线客服");
        }
    }

    private void getOnlineId(int tag){

        try {
            // Views and listeners are only built once this call answers; when it fails the screen
            // closes. If the response is not a success, pushTopic keeps its default "szp" and no
            // product or order card is sent.
            HttpMessgeUtil.getInstance().getOnline(tag,new GenericsCallback<ManagerBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("加载失败");
                    finish();
                }

                @Override
                public void onResponse(ManagerBean response, int id) {
                    if (response.isSuccess()) {

                        // The topic is replaced before initSendMsg runs, so the product or order
                        // card goes to the returned id and not to the default topic.
                        pushTopic  = response.getData().getId();
                        initData();
                        initView();
                        initEvent();
                        // A "flag" extra that is absent defaults to 0, which initSendMsg ignores.
                        initSendMsg(getIntent(),getIntent().getIntExtra("flag",0));
                        TextView textView = (TextView) findViewById(R.id.titleTv);
                        textView.setText(response.getData().getSysName());

                    } else {
                        initData();
                        initView();
                        initEvent();

                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes one card from the "data" bundle. Flag 1 sends a type 3 product card, flag 2 sends
     * a type 4 order card, and any other value sends nothing. The card fields are built as a
     * nested JSONObject and stored under "data" as a string, not as an object.
     */
    private void initSendMsg(Intent intent,int flag){
        Bundle bundle = intent.getBundleExtra("data");
        if(flag == 1){
            productModel = (ProductModel) bundle.getSerializable("product");
            try {

                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();

                json.put("tag", tag);
                json.put("useName", app.getUserInfoBean().getNickName());
                json.put("clientId",app.getUserInfoBean().getId());
                json.put("msgId",app.getUserInfoBean().getId());
                json.put("type", 3);
                json.put("headUrl", app.getUserInfoBean().getHeadUrl());
                data.put("productName",productModel.getProductName());
                data.put("price",productModel.getPrice());
                // coverImages is split on ';' and only the first entry is sent. For example,
                // "a.jpg;b.jpg" becomes "a.jpg".
                data.put("coverImages",productModel.getCoverImages().split(";")[0]);
                data.put("id",productModel.getId());
                json.put("data", data.toString());

                // Milliseconds divided by 1000 with integer truncation. For example, 1700000000123
                // becomes 1700000000 seconds, the same unit every message here uses.
                json.put("time",Calendar.getInstance().getTimeInMillis()/1000);
                mqttService.publish(json.toString(),pushTopic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(flag == 2){
            orderModel = (OrderModel) bundle.getSerializable("order");
            try {

                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();

                json.put("tag",tag);
                json.put("useName", app.getUserInfoBean().getNickName());
                json.put("clientId",app.getUserInfoBean().getId());
                json.put("msgId",app.getUserInfoBean().getId());
                json.put("type", 4);
                json.put("headUrl", app.getUserInfoBean().getHeadUrl());
                data.put("num",orderModel.getNum());
                data.put("id",orderModel.getId());
                data.put("createDate",orderModel.getCreateDate());
                // Only the first product of the order supplies the picture. An order with no
                // products would throw here.
                data.put("productUrl",orderModel.getOrderProducts().get(0).getPictureUrl());
                json.put("data", data.toString());

                json.put("time",Calendar.getInstance().getTimeInMillis()/1000);
                mqttService.publish(json.toString(),pushTopic);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sendIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only an exactly empty field is skipped. Whitespace such as " " is not equal
                    // to "" and is still sent.
                    if(!msgEt.getText().toString().equals(""))
                    {
                        JSONObject json = new JSONObject();
                        json.put("tag", tag);
                        json.put("useName", app.getUserInfoBean().getNickName());
                        json.put("clientId",app.getUserInfoBean().getId());
                        json.put("msgId",app.getUserInfoBean().getId());
                        json.put("type", 1);
                        json.put("headUrl", app.getUserInfoBean().getHeadUrl());
                        json.put("data", msgEt.getText().toString());
                        json.put("time",Calendar.getInstance().getTimeInMillis()/1000);
                        mqttService.publish(json.toString(),pushTopic);
                        // Clearing happens only after publish returns, so a JSONException leaves
                        // the typed text in place.
                        msgEt.setText("");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        findViewById(R.id.sendImageIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhotoDialog();

            }
        });

        findViewById(R.id.orderIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order list with request code 100. onActivityResult accepts the reply
                // only when the result code is also 100.
                Intent intent = new Intent(IMActivity.this, OrderListActivity.class);
                intent.putExtra("state", 0);
                startActivityForResult(intent,100);
            }
        });

        // Each pull loads the next older page. initData runs synchronously, so the one-second
        // delay below only decides how long the spinner stays visible.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(!isNull)
                    initData();
                else
                    showToast("没有更多数据了");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(mSwipeLayout.isRefreshing())
                            mSwipeLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    private void initData() {
        // The first call (page 0) runs before initView, while imAdapter and msgList are still
        // null. That is why the adapter refresh is guarded by page != 0, and the first page
        // reaches the screen only because initView later wraps datas. When a page is exactly full,
        // isNull stays false, and it is only set by the next, shorter or empty, page.
        List<IMBean> list = SQLDataUtil.newInstance().loadMessage(page,tag,this);
        datas.addAll(list);
        if(page != 0) {
            // Sorting merges the older page into the rows already shown using IMBean's natural
            // ordering. When those rows sort first, position list.size() is the message that was
            // on top before. For example, loading 20 rows selects index 20, so the view does not
            // jump.
            Collections.sort(datas);
            imAdapter.setDatas(datas);
            msgList.setSelection(list.size());
        }

        // a short page means there is nothing older
        if(list.size() != SQLDataUtil.PAGE_SIZE)
            isNull = true;
        else
            page++;
    }

    private void initView() {
        // Chats opened with tag 20 get no order button, so no order card can be picked from them.
        if(tag == 20)
            findViewById(R.id.orderIv).setVisibility(View.GONE);
        msgList = (ListView) findViewById(R.id.msgList);
        imAdapter = new IMAdapter(datas, this);
        msgList.setAdapter(imAdapter);
        // Scrolls to the newest row of the first page. With an empty history this passes -1.
        msgList.setSelection(msgList.getCount() - 1);
        msgEt = (EditText) findViewById(R.id.msgEt);
        // Must be found here, because initEvent attaches the refresh listener to it right after.
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_ly);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the service's message callback. Registering in onResume means
        // it is set again whenever the screen returns to the front.
        mqttService.setIGetMessageCallBack(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoName", photoName);
    }

    @Override
    protected void onDestroy() {
        // Cleared before the activity is torn down, so the service stops delivering messages into
        // views that no longer exist.
        mqttService.setIGetMessageCallBack(null);
        super.onDestroy();
    }

    @Override
    public void setMessage(IMBean bean) {
        // Before the views are built the message is left to the history, which the service saves
        // it to and initData reads. Incoming messages are appended without re-sorting.
        if (imAdapter == null)
            return;
        datas.add(bean);
        imAdapter.setDatas(datas);
        msgList.setSelection(msgList.getBottom());
    }


    private void selectPhotoDialog() {
        // Cancelling the previous dialog before building a new one keeps only one chooser on
        // screen.
        if (dialog != null)
            dialog.cancel();

        View contentView = LayoutInflater.from(IMActivity.this).inflate(R.layout.dialog_choose_photo, null);

        dialog = new Dialog(IMActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setWindowAnimations(R.style.slide_up_down);
        // wl is the window's own attribute object. The values below put the sheet at x 0 and y at
        // the screen height, full width and content height.
        final WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        // 获取屏幕信息
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        TextView btnAlbum = (TextView) contentView.findViewById(R.id.btn_album);
        TextView btnCamera = (TextView) contentView.findViewById(R.id.btn_camera);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);

        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the system image picker. Its result comes back under IMAGE_MEDIA.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, IMAGE_MEDIA);
                dialog.cancel();

            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // May only request permissions instead of starting the camera. In that case
                // nothing comes back under IMAGE_CAPTURE.
                tryToOpenCamera();
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.onWindowAttributesChanged(wl);
                // 设置点击外围解散
                dialog.setCanceledOnTouchOutside(true);

            }
        });

        dialog.show();
    }


    /**
     * On Android 6.0 and later both storage-write and camera permissions must be granted at
     * runtime. If either is missing, both are requested with code 100 and no photo is taken in
     * this call. Earlier versions grant permissions at install, so the camera opens directly.
     */
    private void tryToOpenCamera(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_DENIED
                    &&checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_DENIED) {
                takePhoto();
            }else{
                String [] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
                requestPermissions(mPermissionList,100);

            }
        }else {
            takePhoto();
        }

    }

    private void takePhoto() {
        // The name uses the current time in milliseconds under a "shgame" folder in the app's
        // external files directory, for example ".../shgame/1700000000123.png".
        photoName = getExternalFilesDir(null).getPath()+"/shgame/"+Calendar.getInstance().getTimeInMillis()+".png";
        File file = new File(photoName);
        Uri uri;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            //参数1   上下文，参数2   Provider主机地址和配置文件中保持一致    参数3  共享的文件
            uri =  FileProvider.getUriForFile(IMActivity.this,"com.norsavo.baichengfu.fileprovider",file);
        }else{
            uri  = Uri.fromFile(file);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image into that file. For this reason the result
        // is read from photoName and not from the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        // The camera app needs both read and write grants to fill a content Uri it does not own.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This reply comes from the order list. The extras num, id, createDate and productUrl fill
        // the same type 4 card fields that initSendMsg uses for flag 2.
        if(requestCode == 100 && resultCode == 100){
            try {

                JSONObject json = new JSONObject();
                JSONObject datat = new JSONObject();

                json.put("tag",tag);
                json.put("useName", app.getUserInfoBean().getNickName());
                json.put("clientId",app.getUserInfoBean().getId());
                json.put("msgId",app.getUserInfoBean().getId());
                json.put("type", 4);
                json.put("headUrl", app.getUserInfoBean().getHeadUrl());
                datat.put("num",data.getStringExtra("num"));
                datat.put("id",data.getStringExtra("id"));
                datat.put("createDate",data.getStringExtra("createDate"));
                datat.put("productUrl",data.getStringExtra("productUrl"));
                json.put("data", datat.toString());

                json.put("time",Calendar.getInstance().getTimeInMillis()/1000);
                mqttService.publish(json.toString(),pushTopic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (requestCode == IMAGE_CAPTURE){

            File f = new File(photoName);
            if (f.exists()) {
                Uri uri = null;
                // The Uri is chosen by the same version rule as in takePhoto, so openInputStream
                // reads the file the camera wrote.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                    uri = Uri.fromFile(f);
                }else{
                    //参数1   上下文，参数2   Provider主机地址和配置文件中保持一致    参数3  共享的文件
                    uri =  FileProvider.getUriForFile(this,"com.norsavo.baichengfu.fileprovider",f);
                }
                try {
                    // The progress indicator takes a 10000 ms timeout and a message to show when
                    // it expires.
                    ProgressHudModel.newInstance().show(this,"上传中...","网络请求超时，请检查手机网络情况！",10000);
                    fileName = getExternalFilesDir(null).getPath()+"/shgame/"+ SystemClock.currentThreadTimeMillis()+".jpg";
                    // The photo is decoded to a Bitmap, passed to saveCroppedImage with 30, and
                    // that result is uploaded. openInputStream throws FileNotFoundException, which
                    // is caught below.
                    HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)),this,30),"2", "20",new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(ImageBean imageBean, int i) {
                            // Only a successful response hides the progress indicator, removes the
                            // temporary files and publishes the image. The published URL is
                            // HttpMessgeUtil.imageUrl followed by the path the server returns in
                            // msg.
                            if(imageBean.isSuccess()){
                                ProgressHudModel.newInstance().diss();
                                new File(fileName).delete();
                                // The camera photo is deleted here as well, since it only existed
                                // for this upload.
                                f.delete();
                                try {

                                    JSONObject json = new JSONObject();
                                    json.put("tag",tag);
                                    json.put("useName", app.getUserInfoBean().getNickName());
                                    json.put("clientId",app.getUserInfoBean().getId());
                                    json.put("msgId",app.getUserInfoBean().getId());
                                    json.put("type", 2);
                                    json.put("headUrl", app.getUserInfoBean().getHeadUrl());
                                    json.put("data", HttpMessgeUtil.imageUrl + imageBean.getMsg());
                                    json.put("time",Calendar.getInstance().getTimeInMillis()/1000);
                                    mqttService.publish(json.toString(),pushTopic);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }else if(requestCode == IMAGE_MEDIA){
            // data is null when the picker is left without choosing an image; some pickers
            // answer without a Uri.
            if(data != null && data.getData() != null) {
                try {
                    ProgressHudModel.newInstance().show(this,"上传中...","网络请求超时，请检查手机网络情况！",10000);
                    fileName = getExternalFilesDir(null).getPath()+"/shgame/"+ SystemClock.currentThreadTimeMillis()+".jpg";
                    // Same upload as the camera branch, but reading straight from the picker's
                    // content Uri.
                    HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())),this,30),"2","20",new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(ImageBean imageBean, int i) {
                            if(imageBean.isSuccess()){
                                ProgressHudModel.newInstance().diss();
                                // Only fileName is deleted. The chosen image stays where the
                                // picker found it.
                                new File(fileName).delete();
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("tag",tag);
                                    json.put("useName", app.getUserInfoBean().getNickName());
                                    json.put("clientId",app.getUserInfoBean().getId());
                                    json.put("msgId",app.getUserInfoBean().getId());
                                    json.put("type", 2);
                                    json.put("headUrl", app.getUserInfoBean().getHeadUrl());
                                    json.put("data", HttpMessgeUtil.imageUrl + imageBean.getMsg());
                                    json.put("time",Calendar.getInstance().getTimeInMillis()/1000);
                                    mqttService.publish(json.toString(),pushTopic);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }

        }
    }

}
