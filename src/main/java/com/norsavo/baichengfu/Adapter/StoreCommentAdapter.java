/*
 * Binds a list of EvaluteModel entries to the rows of a ListView-style list, one row per entry.
 * Each row shows the commenter's avatar, name, date and text, plus up to six pictures taken from
 * one ";"-separated string. Inflated rows are reused: a ViewHolder is stored as the row's tag, so
 * child views are looked up once per row. The caller supplies the list at construction and can
 * swap it later with setDataList. getCount, getItem and getView all read whichever list is current
 * at the time of the call.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.EvaluteModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class StoreCommentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so it must cover every position the list view asks for;
     * getCount reads its size directly, which means it must not be null.
     */
    private ArrayList<EvaluteModel> dataList;

    public StoreCommentAdapter(ArrayList<EvaluteModel> dataList, Context mContext){
        this.dataList=dataList;
        this.mContext=mContext;
    }


    /**
     * Replaces the backing list and calls notifyDataSetChanged so the list view asks again for the
     * count and the rows; without that call it would keep drawing rows for the old list.
     */
    public void setDataList(ArrayList<EvaluteModel>dataList){
        this.dataList=dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id, so an id names a different comment after setDataList
        // swaps in another list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {

        ViewHolder viewHolder;

        // A new row is inflated and all its child views are looked up once; a recycled row brings
        // its holder back through getTag, so findViewById is not repeated while scrolling.
        if (view == null)
        {
            view=LayoutInflater.from(mContext).inflate(R.layout.adapter_store_comment,null,false);
            viewHolder=new ViewHolder();
            viewHolder.avargeIv=(CircularImageView) view.findViewById(R.id.avargeIv);
            viewHolder.discussIv1=(CircularImageView) view.findViewById(R.id.discussIv1);
            viewHolder.discussIv2=(CircularImageView) view.findViewById(R.id.discussIv2);
            viewHolder.discussIv3=(CircularImageView) view.findViewById(R.id.discussIv3);
            viewHolder.discussIv4=(CircularImageView) view.findViewById(R.id.discussIv4);
            viewHolder.discussIv5=(CircularImageView) view.findViewById(R.id.discussIv5);
            viewHolder.discussIv6=(CircularImageView) view.findViewById(R.id.discussIv6);

            viewHolder.discussLl1=(LinearLayout) view.findViewById(R.id.discussLl1);
            viewHolder.discussLl2=(LinearLayout) view.findViewById(R.id.discussLl2);
            viewHolder.discussLl3=(LinearLayout) view.findViewById(R.id.discussLl3);
            viewHolder.discussLl4=(LinearLayout) view.findViewById(R.id.discussLl4);
            viewHolder.discussLl5=(LinearLayout) view.findViewById(R.id.discussLl5);
            viewHolder.discussLl6=(LinearLayout) view.findViewById(R.id.discussLl6);

            viewHolder.collectIv=(ImageView) view.findViewById(R.id.collectIv);
            viewHolder.collectTv=(TextView) view.findViewById(R.id.collectTv);
            viewHolder.userTv=(TextView) view.findViewById(R.id.userTv);
            viewHolder.discussTv=(TextView) view.findViewById(R.id.discussTv);
            viewHolder.timeTv=(TextView) view.findViewById(R.id.timeTv);
            view.setTag(viewHolder);
        }else
            viewHolder=(ViewHolder) view.getTag();

        EvaluteModel discuss=dataList.get(position);
        // Without an avatar URL the app logo is set, which also replaces an avatar still shown by
        // a reused row.
        if(discuss.getCommentHead()!=null)
            Glide.with(mContext).load(discuss.getCommentHead()).into(viewHolder.avargeIv);
        else
            viewHolder.avargeIv.setImageResource(R.mipmap.login_logo_icon);
        // pictures stays null when there is no picture string, which selects the branch that hides
        // all six slots. String.split drops trailing empty strings, so "a.jpg;b.jpg;" gives two
        // entries and shows slots 1 and 2.
        String [] pictures=null;
        if(discuss.getPics()!=null)
            pictures=discuss.getPics().split(";");

        if(pictures!=null)
        {
        // Each case sets all six slot containers to visible or gone, because a reused row still
        // carries whatever visibility its previous comment needed.
        switch (pictures.length)
        {
            case 1:
                viewHolder.discussLl1.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[0]).into(viewHolder.discussIv1);
                viewHolder.discussLl2.setVisibility(View.GONE);
                viewHolder.discussLl3.setVisibility(View.GONE);
                viewHolder.discussLl4.setVisibility(View.GONE);
                viewHolder.discussLl5.setVisibility(View.GONE);
                viewHolder.discussLl6.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.discussLl1.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[0]).into(viewHolder.discussIv1);
                viewHolder.discussLl2.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[1]).into(viewHolder.discussIv2);
                viewHolder.discussLl3.setVisibility(View.GONE);
                viewHolder.discussLl4.setVisibility(View.GONE);
                viewHolder.discussLl5.setVisibility(View.GONE);
                viewHolder.discussLl6.setVisibility(View.GONE);
                break;
            // Three pictures use slots 1, 2 and 4 and keep slot 3 hidden, so the third picture is
            // loaded into discussIv4 rather than discussIv3.
            case 3:
                viewHolder.discussLl1.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[0]).into(viewHolder.discussIv1);
                viewHolder.discussLl2.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[1]).into(viewHolder.discussIv2);
                viewHolder.discussLl3.setVisibility(View.GONE);
                viewHolder.discussLl4.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[2]).into(viewHolder.discussIv4);
                viewHolder.discussLl5.setVisibility(View.GONE);
                viewHolder.discussLl6.setVisibility(View.GONE);
                break;
            // Four pictures fill slots 1, 2, 4 and 5, leaving slots 3 and 6 gone.
            case 4:
                viewHolder.discussLl1.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[0]).into(viewHolder.discussIv1);
                viewHolder.discussLl2.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[1]).into(viewHolder.discussIv2);
                viewHolder.discussLl3.setVisibility(View.GONE);
                viewHolder.discussLl4.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[2]).into(viewHolder.discussIv4);
                viewHolder.discussLl5.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[3]).into(viewHolder.discussIv5);
                viewHolder.discussLl6.setVisibility(View.GONE);
                break;
            // Five pictures fill slots 1 to 5. Slot 6 stays visible, but setImageResource(0)
            // removes whatever drawable its view held, so it shows no picture.
            case 5:
                viewHolder.discussLl1.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[0]).into(viewHolder.discussIv1);
                viewHolder.discussLl2.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[1]).into(viewHolder.discussIv2);
                viewHolder.discussLl3.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[2]).into(viewHolder.discussIv3);
                viewHolder.discussLl4.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[3]).into(viewHolder.discussIv4);
                viewHolder.discussLl5.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[4]).into(viewHolder.discussIv5);
                viewHolder.discussLl6.setVisibility(View.VISIBLE);
                viewHolder.discussIv6.setImageResource(0);
                break;
            case 6:
                viewHolder.discussLl1.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[0]).into(viewHolder.discussIv1);
                viewHolder.discussLl2.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[1]).into(viewHolder.discussIv2);
                viewHolder.discussLl3.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[2]).into(viewHolder.discussIv3);
                viewHolder.discussLl4.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[3]).into(viewHolder.discussIv4);
                viewHolder.discussLl5.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[4]).into(viewHolder.discussIv5);
                viewHolder.discussLl6.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[5]).into(viewHolder.discussIv6);
                break;
        } }
        else{
                // No picture string hides all six slots.
                viewHolder.discussLl1.setVisibility(View.GONE);
                viewHolder.discussLl2.setVisibility(View.GONE);
                viewHolder.discussLl3.setVisibility(View.GONE);
                viewHolder.discussLl4.setVisibility(View.GONE);
                viewHolder.discussLl5.setVisibility(View.GONE);
                viewHolder.discussLl6.setVisibility(View.GONE);
                }

        // The date, name and text are written on every call, so a reused row never shows the
        // previous comment's values.
        viewHolder.timeTv.setText(discuss.getCreateDate());
        viewHolder.userTv.setText(discuss.getCommentName());
        viewHolder.discussTv.setText(discuss.getCommentContent());
        return view;
    }

    /**
     * Caches one row's child views. getView creates one instance per inflated row and attaches it
     * with setTag.
     */
    private class ViewHolder{
        private CircularImageView avargeIv,discussIv1,discussIv2,discussIv3,discussIv4,discussIv5,discussIv6;
        private LinearLayout discussLl1,discussLl2, discussLl3, discussLl4, discussLl5, discussLl6;
        private ImageView collectIv;
        private TextView collectTv,userTv,discussTv,timeTv;
    }
}
