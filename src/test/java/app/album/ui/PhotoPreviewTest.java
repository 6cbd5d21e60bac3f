/*
 * Robolectric test of PhotoPreviewActivity. It writes two PNG files to the cache directory, opens
 * the preview at the second one, then drives the select button, the pager and the done button.
 * Along the way it checks the static selection in BitmapUtils and the local broadcasts the
 * activity sends. BitmapUtils keeps static state that outlives a test, so it is reset before the
 * test and cleared after.
 */
package app.album.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.common.PhotoPreviewActivity;
import com.galvabex.laowu.model.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.order.ui.PhotosOrderListTest;
import app.util.BitmapUtils;
import testing.ServerTestCase;

/** Previewing picked local photos: paging, toggling the selection and done. */
public class PhotoPreviewTest extends ServerTestCase {

    /** Selecting the shown photo counts it on the done button; done announces the selection and closes. */
    @Test
    public void toggleSelectionThenDone() throws Exception {
        // Resets the static selection, so earlier tests cannot change the counts checked here.
        BitmapUtils.images.clear();
        BitmapUtils.selectedCount = 0;
        BitmapUtils.maxCount = 0;
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A different colour per file, so the two files hold different images.
                out.write(PhotosOrderListTest.png(0xff000000 + i));
            }
            ImageItem item = new ImageItem();
            item.setImageId(String.valueOf(i));
            item.setImagePath(file.getPath());
            items.add(item);
        }
        List<String> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("PHOTO_MULTI_SELECT_CHANGE");
        filter.addAction("PHOTO_MULTI_SELECTED");
        // Registered before the activity starts, so no broadcast it sends is missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("position", 1).putParcelableArrayListExtra("photoList", items);
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        assertEquals("2/2", preview.orderText.getText().toString());
        // Done stays disabled while nothing is selected.
        assertFalse(preview.okButton.isEnabled());

        preview.findViewById(R.id.select).performClick();
        // LocalBroadcastManager delivers through the main looper, so the looper is idled before
        // the received broadcasts and the updated views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BitmapUtils.images.size());
        assertEquals(items.get(1).getImagePath(), BitmapUtils.images.get(0).getImagePath());
        assertEquals(preview.getString(R.string.complete) + "(1/9)", preview.okButton.getText().toString());

        preview.viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", preview.orderText.getText().toString());
        preview.findViewById(R.id.select).performClick();
        // The first click selects photo 0 and the second deselects it, so the count returns to 1.
        // Each click sends a change broadcast, and together with the first click that makes three.
        preview.findViewById(R.id.select).performClick();
        assertEquals(1, BitmapUtils.images.size());

        preview.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
        // Three change broadcasts from the three select clicks, then one selected broadcast from
        // done.
        assertEquals("[PHOTO_MULTI_SELECT_CHANGE, PHOTO_MULTI_SELECT_CHANGE, PHOTO_MULTI_SELECT_CHANGE, PHOTO_MULTI_SELECTED]",
                heard.toString());
        // Unregistered so the receiver hears nothing from later tests.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        BitmapUtils.images.clear();
    }
}
