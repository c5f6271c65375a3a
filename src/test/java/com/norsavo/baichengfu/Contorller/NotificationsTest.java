/*
 * Covers the notice lists and push notices. Each test seeds server data through post calls, as the
 * buyer or as a designer account with its own token, then opens NotifyListActivity for a notice
 * type and waits on its adapter. The notices helper expects exactly one row, and pullDown triggers
 * a refresh without a gesture. The list's load-more behaviour is checked with HomeTest's shared
 * helper. The last test signs in through the login form, sends a broadcast in the shape of a push
 * message, and reads the result through MeTabTest's menu helpers.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.NotifyModel;
import com.norsavo.baichengfu.Contorller.Fragment.LoginFragment.LoginFragment;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Notification lists (mark read, open a notice) and push: the notices that change the user's role.
 */
public class NotificationsTest extends AppTest {
    @Test
    public void systemNoticeTapMarksItReadAndShowsIt() throws Exception {
        String token = signInBuyer().getToken();   // 小美 has one unread system notice in the seed
        ListView list = notices(30);
        // The null view and position 0 reach the list's item-click listener as a tap on the first
        // row; the dialog it opens is read through ShadowDialog.
        list.performItemClick(null, 0, 0);
        TextView text = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.msgTv);
        assertTrue(text.getText().toString().startsWith("您的订单"));
        // The test waits on the row's model instead of the view, so it knows the mark-read answer
        // was applied locally.
        until(() -> ((NotifyModel) list.getAdapter().getItem(0)).getHas_read() == 20);
        // The unread system count for user 2001 falling to 0 proves the mark-read reached the
        // server as well as the local list.
        assertEquals(0, post("person/count_notify", "{'data':{'id':'2001'}}", token).getAsJsonObject("data").get("sysCount").getAsInt());
    }

    @Test
    public void replyNoticeOpensTheRepliedComment() throws Exception {
        signInBuyer();
        // This second token is used only by the post calls that act as the designer.
        String designer = post("app/login", "{'data':{'password':'123456','phone':'13900000001','type':'20'}}", null)
                .getAsJsonObject("data").get("token").getAsString();
        // A reply to comment tc1 on topic t1 creates the single notice that notices(40) waits for.
        post("base/topic_comment/create", "{'data':{'commentName':'林设计 回复 小美','cParentId':'tc1','topicId':'t1','commentContent':'可以定制'}}", designer);
        notices(40).performItemClick(null, 0, 0);
        Intent open = next();
        assertEquals("tc1", open.getStringExtra("id"));
        // Launching the exact intent the tap produced gives the thread screen the same extras, id
        // tc1 among them.
        OpenCommendActivity thread = (OpenCommendActivity) AppHost.launch(open);
        ListView replies = thread.findViewById(R.id.replyList);
        until(() -> replies.getAdapter().getCount() == 2);
        assertEquals("床底收纳太实用了", text(thread, R.id.commentTv));
    }

    @Test
    public void loadMoreAfterAFailedTryAndARefreshBeforeATapIsAnswered() throws Exception {
        signInBuyer();
        String designer = post("app/login", "{'data':{'password':'123456','phone':'13900000001','type':'20'}}", null)
                .getAsJsonObject("data").get("token").getAsString();
        // Eleven replies make eleven notices, one more than the first page of ten, so load-more
        // has exactly one row to fetch.
        for (int i = 0; i < 11; i++)
            post("base/topic_comment/create", "{'data':{'commentName':'林设计 回复 小美','cParentId':'tc1','topicId':'t1','commentContent':'" + i + "'}}", designer);
        NotifyListActivity screen = start(NotifyListActivity.class, new Intent().putExtra("type", 40));
        ListView list = screen.findViewById(R.id.notifyListView);
        until(() -> list.getAdapter().getCount() == 10);
        PullToRefreshLayout layout = screen.findViewById(R.id.refresh_view);
        HomeTest.loadMoreFailsThenLoads(layout, () -> list.getAdapter().getCount() == 11);
        // This taps row 10, the one load-more added, and refreshes at once, so the tap's answer
        // can land after the list has dropped back to ten rows.
        list.performItemClick(null, 10, 10);
        pullDown(layout); // the list starts again from its first page
        // Waiting for the running calls to drain means the tap's request has completed before its
        // answer is processed below.
        until(() -> list.getAdapter().getCount() == 10 && OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        AppHost.run(30); // the tap's answer
    }

    @Test
    public void aDesignerNoticeOpensTheUploadMenu() throws Exception {
        View login = StartAndLoginTest.form(LoginFragment.class).getView();
        type(login, R.id.userEt, BUYER);
        type(login, R.id.passwordEt, "123456");
        login.findViewById(R.id.loginTv).performClick();
        next();

        // The message text is the approval notice; the test expects this broadcast alone to switch
        // the menu entry at position 1.
        app().sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app().getPackageName())
                .putExtra("kind", "notification_arrived").putExtra("notificationContent", "恭喜您通过审核，您可以发布样板间了"));
        MainActivity main = MeTabTest.meTab();
        assertEquals("上传样板间", text(MeTabTest.menuItem(main, 1), R.id.menuTv));
    }

    private static ListView notices(int type) {
        NotifyListActivity screen = start(NotifyListActivity.class, new Intent().putExtra("type", type));
        ListView list = screen.findViewById(R.id.notifyListView);
        // Waiting for exactly one row means each caller must have seeded exactly one notice of
        // that type.
        until(() -> list.getAdapter().getCount() == 1);
        return list;
    }

    /** Pulls the layout's list down past its top: what the layout does on release. */
    private static void pullDown(PullToRefreshLayout layout) {
        // The private state and listener are written and read by reflection, so renaming either
        // field in PullToRefreshLayout makes ReflectionHelpers throw here.
        ReflectionHelpers.setField(layout, "state", 3); // REFRESHING
        ReflectionHelpers.<PullToRefreshLayout.OnRefreshListener>getField(layout, "onRefreshListener").onRefresh(layout);
    }
}
