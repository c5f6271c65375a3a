/*
 * Shows a user's orders, one row per OrderModel, with order number, status, product count, paid
 * total, a nested product list and two action buttons. The constructor chosen sets the mode. With
 * isImOrder set, a row shows only the status and a details button. Otherwise the button labels and
 * actions follow the order status, and the pay choice is handed to an OnPayListener. Button
 * actions call the server through HttpMessgeUtil and, on success, change the shared list and
 * redraw it. Each bind builds a fresh OrderProductAdapter for that order's nested product list.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.ProductStateBean;
import com.norsavo.baichengfu.Bean.OrderModel;
import com.norsavo.baichengfu.Bean.OrderProductModel;
import com.norsavo.baichengfu.Contorller.IMActivity;
import com.norsavo.baichengfu.Contorller.OrdierInfoActivity;
import com.norsavo.baichengfu.Interface.OnPayListener;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.dialog.MyAlerDialog;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

public class OrderListAdapter extends BaseAdapter {

    private ArrayList<OrderModel> list;
    private Context mContext;
    private boolean isImOrder = false;
    private OnPayListener listener;
    private String modelId;

    /**
     * Normal mode: isImOrder stays false, and pay choices from the payment dialog go to this
     * listener.
     */
    public OrderListAdapter(ArrayList<OrderModel> list, Context mContext, OnPayListener listener) {
        this.list = list;
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * isImOrder mode. No pay listener is given, so listener stays null; this mode never reaches
     * the payment path anyway.
     */
    public OrderListAdapter(ArrayList<OrderModel> list, Context mContext, boolean isImOrder) {
        this.list = list;
        this.mContext = mContext;
        this.isImOrder = isImOrder;
    }

    /**
     * The adapter keeps this very list object, and the remove calls in the server callbacks change
     * it in place before redrawing.
     */
    public void setList(ArrayList<OrderModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        // A fresh row is inflated only when there is nothing to recycle; otherwise the holder
        // saved in the view's tag is reused.
        if (convertView == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_list, null, false);
            holder = new ViewHolder();
            holder.orderNumTv = (TextView) v.findViewById(R.id.orderNumTv);
            holder.stateTv = (TextView) v.findViewById(R.id.stateTv);
            holder.productNumTv = (TextView) v.findViewById(R.id.productNumTv);
            holder.costTv = (TextView) v.findViewById(R.id.costTv);
            holder.button = (TextView) v.findViewById(R.id.button);
            holder.button2 = (TextView) v.findViewById(R.id.button2);
            holder.orderProductList = (ListView) v.findViewById(R.id.orderProductList);
            v.setTag(holder);
        }else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        final OrderModel model = list.get(position);
        modelId = model.getId();
        holder.orderNumTv.setText("订单号:"+model.getNum());
        // Status codes are 10 awaiting payment, 20 awaiting shipment, 30 awaiting receipt, 40
        // awaiting review, and 50/60/70 completed. Codes outside these cases leave the state text
        // unchanged.
        if (isImOrder){
            switch (model.getStatus()){
                case 10:
                    holder.stateTv.setText("待支付");
                    break;
                case 20:
                    holder.stateTv.setText("待发货");
                    break;
                case 30:
                    holder.stateTv.setText("待收货");
                    break;
                case 40:
                    holder.stateTv.setText("待评价");
                    break;
                case 50:
                    holder.stateTv.setText("已完成");
                    break;
                case 60:
                case 70:
                    holder.stateTv.setText("已完成");
                    break;
            }
            // In isImOrder mode the first button is always hidden, and the second one only opens
            // the order details.
            holder.button.setVisibility(View.GONE);
            holder.button2.setText("查看详情");
        }else {
            // A recycled row may come from an order whose status hid a button.
            holder.button.setVisibility(View.VISIBLE);
            holder.button2.setVisibility(View.VISIBLE);
            switch (model.getStatus()){
                case 10:
                    holder.stateTv.setText("待支付");
                    holder.button.setText("取消订单");
                    holder.button2.setText("立即支付");
                    break;
                case 20:
                    holder.stateTv.setText("待发货");
                    holder.button.setVisibility(View.GONE);
                    holder.button2.setText("联系客服");
                    break;
                case 30:
                    holder.stateTv.setText("待收货");
                    holder.button.setText("查看物流");
                    holder.button2.setText("确认收货");
                    break;
                case 40:
                    holder.stateTv.setText("待评价");
                    holder.button.setVisibility(View.GONE);
                    holder.button2.setVisibility(View.GONE);
                    break;
                case 50:
                case 60:
                case 70:
                    holder.stateTv.setText("已完成");
                    holder.button.setVisibility(View.GONE);
                    holder.button2.setText("联系客服");
                    break;
            }
        }
        // The count is the number of product entries, not the sum of quantities; two products with
        // counts 3 and 1 show 共2件商品.
        holder.productNumTv.setText(String.format("共%d件商品",model.getOrderProducts().size()));
        // The paid price is shown with two decimals; for example 12.5 shows as 合计:¥12.50.
        holder.costTv.setText(String.format("合计:¥%.2f", model.getPaidPrice()));
        // Each product's gone flag is set from the order status before the nested adapter reads
        // it. Only status 40, awaiting review, leaves the per-product review button visible; every
        // other status hides it.
        ArrayList<OrderProductModel> orderList = new ArrayList<>();
        for (OrderProductModel product : model.getOrderProducts()) {
            if (model.getStatus() == 40) product.setGone(false);
            else product.setGone(true);
            orderList.add(product);
        }
        // A new adapter is made on every bind, so the nested list always matches the order that
        // this recycled row now shows.
        OrderProductAdapter adapter = new OrderProductAdapter(orderList,mContext);
        holder.orderProductList.setAdapter(adapter);
        // The nested list is made non-focusable, non-clickable, not pressed and disabled, so it
        // does not take focus or clicks as a list itself.
        holder.orderProductList.setFocusable(false);
        holder.orderProductList.setClickable(false);
        holder.orderProductList.setPressed(false);
        holder.orderProductList.setEnabled(false);
        // Called after the adapter is set, so the height helper works from this order's products.
        StatusBarCompat.setListViewHeightBasedOnChildren(holder.orderProductList);
        // Both click listeners are reset on each bind so they capture this row's model and
        // position. Only status 10 leads to an action on this button; taps in any other status are
        // ignored.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getStatus() == 10){
                    // The delete request is sent from the dialog callback, so nothing reaches the
                    // server until the user answers the dialog.
                    MyAlerDialog.getSingle().showAlerDialog("取消订单", "是否确认要取消订单？", null, null, false, new MyAlerDialog.AlerDialogOnclickListener() {
                        @Override
                        public void onDialogTouch(boolean falg) {
                            try {
                                // deleteOrder can throw JSONException while building its request;
                                // it is only printed, and the row stays as it is.
                                HttpMessgeUtil.getInstance().deleteOrder(model.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(BaseApi response, int id) {
                                        if(response.isSuccess()){
                                            // On success this order's row is removed. On a
                                            // request error nothing happens and the row stays.
                                            list.remove(model);
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, mContext);
                }
            }
        });
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In isImOrder mode every status opens the detail screen, with the order
                // serialized under "order" inside a Bundle passed as the "data" extra.
                if (isImOrder){
                    Intent intent = new Intent(mContext, OrdierInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order",model);
                    intent.putExtra("data",bundle);
                    mContext.startActivity(intent);
                }else {
                    // Status 40 has no case here, and in that status both buttons are hidden.
                    // Status 10 pays, 30 confirms receipt, and 20 and 50–70 open the chat screen.
                    switch (model.getStatus()){
                        case 10:
                            try {
                                //支付前检查订单中是否有下架商品
                                HttpMessgeUtil.getInstance().checkProductState(model.getOrderProducts(), "order", new GenericsCallback<ProductStateBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(ProductStateBean response, int id) {
                                        if (response.isSuccess()){
                                            // If the server lists any withdrawn products, payment
                                            // is not offered; the only offered path is deleting
                                            // the order, which works the same way as the cancel
                                            // button.
                                            if (response.getData().size() > 0){//有下架产品，该订单只能取消，取消成功应该过滤掉
                                                MyAlerDialog.getSingle().showAlerDialog("提醒", "该订单中存在已经下架的商品，无法继续支付，是否删除该订单？", "删除", "取消", false, new MyAlerDialog.AlerDialogOnclickListener() {
                                                    @Override
                                                    public void onDialogTouch(boolean falg) {
                                                        try {
                                                            HttpMessgeUtil.getInstance().deleteOrder(model.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                                                @Override
                                                                public void onError(Call call, Exception e, int id) {

                                                                }

                                                                @Override
                                                                public void onResponse(BaseApi response, int id) {
                                                                    if(response.isSuccess()){
                                                                        list.remove(model);
                                                                        notifyDataSetChanged();
                                                                    }
                                                                }
                                                            });
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, mContext);
                                            }else {//没有下架产品
                                                // Only when no product is withdrawn is the payment
                                                // dialog shown. The chosen flag and this row's
                                                // position go to the listener, and the actual
                                                // payment happens in the owner.
                                                MyAlerDialog.getSingle().showAlerDialogWithPay("支付方式", false, new MyAlerDialog.AlerDialogOnclickListener() {
                                                    @Override
                                                    public void onDialogTouch(boolean flag) {
                                                        if (listener != null)listener.onPay(flag,position);
                                                    }
                                                }, mContext);
                                            }
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Receipt is confirmed only after the user confirms in the dialog and the
                        // server reports success.
                        case 30:
                            //确认收货
                            MyAlerDialog.getSingle().showAlerDialog("确认收货", "请确认是否已经收到商品？", null, null, false, new MyAlerDialog.AlerDialogOnclickListener() {
                                @Override
                                public void onDialogTouch(boolean falg) {
                                    try {
                                        HttpMessgeUtil.getInstance().confirmOrder(model.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {

                                            }

                                            @Override
                                            public void onResponse(BaseApi response, int id) {
                                                // On success the order leaves this list first. Then
                                                // its status is set to 40 before it is serialized,
                                                // so the detail screen receives it as awaiting
                                                // review.
                                                if (response.isSuccess()){
                                                    list.remove(model);
                                                    notifyDataSetChanged();
                                                    model.setStatus(40);
                                                    Intent intent = new Intent(mContext, OrdierInfoActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("order",model);
                                                    intent.putExtra("data",bundle);
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, mContext);
                            break;
                        case 20:
                        case 50:
                        case 60:
                        case 70:
                            // Orders awaiting shipment and completed orders open the chat screen
                            // with the order attached.
                            // SINGLE_TOP reuses a chat activity that is already on top rather than
                            // stacking a new one.
                            Intent intent = new Intent(mContext, IMActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order",model);
                            intent.putExtra("data",bundle);
                            intent.putExtra("flag",2);
                            intent.putExtra("tag",30);
                            mContext.startActivity(intent);
                            break;
                    }
                }
            }
        });
        return v;
    }

    /**
     * Holds one row's views so recycled rows skip findViewById.
     */
    private class ViewHolder{
        private TextView orderNumTv,productNumTv,costTv,stateTv,button,button2;
        private ListView orderProductList;
    }
}
