/*
 * Drives the company-creation screen in the app against the test server's store, checking what the
 * screens show (toasts, visibility, which screens finish) and what the store then holds. Each test
 * adds staff to the store, opens the mine tab for that mobile, and walks from screen to screen
 * with MineCompanyTest.open. pickCertificate feeds a gallery reply into the screen, and photoColor
 * reads the stored certificate back. assertNear compares colours with a tolerance, so an image
 * that has been recompressed still matches.
 */
package com.galvabex.laowu.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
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

/** Creating a company from the no-company choice, and re-submitting its certificate when asked. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class CompanyNewTest extends ServerTestCase {

    /** Taps the screen's upload button and hands back, as the gallery would, a PNG of one colour. */
    static void pickCertificate(CompanyNewActivity screen, int color) throws Exception {
        // The click must start a pick for result, or getNextStartedActivityForResult on the next
        // line has nothing to return.
        screen.findViewById(R.id.upload).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file goes in the screen's own cache folder, so the file Uri handed back points at
        // bytes the activity can open.
        File file = new File(screen.getCacheDir(), "cert.png");
        Files.write(file.toPath(), MineTest.png(color, 120));
        // Replying to the same pick intent routes the result to the screen's onActivityResult,
        // just as a real gallery reply would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picked photo is shown on the next layout pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour at the centre of the stored photo. */
    static int photoColor(int photoid) {
        // The id comes from company.certphotoid. A null photo means the upload never reached the
        // store.
        Store.Photo photo = server.store.photo(photoid);
        assertNotNull("a photo is kept", photo);
        Bitmap held = BitmapFactory.decodeByteArray(photo.bytes, 0, photo.bytes.length);
        // The photo is one colour, so the centre pixel stands for all of it. Callers compare it
        // with assertNear, not for exact equality.
        return held.getPixel(held.getWidth() / 2, held.getHeight() / 2);
    }

    @Test
    public void createACompanyWithItsCertificate() throws Exception {
        // The third argument is the staff's username. The mobile is what openMineTab uses to open
        // the tab.
        Store.Staff me = server.store.addStaff("13800000111", "secret1", "王老板");
        MineFragment mine = MineTest.openMineTab("13800000111");
        // With no company yet, the company row leads to NoCompanyActivity. Its create row then
        // leads to CompanyNewActivity.
        mine.getView().findViewById(R.id.layout_company).performClick();
        NoCompanyActivity choice = MineCompanyTest.open(mine.getActivity(), NoCompanyActivity.class);
        choice.findViewById(R.id.layout_create).performClick();
        CompanyNewActivity screen = MineCompanyTest.open(choice, CompanyNewActivity.class);

        screen.nameInput.setText("顺达劳务");
        pickCertificate(screen, 0xff00c000);
        assertEquals(View.VISIBLE, screen.certImage.getVisibility());
        screen.findViewById(R.id.layout_submit).performClick();
        // A loading dialog right after the tap shows that the request went out and has no reply
        // yet.
        assertNotNull("uploading", screen.loadingDialog);
        // The screen finishes only on a successful reply, so waiting for isFinishing is waiting
        // for the server's answer.
        idleUntil("the create reply", screen::isFinishing);

        assertEquals("公司创建成功，请等待审核", ShadowToast.getTextOfLatestToast());
        Store.Company company = server.store.companyOf(me);
        assertEquals("顺达劳务", company.name);
        // A new company starts in state 0. The info screen shows that state as "审核中" (see the
        // re-submit test).
        assertEquals(0, company.state);
        assertTrue(server.store.isOwner(me, company));
        assertNear(0xff00c000, photoColor(company.certphotoid));
        // On success the NoCompanyActivity that launched the create screen closes as well.
        assertTrue("the choice closes", choice.isFinishing());
        // open asserts that the finished screen started CompanyInfoActivity, and builds it.
        MineCompanyTest.open(screen, CompanyInfoActivity.class);
        // The mine tab adds "(审核中)" after the name while the state is 0. It updates
        // asynchronously, hence the wait.
        idleUntil("the mine tab shows the company", () -> MineTest.text(mine, R.id.laowu).equals("顺达劳务(审核中)"));
        // The session's laowu id now points at the new company.
        assertEquals(company.laowuid, mine.userSession.getLaowuId());
        // Back on the mine tab, the company row opens the company screen.
        CompanyInfoTest.openCompanyInfo(mine);
    }

    @Test
    public void resubmitTheCertificateWhenAsked() throws Exception {
        Store.Staff me = server.store.addStaff("13800000112", "secret1", "王老板");
        // The third argument sets the company's state. State 2 makes the info screen ask for the
        // certificate again.
        Store.Company company = server.store.addCompany("顺达劳务", me, 2);
        MineFragment mine = MineTest.openMineTab("13800000112");
        mine.getView().findViewById(R.id.layout_company).performClick();
        CompanyInfoActivity info = MineCompanyTest.open(mine.getActivity(), CompanyInfoActivity.class);
        // The info screen clears loading once the company details have arrived.
        idleUntil("the company info", () -> !info.loading);
        assertEquals("请重新上传证件", info.stateView.getText().toString());
        assertEquals(View.VISIBLE, info.reuploadView.getVisibility());
        // In state 2 the re-upload link is shown and the operate layout is hidden.
        assertEquals(View.GONE, info.operateLayout.getVisibility());

        info.reuploadView.performClick();
        CompanyNewActivity screen = MineCompanyTest.open(info, CompanyNewActivity.class);
        // The screen opened for re-upload is filled in with the existing company name.
        assertEquals("顺达劳务", screen.nameInput.getText().toString());
        // Without a new certificate the server refuses.
        screen.findViewById(R.id.layout_submit).performClick();
        idleUntil("the refusal", () -> screen.loadingDialog == null);
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
        assertEquals(2, company.state);

        // A pick given up leaves nothing to send: the screen asks for the certificate.
        screen.findViewById(R.id.upload).performClick();
        // A cancelled pick with null data must leave no certificate in place. The next submit is
        // then refused on the screen itself.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        screen.findViewById(R.id.layout_submit).performClick();
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
        // No loading dialog means the refusal happened before any request was sent.
        assertEquals("nothing sent", null, screen.loadingDialog);

        pickCertificate(screen, 0xff0000ff);
        screen.findViewById(R.id.layout_submit).performClick();
        // Only a successful re-submit finishes the screen.
        idleUntil("the re-submit reply", screen::isFinishing);
        assertEquals("重新提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // A re-submit puts the state back to 0 and replaces certphotoid with the new blue photo.
        assertEquals(0, company.state);
        assertNear(0xff0000ff, photoColor(company.certphotoid));
        // The info screen that started the re-upload closes. The fresh one opened next shows the
        // new state.
        assertTrue("the old info screen closes", info.isFinishing());
        CompanyInfoActivity again = MineCompanyTest.open(screen, CompanyInfoActivity.class);
        idleUntil("the company info", () -> !again.loading);
        assertEquals("审核中", again.stateView.getText().toString());
        assertEquals(View.GONE, again.reuploadView.getVisibility());
    }

    /** The screen wants a name; the server lets no one in a company create another. */
    @Test
    public void createRefusals() {
        // Another staff owns this company, so later in the test "me" can join it in the store
        // directly.
        Store.Company other = server.store.addCompany("顺达劳务", server.store.addStaff("13800000113", "secret1", "王老板"));
        Store.Staff me = server.store.addStaff("13800000114", "secret1", "李四");
        MineFragment mine = MineTest.openMineTab("13800000114");
        mine.getView().findViewById(R.id.layout_company).performClick();
        NoCompanyActivity choice = MineCompanyTest.open(mine.getActivity(), NoCompanyActivity.class);
        choice.findViewById(R.id.layout_create).performClick();
        CompanyNewActivity screen = MineCompanyTest.open(choice, CompanyNewActivity.class);

        screen.findViewById(R.id.layout_submit).performClick();
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        // An empty name is refused on the screen, and nothing is sent.
        assertEquals(null, screen.loadingDialog);

        // Meanwhile I have applied to another company.
        server.store.joinCompany(me, other, 0);
        screen.nameInput.setText("新开劳务");
        screen.findViewById(R.id.layout_submit).performClick();
        idleUntil("the refusal", () -> screen.loadingDialog == null);
        assertEquals("您已申请加入公司，请先取消申请", ShadowToast.getTextOfLatestToast());
        // A refusal keeps the screen open so the user can act on the message.
        assertFalse(screen.isFinishing());
        // Nothing was created, and me.laowuid still points at the company it applied to.
        assertEquals(0, owned(me));
        assertEquals(other.laowuid, me.laowuid);
    }

    /** The companies the staff owns. */
    static int owned(Store.Staff s) {
        // Counts every company in the store whose staffid is this staff's. A result of 0 shows the
        // refused create made no company.
        int n = 0;
        for (Store.Company c : server.store.companies.values()) {
            if (c.staffid == s.staffid) n++;
        }
        return n;
    }

    /** The colours are the same but for what a JPEG round trip changes. */
    static void assertNear(int expected, int actual) {
        // Shifts 0, 8 and 16 compare the blue, green and red bytes, and alpha is left out. For
        // example, 0xff00c000 against 0xff03bd02 differs by -2, 3 and -3, all within 8, so it
        // passes.
        for (int shift = 0; shift < 24; shift += 8) {
            int d = ((expected >> shift) & 0xff) - ((actual >> shift) & 0xff);
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), Math.abs(d) <= 8);
        }
    }
}
