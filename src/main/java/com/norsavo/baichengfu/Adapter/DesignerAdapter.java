/*
 * Fills a ListView with designers, each row showing the nickname, up to three style tags, the
 * introduction, a like count and an avatar. The style string is split on semicolons, its first one
 * to three parts fill the three tag views, and any tag views left over are hidden. Whether the
 * heart shows as liked comes from the application object's designer list, checked against the
 * designer's id on every bind, so a row's liked look follows that shared list and not anything
 * stored in the adapter. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.DesignerModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class DesignerAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DesignerModel> designerBeanArrayList;
    private MyApplication app;

    public DesignerAdapter(Context mContext, ArrayList<DesignerModel> designerBeanArrayList) {
        this.mContext = mContext;
        this.designerBeanArrayList = designerBeanArrayList;
        // The application context is cast to MyApplication once here, so the adapter only works
        // under that application class, and getView can reach the shared designer list through it.
        app = (MyApplication) mContext.getApplicationContext();
    }

    public void setDesignerBeanArrayList(ArrayList<DesignerModel> designerBeanArrayList) {
        this.designerBeanArrayList = designerBeanArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return designerBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return designerBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_designer, null, false);
            viewHolder = new ViewHolder();
            viewHolder.designerNameTv = convertView.findViewById(R.id.designerNameTv);
            viewHolder.styleTv1 = convertView.findViewById(R.id.styleTv1);
            viewHolder.styleTv2 = convertView.findViewById(R.id.styleTv2);
            viewHolder.styleTv3 = convertView.findViewById(R.id.styleTv3);
            viewHolder.selfIntroductionTv = convertView.findViewById(R.id.selfIntroductionTv);
            viewHolder.hotTv = convertView.findViewById(R.id.hotTv);
            viewHolder.avargeIv = convertView.findViewById(R.id.avargeIv);
            viewHolder.collectTv = convertView.findViewById(R.id.collectTv);
            viewHolder.collectIv = convertView.findViewById(R.id.collectIv);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final DesignerModel model = designerBeanArrayList.get(position);
        viewHolder.designerNameTv.setText(model.getNickName());
        // split drops trailing empty strings. "a;b" gives 2 parts, and "a;b;c;d" gives 4, of which
        // only the first three show. An empty style gives one empty part, so styleTv1 shows blank
        // text. Only a string made of semicolons alone, such as ";;", gives 0 parts and hides all
        // three tags.
        String[] styleItems = model.getStyle().split(";");
        switch (styleItems.length){
            case 0:
                viewHolder.styleTv1.setVisibility(View.GONE);
                viewHolder.styleTv2.setVisibility(View.GONE);
                viewHolder.styleTv3.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.styleTv1.setVisibility(View.VISIBLE);
                viewHolder.styleTv1.setText(styleItems[0]);
                viewHolder.styleTv2.setVisibility(View.GONE);
                viewHolder.styleTv3.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.styleTv1.setVisibility(View.VISIBLE);
                viewHolder.styleTv1.setText(styleItems[0]);
                viewHolder.styleTv2.setVisibility(View.VISIBLE);
                viewHolder.styleTv2.setText(styleItems[1]);
                viewHolder.styleTv3.setVisibility(View.GONE);
                break;
            default:
                viewHolder.styleTv1.setVisibility(View.VISIBLE);
                viewHolder.styleTv1.setText(styleItems[0]);
                viewHolder.styleTv2.setVisibility(View.VISIBLE);
                viewHolder.styleTv2.setText(styleItems[1]);
                viewHolder.styleTv3.setVisibility(View.VISIBLE);
                viewHolder.styleTv3.setText(styleItems[2]);
                break;
        }

        viewHolder.selfIntroductionTv.setText(model.getIntroduction());
        // %d needs getLikecount to return an integer type; a count of 12 reads as 有12住户想让其设计.
        viewHolder.hotTv.setText(String.format("有%d住户想让其设计", model.getLikecount()));

        if (model.getHeadUrl() != null) {
            Glide.with(mContext).load(model.getHeadUrl()).into(viewHolder.avargeIv);
        } else {
            viewHolder.avargeIv.setImageResource(R.mipmap.login_logo_icon);
        }

        // Each branch sets both the icon and the text colour, so a recycled row never keeps the
        // previous designer's liked look.
        if (app.getDesignerList().contains(model.getId())) {
            viewHolder.collectIv.setImageResource(R.mipmap.icon_topic_list_like_pre);
            viewHolder.collectTv.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            viewHolder.collectIv.setImageResource(R.mipmap.icon_topic_list_like_nor);
            viewHolder.collectTv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        // Appending an empty string turns the count into text, because passing the number alone
        // would be taken as a string resource id.
        viewHolder.collectTv.setText(model.getLikecount() + "");

        return convertView;
    }

    private class ViewHolder {
        private TextView designerNameTv, styleTv1, styleTv2, styleTv3, selfIntroductionTv, hotTv, collectTv;
        private CircularImageView avargeIv;
        private ImageView collectIv;
    }
}
