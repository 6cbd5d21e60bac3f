/*
 * Drives the new-photo-order screen under Robolectric against the test server's store. Each test
 * signs in through PhotosOrderListTest.openPhotosTab, and openNew then taps the tab's new button
 * and builds the screen that starts. pickInAlbum fills the static BitmapUtils selection with
 * generated JPEG files and sends the broadcast the screen reacts to. That selection is static and
 * outlives a test, so the @Before method empties it. Results are checked both on the screen's
 * fields and in server.store.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.common.AlbumActivity;
import com.galvabex.laowu.activity.order.PhotosOrderNewActivity;
import com.galvabex.laowu.model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import app.dialog.ConfirmDialog;
import app.job.ui.JobListTest;
import app.util.BitmapUtils;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** A new photo order from the photo-orders tab: the user-level gate, picking, uploading, saving, leaving. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PhotosOrderNewTest extends ServerTestCase {

    /** An owner of a verified company that has paid until next month (password secret1). */
    static Store.Company paidCompany(String mobile) {
        // Only vipdate is set, to JobListTest.day(30); anUnpaidCompanyIsRefusedAndAPaidOneLetIn
        // shows that this date is what lets the owner past the gate.
        Store.Company company = JobListTest.company(mobile);
        company.vipdate = JobListTest.day(30);
        return company;
    }

    /** Taps the tab's new button and opens the screen it starts. */
    static PhotosOrderNewActivity openNew(PhotosOrderListFragment photos) {
        // getNextStartedActivity removes one queued start per call, so this empty loop drains
        // every start made so far; afterwards the only start left is the one the click below
        // causes.
        while (shadowOf(photos.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own starts are not the new button's.
        }
        photos.getView().findViewById(R.id.layout_photos_new).performClick();
        Intent next = shadowOf(photos.getActivity()).getNextStartedActivity();
        assertNotNull("the new button opens a screen", next);
        assertEquals(PhotosOrderNewActivity.class.getName(), next.getComponent().getClassName());
        // The started Intent is replayed into a fresh controller, whose setup runs create, start
        // and resume; the main looper is then idled so posted work runs before the wait on the
        // day's list.
        PhotosOrderNewActivity add = Robolectric.buildActivity(PhotosOrderNewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // loading is the screen's flag for its list request; returning before it clears would let
        // the test race the list fill.
        idleUntil("my photo orders of the day", () -> !add.loading);
        return add;
    }

    /** Taps the add tile, then does what the album does when photos are picked: the selection and its broadcast. */
    static void pickInAlbum(PhotosOrderNewActivity add, int... colors) throws Exception {
        ViewGroup grid = add.photoListLayout;
        // The add tile is always the grid's last child, after one tile per photo: with two photos
        // picked the grid holds 3 children.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // Only the start of AlbumActivity is checked; the album never runs, so the files and the
        // selection below are made here.
        Intent album = shadowOf(add).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        for (int color : colors) {
            // The colour in hex keeps file names apart, e.g. 0xffc00000 gives pickedffc00000.jpg,
            // so two colours give two files.
            File file = new File(add.getCacheDir(), "picked" + Integer.toHexString(color) + ".jpg");
            // A 60×40 solid bitmap saved at JPEG quality 100 keeps its colour closely enough for
            // the pixel check in newPhotoOrderFromAlbumPhotos.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            BitmapUtils.images.add(new ImageItem(String.valueOf(color), file.getPath(), file.getPath(), (int) file.length(), null, false));
        }
        // The broadcast goes only after every file and item exist, and the idle delivers it on the
        // main looper so the grid is rebuilt before the caller asserts.
        LocalBroadcastManager.getInstance(add).sendBroadcast(new Intent("PHOTO_MULTI_SELECTED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The album's selection is static; a screen a test leaves is never destroyed, so it is not cleared. */
    @Before
    public void noPickedPhotos() {
        BitmapUtils.images.clear();
        // The count is reset along with the list so both agree at zero.
        BitmapUtils.selectedCount = 0;
    }

    @Test
    public void anUnpaidCompanyIsRefusedAndAPaidOneLetIn() {
        // Without paidCompany's vipdate this owner gets the ordinary-user toast and no screen is
        // started.
        Store.Company company = JobListTest.company("13800000701");
        PhotosOrderListFragment photos = PhotosOrderListTest.openPhotosTab("13800000701");
        while (shadowOf(photos.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own starts are not the new button's.
        }
        photos.getView().findViewById(R.id.layout_photos_new).performClick();
        assertEquals("普通用户无法录入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photos.getActivity()).getNextStartedActivity());

        // The same Store.Company is changed in place; a fresh tab then sees the paid date and
        // openNew's own assertions pass.
        company.vipdate = JobListTest.day(30);
        openNew(PhotosOrderListTest.openPhotosTab("13800000701"));
    }

    /** Two photos picked and uploaded, a note and a day chosen, saved; the tab jumps to that day and lists it. */
    @Test
    public void newPhotoOrderFromAlbumPhotos() throws Exception {
        Store.Company company = paidCompany("13800000702");
        Store.Staff owner = server.store.staff(company.staffid);
        PhotosOrderListFragment photos = PhotosOrderListTest.openPhotosTab("13800000702");
        PhotosOrderNewActivity add = openNew(photos);

        // Two colours, red first, so the first saved photo can be told apart by its pixel.
        pickInAlbum(add, 0xffc00000, 0xff0000c0);
        // Two photo tiles plus the add tile.
        assertEquals(3, add.photoListLayout.getChildCount());
        // Saving here follows finished uploads; PhotosOrderRulesTest covers a save tapped before
        // they end.
        idleUntil("the uploads", add::allPhotosUploaded);

        add.dateView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DATE, -1);
        // Yesterday is set through the dialog's own DatePicker and confirmed with its positive
        // button, the path a user takes.
        picker.getDatePicker().updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DATE));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JobListTest.day(-1), add.dateView.getText().toString());
        // Changing the day reloads the screen's own list, which must settle before saving.
        idleUntil("my photo orders of that day", () -> !add.loading);

        add.infoEdit.setText("电子厂三人，明早八点");
        add.submitButton.performClick();
        // progressDialog is back to null once the save reply has been handled.
        idleUntil("the save reply", () -> add.progressDialog == null);
        // Spaces are stripped so only the text and the count of 2 are compared.
        assertEquals("已提交2张照片", ShadowToast.getTextOfLatestToast().replace(" ", ""));
        List<Store.PhotoOrder> saved = server.store.photoOrdersOf(company, JobListTest.day(-1));
        assertEquals(1, saved.size());
        assertEquals(owner.staffid, saved.get(0).staffid);
        assertEquals("电子厂三人，明早八点", saved.get(0).info);
        assertEquals(2, saved.get(0).photoids.size());
        // photoids keep the pick order, so the first id is the red photo.
        Store.Photo first = server.store.photo(saved.get(0).photoids.get(0));
        Bitmap held = BitmapFactory.decodeByteArray(first.bytes, 0, first.bytes.length);
        // Width 60 shows the stored photo has the picked photo's size.
        assertEquals(60, held.getWidth());
        int pixel = held.getPixel(30, 20);
        // JPEG is lossy, so ranges are used: red 0xc0 (192) must stay above 0xb0 (176) and blue
        // near 0 below 0x20 (32); (30, 20) is the centre of the 60×40 image.
        assertTrue("the first picked photo, red", Color.red(pixel) > 0xb0 && Color.blue(pixel) < 0x20);
        // After a save the screen empties its photos and note, so a second order starts blank.
        assertEquals(0, add.photos.size());
        assertEquals("", add.infoEdit.getText().toString());

        // The list tab moves to the saved day, which its weekday label marks with the (昨天) suffix
        // for yesterday.
        PhotosOrderListTest.awaitList(photos);
        assertTrue(photos.weekdayView.getText().toString().endsWith("(昨天)"));
        assertEquals("[电子厂三人，明早八点]", PhotosOrderListTest.infos(photos.recyclerView, photos.orders).toString());
        // The new screen also reloads its own list for the day and then holds the one saved order.
        idleUntil("my photo orders, reloaded", () -> !add.loading && add.orders.size() == 1);
    }

    /** The new screen lists only my own photo orders of the day. */
    @Test
    public void theNewScreenListsMyOwnPhotoOrdersOfTheDay() {
        Store.Company company = paidCompany("13800000703");
        Store.Staff member = server.store.addStaff("13800000704", "secret1", "小张");
        server.store.joinCompany(member, company, 1);
        // Three orders: a member's of today, the owner's of today and the owner's of yesterday;
        // only the owner's order of the screen's day may be listed.
        PhotosOrderListTest.photoOrder(company, member, 0, "别人的照片", 1);
        PhotosOrderListTest.photoOrder(company, server.store.staff(company.staffid), 0, "我的照片", 1);
        PhotosOrderListTest.photoOrder(company, server.store.staff(company.staffid), -1, "我昨天的照片", 1);

        PhotosOrderNewActivity add = openNew(PhotosOrderListTest.openPhotosTab("13800000703"));
        assertEquals("[我的照片]", PhotosOrderListTest.infos(add.recyclerView, add.orders).toString());
        // With one order listed the list head is visible.
        assertEquals(View.VISIBLE, add.listHeadLayout.getVisibility());
    }

    /** A picked photo comes off with its delete; leaving with photos asks first, leaving without does not. */
    @Test
    public void removeAPickedPhotoAndLeaveWithTheConfirm() throws Exception {
        paidCompany("13800000705");
        PhotosOrderNewActivity add = openNew(PhotosOrderListTest.openPhotosTab("13800000705"));
        pickInAlbum(add, 0xffc00000, 0xff0000c0);
        idleUntil("the uploads", add::allPhotosUploaded);

        // Deleting the first tile removes that photo from both the screen's photos and the static
        // selection, leaving one photo tile plus the add tile.
        add.photoListLayout.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(1, add.photos.size());
        assertEquals(1, BitmapUtils.images.size());
        assertEquals(2, add.photoListLayout.getChildCount());

        // onKeyDown returns true: the back key is consumed and a confirmation is shown instead of
        // leaving.
        assertTrue(add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ConfirmDialog asked = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        // Dismissing the dialog without its ensure button leaves the screen running.
        asked.dismiss();
        assertFalse(add.isFinishing());

        add.findViewById(R.id.back).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // The back button builds a new ConfirmDialog rather than reusing the dismissed one.
        assertTrue(confirm != asked);
        assertFalse(add.isFinishing());
        // Only the ensure view finishes the screen.
        confirm.ensureView.performClick();
        assertTrue(add.isFinishing());

        // A second screen with nothing picked leaves on back at once, with no dialog.
        PhotosOrderNewActivity empty = openNew(PhotosOrderListTest.openPhotosTab("13800000705"));
        empty.findViewById(R.id.back).performClick();
        assertTrue(empty.isFinishing());
    }
}
