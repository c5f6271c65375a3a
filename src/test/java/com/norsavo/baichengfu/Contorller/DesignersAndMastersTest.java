package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.labels.LabelsView;
import com.google.gson.JsonObject;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.DesignerModel;
import com.norsavo.baichengfu.Bean.HttpBean.DesignerBean;
import com.norsavo.baichengfu.Bean.HttpBean.MasterBean;
import com.norsavo.baichengfu.Bean.MasterModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Designers and masters: lists with filters and city, profiles with follow and cases, applications (user 小美). */
public class DesignersAndMastersTest extends AppTest {
    @Before
    public void signIn() throws Exception {
        signInBuyer();
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void designerListFiltersByStyleThenCity() {
        DesignerListActivity list = start(DesignerListActivity.class);
        list.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        ListView rows = list.findViewById(R.id.designerList);
        until(() -> rows.getAdapter().getCount() == 2);
        LabelsView styles = list.findViewById(R.id.materialLabels);
        until(() -> styles.getChildCount() == 4);
        styles.getChildAt(1).performClick();                       // 北欧
        list.findViewById(R.id.confirmTv).performClick();
        until(() -> rows.getAdapter().getCount() == 1 && ((DesignerModel) rows.getAdapter().getItem(0)).getId().equals("1001"));
        list.findViewById(R.id.resetLl).performClick();
        list.findViewById(R.id.locationLl).performClick();
        AppHost.run(50);
        ListView cities = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        int shenzhen = 0;
        while (!"深圳".equals(cities.getAdapter().getItem(shenzhen))) shenzhen++;
        shadowOf(cities).performItemClick(shenzhen);
        until(() -> rows.getAdapter().getCount() == 1 && ((DesignerModel) rows.getAdapter().getItem(0)).getId().equals("1002"));
        assertEquals("深圳", text(list, R.id.locationTv));
        shadowOf(rows).performItemClick(0);
        assertEquals("1002", next().getStringExtra("id"));
    }

    @Test
    public void designerProfileShowsCasesAndFollows() throws Exception {
        DesignerActivity profile = start(DesignerActivity.class, new Intent().putExtra("id", "1001"));
        RecyclerView cases = profile.findViewById(R.id.caseRv);
        until(() -> cases != null && cases.getAdapter() != null && cases.getAdapter().getItemCount() == 2);
        profile.findViewById(R.id.collectTv).performClick();
        until(() -> text(profile, R.id.collectTv).equals("取消关注"));
        assertEquals(129, call(DesignerBean.class, cb -> HttpMessgeUtil.getInstance().loadDesigner("1001", cb)).getData().getLikecount());
        DesignerActivity again = start(DesignerActivity.class, new Intent().putExtra("id", "1001"));
        until(() -> text(again, R.id.collectTv).equals("取消关注"));
        again.findViewById(R.id.collectTv).performClick();
        until(() -> text(again, R.id.collectTv).equals("关注"));
        cases.measure(0, 0);
        cases.layout(0, 0, 1000, 2000);
        cases.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent room = AppHost.nextStarted();
        assertEquals(PrototypeRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("s2", room.getStringExtra("id"));
        profile.findViewById(R.id.caseLl).performClick();
        PrototypeRoomListActivity all = AppHost.follow(PrototypeRoomListActivity.class);
        RecyclerView rooms = all.findViewById(R.id.prototypeRv);
        until(() -> rooms.getAdapter().getItemCount() == 2);
    }

    @Test
    public void applyAsDesignerSendsApplicationAndMarksUser() throws Exception {
        JoinDesignersActivity form = start(JoinDesignersActivity.class);
        LabelsView styles = form.findViewById(R.id.materialLabels);
        until(() -> styles.getChildCount() == 4);
        styles.getChildAt(1).performClick();
        type(form, R.id.saleEt, "200");
        type(form, R.id.selfIntroductionEt, "擅长北欧风");
        type(form, R.id.remarkRet, "获奖作品");
        form.findViewById(R.id.updataImageIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        pickPicture(form);
        until(() -> text(form, R.id.remarkRet).length() > "获奖作品".length());
        form.findViewById(R.id.saveTv).performClick();
        until(form::isFinishing);
        assertEquals(30, app().getUserInfoBean().getType());
        JsonObject sent = post("base/designer/load", "{'data':{'id':'2001'}}", null).getAsJsonObject("data");
        assertEquals("北欧 200 深圳市 擅长北欧风", sent.get("style").getAsString() + " " + sent.get("pricePer") + " " + sent.get("address").getAsString() + " " + sent.get("introduction").getAsString());
        String remark = sent.get("remark").getAsString();
        assertTrue(remark, remark.contains("获奖作品") && remark.contains(server.imageUrl()));
    }

    @Test
    public void masterListBySavedCityAndSkills() {
        prefs.edit().putString("location", "深圳").commit();
        MasterListActivity list = start(MasterListActivity.class);
        ListView rows = list.findViewById(R.id.masterList);
        until(() -> rows.getAdapter().getCount() == 1 && ((MasterModel) rows.getAdapter().getItem(0)).getId().equals("1004"));
        LabelsView skills = list.findViewById(R.id.materialLabels);
        until(() -> skills.getChildCount() == 4);
        skills.getChildAt(1).performClick();                       // 木工: only 王师傅, in 上海
        until(() -> rows.getAdapter().getCount() == 0);
        skills.getChildAt(2).performClick();                       // 木工 or 水电
        until(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        assertEquals("1004", next().getStringExtra("id"));
    }

    @Test
    public void applyAsMasterWithCertificate() throws Exception {
        JoinMasterActivity form = start(JoinMasterActivity.class);
        LabelsView skills = form.findViewById(R.id.materialLabels);
        until(() -> skills.getChildCount() == 4);
        skills.getChildAt(0).performClick();
        type(form, R.id.saleEt, "80");
        form.findViewById(R.id.personRt).performClick();
        form.findViewById(R.id.updownVerificationLl).performClick();
        pickPicture(form);
        until(() -> form.findViewById(R.id.fileNameTv).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.saveTv).performClick();
        until(form::isFinishing);
        assertEquals(30, app().getUserInfoBean().getType());
        MasterModel sent = call(MasterBean.class, cb -> HttpMessgeUtil.getInstance().loadMaster("2001", cb)).getData();
        assertEquals("家具安装 10", sent.getStyle() + " " + sent.getType());
        assertTrue(sent.getCertificateUrl().startsWith(server.imageUrl()));
    }
}
