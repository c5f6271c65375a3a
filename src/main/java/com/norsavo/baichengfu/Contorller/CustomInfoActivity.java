/*
 * Shows one custom order: an optional installer's avatar, name and star rating with a dial button,
 * and the order's progress steps in a list. The order model comes from the launching intent's
 * "data" bundle under "model". If the order has a master id, the master is fetched first and the
 * views bind only after it loads, or the screen toasts and closes on failure. The step list is
 * requested at the same time, so it may arrive before or after initView; the shared list field and
 * the null check on the adapter let either order work.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Adapter.CustomInfoAdapter;
import com.norsavo.baichengfu.Bean.CustomModel;
import com.norsavo.baichengfu.Bean.CustomStepModel;
import com.norsavo.baichengfu.Bean.HttpBean.CustomStepBean;
import com.norsavo.baichengfu.Bean.HttpBean.MasterBean;
import com.norsavo.baichengfu.Bean.MasterModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.CircularImageView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

public class CustomInfoActivity extends BaseActivity implements View.OnClickListener{
    private CircularImageView masterHeadIv;
    private TextView masterNameTv;
    private ImageView star1,star2,star3,star4,star5,bgIv;
    private ListView customList;
    /**
     * Holds the steps until initView builds the adapter from it; a step response replaces the
     * whole list rather than adding to it.
     */
    private ArrayList<CustomStepModel> list = new ArrayList<>();
    private CustomInfoAdapter customInfoAdapter;
    /**
     * Read in onCreate; a missing "data" bundle or "model" entry stops the screen there.
     */
    private CustomModel model;
    private MasterModel masterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_custom_info);
        StatusBarCompat.translucentStatusBar(this, true);
        // The extras must hold a bundle under "data" with a serializable CustomModel under
        // "model".
        model = (CustomModel) getIntent().getBundleExtra("data").getSerializable("model");
        initData();
    }

    private void initData() {
        if (model.getMasterId() != null){
            try {
                // Views and click handlers are set up only after the master arrives, so the header
                // never binds with a half-loaded master.
                HttpMessgeUtil.getInstance().loadMaster(model.getMasterId(), new GenericsCallback<MasterBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                showToast("加载失败");
                                finish();
                            }

                            @Override
                            public void onResponse(MasterBean response, int id) {
                                if (response.isSuccess()){
                                    masterModel = response.getData();
                                    initView();
                                    initEvent();
                                }else{
                                    showToast(response.getMsg());
                                    finish();
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Without a master, views bind at once; the steps below fill the list when they come.
            initView();
            initEvent();
        }
        try {
            // Runs whether or not a master was requested, in parallel with loadMaster.
            HttpMessgeUtil.getInstance().getCustomStepList(model.getId(),new GenericsCallback<CustomStepBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                }
                @Override
                public void onResponse(CustomStepBean response, int id) {
                    if (response.isSuccess()){
                        list = response.getData();
                        // the adapter exists once initView has run; until then initView picks up the list
                        if (customInfoAdapter != null){
                            customInfoAdapter.setList(list);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initEvent() {
        findViewById(R.id.callLl).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
    }

    private void initView() {
        masterHeadIv = findViewById(R.id.masterHeadIv);
        masterNameTv = findViewById(R.id.masterNameTv);

        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);

        bgIv = findViewById(R.id.bgIv);
        // The background image is loaded from a fixed remote address.
        Glide.with(this).load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1588672371511&di=fcac46cbdc9edaeec8b82370a47f8d3f&imgtype=0&src=http%3A%2F%2Fa3.att.hudong.com%2F14%2F75%2F01300000164186121366756803686.jpg").into(bgIv);

        customList= findViewById(R.id.customList);
        // Created from the current list field, so steps that arrived before initView appear at
        // once.
        customInfoAdapter = new CustomInfoAdapter(list,this);
        customList.setAdapter(customInfoAdapter);

        // Without a master the header parts and the call button are hidden instead of left blank.
        if (masterModel == null){
            masterHeadIv.setVisibility(View.GONE);
            masterNameTv.setVisibility(View.GONE);
            findViewById(R.id.starLl).setVisibility(View.GONE);
            findViewById(R.id.callLl).setVisibility(View.GONE);
        }else {
            Glide.with(this).load(masterModel.getHeadUrl()).into(masterHeadIv);
            masterNameTv.setText(masterModel.getNickName());

            // Lights the first N stars for a rating of 1 to 5, e.g. 3 fills star1 to star3; any
            // other value leaves all five unlit.
            switch (masterModel.getStar()){
                case 1:
                    star1.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    break;
                case 2:
                    star1.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    star2.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    break;
                case 3:
                    star1.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    star2.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    star3.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    break;
                case 4:
                    star1.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    star2.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    star3.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    star4.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    break;
                case 5:
                    star1.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    star2.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    star3.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    star4.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    star5.setImageResource(R.mipmap.order_icon_xingixng_selected);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.callLl:
                // The call view is hidden when there is no master, but the null check still guards
                // the tap.
                if (masterModel != null){
                    // ACTION_DIAL opens the dialer with the number filled in and lets the user
                    // place the call, so no call permission is needed.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:"+masterModel.getPhoneNumber()));
                    startActivity(dialIntent);
                }else {
                    showToast("暂无该安装师傅联系方式，请联系售后获取");
                }
                break;
        }
    }
}
