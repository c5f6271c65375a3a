/*
 * Lists the logged-in user's shipping addresses. Depending on a launch flag, tapping one returns
 * it to the caller. The list is fetched on every onResume, so coming back from
 * ShippingAddressActivity after an add, edit or delete shows current data. The list field and the
 * adapter hold the same rows: onResponse replaces both together, and item clicks read positions
 * from the field.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norsavo.baichengfu.Adapter.ShippingAddressAdapter;
import com.norsavo.baichengfu.Bean.ShippingAddressListBean;
import com.norsavo.baichengfu.Bean.ShippingAddressModel;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

public class ShippingAddressListActivity extends BaseActivity {
    private ListView addressList;
    private ImageView addIv;
    private ArrayList<ShippingAddressModel> list = new ArrayList<>();
    private ShippingAddressAdapter shippingAddressAdapter;
    private MyApplication app;
    /**
     * Read from the "flag" extra. It is 0 when absent, and 0 is the only value for which tapping
     * an address sends it back.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_shipping_address_list);
        app = (MyApplication) getApplicationContext();
        flag = getIntent().getIntExtra("flag", 0);
        initView();
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate makes the list refresh each time the editor screen
        // closes and this one resumes.
        initData();
    }

    private void initData() {
        try {
            // Requests the addresses of the user held by the application object.
            HttpMessgeUtil.getInstance().getAddress(app.getUserInfoBean().getId(), 0, new GenericsCallback<ShippingAddressListBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(ShippingAddressListBean response, int id) {
                    if (response.isSuccess()) {
                        // Replacing the field keeps item-click positions pointing at the same rows
                        // the adapter shows. A failed response leaves the previous rows in place.
                        list = response.getData();
                        shippingAddressAdapter.setList(list);
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        addIv.setOnClickListener(v -> {
            // No extras are passed, so the editor opens in create mode with the delete icon
            // hidden.
            startActivity(new Intent(ShippingAddressListActivity.this, ShippingAddressActivity.class));
        });
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With any other flag value, tapping a row does nothing.
                if (flag == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("addressName", list.get(position).getName());
                    intent.putExtra("addressPhone", list.get(position).getPhone());
                    intent.putExtra("province", list.get(position).getProvince());
                    intent.putExtra("city", list.get(position).getCity());
                    intent.putExtra("region", list.get(position).getRegion());
                    intent.putExtra("street", list.get(position).getStreet());
                    // Returns result code 100 with the tapped address's name, phone, province,
                    // city, region and street, then closes.
                    setResult(100, intent);
                    finish();
                }
            }
        });

    }

    private void initView() {
        addressList = (ListView) findViewById(R.id.addressList);
        // The adapter starts with the still-empty list, and initData fills it once the response
        // arrives.
        shippingAddressAdapter = new ShippingAddressAdapter(this, list);
        addressList.setAdapter(shippingAddressAdapter);
        addIv = (ImageView) findViewById(R.id.addIv);
    }
}
