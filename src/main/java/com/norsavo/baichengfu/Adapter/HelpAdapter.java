/*
 * Fills rows in an AdapterView with the titles of HelpModel entries, each row being
 * R.layout.adapter_help with a title text and a separator view. Inflated rows cache their two
 * children in a ViewHolder tag, and setHelpModels swaps the backing list and asks the widget to
 * rebind.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavo.baichengfu.Bean.HelpModel;
import com.norsavo.baichengfu.R;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter{
    private ArrayList<HelpModel> helpModels;
    private Context mContext;

    public HelpAdapter(ArrayList<HelpModel> helpModels, Context mContext) {
        this.helpModels = helpModels;
        this.mContext = mContext;
    }

    /**
     * Stores the new list reference as given and triggers a rebind of visible rows.
     */
    public void setHelpModels(ArrayList<HelpModel> helpModels){
        this.helpModels = helpModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return helpModels.size();
    }

    @Override
    public Object getItem(int position) {
        return helpModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_help, null, false);
            viewHolder = new ViewHolder();
            viewHolder.helpTv = (TextView) convertView.findViewById(R.id.helpTv);
            viewHolder.view = convertView.findViewById(R.id.view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.helpTv.setText(helpModels.get(position).getTitle());
        // Only the last row hides its separator, for example position 4 of 5 items; the else
        // branch is needed because a recycled view may have been the last row before.
        if(position == helpModels.size()-1){
            viewHolder.view.setVisibility(View.GONE);
        }else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    private class ViewHolder {
        private TextView helpTv;
        private View view;
    }
}
