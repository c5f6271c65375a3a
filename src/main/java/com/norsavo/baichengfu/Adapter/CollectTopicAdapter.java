/*
 * Lists a user's collected topics in a BaseAdapter. Each CollectTopicModel is unwrapped to its
 * TopicModel, and the row shows the date, title, a plain-text excerpt of the content, the author
 * name, the first topic image and the author avatar. setList replaces the backing list and
 * redraws.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.CollectTopicModel;
import com.norsavo.baichengfu.Bean.TopicModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class CollectTopicAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null, because getCount and getView read it directly.
     */
    private ArrayList<CollectTopicModel> list;

    public CollectTopicAdapter(Context mContext, ArrayList<CollectTopicModel> list) {
        this.mContext = mContext;
        this.list = list;
    }
    public void setList(ArrayList<CollectTopicModel> list){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated only when no recycled view is given; the holder rides in the view's tag so
            // rebinding skips the lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_collect_topic, null, false);
            holder = new ViewHolder();
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.topicTitleTv = (TextView) convertView.findViewById(R.id.topicTitleTv);
            holder.topicNontTv = (TextView) convertView.findViewById(R.id.topicNontTv);
            holder.userTv = (TextView) convertView.findViewById(R.id.userTv);
            holder.avargeIv = (CircularImageView) convertView.findViewById(R.id.avargeIv);
            holder.topicIv = (CircularImageView) convertView.findViewById(R.id.topicIv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicModel entity = list.get(position).getTopicEntity();
        holder.timeTv.setText(entity.getCreateDate());
        holder.topicTitleTv.setText(entity.getTopicTitle());
        // Whitespace is stripped first, then anything between angle brackets, e.g. "<p>Hello
        // world</p>" becomes "<p>Helloworld</p>" and then "Helloworld". The content must be
        // non-null for this chain.
        holder.topicNontTv.setText(entity.getTopicContent().replaceAll("\\s*|\t|\r|\n","").replaceAll("<[^>]*>",""));
        holder.userTv.setText(entity.getTopicName());
        if (entity.getTopicImage() != null) {
            // Only the first entry of the semicolon-separated image string is loaded, e.g.
            // "t1.png;t2.png" shows "t1.png".
            Glide.with(mContext).load(entity.getTopicImage().split(";")[0]).into(holder.topicIv);
        }else {
            // Without an image the app logo shows, and a load still pending for an earlier topic
            // is cancelled, so a recycled row never keeps that topic's picture.
            Glide.with(mContext).clear(holder.topicIv);
            holder.topicIv.setImageResource(R.mipmap.login_logo_icon);
        }
        // The avatar follows the same rule as the topic image: a URL is loaded, while null cancels
        // any pending load and shows the logo.
        if (entity.getTopicHead() != null) {
            Glide.with(mContext).load(entity.getTopicHead()).into(holder.avargeIv);
        }else {
            Glide.with(mContext).clear(holder.avargeIv);
            holder.avargeIv.setImageResource(R.mipmap.login_logo_icon);
        }

        return convertView;
    }
    /**
     * One holder per inflated row; avargeIv is the author avatar and topicIv the topic cover.
     */
    private class ViewHolder{
        private TextView timeTv,topicTitleTv,topicNontTv,userTv;
        private CircularImageView avargeIv,topicIv;
    }
}
