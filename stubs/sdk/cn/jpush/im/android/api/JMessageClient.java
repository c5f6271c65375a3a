// Stand-in for JMessage's JMessageClient (cn.jiguang.sdk:jmessage), which no registry here serves. The app only
// starts it; no IM service is here, so both calls do nothing.
package cn.jpush.im.android.api;

import android.content.Context;

public class JMessageClient {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
