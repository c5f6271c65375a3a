/*
 * Shows the products of one order as read-only rows with name, unit price, quantity, style and
 * picture, plus an optional review button. The gone flag, which OrderListAdapter sets from the
 * order status, decides whether the button shows. When it shows, a product status of 0 gives an
 * outlined 评价 button, and any other status gives a plain 已评价 label. Tapping the button on an
 * unreviewed product starts EvaluateActivity, with the product's details and ids passed as extras.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.OrderProductModel;
import com.norsavo.baichengfu.Contorller.EvaluateActivity;
import com.norsavo.baichengfu.R;

import java.util.ArrayList;

public class OrderProductAdapter extends BaseAdapter {

    private ArrayList<OrderProductModel> list;
    private Context mContext;

    public OrderProductAdapter(ArrayList<OrderProductModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * Replaces the whole product list and redraws; the reference is kept, not copied here.
     */
    public void setList(ArrayList<OrderProductModel> list) {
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

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        // A fresh row and holder are made only when there is no recycled view to reuse.
        if (convertView == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_product, null, false);
            holder = new ViewHolder();
            holder.productNameTv = (TextView) v.findViewById(R.id.productNameTv);
            holder.productPriceTv = (TextView) v.findViewById(R.id.productPriceTv);
            holder.productCountTv = (TextView) v.findViewById(R.id.productCountTv);
            holder.composeTv = (TextView) v.findViewById(R.id.composeTv);
            holder.installTv = (TextView) v.findViewById(R.id.installTv);
            holder.productIv = (ImageView) v.findViewById(R.id.productIv);
            holder.button = (TextView) v.findViewById(R.id.button);
            v.setTag(holder);
        }else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        final OrderProductModel model = list.get(position);
        holder.productNameTv.setText(model.getProductNote());
        // This is the unit price, not a line total; price 20 with count 3 shows ¥20 and x3.
        holder.productPriceTv.setText("¥"+model.getPrice());
        holder.productCountTv.setText("x"+model.getCount());
        holder.composeTv.setText(model.getCompose());
        Glide.with(mContext).load(model.getPictureUrl()).into(holder.productIv);
        // Both branches set visibility explicitly, because a recycled row may still carry the
        // previous product's state.
        if (model.isGone()) {
            holder.button.setVisibility(View.GONE);
        }else {
            holder.button.setVisibility(View.VISIBLE);
            if (model.getStatus() == 0){
                holder.button.setText("评价");
                holder.button.setBackground(mContext.getResources().getDrawable(R.drawable.bg_text_stroke_red));
            }else {
                holder.button.setText("已评价");
                // Clearing the background removes the red outline that a recycled unreviewed row
                // may still have.
                holder.button.setBackground(null);
            }
        }
        // The listener is replaced on every bind so that it refers to the product now shown.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked again at tap time, so tapping an 已评价 label does nothing.
                if (model.getStatus() == 0){
                    Intent intent = new Intent(mContext, EvaluateActivity.class);
                    intent.putExtra("productPic",model.getPictureUrl());
                    intent.putExtra("compose",model.getCompose());
                    intent.putExtra("productName",model.getProductNote());
                    intent.putExtra("priceStr",model.getPrice());
                    intent.putExtra("productId",model.getProductId());
                    intent.putExtra("orderId",model.getOrderId());
                    intent.putExtra("orderProductId",model.getId());
                    // updateFlag is added only when the order has exactly one product; otherwise
                    // the extra is absent.
                    if (list.size() == 1)intent.putExtra("updateFlag",true);
                    mContext.startActivity(intent);
                }
            }
        });
        return v;
    }

    /**
     * Holds one row's views so recycled rows skip findViewById.
     */
    private class ViewHolder{
        private TextView productNameTv,productPriceTv,productCountTv,composeTv,installTv,button;
        private ImageView productIv;
    }
}
