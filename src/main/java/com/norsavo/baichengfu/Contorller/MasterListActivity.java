/*
 * Shows a paged, filterable list of masters. Skill labels load once, and the city comes from saved
 * preferences or from a location fix that is reverse-geocoded over HTTP. getHttpList packs the
 * search text, selected labels, the normal/hot choice and the city into one JSON request. Any
 * change to these resets page to 1 and clears masterModels before the call. A request counter lets
 * only the newest answer reach the shared callback, which appends rows and records total;
 * pull-to-refresh reloads page 1, and load-more advances page until the row count equals total.
 */
package com.norsavo.baichengfu.Contorller;

import android.Manifest;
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.norsavo.baichengfu.Adapter.MasterAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.MasterKillBean;
import com.norsavo.baichengfu.Bean.HttpBean.MasterListBean;
import com.norsavo.baichengfu.Bean.MasterKillModel;
import com.norsavo.baichengfu.Bean.MasterModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.LocationUtil;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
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

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterListActivity extends BaseActivity implements View.OnClickListener {
    private CityPicker cityPicker;
    private MasterAdapter masterAdapter;
    private ArrayList<MasterModel> masterModels = new ArrayList<>();
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * page starts at 1 and only load-more advances it. total is the server's row count from the
     * latest successful response and is compared with masterModels.size() to stop load-more.
     */
    private int limit = 10, page = 1, total = 0;
    /**
     * Raised for each list request; an answer whose captured number no longer matches is dropped.
     */
    private int listRequest;
    /**
     * Holds the selected skill labels, each with a leading ';'. Selecting A then B gives ";A;B",
     * and getHttpList cuts the first character before sending.
     */
    private String styleStr = "";
    private ListView listView;
    private TextView locationTv, normolTv, hotTv;
    private EditText searchEt;
    private LinearLayout rightLl;
    private LabelsView styleLabels;
    /**
     * City shown and sent as address. It stays null until read from preferences, picked in the
     * city picker or resolved from a fix, and the request leaves address out while it is null.
     */
    private String location;
    private int searchType = 10;//10普通 20 热门

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_install_list);
        // initView must run first, because initEvent and initData use the views and the adapter it
        // creates.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from masterModels each time the screen comes back to the front.
        masterAdapter.notifyDataSetChanged();
    }

    private void initData() {
        try {
            // Skill labels load apart from the list; callbackForCondition fills styleLabels when
            // they arrive.
            HttpMessgeUtil.getInstance().masterSkill(callbackForCondition);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = getSharedPreferences(MyApplication.FILE, MODE_PRIVATE);
        location = sharedPreferences.getString("location", null);
        // With no saved city, the first list request is sent later: from the location listener on
        // a null fix, from the geocode result, from a failed geocode, or from the
        // permission-denied branch.
        if (location == null) {
            startLocation();
        } else {
            locationTv.setText(location);
            getHttpList();
        }

    }

    private void startLocation() {
        // Runtime permission checks apply from Android 6.0; below that the permission is granted
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //需要检测权限
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {//未赋权
                // Request code 100 is matched in onRequestPermissionsResult, which either resumes
                // location or loads the list without a new city.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            } else {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                LocationUtil.getInstance().getLocation(locationManager, myListener, locationListener);
            }
        } else {
            //无需检测权限
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            LocationUtil.getInstance().getLocation(locationManager, myListener, locationListener);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //第一次赋权
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                LocationUtil.getInstance().getLocation(locationManager, myListener, locationListener);
            } else {
                locationTv.setText("定位失败");
                // The list still loads, filtered by address only if location was already set.
                getHttpList();
            }
        }

    }


    private void initView() {


        listView = (ListView) findViewById(R.id.masterList);
        locationTv = (TextView) findViewById(R.id.locationTv);
        searchEt = (EditText) findViewById(R.id.searchEt);
        normolTv = (TextView) findViewById(R.id.normolTv);
        hotTv = (TextView) findViewById(R.id.hotTv);
        styleLabels = (LabelsView) findViewById(R.id.materialLabels);
        rightLl = (LinearLayout) findViewById(R.id.rightLl);


        // The adapter is given masterModels, and every reload clears or appends to this same list
        // before passing it back through setMasterList.
        masterAdapter = new MasterAdapter(this, masterModels);
        listView.setAdapter(masterAdapter);


        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);


    }

    private void initEvent() {
        findViewById(R.id.locationLl).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        normolTv.setOnClickListener(this);
        hotTv.setOnClickListener(this);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action reloads. Returning false leaves the action to
                // its default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SZIP******", "搜索 = " + searchEt.getText().toString());
                    // A new query starts from page 1 with the old rows removed, because responses
                    // are appended.
                    page = 1;
                    masterModels.clear();
                    getHttpList();

                }
                return false;
            }
        });

        styleLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                if (isSelect) {
                    // Selecting appends ';' and the label text; deselecting removes that ';' plus
                    // text from the string.
                    styleStr = styleStr + ";" + label.getText().toString();
                } else {
                    styleStr = styleStr.replace(";" + label.getText().toString(), "");
                }
                page = 1;
                masterModels.clear();
                getHttpList();
            }
        });


        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, MasterActivity.class);
            // position indexes masterModels directly, so the list must match what the adapter
            // shows.
            intent.putExtra("id", masterModels.get(position).getId());
            startActivity(intent);

        });


        //刷新监听
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                masterModels.clear();
                // The screen is emptied before page 1 is requested, so stale rows are not shown
                // while it loads.
                masterAdapter.setMasterList(masterModels);
                page = 1;
                getHttpList();
                // 下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                if (total == masterModels.size()) {
                    showToast("无更多数据");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }, 1000);
                } else {
                    // page moves forward before the request, and the callback steps it back if the
                    // request fails.
                    page++;
                    getHttpList();
                }
            }
        });
    }

    /**
     * Replaces the skill labels with the skills from a successful, non-empty response. Errors and
     * empty results leave the labels as they are.
     */
    private GenericsCallback<MasterKillBean> callbackForCondition = new GenericsCallback<MasterKillBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {


        }

        @Override
        public void onResponse(MasterKillBean response, int id) {
            if (response.isSuccess()) {
                if (response.getData().size() != 0) {
                    if (styleLabels == null)
                        return;
                    ArrayList<String> strings = new ArrayList<>();
                    for (MasterKillModel m : response.getData()) {
                        strings.add(m.getSkill());
                    }
                    styleLabels.setLabels(strings);
                }
            }

        }
    };

    /**
     * Shared by every list request, which hands it only the latest request's answer. Each successful
     * response appends its page and records total. A failed load-more gives its page back and closes
     * the footer.
     */
    private GenericsCallback callback = new GenericsCallback<MasterListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {
            if (page > 1) page--;
            pullToRefreshLayout.loadmoreFinish(1);
        }

        @Override
        public void onResponse(final MasterListBean response, int id) {
            if (response.isSuccess()) {


                // Page 1 comes from a refresh or a reset, and the refresh header closes on its own
                // timer, so only later pages close the load-more footer.
                if (page != 1)
                    pullToRefreshLayout.loadmoreFinish(0);

                // This callback can hide the empty view when a page brings rows, but it never
                // shows it.
                if (findViewById(R.id.noDataTv).getVisibility() == View.VISIBLE) {
                    if (response.getData().size() != 0) {
                        findViewById(R.id.noDataTv).setVisibility(View.GONE);
                    }
                }
                total = response.getTotal();
                // Rows are appended, so callers must clear masterModels before asking for page 1.
                masterModels.addAll(response.getData());
                masterAdapter.setMasterList(masterModels);


            } else {
                // A response whose isSuccess is false is handled the same way as a network error.
                if (page > 1) page--;
                pullToRefreshLayout.loadmoreFinish(1);
            }

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.locationLl:
                //定位
                startLocation();

                // Location restarts each time the picker opens. If a city is geocoded while the
                // picker is open, onPostExecute reports it through locateComplete.
                cityPicker = CityPicker.getInstance()
                        .setFragmentManager(getSupportFragmentManager())
                        .enableAnimation(true)
                        .setAnimationStyle(R.style.CustomAnim)
                        .setLocatedCity(null)
                        .setHotCities(null)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City city) {
                                if (city != null) {
                                    location = city.getName();
                                    locationTv.setText(location);

                                    SharedPreferences sharedPreferences = getSharedPreferences(MyApplication.FILE, MODE_PRIVATE);
                                    // commit writes at once, so the chosen city is read back by
                                    // initData the next time the screen starts.
                                    sharedPreferences.edit().putString("location", location).commit();

                                    page = 1;
                                    masterModels.clear();
                                    getHttpList();
                                    // Clearing the reference stops onPostExecute from reporting to
                                    // a picker that has closed.
                                    cityPicker = null;
                                }
                            }

                            @Override
                            public void onLocate() {
                                Log.d("SZIP******", "开始定位");
                            }
                        });
                cityPicker.show();
                break;
            case R.id.normolTv:
                // Only a real switch reloads; tapping the tab already active does nothing. The
                // active tab is coloured black and the other black1.
                if (searchType == 20) {
                    page = 1;
                    masterModels.clear();
                    searchType = 10;
                    normolTv.setTextColor(getResources().getColor(R.color.black));
                    hotTv.setTextColor(getResources().getColor(R.color.black1));
                    getHttpList();
                }
                break;
            case R.id.hotTv:
                if (searchType == 10) {
                    page = 1;
                    masterModels.clear();
                    searchType = 20;
                    normolTv.setTextColor(getResources().getColor(R.color.black1));
                    hotTv.setTextColor(getResources().getColor(R.color.black));
                    getHttpList();
                }
                break;
        }
    }


    /**
     * 获取师傅列表
     */
    private void getHttpList() {
        try {

            JSONObject jsonObject = new JSONObject();
            JSONObject params = new JSONObject();
            jsonObject.put("keyWords", searchEt.getText().toString().trim());
            // When no label is selected, putting null removes the key, so searchSkills is left
            // out. Otherwise the leading ';' is cut, so ";A;B" becomes "A;B".
            jsonObject.put("searchSkills", styleStr.equals("") ? null : styleStr.substring(1));
            jsonObject.put("searchType", searchType);
            jsonObject.put("status", 20);
            if (location != null)
                jsonObject.put("address", location);
            // Filters go under data, while limit and page sit at the top level of the request.
            params.put("data", jsonObject);
            params.put("limit", limit);
            params.put("page", page);


            // Only the latest list request is answered on screen: an earlier one still on its way
            // (filters, sorts or tabs changed quickly) belongs to rows already cleared.
            final int sent = ++listRequest;
            // The wrapper forwards to the shared callback only while sent still equals
            // listRequest. With requests 3 and 4 both in flight, the answer to 3 is dropped
            // because listRequest is already 4.
            HttpMessgeUtil.getInstance().loadMasterList(params.toString(), new GenericsCallback<MasterListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (sent == listRequest) callback.onError(call, e, id);
                }

                @Override
                public void onResponse(MasterListBean response, int id) {
                    if (sent == listRequest) callback.onResponse(response, id);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /* 获取位置信息的监听函数，function --------- myListener */
    private GpsStatus.Listener myListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
        }


    };
    /* 获取位置信息的监听函数，end-------- myListener */


    /* 通过LocationListener监听GPS的状态变化 */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Log.e("location******", location.toString() + "....");
                Log.e("location******", location.toString());
                new MyAsyncExtue().execute(location);
            } else {
                locationTv.setText("定位失败");
                page = 1;
                masterModels.clear();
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
     * Reverse-geocodes one fix. doInBackground fetches JSON for the first Location's latitude and
     * longitude, and onPostExecute reads result.addressComponent.city on the main thread.
     */
    private class MyAsyncExtue extends AsyncTask<Location, Void, String> {

        @Override
        protected String doInBackground(Location... params) {
            HttpClient client = null;//生成一个HttpClient对象
            client = new DefaultHttpClient();
            StringBuilder strBuilder = new StringBuilder();
            StringBuilder url = new StringBuilder();
            url.append(
                    String.format("https://api.map.baidu.com/geocoder?output=json&location=%f,%f&ak=YOUR_BAIDU_MAP_AK",
                            params[0].getLatitude(), params[0].getLongitude()));
            org.apache.http.client.methods.HttpGet get = new HttpGet(url.toString());
            org.apache.http.HttpResponse response = null;
            try {
                response = client.execute(get);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with newlines so the whole body parses as one JSON string.
                    strBuilder.append(line + "\n");
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On an I/O error this returns whatever was read, possibly empty. onPostExecute then
            // hits a JSONException and, with no city held yet, loads the list as when no fix
            // came.
            return strBuilder.toString();
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Log.d("location******", result);
            try {
                // Any missing key throws JSONException and lands in the catch below.
                JSONObject json = new JSONObject(result);
                JSONObject data = json.getJSONObject("result");
                JSONObject loc = data.getJSONObject("addressComponent");
                final String city = loc.getString("city");
                // Reloads only when the resolved city name does not contain the text now shown, so
                // a result that already includes the shown name leaves the list alone.
                if (city.indexOf(locationTv.getText().toString()) < 0) {
                    page = 1;
                    masterModels.clear();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The name is stored and shown with the suffix removed, and the picker
                            // gets the same short form, so later comparisons against locationTv
                            // use it.
                            location = city.replace("市", "");

                            SharedPreferences sharedPreferences = getSharedPreferences(MyApplication.FILE, MODE_PRIVATE);
                            sharedPreferences.edit().putString("location", location).commit();
                            locationTv.setText(location);
                            getHttpList();
                            if (cityPicker != null)
                                cityPicker.locateComplete(new LocatedCity(city.replace("市", ""), "未知", "1"), LocateState.SUCCESS);

                        }
                    });
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
                // With a city already held, a failed lookup leaves the current list as it is.
                if (location == null)
                    locationListener.onLocationChanged((Location) null);
            }

        }


    }
}
