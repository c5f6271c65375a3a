/*
 * Opens topic screens as the signed-in buyer and checks that comments, likes, favourites, sharing,
 * the image viewer and publishing take effect, both on screen and through direct backend calls.
 * Helpers from SampleRoomsTest and HomeTest are reused for sharing, the back key, held network
 * calls, and for checking that recycled list rows drop stale pictures. Each test takes its token
 * from signInBuyer() for those backend calls and polls with until() while replies arrive.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.CommentModel;
import com.norsavo.baichengfu.Bean.TopicModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A topic's page and writing one, as 小美. */
public class TopicsTest extends AppTest {
    @Test
    public void topicTakesCommentLikeFavouriteAndShare() throws Exception {
        // The token is kept for direct post() calls that check what the server recorded.
        String token = signInBuyer().getToken();
        TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("id", "t1"));
        ListView comments = topic.findViewById(R.id.commentList);
        // the topic and its one comment (tc1) are in before the user writes
        until(() -> text(topic, R.id.topicTitleTv).equals("小户型收纳的5个技巧") && comments.getAdapter().getCount() == 1);
        type(topic, R.id.commentEt, "先量尺寸很重要");
        topic.findViewById(R.id.sendTv).performClick();
        until(() -> comments.getAdapter().getCount() == 2);
        // The new comment follows tc1, so it is item 1, and it is expected with cParentId "root".
        CommentModel root = (CommentModel) comments.getAdapter().getItem(1);
        assertEquals("root 先量尺寸很重要", root.getcParentId() + " " + root.getCommentContent());
        // The row is built again with getView after the click to read its current state; the tag
        // "select" on the like icon marks it as liked, and the server's appuser_comment list for
        // 2001 must then hold one entry.
        comments.getAdapter().getView(1, null, comments).findViewById(R.id.agreeIv).performClick();
        until(() -> "select".equals(comments.getAdapter().getView(1, null, comments).findViewById(R.id.agreeIv).getTag()));
        assertEquals(1, post("base/appuser_comment/list", "{'data':{'appuserId':'2001'}}", token).get("total").getAsInt());
        // Favouriting must change storeTv and create an appuser_topic record whose topicId is t1.
        topic.findViewById(R.id.storeLl).performClick();
        until(() -> text(topic, R.id.storeTv).equals("已收藏"));
        JsonObject kept = post("base/appuser_topic/list", "{'data':{'appuserId':'2001'}}", token);
        assertEquals("t1", kept.getAsJsonArray("data").get(0).getAsJsonObject().get("topicId").getAsString());
        // The text returned by SampleRoomsTest.shared must contain the topic title.
        assertTrue(SampleRoomsTest.shared(topic, 0).contains("小户型收纳的5个技巧"));
    }

    @Test
    public void reusedRowsShowNoPictureOfAnEarlierTopicOrReply() throws Exception {
        String token = signInBuyer().getToken();
        // A topic with no image and a reply to tc1 with no head are seeded, so each list holds
        // rows with and without a picture.
        post("base/topic/create", "{'data':{'topicTitle':'没有配图','topicContent':'<p>x</p>'}}", token);
        post("base/topic_comment/create", "{'data':{'cParentId':'tc1','topicId':'t1','commentName':'小美 回复 小美','commentContent':'同问'}}", token);
        TopicListActivity list = start(TopicListActivity.class);
        ListView topics = list.findViewById(R.id.topicListView);
        // Four topics are expected once the new one is included.
        until(() -> topics.getAdapter().getCount() == 4);
        // bare is the position of the topic without an image: 0 if item 0 has none, otherwise 3. A
        // row first built for another position (1 when bare is 0, else 0) is rebound to bare and
        // must then show the logo, not the earlier picture.
        int bare = ((TopicModel) topics.getAdapter().getItem(0)).getTopicImage() == null ? 0 : 3;
        View row = topics.getAdapter().getView(bare == 0 ? 1 : 0, null, topics);
        HomeTest.showsTheLogoOnceRebound(row, R.id.discussTitleIv, () -> topics.getAdapter().getView(bare, row, topics));
        OpenCommendActivity thread = start(OpenCommendActivity.class, new Intent().putExtra("id", "tc1").putExtra("topocId", "t1"));
        ListView replies = thread.findViewById(R.id.replyList);
        until(() -> replies.getAdapter().getCount() == 2);
        // Same check for replies: headless is 0 or 1, and the row is first built from position 1 -
        // headless before being rebound to headless.
        int headless = ((CommentModel) replies.getAdapter().getItem(0)).getCommentHead() == null ? 0 : 1;
        View reply = replies.getAdapter().getView(1 - headless, null, replies);
        HomeTest.showsTheLogoOnceRebound(reply, R.id.userAvargeIv, () -> replies.getAdapter().getView(headless, reply, replies));
    }

    @Test
    public void topicLeftBeforeItLoadsOrWithoutPictures() throws Exception {
        String token = signInBuyer().getToken();
        HomeTest.withCallsHeld(() -> {   // a network that does not answer yet
            // With calls held the topic cannot load, and backing out must still finish it.
            TopicActivity waiting = start(TopicActivity.class, new Intent().putExtra("id", "t1"));
            SampleRoomsTest.backKey(waiting);
            assertTrue(waiting.isFinishing());
        });
        // The new topic has a picture only inside its HTML content and no cover image.
        String picture = server.imageUrl() + "/seed/topic.png";
        String bare = post("base/topic/create", "{'data':{'topicTitle':'无封面','topicName':'小美','topicContent':'<p><img src=\\\"" + picture + "\\\"></p>'}}", token)
                .getAsJsonObject("data").get("id").getAsString();
        TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("id", bare));
        until(() -> text(topic, R.id.topicTitleTv).equals("无封面"));
        // The WebView's "imagelistner" JavaScript bridge is called by reflection to open the
        // viewer on that picture.
        Object bridge = shadowOf((WebView) topic.findViewById(R.id.discussWeb)).getJavascriptInterface("imagelistner");
        Method openImage = bridge.getClass().getMethod("openImage", String.class);
        openImage.setAccessible(true);
        openImage.invoke(bridge, picture);
        SampleRoomsTest.backKey(topic); // closes the viewer, not the topic
        assertFalse(topic.isFinishing());
        // Sharing must still carry the title of a topic with no cover image.
        assertTrue(SampleRoomsTest.shared(topic, 0).contains("无封面"));
    }

    @Test
    public void writtenTopicIsPublished() throws Exception {
        String token = signInBuyer().getToken();
        TopicEditActivity form = start(TopicEditActivity.class);
        type(form, R.id.titleEt, "阳台改书房");
        type(form, R.id.remarkRet, "两平米也够用");
        ((RecyclerView) form.findViewById(R.id.coverRv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the first cover slot opens the source dialog, and choosing the album starts a
        // picker whose intent is read from nextStarted and answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        shadowOf(form).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent()); // a picker that answers without a picture
        ((RecyclerView) form.findViewById(R.id.coverRv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The slot is clicked again and pickPicture supplies an image this time.
        pickPicture(form);
        HttpMessgeUtil.getInstance().setToken("null"); // the login has run out: the picture goes up, the topic is refused
        form.findViewById(R.id.saveLl).performClick();
        // With the "null" token, saving must end in the login-required toast, and the form stays
        // open.
        until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        HttpMessgeUtil.getInstance().setToken(token);
        // With the real token restored, saving must finish the form.
        form.findViewById(R.id.saveLl).performClick();
        until(form::isFinishing);
        // The first listed topic must be the one just written: buyer's name, typed text in its
        // content and a cover URL on the test image server.
        JsonObject made = post("base/topic/list", "{'data':{}}", null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("阳台改书房 小美", made.get("topicTitle").getAsString() + " " + made.get("topicName").getAsString());
        assertTrue(made.toString(), made.get("topicContent").getAsString().contains("两平米也够用") && made.get("topicImage").getAsString().startsWith(server.imageUrl()));
    }
}
