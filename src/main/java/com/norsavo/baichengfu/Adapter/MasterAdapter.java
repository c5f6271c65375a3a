/*
 * Binds MasterModel records to rows of a ListView and recycles row views through a ViewHolder kept
 * in each view's tag. For each row getView fills the name, up to three style tags split from one
 * string, the introduction, a like count, an avatar and the collect marker. The adapter must be
 * created with a Context whose application object is MyApplication, because the constructor casts
 * it. setMasterList replaces the rows and triggers a refresh.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.MasterModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

/**
 * ListView adapter for master entries. A row's collected state comes from the application-wide
 * master id list.
 */
public class MasterAdapter extends BaseAdapter {
    private ArrayList<MasterModel> masterList;
    private Context mContext;
    private MyApplication app;

    public MasterAdapter(Context mContext,ArrayList<MasterModel> masterList) {
        this.mContext = mContext;
        this.masterList = masterList;
        // Throws ClassCastException unless the application class is MyApplication.
        app=((MyApplication) mContext.getApplicationContext());
    }

    public void setMasterList(ArrayList<MasterModel> masterList){
        this.masterList = masterList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // masterList must be non-null, and the list passed in is used as-is.
        return masterList.size();
    }

    @Override
    public Object getItem(int position) {
        return masterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. The layout is then inflated and
        // its children are cached in a ViewHolder stored as the tag, and later calls reuse that
        // holder.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_install,null,false);
            holder = new ViewHolder();
            holder.installNameTv = convertView.findViewById(R.id.installNameTv);
            holder.styleTv1 = convertView.findViewById(R.id.styleTv1);
            holder.styleTv2 = convertView.findViewById(R.id.styleTv2);
            holder.styleTv3 = convertView.findViewById(R.id.styleTv3);
            holder.selfIntroductionTv = convertView.findViewById(R.id.selfIntroductionTv);
            holder.hotTv = convertView.findViewById(R.id.hotTv);
            holder.avargeIv = convertView.findViewById(R.id.avargeIv);
            holder.collectTv = convertView.findViewById(R.id.collectTv);
            holder.collectIv = convertView.findViewById(R.id.collectIv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        MasterModel masterModel = masterList.get(position);
        holder.installNameTv.setText(masterModel.getNickName());
        // The style string is split on semicolons and at most the first three parts are shown; for
        // example "a;b;c;d" fills three tags and drops "d". An empty style string still yields one
        // empty part (case 1), and only a string made solely of semicolons gives length 0. Each
        // case sets the visibility of all three views because recycled rows carry the previous
        // row's state.
        String[] tagStr = masterModel.getStyle().split(";");
        switch (tagStr.length){
            case 0:
                holder.styleTv1.setVisibility(View.GONE);
                holder.styleTv2.setVisibility(View.GONE);
                holder.styleTv3.setVisibility(View.GONE);
                break;
            case 1:
                holder.styleTv1.setVisibility(View.VISIBLE);
                holder.styleTv1.setText(tagStr[0]);
                holder.styleTv2.setVisibility(View.GONE);
                holder.styleTv3.setVisibility(View.GONE);
                break;
            case 2:
                holder.styleTv1.setVisibility(View.VISIBLE);
                holder.styleTv1.setText(tagStr[0]);
                holder.styleTv2.setVisibility(View.VISIBLE);
                holder.styleTv2.setText(tagStr[1]);
                holder.styleTv3.setVisibility(View.GONE);
                break;
                default:
                    holder.styleTv1.setVisibility(View.VISIBLE);
                    holder.styleTv1.setText(tagStr[0]);
                    holder.styleTv2.setVisibility(View.VISIBLE);
                    holder.styleTv2.setText(tagStr[1]);
                    holder.styleTv3.setVisibility(View.VISIBLE);
                    holder.styleTv3.setText(tagStr[2]);
                    break;
        }
        holder.selfIntroductionTv.setText(masterModel.getIntroduction());
        // A null like count is shown as 0, both here and in collectTv below.
        holder.hotTv.setText("有"+(masterModel.getLikecount()==null?"0":masterModel.getLikecount())+"住户想找他");
        // Without a head URL the bundled logo is set explicitly, so the avatar view always gets a
        // new image for this row.
        if(masterModel.getHeadUrl()!=null) {
            Glide.with(mContext).load(masterModel.getHeadUrl()).into(holder.avargeIv);
        }else {
            holder.avargeIv.setImageResource(R.mipmap.login_logo_icon);
        }
        // Shows the red icon and text when this id is in the application's list, and resets both
        // to gray otherwise.
        if(app.getMasterList().contains(masterModel.getId())){
            holder.collectIv.setImageResource(R.mipmap.icon_topic_list_like_pre);
            holder.collectTv.setTextColor(mContext.getResources().getColor(R.color.red));
        }else {
            holder.collectIv.setImageResource(R.mipmap.icon_topic_list_like_nor);
            holder.collectTv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        holder.collectTv.setText(masterModel.getLikecount()!=null?masterModel.getLikecount():"0");
        return convertView;
    }

    private class ViewHolder{
        private TextView installNameTv,styleTv1,styleTv2,styleTv3,selfIntroductionTv,hotTv,collectTv;
        private CircularImageView avargeIv;
        private ImageView collectIv;
    }
}
