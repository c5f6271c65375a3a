// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush), which no registry here serves. No push service is
// here: init does nothing, and setAlias succeeds at once: on the main thread, each JPushMessageReceiver that the
// app's manifest declares gets a result with error code 0 (delivered directly, as no push service broadcasts).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        final Context app = context.getApplicationContext();
        final Intent intent = new Intent()
                .putExtra(JPushMessageReceiver.KIND, JPushMessageReceiver.KIND_ALIAS)
                .putExtra(JPushMessageReceiver.ERROR_CODE, 0);
        ActivityInfo[] receivers;
        try {
            receivers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        for (ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
            try {
                Class<?> type = Class.forName(info.name, true, app.getClassLoader());
                if (JPushMessageReceiver.class.isAssignableFrom(type)) {
                    final JPushMessageReceiver receiver = (JPushMessageReceiver) type.newInstance();
                    new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(app, intent));
                }
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }
}
