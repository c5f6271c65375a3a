/*
 * Shows the user's invite code and points, lets the user share an invitation or bind an inviter,
 * and switches one ListView between two adapters. Both adapters are built empty when the activity
 * is created and filled by initData's replies, so switching tabs only calls setAdapter and sends
 * no request. initData starts three separate requests for the current user's id: the profile,
 * which also refreshes the app-wide user and sets the bind row's visibility, the invited users,
 * and the points records. Their replies can arrive in any order. A successful bind calls initData
 * again, so the bind row hides once the server reports a parentId.
 */
package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavo.baichengfu.Adapter.IntegralAdapter;
import com.norsavo.baichengfu.Adapter.IntegralListAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.IntegralListBean;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Bean.IntegralListModel;
import com.norsavo.baichengfu.Bean.UserInfoModel;
import com.norsavo.baichengfu.Bean.UserListBean;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Invitations: the user's invite code (the user id, which invitees store as parentId) to share,
 * the points, binding an inviter while none is bound, and two lists: the invited users and the
 * distribution points earned on their purchases.
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication app;
    private ListView dataList;
    private EditText codeEt;
    /**
     * Field initialisers give the ListView an adapter before any data arrives; the replies fill
     * them later.
     */
    private IntegralAdapter integralAdapter = new IntegralAdapter(new ArrayList<UserInfoModel>(), this);
    private IntegralListAdapter integralListAdapter = new IntegralListAdapter(new ArrayList<IntegralListModel>(), this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_invite);
        StatusBarCompat.translucentStatusBar(this, true);
        app = (MyApplication) getApplicationContext();
        dataList = findViewById(R.id.dataList);
        codeEt = findViewById(R.id.codeEt);
        // The invited-users list is the starting tab.
        dataList.setAdapter(integralAdapter);
        ((TextView) findViewById(R.id.codeTv)).setText("我的邀请码：" + app.getUserInfoBean().getId());
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.shareTv).setOnClickListener(this);
        findViewById(R.id.bindTv).setOnClickListener(this);
        findViewById(R.id.userTabTv).setOnClickListener(this);
        findViewById(R.id.sellTabTv).setOnClickListener(this);
        initData();
    }

    /**
     * Reloads the user (points, inviter) and both lists.
     */
    private void initData() {
        // Every request uses the id read once here. Inside the callbacks, the int id parameter
        // shadows it and is the request id, not the user id.
        String id = app.getUserInfoBean().getId();
        try {
            HttpMessgeUtil.getInstance().getForGetInfo(id, new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(UserInfoBean response, int id) {
                    if (response.isSuccess()) {
                        // The fresh user replaces the app-wide one, so other screens see the
                        // current points and inviter.
                        app.setUserInfoBean(response.getData());
                        ((TextView) findViewById(R.id.integralTv)).setText("积分:" + response.getData().getIntegral());
                        // The bind row is visible only while parentId is null, meaning no inviter
                        // is bound yet.
                        findViewById(R.id.bindLl).setVisibility(response.getData().getParentId() == null ? View.VISIBLE : View.GONE);
                    }
                }
            });
            HttpMessgeUtil.getInstance().getUserList(id, new GenericsCallback<UserListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(UserListBean response, int id) {
                    // A failed reply is ignored, so the list keeps its previous rows.
                    if (response.isSuccess()) integralAdapter.setIntegralModels(response.getData());
                }
            });
            HttpMessgeUtil.getInstance().getIntegralList(id, new GenericsCallback<IntegralListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(IntegralListBean response, int id) {
                    if (response.isSuccess()) integralListAdapter.setIntegralListModels(response.getData());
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
                finish();
                break;
            case R.id.userTabTv:
                // Both adapters keep their data across swaps, so the tabs switch instantly.
                dataList.setAdapter(integralAdapter);
                break;
            case R.id.sellTabTv:
                dataList.setAdapter(integralListAdapter);
                break;
            case R.id.shareTv:
                // Opens the share board with three platforms. The actual share is built only after
                // the user picks one, inside the board callback.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                UMWeb web = new UMWeb("http://www.baidu.com/");
                                web.setTitle("邀请您加入");
                                web.setDescription("注册时填写我的邀请码：" + app.getUserInfoBean().getId());
                                // A second ShareAction sends the link to the chosen platform.
                                // listener is not declared in this class, so it comes from the
                                // base activity.
                                new ShareAction(InviteActivity.this).setPlatform(share_media).withMedia(web).setCallback(listener).share();
                            }
                        }).open();
                break;
            case R.id.bindTv:
                // An empty or whitespace-only code stops before any request; return leaves onClick
                // at once instead of reaching the break.
                if (codeEt.getText().toString().trim().equals("")) {
                    showToast("请输入邀请码");
                    return;
                }
                try {
                    ProgressHudModel.newInstance().show(this, "请稍等...", "网络请求超时，请检查手机网络情况！", 5000);
                    // The trimmed code is sent as the inviter's id for the current user.
                    HttpMessgeUtil.getInstance().bindParent(app.getUserInfoBean().getId(), codeEt.getText().toString().trim(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(BaseApi response, int id) {
                            ProgressHudModel.newInstance().diss();
                            if (response.isSuccess()) {
                                showToast("绑定成功");
                                // Reloading everything updates the bind row, the points and both
                                // lists for the new inviter.
                                initData();
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
