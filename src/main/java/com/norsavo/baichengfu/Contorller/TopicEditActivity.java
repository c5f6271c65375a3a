/*
 * Lets the user compose a topic from a title, up to six cover images and a rich-text body, then
 * publishes it. A photo dialog is opened with a flag: flag 0 feeds the cover grid, flag 1 feeds
 * the body. Album or camera results come back through onActivityResult keyed by one of four
 * request codes. Cover picks are only stored as local URIs, while body images are uploaded at once
 * and inserted into the RichEditText as URLs. Saving checks the inputs, uploads every cover, joins
 * the returned URLs and sends them with the body HTML and the user's profile data.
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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.baichengfu.Adapter.CoverAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.ImageBean;
import com.norsavo.baichengfu.Bean.RichEditBean.FontStyle;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.ImageUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.RichTextUtil.CustomHtml;
import com.norsavo.baichengfu.Util.RichTextUtil.PopupWindowUtil;
import com.norsavo.baichengfu.View.RichEditText;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;

public class TopicEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Local URIs of the chosen covers, in pick order. The same list is handed to CoverAdapter and
     * its size drives both the grid's add-click check and the upload count in updown.
     */
    private ArrayList<Uri> coverListData=new ArrayList<>();
    /**
     * Full URLs of covers uploaded during the current save, filled by upload callbacks until it
     * matches the size of coverListData.
     */
    private ArrayList<String> coverUrlList=new ArrayList<>();
    private CoverAdapter coverAdapter;
    /**
     * 标题
     */
    private EditText titleEt;
    /**
     * 封面图片
     */
    private RecyclerView coverRv;
    private TextView sizeTv;
    /**
     * Popup contents are inflated once here and reused on every size or color popup, so their
     * children keep the listener given in onClick.
     */
    private  View mViewSize;
    private  View mViewColor;
    private  RichEditText remarkRet;
    private CheckBox boldCb;
    private CheckBox italicCb;
    /**
     * Absolute path of the file the camera was told to write. onActivityResult reopens it by this
     * path for both capture codes, so it must survive activity recreation.
     */
    private String photoName;
    /**
     * Path rebuilt before each body-image upload and deleted in the success callback.
     */
    private String fileName;
    /**
     * The four request codes pair a source (capture or album) with a target: IMAGE_CAPTURE and
     * IMAGE_MEDIA add covers, the two codes ending in 1 insert into the body.
     */
    private final int IMAGE_CAPTURE = 0;//文件拍摄
    private final int IMAGE_MEDIA = 1; //文件选择
    private final int IMAGE_CAPTURE1 = 2;//文件拍摄
    private final int IMAGE_MEDIA1 = 3; //文件选择
    private Dialog dialog;//选择相册的dialog
    /**
     * Application instance; updown reads the current user's head URL and nickname from it when
     * publishing.
     */
    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_edit_topic);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        app=(MyApplication) getApplicationContext();
        // Restored before anything else so a camera result that arrives after the activity was
        // recreated can still find its file.
        if (savedInstanceState != null) photoName = savedInstanceState.getString("photoName");

        // initView must run before initEvent, because initEvent attaches listeners to boldCb and
        // italicCb, which initView looks up.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it photoName would be null after recreation
        // and new File(photoName) in onActivityResult would fail.
        outState.putString("photoName", photoName);
    }

    /**
     * All clicks are routed to this activity's onClick, which tells them apart by view id.
     */
    private void initEvent() {
        findViewById(R.id.sizeLl).setOnClickListener(this);
        findViewById(R.id.paletteRl).setOnClickListener(this);
        findViewById(R.id.saveLl).setOnClickListener(this);
        findViewById(R.id.updataImageIv).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        boldCb.setOnClickListener(this);
        italicCb.setOnClickListener(this);
    }

    private void initView() {
        titleEt=(EditText)findViewById(R.id.titleEt);
        coverAdapter=new CoverAdapter(this,coverListData);
        // A click only opens the picker when position equals the current cover count, i.e. the
        // cell just past the last cover, and that count is below 6. For example, with 5 covers
        // position 5 passes and a sixth can be added, but with 6 covers position 6 fails, so at
        // most six covers exist.
        coverAdapter.setOnItemClickListener(position -> {
            if(position==coverListData.size()){
                if(position<6){
                    selectPhotoDialog(0);
                }
            }
        });
        coverRv=(RecyclerView)findViewById(R.id.coverRv);
        // Covers are laid out three per row, so six covers fill two rows.
        coverRv.setLayoutManager(new GridLayoutManager(this,3));
        coverRv.setAdapter(coverAdapter);
        coverRv.setHasFixedSize(true);
        coverRv.setNestedScrollingEnabled(false);
        mViewSize = View.inflate(this, R.layout.item_popup_size, null);
        mViewColor = View.inflate(this, R.layout.item_popup_color, null);
        remarkRet = (RichEditText) findViewById(R.id.remarkRet);
        boldCb=(CheckBox)findViewById(R.id.boldCb);
        italicCb=(CheckBox)findViewById(R.id.italicCb);
    }

    private void initData() {

    }

    /**
     * 选择界面
     */
    private void selectPhotoDialog(int flag) {
        // Cancels a dialog still showing from an earlier call so that only one picker is ever on
        // screen before a new one replaces the field.
        if (dialog != null) {
            dialog.cancel();
        }
        //选择图片的对话框
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_choose_photo, null);

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.slide_up_down);
        // 设置显示动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height places the dialog at the bottom edge, where the
        // slide_up_down animation brings it in from below.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final TextView albumBtn = (TextView) view
                .findViewById(R.id.btn_album);
        TextView cameraBtn = (TextView) view
                .findViewById(R.id.btn_camera);
        final TextView cancelBtn = (TextView) view
                .findViewById(R.id.btn_cancel);

        // Each button's listener captures flag, so the chosen source maps to the request code for
        // covers (flag 0) or for the body (otherwise).
        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getAlbum = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getAlbum.setDataAndType(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // Flag 0 gives IMAGE_MEDIA, a cover pick; any other flag gives IMAGE_MEDIA1, a
                // body image.
                startActivityForResult(getAlbum, flag==0?IMAGE_MEDIA:IMAGE_MEDIA1);
                dialog.cancel();
            }
        });

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even while a permission request is still pending.
                tryToOpenCamera(flag);
                dialog.cancel();

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.onWindowAttributesChanged(wl);
                dialog.setCanceledOnTouchOutside(true);
            }
        });
        dialog.show();
    }


    /**
     * 检查权限并打开摄像头
     */
    private void tryToOpenCamera(int flag) {
        // Below Android M permissions are granted at install time, so the camera opens directly.
        // From M on, if either storage or camera permission is missing, both are requested and
        // this call returns without opening the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = new String[2];
                permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permissions[1] = Manifest.permission.CAMERA;
                requestPermissions(permissions, 100); //自定义常量,任意整型
            }else {
                takePhoto(flag);
            }
       }else {
           takePhoto(flag);
       }
    }

    /**
     * 打开相机拍照
     */
    private void takePhoto(int flag) {
        Uri uri;
        // The name uses the current time in milliseconds, so each capture gets a new file in the
        // shgame folder under the app's external files directory.
        photoName= getExternalFilesDir(null).getPath()+"/shgame/"+ Calendar.getInstance().getTimeInMillis()+".png";
        File imageFile = new File(photoName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.norsavo.baichengfu.fileprovider", imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to this file instead of returning it
        // in data, which is why the capture branches read the file back from photoName.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Both grants let the camera app write to, and read, the content URI, which it otherwise
        // could not access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, flag==0?IMAGE_CAPTURE:IMAGE_CAPTURE1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Album branches require a returned URI, and capture branches
        // require the target file to exist, so a cancelled pick or capture that produced nothing
        // is skipped.
        switch (requestCode) {
            case IMAGE_MEDIA1:
                // Body image from the album: the picked image is decoded, passed through
                // saveCroppedImage with the value 30 and uploaded. On success the returned message
                // is appended to HttpMessgeUtil.imageUrl to form the URL inserted into the body.
                if (data != null && data.getData() != null) {
                    try {
                        ProgressHudModel.newInstance().show(this,"上传中...","网络请求超时，请检查手机网络情况！",5000);
                        fileName=getExternalFilesDir(null).getPath()+"/shgame/"+SystemClock.currentThreadTimeMillis()+".jpg";
                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance()
                                        .saveCroppedImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())),this,30),
                                "2","20",new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                    }

                                    @Override
                                    public void onResponse(ImageBean response, int id) {
                                        if (response.isSuccess()) {
                                            ProgressHudModel.newInstance().diss();
                                            File headFile =new File(fileName);
                                            headFile.delete();
                                            // The image is inserted at the editor's current
                                            // position only after the server has answered, so the
                                            // body holds remote URLs, not local URIs.
                                            remarkRet.setImg(HttpMessgeUtil.imageUrl+response.getMsg());
                                        } else {
                                            ProgressHudModel.newInstance().diss();
                                            showToast(response.getMsg());
                                        }
                                    }
                                });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case IMAGE_CAPTURE1:
                // Body image from the camera. photoName still points at the file named in
                // takePhoto, and it is read back through the same kind of URI that was handed to
                // the camera.
                File imageFile = new File(photoName);
                Uri imgUri;
                if (imageFile.exists()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imgUri = Uri.fromFile(imageFile);
                    } else {
                        imgUri =FileProvider.getUriForFile(this, "com.norsavo.baichengfu.fileprovider", imageFile);
                    }
                    try {
                        ProgressHudModel.newInstance().show(this,"上传中...","网络请求超时，请检查手机网络情况！",5000);
                        fileName=getExternalFilesDir(null).getPath()+"/shgame/"+SystemClock.currentThreadTimeMillis()+".jpg";
                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance()
                                        .saveCroppedImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(imgUri)),this,30),
                                "2","20",new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                    }

                                    @Override
                                    public void onResponse(ImageBean response, int id) {
                                        if (response.isSuccess()) {
                                            ProgressHudModel.newInstance().diss();
                                            File headFile =new File(fileName);
                                            headFile.delete();
                                            // The camera's own file is deleted only after a
                                            // successful upload. On a failure response it stays on
                                            // disk.
                                            imageFile.delete();
                                            remarkRet.setImg(HttpMessgeUtil.imageUrl+response.getMsg());
                                        } else {
                                            ProgressHudModel.newInstance().diss();
                                            showToast(response.getMsg());
                                        }
                                    }
                                });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case IMAGE_MEDIA:
                if(data!=null && data.getData()!=null){
                    // Covers are not uploaded here. The URI is kept and the adapter is given the
                    // list again so the grid shows the new cover.
                    coverListData.add(data.getData());
                    coverAdapter.setCoverListData(coverListData);
                }
                break;
            case IMAGE_CAPTURE:
                // Cover from the camera: as with the body case, the file is only added if the
                // camera wrote it, and it stays on disk until publishing succeeds.
                File imageFile1 = new File(photoName);
                Uri imgUri1;
                if (imageFile1.exists()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imgUri1 = Uri.fromFile(imageFile1);
                    } else {
                        imgUri1 =FileProvider.getUriForFile(this, "com.norsavo.baichengfu.fileprovider", imageFile1);

                    }
                    coverListData.add(imgUri1);
                    coverAdapter.setCoverListData(coverListData);
                }
                break;
        }
    }


    /**
     * Shared by both popups: the size ids set the font size and the color ids set the font color
     * of the RichEditText. Every case closes the popup through the static
     * PopupWindowUtil.popupWindow, which is assumed to be the one currently shown.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bigTv:
                    remarkRet.setFontSize(FontStyle.BIG);
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.middleTv:
                    remarkRet.setFontSize(FontStyle.NORMAL);
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.smallTv:
                    remarkRet.setFontSize(FontStyle.SMALL);
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_yellow:
                    remarkRet.setFontColor(getResources().getColor(R.color.yellow));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_red:
                    remarkRet.setFontColor(getResources().getColor(R.color.red));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_orange:
                    remarkRet.setFontColor(getResources().getColor(R.color.orange));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_black:
                    remarkRet.setFontColor(getResources().getColor(R.color.black));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_blue:
                    remarkRet.setFontColor(getResources().getColor(R.color.blue));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_white:
                    remarkRet.setFontColor(getResources().getColor(R.color.white));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_violet:
                    remarkRet.setFontColor(getResources().getColor(R.color.violet));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

            }
        }
    };



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.updataImageIv://添加封面图
                selectPhotoDialog(1);
                break;
            case R.id.sizeLl://字体大小
                // Both popups are anchored to their toolbar icon and report clicks to
                // itemsOnClick.
                PopupWindowUtil.showPopupWindow(this, mViewSize, findViewById(R.id.sizeTv),1,itemsOnClick );
                break;
            case R.id.paletteRl://颜色
                PopupWindowUtil.showPopupWindow(this, mViewColor, findViewById(R.id.paletteIv),1,itemsOnClick );
                break;
            case R.id.boldCb://加粗
                // The checkbox's state after the click is copied to the editor. Each toggle sets
                // the style explicitly rather than flipping it, so editor and checkbox stay in
                // step.
                if (boldCb.isChecked()) {
                    remarkRet.setBold(true);
                } else {
                    remarkRet.setBold(false);
                }
                break;
            case R.id.italicCb://斜体
                if (italicCb.isChecked()) {
                    remarkRet.setItalic(true);
                } else {
                    remarkRet.setItalic(false);

                }
                break;

            case R.id.backIv:
                finish();
                break;
            case R.id.saveLl://上传
                // Checks run in order: empty title, then no covers, then a body whose HTML
                // conversion is empty. Only the first failing check is reported.
                if(titleEt.getText().toString().equals("")){
                    showToast("请输入标题");
                }else if(coverListData.size()==0){
                    showToast("请至少上传一张图片");
                }else if(CustomHtml.toHtml(remarkRet.getEditableText(), 0).equals("")){
                    showToast("请输入话题内容内容");
                }else{
                    // The progress display gets a 20 second timeout here, against 5 seconds for a
                    // single body image, because every cover is uploaded and then the topic is
                    // posted.
                    ProgressHudModel.newInstance().show(this, "话题上传中...", "网络请求超时，请检查手机网络情况！",20000);
                    Log.d("SZIP******","上传图片的个数为 = "+coverListData.size());
                    updown();
                }
                break;
        }
    }

    /**
     * Uploads every cover and, once all have succeeded, posts the topic. Called only from the save
     * click after validation has passed.
     */
    private void updown(){
        // Starts one thread per cover, so the uploads can finish in any order. Covers are only
        // uploaded here, at save time. Until then coverListData holds just the local URIs. Each
        // save uploads every cover again, so the URLs of an earlier attempt are dropped.
        coverUrlList.clear();
        for (Uri uri:coverListData){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each thread decodes its cover from the content resolver, re-saves it
                        // through saveCroppedImage with the value 30 and uploads the result with
                        // the same arguments as a body image.
                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)),TopicEditActivity.this,30),
                                "2","20",new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                    }

                                    @Override
                                    public void onResponse(ImageBean response, int id) {
                                        if (response.isSuccess()) {
                                            // URLs are appended in the order responses arrive, so
                                            // the joined string follows that order and not the
                                            // grid order.
                                            coverUrlList.add(HttpMessgeUtil.imageUrl+response.getMsg());
                                            // The topic is posted only when the number of
                                            // successful uploads equals the number of covers. A
                                            // failed response adds nothing, so editTopic is then
                                            // not reached for this save.
                                            if(coverUrlList.size()==coverListData.size()){
                                                StringBuffer sb=new StringBuffer();
                                                for(int i=0;i<coverUrlList.size();i++){
                                                    // Every entry gets a leading separator and
                                                    // substring(1) later drops the first one. For
                                                    // example, two URLs a and b build ";a;b", which
                                                    // becomes "a;b".
                                                    sb.append(";"+coverUrlList.get(i));
                                                }
                                                try {
                                                    // Sends the joined cover URLs, the user's head URL,
                                                    // the body as HTML, the title and the user's
                                                    // nickname in one request.
                                                    HttpMessgeUtil.getInstance().editTopic(sb.toString().substring(1),app.getUserInfoBean().getHeadUrl(), CustomHtml.toHtml(remarkRet.getEditableText(), 0),titleEt.getText().toString(),
                                                            app.getUserInfoBean().getNickName(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                                                @Override
                                                                public void onError(Call call, Exception e, int id) {
                                                                }

                                                                @Override
                                                                public void onResponse(BaseApi response, int id) {
                                                                    if (response.isSuccess()) {
                                                                        ProgressHudModel.newInstance().diss();
                                                                        showToast("上传成功");
                                                                        // On success the whole external files directory is
                                                                        // removed, including the camera captures kept for
                                                                        // covers, before the screen closes.
                                                                        ImageUtils.deleteDirWihtFile(new File(getExternalFilesDir(null).getPath()+"/"));
                                                                        finish();
                                                                    } else {
                                                                        ProgressHudModel.newInstance().diss();
                                                                        showToast(response.getMsg());
                                                                    }
                                                                }
                                                            });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
