// Tests of the backend stand-in (stubs/server): an order's states from creation to completion,
// points, delisted products, and what the payment calls answer.
package stubserver;

import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServerOrderTest {
    @Rule
    public final Client c = new Client();

    @Before
    public void start() throws IOException {
        c.token = c.post("app/login", "{'data':{'password':'123456','phone':'13800000001','type':'20'}}").getAsJsonObject("data").get("token").getAsString();
    }

    /** Orders two p7 chairs (399 each, freight 10 each) for seed user 2001, using the given points. */
    private JsonObject order(int points) throws IOException {
        return create(points).getAsJsonObject("data");
    }

    private JsonObject create(int points) throws IOException {
        return c.post("base/order/create", "{'data':{'appuserId':'2001','orderProducts':[{'productId':'p7','standConfigId':'p7_c1','count':2,"
                + "'price':399,'freight':10,'prepaidRatio':100,'isGone':false}],'receivePerson':'小美','receivePhone':'13800000001',"
                + "'receiveAddress':'深圳','freight':20,'consumPoint':" + points + "}}");
    }

    private int integral() throws IOException {
        return c.post("base/appuser/load", "{'data':{'id':'2001'}}").getAsJsonObject("data").get("integral").getAsInt();
    }

    private int count(String state) throws IOException {
        return c.post("person/person_count", "{'data':'2001'}").getAsJsonObject("data").get(state).getAsInt();
    }

    @Test
    public void anOrderGoesFromPaymentToShippingAndAShippedOneThroughReceiptToReviewed() throws IOException {
        JsonObject o = order(100);
        String id = o.get("id").getAsString();
        assertEquals(10, o.get("status").getAsInt());
        assertEquals(718.0, o.get("paidPrice").getAsDouble(), 0.001);   // 798 + 20 freight - 100 points
        assertEquals(100, integral());
        assertEquals(1, count("waitPay"));

        assertFalse(Client.ok(c.post("order/confirm_order", "{'data':{'id':'" + id + "'}}")));
        assertFalse(Client.ok(c.post("base/order/update", "{'data':{'id':'" + id + "','status':30}}")));
        assertTrue(Client.ok(c.post("base/order/update", "{'data':{'id':'" + id + "','payTime':'2026-12-17 10:00:00','status':20}}")));
        assertEquals(1, count("waitSend"));
        assertFalse(Client.ok(c.post("ali/pay/unified_order", "{'data':{'id':'" + id + "','num':'x','orderProducts':[]}}")));

        // the seed's order o1 was shipped by the shop (status 30, with tracking rows)
        JsonObject track = c.post("third_party/ems_search", "{'data':{'com':'shunfeng','num':'SF1000000001'}}");
        assertEquals("ok", track.get("message").getAsString());
        assertEquals(2, track.getAsJsonArray("data").size());
        assertEquals(1, count("waitReceive"));
        assertTrue(Client.ok(c.post("order/confirm_order", "{'data':{'id':'o1'}}")));
        assertEquals(1, count("waitComment"));
        assertEquals(126, integral());   // o1's 26 points come on receipt
        c.post("base/order_product/update", "{'data':{'id':'op1','status':10}}");
        assertEquals(50, c.post("base/order/load", "{'data':{'id':'o1'}}").getAsJsonObject("data").get("status").getAsInt());
        assertEquals(0, count("waitComment"));
    }

    @Test
    public void cancellingAnUnpaidOrderReturnsItsPointsAndDelistedProductsAreRefused() throws IOException {
        String id = order(50).get("id").getAsString();
        assertEquals(150, integral());
        assertTrue(Client.ok(c.post("base/order/remove", "{'data':{'id':'" + id + "'}}")));
        assertEquals(200, integral());
        assertFalse(Client.ok(c.post("base/order/remove", "{'data':{'id':'o1'}}")));   // shipped: stays

        assertEquals("[\"p8\"]", c.post("product/has_down", "{'data':{'checkIdList':['p7','p8','p8']}}").get("data").toString());
        assertFalse(Client.ok(c.post("base/order/create", "{'data':{'appuserId':'2001','orderProducts':[{'productId':'p8','count':1,'price':699}],'consumPoint':0}}")));
        assertFalse(Client.ok(create(201)));   // more points than the user has
    }

    @Test
    public void paymentCallsAnswerWhatAPaymentNeedsForTheUnpaidOrder() throws IOException {
        JsonObject o = order(0);
        String body = "{'data':{'id':'" + o.get("id").getAsString() + "','num':'" + o.get("num").getAsString() + "','orderProducts':[{'productId':'p7'}]}}";
        String ali = c.post("ali/pay/unified_order", body).getAsJsonObject("data").get("body").getAsString();
        assertTrue(ali, ali.contains("method=alipay.trade.app.pay") && ali.contains(o.get("num").getAsString()));
        JsonObject wx = c.post("wx/pay/unified_order", body).getAsJsonObject("data");
        for (String k : new String[]{"prepayId", "nonceStr", "timeStamp", "paySign"}) assertFalse(k, wx.get(k).getAsString().isEmpty());
        assertEquals(10, c.post("base/order/load", "{'data':{'id':'" + o.get("id").getAsString() + "'}}").getAsJsonObject("data").get("status").getAsInt());
    }
}
