/*
 * Base screen for the app's activities, giving them a short toast helper, a shared share-result
 * listener and a fixed text size. Whenever the Resources report a font scale other than 1,
 * getResources swaps in a default Configuration, so system font scaling does not reach layouts.
 * Subclasses call super.onCreate and then their own setContentView, which replaces the base
 * layout.
 */
package com.norsavo.baichengfu.Contorller;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavo.baichengfu.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseActivity extends AppCompatActivity {

    protected void showToast(String string){
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses set their own layout after calling super, replacing this one.
        setContentView(R.layout.activity_base);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for its side effect: getResources resets the scale before the superclass
        // handles the change.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Runs on every call; once the scale is back to 1 the check fails and no further update
        // happens.
        if (res.getConfiguration().fontScale != 1)//非默认值
        {
            Configuration newConfig = new Configuration();
            // A default Configuration carries fontScale 1, so updating with it undoes the user's
            // font-size setting for this Resources object.
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Shared share callback for subclasses: each outcome is logged, and result, error and cancel
     * also show a toast; onError adds the throwable's message.
     */
    protected UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("SZIP******", "STATR");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("SZIP******", "onResult");
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.d("SZIP******", "onError = "+throwable.getMessage());
            showToast("分享失败 = "+throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.d("SZIP******", "onCancel");
            showToast("分享取消");
        }
    };
}
