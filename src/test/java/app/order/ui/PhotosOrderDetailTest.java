/*
 * Robolectric tests that start the photo-order screens straight from intents, carrying the extras
 * the screens read: the detail with porderid, the edit reached from the detail's menu, and the
 * one-day list with date. Each test signs in, seeds a photo order through
 * PhotosOrderListTest.photoOrder, builds the activity and polls its loading flag before reading
 * views. The edit test picks job and supplier from the suggestion popups with typeAndPick, removes
 * a photo, submits, and then checks both the store and that the still-open detail reloads itself.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.PhotosOrderActivity;
import com.galvabex.laowu.activity.order.PhotosOrderDetailActivity;
import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.Supplier;

import app.job.ui.JobListTest;
import server.Store;
import testing.ServerTestCase;
import testing.SignIn;

/**
 * The photo-order screens nothing in the app opens, started as the manifest declares them: the
 * detail (extra porderid), its edit (from the detail's menu), and one day's photo orders (extra date).
 */
public class PhotosOrderDetailTest extends ServerTestCase {

    static PhotosOrderDetailActivity openDetail(Store.PhotoOrder order) {
        // The id travels as a String extra, matching how the other order screens pass ids.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosOrderDetailActivity.class)
                .putExtra("porderid", String.valueOf(order.porderid));
        PhotosOrderDetailActivity detail = Robolectric.buildActivity(PhotosOrderDetailActivity.class, intent).setup().get();
        // Idling first runs the posted load request; the poll then waits for the reply to clear
        // loading.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the photo order", () -> !detail.loading);
        return detail;
    }

    /** Types into the field and taps the first name of the suggestions that come up. */
    static void typeAndPick(EditText field, String text, Supplier<PopupWindow> popup) {
        field.setText(text);
        // The popup is read through a Supplier because the screen creates it only once suggestions
        // arrive; reading the field once would capture null.
        idleUntil("the suggestions for " + text, () -> popup.get() != null);
        ((ViewGroup) popup.get().getContentView().findViewById(R.id.layout_result)).getChildAt(0).performClick();
    }

    @Test
    public void photoOrderDetail() {
        Store.Company company = JobListTest.company("13800000801");
        // Signing in is needed here because the detail is started on its own, not through the
        // signed-in home screen.
        SignIn.asUser("13800000801", "secret1");
        Store.PhotoOrder order = PhotosOrderListTest.photoOrder(company, server.store.staff(company.staffid), 0, "三张照片", 3);
        order.job = "电子厂普工";
        order.supplier = "顺达人力";

        PhotosOrderDetailActivity detail = openDetail(order);
        assertEquals("电子厂普工", detail.jobView.getText().toString());
        assertEquals("顺达人力", detail.supplierView.getText().toString());
        assertEquals("王老板", detail.staffView.getText().toString());
        // The time view shows the first 16 characters of the order's ctime.
        assertEquals(order.ctime.substring(0, 16), detail.timeView.getText().toString());
        // One child view per stored photo.
        assertEquals(3, detail.photoLayout.getChildCount());
    }

    /** The detail's menu opens the edit; job and supplier from the suggestions, a photo off; the detail shows the change. */
    @Test
    public void editFromTheDetailMenu() {
        Store.Company company = JobListTest.company("13800000802");
        Store.Staff owner = server.store.staff(company.staffid);
        SignIn.asUser("13800000802", "secret1");
        // A job and a supplier item are seeded so the suggestion popups have something to offer.
        server.store.addJob(company, owner, JobListTest.day(0), "电子厂普工", "");
        server.store.addItem(company, "supplier", "顺达人力");
        Store.PhotoOrder order = PhotosOrderListTest.photoOrder(company, owner, 0, "两张照片", 2);
        // The second photo is the one expected to survive, since the first is deleted below.
        int kept = order.photoids.get(1);

        PhotosOrderDetailActivity detail = openDetail(order);
        detail.findViewById(R.id.menu).performClick();
        detail.menuWindow.getContentView().findViewById(R.id.layout_edit).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotosOrderEditActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the edit screen is built from that
        // intent by hand.
        PhotosOrderEditActivity edit = Robolectric.buildActivity(PhotosOrderEditActivity.class, next).setup().get();
        idleUntil("the photo order", () -> edit.order != null);
        assertEquals(2, edit.photoLayout.getChildCount());

        typeAndPick(edit.jobEdit, "电子", () -> edit.jobListPopup);
        assertEquals("电子厂普工", edit.jobEdit.getText().toString());
        typeAndPick(edit.supplierEdit, "顺达", () -> edit.supplierListPopup);
        assertEquals("顺达人力", edit.supplierEdit.getText().toString());
        edit.feedescEdit.setText("日结200");
        edit.channelEdit.setText("老乡介绍");
        edit.photoLayout.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(1, edit.photoLayout.getChildCount());
        // Deleting the last remaining photo is refused with a toast and the count stays at 1, so
        // an order keeps at least one photo.
        edit.photoLayout.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("至少保留一张照片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, edit.photoLayout.getChildCount());

        edit.submitLayout.performClick();
        // The edit finishes only after the server accepts the change.
        idleUntil("the edit reply", edit::isFinishing);
        assertEquals("电子厂普工", order.job);
        assertEquals("日结200", order.feedesc);
        assertEquals("顺达人力", order.supplier);
        assertEquals("老乡介绍", order.channel);
        assertEquals(Arrays.asList(kept), order.photoids);
        // The detail was left open behind the edit and is expected to reload by itself, ending
        // with the one kept photo.
        idleUntil("the detail, reloaded", () -> !detail.loading && detail.photoLayout.getChildCount() == 1);
        assertEquals("电子厂普工", detail.jobView.getText().toString());
        assertEquals("老乡介绍", detail.channelView.getText().toString());
    }

    /** One day's photo orders, started with the extra date. */
    @Test
    public void photoOrdersOfTheDayGiven() {
        Store.Company company = JobListTest.company("13800000803");
        Store.Staff owner = server.store.staff(company.staffid);
        SignIn.asUser("13800000803", "secret1");
        PhotosOrderListTest.photoOrder(company, owner, -1, "昨天的照片", 1);
        PhotosOrderListTest.photoOrder(company, owner, 0, "今天的照片", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosOrderActivity.class)
                .putExtra("date", JobListTest.day(-1));
        PhotosOrderActivity day = Robolectric.buildActivity(PhotosOrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the day's photo orders", () -> !day.loading);
        // The weekday label marks the given day relative to today.
        assertTrue(day.weekdayView.getText().toString().endsWith("(昨天)"));
        assertEquals("[昨天的照片]", PhotosOrderListTest.infos(day.recyclerView, day.orderList).toString());

        // Moving to the next day from yesterday loads today's orders.
        day.findViewById(R.id.layout_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the next day's photo orders", () -> !day.loading);
        assertEquals("[今天的照片]", PhotosOrderListTest.infos(day.recyclerView, day.orderList).toString());
    }
}
