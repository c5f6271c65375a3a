/*
 * Shows a paged, filterable list of designers. On start it asks the server for the style labels,
 * then either reuses the city saved in shared preferences or gets one from location services,
 * turning the position into a city name on a worker thread. Every change of keyword, sort tab,
 * filter panel, city or pull gesture goes through getHttpList, which builds the JSON query from
 * the current fields and hands the newest reply to callback, which appends rows and stores the
 * total. The page counter and designerModels are shared state: a fresh query needs page reset to 1
 * and the list cleared first, while load-more only increments page.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.norsavo.baichengfu.Adapter.DesignerAdapter;
import com.norsavo.baichengfu.Bean.CommConfigModel;
import com.norsavo.baichengfu.Bean.DesignerModel;
import com.norsavo.baichengfu.Bean.HttpBean.CommConfigBean;
import com.norsavo.baichengfu.Bean.HttpBean.DesignerListBean;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.LocationUtil;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.norsavo.baichengfu.View.PullableListView;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.Call;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for all its buttons itself; onClick dispatches them by view id.
 */
public class DesignerListActivity extends BaseActivity implements View.OnClickListener{
    private PullableListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * The same list instance is handed to the adapter. Item clicks index into it by position, so
     * it must stay in the order shown on screen.
     */
    private ArrayList<DesignerModel> designerModels=new ArrayList<>();
    /**
     * limit is the page size sent with each request, page is the 1-based page being asked for, and
     * total is the count the server last reported. For example, with total 23, three pages of 10,
     * 10 and 3 fill the list to 23, and the next pull up reports no more data.
     */
    private int limit=10,page=1,total=0;
    /**
     * Incremented once per list request; each reply compares its own number with this one to see
     * whether a newer request has replaced it.
     */
    private int listRequest;
    private TextView locationTv,normolTv,hotTv;
    private LinearLayout rightLl;
    private DesignerAdapter designerAdapter;
    /**
     * styleStr holds every selected style label, each with a leading ";", e.g. ";A;B", and is
     * empty when none is selected. location is the city name and stays null until one is saved,
     * picked or located.
     */
    private String location,styleStr = "";
    private EditText searchEt,leastEt,bestEt;
    /**
     * 10 is the normal sort tab and 20 the hot tab; onClick switches between the two and sends the
     * value as searchType.
     */
    private int searchType=10;
    private LabelsView styleLabels;
    /**
     * Slides the filter panel in from one of its own widths to the right; translateRight below
     * moves it back out by the same distance.
     */
    private TranslateAnimation translateLeft=new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,1.0f,
            Animation.RELATIVE_TO_SELF,0f,
            Animation.RELATIVE_TO_SELF,0f,
            Animation.RELATIVE_TO_SELF,0f);
    private TranslateAnimation translateRight=new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,0.0f,
            Animation.RELATIVE_TO_SELF,1f,
            Animation.RELATIVE_TO_SELF,0f,
            Animation.RELATIVE_TO_SELF,0f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_designer_list);
        initView();
        initEvent();
        initAnimation();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on every return to this screen, so changes made to the shared models
        // elsewhere show up.
        designerAdapter.notifyDataSetChanged();
    }

    private void initAnimation() {
        translateLeft.setDuration(500);
        translateLeft.setRepeatCount(0);
        // Keeps the panel at its end position once the slide stops; without it the view would jump
        // back to where its layout places it.
        translateLeft.setFillAfter(true);

        translateRight.setDuration(500);
        translateRight.setRepeatCount(0);
        translateRight.setFillAfter(true);
    }

    /**
     * true opens the filter panel and false closes it. On close, the container is hidden after 500
     * ms, matching the animation length, so the slide-out is seen before the panel disappears.
     */
    public void startSector(boolean isleft) {
        if (isleft) {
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

    private void initData() {
        try {
            // Loads the style labels; the list load below does not wait for this reply.
            HttpMessgeUtil.getInstance().commConfig(10, callbackForCondition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences=getSharedPreferences(MyApplication.FILE,MODE_PRIVATE);
        location=sharedPreferences.getString("location",null);
        // With no saved city the first list load waits for a location result, a failure or a
        // permission refusal, each of which calls getHttpList.
        if (location==null){
            //开启定位
            startLocation();
        }else{
            locationTv.setText(location);
            getHttpList();
        }
    }

    /**
     * On Android 6 and later a denied fine-location permission is requested under code 100, and
     * locating continues in onRequestPermissionsResult. Otherwise location updates start at once
     * through LocationUtil with both listeners.
     */
    private void startLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }else {
                //定位
                LocationManager locationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                LocationUtil.getInstance().getLocation(locationManager,myListener,locationListener);
            }
        }else {
            LocationManager locationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            LocationUtil.getInstance().getLocation(locationManager,myListener,locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==100){
            // A refusal still loads the list, with whatever city is held at that moment, or with
            // no address filter if none is held.
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                //定位
                LocationManager locationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                LocationUtil.getInstance().getLocation(locationManager,myListener,locationListener);
            }else{
                locationTv.setText("定位失败");
                getHttpList();
            }
        }
    }

    private void initView() {
        listView= (PullableListView) findViewById(R.id.designerList);
        locationTv= (TextView) findViewById(R.id.locationTv);
        searchEt= (EditText) findViewById(R.id.searchEt);
        normolTv= (TextView) findViewById(R.id.normolTv);
        hotTv= (TextView) findViewById(R.id.hotTv);
        styleLabels=findViewById(R.id.materialLabels);
        rightLl=findViewById(R.id.rightLl);
        leastEt=findViewById(R.id.leastEt);
        bestEt=findViewById(R.id.bestEt);

        designerAdapter=new DesignerAdapter(this,designerModels);
        listView.setAdapter(designerAdapter);
        pullToRefreshLayout=findViewById(R.id.refresh_view);
    }


    private void initEvent() {
        findViewById(R.id.locationLl).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.confirmTv).setOnClickListener(this);
        findViewById(R.id.resetLl).setOnClickListener(this);
        findViewById(R.id.screenLl).setOnClickListener(this);
        findViewById(R.id.rightRl).setOnClickListener(this);

        normolTv.setOnClickListener(this);
        hotTv.setOnClickListener(this);
        
        // Pull-down starts over from page 1 with an empty list and empty adapter.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                //下拉刷新操作
                designerModels.clear();
                designerAdapter.setDesignerBeanArrayList(designerModels);
                page=1;
                getHttpList();
                // The refresh indicator closes after a fixed second, whether or not the reply has
                // come.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                },1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                //加载操作
                if (total==designerModels.size()){
                    showToast("无更多数据");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    },1000);
                }else{
                    // The page is advanced before the request; callback takes it back if the load
                    // fails.
                    page++;
                    getHttpList();
                }
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads; returning false leaves the editor's
                // default handling in place.
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    page=1;
                    designerModels.clear();
                    getHttpList();
                }
                return false;
            }
        });
        styleLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                if (isSelect){
                    // Selecting A and then B gives ";A;B", and deselecting A then gives ";B".
                    styleStr+=";"+label.getText().toString();
                }else{
                    styleStr=styleStr.replace(";"+label.getText().toString(),"");
                }
            }
        });
        // Opens the detail screen with the id of the designer in the clicked row.
        listView.setOnItemClickListener((parent,v, position, id)->{
            Intent intent=new Intent(this,DesignerActivity.class);
            intent.putExtra("id",designerModels.get(position).getId());
            startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
            // Applies the filter panel from page 1; getHttpList also slides the panel closed.
            case R.id.confirmTv:
                page=1;
                designerModels.clear();
                getHttpList();
                break;
            case R.id.locationLl:
                // Starts a new location attempt and opens the city picker at the same time. If the
                // picker is still open when the position is turned into a city, it gets that city
                // through locateComplete.
                startLocation();
                cityPicker=CityPicker.getInstance()
                        .setFragmentManager(getSupportFragmentManager())
                        .enableAnimation(true)
                        .setAnimationStyle(R.style.CustomAnim)
                        .setLocatedCity(null)
                        .setHotCities(null)
                        .setOnPickListener(new OnPickListener() {

                            @Override
                            public void onPick(int position, City data) {
                                if (data!=null){
                                    location=data.getName();
                                    locationTv.setText(location);
                                    // Saves the picked city so that initData uses it on the next
                                    // start instead of locating.
                                    getSharedPreferences(MyApplication.FILE,MODE_PRIVATE).edit().putString("location",location).commit();
                                    page=1;
                                    designerModels.clear();
                                    getHttpList();
                                    // Dropping the picker means a later location result no longer
                                    // tries to report to it.
                                    cityPicker=null;
                                }
                            }

                            @Override
                            public void onLocate() {
                                Log.d("SZIP******","开始定位");
                            }
                        });
                cityPicker.show();
                break;
            case R.id.normolTv:
                // Each tab acts only when it is not already active, so clicking the active tab
                // neither reloads nor recolours.
                if (searchType==20){
                    page=1;
                    designerModels.clear();
                    searchType=10;
                    normolTv.setTextColor(getResources().getColor(R.color.black));
                    hotTv.setTextColor(getResources().getColor(R.color.black1));
                    getHttpList();
                }
                break;
            case R.id.hotTv:
                if (searchType==10){
                    page=1;
                    designerModels.clear();
                    searchType=20;
                    normolTv.setTextColor(getResources().getColor(R.color.black1));
                    hotTv.setTextColor(getResources().getColor(R.color.black));
                    getHttpList();
                }
                break;
            // Clears the filter inputs only; the list reloads when the filters are confirmed.
            case R.id.resetLl:
                styleLabels.clearAllSelect();
                leastEt.setText("");
                bestEt.setText("");
                styleStr="";
                break;
            case R.id.screenLl:
                startSector(true);
                break;
            case R.id.rightRl:
                startSector(false);
                break;
        }
    }
    
    /**
     * Sends {"data": filters, "limit": 10, "page": n}. Rows from the reply are appended, so
     * callers reset page and clear the list when they want a fresh result.
     */
    private void getHttpList(){
        try {
            JSONObject parmas=new JSONObject();
            JSONObject dataObject=new JSONObject();
            parmas.put("keyWords",searchEt.getText().toString().trim());
            // substring(1) drops the leading separator, e.g. ";A;B" gives "A;B". With no
            // selection, putting null removes the key, so the filter is left out.
            parmas.put("searchStyles",styleStr.equals("")?null:styleStr.substring(1));
            parmas.put("searchType",searchType);
            // status is always sent as 20.
            parmas.put("status",20);
            // The address filter is sent only once a city is known.
            if (location!=null){
                parmas.put("address",location);
            }
            // The cost bounds are sent only when their field is not empty. A bound that is no
            // number (e.g. a lone ".") sends no request and asks for a proper price.
            if (leastEt!=null&&!leastEt.getText().toString().equals(""))
                parmas.put("gtCost",Float.valueOf(leastEt.getText().toString()));
            if (bestEt!=null&&!bestEt.getText().toString().equals(""))
                parmas.put("ltCost",Float.valueOf(bestEt.getText().toString()));

            dataObject.put("data",parmas);

            dataObject.put("limit",limit);
            dataObject.put("page",page);
            // Only the latest list request is answered on screen: an earlier one still on its way
            // (filters, sorts or tabs changed quickly) belongs to rows already cleared.
            final int sent = ++listRequest;
            HttpMessgeUtil.getInstance().loadDesignerList(dataObject.toString(),new GenericsCallback<DesignerListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (sent == listRequest) callback.onError(call, e, id);
                }

                @Override
                public void onResponse(DesignerListBean response, int id) {
                    if (sent == listRequest) callback.onResponse(response, id);
                }
            });
            // Closes the filter panel after each request that is sent. When a price fails to
            // parse, the catch skips this, so the panel stays open and the price can be corrected.
            startSector(false);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            showToast("请输入正确的价格");
        }
    }

    /**
     * Reached only through the wrapper in getHttpList, so it handles just the newest list request.
     */
    private GenericsCallback callback=new GenericsCallback<DesignerListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed load-more gives its page back and closes the footer as failed.
            if (page>1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(DesignerListBean response, int id) {
            if (response.isSuccess()){
                // Only load-more has a footer to close here; a page-1 reply leaves the pull-down
                // indicator to its one-second timer.
                if (page!=1)
                    pullToRefreshLayout.loadmoreFinish(0);
                // Hides the empty-list hint once a page brings rows; nothing here shows it again.
                if (findViewById(R.id.noDataTv).getVisibility()==View.VISIBLE&&response.getData().size()!=0){
                    findViewById(R.id.noDataTv).setVisibility(View.GONE);
                }
                // The total is overwritten by each reply, so the load-more check always uses the
                // latest count.
                total=response.getTotal();
                // Appends, so a page-1 query made without clearing the list first would show its
                // rows twice.
                designerModels.addAll(response.getData());
                designerAdapter.setDesignerBeanArrayList(designerModels);
            }else{
                // A reply that reports failure is handled like a network error: the page is given
                // back and the footer shows failure.
                if (page>1) page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        }
    };

    /**
     * Replaces the style labels with the name of each config entry, in the order received. Errors
     * and empty data leave the labels as they are.
     */
    private GenericsCallback<CommConfigBean> callbackForCondition=new GenericsCallback<CommConfigBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(CommConfigBean response, int id) {
            if (response.isSuccess()&&response.getData().size()!=0){
                if (styleLabels!=null){
                    ArrayList<String> labels=new ArrayList<>();
                    for (CommConfigModel configModel:response.getData()){
                        labels.add(configModel.getName());
                    }
                    styleLabels.setLabels(labels);
                }
            }
        }
    };

    private CityPicker cityPicker;

    /**
     * Does nothing on GPS status changes; LocationUtil is given it along with the location
     * listener.
     */
    private GpsStatus.Listener myListener=new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
        }
    };
    private LocationListener locationListener=new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A real fix is turned into a city name off the main thread; a null fix counts as
            // failure and loads the list from page 1.
            if (location!=null){
                Log.e("location******",location.toString()+"....");
                Log.e("location******",location.toString());
                //异步获取当前地址
                new MyAsyncExtue().execute(location);
            }else{
                locationTv.setText("定位失败");
                page=1;
                designerModels.clear();
                getHttpList();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * doInBackground makes a blocking GET on a worker thread and returns the body; onPostExecute
     * parses it on the main thread.
     */
    private class MyAsyncExtue extends AsyncTask<Location,Void,String>{
        @Override
        protected String doInBackground(Location... params) {
            HttpClient httpClient=new DefaultHttpClient();
            StringBuilder stringBuilder=new StringBuilder();
            // Sends latitude first and then longitude, each formatted with six decimals as %f
            // gives.
            HttpGet httpGet=new HttpGet(String.format("https://api.map.baidu.com/geocoder?output=json&location=%f,%f&ak=YOUR_BAIDU_AK",
                    params[0].getLatitude(),params[0].getLongitude()));
            try {
                HttpResponse response=httpClient.execute(httpGet);
                InputStream inputStream=response.getEntity().getContent();
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line=bufferedReader.readLine())!=null){
                    // Reads the whole body line by line, putting the line breaks back.
                    stringBuilder.append(line+"\n");
                }
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the request fails, whatever was read so far is returned, which may be empty.
            // onPostExecute then fails to parse it and, with no city held yet, takes it as a
            // failed location.
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("location******",s);
            try {
                // The city is read from result.addressComponent.city. A response without that path
                // throws a JSONException that is caught below. With no city held yet that counts
                // as no location, and the list loads as it does when no fix came.
                JSONObject jsonObject = new JSONObject(s);
                final String city =  jsonObject.getJSONObject("result").getJSONObject("addressComponent").getString("city");
                // Reloads only when the located city does not contain the text shown in the label.
                // With "北京" shown and "北京市" located, nothing happens; with "定位失败" shown, the list
                // reloads for the new city.
                if (city.indexOf(locationTv.getText().toString())<0){
                    //刷新列表
                    page=1;
                    // The list is cleared before the reload below, so old rows are not kept along
                    // with the new city's rows.
                    designerModels.clear();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removes "市" from the name, so "北京市" is saved and shown as "北京", the
                            // same form the picker sets.
                            location=city.replace("市","");
                            getSharedPreferences(MyApplication.FILE,MODE_PRIVATE).edit().putString("location",location).commit();
                            locationTv.setText(location);
                            getHttpList();
                            // If the picker is still open, it is told the located city with a
                            // success state.
                            if (cityPicker!=null){
                                cityPicker.locateComplete(new LocatedCity(city.replace("市",""), "未知", "1"), LocateState.SUCCESS);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (location==null)
                    locationListener.onLocationChanged((Location) null);
            }
        }
    }
}
