/*
 * Shows the user's shopping cart and keeps the selected count and total price in step with row
 * selections. Each resume reloads the cart from the server, then asks for product states: products
 * named in the reply become state 0 and the rest state 1. Only selected state-1 rows count toward
 * the total and go to checkout. The adapter listener, the select-all box and the manage and delete
 * buttons all act on the shared list field, and a checkout result code of 101 deletes the selected
 * rows.
 */
package com.norsavo.baichengfu.Contorller.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavo.baichengfu.Adapter.CarAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.ProductStateBean;
import com.norsavo.baichengfu.Bean.HttpBean.ShopCarListBean;
import com.norsavo.baichengfu.Bean.OrderProductModel;
import com.norsavo.baichengfu.Bean.ShopCarModel;
import com.norsavo.baichengfu.Contorller.ConfirmOrderActivity;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

public class CarFragment extends BaseFragment implements View.OnClickListener{

    private TextView editTv,numTv,amountTv,confirmTv;
    private CheckBox allCb;
    private ListView carList;
    /**
     * Backing list for the adapter; a successful load replaces it and a delete shrinks it in
     * place, and adapter positions index it.
     */
    private ArrayList<ShopCarModel> list = new ArrayList<>();

    private CarAdapter carAdapter;
    private MyApplication app;
    //选中的数量
    private int selectNum = 0;

    /**
     * Number of rows the last state check marked as state 0; select-all subtracts it, so 5 rows
     * with 2 in state 0 give a selected count of 3.
     */
    private int unlessNum;

    /**
     * Sum of count times price over selected state-1 rows, rebuilt in full by getAmount.
     */
    private float amount;

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        // The application object holds the logged-in user, whose id every cart request sends.
        app = (MyApplication) getActivity().getApplicationContext();
        initView();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the reload so the state-0 tally from the previous visit is not added to
        // again.
        unlessNum=0;
        initData();
    }

    private void initEvent() {
        allCb.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        // No field keeps these two views, so they are looked up in the root view here; initView
        // must run first so allCb and confirmTv are set.
        getView().findViewById(R.id.editLl).setOnClickListener(this);
        getView().findViewById(R.id.deleteTv).setOnClickListener(this);
    }

    private void initView() {
        // The root view is reused, so the lookups and adapter binding happen once even when
        // afterOnCreated runs again for a recreated view.
        if (editTv == null){
            editTv = getView().findViewById(R.id.editTv);
            numTv = getView().findViewById(R.id.numTv);
            amountTv = getView().findViewById(R.id.amountTv);
            confirmTv = getView().findViewById(R.id.confirmTv);
            carList = getView().findViewById(R.id.carList);
            allCb = getView().findViewById(R.id.allCb);

            carAdapter = new CarAdapter(list,getActivity(),listener);
            carList.setAdapter(carAdapter);
        }
    }

    /**
     * Two requests run in sequence: the cart list first, then, from its callback, the state check
     * on the same rows; price, total and checkout count are only written once the second reply
     * succeeds.
     */
    private void initData() {
        try {
            HttpMessgeUtil.getInstance().loadShopCarList(app.getUserInfoBean().getId(), new GenericsCallback<ShopCarListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(ShopCarListBean bean, int id) {
                    if (bean.isSuccess()){
                        // The field is replaced by the fresh data and handed to the adapter at once,
                        // so row positions index this list even before the state check answers.
                        list = bean.getData();
                        if (carAdapter != null){
                            carAdapter.setList(list);
                            // Shows the number of rows, not the sum of their quantities.
                            numTv.setText(String.format("共%d件商品",list.size()));
                            // With select-all already ticked, fresh rows come in selected so the
                            // box matches the rows.
                            if (allCb.isChecked()){
                                for (int i=0;i<list.size();i++){
                                    list.get(i).setSelect(true);
                                }
                            }
                            try {
                                HttpMessgeUtil.getInstance().checkProductState(bean.getData(), "car", new GenericsCallback<ProductStateBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int i) {

                                    }

                                    @Override
                                    public void onResponse(ProductStateBean productStateBean, int i) {
                                        if (productStateBean.isSuccess()){
                                            for (int j=0;j<list.size();j++){
                                                // A product id present in the returned data marks
                                                // its row as state 0, which keeps it out of the
                                                // total, the checkout count and the order; ids not
                                                // returned get state 1.
                                                if (productStateBean.getData().contains(list.get(j).getProductId())){
                                                    Log.d("SZIP******", "MODEL0 = "+list.get(j).getProductId());
                                                    unlessNum+=1;
                                                    list.get(j).setState(0);
                                                }else {
                                                    Log.d("SZIP******", "MODEL1 = "+list.get(j).getProductId());
                                                    list.get(j).setState(1);
                                                }
                                            }
                                            // A ticked box counts every row except state-0 ones,
                                            // e.g. 4 rows with 1 in state 0 give 3; an unticked
                                            // box restarts the count at 0.
                                            selectNum = allCb.isChecked() ? list.size()-unlessNum : 0;
                                            carAdapter.setList(list);
                                            getAmount();
                                            amountTv.setText(String.format("¥ %.2f", amount));
                                            confirmTv.setText(String.format("结算(%d)",selectNum));
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes from zero each time; a selected state-1 row with count 2 at price 9.5 adds 19.0,
     * while a selected state-0 row or an unselected row adds nothing.
     */
    private void getAmount(){
        amount = 0;
        for (int i =0;i<list.size();i++){
            if (list.get(i).isSelect() && list.get(i).getState() == 1){
                Log.d("SZIP******", "price = "+list.get(i).getPrice());
                amount += list.get(i).getCount()*list.get(i).getPrice();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirmTv:{
                // Checkout needs a nonzero selected count; the order lines and the cart ids built
                // below both take only selected state-1 rows, in list order.
                if (selectNum != 0){
                    Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                    ArrayList<String> deleteList = new ArrayList<>();
                    ArrayList<OrderProductModel> list1 = new ArrayList<>();
                    for (ShopCarModel model : list){
                        if (model.isSelect() && model.getState() == 1){
                            list1.add(new OrderProductModel(model.getStandConfigId(),model.getPictureUrl(), model.getCount(), model.getProductId(), model.getCompose(), model.getPrice(), model.getProductNote(), model.getMarketPrice(),model.getFreight(), model.getPrepaidRatio()));
                            deleteList.add(model.getId());
                        }
                    }
                    Bundle bundle = new Bundle();
                    // The order lines travel serialised inside a bundle under "data", and the cart
                    // ids to remove travel separately under "delete"; request code 101 is matched
                    // in onActivityResult.
                    bundle.putSerializable("list", list1);
                    intent.putExtra("data", bundle);
                    intent.putStringArrayListExtra("delete", deleteList);
                    startActivityForResult(intent, 101);
                }else {
                    showToast("请选择要结算的商品");
                }
                break;
            }
            case R.id.editLl:{
                // The label text is the mode flag: "管理" means normal mode, so a click switches to
                // edit mode, showing the delete bar and hiding the store bar; any other text
                // switches back.
                if (editTv.getText().toString().equals("管理")){
                    editTv.setText("完成");
                    getActivity().findViewById(R.id.deleteLl).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.storeLl).setVisibility(View.GONE);
                }else {
                    editTv.setText("管理");
                    getActivity().findViewById(R.id.deleteLl).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.storeLl).setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.allCb:{
                // Gives every row the box's new state, state-0 rows included; those still stay out
                // of the count and total.
                for (int i=0;i<list.size();i++){
                    list.get(i).setSelect(allCb.isChecked());
                }
                carAdapter.setList(list);
                selectNum = allCb.isChecked() ? list.size()-unlessNum : 0;
                getAmount();
                amountTv.setText(String.format("¥ %.2f", amount));
                confirmTv.setText(String.format("结算(%d)",selectNum));
                break;
            }
            case R.id.deleteTv:{
                deleteList();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only when both codes are 101, deleteList removes whatever rows are still selected, the
        // checked-out ones among them.
        if (requestCode == 101 && resultCode == 101){
            deleteList();
        }
    }

    /**
     * Sends the id of every selected row whatever its state, under a progress overlay with a 5000
     * ms timeout. On success the same rows are removed locally and the count and total are zeroed
     * without a fresh load from the server.
     */
    private void deleteList() {
        ArrayList<String> delete = new ArrayList<>();
        for (ShopCarModel model : list){
            if (model.isSelect()){
                delete.add(model.getId());
            }
        }
        try {
            ProgressHudModel.newInstance().show(getActivity(),"请稍等...", "网络请求超时，请检查手机网络情况！", 5000);
            HttpMessgeUtil.getInstance().deleteShopCarList(delete, app.getUserInfoBean().getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int i) {

                }

                @Override
                public void onResponse(BaseApi baseApi, int i) {
                    if (baseApi.isSuccess()){
                        ProgressHudModel.newInstance().diss();
                        // The rows are gathered first and removed in one call, because removing
                        // inside the for-each would throw ConcurrentModificationException.
                        ArrayList<ShopCarModel> list1 = new ArrayList<>();
                        for (ShopCarModel model : list){
                            if (model.isSelect()){
                                list1.add(model);
                            }
                        }
                        list.removeAll(list1);
                        carAdapter.setList(list);
                        selectNum = 0;
                        amountTv.setText(String.format("0.00"));
                        confirmTv.setText(String.format("结算(0)"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row callbacks from the adapter; pos indexes the list field, so it must match the list last
     * passed to setList.
     */
    private CarAdapter.OnOrderListener listener = new CarAdapter.OnOrderListener() {
        @Override
        public void onAmount(int count, int pos) {
            // A quantity change only alters the total; the selected count stays as it is because
            // no selection changed.
            list.get(pos).setCount(count);
            getAmount();
            amountTv.setText(String.format("¥ %.2f", amount));
        }

        @Override
        public void onCheck(boolean isCheck, int pos) {
            list.get(pos).setSelect(isCheck);
            getAmount();
            // Recounts the selected items that can be checked out (state 1).
            selectNum = 0;
            for (ShopCarModel model : list){
                if (model.isSelect() && model.getState() == 1){
                    selectNum += 1;
                }
            }
            amountTv.setText(String.format("¥ %.2f", amount));
            confirmTv.setText(String.format("结算(%d)",selectNum));
        }
    };
}
