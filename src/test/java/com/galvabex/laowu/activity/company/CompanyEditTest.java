/*
 * Covers the company edit screen reached from the company screen's top row. Each test seeds a
 * company and its owner, opens the mine tab and the company screen, then taps the row with
 * openEdit. The tests cover saving a name, a logo answered through hand-fed pick and crop intents
 * whose bytes are checked in the store, and the refusals. uploadDialog being set and then null
 * marks a request in flight and its reply.
 */
package com.galvabex.laowu.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.mine.MineCompanyTest;
import app.mine.MineFragment;
import app.mine.MineTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** Editing the company's name and logo, from the company screen's top row. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class CompanyEditTest extends ServerTestCase {

    /** Taps the company screen's top row and opens the edit screen it starts. */
    static CompanyEditActivity openEdit(CompanyInfoActivity info) {
        info.findViewById(R.id.layout_company).performClick();
        return MineCompanyTest.open(info, CompanyEditActivity.class);
    }

    // The name field starts with the stored name. Saving updates the store, the open company
    // screen and the mine tab's company label, which keeps its (普通用户) suffix.
    @Test
    public void editTheCompanyName() {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000131", "secret1", "王老板"));
        MineFragment mine = MineTest.openMineTab("13800000131");
        CompanyInfoActivity info = CompanyInfoTest.openCompanyInfo(mine);
        CompanyEditActivity edit = openEdit(info);
        EditText name = edit.findViewById(R.id.name);
        assertEquals("顺达劳务", name.getText().toString());

        name.setText("顺达人力");
        edit.findViewById(R.id.layout_submit).performClick();
        // uploadDialog is set right after the tap and cleared by the reply, so waiting for null
        // marks the end of the save.
        assertNotNull("saving", edit.uploadDialog);
        idleUntil("the edit reply", () -> edit.uploadDialog == null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("顺达人力", company.name);
        assertEquals("顺达人力", info.nameView.getText().toString());
        assertEquals("顺达人力(普通用户)", MineTest.text(mine, R.id.laowu));
    }

    // The picked file is made at size 200 and the crop output at 108. The store's copy must be 108
    // wide, which shows that the cropped file, not the picked one, is what gets uploaded.
    @Test
    public void changeTheLogo() throws Exception {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000132", "secret1", "王老板"));
        MineFragment mine = MineTest.openMineTab("13800000132");
        CompanyInfoActivity info = CompanyInfoTest.openCompanyInfo(mine);
        CompanyEditActivity edit = openEdit(info);

        edit.findViewById(R.id.logo_edit).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(edit.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), MineTest.png(0xffc00000, 200));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop intent carries the picked file's URI as its data, so it crops what was picked.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        // No cropper runs here, so the test writes the result itself into the file the app named
        // in EXTRA_OUTPUT. The result intent is empty.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), MineTest.png(0xffc00000, 108));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertNotNull("uploading", edit.uploadDialog);
        idleUntil("the upload reply", () -> edit.uploadDialog == null);

        Store.Photo photo = server.store.photo(company.logophotoid);
        assertNotNull("the logo is kept", photo);
        assertEquals("image/png", photo.contentType);
        Bitmap held = BitmapFactory.decodeByteArray(photo.bytes, 0, photo.bytes.length);
        assertEquals(108, held.getWidth());
        // (54, 54) is the centre of the 108-wide image, so its colour checks the image content as
        // well as its size.
        assertEquals(0xffc00000, held.getPixel(54, 54));
        // The session's logo URL is built from the server URL, /photo/, the new photo id and .png.
        assertEquals(server.url() + "/photo/" + company.logophotoid + ".png", edit.userSession.getLogoUrl());
        // The company screen that is still open must also come to show the new logo's colour.
        idleUntil("the company screen shows the logo", () -> MineTest.shownColor(info.logoView) == 0xffc00000);
    }

    /** The screen wants a name; the server lets only the owner change the company. */
    @Test
    public void editRefusals() {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000133", "secret1", "王老板"));
        // The second staff joins with 1 and opens the screen, so the edit comes from a member who
        // is not the owner.
        server.store.joinCompany(server.store.addStaff("13800000134", "secret1", "李四"), company, 1);
        CompanyInfoActivity info = CompanyInfoTest.openCompanyInfo(MineTest.openMineTab("13800000134"));
        CompanyEditActivity edit = openEdit(info);
        EditText name = edit.findViewById(R.id.name);

        // An empty name is stopped on the screen: a toast appears and uploadDialog stays null, so
        // no request was sent.
        name.setText("");
        edit.findViewById(R.id.layout_submit).performClick();
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        assertEquals(null, edit.uploadDialog);

        // A valid name passes the screen's check and reaches the server, whose owner-only refusal
        // comes back as the toast. The store and the company screen keep the old name.
        name.setText("李四劳务");
        edit.findViewById(R.id.layout_submit).performClick();
        idleUntil("the edit reply", () -> edit.uploadDialog == null);
        assertEquals("只有公司创建者才能操作", ShadowToast.getTextOfLatestToast());
        assertEquals("顺达劳务", company.name);
        assertEquals("顺达劳务", info.nameView.getText().toString());
    }
}
