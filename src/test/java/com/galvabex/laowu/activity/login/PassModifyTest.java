/*
 * Covers changing the password from InfoEditActivity. A successful change signs the app out
 * locally, ends the session on the server, starts LoginActivity and closes both screens. A
 * mismatched confirmation is refused on the screen. A wrong old password is refused by the server
 * and leaves the session and password untouched. The tests reach the screen through openFromMyInfo
 * and submit with typeAndTapModify.
 */
package com.galvabex.laowu.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.my.InfoEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import testing.ServerTestCase;
import testing.SignIn;

/** Changing the password from my info screen; the app then asks to sign in again. */
public class PassModifyTest extends ServerTestCase {

    /**
     * The row starts PassModifyActivity with a plain start. The helper checks that intent and
     * builds the screen from it.
     */
    static PassModifyActivity openFromMyInfo(InfoEditActivity info) {
        info.findViewById(R.id.layout_pass_modify).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(PassModifyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PassModifyActivity.class, intent).setup().get();
    }

    /**
     * Fills all three fields and taps, without waiting. Callers wait for the reply or check the
     * on-screen refusal.
     */
    static void typeAndTapModify(PassModifyActivity modify, String oldpass, String newpass, String renewpass) {
        modify.oldPassInput.setText(oldpass);
        modify.newPassInput.setText(newpass);
        modify.renewPassInput.setText(renewpass);
        modify.modifyButton.performClick();
    }

    @Test
    public void changeThePasswordAndSignInAgain() {
        Store.Staff staff = server.store.addStaff("13800000501", "secret1", "吴十");
        // Signs in as the staff, so the screens have a session to change and then end.
        SignIn.asUser("13800000501", "secret1");
        InfoEditActivity info = Robolectric.buildActivity(InfoEditActivity.class).setup().get();
        PassModifyActivity modify = openFromMyInfo(info);

        typeAndTapModify(modify, "secret1", "secret2", "secret2");
        // The modify screen finishes only on the server's success reply.
        idleUntil("the modify reply", modify::isFinishing);

        assertEquals(modify.getString(R.string.pass_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        // The info screen that opened the modify screen closes as well, after the reply.
        idleUntil("my info screen to close", info::isFinishing);
        // Locally the staff id and the stored apptoken are both emptied.
        assertEquals("signed out", "", modify.userSession.getStaffId());
        assertEquals("", modify.userSession.prefs.getString("apptoken", ""));
        assertTrue(staff.checkPassword("secret2"));
        // On the server the staff's apptoken is cleared.
        assertNull("the session is ended", staff.apptoken);
    }

    /** A wrong old password is the server's to refuse; mismatched new ones never leave the screen. */
    @Test
    public void wrongOldOrMismatchedPasswordsAreRefused() {
        Store.Staff staff = server.store.addStaff("13800000502", "secret1", "郑一");
        SignIn.asUser("13800000502", "secret1");
        PassModifyActivity modify = openFromMyInfo(Robolectric.buildActivity(InfoEditActivity.class).setup().get());

        // The new and repeated passwords differ. The check happens on the screen, and the enabled
        // button shows nothing was sent.
        typeAndTapModify(modify, "secret1", "secret2", "secret3");
        assertEquals(modify.getString(R.string.pass_not_equal), ShadowToast.getTextOfLatestToast());
        assertTrue(modify.modifyButton.isEnabled());

        typeAndTapModify(modify, "wrong11", "secret2", "secret2");
        // The wrong old password is sent, and the wait is for the server's refusal message.
        idleUntil("the modify reply", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(modify.isFinishing());
        // After the refusal the session, the password and the apptoken are all unchanged.
        assertEquals(String.valueOf(staff.staffid), modify.userSession.getStaffId());
        assertTrue(staff.checkPassword("secret1"));
        assertEquals(staff.apptoken, modify.userSession.prefs.getString("apptoken", ""));
    }
}
