/*
 * Checks the buyer's favourites screen, with tabs for products, topics and sample rooms, and the
 * follows screen for designers and masters, against the test server. Favourites are made either
 * through HttpMessgeUtil's store and follow calls wrapped in call(), or by clicking on a detail
 * page. The list screens are then opened, and tab() moves the ViewPager and returns the resumed
 * fragment's view. Tests cover removing a topic from its own page, rows rebound to an item without
 * a picture, paging after a refused load on every tab, and follows loaded at login.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.viewpager.widget.ViewPager;

import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.CollectTopicModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Contorller.Fragment.LoginFragment.LoginFragment;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;

import org.junit.Test;

import java.time.Duration;

/** 小美's favourites (products, topics, sample rooms) and follows (designers, masters). */
public class FavouritesTest extends AppTest {
    /** Opens the screen's tab i; the view of its page. */
    private static View tab(FragmentActivity screen, int i) {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(i);
        // Lets the pager settle so the chosen page's fragment is resumed.
        AppHost.run(50);
        // Pages the pager is not showing are not resumed, so the first resumed fragment is the one
        // on screen.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f.isResumed()) return f.getView();
        throw new AssertionError("no page shown");
    }

    @Test
    public void topicUnfavouritedFromItsPageLeavesFavourites() throws Exception {
        signInBuyer();
        TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("id", "t1"));
        // 收藏 shows only once the topic has loaded.
        until(() -> text(topic, R.id.storeTv).equals("收藏"));
        topic.findViewById(R.id.storeLl).performClick();
        until(() -> text(topic, R.id.storeTv).equals("已收藏"));
        // Also favourites product p1 and room s1 for user 2001, so each tab has one entry.
        call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().storeProduct(true, "2001", "p1", cb));
        call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().storeSampleRoom(true, "2001", "s1", cb));
        CollectActivity favourites = start(CollectActivity.class);
        ListView products = tab(favourites, 0).findViewById(R.id.dataListView);
        until(() -> products.getAdapter().getCount() == 1);
        RecyclerView rooms = tab(favourites, 2).findViewById(R.id.prototypeRv);
        until(() -> rooms.getAdapter().getItemCount() == 1);
        ListView topics = tab(favourites, 1).findViewById(R.id.dataListView);
        until(() -> topics.getAdapter().getCount() == 1);
        shadowOf(topics).performItemClick(0);
        // The intent is kept so its result can be handed back below.
        Intent open = AppHost.nextStarted();
        TopicActivity again = (TopicActivity) AppHost.launch(open);
        until(() -> text(again, R.id.storeTv).equals("已收藏"));
        again.findViewById(R.id.storeLl).performClick();
        until(() -> text(again, R.id.storeTv).equals("收藏"));
        again.findViewById(R.id.backIv).performClick();
        // The result the topic page set before closing is passed back to the favourites screen by
        // hand; the topic row must go at once.
        shadowOf(favourites).receiveResult(open, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals(0, topics.getAdapter().getCount());
    }

    @Test
    public void reusedRowsShowNoPictureOfAnEarlierRoomOrTopic() throws Exception {
        String token = signInBuyer().getToken();
        // A room and a topic with no picture.
        String room = post("base/sample_room/create", "{'data':{'sampleTitle':'待拍照','furniture':'沙发','material':'布艺'}}", token).getAsJsonObject("data").get("id").getAsString();
        String topic = post("base/topic/create", "{'data':{'topicTitle':'没有配图','topicContent':'<p>x</p>'}}", token).getAsJsonObject("data").get("id").getAsString();
        for (String id : new String[]{"s1", room}) call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().storeSampleRoom(true, "2001", id, cb));
        for (String id : new String[]{"t1", topic}) call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().storeTopic(true, "2001", id, cb));
        CollectActivity favourites = start(CollectActivity.class);
        RecyclerView rooms = tab(favourites, 2).findViewById(R.id.prototypeRv);
        until(() -> rooms.getAdapter().getItemCount() == 2);
        @SuppressWarnings("unchecked") RecyclerView.Adapter<ViewHolder> cards = (RecyclerView.Adapter<ViewHolder>) rooms.getAdapter();
        // One holder is bound to both rooms.
        ViewHolder card = cards.createViewHolder(rooms, 0);
        cards.bindViewHolder(card, 0);
        // Finds the bare room by its title.
        int bareRoom = text(card.itemView, R.id.caseNameTv).equals("待拍照") ? 0 : 1;
        // Binding the pictured room first leaves a picture that the bare room must not keep.
        cards.bindViewHolder(card, 1 - bareRoom);
        HomeTest.showsTheLogoOnceRebound(card.itemView, R.id.prototypeIv, () -> cards.bindViewHolder(card, bareRoom));
        ListView topics = tab(favourites, 1).findViewById(R.id.dataListView);
        until(() -> topics.getAdapter().getCount() == 2);
        // The topic without an image.
        int bareTopic = ((CollectTopicModel) topics.getAdapter().getItem(0)).getTopicEntity().getTopicImage() == null ? 0 : 1;
        View row = topics.getAdapter().getView(1 - bareTopic, null, topics);
        HomeTest.showsTheLogoOnceRebound(row, R.id.topicIv, () -> topics.getAdapter().getView(bareTopic, row, topics));
    }

    @Test
    public void favouritesPageOnAfterAFailedOrRefusedPage() throws Exception {
        // Replaces the server with one reseeded by twoPagesOnSale.
        server = ShopAndProductTest.reseed(server, ShopAndProductTest::twoPagesOnSale);
        String token = signInBuyer().getToken();
        for (int i = 0; i < 11; i++) {
            // Products p1..p7, then p7_0..p7_3 for i = 7..10: 11 in all.
            String product = i < 7 ? "p" + (i + 1) : "p7_" + (i - 7);
            String topic = post("base/topic/create", "{'data':{'topicTitle':'话题" + i + "','topicContent':'<p>x</p>'}}", token).getAsJsonObject("data").get("id").getAsString();
            // Rooms s1..s3 from the seed, then eight made here, giving 11.
            String room = i < 3 ? "s" + (i + 1) : post("base/sample_room/create", "{'data':{'sampleTitle':'样板间" + i + "','note':'<p></p>'}}", token).getAsJsonObject("data").get("id").getAsString();
            call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().storeProduct(true, "2001", product, cb));
            call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().storeTopic(true, "2001", topic, cb));
            call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().storeSampleRoom(true, "2001", room, cb));
        }
        CollectActivity favourites = start(CollectActivity.class);
        for (int t = 0; t < 3; t++) {   // products, topics, sample rooms
            View page = tab(favourites, t);
            View list = page.findViewById(t == 2 ? R.id.prototypeRv : R.id.dataListView);
            // The first page shows 10 of the 11.
            until(() -> rows(list) == 10);
            ViewGroup refresh = page.findViewById(R.id.refresh_view);
            HttpMessgeUtil.getInstance().setToken("expired");   // refused
            HomeTest.pullUp(refresh);
            until(() -> HomeTest.footer(refresh).equals("加载失败"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));   // the bar slides away
            // With the real token back, loading more must bring in the 11th row.
            HttpMessgeUtil.getInstance().setToken(token);
            HomeTest.loadMoreFailsThenLoads(refresh, () -> rows(list) == 11);
        }
    }

    /**
     * Counts rows for either a RecyclerView or a ListView.
     */
    private static int rows(View list) {
        return list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((ListView) list).getAdapter().getCount();
    }

    @Test
    public void followedMasterOpensFromFollowsAndUnfollows() throws Exception {
        signInBuyer();
        MasterActivity master = start(MasterActivity.class, new Intent().putExtra("id", "1003"));
        until(() -> text(master, R.id.masterNameTv).equals("王师傅"));
        // Follows master 1003 from its page.
        master.findViewById(R.id.collectTv).performClick();
        until(() -> text(master, R.id.collectTv).equals("取消关注"));
        // Designer 1002 is followed on the server only.
        call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().focusDesigner(true, "2001", "1002", cb));
        // a login through the login screen loads the follows the backend holds
        View login = StartAndLoginTest.form(LoginFragment.class).getView();
        // Logs in as the buyer through the login form.
        type(login, R.id.userEt, BUYER);
        type(login, R.id.passwordEt, "123456");
        login.findViewById(R.id.loginTv).performClick();
        // Opens the screen the login started.
        AppHost.launch(next());
        DesignerActivity designer = start(DesignerActivity.class, new Intent().putExtra("id", "1002"));
        // The follow made only on the server shows as 取消关注.
        until(() -> text(designer, R.id.collectTv).equals("取消关注"));
        AttentionActivity follows = start(AttentionActivity.class);
        ListView designers = follows.findViewById(R.id.designerList);
        until(() -> designers.getAdapter().getCount() == 1);
        ListView masters = tab(follows, 1).findViewById(R.id.masterList);
        // The masters tab lists 1003.
        until(() -> masters.getAdapter().getCount() == 1);
        shadowOf(masters).performItemClick(0);
        MasterActivity again = AppHost.follow(MasterActivity.class);
        until(() -> text(again, R.id.collectTv).equals("取消关注"));
        again.findViewById(R.id.collectTv).performClick();
        until(() -> text(again, R.id.collectTv).equals("关注"));
        // After unfollowing, the server holds no master follows for user 2001.
        assertEquals(0, post("base/appuser_master/list", "{'data':{'appuserId':'2001'}}", prefs.getString("token", null)).get("total").getAsInt());
    }
}
