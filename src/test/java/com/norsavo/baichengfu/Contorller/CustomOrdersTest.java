/*
 * Exercises the buyer's custom orders through the screens that create, list and show them, against
 * the test server and its seed, in which co1 is a confirmed order. Tests either drive the form or
 * prime the server with post() calls, then open a screen and wait with until() for its
 * asynchronous loads. They cover a new order waiting for confirmation, a camera photo that
 * survives re-creation of the form, and detail screens that close when their master is missing or
 * cannot be reached. They also cover paging after a failed load and a list row that is reused for
 * another order.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.CustomModel;
import com.norsavo.baichengfu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 小美's custom orders. */
public class CustomOrdersTest extends AppTest {
    @Test
    public void createdOrderWaitsForConfirmationConfirmedShowsSteps() throws Exception {
        signInBuyer();
        CustomActivity form = start(CustomActivity.class);
        until(() -> text(form, R.id.orderNameTv).equals("小美")); // the default address
        type(form, R.id.titleEt, "定制榻榻米");
        type(form, R.id.costEt, "5000");
        type(form, R.id.numEt, "2");
        form.findViewById(R.id.updownPicRl).performClick();
        pickPicture(form);
        // The upload placeholder hides once the picked picture is in place, so sending cannot
        // outrun the upload.
        until(() -> form.findViewById(R.id.updownPicIv).getVisibility() != View.VISIBLE);
        form.findViewById(R.id.sendTv).performClick();
        // A successful send closes the form.
        until(form::isFinishing);
        CustomListActivity list = start(CustomListActivity.class);
        ListView orders = list.findViewById(R.id.customList);
        // Two rows: the new order and the seed's confirmed one; the new order comes first.
        until(() -> orders.getAdapter().getCount() == 2);
        CustomModel made = (CustomModel) orders.getAdapter().getItem(0);
        assertEquals("定制榻榻米 5000 2 小美 广东省 深圳市 南山区 科技园路1号", made.getTitle() + " " + made.getPrice() + " " + made.getCount() + " " + made.getReceivePerson() + " " + made.getReceiveAddress());
        shadowOf(orders).performItemClick(0);
        // An unconfirmed order opens no screen, only a toast.
        assertNull(AppHost.nextStarted());
        assertEquals("该订单还没有被后台确认，无法查看", ShadowToast.getTextOfLatestToast());
        shadowOf(orders).performItemClick(1); // the confirmed one of the seed
        CustomInfoActivity info = AppHost.follow(CustomInfoActivity.class);
        until(() -> text(info, R.id.masterNameTv).equals("王师傅"));
        ListView steps = info.findViewById(R.id.customList);
        until(() -> steps.getAdapter().getCount() == 2);
        // The second step row carries the seed's note naming the master.
        assertEquals("已量尺，王师傅负责制作安装", text(steps.getAdapter().getView(1, null, steps), R.id.contentTv));
    }

    @Test
    public void photoTakenWhileTheFormWasRecreatedIsUploaded() throws Exception {
        signInBuyer();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built by hand so the controller can recreate the activity mid-flow.
        ActivityController<CustomActivity> form = Robolectric.buildActivity(CustomActivity.class).setup();
        form.get().findViewById(R.id.updownPicRl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        // The camera intent carries EXTRA_OUTPUT, the Uri the photo must be written to.
        Intent camera = AppHost.nextStarted();
        form.recreate();   // the system let the form go while the camera was open
        // Written only after re-creation, at <external files>/shgame/<last segment of that Uri>,
        // where a camera would put it.
        File shot = new File(new File(form.get().getExternalFilesDir(null), "shgame"), camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result goes to the new instance, which still has to find the pending file to upload
        // it.
        shadowOf(form.get()).receiveResult(camera, Activity.RESULT_OK, null);
        until(() -> form.get().findViewById(R.id.updownPicIv).getVisibility() != View.VISIBLE);
    }

    @Test
    public void orderWithoutMasterShowsItsStepsAndOneWhoseMasterCannotLoadCloses() throws Exception {
        // co1 as the server returns it; masterId is then changed to drive three cases.
        JsonObject co1 = post("base/custom_order/load", "{'data':{'id':'co1'}}", signInBuyer().getToken()).getAsJsonObject("data");
        co1.remove("masterId");   // confirmed, no master assigned yet
        CustomInfoActivity info = start(CustomInfoActivity.class, extras(co1));
        ListView steps = info.findViewById(R.id.customList);
        // Without a master the screen still lists the two steps.
        until(() -> steps.getAdapter().getCount() == 2);
        co1.addProperty("masterId", "no-such-master");
        // An unknown master id closes the screen with 记录不存在.
        CustomInfoActivity refused = start(CustomInfoActivity.class, extras(co1));
        until(refused::isFinishing);
        assertTrue(ShadowToast.showedToast("记录不存在"));
        co1.addProperty("masterId", "1003");
        // A real master id with the network gone closes it with 加载失败.
        withoutNetwork(() -> {
            CustomInfoActivity failed = start(CustomInfoActivity.class, extras(co1));
            until(failed::isFinishing);
            assertTrue(ShadowToast.showedToast("加载失败"));
        });
    }

    @Test
    public void loadingMoreFailsThenLoadsTheSamePage() throws Exception {
        String token = signInBuyer().getToken();
        // Ten more orders plus the seed's one make 11: a first page of 10 and one more after
        // loading more.
        for (int i = 0; i < 10; i++) post("base/custom_order/create", "{'data':{'title':'定制" + i + "','price':'100','count':1}}", token);
        CustomListActivity list = start(CustomListActivity.class);
        ListView orders = list.findViewById(R.id.customList);
        until(() -> orders.getAdapter().getCount() == 10);
        HomeTest.loadMoreFailsThenLoads(list.findViewById(R.id.refresh_view), () -> orders.getAdapter().getCount() == 11);
    }

    /**
     * Wraps the order the way the detail screen takes it: a serialised CustomModel under "model"
     * inside a Bundle under "data".
     */
    private static Intent extras(JsonObject order) {
        Bundle data = new Bundle();
        data.putSerializable("model", new Gson().fromJson(order, CustomModel.class));
        return new Intent().putExtra("data", data);
    }

    @Test
    public void aReusedRowShowsItsOwnStateAndASearchEmptiesTheRowsAtOnce() throws Exception {
        String token = signInBuyer().getToken();
        String id = post("base/custom_order/create", "{'data':{'title':'定制鞋柜','price':'900','count':1}}", token).getAsJsonObject("data").get("id").getAsString();
        post("base/custom_order/update", "{'data':{'id':'" + id + "','status':30}}", token);   // past the states the list names
        CustomListActivity list = start(CustomListActivity.class);
        ListView orders = list.findViewById(R.id.customList);
        until(() -> orders.getAdapter().getCount() == 2);
        // Finds which of the two rows is the seed's confirmed order (status 20).
        int confirmed = ((CustomModel) orders.getAdapter().getItem(0)).getStatus() == 20 ? 0 : 1;
        View row = orders.getAdapter().getView(confirmed, null, orders);
        assertEquals("已确认定制", text(row, R.id.stateTv));
        // Rebinding the same row view to the status 30 order must clear the label, not keep 已确认定制.
        orders.getAdapter().getView(1 - confirmed, row, orders);
        assertEquals("", text(row, R.id.stateTv));
        // The search helper needs both rows laid out as children first.
        until(() -> orders.getChildCount() == 2);
        HomeTest.rowsGoAtOnce(orders, () -> ((EditText) list.findViewById(R.id.searchEt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }
}
