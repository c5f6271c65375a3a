// Stand-in for the QQ SDK's Tencent (com.tencent.tauth:qqopensdk), which no registry here serves. No QQ app or
// sign-in service is here: QQ counts as installed, and login() completes on the main thread with
// {"ret":0,"openid":<an id kept for this install>,"access_token":<a new token>}.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final Context context;

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public boolean isQQInstalled(Context context) {
        return true;
    }

    public int login(Fragment fragment, String scope, final IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("tencent_stand_in", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openid).apply();
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openid);
            response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
        return 0;
    }

    /** Results come straight from login(); no QQ activity returns one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
