/*
 * Lists followed masters with the same flow as the designer list. Each row shows an avatar, a
 * nickname, up to three style tags and a glory value, and its button sends an unfollow request for
 * that master. getView reuses a ViewHolder stored in the row's tag, then rebinds every field and
 * the click listener. A successful response updates both this adapter's list and the master list
 * kept by MyApplication, so any screen reading either list sees the same follows.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.CollectMasterModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.View.CircularImageView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Lists the masters the user follows. It reuses the designer row layout and view ids.
 */
public class AttentionMasterAdapter extends BaseAdapter {

    private ArrayList<CollectMasterModel> masterModelArrayList;

    private Context mContext;

    /**
     * Source of the signed-in user's id and of the app-wide master list that is updated on
     * unfollow.
     */
    private MyApplication app;

    public AttentionMasterAdapter(ArrayList<CollectMasterModel> masterModelArrayList, Context mContext) {
        this.masterModelArrayList = masterModelArrayList;
        this.mContext = mContext;
        app = (MyApplication) mContext.getApplicationContext();
    }

    /**
     * The adapter holds the given list itself, not a copy, so removals on unfollow also show in
     * the caller's list.
     */
    public void setMasterModelArrayList(ArrayList<CollectMasterModel> masterModelArrayList) {
        this.masterModelArrayList = masterModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // This count also drives the row count after an unfollow, because the removal shrinks this
        // list before notifyDataSetChanged runs.
        return masterModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return masterModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // findViewById runs only on a fresh inflate; recycled rows take their holder from the
        // view's tag.
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_attention_designer,null,false);
            viewHolder = new ViewHolder();
            viewHolder.designerNameTv = (TextView) convertView.findViewById(R.id.designerNameTv);
            viewHolder.styleTv1 = (TextView) convertView.findViewById(R.id.styleTv1);
            viewHolder.styleTv2 = (TextView) convertView.findViewById(R.id.styleTv2);
            viewHolder.styleTv3 = (TextView) convertView.findViewById(R.id.styleTv3);
            viewHolder.honorTv = (TextView) convertView.findViewById(R.id.honorTv);
            viewHolder.collecttTv = (TextView) convertView.findViewById(R.id.collecttTv);
            viewHolder.avargeIv = (CircularImageView) convertView.findViewById(R.id.avargeIv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }

        CollectMasterModel collectMasterModel = masterModelArrayList.get(position);

        // A null head URL falls back to the app logo; otherwise Glide loads the URL into the
        // circular image.
        if (collectMasterModel.getHeadUrl()!=null){
            Glide.with(mContext)
                    .load(collectMasterModel.getHeadUrl())
                    .into(viewHolder.avargeIv);
        }else {
            viewHolder.avargeIv.setImageResource(R.mipmap.login_logo_icon);
        }

        viewHolder.designerNameTv.setText(collectMasterModel.getNickName());
        // Style is a ';'-separated string. For example, "A;B" gives two items, which shows
        // styleTv1 and styleTv2 and hides styleTv3, while five items show only the first three. An
        // empty style yields one empty item, so styleTv1 is visible with no text. Case 0 needs a
        // string made only of separators, such as ";".
        String[] styleItems = collectMasterModel.getStyle().split(";");
        // Each case sets the visibility of every tag, so a recycled row never keeps tags from its
        // previous master.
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
        }
        viewHolder.honorTv.setText("荣耀值:"+collectMasterModel.getGloryValue());

        // The listener is replaced on each bind, so it always refers to the master most recently
        // bound to this row.
        viewHolder.collecttTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wait text, a network-timeout text and 5000 are passed to the HUD before the
                // request starts.
                ProgressHudModel.newInstance().show(mContext
                        ,"请稍等..."
                        ,"网络请求超时，请检查手机网络"
                        ,5000);
                // A JSONException thrown while building the request is caught and printed, and no
                // row changes.
                try {
                    // The row is removed on success.
                    HttpMessgeUtil.getInstance().focusMaster(false, app.getUserInfoBean().getId(), collectMasterModel.getMasterId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(BaseApi response, int id) {
                            // Nothing happens unless the parsed BaseApi reports success.
                            if (response.isSuccess()){
                                ProgressHudModel.newInstance().diss();
                                // The row is removed from this list and, by master id, from the
                                // app-wide master list, then the count is refreshed.
                                masterModelArrayList.remove(collectMasterModel);
                                app.getMasterList().remove(collectMasterModel.getMasterId());
                                notifyDataSetChanged();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * One holder per inflated row, kept in the row's tag.
     */
    private class ViewHolder {
        private TextView designerNameTv,honorTv,styleTv1,styleTv2,styleTv3,collecttTv;
        private CircularImageView avargeIv;
    }
}
