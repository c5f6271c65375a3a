package com.norsavo.baichengfu.Contorller.Fragment;

import android.os.Bundle;
import android.view.View;

import com.norsavo.baichengfu.R;

/**
 * Fragment that only inflates its layout. The creation hook and click handler do nothing.
 */
public class UpdownFragment extends BaseFragment implements View.OnClickListener {


    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_updown;
    }

    @Override
    public void onClick(View v) {

    }
}
