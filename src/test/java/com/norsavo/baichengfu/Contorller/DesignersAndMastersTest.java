/*
 * Walks the signed-in buyer through the designer and master lists, their profiles and the two
 * application forms, against the test server and its seed. List tests wait on adapter counts and
 * pick filters from LabelsView through labels(), and where paging matters they set the screen's
 * limit field to 1 with ReflectionHelpers. Location comes from Robolectric's LocationManager
 * shadow, or from permission results passed straight to the screen. One test swaps OkHttpUtils'
 * static client for a stalling copy to send an answer after the screen has closed, and restores
 * the original in finally. The form tests pick or shoot a picture, then read what the server
 * stored.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.labels.LabelsView;
import com.google.gson.JsonObject;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.HttpBean.MasterBean;
import com.norsavo.baichengfu.Bean.MasterModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.LockSupport;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/** Designers and masters, as 小美 reaches them. */
public class DesignersAndMastersTest extends AppTest {
    @Before
    public void signIn() throws Exception {
        signInBuyer();
    }

    /**
     * The labels are filled asynchronously; returns only once the first one exists, so callers can
     * click by index.
     */
    static LabelsView labels(Activity screen, int id) {
        LabelsView labels = screen.findViewById(id);
        until(() -> labels.getChildCount() > 0);
        return labels;
    }

    @Test
    public void designerListFiltersByStyleThenCity() {
        DesignerListActivity list = start(DesignerListActivity.class);
        shadowOf(list.getSystemService(LocationManager.class)).setLocationEnabled(false);   // allowed, but no fix
        // Request code 100 answered as granted: the screen asks for a fix and, with location off,
        // shows 定位失败.
        list.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("定位失败", text(list, R.id.locationTv));
        ListView rows = list.findViewById(R.id.designerList);
        // Unfiltered, the seed's two designers show.
        until(() -> rows.getAdapter().getCount() == 2);
        labels(list, R.id.materialLabels).getChildAt(1).performClick(); // 北欧
        list.findViewById(R.id.confirmTv).performClick();
        // Only one designer has the 北欧 style.
        until(() -> rows.getAdapter().getCount() == 1);
        // Reset clears the style filter before the city is chosen.
        list.findViewById(R.id.resetLl).performClick();
        list.findViewById(R.id.locationLl).performClick();
        // Runs the main looper 50 ms so the city dialog appears.
        AppHost.run(50);
        ListView cities = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        int shenzhen = 0;
        while (!"深圳".equals(cities.getAdapter().getItem(shenzhen))) shenzhen++;
        shadowOf(cities).performItemClick(shenzhen);
        until(() -> text(list, R.id.locationTv).equals("深圳") && rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        // The designer in 深圳 is 1002.
        assertEquals("1002", next().getStringExtra("id"));
    }

    @Test
    public void designerProfileFollowsAndShowsCases() throws Exception {
        DesignerActivity profile = start(DesignerActivity.class, new Intent().putExtra("id", "1001"));
        // The follow button gets its listener only once the profile has loaded.
        until(() -> profile.findViewById(R.id.collectTv).hasOnClickListeners());
        profile.findViewById(R.id.collectTv).performClick();
        until(() -> text(profile, R.id.collectTv).equals("取消关注"));
        // Following writes to the server: user 2001 now has exactly one designer follow.
        assertEquals(1, post("base/appuser_designer/list", "{'data':{'appuserId':'2001'}}", prefs.getString("token", null)).get("total").getAsInt());
        profile.findViewById(R.id.collectTv).performClick();
        until(() -> text(profile, R.id.collectTv).equals("关注"));
        RecyclerView cases = profile.findViewById(R.id.caseRv);
        // Waits until the second case card is bound before clicking it.
        until(() -> cases.findViewHolderForAdapterPosition(1) != null);
        cases.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second case opens sample room s2.
        assertEquals("s2", AppHost.follow(PrototypeRoomActivity.class).getIntent().getStringExtra("id"));
        profile.findViewById(R.id.caseLl).performClick();
        RecyclerView rooms = AppHost.follow(PrototypeRoomListActivity.class).findViewById(R.id.prototypeRv);
        // The case list screen shows this designer's two rooms.
        until(() -> rooms.getAdapter().getItemCount() == 2);
    }

    @Test
    public void applyAsDesignerSendsApplicationAndMarksUser() throws Exception {
        JoinDesignersActivity form = start(JoinDesignersActivity.class);
        labels(form, R.id.materialLabels).getChildAt(1).performClick();
        type(form, R.id.saleEt, "200");
        type(form, R.id.remarkRet, "获奖作品");
        form.findViewById(R.id.updataImageIv).performClick();
        pickPicture(form);
        // 获奖作品 is 4 characters, so a longer remark means the uploaded image's reference was added
        // after the text.
        until(() -> text(form, R.id.remarkRet).length() > 4);
        form.findViewById(R.id.saveTv).performClick();
        until(form::isFinishing);
        // After applying, the stored user is marked with type 30.
        assertEquals(30, app().getUserInfoBean().getType());
        JsonObject sent = post("base/designer/load", "{'data':{'id':'2001'}}", null).getAsJsonObject("data");
        // The application stores style 北欧, price 200 (a number, so printed without quotes) and the
        // address 深圳市.
        assertEquals("北欧 200 深圳市", sent.get("style").getAsString() + " " + sent.get("pricePer") + " " + sent.get("address").getAsString());
        String remark = sent.get("remark").getAsString();
        // The remark holds both the typed text and a link to the uploaded picture; the message
        // shows the remark if this fails.
        assertTrue(remark, remark.contains("获奖作品") && remark.contains(server.imageUrl()));
    }

    @Test
    public void masterListBySavedCityAndSkills() {
        // The saved city takes the place of a location lookup.
        prefs.edit().putString("location", "深圳").commit();
        MasterListActivity list = start(MasterListActivity.class);
        ListView rows = list.findViewById(R.id.masterList);
        // One master works in 深圳.
        until(() -> rows.getAdapter().getCount() == 1);
        LabelsView skills = labels(list, R.id.materialLabels);
        skills.getChildAt(1).performClick(); // 木工: only 王师傅, in 上海
        until(() -> rows.getAdapter().getCount() == 0);
        skills.getChildAt(2).performClick(); // 木工 or 水电
        until(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        // The master found through 木工 or 水电 in 深圳 is 1004.
        assertEquals("1004", next().getStringExtra("id"));
    }

    @Test
    public void applyAsMasterWithCertificate() throws Exception {
        JoinMasterActivity form = start(JoinMasterActivity.class);
        labels(form, R.id.materialLabels).getChildAt(0).performClick();
        type(form, R.id.saleEt, "80");
        form.findViewById(R.id.personRt).performClick();
        form.findViewById(R.id.updownVerificationLl).performClick();
        pickPicture(form);
        until(() -> form.findViewById(R.id.fileNameTv).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.saveTv).performClick();
        until(form::isFinishing);
        assertEquals(30, app().getUserInfoBean().getType());
        // Reads master 2001 back through the app's own HTTP helper.
        MasterModel sent = call(MasterBean.class, cb -> HttpMessgeUtil.getInstance().loadMaster("2001", cb)).getData();
        // The first skill label comes back as style 家具安装 and the personal choice as type 10.
        assertEquals("家具安装 10", sent.getStyle() + " " + sent.getType());
        assertTrue(sent.getCertificateUrl().startsWith(server.imageUrl()));
    }

    @Test
    public void designerListPagesBackAfterAFailedLoadAndRefusesABadPrice() {
        DesignerListActivity list = start(DesignerListActivity.class);   // no city yet: asks for location
        ReflectionHelpers.setField(list, "limit", 1);   // one row a page, so the seed's two designers take two
        // Denied, so the list loads without a city.
        list.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        ListView rows = list.findViewById(R.id.designerList);
        until(() -> rows.getAdapter().getCount() == 1);
        // The pull-to-load view is the list's parent.
        HomeTest.loadMoreFailsThenLoads((ViewGroup) rows.getParent(), () -> rows.getAdapter().getCount() == 2);
        list.findViewById(R.id.screenLl).performClick();
        // A lone "." is not a price, so confirming is refused with a toast and nothing is sent.
        type(list, R.id.leastEt, ".");
        list.findViewById(R.id.confirmTv).performClick();
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void masterListLoadsWhenTheCityIsNotFoundAndKeepsOneAnswerAPage() {
        // A fresh GPS fix near 深圳 is in place, so the screen does get coordinates.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        here.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MasterListActivity list = start(MasterListActivity.class);   // the city lookup cannot be reached here
        ListView rows = list.findViewById(R.id.masterList);
        // With the city unresolved, both masters load.
        until(() -> rows.getAdapter().getCount() == 2);
        assertEquals("定位失败", text(list, R.id.locationTv));
        list.findViewById(R.id.hotTv).performClick();
        list.findViewById(R.id.normolTv).performClick();   // both answers on their way
        // Both calls are finished, then their callbacks run on the looper. Two rows, not four,
        // means the later answer replaced the earlier one instead of adding to it.
        until(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        AppHost.run(100);
        assertEquals(2, rows.getAdapter().getCount());
        // With one row a page, the hot order shows one master before paging.
        ReflectionHelpers.setField(list, "limit", 1);
        list.findViewById(R.id.hotTv).performClick();
        until(() -> rows.getAdapter().getCount() == 1);
        HomeTest.loadMoreFailsThenLoads((ViewGroup) rows.getParent(), () -> rows.getAdapter().getCount() == 2);
    }

    @Test
    public void profilesThatDoNotLoadCloseAndOneLeftEarlyStaysClosed() {
        // 1099 is not a master, so the profile closes.
        MasterActivity gone = start(MasterActivity.class, new Intent().putExtra("id", "1099"));
        until(gone::isFinishing);
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
        withoutNetwork(() -> {
            DesignerActivity away = start(DesignerActivity.class, new Intent().putExtra("id", "1001"));
            until(away::isFinishing);
            assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        });
        // Kept so the original client can be put back in finally.
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        // A copy of the client that sleeps one second before each call.
        ReflectionHelpers.setStaticField(OkHttpUtils.class, "client", client.newBuilder().addInterceptor((Interceptor) chain -> {
            LockSupport.parkNanos(1_000_000_000L);   // a slow network: the user is gone before the answer
            return chain.proceed(chain.request());
        }).build());
        try {
            // The screen is created and torn down at once, so its call is still stalled.
            Robolectric.buildActivity(DesignerActivity.class, new Intent().putExtra("id", "1001")).setup().pause().stop().destroy();
            until(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
            AppHost.run(100);   // the answer finds the screen gone
        } finally {
            ReflectionHelpers.setStaticField(OkHttpUtils.class, "client", client);
        }
    }

    @Test
    public void applicationFormsTakeACameraPhotoAfterTheFolderWentAndTheFormWasRecreated() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same camera flow is run on both application forms.
        for (Class<? extends Activity> screen : new Class[]{JoinDesignersActivity.class, JoinMasterActivity.class}) {
            File folder = new File(app().getExternalFilesDir(null), "shgame");
            // Empties and deletes the shgame folder, so the form has to make it again.
            for (File f : folder.listFiles()) f.delete();
            assertTrue(folder.delete());   // as after publishing a topic
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            controller.get().findViewById(R.id.updataImageIv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
            Intent camera = AppHost.nextStarted();
            Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // .../shgame/<name>: the camera writes there
            // Writing here succeeds only if the camera click created the shgame folder again.
            try (OutputStream out = new FileOutputStream(new File(folder, photo.getLastPathSegment()))) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            controller.recreate();   // the system let the form go while the camera was in front
            Activity form = controller.get();
            // The result reaches the re-created form, which must still find the photo file.
            shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
            until(() -> text(form, R.id.remarkRet).length() > 0);   // the uploaded photo in the remark
            controller.pause().stop().destroy();   // its picture load ends with the form, not in the next test
        }
    }
}
