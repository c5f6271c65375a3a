/*
 * Binds a list of comments to ListView rows, each showing the commenter's picture, name, date and
 * text, up to six attached pictures and a preview of at most two replies. getView inflates a row
 * once and keeps its child views in a ViewHolder stored as the view's tag, so a recycled row is
 * refilled instead of searched again. The picture string and the reply JSON are parsed again on
 * every bind. Taps go to an optional OnCommedListen, which is told whether the tap hit the reply
 * block or another part of the row.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavo.baichengfu.Bean.EvaluteModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class PrototypeDiscussAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read by getCount, getItem and getView. setDataList replaces it, so it must not be null while
     * the ListView asks for rows.
     */
    private ArrayList<EvaluteModel> dataList;
    /**
     * Optional. While it is null, taps on rows and reply blocks do nothing.
     */
    private OnCommedListen onCommedListen;

    public PrototypeDiscussAdapter(ArrayList<EvaluteModel> dataList, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    /**
     * Swaps the whole list and redraws every row. The reference is kept as passed, so later
     * changes the caller makes to that list appear on the next redraw.
     */
    public void setDataList(ArrayList<EvaluteModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id stays stable only while the list order does
        // not change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the ListView has no row to recycle. In that case one is
        // inflated, every child is looked up once and the results are stored in a ViewHolder on
        // the view's tag. Otherwise the tag already holds that lookup.
        if(convertView == null){
            // The row is inflated without a parent, so the layout attributes on the row's root are
            // not applied and the ListView supplies its own layout parameters.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_prototype_discuss,null,false);
            holder = new ViewHolder();
            holder.avargeIv = convertView.findViewById(R.id.avargeIv);
            holder.discussIv1 = convertView.findViewById(R.id.discussIv1);
            holder.discussIv2 = convertView.findViewById(R.id.discussIv2);
            holder.discussIv3 = convertView.findViewById(R.id.discussIv3);
            holder.discussIv4 = convertView.findViewById(R.id.discussIv4);
            holder.discussIv5 = convertView.findViewById(R.id.discussIv5);
            holder.discussIv6 = convertView.findViewById(R.id.discussIv6);
            holder.discussLl1 = convertView.findViewById(R.id.discussLl1);
            holder.discussLl2 = convertView.findViewById(R.id.discussLl2);
            holder.discussLl3 = convertView.findViewById(R.id.discussLl3);
            holder.discussLl4 = convertView.findViewById(R.id.discussLl4);
            holder.discussLl5 = convertView.findViewById(R.id.discussLl5);
            holder.discussLl6 = convertView.findViewById(R.id.discussLl6);
            holder.replyLl = convertView.findViewById(R.id.replyLl);
            holder.replyTv = convertView.findViewById(R.id.replyTv);
            holder.replyTv1 = convertView.findViewById(R.id.replyTv1);
            holder.openTv = convertView.findViewById(R.id.openTv);
            holder.userTv = convertView.findViewById(R.id.userTv);
            holder.discussTv = convertView.findViewById(R.id.discussTv);
            holder.timeTv = convertView.findViewById(R.id.timeTv);
            convertView.setTag(holder);
        }else {
           holder = (ViewHolder)convertView.getTag();
        }

        EvaluteModel model = dataList.get(position);
        //获取评论头像
        Glide.with(mContext).load(model).into(holder.avargeIv);
        // pics is a semicolon-separated list of picture URLs, so "a.jpg;b.jpg;c.jpg" splits into
        // three entries. A null pics leaves urlArr null, and the else branch below hides all six
        // slots.
        String[] urlArr = null;
        if(model.getPics()!=null){
            urlArr = model.getPics().split(";");
        }
        if(urlArr!=null){
            // Each case sets the visibility of all six slots, because a recycled row may still
            // show the slots of an earlier comment.
            switch (urlArr.length){
                case 1:
                    holder.discussLl1.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[0]).into(holder.discussIv1);
                    holder.discussLl2.setVisibility(View.GONE);
                    holder.discussLl3.setVisibility(View.GONE);
                    holder.discussLl4.setVisibility(View.GONE);
                    holder.discussLl5.setVisibility(View.GONE);
                    holder.discussLl6.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.discussLl1.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[0]).into(holder.discussIv1);
                    holder.discussLl2.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[1]).into(holder.discussIv2);
                    holder.discussLl3.setVisibility(View.GONE);
                    holder.discussLl4.setVisibility(View.GONE);
                    holder.discussLl5.setVisibility(View.GONE);
                    holder.discussLl6.setVisibility(View.GONE);
                    break;
                // Three pictures fill slots 1, 2 and 4 and leave slot 3 hidden. Four pictures add
                // slot 5 on top of that.
                case 3:
                    holder.discussLl1.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[0]).into(holder.discussIv1);
                    holder.discussLl2.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[1]).into(holder.discussIv2);
                    holder.discussLl3.setVisibility(View.GONE);
                    holder.discussLl4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[2]).into(holder.discussIv4);
                    holder.discussLl5.setVisibility(View.GONE);
                    holder.discussLl6.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.discussLl1.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[0]).into(holder.discussIv1);
                    holder.discussLl2.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[1]).into(holder.discussIv2);
                    holder.discussLl3.setVisibility(View.GONE);
                    holder.discussLl4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[2]).into(holder.discussIv4);
                    holder.discussLl5.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[3]).into(holder.discussIv5);
                    holder.discussLl6.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.discussLl1.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[0]).into(holder.discussIv1);
                    holder.discussLl2.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[1]).into(holder.discussIv2);
                    holder.discussLl3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[2]).into(holder.discussIv3);
                    holder.discussLl4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[3]).into(holder.discussIv4);
                    holder.discussLl5.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[4]).into(holder.discussIv5);
                    // With five pictures, slot 6 stays visible but its image is cleared with
                    // resource 0. It shows as empty instead of keeping a picture from a recycled
                    // row.
                    holder.discussLl6.setVisibility(View.VISIBLE);
                    holder.discussIv6.setImageResource(0);
                    break;
                case 6:
                    holder.discussLl1.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[0]).into(holder.discussIv1);
                    holder.discussLl2.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[1]).into(holder.discussIv2);
                    holder.discussLl3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[2]).into(holder.discussIv3);
                    holder.discussLl4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[3]).into(holder.discussIv4);
                    holder.discussLl5.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[4]).into(holder.discussIv5);
                    holder.discussLl6.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(urlArr[5]).into(holder.discussIv6);
                    break;
            }
        }else {
            holder.discussLl1.setVisibility(View.GONE);
            holder.discussLl2.setVisibility(View.GONE);
            holder.discussLl3.setVisibility(View.GONE);
            holder.discussLl4.setVisibility(View.GONE);
            holder.discussLl5.setVisibility(View.GONE);
            holder.discussLl6.setVisibility(View.GONE);
        }
        // Text fields are written on every bind, so a recycled row never keeps an earlier
        // comment's name, date or content.
        holder.userTv.setText(model.getCommentName());
        holder.timeTv.setText(model.getCreateDate());
        holder.discussTv.setText(model.getCommentContent());
        // When commentHead is present it loads into avargeIv after the earlier avatar load, and
        // Glide replaces that earlier request on the same view.
        if(model.getCommentHead()!=null){
            Glide.with(mContext).load(model.getCommentHead()).into(holder.avargeIv);
        }
        // reply holds a JSON array of EvaluteModel. When it is null or empty, the whole reply block
        // is hidden.
        if(model.getReply()==null){
            holder.replyLl.setVisibility(View.GONE);
        }else {
            holder.replyLl.setVisibility(View.VISIBLE);
            // The TypeToken carries the list's element type to Gson, which a plain class literal
            // cannot express. With it, the reply string becomes a list of EvaluteModel.
            Gson gson = new Gson();
            ArrayList<EvaluteModel> reList = gson.fromJson(model.getReply(),new TypeToken<List<EvaluteModel>>(){}.getType());
            // One reply hides the second reply line and openTv. Two or more replies show both.
            if(reList.isEmpty()){
                holder.replyLl.setVisibility(View.GONE);
            }else if(reList.size()==1){
                holder.openTv.setVisibility(View.GONE);
                holder.replyTv1.setVisibility(View.GONE);
            }else {
                holder.replyTv1.setVisibility(View.VISIBLE);
                holder.openTv.setVisibility(View.VISIBLE);
            }
            // Only the first two replies are written, into replyTv and replyTv1. For example, with
            // three replies replyTv shows "name: content" of the first, replyTv1 shows the second,
            // and the third is parsed but not shown.
            for(int i = 0;i<reList.size();i++){
                EvaluteModel reply = reList.get(i);
                if(i==0){
                    holder.replyTv.setText(reply.getCommentName()+": "+reply.getCommentContent());
                }else if(i==1){
                    holder.replyTv1.setText(reply.getCommentName()+": "+reply.getCommentContent());
                }
            }
        }

        // A new listener is set on each bind, so the captured position always matches the comment
        // the row currently shows. false marks a tap outside the reply block.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCommedListen!=null)
                    onCommedListen.onListen(false,position);
            }
        });

        // Like the row listener, this one is set on each bind, but it passes true. Because the
        // reply block has its own listener, it takes the tap itself and the row listener does not
        // fire.
        holder.replyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCommedListen!=null)
                    onCommedListen.onListen(true,position);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one row. It lives on the row's tag and is reused together with the
     * row.
     */
    private class ViewHolder{
        CircularImageView avargeIv;
        CircularImageView discussIv1;
        CircularImageView discussIv2;
        CircularImageView discussIv3;
        CircularImageView discussIv4;
        CircularImageView discussIv5;
        CircularImageView discussIv6;

        LinearLayout  discussLl1;
        LinearLayout discussLl2;
        LinearLayout discussLl3;
        LinearLayout discussLl4;
        LinearLayout discussLl5;
        LinearLayout discussLl6;

        LinearLayout replyLl;
        TextView replyTv;
        TextView replyTv1;
        TextView openTv;
        TextView userTv;
        TextView discussTv;
        TextView timeTv;
    }

    /**
     * May be set at any time. Both click listeners read the field when a tap happens, so rows
     * already on screen use the newest listener.
     */
    public void setOnCommedListen(OnCommedListen onCommedListen) {
        this.onCommedListen = onCommedListen;
    }

    /**
     * isChild is true when the reply block was tapped and false for a tap elsewhere on the row.
     */
    public interface OnCommedListen{
        void onListen(boolean isChild, int position);
    }
}
