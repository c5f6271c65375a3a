/*
 * Fragment that inflates fragment_custom through the base class; its setup hook and click handler
 * are both empty.
 */
package com.norsavo.baichengfu.Contorller.Fragment;

import android.os.Bundle;
import android.view.View;

import com.norsavo.baichengfu.R;

public class CustomFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom;
    }

    @Override
    public void onClick(View v) {

    }
}
