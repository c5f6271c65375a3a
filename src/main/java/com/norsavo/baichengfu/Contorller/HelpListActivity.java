/*
 * Lists the help entries' titles from a single getHelpList request made in onCreate. Tapping a row
 * opens a dialog with that entry's title and text.
 */
package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;
import android.widget.ListView;

import com.norsavo.baichengfu.Adapter.HelpAdapter;
import com.norsavo.baichengfu.Bean.HelpModel;
import com.norsavo.baichengfu.Bean.HttpBean.HelpListBean;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.dialog.MyAlerDialog;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Help centre: the titles of the published help entries; a tap shows the entry's text.
 */
public class HelpListActivity extends BaseActivity {
    /**
     * Replaced, not filled in place, when the response arrives. The tap listener reads this field
     * at tap time, so it sees the new list.
     */
    private ArrayList<HelpModel> helpModels = new ArrayList<>();
    private HelpAdapter helpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_help_list);
        StatusBarCompat.translucentStatusBar(this, true);
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        ListView helpList = findViewById(R.id.helpList);
        helpAdapter = new HelpAdapter(helpModels, this);
        helpList.setAdapter(helpAdapter);
        // position indexes helpModels, which holds the same list the adapter was last given.
        helpList.setOnItemClickListener((parent, view, position, id) ->
                MyAlerDialog.getSingle().showAlerDialogWithNotify(helpModels.get(position).getTitle(), helpModels.get(position).getContent(), true, this));
        try {
            HttpMessgeUtil.getInstance().getHelpList(new GenericsCallback<HelpListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(HelpListBean response, int id) {
                    // On a failed response the list stays empty and no message is shown.
                    if (response.isSuccess()) {
                        helpModels = response.getData();
                        helpAdapter.setHelpModels(helpModels);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
