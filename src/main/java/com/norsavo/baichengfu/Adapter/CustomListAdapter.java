/*
 * Fills a ListView with custom orders, each row showing the order number, a state label chosen
 * from the status code, the title, the price and a picture. getView inflates a row only when no
 * recycled view is passed in, and keeps the row's child views in a ViewHolder stored as the view's
 * tag, so later calls skip the findViewById lookups. setList replaces the held list reference and
 * redraws. getCount and getItem read that same list, so it must not be null.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.CustomModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CustomModel> list;

    public CustomListAdapter(ArrayList<CustomModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    public void setList(ArrayList<CustomModel> list) {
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
        // The row position doubles as its id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            // The row is inflated with no parent, so the list does not apply the layout parameters
            // of the row layout's root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_custom_list,null,false);
            viewHolder = new ViewHolder();
            viewHolder.numTv = convertView.findViewById(R.id.numTv);
            viewHolder.stateTv = convertView.findViewById(R.id.stateTv);
            viewHolder.customTv = convertView.findViewById(R.id.customTv);
            viewHolder.priceTv = convertView.findViewById(R.id.priceTv);
            viewHolder.styleTv = convertView.findViewById(R.id.styleTv);
            viewHolder.button = convertView.findViewById(R.id.button);
            viewHolder.button2 = convertView.findViewById(R.id.button2);
            viewHolder.customIv = convertView.findViewById(R.id.customIv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CustomModel model = list.get(position);
        viewHolder.numTv.setText("订单号:"+model.getNum());
        // Statuses 10 and 20 have their own state text and colour. Any other status shows the
        // layout's empty black text, so a recycled row does not keep its previous state.
        switch (model.getStatus()){
            case 10:
                viewHolder.stateTv.setText("未确认");
                viewHolder.stateTv.setTextColor(mContext.getResources().getColor(R.color.black1));
                break;
            case 20:
                viewHolder.stateTv.setTextColor(mContext.getResources().getColor(R.color.red));
                viewHolder.stateTv.setText("已确认定制");
                break;
            default:
                viewHolder.stateTv.setText("");
                viewHolder.stateTv.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
        }
        // Both buttons are hidden on every bind, whatever the status, which also resets any
        // visibility a recycled row carried.
        viewHolder.button.setVisibility(View.GONE);
        viewHolder.button2.setVisibility(View.GONE);
        viewHolder.customTv.setText(model.getTitle());
        viewHolder.priceTv.setText("价格:¥"+model.getPrice());
        // With a picture address, Glide loads it. Without one, clear cancels any load still
        // pending for this recycled image view, so an earlier row's picture cannot arrive later
        // and replace the logo placeholder.
        if (model.getPic() != null){
            Glide.with(mContext).load(model.getPic()).into(viewHolder.customIv);
        }else {
            Glide.with(mContext).clear(viewHolder.customIv);
            viewHolder.customIv.setImageResource(R.mipmap.login_logo_icon);
        }

        viewHolder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (model.getStatus()){
                    case 10:
                        break;
                    case 20:
                        break;
                }
            }
        });


        return convertView;
    }

    /**
     * Holds the child views of one row, kept in the row view's tag so a recycled row reuses them.
     */
    private class ViewHolder{
        private TextView numTv,stateTv,customTv,priceTv,styleTv,button,button2;
        private CircularImageView customIv;
    }
}
