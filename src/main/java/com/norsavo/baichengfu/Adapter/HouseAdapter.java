/*
 * Fills rows in an AdapterView with HouseModel entries, showing area, a date, budget, note and the
 * first picture in R.layout.adapter_house. Child views are looked up once per inflated row and
 * cached in a ViewHolder tag; setList swaps the backing list and requests a rebind.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.HouseModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class HouseAdapter extends BaseAdapter{
    private ArrayList<HouseModel> list;
    private Context mContext;

    public HouseAdapter(ArrayList<HouseModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * Stores the new list reference as given and triggers a rebind of visible rows.
     */
    public void setList(ArrayList<HouseModel> list){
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
        // Row ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_house, null, false);
            viewHolder = new ViewHolder();
            viewHolder.areaTv = (TextView) convertView.findViewById(R.id.areaTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            viewHolder.costTv = (TextView) convertView.findViewById(R.id.costTv);
            viewHolder.remarkTv = (TextView) convertView.findViewById(R.id.remarkTv);
            viewHolder.houseIv = (CircularImageView) convertView.findViewById(R.id.houseIv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HouseModel houseModel = list.get(position);
        // Labels wrap the raw values, for example an area of 80 becomes "面积:80㎡".
        viewHolder.areaTv.setText("面积:"+houseModel.getArea()+"㎡");
        // Keeps only the text before the first space and turns every '-' into '/', so a value
        // shaped "yyyy-MM-dd HH:mm:ss" is shown as "yyyy/MM/dd".
        viewHolder.timeTv.setText(houseModel.getCreateDate().split(" ")[0].replaceAll("-","/"));
        viewHolder.costTv.setText("预算:"+houseModel.getCost()+"元");
        viewHolder.remarkTv.setText("备注:"+houseModel.getNote());
        // Pics holds ';'-separated URLs and only the first is loaded; with no pics the logo is set
        // so a recycled row does not keep the previous house's image.
        if(houseModel.getPics() != null) {
            Glide.with(mContext).load(houseModel.getPics().split(";")[0]).into(viewHolder.houseIv);
        }else {
            viewHolder.houseIv.setImageResource(R.mipmap.login_logo_icon);
        }

        return convertView;
    }

    /**
     * Caches the five child views of an inflated row so rebinding a recycled row skips the
     * findViewById calls.
     */
    private class ViewHolder {
        private TextView areaTv;
        private TextView timeTv;
        private TextView costTv;
        private TextView remarkTv;
        private CircularImageView houseIv;
    }
}
