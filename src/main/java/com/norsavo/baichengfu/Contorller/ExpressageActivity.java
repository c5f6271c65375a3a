package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavo.baichengfu.Adapter.ExpressageAdapter;
import com.norsavo.baichengfu.Bean.ExpressageModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.StatusBarCompat;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Tracking timeline of an order's parcel, from OrdierInfoActivity (Bundle "data" → "model", the
 * courier rows oldest first as OrdierInfoActivity reads them; extra "address"). The adapter draws
 * row 0 as the current state, so the rows are shown newest first.
 */
public class ExpressageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        StatusBarCompat.translucentStatusBar(this, true);
        setContentView(R.layout.activity_expressage);
        Bundle bundle = getIntent().getBundleExtra("data");
        ArrayList<ExpressageModel> models = new ArrayList<>((ArrayList<ExpressageModel>) bundle.getSerializable("model"));
        Collections.reverse(models);
        ((TextView) findViewById(R.id.addressTv)).setText("收货地址：" + getIntent().getStringExtra("address"));
        ((ListView) findViewById(R.id.expressageList)).setAdapter(new ExpressageAdapter(models, this));
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
    }
}
