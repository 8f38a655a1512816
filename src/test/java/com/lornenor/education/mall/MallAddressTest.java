/*
 * Tests the mall's delivery addresses while signed in as the seeded pupil. Setup loads the region
 * data the picker needs. openAddresses reaches the address manager through the home page's more
 * menu. The main test creates, edits, re-lists and deletes one address, and the other test checks
 * the form's validation order. After each save, the form's result goes to the manager through
 * deliverResult before the manager's list is checked. The local type helper sets field text
 * directly and then idles.
 */
package com.lornenor.education.mall;

import static com.lornenor.education.mall.MallTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.model.common.ProvincialCityDataModelImpl;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.mall.ui.HomePageActivity;
import com.lornenor.education.mall.ui.address.AddressCreateUpdateActivity;
import com.lornenor.education.mall.ui.address.AddressManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The delivery addresses, from the mall's home page "more" menu, signed in as the seeded pupil, against the app
 * server's stand-in: creating one (region from the picker), editing it, deleting it; the form's checks.
 */
@RunWith(HttpClient45Runner.class)
public class MallAddressTest {

    @Before
    public void signInAndRegions() {
        signIn();
        // the program's start (WelcomeActivity) loads the regions the region picker offers
        AtomicBoolean loaded = new AtomicBoolean();
        // Only the callback's arrival matters and its message is ignored; setup fails if the
        // callback does not come within ten seconds.
        ProvincialCityDataModelImpl.getInstance().getData(msg -> loaded.set(true));
        assertTrue(waitFor(loaded::get, 10000));
    }

    private static AddressManagerActivity openAddresses() {
        HomePageActivity home = start(HomePageActivity.class);
        click(home.findViewById(R.id.mall_home_more_tv));
        tapInDialog("收货地址");
        AddressManagerActivity manager = startNext(home, AddressManagerActivity.class);
        // This condition never holds, so the wait simply idles for 1.5 seconds and gives the
        // manager's list time to load; its false result is ignored.
        waitFor(() -> false, 1500);
        return manager;
    }

    private static void type(AddressCreateUpdateActivity form, int id, String text) {
        EditText edit = form.findViewById(id);
        // Idling after setText lets watchers and posted work run before the next step reads the
        // form.
        edit.setText(text);
        idle();
    }

    private static void pickRegion(AddressCreateUpdateActivity form) {
        click(form.findViewById(R.id.addr_position_layout));
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow();
        assertNotNull("the region picker", popup);
        // Submits the picker without changing its selection, which fills in the form's region.
        click(popup.getContentView().findViewById(R.id.sumbit_tv));
    }

    @Test
    public void createEditAndDeleteAnAddress() {
        AddressManagerActivity manager = openAddresses();
        ListView list = manager.findViewById(R.id.addr_mng_listview);

        click(manager.findViewById(R.id.addr_mng_add_btn));
        AddressCreateUpdateActivity form = startNext(manager, AddressCreateUpdateActivity.class);
        type(form, R.id.addr_name_edt, "王小红");
        type(form, R.id.addr_phone_edt, "13900000009");
        pickRegion(form);
        type(form, R.id.addr_content_edt, "学府路8号");
        type(form, R.id.addr_code_edt, "100010");
        click(form.findViewById(R.id.head_right_btn));
        // A successful save finishes the form, and the toast is read only after that.
        assertTrue(waitFor(form::isFinishing, 10000));
        assertEquals("保存地址成功", ShadowToast.getTextOfLatestToast());
        // Passes the form's result to the manager, after which the new row is expected in its
        // list.
        deliverResult(manager, form);
        assertTrue(waitFor(() -> row(list, "王小红") != null, 5000));

        // edit: the form comes filled in; the new street shows in the list
        click(row(list, "王小红").findViewById(R.id.address_item_edit_tv));
        // The edit form opens already filled from the row, as the saved phone number shows.
        AddressCreateUpdateActivity edit = startNext(manager, AddressCreateUpdateActivity.class);
        assertEquals("13900000009", ((EditText) edit.findViewById(R.id.addr_phone_edt)).getText().toString());
        type(edit, R.id.addr_content_edt, "学府路9号");
        click(edit.findViewById(R.id.head_right_btn));
        assertTrue(waitFor(edit::isFinishing, 10000));
        assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
        deliverResult(manager, edit);
        assertTrue(waitFor(() -> row(list, "王小红") != null
                && ((android.widget.TextView) row(list, "王小红").findViewById(R.id.address_item_content_tv))
                .getText().toString().endsWith("学府路9号"), 5000));

        // the stand-in kept it: a fresh list from the server shows it too
        AddressManagerActivity again = openAddresses();
        // A freshly opened manager lists the address too, so the address came back from the server
        // and not only from the first list.
        assertTrue(waitFor(() -> row(again.findViewById(R.id.addr_mng_listview), "王小红") != null, 5000));

        // delete
        click(row(list, "王小红").findViewById(R.id.address_item_delete_tv));
        // Confirms the delete in its dialog; the first manager's list is then polled until the row
        // is gone.
        tapInDialog("删除");
        assertTrue(waitFor(() -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(waitFor(() -> row(list, "王小红") == null, 5000));
    }

    @Test
    public void theFormChecksWhatItSends() {
        AddressManagerActivity manager = openAddresses();
        click(manager.findViewById(R.id.addr_mng_add_btn));
        AddressCreateUpdateActivity form = startNext(manager, AddressCreateUpdateActivity.class);
        type(form, R.id.addr_name_edt, "Tom");
        click(form.findViewById(R.id.head_right_btn));
        // Checks run in order and stop at the first failure: the name is checked first, so "Tom"
        // is refused before the empty phone is looked at.
        assertEquals("收货人姓名须为2-10个汉字", ShadowToast.getTextOfLatestToast());
        type(form, R.id.addr_name_edt, "王小红");
        // Seven digits fail the phone check.
        type(form, R.id.addr_phone_edt, "1390000");
        click(form.findViewById(R.id.head_right_btn));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.addr_phone_edt, "13900000009");
        click(form.findViewById(R.id.head_right_btn));
        // With a valid name and phone, the missing region is reported next.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        // None of the three refused submits set a result on the form.
        assertNull("nothing was sent", org.robolectric.Shadows.shadowOf(form).getResultIntent());
    }
}
