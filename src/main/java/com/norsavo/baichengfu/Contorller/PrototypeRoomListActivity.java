/*
 * Shows a paged, two-column list of sample rooms with a slide-in filter panel, optionally limited
 * to the designer id passed in the launching intent. onCreate finds the views, wires the
 * listeners, prepares the panel animations and then loads the first page plus three lists of
 * filter options. The search key, confirm, sort switch and pull-to-refresh each reset page to 1
 * and clear list before calling getHttpList, which builds the request from the search text,
 * selected labels, price bounds and searchType. callback then appends each page to the shared list
 * and hands it to the adapter, while load-more advances page and a failed request steps it back.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.donkingliang.labels.LabelsView;
import com.norsavo.baichengfu.Adapter.PrototypeRoomAdapter;
import com.norsavo.baichengfu.Bean.CommConfigModel;
import com.norsavo.baichengfu.Bean.HttpBean.CommConfigBean;
import com.norsavo.baichengfu.Bean.HttpBean.PrototypeRoomListBean;
import com.norsavo.baichengfu.Bean.PrototypeRoomModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PrototypeRoomListActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshLayout pullToRefreshLayout;
    private PrototypeRoomAdapter prototypeRoomAdapter;
    private RecyclerView prototypeRv;
    /**
     * Shared with the adapter from its construction; reloads clear it and each successful response
     * appends one page to it.
     */
    private ArrayList<PrototypeRoomModel> list = new ArrayList<>();
    private EditText searchEt,leastEt,bestEt;
    private LabelsView sampleTypeLabels,furnitureLabels,materialLabels;

    private LinearLayout rightLl;
    private TextView normolTv,hotTv;

    /**
     * page is 1-based and is sent with each request; total is the server's record count from the
     * last successful response, compared with list.size() to decide whether more pages exist.
     */
    private int limit = 10,page =1,total = 0;

    /**
     * Each string holds one group's selected labels as ";A;B", a separator before every label, so
     * getHttpList drops the first character to send "A;B", and an empty string means nothing is
     * selected.
     */
    private String sampleTypeStr = "",furnitureStr ="",materialStr ="";

    /**
     * 10 while normolTv is the active sort option, 20 while hotTv is; the click handlers switch
     * only when the other value is current.
     */
    private int searchType = 10;

    //从右划出
    private TranslateAnimation translateLeft = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);

    //向右滑出
    private TranslateAnimation translateRight = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
            1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);

    private String designerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_prototype_room_list);

        // Null when the activity is opened without a designer; getHttpList then leaves out
        // appuserId.
        designerId = getIntent().getStringExtra("designerId");
        // initView must run first: initEvent attaches listeners to the views it finds, and
        // initData's getHttpList reads searchEt and the price fields.
        initView();
        initEvent();
        initAnimation();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid on return from another screen, using the current contents of list.
        prototypeRoomAdapter.notifyDataSetChanged();
    }

    /**
     * Both slides take 500 ms, run once and keep their end position, so rightLl stays on screen
     * after translateLeft and off screen after translateRight; their offsets are fractions of
     * rightLl's own width, moving between one width to the right and its normal place.
     */
    private void initAnimation(){
        translateLeft.setDuration(500);
        translateLeft.setRepeatCount(0);
        translateLeft.setFillAfter(true);
        translateRight.setDuration(500);
        translateRight.setRepeatCount(0);
        translateRight.setFillAfter(true);
    }

    /**
     * true opens the filter panel: rightRl is shown at once and rightLl slides in. false slides
     * rightLl out and hides rightRl only after 500 ms, the animation length, so the slide-out
     * stays visible.
     */
    public void startSector(boolean isStart){
        if (isStart) {
            rightLl.startAnimation(translateLeft);
            rightLl.setClickable(true);
            findViewById(R.id.rightRl).setVisibility(View.VISIBLE);
        } else {
            rightLl.startAnimation(translateRight);
            rightLl.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.rightRl).setVisibility(View.GONE);
                }
            },500);
        }
    }

    /**
     * The first page request goes out first; the three commConfig calls (10, 20, 30) then share
     * callbackForCondition, which tells their responses apart by the type of the first entry.
     */
    private void initData(){
        getHttpList();
        try {
            HttpMessgeUtil.getInstance().commConfig(10,callbackForCondition);
            HttpMessgeUtil.getInstance().commConfig(20,callbackForCondition);
            HttpMessgeUtil.getInstance().commConfig(30,callbackForCondition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent(){
        findViewById(R.id.entityTv).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.confirmTv).setOnClickListener(this);
        findViewById(R.id.resetLl).setOnClickListener(this);
        findViewById(R.id.screenLl).setOnClickListener(this);
        findViewById(R.id.rightRl).setOnClickListener(this);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a new query from page 1; returning
                // false leaves the event to the default handling as well.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    list.clear();
                    getHttpList();
                }
                return false;
            }
        });

        sampleTypeLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // Selecting "A" then "B" gives ";A;B"; deselecting "A" removes ";A" and leaves
                // ";B".
                if (isSelect){
                    sampleTypeStr = sampleTypeStr+";"+label.getText().toString();
                }else{//移除该标签
                    sampleTypeStr = sampleTypeStr.replace(";"+label.getText().toString(),"");
                }
            }
        });

        furnitureLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                if (isSelect){
                    furnitureStr = furnitureStr+";"+label.getText().toString();
                }else{//移除该标签
                    furnitureStr = furnitureStr.replace(";"+label.getText().toString(),"");
                }
            }
        });

        materialLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                if (isSelect){
                    materialStr = materialStr+";"+label.getText().toString();
                }else{//移除该标签
                    materialStr = materialStr.replace(";"+label.getText().toString(),"");
                }
            }
        });


        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Clears the shared list and pushes it to the adapter so the grid empties at once,
                // then reloads page 1; the refresh indicator is closed after a fixed 1 s whatever
                // the request's outcome.
                list.clear();
                prototypeRoomAdapter.setmList(list);
                page = 1;
                getHttpList();              //网络获取数据，，该操作需要刷新界面
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example with total 25 and limit 10: after pages 1 to 3 the list holds 25 items,
                // so the next pull only shows the toast and closes the footer after 1 s instead of
                // requesting page 4.
                if (total == list.size()){
                    showToast("无更多数据");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }, 1000);
                }else{
                    // page is advanced before the request; callback's onError steps it back if the
                    // request fails, and onResponse closes the footer on success.
                    page++;
                    getHttpList();              //网络获取数据，，该操作需要刷新界面
                }
            }
        });

        normolTv.setOnClickListener(this);
        hotTv.setOnClickListener(this);
    }

    private void initView(){
        pullToRefreshLayout = findViewById(R.id.refresh_view);
        prototypeRoomAdapter = new PrototypeRoomAdapter(list,this);
        prototypeRoomAdapter.setOnItemClickListener( id->{
            Intent intent = new Intent(PrototypeRoomListActivity.this,PrototypeRoomActivity.class);
            intent.putExtra("id",id);
            startActivity(intent);
        });
        prototypeRv = findViewById(R.id.prototypeRv);
        // Two columns of staggered height, scrolling vertically.
        prototypeRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        prototypeRv.setAdapter(prototypeRoomAdapter);
        prototypeRv.setHasFixedSize(true);
        prototypeRv.setNestedScrollingEnabled(false);

        searchEt = findViewById(R.id.searchEt);
        searchEt.setHint("输入样板间的名字");

        sampleTypeLabels = findViewById(R.id.sampleTypeLabels);
        furnitureLabels = findViewById(R.id.furnitureLabels);
        materialLabels = findViewById(R.id.materialLabels);

        rightLl = findViewById(R.id.rightLl);
        normolTv = findViewById(R.id.normolTv);
        hotTv = findViewById(R.id.hotTv);

        leastEt = findViewById(R.id.leastEt);
        bestEt = findViewById(R.id.bestEt);

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.entityTv:
                startActivity(new Intent(PrototypeRoomListActivity.this,PrototypeDiscussActivity.class));
                break;
            case R.id.backIv:
                finish();
                break;
            case R.id.screenLl:
                startSector(true);
                break;
            case R.id.rightRl:
                startSector(false);
                break;
            case R.id.resetLl:
                // Clears the label selections, both price fields and the three accumulated strings
                // together; no reload happens, so the list changes only after confirmTv.
                materialLabels.clearAllSelect();
                sampleTypeLabels.clearAllSelect();
                furnitureLabels.clearAllSelect();
                leastEt.setText("");
                bestEt.setText("");
                materialStr = "";
                sampleTypeStr = "";
                furnitureStr = "";
                break;
            case R.id.confirmTv:
                // Applies the current filters from page 1; getHttpList also closes the panel.
                page = 1;
                list.clear();
                getHttpList();
                break;
            case R.id.normolTv:
                // The switch happens only when hot sort is active, so a repeated tap does not
                // reload; the active option's text turns black and the other black1.
                if (searchType == 20) {
                    searchType = 10;
                    page = 1;
                    list.clear();
                    normolTv.setTextColor(getResources().getColor(R.color.black));
                    hotTv.setTextColor(getResources().getColor(R.color.black1));
                    getHttpList();
                }
                break;
            case R.id.hotTv:
                if (searchType == 10) {
                    page = 1;
                    list.clear();
                    searchType = 20;
                    normolTv.setTextColor(getResources().getColor(R.color.black1));
                    hotTv.setTextColor(getResources().getColor(R.color.black));
                    getHttpList();
                }
                break;
        }
    }

    /**
     * Sends {"data": filters, "limit": 10, "page": page}; empty label groups go as null, appuserId
     * only when designerId is set, and gtCost and ltCost only when their fields are non-empty.
     */
    private void getHttpList(){
        try {
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            if (designerId != null){
                jsonObject1.put("appuserId",designerId);
            }
            jsonObject1.put("sampleTitle",searchEt.getText().toString().trim());
            jsonObject1.put("material",materialStr.equals("")?null:materialStr.substring(1));
            jsonObject1.put("furniture",furnitureStr.equals("")?null:furnitureStr.substring(1));
            jsonObject1.put("sampleType",!sampleTypeStr.equals("")?sampleTypeStr.substring(1):null);

            jsonObject1.put("searchType",searchType);

            // Float.valueOf throws NumberFormatException on text such as "12a", which the catch
            // below turns into a price error toast; the request is then not sent and the panel is
            // left as it is.
            if (leastEt!=null && !leastEt.getText().toString().equals("")){
                jsonObject1.put("gtCost",Float.valueOf(leastEt.getText().toString()));
            }
            if (bestEt!=null && !bestEt.getText().toString().equals("")){
                jsonObject1.put("ltCost",Float.valueOf(bestEt.getText().toString()));
            }

            jsonObject2.put("data",jsonObject1);
            jsonObject2.put("limit",limit);

            jsonObject2.put("page",page);

            HttpMessgeUtil.getInstance().loadPrototypeList(jsonObject2.toString(),callback);
            // Closes the filter panel after each request, including the first load from onCreate.
            startSector(false);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            showToast("请输入正确的价格");
        }
    }

    private GenericsCallback<PrototypeRoomListBean> callback = new GenericsCallback<PrototypeRoomListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Rolls back the increment made by onLoadMore so the same page is requested again next
            // time; page 1 is never decremented.
            if (page > 1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(PrototypeRoomListBean response, int id) {
            if (response.isSuccess()) {
                // Page 1 comes from a first load, a reload or a refresh, none of which opened the
                // load-more footer.
                if (page != 1){
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                total = response.getTotal();
                // Appends rather than replaces, so every path that starts over must clear list
                // first.
                list.addAll(response.getData());
                prototypeRoomAdapter.setmList(list);
            }
        }
    };

    private GenericsCallback<CommConfigBean> callbackForCondition = new GenericsCallback<CommConfigBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(CommConfigBean response, int id) {
            if (response.isSuccess()) {
                // The group is chosen by the type of the first entry: 10 fills sampleTypeLabels,
                // 20 furnitureLabels, and any other type, such as 30, materialLabels; an empty
                // list changes nothing.
                if (response.getData().size() != 0){
                    if (response.getData().get(0).getType() == 10 && sampleTypeLabels != null) {
                        ArrayList<String> strings = new ArrayList<>();
                        for (CommConfigModel commConfigModel : response.getData()) {
                            strings.add(commConfigModel.getName());
                        }
                        sampleTypeLabels.setLabels(strings);
                    } else if (response.getData().get(0).getType() == 20 && furnitureLabels != null) {
                        ArrayList<String> strings = new ArrayList<>();
                        for (CommConfigModel commConfigModel : response.getData()) {
                            strings.add(commConfigModel.getName());
                        }
                        furnitureLabels.setLabels(strings);
                    } else if (materialLabels != null) {
                        ArrayList<String> strings = new ArrayList<>();
                        for (CommConfigModel commConfigModel : response.getData()) {
                            strings.add(commConfigModel.getName());
                        }
                        materialLabels.setLabels(strings);
                    }
                }
            }
        }
    };

}
