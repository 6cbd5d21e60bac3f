/*
 * Tests the supplier screens end to end against the in-process server, and holds helpers the other
 * list tests share. memberOfCompany seeds a verified company with a member who can sign in,
 * openRow signs in, taps a mine-tab row and waits out the first page, and pull fires the refresh
 * listener directly. Each test seeds the store, opens the list through these helpers, and then
 * checks both the views and the store, since the activities get all their data from the server.
 */
package com.galvabex.laowu.activity.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.laowu.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.mine.MineCompanyTest;
import app.mine.MineFragment;
import app.mine.MineTest;
import app.supplier.listener.SupplierAdapter;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/**
 * The mine tab's supplier row: the company's suppliers, paged and searched; adding one, its
 * detail with pull to refresh, editing, deleting by long press, dialling.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SupplierListTest extends ServerTestCase {

    /** A verified company whose member (mobile) is signed in; hands back the company. */
    public static Store.Company memberOfCompany(String mobile) {
        // The owner's mobile swaps the first three digits for "139", e.g. "13800001101" gives
        // "13900001101", so owner and member differ. This only holds if the given mobile does not
        // already start with 139.
        Store.Company c = server.store.addCompany("顺达劳务",
                server.store.addStaff("139" + mobile.substring(3), "secret1", "王老板"));
        // The member joins the same company; the returned Company is what tests seed suppliers,
        // tags and types into.
        server.store.joinCompany(server.store.addStaff(mobile, "secret1", "小张"), c, 1);
        return c;
    }

    /** Signs in, taps the mine tab's row and hands back the screen it opens, once the first page is in. */
    @SuppressWarnings("unchecked")
    public static <T extends app.ui.BaseListActivity> T openRow(String mobile, int rowId, Class<T> cls) {
        MineFragment mine = MineTest.openMineTab(mobile);
        mine.getView().findViewById(rowId).performClick();
        // MineCompanyTest.open hands back the activity of class cls started from the mine tab's
        // activity, already running.
        T list = MineCompanyTest.open(mine.getActivity(), cls);
        // loading turns false once the first page's reply has been applied.
        idleUntil("the first page", () -> !list.loading);
        // One more idle lets the RecyclerView lay out and bind rows for the data that just
        // arrived. Without it, findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Ends a pull on the layout as the finger's pull ends, in its refresh listener. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout.setRefreshing(true) does not notify its listener, so the private
        // mListener is read by reflection and called as a finger's pull would. A renamed field
        // fails here with NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static SupplierListActivity open(String mobile) {
        return openRow(mobile, R.id.layout_supplier, SupplierListActivity.class);
    }

    static SupplierAdapter.SupplierViewHolder row(SupplierListActivity list, int i) {
        // Scrolling and then idling makes the row at i bound; for a position never laid out, the
        // holder comes back null.
        list.recyclerView.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (SupplierAdapter.SupplierViewHolder) list.recyclerView.findViewHolderForAdapterPosition(i);
    }

    static Store.Item add(Store.Company c, String name, String contact, String mobile) {
        // Seeds straight into the store's fields; the server reads them whenever the app asks, so
        // later changes to the returned item show up on the next fetch.
        Store.Item s = server.store.addItem(c, "supplier", name);
        s.contact = contact;
        s.mobile = mobile;
        return s;
    }

    /** S1: 20 a page with the total in the label, the rest on scrolling to the end; the keyword narrows the list and marks. */
    @Test
    public void pagesAndSearchesSuppliers() {
        Store.Company c = memberOfCompany("13800001101");
        // 23 suppliers give a full first page of 20 and a second page of 3.
        for (int i = 1; i <= 23; i++) add(c, "供应商" + i, "联系人" + i, "");
        // The other company's supplier must not be counted, so the total below is 23, not 24.
        add(server.store.addCompany("别家", server.store.addStaff("13800001109", "secret1", "李")), "别家供应商", "李", "");
        SupplierListActivity list = open("13800001101");
        assertEquals(20, list.supplierList.size());
        // The label shows the server's total even though only 20 rows are loaded.
        assertEquals("23人", list.numView.getText().toString());
        assertEquals("联系人1", row(list, 0).contactText.getText().toString());

        list.recyclerView.smoothScrollToPosition(19);
        // A smooth scroll runs on the looper's clock, so idleClockUntil advances it until the end
        // is reached and the next page of 3 arrives.
        idleClockUntil("the second page", () -> !list.loading && list.supplierList.size() == 23);
        assertEquals("供应商23", list.supplierList.get(22).getName());

        // "供应商2" matches 供应商2 and 供应商20 to 23: five names, with 供应商2 first and 供应商23 last.
        list.keywordEdit.setText("供应商2");
        idleUntil("the search", () -> !list.loading && list.supplierList.size() == 5);
        assertEquals("5人", list.numView.getText().toString());
        assertEquals("供应商2", list.supplierList.get(0).getName());
        assertEquals("供应商23", list.supplierList.get(4).getName());
    }

    /** S2: name and contact are required and the mobile checked; the new supplier is listed. */
    @Test
    public void addsASupplier() {
        Store.Company c = memberOfCompany("13800001201");
        SupplierListActivity list = open("13800001201");
        list.findViewById(R.id.layout_add).performClick();
        SupplierNewActivity add = MineCompanyTest.open(list, SupplierNewActivity.class);
        add.submitLayout.performClick();
        // Fields are checked in order: name first, then contact, then mobile, each refusal naming
        // the first one missing or wrong.
        assertEquals("请输入供应商名称", ShadowToast.getTextOfLatestToast());
        add.nameEdit.setText("鑫源人力");
        add.submitLayout.performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        add.contactEdit.setText("陈经理");
        add.mobileEdit.setText("12345");
        add.submitLayout.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The store is still empty after three refusals, so the checks run before any request is
        // sent.
        assertTrue(server.store.items(c, "supplier").isEmpty());

        add.mobileEdit.setText("13912345678");
        add.submitLayout.performClick();
        // The form finishes only once the server has accepted the new supplier.
        idleUntil("the new supplier", add::isFinishing);
        Store.Item s = server.store.items(c, "supplier").get(0);
        assertEquals("鑫源人力", s.name);
        assertEquals("陈经理", s.contact);
        assertEquals("13912345678", s.mobile);
        // Returning to the list makes it reload, which is what brings the new row in.
        idleUntil("the list reloaded", () -> !list.loading && list.supplierList.size() == 1);
        assertEquals("鑫源人力", row(list, 0).nameText.getText().toString());
        assertEquals("1人", list.numView.getText().toString());
    }

    /** S3 and S4: a row opens the detail, which refreshes on a pull; its edit button edits. */
    @Test
    public void showsRefreshesAndEditsASupplier() throws Exception {
        Store.Company c = memberOfCompany("13800001301");
        Store.Item s = add(c, "鑫源人力", "陈经理", "13912345678");
        SupplierListActivity list = open("13800001301");
        row(list, 0).itemView.performClick();
        SupplierDetailActivity detail = MineCompanyTest.open(list, SupplierDetailActivity.class);
        idleUntil("the detail", () -> !detail.loading);
        assertEquals("鑫源人力", detail.nameView.getText().toString());
        assertEquals("陈经理", detail.contactView.getText().toString());

        // Changed in the store behind the open detail screen, so only a real refetch can show it.
        s.contact = "陈总";
        pull(detail.swipeRefreshLayout);
        idleUntil("the refresh", () -> !detail.loading);
        assertEquals("陈总", detail.contactView.getText().toString());
        // The spinner is turned off when the refresh reply arrives.
        assertFalse(detail.swipeRefreshLayout.isRefreshing());

        detail.findViewById(R.id.layout_edit).performClick();
        SupplierEditActivity edit = MineCompanyTest.open(detail, SupplierEditActivity.class);
        // The edit form fetches the supplier itself and is only usable once supplier is set.
        idleUntil("the form", () -> edit.supplier != null);
        assertEquals("陈总", edit.contactEdit.getText().toString());
        edit.nameEdit.setText("鑫源劳务");
        // An empty mobile is accepted on edit and stored as "", unlike the malformed one the add
        // form refused.
        edit.mobileEdit.setText("");
        edit.submitLayout.performClick();
        idleUntil("the edit", edit::isFinishing);
        assertEquals("鑫源劳务", s.name);
        assertEquals("", s.mobile);
        assertEquals("鑫源劳务", detail.nameView.getText().toString());
        // Both the detail screen and the list behind it show the new name after the edit finishes.
        assertEquals("鑫源劳务", row(list, 0).nameText.getText().toString());
    }

    /** S5: a long press opens the menu; delete asks first, then the row goes. */
    @Test
    public void deletesASupplierByLongPress() {
        Store.Company c = memberOfCompany("13800001401");
        add(c, "甲", "张", "");
        add(c, "乙", "李", "");
        SupplierListActivity list = open("13800001401");
        // performLongClick returns true, which shows the adapter consumed the long press.
        assertTrue(row(list, 1).itemView.performLongClick());
        PopupWindow menu = ((SupplierAdapter) list.adapter.wrappedAdapter).popupWindow;
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.layout_del).performClick();
        // Tapping a menu entry dismisses the popup before the confirm dialog appears.
        assertFalse(menu.isShowing());
        MineCompanyTest.awaitDialog("the confirm dialog").ensureView.performClick();
        // The row at index 1, "乙", is the one removed; "甲" remains.
        idleUntil("the delete", () -> list.supplierList.size() == 1);
        assertEquals("甲", list.supplierList.get(0).getName());
        assertEquals("1人", list.numView.getText().toString());
        assertEquals(1, server.store.items(c, "supplier").size());
    }

    /** S6: tapping the mobile opens the dialer with it; a row without one opens nothing. */
    @Test
    public void callsASupplier() {
        Store.Company c = memberOfCompany("13800001501");
        add(c, "甲", "张", "13912345678");
        add(c, "乙", "李", "");
        SupplierListActivity list = open("13800001501");
        // Cleared so that each getNextStartedActivity below reads only the intent from the tap
        // just made.
        shadowOf(list).clearNextStartedActivities();
        row(list, 0).mobileText.performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in, rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
        row(list, 1).mobileText.performClick();
        // The row with an empty mobile starts nothing at all.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
