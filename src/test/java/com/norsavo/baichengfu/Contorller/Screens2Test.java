/*
 * Walks buyer screens on top of BuyerTest: topics and their comment threads, the buyers' show
 * thread, reviewing an order line, logistics, and a house-plan upload. Each test builds an
 * activity with Robolectric, waits with until for the backend's answer, and acts on its views.
 * When one screen starts another, the test takes the started intent from AppHost and launches or
 * follows it. Where the parent must see the child's answer, the test passes the child's result
 * code and intent back with receiveResult. Checks read adapter items or reload data through the
 * backend.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.Bean.CommentModel;
import com.norsavo.baichengfu.Bean.EvaluteModel;
import com.norsavo.baichengfu.Bean.ExpressageModel;
import com.norsavo.baichengfu.Bean.HouseModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.OrderBean;
import com.norsavo.baichengfu.Bean.TopicModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Topics list and comment thread, buyers' show thread, product review, logistics and house plans,
 * each reached the way the app reaches it, against the backend replacement (user 小美 of the seed).
 */
public class Screens2Test extends BuyerTest {
    @Test
    public void topicListOpensTopic() {
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.topicListView);
        // The seed gives three topics.
        until(() -> listView.getAdapter().getCount() == 3);
        // Clicking position 1, not 0, shows that the started intent carries the tapped item's id
        // and not a fixed one.
        shadowOf(listView).performItemClick(1);
        Intent intent = AppHost.nextStarted();
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((TopicModel) listView.getAdapter().getItem(1)).getId(), intent.getStringExtra("id"));
    }

    @Test
    public void commentThreadPostsReplyAndReturnsIt() {
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("id", "t1")).setup().get();
        ListView comments = topic.findViewById(R.id.commentList);
        until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        // The comment row's more link opens the thread for that comment.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.moreLl).performClick();
        Intent started = AppHost.nextStarted();
        OpenCommendActivity thread = (OpenCommendActivity) AppHost.launch(started);
        ListView replies = thread.findViewById(R.id.replyList);
        // The seeded comment already has one reply.
        until(() -> replies.getAdapter().getCount() == 1);
        ((EditText) thread.findViewById(R.id.commentEt)).setText("好主意");
        thread.findViewById(R.id.sendTv).performClick();
        // The reply from 小美 is added to the stored one.
        until(() -> replies.getAdapter().getCount() == 2);
        thread.onBackPressed();
        // The thread's result is handed to the topic so that the topic's comment row can update
        // from it.
        shadowOf(topic).receiveResult(started, shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
        String reply = ((CommentModel) comments.getAdapter().getItem(0)).getReply();
        // The row's reply text names both the replier and the one replied to, here both 小美.
        assertTrue(reply, reply.contains("小美 回复 小美") && reply.contains("好主意"));
    }

    @Test
    public void buyersShowThreadPostsReplyAndReturnsIt() {
        OpenEvaluteActivity thread = Robolectric.buildActivity(OpenEvaluteActivity.class, new Intent().putExtra("evaluteId", "pc1")).setup().get();
        // The review text shows once the thread for pc1 has loaded.
        until(() -> !((TextView) thread.findViewById(R.id.commentTv)).getText().toString().isEmpty());
        ((EditText) thread.findViewById(R.id.commentEt)).setText("求链接");
        thread.findViewById(R.id.sendTv).performClick();
        ListView replies = thread.findViewById(R.id.dataListView);
        // The first reply goes through setText and the second through type, and each must add a
        // row.
        until(() -> replies.getAdapter().getCount() == 1);
        type(thread, R.id.commentEt, "在哪买");
        thread.findViewById(R.id.sendTv).performClick();
        until(() -> replies.getAdapter().getCount() == 2);
        thread.onBackPressed();
        // Going back after replying returns result code 100.
        assertEquals(100, shadowOf(thread).getResultCode());
        // the row shows the newest two replies oldest first, as the backend gives them
        String reply = shadowOf(thread).getResultIntent().getStringExtra("reply");
        assertTrue(reply, reply.indexOf("求链接") >= 0 && reply.indexOf("求链接") < reply.indexOf("在哪买"));
        // A fresh thread screen reloads from the backend, and its first reply must match the
        // earlier screen's, so both keep the same order.
        OpenEvaluteActivity again = Robolectric.buildActivity(OpenEvaluteActivity.class, new Intent().putExtra("evaluteId", "pc1")).setup().get();
        ListView stored = again.findViewById(R.id.dataListView);
        until(() -> stored.getAdapter().getCount() == 2);
        assertEquals(((EvaluteModel) replies.getAdapter().getItem(0)).getCommentContent(), ((EvaluteModel) stored.getAdapter().getItem(0)).getCommentContent());
    }

    @Test
    public void reviewMarksOrderLineReviewed() throws Exception {
        // Order o1 is confirmed through the API before the screen opens, so its lines can be
        // reviewed.
        assertTrue(call(BaseApi.class, cb -> HttpMessgeUtil.getInstance().confirmOrder("o1", cb)).isSuccess());
        OrdierInfoActivity order = Robolectric.buildActivity(OrdierInfoActivity.class, new Intent().putExtra("num", "o1")).setup().get();
        ListView lines = order.findViewById(R.id.orderProductList);
        until(() -> lines.getAdapter() != null);
        // The line's button leads to the review screen.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.button).performClick();
        EvaluateActivity review = AppHost.follow(EvaluateActivity.class);
        // Four stars and a text are given before saving.
        review.findViewById(R.id.star4).performClick();
        ((EditText) review.findViewById(R.id.evaluateEt)).setText("很结实");
        review.findViewById(R.id.saveLl).performClick();
        until(review::isFinishing);
        OrderBean after = call(OrderBean.class, cb -> HttpMessgeUtil.getInstance().loadOrder("o1", cb));
        // The reviewed line's status moves off 0, and the order's status becomes 50.
        assertNotEquals(0, after.getData().getOrderProducts().get(0).getStatus());
        assertEquals(50, after.getData().getStatus());
    }

    @Test
    public void logisticsShowLatestStateFirst() {
        OrdierInfoActivity order = Robolectric.buildActivity(OrdierInfoActivity.class, new Intent().putExtra("num", "o1")).setup().get();
        TextView physicalTv = order.findViewById(R.id.physicalTv);
        // The order screen shows its latest tracking line, which contains 派件.
        until(() -> physicalTv.getText().toString().contains("派件"));
        order.findViewById(R.id.physicalLl).performClick();
        ExpressageActivity track = AppHost.follow(ExpressageActivity.class);
        ListView rows = track.findViewById(R.id.expressageList);
        // The first tracking row equals what the order screen showed, so the list runs newest
        // first.
        assertEquals(physicalTv.getText().toString(), ((ExpressageModel) rows.getAdapter().getItem(0)).getContext());
    }

    @Test
    public void housePlanUploadAppearsInList() throws Exception {
        HouseUpdownActivity upload = Robolectric.buildActivity(HouseUpdownActivity.class).setup().get();
        ((EditText) upload.findViewById(R.id.areaEt)).setText("88");
        ((EditText) upload.findViewById(R.id.costEt)).setText("120000");
        ((TextView) upload.findViewById(R.id.addressTv)).setText("广东省 深圳市 南山区");
        ((EditText) upload.findViewById(R.id.streetEt)).setText("科技园路1号");
        ((EditText) upload.findViewById(R.id.noteEt)).setText("三室两厅");
        RecyclerView covers = upload.findViewById(R.id.coverRv);
        covers.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        // A real 60 by 40 PNG is written under the app's external files dir, so the picked Uri
        // points to a readable image.
        File png = new File(upload.getExternalFilesDir(null), "plan.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album's answer carries the file's Uri as its data.
        shadowOf(upload).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        upload.findViewById(R.id.saveTv).performClick();
        // Saving uploads the picture and the plan, then closes the form.
        until(upload::isFinishing);
        HouseListActivity list = Robolectric.buildActivity(HouseListActivity.class).setup().get();
        ListView houses = list.findViewById(R.id.houseListView);
        // The new plan is the only row in the list.
        until(() -> houses.getAdapter().getCount() == 1);
        HouseModel house = (HouseModel) houses.getAdapter().getItem(0);
        assertEquals("88", house.getArea());
        // The stored pics string begins with the image server's URL, so the upload went through.
        assertTrue(house.getPics(), house.getPics().startsWith(server.imageUrl()));
        shadowOf(houses).performItemClick(0);
        // Tapping the row fills the info panel, where the area reads 面积:88㎡.
        assertEquals("面积:88㎡", text(list.findViewById(R.id.houseInfoSv), R.id.areaTv));
    }
}
