// Stand-in for JCore's JCommonService (cn.jiguang.sdk:jcore), which no registry here serves: the service the
// app subclasses and declares; it does nothing and binds nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
