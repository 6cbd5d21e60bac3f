/*
 * Exercises the company actions on the mine tab against the in-memory server store: copying the
 * invite text, joining by invite code through the no-company choice screen, the server's join
 * refusals, and cancelling a pending application. Other tests reuse the public helpers open,
 * awaitDialog and clipboardText to follow a started screen, wait for a confirm dialog and read
 * what was copied. Each test seeds staff and companies in the store and opens the mine tab signed
 * in as one of them. It then checks both screen state and store fields after each reply.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.company.CompanyJoinActivity;
import com.galvabex.laowu.activity.company.CompanyNewActivity;
import com.galvabex.laowu.activity.company.NoCompanyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ConfirmDialog;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/**
 * The company jobs that start on the mine tab: the invite text, joining a company by its invite
 * code from the no-company choice, and cancelling the application.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MineCompanyTest extends ServerTestCase {

    /** The screen the activity has just started, which must be of the class; built and shown. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Pops the oldest queued start. A caller that clicked once gets the screen that click
        // started, provided no earlier start is still in the queue.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " opened", next);
        // An explicit intent is compared by class name. An intent with no component is compared by
        // its whole string form, so the assertion fails and prints the intent.
        assertEquals(cls.getName(), String.valueOf(next.getComponent() == null ? next : next.getComponent().getClassName()));
        // Building from the captured intent passes its extras on to the new screen.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Waits for a confirm dialog to show and hands it back. */
    public static ConfirmDialog awaitDialog(String what) {
        // The dialog must be showing, not just created, so a dialog that was dismissed earlier
        // does not end the wait.
        idleUntil(what, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof ConfirmDialog && d.isShowing();
        });
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    public static String clipboardText() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing was copied, because getPrimaryClip returns null when the clipboard has
        // no clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void copyTheInviteText() {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000101", "secret1", "王老板"));
        // State 1 makes the staff a joined member, and the mine tab shows the invite row only in
        // that state.
        server.store.joinCompany(server.store.addStaff("13800000102", "secret1", "李四"), company, 1);
        MineFragment mine = MineTest.openMineTab("13800000102");

        mine.inviteLayout.performClick();
        ConfirmDialog dialog = awaitDialog("the invite text");
        String text = dialog.contentEdit.getText().toString();
        // The text starts with the inviter's name, the company name and its invite code, and it
        // ends with the app's download link.
        assertTrue(text, text.startsWith("李四邀请您加入「顺达劳务」，邀请码：" + company.invitecode + "。"));
        assertTrue(text, text.endsWith("https://a.app.qq.com/o/simple.jsp?pkgname=com.galvabex.laowu"));
        assertEquals("复制", dialog.ensureView.getText().toString());
        dialog.ensureView.performClick();
        // The copy button closes the dialog as well as copying the text.
        assertFalse(dialog.isShowing());
        assertEquals(text, clipboardText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    /** The company row of someone without a company opens the choice; join is chosen. */
    @Test
    public void joinACompanyByItsInviteCode() {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000103", "secret1", "王老板"));
        Store.Staff me = server.store.addStaff("13800000104", "secret1", "李四");
        MineFragment mine = MineTest.openMineTab("13800000104");
        assertEquals("未加入公司", MineTest.text(mine, R.id.laowu));

        mine.getView().findViewById(R.id.layout_company).performClick();
        NoCompanyActivity choice = open(mine.getActivity(), NoCompanyActivity.class);
        choice.findViewById(R.id.layout_create).performClick();
        // The create row only starts the create screen. Reading that start off the queue lets the
        // open below get the join screen.
        assertEquals(CompanyNewActivity.class.getName(),
                shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        choice.findViewById(R.id.layout_join).performClick();
        CompanyJoinActivity join = open(choice, CompanyJoinActivity.class);

        ((EditText) join.findViewById(R.id.code)).setText(company.invitecode);
        join.findViewById(R.id.layout_submit).performClick();
        // The join screen finishes once the server's reply has been handled, so its finishing
        // marks the end of the request.
        idleUntil("the join reply", join::isFinishing);
        assertEquals("申请已提交，请等待公司审核", ShadowToast.getTextOfLatestToast());
        assertTrue("the choice closes", choice.isFinishing());
        assertEquals(company.laowuid, me.laowuid);
        // A successful join leaves the staff in state 0, applying, and the company counts one
        // application.
        assertEquals(0, me.state);
        assertEquals(1, server.store.applyNum(company));
        // The mine tab updates itself after the join, so no pull is needed. The invite row stays
        // hidden while the application is pending.
        idleUntil("the mine tab shows the application",
                () -> MineTest.text(mine, R.id.laowu).equals("顺达劳务(申请中)"));
        assertEquals(View.VISIBLE, mine.cancelApplyText.getVisibility());
        assertEquals(View.GONE, mine.inviteLayout.getVisibility());
    }

    /**
     * The server refuses a code no company has, a company being verified, a full company, and
     * anyone already applying; the join screen stays open and nothing changes.
     */
    @Test
    public void joinRefusals() {
        // The extra 0 adds a company still under verification, which the server refuses with the
        // being-verified message.
        Store.Company verifying = server.store.addCompany("新开劳务", server.store.addStaff("13800000107", "secret1", "赵老板"), 0);
        Store.Company full = server.store.addCompany("顺达劳务", server.store.addStaff("13800000108", "secret1", "王老板"));
        // A cap of one makes this company full, so joining it gets the full refusal.
        full.maxnum = 1;
        Store.Company open = server.store.addCompany("长城劳务", server.store.addStaff("13800000109", "secret1", "钱老板"));
        Store.Staff me = server.store.addStaff("13800000110", "secret1", "李四");
        MineFragment mine = MineTest.openMineTab("13800000110");
        mine.getView().findViewById(R.id.layout_company).performClick();
        NoCompanyActivity choice = open(mine.getActivity(), NoCompanyActivity.class);
        choice.findViewById(R.id.layout_join).performClick();
        CompanyJoinActivity join = open(choice, CompanyJoinActivity.class);
        EditText code = join.findViewById(R.id.code);

        join.findViewById(R.id.layout_submit).performClick();
        // An empty code is refused on the screen before any request is sent, so the toast is
        // already there without waiting.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        String[][] refusals = {
            {"1234567", "邀请码不存在"},
            {verifying.invitecode, "该公司正在审核中，暂不能加入"},
            {full.invitecode, "该公司人数已满"},
        };
        for (String[] refusal : refusals) {
            // Reset so that each wait sees only this refusal's toast and not the toast left from
            // the previous round.
            ShadowToast.reset();
            code.setText(refusal[0]);
            join.findViewById(R.id.layout_submit).performClick();
            idleUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
            // laowuid stays 0, which the mine tab shows as no company, so no refusal attached the
            // staff anywhere.
            assertEquals(0, me.laowuid);
        }
        assertFalse(join.isFinishing());

        // Applying to one company, I can't apply to another.
        server.store.joinCompany(me, verifying, 0);
        code.setText(open.invitecode);
        join.findViewById(R.id.layout_submit).performClick();
        idleUntil("the refusal", () -> "您已申请加入公司，请先取消申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(verifying.laowuid, me.laowuid);
        assertEquals(0, server.store.applyNum(open));
    }

    @Test
    public void cancelMyApplication() {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000105", "secret1", "王老板"));
        Store.Staff me = server.store.addStaff("13800000106", "secret1", "李四");
        // State 0 is a pending application, so the tab opens with the cancel link.
        server.store.joinCompany(me, company, 0);
        MineFragment mine = MineTest.openMineTab("13800000106");
        assertEquals("顺达劳务(申请中)", MineTest.text(mine, R.id.laowu));

        mine.cancelApplyText.performClick();
        ConfirmDialog dialog = awaitDialog("the confirm dialog");
        assertEquals("确定要取消加入公司的申请吗？", dialog.contentEdit.getText().toString());
        dialog.ensureView.performClick();
        // The no-company text shows once the cancel reply has been applied to the tab.
        idleUntil("the cancel reply", () -> mine.noCompanyText.getVisibility() == View.VISIBLE);
        assertEquals("未加入公司", MineTest.text(mine, R.id.laowu));
        assertEquals(View.GONE, mine.cancelApplyText.getVisibility());
        assertEquals(0, me.laowuid);
        assertEquals(0, server.store.applyNum(company));
        // The session also forgets the company id, as well as the screen and the store.
        assertEquals(0, mine.userSession.getLaowuId());
    }
}
