/*
 * Binds comment rows for a ListView in one of two modes chosen by the constructor: reply comments
 * (CommentModel) with a known author, or evaluations (EvaluteModel). Each list method checks
 * whether the comment list is null and, if so, reads the evaluation list instead, so the comment
 * list takes precedence whenever it is set. getView inflates one row layout, caches its views in a
 * ViewHolder tag, and then fills the row from whichever list is active. Every visibility and image
 * is reset on each bind, so recycled rows carry nothing over.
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
import com.norsavo.baichengfu.Bean.CommentModel;
import com.norsavo.baichengfu.Bean.EvaluteModel;
import com.norsavo.baichengfu.R;

import java.util.ArrayList;

public class AnswerAdapter extends BaseAdapter {


    private ArrayList<CommentModel> list;

    private Context mContext;

    /**
     * Name of the content's author; a commenter or reply target equal to it gets the author badge.
     */
    private String author;

    private ArrayList<EvaluteModel> evaluteModels;

    public AnswerAdapter(ArrayList<CommentModel> list, Context mContext,String author) {
        this.list = list;
        this.mContext = mContext;
        this.author = author;
    }

    public AnswerAdapter(ArrayList<EvaluteModel> evaluteModels, Context mContext) {
        this.evaluteModels = evaluteModels;
        this.mContext = mContext;
    }

    /**
     * Unlike setList, this does not call notifyDataSetChanged. It also has no visible effect while
     * the comment list is non-null, because that list is always read first.
     */
    public void setEvaluteModels(ArrayList<EvaluteModel> evaluteModels) {
        this.evaluteModels = evaluteModels;
    }

    public void setList(ArrayList<CommentModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null?evaluteModels.size():list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null?evaluteModels.get(position):list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is supplied; otherwise the holder stored in
        // the view's tag is reused.
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_answer,null,false);
            viewHolder = new ViewHolder();
            viewHolder.userNameTv = (TextView) convertView.findViewById(R.id.userNameTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            viewHolder.commentTv = (TextView) convertView.findViewById(R.id.commentTv);
            viewHolder.userAvargeIv = (ImageView) convertView.findViewById(R.id.userAvargeIv);
            viewHolder.authorTv = (TextView) convertView.findViewById(R.id.authorTv);
            viewHolder.responeTv = (TextView) convertView.findViewById(R.id.responeTv);
            viewHolder.authorTv1 = (TextView) convertView.findViewById(R.id.authorTv1);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (list != null){
            CommentModel commentModel = list.get(position);
            // A comment name like "A 回复 B" splits into ["A", "B"], meaning A replied to B. A name
            // without the separator gives a single element, the commenter alone.
            String[] strings = commentModel.getCommentName().split(" 回复 ");
            // The badge beside the commenter shows only when the commenter is the author.
            if (strings[0].equals(author)){
                viewHolder.authorTv.setVisibility(View.VISIBLE);
            }else {
                viewHolder.authorTv.setVisibility(View.GONE);
            }
            viewHolder.userNameTv.setText(strings[0]);
            // For a reply, the second badge and the "回复 B" line appear, and the badge shows only
            // when the reply target is the author. Otherwise both are hidden so that a recycled
            // reply row is reset.
            if (strings.length > 1){
                if (strings[1].equals(author)){
                    viewHolder.authorTv1.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.authorTv1.setVisibility(View.GONE);
                }
                viewHolder.responeTv.setVisibility(View.VISIBLE);
                viewHolder.responeTv.setText("回复 "+strings[1]);
            }else {
                viewHolder.authorTv1.setVisibility(View.GONE);
                viewHolder.responeTv.setVisibility(View.GONE);
            }
            viewHolder.timeTv.setText(commentModel.getCreateDate());
            // The comment text is prefixed with ": " so that it reads after the user name.
            viewHolder.commentTv.setText(": "+commentModel.getCommentContent());
            if (commentModel.getCommentHead()!=null){
                Glide.with(mContext)
                        .load(commentModel.getCommentHead())
                        .into(viewHolder.userAvargeIv);
            }else {
                // Without an avatar the app logo shows, and a load still pending for an earlier
                // row is cancelled, so a recycled row never keeps another user's avatar.
                Glide.with(mContext).clear(viewHolder.userAvargeIv);
                viewHolder.userAvargeIv.setImageResource(R.mipmap.login_logo_icon);
            }
        }else {
            // Evaluation rows have no reply structure, so both badges and the reply line are
            // always hidden, and the text is shown without the ": " prefix.
            EvaluteModel evaluteModel = evaluteModels.get(position);
            viewHolder.userNameTv.setText(evaluteModel.getCommentName());
            viewHolder.authorTv.setVisibility(View.GONE);
            viewHolder.authorTv1.setVisibility(View.GONE);
            viewHolder.responeTv.setVisibility(View.GONE);
            viewHolder.timeTv.setText(evaluteModel.getCreateDate());
            viewHolder.commentTv.setText(evaluteModel.getCommentContent());
            if (evaluteModel.getCommentHead()!=null){
                Glide.with(mContext)
                        .load(evaluteModel.getCommentHead())
                        .into(viewHolder.userAvargeIv);
            }else {
                Glide.with(mContext).clear(viewHolder.userAvargeIv);
                viewHolder.userAvargeIv.setImageResource(R.mipmap.login_logo_icon);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder{
        private TextView userNameTv,commentTv,timeTv,authorTv,responeTv,authorTv1;
        private ImageView userAvargeIv;
    }
}
