/*
 * Application subclass that performs one-time process setup (storage folder, notification channel,
 * WeChat, DBFlow, JPush, JMessage, Umeng and share-platform keys) and holds app-wide state
 * reachable through getApp(). A lifecycle callback counts started activities and asks MQTTService
 * to connect whenever the app comes back to the foreground. Each get* fetcher starts one
 * background thread that repeats its HTTP request every 10 seconds until a successful response
 * clears its flag and fills an id list. The cached user profile is read from and written to the
 * SharedPreferences file named by FILE.
 */
package com.norsavo.baichengfu;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.norsavo.baichengfu.Bean.CollectCommentModel;
import com.norsavo.baichengfu.Bean.CollectDesignerModel;
import com.norsavo.baichengfu.Bean.CollectMasterModel;
import com.norsavo.baichengfu.Bean.CollectProductModel;
import com.norsavo.baichengfu.Bean.CollectSampleModel;
import com.norsavo.baichengfu.Bean.CollectTopicModel;
import com.norsavo.baichengfu.Bean.HttpBean.CollectCommentListBean;
import com.norsavo.baichengfu.Bean.HttpBean.CollectDesignerListBean;
import com.norsavo.baichengfu.Bean.HttpBean.CollectMasterBean;
import com.norsavo.baichengfu.Bean.HttpBean.CollectProductBean;
import com.norsavo.baichengfu.Bean.HttpBean.CollectSampleListBean;
import com.norsavo.baichengfu.Bean.HttpBean.CollectTopicListBean;
import com.norsavo.baichengfu.Bean.HttpBean.UserInfoBean;
import com.norsavo.baichengfu.Bean.UserInfoModel;
import com.norsavo.baichengfu.Service.MQTTService;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton: onCreate stores the instance in app, and the fetcher threads and profile
 * accessors share the flags, lists and cached profile declared below.
 */
public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so getApp() returns null until the application has been created.
     */
    private static MyApplication app;
    /**
     * Each flag is both the "already running" guard of its get* method and the loop condition of
     * its worker thread; a successful response sets it back to false, which ends the loop and lets
     * a later call start a new fetch.
     */
    private boolean isGetInfoRun = false, isGetDesigner ,isGetTopic,isGetSample,isGetComment,isGetProduct,isGetMaster;
    /**
     * In-memory copy of the profile; null until getUserInfoBean loads it from preferences or
     * setUserInfoBean replaces it.
     */
    private UserInfoModel userInfoBean;
    /**
     * These id lists are replaced by new ArrayList instances on each successful fetch rather than
     * cleared, so a reference obtained earlier from a getter keeps the old contents.
     */
    private ArrayList<String> designerList = new ArrayList<>();
    private ArrayList<String> topicList = new ArrayList<>();
    private ArrayList<String> sampleList = new ArrayList<>();
    private ArrayList<String> commentList = new ArrayList<>();
    private ArrayList<String> productList = new ArrayList<>();
    private ArrayList<String> masterList = new ArrayList<>();

    /**
     * Returns the instance stored by onCreate; other classes use it to reach the shared lists and
     * profile.
     */
    public static MyApplication getApp() {
        return app;
    }

    //Activity计数
    private int mFinalCount;
    public String WX_APP_ID = "YOUR_WX_APP_ID";

    //wx
    public static IWXAPI mWXapi;
    /**
     * Name of the private SharedPreferences file used by getUserInfoBean and setUserInfoBean.
     */
    public static String FILE ="BaiJiaFu";

    /**
     * Runs once per process before any activity; the SDK setup below happens here so later screens
     * can use those clients without initializing them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Heal","onCreate");
        app=this;
        // Creates the shgame folder inside the app-specific external files directory; mkdir
        // creates only that last level and is skipped when the folder exists.
        File file=new File(getExternalFilesDir(null).getPath()+"/shgame");
        if(!file.exists()){
            file.mkdir();
        }
        // Notification channels exist only from API 26 (O); on those versions notifications posted
        // to channel id 0102 need the channel registered here first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("0102", "name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        //wx
        mWXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID,
                false);
        // The WeChat API object is created with WX_APP_ID and then registered under that same id,
        // and is kept in the static mWXapi for use elsewhere in the app.
        mWXapi.registerApp(WX_APP_ID);
        // Initializes the DBFlow database layer with this context before any model is queried.
        FlowManager.init(this);
        // JPush and JMessage are each switched to debug mode before their own init call, so
        // logging is already on during initialization.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        JMessageClient.setDebugMode(true);
        JMessageClient.init(this);
        // Initializes Umeng for a phone device, with "umeng" as the channel argument.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng",  UMConfigure.DEVICE_TYPE_PHONE, "");

        //各个平台的配置，建议放在全局Application或者程序入口
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        // Registers the QQ and Weibo keys with the Umeng share component next to the WeChat entry
        // above; these values are read by the share SDK, not by this class.
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("你的微博APPID","你的微博APPSecret","微博的后台配置回调地址");

        //注册状态监听器
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            // Onstart of the next activity runs before onStop of the previous one, so moving from
            // screen A to screen B goes 1 → 2 → 1 and never reaches 0.
            @Override
            public void onActivityStarted(Activity activity) {
                //应用切换到前台处理
                mFinalCount++;
                Log.e("onActivityStarted",""+mFinalCount);
                // A count of exactly 1 after incrementing means no activity was started before,
                // i.e. the app came from background (or first launch): pressing Home gives 1 → 0,
                // returning gives 0 → 1 and triggers the connect below.
                if(mFinalCount==1){
                    //如果mFinalCount ==1，说明是从后台到前台
                    Log.i("SZIP******", " 返回到了 前台");
                    // MQTTService.getInstance() is null-checked, so the connect is only attempted
                    // when an instance is available.
                    if(MQTTService.getInstance() !=null)
                        MQTTService.getInstance().connect();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }
            // Pairs with onActivityStarted to keep mFinalCount equal to the number of started but
            // not yet stopped activities.
            @Override
            public void onActivityStopped(Activity activity) {
                //应用切换到后台处理
                mFinalCount--;
                Log.i("onActivityStopped",mFinalCount+"");
                // Reaching 0 means the last visible activity stopped; only a log is written here,
                // nothing is disconnected.
                if(mFinalCount ==0){
                    //说明从前台回到了后台
                    Log.i("SZIP******", " 切换到了 后台");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }


    /**
     * Polls the user profile for the given id until the server reports success, then stores it
     * through setUserInfoBean, which also persists it; a second call while polling is active does
     * nothing.
     */
    public void getUserInfo(final String id){
        if(!isGetInfoRun){
            isGetInfoRun =true;
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop checks the flag only after the 10-second sleep, so a success
                    // reported by the callback takes effect on the next check, and the thread then
                    // ends.
                    while (isGetInfoRun) {
                        Log.d("SZIP******", "GET USER1");
                        try {
                            // onError is empty and an unsuccessful response leaves the flag set,
                            // so both cases simply lead to another request after the sleep.
                            HttpMessgeUtil.getInstance().getForGetInfo(id, new GenericsCallback<UserInfoBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(UserInfoBean response, int id) {
                                    if (response.isSuccess()) {//成功的
                                        isGetInfoRun = false;
                                        setUserInfoBean(response.getData());
                                    }
                                }
                            });
                            // A 10-second pause between attempts; if the sleep is interrupted the
                            // exception is only printed and the loop continues while the flag is
                            // still true.
                            Thread.sleep(1000 * 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }
    /**
     * Polls the collected designers for the user id every 10 seconds until one successful response
     * arrives, then keeps only their designer ids.
     */
    public void getDesigner(final String id){
        if(!isGetDesigner){
            isGetDesigner =true;
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isGetDesigner) {
                        Log.d("SZIP******", "GET DESIGNER");
                        try {
                            HttpMessgeUtil.getInstance().getCollectDesigner(id, new GenericsCallback<CollectDesignerListBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(CollectDesignerListBean response, int id) {
                                    if (response.isSuccess()) {//成功的
                                        isGetDesigner = false;
                                        // A fresh list is built on each success, so an empty data
                                        // array in the response leaves designerList empty instead
                                        // of keeping old ids.
                                        designerList=new ArrayList<>();
                                        for (CollectDesignerModel model:response.getData()) {
                                            designerList.add(model.getDesignerId());
                                        }
                                    }
                                }
                            });
                            Thread.sleep(1000 * 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }
    /**
     * Same polling pattern as getDesigner, but the request body is a JSON string rather than the
     * bare id, and the result is the sample ids.
     */
    public void getSample(final String id){
        if(!isGetSample){
            isGetSample =true;
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isGetSample) {
                        Log.d("SZIP******", "GET Sample");
                        try {
                            // Builds {"data":{"appuserId":id,"searchType":10},"limit":0,"page":0}.
                            // data is held by reference inside json, so searchType added after
                            // nesting still appears in toString.
                            JSONObject json = new JSONObject(),data=new JSONObject();
                            data.put("appuserId",id);
                            json.put("data",data);
                            data.put("searchType",10);
                            json.put("limit",0);
                            json.put("page",0);
                            // The body is passed as a string; limit and page are both 0 in every
                            // request.
                            HttpMessgeUtil.getInstance().getCollectSample(json.toString(), new GenericsCallback<CollectSampleListBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(CollectSampleListBean response, int id) {
                                    if (response.isSuccess()) {//成功的
                                        isGetSample = false;
                                        // Replaces sampleList with just the sample ids from this
                                        // response, in response order.
                                        sampleList=new ArrayList<>();
                                        for (CollectSampleModel model:response.getData()) {
                                            sampleList.add(model.getSampleId());
                                        }
                                    }
                                }
                            });
                            Thread.sleep(1000 * 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }
    /**
     * Polls collected topics with the same JSON body and retry cycle as getSample, storing the
     * topic ids on success.
     */
    public void getTopic(final String id){
        if(!isGetTopic){
            isGetTopic =true;
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isGetTopic) {
                        Log.d("SZIP******", "GET Topic");
                        try {
                            // Produces the same body as getSample, with searchType 10 and limit
                            // and page 0.
                            JSONObject json = new JSONObject(),data = new JSONObject();
                            data.put("appuserId", id);
                            json.put("data", data);
                            data.put("searchType", 10);
                            json.put("limit", 0);
                            json.put("page", 0);
                            HttpMessgeUtil.getInstance().getCollectTopic(json.toString(), new GenericsCallback<CollectTopicListBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(CollectTopicListBean response, int id) {
                                    if (response.isSuccess()) {//成功的
                                        isGetTopic = false;
                                        topicList=new ArrayList<>();
                                        for (CollectTopicModel model:response.getData()) {
                                            topicList.add(model.getTopicId());
                                        }
                                    }
                                }
                            });
                            Thread.sleep(1000 * 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }
    /**
     * Polls collected comments by the bare user id, retrying every 10 seconds until a success
     * fills commentList.
     */
    public void getComment(final String id){
        if(!isGetComment){
            isGetComment =true;
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isGetComment) {
                        Log.d("SZIP******", "GET Comment");
                        try {
                            HttpMessgeUtil.getInstance().getCollectComment(id, new GenericsCallback<CollectCommentListBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(CollectCommentListBean response, int id) {
                                    if (response.isSuccess()) {//成功的
                                        isGetComment = false;
                                        // Duplicate ids in the response are kept, since the list
                                        // only appends each model's comment id.
                                        commentList=new ArrayList<>();
                                        for (CollectCommentModel model:response.getData()) {
                                            commentList.add(model.getCommentId());
                                        }
                                    }
                                }
                            });
                            Thread.sleep(1000 * 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }
    /**
     * Polls collected products; searchType is put before data is nested, which yields the same
     * body as getSample.
     */
    public void getProduect(final String id){
        if(!isGetProduct){
            isGetProduct =true;
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isGetProduct) {
                        Log.d("SZIP******", "GET isGetProduct");
                        try {
                            // Example body for id "42":
                            // {"data":{"appuserId":"42","searchType":10},"limit":0,"page":0}; key
                            // order in the output string is not fixed.
                            JSONObject json = new JSONObject(),data=new JSONObject();
                            data.put("appuserId",id);
                            data.put("searchType",10);
                            json.put("data",data);
                            json.put("limit",0);
                            json.put("page",0);
                            HttpMessgeUtil.getInstance().getCollectProduct(json.toString(), new GenericsCallback<CollectProductBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(CollectProductBean response, int id) {
                                    if (response.isSuccess()) {//成功的
                                        isGetProduct = false;
                                        productList=new ArrayList<>();
                                        for (CollectProductModel model:response.getData()) {
                                            productList.add(model.getProductId());
                                        }
                                    }
                                }
                            });
                            Thread.sleep(1000 * 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }
    /**
     * Polls collected masters by the bare user id with the same guard flag, 10-second retry and
     * list replacement as the other fetchers.
     */
    public void getMaster(final String id){
        if(!isGetMaster){
            isGetMaster =true;
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isGetMaster) {
                        Log.d("SZIP******", "GET isGetProduct");
                        try {
                            HttpMessgeUtil.getInstance().getCollectMaster(id, new GenericsCallback<CollectMasterBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(CollectMasterBean response, int id) {
                                    if (response.isSuccess()) {//成功的
                                        isGetMaster = false;
                                        // masterList holds only the master ids; the rest of each
                                        // CollectMasterModel is dropped.
                                        masterList=new ArrayList<>();
                                        for (CollectMasterModel model:response.getData()) {
                                            masterList.add(model.getMasterId());
                                        }
                                    }
                                }
                            });
                            Thread.sleep(1000 * 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }
    /**
     * Lazily builds the profile from the FILE preferences the first time it is needed in a
     * process, then returns the cached object on later calls.
     */
    public UserInfoModel getUserInfoBean() {
        if(userInfoBean==null){//每次重开APP才需要从SharePreferences读取
            SharedPreferences sh = getSharedPreferences(FILE, Context.MODE_PRIVATE);
            String userID = sh.getString("userID", null);
            // Defaults when nothing is stored: userID, headUrl and parentId null, type 10,
            // nickName "新用户", integral 0, so a fresh install still gets a non-null model.
            int type=sh.getInt("type",10);
            String headUrl=sh.getString("headUrl",null);
            String nickName=sh.getString("nickName","新用户");
            int integral=sh.getInt("integral",0);
            String parentId=sh.getString("parent",null);
            userInfoBean=new UserInfoModel(userID,type,headUrl,nickName,integral,parentId);
        }
        return userInfoBean;
    }

    /**
     * Replaces the cached profile and persists it; the argument must be non-null because its
     * getters are called right away.
     */
    public void setUserInfoBean(UserInfoModel userInfoBean) {
        this.userInfoBean = userInfoBean;
        SharedPreferences sh = getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        // Writes type, headUrl, nickName, integral and parent; the userID key read by
        // getUserInfoBean is not among the keys written here.
        editor.putInt("type",userInfoBean.getType());
        editor.putString("headUrl",userInfoBean.getHeadUrl());
        editor.putString("nickName",userInfoBean.getNickName());
        editor.putInt("integral",userInfoBean.getIntegral());
        editor.putString("parent",userInfoBean.getParentId());
        // commit writes synchronously and blocks the calling thread until the preferences file is
        // saved.
        editor.commit();
    }

    /**
     * Returns the live list; it stays the initial empty list until getDesigner's first successful
     * response.
     */
    public ArrayList<String> getDesignerList() {
        return designerList;
    }

    public ArrayList<String> getTopicList() {
        return topicList;
    }

    public ArrayList<String> getSampleList() {
        return sampleList;
    }

    public ArrayList<String> getCommentList() {
        return commentList;
    }
    public ArrayList<String> getProductList() {
        return productList;
    }

    public ArrayList<String> getMasterList() {
        return masterList;
    }


    /**
     * Current number of started activities; 0 means no activity is in the foreground.
     */
    public int getmFinalCount() {
        return mFinalCount;
    }
}
