/*
 * Lists the installation masters the signed-in user follows and opens a master's page when one is
 * tapped. Setup runs once per view: the first onResume fetches the list for the application's user
 * id, builds the list view's adapter, registers the item click and then clears isFirstLoad. The
 * server reply replaces collectMasterModels and, when the adapter exists, passes the new list to
 * it, so the rows shown match what the click handler indexes.
 */
package com.norsavo.baichengfu.Contorller.Fragment.AttentionFragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norsavo.baichengfu.Adapter.AttentionMasterAdapter;
import com.norsavo.baichengfu.Bean.CollectMasterModel;
import com.norsavo.baichengfu.Bean.HttpBean.CollectMasterBean;
import com.norsavo.baichengfu.Contorller.MasterActivity;
import com.norsavo.baichengfu.Contorller.Fragment.BaseFragment;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

/**
 * @function 关注的安装师傅界面 fragment
 */
public class AttentionMasterFragment extends BaseFragment {
    private ListView attentionList;
    private AttentionMasterAdapter attentionMasterAdapter;

    private ArrayList<CollectMasterModel> collectMasterModels = new ArrayList<>();
    private MyApplication app;
    /**
     * True until the first resume of the current view has set it up; onDestroyView sets it back so
     * a recreated view is set up again.
     */
    private boolean isFirstLoad = true;
    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_master;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isFirstLoad){
            // initData only starts the request; the reply is handled later in the callback, which
            // checks whether the adapter exists before using it.
            initData();
            initView();
            initEvent();
            isFirstLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstLoad = true;
    }

    private void initData(){
        try {
            HttpMessgeUtil.getInstance().getCollectMaster(app.getUserInfoBean().getId(), new GenericsCallback<CollectMasterBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(CollectMasterBean response, int id) {
                    // A reply without success, or a call that ends in onError, leaves the list and
                    // adapter unchanged.
                    if(response.isSuccess()){
                        collectMasterModels = response.getData();
                        if(attentionMasterAdapter != null){
                            attentionMasterAdapter.setMasterModelArrayList(collectMasterModels);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent(){
        attentionList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), MasterActivity.class);
            // The tapped position indexes collectMasterModels, and the master id from that entry
            // is passed under the "id" extra for MasterActivity.
            intent.putExtra("id", collectMasterModels.get(position).getMasterId());
            startActivity(intent);
        });
    }

    private void initView(){
        attentionList = (ListView) getView().findViewById(R.id.masterList);

        attentionMasterAdapter = new AttentionMasterAdapter(collectMasterModels, getActivity());
         attentionList.setAdapter(attentionMasterAdapter);
    }
}
