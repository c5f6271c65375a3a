/*
 * Feeds a RecyclerView grid of menu icons from one of two sources: a list of IconModel objects
 * whose pictures Glide loads from URLs, or a fixed set of labels and mipmap icons chosen by an
 * integer flag. When mList is non-null it takes priority in item count, binding and clicks.
 * Otherwise nameList and imageList act as parallel arrays indexed by position. Each constructor
 * fills only one source, and setmList or setFlag swap the data and call notifyDataSetChanged. Taps
 * go to OnItemClickListener with a label and the adapter position, and the click handler calls the
 * listener without a null check, so setOnItemClickListener must be called before the first tap.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.IconModel;
import com.norsavo.baichengfu.R;

import java.util.Arrays;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.Holder>{

    private Context mContext;
    /**
     * Labels for the flag-driven mode. Entry i pairs with imageList[i], so both must keep the same
     * length: getItemCount counts nameList, but onBindViewHolder indexes imageList.
     */
    private List<String> nameList;
    private int[] imageList;
    private OnItemClickListener onItemClickListener;
    /**
     * When non-null, this list overrides nameList and imageList everywhere, so entries set through
     * setFlag stay hidden until it is null again.
     */
    private List<IconModel> mList;



    /**
     * Builds the remote-icon mode. nameList and imageList stay null, so passing a null list here
     * yields zero items.
     */
    public MainMenuAdapter(List<IconModel> mList,Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    /**
     * Passing null switches back to the flag-driven entries, which are empty unless the flag
     * constructor or setFlag filled them.
     */
    public void setmList(List<IconModel> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Chooses the fixed menu by flag. Flag 0 gives ten entries, flag 10 gives nine, and 20 or any
     * other value gives the same eight. Compared with the eight, flag 0 has two extra entries at
     * indices 1 and 5, and flag 10 has one extra at index 1. mList stays null, so these entries
     * are what the grid shows.
     */
    public MainMenuAdapter(Context mContext,int flag) {
        this.mContext = mContext;
        if(flag==0) {
            nameList = Arrays.asList("收藏","加入设计师","编辑话题","邀请用户","关注","成为安装师傅","定制信息","联系客服","帮助中心","户型");
            imageList = new int[10];
            imageList[0] = R.mipmap.icon_shoucang;
            imageList[1] = R.mipmap.icon_jiarushejishi;
            imageList[2] = R.mipmap.icon_bianjihuati;
            imageList[3] = R.mipmap.icon_yaoqingyonghu;
            imageList[4] = R.mipmap.icon_guanzhu;
            imageList[5] = R.mipmap.icon_chengweizhuangxiushifu;
            imageList[6] = R.mipmap.icon_dingzhixinxi;
            imageList[7] = R.mipmap.icon_lianxikefu;
            imageList[8] = R.mipmap.icon_bangzhuzhongxin;
            imageList[9] = R.mipmap.icon_shangchuanhuxing;
        }else if(flag==10){
            nameList = Arrays.asList("收藏","上传样板间","编辑话题","邀请用户","关注","定制信息","联系客服","帮助中心","户型");
            imageList = new int[9];
            imageList[0] = R.mipmap.icon_shoucang;
            imageList[1] = R.mipmap.icon_shangchuanyangbanjian;
            imageList[2] = R.mipmap.icon_bianjihuati;
            imageList[3] = R.mipmap.icon_yaoqingyonghu;
            imageList[4] = R.mipmap.icon_guanzhu;
            imageList[5] = R.mipmap.icon_dingzhixinxi;
            imageList[6] = R.mipmap.icon_lianxikefu;
            imageList[7] = R.mipmap.icon_bangzhuzhongxin;
            imageList[8] = R.mipmap.icon_shangchuanhuxing;
        }else if(flag==20){
            nameList = Arrays.asList("收藏","编辑话题","邀请用户","关注","定制信息","联系客服","帮助中心","户型");
            imageList = new int[8];
            imageList[0] = R.mipmap.icon_shoucang;
            imageList[1] = R.mipmap.icon_bianjihuati;
            imageList[2] = R.mipmap.icon_yaoqingyonghu;
            imageList[3] = R.mipmap.icon_guanzhu;
            imageList[4] = R.mipmap.icon_dingzhixinxi;
            imageList[5] = R.mipmap.icon_lianxikefu;
            imageList[6] = R.mipmap.icon_bangzhuzhongxin;
            imageList[7] = R.mipmap.icon_shangchuanhuxing;
        }else {
            nameList = Arrays.asList("收藏","编辑话题","邀请用户","关注","定制信息","联系客服","帮助中心","户型");
            imageList = new int[8];
            imageList[0] = R.mipmap.icon_shoucang;
            imageList[1] = R.mipmap.icon_bianjihuati;
            imageList[2] = R.mipmap.icon_yaoqingyonghu;
            imageList[3] = R.mipmap.icon_guanzhu;
            imageList[4] = R.mipmap.icon_dingzhixinxi;
            imageList[5] = R.mipmap.icon_lianxikefu;
            imageList[6] = R.mipmap.icon_bangzhuzhongxin;
            imageList[7] = R.mipmap.icon_shangchuanhuxing;
        }
    }

    /**
     * Rebuilds the same three fixed menus as the flag constructor and refreshes the grid. It does
     * not touch mList, so it has no visible effect while a model list is set.
     */
    public void setFlag(int flag){
        if(flag==0) {
            nameList = Arrays.asList("收藏","加入设计师","编辑话题","邀请用户","关注","成为安装师傅","定制信息","联系客服","帮助中心","户型");
            imageList = new int[10];
            imageList[0] = R.mipmap.icon_shoucang;
            imageList[1] = R.mipmap.icon_jiarushejishi;
            imageList[2] = R.mipmap.icon_bianjihuati;
            imageList[3] = R.mipmap.icon_yaoqingyonghu;
            imageList[4] = R.mipmap.icon_guanzhu;
            imageList[5] = R.mipmap.icon_chengweizhuangxiushifu;
            imageList[6] = R.mipmap.icon_dingzhixinxi;
            imageList[7] = R.mipmap.icon_lianxikefu;
            imageList[8] = R.mipmap.icon_bangzhuzhongxin;
            imageList[9] = R.mipmap.icon_shangchuanhuxing;
        }else if(flag==10){
            nameList = Arrays.asList("收藏","上传样板间","编辑话题","邀请用户","关注","定制信息","联系客服","帮助中心","户型");
            imageList = new int[9];
            imageList[0] = R.mipmap.icon_shoucang;
            imageList[1] = R.mipmap.icon_shangchuanyangbanjian;
            imageList[2] = R.mipmap.icon_bianjihuati;
            imageList[3] = R.mipmap.icon_yaoqingyonghu;
            imageList[4] = R.mipmap.icon_guanzhu;
            imageList[5] = R.mipmap.icon_dingzhixinxi;
            imageList[6] = R.mipmap.icon_lianxikefu;
            imageList[7] = R.mipmap.icon_bangzhuzhongxin;
            imageList[8] = R.mipmap.icon_shangchuanhuxing;
        }else if(flag==20){
            nameList = Arrays.asList("收藏","编辑话题","邀请用户","关注","定制信息","联系客服","帮助中心","户型");
            imageList = new int[8];
            imageList[0] = R.mipmap.icon_shoucang;
            imageList[1] = R.mipmap.icon_bianjihuati;
            imageList[2] = R.mipmap.icon_yaoqingyonghu;
            imageList[3] = R.mipmap.icon_guanzhu;
            imageList[4] = R.mipmap.icon_dingzhixinxi;
            imageList[5] = R.mipmap.icon_lianxikefu;
            imageList[6] = R.mipmap.icon_bangzhuzhongxin;
            imageList[7] = R.mipmap.icon_shangchuanhuxing;
        }else {
            nameList = Arrays.asList("收藏","编辑话题","邀请用户","关注","定制信息","联系客服","帮助中心","户型");
            imageList = new int[8];
            imageList[0] = R.mipmap.icon_shoucang;
            imageList[1] = R.mipmap.icon_bianjihuati;
            imageList[2] = R.mipmap.icon_yaoqingyonghu;
            imageList[3] = R.mipmap.icon_guanzhu;
            imageList[4] = R.mipmap.icon_dingzhixinxi;
            imageList[5] = R.mipmap.icon_lianxikefu;
            imageList[6] = R.mipmap.icon_bangzhuzhongxin;
            imageList[7] = R.mipmap.icon_shangchuanhuxing;
        }
        notifyDataSetChanged();
    }


    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ attributes declared on the root view of
        // adapter_menu.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_menu,null);
        final Holder holder = new Holder(view);
        // The listener is attached once per holder and reads getAdapterPosition at click time. A
        // recycled holder therefore reports the row it currently shows, not the one it was created
        // for.
        holder.fruitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In fixed mode the label is read back from the TextView that onBindViewHolder
                // filled. In model mode the callback gets the model's category name, which comes
                // from a different getter than the title shown on screen.
                if(mList==null) {
                    onItemClickListener.onItemClick(holder.menuTv.getText().toString(), holder.getAdapterPosition());
                }else {
                    onItemClickListener.onItemClick(mList.get(holder.getAdapterPosition()).getCategoriesName(), holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        // The model branch loads the picture asynchronously with Glide using the stored Context.
        // The fixed branch sets a bundled mipmap resource directly.
        if(mList!=null){
            IconModel model = mList.get(position);
            Glide.with(mContext).load(model.getPicUrl()).into(holder.menuIv);
            holder.menuTv.setText(model.getTitle());
        }else {
            holder.menuTv.setText(nameList.get(position));
            holder.menuIv.setImageResource(imageList[position]);
        }
    }

    @Override
    public int getItemCount() {
        if (mList==null) {
            // nameList is null when only the model constructor ran, so the fixed mode reports zero
            // items instead of failing.
            return nameList == null ? 0 : nameList.size();
        }else {
            return mList.size();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the label text and the adapter position of the tapped item.
     */
    public interface OnItemClickListener{
        void onItemClick(String txt, int position);
    }

    /**
     * Caches the row view and its two child views so that binding does not repeat findViewById.
     */
    class Holder extends RecyclerView.ViewHolder {
        private View fruitView;
        private ImageView menuIv;
        private TextView menuTv;
        public Holder(@NonNull View fruitView){
            super(fruitView);
            this.fruitView = fruitView;
            menuTv = fruitView.findViewById(R.id.menuTv);
            menuIv = fruitView.findViewById(R.id.menuIv);
        }
    }


}
