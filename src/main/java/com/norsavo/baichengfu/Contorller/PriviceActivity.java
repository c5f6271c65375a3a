package com.norsavo.baichengfu.Contorller;

import android.os.Bundle;

import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.StatusBarCompat;

/**
 * The user agreement and privacy policy, opened from the register form and the first-run consent
 * dialog.
 */
public class PriviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_privice);
        StatusBarCompat.translucentStatusBar(this, true);
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
    }
}
