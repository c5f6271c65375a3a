/*
 * Shows an unread-count badge for each of four notification types and opens the matching list on
 * tap. onResume asks the server for all four counts for the current user, and setCount writes each
 * into its badge, hiding it at zero. onClick maps each row to its numeric type and passes it as
 * the "type" extra. Any other clicked view, which here can only be the back button, closes the
 * screen.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsavo.baichengfu.Bean.HttpBean.NotifyCountBean;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;

/**
 * The four notification types with their unread counts; each opens NotifyListActivity with its
 * type (10 广告, 20 活动, 30 系统, 40 评论).
 */
public class NotifyOneActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_notify_one);
        StatusBarCompat.translucentStatusBar(this, true);
        app = (MyApplication) getApplicationContext();
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.ggRl).setOnClickListener(this);
        findViewById(R.id.hdRl).setOnClickListener(this);
        findViewById(R.id.sysRl).setOnClickListener(this);
        findViewById(R.id.plRl).setOnClickListener(this);
    }

    /**
     * Counts are fetched on every resume, so a list read in NotifyListActivity shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            HttpMessgeUtil.getInstance().postGetUnreadMessage(app.getUserInfoBean().getId(), new GenericsCallback<NotifyCountBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(NotifyCountBean response, int id) {
                    if (response.isSuccess()) {
                        setCount(R.id.ggNumTv, response.getData().getGgCount());
                        setCount(R.id.hdNumTv, response.getData().getHdCount());
                        setCount(R.id.sysNumTv, response.getData().getSysCount());
                        setCount(R.id.plNumTv, response.getData().getPlCount());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the badge text and shows the badge only for a non-zero count: 3 shows "3", while 0
     * hides the badge.
     */
    private void setCount(int viewId, int count) {
        TextView textView = findViewById(viewId);
        // Concatenating with "" turns the int into text; setText with a bare int would be read as
        // a string resource id.
        textView.setText(count + "");
        textView.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // type is set on every path that reaches startActivity, because the default case returns
        // first.
        int type;
        switch (v.getId()) {
            case R.id.ggRl:
                type = 10;
                break;
            case R.id.hdRl:
                type = 20;
                break;
            case R.id.sysRl:
                type = 30;
                break;
            case R.id.plRl:
                type = 40;
                break;
            default:
                // Only backIv reaches here among the registered views.
                finish();
                return;
        }
        startActivity(new Intent(this, NotifyListActivity.class).putExtra("type", type));
    }
}
