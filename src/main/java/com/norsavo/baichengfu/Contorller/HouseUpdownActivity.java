/*
 * Collects a house plan's area, budget, region, street, note and photos, checks the required
 * fields, then uploads the photos and posts the plan. The photo grid comes from the
 * CoverPickActivity base: initCover is given the photo list view, and updownCovers is handed
 * updown as the callback that receives a pics string. updown sends that string with the form
 * values to createHouse. The region text is written only by the picker's done callback, so an
 * empty addressTv means no region was chosen.
 */
package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.dialog.ActionListener;
import com.norsavo.baichengfu.View.dialog.BaseDialogFragment;
import com.norsavo.baichengfu.View.dialog.DivisionPickerDialog;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;

import top.defaults.view.DivisionPickerView;


/**
 * Upload of a house plan (tab "上传"): area, budget, region (picker) and street, a note and up
 * to six photos of the plan. The user's plans are listed in HouseListActivity.
 */
public class HouseUpdownActivity extends CoverPickActivity implements View.OnClickListener {
    private MyApplication app;
    private EditText areaEt, costEt, streetEt, noteEt;
    private TextView addressTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        StatusBarCompat.translucentStatusBar(this, true);
        setContentView(R.layout.activity_house_updown);
        // Keeps the keyboard closed when the screen opens, even though the form starts with text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        app = (MyApplication) getApplicationContext();
        areaEt = findViewById(R.id.areaEt);
        costEt = findViewById(R.id.costEt);
        streetEt = findViewById(R.id.streetEt);
        noteEt = findViewById(R.id.noteEt);
        addressTv = findViewById(R.id.addressTv);
        // Must run after setContentView, since findViewById returns null before the layout is set.
        initCover(findViewById(R.id.coverRv));
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.addressRl).setOnClickListener(this);
        findViewById(R.id.saveTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.addressRl:
                DivisionPickerDialog.newInstance(DivisionPickerView.TYPE_ALL, actionListener).show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.saveTv:
                // Checks run in form order and stop at the first gap. Area and budget are trimmed,
                // so input of only spaces counts as empty. The region is not trimmed because only
                // the picker writes it. Street and note are not checked.
                if (areaEt.getText().toString().trim().equals("")) {
                    showToast("请输入房屋面积");
                } else if (costEt.getText().toString().trim().equals("")) {
                    showToast("请输入装修预算");
                } else if (addressTv.getText().toString().equals("")) {
                    showToast("请选择所在地区");
                } else {
                    // The progress HUD opens before the photo step, so it covers both the picture
                    // step and createHouse; only onResponse closes it.
                    ProgressHudModel.newInstance().show(this, "户型上传中...", "网络请求超时，请检查手机网络情况！", 20000);
                    updownCovers(this::updown);
                }
                break;
        }
    }

    /**
     * Posts the plan for the logged-in user. Area and budget are trimmed, while note, region and
     * street go as typed and pics goes unchanged.
     */
    private void updown(String pics) {
        try {
            HttpMessgeUtil.getInstance().createHouse(app.getUserInfoBean().getId(), areaEt.getText().toString().trim(), costEt.getText().toString().trim(),
                    noteEt.getText().toString(), addressTv.getText().toString(), streetEt.getText().toString(), pics, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(BaseApi response, int id) {
                            ProgressHudModel.newInstance().diss();
                            // On success the activity finishes; otherwise the server's msg is
                            // shown and the form keeps its values for another try.
                            if (response.isSuccess()) {
                                showToast("上传成功");
                                finish();
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the picked region as "省 市 区", as ShippingAddressActivity does.
     */
    ActionListener actionListener = new ActionListener() {
        @Override
        public void onDoneClick(BaseDialogFragment dialog) {
            // The instanceof check keeps this listener from casting any other dialog kind that
            // reports to it.
            if (dialog instanceof DivisionPickerDialog) {
                addressTv.setText(((DivisionPickerDialog) dialog).getSelectedRegion());
            }
        }

        @Override
        public void onCancelClick(BaseDialogFragment dialog) {

        }
    };
}
