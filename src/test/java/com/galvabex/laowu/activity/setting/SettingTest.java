/*
 * Robolectric tests for the settings screen, each signing in with its own mobile against the test
 * server's store and reaching the screen through the mine tab. openSettings is the shared entry
 * used by every test here, and copyShareText drives the share dialog all the way to the clipboard.
 * The server's store is shared state across tests. Tests that need special staff create it first
 * so openSettings reuses it, and the update test puts the version back in a finally block.
 */
package com.galvabex.laowu.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dialog.ConfirmDialog;
import app.mine.MineFragment;
import app.mine.MineTest;
import app.util.RequestManager;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The settings screen, opened from the mine tab. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SettingTest extends ServerTestCase {

    /** Signs in, opens the mine tab and taps its settings icon. */
    static SettingActivity openSettings(String mobile) {
        // Adds the staff only when the mobile is unknown, so a test that first creates its own
        // staff (with a photo or a company) keeps that record and its id.
        if (server.store.staffByMobile(mobile) == null) {
            server.store.addStaff(mobile, "secret1", "李四");
        }
        MineFragment mine = MineTest.openMineTab(mobile);
        // The settings icon only starts an intent. The test reads that intent back and builds the
        // activity from it, so SettingActivity receives exactly the extras the mine tab put in.
        mine.getView().findViewById(R.id.setting).performClick();
        Intent next = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the views are ready for clicks when the
        // activity is returned.
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /** Taps a share row and copies the dialog's text; returns what the clipboard then holds. */
    static String copyShareText(SettingActivity setting, int row, String expected) {
        setting.findViewById(row).performClick();
        // The latest dialog is taken to be the one the click opened, so no other dialog may appear
        // between the click and this line.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(expected, dialog.contentEdit.getText().toString());
        assertEquals("复制", dialog.ensureView.getText().toString());
        dialog.ensureView.performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Reads the first item of the primary clip that the copy button has just set. The caller
        // compares it with the expected text, so the return value proves the copy happened, not
        // just that the dialog showed the text.
        ClipboardManager clipboard = (ClipboardManager) setting.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void checkTheVersionWhenNewest() {
        SettingActivity setting = openSettings("13800000041");
        // The installed version shows as v1.0, which matches the store's default version 1.0 and
        // code 1 that the update test restores.
        assertEquals("v1.0", ((TextView) setting.findViewById(R.id.current_version)).getText().toString());
        setting.findViewById(R.id.version_check).performClick();
        // The version check replies asynchronously, so the test idles until the toast appears
        // instead of asserting right after the click.
        idleUntil("the version reply", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checkTheVersionDownloadsAndInstallsAnUpdate() throws Exception {
        // Raising the store to 1.1 with code 2 makes the server report an update newer than the
        // installed code 1.
        server.store.version = "1.1";
        server.store.versionCode = 2;
        try {
            SettingActivity setting = openSettings("13800000042");
            Application app = RuntimeEnvironment.getApplication();
            // Drains every activity start queued while signing in and opening settings, so the
            // next start found is the one the update triggers.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // what the screens before started
            }
            setting.findViewById(R.id.version_check).performClick();
            // peek leaves the intent queued for the getNextStartedActivity call below. Seeing it
            // means the download finished and the installer was started.
            idleUntil("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals("正在下载新版本…", ShadowToast.getTextOfLatestToast());
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is handed over as a content URI from the app's file provider, not as a file
            // path.
            assertEquals(Uri.parse("content://com.galvabex.laowu.fileprovider/camera/update.apk"), install.getData());
            File apk = new File(app.getExternalFilesDir(null), "update.apk");
            // The file in the app's external files directory must begin with text naming version
            // 1.1 and code 2, the values set above, so its bytes came from this update.
            assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8)
                    .startsWith("Laowu Android package 1.1 (2)"));
        } finally {
            // The store outlives this test, so the old version is restored even when an assertion
            // fails. This keeps checkTheVersionWhenNewest's v1.0 true.
            server.store.version = "1.0";
            server.store.versionCode = 1;
        }
    }

    @Test
    public void openTermsAndPrivacy() {
        SettingActivity setting = openSettings("13800000043");
        setting.findViewById(R.id.layout_terms).performClick();
        // The terms row starts TermsActivity. The test builds it from the recorded intent and
        // checks only that a long text (over 100 characters) is loaded.
        Intent terms = shadowOf(setting).getNextStartedActivity();
        TermsActivity termsScreen = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        assertTrue(((TextView) termsScreen.findViewById(R.id.terms)).getText().length() > 100);

        setting.findViewById(R.id.layout_privacy).performClick();
        Intent privacy = shadowOf(setting).getNextStartedActivity();
        PrivacyActivity privacyScreen = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertTrue(((TextView) privacyScreen.findViewById(R.id.privacy)).getText().length() > 100);
    }

    @Test
    public void copyTheShareTexts() {
        SettingActivity setting = openSettings("13800000044");
        String app = "我在用劳务派遣App管理订单和工友，推荐给你，下载地址：https://a.app.qq.com/o/simple.jsp?pkgname=com.galvabex.laowu";
        // copyShareText asserts the dialog text and returns what the clipboard holds, so comparing
        // with the same string again confirms that the clipboard got the shown text.
        assertEquals(app, copyShareText(setting, R.id.layout_share_app, app));
        String pc = "劳务派遣电脑版，请在电脑浏览器中打开：http://www.webapp.example";
        assertEquals(pc, copyShareText(setting, R.id.layout_share_pc, pc));
    }

    @Test
    public void clearDataKeepsTheSignIn() {
        // The staff is created here so its photo id can be set before sign-in, and openSettings
        // then reuses this record.
        Store.Staff me = server.store.addStaff("13800000045", "secret1", "李四");
        me.photoid = server.store.addPhoto(MineTest.png(0xffff0000, 40), "image/png").photoid;
        SettingActivity setting = openSettings("13800000045");
        // Waits until the photo is in RequestManager's image cache, so the clear below has
        // something to empty and the later size of 0 is a real change.
        idleClockUntil("my photo in the image cache", () -> RequestManager.getInstance().imageCache.size() > 0);
        setting.findViewById(R.id.layout_data_clean).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, RequestManager.getInstance().imageCache.size());
        // The session's staff id is unchanged, so clearing data empties the cache but keeps the
        // sign-in.
        assertEquals(String.valueOf(me.staffid), setting.userSession.getStaffId());
    }

    @Test
    public void logOut() {
        Store.Staff staff = server.store.addStaff("13800000046", "secret1", "冯二");
        // The company gives the session a laowu id and name, so the 0 and empty checks after log
        // out show those values were cleared, not never set.
        server.store.addCompany("顺达劳务", staff);
        SettingActivity setting = openSettings("13800000046");

        setting.findViewById(R.id.logout).performClick();

        // Log out both finishes settings and starts LoginActivity.
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Every session field is reset: the staff id and app token become empty, the laowu id
        // becomes 0 and the laowu name becomes empty.
        assertEquals("", setting.userSession.getStaffId());
        assertEquals("", setting.userSession.prefs.getString("apptoken", ""));
        assertEquals(0, setting.userSession.getLaowuId());
        assertEquals("", setting.userSession.getLaowu());
    }
}
