// Stand-in for DBFlow's FlowManager (com.raizlabs.android:dbflow), which no registry here serves. The app calls
// only init(Context) and uses no DBFlow table, so init does nothing.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowManager {
    public static void init(Context context) {
    }
}
