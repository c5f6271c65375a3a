package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.CustomModel;
import com.norsavo.baichengfu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
        until(() -> form.findViewById(R.id.updownPicIv).getVisibility() != View.VISIBLE);
        form.findViewById(R.id.sendTv).performClick();
        until(form::isFinishing);
        CustomListActivity list = start(CustomListActivity.class);
        ListView orders = list.findViewById(R.id.customList);
        until(() -> orders.getAdapter().getCount() == 2);
        CustomModel made = (CustomModel) orders.getAdapter().getItem(0);
        assertEquals("定制榻榻米 5000 2 小美 广东省 深圳市 南山区 科技园路1号", made.getTitle() + " " + made.getPrice() + " " + made.getCount() + " " + made.getReceivePerson() + " " + made.getReceiveAddress());
        shadowOf(orders).performItemClick(0);
        assertNull(AppHost.nextStarted());
        assertEquals("该订单还没有被后台确认，无法查看", ShadowToast.getTextOfLatestToast());
        shadowOf(orders).performItemClick(1); // the confirmed one of the seed
        CustomInfoActivity info = AppHost.follow(CustomInfoActivity.class);
        until(() -> text(info, R.id.masterNameTv).equals("王师傅"));
        ListView steps = info.findViewById(R.id.customList);
        until(() -> steps.getAdapter().getCount() == 2);
        assertEquals("已量尺，王师傅负责制作安装", text(steps.getAdapter().getView(1, null, steps), R.id.contentTv));
    }
}
