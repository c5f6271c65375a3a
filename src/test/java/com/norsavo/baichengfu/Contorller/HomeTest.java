package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.R;
import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Request;
import okhttp3.Response;

/** Job 6: the home tab as the signed-in buyer 小美 sees it after start. */
public class HomeTest extends AppTest {
    @Test
    public void homeShowsItsSectionsAndPullUpLoadsMoreTopics() throws Exception {
        String token = signInBuyer().getToken();
        for (int i = 0; i < 8; i++) post("base/topic/create", "{'data':{'topicTitle':'话题" + i + "','topicContent':'<p>x</p>'}}", token);
        MainActivity main = start(MainActivity.class);
        RecyclerView topics = main.findViewById(R.id.discussRv);
        until(() -> topics.getAdapter().getItemCount() == 10 && main.findViewById(R.id.notifyTv).getVisibility() == View.VISIBLE);
        // a card of a seed topic, reused at once for a topic written without a picture
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> cards = (RecyclerView.Adapter<RecyclerView.ViewHolder>) topics.getAdapter();
        RecyclerView.ViewHolder card = cards.createViewHolder(topics, 0);
        int[] at = new int[2];   // a seed topic's place, and a written one's
        for (int i = 0; i < 10; i++) {
            cards.bindViewHolder(card, i);
            at[text(card.itemView, R.id.discussTv).startsWith("话题") ? 1 : 0] = i;
        }
        cards.bindViewHolder(card, at[0]);
        showsTheLogoOnceRebound(card.itemView, R.id.discussIv, () -> cards.bindViewHolder(card, at[1]));
        assertEquals(2, ((Banner<?, ?>) main.findViewById(R.id.banner)).getRealCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainIv).getVisibility());
        assertEquals(2, ((ListView) main.findViewById(R.id.hotDesignerListView)).getAdapter().getCount());
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.mainProductRv)).getAdapter().getItemCount());
        assertEquals("3", text(main, R.id.notifyTv));
        loadMoreFailsThenLoads(main.findViewById(R.id.refresh_view), () -> topics.getAdapter().getItemCount() == 11);
        RecyclerView menu = (RecyclerView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.menuSv)).getChildAt(0)).getChildAt(0);
        assertEquals(9, menu.getAdapter().getItemCount());
        Class<?>[] screens = {DesignerListActivity.class, MasterListActivity.class, PrototypeRoomListActivity.class,
                TopicListActivity.class, StoreListActivity.class, OrderListActivity.class};   // the routed labels, then categories
        for (int i = 0; i < screens.length; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(screens[i].getName(), AppHost.nextStarted().getComponent().getClassName());
        }
        menu.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals("c2", AppHost.nextStarted().getStringExtra("parentCategoryId"));
    }

    /**
     * A row just bound to an item with a picture is rebound at once (rebind) to an item without one, as a list
     * reuses a row scrolled off: the row shows the app logo, and the earlier item's picture never lands on it.
     */
    static void showsTheLogoOnceRebound(View row, int picture, Runnable rebind) {
        rebind.run();
        AppHost.run(1500);
        Drawable shown = ((ImageView) row.findViewById(picture)).getDrawable();
        assertEquals(R.mipmap.login_logo_icon, shown == null ? 0 : shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void leavingHomeBeforeItsPicturesAnswerIsNoCrash() throws Exception {
        signInBuyer();
        withCallsHeld(() -> Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy());
    }

    /** Takes the steps while the app's calls wait behind one that gets no answer; they go out after, and answer. */
    /** A step that asks for a new first page leaves no row of the old one to tap while the answer is on its way. */
    static void rowsGoAtOnce(ViewGroup list, Runnable step) throws IOException {
        withCallsHeld(() -> {
            step.run();
            AppHost.run(100);
            assertEquals(0, list.getChildCount());
        });
    }

    static void withCallsHeld(Runnable steps) throws IOException {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        try (ServerSocket silent = new ServerSocket(0)) {
            calls.setMaxRequests(1);
            OkHttpUtils.getOkHttpClient().newBuilder().readTimeout(Duration.ZERO).build().newCall(new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort() + "/").build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                }
            });
            steps.run();
        } finally {
            calls.setMaxRequests(64);
        }
        until(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        AppHost.run(300);
    }

    /** The user's finger at the end of the scrolled content, pulling it up. */
    static void pullUp(ViewGroup refresh) {
        View content = refresh.getChildAt(refresh.getChildCount() - 1);
        if (content instanceof ListView) {   // a list scrolls to its last row
            ((ListView) content).setSelection(((ListView) content).getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } else {
            content.scrollBy(0, 100000);
        }
        long t = SystemClock.uptimeMillis();
        for (int y = 400; y >= 100; y -= 20) {
            int action = y == 400 ? MotionEvent.ACTION_DOWN : y <= 100 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
        AppHost.run(300);
    }

    /**
     * With no network a pull up past the end ends in 加载失败, and the next pull asks for that page again: once
     * loaded holds, the bar says 加载成功.
     */
    static void loadMoreFailsThenLoads(ViewGroup refresh, BooleanSupplier loaded) {
        withoutNetwork(() -> {
            pullUp(refresh);
            until(() -> footer(refresh).equals("加载失败"));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));   // the bar slides away
        pullUp(refresh);
        until(() -> loaded.getAsBoolean() && footer(refresh).equals("加载成功"));
    }

    /** What the bar under a pulled-up list says. */
    static String footer(ViewGroup refresh) {
        return ((TextView) refresh.getChildAt(1)).getText().toString();
    }
}
