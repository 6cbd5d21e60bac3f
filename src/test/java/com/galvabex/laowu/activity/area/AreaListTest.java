/*
 * Drives the area list against the test server's store. Each test seeds a company's areas through
 * server.store and signs a member in with open, then works the rows, the popup menu, the add
 * screen and the edit dialog. It checks both the activity's fields and what the store now holds.
 * row has to scroll and idle before a view holder exists, and menu builds on row. Each test signs
 * in with its own mobile number and seeds its own company.
 */
package com.galvabex.laowu.activity.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.supplier.SupplierListTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.area.list.AreaAdapter;
import app.dialog.AreaEditDialog;
import app.mine.MineCompanyTest;
import server.Store;
import testing.ServerTestCase;
import testing.SignIn;

/**
 * The area list, which nothing in the app opens: started as the manifest declares it (it reads no
 * extras) by a signed-in member. Listing and searching, adding, renaming in the dialog, deleting.
 */
public class AreaListTest extends ServerTestCase {

    /**
     * Signs in with the fixed password, then builds and sets up the activity. It returns only once
     * the first page has cleared the loading flag and the main looper is idle, so callers can read
     * areas, the count label and rows at once.
     */
    static AreaListActivity open(String mobile) {
        SignIn.asUser(mobile, "secret1");
        AreaListActivity list = Robolectric.buildActivity(AreaListActivity.class).setup().get();
        idleUntil("the first page", () -> !list.loading);
        // Runs any main-looper work still queued when loading clears, so the views match the
        // loaded page.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * RecyclerView binds holders only for rows that are laid out, so it scrolls to i and idles
     * first. Without that, findViewHolderForAdapterPosition can return null for a row off screen.
     */
    static AreaAdapter.AreaViewHolder row(AreaListActivity list, int i) {
        list.recyclerView.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (AreaAdapter.AreaViewHolder) list.recyclerView.findViewHolderForAdapterPosition(i);
    }

    /** Opens the row's menu and taps the item with this id. */
    static void menu(AreaListActivity list, int i, int itemId) {
        // The popup is read from the adapter that areaAdapter wraps, since that adapter holds it.
        // The asserts check that it opened from the row's menu view and closed once an item was
        // tapped.
        row(list, i).menuView.performClick();
        PopupWindow menu = ((AreaAdapter) list.areaAdapter.wrappedAdapter).popupWindow;
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(itemId).performClick();
        assertFalse(menu.isShowing());
    }

    /** The company's areas (10 a page) with their count; a keyword narrows them. */
    @Test
    public void listsAndSearchesAreas() {
        // Seeds 12 numbered areas plus 开发区, 13 in all. The first page holds 10, yet the count
        // label reads 13人, so the label counts every match rather than the loaded rows.
        Store.Company c = SupplierListTest.memberOfCompany("13800003101");
        for (int i = 1; i <= 12; i++) server.store.addItem(c, "area", "片区" + i);
        server.store.addItem(c, "area", "开发区");
        AreaListActivity list = open("13800003101");
        assertEquals(10, list.areas.size());
        assertEquals("13人", list.countView.getText().toString());
        assertEquals("片区1", row(list, 0).nameView.getText().toString());

        // Typing starts the search with no submit tap. The wait also needs exactly one area,
        // because loading alone could already be clear before the search begins.
        list.keywordInput.setText("开发");
        idleUntil("the search", () -> !list.loading && list.areas.size() == 1);
        assertEquals("开发区", list.areas.get(0).getName());
        assertEquals("1人", list.countView.getText().toString());
    }

    /** The add button's form adds an area, which the list then shows. */
    @Test
    public void addsAnArea() {
        // The company starts empty, so one row after the reload can only be the new area.
        Store.Company c = SupplierListTest.memberOfCompany("13800003201");
        AreaListActivity list = open("13800003201");
        list.findViewById(R.id.layout_add).performClick();
        AreaNewActivity add = MineCompanyTest.open(list, AreaNewActivity.class);
        // Submitting with no name is stopped on the screen with a toast.
        add.findViewById(R.id.layout_submit).performClick();
        assertEquals("请输入区域名称", ShadowToast.getTextOfLatestToast());
        // The spaces around the name are dropped: the store and the row both hold 开发区.
        add.nameInput.setText(" 开发区 ");
        add.findViewById(R.id.layout_submit).performClick();
        idleUntil("the new area", add::isFinishing);
        assertEquals("开发区", server.store.items(c, "area").get(0).name);
        // The list's reload is waited on separately from the add screen finishing, as it follows
        // the return.
        idleUntil("the list reloaded", () -> !list.loading && list.areas.size() == 1);
        assertEquals("开发区", row(list, 0).nameView.getText().toString());
    }

    /** The menu's edit opens the dialog with the name; the new name shows in the row. */
    @Test
    public void renamesAnAreaInTheDialog() {
        Store.Company c = SupplierListTest.memberOfCompany("13800003301");
        // Keeps the stored item so the rename can be checked on the server side as well as in the
        // list.
        Store.Item area = server.store.addItem(c, "area", "开发区");
        AreaListActivity list = open("13800003301");
        menu(list, 0, R.id.layout_edit);
        AreaEditDialog dialog = (AreaEditDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("开发区", dialog.nameEdit.getText().toString());
        dialog.nameEdit.setText("高新区");
        // Tapping ensure closes the dialog at once, before any reply arrives. The wait then
        // watches the list's first area for the new name.
        dialog.findViewById(R.id.ensure).performClick();
        assertFalse(dialog.isShowing());
        idleUntil("the rename", () -> "高新区".equals(list.areas.get(0).getName()));
        assertEquals("高新区", area.name);
        assertEquals("高新区", row(list, 0).nameView.getText().toString());
    }

    /** The menu's delete asks first, then the area goes. */
    @Test
    public void deletesAnArea() {
        // Two areas, so deleting row 0 leaves 高新区 behind and the count label drops to 1人.
        Store.Company c = SupplierListTest.memberOfCompany("13800003401");
        server.store.addItem(c, "area", "开发区");
        server.store.addItem(c, "area", "高新区");
        AreaListActivity list = open("13800003401");
        menu(list, 0, R.id.layout_del);
        MineCompanyTest.awaitDialog("the confirm dialog").ensureView.performClick();
        idleUntil("the delete", () -> list.areas.size() == 1);
        assertEquals("高新区", list.areas.get(0).getName());
        assertEquals("1人", list.countView.getText().toString());
        assertEquals(1, server.store.items(c, "area").size());
    }
}
