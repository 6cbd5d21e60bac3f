/*
 * Covers resetting a forgotten password from the login screen. The reset screen asks the server
 * for an SMS code and starts a countdown on its send button. It then sends the code the store
 * issued, along with the new password typed twice. A success changes the password and ends any
 * existing session, while the login screen behind stays open.
 */
package com.galvabex.laowu.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvabex.laowu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import testing.ServerTestCase;

/** Resetting a forgotten password from the login screen with an SMS code. */
public class PassResetTest extends ServerTestCase {

    @Test
    public void resetAForgottenPasswordWithAnSmsCode() {
        Store.Staff staff = server.store.addStaff("13800000401", "secret1", "周九");
        // Signing the staff in on the store first lets the test check that the reset ends that
        // session.
        server.store.signIn(staff);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.reset_pass).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(PassResetActivity.class.getName(), intent.getComponent().getClassName());
        // The reset screen is built from the intent the login screen started.
        PassResetActivity reset = Robolectric.buildActivity(PassResetActivity.class, intent).setup().get();

        reset.mobileInput.setText("13800000401");
        reset.codeSendButton.performClick();
        // countDownTimer is set only once the server has accepted the code request.
        idleUntil("the code reply", () -> reset.countDownTimer != null);
        assertEquals(reset.getString(R.string.code_send_success), ShadowToast.getTextOfLatestToast());
        // The button counts down from the store's smsSeconds, in the format "<n>秒后重新获取".
        assertEquals(server.store.smsSeconds + "秒后重新获取", reset.codeSendButton.getText().toString());
        // Codes are kept per mobile and per purpose, so a "reset" request creates no "reg" code.
        assertNull("a reset code is not a register code", server.store.smsCode("13800000401", "reg"));

        // The code is read from the store, standing in for the text message.
        reset.codeInput.setText(server.store.smsCode("13800000401", "reset"));
        reset.newPassInput.setText("newpass1");
        reset.renewPassInput.setText("newpass1");
        reset.resetButton.performClick();
        idleUntil("the reset reply", reset::isFinishing);

        assertEquals(reset.getString(R.string.pass_reset_success), ShadowToast.getTextOfLatestToast());
        assertTrue(staff.checkPassword("newpass1"));
        assertFalse(staff.checkPassword("secret1"));
        assertNull("the old session is ended", staff.apptoken);
        // The reset closes only its own screen. The login screen stays open.
        assertFalse(login.isFinishing());
    }
}
