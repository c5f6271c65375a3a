/*
 * Lists recommended products in a RecyclerView, each card showing a cover image, name, reference
 * price, sales count and a favourite icon. Whether the icon shows as set depends on the product
 * ids held by the application object at bind time. onCreateViewHolder attaches one click listener
 * per card, and each tap reports the card's adapter position to the OnItemClickListener.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.Holder> {
    private List<ProductModel> mList;
    private Context mContext;
    /**
     * Taken from the context's application object. onBindViewHolder reads its product id list to
     * decide which favourite icon to draw.
     */
    private MyApplication app;
    private OnItemClickListener onItemClickListener;

    public RecommendAdapter(List<ProductModel> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        app = (MyApplication)this.mContext.getApplicationContext();
    }

    /**
     * Logs the new size before redrawing, so the list passed in must not be null.
     */
    public void setmList(List<ProductModel> mList) {
        this.mList = mList;
        Log.d("SZIP******","LIST = "+mList.size());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recommend,null);
        final Holder holder = new Holder(view);
        // getAdapterPosition is read when the tap happens, so the position stays correct after the
        // card is rebound. A listener must be set before the first tap.
        holder.fruitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        ProductModel item = mList.get(position);
        if(item.getCoverImages()!=null){
            // Only the first entry of the semicolon-separated coverImages is loaded.
            Glide.with(mContext).load(item.getCoverImages().split(";")[0]).into(holder.recommendIv);
        }else {
            holder.recommendIv.setImageResource(R.mipmap.login_logo_icon);
        }
        holder.recommendTv.setText(mList.get(position).getProductName());
        // price may be a range, and only the part before the first dash is shown. For example,
        // "199-299" gives "参考价 ¥199", while "199" has no dash and is shown whole.
        holder.sellTv.setText("参考价 ¥"+item.getPrice().substring(0,item.getPrice().indexOf("-")<0 ? item.getPrice().length(): item.getPrice().indexOf("-")));
        // Concatenating with the text makes salesVolume part of a string, so setText never treats
        // it as a resource id.
        holder.salesTv.setText("热销"+mList.get(position).getSalesVolume());
        // The icon is set in both branches, so a recycled card never keeps another product's
        // favourite state.
        if(app.getProductList().contains(item.getId())){
            holder.collectIv.setImageResource( R.mipmap.main_item_like_pre);
        }else {
            holder.collectIv.setImageResource( R.mipmap.main_item_like_nor);
        }
    }

    @Override
    public int getItemCount() {
        return mList==null ? 0 : mList.size();
    }

    class Holder extends RecyclerView.ViewHolder{
        private View fruitView;
        private CircularImageView recommendIv;
        private TextView recommendTv;
        private TextView sellTv;
        private TextView salesTv;
        private ImageView collectIv;
        public Holder(@NonNull View fruitView) {
            super(fruitView);
            this.fruitView = fruitView;
            this.recommendIv = fruitView.findViewById(R.id.recommendIv);
            this.recommendTv = fruitView.findViewById(R.id.recommendTv);
            this.sellTv = fruitView.findViewById(R.id.sellTv);
            this.salesTv = fruitView.findViewById(R.id.salesTv);
            this.collectIv = fruitView.findViewById(R.id.collectIv);
        }
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
