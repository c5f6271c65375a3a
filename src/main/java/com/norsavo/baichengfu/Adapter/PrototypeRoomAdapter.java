/*
 * Shows sample rooms in a RecyclerView as cards with a cover image, the designer's picture and
 * name, a title, a furniture-material line and a favourite count. onCreateViewHolder inflates a
 * card and attaches its click listener once. onBindViewHolder then refills the card for each
 * position it is given, so every bind must rewrite every field. Taps report the room's id, not its
 * position, to the OnItemClickListener registered through setOnItemClickListener.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.PrototypeRoomModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.List;

public class PrototypeRoomAdapter extends RecyclerView.Adapter<PrototypeRoomAdapter.Holder> {
    /**
     * May be null, in which case getItemCount reports no items.
     */
    private List<PrototypeRoomModel> mList;
    private Context mContext;
    private MyApplication app;
    private OnItemClickListener onItemClickListener;

    public PrototypeRoomAdapter(List<PrototypeRoomModel> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        app = (MyApplication)this.mContext.getApplicationContext();
    }

    /**
     * Replaces the whole list and redraws every card, since no finer-grained change is reported.
     */
    public void setmList(List<PrototypeRoomModel> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card is inflated without a parent, so its root layout attributes are not applied and
        // the RecyclerView supplies default layout parameters.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_prototype,null);
        final Holder holder = new Holder(view);
        // The listener is attached once per holder and reads getAdapterPosition at tap time, so it
        // stays correct after the holder is rebound; a tap while the list is being updated
        // (NO_POSITION) is ignored. A listener must be set before the first tap.
        holder.fruitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    onItemClickListener.onItemClick(mList.get(holder.getAdapterPosition()).getId());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PrototypeRoomModel item = mList.get(position);
        if(item.getSampleImage() != null){
            // sampleImage is a semicolon-separated list, and only its first entry is shown. For
            // example, "r1.jpg;r2.jpg" loads r1.jpg.
            Glide.with(mContext).load(item.getSampleImage().split(";")[0]).into(holder.prototypeIv);
        }else {
            // Without an image the app logo shows, and a load still pending for an earlier room
            // is cancelled, so a recycled holder never keeps that room's picture.
            Glide.with(mContext).clear(holder.prototypeIv);
            holder.prototypeIv.setImageResource(R.mipmap.login_logo_icon);
        }
        if(item.getDesignerHead() != null){
            Glide.with(mContext).load(item.getDesignerHead()).into(holder.userIv);
        }else {
            Glide.with(mContext).clear(holder.userIv);
            holder.userIv.setImageResource(R.mipmap.login_logo_icon);
        }
        // Joins furniture and material with a dash, so "Sofa" and "Oak" give "Sofa-Oak".
        holder.caseInfoTv.setText(item.getFurniture()+"-"+item.getMaterial());
        holder.caseNameTv.setText(item.getSampleTitle());
        holder.userTv.setText(item.getDesignerName());
        // Prefixing "" turns the count into a string. Without it, setText would treat the int as a
        // resource id instead of showing the number.
        holder.collectTv.setText(""+item.getsFavoriteNumber());
    }

    @Override
    public int getItemCount() {
        return mList==null ? 0 : mList.size();
    }

    /**
     * Keeps one card's child views so binding does no lookups. fruitView is the card's root and
     * receives the taps.
     */
    class Holder extends RecyclerView.ViewHolder{
        private View fruitView;
        private CircularImageView prototypeIv;
        private TextView caseNameTv;
        private TextView userTv;
        private TextView collectTv;
        private CircularImageView userIv;
        private TextView caseInfoTv;
        public Holder(@NonNull View fruitView) {
            super(fruitView);
            this.fruitView = fruitView;
            this.caseInfoTv = fruitView.findViewById(R.id.caseInfoTv);
            this.caseNameTv = fruitView.findViewById(R.id.caseNameTv);
            this.userTv = fruitView.findViewById(R.id.userTv);
            this.prototypeIv = fruitView.findViewById(R.id.prototypeIv);
            this.userIv = fruitView.findViewById(R.id.userIv);
            this.collectTv = fruitView.findViewById(R.id.collectTv);
        }
    }
    public interface OnItemClickListener{
        void onItemClick(String id);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
