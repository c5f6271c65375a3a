/*
 * Builds the personal-info screen: a header with avatar, nickname and points, badges for order
 * counts in five states and for unread notifications, and a four-column grid menu whose entries
 * depend on the user type. afterOnCreated finds the views and wires the click handlers once.
 * onResume then refreshes the header from the application's user record, fires two requests whose
 * replies update the badges, and passes the current user type to the menu adapter. Taps on order
 * rows, settings, notifications and menu items each start their own activity.
 */
package com.norsavo.baichengfu.Contorller.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Adapter.MainMenuAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.NotifyCountBean;
import com.norsavo.baichengfu.Bean.HttpBean.OrderStateBean;
import com.norsavo.baichengfu.Contorller.AttentionActivity;
import com.norsavo.baichengfu.Contorller.CollectActivity;
import com.norsavo.baichengfu.Contorller.CustomListActivity;
import com.norsavo.baichengfu.Contorller.HelpListActivity;
import com.norsavo.baichengfu.Contorller.HouseListActivity;
import com.norsavo.baichengfu.Contorller.IMActivity;
import com.norsavo.baichengfu.Contorller.InviteActivity;
import com.norsavo.baichengfu.Contorller.JoinDesignersActivity;
import com.norsavo.baichengfu.Contorller.JoinMasterActivity;
import com.norsavo.baichengfu.Contorller.NotifyOneActivity;
import com.norsavo.baichengfu.Contorller.OrderListActivity;
import com.norsavo.baichengfu.Contorller.PrototypeRoomUpdownActivity;
import com.norsavo.baichengfu.Contorller.TopicEditActivity;
import com.norsavo.baichengfu.Contorller.UserInfoActivity;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.View.CircularImageView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;

/**
 * @ function 个人信息界面
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    private CircularImageView avargeIv;
    private TextView userNameTv, integralTv;
    private TextView payNumTv,sendNumTv,getNumTv,commentNumTv,saleNumTv;
    private TextView notifyTv;
    private RecyclerView menuRv;
    private MainMenuAdapter menuAdapter;
    private MyApplication app;
    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        // The application holds the user record that initView and onResume read, so it must be set
        // before either runs.
        app = (MyApplication) getActivity().getApplicationContext();
        // initView must run before initEvent, because initEvent registers a listener on
        // menuAdapter, which initView creates; initView reads from getView(), so this needs the
        // fragment's view to exist.
        initView();
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that changes made in other screens show up here; the avatar is
        // loaded only when a head URL is set, otherwise the image view keeps what it already
        // shows.
        if (app.getUserInfoBean().getHeadUrl() != null) {
            Glide.with(getActivity()).load(app.getUserInfoBean().getHeadUrl()).into(avargeIv);
        }

        // Without a nickname, the name falls back to 新用户 plus the first four characters of the
        // user id, e.g. id a1b2c3d4 gives 新用户a1b2; this needs an id at least four characters long.
        userNameTv.setText(app.getUserInfoBean().getNickName() == null ? "新用户"+app.getUserInfoBean().getId().substring(0,4) : app.getUserInfoBean().getNickName());

        integralTv.setText("积分:" + app.getUserInfoBean().getIntegral());

        try {
            // Both requests answer through callbacks, so the badges change only when replies
            // arrive; a failed call or a reply without success leaves the badges as they were.
            HttpMessgeUtil.getInstance().checkOrderState(app.getUserInfoBean().getId(), new GenericsCallback<OrderStateBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(OrderStateBean response, int id) {
                    if (response.isSuccess()) {
                        // Each of the five counts drives one badge: a nonzero count shows its
                        // number, e.g. waitPay 3 shows 3 on payNumTv, and zero hides the badge
                        // with GONE so it takes no space.
                        if(response.getData().getWaitPay() != 0){
                            payNumTv.setVisibility(View.VISIBLE);
                            payNumTv.setText(""+response.getData().getWaitPay());
                        }else {
                            payNumTv.setVisibility(View.GONE);
                        }
                        if(response.getData().getWaitSend() != 0){
                            sendNumTv.setVisibility(View.VISIBLE);
                            sendNumTv.setText(""+response.getData().getWaitSend());
                        }else {
                            sendNumTv.setVisibility(View.GONE);
                        }
                        if(response.getData().getWaitReceive() != 0){
                            getNumTv.setVisibility(View.VISIBLE);
                            getNumTv.setText(""+response.getData().getWaitReceive());
                        }else {
                            getNumTv.setVisibility(View.GONE);
                        }
                        if(response.getData().getWaitComment() != 0){
                            commentNumTv.setVisibility(View.VISIBLE);
                            commentNumTv.setText(""+response.getData().getWaitComment());
                        }else {
                            commentNumTv.setVisibility(View.GONE);
                        }
                        if(response.getData().getWaitRefund() != 0){
                            saleNumTv.setVisibility(View.VISIBLE);
                            saleNumTv.setText(""+response.getData().getWaitRefund());
                        }else {
                            saleNumTv.setVisibility(View.GONE);
                        }
                    }
                }
            });

            HttpMessgeUtil.getInstance().postGetUnreadMessage(app.getUserInfoBean().getId(), new GenericsCallback<NotifyCountBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(NotifyCountBean response, int id) {
                    if (response.isSuccess()) {
                        // The four unread counts are summed into a single badge, e.g. 2, 0, 1 and
                        // 0 give 3; a total of 0 hides it.
                        int count = 0;
                        count += response.getData().getGgCount();
                        count += response.getData().getHdCount();
                        count += response.getData().getPlCount();
                        count += response.getData().getSysCount();
                        if (count != 0) {
                            notifyTv.setText(count + "");
                            notifyTv.setVisibility(View.VISIBLE);
                        } else {
                            notifyTv.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This sits after the try block, so the menu gets the current user type even when building
        // a request throws JSONException, and without waiting for either reply.
        menuAdapter.setFlag(app.getUserInfoBean().getType());
    }

    private void initEvent() {
        // These lookups go through the activity's view hierarchy rather than getView(), so the ids
        // must be found there once this fragment is attached.
        getActivity().findViewById(R.id.setRl).setOnClickListener(this);
        getActivity().findViewById(R.id.payRl).setOnClickListener(this);
        getActivity().findViewById(R.id.sendRl).setOnClickListener(this);
        getActivity().findViewById(R.id.getRl).setOnClickListener(this);
        getActivity().findViewById(R.id.commentRl).setOnClickListener(this);
        getActivity().findViewById(R.id.saleRl).setOnClickListener(this);
        getActivity().findViewById(R.id.notifyRl).setOnClickListener(this);

        // Items are matched by their displayed label, so a label changed in MainMenuAdapter must
        // be changed here too; a label with no matching case does nothing.
        menuAdapter.setOnItemClickListener((menuStr, position) -> {
            Log.d("SZIP******", "menuStr = " + menuStr);
            switch (menuStr) {
                case "收藏":{
                    startActivity(new Intent(getActivity(), CollectActivity.class));
                }break;

                case "关注":{
                    startActivity(new Intent(getActivity(), AttentionActivity.class));
                }break;

                case "定制信息":{
                    startActivity(new Intent(getActivity(), CustomListActivity.class));
                }break;

                case "上传样板间":{
                    startActivity(new Intent(getActivity(), PrototypeRoomUpdownActivity.class));
                }break;

                case "成为安装师傅":{
                    startActivity(new Intent(getActivity(), JoinMasterActivity.class));
                }break;

                case "加入设计师":{
                    startActivity(new Intent(getActivity(), JoinDesignersActivity.class));
                }break;

                case "邀请用户":{
                    startActivity(new Intent(getActivity(), InviteActivity.class));
                }break;
                case "编辑话题":{
                    startActivity(new Intent(getActivity(), TopicEditActivity.class));
                }break;

                case "帮助中心":{
                    startActivity(new Intent(getActivity(), HelpListActivity.class));
                }break;
                case "户型":{
                    startActivity(new Intent(getActivity(), HouseListActivity.class));
                }break;
                case "联系客服":{
                    Intent intent = new Intent(getActivity(), IMActivity.class);
                    // FLAG_ACTIVITY_SINGLE_TOP reuses a chat screen already on top of the task
                    // instead of stacking another, and a tag of 20 is passed under the "tag"
                    // extra.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("tag", 20);
                    startActivity(intent);
                }break;
            }
        });
    }

    private void initView() {
        avargeIv = (CircularImageView) getView().findViewById(R.id.avargeIv);
        userNameTv = (TextView) getView().findViewById(R.id.userNameTv);
        integralTv = (TextView) getView().findViewById(R.id.integralTv);
        payNumTv = (TextView) getView().findViewById(R.id.payNumTv);
        sendNumTv = (TextView) getView().findViewById(R.id.sendNumTv);
        getNumTv = (TextView) getView().findViewById(R.id.getNumTv);
        commentNumTv = (TextView) getView().findViewById(R.id.commentNumTv);
        saleNumTv = (TextView) getView().findViewById(R.id.saleNumTv);

        notifyTv = (TextView) getView().findViewById(R.id.notifyTv);

        menuRv = (RecyclerView) getView().findViewById(R.id.menuRv);
        // The adapter starts with the user type at this moment; onResume later calls setFlag so
        // that a change of type updates the menu.
        menuAdapter = new MainMenuAdapter(getActivity(), app.getUserInfoBean().getType());
        // The grid places four menu items per row.
        menuRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        menuRv.setAdapter(menuAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each order row opens OrderListActivity with its own "state" value, 10 through 50 in
        // steps of 10, in the same order as the pay, send, get, comment and sale badges; settings
        // and notifications open their own screens.
        switch (v.getId()) {
            case R.id.setRl:{
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            }break;
            case R.id.payRl:{
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("state", 10);
                startActivity(intent);
            }break;
            case R.id.sendRl:{
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("state", 20);
                startActivity(intent);
            }break;
            case R.id.getRl:{
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("state", 30);
                startActivity(intent);
            }break;
            case R.id.commentRl:{
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("state", 40);
                startActivity(intent);
            }break;
            case R.id.saleRl:{
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("state", 50);
                startActivity(intent);
            }break;
            case R.id.notifyRl:{
                startActivity(new Intent(getActivity(), NotifyOneActivity.class));
            }break;
        }
    }
}
