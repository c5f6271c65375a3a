/*
 * Hosts the app's five bottom tabs on a fragment tab host, starts the MQTT service, and asks the
 * application object to load the signed-in user's followed and favourite lists. initTabData must
 * run before initHost, since initHost builds one tab per HostTabView in mTableItemList. Two tab
 * ids, 定制 and 上传, open their own activities instead of switching content, and position remembers
 * the last ordinary tab so the host can be set back to it. onResume reconnects an existing but
 * disconnected MQTT service, and the back key needs two presses within three seconds to close the
 * screen.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.norsavo.baichengfu.Contorller.Fragment.CarFragment;
import com.norsavo.baichengfu.Contorller.Fragment.CustomFragment;
import com.norsavo.baichengfu.Contorller.Fragment.MainFragment;
import com.norsavo.baichengfu.Contorller.Fragment.UpdownFragment;
import com.norsavo.baichengfu.Contorller.Fragment.UserInfoFragment;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Service.MQTTService;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.HostTabView;
import com.norsavo.baichengfu.View.MyFragmentTabHost;

import java.util.ArrayList;

/*
主页
 */

public class MainActivity extends BaseActivity {
    /**
     * Tab views in display order; index i here matches tab widget child i and the value kept in
     * position.
     */
    private ArrayList<HostTabView> mTableItemList;//主页显示view
    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 makes the first
     * press always more than 3000 ms later.
     */
    private long firstime = 0;//为了双击退出程序设置的变量
    /**
     * Index of the last selected ordinary tab, starting at the first; the two activity-launching
     * tabs never change it.
     */
    private int position=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        StatusBarCompat.translucentStatusBar(this,true);

        initTabData();
        initHost();
        // onResume only reconnects an instance that already exists, so this start is what gives it
        // something to reconnect.
        startService(new Intent(this, MQTTService.class));
        // the user's follows and favourites, loaded here for every way in: the splash and each login
        MyApplication app = (MyApplication) getApplication();
        // All six loaders take this one id, so the user info bean must already be filled when this
        // screen is created.
        String id = app.getUserInfoBean().getId();
        app.getDesigner(id);
        app.getSample(id);
        app.getTopic(id);
        app.getComment(id);
        app.getProduect(id);
        app.getMaster(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null instance is skipped, not created here.
        if(MQTTService.getInstance() != null && !MQTTService.getInstance().isConnect()){
            MQTTService.getInstance().connect();
        }
    }

    /**
     * Order of adds is tab order; the first entry is the one marked checked in initHost.
     */
    private void initTabData(){
        mTableItemList = new ArrayList<>();
        mTableItemList.add(new HostTabView(R.mipmap.fujian , R.string.main_tab , MainFragment.class,this));
        mTableItemList.add(new HostTabView(R.mipmap.tianjin , R.string.custom_tab, CustomFragment.class,this));
        mTableItemList.add(new HostTabView(R.mipmap.sanxi,R.string.updown_tab,UpdownFragment.class,this));
        mTableItemList.add(new HostTabView(R.mipmap.jilin,R.string.car_tab,CarFragment.class,this));
        mTableItemList.add(new HostTabView(R.mipmap.sichuang , R.string.info_tab, UserInfoFragment.class,this));
    }

    private void initHost(){
        final MyFragmentTabHost fragmentTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        fragmentTabHost.setup(this , getSupportFragmentManager(), android.R.id.tabcontent);
        fragmentTabHost.getTabWidget().setDividerDrawable(null);

        for (int i=0 ; i<mTableItemList.size() ; i++){
            HostTabView view = mTableItemList.get(i);
            // Each item's title string becomes the tab tag, so the tabId the listeners below
            // receive is that title.
            TabHost.TabSpec tab = fragmentTabHost.newTabSpec(view.getTitleString()).setIndicator(view.getView());
            fragmentTabHost.addTab(tab,view.getFragmentClass(), null);
            // Alpha 00 makes each tab widget cell fully transparent, leaving the indicator view's
            // own look.
            fragmentTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#00ffffff"));
            if(i==0){
                view.setChecked(true);
            }
        }

        //处理点击弹出页面不切换页面效果
        fragmentTabHost.setOnTabClickListener(new MyFragmentTabHost.OnTabClickListener() {
            @Override
            public boolean onTabClick(String tabId) {
                // For 定制 and 上传 an activity opens and the host is put back on position; e.g. from
                // index 3 a tap on 上传 starts the upload screen and re-selects index 3.
                if(tabId.equals("定制")){
                    startActivity(new Intent(MainActivity.this,CustomActivity.class));
                    fragmentTabHost.setCurrentTab(position);
                    return true;
                }else if(tabId.equals("上传")){
                    startActivity(new Intent(MainActivity.this,HouseUpdownActivity.class));
                    fragmentTabHost.setCurrentTab(position);
                    return true;
                }
                return false;
            }
        });

        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                for (int i=0 ; i<mTableItemList.size() ; i++){
                    // A special tab id leaves every check mark and position unchanged, so the look
                    // restored by the click listener stays right.
                    if(!tabId.equals("定制")&&!tabId.equals("上传")){
                        HostTabView view = mTableItemList.get(i);
                        if(tabId.equals(view.getTitleString())){
                            position=i;
                            view.setChecked(true);
                        }else{
                            view.setChecked(false);
                        }
                    }
                }
            }
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Worked case: a press at 10000 ms is 10000 ms after 0, so the hint shows and firstime
            // becomes 10000; a press at 11500 is 1500 ms later and finishes the activity.
            if(System.currentTimeMillis() - firstime > 3000){
                showToast("再按一次退出程序");
                firstime = System.currentTimeMillis();
                return true;
            }else{
                // After finish the key still goes on to the default handling below.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
