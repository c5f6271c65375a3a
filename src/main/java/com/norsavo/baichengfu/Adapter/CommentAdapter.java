/*
 * Shows a topic's comments in a BaseAdapter. Each row has the commenter, text, date, avatar and a
 * like toggle, plus a preview of up to two replies decoded from the comment's JSON reply field.
 * Names equal to the author passed to the constructor get an author badge. The like state comes
 * from the comment-id list held by MyApplication; tapping the heart calls
 * HttpMessgeUtil.agreeComment, and a response updates that list and redraws. Taps on the row or on
 * the reply preview go to OnCommedListen, with a flag saying which one was tapped.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavo.baichengfu.Bean.CommentModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.View.CircularImageView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class CommentAdapter extends BaseAdapter {

    private ArrayList<CommentModel> dataList;
    private Context mContext;
    /**
     * Optional; both click handlers check it for null, so without a listener taps are ignored.
     */
    private OnCommedListen onCommedListen;
    /**
     * Compared with each commenter and reply name through equals called on the name, so a null
     * author matches no one and no badge shows.
     */
    private String author;
    /**
     * Shared app state read here: the ids of comments the user has liked and the current user's
     * info used in like requests.
     */
    private MyApplication app;

    public CommentAdapter(ArrayList<CommentModel> dataList, Context mContext ,String author) {
        this.dataList = dataList;
        this.mContext = mContext;
        this.author = author;
        this.app = (MyApplication)mContext.getApplicationContext();
    }
    /**
     * Replaces the backing list and redraws; the list must be non-null because getCount reads its
     * size.
     */
    public void setDataList(ArrayList<CommentModel> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }
    public interface OnCommedListen{
        /**
         * isChild is true when the reply preview was tapped and false for the row itself; position
         * indexes dataList.
         */
        void onListen( boolean isChild , int position);
    }
    public void setOnCommedListen(OnCommedListen onCommedListen){
        this.onCommedListen = onCommedListen;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated only when no recycled view is given; the twenty child views are looked up
            // once and kept in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_comment, null, false);
            viewHolder = new ViewHolder();
            viewHolder.authorTv0 = (TextView)convertView.findViewById(R.id.authorTv0);
            viewHolder.userNameTv = (TextView) convertView.findViewById(R.id.userNameTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            viewHolder.commentTv = (TextView) convertView.findViewById(R.id.commentTv);
            viewHolder.moreTv = (TextView) convertView.findViewById(R.id.moreTv);
            viewHolder.userAvargeIv = (CircularImageView) convertView.findViewById(R.id.userAvargeIv);
            viewHolder.agreeIv = (ImageView) convertView.findViewById(R.id.agreeIv);
            viewHolder.requestTv = (TextView) convertView.findViewById(R.id.requestTv);
            viewHolder.authorTv = (TextView)convertView.findViewById(R.id.authorTv);
            viewHolder.responeTv = (TextView) convertView.findViewById(R.id.responeTv);
            viewHolder.authorTv1 = (TextView)convertView.findViewById(R.id.authorTv1);
            viewHolder.msgTv = (TextView) convertView.findViewById(R.id.msgTv);
            viewHolder.requestTv1 = (TextView) convertView.findViewById(R.id.requestTv1);
            viewHolder.authorTv2 = (TextView)convertView.findViewById(R.id.authorTv2);
            viewHolder.responeTv1 = (TextView) convertView.findViewById(R.id.responeTv1);
            viewHolder.authorTv3 = (TextView)convertView.findViewById(R.id.authorTv3);
            viewHolder.msgTv1 = (TextView) convertView.findViewById(R.id.msgTv1);
            viewHolder.moreLl = (LinearLayout) convertView.findViewById(R.id.moreLl);
            viewHolder.commentLl = (LinearLayout) convertView.findViewById(R.id.commentLl);
            viewHolder.commentLl1 = (LinearLayout) convertView.findViewById(R.id.commentLl1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommentModel entity = dataList.get(position);
        // A null reply field hides the whole preview block; otherwise the preview is rebuilt from
        // the parsed replies.
        if (entity.getReply() == null) {
            viewHolder.moreLl.setVisibility(View.GONE);
        }else {
            viewHolder.moreLl.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            // The reply field is a JSON array of comments, parsed afresh on each bind, e.g. a
            // two-element array yields two CommentModel items.
            ArrayList<CommentModel> itemEntityList = gson.fromJson(entity.getReply(),new TypeToken<List<CommentModel>>(){}.getType());
            // Two replies show both preview lines and the "more" text; a single reply shows only
            // the first line and hides the "more" text.
            if (itemEntityList.size() == 2) {
                viewHolder.moreTv.setVisibility(View.VISIBLE);
                viewHolder.commentLl.setVisibility(View.VISIBLE);
                viewHolder.commentLl1.setVisibility(View.VISIBLE);
            }else if (itemEntityList.size() == 1){
                viewHolder.moreTv.setVisibility(View.GONE);
                viewHolder.commentLl.setVisibility(View.VISIBLE);
                viewHolder.commentLl1.setVisibility(View.GONE);
            }
            // The first item fills preview line one and the second fills line two; items past the
            // second are parsed but not displayed.
            for (int i = 0 ; i < itemEntityList.size();i++) {
                CommentModel itemEntity = itemEntityList.get(i);
                if (i == 0) {
                    // A reply name of the form "A 回复 B" splits into the replier A and the person
                    // replied to B; a name without that separator gives a one-element array.
                    String[] names = itemEntity.getCommentName().split(" 回复 ");
                    if (names.length == 1) {//无二级回复
                        viewHolder.requestTv.setText(names[0]);
                        if (names[0].equals(author)) {
                            viewHolder.authorTv.setVisibility(View.VISIBLE);
                        }else {
                            viewHolder.authorTv.setVisibility(View.GONE);
                        }
                        viewHolder.responeTv.setVisibility(View.GONE);
                        viewHolder.authorTv1.setVisibility(View.GONE);
                        viewHolder.msgTv.setText(": "+itemEntity.getCommentContent());
                    }else {//有二级回复
                        viewHolder.requestTv.setText(names[0]);
                        if (names[0].equals(author)) {
                            viewHolder.authorTv.setVisibility(View.VISIBLE);
                        }else {
                            viewHolder.authorTv.setVisibility(View.GONE);
                        }
                        // Both target views are first shown, and then the badge authorTv1 is
                        // hidden again unless the replied-to name equals the author.
                        viewHolder.responeTv.setVisibility(View.VISIBLE);
                        viewHolder.authorTv1.setVisibility(View.VISIBLE);
                        // The separator is put back before the target name, so the line reads
                        // replier, separator, target and then ": " with the content.
                        viewHolder.responeTv.setText(" 回复 "+names[1]);
                        if (names[1].equals(author)) {
                            viewHolder.authorTv1.setVisibility(View.VISIBLE);
                        }else {
                            viewHolder.authorTv1.setVisibility(View.GONE);
                        }
                        viewHolder.msgTv.setText(": "+itemEntity.getCommentContent());
                    }
                }else if (i == 1) {
                    // The second reply fills line two using the same rules, with authorTv2 and
                    // authorTv3 as its badges.
                    String[] names = itemEntity.getCommentName().split(" 回复 ");
                    if (names.length == 1) {//无二级回复
                        viewHolder.requestTv1.setText(names[0]);
                        if (names[0].equals(author)) {
                            viewHolder.authorTv2.setVisibility(View.VISIBLE);
                        }else {
                            viewHolder.authorTv2.setVisibility(View.GONE);
                        }
                        viewHolder.responeTv1.setVisibility(View.GONE);
                        viewHolder.authorTv3.setVisibility(View.GONE);
                        viewHolder.msgTv1.setText(": "+itemEntity.getCommentContent());
                    }else {//有二级回复
                        viewHolder.requestTv1.setText(names[0]);
                        if (names[0].equals(author)) {
                            viewHolder.authorTv2.setVisibility(View.VISIBLE);
                        }else {
                            viewHolder.authorTv2.setVisibility(View.GONE);
                        }
                        viewHolder.responeTv1.setVisibility(View.VISIBLE);
                        viewHolder.authorTv3.setVisibility(View.VISIBLE);
                        viewHolder.responeTv1.setText(" 回复 "+names[1]);
                        if (names[1].equals(author)) {
                            viewHolder.authorTv3.setVisibility(View.VISIBLE);
                        }else {
                            viewHolder.authorTv3.setVisibility(View.GONE);
                        }
                        viewHolder.msgTv1.setText(": "+itemEntity.getCommentContent());
                    }
                }
            }
        }

        // The top-level badge shows when the commenter is the author; the comment name must be
        // non-null because equals is called on it.
        if (entity.getCommentName().equals(author)) {
            viewHolder.authorTv0.setVisibility(View.VISIBLE);
        }else {
            viewHolder.authorTv0.setVisibility(View.GONE);
        }
        viewHolder.userNameTv.setText(entity.getCommentName());
        viewHolder.commentTv.setText(entity.getCommentContent());
        viewHolder.timeTv.setText(entity.getCreateDate());
        // The tag records the like state on the view itself, because the click handler reads it to
        // decide whether to like or unlike.
        if (app.getCommentList().contains(entity.getId())) {
            viewHolder.agreeIv.setImageResource(R.mipmap.icon_like_pre);
            viewHolder.agreeIv.setTag("select");
        }else {
            viewHolder.agreeIv.setImageResource(R.mipmap.icon_like);
            viewHolder.agreeIv.setTag("unSelect");
        }
        if (entity.getCommentHead() != null) {
            Glide.with(mContext).load(entity.getCommentHead()).into(viewHolder.userAvargeIv);
        }else {
            viewHolder.userAvargeIv.setImageResource(R.mipmap.login_logo_icon);
        }
        // A new handler is set on every bind, so it captures this row's entity and holder, and it
        // reads the tag at click time.
        viewHolder.agreeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (viewHolder.agreeIv.getTag().equals("select")) {
                        // A first argument of false asks to remove the like; on a successful
                        // response the id leaves the shared list and every row redraws, which
                        // rebinds the heart and its tag.
                        HttpMessgeUtil.getInstance().agreeComment(false,app.getUserInfoBean().getId(), entity.getTopicId(), entity.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if (response.isSuccess()) {
                                    app.getCommentList().remove(entity.getId());
                                    notifyDataSetChanged();
                                }
                            }

                            // On a failed request the shared list and the icon stay as they were.
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                        });
                    }else {
                        // A first argument of true adds a like; when a response arrives the id
                        // joins the shared list and every row redraws.
                        HttpMessgeUtil.getInstance().agreeComment(true,app.getUserInfoBean().getId(), entity.getTopicId(), entity.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onResponse(BaseApi response, int id) {
                                app.getCommentList().add(entity.getId());
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    // agreeComment declares JSONException; if it is thrown, the trace is printed
                    // and the like state is left unchanged.
                    e.printStackTrace();
                }

            }
        });
        // Reports a tap on the whole row with isChild false. The listener is replaced on each
        // bind, so a recycled view reports the position it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommedListen != null) {
                    onCommedListen.onListen(false,position);
                }
            }
        });
        // A tap on the reply preview reports isChild true for the same position, so the listener
        // can open the full reply thread.
        viewHolder.moreLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommedListen != null) {
                    onCommedListen.onListen(true,position);
                }
            }
        });
        return convertView;
    }
    /**
     * requestTv, responeTv and msgTv form the first reply line, with authorTv and authorTv1 as its
     * badges; the views ending in 1, with authorTv2 and authorTv3, form the second line; authorTv0
     * badges the top-level commenter.
     */
    private class ViewHolder{
        private TextView userNameTv,timeTv,commentTv,moreTv,requestTv;
        private TextView authorTv  , responeTv  , authorTv1    , msgTv , requestTv1 , authorTv2 , responeTv1
                    , authorTv3 , msgTv1    ,  authorTv0;
        private CircularImageView userAvargeIv;
        private ImageView agreeIv;
        private LinearLayout moreLl,commentLl,commentLl1;
    }
}
