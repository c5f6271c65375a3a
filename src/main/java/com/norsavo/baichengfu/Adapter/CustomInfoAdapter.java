/*
 * Lists the steps of one custom order sorted by their step number, with steps that have no number
 * placed last. The constructor and setList both sort a copy of the given list before any row is
 * drawn. getView then shows each step's number, or blank when it has none, beside its content.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavo.baichengfu.Bean.CustomStepModel;
import com.norsavo.baichengfu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The steps of one custom order, in step order (steps without a number last), each row showing
 * its number and what was done.
 */
public class CustomInfoAdapter extends BaseAdapter {
    /**
     * Used only to inflate row layouts in getView.
     */
    private Context mContext;
    /**
     * Always a sorted private copy, never the caller's list, so later changes to the caller's list
     * do not show here until setList is called again.
     */
    private ArrayList<CustomStepModel> list;

    public CustomInfoAdapter(ArrayList<CustomStepModel> list, Context mContext) {
        this.mContext = mContext;
        this.list = sorted(list);
    }

    public void setList(ArrayList<CustomStepModel> list) {
        this.list = sorted(list);
        notifyDataSetChanged();
    }

    /**
     * A null input gives an empty list, so getCount returns 0 rather than failing. The sort is
     * stable, so steps with equal numbers, or several steps with no number, keep their incoming
     * order.
     */
    private static ArrayList<CustomStepModel> sorted(ArrayList<CustomStepModel> list) {
        ArrayList<CustomStepModel> steps = list == null ? new ArrayList<CustomStepModel>() : new ArrayList<>(list);
        Collections.sort(steps, new Comparator<CustomStepModel>() {
            @Override
            public int compare(CustomStepModel a, CustomStepModel b) {
                // A null number sorts after any real number. For example, [3, null, 1] sorts to
                // [1, 3, null], and two nulls compare equal.
                if (a.getIndexOrder() == null || b.getIndexOrder() == null) {
                    return a.getIndexOrder() == null ? (b.getIndexOrder() == null ? 0 : 1) : -1;
                }
                // Integer.compare is used instead of subtraction so that extreme values cannot
                // overflow and flip the order.
                return Integer.compare(a.getIndexOrder(), b.getIndexOrder());
            }
        });
        return steps;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_custom_info, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.indexTv = convertView.findViewById(R.id.indexTv);
            viewHolder.contentTv = convertView.findViewById(R.id.contentTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CustomStepModel model = list.get(position);
        // Without this check, a step with no number would make String.valueOf print "null".
        viewHolder.indexTv.setText(model.getIndexOrder() == null ? "" : String.valueOf(model.getIndexOrder()));
        viewHolder.contentTv.setText(model.getContent());
        return convertView;
    }

    private class ViewHolder {
        private TextView indexTv, contentTv;
    }
}
