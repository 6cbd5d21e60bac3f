/*
 * Robolectric tests for the photo-orders tab of the home screen, plus helpers that other tests
 * reuse: png makes a one-colour image, photoOrder stores photos and a photo order on the test
 * server for a day offset from today, openPhotosTab signs in and opens the tab, awaitList waits
 * out a load, and row and infos lay out a RecyclerView to read its rows. The tests cover 20-row
 * paging with a count of the whole day, moving between days with a stop at tomorrow, keyword
 * filtering with a highlighted match, deleting only one's own orders, and opening the photo viewer
 * from a thumbnail.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.common.PhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.dialog.ConfirmDialog;
import app.job.ui.JobListTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;
import testing.SignIn;

/** The photo-orders tab: the day's list, moving between days, the filter, deleting my own, the thumbnails. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PhotosOrderListTest extends ServerTestCase {

    /** A PNG of one colour, as the server keeps an uploaded photo. */
    public static byte[] png(int color) {
        // A small fixed size keeps the encoded bytes short; the quality argument has no effect on
        // PNG output.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A photo order of the staff for today plus days, with that many photos on the store. */
    public static Store.PhotoOrder photoOrder(Store.Company c, Store.Staff by, int days, String info, int photos) {
        List<Integer> ids = new ArrayList<>();
        // Adding the index to the colour makes each photo of one order a different image.
        for (int i = 0; i < photos; i++) ids.add(server.store.addPhoto(png(0xff00a000 + i), "image/png").photoid);
        return server.store.addPhotoOrder(c, by, JobListTest.day(days), info, ids);
    }

    /** Signs in, taps the photo-orders tab and waits for the day's list. */
    public static PhotosOrderListFragment openPhotosTab(String mobile) {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, SignIn.asUser(mobile, "secret1"))
                .setup().get();
        // Index 1 of the tab widget is the photo-orders tab; its fragment is found by the tab's
        // title tag.
        index.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotosOrderListFragment photos = (PhotosOrderListFragment) index.getSupportFragmentManager()
                .findFragmentByTag(index.tabTitles[1]);
        awaitList(photos);
        return photos;
    }

    public static void awaitList(PhotosOrderListFragment photos) {
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the photo order list", () -> !photos.loading);
    }

    /** The row's view at the position, laid out. */
    public static View row(RecyclerView list, int position) {
        // Scrolling first brings far positions into the laid-out window, since only visible rows
        // get view holders.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The notes the rows show, top to bottom. */
    public static List<String> infos(RecyclerView list, List<?> rows) {
        List<String> infos = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // Every row is laid out separately, so lists longer than one screen can be read.
            infos.add(((TextView) row(list, i).findViewById(R.id.info)).getText().toString());
        }
        return infos;
    }

    @Test
    public void theDaysPhotoOrdersArePagedAndCounted() {
        Store.Company company = JobListTest.company("13800000601");
        Store.Staff owner = server.store.staff(company.staffid);
        // 23 orders today, more than one page of 20, plus one on yesterday and one of another
        // company that must not be counted.
        for (int i = 1; i <= 23; i++) photoOrder(company, owner, 0, "照片" + i, 1);
        photoOrder(company, owner, -1, "昨天的照片", 1);
        photoOrder(server.store.addCompany("别家劳务", server.store.addStaff("13800000602", "secret1", "李")),
                owner, 0, "别家的照片", 1);

        PhotosOrderListFragment photos = openPhotosTab("13800000601");
        // The count covers the whole day while only the first 20 are loaded.
        assertEquals("23人", photos.numView.getText().toString());
        assertEquals(20, photos.orders.size());
        View first = row(photos.recyclerView, 0);
        // The newest order comes first, so the top row is the last one added.
        assertEquals("照片23", ((TextView) first.findViewById(R.id.info)).getText().toString());
        assertEquals("王老板", ((TextView) first.findViewById(R.id.staff)).getText().toString());

        row(photos.recyclerView, 0);
        // After scrolling to the end, the scroll-state callback is called by hand because no real
        // fling delivers an idle state here; that is what loads the next page.
        photos.recyclerView.scrollBy(0, 100000);
        photos.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        awaitList(photos);
        assertEquals(23, photos.orders.size());
        // All 23 are now loaded and the oldest sits at index 22.
        assertEquals("照片1", ((TextView) row(photos.recyclerView, 22).findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void previousAndNextDayAndThePickerStopAtTomorrow() {
        Store.Company company = JobListTest.company("13800000603");
        Store.Staff owner = server.store.staff(company.staffid);
        photoOrder(company, owner, -1, "昨天的照片", 1);
        photoOrder(company, owner, 1, "明天的照片", 1);
        PhotosOrderListFragment photos = openPhotosTab("13800000603");
        assertTrue(photos.weekdayView.getText().toString().endsWith("(今天)"));
        // Today has no orders, since they are only on yesterday and tomorrow.
        assertEquals(0, photos.orders.size());

        photos.getView().findViewById(R.id.layout_prev).performClick();
        awaitList(photos);
        assertTrue(photos.weekdayView.getText().toString().endsWith("(昨天)"));
        assertEquals("[昨天的照片]", infos(photos.recyclerView, photos.orders).toString());

        photos.getView().findViewById(R.id.layout_next).performClick();
        awaitList(photos);
        photos.getView().findViewById(R.id.layout_next).performClick();
        awaitList(photos);
        assertTrue(photos.weekdayView.getText().toString().endsWith("(明天)"));
        assertEquals("[明天的照片]", infos(photos.recyclerView, photos.orders).toString());
        // On tomorrow the date navigation is disabled, so the days stop there.
        assertFalse(photos.dateNavLayout.isEnabled());

        photos.getView().findViewById(R.id.layout_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's max date, passed through c.t.t.B, must equal JobListTest.day(1).
        assertEquals(JobListTest.day(1), c.t.t.B(new java.util.Date(picker.getDatePicker().getMaxDate())));
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DATE, -1);
        picker.getDatePicker().updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DATE));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        awaitList(photos);
        assertEquals("[昨天的照片]", infos(photos.recyclerView, photos.orders).toString());
        // Picking an earlier day enables the navigation again.
        assertTrue(photos.dateNavLayout.isEnabled());
    }

    @Test
    public void theKeywordFiltersAsYouTypeAndIsHighlighted() {
        Store.Company company = JobListTest.company("13800000604");
        Store.Staff owner = server.store.staff(company.staffid);
        photoOrder(company, owner, 0, "电子厂三人", 1);
        photoOrder(company, owner, 0, "食品厂两人", 1);
        photoOrder(company, owner, 0, "去电子厂的一人", 1);
        PhotosOrderListFragment photos = openPhotosTab("13800000604");
        // The clear button is hidden while the keyword is empty.
        assertEquals(View.GONE, photos.deleteView.getVisibility());

        photos.keywordView.setText("电子");
        awaitList(photos);
        // Two of the three match, newest first, and the count drops to 2人.
        assertEquals("[去电子厂的一人, 电子厂三人]", infos(photos.recyclerView, photos.orders).toString());
        assertEquals("2人", photos.numView.getText().toString());
        assertEquals(View.VISIBLE, photos.deleteView.getVisibility());
        Spanned info = (Spanned) ((TextView) row(photos.recyclerView, 0).findViewById(R.id.info)).getText();
        ForegroundColorSpan[] spans = info.getSpans(0, info.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The match sits at characters 1 to 3 (end exclusive) of the first row's text, exactly the
        // two typed characters.
        assertEquals(1, info.getSpanStart(spans[0]));
        assertEquals(3, info.getSpanEnd(spans[0]));

        // Clearing empties the keyword and loads all three orders again.
        photos.deleteView.performClick();
        awaitList(photos);
        assertEquals("", photos.keywordView.getText().toString());
        assertEquals(3, photos.orders.size());
    }

    /** Only my own rows show delete; confirming deletes the order on the server and drops the row. */
    @Test
    public void iDeleteMyOwnPhotoOrderOnly() {
        Store.Company company = JobListTest.company("13800000605");
        Store.Staff owner = server.store.staff(company.staffid);
        Store.Staff member = server.store.addStaff("13800000606", "secret1", "小张");
        // The member is signed in below, so the owner's order is someone else's.
        server.store.joinCompany(member, company, 1);
        photoOrder(company, owner, 0, "老板的照片", 1);
        Store.PhotoOrder mine = photoOrder(company, member, 0, "我的照片", 2);

        PhotosOrderListFragment photos = openPhotosTab("13800000606");
        assertEquals("[我的照片, 老板的照片]", infos(photos.recyclerView, photos.orders).toString());
        // The owner's row hides delete for the member.
        assertEquals(View.GONE, row(photos.recyclerView, 1).findViewById(R.id.layout_delete).getVisibility());
        View delete = row(photos.recyclerView, 0).findViewById(R.id.layout_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.ensureView.performClick();
        idleUntil("the delete reply", () -> photos.orders.size() == 1);
        assertNull(server.store.photoOrder(mine.porderid));
        // Only the owner's order is left on the store for today.
        assertEquals(1, server.store.photoOrdersOf(company, JobListTest.day(0)).size());
        assertEquals("[老板的照片]", infos(photos.recyclerView, photos.orders).toString());
        assertEquals("1人", photos.numView.getText().toString());
    }

    /** A row's thumbnails open the photo viewer at the tapped photo with all of the row's photos. */
    @Test
    public void aThumbnailOpensThePhotoViewer() {
        Store.Company company = JobListTest.company("13800000607");
        Store.PhotoOrder order = photoOrder(company, server.store.staff(company.staffid), 0, "三张照片", 3);
        PhotosOrderListFragment photos = openPhotosTab("13800000607");
        ViewGroup thumbs = row(photos.recyclerView, 0).findViewById(R.id.photo_list);
        assertEquals(3, thumbs.getChildCount());
        // Earlier starts are drained so the next intent read is the thumbnail's.
        while (shadowOf(photos.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own starts are not the thumbnail's.
        }

        // Tapping the second thumbnail passes position 1.
        thumbs.getChildAt(1).performClick();
        Intent viewer = shadowOf(photos.getActivity()).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        List<String> urls = new ArrayList<>();
        // The viewer gets every photo of the row in photoids order, each addressed as
        // /photo/<id>.png on the test server.
        for (int id : order.photoids) urls.add(server.url() + "/photo/" + id + ".png");
        assertEquals(urls, viewer.getStringArrayListExtra("imgList"));
    }
}
