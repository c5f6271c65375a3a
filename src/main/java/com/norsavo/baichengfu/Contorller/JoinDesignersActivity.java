/*
 * Collects a designer application: a unit price, one or more decoration styles chosen from labels
 * loaded from the server, a self-introduction, and a rich-text remark with font size, colour,
 * bold, italic and inline images. Images come from the camera or the gallery through
 * startActivityForResult, are uploaded in onActivityResult, and are inserted into the remark
 * editor by URL. Saving checks the form, sends the application, then fetches the user info again
 * and stores it in MyApplication before closing. Shared state ties these steps together: styleStr
 * collects the selected labels, and photoName carries the camera file path across a possible
 * recreation.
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
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.donkingliang.labels.LabelsView;
import com.norsavo.baichengfu.Bean.CommConfigModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.CommConfigBean;
import com.norsavo.baichengfu.Bean.HttpBean.ImageBean;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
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

/**
 * Handles clicks itself for the back button, image button, save button, popup triggers and the
 * bold and italic checkboxes; popup items go to itemsOnClick instead.
 */
public class JoinDesignersActivity extends BaseActivity implements View.OnClickListener{
    private View mViewSize, mViewColor;
    private TextView sizeTv,saveTv;
    private CheckBox boldCb,italicCb;
    private RichEditText remarkRet;
    private LabelsView styleLabels;
    private MyApplication app;
    private EditText saleEt,selfIntroductionEt;
    /**
     * Each selected label is added with a leading ";", so selecting "A" and then "B" gives ";A;B";
     * an empty string means nothing is selected.
     */
    private String styleStr = "";
    private Dialog dialog;
    /**
     * photoName is the absolute path of the camera output file; fileName is rebuilt before each
     * upload and deleted after the upload succeeds.
     */
    private String photoName,fileName;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int IMAGE_CAPTURE = 0;
    private final int IMAGE_MEDIA   = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_join_designers);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.app = (MyApplication) getApplicationContext();
        if (savedInstanceState != null) photoName = savedInstanceState.getString("photoName");
        // initData starts an asynchronous request, and its handler checks styleLabels for null
        // before using it, because initView has not assigned it yet at this point.
        initData();
        initView();
        // initEvent has to follow initView, because it attaches listeners to saveTv, styleLabels,
        // the checkboxes and remarkRet, which stay null until initView runs.
        initEvent();
    }

    private void initData(){
        try {
            // Requests the common configuration with argument 10 and turns the name of each
            // returned entry into a style label, keeping the server's order.
            HttpMessgeUtil.getInstance().commConfig(10, new GenericsCallback<CommConfigBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(CommConfigBean response, int id) {
                    // Labels are replaced only on a successful, non-empty response; onError does
                    // nothing, so on failure the layout's labels stay as they are.
                    if(response.isSuccess() && response.getData().size() !=0 && styleLabels != null){
                        ArrayList<String> stringList = new ArrayList<>();
                        for(CommConfigModel model:response.getData()){
                            stringList.add(model.getName());
                        }
                        styleLabels.setLabels(stringList);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent(){
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.updataImageIv).setOnClickListener(this);
        saveTv.setOnClickListener(this);
        styleLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // A selection appends ";text" and a deselection removes ";text", so with "A" and
                // "B" selected, deselecting "A" turns ";A;B" into ";B".
                if(isSelect){
                    styleStr = styleStr + ";" + label.getText().toString();
                }else{
                    styleStr = styleStr.replace(";" + label.getText().toString(),"");
                }
            }
        });
        findViewById(R.id.sizeLl).setOnClickListener(this);
        findViewById(R.id.paletteRl).setOnClickListener(this);
        boldCb.setOnClickListener(this);
        italicCb.setOnClickListener(this);
        remarkRet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // This runs on both focus gain and focus loss; the 100 ms delay lets the layout
                // settle before the scroll view is moved down by its own height.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScrollView scroll = findViewById(R.id.scroll);
                        scroll.scrollTo(0, findViewById(R.id.scroll).getHeight());
                    }
                }, 100);
            }
        });
    }

    private void initView(){
        // Each popup content view is inflated once here and reused every time its popup opens;
        // their item clicks are routed to itemsOnClick.
        mViewSize = View.inflate(this, R.layout.item_popup_size, null);
        mViewColor = View.inflate(this, R.layout.item_popup_color, null);
        sizeTv = (TextView) findViewById(R.id.sizeTv);
        boldCb = findViewById(R.id.boldCb);
        italicCb = findViewById(R.id.italicCb);
        styleLabels = findViewById(R.id.materialLabels);
        saleEt = findViewById(R.id.saleEt);
        saveTv = findViewById(R.id.saveTv);
        selfIntroductionEt = findViewById(R.id.selfIntroductionEt);
        remarkRet = findViewById(R.id.remarkRet);
    }

    /*
    选择图片对话框
    */
    private void selectPhotoDialog() {
        // Cancels any earlier dialog so repeated taps do not stack choose-photo dialogs.
        if (dialog != null) {
            dialog.cancel();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_photo, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.slide_up_down);
        // wl is the window's own attributes object; the fields set below take effect when the
        // window applies them.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final TextView albumTv = (TextView) view.findViewById(R.id.btn_album);
        final TextView cameraTv = (TextView) view.findViewById(R.id.btn_camera);
        final TextView cancelTv = (TextView) view.findViewById(R.id.btn_cancel);
        albumTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the gallery picker; its result arrives under IMAGE_MEDIA, where
                // data.getData() gives the chosen image URI.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, IMAGE_MEDIA);
                dialog.cancel();
            }
        });
        cameraTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If a permission is still missing, tryToOpenCamera only requests it and no camera
                // result comes back for this tap.
                tryToOpenCamera();
                dialog.cancel();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                dialog.onWindowAttributesChanged(wl);
                dialog.setCanceledOnTouchOutside(true);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.paletteRl:
                PopupWindowUtil.showPopupWindow(JoinDesignersActivity.this, mViewColor, findViewById(R.id.paletteIv), 1,itemsOnClick);
                break;
            case R.id.sizeLl:
                PopupWindowUtil.showPopupWindow(JoinDesignersActivity.this, mViewSize, findViewById(R.id.sizeTv), 1,itemsOnClick);
                break;
            case R.id.boldCb:
                // The checkbox state is copied straight into the editor, so bold is toggled for
                // the text that follows and not only for the current selection.
                if (this.boldCb.isChecked()) {
                    this.remarkRet.setBold(true);
                } else {
                    this.remarkRet.setBold(false);
                }
                break;
            case R.id.italicCb:
                if (this.italicCb.isChecked()) {
                    this.remarkRet.setItalic(true);
                } else {
                    this.remarkRet.setItalic(false);
                }
                break;
            case R.id.updataImageIv:
                selectPhotoDialog();
                break;
            case R.id.saveTv:
                // Only the first failing check shows a toast: an empty price is reported before a
                // missing style.
                if(saleEt.getText().toString().equals("")){
                    showToast("请输入您的设计单价");
                }else if(styleStr.equals("")){
                    showToast("请至少选择一种装修风格");
                }else{
                    try {
                        // The progress HUD is dismissed only after both requests below succeed; on
                        // any error path it is left for its own 5000 ms timeout.
                        ProgressHudModel.newInstance().show(this,"上传中...","网络请求超时，请检查手机网络情况！",5000);
                        // substring(1) drops the leading separator (";A;B" becomes "A;B"), the
                        // trimmed price is parsed as an Integer, the remark is converted to HTML
                        // by CustomHtml.toHtml with flag 0, and the address is the second
                        // space-separated token of addressId, so "X Y Z" sends "Y".
                        HttpMessgeUtil.getInstance().joinDesigner(app.getUserInfoBean().getId(), styleStr.substring(1,styleStr.length()), app.getUserInfoBean().getHeadUrl(),app.getUserInfoBean().getNickName(),Integer.valueOf(saleEt.getText().toString().trim()), selfIntroductionEt.getText().toString(), CustomHtml.toHtml(remarkRet.getEditableText(),0), app.getUserInfoBean().getAddressId().split(" ")[1], app.getUserInfoBean().getPhoneNumber(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if(response.isSuccess()){
                                    try {
                                        // After the application succeeds, the user info is fetched
                                        // again so MyApplication holds the updated record before
                                        // the screen closes.
                                        HttpMessgeUtil.getInstance().getForUpdataInfoType(app.getUserInfoBean().getId(), new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {

                                            }

                                            @Override
                                            public void onResponse(UserInfoBean response, int id) {
                                                if(response.isSuccess()){
                                                    ProgressHudModel.newInstance().diss();
                                                    showToast("提交成功，请等待后台审核");
                                                    // Replaces the app-wide user bean, which later
                                                    // screens read through app.getUserInfoBean().
                                                    app.setUserInfoBean(response.getData());
                                                    finish();
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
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

    /**
     * Shared by the size and colour popups: each branch applies one style to remarkRet and then
     * dismisses the static popup held by PopupWindowUtil, which the popup opened most recently
     * sets.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bigTv:
                    // Font size and colour apply through RichEditText, so what they affect depends
                    // on its current selection or cursor.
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
                case R.id.ly_red:
                    remarkRet.setFontColor(getResources().getColor(R.color.red));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_orange:
                    remarkRet.setFontColor(getResources().getColor(R.color.orange));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_yellow:
                    remarkRet.setFontColor(getResources().getColor(R.color.yellow));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_blue:
                    remarkRet.setFontColor(getResources().getColor(R.color.blue));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_violet:
                    remarkRet.setFontColor(getResources().getColor(R.color.violet));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_white:
                    remarkRet.setFontColor(getResources().getColor(R.color.white));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
                case R.id.ly_black:
                    remarkRet.setFontColor(getResources().getColor(R.color.black));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
            }
        }
    };

    private void tryToOpenCamera() {
        // Runtime permissions apply from API 23. If either permission is
        // denied, both are requested with code 100 and no photo is taken on this tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }
    private void takePhoto() {
        // Builds a unique name from the current time, for example millis 123456 gives <external
        // files dir>/shgame/123456.png.
        photoName = this.getExternalFilesDir(null).getPath() + "/shgame/" + Calendar.getInstance().getTimeInMillis() + ".png";
        File file = new File(photoName);
        // Creates the shgame folder if needed, so the camera app has a directory to write the
        // capture into.
        file.getParentFile().mkdirs();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.norsavo.baichengfu.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app open the content URI for reading and writing while it
        // handles this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The picture is written to the EXTRA_OUTPUT location, so onActivityResult reads it from
        // photoName rather than from the returned intent.
        startActivityForResult(intent, IMAGE_CAPTURE);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this instance; the new one finds the photo by this name.
        outState.putString("photoName", photoName);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_CAPTURE:
                // resultCode is not checked; if the capture was cancelled and no file was written,
                // the exists check skips the upload.
                File file = new File(photoName);
                if (file.exists()) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(file);

                    } else {
                        // The URI is built the same way as in takePhoto so the content resolver
                        // can open the capture on either side of API 24.
                        uri = FileProvider.getUriForFile(this, "com.norsavo.baichengfu.fileprovider", file);
                    }
                    try {
                        ProgressHudModel.newInstance().show(this,"上传中...","网络请求超时，请检查手机网络情况！",5000);
                        // The name comes from the thread's CPU time; only the success handler uses
                        // this path, and it deletes the file there.
                        fileName = this.getExternalFilesDir(null).getPath() + "/shgame/" + SystemClock.currentThreadTimeMillis() + ".jpg";
                        // Decodes the whole image into memory; if the URI cannot be opened,
                        // FileNotFoundException skips the upload, but the HUD shown above is left
                        // running.
                        Bitmap bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                        // The image is first passed through ImageUtils.saveCroppedImage with
                        // argument 30, and its result is uploaded with arguments "2" and "20".
                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(bitmap,this,30), "2", "20", new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(ImageBean response, int id) {
                                if(response.isSuccess()){
                                    ProgressHudModel.newInstance().diss();
                                    new File(fileName).delete();
                                    // On success the original capture is deleted too, because it
                                    // lives in app storage and is no longer needed once uploaded.
                                    file.delete();
                                    // The inserted image points to the server copy:
                                    // HttpMessgeUtil.imageUrl followed by the message returned by
                                    // the upload.
                                    remarkRet.setImg(HttpMessgeUtil.imageUrl + response.getMsg());
                                }
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case IMAGE_MEDIA:
                // data is null when the user leaves the picker without choosing an image, and
                // nothing is uploaded then.
                if (data != null) {
                    try {
                        ProgressHudModel.newInstance().show(this,"上传中...","网络请求超时，请检查手机网络情况！",5000);
                        fileName = this.getExternalFilesDir(null).getPath() + "/shgame/" + SystemClock.currentThreadTimeMillis() + ".jpg";
                        Bitmap bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(data.getData()));
                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(bitmap,this,30), "2", "20", new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(ImageBean response, int id) {
                                if(response.isSuccess()){
                                    ProgressHudModel.newInstance().diss();
                                    // Only fileName is deleted here; the chosen gallery image
                                    // belongs to the media store and is left untouched.
                                    new File(fileName).delete();
                                    remarkRet.setImg(HttpMessgeUtil.imageUrl + response.getMsg());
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
