/*
 * Feeds a RecyclerView with topic cards built from TopicModel entries. Each card shows a cover
 * picture, the author's avatar, the title, the author's name and a favourite count. The count's
 * colour and icon show whether the topic's id is in the topic list kept by MyApplication. Holders
 * are created once and rebound as they scroll, so every bind sets each view again. Taps go to the
 * listener registered with setOnItemClickListener, and setmList swaps the data and redraws all
 * cards.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.TopicModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.MathUtils;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.Holder> {
    /**
     * Consulted on every bind, so a change to its topic list appears the next time a card is
     * bound.
     */
    private MyApplication app;
    private RecyclerView recyclerView;
    private List<TopicModel> mList;
    private Context mContext;

    /**
     * Replaces the list and calls notifyDataSetChanged, which rebinds every visible card; a null
     * list is accepted and shows no cards.
     */
    public void setmList(List<TopicModel> mList){
        this.mList=mList;
        notifyDataSetChanged();
    }

    public TopicAdapter(List<TopicModel> mList,Context context) {
        this.mList=mList;
        this.mContext=context;
        this.app=(MyApplication)mContext.getApplicationContext();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_topic, null);
        final Holder holder = new Holder(view);
        // The position is read at click time with getAdapterPosition, so it follows later moves;
        // RecyclerView reports NO_POSITION while a change is pending, and such a tap is ignored.
        // A listener must be set before the first click, because it is called without a null
        // check.
        holder.fruitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TopicModel model=mList.get(position);
        // Only the first ";"-separated URL is loaded. For example, "x.jpg;y.jpg" loads x.jpg.
        // Without a URL the app logo shows, and a load still pending for an earlier topic is
        // cancelled, so a recycled card never keeps that topic's picture.
        if(model.getTopicImage()!=null)
        Glide.with(mContext).load(model.getTopicImage().split(";")[0]).into(holder.discussIv);
        else {
            Glide.with(mContext).clear(holder.discussIv);
            holder.discussIv.setImageResource(R.mipmap.login_logo_icon);
        }
        if(model.getTopicHead()!=null)
            Glide.with(mContext).load(model.getTopicHead()).into(holder.userIv);
        else {
            Glide.with(mContext).clear(holder.userIv);
            holder.userIv.setImageResource(R.mipmap.login_logo_icon);
        }


        // The card at position 1 gets a 220 dp cover and every other card gets 180 dp. The height
        // is written in both branches because a holder bound at position 1 may be reused at
        // another position and would otherwise keep its taller cover.
        if(position==1){
        ViewGroup.LayoutParams layoutParams = holder.discussIv.getLayoutParams();
        layoutParams.height= MathUtils.dipToPx(220,mContext);
        holder.discussIv.setLayoutParams(layoutParams);}
        else
        {ViewGroup.LayoutParams layoutParams = holder.discussIv.getLayoutParams();
        layoutParams.height= MathUtils.dipToPx(180,mContext);
        holder.discussIv.setLayoutParams(layoutParams);}

        holder.discussTv.setText(model.getTopicTitle());
        holder.userTv.setText(model.getTopicName());

        // A topic id found in the application's list gives the red text and the pre icon,
        // otherwise the gray text and the nor icon. Both branches run so that a reused card drops
        // the state of its last topic.
        if(app.getTopicList().contains(model.getId()))
        {
            holder.collectIv.setImageResource(R.mipmap.main_item_like_pre);
            holder.collectTv.setTextColor(mContext.getResources().getColor(R.color.red));
        }else
        {
            holder.collectIv.setImageResource(R.mipmap.main_item_like_nor);
            holder.collectTv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        // Concatenating with an empty string turns the count into text before it is set.
        holder.collectTv.setText(model.gettFavoriteNumber()+"");
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards, so the adapter can exist before any data arrives.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the card's child views once, when the holder is created; onBindViewHolder only
     * fills them.
     */
    class Holder extends RecyclerView.ViewHolder {
        private View fruitView;
        private TextView discussTv,userTv,collectTv;
        private CircularImageView discussIv,userIv;
        private ImageView collectIv;

        public Holder(View fruitView) {
            super(fruitView);
            this.fruitView = fruitView;
            discussTv = (TextView) fruitView.findViewById(R.id.discussTv);
            userTv = (TextView) fruitView.findViewById(R.id.userTv);
            discussIv = (CircularImageView) fruitView.findViewById(R.id.discussIv);
            userIv = (CircularImageView) fruitView.findViewById(R.id.userIv);
            collectTv = (TextView) fruitView.findViewById(R.id.collectTv);
            collectIv = (ImageView) fruitView.findViewById(R.id.collectIv);
        }
    }


    /**
     * Receives the adapter position of the tapped card, already checked against NO_POSITION.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
