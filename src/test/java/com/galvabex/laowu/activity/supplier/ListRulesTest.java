/*
 * Drives two shared rules through the real screens against the in-process server. A company still
 * under review shows the no-company overlay instead of rows, and a change the server refuses
 * leaves both the screen's list and the store as they were. Each test seeds the server's store
 * first, then signs in and opens a mine-tab row through SupplierListTest.openRow, so every check
 * reads state after the first page has come back.
 */
package com.galvabex.laowu.activity.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.tag.TagListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.TagEditDialog;
import app.mine.MineCompanyTest;
import app.supplier.listener.SupplierAdapter;
import app.tag.ui.TagAdapter;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/**
 * The rules the supplier, channel, area, job type and tag lists rest on: the company gate and how
 * the screens show a refusal.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ListRulesTest extends ServerTestCase {

    /** t.Z: a company still under review gets the overlay, no request, no new screens. */
    @Test
    public void companyGateKeepsTheListsOfACompanyUnderReviewClosed() {
        Store.Staff owner = server.store.addStaff("13800006101", "secret1", "王老板");
        // The trailing 0 is what sets this company apart from the verified ones memberOfCompany
        // builds with the two-argument call.
        Store.Company c = server.store.addCompany("顺达劳务", owner, 0);
        // A supplier is seeded so that the empty list below comes from the gate and not from an
        // empty store.
        server.store.addItem(c, "supplier", "鑫源人力").contact = "陈";
        SupplierListActivity list = SupplierListTest.openRow("13800006101", R.id.layout_supplier, SupplierListActivity.class);
        // The overlay replaces the rows: the empty view shows and the refresh layout is gone, so
        // nothing can be pulled either.
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.refreshLayout.getVisibility());
        assertTrue(list.supplierList.isEmpty());
        // The count label stays blank rather than reading "0人", because no page was ever loaded.
        assertEquals("", list.numView.getText().toString());

        // Clearing first means the null check below sees only what the add tap itself started.
        shadowOf(list).clearNextStartedActivities();
        list.findViewById(R.id.layout_add).performClick();
        assertEquals("您还没有加入公司，无法使用此功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        // The overlay's own button names the company and its state instead of the generic refusal
        // above.
        list.emptyView.findViewById(R.id.no_company).performClick();
        assertEquals("「顺达劳务」正在审核中，审核通过后即可使用", ShadowToast.getTextOfLatestToast());
    }

    /** A refused change shows the server's word and leaves the row: a rename to a taken name, a delete of a gone row. */
    @Test
    public void screensShowRefusalsAndKeepTheirRows() {
        Store.Company c = SupplierListTest.memberOfCompany("13800006301");
        server.store.addItem(c, "jobtag", "日结");
        server.store.addItem(c, "jobtag", "周结");
        // Kept so it can be removed from the store after the list has already shown it.
        Store.Item gone = server.store.addItem(c, "supplier", "鑫源人力");
        gone.contact = "陈";

        TagListActivity tags = SupplierListTest.openRow("13800006301", R.id.layout_job_tag, TagListActivity.class);
        TagAdapter tagAdapter = (TagAdapter) tags.adapter.wrappedAdapter;
        // Row 0 is "日结", the first tag seeded; renaming it to the second tag's name is what the
        // server refuses.
        tags.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tagAdapter.popupMenu.getContentView().findViewById(R.id.layout_edit).performClick();
        TagEditDialog dialog = (TagEditDialog) ShadowDialog.getLatestDialog();
        dialog.nameEdit.setText("周结");
        dialog.findViewById(R.id.ensure).performClick();
        // The refusal comes back from the server asynchronously, so the looper is idled until its
        // toast appears.
        idleUntil("the refusal", () -> "标签“周结”已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("日结", tags.tagItems.get(0).getName());
        // The store is checked as well as the screen, proving the rename never reached the
        // server's data.
        assertEquals("日结", server.store.items(c, "jobtag").get(0).name);

        SupplierListActivity list = SupplierListTest.openRow("13800006301", R.id.layout_supplier, SupplierListActivity.class);
        // Removed only after the first page loaded, so the row is still on screen while the server
        // no longer has it.
        server.store.removeItem(gone);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        PopupWindow menu = ((SupplierAdapter) list.adapter.wrappedAdapter).popupWindow;
        menu.getContentView().findViewById(R.id.layout_del).performClick();
        MineCompanyTest.awaitDialog("the confirm dialog").ensureView.performClick();
        idleUntil("the refusal", () -> "该供应商不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.supplierList.size());
        // The count stays at one because a refused delete neither drops the row nor reloads the
        // list.
        assertEquals("1人", list.numView.getText().toString());
    }
}
