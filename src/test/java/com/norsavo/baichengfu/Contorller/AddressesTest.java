/*
 * Drives the shipping address list and form as the seed buyer. The test adds an address as the new
 * default, edits one address, deletes the other and picks the one left. After each reload it reads
 * the rows through the list's adapter.
 */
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

/** 小美's shipping addresses, opened to pick one for an order (flag 0). */
public class AddressesTest extends AppTest {
    /**
     * rows is set inside the test, before row and edit are called.
     */
    private ListView rows;

    private ShippingAddressModel row(int i) {
        return (ShippingAddressModel) rows.getAdapter().getItem(i);
    }

    /**
     * A negative index opens an empty form through the add button; any other index clicks the edit
     * link on a new view of that row. AppHost.follow returns the form the click asked for.
     */
    private ShippingAddressActivity edit(ActivityController<?> list, int i) {
        if (i < 0) list.get().findViewById(R.id.addIv).performClick();
        else rows.getAdapter().getView(i, null, rows).findViewById(R.id.editTv).performClick();
        return AppHost.follow(ShippingAddressActivity.class);
    }

    @Test
    public void addEditDeleteAndPick() throws Exception {
        signInBuyer();
        ActivityController<ShippingAddressListActivity> list = Robolectric.buildActivity(ShippingAddressListActivity.class).setup();
        rows = list.get().findViewById(R.id.addressList);
        // The seed gives the buyer one address.
        until(() -> rows.getAdapter().getCount() == 1);
        ShippingAddressActivity form = edit(list, -1);
        type(form, R.id.nameEt, "李雷");
        type(form, R.id.phoneEt, "13800000009");
        form.findViewById(R.id.addressRl).performClick();
        AppHost.run(50);
        // The region picker opens as a fragment tagged "dialog"; its done button fills addressTv,
        // which is checked below against the saved row.
        form.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.done).performClick();
        ((Switch) form.findViewById(R.id.normalSwitch)).setChecked(true);
        form.findViewById(R.id.saveTv).performClick();
        until(form::isFinishing);
        // Pausing and resuming the list reloads it from the backend after the form has saved.
        list.pause().resume();
        until(() -> rows.getAdapter().getCount() == 2);
        assertEquals(text(form, R.id.addressTv), row(1).getProvince() + " " + row(1).getCity() + " " + row(1).getRegion());
        assertEquals("10 20", row(1).getType() + " " + row(0).getType()); // the new default replaces the old
        form = edit(list, 0);
        type(form, R.id.streetEt, "科技园路8号");
        form.findViewById(R.id.saveTv).performClick();
        until(form::isFinishing);
        // The list is not reloaded after the edit, so row 1 is still the address added above.
        form = edit(list, 1);
        form.findViewById(R.id.deleteIv).performClick();
        // The delete waits for the confirm button of the alert.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_comfirm).performClick();
        until(form::isFinishing);
        list.pause().resume();
        until(() -> rows.getAdapter().getCount() == 1 && row(0).getStreet().equals("科技园路8号"));
        shadowOf(rows).performItemClick(0);
        // Result code 100, with the address name and street in the result intent, is how the
        // picked address goes back to the caller.
        assertEquals(100, shadowOf(list.get()).getResultCode());
        Intent picked = shadowOf(list.get()).getResultIntent();
        assertEquals("小美 科技园路8号", picked.getStringExtra("addressName") + " " + picked.getStringExtra("street"));
    }
}
