package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galvabex.laowu.activity.order.PhotosOrderNewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.job.ui.JobListTest;
import app.util.BitmapUtils;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;
import testing.SessionPost;

/** The rules photo orders rest on: what the new screen sends, and what the server lets through. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PhotosOrderRulesTest extends ServerTestCase {

    @Before
    public void noPickedPhotos() {
        BitmapUtils.images.clear();
        BitmapUtils.selectedCount = 0;
    }

    /** Saving needs a note and a photo; saved while the uploads still run, it goes once they are done. */
    @Test
    public void savingWaitsForANoteAPhotoAndTheUploads() throws Exception {
        Store.Company company = PhotosOrderNewTest.paidCompany("13800000901");
        PhotosOrderNewActivity add = PhotosOrderNewTest.openNew(PhotosOrderListTest.openPhotosTab("13800000901"));

        add.submitButton.performClick();
        assertEquals("请先添加照片", ShadowToast.getTextOfLatestToast());
        add.infoEdit.setText("两人");
        add.submitButton.performClick();
        assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());
        assertNull("nothing sent", add.progressDialog);

        synchronized (server.store) {
            // The server answers no upload while the test holds its store.
            PhotosOrderNewTest.pickInAlbum(add, 0xffc00000, 0xff00c000);
            add.submitButton.performClick();
            assertEquals(1, add.submitAfterUpload);
        }
        idleUntil("the save after the uploads", () -> add.photos.isEmpty());
        List<Store.PhotoOrder> saved = server.store.photoOrdersOf(company, JobListTest.day(0));
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).photoids.size());
        assertEquals(0, add.submitAfterUpload);
    }

    /**
     * Another company's photo orders are out of reach; only the author deletes; a new order takes
     * only my own unused uploads and a note; an edit keeps at least one of the order's own photos.
     */
    @Test
    public void theServerKeepsPhotoOrdersToTheirCompanyAndAuthor() throws Exception {
        Store.Company company = JobListTest.company("13800000902");
        Store.Staff owner = server.store.staff(company.staffid);
        Store.Staff member = server.store.addStaff("13800000903", "secret1", "小张");
        server.store.joinCompany(member, company, 1);
        Store.Staff stranger = server.store.staff(JobListTest.company("13800000904").staffid);
        Store.PhotoOrder order = PhotosOrderListTest.photoOrder(company, owner, 0, "老板的照片", 2);
        String id = String.valueOf(order.porderid);

        for (String path : Arrays.asList("/order/photos_info.php", "/order/photos_del.php", "/order/photos_edit.php")) {
            JSONObject reply = SessionPost.post(server, stranger, path, "porderid", id, "photoids", order.photoids.get(0) + "");
            assertEquals(path, "拍照单不存在", reply.getString("message"));
        }
        JSONObject list = SessionPost.post(server, stranger, "/order/photos_list.php", "date", JobListTest.day(0));
        assertEquals(0, list.getInt("total"));

        assertEquals("只能删除自己的拍照单", SessionPost.post(server, member, "/order/photos_del.php", "porderid", id).getString("message"));
        assertNotNull(server.store.photoOrder(order.porderid));

        int othersUpload = server.store.addPhoto(PhotosOrderListTest.png(0xff000000), "image/png").photoid;
        server.store.photoOrderUploads.put(othersUpload, owner.staffid);
        server.store.photoOrderUploads.put(order.photoids.get(0), member.staffid);
        assertEquals("照片不存在", SessionPost.post(server, member, "/order/photos_new.php",
                "photoids", othersUpload + "", "info", "两人").getString("message"));
        assertEquals("照片已在其他拍照单中", SessionPost.post(server, member, "/order/photos_new.php",
                "photoids", order.photoids.get(0) + "", "info", "两人").getString("message"));
        assertEquals("请添加照片", SessionPost.post(server, member, "/order/photos_new.php",
                "photoids", "", "info", "两人").getString("message"));
        assertEquals("请输入内容", SessionPost.post(server, member, "/order/photos_new.php",
                "photoids", othersUpload + "", "info", " ").getString("message"));

        assertEquals("至少保留一张照片", SessionPost.post(server, member, "/order/photos_edit.php",
                "porderid", id, "photoids", "", "job", "普工").getString("message"));
        assertEquals("照片不存在", SessionPost.post(server, member, "/order/photos_edit.php",
                "porderid", id, "photoids", othersUpload + "", "job", "普工").getString("message"));
        assertEquals(2, order.photoids.size());
        assertEquals("", order.job);
        assertEquals("老板的照片", order.info);
    }
}
