/*
 * Binds IntegralListModel records to adapter_integral_list rows that show the buyer name, the
 * price, the distribution points and the product's first picture. Rows are reused through a
 * ViewHolder kept in the view's tag, and setIntegralListModels swaps the list and redraws.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.IntegralListModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class IntegralListAdapter extends BaseAdapter {

    /**
     * Held by reference and must be non-null, because getCount and getItem read it directly.
     */
    private ArrayList<IntegralListModel> integralListModels;
    private Context mContext;
    public IntegralListAdapter(ArrayList<IntegralListModel> integralListModels, Context mContext) {
        this.integralListModels = integralListModels;
        this.mContext = mContext;
    }

    public void setIntegralListModels(ArrayList<IntegralListModel> integralListModels) {
        this.integralListModels = integralListModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return integralListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return integralListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_integral_list, null, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTv=view.findViewById(R.id.nameTv);
            viewHolder.integralTv=view.findViewById(R.id.integralTv);
            viewHolder.priceTv=view.findViewById(R.id.priceTv);
            viewHolder.avargeIv=view.findViewById(R.id.avargeIv);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        IntegralListModel model=integralListModels.get(position);
        viewHolder.nameTv.setText(model.getBuyerName());
        // %.2f needs a floating-point price and rounds it to two decimals, so 12.5 shows as
        // 价格:¥12.50.
        viewHolder.priceTv.setText(String.format("价格:¥%.2f",model.getPrice()));
        // %d needs getPoint to return an integer type; a float or double here makes String.format
        // throw IllegalFormatConversionException.
        viewHolder.integralTv.setText(String.format("分销积分:¥%d",model.getPoint()));
        if(model.getProductPic()!=null){
            // productPic can list several pictures separated by semicolons and only the first is
            // shown: "a.jpg;b.jpg" loads a.jpg, and a value with no semicolon loads as it is.
            Glide.with(mContext).load(model.getProductPic().split(";")[0]).into(viewHolder.avargeIv);
        }else{
            // Clearing cancels a load a recycled row may still have pending, and the placeholder
            // replaces any picture left over from it.
            Glide.with(mContext).clear(viewHolder.avargeIv);
            viewHolder.avargeIv.setImageResource(R.mipmap.login_logo_icon);
        }
        return view;
    }

    /**
     * Caches the four child views, looked up once per inflated row.
     */
    private class ViewHolder {
        private CircularImageView avargeIv;
        private TextView nameTv,integralTv,priceTv;
    }
}
