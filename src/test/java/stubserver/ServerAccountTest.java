// Tests of the backend stand-in (stubs/server): registration, login by password or SMS code,
// third-party binding, and the login token that user calls require.
package stubserver;

import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServerAccountTest {
    @Rule
    public final Client c = new Client();

    private JsonObject login(String phone, String type, String secret) throws IOException {
        return c.post("app/login", "{'data':{'checkCode':'" + secret + "','password':'" + secret + "','phone':'" + phone + "','type':'" + type + "'}}");
    }

    @Test
    public void registerNeedsTheSentCodeOnceThenLoginByPasswordOrCode() throws IOException {
        String code = c.sms("13600000001");
        assertFalse(Client.ok(c.post("app/regist", "{'data':{'checkCode':'000000x','password':'pw','phone':'13600000001'}}")));
        assertTrue(Client.ok(c.post("app/regist", "{'data':{'checkCode':'" + code + "','password':'pw','phone':'13600000001','inviteCode':'2001'}}")));
        assertFalse(Client.ok(c.post("app/regist", "{'data':{'checkCode':'" + code + "','password':'pw','phone':'13600000001'}}")));

        assertFalse(Client.ok(login("13600000001", "20", "wrong")));
        JsonObject byPassword = login("13600000001", "20", "pw").getAsJsonObject("data");
        assertEquals("2001", byPassword.get("parentId").getAsString());
        assertNull(byPassword.get("addressId"));   // a new account has no profile yet
        assertNull(byPassword.get("password"));
        JsonObject byCode = login("13600000001", "10", c.sms("13600000001")).getAsJsonObject("data");
        assertEquals(byPassword.get("id"), byCode.get("id"));
        assertNotEquals(byPassword.get("token"), byCode.get("token"));
        assertFalse(Client.ok(login("13600000001", "10", "123456")));
    }

    @Test
    public void userCallsNeedTheTokenOfALoginForThatUser() throws IOException {
        String id = c.newUser("13600000002");
        String token = c.token;
        c.token = null;
        JsonObject refused = c.post("base/appuser_shopcar/list", "{'data':{'appuserId':'" + id + "'}}");
        assertFalse(Client.ok(refused));
        assertEquals(401, refused.get("errorCode").getAsInt());
        assertTrue(Client.ok(c.post("base/product/list", "{'data':{}}")));   // public reads need none

        c.token = token;
        assertTrue(Client.ok(c.post("base/appuser_shopcar/list", "{'data':{'appuserId':'" + id + "'}}")));
        assertFalse(Client.ok(c.post("base/appuser_shopcar/list", "{'data':{'appuserId':'2001'}}")));
        assertFalse(Client.ok(c.post("base/order/load", "{'data':{'id':'o1'}}")));   // seed user 2001's order
        assertFalse(Client.ok(c.post("base/product/update", "{'data':{'id':'p1','price':'1'}}")));

        assertFalse(Client.ok(c.post("person/change_pwd", "{'data':{'appuserId':'" + id + "','oldPassWord':'x','password':'new'}}")));
        assertTrue(Client.ok(c.post("person/change_pwd", "{'data':{'appuserId':'" + id + "','oldPassWord':'pw','password':'new'}}")));
        assertTrue(Client.ok(login("13600000002", "20", "new")));
    }

    @Test
    public void thirdPartyLoginWorksOnceTheOpenidIsBoundToAPhoneAccount() throws IOException {
        assertFalse(Client.ok(c.post("app/thirdlogin", "{'data':{'qq':'OPENID1'}}")));
        // binding to an existing account needs its password; a new phone makes a new account
        String code = c.sms("13800000001");
        assertFalse(Client.ok(c.post("app/thirdregist", "{'data':{'qq':'OPENID1','checkCode':'" + code + "','userName':'13800000001','userPassword':'bad'}}")));
        JsonObject bound = c.post("app/thirdregist", "{'data':{'qq':'OPENID1','checkCode':'" + c.sms("13800000001")
                + "','userName':'13800000001','userPassword':'123456'}}").getAsJsonObject("data");
        assertEquals("2001", bound.get("id").getAsString());
        assertEquals("2001", c.post("app/thirdlogin", "{'data':{'qq':'OPENID1'}}").getAsJsonObject("data").get("id").getAsString());
        assertFalse(Client.ok(c.post("app/thirdlogin", "{'data':{'wechatNumber':'OPENID1'}}")));

        JsonObject fresh = c.post("app/thirdregist", "{'data':{'wechatNumber':'WX1','checkCode':'" + c.sms("13600000003")
                + "','userName':'13600000003','userPassword':'pw'}}").getAsJsonObject("data");
        assertTrue(fresh.has("token"));
        assertEquals(fresh.get("id"), login("13600000003", "20", "pw").getAsJsonObject("data").get("id"));
    }
}
