/*
 * Edits a single shipping address: it creates a new one, or updates or deletes an existing one,
 * depending on whether a name extra came in the launching Intent. onCreate copies the extras into
 * fields, initView pre-fills the form from them, and initEvent routes clicks to onClick. The
 * region text view holds province, city and region joined by single spaces. The division picker
 * writes it in that shape and the save path splits it back into three parts. Each request shows a
 * progress HUD that the response callback dismisses, and the screen closes when the server reports
 * success.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.View.dialog.ActionListener;
import com.norsavo.baichengfu.View.dialog.BaseDialogFragment;
import com.norsavo.baichengfu.View.dialog.DivisionPickerDialog;
import com.norsavo.baichengfu.View.dialog.MyAlerDialog;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;

import top.defaults.view.Division;
import top.defaults.view.DivisionPickerView;

public class ShippingAddressActivity extends BaseActivity implements View.OnClickListener {
    private TextView addressTv;
    private EditText nameEt, phoneEt, streetEt;
    private Switch normalSwitch;
    private ImageView deleteIv;
    private MyApplication app;
    /**
     * Filled from the launching Intent. A null name marks create mode, and id names the existing
     * address for update and delete.
     */
    private String name, phone, province, city, region, street, id;
    /**
     * Starting state of the default-address switch, taken from the "normal" extra, which falls
     * back to false when absent.
     */
    private boolean isNormoa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_shipping_address);
        // The application object supplies the logged-in user, whose id is sent when creating an
        // address.
        app = (MyApplication) getApplicationContext();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");
        region = intent.getStringExtra("region");
        street = intent.getStringExtra("street");
        isNormoa = intent.getBooleanExtra("normal", false);
        // initView must run first, because initEvent registers a listener on deleteIv, which only
        // initView looks up.
        initView();
        initEvent();

    }

    private void initEvent() {
        deleteIv.setOnClickListener(this);
        findViewById(R.id.addressRl).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.saveTv).setOnClickListener(this);
    }

    private void initView() {
        nameEt = (EditText) findViewById(R.id.nameEt);
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        addressTv = (TextView) findViewById(R.id.addressTv);
        streetEt = (EditText) findViewById(R.id.streetEt);
        deleteIv = (ImageView) findViewById(R.id.deleteIv);
        normalSwitch = (Switch) findViewById(R.id.normalSwitch);
        normalSwitch.setChecked(isNormoa);
        // In create mode there is no stored address to delete, so the delete icon is hidden.
        if (name == null)
            deleteIv.setVisibility(View.GONE);
        nameEt.setText(name);
        phoneEt.setText(phone);
        streetEt.setText(street);
        // The region line is filled only when a province was passed. For example, "Guangdong",
        // "Shenzhen" and "Nanshan" show as "Guangdong Shenzhen Nanshan", the same space-separated
        // form that saving splits apart.
        if (province != null)
            addressTv.setText(province + " " + city + " " + region);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.saveTv:
                if (nameEt.getText().toString().equals("")) {
                    showToast("请输入你的名字");
                    return;
                }
                // Only the length is tested, so any text of exactly 11 characters passes.
                if (phoneEt.getText().toString().equals("") || phoneEt.getText().toString().length() != 11) {
                    showToast("请输入正确的手机号格式");
                    return;
                }
                // The text is empty only when no province came in and the picker was never
                // confirmed.
                if (addressTv.getText().toString().equals("")) {
                    showToast("请选择你所在的地区");
                    return;
                }
                // The name field from the Intent, not the edited text, chooses between creating a
                // new address and updating the one named by id.
                if (name == null) {
                    try {
                        ProgressHudModel.newInstance().show(this, "请稍等...", "网络请求超时，请检查手机网络", 5000);
                        // The region text is split on spaces into province, city and region. The
                        // switch is sent as 10 when checked and 20 when not.
                        HttpMessgeUtil.getInstance().creatAddress(app.getUserInfoBean().getId(), nameEt.getText().toString(), phoneEt.getText().toString(), addressTv.getText().toString().split(" ")[0], addressTv.getText().toString().split(" ")[1], addressTv.getText().toString().split(" ")[2], streetEt.getText().toString(), normalSwitch.isChecked() ? 10 : 20, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                // Both branches dismiss the HUD. On success, finish returns to the
                                // previous screen. When that screen is the address list, its
                                // onResume reloads the rows.
                                if (response.isSuccess()) {
                                    ProgressHudModel.newInstance().diss();
                                    showToast("保存成功");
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
                } else {
                    try {
                        ProgressHudModel.newInstance().show(this, "请稍等...", "网络请求超时，请检查手机网络", 5000);
                        // This is the same payload as create, but it is keyed by the address id
                        // instead of the user id.
                        HttpMessgeUtil.getInstance().updateAddress(id, nameEt.getText().toString(), phoneEt.getText().toString(), addressTv.getText().toString().split(" ")[0], addressTv.getText().toString().split(" ")[1], addressTv.getText().toString().split(" ")[2], streetEt.getText().toString(), normalSwitch.isChecked() ? 10 : 20, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if (response.isSuccess()) {
                                    ProgressHudModel.newInstance().diss();
                                    showToast("修改成功");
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

                break;
            case R.id.addressRl:
                // The chosen division comes back through actionListener.onDoneClick, which
                // rewrites addressTv.
                DivisionPickerDialog.newInstance(DivisionPickerView.TYPE_ALL, actionListener).show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.deleteIv:
                // The delete request goes out only after the user confirms the alert. Declining
                // sends nothing.
                MyAlerDialog.getSingle().showAlerDialog("提醒", "你确定删除当前地址？", null, null, false, isConfirmed -> {
                    if (isConfirmed) {
                        try {
                            ProgressHudModel.newInstance().show(ShippingAddressActivity.this, "请稍等...", "网络请求超时，请检查手机网络", 5000);
                            // Deletion needs only the address id that came in the launching
                            // Intent.
                            HttpMessgeUtil.getInstance().deleteAddress(id, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(BaseApi response, int id) {
                                    if (response.isSuccess()) {
                                        ProgressHudModel.newInstance().diss();
                                        showToast("删除成功");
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
                }, this);

                break;
        }
    }

    /**
     * Receives the division picker's callbacks. Only the done button changes the form.
     */
    ActionListener actionListener = new ActionListener() {
        @Override
        public void onDoneClick(BaseDialogFragment dialog) {
            if (dialog instanceof DivisionPickerDialog) {
                final DivisionPickerDialog divisionDialog = (DivisionPickerDialog) dialog;
                Division division = divisionDialog.getSelectedDivision();
                // Walks up from the selected division through its parents, prepending each
                // parent's text plus a space. For example, picking Nanshan under Shenzhen under
                // Guangdong builds "Nanshan", then "Shenzhen Nanshan", then "Guangdong Shenzhen
                // Nanshan".
                StringBuilder value = new StringBuilder(division.getText());
                while (division.getParent() != null) {
                    division = division.getParent();
                    value.insert(0, division.getText() + " ");
                }
                // The trim drops any whitespace at the ends, so the text keeps the three-part form
                // the save path splits.
                addressTv.setText(value.toString().trim());
            }
        }

        @Override
        public void onCancelClick(BaseDialogFragment dialog) {

        }
    };
}
