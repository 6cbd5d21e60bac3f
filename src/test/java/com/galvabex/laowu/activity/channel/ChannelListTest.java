/*
 * Drives the channel list, reached from the mine tab's channel row, against the test server's
 * store. Each test seeds channels for a member's company with add and opens the list through
 * SupplierListTest.openRow. It then works the search box, the add, detail and edit screens, the
 * long-press popup and the dial link, and checks the screen's fields along with the store's items.
 * row scrolls and idles before it reads a holder, and the popup is reached through the adapter
 * that list.adapter wraps.
 */
package com.galvabex.laowu.activity.channel;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.channel.list.ChannelAdapter;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/**
 * The mine tab's channel row: the company's channels, searched; adding one, its detail with pull
 * to refresh, editing from the long-press menu, deleting, dialling.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ChannelListTest extends ServerTestCase {

    // Opens the list the way a user does, through the mine tab's row, rather than building the
    // activity directly.
    static ChannelListActivity open(String mobile) {
        return SupplierListTest.openRow(mobile, R.id.layout_channel, ChannelListActivity.class);
    }

    // Scrolls and idles first so the holder at position i is laid out and bound; a row off screen
    // would give null.
    static ChannelAdapter.ChannelViewHolder row(ChannelListActivity list, int i) {
        list.recyclerView.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (ChannelAdapter.ChannelViewHolder) list.recyclerView.findViewHolderForAdapterPosition(i);
    }

    // addItem takes only the name, so contact and mobile are set straight on the stored item. The
    // item is returned so a test can later change it behind the screen.
    static Store.Item add(Store.Company c, String name, String contact, String mobile) {
        Store.Item ch = server.store.addItem(c, "channel", name);
        ch.contact = contact;
        ch.mobile = mobile;
        return ch;
    }

    /** C1: all the company's channels with their count; a keyword (of the name or contact) narrows, the clear button restores. */
    @Test
    public void listsAndSearchesChannels() {
        Store.Company c = SupplierListTest.memberOfCompany("13800002101");
        // Two names contain 中介, and 孙 appears only as a contact, so the last search proves
        // contacts are matched too.
        add(c, "城东中介", "赵", "");
        add(c, "城西中介", "钱", "");
        add(c, "南站劳务", "孙", "");
        ChannelListActivity list = open("13800002101");
        assertEquals(3, list.channels.size());
        assertEquals("3人", list.numView.getText().toString());

        // Each keyword change searches without a submit. The wait also needs the expected size,
        // because loading may be clear before the search starts.
        list.keywordEdit.setText("中介");
        idleUntil("the search", () -> !list.loading && list.channels.size() == 2);
        assertEquals("2人", list.numView.getText().toString());
        assertEquals(View.VISIBLE, list.deleteButton.getVisibility());
        list.keywordEdit.setText("孙");
        idleUntil("the search by contact", () -> !list.loading && list.channels.size() == 1);
        assertEquals("南站劳务", list.channels.get(0).getName());
        // The clear button empties the box, and the list goes back to all three channels.
        list.deleteButton.performClick();
        idleUntil("the cleared search", () -> !list.loading && list.channels.size() == 3);
        assertEquals("", list.keywordEdit.getText().toString());
    }

    /** C2: a new channel is listed; a name the company already has is refused with the server's word. */
    @Test
    public void addsAChannel() {
        Store.Company c = SupplierListTest.memberOfCompany("13800002201");
        // 城东中介 is seeded first so that the first submit hits the duplicate-name refusal.
        add(c, "城东中介", "赵", "");
        ChannelListActivity list = open("13800002201");
        list.findViewById(R.id.layout_add).performClick();
        ChannelNewActivity add = MineCompanyTest.open(list, ChannelNewActivity.class);
        add.nameEdit.setText("城东中介");
        add.contactEdit.setText("周");
        add.submitLayout.performClick();
        // The wait treats the submit layout being enabled again as the arrival of the refusal. The
        // screen stays open with the server's message in the toast.
        idleUntil("the refusal", () -> add.submitLayout.isEnabled());
        assertEquals("渠道“城东中介”已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // The same form is reused with a new name and a mobile, while the contact 周 is still
        // filled in.
        add.nameEdit.setText("城北中介");
        add.mobileEdit.setText("13912345678");
        add.submitLayout.performClick();
        idleUntil("the new channel", add::isFinishing);
        assertEquals(2, server.store.items(c, "channel").size());
        idleUntil("the list reloaded", () -> !list.loading && list.channels.size() == 2);
        // The new channel comes second, after the seeded one.
        assertEquals("城北中介", list.channels.get(1).getName());
        assertEquals("13912345678", list.channels.get(1).getMobile());
    }

    /** C3: a row opens the detail; a pull shows what the server now holds. */
    @Test
    public void showsAndRefreshesAChannel() throws Exception {
        Store.Company c = SupplierListTest.memberOfCompany("13800002301");
        Store.Item ch = add(c, "城东中介", "赵", "13912345678");
        ChannelListActivity list = open("13800002301");
        row(list, 0).itemView.performClick();
        ChannelDetailActivity detail = MineCompanyTest.open(list, ChannelDetailActivity.class);
        idleUntil("the detail", () -> !detail.loading);
        assertEquals("城东中介", detail.nameView.getText().toString());
        assertEquals("13912345678", detail.mobileView.getText().toString());

        // The mobile changes only in the store, so the detail can show it only after the pull
        // fetches again.
        ch.mobile = "13987654321";
        SupplierListTest.pull(detail.swipeRefresh);
        idleUntil("the refresh", () -> !detail.loading);
        assertEquals("13987654321", detail.mobileView.getText().toString());
    }

    /** C4: the long-press menu's edit opens the filled form; the saved change shows in the row. */
    @Test
    public void editsAChannelFromTheMenu() {
        Store.Company c = SupplierListTest.memberOfCompany("13800002401");
        Store.Item ch = add(c, "城东中介", "赵", "");
        ChannelListActivity list = open("13800002401");
        // performLongClick returns true only when a long-click listener consumed the press, so the
        // assert proves the row has one.
        assertTrue(row(list, 0).itemView.performLongClick());
        PopupWindow menu = ((ChannelAdapter) list.adapter.wrappedAdapter).popupWindow;
        menu.getContentView().findViewById(R.id.layout_edit).performClick();
        assertFalse(menu.isShowing());
        ChannelEditActivity edit = MineCompanyTest.open(list, ChannelEditActivity.class);
        // The edit form is filled after the channel loads, so the name is read once edit.channel
        // is set.
        idleUntil("the form", () -> edit.channel != null);
        assertEquals("城东中介", edit.nameEdit.getText().toString());
        edit.contactEdit.setText("赵经理");
        edit.submitLayout.performClick();
        idleUntil("the edit", edit::isFinishing);
        // The new contact must reach both the stored item and the list row.
        assertEquals("赵经理", ch.contact);
        assertEquals("赵经理", row(list, 0).contactView.getText().toString());
    }

    /** C5: delete from the long-press menu asks first; cancelling keeps the row, confirming takes it away. */
    @Test
    public void deletesAChannel() {
        Store.Company c = SupplierListTest.memberOfCompany("13800002501");
        add(c, "城东中介", "赵", "");
        add(c, "城西中介", "钱", "");
        ChannelListActivity list = open("13800002501");
        row(list, 0).itemView.performLongClick();
        PopupWindow menu = ((ChannelAdapter) list.adapter.wrappedAdapter).popupWindow;
        menu.getContentView().findViewById(R.id.layout_del).performClick();
        // Cancel is tapped first. Idling lets queued work run, and two stored items show that no
        // delete went through.
        MineCompanyTest.awaitDialog("the confirm dialog").findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.store.items(c, "channel").size());

        // A fresh long-press is needed because the popup closed after the first pick. The earlier
        // popup reference is used again.
        row(list, 0).itemView.performLongClick();
        menu.getContentView().findViewById(R.id.layout_del).performClick();
        MineCompanyTest.awaitDialog("the confirm dialog").ensureView.performClick();
        idleUntil("the delete", () -> list.channels.size() == 1);
        assertEquals("城西中介", list.channels.get(0).getName());
        // The count label follows the delete down to 1人, and the store keeps only 城西中介.
        assertEquals("1人", list.numView.getText().toString());
        assertEquals("城西中介", server.store.items(c, "channel").get(0).name);
    }

    /** C6: tapping the mobile opens the dialer with it. */
    @Test
    public void callsAChannel() {
        Store.Company c = SupplierListTest.memberOfCompany("13800002601");
        add(c, "城东中介", "赵", "13912345678");
        ChannelListActivity list = open("13800002601");
        // Clears earlier started intents so that getNextStartedActivity returns the one the mobile
        // tap starts.
        shadowOf(list).clearNextStartedActivities();
        row(list, 0).mobileView.performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
    }
}
