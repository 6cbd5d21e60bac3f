/*
 * Checks the order of the new photo screen's save rules: the note is asked for before a photo,
 * nothing is sent until both exist, and a save tapped while uploads are still pending is held in
 * submitAfterUpload and sent once they finish.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvabex.laowu.activity.order.PhotosOrderNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.job.ui.JobListTest;
import app.util.BitmapUtils;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The rules photo orders rest on: what the new screen sends. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PhotosOrderRulesTest extends ServerTestCase {

    @Before
    public void noPickedPhotos() {
        // The static album selection would otherwise carry picks from another test into
        // pickInAlbum's grid.
        BitmapUtils.images.clear();
        BitmapUtils.selectedCount = 0;
    }

    /** Saving needs a note and a photo; saved while the uploads still run, it goes once they are done. */
    @Test
    public void savingWaitsForANoteAPhotoAndTheUploads() throws Exception {
        Store.Company company = PhotosOrderNewTest.paidCompany("13800000901");
        PhotosOrderNewActivity add = PhotosOrderNewTest.openNew(PhotosOrderListTest.openPhotosTab("13800000901"));

        add.submitButton.performClick();
        assertEquals("请先输入说明", ShadowToast.getTextOfLatestToast());
        add.infoEdit.setText("两人");
        add.submitButton.performClick();
        assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());
        assertNull("nothing sent", add.progressDialog);

        // Picking and tapping save inside the lock makes the save land before any upload is
        // answered.
        synchronized (server.store) {
            // The server answers no upload while the test holds its store.
            PhotosOrderNewTest.pickInAlbum(add, 0xffc00000, 0xff00c000);
            add.submitButton.performClick();
            // A count of 1 means one save is queued behind the uploads.
            assertEquals(1, add.submitAfterUpload);
        }
        // The wait ends when the queued save has run, which empties the photos; the count is then
        // back to 0.
        idleUntil("the save after the uploads", () -> add.photos.isEmpty());
        List<Store.PhotoOrder> saved = server.store.photoOrdersOf(company, JobListTest.day(0));
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).photoids.size());
        assertEquals(0, add.submitAfterUpload);
    }
}
