/*
 * Covers the address book: picking an address for an order, adding one with the city picker,
 * editing the street, and deleting with a confirmation. Rows go straight into the server's
 * addresses table for the logged-in user. Results are read back from the activity's result intent
 * or from that table. A stored address is the region, a hyphen, then the street, and the edit
 * screen splits it at that hyphen.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velderel.fish.R;
import com.velderel.fish.model.ObtainAddressDetail;
import com.velderel.fish.ui.user.AddNewAddressActivity;
import com.velderel.fish.ui.user.EditAddressActivity;
import com.velderel.fish.ui.user.MyAddressActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AddressTest extends UserTest {

    /**
     * Inserts one default address owned by the current user and returns the stored row, so later
     * assertions see server-side changes to it.
     */
    private JsonObject address(String name) {
        return row("addresses", "uid", me.get("id").getAsInt(), "name", name, "mobile", "13900000009",
                "address", "广东省广州市天河区-天河路1号", "isdefault", 1);
    }

    @Test
    public void theOrderActionListsAddressesAndReturnsThePickedOne() {
        login();
        address("张三");
        // The intent is resolved by action through the package manager, proving that the manifest
        // maps this action to MyAddressActivity. The select extra makes a tap return the address
        // instead of opening it for editing.
        Intent i = new Intent("com.velderel.fish.ui.user.MyAddressActivity").putExtra("www.weiwei.SELECT_ADDRESS", true);
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
        assertEquals(MyAddressActivity.class.getName(), ri.activityInfo.name);
        MyAddressActivity a = open(MyAddressActivity.class, i);
        waitFor(() -> a.mAdapter.getCount() == 1);
        // The single address sits at list position 1. Tapping it finishes with RESPONSE_CODE and
        // carries the name and address as extras.
        shadowOf((ListView) a.findViewById(com.common.R.id.lsv_common)).performItemClick(1);
        assertEquals(MyAddressActivity.RESPONSE_CODE, shadowOf(a).getResultCode());
        assertEquals("张三", shadowOf(a).getResultIntent().getStringExtra("Name"));
        assertEquals("广东省广州市天河区-天河路1号", shadowOf(a).getResultIntent().getStringExtra("Address"));
    }

    @Test
    public void addChecksTheFormThenSavesWithTheCityPickersPlace() {
        login();
        AddNewAddressActivity a = open(AddNewAddressActivity.class);
        ((EditText) a.findViewById(R.id.edt_name)).setText("李四");
        ((EditText) a.findViewById(R.id.edt_mobile)).setText("12345");
        click(a, R.id.tv_edit);
        // A five-digit mobile number fails validation, so the form is not sent.
        assertEquals("请输入正确的手机号", toast());
        ((EditText) a.findViewById(R.id.edt_mobile)).setText("13900000008");
        click(a, R.id.tv_location);
        popup().findViewById(R.id.btn_area_selection_confirm).performClick();
        // The picker text joins province, city and district with no separator. On save the street
        // is added after a hyphen, giving the stored value checked below.
        assertEquals("北京市北京市东城区", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());
        ((EditText) a.findViewById(R.id.edt_row)).setText("长安街1号");
        click(a, R.id.tv_edit);
        waitFor(a::isFinishing);
        // A successful add finishes with result code 1.
        assertEquals(1, shadowOf(a).getResultCode());
        JsonObject saved = server.store.first("addresses", r -> "李四".equals(r.get("name").getAsString()));
        assertEquals("北京市北京市东城区-长安街1号", saved.get("address").getAsString());
    }

    @Test
    public void editChangesTheStreetAndDeleteAsksFirst() {
        login();
        JsonObject row = address("王五");
        ObtainAddressDetail d = new ObtainAddressDetail();
        d.id = row.get("id").getAsInt();
        d.name = "王五";
        d.mobile = "13900000009";
        d.address = "广东省广州市天河区-天河路1号";
        EditAddressActivity e = open(EditAddressActivity.class, new Intent().putExtra("Opt_Object", d));
        // The edit screen shows only the part after the hyphen as the street.
        assertEquals("天河路1号", ((EditText) e.findViewById(R.id.edt_row)).getText().toString());
        ((EditText) e.findViewById(R.id.edt_row)).setText("体育西路2号");
        click(e, R.id.tv_edit);
        waitFor(e::isFinishing);
        // The assertion reads the row object returned at insert time, so the server updates that
        // same object in place.
        assertEquals("广东省广州市天河区-体育西路2号", row.get("address").getAsString());

        MyAddressActivity a = open(MyAddressActivity.class);
        waitFor(() -> a.mAdapter.getCount() == 1);
        // The edit button switches the list to select mode; child 1 is the single address row with
        // its checkbox.
        click(a, R.id.tv_edit);
        ListView lv = a.findViewById(com.common.R.id.lsv_common);
        CheckBox ckb = lv.getChildAt(1).findViewById(com.common.R.id.ckb_select);
        ckb.performClick();
        click(a, com.common.R.id.btn_delete);
        // Delete only asks first: the row stays in the table until the dialog is confirmed.
        assertTrue(server.store.table("addresses").size() == 1);
        confirm();
        waitFor(() -> server.store.table("addresses").isEmpty() && a.mAdapter.getCount() == 0);
    }
}
