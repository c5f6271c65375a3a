/*
 * Shows at most three DesignerModel entries as adapter_main_designer rows, each with an avatar, a
 * name and a popularity count. Each row's more button opens PrototypeRoomListActivity for that
 * row's designer, passing the designer's id under "designerId". Rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.DesignerModel;
import com.norsavo.baichengfu.Contorller.PrototypeRoomListActivity;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.ArrayList;

public class MainDesignerAdapter extends BaseAdapter {

    /**
     * Held by reference and may hold more entries than are displayed; it must be non-null because
     * getCount reads it directly.
     */
    private ArrayList<DesignerModel> mList;
    private Context mContext;
    public MainDesignerAdapter(ArrayList<DesignerModel> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void setmList(ArrayList<DesignerModel> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Caps the row count at three: five designers give 3 rows and two give 2. ListView only
        // asks for positions below this count, so getItem and getView never reach entries past
        // index 2.
        return mList.size()<=3?mList.size():3;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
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
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_main_designer, null, false);
            viewHolder = new ViewHolder();
            viewHolder.designerNameTv=view.findViewById(R.id.designerNameTv);
            viewHolder.honorTv=view.findViewById(R.id.honorTv);
            viewHolder.moreTv=view.findViewById(R.id.moreTv);
            viewHolder.designerIv=view.findViewById(R.id.designerIv);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        DesignerModel model=mList.get(position);
        // A null head URL falls back to the bundled placeholder image instead of a Glide load.
        if(model.getHeadUrl()!=null){
            Glide.with(mContext).load(model.getHeadUrl()).into(viewHolder.designerIv);
        }else{
            viewHolder.designerIv.setImageResource(R.mipmap.login_logo_icon);
        }
        viewHolder.designerNameTv.setText(model.getNickName());
        // The like count is appended to the label by string concatenation, so a count of 42 shows
        // as the label followed by 42.
        viewHolder.honorTv.setText("热门度:"+model.getLikecount());
        // The listener is set again on every bind, so a reused row opens the designer now at this
        // position; model is captured by the anonymous class.
        viewHolder.moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, PrototypeRoomListActivity.class);
                intent.putExtra("designerId",model.getId());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches the row's four child views so reused rows skip findViewById.
     */
    private class ViewHolder {
        private TextView honorTv,designerNameTv,moreTv;
        private CircularImageView designerIv;
    }
}
