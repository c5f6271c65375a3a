/*
 * Binds a list of UserInfoModel entries to adapter_integral rows, each showing a name, an integral
 * count and an avatar. getView reuses rows through a ViewHolder kept in the view's tag, and
 * setIntegralModels swaps the whole list and redraws.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.UserInfoModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class IntegralAdapter extends BaseAdapter {

    /**
     * Held by reference and must be non-null, since getCount and getItem read it directly.
     */
    private ArrayList<UserInfoModel> integralModels;
    private Context mContext;
    public IntegralAdapter(ArrayList<UserInfoModel> integralModels, Context mContext) {
        this.integralModels = integralModels;
        this.mContext = mContext;
    }

    public void setIntegralModels(ArrayList<UserInfoModel> integralModels) {
        this.integralModels = integralModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return integralModels.size();
    }

    @Override
    public Object getItem(int position) {
        return integralModels.get(position);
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
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_integral, null, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTv=view.findViewById(R.id.nameTv);
            viewHolder.integralTv=view.findViewById(R.id.integralTv);
            viewHolder.avargeIv=view.findViewById(R.id.avargeIv);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        UserInfoModel model=integralModels.get(position);
        // Without a nickname the name falls back to a fixed prefix plus the first four characters
        // of the id: id "a1b2c3d4" gives the prefix followed by "a1b2". An id shorter than four
        // characters makes substring throw StringIndexOutOfBoundsException.
        if(model.getNickName()!=null){
            viewHolder.nameTv.setText(model.getNickName());
        }else{
            viewHolder.nameTv.setText("新用户"+model.getId().substring(0, 4));
        }
        // %d needs getIntegral to return an integer type; 120 renders as "120积分".
        viewHolder.integralTv.setText(String.format("%d积分",model.getIntegral()));
        if(model.getHeadUrl()!=null){
            Glide.with(mContext).load(model.getHeadUrl()).into(viewHolder.avargeIv);
        }else{
            // Clearing cancels a load the recycled row may still have pending, and the placeholder
            // replaces the avatar it may still hold.
            Glide.with(mContext).clear(viewHolder.avargeIv);
            viewHolder.avargeIv.setImageResource(R.mipmap.login_logo_icon);
        }
        return view;
    }

    /**
     * Caches the three child views so reused rows skip findViewById.
     */
    private class ViewHolder {
        private CircularImageView avargeIv;
        private TextView nameTv,integralTv;
    }
}
