/*
 * Binds NotifyModel items to a ListView using three row kinds chosen from each item's type.
 * getItemViewType maps the type to 0, 1 or 2, and getViewTypeCount tells the ListView there are
 * three kinds. getView uses the same mapping to pick which layout to inflate and which holder
 * class to store in, or read from, the row's tag. Every kind shows content, creation date and the
 * isReadView marker, and kind 2 also loads a picture with Glide.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.NotifyModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class NotifyAdapter extends BaseAdapter {
    private ArrayList<NotifyModel> datas;
    private Context mContext;

    public NotifyAdapter(ArrayList<NotifyModel> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
    }

    public void setDatas(ArrayList<NotifyModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // datas must be non-null, and the list is held as passed.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType can return (0 to 2). The ListView then
        // only hands back a recycled view of the same kind, so the tag casts below match.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 30 maps to 0, type 40 to 1, and any other type, for example 50, to 2.
        return datas.get(position).getType()==30?0:(datas.get(position).getType()==40?1:2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder variable for this row's kind gets assigned; the other two stay null and
        // are not touched.
        int type = getItemViewType(position);
        ViewHolder holder =null;
        ViewHolder1 holder1 =null;
        ViewHolder2 holder2 =null;
        if(convertView==null){
            // Kinds 0 and 1 inflate the same adapter_sys layout but store different holder
            // classes, so their views are never handed to each other.
            if (type==0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_sys,null,false);
                holder = new ViewHolder();
                holder.contentTv = convertView.findViewById(R.id.contentTv);
                holder.timeTv = convertView.findViewById(R.id.timeTv);
                holder.isReadView = convertView.findViewById(R.id.isReadView);
                convertView.setTag(holder);
            } else if (type==1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_sys,null,false);
                holder1 = new ViewHolder1();
                holder1.contentTv = convertView.findViewById(R.id.contentTv);
                holder1.timeTv = convertView.findViewById(R.id.timeTv);
                holder1.isReadView = convertView.findViewById(R.id.isReadView);
                convertView.setTag(holder1);
            } else {
                // Kind 2 uses the adapter_hd_gg layout, which adds a title and a circular head
                // image.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_hd_gg,null,false);
                holder2 = new ViewHolder2();
                holder2.titleTv = convertView.findViewById(R.id.titleTv);
                holder2.contentTv = convertView.findViewById(R.id.contentTv);
                holder2.timeTv = convertView.findViewById(R.id.timeTv);
                holder2.headIv = convertView.findViewById(R.id.headIv);
                holder2.isReadView = convertView.findViewById(R.id.isReadView);
                convertView.setTag(holder2);
            }
        }else {
            if(type==0) {
                holder = (ViewHolder) convertView.getTag();
            }else if(type==1){
                holder1 = (ViewHolder1) convertView.getTag();
            }else {
                holder2 = (ViewHolder2) convertView.getTag();
            }
        }
        NotifyModel model = datas.get(position);
        if(type==0){
            holder.contentTv.setText(model.getContent());
            holder.timeTv.setText(model.getCreateDate());
            // The marker view is shown only when has_read equals 10 and is hidden for every other
            // value, which also resets recycled rows.
            if (model.getHas_read()==10){
                holder.isReadView.setVisibility(View.VISIBLE);
            }else {
                holder.isReadView.setVisibility(View.GONE);
            }
        }else if(type==1){
            holder1.contentTv.setText(model.getContent());
            holder1.timeTv.setText(model.getCreateDate());
            if (model.getHas_read()==10){
                holder1.isReadView.setVisibility(View.VISIBLE);
            }else {
                holder1.isReadView.setVisibility(View.GONE);
            }
        }else {
            holder2.contentTv.setText(model.getContent());
            holder2.timeTv.setText(model.getCreateDate());
            // Only kind 2 loads the item's picture, into headIv.
            Glide.with(mContext).load(model.getPicture()).into(holder2.headIv);
            if (model.getHas_read()==10){
                holder2.isReadView.setVisibility(View.VISIBLE);
            }else {
                holder2.isReadView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder2{
        private TextView titleTv,contentTv,timeTv;
        private CircularImageView headIv;
        private View isReadView;
    }

    private class ViewHolder1{
        private TextView contentTv,timeTv;
        private View isReadView;
    }

    private class ViewHolder{
        private TextView contentTv,timeTv;
        private View isReadView;
    }
}
