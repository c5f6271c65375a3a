/*
 * Drives the sample-room screens under Robolectric against the backend replacement that AppTest
 * provides: the filtered room list, a room's detail page, the designer's upload form with its
 * product picker, and the buyers' show with its replies. Each test signs in and adds rows through
 * post where the seed holds too few. It then starts a screen, waits on a condition with until,
 * acts through views, and checks toasts, started intents or the rows the backend stored. The
 * static helpers shared and backKey are also used by the detail tests here.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Adapter.PrototypeDiscussAdapter;
import com.norsavo.baichengfu.Bean.EvaluteModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Sample rooms: list, detail, upload, buyers' show. */
public class SampleRoomsTest extends AppTest {
    /** Shares the screen's page to the platform at that place of the share board; the text sent. */
    static String shared(Activity screen, int platform) {
        // Tapping the share icon opens the share board as the latest alert dialog, and the row at
        // position platform is clicked on its list, with platform passed as both position and id.
        screen.findViewById(R.id.shareIv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, platform, platform);
        // The started intent wraps the real send intent as EXTRA_INTENT, so the text is read from
        // that inner intent.
        return next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The hardware back key, pressed and let go. */
    static void backKey(Activity screen) {
        // Both the press and the release are sent, as a real key would send them, so a screen that
        // handles back on either event sees it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void listFiltersByStyleAndCost() throws Exception {
        // The seed gives this buyer three rooms in the list.
        signInBuyer();
        PrototypeRoomListActivity list = start(PrototypeRoomListActivity.class);
        RecyclerView rooms = list.findViewById(R.id.prototypeRv);
        until(() -> rooms.getAdapter().getItemCount() == 3);
        // A lone dot is not a number, so confirming must show the price warning instead of
        // filtering.
        type(list, R.id.leastEt, "."); // what the price field's keyboard lets through
        list.findViewById(R.id.confirmTv).performClick();
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
        LabelsView styles = DesignersAndMastersTest.labels(list, R.id.sampleTypeLabels);
        styles.getChildAt(0).performClick(); // 现代简约
        styles.getChildAt(1).performClick(); // 北欧: s1 (12), s2 (25)
        // A least price of 20 keeps s2 (25) and drops s1 (12), so one row is left.
        type(list, R.id.leastEt, "20");
        list.findViewById(R.id.confirmTv).performClick();
        // The wait also covers the row's holder, because the click below needs a laid-out view.
        until(() -> rooms.getAdapter().getItemCount() == 1 && rooms.findViewHolderForAdapterPosition(0) != null);
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the row starts the detail screen with the room's id as the id extra.
        assertEquals("s2", next().getStringExtra("id"));
    }

    @Test
    public void reusedRoomRowShowsNoEarlierPictureAndATapWhileTheListChangesIsIgnored() throws Exception {
        // The new room has a title, furniture and material but no sampleImage, so its card has no
        // picture of its own.
        String token = signInBuyer().getToken();
        post("base/sample_room/create", "{'data':{'sampleTitle':'待拍照','furniture':'沙发','material':'布艺'}}", token);
        PrototypeRoomListActivity list = start(PrototypeRoomListActivity.class);
        RecyclerView rooms = list.findViewById(R.id.prototypeRv);
        // The seed's three rooms plus the new one make four.
        until(() -> rooms.getAdapter().getItemCount() == 4 && rooms.findViewHolderForAdapterPosition(0) != null);
        @SuppressWarnings("unchecked") RecyclerView.Adapter<ViewHolder> cards = (RecyclerView.Adapter<ViewHolder>) rooms.getAdapter();
        // A holder made apart from the list lets the test bind any positions into it in any order.
        ViewHolder card = cards.createViewHolder(rooms, 0);
        cards.bindViewHolder(card, 0);
        // Finds which end the bare room sits at: if position 0 shows its title it is first,
        // otherwise it is taken to be last, at 3.
        int bare = text(card.itemView, R.id.caseNameTv).equals("待拍照") ? 0 : 3;
        // A room with a picture is bound first, so the holder carries an earlier image when the
        // bare room is bound into it.
        cards.bindViewHolder(card, bare == 0 ? 1 : 0);
        // Rebinding the used holder to the bare room must show the logo, not the picture left from
        // the earlier room.
        HomeTest.showsTheLogoOnceRebound(card.itemView, R.id.prototypeIv, () -> cards.bindViewHolder(card, bare));
        View first = rooms.findViewHolderForAdapterPosition(0).itemView;
        cards.notifyDataSetChanged();   // as when a page of rooms arrives
        first.performClick();   // before the list is laid out again
        // A tap on a row whose place is in doubt after the change must start nothing.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void detailShowsProductsImagesFavouriteAndShare() throws Exception {
        signInBuyer();
        PrototypeRoomActivity room = start(PrototypeRoomActivity.class, new Intent().putExtra("id", "s1"));
        // The title is filled once the load for s1 answers.
        until(() -> text(room, R.id.titleTv).equals("89㎡北欧风两居"));
        // The horizontal scroll holds one container whose children are the room's products, and s1
        // has two.
        ViewGroup products = (ViewGroup) ((ViewGroup) room.findViewById(R.id.lineHsc)).getChildAt(0);
        assertEquals(2, products.getChildCount());
        // The note's WebView exposes a JavaScript bridge named imagelistner, and the test calls
        // its openImage the way page script would.
        Object bridge = shadowOf((WebView) room.findViewById(R.id.discussWeb)).getJavascriptInterface("imagelistner");
        Method openImage = bridge.getClass().getMethod("openImage", String.class);
        // setAccessible lets the reflective call go through even if the bridge class is not
        // public.
        openImage.setAccessible(true);
        openImage.invoke(bridge, server.imageUrl() + "/seed/room.png"); // its note's image
        room.onBackPressed(); // closes the viewer it opened, not the room
        assertFalse(room.isFinishing());
        openImage.invoke(bridge, server.imageUrl() + "/seed/room.png");
        backKey(room); // the same with the hardware key
        assertFalse(room.isFinishing());
        // The favourite icon takes the tag check once the backend has accepted the favourite.
        room.findViewById(R.id.collectIv).performClick();
        until(() -> "check".equals(room.findViewById(R.id.collectIv).getTag()));
        // The count is read back from the backend: after this favourite, room s1 has 19.
        assertEquals(19, post("base/sample_room/load", "{'data':{'id':'s1'}}", null).getAsJsonObject("data").get("sfavoriteNumber").getAsInt());
        // The row at position 2 of the share board is used, and the text sent must carry the
        // room's title.
        assertTrue(shared(room, 2).contains("89㎡北欧风两居"));
    }

    @Test
    public void listLoadsMoreAfterAFailedTry() throws Exception {
        String token = signInBuyer().getToken();
        // Eight new rooms plus the seed's three give 11, one more than the first page of 10.
        for (int i = 0; i < 8; i++)
            post("base/sample_room/create", "{'data':{'sampleTitle':'样板间" + i + "','note':'<p></p>'}}", token);
        PrototypeRoomListActivity list = start(PrototypeRoomListActivity.class);
        RecyclerView rooms = list.findViewById(R.id.prototypeRv);
        until(() -> rooms.getAdapter().getItemCount() == 10);
        // The 11th room must arrive through load-more after a first try that fails.
        HomeTest.loadMoreFailsThenLoads(list.findViewById(R.id.refresh_view), () -> rooms.getAdapter().getItemCount() == 11);
    }

    @Test
    public void roomLeftBeforeItLoadsFailsToLoadOrHasNoPictures() throws Exception {
        String token = signInBuyer().getToken();
        HomeTest.withCallsHeld(() -> {   // a network that does not answer yet
            PrototypeRoomActivity waiting = start(PrototypeRoomActivity.class, new Intent().putExtra("id", "s1"));
            // Back, pressed while the load has not answered, must close the screen and not wait
            // for the answer.
            backKey(waiting);
            assertTrue(waiting.isFinishing());
        });
        withoutNetwork(() -> {
            // With no network the detail screen closes itself and toasts 加载失败.
            PrototypeRoomActivity failed = start(PrototypeRoomActivity.class, new Intent().putExtra("id", "s1"));
            until(failed::isFinishing);
            assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        });
        // A room whose note is an empty paragraph has no pictures, and its id is read from the
        // create answer.
        String bare = post("base/sample_room/create", "{'data':{'sampleTitle':'无图样板间','note':'<p></p>'}}", token)
                .getAsJsonObject("data").get("id").getAsString();
        PrototypeRoomActivity room = start(PrototypeRoomActivity.class, new Intent().putExtra("id", bare));
        until(() -> text(room, R.id.titleTv).equals("无图样板间"));
        // Sharing from position 0 must still carry the title when the room has no picture.
        assertTrue(shared(room, 0).contains("无图样板间"));
    }

    @Test
    public void designerUploadsRoomWithPickedProduct() throws Exception {
        String token = signIn("13900000001", "123456").getToken(); // 林设计, user type 10
        // The screen is built through a controller so that it can be recreated below.
        ActivityController<PrototypeRoomUpdownActivity> screen = Robolectric.buildActivity(PrototypeRoomUpdownActivity.class).setup();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ((RecyclerView) screen.get().findViewById(R.id.coverRv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The camera button starts the camera, and that intent is kept so a result can be
        // delivered later.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = AppHost.nextStarted();
        PrototypeRoomUpdownActivity form = screen.recreate().get(); // the phone reclaims the screen while the camera is up
        // A cancelled camera answer, delivered to the recreated form, must leave the form usable.
        shadowOf(form).receiveResult(camera, Activity.RESULT_CANCELED, null);
        ((RecyclerView) form.findViewById(R.id.coverRv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        shadowOf(form).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent()); // a picker that answers without a picture
        type(form, R.id.titleEt, "小清新一居");
        type(form, R.id.costEt, "8");
        type(form, R.id.tipEt, "一室一厅");
        // The first label of each of the style, furniture and material groups is picked.
        for (int id : new int[]{R.id.sampleTypeLabels, R.id.furnitureLabels, R.id.materialLabels})
            DesignersAndMastersTest.labels(form, id).getChildAt(0).performClick();
        ((RecyclerView) form.findViewById(R.id.coverRv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // This time the cover gets a real picture.
        pickPicture(form);
        // Adding a product starts the product picker, and the test launches that intent itself to
        // get the picker screen.
        form.findViewById(R.id.addTv).performClick();
        Intent ask = AppHost.nextStarted();
        StoreListWithRoomActivity picker = (StoreListWithRoomActivity) AppHost.launch(ask);
        RecyclerView goods = picker.findViewById(R.id.recommendRv);
        until(() -> goods.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first product sets the picker's result, which is then handed back to the
        // form under the same intent.
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(form).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        HttpMessgeUtil.getInstance().setToken("null"); // the login has run out: the picture goes up, the room is refused
        form.findViewById(R.id.saveTv).performClick();
        // Waits until the form holds one cover URL and no HTTP call is still running, so the
        // refused save has fully ended before the retry.
        until(() -> ReflectionHelpers.<List<?>>getField(form, "coverUrlList").size() == 1
                && OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // With the token back, the second save sends the room and keeps the one cover already in
        // coverUrlList.
        HttpMessgeUtil.getInstance().setToken(token);
        form.findViewById(R.id.saveTv).performClick();
        until(form::isFinishing);
        // Entry 2 of designer 1001's room list is taken to be the room just saved.
        String made = post("base/sample_room/list", "{'data':{'appuserId':'1001'}}", null).getAsJsonArray("data").get(2).toString();
        // The saved room must carry its title, the picked furniture, product p1, and a cover URL
        // under the image server.
        for (String part : new String[]{"\"sampleTitle\":\"小清新一居\"", "\"furniture\":\"沙发\"", "\"id\":\"p1\"", "\"sampleImage\":\"" + server.imageUrl()})
            assertTrue(made, made.contains(part));
    }

    @Test
    public void productPickerFiltersPagesAndFailsAsTheUserSees() throws Exception {
        // The backend restarts with the extra 床头柜 category and four copies of p7, for 11 products
        // on sale.
        server = ShopAndProductTest.reseed(server, seed -> {
            ShopAndProductTest.shelves(seed);
            ShopAndProductTest.twoPagesOnSale(seed);
        });
        StoreListWithRoomActivity picker = start(StoreListWithRoomActivity.class);
        RecyclerView goods = picker.findViewById(R.id.recommendRv);
        // The first page holds 10 of the 11.
        until(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 10);
        type(picker, R.id.leastEt, ".");
        picker.findViewById(R.id.confirmTv).performClick();
        assertTrue(ShadowToast.showedToast("请输入正确的价格"));
        // The field is emptied so that the category filter below runs with no price bound.
        type(picker, R.id.leastEt, "");
        ViewGroup categories = picker.findViewById(R.id.categoriesLl);
        // sofa is label 0 of category row 0, and shelf is label 2 of row 1.
        View sofa = ShopAndProductTest.label(categories, 0, 0), shelf = ShopAndProductTest.label(categories, 1, 2);
        sofa.performClick();
        shelf.performClick();
        sofa.performClick();   // 沙发 off, 床头柜 stays
        picker.findViewById(R.id.confirmTv).performClick();
        // Only the bed p4 sits under c111, so one product is left, and the child count also waits
        // for its row to be laid out.
        until(() -> goods.getAdapter().getItemCount() == 1 && goods.getChildCount() == 1);
        shelf.performClick();
        // Clearing the last category and confirming must drop the filtered row at once.
        HomeTest.rowsGoAtOnce(goods, () -> picker.findViewById(R.id.confirmTv).performClick());
        // With no filter the first page of 10 returns.
        until(() -> goods.getAdapter().getItemCount() == 10);
        ViewGroup refresh = picker.findViewById(R.id.refresh_view);
        // Without network, pull-up shows 加载失败 in the footer, and a fresh picker that cannot load
        // closes itself.
        withoutNetwork(() -> {
            HomeTest.pullUp(refresh);
            until(() -> HomeTest.footer(refresh).equals("加载失败"));
            StoreListWithRoomActivity failed = start(StoreListWithRoomActivity.class);
            until(failed::isFinishing);
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the footer goes back
        HomeTest.pullUp(refresh);
        // After the failure, a pull-up must still bring the 11th product.
        until(() -> goods.getAdapter().getItemCount() == 11);
    }

    @Test
    public void buyersShowLoadsMoreAfterAFailedTry() throws Exception {
        String token = signInBuyer().getToken();
        // Ten new five-star reviews of p1 plus the seed's one make 11, one more than the first
        // page.
        for (int i = 0; i < 10; i++)
            post("base/product_comment/create", "{'data':{'productId':'p1','star':5,'status':'10','cParentId':'root','commentName':'小美','commentContent':'好评" + i + "'}}", token);
        PrototypeDiscussActivity show = start(PrototypeDiscussActivity.class);
        ListView rows = show.findViewById(R.id.dataListView);
        until(() -> rows.getAdapter().getCount() == 10);
        HomeTest.loadMoreFailsThenLoads(show.findViewById(R.id.refresh_view), () -> rows.getAdapter().getCount() == 11);
    }

    @Test
    public void buyersShowTakesInlineReply() throws Exception {
        signInBuyer();
        PrototypeDiscussActivity show = start(PrototypeDiscussActivity.class);
        ListView rows = show.findViewById(R.id.dataListView);
        until(() -> rows.getAdapter().getCount() == 1); // the one 5-star review
        // Tapping a review row makes it the target of the comment field.
        rows.getAdapter().getView(0, null, rows).performClick();
        type(show, R.id.commentEt, "同款已下单");
        show.findViewById(R.id.sendTv).performClick();
        // A fresh getView rebuilds the row, whose reply line must hold the new reply once the send
        // answers.
        until(() -> text(rows.getAdapter().getView(0, null, rows), R.id.replyTv).contains("同款已下单"));
        // pc1 is the seed review, and it now has one reply stored.
        assertEquals(1, post("base/product_comment/list", "{'data':{'cParentId':'pc1'}}", null).get("total").getAsInt());
        // a row reused for a review with three replies shows the second line, and for one with none no reply block
        ArrayList<EvaluteModel> reviews = new ArrayList<>();
        // The three reviews have one reply, three replies and none, and each reply field holds its
        // JSON array as a string.
        for (String replies : new String[]{"[{'commentName':'a','commentContent':'1'}]",
                "[{'commentName':'a','commentContent':'1'},{'commentName':'b','commentContent':'2'},{'commentName':'c','commentContent':'3'}]", "[]"})
            reviews.add(new Gson().fromJson("{'commentName':'小美','commentContent':'好看','reply':\"" + replies + "\"}", EvaluteModel.class));
        // The adapter is built directly so that the same convertView can be passed to each
        // position.
        PrototypeDiscussAdapter adapter = new PrototypeDiscussAdapter(reviews, show);
        View row = adapter.getView(0, null, rows);
        // Row 0's view is reused for the review with three replies, so its second reply line must
        // be visible.
        adapter.getView(1, row, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.replyTv1).getVisibility());
        // Reused again for the review with no replies, the whole reply block must be hidden.
        adapter.getView(2, row, rows);
        assertEquals(View.GONE, row.findViewById(R.id.replyLl).getVisibility());
    }
}
