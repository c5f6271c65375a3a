/*
 * Lists the designers the user follows and lets each row unfollow its designer. getView recycles a
 * cached holder, loads the avatar with Glide, shows up to three style tags from a ';'-separated
 * string and shows the glory value, then wires the row's unfollow button. The button shows a
 * progress HUD and sends a request through HttpMessgeUtil. On a successful response the designer
 * leaves both this adapter's list and the app-wide designer list held by MyApplication, so the two
 * stay in step, and the list redraws.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.CollectDesignerModel;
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

public class AttentionDesignerAdapter extends BaseAdapter {

    private ArrayList<CollectDesignerModel> designerBeanArrayList;

    private Context mContext;

    /**
     * Application object that supplies the signed-in user's id and the shared designer list.
     */
    private MyApplication app;

    public AttentionDesignerAdapter(ArrayList<CollectDesignerModel> designerBeanArrayList, Context mContext) {
        this.designerBeanArrayList = designerBeanArrayList;
        this.mContext = mContext;
        app = (MyApplication) mContext.getApplicationContext();
    }

    /**
     * Replaces the backing list and redraws. The adapter keeps the caller's list object itself, so
     * later removals by unfollow also change the caller's list.
     */
    public void setDesignerBeanArrayList(ArrayList<CollectDesignerModel> designerBeanArrayList) {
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

        CollectDesignerModel collectDesignerModel = designerBeanArrayList.get(position);

        if (collectDesignerModel.getHeadUrl()!=null){
            Glide.with(mContext)
                    .load(collectDesignerModel.getHeadUrl())
                    .into(viewHolder.avargeIv);
        }else {
            viewHolder.avargeIv.setImageResource(R.mipmap.login_logo_icon);
        }

        viewHolder.designerNameTv.setText(collectDesignerModel.getNickName());
        // For example "A;B;C;D" splits into four items and falls to the default case, which shows
        // only the first three. Case 0 is reached only when the string holds nothing but
        // separators such as ";;", since split drops trailing empty strings. An empty style gives
        // one empty item and therefore an empty first tag.
        String[] styleItems = collectDesignerModel.getStyle().split(";");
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
        viewHolder.honorTv.setText("荣耀值:"+collectDesignerModel.getGloryValue());

        // A new listener is set on every bind, so a recycled row's button acts on the designer it
        // now shows, captured as collectDesignerModel.
        viewHolder.collecttTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HUD receives a wait text, a network-timeout text and 5000 before the request
                // starts.
                ProgressHudModel.newInstance().show(mContext
                        ,"请稍等..."
                        ,"网络请求超时，请检查手机网络"
                        ,5000);
                try {
                    // Called with false, the signed-in user's id and the designer id; the callback
                    // parses the reply into BaseApi through JsonGenericsSerializator.
                    HttpMessgeUtil.getInstance().focusDesigner(false, app.getUserInfoBean().getId(), collectDesignerModel.getDesignerId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(BaseApi response, int id) {
                            // Only a successful BaseApi response changes anything: the HUD is
                            // dismissed, the designer is removed from this list by object and from
                            // the app list by designer id, and the list redraws with one row
                            // fewer.
                            if (response.isSuccess()){
                                ProgressHudModel.newInstance().diss();
                                designerBeanArrayList.remove(collectDesignerModel);
                                app.getDesignerList().remove(collectDesignerModel.getDesignerId());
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
     * Holds the views of one row and is created once per inflated view.
     */
    private class ViewHolder {
        private TextView designerNameTv,honorTv,styleTv1,styleTv2,styleTv3,collecttTv;
        private CircularImageView avargeIv;
    }
}
