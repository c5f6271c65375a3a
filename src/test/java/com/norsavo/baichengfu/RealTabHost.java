package com.norsavo.baichengfu;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: lets TabHost run its real code under Robolectric. Robolectric's own TabHost shadow puts the tab
 * indicators into the TabHost instead of its TabWidget, where MainActivity's tab host looks for them.
 * Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
