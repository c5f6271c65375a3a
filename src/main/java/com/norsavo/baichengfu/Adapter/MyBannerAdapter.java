/*
 * Shows each string in the banner's list as a full-size, center-cropped image loaded with Glide.
 * onCreateHolder builds a bare ImageView for each page without a layout file. onBindView loads the
 * URL at that position from the superclass's mDatas.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MyBannerAdapter extends BannerAdapter<String,MyBannerAdapter.BannerViewHolder> {
    private Context mContext;

    public MyBannerAdapter(List<String> list,Context mContext) {
        super(list);
        this.mContext = mContext;
    }

    /**
     * Delegates to BannerAdapter.setDatas, which replaces the list the pages are bound from.
     */
    public void setmDatas(List<String> list){
        super.setDatas(list);
    }


    @Override
    public MyBannerAdapter.BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new MyBannerAdapter.BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(MyBannerAdapter.BannerViewHolder holder, String data, int position, int size) {
        // The entry is read from mDatas by position rather than from the data argument. A null
        // entry skips loading and leaves the ImageView unchanged.
        if(mDatas.get(position)!=null) {
            Glide.with(mContext).load(mDatas.get(position)).into(holder.imageView);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
