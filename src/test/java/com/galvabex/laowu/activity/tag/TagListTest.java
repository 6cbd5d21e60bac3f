/*
 * Exercises the job tag list, whose rows open their menu on a long press placed where the finger
 * went down. longPress feeds real touch events before the long click so the adapter sees the
 * finger's position and movement, and menu reads the popup the adapter keeps. Each test seeds tags
 * through SupplierListTest's helpers, acts through the list, the menu, a form or a dialog, then
 * waits on the server's reply and checks the screen and the store.
 */
package com.galvabex.laowu.activity.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.supplier.SupplierListTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.TagEditDialog;
import app.mine.MineCompanyTest;
import app.tag.ui.TagAdapter;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/**
 * The mine tab's job tag row: the company's tags, searched; adding one; the long-press menu at the
 * finger, with rename in a dialog and delete.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class TagListTest extends ServerTestCase {

    static TagListActivity open(String mobile) {
        return SupplierListTest.openRow(mobile, R.id.layout_job_tag, TagListActivity.class);
    }

    static TagAdapter.TagViewHolder row(TagListActivity list, int i) {
        list.recyclerView.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (TagAdapter.TagViewHolder) list.recyclerView.findViewHolderForAdapterPosition(i);
    }

    /** Presses the row, moving the finger by dy, and holds it: the long press. */
    static boolean longPress(TagListActivity list, int i, int dy) {
        // The row is bound first through row, so its itemView is on screen.
        View item = row(list, i).itemView;
        long t = SystemClock.uptimeMillis();
        // The press goes down at (100, 20) in the row's own coordinates; these coordinates are
        // what the menu is placed against.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // The move comes 10 ms after the down; dy is how far the finger drifts. Below, 30 counts
        // as a scroll and 2 as a still press.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 20 + dy, 0));
        // The long click is fired directly, without waiting the long-press timeout, after the
        // touch stream is set up.
        return item.performLongClick();
    }

    static PopupWindow menu(TagListActivity list) {
        // popupMenu stays null until a long press has opened it, which the moving-press check
        // below relies on.
        return ((TagAdapter) list.adapter.wrappedAdapter).popupMenu;
    }

    /** G1: the company's tags with their count; a keyword narrows them. */
    @Test
    public void listsAndSearchesTags() {
        Store.Company c = SupplierListTest.memberOfCompany("13800005101");
        server.store.addItem(c, "jobtag", "包吃住");
        server.store.addItem(c, "jobtag", "日结");
        server.store.addItem(c, "jobtag", "包吃");
        TagListActivity list = open("13800005101");
        // Three tags give "3人": the count label uses the same unit as the other lists.
        assertEquals(3, list.tagItems.size());
        assertEquals("3人", list.countView.getText().toString());
        // Row 1 is "日结", the second seeded, so tags keep the order they were added in.
        assertEquals("日结", row(list, 1).nameView.getText().toString());

        // "包吃" matches both "包吃住" and "包吃" as a substring, leaving two.
        list.keywordInput.setText("包吃");
        idleUntil("the search", () -> !list.loading && list.tagItems.size() == 2);
        assertEquals("2人", list.countView.getText().toString());
    }

    /** G2: the add button's form adds a tag, which the list then shows. */
    @Test
    public void addsATag() {
        Store.Company c = SupplierListTest.memberOfCompany("13800005201");
        TagListActivity list = open("13800005201");
        list.findViewById(R.id.layout_add).performClick();
        TagNewActivity add = MineCompanyTest.open(list, TagNewActivity.class);
        add.findViewById(R.id.layout_submit).performClick();
        // An empty name is refused on the form without a request.
        assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
        add.nameInput.setText("日结");
        add.findViewById(R.id.layout_submit).performClick();
        idleUntil("the new tag", add::isFinishing);
        assertEquals("日结", server.store.items(c, "jobtag").get(0).name);
        idleUntil("the list reloaded", () -> !list.loading && list.tagItems.size() == 1);
        assertEquals("日结", row(list, 0).nameView.getText().toString());
    }

    /** G3: a long press opens the menu at the finger; its edit renames in the dialog. */
    @Test
    public void renamesATagFromTheLongPressMenu() {
        Store.Company c = SupplierListTest.memberOfCompany("13800005301");
        Store.Item tag = server.store.addItem(c, "jobtag", "日结");
        TagListActivity list = open("13800005301");
        assertTrue(longPress(list, 0, 0));
        assertTrue(menu(list).isShowing());
        menu(list).getContentView().findViewById(R.id.layout_edit).performClick();
        // The menu closes as soon as edit is chosen, before the dialog shows.
        assertFalse(menu(list).isShowing());
        TagEditDialog dialog = (TagEditDialog) ShadowDialog.getLatestDialog();
        // The dialog opens filled with the tag's current name.
        assertEquals("日结", dialog.nameEdit.getText().toString());
        dialog.nameEdit.setText("周结");
        dialog.findViewById(R.id.ensure).performClick();
        idleUntil("the rename", () -> "周结".equals(list.tagItems.get(0).getName()));
        // The seeded item itself carries the new name, showing the server applied it.
        assertEquals("周结", tag.name);
        assertEquals("周结", row(list, 0).nameView.getText().toString());
    }

    /** G4: a press that moves (a scroll) opens no menu; a still one does, and its delete asks, then the tag goes. */
    @Test
    public void deletesATagFromTheLongPressMenu() {
        Store.Company c = SupplierListTest.memberOfCompany("13800005401");
        server.store.addItem(c, "jobtag", "日结");
        server.store.addItem(c, "jobtag", "包吃住");
        TagListActivity list = open("13800005401");
        // A 30-pixel move is taken as a scroll, so the long click opens no menu.
        longPress(list, 0, 30);
        assertNull("no menu after a moving press", menu(list));

        // A 2-pixel drift still counts as a still press, so this one opens the menu used below.
        longPress(list, 0, 2);
        menu(list).getContentView().findViewById(R.id.layout_del).performClick();
        MineCompanyTest.awaitDialog("the confirm dialog").ensureView.performClick();
        idleUntil("the delete", () -> list.tagItems.size() == 1);
        assertEquals("包吃住", list.tagItems.get(0).getName());
        assertEquals("1人", list.countView.getText().toString());
        // The store keeps one tag, matching the list and the "1人" label.
        assertEquals(1, server.store.items(c, "jobtag").size());
    }
}
