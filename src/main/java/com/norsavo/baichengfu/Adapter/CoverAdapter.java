/*
 * Backs a grid of up to six picked cover images held as Uris, with a trailing add-picture cell
 * while fewer than six are chosen. Tapping any cell reports its position to OnItemClickListener.
 * Tapping a cell's clear icon removes that Uri from the stored list and redraws. Removals edit the
 * same list object the caller passed in, so the caller sees those changes too.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.R;

import java.util.ArrayList;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.Holder> {
    private ArrayList<Uri> coverListData;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public CoverAdapter(Context mContext, ArrayList<Uri> coverListData) {
        this.mContext = mContext;
        this.coverListData = coverListData;
    }

    public void setCoverListData( ArrayList<Uri> dataList) {
        this.coverListData = dataList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cover, null);
        Holder holder = new Holder(view);
        // The listener has no null check, so setOnItemClickListener must be called before the
        // first tap, including taps on the add cell.
        holder.fruitView.setOnClickListener(v -> onItemClickListener.onItemClick(holder.getAdapterPosition()));
        holder.clearIv.setOnClickListener(v -> {
            // Removes the Uri at the tapped cell's current position and redraws; e.g. removing one
            // of six images brings the add cell back.
            coverListData.remove(holder.getAdapterPosition());
            notifyDataSetChanged();
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // With fewer than six images, the position equal to the size is the extra add cell: three
        // images give four cells, and position 3 shows the add icon with no clear button.
        if (coverListData.size() != 6) {

            if (coverListData.size() == position) {
                holder.coverIv.setImageResource(R.mipmap.icon_add_picture);
                holder.clearIv.setVisibility(View.GONE);
            }else {
                Glide.with(mContext).load(coverListData.get(position)).into(holder.coverIv);
                holder.clearIv.setVisibility(View.VISIBLE);
            }
        }else {
            // With exactly six images, every cell is an image with its clear button and no add
            // cell remains.
            Glide.with(mContext).load(coverListData.get(position)).into(holder.coverIv);
            holder.clearIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size plus one below six and is capped at six otherwise, e.g. 0 gives 1,
        // 5 gives 6 and 6 gives 6.
        return coverListData.size() < 6 ? coverListData.size() + 1 : 6;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    class Holder extends RecyclerView.ViewHolder {
        private View fruitView;
        private ImageView coverIv,clearIv;
        private RelativeLayout videoRl;

        public Holder(View fruitView) {
            super(fruitView);
            this.fruitView = fruitView;
            coverIv = (ImageView) fruitView.findViewById(R.id.coverIv);
            clearIv = (ImageView)fruitView.findViewById(R.id.clearIv);
            videoRl = (RelativeLayout) fruitView.findViewById(R.id.videoRl);
        }
    }
}
