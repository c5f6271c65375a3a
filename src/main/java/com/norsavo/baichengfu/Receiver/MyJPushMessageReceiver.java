/*
 * Handles JPush SDK events by logging each alias result, custom message, arrived notification and
 * opened notification. It retries alias binding when the SDK reports error code 6002. It also
 * changes the user type held by the application object according to the text of each arriving
 * notification. Every handler calls the SDK superclass first.
 */
package com.norsavo.baichengfu.Receiver;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.norsavo.baichengfu.MyApplication;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(final Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Only code 6002 schedules a retry. After five seconds the alias is set again, with
        // sequence 0, to the user id read at that moment. new Handler() binds to the looper of the
        // thread running this callback.
        if (jPushMessage.getErrorCode() == 6002) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JPushInterface.setAlias(context,
                            0,
                            ((MyApplication) context.getApplicationContext()).getUserInfoBean().getId());
                }
            }, 5 * 1000);
        }
        Log.d("SZIP******", "code = " + jPushMessage.getErrorCode());
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.d("SZIP******", customMessage.message);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        // The checks run in order, so the first phrase found wins: the first phrase sets type 10,
        // the second 20 and the third 0. Content with none of the phrases leaves the type
        // unchanged.
        if (notificationMessage.notificationContent.indexOf("您可以发布样板间") >= 0) {
            ((MyApplication) context.getApplicationContext()).getUserInfoBean().setType(10);
        } else if (notificationMessage.notificationContent.indexOf("让您更出名") >= 0) {
            ((MyApplication) context.getApplicationContext()).getUserInfoBean().setType(20);
        } else if (notificationMessage.notificationContent.indexOf("很抱歉您提交的") >= 0) {
            ((MyApplication) context.getApplicationContext()).getUserInfoBean().setType(0);
        }
        Log.d("SZIP******", "arrived = " + notificationMessage.notificationContent);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Log.d("SZIP******", "open = " + notificationMessage.notificationContent);

    }
}
