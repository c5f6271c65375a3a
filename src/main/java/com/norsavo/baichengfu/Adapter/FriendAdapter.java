/*
 * Fills rows in an AdapterView with evaluation entries from an ArrayList of EvaluteModel; each row
 * shows the commenter's avatar and name, a time string, up to six attached pictures, a linked
 * product card and comment text that can be expanded. getView inflates R.layout.adapter_friend
 * only when no recycled view is passed in, caches its children in a ViewHolder stored as the
 * view's tag, then rebinds every child from the item at that position. getCount, getItem and
 * getView all read the same list reference, and setFriendBeanArrayList swaps that reference and
 * calls notifyDataSetChanged so the widget asks for its rows again.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavo.baichengfu.Bean.EvaluteModel;
import com.norsavo.baichengfu.Bean.EvaluteProductModel;
import com.norsavo.baichengfu.Contorller.StoreActivity;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class FriendAdapter extends BaseAdapter{
    /**
     * The list reference handed in by the caller is stored as is, so later changes the caller
     * makes to that same list show up after the next notifyDataSetChanged.
     */
    private ArrayList<EvaluteModel> evaluteModelArrayList;
    /**
     * Used to inflate rows, as the Glide request scope, and to start StoreActivity, so it must be
     * able to start activities.
     */
    private Context mContext;

    public FriendAdapter(ArrayList<EvaluteModel> evaluteModelArrayList, Context mContext) {
        this.evaluteModelArrayList = evaluteModelArrayList;
        this.mContext = mContext;
    }

    /**
     * Replaces the whole backing list rather than merging into it, then triggers a full rebind of
     * visible rows.
     */
    public void setFriendBeanArrayList(ArrayList<EvaluteModel> evaluteModelArrayList){
        this.evaluteModelArrayList=evaluteModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return evaluteModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluteModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an item when the list is replaced
        // or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is being recycled: inflate once and do every
        // findViewById here, so rebinding a scrolled row costs only a tag lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_friend, null, false);
            viewHolder = new ViewHolder();
            viewHolder.avargeIv = (CircularImageView) convertView.findViewById(R.id.avargeIv);
            viewHolder.discussIv1 = (CircularImageView) convertView.findViewById(R.id.discussIv1);
            viewHolder.discussIv2 = (CircularImageView) convertView.findViewById(R.id.discussIv2);
            viewHolder.discussIv3 = (CircularImageView) convertView.findViewById(R.id.discussIv3);
            viewHolder.discussIv4 = (CircularImageView) convertView.findViewById(R.id.discussIv4);
            viewHolder.discussIv5 = (CircularImageView) convertView.findViewById(R.id.discussIv5);
            viewHolder.discussIv6 = (CircularImageView) convertView.findViewById(R.id.discussIv6);
            viewHolder.discussLl1 = (LinearLayout) convertView.findViewById(R.id.discussLl1);
            viewHolder.discussLl2 = (LinearLayout) convertView.findViewById(R.id.discussLl2);
            viewHolder.discussLl3 = (LinearLayout) convertView.findViewById(R.id.discussLl3);
            viewHolder.discussLl4 = (LinearLayout) convertView.findViewById(R.id.discussLl4);
            viewHolder.discussLl5 = (LinearLayout) convertView.findViewById(R.id.discussLl5);
            viewHolder.discussLl6 = (LinearLayout) convertView.findViewById(R.id.discussLl6);
            viewHolder.merchandiseIv = (ImageView) convertView.findViewById(R.id.merchandiseIv);
            viewHolder.userTv = (TextView) convertView.findViewById(R.id.userTv);
            viewHolder.discussTv = (TextView) convertView.findViewById(R.id.discussTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            viewHolder.merchandiseTv = (TextView) convertView.findViewById(R.id.merchandiseTv);
            viewHolder.merchandiseSellTv = (TextView) convertView.findViewById(R.id.merchandiseSellTv);
            viewHolder.openTv = (TextView) convertView.findViewById(R.id.openTv);
            viewHolder.discussLl = (LinearLayout) convertView.findViewById(R.id.discussLl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EvaluteModel data = evaluteModelArrayList.get(position);

        // A missing head image falls back to the app logo; without the else branch a recycled row
        // would keep showing the previous entry's avatar.
        if (data.getCommentHead() != null) {
            Glide.with(mContext).load(data.getCommentHead()).into(viewHolder.avargeIv);
        }else {
            viewHolder.avargeIv.setImageResource(R.mipmap.login_logo_icon);
        }

        // The pics field holds picture URLs joined by ';', for example "a;b;c" splits into three
        // entries and takes the case 3 branch.
        String[] pictures = null;
        if (data.getPics() != null) {
            pictures = data.getPics().split(";");
        }
        // Each branch sets every one of the six slot containers, so a recycled row never keeps
        // pictures from an entry with a different count.
        if (pictures != null) {
            switch (pictures.length) {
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
                // Three pictures fill slots 1, 2 and 4, leaving slot 3 hidden, so the third
                // picture is shown in discussIv4.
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
                // Four pictures fill slots 1, 2, 4 and 5, with slots 3 and 6 hidden.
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
                    // With five pictures slot 6 stays visible but its image is cleared with
                    // resource 0, so an earlier picture from a recycled row does not show there.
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
            }
        }else {
            // No pics at all hides every picture slot.
            viewHolder.discussLl1.setVisibility(View.GONE);
            viewHolder.discussLl2.setVisibility(View.GONE);
            viewHolder.discussLl3.setVisibility(View.GONE);
            viewHolder.discussLl4.setVisibility(View.GONE);
            viewHolder.discussLl5.setVisibility(View.GONE);
            viewHolder.discussLl6.setVisibility(View.GONE);
        }
        viewHolder.userTv.setText(data.getCommentName());
        viewHolder.timeTv.setText(data.getCreateDate());
        // The product detail arrives as a JSON string and is parsed with Gson into
        // EvaluteProductModel on every bind; only the first ';'-separated URL of picUrl is shown
        // as the product image.
        if (data.getProductDetail() != null) {
            EvaluteProductModel evaluteProductModel = new Gson().fromJson(data.getProductDetail(), new TypeToken<EvaluteProductModel>() {
            }.getType());
            if (evaluteProductModel.getPicUrl() != null) {
                Glide.with(mContext).load(evaluteProductModel.getPicUrl().split(";")[0]).into(viewHolder.merchandiseIv);
            }
            viewHolder.merchandiseTv.setText(evaluteProductModel.getProductName());
            // The price is shown after the fixed "参考价 ¥" label, for example a price of 99 gives
            // "参考价 ¥99".
            viewHolder.merchandiseSellTv.setText("参考价 ¥" + evaluteProductModel.getPrice());
        }else {
            // Without a product the image falls back to the logo and both texts are blanked so a
            // recycled row shows none of the previous product.
            viewHolder.merchandiseIv.setImageResource(R.mipmap.login_logo_icon);
            viewHolder.merchandiseTv.setText("");
            viewHolder.merchandiseSellTv.setText("");
        }
        //商品跳转
        viewHolder.discussLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StoreActivity.class);
                // StoreActivity receives the product id under the extra key "id".
                intent.putExtra("id", data.getProductId());
                mContext.startActivity(intent);
            }
        });

        // Comments longer than 45 characters are cut: a 60-character comment shows its first 45
        // characters plus "..." and makes openTv visible, while one of 45 or fewer is shown whole
        // with openTv hidden.
        if (data.getCommentContent().length() > 45) {
            viewHolder.discussTv.setText(data.getCommentContent().substring(0, 45) + "...");
            viewHolder.openTv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.discussTv.setText(data.getCommentContent());
            viewHolder.openTv.setVisibility(View.GONE);
        }
        // Tapping openTv shows the full comment and hides itself; a later rebind of this view
        // applies the 45-character cut again.
        viewHolder.openTv.setOnClickListener(v->{
            viewHolder.discussTv.setText(data.getCommentContent());
            viewHolder.openTv.setVisibility(View.GONE);
        });

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row; slot n pairs container discussLln with
     * image discussIvn, and discussLl is the tappable product area.
     */
    private class ViewHolder {
        CircularImageView avargeIv;
        CircularImageView discussIv1;
        CircularImageView discussIv2;
        CircularImageView discussIv3;
        CircularImageView discussIv4;
        CircularImageView discussIv5;
        CircularImageView discussIv6;
        LinearLayout discussLl1;
        LinearLayout discussLl2;
        LinearLayout discussLl3;
        LinearLayout discussLl4;
        LinearLayout discussLl5;
        LinearLayout discussLl6;
        ImageView merchandiseIv;
        TextView userTv;
        TextView discussTv;
        TextView timeTv;
        TextView merchandiseTv;
        TextView merchandiseSellTv;
        TextView openTv;
        LinearLayout discussLl;
    }
}
