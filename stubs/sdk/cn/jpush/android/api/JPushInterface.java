// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush), which no registry here serves. No push service is
// here: init and setAlias do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
