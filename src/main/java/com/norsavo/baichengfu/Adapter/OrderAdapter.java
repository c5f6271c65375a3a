/*
 * Lists the products of an order being placed, one row per OrderProductModel with picture, name,
 * style, quantity, amount and a remark box. getView inflates a row once, together with its
 * ViewHolder and a remark watcher. On every bind it fills the row from the line at that position
 * and rewires the plus and minus buttons. Remarks are written straight into the model through the
 * EditText tag. Quantity changes stay inside the row and are passed to OnOrderListener with the
 * new count and the position, so the owner decides how to apply them.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.OrderProductModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

    private ArrayList<OrderProductModel> list;
    private Context mContext;
    /**
     * May be null; both quantity buttons check it before reporting.
     */
    private OnOrderListener orderListener;

    public OrderAdapter(ArrayList<OrderProductModel> list, Context mContext, OnOrderListener orderListener) {
        this.list = list;
        this.mContext = mContext;
        this.orderListener = orderListener;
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
        // Positions double as ids, so an id is only meaningful for the current contents of the
        // list.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            // This branch runs only for a fresh row; the watcher added here stays with the row for
            // its whole life, so it must not capture any single line.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order, null, false);
            holder = new ViewHolder();
            holder.orderIv = (CircularImageView)convertView.findViewById(R.id.orderIv);
            holder.orderNameTv = (TextView) convertView.findViewById(R.id.orderNameTv);
            holder.styleTv = (TextView) convertView.findViewById(R.id.styleTv);
            holder.numTv = (TextView) convertView.findViewById(R.id.numTv);
            holder.addTv = (TextView) convertView.findViewById(R.id.addTv);
            holder.subTv = (TextView) convertView.findViewById(R.id.subTv);
            holder.amountTv = (TextView) convertView.findViewById(R.id.amountTv);
            holder.remarkEt = (EditText) convertView.findViewById(R.id.remarkEt);
            // What is typed is kept on the line the row shows, which each bind puts in the tag.
            final EditText remarkEt = holder.remarkEt;
            holder.remarkEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (remarkEt.getTag() != null) ((OrderProductModel) remarkEt.getTag()).setRemark(s.toString());
                }
            });
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderProductModel model = list.get(position);
        // When there is no picture, any Glide load still pending on this recycled view is cleared
        // first, so it cannot land after the logo is shown.
        if (model.getPictureUrl() != null){
            Glide.with(mContext).load(model.getPictureUrl()).into(holder.orderIv);
        }else {
            Glide.with(mContext).clear(holder.orderIv);
            holder.orderIv.setImageResource(R.mipmap.login_logo_icon);
        }
        holder.orderNameTv.setText(model.getProductNote());
        holder.styleTv.setText(model.getCompose());
        holder.numTv.setText(model.getCount()+"");
        // The amount is count times unit price; for example count 3 at price 20 shows 3 × 20.
        holder.amountTv.setText("¥ "+model.getCount()*model.getPrice());
        // The remark shown is this line's own; the tag is set only after it, so a recycled row
        // does not write the earlier line's remark onto this one.
        holder.remarkEt.setTag(null);
        holder.remarkEt.setText(model.getRemark());
        holder.remarkEt.setTag(model);

        // The count lives in a one-element array so the click listeners can change it, since Java
        // lets anonymous classes capture only effectively final locals. It starts from the model's
        // count, and these clicks do not write the new count back into the model.
        final int[] num = {model.getCount()};
        // Listeners are replaced on every bind so that a recycled row's buttons act on the line
        // now shown, not the one it showed before.
        holder.addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count within 1 to 99; at 99 a tap does nothing. Otherwise the count,
                // the amount text and the listener are updated together.
                if (num[0] < 99){
                    num[0] = num[0] + 1;
                    holder.numTv.setText(num[0]+"");
                    holder.amountTv.setText("¥ "+num[0]*model.getPrice());
                    if (orderListener != null) orderListener.onAmount(num[0],position);
                }
            }
        });
        holder.subTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound is 1, so a line can't be reduced to zero here; at 1 a tap does
                // nothing.
                if (num[0] > 1){
                    num[0] = num[0] - 1;
                    holder.numTv.setText(num[0]+"");
                    holder.amountTv.setText("¥ "+num[0]*model.getPrice());
                    if (orderListener != null) orderListener.onAmount(num[0],position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder{
        CircularImageView orderIv;
        TextView orderNameTv;
        TextView styleTv;
        TextView numTv;
        TextView addTv;
        TextView subTv;
        TextView amountTv;
        EditText remarkEt;
    }

    /**
     * Receives the new quantity and the row position after each accepted plus or minus tap.
     */
    public interface OnOrderListener{
        void onAmount(int num,int pos);
    }
}
