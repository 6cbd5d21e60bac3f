/*
 * Covers editing the name and avatar from InfoEditActivity, opened from the mine tab's "my" row. A
 * name change goes to the server, and the mine tab shows the result. For an avatar, the screen
 * starts a gallery pick and then a crop whose output goes to a file Uri. The test plays both roles
 * and writes the cropped JPEG itself. The screen uploads it as a PNG and saves a photourl, and it
 * loads that photourl when opened again. Another test shows a rebuilt screen still accepts the
 * crop.
 */
package com.galvabex.laowu.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.galvabex.laowu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.mine.MineFragment;
import app.mine.MineTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** Editing my name and avatar, from the mine tab's "my" row. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class InfoEditTest extends ServerTestCase {

    /** Taps the mine tab's "my" row and opens the screen it starts. */
    static InfoEditActivity openInfoEdit(MineFragment mine) {
        // The "my" row starts InfoEditActivity with a plain start. The helper checks that intent
        // and builds the screen from it.
        mine.getView().findViewById(R.id.layout_my).performClick();
        Intent next = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(InfoEditActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InfoEditActivity.class, next).setup().get();
    }

    /** A JPEG of one colour in the app's cache folder, as a gallery or the cropper leaves one. */
    static File jpeg(File file, int color, int size) throws Exception {
        // An ARGB_8888 square filled with one colour, compressed at quality 100. JPEG can still
        // shift the colour slightly.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void editMyName() {
        Store.Staff me = server.store.addStaff("13800000031", "secret1", "李四");
        MineFragment mine = MineTest.openMineTab("13800000031");
        InfoEditActivity edit = openInfoEdit(mine);
        // The name field starts filled with the session's name.
        EditText name = edit.findViewById(R.id.name);
        assertEquals("李四", name.getText().toString());

        name.setText("李四光");
        edit.findViewById(R.id.layout_submit).performClick();
        // The loading dialog clears when the reply arrives, whether it is a success or a refusal.
        idleUntil("the edit reply", () -> edit.loadingDialog == null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四光", me.username);
        // The mine tab shows the new name without being reopened.
        assertEquals("李四光", MineTest.text(mine, R.id.name));
    }

    @Test
    public void changeMyAvatar() throws Exception {
        Store.Staff me = server.store.addStaff("13800000032", "secret1", "李四");
        MineFragment mine = MineTest.openMineTab("13800000032");
        InfoEditActivity edit = openInfoEdit(mine);

        edit.findViewById(R.id.icon_edit).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(jpeg(new File(edit.getCacheDir(), "picked.jpg"), 0xff00c000, 200));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // After the pick result the screen starts a crop at once, on the picked Uri, with an
        // EXTRA_OUTPUT file Uri for the result.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Playing the cropper, the test writes a 108-pixel JPEG to the output path the screen
        // gave.
        File cropped = jpeg(new File(output.getPath()), 0xff00c000, 108);
        // Reads the centre pixel (54 = 108 / 2) after the file's own JPEG round trip. The stored
        // PNG must then match it exactly.
        int color = BitmapFactory.decodeFile(cropped.getPath()).getPixel(54, 54);
        // The reply carries no data. The screen takes the crop from the output file it named.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertNotNull("uploading", edit.loadingDialog);
        idleUntil("the upload reply", () -> edit.loadingDialog == null);

        Store.Photo photo = server.store.photo(me.photoid);
        // The upload is stored as a PNG even though the crop file is a JPEG.
        assertEquals("image/png", photo.contentType);
        Bitmap held = BitmapFactory.decodeByteArray(photo.bytes, 0, photo.bytes.length);
        assertEquals(108, held.getWidth());
        assertEquals(color, held.getPixel(54, 54));
        // The saved photourl is built from the server URL, "/photo/", the photo id and ".png".
        String photourl = server.url() + "/photo/" + me.photoid + ".png";
        assertEquals(photourl, edit.userSession.prefs.getString("photourl", ""));
        assertEquals(color, MineTest.shownColor(mine.iconView));

        // Opened again, the screen loads the avatar from its photourl.
        edit.finish();
        InfoEditActivity again = openInfoEdit(mine);
        // The reopened screen loads the avatar from its photourl asynchronously. The clock is
        // advanced until the icon shows the colour.
        idleClockUntil("the avatar from its photourl", () -> MineTest.shownColor(again.iconView) == color);
        // No toast means the load reported no error.
        assertNull(ShadowToast.getLatestToast());
    }

    /** Rebuilt while the cropper is open (turned, say), the screen still takes the crop and uploads it. */
    @Test
    public void theCropArrivesAfterTheScreenIsRebuilt() throws Exception {
        Store.Staff me = server.store.addStaff("13800000034", "secret1", "李四");
        MineFragment mine = MineTest.openMineTab("13800000034");
        mine.getView().findViewById(R.id.layout_my).performClick();
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<InfoEditActivity> controller = Robolectric.buildActivity(InfoEditActivity.class,
                shadowOf(mine.getActivity()).getNextStartedActivity()).setup();
        InfoEditActivity edit = controller.get();
        edit.findViewById(R.id.icon_edit).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri picked = Uri.fromFile(jpeg(new File(edit.getCacheDir(), "picked.jpg"), 0xff0000c0, 200));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Uri output = shadowOf(edit).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()), 0xff0000c0, 108);

        // recreate destroys and rebuilds the activity, so the crop reply reaches a new instance,
        // not the one that started the crop.
        InfoEditActivity rebuilt = controller.recreate().get();
        // The cropper's reply is delivered straight to the rebuilt instance, with request code 12
        // and an empty intent.
        rebuilt.onActivityResult(12, Activity.RESULT_OK, new Intent());
        assertNotNull("uploading", rebuilt.loadingDialog);
        idleUntil("the upload reply", () -> rebuilt.loadingDialog == null);
        assertEquals("image/png", server.store.photo(me.photoid).contentType);
    }

    /** An empty name is refused on the screen, a name too long by the server; nothing changes. */
    @Test
    public void refusedNames() {
        Store.Staff me = server.store.addStaff("13800000033", "secret1", "李四");
        MineFragment mine = MineTest.openMineTab("13800000033");
        InfoEditActivity edit = openInfoEdit(mine);
        EditText name = edit.findViewById(R.id.name);

        // An empty name is refused on the screen, and no dialog means nothing was sent.
        name.setText("");
        edit.findViewById(R.id.layout_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertNull("nothing sent", edit.loadingDialog);

        // This name is 21 characters long, one more than the limit in the server's message.
        name.setText("一二三四五六七八九十一二三四五六七八九十一");
        edit.findViewById(R.id.layout_submit).performClick();
        idleUntil("the edit reply", () -> edit.loadingDialog == null);
        assertEquals("姓名不能超过20个字", ShadowToast.getTextOfLatestToast());
        // After the refusal the name is unchanged in the store, in the session and on the mine
        // tab.
        assertEquals("李四", me.username);
        assertEquals("李四", edit.userSession.getName());
        assertEquals("李四", MineTest.text(mine, R.id.name));
    }
}
