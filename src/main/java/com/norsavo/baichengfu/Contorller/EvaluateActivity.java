/*
 * Collects a 1–5 star rating, optional photos and a text for one order line, then saves them
 * through a chain of requests. Save first uploads the photos through CoverPickActivity. It then
 * posts the review, then updates the order line, and, only when updateFlag is set, updates the
 * whole order. Each step starts in the previous step's success callback. A server failure at any
 * step closes the progress HUD and shows the server's message. Full success closes the HUD, shows
 * a toast and finishes the screen.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.EvaluteProductModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.OrderBean;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Review of one order line (from OrderProductAdapter's "评价"): 1-5 stars, up to six photos and a
 * text. Saving posts the review, marks the line reviewed and, for a one-line order
 * ("updateFlag"), completes the order (status 50).
 */
public class EvaluateActivity extends CoverPickActivity implements View.OnClickListener {
    private MyApplication app;
    private ImageView[] stars = new ImageView[5];
    private EditText evaluateEt;
    /**
     * Current star rating, from 1 to 5; it starts at 5 when no star has been tapped.
     */
    private int evaluteNum = 5;
    private String productPic, productName, productId, orderId, orderProductId;
    /**
     * Read from the float extra "priceStr". It is shown with a "¥" prefix and sent as a string
     * inside the product snapshot.
     */
    private float price;
    /**
     * When true, a successful line update is followed by an order update with status 50.
     */
    private boolean updateFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        StatusBarCompat.translucentStatusBar(this, true);
        setContentView(R.layout.activity_evaluate);
        app = (MyApplication) getApplicationContext();
        Intent intent = getIntent();
        productPic = intent.getStringExtra("productPic");
        productName = intent.getStringExtra("productName");
        price = intent.getFloatExtra("priceStr", 0);
        productId = intent.getStringExtra("productId");
        orderId = intent.getStringExtra("orderId");
        orderProductId = intent.getStringExtra("orderProductId");
        updateFlag = intent.getBooleanExtra("updateFlag", false);
        initView(intent.getStringExtra("compose"));
    }

    private void initView(String compose) {
        if (productPic != null)
            Glide.with(this).load(productPic).into((ImageView) findViewById(R.id.productIv));
        ((TextView) findViewById(R.id.productNameTv)).setText(productName);
        ((TextView) findViewById(R.id.composeTv)).setText(compose);
        ((TextView) findViewById(R.id.productPriceTv)).setText("¥" + price);
        // stars[i] stands for rating i + 1, in the same order as these ids.
        int[] ids = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        for (int i = 0; i < 5; i++) {
            stars[i] = findViewById(ids[i]);
            stars[i].setOnClickListener(this);
        }
        evaluateEt = findViewById(R.id.evaluateEt);
        initCover(findViewById(R.id.coverRv));
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.saveLl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.saveLl:
                // Only an empty text is refused; text made only of spaces passes.
                if (evaluateEt.getText().toString().equals("")) {
                    showToast("请输入你对该商品的评价");
                } else {
                    // One HUD with a 20000 ms timeout covers the whole chain: photo uploads,
                    // review, line update and order update.
                    ProgressHudModel.newInstance().show(this, "评价上传中...", "网络请求超时，请检查手机网络情况！", 20000);
                    // updown receives the joined photo URLs, or null when no photo was picked.
                    updownCovers(this::updown);
                }
                break;
            default:
                // Any click not matched above is taken as a star. Tapping the third star sets 3,
                // so stars 0–2 show as selected and stars 3–4 as unselected.
                for (int i = 0; i < 5; i++) {
                    if (stars[i] == v)
                        evaluteNum = i + 1;
                }
                for (int i = 0; i < 5; i++) {
                    stars[i].setImageResource(i < evaluteNum ? R.mipmap.order_icon_xingixng_selected : R.mipmap.order_icon_xingixng_unselected);
                }
                break;
        }
    }

    /**
     * The review carries the user's id, nickname and avatar, the rating, the product id and a
     * snapshot of picture, name and price, so the review does not depend on later product edits.
     */
    private void updown(String pics) {
        try {
            HttpMessgeUtil.getInstance().createEvaluate(app.getUserInfoBean().getId(), pics, app.getUserInfoBean().getNickName(), app.getUserInfoBean().getHeadUrl(), evaluteNum, "root", productId,
                    new EvaluteProductModel(productPic, productName, String.valueOf(price)), evaluateEt.getText().toString(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(BaseApi response, int id) {
                            if (response.isSuccess()) {
                                updataOrderProduct();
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

    /**
     * Second step of the chain, run only after the review has been accepted.
     */
    private void updataOrderProduct() {
        try {
            HttpMessgeUtil.getInstance().updataOrderProduct(orderProductId, 10, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(BaseApi response, int id) {
                    if (!response.isSuccess()) {
                        ProgressHudModel.newInstance().diss();
                        showToast(response.getMsg());
                    } else if (updateFlag) {
                        updataOrder();
                    } else {
                        done();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updataOrder() {
        try {
            // Third step, reached only for an order flagged through updateFlag.
            HttpMessgeUtil.getInstance().updataOrder(orderId, null, 50, new GenericsCallback<OrderBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(OrderBean response, int id) {
                    if (response.isSuccess()) {
                        done();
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

    /**
     * The only exit on success, whichever path was taken.
     */
    private void done() {
        ProgressHudModel.newInstance().diss();
        showToast("评价成功");
        finish();
    }
}
