package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.CustomModel;
import com.norsavo.baichengfu.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom orders of 小美: create one, see it in her list (not openable before confirmation), open a confirmed one. */
public class CustomOrdersTest extends AppTest {
    @Before
    public void signIn() throws Exception {
        signInBuyer();
    }

    @Test
    public void createdCustomOrderWaitsForConfirmation() throws Exception {
        post("base/appuser_address/create", "{'data':{'name':'李雷','phone':'13800000009','province':'广东省','city':'深圳市','region':'福田区','street':'滨海大道2号','type':20}}", prefs.getString("token", null));
        CustomActivity form = start(CustomActivity.class);
        until(() -> text(form, R.id.orderNameTv).equals("小美"));          // the default address
        type(form, R.id.titleEt, "定制榻榻米");
        type(form, R.id.costEt, "5000");
        type(form, R.id.numEt, "2");
        form.findViewById(R.id.updownPicRl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        pickPicture(form);
        form.findViewById(R.id.addressRl).performClick();
        Intent ask = AppHost.nextStarted();
        ShippingAddressListActivity addresses = (ShippingAddressListActivity) AppHost.launch(ask);
        ListView rows = addresses.findViewById(R.id.addressList);
        until(() -> rows.getAdapter().getCount() == 2);
        shadowOf(rows).performItemClick(1);
        shadowOf(form).receiveResult(ask, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        until(() -> form.findViewById(R.id.updownPicIv).getVisibility() != android.view.View.VISIBLE);
        form.findViewById(R.id.sendTv).performClick();
        until(form::isFinishing);
        CustomListActivity list = start(CustomListActivity.class);
        ListView orders = list.findViewById(R.id.customList);
        until(() -> orders.getAdapter().getCount() == 2);
        CustomModel made = (CustomModel) orders.getAdapter().getItem(0);
        assertEquals("定制榻榻米 5000 2 李雷 广东省 深圳市 福田区 滨海大道2号", made.getTitle() + " " + made.getPrice() + " " + made.getCount() + " " + made.getReceivePerson() + " " + made.getReceiveAddress());
        shadowOf(orders).performItemClick(0);
        assertNull(AppHost.nextStarted());
        assertEquals("该订单还没有被后台确认，无法查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedCustomOrderShowsStepsAndMaster() {
        CustomListActivity list = start(CustomListActivity.class);
        ListView orders = list.findViewById(R.id.customList);
        until(() -> orders.getAdapter().getCount() == 1);
        shadowOf(orders).performItemClick(0);
        CustomInfoActivity info = AppHost.follow(CustomInfoActivity.class);
        until(() -> text(info, R.id.masterNameTv).equals("王师傅"));
        ListView steps = info.findViewById(R.id.customList);
        until(() -> steps.getAdapter().getCount() == 2);
        assertEquals("已量尺，王师傅负责制作安装", text(steps.getAdapter().getView(1, null, steps), R.id.contentTv));
    }
}
