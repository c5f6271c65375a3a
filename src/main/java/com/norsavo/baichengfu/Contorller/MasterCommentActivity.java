/*
 * Lets the user rate an installer for one order with one to five stars and a written review, then
 * uploads both. The installer's photo and name, their id and the order id arrive as intent extras;
 * the rating lives in evaluteNum, which starts at 1 and changes only through star clicks. A
 * successful upload returns result code 100 with the review text under the extra evalute and
 * closes the screen; an unsuccessful reply keeps the screen open with the server message so the
 * user can try again.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.View.CircularImageView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Stars, back and save all go through the one onClick below.
 */
public class MasterCommentActivity extends BaseActivity implements View.OnClickListener{
    private CircularImageView masterHeadIv;
    private ImageView star1,star2,star3,star4,star5;
    private TextView masterNameTv;
    private EditText evaluateEt;

    private String masterPicUrl;//头像
    private String masterNameStr;//名字
    private String masterId;
    private String orderId;
    /**
     * Rating sent with the review; 1 unless a star is tapped, and only the five star cases assign
     * it, so it stays between 1 and 5.
     */
    private int evaluteNum=1;

    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_master_comment);

        app = (MyApplication) getApplicationContext();
        // A missing picture URL skips the image load in initView, while the name is set whatever
        // it holds.
        masterPicUrl = getIntent().getStringExtra("masterPicUrl");
        masterNameStr = getIntent().getStringExtra("masterNameStr");
        masterId = getIntent().getStringExtra("masterId");
        orderId = getIntent().getStringExtra("orderId");
        initView();
        initEvent();
    }

    private void initEvent(){
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.saveLl).setOnClickListener(this);
    }

    private void initView(){
        masterHeadIv = (CircularImageView) findViewById(R.id.masterHeadIv);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);
        masterNameTv = (TextView) findViewById(R.id.masterNameTv);
        evaluateEt = (EditText) findViewById(R.id.evaluateEt);

        if(masterPicUrl!=null){
            Glide.with(this).load(masterPicUrl).into(masterHeadIv);
        }
        masterNameTv.setText(masterNameStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;

            // star1's own image is never changed here, so one star is the minimum rating; this
            // case only clears stars 2 to 5.
            case R.id.star1:
                evaluteNum=1;
                star2.setImageResource(R.mipmap.order_icon_xingixng_unselected);
                star3.setImageResource(R.mipmap.order_icon_xingixng_unselected);
                star4.setImageResource(R.mipmap.order_icon_xingixng_unselected);
                star5.setImageResource(R.mipmap.order_icon_xingixng_unselected);
                break;

            case R.id.star2:
                evaluteNum=2;
                star2.setImageResource(R.mipmap.order_icon_xingixng_selected);
                star3.setImageResource(R.mipmap.order_icon_xingixng_unselected);
                star4.setImageResource(R.mipmap.order_icon_xingixng_unselected);
                star5.setImageResource(R.mipmap.order_icon_xingixng_unselected);
                break;

            // Stars up to the tapped one are marked selected and the rest cleared; e.g. star3 sets
            // evaluteNum to 3, fills star2 and star3 and clears star4 and star5.
            case R.id.star3:
                evaluteNum=3;
                star2.setImageResource(R.mipmap.order_icon_xingixng_selected);
                star3.setImageResource(R.mipmap.order_icon_xingixng_selected);
                star4.setImageResource(R.mipmap.order_icon_xingixng_unselected);
                star5.setImageResource(R.mipmap.order_icon_xingixng_unselected);
                break;

            case R.id.star4:
                evaluteNum=4;
                star2.setImageResource(R.mipmap.order_icon_xingixng_selected);
                star3.setImageResource(R.mipmap.order_icon_xingixng_selected);
                star4.setImageResource(R.mipmap.order_icon_xingixng_selected);
                star5.setImageResource(R.mipmap.order_icon_xingixng_unselected);
                break;

            case R.id.star5:
                evaluteNum=5;
                star2.setImageResource(R.mipmap.order_icon_xingixng_selected);
                star3.setImageResource(R.mipmap.order_icon_xingixng_selected);
                star4.setImageResource(R.mipmap.order_icon_xingixng_selected);
                star5.setImageResource(R.mipmap.order_icon_xingixng_selected);
                break;

            case R.id.saveLl:
                // Only an empty review blocks the upload; text of spaces alone is not equal to the
                // empty string and is sent.
                if(evaluateEt.getText().toString().equals("")) {
                    showToast("请输入你对该安装师傅的评价");
                }else{
                    ProgressHudModel.newInstance().show(MasterCommentActivity.this, "评价上传中...", "网络请求超时，请检查手机网络情况！", 10000);
                    updown();
                }
                break;
        }
    }

    private void updown(){
        try{
            // The review text is read here for the request and again on success for the result
            // extra.
            HttpMessgeUtil.getInstance().createMasterComment(orderId, evaluteNum, masterId, evaluateEt.getText().toString(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()){
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(BaseApi response, int id) {
                    if(response.isSuccess()){
                        ProgressHudModel.newInstance().diss();
                        showToast("评价成功");
                        Intent data = new Intent();
                        data.putExtra("evalute",evaluateEt.getText().toString());
                        // Result code 100 carries the review text under the key evalute back to an
                        // activity that started this one for a result.
                        setResult(100,data);
                        finish();
                    }else{
                        // The indicator is dismissed and the screen stays open with the review
                        // still typed, so save can be tapped again.
                        ProgressHudModel.newInstance().diss();
                        showToast(response.getMsg());
                    }
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


}
