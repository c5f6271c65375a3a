/*
 * Checks ProgressHudModel in a bare Activity under Robolectric, finding its dialog through
 * ShadowDialog and advancing the main looper's clock by hand. Closing through a separate
 * newInstance() must close the open HUD and stop any timeout toast. Left alone, the HUD must stay
 * open until its 5000 ms limit and then close with the given text shown as a toast.
 */
package com.norsavo.baichengfu.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A request's answer closes the HUD its click opened; a request with no answer closes it with a message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressHudModelTest {

    @Test
    public void anyInstanceClosesTheHudAndNoTimeoutFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressHudModel.newInstance().show(activity, "请稍等...", "网络请求超时", 5000);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        // diss is called on a new instance, so the open HUD must be reachable from any instance.
        ProgressHudModel.newInstance().diss();
        assertFalse(hud.isShowing());
        // Idling 6000 ms passes the 5000 ms limit, so no toast shows the timeout was cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void closesItselfAndTellsAfterTheTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressHudModel.newInstance().show(activity, "请稍等...", "网络请求超时", 5000);
        Dialog hud = ShadowDialog.getLatestDialog();
        // 4900 ms is just short of the limit and 200 more goes past it, so the close must fall
        // between 4900 and 5100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(hud.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(hud.isShowing());
        assertEquals("网络请求超时", ShadowToast.getTextOfLatestToast());
    }
}
