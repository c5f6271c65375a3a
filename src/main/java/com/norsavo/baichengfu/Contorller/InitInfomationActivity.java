/*
 * Collects the avatar, nickname, optional phone and region for a profile and sends them in one
 * update call, then stores the session and moves on. The intent's id and token are read in
 * onCreate. Picking an avatar opens the gallery, and the chosen image is passed through
 * ImageUtils.saveCroppedImage and uploaded. The reply's msg, appended to HttpMessgeUtil.imageUrl,
 * becomes headUrl, which the later update sends. Subclasses can swap the layout through
 * getLayoutId and change what follows a save by overriding onSaved. A layout without a phone field
 * is allowed, and the update guards against it.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.HttpBean.ImageBean;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Bean.UserInfoModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.ImageUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.CircularImageView;
import com.norsavo.baichengfu.View.dialog.ActionListener;
import com.norsavo.baichengfu.View.dialog.BaseDialogFragment;
import com.norsavo.baichengfu.View.dialog.DivisionPickerDialog;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.FileNotFoundException;

import okhttp3.Call;

import org.json.JSONException;

import top.defaults.view.DivisionPickerView;


/**
 * First-time profile: avatar, nickname and region ("省 市 区", sent as addressId). The login paths
 * open it with the user's "id" and "token" while the profile has no address; once saved, the
 * session is stored as the login paths store it and the preference choice (SelectActivity) follows.
 * UserInfoActivity reuses it to edit the same profile.
 */
public class InitInfomationActivity extends BaseActivity implements View.OnClickListener {
    protected MyApplication app;
    protected CircularImageView avatarIv;
    protected EditText nickNameEt, phoneEt;
    protected TextView addressTv;
    /**
     * userId comes from the intent. headUrl stays null until an avatar upload succeeds, so a
     * profile saved without a new picture sends a null headUrl.
     */
    protected String userId, headUrl;
    /**
     * Kept to be written to preferences in onSaved; it is null when the intent carries no token.
     */
    private String token;
    /**
     * Request code for the gallery pick; onActivityResult uses it to pick out that result.
     */
    private final int IMAGE_MEDIA = 1;

    /**
     * Read once in onCreate. A subclass layout must still contain every view looked up below
     * except phoneEt, which the update checks for null.
     */
    protected int getLayoutId() {
        return R.layout.activity_init_infomation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(getLayoutId());
        StatusBarCompat.translucentStatusBar(this, true);
        app = (MyApplication) getApplicationContext();
        // Both extras are null when the intent lacks them; a null userId is then sent as is in the
        // update.
        userId = getIntent().getStringExtra("id");
        token = getIntent().getStringExtra("token");
        // The update is a user call, so the HTTP client needs the new session's token now.
        if (token != null) HttpMessgeUtil.getInstance().setToken(token);
        avatarIv = findViewById(R.id.avargeIv);
        nickNameEt = findViewById(R.id.nickNameEt);
        phoneEt = findViewById(R.id.phoneEt);
        addressTv = findViewById(R.id.addressTv);
        avatarIv.setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.addressRl).setOnClickListener(this);
        findViewById(R.id.confirmTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.avargeIv:
                // Opens the system gallery; the chosen image's URI returns to onActivityResult
                // under IMAGE_MEDIA.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_MEDIA);
                break;
            case R.id.addressRl:
                DivisionPickerDialog.newInstance(DivisionPickerView.TYPE_ALL, actionListener).show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.confirmTv:
                // The nickname is checked trimmed and the region only for emptiness, since only
                // the picker fills it. Avatar and phone are optional.
                if (nickNameEt.getText().toString().trim().equals("")) {
                    showToast("请输入昵称");
                } else if (addressTv.getText().toString().equals("")) {
                    showToast("请选择你所在的地区");
                } else {
                    try {
                        ProgressHudModel.newInstance().show(this, "请稍等...", "网络请求超时，请检查手机网络情况！", 5000);
                        // phoneEt is null when the layout has no phone field, and null is then
                        // sent for the phone.
                        HttpMessgeUtil.getInstance().getForUpdataInfo(userId, headUrl, nickNameEt.getText().toString().trim(),
                                phoneEt == null ? null : phoneEt.getText().toString().trim(), addressTv.getText().toString(),
                                new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(UserInfoBean response, int id) {
                                        ProgressHudModel.newInstance().diss();
                                        if (response.isSuccess()) {
                                            // onSaved receives the user record the server
                                            // returned, not the typed values, so the stored
                                            // session matches the server.
                                            onSaved(response.getData());
                                        } else {
                                            showToast(response.getMsg());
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
     * Stores the session as LoginFragment's setData does, then opens the preference choice.
     */
    protected void onSaved(UserInfoModel user) {
        // Sets the push alias to the user id with sequence 0, so pushes can be addressed to this
        // user.
        JPushInterface.setAlias(this, 0, user.getId());
        SharedPreferences.Editor editor = getSharedPreferences(MyApplication.FILE, Context.MODE_PRIVATE).edit();
        editor.putString("token", token);
        editor.putString("userID", user.getId());
        // commit writes synchronously, so the token and user id are saved before SelectActivity
        // starts.
        editor.commit();
        app.setUserInfoBean(user);
        // finish removes the form, so going back from the preference choice does not return here.
        startActivity(new Intent(this, SelectActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data, so nothing is uploaded. The request code check keeps
        // other results out.
        if (requestCode == IMAGE_MEDIA && data != null && data.getData() != null) {
            try {
                ProgressHudModel.newInstance().show(this, "上传中...", "网络请求超时，请检查手机网络情况！", 5000);
                // Decoding, saving and uploading happen in one expression. openInputStream is the
                // call that throws FileNotFoundException, and when it does none of the three runs.
                HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(
                        BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())), this, 30), "2", "20",
                        new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(ImageBean response, int id) {
                                ProgressHudModel.newInstance().diss();
                                if (response.isSuccess()) {
                                    // The same full address is used for display now and is sent
                                    // later by the profile update.
                                    headUrl = HttpMessgeUtil.imageUrl + response.getMsg();
                                    Glide.with(InitInfomationActivity.this).load(headUrl).into(avatarIv);
                                }
                            }
                        });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the picked region as "省 市 区", the form JoinDesigners/JoinMaster split on spaces.
     */
    private ActionListener actionListener = new ActionListener() {
        @Override
        public void onDoneClick(BaseDialogFragment dialog) {
            // No type check here: this listener is only handed to DivisionPickerDialog, so the
            // cast matches.
            addressTv.setText(((DivisionPickerDialog) dialog).getSelectedRegion());
        }

        @Override
        public void onCancelClick(BaseDialogFragment dialog) {

        }
    };
}
