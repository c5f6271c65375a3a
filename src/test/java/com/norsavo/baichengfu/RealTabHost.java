package com.norsavo.baichengfu;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ShadowTabHost keeps the tabs to itself (the indicators never reach the TabWidget, so MainActivity's
 * tab bar is empty); these shadows replace it and its TabSpec shadow (robolectric.properties) and let the real TabHost run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
