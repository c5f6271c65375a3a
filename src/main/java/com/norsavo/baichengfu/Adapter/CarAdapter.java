/*
 * Shows shopping-cart rows with a picture, a name, option text, a quantity, a line amount and a
 * select checkbox, and reports quantity and selection changes to an OnOrderListener. getView
 * caches views in a tagged ViewHolder, then binds one ShopCarModel. The adapter never writes back
 * to the models: it passes the new quantity or checked state with the row position, so the
 * listener's owner must update the model and any totals.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.ShopCarModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class CarAdapter extends BaseAdapter {

    private ArrayList<ShopCarModel> list;

    private Context mContext;

    private OnOrderListener orderListener;

    /**
     * Callbacks to the host: onAmount carries the new quantity, from 1 to 99, and onCheck carries
     * the checkbox state, both with the row position.
     */
    public interface OnOrderListener{
        void onAmount(int amount,int position);
        void onCheck(boolean isChecked,int position);
    }

    public CarAdapter(ArrayList<ShopCarModel> list, Context mContext, OnOrderListener orderListener) {
        this.list = list;
        this.mContext = mContext;
        this.orderListener = orderListener;
    }

    /**
     * Replaces the cart and redraws every row from the new models.
     */
    public void setList(ArrayList<ShopCarModel> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_car,null,false);
            viewHolder = new ViewHolder();
            viewHolder.carIv = (CircularImageView) convertView.findViewById(R.id.carIv);
            viewHolder.carNameTv = (TextView) convertView.findViewById(R.id.carNameTv);
            viewHolder.numTv = (TextView) convertView.findViewById(R.id.numTv);
            viewHolder.addTv = (TextView) convertView.findViewById(R.id.addTv);
            viewHolder.subTv = (TextView) convertView.findViewById(R.id.subTv);
            viewHolder.styleTv = (TextView) convertView.findViewById(R.id.styleTv);
            viewHolder.amountTv = (TextView) convertView.findViewById(R.id.amountTv);
            viewHolder.selectCb = (CheckBox) convertView.findViewById(R.id.selectCb);
            viewHolder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
            viewHolder.numLl = (LinearLayout) convertView.findViewById(R.id.numLl);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ShopCarModel shopCarModel = list.get(position);
        if (shopCarModel.getPictureUrl()!=null){
            Glide.with(mContext)
                    .load(shopCarModel.getPictureUrl())
                    .into(viewHolder.carIv);
        }else {
            viewHolder.carIv.setImageResource(R.mipmap.login_logo_icon);
        }
        viewHolder.carNameTv.setText(shopCarModel.getProductNote());
        // only state 1 shows the quantity controls and the checkbox
        if (shopCarModel.getState()==1){
            viewHolder.numLl.setVisibility(View.VISIBLE);
            viewHolder.amountTv.setVisibility(View.VISIBLE);
            viewHolder.stateTv.setVisibility(View.GONE);
            viewHolder.selectCb.setVisibility(View.VISIBLE);
        }else {
            viewHolder.numLl.setVisibility(View.GONE);
            viewHolder.amountTv.setVisibility(View.GONE);
            viewHolder.stateTv.setVisibility(View.VISIBLE);
            viewHolder.selectCb.setVisibility(View.GONE);
        }
        viewHolder.numTv.setText(shopCarModel.getCount()+"");
        // The amount is quantity times unit price; for example, a count of 3 at a price of 20
        // shows 60 after the "¥ " sign.
        viewHolder.amountTv.setText("¥ "+shopCarModel.getCount()*shopCarModel.getPrice());
        // setChecked during binding does not reach the listener, because selection is reported
        // through a click listener rather than a checked-change listener.
        viewHolder.selectCb.setChecked(shopCarModel.isSelect());
        viewHolder.styleTv.setText(shopCarModel.getCompose());
        // A one-element array lets the lambdas below change the captured count. It starts from the
        // model on each bind, so a rebind shows the model's count unless the host wrote the new
        // value back.
        int[] count = {shopCarModel.getCount()};
        viewHolder.addTv.setOnClickListener(v -> {
            // Quantity is capped at 99: at 99 a tap does nothing and no callback fires.
            if (count[0] >=99) return;
            count[0]++;
            viewHolder.numTv.setText(count[0]+"");
            viewHolder.amountTv.setText("¥ "+count[0]*shopCarModel.getPrice());
            if (orderListener != null){
                orderListener.onAmount(count[0],position);
            }
        });
        viewHolder.subTv.setOnClickListener(v -> {
            // Quantity never drops below 1, so this button cannot remove an item.
            if (count[0] <=1) return;
            count[0]--;
            viewHolder.numTv.setText(count[0]+"");
            viewHolder.amountTv.setText("¥ "+count[0]*shopCarModel.getPrice());
            if (orderListener != null){
                orderListener.onAmount(count[0],position);
            }
        });
        viewHolder.selectCb.setOnClickListener(v -> {
            if (orderListener != null){
                // The checkbox is read after the click has toggled it, so the listener gets the
                // new state.
                orderListener.onCheck(viewHolder.selectCb.isChecked(),position);
            }
        });

        return convertView;
    }

    /**
     * Fields are looked up once per inflated row and reused when the row is recycled.
     */
    private class ViewHolder {
        LinearLayout numLl;
        TextView carNameTv,numTv,addTv,subTv,styleTv,stateTv,amountTv;
        CircularImageView carIv;
        CheckBox selectCb;
    }
}
