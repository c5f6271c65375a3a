/*
 * Checks the home screen's "me" tab and the password change for the seeded buyer, driving screens
 * through the AppTest and AppHost helpers and checking the server directly with post calls. The
 * signIn step runs before each test, so both tests start signed in. The meTab and menuItem helpers
 * are static because NotificationsTest reuses them to read the same menu after a push notice.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The "me" tab of the home screen and the password change, for the seed's buyer 小美 (type 0, 200 points,
 * one shipped order).
 */
public class MeTabTest extends AppTest {
    /**
     * Runs before every test, so the profile tab and UserInfoActivity both open for the signed-in
     * buyer.
     */
    @Before
    public void signIn() throws Exception {
        signInBuyer();
    }

    @Test
    public void meTabShowsProfileOrderCountsAndTheBuyersMenu() {
        MainActivity main = meTab();
        // Profile and counts arrive from the server after start, so the test waits on the visible
        // count before reading any of these values.
        until(() -> main.findViewById(R.id.getNumTv).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.getNumTv));
        // The buyer's only seeded order is shipped, so the pay badge is expected to be hidden
        // rather than show 0.
        assertEquals(View.GONE, main.findViewById(R.id.payNumTv).getVisibility());
        assertEquals("小美", text(main, R.id.userNameTv));
        assertEquals("积分:200", text(main, R.id.integralTv));
        until(() -> text(main, R.id.notifyTv).equals("3"));
        // Position 1 holds the join-designer entry for a buyer; NotificationsTest expects the same
        // position to change after an approval notice.
        View join = menuItem(main, 1);
        assertEquals("加入设计师", text(join, R.id.menuTv));
        join.performClick();
        assertEquals(JoinDesignersActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void changedPasswordNeedsTheOldOneAndThenLogsIn() throws Exception {
        start(UserInfoActivity.class).findViewById(R.id.changePswTv).performClick();
        ChangePasswordActivity change = AppHost.follow(ChangePasswordActivity.class);
        // 000000 is not the buyer's password, so the server's rejection must surface as a toast
        // while the screen stays open.
        type(change, R.id.oldPasswordEt, "000000");
        type(change, R.id.passwordEt, "abc123");
        type(change, R.id.confirmPasswordEt, "abc123");
        change.findViewById(R.id.confirmTv).performClick();
        until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password is retyped; the new and confirm fields still hold abc123 from the
        // first try.
        type(change, R.id.oldPasswordEt, "123456");
        change.findViewById(R.id.confirmTv).performClick();
        // The screen finishing is taken as success; the direct login below then proves the server
        // stored abc123.
        until(change::isFinishing);
        assertTrue(post("app/login", "{'data':{'password':'abc123','phone':'" + BUYER + "','type':'20'}}", null).get("success").getAsBoolean());
    }

    /** The home screen with its "me" tab chosen. */
    static MainActivity meTab() {
        MainActivity main = start(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(4).performClick();
        AppHost.run(50);
        return main;
    }

    static View menuItem(MainActivity main, int position) {
        RecyclerView menu = main.findViewById(R.id.menuRv);
        // The menu is measured and laid out by hand at 1080 wide, because a RecyclerView creates
        // no view holders before layout and findViewHolderForAdapterPosition would return null.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }
}
