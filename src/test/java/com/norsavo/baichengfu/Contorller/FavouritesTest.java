package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Contorller.Fragment.CollectFragment.CollectProductFragment;
import com.norsavo.baichengfu.Contorller.Fragment.CollectFragment.CollectPrototypeRoomFragment;
import com.norsavo.baichengfu.Contorller.Fragment.CollectFragment.CollectTopicFragment;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;

import org.junit.Test;

/** 小美's favourites (products, topics, sample rooms) and follows (designers, masters). */
public class FavouritesTest extends AppTest {
    private static <T extends Fragment> T tab(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void topicUnfavouritedFromItsPageLeavesFavourites() throws Exception {
        signInBuyer();
        TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("id", "t1"));
        until(() -> text(topic, R.id.storeTv).equals("收藏"));
        topic.findViewById(R.id.storeLl).performClick();
        until(() -> text(topic, R.id.storeTv).equals("已收藏"));
        call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().storeProduct(true, "2001", "p1", cb));
        call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().storeSampleRoom(true, "2001", "s1", cb));
        CollectActivity favourites = start(CollectActivity.class);
        ListView products = tab(favourites, CollectProductFragment.class).getView().findViewById(R.id.dataListView);
        until(() -> products.getAdapter().getCount() == 1);
        ViewPager pages = favourites.findViewById(R.id.viewpager);
        pages.setCurrentItem(1);
        AppHost.run(50);
        ListView topics = tab(favourites, CollectTopicFragment.class).getView().findViewById(R.id.dataListView);
        until(() -> topics.getAdapter().getCount() == 1);
        pages.setCurrentItem(2);
        AppHost.run(50);
        RecyclerView rooms = tab(favourites, CollectPrototypeRoomFragment.class).getView().findViewById(R.id.prototypeRv);
        until(() -> rooms.getAdapter().getItemCount() == 1);
        shadowOf(topics).performItemClick(0);
        Intent open = AppHost.nextStarted();
        TopicActivity again = (TopicActivity) AppHost.launch(open);
        until(() -> text(again, R.id.storeTv).equals("已收藏"));
        again.findViewById(R.id.storeLl).performClick();
        until(() -> text(again, R.id.storeTv).equals("收藏"));
        again.findViewById(R.id.backIv).performClick();
        shadowOf(favourites).receiveResult(open, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals(0, topics.getAdapter().getCount());
    }

    @Test
    public void followedMasterOpensFromFollowsAndUnfollows() throws Exception {
        String token = signInBuyer().getToken();
        MasterActivity master = start(MasterActivity.class, new Intent().putExtra("id", "1003"));
        until(() -> text(master, R.id.masterNameTv).equals("王师傅"));
        master.findViewById(R.id.collectTv).performClick();
        until(() -> text(master, R.id.collectTv).equals("取消关注"));
        call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().focusDesigner(true, "2001", "1002", cb));
        AttentionActivity follows = start(AttentionActivity.class);
        ListView designers = follows.findViewById(R.id.designerList);
        until(() -> designers.getAdapter().getCount() == 1);
        ((ViewPager) follows.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppHost.run(50);
        ListView masters = follows.findViewById(R.id.masterList);
        until(() -> masters.getAdapter().getCount() == 1);
        shadowOf(masters).performItemClick(0);
        MasterActivity again = AppHost.follow(MasterActivity.class);
        until(() -> text(again, R.id.collectTv).equals("取消关注"));
        again.findViewById(R.id.collectTv).performClick();
        until(() -> text(again, R.id.collectTv).equals("关注"));
        assertEquals(0, post("base/appuser_master/list", "{'data':{'appuserId':'2001'}}", token).get("total").getAsInt());
    }
}
