/*
 * Robolectric test of PhotoActivity against the test server. It stores two PNGs, opens the viewer
 * on the second URL with a title list, and checks the counter and the title's visibility. It then
 * waits until a page's MatrixNetworkImageView has loaded that URL, and pages back to the first
 * photo.
 */
package app.album.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;


import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.common.PhotoActivity;
import com.galvabex.laowu.custom.MatrixNetworkImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.order.ui.PhotosOrderListTest;
import testing.ServerTestCase;

/** The full-screen viewer of network photos: counter, titles and the photo from the server. */
public class PhotoViewerTest extends ServerTestCase {

    /** Opened as a row's thumbnail opens it; paging moves the counter and title; the photo comes from the server. */
    @Test
    public void counterAndTitleFollowThePageAndThePhotoLoads() {
        // Two different colours, so the two stored photos differ.
        int id = server.store.addPhoto(PhotosOrderListTest.png(0xff112233), "image/png").photoid;
        int other = server.store.addPhoto(PhotosOrderListTest.png(0xff445566), "image/png").photoid;
        // Position 1 shows the photo with this id; its title is empty, which is why the title view
        // is expected to be hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("position", 1)
                .putStringArrayListExtra("imgList", new ArrayList<>(Arrays.asList(
                        server.url() + "/photo/" + other + ".png", server.url() + "/photo/" + id + ".png")))
                .putStringArrayListExtra("titleList", new ArrayList<>(Arrays.asList("第一张", "")));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", photo.orderText.getText().toString());
        assertEquals(View.GONE, photo.titleText.getVisibility());

        String url = server.url() + "/photo/" + id + ".png";
        // The photo loads asynchronously, so the test waits until shows reports it, instead of
        // asserting at once.
        idleClockUntil("the photo from the server", () -> shows(photo, url));

        photo.viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", photo.orderText.getText().toString());
        assertEquals("第一张", photo.titleText.getText().toString());
        assertEquals(View.VISIBLE, photo.titleText.getVisibility());
    }

    /** Whether one of the pager's pages shows the photo loaded from that URL. */
    static boolean shows(PhotoActivity photo, String url) {
        // Every child is checked because the pager can hold neighbouring pages too, and child
        // order need not match page order.
        for (int i = 0; i < photo.viewPager.getChildCount(); i++) {
            MatrixNetworkImageView image = photo.viewPager.getChildAt(i).findViewById(R.id.photo);
            // All three must hold: the view asked for this url, the loaded state was reached, and
            // a bitmap drawable is actually set.
            if (url.equals(image.url) && image.loadState == MatrixNetworkImageView.STATE_LOADED
                    && image.getDrawable() instanceof BitmapDrawable) return true;
        }
        return false;
    }
}
