/*
 * Lets a signed-in user apply as a master through a form: a service price, style labels loaded
 * from a server skill list, a service type, a self introduction, a rich-text remark and an
 * uploaded certificate image. onCreate builds views, wires listeners and loads labels in that
 * order, because the listeners use views found by initView. Images come back through
 * onActivityResult, keyed by request code. Camera and gallery pictures are uploaded and inserted
 * into the remark editor, while the certificate upload fills vireficationSrt. Saving validates the
 * form, posts it, then reloads the user's info into MyApplication before closing.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.ImageBean;
import com.norsavo.baichengfu.Bean.HttpBean.MasterKillBean;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Bean.MasterKillModel;
import com.norsavo.baichengfu.Bean.RichEditBean.FontStyle;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.ImageUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.RichTextUtil.CustomHtml;
import com.norsavo.baichengfu.Util.RichTextUtil.PopupWindowUtil;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.RichEditText;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class JoinMasterActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication app;
    private View mViewSize;
    private View mViewColor;
    private ImageView bgIv;
    private LabelsView styleLabels;
    private EditText saleEt;
    private TextView saveTv;
    private EditText selfIntroductionEt;
    private RichEditText remarkRet;
    private RadioGroup masterRg;
    /**
     * Accumulates selected labels, each prefixed with ';', so it is empty when nothing is selected
     * and otherwise starts with ';', which the save request strips off.
     */
    private String styleStr = "";
    private String vireficationSrt;//师傅证书图片地址
    private TextView fileNameTv;
    private Dialog dialog;
    /**
     * Absolute path of the file the camera app writes to; it survives recreation through the
     * saved-state bundle so onActivityResult can still find the photo.
     */
    private String photoName;
    /**
     * Request codes for startActivityForResult: 0 for a camera shot and 1 for a gallery pick, both
     * inserted into the remark, and 2 for the certificate picked from the gallery.
     */
    private final int IMAGE_CAPTURE = 0;
    private final int IMAGE_MEDIA = 1;
    private final int IMAGE_MEDIA1 = 2;
    /**
     * Path built before each upload and deleted once that upload succeeds.
     */
    private String fileName;
    private TextView sizeTv;
    private CheckBox boldCb, italicCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_join_install);
        StatusBarCompat.translucentStatusBar(this, true);
        app = (MyApplication) getApplicationContext();
        // Restore photoName before anything else so a camera result delivered to a recreated
        // activity still points at the right file.
        if (savedInstanceState != null) photoName = savedInstanceState.getString("photoName");
        // initView must run first, because initEvent registers listeners on saveTv, boldCb and
        // italicCb, which are only assigned there.
        initView();
        initEvent();
        initData();
    }

    /**
     * Loads the skill list from the server and shows each entry's skill text as a selectable
     * label; a failed call or an empty list leaves the labels untouched.
     */
    private void initData() {
        try {
            HttpMessgeUtil.getInstance().masterSkill(new GenericsCallback<MasterKillBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(MasterKillBean response, int id) {
                    if (response.isSuccess() && response.getData().size() != 0) {
                        // The response arrives asynchronously, so the view reference is checked
                        // before use.
                        if (styleLabels != null) {
                            ArrayList<String> list = new ArrayList<>();
                            // Each model contributes its skill text, and label order follows the
                            // server's list.
                            for (MasterKillModel model : response.getData()) {
                                list.add(model.getSkill());
                            }
                            styleLabels.setLabels(list);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.updataImageIv).setOnClickListener(this);
        saveTv.setOnClickListener(this);
        findViewById(R.id.updownVerificationLl).setOnClickListener(this);
        // Keeps styleStr in step with the selection. Example: selecting "A" then "B" gives ";A;B";
        // deselecting "A" removes ";A" and leaves ";B".
        styleLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                if (isSelect) {
                    styleStr = styleStr + ";" + label.getText().toString();
                } else {
                    styleStr = styleStr.replace(";" + label.getText().toString(), "");
                }
            }
        });
        findViewById(R.id.sizeLl).setOnClickListener(this);
        findViewById(R.id.paletteRl).setOnClickListener(this);
        boldCb.setOnClickListener(this);
        italicCb.setOnClickListener(this);
    }

    /**
     * Finds the form views and inflates the two popup contents once; the same views are reused
     * each time the size or color popup opens.
     */
    private void initView() {
        mViewSize = View.inflate(this, R.layout.item_popup_size, null);
        mViewColor = View.inflate(this, R.layout.item_popup_color, null);
        sizeTv = (TextView) findViewById(R.id.sizeTv);
        boldCb = (CheckBox) findViewById(R.id.boldCb);
        italicCb = (CheckBox) findViewById(R.id.italicCb);
        bgIv = (ImageView) findViewById(R.id.bgIv);
        // Loads a fixed remote image into the background view through Glide.
        Glide.with(this)
                .load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1588672371511&di=fcac46cbdc9edaeec8b82370a47f8d3f&imgtype=0&src=http%3A%2F%2Fa3.att.hudong.com%2F14%2F75%2F01300000164186121366756803686.jpg")
                .into(bgIv);
        styleLabels = (LabelsView) findViewById(R.id.materialLabels);
        saleEt = (EditText) findViewById(R.id.saleEt);
        saveTv = (TextView) findViewById(R.id.saveTv);
        selfIntroductionEt = (EditText) findViewById(R.id.selfIntroductionEt);
        remarkRet = (RichEditText) findViewById(R.id.remarkRet);
        masterRg = (RadioGroup) findViewById(R.id.masterRg);
        fileNameTv = (TextView) findViewById(R.id.fileNameTv);
    }

    @Override
    public void onClick(View v) {
        // Routes every click registered in initEvent; items inside the size and color popups go to
        // itemsOnClick instead.
        switch (v.getId()) {
            case R.id.boldCb:
                // Passes the checkbox state to the rich editor, which turns bold on or off.
                if (boldCb.isChecked()) {
                    remarkRet.setBold(true);
                } else {
                    remarkRet.setBold(false);
                }
                break;
            case R.id.italicCb:
                // Same pattern as bold, for italic.
                if (italicCb.isChecked()) {
                    remarkRet.setItalic(true);
                } else {
                    remarkRet.setItalic(false);
                }
                break;
            case R.id.paletteRl:
                //弹出颜色选择PopupWindow
                PopupWindowUtil.showPopupWindow(this, mViewColor, findViewById(R.id.paletteIv), 1, itemsOnClick);
                break;
            case R.id.backIv:
                finish();
                break;
            case R.id.saveTv:
                // Checks run in order and stop at the first failure: price, at least one style, an
                // uploaded certificate, then a service type, where -1 means no radio button is
                // checked.
                if (saleEt.getText().toString().equals("")) {
                    showToast("请输入您的服务价位");
                } else if (styleStr.equals("")) {
                    showToast("请至少选择一种装修风格");
                } else if (vireficationSrt == null) {
                    showToast("请上传你的安装师证书");
                } else if (masterRg.getCheckedRadioButtonId() == -1) {
                    showToast("请选择你的服务类型");
                } else {
                    try {
                        // The progress hud is dismissed only inside the final success callback of
                        // the chained requests.
                        ProgressHudModel.newInstance().show(this, "上传中...", "网络请求超时，请检查手机网络情况！", 5000);
                        // Styles are sent without the leading ';' (";A;B" becomes "A;B"). The
                        // service type is 10 when personRt is checked and 20 otherwise. The remark
                        // goes out as HTML from CustomHtml, and the area is the second
                        // space-separated token of the user's address id, so "X Y" yields "Y".
                        HttpMessgeUtil.getInstance().joinMaster(app.getUserInfoBean().getId(), styleStr.substring(1),
                                masterRg.getCheckedRadioButtonId() == R.id.personRt ? 10 : 20, vireficationSrt,
                                app.getUserInfoBean().getHeadUrl(), app.getUserInfoBean().getNickName(), Integer.valueOf(saleEt.getText().toString().trim())
                                , selfIntroductionEt.getText().toString(), CustomHtml.toHtml(remarkRet.getEditableText(), 0), app.getUserInfoBean().getAddressId().split(" ")[1]
                                , app.getUserInfoBean().getPhoneNumber()
                                , new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(okhttp3.Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(BaseApi response, int id) {
                                        if (response.isSuccess()) {
                                            try {
                                                // Once the application is accepted, fetch the user's
                                                // info again so MyApplication holds the server's
                                                // copy before the screen closes.
                                                HttpMessgeUtil.getInstance().getForUpdataInfoType(app.getUserInfoBean().getId(), new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                                                    @Override
                                                    public void onError(okhttp3.Call call, Exception e, int id) {

                                                    }

                                                    @Override
                                                    public void onResponse(UserInfoBean response, int id) {
                                                        if (response.isSuccess()) {
                                                            ProgressHudModel
                                                                    .newInstance()
                                                                    .diss();
                                                            showToast("提交成功，请等待后台审核");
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
            case R.id.updownVerificationLl:
                // The certificate is picked from the gallery only, under its own request code, so
                // its result is routed to the certificate branch.
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, IMAGE_MEDIA1);
                break;
            case R.id.updataImageIv:
                selectPhotoDialog();
                break;
            case R.id.sizeLl:
                //弹出字号选择PopupWindow
                PopupWindowUtil.showPopupWindow(this, mViewSize, findViewById(R.id.sizeTv), 1, itemsOnClick);
                break;
        }
    }

    /**
     * Shows a bottom dialog offering gallery, camera or cancel; any earlier instance is cancelled
     * first so only one is open.
     */
    private void selectPhotoDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
        //创建底部Dialog
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_photo, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.slide_up_down);
        //设置显示位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //获得相册按钮
        TextView btnAlbum = (TextView) contentView.findViewById(R.id.btn_album);
        //获得拍照按钮
        TextView btnPhoto = (TextView) contentView.findViewById(R.id.btn_camera);
        //获得取消按钮
        TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);

        //设置从相册中上传
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Gallery picks from this dialog use IMAGE_MEDIA, so the result is inserted into
                // the remark rather than treated as a certificate.
                startActivityForResult(intent, IMAGE_MEDIA);
                dialog.cancel();
            }
        });
        //设置拍照上传
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToOpenCamera();
                // The dialog closes right after the camera action starts, even when a permission
                // request is still pending.
                dialog.cancel();
            }
        });

        //设置取消按钮监听器
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.onWindowAttributesChanged(wl);
                //设置点击外围解散
                dialog.setCanceledOnTouchOutside(true);
            }
        });

        //设置底部Dialog弹出
        dialog.show();

    }

    //开启相机前判断是否有存储和相机权限，有的话直接开启，没有的话请求权限
    private void tryToOpenCamera() {

        // Below Android 6.0 permissions are granted at install time, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA};
                // Asks for storage and camera together under code 100; this branch does not start
                // the camera itself.
                requestPermissions(mPermissionList, 100);
            } else {
                //权限已打开，开启相机
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }

    /**
     * Builds a timestamp-named .png path under the app's external files directory, makes sure its
     * folder exists, and asks a camera app to write the shot there.
     */
    private void takePhoto() {

        //设定名字
        photoName = getExternalFilesDir(null).getPath() + "/shgame/" +
                Calendar.getInstance().getTimeInMillis() + ".png";
        File imageFile = new File(photoName);
        // Creates the shgame folder if it is absent, so the camera app has a folder to write into.
        imageFile.getParentFile().mkdirs();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.norsavo.baichengfu.fileprovider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //授予相机应用读写该Uri的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, IMAGE_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this instance; the new one finds the photo by this name.
        outState.putString("photoName", photoName);
    }

    /**
     * Dispatches on request code, and each branch decides from its own signal: for the camera,
     * whether the photo file exists; for gallery picks, whether data is non-null.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case IMAGE_CAPTURE:
                //拍照得到的图片文件
                File imageFile = new File(photoName);
                // A missing file means no photo was saved, and the branch does nothing.
                if (imageFile.exists()) {
                    Uri imageUri;
                    // The Uri is rebuilt the same way takePhoto built it, so the content resolver
                    // can open the file on either side of Android 7.0.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imageUri = Uri.fromFile(imageFile);
                    } else {
                        imageUri = FileProvider.getUriForFile(this, "com.norsavo.baichengfu.fileprovider", imageFile);
                    }
                    try {
                        ProgressHudModel.newInstance().show(this, "上传中...", "网络请求超时，请检查手机网络情况！", 5000);
                        //获取bitmap并压缩到自己需要的宽度
                        fileName = getExternalFilesDir(null).getPath() + "/shgame/" + SystemClock.currentThreadTimeMillis() + ".jpg";
                        // The decoded bitmap goes through ImageUtils.saveCroppedImage and that
                        // result is uploaded. The response message is the stored image path, which
                        // is appended to HttpMessgeUtil.imageUrl to form the URL inserted into the
                        // remark.
                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri)),
                                JoinMasterActivity.this, 30), "2", "20", new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(ImageBean response, int id) {
                                if (response.isSuccess()) {
                                    ProgressHudModel
                                            .newInstance()
                                            .diss();
                                    // On success both the file at fileName and the camera's
                                    // original are deleted.
                                    new File(fileName).delete();
                                    imageFile.delete();
                                    remarkRet.setImg(HttpMessgeUtil.imageUrl + response.getMsg());
                                }
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Gallery image for the remark: the same upload as the camera case, but the source is
            // the picked content Uri and there is no local original to delete.
            case IMAGE_MEDIA:
                if (data != null) {
                    try {
                        ProgressHudModel.newInstance().show(this, "上传中...", "网络请求超时，请检查手机网络情况！", 5000);
                        //获取bitmap并压缩到自己需要的宽度
                        fileName = getExternalFilesDir(null).getPath() + "/shgame/" + SystemClock.currentThreadTimeMillis() + ".jpg";
                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())),
                                JoinMasterActivity.this, 30), "2", "20", new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(ImageBean response, int id) {
                                if (response.isSuccess()) {
                                    ProgressHudModel
                                            .newInstance()
                                            .diss();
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
            // Certificate image: uploaded the same way, but the URL is kept in vireficationSrt for
            // the save request and fileNameTv is shown to confirm the upload, instead of inserting
            // the image.
            case IMAGE_MEDIA1:
                if (data != null) {
                    try {
                        ProgressHudModel.newInstance().show(this, "上传中...", "网络请求超时，请检查手机网络情况！", 5000);
                        //获取bitmap并压缩到自己需要的宽度
                        fileName = getExternalFilesDir(null).getPath() + "/shgame/" + SystemClock.currentThreadTimeMillis() + ".jpg";
                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())),
                                JoinMasterActivity.this, 30), "2", "20", new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(ImageBean response, int id) {
                                if (response.isSuccess()) {
                                    ProgressHudModel
                                            .newInstance()
                                            .diss();
                                    new File(fileName).delete();
                                    // Setting this is what lets the save validation pass its
                                    // certificate check.
                                    vireficationSrt = HttpMessgeUtil.imageUrl + response.getMsg();
                                    fileNameTv.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * 字号和调色板弹窗点击事件（对选中的文本设置字号或颜色）
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.smallTv:
                    // 点击小号字体
                    remarkRet.setFontSize(FontStyle.SMALL);
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.middleTv:
                    // 点击中号字体
                    remarkRet.setFontSize(FontStyle.NORMAL);
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.bigTv:
                    // 点击大号字体
                    remarkRet.setFontSize(FontStyle.BIG);
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_black:
                    // 点击黑色
                    remarkRet.setFontColor(getResources().getColor(R.color.black));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_blue:
                    // 点击蓝色
                    remarkRet.setFontColor(getResources().getColor(R.color.blue));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_orange:
                    // 点击橙色
                    remarkRet.setFontColor(getResources().getColor(R.color.orange));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_red:
                    // 点击红色
                    remarkRet.setFontColor(getResources().getColor(R.color.red));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_violet:
                    // 点击紫色
                    remarkRet.setFontColor(getResources().getColor(R.color.violet));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_white:
                    // 点击白色
                    remarkRet.setFontColor(getResources().getColor(R.color.white));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_yellow:
                    // 点击黄色
                    remarkRet.setFontColor(getResources().getColor(R.color.yellow));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
            }
        }
    };
}
