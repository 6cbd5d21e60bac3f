/*
 * Covers registering from the login screen. The register screen asks the server for an SMS code,
 * and its send button counts down and then re-enables. The screen submits the code with a name and
 * a password typed twice. The form is checked field by field on the screen before anything is
 * sent. A wrong code is refused by the server, and the issued code stays valid. On success the new
 * mobile appears on the login screen that opened registration.
 */
package com.galvabex.laowu.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvabex.laowu.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import testing.ServerTestCase;

/** Registering from the login screen with an SMS code. */
public class RegTest extends ServerTestCase {

    /** The login screen, and the register screen its link opens. */
    static RegActivity openRegister(LoginActivity login) {
        // The login screen's reg link starts RegActivity. The helper checks that intent and builds
        // the screen from it.
        login.findViewById(R.id.reg).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegActivity.class, intent).setup().get();
    }

    /**
     * Waits for either outcome of the code request. A re-enabled button means it was refused, and
     * a countdown timer means the code was sent.
     */
    static void askForCode(RegActivity reg, String mobile) {
        reg.mobileInput.setText(mobile);
        reg.codeSendButton.performClick();
        idleUntil("the code reply", () -> reg.codeSendButton.isEnabled() || reg.countDownTimer != null);
    }

    @Test
    public void registerWithAnSmsCodeAndComeBackToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegActivity reg = openRegister(login);
        // smsSeconds is lowered to 30 for the countdown and put back in finally, so later tests
        // see the store's usual value. It is read when the code is issued, so restoring it
        // straight away still leaves a 30-second countdown.
        int seconds = server.store.smsSeconds;
        server.store.smsSeconds = 30;
        try {
            askForCode(reg, "13800000301");
        } finally {
            server.store.smsSeconds = seconds;
        }
        assertEquals(reg.getString(R.string.code_send_success), ShadowToast.getTextOfLatestToast());
        assertEquals("30秒后重新获取", reg.codeSendButton.getText().toString());
        assertFalse(reg.codeSendButton.isEnabled());
        // Advancing the main looper's clock by 30 seconds runs the countdown to its end, which
        // re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重新获取", reg.codeSendButton.getText().toString());
        assertTrue(reg.codeSendButton.isEnabled());

        reg.codeInput.setText(server.store.smsCode("13800000301", "reg"));
        reg.nameInput.setText("赵六");
        reg.passwdInput.setText("abc123");
        reg.rePassInput.setText("abc123");
        reg.regButton.performClick();
        idleUntil("the register reply", reg::isFinishing);

        assertEquals(reg.getString(R.string.reg_complete), ShadowToast.getTextOfLatestToast());
        // After registering, the new mobile is filled into the login screen that opened the
        // register screen.
        assertEquals("13800000301", login.mobileInput.getText().toString());
        Store.Staff staff = server.store.staffByMobile("13800000301");
        assertEquals("赵六", staff.username);
        assertTrue(staff.checkPassword("abc123"));
        // A newly registered staff belongs to no company, so laowuid is 0.
        assertEquals(0, staff.laowuid);
    }

    @Test
    public void aWrongCodeIsRefused() {
        RegActivity reg = openRegister(Robolectric.buildActivity(LoginActivity.class).setup().get());
        askForCode(reg, "13800000302");
        String code = server.store.smsCode("13800000302", "reg");
        // Changes the first character to make a code that is always wrong. For example, "123456"
        // becomes "223456" and "512345" becomes "112345".
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);

        reg.codeInput.setText(wrong);
        reg.nameInput.setText("钱七");
        reg.passwdInput.setText("abc123");
        reg.rePassInput.setText("abc123");
        reg.regButton.performClick();
        // A refused register re-enables the button, so the wait is on the button.
        idleUntil("the register reply", reg.regButton::isEnabled);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        assertNull(server.store.staffByMobile("13800000302"));
        // A wrong attempt does not use up or replace the issued code.
        assertEquals("the code still holds", code, server.store.smsCode("13800000302", "reg"));
    }

    /** The form's checks, in order, each refused on the screen with nothing sent. */
    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() {
        RegActivity reg = openRegister(Robolectric.buildActivity(LoginActivity.class).setup().get());
        reg.mobileInput.setText("1380000030");
        reg.codeSendButton.performClick();
        assertEquals(reg.getString(R.string.input_correct_mobile), ShadowToast.getTextOfLatestToast());
        assertTrue(reg.codeSendButton.isEnabled());

        reg.mobileInput.setText("13800000303");
        // The fields are checked in this order: code, name, password length, re-entry, match. Each
        // tap fixes one field and trips the next check.
        reg.regButton.performClick();
        assertEquals(reg.getString(R.string.input_sms_code), ShadowToast.getTextOfLatestToast());
        reg.codeInput.setText("123456");
        reg.regButton.performClick();
        assertEquals(reg.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        reg.nameInput.setText("孙八");
        reg.passwdInput.setText("abc12");
        reg.regButton.performClick();
        assertEquals(reg.getString(R.string.pass_length_tip), ShadowToast.getTextOfLatestToast());
        reg.passwdInput.setText("abc123");
        reg.regButton.performClick();
        assertEquals(reg.getString(R.string.newpass_again), ShadowToast.getTextOfLatestToast());
        reg.rePassInput.setText("abc124");
        reg.regButton.performClick();
        assertEquals(reg.getString(R.string.pass_not_equal), ShadowToast.getTextOfLatestToast());

        // Every refusal happened on the screen: the button stays enabled, and the store holds no
        // code and no staff.
        assertTrue(reg.regButton.isEnabled());
        assertNull(server.store.smsCode("13800000303", "reg"));
        assertNull(server.store.staffByMobile("13800000303"));
    }
}
