/*
 * Lists collected sample rooms in a RecyclerView. Each CollectSampleModel is unwrapped to its
 * PrototypeRoomModel, whose first sample image, designer avatar, furniture and material caption,
 * title, designer name and favourite count fill a holder. The heart and count colour are red or
 * gray depending on whether the sample id is in the application-wide sample list kept by
 * MyApplication, as read at the last bind. Row taps report the sample id and adapter position to
 * the registered OnItemClickListener.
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
import com.norsavo.baichengfu.Bean.CollectSampleModel;
import com.norsavo.baichengfu.Bean.PrototypeRoomModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.List;

public class CollectPrototypeAdapter extends RecyclerView.Adapter<CollectPrototypeAdapter.Holder> {
    private List<CollectSampleModel> mList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Taken from the context's application object; the cast in the constructor throws
     * ClassCastException unless the app's application class is MyApplication.
     */
    private MyApplication app;

    public CollectPrototypeAdapter(List<CollectSampleModel> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        app = (MyApplication)mContext.getApplicationContext();
    }

    /**
     * Replaces the list reference and redraws every row; a null list shows as empty because
     * getItemCount guards against it.
     */
    public void setmList(List<CollectSampleModel> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_prototype, null);
        Holder holder = new Holder(view);
        // The listener is attached once per holder, so the position is read at click time with
        // getAdapterPosition() rather than fixed at bind; a tap while the list is being updated
        // (NO_POSITION) is ignored. setOnItemClickListener() must be called before the first click.
        holder.fruitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    onItemClickListener.onItemClick(mList.get(holder.getAdapterPosition()).getSampleEntity().getId(),holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Reads the sample wrapped inside the collect record; the ids shown and reported belong to
        // that sample, not to the collect record.
        PrototypeRoomModel entity = mList.get(position).getSampleEntity();
        if (entity.getSampleImage() != null) {
            // Only the first semicolon-separated image is loaded, e.g. "x.jpg;y.jpg" shows
            // "x.jpg".
            Glide.with(mContext).load(entity.getSampleImage().split(";")[0]).into(holder.prototypeIv);
        }else {
            // Without an image the app logo shows, and a load still pending for an earlier sample
            // is cancelled, so a recycled row never keeps that sample's picture.
            Glide.with(mContext).clear(holder.prototypeIv);
            holder.prototypeIv.setImageResource(R.mipmap.login_logo_icon);
        }

        // The designer avatar follows the same rule as the sample image: a URL is loaded, while
        // null cancels any pending load and falls back to the logo.
        if (entity.getDesignerHead() != null) {
            Glide.with(mContext).load(entity.getDesignerHead()).into(holder.userIv);
        }else {
            Glide.with(mContext).clear(holder.userIv);
            holder.userIv.setImageResource(R.mipmap.login_logo_icon);
        }
        // The caption joins furniture and material with a dash, e.g. "Sofa" and "Leather" give
        // "Sofa-Leather"; a null part appears as the text "null" through string concatenation.
        holder.caseInfoTv.setText(entity.getFurniture()+"-"+entity.getMaterial());
        holder.caseNameTv.setText(entity.getSampleTitle());
        holder.userTv.setText(entity.getDesignerName());

        // The match uses the list's contains, so it compares by id value. Colour and icon are set
        // in both branches, so a recycled holder never keeps the previous row's like state.
        if (app.getSampleList().contains(entity.getId())) {
            holder.collectTv.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.collectIv.setImageResource(R.mipmap.icon_topic_list_like_pre);

        }else {
            holder.collectTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.collectIv.setImageResource(R.mipmap.icon_topic_list_like_nor);
        }
        // Appending "" turns the count into text; passing a bare int to setText would instead be
        // taken as a string resource id.
        holder.collectTv.setText(entity.getsFavoriteNumber()+"");
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Receives the sample id and the adapter position of the tapped row.
     */
    public interface OnItemClickListener{
        void onItemClick(String id,int position);
    }


    /**
     * Caches the row's child views once at creation; fruitView is the whole row and serves as the
     * click target.
     */
    class Holder extends RecyclerView.ViewHolder {
        private View fruitView;
        private TextView caseInfoTv,caseNameTv,userTv,collectTv;
        private CircularImageView prototypeIv,userIv;
        private ImageView collectIv;

        public Holder(View fruitView) {
            super(fruitView);
            this.fruitView = fruitView;
            caseInfoTv = (TextView) fruitView.findViewById(R.id.caseInfoTv);
            caseNameTv = (TextView) fruitView.findViewById(R.id.caseNameTv);
            userTv = (TextView) fruitView.findViewById(R.id.userTv);
            prototypeIv = (CircularImageView) fruitView.findViewById(R.id.prototypeIv);
            userIv = (CircularImageView)fruitView.findViewById(R.id.userIv);
            collectTv = (TextView) fruitView.findViewById(R.id.collectTv);
            collectIv = (ImageView)fruitView.findViewById(R.id.collectIv);
        }
    }
}
