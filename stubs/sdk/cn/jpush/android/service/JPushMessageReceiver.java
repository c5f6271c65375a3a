// Stand-in for JPush's JPushMessageReceiver (cn.jiguang.sdk:jpush), which no registry here serves: a
// BroadcastReceiver that dispatches each intent it gets by its "kind" extra to the
// callback the app overrides: alias (extra errorCode), message (extra message), notification_arrived or
// notification_opened (extra notificationContent).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String KIND = "kind";
    public static final String KIND_ALIAS = "alias";
    public static final String ERROR_CODE = "errorCode";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(KIND);
        if (KIND_ALIAS.equals(kind)) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra(ERROR_CODE, 0)));
        } else if ("message".equals(kind)) {
            CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra("message");
            onMessage(context, message);
        } else if ("notification_arrived".equals(kind) || "notification_opened".equals(kind)) {
            NotificationMessage message = new NotificationMessage();
            message.notificationContent = intent.getStringExtra("notificationContent");
            if ("notification_arrived".equals(kind)) {
                onNotifyMessageArrived(context, message);
            } else {
                onNotifyMessageOpened(context, message);
            }
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
