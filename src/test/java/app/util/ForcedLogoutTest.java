/*
 * Makes the app's stored session stale by signing the same staff in again on the server, then
 * checks what the next refused reply does in three places. On an ordinary screen the app signs
 * out, shows a dialog and goes to login on confirmation. On the start screen the reply is left
 * alone and the start goes on home. With no screen open the reply is passed unchanged to its
 * handler and the session is kept.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.MainActivity;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.login.LoginActivity;
import com.galvabex.laowu.activity.my.InfoEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;
import testing.ServerTestCase;
import testing.SignIn;

/** Signed in elsewhere: the next reply to the stale session ends it here and leads to the login screen. */
public class ForcedLogoutTest extends ServerTestCase {

    /** The latest alert shown, other than the screen's own loading dialog. */
    static AlertDialog shownAlert(InfoEditActivity info) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // While a request runs the loading dialog is the latest alert, so it is excluded; an alert
        // that is no longer showing also gives null.
        return alert != null && alert != info.loadingDialog && alert.isShowing() ? alert : null;
    }

    @Test
    public void signedInElsewhereTheNextReplyLeadsToLogin() {
        Store.Staff staff = server.store.addStaff("13800000701", "secret1", "陈三");
        SignIn.asUser("13800000701", "secret1");
        InfoEditActivity info = Robolectric.buildActivity(InfoEditActivity.class).setup().get();
        // A second server-side sign-in for the same staff makes the token saved by SignIn stale.
        server.store.signIn(staff);

        ((TextView) info.findViewById(R.id.name)).setText("陈小三");
        // Submitting the edited name sends a request with the stale token, and its refused reply
        // brings up the dialog.
        info.findViewById(R.id.layout_submit).performClick();
        idleUntil("the stale-session dialog", () -> shownAlert(info) != null);

        AlertDialog alert = shownAlert(info);
        assertEquals("您的账号已在其他终端登录，请重新登录！", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The staff id is already cleared while the dialog is still open, before any button is
        // pressed.
        assertEquals("signed out before the answer", "", info.userSession.getStaffId());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so finishing and the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(info.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The server-side name is unchanged, so the refused edit was never applied.
        assertEquals("陈三", staff.username);
    }

    /**
     * The start screen is on the whitelist: a stale reply there neither signs out nor shows the
     * dialog (the screen is about to close), and the start goes on to the home screen.
     */
    @Test
    public void aStaleReplyOnTheStartScreenIsLeftToTheNextScreen() {
        Store.Staff staff = server.store.addStaff("13800000702", "secret1", "褚四");
        SignIn.asUser("13800000702", "secret1");
        UserPrefs prefs = UserPrefs.getInstance(MyApplication.appContext, "staff");
        // Agreeing to the terms in advance keeps the terms dialog from holding the start back.
        prefs.editor.putBoolean("main_term", true);
        prefs.editor.commit();
        server.store.signIn(staff);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the start to go on", main::isFinishing);

        assertEquals("the server refused the stale session", "", main.downloadUrl);
        // No alert was created at all, not just none left showing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(String.valueOf(staff.staffid), prefs.getStaffId());
        assertEquals(IndexActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A stale reply to a request made with no screen open (the daily reminder service's) has
     * nobody to ask: it is let be, and the next screen's request asks.
     */
    @Test
    public void aStaleReplyWithNoScreenOpenIsLetBe() {
        Store.Staff staff = server.store.addStaff("13800000703", "secret1", "卫五");
        SignIn.asUser("13800000703", "secret1");
        server.store.signIn(staff);
        // Emptying the activity stack leaves no screen on which a dialog could be shown.
        ActivityStack.instance.activities.clear();
        String[] reply = new String[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The reply text arrives as the message's obj; the one-element array lets the
                // anonymous handler hand it out.
                reply[0] = (String) msg.obj;
            }
        };

        NetworkClient.getInstance().sendGet(c.t.t.apiUrl("/my/info.php", ""), 1, handler);
        idleUntil("the reply", () -> reply[0] != null);
        // Runs any work the client posted after the reply, so the prefs check below sees its
        // result.
        shadowOf(Looper.getMainLooper()).idle();

        // The raw refusal reaches the caller's handler, and the session stays in place for the
        // next screen.
        assertTrue(reply[0].contains("apptoken error"));
        assertEquals(String.valueOf(staff.staffid),
                UserPrefs.getInstance(MyApplication.appContext, "staff").getStaffId());
    }
}
