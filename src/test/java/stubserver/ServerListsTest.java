// Tests of the backend stand-in (stubs/server): list filters, sorts and paging, and reply threads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Rule;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ServerListsTest {
    @Rule
    public final Client c = new Client();

    private List<String> ids(JsonObject answer) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : answer.getAsJsonArray("data")) ids.add(e.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    @Test
    public void productListFiltersSortsAndPagesWithTotalOfAllMatches() throws IOException {
        // search text + price ascending, one per page: page 2 holds the dearer sofa, total counts both
        JsonObject page2 = c.post("base/product/list", "{'data':{'keyWords':'沙发','searchType':50,'status':1},'limit':1,'page':2}");
        assertEquals(2, page2.get("total").getAsInt());
        assertEquals("[p2]", ids(page2).toString());
        // a parent category matches its children's products; the delisted one (status 0) is left out
        assertEquals("[p1, p2, p3]", ids(c.post("base/product/list", "{'data':{'searchCategoriesIds':'c1','status':1},'limit':0,'page':0}")).toString());
        assertEquals("[p7, p8]", ids(c.post("base/product/list", "{'data':{'searchCategoriesIds':'c32'}}")).toString());
        // price bounds apply to the low end of a "min-max" price; 30 = most favourites first
        assertEquals("[p7, p3]", ids(c.post("base/product/list", "{'data':{'gtCost':300,'ltCost':1000,'status':1,'searchType':30}}")).toString());
    }

    @Test
    public void designerAndSampleRoomFilters() throws IOException {
        assertEquals("[1001, 1002]", ids(c.post("base/designer/list", "{'data':{'searchStyles':'北欧;美式','status':20,'keyWords':''}}")).toString());
        assertEquals("[1002]", ids(c.post("base/designer/list", "{'data':{'status':20,'address':'深圳'}}")).toString());
        assertEquals("[1003]", ids(c.post("base/master/list", "{'data':{'searchSkills':'木工','status':20,'searchType':20}}")).toString());
        // a designer's id is its user's id, so its sample rooms are found by appuserId
        String designer = c.post("base/designer/load", "{'data':{'id':'1001'}}").getAsJsonObject("data").get("id").getAsString();
        JsonObject rooms = c.post("base/sample_room/list", "{'data':{'appuserId':'" + designer + "'},'limit':6,'page':1}");
        assertEquals("[s1, s2]", ids(rooms).toString());
        assertEquals("[s2]", ids(c.post("base/sample_room/list", "{'data':{'material':'岩板;皮革','gtCost':20}}")).toString());
    }

    @Test
    public void rootCommentsCarryTheirTwoNewestRepliesAsAJsonString() throws IOException {
        String author = c.newUser("13700000001");
        String root = c.post("base/topic_comment/create", "{'data':{'createrId':'" + author + "','commentName':'A','cParentId':'root','topicId':'t2','commentContent':'first'}}")
                .getAsJsonObject("data").get("id").getAsString();
        JsonObject plain = c.post("base/topic_comment/list", "{'data':{'topicId':'t2','cParentId':'root'}}");
        assertNull(plain.getAsJsonArray("data").get(0).getAsJsonObject().get("reply"));

        c.newUser("13700000002");
        for (String text : new String[]{"r1", "r2", "r3"})
            assertEquals(root, c.post("base/topic_comment/create", "{'data':{'commentName':'B 回复 A','cParentId':'" + root
                    + "','topicId':'t2','commentContent':'" + text + "'}}").getAsJsonObject("data").get("cParentId").getAsString());
        JsonObject list = c.post("base/topic_comment/list", "{'data':{'topicId':'t2','cParentId':'root'}}");
        assertEquals(1, list.get("total").getAsInt());
        JsonArray replies = JsonParser.parseString(list.getAsJsonArray("data").get(0).getAsJsonObject().get("reply").getAsString()).getAsJsonArray();
        assertEquals(2, replies.size());
        assertEquals("r2", replies.get(0).getAsJsonObject().get("commentContent").getAsString());
        assertEquals("r3", replies.get(1).getAsJsonObject().get("commentContent").getAsString());
        assertEquals(4, c.post("base/topic/load", "{'data':{'id':'t2'}}").getAsJsonObject("data").get("commentCount").getAsInt());

        // the author is told of each reply: three unread comment notifications
        c.newUser("13700000003");
        assertFalse(Client.ok(c.post("person/count_notify", "{'data':{'id':'" + author + "'}}")));
        c.token = c.post("app/login", "{'data':{'password':'pw','phone':'13700000001','type':'20'}}").getAsJsonObject("data").get("token").getAsString();
        assertEquals(3, c.post("person/count_notify", "{'data':{'id':'" + author + "'}}").getAsJsonObject("data").get("plCount").getAsInt());
    }

    @Test
    public void reviewsListOnlyVisibleRootsAndRepliesThreadUnderThem() throws IOException {
        c.newUser("13700000004");
        c.post("base/product_comment/create", "{'data':{'commentName':'B 回复 小美','star':0,'cParentId':'pc1','productId':'p6','commentContent':'同感'}}");
        JsonObject list = c.post("base/product_comment/list", "{'data':{'cParentId':'root','status':'10','star':5},'limit':10,'page':1}");
        assertEquals("[pc1]", ids(list).toString());
        JsonArray replies = JsonParser.parseString(list.getAsJsonArray("data").get(0).getAsJsonObject().get("reply").getAsString()).getAsJsonArray();
        assertEquals("同感", replies.get(0).getAsJsonObject().get("commentContent").getAsString());
    }
}
