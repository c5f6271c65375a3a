/*
 * Tests the buyer's orders against the test server. Each test first creates orders through
 * unpaidOrder or uses the seeded order o1, then opens OrderListActivity for a state or
 * OrdierInfoActivity by id, presses buttons and dialog confirms, and finally reads the server back
 * through order, status and points. Every post uses the token inherited from BuyerTest. Orders are
 * created before a screen opens, so its first load already includes them. The Alipay tests wait
 * for a log line under a fixed tag; one of them then injects a paid result into the list's private
 * handler while HomeTest.withCallsHeld keeps the reload pending.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsavo.baichengfu.Adapter.OrderListAdapter;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.Bean.OrderModel;
import com.norsavo.baichengfu.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Job 13: the orders of buyer 小美 (200 points; order o1 of the seed is shipped, installer 1004). */
public class OrdersTest extends BuyerTest {
    /**
     * The seeded number of order o1, shown on its detail screen after the order-number prefix.
     */
    private static final String O1_NUM = "20261201100000001";
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text measures, as on a phone
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void listByStateOpensTheOrdersDetail() throws Exception {
        // The new order is unpaid, so the state-30 list must leave it out and show only the
        // shipped o1.
        unpaidOrder(0);
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("state", 30));
        ListView orders = list.findViewById(R.id.orderListView);
        until(() -> orders.getAdapter().getCount() == 1);
        shadowOf(orders).performItemClick(0);
        OrdierInfoActivity detail = AppHost.follow(OrdierInfoActivity.class);
        assertEquals("订单号:" + O1_NUM, text(detail, R.id.orderNumTv));
        assertEquals("待收货", text(detail, R.id.stateTv));
        ListView lines = detail.findViewById(R.id.orderProductList);
        // With real text measures, the product list must be exactly as tall as its one row,
        // neither cut off nor padded.
        assertEquals(lines.getChildAt(0).getHeight(), lines.getHeight());
    }

    @Test
    public void loadingMoreFailsThenLoadsTheSamePage() throws Exception {
        // With eleven unpaid orders the state-10 list shows ten on its first page, and the
        // eleventh has to come from load-more.
        for (int i = 0; i < 11; i++) unpaidOrder(0);
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("state", 10));
        ListView orders = list.findViewById(R.id.orderListView);
        until(() -> orders.getAdapter().getCount() == 10);
        HomeTest.loadMoreFailsThenLoads(list.findViewById(R.id.refresh_view), () -> orders.getAdapter().getCount() == 11);
    }

    @Test
    public void installerThatDoesNotLoadIsSafeAndAnOrderThatDoesNotLoadCloses() throws Exception {
        JsonObject o1 = order("o1").getAsJsonObject("data");
        o1.addProperty("masterId", "1099");   // an installer no longer on the books
        Bundle data = new Bundle();
        data.putSerializable("order", new Gson().fromJson(o1, OrderModel.class));
        OrdierInfoActivity detail = start(OrdierInfoActivity.class, new Intent().putExtra("data", data));
        until(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        AppHost.run(100);   // the unsuccessful answer for the installer is in
        // Even though the installer's load was unsuccessful, tapping the installer block still
        // starts a screen carrying id 1099.
        detail.findViewById(R.id.masterRl).performClick();
        assertEquals("1099", AppHost.nextStarted().getStringExtra("id"));
        detail.findViewById(R.id.evaluateLl).performClick();
        // With the installer not loaded, tapping rating must start nothing.
        assertNull(AppHost.nextStarted());
        // With no network the detail opened by number cannot load its order and must close itself.
        withoutNetwork(() -> {
            OrdierInfoActivity card = start(OrdierInfoActivity.class, new Intent().putExtra("num", "o1"));   // as the chat's order card opens it
            until(card::isFinishing);
        });
    }

    @Test
    public void pickerSearchesByNumberAndReturnsTheOrder() throws Exception {
        unpaidOrder(0);
        OrderListActivity picker = start(OrderListActivity.class, new Intent().putExtra("state", 0));
        ListView orders = picker.findViewById(R.id.orderListView);
        // State 0 lists both the seeded o1 and the new order.
        until(() -> orders.getAdapter().getCount() == 2);
        EditText search = picker.findViewById(R.id.searchEt);
        search.setText(O1_NUM);
        // The test waits for both rows to be laid out, so rowsGoAtOnce can prove that the search
        // clears them at once.
        until(() -> orders.getChildCount() == 2);
        HomeTest.rowsGoAtOnce(orders, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        until(() -> orders.getAdapter().getCount() == 1);
        shadowOf(orders).performItemClick(0);
        // The picker hands back result code 100 with the picked order's id and does not open the
        // detail.
        assertEquals(100, shadowOf(picker).getResultCode());
        assertEquals("o1", shadowOf(picker).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void cancellingAnUnpaidOrderRemovesItAndReturnsThePoints() throws Exception {
        // Spending 150 of the buyer's 200 points leaves 50, and cancelling must restore the full
        // 200.
        String id = unpaidOrder(150);
        assertEquals(50, points());
        OrdierInfoActivity detail = openOrder(id);
        assertEquals("取消订单", button(detail).getText().toString());
        button(detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        until(detail::isFinishing);
        // Loading the cancelled id fails, so the order is deleted on the server rather than kept
        // with a new status.
        assertFalse(order(id).get("success").getAsBoolean());
        assertEquals(200, points());
    }

    @Test
    public void payingAnOrderWithAlipayHereLeavesItUnpaid() throws Exception {
        String id = unpaidOrder(0);
        OrdierInfoActivity detail = openOrder(id);
        detail.findViewById(R.id.button2).performClick();   // 立即支付
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pay = ShadowDialog.getLatestDialog();
        ((RadioGroup) pay.findViewById(R.id.payRg)).getChildAt(1).performClick();   // 支付宝
        pay.findViewById(R.id.btn_comfirm).performClick();
        // The Alipay result handling writes this log line, so its arrival marks the point where
        // the outcome has been decided.
        until(() -> ShadowLog.getLogsForTag("SZIP******").stream().anyMatch(l -> l.msg.startsWith("resultStatus = ")));
        AppHost.run(200);
        assertFalse(ShadowToast.showedToast("支付成功"));
        // The status is still 10, the value the order was created with, so no success toast and no
        // state change means the order is unpaid.
        assertEquals(10, status(id));
    }

    @Test
    public void anOrderPaidFromTheListIsMarkedPaidAfterTheListReloaded() throws Exception {
        // Two unpaid orders let the test prove that only the paid one changes.
        String other = unpaidOrder(0), paid = unpaidOrder(0);
        ActivityController<OrderListActivity> screen = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("state", 10)).setup();
        ListView orders = screen.get().findViewById(R.id.orderListView);
        until(() -> orders.getAdapter().getCount() == 2);
        // The server's row order is not fixed, so the row is chosen by the id of the order to pay.
        int row = ((OrderModel) orders.getAdapter().getItem(0)).getId().equals(paid) ? 0 : 1;
        orders.getAdapter().getView(row, null, orders).findViewById(R.id.button2).performClick();   // 立即支付
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pay = ShadowDialog.getLatestDialog();
        ((RadioGroup) pay.findViewById(R.id.payRg)).getChildAt(1).performClick();   // 支付宝
        pay.findViewById(R.id.btn_comfirm).performClick();
        until(() -> ShadowLog.getLogsForTag("SZIP******").stream().anyMatch(l -> l.msg.startsWith("resultStatus = ")));   // Alipay here answers unpaid
        // mHandler is private, so it is read by reflection; message 1 with resultStatus 9000
        // stands in for Alipay's paid answer.
        Field handler = OrderListActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        HomeTest.withCallsHeld(() -> {   // back from Alipay the list reloads, and Alipay's answer is paid
            // Pause and resume make the list reload while calls are held, so the paid answer is
            // handled before that reload's reply arrives.
            screen.pause().resume();
            try {
                ((Handler) handler.get(screen.get())).obtainMessage(1, Collections.singletonMap("resultStatus", "9000")).sendToTarget();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            until(() -> ShadowToast.showedToast("支付成功"));
        });
        // Only the paid order moves to 20; the other keeps status 10.
        assertEquals(20, status(paid));
        assertEquals(10, status(other));
    }

    @Test
    public void confirmingReceiptOfTheShippedOrderAndTrackingIt() throws Exception {
        OrdierInfoActivity detail = openOrder("o1");
        detail.findViewById(R.id.button2).performClick();   // 确认收货
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        until(() -> ShadowToast.showedToast("确认收货成功"));
        assertEquals(40, status("o1"));
        // 200 points plus the order's 26 gives 226.
        assertEquals(226, points());   // the order's 26 points
        // Tracking text loads after the receipt, so the test waits until it is neither empty nor
        // the placeholder.
        until(() -> !text(detail, R.id.physicalTv).equals("暂无物流信息") && !text(detail, R.id.physicalTv).isEmpty());
        button(detail).performClick();   // 查看物流
        assertEquals(ExpressageActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void ratingTheInstallerShowsAndKeepsTheReview() throws Exception {
        OrdierInfoActivity detail = openOrder("o1");
        until(() -> "李师傅".equals(text(detail, R.id.masterNameTv)));
        detail.findViewById(R.id.evaluateLl).performClick();
        Intent asked = AppHost.nextStarted();
        MasterCommentActivity rate = (MasterCommentActivity) AppHost.launch(asked);
        rate.findViewById(R.id.star4).performClick();
        type(rate, R.id.evaluateEt, "水电走线很规整");
        rate.findViewById(R.id.saveLl).performClick();
        until(rate::isFinishing);
        // The rating screen's result is fed back to the detail, as onActivityResult would deliver
        // it on return.
        shadowOf(detail).receiveResult(asked, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
        assertEquals("水电走线很规整", text(detail, R.id.evaluateTv));
        // The review is read back from the server by order o1 and installer 1004, proving it was
        // stored with 4 stars.
        String stored = post("base/master_comment/list", "{'data':{'orderId':'o1','masterId':'1004'},'limit':10,'page':1}", token).toString();
        assertTrue(stored, stored.contains("水电走线很规整") && stored.contains("\"star\":4"));
    }

    @Test
    public void aRecycledRowShowsTheButtonsOfItsOwnOrderAndSupportOpensTheChat() throws Exception {
        String paid = unpaidOrder(0);
        // Setting status 20 directly on the server makes the state-20 list show only this order.
        post("base/order/update", "{'data':{'id':'" + paid + "','status':20}}", token);
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("state", 20));
        ListView orders = list.findViewById(R.id.orderListView);
        until(() -> orders.getAdapter().getCount() == 1);
        View row = orders.getAdapter().getView(0, null, orders);
        // For an order in state 20 the row's first button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.button).getVisibility());
        row.findViewById(R.id.button2).performClick();   // 联系客服
        Intent chat = AppHost.nextStarted();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(30, chat.getIntExtra("tag", 0));
        ArrayList<OrderModel> models = new ArrayList<>(Arrays.asList((OrderModel) orders.getAdapter().getItem(0), model(unpaidOrder(0))));
        // Passing the old row as convertView for position 1 imitates recycling: the unpaid order
        // must show its cancel button again, not keep the GONE state of the paid one.
        new OrderListAdapter(models, list, null).getView(1, row, orders);   // the row scrolled off, reused for an unpaid order
        assertEquals("取消订单", text(row, R.id.button));
        assertEquals(View.VISIBLE, row.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void cancellingTwoUnpaidOrdersRemovesBoth() throws Exception {
        unpaidOrder(0);
        unpaidOrder(0);
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("state", 10));
        ListView orders = list.findViewById(R.id.orderListView);
        until(() -> orders.getAdapter().getCount() == 2);
        // Both rows are built before any click, so the second cancel starts from the list as it
        // was before the first removal.
        View first = orders.getAdapter().getView(0, null, orders), second = orders.getAdapter().getView(1, null, orders);
        for (View row : new View[]{first, second}) {   // the second is cancelled before the first's answer is handled
            row.findViewById(R.id.button).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
            while (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0) Thread.sleep(10);
        }
        // Both rows leave the list, and the server total for state 10 confirms that both were
        // removed there too.
        until(() -> orders.getAdapter().getCount() == 0);
        assertEquals(0, post("base/order/list", "{'data':{'status':10},'limit':10,'page':1}", token).get("total").getAsInt());
    }

    private OrderModel model(String id) throws Exception {
        return new Gson().fromJson(order(id).getAsJsonObject("data"), OrderModel.class);
    }

    /** An unpaid order of one 实木圆形茶几, as checkout creates it, paying the given points. */
    private String unpaidOrder(int points) throws Exception {
        // One product p3 at 899 with freight 10 for user 2001, spending the given points; the new
        // order's id is read from the reply's data.
        return post("base/order/create", "{'data':{'appuserId':'2001','receivePerson':'小美','receivePhone':'13800000001','receiveAddress':'广东省 深圳市 南山区 科技园路1号',"
                + "'freight':10,'consumPoint':" + points + ",'orderProducts':[{'standConfigId':'p3_c1','productId':'p3','compose':'原木色','count':1,'price':899,"
                + "'freight':10,'prepaidRatio':100,'productNote':'实木圆形茶几','pictureUrl':'/seed/p3_1.jpg'}]}}", token).getAsJsonObject("data").get("id").getAsString();
    }

    /** The order's detail as the chat's order card opens it (by id). */
    private static OrdierInfoActivity openOrder(String id) {
        // The order id travels in the num extra, as it does when the chat's order card opens the
        // detail.
        OrdierInfoActivity detail = start(OrdierInfoActivity.class, new Intent().putExtra("num", id));
        until(() -> !text(detail, R.id.orderNumTv).isEmpty());   // the order has loaded
        return detail;
    }

    /** The screen's own first button (the product lines above have a "button" too). */
    private static TextView button(OrdierInfoActivity detail) {
        // Searching from button2's parent limits the lookup to the screen's own bottom bar.
        return ((View) detail.findViewById(R.id.button2).getParent()).<TextView>findViewById(R.id.button);
    }

    private JsonObject order(String id) throws Exception {
        // Returns the whole reply, so callers can read either success or data.
        return post("base/order/load", "{'data':{'id':'" + id + "'}}", token);
    }

    private int status(String id) throws Exception {
        // Reads the order's current status from the server rather than from any screen.
        return order(id).getAsJsonObject("data").get("status").getAsInt();
    }

    private int points() throws Exception {
        // Reads the buyer's points balance from the server record for user 2001.
        return post("base/appuser/load", "{'data':{'id':'2001'}}", token).getAsJsonObject("data").get("integral").getAsInt();
    }
}
