/*
 * Shows one topic, fetched by the "id" intent extra, with its author, an image banner, HTML body,
 * favourite toggle, sharing and a comment thread. initData requests the topic, and only a
 * successful response runs initView and then initEvent, so views, the adapter and click listeners
 * do not exist before that. onResume reloads the top-level comments each time and pushes them into
 * the adapter once it exists. The pos field is shared state: the adapter callback sets it, then
 * sending a comment or returning from the detail screen reads it and resets it to -1. The WebView
 * body calls back into ImageInterface through injected JavaScript to open the image viewer.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavo.baichengfu.Adapter.CommentAdapter;
import com.norsavo.baichengfu.Adapter.MyBannerAdapter;
import com.norsavo.baichengfu.Bean.CommentModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.CommentBean;
import com.norsavo.baichengfu.Bean.HttpBean.CommentListBean;
import com.norsavo.baichengfu.Bean.HttpBean.TopicBean;
import com.norsavo.baichengfu.Bean.TopicModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.GlideSimpleLoader;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.ImageUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.Util.StringUtils;
import com.norsavo.baichengfu.View.CircularImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicActivity extends BaseActivity implements View.OnClickListener{
    private WebView discussWeb;
    private Banner banner;
    private MyApplication app;
    private TextView topicTitleTv,userNameTv,storeTv;
    private CircularImageView userAvargeIv;
    private ArrayList<String> imageList;
    private ListView commentList;
    private CommentAdapter commentAdapter;
    /**
     * Topic id from the launching intent; used for every request and as the key checked in and
     * written to the application's topic list.
     */
    private String topicId;
    private TopicModel topicModel;
    /**
     * Starts empty so initView can build the adapter even if no comment response has arrived; the
     * onResume response replaces this reference and sending a comment appends to it.
     */
    private ArrayList<CommentModel> commentModelArrayList = new ArrayList<CommentModel>();
    private ImageView storeIv;
    private EditText commendEt;
    private ImageWatcherHelper iwHelper;
    /**
     * Index into commentModelArrayList of the comment being replied to or opened, or -1 for none;
     * while it is -1 a send creates a top-level comment.
     */
    private int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_topic);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds the
        // comment field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        topicId = getIntent().getStringExtra("id");
        app = (MyApplication)getApplicationContext();
        // Everything visual waits for the topic response started here.
        initData();
    }

    private void initData(){
        try {
            HttpMessgeUtil.getInstance().loadTopic(topicId, new GenericsCallback<TopicBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("加载失败");
                    finish();
                }

                @Override
                public void onResponse(TopicBean response, int id) {
                    // A response that is not successful does nothing: views stay unbound, storeTv
                    // stays null and no click listeners are registered.
                    if (response.isSuccess()){
                        topicModel = response.getData();
                        initView();
                        initEvent();
                    }
                }
            });

            // Sent alongside the topic load; both of its callbacks are empty, so its outcome never
            // affects this screen.
            HttpMessgeUtil.getInstance().checkTopic(app.getUserInfoBean().getId(), topicId, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(BaseApi response, int id) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, including after returning from the comment detail screen;
            // "root" asks for top-level comments, the same parent value used when posting one.
            HttpMessgeUtil.getInstance().loadCommendList(topicId, "root", new GenericsCallback<CommentListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(CommentListBean response, int id) {
                    if (response.isSuccess()){
                        commentModelArrayList = response.getData();
                        // The adapter is null until the topic response has run initView; the field
                        // is still replaced, so initView later builds the adapter from this list.
                        if (commentAdapter != null){
                            commentAdapter.setDataList(commentModelArrayList);
                            // Recomputes the list's height from its rows; every data change in
                            // this class is followed by this call.
                            StatusBarCompat.setListViewHeightBasedOnChildren(commentList);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent(){
        findViewById(R.id.storeLl).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.sendTv).setOnClickListener(this);
        findViewById(R.id.shareIv).setOnClickListener(this);

        // The adapter reports which comment was tapped: isDetail opens its full thread, otherwise
        // the input is set up to reply inline.
        commentAdapter.setOnCommedListen((isDetail, position) -> {
            if (isDetail){
                pos = position;
                Intent intent = new Intent(TopicActivity.this,OpenCommendActivity.class);
                intent.putExtra("author",topicModel.getTopicName());
                intent.putExtra("id",commentModelArrayList.get(position).getId());
                intent.putExtra("topocId",topicId);
                // Request code 100 is matched in onActivityResult, which also requires result code
                // 100 before reading the "reply" extra.
                startActivityForResult(intent,100);
            }else {
                // Remembering the index turns the next send into a reply to this comment.
                pos = position;
                commendEt.setHint("回复 "+commentModelArrayList.get(position).getCommentName());
                // Focusable-in-touch-mode is enabled before requesting focus; the keyboard is then
                // shown with flag 0.
                commendEt.setFocusableInTouchMode(true);
                commendEt.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commendEt, 0);
            }
        });
    }

    private void initView(){
        userAvargeIv = findViewById(R.id.userAvargeIv);
        userNameTv = findViewById(R.id.userNameTv);
        storeIv = findViewById(R.id.storeIv);
        storeTv = findViewById(R.id.storeTv);
        topicTitleTv = findViewById(R.id.topicTitleTv);
        commendEt = findViewById(R.id.commentEt);
        banner = findViewById(R.id.banner);
        discussWeb = findViewById(R.id.discussWeb);
        commentList = findViewById(R.id.commentList);

        // The avatar is loaded only when a head URL exists; otherwise the layout's default image
        // stays.
        if (topicModel.getTopicHead() != null) Glide.with(this).load(topicModel.getTopicHead())
                .into(userAvargeIv);
        userNameTv.setText(topicModel.getTopicName());
        topicTitleTv.setText(topicModel.getTopicTitle());

        // Favourite state comes from the application's cached list, not the server; the storeLl
        // handler adds and removes topicId there so later openings agree.
        if (app.getTopicList().contains(topicId)){
            storeTv.setText("已收藏");
            storeIv.setImageResource(R.mipmap.icon_topic_like_pre);
        }else {
            storeTv.setText("收藏");
            storeIv.setImageResource(R.mipmap.icon_topic_like_nor);
        }

        if (topicModel.getTopicImage() != null){
            // Image URLs are stored as one semicolon-separated string, so "a.jpg;b.jpg" becomes
            // two banner pages; a null value gives an empty banner.
            imageList = new ArrayList<>(Arrays.asList(topicModel.getTopicImage().split(";")));
        }else {
            imageList = new ArrayList<>();
        }

        banner.setAdapter(new MyBannerAdapter(imageList,this));
        banner.setIndicator(new CircleIndicator(this));
        banner.setIndicatorSelectedColorRes(R.color.red);
        banner.setIndicatorNormalColorRes(R.color.gray1);
        banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT);
        banner.setIndicatorSpace(BannerUtils.dp2px(20));
        banner.setIndicatorMargins(new IndicatorConfig.Margins((int) BannerUtils.dp2px(10)));
        // Indicator sits on the right with red selected and gray normal dots; spacing and margins
        // are converted from dp to pixels.
        banner.setIndicatorWidth(10,20);

        WebSettings settings = discussWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // Each "<img" gains an inline style so pictures shrink to the WebView width, e.g. "<img
        // src='x'>" becomes "<img style='max-width:100%;height:auto;' src='x'>"; the topic content
        // must be non-null here.
        discussWeb.loadDataWithBaseURL("",topicModel.getTopicContent().replace("<img","<img style='max-width:100%;height:auto;'"), "text/html",  "UTF-8","");
        // The name "imagelistner" must match window.imagelistner in the script injected by
        // addImageClickListener.
        discussWeb.addJavascriptInterface(new ImageInterface(), "imagelistner");
        discussWeb.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Handlers can only be attached once the img elements exist, hence injection on
                // page finish rather than right after loading.
                addImageClickListener(view);//待网页加载完全后设置图片点击的监听方法
            }
        });

        // Created only here, so iwHelper is null until the topic loads; both back handlers check
        // for that.
        iwHelper = ImageWatcherHelper.with(TopicActivity.this, new GlideSimpleLoader());

        // The adapter receives the topic author's name alongside the comment list.
        commentAdapter = new CommentAdapter(commentModelArrayList ,TopicActivity.this,topicModel.getTopicName());
        commentList.setAdapter(commentAdapter);
    }

    /**
     * The script binds onclick to each img present when it runs; images inserted later by page
     * scripts get no handler.
     */
    private void addImageClickListener(WebView webView) {//这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{"
                + "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    @Override
    public void onBackPressed() {
        // The viewer gets first chance at back; only when it does not consume the press does the
        // default handling run.
        if (iwHelper != null && !iwHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.backIv:
                // Result 100 is set when the label is the one paired with the icon_topic_like_nor
                // image, i.e. the topic is not favourited when leaving.
                if (storeTv.getText().toString().equals("收藏")){
                    setResult(100);
                }
                finish();
                break;
            case R.id.sendTv:
                // Only an exactly empty field is rejected; whitespace-only text is sent.
                if (commendEt.getText().toString().equals("")){
                    showToast("内容不能为空");
                    return;
                }
                try {
                    // With no target, the parent is "root" and the nickname is passed for both
                    // name arguments.
                    if (pos == -1){
                        HttpMessgeUtil.getInstance().creatTopicCommend(
                                app.getUserInfoBean().getId(),
                                app.getUserInfoBean().getNickName(),
                                app.getUserInfoBean().getNickName(),
                                "root",
                                app.getUserInfoBean().getHeadUrl(),
                                topicModel.getId(),
                                commendEt.getText().toString()
                                , new GenericsCallback<CommentBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(CommentBean response, int id) {
                                        if (response.isSuccess()){
                                            pos = -1;
                                            // The new comment is appended locally at the end
                                            // instead of reloading the list from the server.
                                            commentModelArrayList.add(response.getData());
                                            commentAdapter.setDataList(commentModelArrayList);
                                            StatusBarCompat.setListViewHeightBasedOnChildren(commentList);
                                            commendEt.setHint("你想说点什么吗？");
                                            commendEt.setText("");
                                        }
                                    }
                                });
                    }else {
                        // For a reply the third argument joins the sender's nickname, a separator
                        // and the target comment's author name, and the parent is the target
                        // comment's id.
                        HttpMessgeUtil.getInstance().creatTopicCommend(
                                app.getUserInfoBean().getId(),
                                app.getUserInfoBean().getNickName(),
                                app.getUserInfoBean().getNickName()+" 回复 "+commentModelArrayList.get(pos).getCommentName(),
                                commentModelArrayList.get(pos).getId(),
                                app.getUserInfoBean().getHeadUrl(),
                                topicModel.getId(),
                                commendEt.getText().toString()
                                , new GenericsCallback<CommentBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(CommentBean response, int id) {
                                        if (response.isSuccess()){
                                            ArrayList<CommentModel> replysList;
                                            Gson gson = new Gson();
                                            // Replies live on the parent as a JSON string; a null
                                            // string starts an empty list.
                                            if (commentModelArrayList.get(pos).getReply() == null){
                                                replysList = new ArrayList<>();
                                            }else {
                                                replysList = gson.fromJson(commentModelArrayList.get(pos).getReply(), new TypeToken<List<CommentModel>>() {
                                                }.getType());
                                            }

                                            // The local preview keeps at most two replies: with
                                            // fewer than two the new one is appended, otherwise
                                            // slot 0 is overwritten, so [A, B] plus C becomes [C,
                                            // B].
                                            if (replysList.size()<2){
                                                replysList.add(response.getData());
                                            }else {
                                                replysList.set(0,response.getData());
                                            }
                                            JSONArray jsonArray ;
                                            try {
                                                // Serialised with Gson and round-tripped through
                                                // JSONArray; if that throws, the list is not
                                                // refreshed but pos and the input are still reset
                                                // below.
                                                jsonArray = new JSONArray(gson.toJson(replysList));
                                                commentModelArrayList.get(pos).setReply(jsonArray.toString());
                                                commentAdapter.setDataList(commentModelArrayList);
                                                StatusBarCompat.setListViewHeightBasedOnChildren(commentList);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // pos is reset only on a successful response, so after
                                            // a failure the next send still targets the same
                                            // comment.
                                            pos = -1;
                                            commendEt.setHint("你想说点什么吗？");
                                            commendEt.setText("");
                                        }
                                    }
                                });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.shareIv:
                ShareAction shareAction = new ShareAction(this);
                shareAction.setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener(){
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // QQ and WEIXIN share title, stripped description and first image; QZONE
                        // and WEIXIN_CIRCLE send only title and thumbnail.
                        if (share_media == SHARE_MEDIA.QQ){
                            UMWeb shareimg = new UMWeb("http://www.baidu.com/");
                            shareimg.setTitle(topicModel.getTopicTitle());
                            // Whitespace is removed first, then anything between angle brackets:
                            // "<p>Hi there</p>" becomes "<p>Hithere</p>" and then "Hithere".
                            shareimg.setDescription(topicModel.getTopicContent().replaceAll("\\s*|\t|\r|\n","").replaceAll("<[^>]*>", ""));
                            // The thumbnail is the first entry of the semicolon-separated image
                            // string, and is skipped when that string is null.
                            if (topicModel.getTopicImage() != null) shareimg.setThumb(new UMImage(TopicActivity.this, topicModel.getTopicImage().split(";")[0]));
                            new ShareAction(TopicActivity.this)
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .withMedia(shareimg)
                                    .setCallback(listener).share();
                        }else if (share_media == SHARE_MEDIA.WEIXIN){
                            UMWeb shareimg = new UMWeb("http://www.baidu.com/");
                            shareimg.setTitle(topicModel.getTopicTitle());
                            shareimg.setDescription(topicModel.getTopicContent().replaceAll("\\s*|\t|\r|\n","").replaceAll("<[^>]*>", ""));
                            if (topicModel.getTopicImage() != null) shareimg.setThumb(new UMImage(TopicActivity.this, topicModel.getTopicImage().split(";")[0]));
                            new ShareAction(TopicActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(shareimg)
                                    .setCallback(listener).share();
                        }else if (share_media == SHARE_MEDIA.QZONE){
                            UMWeb shareimg = new UMWeb("http://www.baidu.com/");
                            shareimg.setTitle(topicModel.getTopicTitle());
                            if (topicModel.getTopicImage() != null) shareimg.setThumb(new UMImage(TopicActivity.this, topicModel.getTopicImage().split(";")[0]));
                            new ShareAction(TopicActivity.this)
                                    .setPlatform(SHARE_MEDIA.QZONE)
                                    .withMedia(shareimg)
                                    .setCallback(listener).share();
                        }else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                            UMWeb shareimg = new UMWeb("http://www.baidu.com/");
                            shareimg.setTitle(topicModel.getTopicTitle());
                            if (topicModel.getTopicImage() != null) shareimg.setThumb(new UMImage(TopicActivity.this, topicModel.getTopicImage().split(";")[0]));
                            new ShareAction(TopicActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(shareimg)
                                    .setCallback(listener).share();
                        }
                    }
                }).open();
                break;
            case R.id.storeLl:
                // The progress dialog is given 5*1000 = 5000 ms; the callbacks dismiss it only in
                // their success branches.
                ProgressHudModel.newInstance().show(TopicActivity.this,"请稍等...","网络请求超时，请检查手机网络",5*1000);
                try {
                    // The current label picks the direction: true stores the topic, false removes
                    // it.
                    if (storeTv.getText().toString().equals("收藏")){
                        HttpMessgeUtil.getInstance().storeTopic(true, app.getUserInfoBean().getId(), topicModel.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if (response.isSuccess()){
                                    ProgressHudModel.newInstance().diss();
                                    storeTv.setText("已收藏");
                                    storeIv.setImageResource(R.mipmap.icon_topic_like_pre);
                                    // Keeping the application list in step means initView shows
                                    // the right state the next time this topic opens.
                                    app.getTopicList().add(topicId);
                                }
                            }
                        });
                    }else {
                        HttpMessgeUtil.getInstance().storeTopic(false, app.getUserInfoBean().getId(), topicModel.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if (response.isSuccess()){
                                    ProgressHudModel.newInstance().diss();
                                    storeIv.setImageResource(R.mipmap.icon_topic_like_nor);
                                    storeTv.setText("收藏");
                                    // Removes the topic id from the application list so later
                                    // openings show it as not favourited.
                                    app.getTopicList().remove(topicId);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from OpenCommendActivity with code 100 are used; the returned reply string
        // replaces the preview of the comment at pos, set earlier by the detail callback.
        if (requestCode == 100 && resultCode == 100){
            String reply = data.getStringExtra("reply");
            commentModelArrayList.get(pos).setReply(reply);
            TopicActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commentAdapter.setDataList(commentModelArrayList);
                    StatusBarCompat.setListViewHeightBasedOnChildren(commentList);
                    // pos is cleared inside the posted runnable, after the refresh that uses the
                    // updated list.
                    pos = -1;
                }
            });

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: an open image viewer consumes it first; otherwise the same result rule as
        // backIv applies, the activity finishes, and the event still passes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (iwHelper != null && iwHelper.handleBackPressed())
                return true;
            // storeTv is null when the topic never loaded, so no result is set in that case.
            if (storeTv != null && storeTv.getText().toString().equals("收藏")){
                setResult(100);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Methods here are invoked from page JavaScript on a thread other than the UI thread, which is
     * why the viewer is opened through runOnUiThread.
     */
    class ImageInterface {
        @JavascriptInterface
        public void openImage(final String img) {
            try {
                // Image URLs are re-extracted from the topic HTML; if the clicked src is not found
                // exactly, index is -1 and is passed to the viewer unchanged.
                final ArrayList<String> imgs =  StringUtils.getTextFromHtml(topicModel.getTopicContent(),true);
                int index = imgs.indexOf(img);
                final List<Uri> listUris = new ArrayList<Uri>();
                for (int i = 0; i < imgs.size(); i++) {
                    // Every extracted path is converted to a Uri in HTML order, so index lines up
                    // with listUris.
                    listUris.add(ImageUtils.getUriFromPath(imgs.get(i)));
                }
                TopicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the viewer over the whole image list, starting at the clicked
                        // image.
                        iwHelper.show(listUris, index);
                    }
                });
            } catch (Exception e) {
                // Any exception is caught and printed here, so nothing is thrown back into the
                // page script.
                e.printStackTrace();
            }
        }
    }
}
