/*
 * Fills a ListView-style list with topic rows built from TopicModel entries, reusing inflated rows
 * through a ViewHolder kept as each row's tag. Each row shows the cover picture and the author's
 * avatar. It also shows the title, the topic's content as a single run of text, the author's name
 * and a favourite count. The count is coloured by whether the topic's id is in the application's
 * topic list. setmList swaps the list and makes the list view redraw.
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
import com.norsavo.baichengfu.Bean.TopicModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {
    private List<TopicModel> mList;
    private Context mContext;
    private MyApplication app;

    public TopicListAdapter(List<TopicModel> mList, Context mContext){
        this.mList=mList;
        this.mContext=mContext;
        this.app=(MyApplication)mContext.getApplicationContext();
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so rows are rebuilt from the new data;
     * getCount reads its size directly, so the list passed here must not be null.
     */
    public void setmList(List<TopicModel> mList){
        this.mList=mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the row id, so ids follow positions rather than topics when the
        // list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row brings its
        // holder back through getTag.
        if (view == null)
        {
            view=LayoutInflater.from(mContext).inflate(R.layout.adapter_duscuss_list,null,false);
            viewHolder=new ViewHolder();
            viewHolder.discussTitleTv=(TextView) view.findViewById(R.id.topicTitleTv);
            viewHolder.discussStrTv=(TextView) view.findViewById(R.id.discussStrTv);
            viewHolder.userNameTv=(TextView) view.findViewById(R.id.userNameTv);
            viewHolder.discussTitleIv=(ImageView) view.findViewById(R.id.discussTitleIv);
            viewHolder.userAvargeIv=(ImageView) view.findViewById(R.id.userAvargeIv);
            viewHolder.collectTv=(TextView) view.findViewById(R.id.collectTv);
            viewHolder.collectIv=(ImageView) view.findViewById(R.id.collectIv);
            view.setTag(viewHolder);
        }else
            viewHolder=(ViewHolder) view.getTag();


        TopicModel model=mList.get(position);
        // Only the first ";"-separated URL is shown as the title image. Without a URL the app
        // logo shows, and a load still pending for an earlier topic is cancelled, so a recycled
        // row never keeps that topic's picture.
        if(model.getTopicImage()!=null)
        Glide.with(mContext).load(model.getTopicImage().split(";")[0]).into(viewHolder.discussTitleIv);
        else {
            Glide.with(mContext).clear(viewHolder.discussTitleIv);
            viewHolder.discussTitleIv.setImageResource(R.mipmap.login_logo_icon);
        }
        if(model.getTopicHead()!=null)
            Glide.with(mContext).load(model.getTopicHead()).into(viewHolder.userAvargeIv);
        else {
            Glide.with(mContext).clear(viewHolder.userAvargeIv);
            viewHolder.userAvargeIv.setImageResource(R.mipmap.login_logo_icon);
        }

        viewHolder.discussTitleTv.setText(model.getTopicTitle());
        // All whitespace is removed first, and then anything from < to the next > is stripped. For
        // example "<p>Good food</p>\n" becomes "<p>Goodfood</p>" and then "Goodfood", so the
        // spaces between words are lost as well.
        viewHolder.discussStrTv.setText(model.getTopicContent().replaceAll("\\s*|\t|\r|\n","").replaceAll("<[^>]*>",""));
        viewHolder.userNameTv.setText(model.getTopicName());
        viewHolder.collectTv.setText(model.gettFavoriteNumber()+"");
        // A topic id found in the application's list gives red text and the pre icon, otherwise
        // gray and the nor icon. Both branches run so that a reused row drops the state of its
        // last topic.
        if(app.getTopicList().contains(model.getId()))
        {
            viewHolder.collectTv.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.collectIv.setImageResource(R.mipmap.icon_topic_list_like_pre);
        }else
        {
            viewHolder.collectTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            viewHolder.collectIv.setImageResource(R.mipmap.icon_topic_list_like_nor);
        }
        return view;
    }

    /**
     * Caches one row's child views. getView creates one instance per inflated row and stores it
     * with setTag.
     */
    private class ViewHolder{
        private TextView discussTitleTv,discussStrTv,userNameTv,collectTv;
        private ImageView discussTitleIv,userAvargeIv;
        private ImageView collectIv;
    }
}
