/*
 * Lets the user pick one of three options, each sending a code (10, 20 or 30) to the server
 * together with the logged-in user's id and name; on success it opens MainActivity and closes
 * itself, otherwise it shows the server's message and stays.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;

public class SelectActivity extends BaseActivity{

    private MyApplication app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_select);
        StatusBarCompat.translucentStatusBar(this, true);
        // Holds the current user, whose id and name setCode reads each time it builds a request.
        app = (MyApplication)getApplicationContext();
        initEvent();
    }

    private void initEvent(){
        findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // text1 sends 10, text2 20 and text3 30; each tap starts its own request.
                setCode(10);
            }
        });
        findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCode(20);
            }
        });
        findViewById(R.id.text3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCode(30);
            }
        });
    }

    private void setCode(int typeCode){
        try {
            // Only a successful response leaves this screen, and finish removes it so going back
            // does not return here.
            HttpMessgeUtil.getInstance().setCode(app.getUserInfoBean().getId(),app.getUserInfoBean().getUserName(),typeCode,new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(BaseApi response, int id) {
                    if (response.isSuccess()){
                        startActivity(new Intent(SelectActivity.this,MainActivity.class));
                        finish();
                    }else {
                        // Dismisses the progress indicator and shows the server's message, leaving
                        // the user on this screen to pick again.
                        ProgressHudModel.newInstance().diss();
                        showToast(response.getMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
