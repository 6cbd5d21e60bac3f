/*
 * Exercises the screen that sets one channel on many workers' orders for the day, reached from an
 * entry on the orders tab. Each test starts with the card reader ReaderTest provides and clears
 * the shared reader after. openChannelSet drains earlier starts, taps the entry, builds the screen
 * from the started intent and idles the main looper. typeWorker adds a worker through the
 * hand-entry dialog, and awaitDialog waits for a shown confirm. The first test reads one card and
 * types two workers, checks each row's order and blacklist marks, deletes one, picks a suggested
 * channel and submits; the second walks the refusals and confirmations before a submit.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ChannelSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ConfirmDialog;
import app.dialog.IdCardDialog;
import app.job.ui.JobListTest;
import nfc.reader.NfcReader;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/**
 * Setting the channel of several workers, opened from the orders tab: cards read or typed, each
 * checked (blacklist, today's order), removed, the channel typed with suggestions, submitted.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ChannelSetTest extends ServerTestCase {

    @Before
    public void nfcOn() {
        ReaderTest.useCardReader();
    }

    @After
    public void nfcReset() {
        // Clears the shared reader instance so later tests do not find this one's reader.
        NfcReader.instance = null;
    }

    static ActivityController<ChannelSetActivity> openChannelSet(OrderListFragment orders) {
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own starts are not the entry's.
        }
        orders.channelSetLayout.performClick();
        Intent next = shadowOf(orders.getActivity()).getNextStartedActivity();
        assertEquals(ChannelSetActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ChannelSetActivity> controller = Robolectric.buildActivity(ChannelSetActivity.class, next).setup();
        // Idling the main looper lets posted start-up work finish before the test taps anything.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void typeWorker(ChannelSetActivity screen, String name, String idcardno) {
        screen.findViewById(R.id.hand_add).performClick();
        // The hand-entry button shows an IdCardDialog; the latest dialog is taken as one, and the
        // cast fails if the button showed something else.
        IdCardDialog dialog = (IdCardDialog) ShadowDialog.getLatestDialog();
        dialog.nameEdit.setText(name);
        dialog.idcardEdit.setText(idcardno);
        dialog.findViewById(R.id.ensure).performClick();
    }

    // Waits until the newest dialog is a ConfirmDialog and is showing, since delete, submit and
    // leaving show theirs only after other work.
    static ConfirmDialog awaitDialog() {
        idleUntil("a confirmation", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void readAndTypedWorkersGetTheChannelOnTodaysOrders() {
        // Two channels are stored as suggestions. One worker has an order today, a second has
        // today's and tomorrow's, and a third has none. A different company has blacklisted the
        // second worker.
        Store.Company company = PhotosOrderNewTest.paidCompany("13800000911");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addItem(company, "channel", "老乡介绍");
        server.store.addItem(company, "channel", "网络招聘");
        String zhang = ReaderTest.idcardno("410105", "19900102", "123");
        String li = ReaderTest.idcardno("410105", "19850315", "246");
        String wang = ReaderTest.idcardno("410105", "19920607", "369");
        Store.Order zhangToday = server.store.addOrder(company, owner, JobListTest.day(0), "张三", zhang, "电子厂普工");
        Store.Order liToday = server.store.addOrder(company, owner, JobListTest.day(0), "李四", li, "食品厂");
        Store.Order liTomorrow = server.store.addOrder(company, owner, JobListTest.day(1), "李四", li, "食品厂");
        Store.Company other = JobListTest.company("13800000912");
        server.store.blacklist(other, li, "别家的理由");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000911");
        ActivityController<ChannelSetActivity> controller = openChannelSet(orders);
        ChannelSetActivity screen = controller.get();

        ReaderTest.tapCard(controller, ReaderTest.card("张三", zhang, "男"));
        // Rows are tagged with their ID number, which is how each one is found.
        View zhangRow = screen.idcardLayout.findViewWithTag(zhang);
        idleUntil("the card's check", () -> zhangRow.findViewById(R.id.layout_order).getVisibility() == View.VISIBLE);
        assertEquals("电子厂普工", ((TextView) zhangRow.findViewById(R.id.job)).getText().toString());
        // The channel field shows its fixed label while the order has no channel yet.
        assertEquals("渠道", ((TextView) zhangRow.findViewById(R.id.channel)).getText().toString());
        // Not blacklisted, so the mark is kept invisible rather than gone.
        assertEquals(View.INVISIBLE, zhangRow.findViewById(R.id.black).getVisibility());

        typeWorker(screen, "李四", li);
        View liRow = screen.idcardLayout.findViewWithTag(li);
        idleUntil("the typed worker's check", () -> liRow.findViewById(R.id.layout_order).getVisibility() == View.VISIBLE);
        // The typed worker is marked although the blacklisting came from another company, and the
        // mark is drawn in the orange colour.
        assertEquals(View.VISIBLE, liRow.findViewById(R.id.black).getVisibility());
        assertEquals(ContextCompat.getColor(screen, R.color.orange), ((TextView) liRow.findViewById(R.id.black)).getCurrentTextColor());

        typeWorker(screen, "王五", wang);
        // Deleting asks first; once confirmed the row is gone and the count drops from three to
        // two.
        screen.idcardLayout.findViewWithTag(wang).findViewById(R.id.delete).performClick();
        awaitDialog().findViewById(R.id.ensure).performClick();
        assertNull(screen.idcardLayout.findViewWithTag(wang));
        assertEquals("2", screen.numText.getText().toString());

        // Focusing the channel input opens the suggestion popup once the stored channels have
        // loaded.
        screen.channelInput.requestFocus();
        idleUntil("the channels", () -> screen.groupSuggestPopup != null && screen.groupSuggestPopup.isShowing());
        ReaderTest.pickTag(screen.groupSuggestPopup, "老乡介绍");
        assertEquals("老乡介绍", screen.channelInput.getText().toString());

        screen.submitButton.performClick();
        // The screen finishes on success; the toast counts the two workers whose orders changed.
        idleUntil("the submit", screen::isFinishing);
        assertEquals("已修改2人的渠道", ShadowToast.getTextOfLatestToast());
        assertEquals("老乡介绍", zhangToday.channel);
        assertEquals("老乡介绍", liToday.channel);
        // Only today's orders take the channel; tomorrow's keeps its empty one.
        assertEquals("", liTomorrow.channel);
        // The orders tab reloads after the submit and shows the new channel on its first row.
        OrderListTest.awaitList(orders);
        assertEquals("老乡介绍", OrderListTest.text(OrderListTest.row(orders, 0), R.id.channel));
    }

    @Test
    public void workersWithoutAnOrderTodayAreConfirmedFirstAndLeavingWithCardsAsks() {
        Store.Company company = PhotosOrderNewTest.paidCompany("13800000913");
        Store.Staff owner = server.store.staff(company.staffid);
        String zhao = ReaderTest.idcardno("320102", "19800101", "011");
        String qian = ReaderTest.idcardno("320102", "19800101", "022");
        Store.Order zhaoToday = server.store.addOrder(company, owner, JobListTest.day(0), "赵一", zhao, "保安");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000913");
        ChannelSetActivity screen = openChannelSet(orders).get();

        // With no rows the submit is refused at once by a toast, before any request.
        screen.submitButton.performClick();
        assertEquals("请先读取或录入身份证", ShadowToast.getTextOfLatestToast());
        typeWorker(screen, "赵一", zhao);
        typeWorker(screen, "钱二", qian);
        // With rows but an empty channel the submit is refused the same way.
        screen.submitButton.performClick();
        assertEquals("请输入渠道", ShadowToast.getTextOfLatestToast());

        screen.channelInput.setText("门店");
        screen.submitButton.performClick();
        // One of the two workers has no order today, so the submit asks first and names that
        // worker; nothing is changed before it is confirmed.
        ConfirmDialog notAdded = awaitDialog();
        assertEquals("以下人员今天还没有工单：钱二，确定继续提交吗？", notAdded.contentEdit.getText().toString());
        assertEquals("", zhaoToday.channel);
        notAdded.findViewById(R.id.cancel).performClick();

        // Leaving with rows not yet submitted asks too, and cancelling keeps the screen open.
        screen.findViewById(R.id.back).performClick();
        ConfirmDialog leave = awaitDialog();
        assertEquals("已录入的身份证尚未提交，确定退出吗？", leave.contentEdit.getText().toString());
        leave.findViewById(R.id.cancel).performClick();
        assertFalse(screen.isFinishing());

        screen.submitButton.performClick();
        // Confirming submits anyway: the worker with an order gets the channel, and no order is
        // created for the other, so the day still has one.
        awaitDialog().findViewById(R.id.ensure).performClick();
        idleUntil("the forced submit", screen::isFinishing);
        assertEquals("门店", zhaoToday.channel);
        assertEquals(1, server.store.ordersOf(company, JobListTest.day(0)).size());
    }
}
