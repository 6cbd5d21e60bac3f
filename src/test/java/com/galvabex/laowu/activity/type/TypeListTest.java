/*
 * Covers the job type list, opened directly with Robolectric because no screen starts it. open
 * signs in and builds the activity with the "module" extra it reads. row binds a holder, and menu
 * taps a row's menu button and then one entry of the popup the adapter keeps. Because type 0 is
 * always listed first, the company's own types start at index 1, which every test's positions
 * reflect.
 */
package com.galvabex.laowu.activity.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.supplier.SupplierListTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.TypeEditDialog;
import app.mine.MineCompanyTest;
import app.ui.type.TypeAdapter;
import server.Store;
import testing.ServerTestCase;
import testing.SignIn;

/**
 * The job type list, which nothing in the app opens: started as the manifest declares it, with
 * the extra it reads (module "job"), by a signed-in member. Type 0 is built in and has no menu.
 */
public class TypeListTest extends ServerTestCase {

    static TypeListActivity open(String mobile) {
        // Signs in directly, since there is no mine-tab row to go through.
        SignIn.asUser(mobile, "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeListActivity.class).putExtra("module", "job");
        // setup() runs the activity through create, start and resume, which starts the first load.
        TypeListActivity list = Robolectric.buildActivity(TypeListActivity.class, intent).setup().get();
        idleUntil("the first page", () -> !list.loading);
        // One more idle lays out the rows once the first page is in.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static TypeAdapter.TypeViewHolder row(TypeListActivity list, int i) {
        list.recyclerView.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (TypeAdapter.TypeViewHolder) list.recyclerView.findViewHolderForAdapterPosition(i);
    }

    static void menu(TypeListActivity list, int i, int itemId) {
        // Type rows open their menu from a menu button rather than a long press.
        row(list, i).menuView.performClick();
        PopupWindow menu = ((TypeAdapter) list.adapter.wrappedAdapter).popupMenu;
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(itemId).performClick();
        // Choosing an entry closes the popup before whatever it opens.
        assertFalse(menu.isShowing());
    }

    /** T1: the built-in type first, without a menu, then the company's types; a keyword narrows them. */
    @Test
    public void listsAndSearchesTypes() {
        Store.Company c = SupplierListTest.memberOfCompany("13800004101");
        server.store.addItem(c, "jobtype", "长期工");
        server.store.addItem(c, "jobtype", "短期工");
        TypeListActivity list = open("13800004101");
        // Two seeded types plus the built-in one make "3人".
        assertEquals("3人", list.countView.getText().toString());
        assertEquals(0, list.types.get(0).getType());
        // The built-in row's menu button is hidden, so it can be neither renamed nor deleted here.
        assertEquals(View.GONE, row(list, 0).menuView.getVisibility());
        assertEquals("长期工", row(list, 1).nameView.getText().toString());
        assertEquals(View.VISIBLE, row(list, 1).menuView.getVisibility());

        list.keywordInput.setText("短期");
        // Only "短期工" matches "短期", and the built-in type is filtered out along with the rest,
        // leaving a single row.
        idleUntil("the search", () -> !list.loading && list.types.size() == 1);
        assertEquals("短期工", list.types.get(0).getName());
    }

    /** T2: the add button's form adds a type, which the list then shows. */
    @Test
    public void addsAType() {
        Store.Company c = SupplierListTest.memberOfCompany("13800004201");
        TypeListActivity list = open("13800004201");
        list.findViewById(R.id.layout_add).performClick();
        TypeNewActivity add = MineCompanyTest.open(list, TypeNewActivity.class);
        add.findViewById(R.id.layout_submit).performClick();
        // An empty name is refused on the form before any request.
        assertEquals("请输入类型名称", ShadowToast.getTextOfLatestToast());
        add.nameInput.setText("小时工");
        add.findViewById(R.id.layout_submit).performClick();
        idleUntil("the new type", add::isFinishing);
        assertEquals("小时工", server.store.items(c, "jobtype").get(0).name);
        // Two rows after the add: the built-in type at 0 and the new type at 1.
        idleUntil("the list reloaded", () -> !list.loading && list.types.size() == 2);
        assertEquals("小时工", row(list, 1).nameView.getText().toString());
    }

    /** T3: the menu's edit opens the dialog with the name; the new name shows in the row. */
    @Test
    public void renamesAType() {
        Store.Company c = SupplierListTest.memberOfCompany("13800004301");
        Store.Item type = server.store.addItem(c, "jobtype", "长期工");
        TypeListActivity list = open("13800004301");
        // Index 1 is the first company type, since index 0 is the built-in one.
        menu(list, 1, R.id.layout_edit);
        TypeEditDialog dialog = (TypeEditDialog) ShadowDialog.getLatestDialog();
        assertEquals("长期工", dialog.nameInput.getText().toString());
        dialog.nameInput.setText("长期合同工");
        dialog.findViewById(R.id.ensure).performClick();
        idleUntil("the rename", () -> "长期合同工".equals(list.types.get(1).getName()));
        // The store's item carries the new name, so the rename reached the server.
        assertEquals("长期合同工", type.name);
        assertEquals("长期合同工", row(list, 1).nameView.getText().toString());
    }

    /** T4: the menu's delete asks first, then the type goes. */
    @Test
    public void deletesAType() {
        Store.Company c = SupplierListTest.memberOfCompany("13800004401");
        server.store.addItem(c, "jobtype", "长期工");
        TypeListActivity list = open("13800004401");
        menu(list, 1, R.id.layout_del);
        MineCompanyTest.awaitDialog("the confirm dialog").ensureView.performClick();
        // After the delete only the built-in type remains in the list.
        idleUntil("the delete", () -> list.types.size() == 1);
        assertEquals(0, list.types.get(0).getType());
        assertEquals("1人", list.countView.getText().toString());
        // The store is empty, so the built-in type is never one of the company's stored items.
        assertTrue(server.store.items(c, "jobtype").isEmpty());
    }
}
