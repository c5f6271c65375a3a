/*
 * Shows the designers the signed-in user follows in a list and opens a designer's page when one is
 * tapped. On the first onResume of each view, initData requests the list for the user id held by
 * the application, initView binds an adapter to the current list, and initEvent registers the item
 * click. The server reply replaces the shared list field and, when the adapter exists, hands it
 * the new list, so the list shown and the list the click handler indexes stay the same.
 */
package com.norsavo.baichengfu.Contorller.Fragment.AttentionFragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norsavo.baichengfu.Adapter.AttentionDesignerAdapter;
import com.norsavo.baichengfu.Bean.CollectDesignerModel;
import com.norsavo.baichengfu.Bean.HttpBean.CollectDesignerListBean;
import com.norsavo.baichengfu.Contorller.DesignerActivity;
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
 * @function 关注的设计师界面 fragment
 */
public class AttentionDesignerFragment extends BaseFragment {
    private ListView attentionList;
    private AttentionDesignerAdapter attentionDesignerAdapter;

    /**
     * Starts empty so the adapter and click handler have a list before any reply arrives;
     * onResponse swaps in the server's list rather than filling this one.
     */
    private ArrayList<CollectDesignerModel> collectDesignerListBeanArrayList = new ArrayList<>();
    private MyApplication app;
    private boolean isFirstLoad = true;
    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplicationContext();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_designer;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isFirstLoad){
            initData();
            initView();
            initEvent();
            isFirstLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flag lets the next view instance be set up and refetched on its first
        // resume; without it a recreated view would get no adapter or click handler.
        isFirstLoad = true;
    }

    private void initData(){
        try {
            HttpMessgeUtil.getInstance().getCollectDesigner(app.getUserInfoBean().getId(), new GenericsCallback<CollectDesignerListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(CollectDesignerListBean response, int id) {
                    // A reply without success, or a call that ends in onError, leaves the list and
                    // adapter as they were.
                    if(response.isSuccess()){
                        collectDesignerListBeanArrayList = response.getData();
                        // When the adapter does not exist yet, initView later builds it from this
                        // same field, so the new list is still used.
                        if(attentionDesignerAdapter != null){
                            attentionDesignerAdapter.setDesignerBeanArrayList(collectDesignerListBeanArrayList);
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
            Intent intent = new Intent(getActivity(), DesignerActivity.class);
            // The tapped position indexes the field's current list, the one the adapter was last
            // given, and that entry's designer id is passed under the "id" extra.
            intent.putExtra("id", collectDesignerListBeanArrayList.get(position).getDesignerId());
            startActivity(intent);
        });
    }

    private void initView(){
        attentionList = (ListView) getView().findViewById(R.id.designerList);

        attentionDesignerAdapter = new AttentionDesignerAdapter(collectDesignerListBeanArrayList, getActivity());
        attentionList.setAdapter(attentionDesignerAdapter);
    }
}
