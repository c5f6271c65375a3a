/*
 * Shows a product's HTML description in a WebView at index 0 of a MyViewPager. The HTML arrives
 * through the constructor and is loaded once, on the first onResume.
 */
package com.norsavo.baichengfu.Contorller.Fragment.StoreFragment;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norsavo.baichengfu.Contorller.Fragment.BaseFragment;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.MyViewPager;

/**
 * @Description 商品介绍
 */
public class ProductInfoFragment extends BaseFragment {

    private MyViewPager mpage;
    private String profile;
    private WebView productInfoWeb;

    private boolean isFirstLoad = true;

    public ProductInfoFragment(String profile, MyViewPager mpage) {
        this.profile = profile;
        this.mpage = mpage;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_info;
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        // Registers the root view under index 0. ProductCommentFragment uses index 1.
        mpage.setObjectForPosition(mRootView, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            initView();
            isFirstLoad = false;
        }
    }

    private void initView() {
        productInfoWeb = (WebView) getView().findViewById(R.id.productInfoWeb);
        WebSettings webSettings = productInfoWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // With a null profile the WebView stays blank.
        if (profile != null) {
            // Every "<img" gets an inline style so that images shrink to the view width and keep
            // their aspect ratio. For example, "<img src=a>" becomes "<img
            // style='max-width:100%;height:auto;' src=a>".
            productInfoWeb.loadDataWithBaseURL("", profile.replace("<img", "<img style='max-width:100%;height:auto;'"), "text/html", "UTF-8", "");
        }
    }
}
