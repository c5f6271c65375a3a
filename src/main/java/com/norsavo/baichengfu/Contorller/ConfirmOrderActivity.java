/*
 * Checks out a list of products passed in through the intent, then creates the order and starts
 * payment. On start it shows the products, computes the item count, freight and total, and loads
 * the first shipping address and the user's points balance from the server. The points switch,
 * quantity changes and address picking all refresh the display. Confirming creates the order,
 * removes the bought items from the cart when asked, and hands the order to WeChat Pay or Alipay.
 * Alipay results come back through a main-thread handler, while WeChat Pay sets a flag so the
 * screen closes on return.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norsavo.baichengfu.Adapter.OrderAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.AliPayBean;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.OrderBean;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Bean.OrderProductModel;
import com.norsavo.baichengfu.Bean.ShippingAddressListBean;
import com.norsavo.baichengfu.Bean.ShippingAddressModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.DateUitl;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.PayResult;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.wxapi.WxPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener{
    private TextView addressNameTv;
    private TextView addressPhoneTv;
    private TextView addressTv;
    private TextView amountTv;
    private TextView numTv;
    private RadioGroup payRg;
    private TextView integralTv;
    private Switch integralSwitch;
    private TextView sendCostTv;
    private TextView confirmTv;
    private MyApplication app;
    private ListView addressList;
    private OrderAdapter orderAdapter;
    private ArrayList<OrderProductModel> productList=new ArrayList<>();
    /**
     * sum, amount, sendCost and integral are recomputed together by getAmount and must be
     * refreshed through it before they are displayed or sent.
     */
    private int sum;
    private float amount;
    /**
     * Points spent on this order, passed to createOrder. The value is 0 whenever the switch is
     * off.
     */
    private int integral = 0;
    /**
     * Stays 0 until getForGetInfo answers, so turning on the points switch before then deducts
     * nothing.
     */
    private int userIntergral;
    private int sendCost = 0;
    /**
     * Cart entry ids from the "delete" extra. When the caller passes none the value is null and
     * the cart is left untouched.
     */
    private ArrayList<String> deleteData;
    private String orderId;
    /**
     * Marks handler messages that carry an Alipay result.
     */
    private final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_confirm_order);
        app=(MyApplication) getApplicationContext();
        // The caller must supply a "data" bundle with a serializable "list". A missing bundle
        // makes this line throw. productList must be set before initView, because the adapter and
        // the first totals read it.
        productList= (ArrayList<OrderProductModel>) getIntent().getBundleExtra("data").getSerializable("list");
        deleteData = getIntent().getStringArrayListExtra("delete");
        initView();
        initEvent();
        initData();
    }

    /**
     * Set in startWechatPay. The next onResume, after returning from WeChat, closes the screen
     * whatever the payment outcome was.
     */
    private boolean isWecharPay=false;
    @Override
    protected void onResume() {
        super.onResume();
        if(isWecharPay)
            finish();
    }

    private void initData(){
        try {
            HttpMessgeUtil.getInstance().getAddress(app.getUserInfoBean().getId(), 10, new GenericsCallback<ShippingAddressListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(ShippingAddressListBean response, int id) {
                    // Only the first returned address is shown. When the list is empty the address
                    // name keeps its layout text, and onClick refuses to order while that text is
                    // still the "choose an address" prompt.
                    if(response.isSuccess()&&response.getData().size()!=0){
                        addressNameTv.setText(response.getData().get(0).getName());
                        addressPhoneTv.setText(response.getData().get(0).getPhone());
                        addressTv.setText(response.getData().get(0).getProvince()+" "+response.getData().get(0).getCity()+" "+response.getData().get(0).getRegion()+" "+response.getData().get(0).getStreet());
                    }
                }
            });
            HttpMessgeUtil.getInstance().getForGetInfo(app.getUserInfoBean().getId(), new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(UserInfoBean response, int id) {
                    // The balance is stored for getAmount, but the totals are not recomputed here.
                    // It affects the price only at the next switch toggle or quantity change.
                    userIntergral=response.getData().getIntegral();
                    integralTv.setText(String.format("使用积分抵扣（剩余积分%d）",userIntergral));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent(){
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.addressRl).setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The points switch changes only the payable amount, so amountTv is the only view
                // refreshed.
                getAmount();
                amountTv.setText(String.format("¥ %.2f", amount));
            }
        });
    }

    private void initView(){
        addressNameTv=findViewById(R.id.orderNameTv);
        addressPhoneTv=findViewById(R.id.addressPhoneTv);
        addressTv=findViewById(R.id.addressTv);
        amountTv=findViewById(R.id.amountTv);
        numTv=findViewById(R.id.numTv);
        payRg=findViewById(R.id.payRg);
        integralTv=findViewById(R.id.integralTv);
        integralSwitch=findViewById(R.id.integralSwitch);
        sendCostTv=findViewById(R.id.sendCostTv);
        confirmTv=findViewById(R.id.confirmTv);
        addressList=findViewById(R.id.addressList);
        // The adapter holds the same productList. Its listener writes new counts back into that
        // list before the totals are recomputed.
        orderAdapter=new OrderAdapter(productList, this,listener);
        addressList.setAdapter(orderAdapter);
        StatusBarCompat.setListViewHeightBasedOnChildren(addressList);
        // The first computation runs with the switch off, so integral starts at 0.
        getAmount();
        sendCostTv.setText(String.format("¥%d", sendCost));
        amountTv.setText(String.format("¥ %.2f", amount));
        numTv.setText(String.format("共%d件", sum));
    }

    private OrderAdapter.OnOrderListener listener=new OrderAdapter.OnOrderListener() {
        @Override
        public void onAmount(int newcount,int position) {
            // position indexes the list shared with the adapter, so the new count is the one
            // getAmount reads.
            productList.get(position).setCount(newcount);
            getAmount();
            amountTv.setText(String.format("¥ %.2f", amount));
            numTv.setText(String.format("共%d件", sum));
            sendCostTv.setText(String.format("¥%d", sendCost));
        }
    };

    /**
     * Each item adds count × price × prepaidRatio/100 to amount and count × freight to sendCost,
     * and freight is then added to amount. Example: two items at price 100 with ratio 30 and
     * freight 5 give 60 + 10 = 70. With 50 points the order uses integral 50 and leaves 20 to pay.
     * With 100 points it uses integral 70 and leaves 0.
     */
    private void getAmount(){
        sum=0;
        amount=0;
        sendCost=0;
        for (int i=0;i<productList.size();i++){
            sum+=productList.get(i).getCount();
            // 100f forces floating-point division, so a ratio of 30 becomes 0.3 rather than 0 if
            // the ratio is an integer.
            amount+=( productList.get(i).getCount()*productList.get(i).getPrice()*(productList.get(i).getPrepaidRatio()/100f));
            sendCost+= productList.get(i).getCount()* productList.get(i).getFreight();
        }
        // Freight is added before points are applied, so points can also cover freight.
        amount+=sendCost;
        if (integralSwitch.isChecked()) {
            // Points are capped at the whole part of amount. When the balance covers it, only the
            // fraction remains, so 70.45 leaves 0.45.
            if (((int) amount) - userIntergral <= 0) {
                integral = (int) amount;
                amount = amount - (int) amount;
            } else {
                integral = userIntergral;
                amount = amount - userIntergral;
            }
        }else {
            integral=0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.addressRl:
                Intent intent=new Intent(this, ShippingAddressListActivity.class);
                intent.putExtra("flag", 0);
                // Request code 100 is matched in onActivityResult together with result code 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.confirmTv:
                // Whether an address is chosen is judged from the displayed name text, because the
                // address is kept only in the text views.
                if (addressNameTv.getText().toString().equals("请选择地址")){
                    showToast("请先选择收货地址");
                }else  if (payRg.getCheckedRadioButtonId() == -1) {
                    showToast("请选择一个支付方式");
                }else {
                    try {
                        // The button is disabled for five seconds so repeated taps do not create
                        // duplicate orders. The timer re-enables it whether or not a response has
                        // arrived.
                        confirmTv.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                confirmTv.setEnabled(true);
                            }
                        },5000);
                        // The order is built from the address as displayed and from the sendCost
                        // and integral of the last getAmount call.
                        HttpMessgeUtil.getInstance().createOrder(addressNameTv.getText().toString(), addressPhoneTv.getText().toString(), addressTv.getText().toString(), app.getUserInfoBean().getId(), productList, sendCost, integral, new GenericsCallback<OrderBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(OrderBean response, int id) {
                                if (response.isSuccess()) {
                                    orderId=response.getData().getId();
                                    // Cart deletion is sent alongside payment, without waiting for
                                    // its result.
                                    if (deleteData != null) {
                                        deleteList();
                                    }
                                    // Any checked button other than vxRb leads to Alipay.
                                    if (payRg.getCheckedRadioButtonId() == R.id.vxRb) {
                                        startWeChatPay(response.getData().getNum(), response.getData().getId());
                                    } else {
                                        startAliPay(response.getData().getNum(), response.getData().getId());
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

    private void deleteList(){
        try {
            HttpMessgeUtil.getInstance().deleteShopCarList(deleteData, app.getUserInfoBean().getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(BaseApi response, int id) {
                    if (response.isSuccess()) {

                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the signed order string from the server, then runs PayTask.payV2 on a new thread
     * because that call blocks until the user finishes paying. The result is posted to mHandler so
     * the UI is only touched on the main thread.
     */
    private void startAliPay(String orderNum,String orderId) {
        try {
            HttpMessgeUtil.getInstance().aliPay(orderNum, orderId, productList, new GenericsCallback<AliPayBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(AliPayBean response, int id) {
                    if (response.isSuccess()){
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                                Map<String, String> result = alipay.payV2(response.getData().getBody(), true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // mHandler was created on the main thread when the activity was
                                // built, so handleMessage runs there.
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 在子线程中发起支付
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

    private void startWeChatPay(String orderNum,String orderId) {
        try {
            HttpMessgeUtil.getInstance().wechatPay(orderNum, orderId, productList, new GenericsCallback<WxPayBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(WxPayBean response, int id) {
                    if (response.isSuccess()) {
                        // startWechatPay receives the prepay data returned by the server for this
                        // order.
                        startWechatPay(response.getData());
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
     * Fills a PayReq from the server's prepay id, nonce, timestamp and signature. packageValue is
     * the fixed "Sign=WXPay" value the WeChat Pay app protocol requires. The request is sent
     * through the application-wide API instance.
     */
    private void startWechatPay(WxPayBean.Data data) {
        Log.d("SZIP******", "微信支付");
        // The flag is set before the request is sent, so the onResume that follows leaving WeChat
        // closes this screen.
        isWecharPay = true;
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = "YOUR_WECHAT_PARTNER_ID";
        request.prepayId = data.getPrepayId();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getNonceStr();
        request.timeStamp = data.getTimeStamp();
        request.sign = data.getPaySign();
        MyApplication.mWXapi.sendReq(request);
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only a 9000 status reports the order as paid. Every other status is
                        // shown as cancelled, and the screen closes in both cases.
                        updateOrder();
                        showToast("支付成功");
                        finish();
                    } else {
                        showToast("支付取消");
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void updateOrder(){
        try {
            // Called only after Alipay reports success, with the order id saved in onResponse. Its
            // response is ignored.
            HttpMessgeUtil.getInstance().updataOrder(orderId, DateUitl.getDateNow(), 20, new GenericsCallback<OrderBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(OrderBean response, int id) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100. The address line is joined with spaces in the same form as in
        // initData, so createOrder receives text in one format either way.
        if (requestCode == 100 && resultCode == 100) {
            addressNameTv.setText(data.getStringExtra("addressName"));
            addressPhoneTv.setText(data.getStringExtra("addressPhone"));
            addressTv.setText(data.getStringExtra("province") + " " + data.getStringExtra("city") + " " + data.getStringExtra("region") + " " + data.getStringExtra("street"));
        }
    }
}
