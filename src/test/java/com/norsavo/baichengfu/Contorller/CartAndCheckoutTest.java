/*
 * Covers the cart tab of MainActivity and ConfirmOrderActivity for the seed buyer, who is signed
 * in by BuyerTest. Cart lines are created straight on the backend with addToCart. The tests then
 * drive the screens and check totals, toasts and the intent passed to checkout. Afterwards the
 * backend is read again for the remaining cart rows, the newest order and the buyer's points.
 * Checkout screens get a one-line order of product p3 from checkoutOf, whose delete extra names
 * the cart row to remove once the order is made.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.Bean.OrderProductModel;
import com.norsavo.baichengfu.Bean.ShopCarModel;
import com.norsavo.baichengfu.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 11 and 12: the cart tab, and checkout with points and payment (no payment completes here). Buyer 小美, 200 points. */
public class CartAndCheckoutTest extends BuyerTest {
    @Test
    public void cartTotalsTheListedLinesAndChecksOutTheChosenOnes() throws Exception {
        // Three lines are added: 899 × 1, 399 × 2 and 699 × 1, each with the freight of 10 set in
        // addToCart.
        addToCart("p3_c1", "p3", 899, 1);
        String chairs = addToCart("p7_c1", "p7", 399, 2);
        addToCart("p8_c1", "p8", 699, 1);   // delisted
        MainActivity main = cartTab();
        ListView lines = main.findViewById(R.id.carList);
        // Waiting for item 0's state as well as the count makes sure the listing check has
        // answered, not only the list.
        until(() -> lines.getAdapter().getCount() == 3 && ((ShopCarModel) lines.getAdapter().getItem(0)).getState() == 1);   // the state check answered
        assertEquals(0, ((ShopCarModel) lines.getAdapter().getItem(2)).getState());
        assertEquals(View.VISIBLE, row(lines, 2).findViewById(R.id.stateTv).getVisibility());
        main.findViewById(R.id.allCb).performClick();
        // Select-all counts only the two listed lines, 899 + 2 × 399 = 1697; the delisted 699 line
        // is left out.
        assertEquals("结算(2)", text(main, R.id.confirmTv));
        assertEquals("¥ 1697.00", total(main));
        // Adding one chair makes 3 chairs, and deselecting the table then leaves 3 × 399 = 1197
        // with one line chosen.
        row(lines, 1).findViewById(R.id.addTv).performClick();
        row(lines, 0).findViewById(R.id.selectCb).performClick();
        assertEquals("¥ 1197.00", total(main));
        assertEquals("结算(1)", text(main, R.id.confirmTv));
        main.findViewById(R.id.confirmTv).performClick();
        Intent checkout = AppHost.nextStarted();
        ArrayList<OrderProductModel> chosen = lines(checkout);
        assertEquals(1, chosen.size());
        assertEquals(3, chosen.get(0).getCount());
        // The delete extra holds the chair's cart row id, so that row can be removed once the
        // order is made.
        assertEquals(Collections.singletonList(chairs), checkout.getStringArrayListExtra("delete"));
    }

    @Test
    public void onlyADelistedLineLeftChosenOrNoAddressIsNotCheckedOut() throws Exception {
        addToCart("p3_c1", "p3", 899, 1);
        addToCart("p8_c1", "p8", 699, 1);
        MainActivity main = cartTab();
        ListView lines = main.findViewById(R.id.carList);
        until(() -> lines.getAdapter().getCount() == 2 && ((ShopCarModel) lines.getAdapter().getItem(1)).getState() == 0);
        main.findViewById(R.id.allCb).performClick();
        // After select-all, deselecting the table leaves only the delisted line chosen, and
        // checkout refuses it with a toast.
        row(lines, 0).findViewById(R.id.selectCb).performClick();
        main.findViewById(R.id.confirmTv).performClick();
        assertTrue(ShadowToast.showedToast("请选择要结算的商品"));
        main.findViewById(R.id.editLl).performClick();
        // In edit mode the delete removes the chosen line from the list and from the backend,
        // leaving one row in each.
        main.findViewById(R.id.deleteTv).performClick();
        until(() -> lines.getAdapter().getCount() == 1);
        assertEquals(1, cartRows());
        // a buyer with no address is asked for one
        newUser("13700000031");
        // A newly registered account has no shipping address.
        signIn("13700000031", "pw");
        ConfirmOrderActivity checkout = Robolectric.buildActivity(ConfirmOrderActivity.class, checkoutOf("c1")).setup().get();
        // The screen runs a while so its address and points requests can answer.
        AppHost.run(300);
        ((RadioGroup) checkout.findViewById(R.id.payRg)).getChildAt(1).performClick();
        checkout.findViewById(R.id.confirmTv).performClick();
        assertTrue(ShadowToast.showedToast("请先选择收货地址"));
    }

    @Test
    public void deletedChoiceIsNotCheckedOutAndAReloadShowsTheLinesItCounts() throws Exception {
        addToCart("p3_c1", "p3", 899, 1);
        addToCart("p7_c1", "p7", 399, 1);
        // The screen is built through a controller so it can be paused and resumed later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        AppHost.run(50);
        ListView lines = main.findViewById(R.id.carList);
        until(() -> lines.getAdapter().getCount() == 2 && ((ShopCarModel) lines.getAdapter().getItem(1)).getState() == 1);
        // Only the table is selected; deleting it leaves the chair unselected, so confirming shows
        // the toast.
        row(lines, 0).findViewById(R.id.selectCb).performClick();
        main.findViewById(R.id.editLl).performClick();
        main.findViewById(R.id.deleteTv).performClick();
        until(() -> lines.getAdapter().getCount() == 1);
        main.findViewById(R.id.confirmTv).performClick();
        assertTrue(ShadowToast.showedToast("请选择要结算的商品"));
        // A null from nextStarted shows that no checkout screen was asked for.
        assertEquals(null, AppHost.nextStarted());
        // back on the cart after a line was added elsewhere, with the network lost after the cart answered
        addToCart("p8_c1", "p8", 699, 1);
        screen.pause().resume();
        // until runs with the backend URL pointed at a closed port, and the list must still reach
        // two lines.
        withoutNetwork(() -> until(() -> lines.getAdapter().getCount() == 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text measures, as on a phone
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void checkoutWithPointsCreatesAnOrderThatAlipayLeavesUnpaid() throws Exception {
        String row = addToCart("p3_c1", "p3", 899, 1);
        ConfirmOrderActivity checkout = checkout(row).get();
        ListView line = checkout.findViewById(R.id.addressList);
        assertEquals(line.getChildAt(0).getHeight(), line.getHeight());   // as high as its row, with no gap under it
        // 899 plus freight 10 gives 909; switching points on takes off the buyer's 200 points,
        // giving 709.
        assertEquals("¥ 909.00", total(checkout));
        checkout.findViewById(R.id.integralSwitch).performClick();
        assertEquals("¥ 709.00", total(checkout));
        // The remark is typed into the order row inside the list.
        type(line.getChildAt(0), R.id.remarkEt, "工作日送货");
        ((RadioGroup) checkout.findViewById(R.id.payRg)).getChildAt(1).performClick();   // 支付宝支付
        checkout.findViewById(R.id.confirmTv).performClick();
        until(checkout::isFinishing);
        // No Alipay payment completes in the test, so the screen shows 支付取消 and finishes.
        assertTrue(ShadowToast.showedToast("支付取消"));
        JsonObject order = newestOrder();
        // The order stays unpaid at status 10 with paidPrice 709; the buyer's points drop to 0 and
        // the cart row is removed.
        assertEquals(10, order.get("status").getAsInt());
        assertEquals(709, order.get("paidPrice").getAsInt());
        assertEquals("工作日送货", order.getAsJsonArray("orderProducts").get(0).getAsJsonObject().get("remark").getAsString());
        assertEquals(0, post("base/appuser/load", "{'data':{'id':'2001'}}", token).getAsJsonObject("data").get("integral").getAsInt());
        assertEquals(0, cartRows());
    }

    @Test
    public void wechatPayGetsItsRequestAndLeavesTheOrderUnpaid() throws Exception {
        ActivityController<ConfirmOrderActivity> screen = checkout(addToCart("p3_c1", "p3", 899, 1));
        List<BaseReq> sent = new ArrayList<>();
        IWXAPI wx = MyApplication.mWXapi;
        // A proxy wraps the app's WeChat API: every call goes on to the real object, and each
        // sendReq request is also recorded.
        MyApplication.mWXapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return m.invoke(wx, args);
        });
        screen.get().findViewById(R.id.vxRb).performClick();
        screen.get().findViewById(R.id.confirmTv).performClick();
        until(() -> sent.size() == 1);
        assertTrue(sent.get(0).checkArgs());   // the WeChat SDK hands on only a request that passes its own check
        screen.pause().resume();   // back from WeChat
        // Resuming after the hand-off finishes the checkout, and the order stays unpaid at status
        // 10.
        assertTrue(screen.get().isFinishing());
        assertEquals(10, newestOrder().get("status").getAsInt());
    }

    private String addToCart(String config, String product, float price, int count) throws Exception {
        // Creates a cart line on the backend with freight 10 and returns its row id; config,
        // product, price and count are passed as given.
        return post("base/appuser_shopcar/create", "{'data':{'standConfigId':'" + config + "','productId':'" + product + "','compose':'灰色','price':"
                + price + ",'count':" + count + ",'productNote':'" + product + "','freight':10,'prepaidRatio':100}}", token).getAsJsonObject("data").get("id").getAsString();
    }

    private static MainActivity cartTab() {
        MainActivity main = start(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        AppHost.run(50);
        return main;
    }

    /** The total beside the confirm button (the rows above have amountTv too). */
    private static String total(Activity screen) {
        return text(screen.findViewById(R.id.confirmTv).getParent(), R.id.amountTv);
    }

    private static View row(ListView list, int i) {
        // Each call makes a new view from the adapter with no recycled view, so clicks go through
        // the adapter's listeners.
        return list.getAdapter().getView(i, null, list);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<OrderProductModel> lines(Intent checkout) {
        // The chosen lines travel in the "data" bundle under "list".
        return (ArrayList<OrderProductModel>) checkout.getBundleExtra("data").getSerializable("list");
    }

    /** The checkout of one cart line of the 实木圆形茶几 (¥899, freight ¥10), once the default address and the points show. */
    private static ActivityController<ConfirmOrderActivity> checkout(String cartRow) {
        ActivityController<ConfirmOrderActivity> screen = Robolectric.buildActivity(ConfirmOrderActivity.class, checkoutOf(cartRow)).setup();
        // Waits until the default address name and the 200 points show, the two answers the
        // checkout needs.
        until(() -> text(screen.get(), R.id.orderNameTv).equals("小美") && text(screen.get(), R.id.integralTv).contains("200"));
        return screen;
    }

    private static Intent checkoutOf(String cartRow) {
        Bundle data = new Bundle();
        data.putSerializable("list", new ArrayList<>(Collections.singletonList(
                new OrderProductModel("p3_c1", "/seed/p3_1.jpg", 1, "p3", "原木色", 899, "实木圆形茶几", "1168", 10, 100))));
        return new Intent().putExtra("data", data).putStringArrayListExtra("delete", new ArrayList<>(Collections.singletonList(cartRow)));
    }

    private int cartRows() throws Exception {
        // The answer's total field gives the count of cart rows, not the size of the first page of
        // 10.
        return post("base/appuser_shopcar/list", "{'data':{},'limit':10,'page':1}", token).get("total").getAsInt();
    }

    private JsonObject newestOrder() throws Exception {
        // Takes the first order in the list the backend returns.
        return post("base/order/list", "{'data':{},'limit':10,'page':1}", token).getAsJsonArray("data").get(0).getAsJsonObject();
    }
}
