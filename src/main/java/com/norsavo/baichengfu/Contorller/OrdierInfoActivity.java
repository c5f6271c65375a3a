/*
 * Shows one shop order, loads related data from the server and offers the actions its status
 * allows, such as cancelling, paying, confirming receipt, viewing logistics or reviewing the
 * installer. onCreate gets the OrderModel either from a serialized extra or by fetching it by
 * number, then runs initView, initEvent and initData in that order, since the last two rely on the
 * views the first binds. initData starts independent requests whose callbacks fill the master,
 * review, logistics and service-phone fields; onClick reads those fields later as guards. Payment
 * goes through a product-availability check and then WeChat or Alipay, and an Alipay result
 * returns through mHandler on the main thread.
 */
package com.norsavo.baichengfu.Contorller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Adapter.OrderProductAdapter;
import com.norsavo.baichengfu.Bean.ConfigurationModel;
import com.norsavo.baichengfu.Bean.ExpressageModel;
import com.norsavo.baichengfu.Bean.HttpBean.AliPayBean;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.ConfigurationBean;
import com.norsavo.baichengfu.Bean.HttpBean.ExpressageBean;
import com.norsavo.baichengfu.Bean.HttpBean.MasterBean;
import com.norsavo.baichengfu.Bean.HttpBean.MasterCommentBean;
import com.norsavo.baichengfu.Bean.HttpBean.OrderBean;
import com.norsavo.baichengfu.Bean.HttpBean.ProductStateBean;
import com.norsavo.baichengfu.Bean.MasterCommentModel;
import com.norsavo.baichengfu.Bean.MasterModel;
import com.norsavo.baichengfu.Bean.OrderModel;
import com.norsavo.baichengfu.Bean.OrderProductModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.DateUitl;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.PayResult;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.CircularImageView;
import com.norsavo.baichengfu.View.dialog.MyAlerDialog;
import com.norsavo.baichengfu.wxapi.WxPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 订单详情
 */
public class OrdierInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Bound in initView; the server callbacks in initData write into physicalTv, physicalTimeTv,
     * masterNameTv and evaluateTv after they arrive.
     */
    private TextView orderNumTv,stateTv,freightCostTv,allCostTv,integralCostTv,realCostTv,createTimeTv,
            payTimeTv,sendTimeTv,nameTv,phoneTv,addressTv,
            physicalTv, physicalTimeTv, masterNameTv,evaluateTv;
    /**
     * Action buttons whose labels and visibility depend on the order status set in initView;
     * onClick picks their action from the same status code.
     */
    private TextView button,button2;
    /**
     * Lists the order's products; its item click opens StoreActivity using the position as an
     * index into orderProductModels.
     */
    private ListView orderProductList;

    /**
     * Replaced in initView with the order's products; the adapter and the item click handler both
     * use this same list, so they must stay in step.
     */
    private ArrayList<OrderProductModel> orderProductModels = new ArrayList<>();
    /**
     * The order on show; set once in onCreate, from the intent or from the loadOrder response, and
     * read by almost every method afterwards.
     */
    private OrderModel model;
    private OrderProductAdapter orderProductAdapter;
    private RelativeLayout integralRl;
    private TextView integralTv;
    private CircularImageView masterHeadIv;

    /**
     * Start as shown by the layout; the master callback switches the first N of them to the
     * selected icon.
     */
    private ImageView star1,star2,star3,star4,star5;

    //物流信息
    private ArrayList<ExpressageModel> expressageModels = new ArrayList<>();
    /**
     * Null until loadMaster succeeds; the evaluate and call-master branches of onClick check it
     * before use.
     */
    private MasterModel masterModel;

    /**
     * Customer-service number from the configuration request; stays null until that response
     * arrives and contains the matching code.
     */
    private String phoneNum;
    /**
     * Non-null marks that this order already has a review of the master, either loaded from the
     * server or set after MasterCommentActivity returns; it blocks a second review.
     */
    private MasterCommentModel masterCommentModel;

    /**
     * Used as Message.what by the Alipay worker thread and matched in mHandler.
     */
    private final int SDK_PAY_FLAG = 1; //支付宝支付标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_ordier_info);
        // Two entry paths: a "data" bundle carrying the full serialized order, or a "num" extra
        // with the order number that has to be fetched first.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null){
            model = (OrderModel) bundle.getSerializable("order");
            initView();
            initEvent();
            initData();
        }else {
            // The views are only bound once the fetched order arrives; on a non-success response
            // nothing is set up and the layout stays unfilled, while a network error shows a toast
            // and closes the screen.
            String id = getIntent().getStringExtra("num");
            try {
                HttpMessgeUtil.getInstance().loadOrder(id, new GenericsCallback<OrderBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onResponse(OrderBean response, int id) {
                        if (response.isSuccess()){
                            model = response.getData();
                            // Same order as the bundle path: initView binds and fills views,
                            // initEvent attaches listeners to them, and initData fires requests
                            // whose callbacks write into those views.
                            initView();
                            initEvent();
                            initData();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("加载失败");
                        finish();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starts up to five independent requests; none depends on another, so their callbacks may
     * finish in any order and each updates only its own fields and views.
     */
    private void initData() {
        try {
            // Master info and the master review are only requested for orders that have a master;
            // without one, initView hides the bottom section.
            if (model.getMasterId() != null){
                //获取设计师信息
                HttpMessgeUtil.getInstance().loadMaster(model.getMasterId(), new GenericsCallback<MasterBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onResponse(MasterBean response, int id) {
                        if (!response.isSuccess()) return;
                        // Reveals the master section only after a successful load, even though
                        // initView keeps it visible whenever a master id exists.
                        findViewById(R.id.bottomLl).setVisibility(View.VISIBLE);
                        masterModel = response.getData();
                        masterNameTv.setText(masterModel.getNickName());
                        if (masterModel.getHeadUrl() != null)
                            Glide.with(OrdierInfoActivity.this).load(masterModel.getHeadUrl()).into(masterHeadIv);
                        // Lights the first N stars for a rating of N; for example star 3 sets
                        // star1 to star3 and leaves star4 and star5 as in the layout. A value of
                        // 0, or anything outside 0 to 5, changes no star.
                        int star = masterModel.getStar();
                        switch (star){
                            case 0:
                                break;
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

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });

                //获取设计师评价信息
                HttpMessgeUtil.getInstance().loadMasterComment(model.getId(), model.getMasterId(), new GenericsCallback<MasterCommentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onResponse(MasterCommentBean response, int id) {
                        // Only the first review in the list is used; an empty list leaves
                        // masterCommentModel null, which lets the user write one.
                        if (response.isSuccess() && response.getData().size() != 0){
                            masterCommentModel = response.getData().get(0);
                            evaluateTv.setText(masterCommentModel.getCommentContent());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });


            }
            // Logistics need both the carrier code and the tracking number; if either is null no
            // request is made and the logistics view keeps its layout text.
            if (model.getCom() != null && model.getEmsCod() != null){
                //获取物流信息
                HttpMessgeUtil.getInstance().getExpressageList(model.getCom(), model.getEmsCod(), new GenericsCallback<ExpressageBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ExpressageBean response, int id) {
                        // Success here is the message text "ok" rather than isSuccess. The last
                        // entry of the list is shown as the latest; for example with 4 entries,
                        // index 3 fills physicalTv and physicalTimeTv. The list itself is kept for
                        // ExpressageActivity.
                        if (response.getMessage().equals("ok") && response.getData().size() != 0){
                            expressageModels = response.getData();
                            ExpressageModel expressageModel = expressageModels.get(expressageModels.size() -1);
                            physicalTv.setText(expressageModel.getContext());
                            physicalTimeTv.setText(expressageModel.getTime());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
            }

            //获取客服信息
            HttpMessgeUtil.getInstance().getConfiguration(new GenericsCallback<ConfigurationBean>(new JsonGenericsSerializator()){
                @Override
                public void onResponse(ConfigurationBean response, int id) {
                    if (response.isSuccess()){
                        // The loop variable shadows the order field model inside this callback. If
                        // several entries carry the same code, the last one wins.
                        for (ConfigurationModel model:response.getData()){
                            if (model.getCode().equals("kfdh")){
                                phoneNum = model.getValue();
                            }
                        }
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before initEvent and initData, since both use the views bound here. Besides
     * binding, it fills every static part of the screen from the order.
     */
    private void initView() {
        orderNumTv = findViewById(R.id.orderNumTv);
        stateTv = findViewById(R.id.stateTv);
        freightCostTv = findViewById(R.id.freightCostTv);
        allCostTv = findViewById(R.id.allCostTv);
        integralCostTv = findViewById(R.id.integralCostTv);
        realCostTv = findViewById(R.id.realCostTv);
        createTimeTv = findViewById(R.id.createTimeTv);
        payTimeTv = findViewById(R.id.payTimeTv);
        sendTimeTv = findViewById(R.id.sendTimeTv);
        nameTv = findViewById(R.id.nameTv);
        phoneTv = findViewById(R.id.phoneTv);
        addressTv = findViewById(R.id.addressTv);

        physicalTv = findViewById(R.id.physicalTv);
        physicalTimeTv = findViewById(R.id.physicalTimeTv);

        masterNameTv = findViewById(R.id.masterNameTv);
        evaluateTv = findViewById(R.id.evaluateTv);

        button = findViewById(R.id.button);
        button2 = findViewById(R.id.button2);

        orderProductList = findViewById(R.id.orderProductList);

        integralRl = findViewById(R.id.integralRl);
        integralTv = findViewById(R.id.integralTv);

        masterHeadIv = findViewById(R.id.masterHeadIv);

        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);


        orderNumTv.setText("订单号:"+model.getNum());
        // Status codes map to the labels: 10 awaiting payment, 20 awaiting shipment, 30 awaiting
        // receipt, 40 awaiting review, 50 and 60 completed. onClick uses the same codes to choose
        // what button and button2 do. Other codes keep the layout's default texts.
        switch (model.getStatus()){
            case 10:
                stateTv.setText("待支付");
                button.setText("取消订单");
                button2.setText("立即支付");
                break;
            case 20:
                stateTv.setText("待发货");
                button.setVisibility(View.GONE);
                button2.setText("联系客服");
                break;
            case 30:
                stateTv.setText("待收货");
                button.setText("查看物流");
                button2.setText("确认收货");
                break;
            case 40:
                stateTv.setText("待评价");
                button.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
                break;
            case 50://完成
            case 60://完成
                stateTv.setText("已完成");
                button.setVisibility(View.GONE);
                button2.setText("退款");
                break;
        }

        // For example a freight of 8 gives "¥8.00".
        freightCostTv.setText(String.format("¥%.2f", model.getFreight()));
        // Uses %d, so getConsumPoint must return an integer type; a floating value would throw at
        // format time.
        integralCostTv.setText(String.format("¥%d", model.getConsumPoint()));
        // The total is paid price plus points used, each point counted as one yuan; for example a
        // paid price of 88.5 and 12 points gives "¥100.50".
        allCostTv.setText(String.format("¥%.2f", model.getPaidPrice() + model.getConsumPoint()));
        realCostTv.setText(String.format("¥%.2f", model.getPaidPrice()));
        createTimeTv.setText(model.getCreateDate());
        // A missing pay or send time hides the whole row, not just the value.
        if (model.getPayTime() != null){
            payTimeTv.setText(model.getPayTime());
        }else {
            findViewById(R.id.payTimeRl).setVisibility(View.GONE);
        }
        if (model.getSendTime() != null){
            sendTimeTv.setText(model.getSendTime());
        }else {
            findViewById(R.id.sendTimeRl).setVisibility(View.GONE);
        }
        nameTv.setText(model.getReceivePerson());
        phoneTv.setText(model.getReceivePhone());
        addressTv.setText(model.getReceiveAddress());

        // Hides the points row when the order earns no points; for example 15 points shows
        // "成功购买返15积分" (15 points returned on purchase).
        if (model.getGenPoint() == 0){
            integralRl.setVisibility(View.GONE);
        }else {
            integralTv.setText(String.format("成功购买返%d积分", model.getGenPoint()));
        }

        // No master means the master section stays hidden; otherwise it is left as the layout has
        // it until the master callback shows it.
        if (model.getMasterId() == null){
            findViewById(R.id.bottomLl).setVisibility(View.GONE);
        }

        // Rebuilt from the order each time so the adapter and the item click read the same list.
        orderProductModels = new ArrayList<>();
        for (OrderProductModel model1:model.getOrderProducts()){
            // Each product's flag is false only for status 40 (awaiting review) and true for all
            // other statuses; the adapter reads it.
            if (model.getStatus() == 40){
                model1.setGone(false);
            }else {
                model1.setGone(true);
            }
            orderProductModels.add(model1);
        }
        orderProductAdapter = new OrderProductAdapter(orderProductModels, this);
        orderProductList.setAdapter(orderProductAdapter);
        // Runs after setAdapter so it is applied to the list once it holds the products.
        StatusBarCompat.setListViewHeightBasedOnChildren(orderProductList);
    }

    /**
     * Every clickable view shares onClick, which tells them apart by view id.
     */
    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.sendSellLl).setOnClickListener(this);
        findViewById(R.id.callSellLl).setOnClickListener(this);

        findViewById(R.id.physicalLl).setOnClickListener(this);

        findViewById(R.id.masterRl).setOnClickListener(this);
        findViewById(R.id.callMasterLl).setOnClickListener(this);
        findViewById(R.id.evaluateLl).setOnClickListener(this);
        findViewById(R.id.sendMasterLl).setOnClickListener(this);

        button.setOnClickListener(this);
        button2.setOnClickListener(this);

        orderProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes orderProductModels, the list handed to the adapter, so the
                // product id matches the row that was tapped.
                Intent intent = new Intent(OrdierInfoActivity.this, StoreActivity.class);
                intent.putExtra("id", orderProductModels.get(position).getProductId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.evaluateLl://评价
                // The master callback may not have run yet or may have failed; without masterModel
                // there is no picture or name to pass on.
                if (masterModel == null) break;   // the master has not loaded (or failed to)
                if (masterCommentModel == null) {
                    intent = new Intent(this, MasterCommentActivity.class);
                    intent.putExtra("masterPicUrl", masterModel.getHeadUrl());
                    intent.putExtra("masterNameStr", masterModel.getNickName());
                    intent.putExtra("masterId", model.getMasterId());
                    intent.putExtra("orderId", model.getId());
                    // Request code 100 is matched in onActivityResult, which records that a review
                    // now exists.
                    startActivityForResult(intent, 100);
                }else {
                    showToast("您已经对该设计师进行过评价了");
                }
                break;
            case R.id.masterRl:
                intent = new Intent(this, MasterActivity.class);
                // Passes the master id straight from the order even when the master request has
                // not finished.
                intent.putExtra("id", model.getMasterId());
                startActivity(intent);
                break;
            case R.id.callMasterLl:
                if (masterModel != null){
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + masterModel.getPhoneNumber()));
                    startActivity(intent);
                }else {
                    showToast("暂无该安装师傅联系方式，请联系售后获取");
                }

                break;
            case R.id.physicalLl://物流
                // Whether logistics exist is decided only by the text on screen: while physicalTv
                // still shows this string nothing opens. The break leaves the outer switch.
                if (physicalTv.getText().toString().equals("暂无物流信息")){
                    showToast("暂无物流信息");
                    break;
                }
                intent = new Intent(this, ExpressageActivity.class);
                Bundle bundle = new Bundle();
                // Passes the logistics list loaded in initData; before that response it is the
                // empty list created with the field.
                bundle.putSerializable("model", expressageModels);
                intent.putExtra("data", bundle);
                intent.putExtra("address", model.getReceiveAddress());
                startActivity(intent);
                break;
            case R.id.sendSellLl:
                intent = new Intent(this, IMActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses an IMActivity already on top of the stack
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                bundle = new Bundle();
                bundle.putSerializable("order", model);
                intent.putExtra("data", bundle);
                intent.putExtra("flag", 2);
                // The tag is 20 for an order awaiting payment (status 10) and 30 for any other
                // status.
                intent.putExtra("tag", model.getStatus() == 10 ? 20:30);
                startActivity(intent);
                break;
            case R.id.sendMasterLl:
                showToast("功能尚未开放，敬请期待");
                break;
            case R.id.callSellLl:
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNum));
                startActivity(intent);
                break;
            case R.id.button:
                // Only statuses 10 and 30 have an action here; initView hides this button for 20,
                // 40, 50 and 60.
                switch (model.getStatus()){
                    case 10://取消订单
                        MyAlerDialog.getSingle().showAlerDialog("取消订单", "是否确认要取消订单？", null, null, false, new MyAlerDialog.AlerDialogOnclickListener() {
                            @Override
                            public void onDialogTouch(boolean isOK) {
                                try {
                                    // On success the order is gone, so the screen closes; a failed
                                    // or non-success response leaves it open with no message.
                                    HttpMessgeUtil.getInstance().deleteOrder(model.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                        @Override
                                        public void onResponse(BaseApi response, int id) {
                                            if (response.isSuccess()){
                                                showToast("取消订单成功");
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {

                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, this);
                        break;
                    case 30://查看物流
                        // Passes the physicalLl view so this call takes the logistics branch, with
                        // its same empty check.
                        onClick(findViewById(R.id.physicalLl));
                        break;
                }
                break;
            case R.id.button2:
                // Only statuses 10 (pay) and 30 (confirm receipt) have an action here; other
                // labels set in initView do nothing on click.
                switch (model.getStatus()){
                    case 10://立即支付
                        try {
                            // Before paying, the server checks the order's products; a non-empty
                            // data list means some are no longer available.
                            HttpMessgeUtil.getInstance().checkProductState(model.getOrderProducts(), "order", new GenericsCallback<ProductStateBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onResponse(ProductStateBean response, int id) {
                                    if (response.isSuccess()){
                                        if (response.getData().size() > 0){
                                            // Offers to delete the order, since it cannot be paid
                                            // with unavailable products; only the confirm choice
                                            // sends the delete request.
                                            MyAlerDialog.getSingle().showAlerDialog("提醒", "存在已下架商品，请重新购买，是否删除该无效订单？", "删除", "取消", false, new MyAlerDialog.AlerDialogOnclickListener() {
                                                @Override
                                                public void onDialogTouch(boolean isOK) {
                                                    if (isOK){
                                                        try {
                                                            HttpMessgeUtil.getInstance().deleteOrder(model.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                                                @Override
                                                                public void onResponse(BaseApi response, int id) {
                                                                    if (response.isSuccess()){
                                                                        showToast("取消订单成功");
                                                                        finish();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(Call call, Exception e, int id) {

                                                                }
                                                            });
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }, OrdierInfoActivity.this).show();
                                        }else {
                                            // The pay dialog's boolean picks the channel: true
                                            // goes to WeChat Pay and false to Alipay, as pay()
                                            // shows.
                                            MyAlerDialog.getSingle().showAlerDialogWithPay("支付方式", false, new MyAlerDialog.AlerDialogOnclickListener() {
                                                @Override
                                                public void onDialogTouch(boolean isOK) {
                                                    pay(isOK);
                                                }
                                            }, OrdierInfoActivity.this);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 30://确认收货
                        MyAlerDialog.getSingle().showAlerDialog("确认收货", "请确认是否已经收到商品？", null, null, false, new MyAlerDialog.AlerDialogOnclickListener() {
                            @Override
                            public void onDialogTouch(boolean isOK) {
                                try {
                                    // Only a toast follows success; the status label and buttons
                                    // on this screen are not refreshed.
                                    HttpMessgeUtil.getInstance().confirmOrder(model.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                        @Override
                                        public void onResponse(BaseApi response, int id) {
                                            if (response.isSuccess()){
                                                showToast("确认收货成功");
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {

                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, this);
                        break;
                }
                break;
        }
    }

    /**
     * Dispatches on the pay dialog's choice: true starts WeChat Pay, false starts Alipay.
     */
    private void pay(boolean isWeChat) {
        if (isWeChat){
            startWeChatPay();
        }else {
            startAliPay();
        }
    }

    //开始微信支付
    private void startWeChatPay(){
        try {
            // The server creates the WeChat prepay order from the order number, id and products
            // and returns the values the client must sign the request with.
            HttpMessgeUtil.getInstance().wechatPay(model.getNum(), model.getId(), model.getOrderProducts(), new GenericsCallback<WxPayBean>(new JsonGenericsSerializator()) {
                @Override
                public void onResponse(WxPayBean response, int id) {
                    if (response.isSuccess()){
                        startWechatPay(response.getData());
                    }else {
                        // On a non-success response the server's message is shown and no payment
                        // starts.
                        showToast(response.getMsg());
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the WeChat PayReq from the server's prepay id, nonce, timestamp and signature, with a
     * fixed package value, and sends it through the app-wide API object in MyApplication.
     */
    private void startWechatPay(WxPayBean.Data data){
        Log.d("SZIP******", "微信支付");
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId			= "YOUR_WECHAT_APP_ID";
        req.partnerId		= "YOUR_WECHAT_PARTNER_ID";
        req.prepayId		= data.getPrepayId();
        req.packageValue	= "Sign=WXPay";
        req.nonceStr		= data.getNonceStr();
        req.timeStamp		= data.getTimeStamp();
        req.sign			= data.getPaySign();

        MyApplication.mWXapi.sendReq(req);
        // The activity closes right after the request is sent, so the WeChat payment result is not
        // handled by this screen.
        finish();
    }

    private void startAliPay(){
        try {
            // The server returns a signed Alipay order string in the response body, which the SDK
            // takes as is.
            HttpMessgeUtil.getInstance().aliPay(model.getNum(), model.getId(), model.getOrderProducts(), new GenericsCallback<AliPayBean>(new JsonGenericsSerializator()) {
                @Override
                public void onResponse(final AliPayBean response, int id) {
                    if (response.isSuccess()){
                        // payV2 blocks until the user finishes or leaves the Alipay flow, so it
                        // runs on a new thread, and its result is posted to mHandler rather than
                        // touching views from that thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(OrdierInfoActivity.this);
                                Map<String,String> result = alipay.payV2(response.getData().getBody(),true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                // The SDK's result map travels in msg.obj; the handler casts it
                                // back to Map<String, String>.
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        //必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }else {
                        showToast(response.getMsg());
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in a field initializer, so it binds to the main looper of the thread building the
     * activity, and handleMessage can touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the map returned by payV2 and exposes its status and result
                    // text.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Log.d("SZIP******", "resultInfo = "+resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.d("SZIP******", "resultStatus = "+resultStatus);
                    // Only status 9000 triggers the order update and toast; any other status, such
                    // as a cancelled payment, just logs and does nothing else.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        updateOrder();
                        showToast("支付成功");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Tells the server the order is paid by setting status 20, the awaiting-shipment code, with
     * the current date as the pay time. It is only called after a successful Alipay result.
     */
    private void updateOrder(){
        try {
            HttpMessgeUtil.getInstance().updataOrder(model.getId(), DateUitl.getDateNow(), 20, new GenericsCallback<OrderBean>(new JsonGenericsSerializator()) {
                @Override
                public void onResponse(OrderBean response, int id) {
                    if (response.isSuccess()){
                        // A second success toast, shown after the one from mHandler once the
                        // server accepts the update.
                        showToast("支付成功");
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100: request 100 comes from the evaluate branch of onClick, and only
        // result 100 carries the new review text under "evalute".
        if (requestCode == 100 && resultCode == 100){
            evaluateTv.setText(data.getStringExtra("evalute"));

            // An empty model is enough as a marker: the evaluate branch checks only for non-null,
            // so a second review is refused without reloading.
            masterCommentModel = new MasterCommentModel();
        }
    }

    /**
     * Opens the dialer with an empty tel: number, leaving the user to type it.
     */
    private void callPhone(){
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" ));
        startActivity(phoneIntent);
    }
}
