/*
 * Lets the user create a custom order from a title, price, quantity, one uploaded product image
 * and a shipping address. onCreate binds the views and wires the click listener, then prefills the
 * address from the first entry of the server's address list. The image is taken with the camera or
 * picked from the gallery, decoded, passed through ImageUtils, uploaded, and the returned path
 * becomes customStr. The address picker and both image sources report back through
 * onActivityResult, and the send button posts the order only once every field, including
 * customStr, is filled.
 */
package com.norsavo.baichengfu.Contorller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.ImageBean;
import com.norsavo.baichengfu.Bean.ShippingAddressListBean;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.ImageUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.View.CircularImageView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;

public class CustomActivity extends BaseActivity implements View.OnClickListener{
    private MyApplication app;
    private EditText titleEt, costEt,numEt;
    private ImageView updownPicIv;
    private CircularImageView customIv;
    private TextView addressTv,addressNameTv,addressPhoneTv;
    private Dialog dialog;
    /**
     * photoName is the camera output path and must survive recreation, fileName is the path
     * deleted after an upload succeeds, and customStr stays null until an image upload succeeds.
     */
    private String photoName, fileName,customStr;

    /**
     * Request codes for the camera and gallery results; they must differ from 100, which the
     * address picker uses in onActivityResult.
     */
    private final int IMAGE_CAPTURE = 0;
    private final int IMAGE_MEDIA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_custom);
        app = (MyApplication) getApplicationContext();
        // Restores the camera path so the captured file can still be found if the activity is
        // recreated while the camera app is in front.
        if (savedInstanceState != null) photoName = savedInstanceState.getString("photoName");
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        try {
            // Asks for the user's shipping addresses; only the first returned entry is used to
            // prefill the address views.
            HttpMessgeUtil.getInstance().getAddress(app.getUserInfoBean().getId(), 10, new GenericsCallback<ShippingAddressListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(ShippingAddressListBean response, int id) {
                    // An empty list leaves the placeholder text in place, and the send check
                    // relies on that text.
                    if (response.isSuccess() && response.getData().size()!=0){
                        addressNameTv.setText(response.getData().get(0).getName());
                        addressPhoneTv.setText(response.getData().get(0).getPhone());
                        addressTv.setText(response.getData().get(0).getProvince()+" "+response.getData().get(0).getCity()+" "+response.getData().get(0).getRegion()+" "+response.getData().get(0).getStreet());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.updownPicRl).setOnClickListener(this);
        findViewById(R.id.sendTv).setOnClickListener(this);
        findViewById(R.id.addressRl).setOnClickListener(this);
    }

    private void initView() {
        titleEt = findViewById(R.id.titleEt);
        costEt = findViewById(R.id.costEt);
        numEt = findViewById(R.id.numEt);
        updownPicIv = findViewById(R.id.updownPicIv);
        customIv = findViewById(R.id.customIv);

        addressNameTv = findViewById(R.id.orderNameTv);
        addressPhoneTv = findViewById(R.id.addressPhoneTv);
        addressTv = findViewById(R.id.addressTv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The picker is opened with flag 0 and must reply with result code 100 for its extras
            // to be read in onActivityResult.
            case R.id.addressRl:
                Intent intent = new Intent(this,ShippingAddressListActivity.class);
                intent.putExtra("flag",0);
                startActivityForResult(intent,100);
                break;
            case R.id.backIv:
                finish();
                break;
            case R.id.updownPicRl:
                selectPhotoDialog();
                break;
            // Checks run in a fixed order and stop at the first failure, so only one toast shows:
            // title, price, quantity, uploaded image, then address.
            case R.id.sendTv:
                if (titleEt.getText().toString().equals("")){
                    showToast("请输入定制订单的标题");
                }else if (costEt.getText().toString().equals("")){
                    showToast("请输入定制订单的价格");
                }else if (numEt.getText().toString().equals("")){
                    showToast("请输入您要定制的数量");
                }else if (customStr == null){
                    showToast("请上传一张想要定制产品的图片");
                }else if (addressNameTv.getText().toString().equals("请选择地址")){
                    showToast("请先选择收货地址");
                }else {
                    // Shows a progress overlay with a 5000 ms timeout and a timeout message; it is
                    // dismissed only by a successful response.
                    ProgressHudModel.newInstance().show(this,"订单创建中...", "网络请求超时，请检查手机网络情况！", 5000);
                    try {
                        // The quantity is parsed as an int, while price is sent as the raw text;
                        // the address is sent as the displayed strings, so the combined address
                        // line goes out as one string.
                        HttpMessgeUtil.getInstance().creatCustom(app.getUserInfoBean().getId(), titleEt.getText().toString()
                                , costEt.getText().toString(), Integer.valueOf(numEt.getText().toString()), customStr
                                , addressNameTv.getText().toString(), addressTv.getText().toString(), addressPhoneTv.getText().toString(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(BaseApi response, int id) {
                                        // The screen closes only on a successful reply, leaving
                                        // the form filled otherwise.
                                        if (response.isSuccess()){
                                            ProgressHudModel.newInstance().diss();
                                            showToast("发布定制成功");
                                            finish();
                                        }
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void selectPhotoDialog() {
        // Cancels any earlier sheet so repeated taps never stack two dialogs.
        if (dialog != null) {
            dialog.cancel();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_photo, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.slide_up_down);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is set to the display height, pushing the sheet toward the bottom edge;
        // width fills the screen and height wraps the content.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView tvAlbum = view.findViewById(R.id.btn_album);
        TextView tvCamera = view.findViewById(R.id.btn_camera);
        TextView tvCancel = view.findViewById(R.id.btn_cancel);

        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery pick is limited to image types from external media; the result arrives
                // as IMAGE_MEDIA.
                Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(getImage, IMAGE_MEDIA);
                dialog.cancel();
            }
        });

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is cancelled right after the camera is requested, whether or not a
                // permission prompt appears.
                tryToOpenCamera();
                dialog.cancel();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.onWindowAttributesChanged(wl);
                //设置点击外围解散
                dialog.setCanceledOnTouchOutside(true);
            }
        });

        dialog.show();
    }

    private void tryToOpenCamera() {
        // Android 6.0 照相机申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 both storage and camera permission are needed; if either is missing
            // both are requested with code 100 and no photo is taken on this tap.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                    ||checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},100);
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        // Each shot gets a unique name from the current time in milliseconds, e.g. 123456789 gives
        // ".../shgame/123456789.png" under the app's external files folder.
        photoName = getExternalFilesDir(null).getPath()+"/shgame/"+Calendar.getInstance().getTimeInMillis()+".png";
        File output = new File(photoName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //从抽象路径获取文件
            uri = FileProvider.getUriForFile(this, "com.norsavo.baichengfu.fileprovider", output);
        } else {
            uri = Uri.fromFile(output);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to this URI instead of returning a thumbnail, so
        // the result is read back from photoName.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, IMAGE_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("photoName", photoName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address branch needs both code 100 values; a request code of 100 with any other
        // result code falls into the switch below and matches no case, so nothing happens.
        if (requestCode == 100 && resultCode == 100){
            addressNameTv.setText(data.getStringExtra("addressName"));
            addressPhoneTv.setText(data.getStringExtra("addressPhone"));
            // Joins province, city, region and street with single spaces, the same layout initData
            // uses.
            addressTv.setText(data.getStringExtra("province")+" "+data.getStringExtra("city")+" "+data.getStringExtra("region")+" "+data.getStringExtra("street"));
        }else {
            switch (requestCode){
                case IMAGE_CAPTURE:
                    // The result code is not checked; an existing file at photoName is what
                    // signals that a photo was taken, and a cancelled capture leaves no file.
                    File output = new File(photoName);
                    if (output.exists()) {
                        Uri uri;
                        // The URI is rebuilt the same way as in takePhoto so the content resolver
                        // can open it on either side of Android 7.0.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uri = Uri.fromFile(output);
                        } else {
                            uri = FileProvider.getUriForFile(this, "com.norsavo.baichengfu.fileprovider", output);
                        }

                        Bitmap bitmap = null;
                        try {
                            ProgressHudModel.newInstance().show(this,"上传中...", "网络请求超时，请检查手机网络情况！", 5000);
                            // Named from the current thread's CPU time in milliseconds; the same
                            // path is deleted after a successful upload.
                            fileName = getExternalFilesDir(null).getPath()+"/shgame/"+ SystemClock.currentThreadTimeMillis()+".jpg";
                            // 获取图片的bitmap
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                            // The decoded bitmap goes through saveCroppedImage with 30 and the
                            // upload sends "2" and "20"; the server's message is a relative image
                            // path.
                            HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(bitmap,this,30),"2","20",new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(okhttp3.Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(ImageBean response, int id) {
                                    // On success the overlay closes, the temporary file and the
                                    // camera photo are removed, the upload icon is hidden, and the
                                    // full image URL is stored in customStr and shown in customIv.
                                    if (response.isSuccess()){
                                        ProgressHudModel.newInstance().diss();
                                        new File(fileName).delete();
                                        output.delete();
                                        updownPicIv.setVisibility(View.GONE);
                                        customStr = HttpMessgeUtil.imageUrl+response.getMsg();
                                        Glide.with(CustomActivity.this).load(HttpMessgeUtil.imageUrl+response.getMsg()).into(customIv);
                                    }
                                }
                            });
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case IMAGE_MEDIA:
                    // A cancelled pick returns no data or no URI and is ignored.
                    if (data != null && data.getData() != null) {
                        Bitmap bitmap = null;
                        try {
                            ProgressHudModel.newInstance().show(this,"上传中...", "网络请求超时，请检查手机网络情况！", 5000);
                            fileName = getExternalFilesDir(null).getPath()+"/shgame/"+ SystemClock.currentThreadTimeMillis()+".jpg";
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                            // Same upload path as the camera case, but the picked image is never
                            // deleted because it belongs to the gallery.
                            HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(bitmap,this,30),"2","20",new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(okhttp3.Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(ImageBean response, int id) {
                                    if (response.isSuccess()){
                                        ProgressHudModel.newInstance().diss();
                                        new File(fileName).delete();
                                        updownPicIv.setVisibility(View.GONE);
                                        customStr = HttpMessgeUtil.imageUrl+response.getMsg();
                                        Glide.with(CustomActivity.this).load(HttpMessgeUtil.imageUrl+response.getMsg()).into(customIv);
                                    }
                                }
                            });
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }
}
