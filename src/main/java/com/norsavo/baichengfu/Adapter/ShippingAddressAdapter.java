/*
 * Fills ListView rows with saved shipping addresses: name, phone, a one-line address and a marker
 * on the default address. getView reuses rows through a ViewHolder kept on the view's tag. Each
 * row's edit link starts ShippingAddressActivity and passes every field of that address as an
 * extra, so the editor opens already filled in.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavo.baichengfu.Bean.ShippingAddressModel;
import com.norsavo.baichengfu.Contorller.ShippingAddressActivity;
import com.norsavo.baichengfu.R;

import java.util.ArrayList;

public class ShippingAddressAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read by each list method. setList replaces it, so it must not be null while the ListView is
     * showing.
     */
    private ArrayList<ShippingAddressModel> list;

    public ShippingAddressAdapter(Context mContext, ArrayList<ShippingAddressModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setList(ArrayList<ShippingAddressModel> list) {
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
        // The index is the id, so it stays stable only while the order does not change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views cached only when there is no row to recycle.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_shipping_address,null,false);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.nameTv);
            holder.phoneTv = convertView.findViewById(R.id.phoneTv);
            holder.editTv = convertView.findViewById(R.id.editTv);
            holder.addressTv = convertView.findViewById(R.id.addressTv);
            holder.normalTv = convertView.findViewById(R.id.normalTv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        ShippingAddressModel model = list.get(position);
        holder.nameTv.setText(model.getName());
        holder.phoneTv.setText(model.getPhone());
        // Joins province, city, region and street with single spaces into one line.
        holder.addressTv.setText(model.getProvince()+" "+model.getCity()+" "+model.getRegion()+" "+model.getStreet());
        // Type 10 marks the default address, whose tag is shown. Any other type hides the tag, so
        // a recycled row does not keep it.
        if(model.getType()==10){
            holder.normalTv.setVisibility(View.VISIBLE);
        }else {
            holder.normalTv.setVisibility(View.GONE);
        }
        // The listener is set again on each bind, so the captured position is the address this row
        // now shows.
        holder.editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShippingAddressActivity.class);
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("name",list.get(position).getName());
                intent.putExtra("phone",list.get(position).getPhone());
                intent.putExtra("province",list.get(position).getProvince());
                intent.putExtra("city",list.get(position).getCity());
                intent.putExtra("region",list.get(position).getRegion());
                intent.putExtra("street",list.get(position).getStreet());
                // This extra carries a boolean built from the same type-10 check, not the raw
                // type.
                intent.putExtra("normal",list.get(position).getType()==10);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Holds the five child views of one row and is kept on the row's tag.
     */
    private class ViewHolder{
        private TextView nameTv;
        private TextView phoneTv;
        private TextView editTv;
        private TextView addressTv;
        private TextView normalTv;
    }
}
