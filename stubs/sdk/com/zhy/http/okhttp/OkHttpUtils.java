// Stand-in for okhttputils (com.zhy:okhttputils), which no registry here serves. Only what the app calls:
// postWithJson() and fpost() builders. Runs on okhttp3; the wire format is the one in the server replacement.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostJsonBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static PostJsonBuilder postWithJson() {
        return new PostJsonBuilder();
    }

    public static PostFormBuilder fpost() {
        return new PostFormBuilder();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
