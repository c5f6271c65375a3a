package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;

import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.Bean.ShippingAddressModel;
import com.norsavo.baichengfu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shipping addresses as 小美 reaches them from her settings (flag 1) and from an order (flag 0). */
public class AddressesTest extends AppTest {
    private ListView rows;

    private ActivityController<ShippingAddressListActivity> open(int flag) throws Exception {
        signInBuyer();
        ActivityController<ShippingAddressListActivity> c = Robolectric.buildActivity(ShippingAddressListActivity.class,
                new Intent().putExtra("flag", flag)).setup();
        rows = c.get().findViewById(R.id.addressList);
        until(() -> rows.getAdapter().getCount() == 1);
        return c;
    }

    private ShippingAddressModel row(int i) {
        return (ShippingAddressModel) rows.getAdapter().getItem(i);
    }

    /** A new address with a region from the picker and the default switch on becomes the only default. */
    @Test
    public void addedDefaultAddressTakesOverDefault() throws Exception {
        ActivityController<ShippingAddressListActivity> list = open(1);
        list.get().findViewById(R.id.addIv).performClick();
        ShippingAddressActivity form = AppHost.follow(ShippingAddressActivity.class);
        type(form, R.id.nameEt, "李雷");
        type(form, R.id.phoneEt, "13800000009");
        type(form, R.id.streetEt, "滨海大道2号");
        form.findViewById(R.id.addressRl).performClick();
        AppHost.run(50);
        form.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.done).performClick();
        ((Switch) form.findViewById(R.id.normalSwitch)).setChecked(true);
        form.findViewById(R.id.saveTv).performClick();
        until(form::isFinishing);
        list.pause().resume();
        until(() -> rows.getAdapter().getCount() == 2);
        String[] region = text(form, R.id.addressTv).split(" ");
        assertEquals(3, region.length);
        assertEquals(region[2] + "滨海大道2号", row(1).getRegion() + row(1).getStreet());
        assertEquals(10, row(1).getType());
        assertEquals(20, row(0).getType());
    }

    /** Editing a row, deleting one, then picking one for an order (flag 0) returns it with result 100. */
    @Test
    public void editDeleteAndPickForOrder() throws Exception {
        ActivityController<ShippingAddressListActivity> list = open(0);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.editTv).performClick();
        ShippingAddressActivity form = AppHost.follow(ShippingAddressActivity.class);
        type(form, R.id.streetEt, "科技园路8号");
        form.findViewById(R.id.saveTv).performClick();
        until(form::isFinishing);
        list.pause().resume();
        until(() -> row(0).getStreet().equals("科技园路8号"));
        post("base/appuser_address/create", "{'data':{'name':'李雷','phone':'13800000009','province':'广东省','city':'深圳市','region':'福田区','street':'x','type':20}}", prefs.getString("token", null));
        list.pause().resume();
        until(() -> rows.getAdapter().getCount() == 2);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.editTv).performClick();
        form = AppHost.follow(ShippingAddressActivity.class);
        form.findViewById(R.id.deleteIv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_comfirm).performClick();
        until(form::isFinishing);
        list.pause().resume();
        until(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        assertEquals(100, shadowOf(list.get()).getResultCode());
        Intent picked = shadowOf(list.get()).getResultIntent();
        assertEquals("小美 13800000001 科技园路8号", picked.getStringExtra("addressName") + " " + picked.getStringExtra("addressPhone") + " " + picked.getStringExtra("street"));
    }
}
