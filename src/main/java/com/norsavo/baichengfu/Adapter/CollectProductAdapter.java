/*
 * Shows a user's collected products in a BaseAdapter for a list view. Each CollectProductModel is
 * unwrapped to its ProductModel, whose name, price, favourite count, sales count and first cover
 * image fill a recycled row. setList swaps the whole backing list and asks the list view to
 * redraw.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.CollectProductModel;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class CollectProductAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing data read directly by getCount and getView, so it must be non-null both when the
     * adapter is attached and after setList.
     */
    private ArrayList<CollectProductModel> list;

    public CollectProductAdapter(Context mContext, ArrayList<CollectProductModel> list) {
        this.mContext = mContext;
        this.list = list;
    }
    public void setList(ArrayList<CollectProductModel> list){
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
            // A row is inflated only when no recycled view is offered; the holder is kept in the
            // view's tag so later binds skip the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_collect_product, null, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.priceTv);
            holder.collectTv = (TextView) convertView.findViewById(R.id.collectTv);
            holder.sellTv = (TextView) convertView.findViewById(R.id.sellTv);
            holder.avargeIv = (CircularImageView) convertView.findViewById(R.id.avargeIv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductModel entity = list.get(position).getProductEntity();
        holder.nameTv.setText(entity.getProductName());
        // The price is appended to the yuan sign before formatting, so the string handed to
        // String.format carries no placeholders of its own.
        holder.priceTv.setText(String.format("¥"+entity.getPrice()));
        // The %d placeholders here and on the next line need integral counts; String.format
        // rejects other number types at run time.
        holder.collectTv.setText(String.format("总收藏数:%d",entity.getFavoriteNumber()));
        holder.sellTv.setText(String.format("总销量:%d",entity.getSalesVolume()));
        if (entity.getCoverImages() != null) {
            // Cover images are stored as one semicolon-separated string and only the first entry
            // is loaded, e.g. "a.jpg;b.jpg" shows "a.jpg".
            Glide.with(mContext).load(entity.getCoverImages().split(";")[0]).into(holder.avargeIv);
        }else {
            holder.avargeIv.setImageResource(R.mipmap.login_logo_icon);
        }

        return convertView;
    }
    private class ViewHolder{
        private TextView nameTv,priceTv,collectTv,sellTv;
        private CircularImageView avargeIv;

    }
}
