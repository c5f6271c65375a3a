/*
 * Shows one sample room, fetched by the id passed in the launching intent. onCreate reads that id
 * and calls initData; only a successful load response fills prototypeRoomModel and then runs
 * initView and initEvent, so every view field and click handler exists only after that response.
 * initView binds the text fields and fills the banner from the semicolon-joined image string. It
 * renders the note HTML in a WebView whose images call back into ImageInterface to open a
 * full-screen viewer, and it builds a horizontal strip of product cards that open StoreActivity.
 * The collect icon's tag, "check" or "uncheck", is the shared state: onClick toggles it through a
 * server call and keeps the application's sample list in step, and both back paths read it to
 * decide whether to set result code 100.
 */
package com.norsavo.baichengfu.Contorller;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.norsavo.baichengfu.Adapter.MyBannerAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.PrototypeRoomBean;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.Bean.PrototypeRoomModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.GlideSimpleLoader;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.ImageUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.MathUtils;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StringUtils;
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

import org.json.JSONException;

/**
 * Implements View.OnClickListener so that one onClick switch serves the back, share and collect
 * icons registered in initEvent.
 */
public class PrototypeRoomActivity extends BaseActivity implements View.OnClickListener {

    private Banner banner;
    private ImageView collectIv;
    private TextView titleTv;
    private TextView userNameTv;
    private TextView titleRoomTv;
    private TextView furnitureTv;
    private TextView textureTv;
    private TextView styleTv;
    private TextView costTv;
    private TextView describeTv;
    private ImageView userAvargeIv;

    private MyApplication app;
    /**
     * Id from the intent extra "id". It is the key looked up in and written to
     * app.getSampleList(), while the collect requests send prototypeRoomModel.getId() instead.
     */
    private String prototyId;
    private PrototypeRoomModel prototypeRoomModel;
    /**
     * Banner image URLs, split from the model's semicolon-joined sample image string; an empty
     * list when that string is null.
     */
    private ArrayList<String> imageList;

    private Dialog dialog;
    private ImageWatcherHelper iwHelper;
    private WebView discussWeb;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Display width in pixels, read once in onCreate; addLineLayout sizes each product card from
     * it.
     */
    private int width;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏顶部标题栏
        getSupportActionBar().hide();
        setContentView(R.layout.activity_prototype_room);

        app = (MyApplication) getApplicationContext();
        width = getWindowManager().getDefaultDisplay().getWidth();
        prototyId = getIntent().getStringExtra("id");
        initData();
    }

    /**
     * The HttpMessgeUtil calls declare JSONException, which is only printed here. On a network
     * error the activity shows a toast and closes. On a response that is not a success, nothing is
     * bound and collectIv stays null, which is why onKeyDown checks it.
     */
    private void initData() {
        try {

            HttpMessgeUtil.getInstance().loadPrototype(prototyId, new GenericsCallback<PrototypeRoomBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("加载失败");
                    finish();
                }

                @Override
                public void onResponse(PrototypeRoomBean response, int id) {
                    if (response.isSuccess()) {
                        // initView must run before initEvent, because initEvent attaches a
                        // listener to collectIv, which is only assigned in initView.
                        prototypeRoomModel = response.getData();
                        initView();
                        initEvent();
                    }
                }
            });

            HttpMessgeUtil.getInstance().checkSampleRoom(app.getUserInfoBean().getId(), prototyId, new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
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

    /**
     * Registers this activity for the back, share and collect icons; the back and share views are
     * looked up directly because they have no fields.
     */
    private void initEvent () {
        this.findViewById(R.id.backIv).setOnClickListener(this);
        this.findViewById(R.id.shareIv).setOnClickListener(this);
        collectIv.setOnClickListener(this);
    }

    /**
     * Binds every model field to its view and builds the banner, the HTML note, the image viewer
     * and the product strip; called once from the load response.
     */
    private void initView () {

        collectIv = findViewById(R.id.collectIv);
        titleTv = findViewById(R.id.titleTv);
        titleTv.setText(prototypeRoomModel.getSampleTitle());
        userNameTv = findViewById(R.id.userNameTv);
        userNameTv.setText(prototypeRoomModel.getDesignerName());
        titleRoomTv = findViewById(R.id.titleRoomTv);
        titleRoomTv.setText(prototypeRoomModel.getSampleTitle());
        furnitureTv = findViewById(R.id.furnitureTv);
        furnitureTv.setText(prototypeRoomModel.getFurniture());
        textureTv = findViewById(R.id.textureTv);
        textureTv.setText(prototypeRoomModel.getMaterial());
        styleTv = findViewById(R.id.styleTv);
        styleTv.setText(prototypeRoomModel.getSampleType());
        costTv = findViewById(R.id.costTv);
        costTv.setText(prototypeRoomModel.getCost());
        describeTv = findViewById(R.id.describeTv);
        describeTv.setText(prototypeRoomModel.getTips());
        userAvargeIv = findViewById(R.id.userAvargeIv);
        if (prototypeRoomModel.getDesignerHead() != null)
            Glide.with(this).load(prototypeRoomModel.getDesignerHead()).into(userAvargeIv);


        // String.split drops trailing empty strings, so "a.jpg;b.jpg" gives two banner pages and
        // "a.jpg;" gives one.
        if (prototypeRoomModel.getSampleImage() != null)
            imageList = new ArrayList<>(Arrays.asList(prototypeRoomModel.getSampleImage().split(";")));
        else
            imageList = new ArrayList<>();
        banner = (Banner) findViewById(R.id.banner);
        banner.setAdapter(new MyBannerAdapter(imageList, this));
        banner.setIndicator(new CircleIndicator(this));
        banner.setIndicatorSelectedColorRes(R.color.red);
        banner.setIndicatorNormalColorRes(R.color.gray1);
        banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT);
        banner.setIndicatorSpace(BannerUtils.dp2px(20));
        banner.setIndicatorMargins(new IndicatorConfig.Margins((int) BannerUtils.dp2px(10)));
        banner.setIndicatorWidth(10, 20);

        // The initial icon and tag come from membership of prototyId in the application's sample
        // list; onClick later flips both together.
        if (app.getSampleList().contains(prototyId)) {
            collectIv.setImageResource(R.mipmap.icon_topic_like_pre);
            collectIv.setTag("check");
        } else {
            collectIv.setImageResource(R.mipmap.icon_topic_like_nor);
            collectIv.setTag("uncheck");
        }

        //加载h5
        discussWeb = (WebView) findViewById(R.id.discussWeb);
        WebSettings mWebSettings = discussWeb.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(false);
        // Adds an inline style to every img tag so that pictures shrink to the WebView width, e.g.
        // "<img src=x>" becomes "<img style='max-width:100%;height:auto;' src=x>".
        String html = prototypeRoomModel.getNote();
        String data = html.replace("<img", "<img style='max-width:100%;height:auto;'");

        discussWeb.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
        // The name "imagelistner" must match window.imagelistner in the script that
        // addImageClickListener injects; otherwise image taps reach no Java code.
        discussWeb.addJavascriptInterface(new ImageInterface(), "imagelistner");

        discussWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Images are in the DOM only once the page has loaded, so the click handlers are
                // attached here and not right after loadDataWithBaseURL.
                addImageClickListener(webView);
            }
        });

        // iwHelper is created only here, so it stays null until a successful load; onBackPressed
        // and onKeyDown both test for that.
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());
        // A LinearLayout's default orientation is horizontal, so the cards added by addLineLayout
        // sit side by side inside the scroll view at a height of 80dp.
        final LinearLayout rootLayout = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  MathUtils.dipToPx(80, this));
        rootLayout.setLayoutParams(layoutParams);

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.lineHsc);
        // The whole strip is hidden when the product list is null or empty, so addLineLayout never
        // runs with no items.
        if(prototypeRoomModel.getProductEntityList() == null || prototypeRoomModel.getProductEntityList().size() == 0){
            horizontalScrollView.setVisibility(View.GONE);
        }else{
            horizontalScrollView.addView(rootLayout);
            addLineLayout(rootLayout, prototypeRoomModel.getProductEntityList());
        }

    }

    /**
     * Builds one card per product: an 80dp square cover image, then a block with the name pinned
     * to the top and the price to the bottom. With more than one product each card is the screen
     * width less 80dp, so the next card shows at the edge; a single card is the width less only
     * 20dp. For example, if dipToPx(80, this) gives 240 on a 1080-pixel screen, each of several
     * cards is 840 pixels wide.
     */
    private void addLineLayout(LinearLayout parentView, final ArrayList<ProductModel> datas) {
        for (int i = 0; i < datas.size(); i++) {
            // The loop index is copied to a final local so the click listener below can read which
            // product it belongs to.
            final int finalI = i;

            LinearLayout rootLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams;
            if(datas.size() > 1){
                layoutParams = new LinearLayout.LayoutParams(width - MathUtils.dipToPx(80, this), MathUtils.dipToPx(80, this));
            }else{
                layoutParams = new LinearLayout.LayoutParams(width - MathUtils.dipToPx(20, this), MathUtils.dipToPx(80, this));
            }
            layoutParams.rightMargin = MathUtils.dipToPx(10, this);
            rootLayout.setLayoutParams(layoutParams);
            rootLayout.setBackgroundColor(Color.parseColor("#F7F7F7"));

            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(MathUtils.dipToPx(80, this), MathUtils.dipToPx(80, this));
            ivLayoutParams.rightMargin = MathUtils.dipToPx(10, this);
            imageView.setLayoutParams(ivLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Only the first entry of the semicolon-joined cover list is shown; when the list is
            // null the image view is left empty.
            if (datas.get(i).getCoverImages() != null)
                Glide.with(this).load(datas.get(i).getCoverImages().split(";")[0]).into(imageView);
            rootLayout.addView(imageView);

            RelativeLayout infoLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MathUtils.dipToPx(60, this));
            infoLayoutParams.gravity = Gravity.CENTER;
            infoLayout.setLayoutParams(infoLayoutParams);

            TextView nameTv = new TextView(this);
            RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            nameTv.setLayoutParams(nameLayoutParams);
            nameTv.setTextSize(14);
            nameTv.setTextColor(getResources().getColor(R.color.black1));
            // Long names are cut to two lines with a trailing ellipsis, so they stay above the
            // price in the fixed 60dp block.
            nameTv.setMaxLines(2);
            nameTv.setEllipsize(TextUtils.TruncateAt.END);
            nameTv.setText(datas.get(i).getProductName());
            infoLayout.addView(nameTv);

            TextView priceTv = new TextView(this);
            RelativeLayout.LayoutParams priceLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            priceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            priceTv.setLayoutParams(priceLayoutParams);
            priceTv.setTextSize(14);
            priceTv.setTextColor(getResources().getColor(R.color.red));
            // The price text is a yuan sign followed by getPrice() exactly as returned, with no
            // formatting.
            priceTv.setText("¥"+datas.get(i).getPrice());
            infoLayout.addView(priceTv);

            rootLayout.addView(infoLayout);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each card opens StoreActivity with that product's id under the same "id"
                    // extra key this activity reads.
                    Intent intent = new Intent(PrototypeRoomActivity.this, StoreActivity.class);
                    intent.putExtra("id", datas.get(finalI).getId());
                    startActivity(intent);
                }
            });
            parentView.addView(rootLayout);
        }
    }

    /**
     * iwHelper is null if the room never loaded; then the back press goes straight to the default
     * handling.
     */
    @Override
    public void onBackPressed () {
        // 如果 ImageWatcher 还显示着，我们想要做的是让他隐藏起来而不是退出 Activity
        if (iwHelper == null || !iwHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                // Result code 100 is set only when the room is not collected as the screen closes,
                // so the caller learns its state without another request.
                if(collectIv.getTag().equals("uncheck")){
                    setResult(100);
                }
                finish();
                break;
            case R.id.collectIv:
                // The progress HUD is dismissed only in the success branches below.
                ProgressHudModel.newInstance().show(this, "请稍等...", "网络请求超时，请检查手机网络", 5000);

                try {
                    // The tag decides the direction: "check" sends storeSampleRoom with false to
                    // remove the room, and anything else sends true to add it. The icon, the tag
                    // and the application's sample list change only on a success response, so a
                    // failed request leaves all three as they were.
                    if(collectIv.getTag().equals("check")){
                        HttpMessgeUtil.getInstance().storeSampleRoom(false, app.getUserInfoBean().getId(), prototypeRoomModel.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if(response.isSuccess()) {
                                    ProgressHudModel.newInstance().diss();
                                    collectIv.setImageResource(R.mipmap.icon_topic_like_nor);
                                    collectIv.setTag("uncheck");
                                    // The same prototyId key that initView checks is removed, so
                                    // the next time this room opens it starts as uncollected.
                                    app.getSampleList().remove(prototyId);
                                }
                            }
                        });
                    }else{
                        HttpMessgeUtil.getInstance().storeSampleRoom(true, app.getUserInfoBean().getId(), prototypeRoomModel.getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(BaseApi response, int id) {
                                if(response.isSuccess()) {
                                    ProgressHudModel.newInstance().diss();
                                    collectIv.setImageResource(R.mipmap.icon_topic_like_pre);
                                    collectIv.setTag("check");
                                    // Adding the id here makes the next opening of this room show
                                    // the collected icon without asking the server.
                                    app.getSampleList().add(prototyId);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.shareIv:
                // Opens a share board with four platforms. The chosen one gets a web card titled
                // with the sample title and, when images exist, a thumbnail of the first image.
                // Only the QQ and WEIXIN branches also set a description from the tips. Each share
                // reports to the listener callback.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.QQ) {
                            Log.d("SZIP******", "QQ");
                            UMWeb web = new UMWeb("http://www.baidu.com/");//连接地址
                            web.setTitle(prototypeRoomModel.getSampleTitle());//标题
                            web.setDescription(prototypeRoomModel.getTips());//描述
                            if (prototypeRoomModel.getSampleImage() != null)
                                web.setThumb(new UMImage(PrototypeRoomActivity.this, prototypeRoomModel.getSampleImage().split(";")[0]));//缩略图
                            new ShareAction(PrototypeRoomActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                                    .setCallback(listener).share();
                        } else if (share_media == SHARE_MEDIA.WEIXIN) {
                            Log.d("SZIP******", "WEIXIN");
                            UMWeb web = new UMWeb("http://www.baidu.com/");//连接地址
                            web.setTitle(prototypeRoomModel.getSampleTitle());//标题
                            web.setDescription(prototypeRoomModel.getTips());//描述
                            if (prototypeRoomModel.getSampleImage() != null)
                                web.setThumb(new UMImage(PrototypeRoomActivity.this, prototypeRoomModel.getSampleImage().split(";")[0]));//缩略图
                            new ShareAction(PrototypeRoomActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                                    .setCallback(listener).share();
                        } else if (share_media == SHARE_MEDIA.QZONE) {
                            Log.d("SZIP******", "QZONE");
                            UMWeb web = new UMWeb("http://www.baidu.com/");//连接地址
                            web.setTitle(prototypeRoomModel.getSampleTitle());//标题
                            if (prototypeRoomModel.getSampleImage() != null)
                                web.setThumb(new UMImage(PrototypeRoomActivity.this, prototypeRoomModel.getSampleImage().split(";")[0]));//缩略图
                            new ShareAction(PrototypeRoomActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web)
                                    .setCallback(listener).share();
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            Log.d("SZIP******", "WEIXIN_CIRCLE");
                            UMWeb web = new UMWeb("http://www.baidu.com/");//连接地址
                            web.setTitle(prototypeRoomModel.getSampleTitle());//标题
                            if (prototypeRoomModel.getSampleImage() != null)
                                web.setThumb(new UMImage(PrototypeRoomActivity.this, prototypeRoomModel.getSampleImage().split(";")[0]));//缩略图
                            new ShareAction(PrototypeRoomActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                                    .setCallback(listener).share();
                        }
                    }
                }).open();
                break;
        }
    }

    /**
     * Walks every img element and sets its onclick to pass the clicked image's src to
     * ImageInterface.openImage. It must run after the page loads, which is why onPageFinished
     * calls it.
     */
    private void addImageClickListener(WebView webView) {
        //这个方法在页面加载完毕后调用。
        webView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); " + "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function()  " + "    {  " + "        window.imagelistner.openImage(this.src);  " + //通过js代码找到标签为img的代码块，设置点击的监听方法与本地的openImage方法进行连接
                "    }  " + "}" + "})()");
    }

    /**
     * Receives image taps from the note page's JavaScript. The annotated method runs on a WebView
     * thread, not the UI thread, so showing the viewer is posted with runOnUiThread.
     */
    class ImageInterface {
        @JavascriptInterface
        public void openImage (String img) {
            //点击后显示的图片
            Log.d("SZIP******", img);
            try {
                // The image list is rebuilt from the note HTML on each tap, and the tapped src is
                // looked up in it. indexOf gives -1 when the src does not match any entry exactly.
                final ArrayList<String> imageList = StringUtils.getTextFromHtml(prototypeRoomModel.getNote(), true);
                int currentPosition = imageList.indexOf(img);

                final List<Uri> dataList = new ArrayList<>();
                for (int i = 0; i < imageList.size(); i++) {
                    // Each image path is turned into a Uri in the same order, so currentPosition
                    // indexes dataList directly.
                    dataList.add(ImageUtils.getUriFromPath(imageList.get(i)));
                }
                PrototypeRoomActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iwHelper.show(dataList, currentPosition);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Back-key handling runs before onBackPressed. An open image viewer takes the press first.
     * Otherwise the same result code 100 rule as the back icon applies, with collectIv
     * null-checked because it exists only after a successful load.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (iwHelper != null && iwHelper.handleBackPressed())
                    return true;
                if(collectIv != null && collectIv.getTag().equals("uncheck")){
                    setResult(100);
                }
                finish();
                break;

            default:
                break;
        }
        // Back also reaches the superclass after finish(), and any other key goes straight to it.
        return super.onKeyDown(keyCode, event);
    }
}
