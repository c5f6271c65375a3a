/*
 * Shows a list of image addresses as a RecyclerView of cover thumbnails, loading each into the
 * row's coverIv with Glide and hiding the row's clear icon. The adapter keeps the list reference
 * it is given, and setCoverListData swaps that reference and redraws every row. A click on a whole
 * row passes its adapter position to the listener given through setOnItemClickListener, which must
 * be set before the first click.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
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

public class CoverHouseAdapter extends RecyclerView.Adapter<CoverHouseAdapter.Holder>{
    private Context mContext;
    private ArrayList<String> coverListData;

    public CoverHouseAdapter(Context mContext, ArrayList<String> coverListData) {
        this.mContext = mContext;
        this.coverListData = coverListData;
    }

    public void setCoverListData(ArrayList<String> coverListData) {
        this.coverListData = coverListData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cover,null);
        final Holder holder = new Holder(view);
        //为item绑定监听
        holder.fruitView.setOnClickListener(v -> onItemClickListener.onItemClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        Glide.with(mContext).load(coverListData.get(position)).into(holder.coverIv);
        // The clear icon is hidden on every bind, so a recycled row never shows it.
        holder.clearIv.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return coverListData.size();
    }

    //创建一个接口
    public interface OnItemClickListener {
        void onItemClick(int po);
    }

    private OnItemClickListener onItemClickListener;//声明自定义的接口

    //定义方法并传给外面的使用者
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    class Holder extends RecyclerView.ViewHolder {
        private ImageView coverIv,clearIv;
        private RelativeLayout videoRl;
        private View fruitView;

        public Holder(View fruitView) {
            super(fruitView);
            this.fruitView = fruitView;
            coverIv = (ImageView) fruitView.findViewById(R.id.coverIv);
            clearIv = (ImageView) fruitView.findViewById(R.id.clearIv);
            videoRl = (RelativeLayout) fruitView.findViewById(R.id.videoRl);
        }
    }
}
