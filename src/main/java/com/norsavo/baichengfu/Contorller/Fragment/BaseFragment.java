/*
 * Base for fragments that supply a layout id and a setup hook. The root view is inflated once and
 * handed back on every later view creation. The hook runs after the host activity is created, when
 * getView() already returns that root, and subclasses share a long-toast helper.
 */
package com.norsavo.baichengfu.Contorller.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {


    protected View mRootView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only on the first call keeps the same view tree, so view fields that
        // subclasses looked up in it stay valid.
        if (mRootView==null){
            mRootView=inflater.inflate(getLayoutId(),container,false);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterOnCreated(savedInstanceState);
    }

    protected abstract void afterOnCreated(Bundle savedInstanceState) ;

    protected abstract int getLayoutId() ;

    protected void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
    }
}
