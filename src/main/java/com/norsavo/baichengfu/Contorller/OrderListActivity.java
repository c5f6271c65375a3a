/*
 * Shows the signed-in user's orders in a list that pages and can be searched, and lets the user
 * pay for an order. Each fetch builds a JSON request from the search box, the status filter and
 * the page counters. The shared callback appends the returned page to orderModels and pushes it
 * into the adapter. With a nonzero state, the adapter's pay listener records the tapped row and
 * starts a WeChat or Alipay payment. An Alipay result reaches the main thread through mHandler,
 * and a successful one makes updateOrder report the order and drop it from the list. With state 0,
 * a tap instead hands the chosen order back to the caller as an activity result.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norsavo.baichengfu.Adapter.OrderListAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.AliPayBean;
import com.norsavo.baichengfu.Bean.HttpBean.OrderBean;
import com.norsavo.baichengfu.Bean.HttpBean.OrderListBean;
import com.norsavo.baichengfu.Bean.OrderModel;
import com.norsavo.baichengfu.Interface.OnPayListener;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.DateUitl;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.PayResult;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.norsavo.baichengfu.View.PullableListView;
import com.norsavo.baichengfu.wxapi.WxPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    private PullableListView orderListView;
    private OrderListAdapter orderListAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private EditText searchEt;

    private MyApplication app;

    /**
     * Backing list shared with the adapter. Every reset clears it and every successful page
     * response appends to it. Its size is compared with total to decide whether another page
     * exists.
     */
    private ArrayList<OrderModel> orderModels = new ArrayList<>();

    /**
     * Status filter read from the intent, defaulting to 10. Zero leaves status out of the request
     * and puts the screen in pick mode, where tapping returns the order instead of opening its
     * details.
     */
    private int state;

    /**
     * Index of the row whose pay button was last tapped. Both pay requests read the order from
     * orderModels at this index.
     */
    private int position;
    // the order being paid: onResume reloads the list before the pay result comes back
    private String payId;

    /**
     * Page size and one-based page number sent with each request. total is the count the server
     * reports for all matching orders, and onLoadMore uses it to stop paging.
     */
    private int limit = 10;
    private int page = 1;
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_order_list);
        state = getIntent().getIntExtra("state",10);
        app = (MyApplication) getApplicationContext();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets paging and empties the list before refetching. Without this, coming back to the
        // screen would append page 1 again below the rows already shown.
        page = 1;
        orderModels.clear();
        orderListAdapter.setList(orderModels);
        initData();
    }

    private void initData() {
        // Builds {"data": {appuserId, num, searchType, status}, "limit", "page"}. The trimmed
        // search text goes in num, so an empty box sends an empty string. For example, the default
        // state on the second page sends status 10, limit 10 and page 2.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();

            jsonObject.put("appuserId",app.getUserInfoBean().getId());
            jsonObject.put("num",searchEt.getText().toString().trim());
            jsonObject.put("searchType",10);
            // status is omitted entirely in pick mode rather than sent as 0.
            if (state!=0){
                jsonObject.put("status",state);
            }

            jsonObject2.put("data",jsonObject);
            jsonObject2.put("limit",limit);
            jsonObject2.put("page",page);

            // The reply lands in the shared callback, which appends rather than replaces. Any
            // caller wanting a fresh page 1 must therefore clear orderModels first, as every
            // caller here does.
            HttpMessgeUtil.getInstance().getOrderList(jsonObject2.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                orderModels.clear();
                orderListAdapter.setList(orderModels);
                page = 1;
                initData();
                // The refresh spinner closes after a fixed 1 s delay, whether or not the request
                // has answered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Paging stops once the list holds as many rows as the server total. For example,
                // with total 23, having 23 loaded shows the toast, while having 20 loaded moves
                // page from 2 to 3 and fetches. In that branch the callback closes the load-more
                // spinner.
                if (total == orderModels.size()){
                    showToast("无更多数据");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }, 1000);
                }else {
                    page++;
                    initData();
                }
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reruns the query from page 1. Returning false
                // leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    orderModels.clear();
                    orderListAdapter.setList(orderModels);
                    initData();
                }
                return false;
            }
        });
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // With a status filter, the tap opens the detail screen with the serialized order.
               // In pick mode it returns the id, number, creation date and first product's picture
               // URL with result code 100, then closes.
               if (state!=0){
                   Intent intent = new Intent(OrderListActivity.this,OrdierInfoActivity.class);
                   Bundle bundle = new Bundle();
                   bundle.putSerializable("order",orderModels.get(position));
                   intent.putExtra("data",bundle);
                   startActivity(intent);
               }else {
                   Intent intent = new Intent();
                   intent.putExtra("id",orderModels.get(position).getId());
                   intent.putExtra("num",orderModels.get(position).getNum());
                   intent.putExtra("createDate",orderModels.get(position).getCreateDate());
                   intent.putExtra("productUrl",orderModels.get(position).getOrderProducts().get(0).getPictureUrl());
                   setResult(100,intent);
                   finish();
               }
            }
        });
    }
    private void initView() {
        searchEt = findViewById(R.id.searchEt);
        searchEt.setHint("搜索订单名字");
        orderListView = findViewById(R.id.orderListView);
        // The adapter gets the pay listener only when state is nonzero. In pick mode it is built
        // with a true flag instead.
        if (state!=0){
            orderListAdapter = new OrderListAdapter(orderModels,this,listener);
        }else {
            orderListAdapter = new OrderListAdapter(orderModels,this, true);
        }
        orderListView.setAdapter(orderListAdapter);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    private void startWeChatPay(){
        try {
            // Asks the server for WeChat prepay parameters, sending the number, id and products of
            // the order at position. On success the returned data goes to startWechatPay;
            // otherwise the server's message is toasted.
            HttpMessgeUtil.getInstance().wechatPay(orderModels.get(position).getNum(),orderModels.get(position).getId(), orderModels.get(position).getOrderProducts(),new GenericsCallback<WxPayBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(WxPayBean response, int id) {
                    if (response.isSuccess()){
                        startWechatPay(response.getData());
                    }else {
                        showToast(response.getMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //微信支付
    private void startWechatPay(WxPayBean.Data response){
        Log.d("SZIP******","微信支付");
        // Fills a PayReq from the server's prepay id, nonce, timestamp and signature, then sends
        // it through the application-wide API object. The outcome is not handled here; the method
        // returns once the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(OrderListActivity.this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId="YOUR_WECHAT_PARTNER_ID";//商户号
        req.prepayId = response.getPrepayId();//预支付会话id
        req.packageValue = "Sign=WXPay";
        req.nonceStr =response.getNonceStr();
        req.timeStamp = response.getTimeStamp();
        req.sign = response.getPaySign();
        MyApplication.mWXapi.sendReq(req);

    }

    //支付宝支付
    private final int SDK_PAY_FLAG = 1;
    /**
     * Asks the server for a signed Alipay order string for the order at position. The string in
     * the response body is passed to PayTask.payV2, which waits for the user to finish.
     */
    private void startAliPay() {
        try {
            HttpMessgeUtil.getInstance().aliPay(orderModels.get(position).getNum(),orderModels.get(position).getId(), orderModels.get(position).getOrderProducts(), new GenericsCallback<AliPayBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(final AliPayBean response, int id) {
                    if (response.isSuccess()){
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(OrderListActivity.this);
                                Map<String, String> result = alipay.payV2(response.getData().getBody(), true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // The SDK's result map travels back to mHandler tagged with
                                // SDK_PAY_FLAG, because the rest of the handling touches views and
                                // starts requests.
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }else {
                        showToast(response.getMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateOrder(){
        try {
            // Reports the order named by payId with the current time and status value 20. On
            // success it removes the matching row locally and refreshes the adapter.
            HttpMessgeUtil.getInstance().updataOrder(payId, DateUitl.getDateNow(),20, new GenericsCallback <OrderBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(OrderBean response, int id) {
                    if (response.isSuccess()){
                        for (int i = 0; i < orderModels.size(); i++) {
                            // Rows are matched by id, not by the stored position, so the right row
                            // is found even after the list was reloaded.
                            if (orderModels.get(i).getId().equals(payId)) orderModels.remove(i);
                        }
                        orderListAdapter.setList(orderModels);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
        }
    }

    /**
     * Shared handler for every list fetch. A successful response closes the load-more spinner with
     * 0, stores total and appends the page.
     */
    private GenericsCallback<OrderListBean> callback = new GenericsCallback<OrderListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Undoes the increment made in onLoadMore, so the next attempt asks for the same page.
            // For example, a failed page 3 returns the counter to 2, and the next load-more
            // requests 3 again. Page 1 is never decremented.
            if (page > 1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(OrderListBean response, int id) {
            if (response.isSuccess()){
                pullToRefreshLayout.loadmoreFinish(0);
                // This code only ever hides the empty-state text, and only once a page with rows
                // arrives.
                if (findViewById(R.id.noDataTv).getVisibility()==View.VISIBLE && response.getData().size()!=0){
                    findViewById(R.id.noDataTv).setVisibility(View.GONE);
                }
                total = response.getTotal();
                Log.d("SZIP******","total = "+total);
                orderModels.addAll(response.getData());
                orderListAdapter.setList(orderModels);
            }
        }
    };

    /**
     * The adapter calls this with the row index and the chosen method. The index is kept for
     * building the pay request and the order id for updateOrder, and both are set before either
     * payment path starts.
     */
    private OnPayListener listener = new OnPayListener() {
        @Override
        public void onPay(boolean isWeChat,int position) {
            OrderListActivity.this.position = position;
            payId = orderModels.get(position).getId();
            if (isWeChat){
                startWeChatPay();
            }else {
                startAliPay();
            }
        }
    };

    /**
     * Created during activity construction, so it handles messages on the main thread where
     * showToast and updateOrder can run. It wraps the result map in PayResult and acts only on the
     * success status; any other status is just logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>)msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Log.d("SZIP******","resultInfo = "+resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    Log.d("SZIP******","resultStatus = "+resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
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
}
