/*
 * Loads one comment by id and shows it with the current user's like state, then loads its replies;
 * the user may reply, like or unlike. Only a successful initData reply triggers showComment and
 * loadReplies, because loadReplies needs the topic id, which may come from the loaded comment.
 * replyName holds whom the next reply addresses. It starts as the comment's writer, a tap on a
 * reply row switches it, and a sent reply resets it. Likes are tracked in the app-wide comment id
 * list, which the icon and the toggle both read. Send and like do nothing until the comment has
 * loaded.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norsavo.baichengfu.Adapter.AnswerAdapter;
import com.norsavo.baichengfu.Bean.CommentModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.CommentBean;
import com.norsavo.baichengfu.Bean.HttpBean.CommentListBean;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.CircularImageView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

/**
 * One comment of a topic with all its replies; the user replies to the comment or to one reply.
 * Started by TopicActivity ("author" = topic author, "id" = comment id, "topocId" = topic id) and
 * by NotifyListActivity (only "id"; the topic id then comes from the loaded comment). On leaving,
 * result 100 carries "reply": the JSON array of the latest two replies, as a topic's comment row
 * holds them.
 */
public class OpenCommendActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication app;
    /**
     * author marks the topic author's own posts; it is null when only "id" was passed. topicId may
     * stay null until the comment loads.
     */
    private String author, commentId, topicId;
    private CommentModel commentModel;
    /**
     * Starts empty, is replaced by the loaded list, then grows by one for each sent reply;
     * onBackPressed reads its tail.
     */
    private ArrayList<CommentModel> replyList = new ArrayList<>();
    private AnswerAdapter answerAdapter;
    private ListView replyListView;
    private EditText commendEt;
    private ImageView agreeIv;
    private String replyName;//被回复人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        StatusBarCompat.translucentStatusBar(this, true);
        setContentView(R.layout.activity_open_commend);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        app = (MyApplication) getApplicationContext();
        author = getIntent().getStringExtra("author");
        commentId = getIntent().getStringExtra("id");
        topicId = getIntent().getStringExtra("topocId");
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        commendEt = findViewById(R.id.commentEt);
        agreeIv = findViewById(R.id.agreeIv);
        replyListView = findViewById(R.id.replyList);
        // The adapter starts on the empty list and is moved to later lists through setList.
        answerAdapter = new AnswerAdapter(replyList, this, author);
        replyListView.setAdapter(answerAdapter);
    }

    private void initEvent() {
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.sendTv).setOnClickListener(this);
        agreeIv.setOnClickListener(this);
        replyListView.setOnItemClickListener((parent, view, position, id) -> {
            // Reply names have the form "A 回复 B", so the part before the separator is the reply's
            // writer: "A 回复 B" gives "A". A name without the separator is kept whole.
            replyName = replyList.get(position).getCommentName().split(" 回复 ")[0];
            commendEt.setHint("回复 " + replyName);
        });
    }

    private void initData() {
        ProgressHudModel.newInstance().show(this, "请稍等...", "网络请求超时，请检查手机网络", 5000);
        try {
            HttpMessgeUtil.getInstance().loadCommend(commentId, new GenericsCallback<CommentBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(CommentBean response, int id) {
                    ProgressHudModel.newInstance().diss();
                    if (response.isSuccess()) {
                        commentModel = response.getData();
                        // Must come before loadReplies, which sends topicId.
                        if (topicId == null)
                            topicId = commentModel.getTopicId();
                        showComment();
                        loadReplies();
                    } else {
                        showToast(response.getMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showComment() {
        replyName = commentModel.getCommentName();
        commendEt.setHint("回复 " + replyName);
        ((TextView) findViewById(R.id.userNameTv)).setText(commentModel.getCommentName());
        ((TextView) findViewById(R.id.timeTv)).setText(commentModel.getCreateDate());
        ((TextView) findViewById(R.id.commentTv)).setText(commentModel.getCommentContent());
        // String.equals(null) is false, so with no author passed the badge never shows.
        findViewById(R.id.authorTv).setVisibility(commentModel.getCommentName().equals(author) ? View.VISIBLE : View.GONE);
        if (commentModel.getCommentHead() != null)
            Glide.with(this).load(commentModel.getCommentHead()).into((CircularImageView) findViewById(R.id.userAvargeIv));
        // The like icon reflects whether this comment id is in the app-wide liked list.
        agreeIv.setImageResource(app.getCommentList().contains(commentId) ? R.mipmap.icon_like_pre : R.mipmap.icon_like);
    }

    private void loadReplies() {
        try {
            HttpMessgeUtil.getInstance().loadCommendList(topicId, commentId, new GenericsCallback<CommentListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(CommentListBean response, int id) {
                    // A null data list is ignored, so replyList never becomes null; send's add and
                    // onBackPressed's size rely on that.
                    if (response.isSuccess() && response.getData() != null) {
                        replyList = response.getData();
                        answerAdapter.setList(replyList);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                onBackPressed();
                break;
            case R.id.sendTv:
                // Nothing is sent before the comment loads, because the reply's onResponse reads
                // commentModel to reset the target.
                if (commentModel == null) {
                    return;
                }
                // Only an empty box is refused; the text is sent exactly as typed.
                if (commendEt.getText().toString().equals("")) {
                    showToast("内容不能为空");
                    return;
                }
                send();
                break;
            case R.id.agreeIv:
                if (commentModel != null)
                    agree(!app.getCommentList().contains(commentId));
                break;
        }
    }

    private void send() {
        try {
            // The third argument is the "me 回复 target" name that a row tap later splits. commentId
            // makes every reply a child of this comment, even when a reply row was the target.
            HttpMessgeUtil.getInstance().creatTopicCommend(
                    app.getUserInfoBean().getId(),
                    app.getUserInfoBean().getNickName(),
                    app.getUserInfoBean().getNickName() + " 回复 " + replyName,
                    commentId,
                    app.getUserInfoBean().getHeadUrl(),
                    topicId,
                    commendEt.getText().toString(),
                    new GenericsCallback<CommentBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(CommentBean response, int id) {
                            if (response.isSuccess()) {
                                // The server's copy of the new reply is appended locally instead
                                // of reloading the list.
                                replyList.add(response.getData());
                                answerAdapter.setList(replyList);
                                // After sending, the target goes back to the comment's writer.
                                replyName = commentModel.getCommentName();
                                commendEt.setHint("回复 " + replyName);
                                commendEt.setText("");
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void agree(boolean isAgree) {
        try {
            HttpMessgeUtil.getInstance().agreeComment(isAgree, app.getUserInfoBean().getId(), topicId, commentId, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(BaseApi response, int id) {
                    if (response.isSuccess()) {
                        // The shared list and the icon change only after the server accepts, so
                        // they never show a like the server refused.
                        if (isAgree)
                            app.getCommentList().add(commentId);
                        else
                            app.getCommentList().remove(commentId);
                        agreeIv.setImageResource(isAgree ? R.mipmap.icon_like_pre : R.mipmap.icon_like);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With no replies no result is set, so the caller receives no result 100.
        if (replyList.size() != 0) {
            Intent data = new Intent();
            // subList keeps at most the last two: 5 replies give indexes 3 and 4, and 1 reply
            // gives just index 0.
            data.putExtra("reply", new Gson().toJson(replyList.subList(Math.max(0, replyList.size() - 2), replyList.size())));
            setResult(100, data);
        }
        // setResult runs before the super call finishes the activity, so the result goes back with
        // it.
        super.onBackPressed();
    }
}
