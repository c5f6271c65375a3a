/*
 * Loads evaluation records for one product into a ListView that sits at index 1 of a MyViewPager.
 * The product id and the pager come in through the constructor. afterOnCreated hands the root view
 * to the pager. The first onResume builds the list and sends one request for page 1. The callback
 * appends the returned items and recomputes the list height.
 */
package com.norsavo.baichengfu.Contorller.Fragment.StoreFragment;

import android.os.Bundle;
import android.widget.ListView;

import com.norsavo.baichengfu.Adapter.StoreCommentAdapter;
import com.norsavo.baichengfu.Bean.EvaluteModel;
import com.norsavo.baichengfu.Bean.HttpBean.EvaluteListBean;
import com.norsavo.baichengfu.Contorller.Fragment.BaseFragment;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.StatusBarCompat;
import com.norsavo.baichengfu.View.MyViewPager;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 商品评论
 */
public class ProductCommentFragment extends BaseFragment {
    private MyViewPager mpage;
    private ArrayList<EvaluteModel> evaluteModelArrayList = new ArrayList<>();
    private StoreCommentAdapter storeCommentAdapter;
    private ListView dataList;

    private int limit = 10;
    private int page = 1;
    private int total = 0;
    private String productId;

    private boolean isFirstLoad = true;

    /**
     * productId is placed in every request. mpage must be non-null before afterOnCreated runs.
     */
    public ProductCommentFragment(String productId, MyViewPager mpage) {
        this.mpage = mpage;
        this.productId = productId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_comment;
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        // Registers the root view under index 1. ProductInfoFragment uses index 0 of the same
        // pager.
        mpage.setObjectForPosition(mRootView, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            initView();
            getComment();
            isFirstLoad = false;
        }
    }

    private void initView() {
        dataList = (ListView) getView().findViewById(R.id.dataListView);
        storeCommentAdapter = new StoreCommentAdapter(evaluteModelArrayList, getActivity());
        dataList.setAdapter(storeCommentAdapter);
        // The first height is measured while the list is still empty.
        StatusBarCompat.setListViewHeightBasedOnChildren(dataList);
    }

    private void getComment() {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            // The request has the same shape as the friend list request, with productId added to
            // data so that only this product's records come back.
            jsonObj.put("productId", productId);
            jsonObj.put("cParentId", "root");
            jsonObj.put("status", "10");
            jsonObject.put("data", jsonObj);
            jsonObject.put("limit", limit);
            jsonObject.put("page", page);

            HttpMessgeUtil.getInstance().getEvaluteList(jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private GenericsCallback<EvaluteListBean> callback = new GenericsCallback<EvaluteListBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(EvaluteListBean response, int id) {
            // A failed response, or an error in onError, leaves the list and total unchanged.
            if(response.isSuccess()){
                total = response.getTotal();
                evaluteModelArrayList.addAll(response.getData());
                storeCommentAdapter.setDataList(evaluteModelArrayList);
                // The height is measured again after the adapter has the new rows, because the
                // measurement in initView saw none.
                StatusBarCompat.setListViewHeightBasedOnChildren(dataList);
            }
        }
    };
}
