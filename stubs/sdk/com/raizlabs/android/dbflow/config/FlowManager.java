// Stand-in for DBFlow's FlowManager (com.raizlabs.android:dbflow), which no registry here serves. The app calls
// only init(Context) and uses no DBFlow table, so it just keeps the application context.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowManager {
    private static Context context;

    public static void init(Context context) {
        FlowManager.context = context.getApplicationContext();
    }
}
