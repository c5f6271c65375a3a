/*
 * Shows the tracking steps of one shipment as a list. Each row uses the step's context text as its
 * detail, picks a short state label and icon from keywords found in that text, and cuts a date
 * part and a clock part out of the step's time string. The row at position 0 is drawn differently,
 * with black text and the stateTv view in place of the icon. The last row hides its view.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavo.baichengfu.Bean.ExpressageModel;
import com.norsavo.baichengfu.R;

import java.util.ArrayList;

public class ExpressageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ExpressageModel> models;

    public ExpressageAdapter(ArrayList<ExpressageModel> models, Context mContext) {
        this.models = models;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_expressage,null,false);
            viewHolder =new ViewHolder();
            viewHolder.view = convertView.findViewById(R.id.view);
            viewHolder.stateIv = convertView.findViewById(R.id.stateIv);
            viewHolder.dataTv = convertView.findViewById(R.id.dataTv);
            viewHolder.timeTv = convertView.findViewById(R.id.timeTv);
            viewHolder.stateTv1 = convertView.findViewById(R.id.stateTv1);
            viewHolder.stateTv2 = convertView.findViewById(R.id.stateTv2);
            viewHolder.stateTv = convertView.findViewById(R.id.stateTv);
            convertView.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder) convertView.getTag();

        ExpressageModel model = models.get(position);

        // Both branches set the same four properties, so a recycled row that moves to or from
        // position 0 is fully reset.
        if (position == 0){
            viewHolder.stateIv.setVisibility(View.GONE);
            viewHolder.stateTv.setVisibility(View.VISIBLE);
            viewHolder.stateTv1.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.stateTv2.setTextColor(mContext.getResources().getColor(R.color.black));
        }else {
            viewHolder.stateIv.setVisibility(View.VISIBLE);
            viewHolder.stateTv.setVisibility(View.GONE);
            viewHolder.stateTv1.setTextColor(mContext.getResources().getColor(R.color.gray));
            viewHolder.stateTv2.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        // This is checked apart from the first-row case, so a list with a single item gets both
        // the first-row styling and a hidden view.
        if (position == models.size()-1){
            viewHolder.view.setVisibility(View.GONE);
        }else
            viewHolder.view.setVisibility(View.VISIBLE);

        viewHolder.stateTv2.setText(model.getContext());
        // The checks run in order and the first keyword found wins, so a text holding both the
        // first and the third keyword gets the first label. Text with none of the four keywords
        // falls back to the last label and icon.
        if (model.getContext().indexOf("已签收") >= 0){
            viewHolder.stateTv1.setText("已签收");
            viewHolder.stateIv.setImageResource(R.mipmap.order_icon_daiqujian);
        }else if (model.getContext().indexOf("已送达") >= 0){
            viewHolder.stateTv1.setText("代取件");
            viewHolder.stateIv.setImageResource(R.mipmap.order_icon_daiqujian);
        }else if (model.getContext().indexOf("派件") >= 0){
            viewHolder.stateTv1.setText("派件中");
            viewHolder.stateIv.setImageResource(R.mipmap.order_icon_paijianzhong);
        }else if (model.getContext().indexOf("揽收") >= 0){
            viewHolder.stateTv1.setText("已发货");
            viewHolder.stateIv.setImageResource(R.mipmap.order_icon_yifahuo);
        }else {
            viewHolder.stateTv1.setText("运输中");
            viewHolder.stateIv.setImageResource(R.mipmap.order_icon_yunshuzhong);
        }
        // The time string must be at least 16 characters long, or substring throws. Characters 5
        // to 9 go to dataTv and characters 11 to 15 go to timeTv, leaving out characters 0 to 4
        // and 10.
        viewHolder.dataTv.setText(model.getTime().substring(5,10));
        viewHolder.timeTv.setText(model.getTime().substring(11,16));
        return convertView;
    }

    private class ViewHolder{
        private View view;
        private ImageView stateIv;
        private TextView dataTv,timeTv,stateTv1,stateTv2,stateTv;
    }
}
