/*
 * Covers signing in on LoginActivity against the test server's store. A success stores the
 * session, starts IndexActivity and closes the screen. A wrong password shows the server's own
 * message and keeps the screen open. A missing or malformed mobile is stopped on the screen before
 * anything is sent. Each test builds a fresh screen through typeAndTapLogin and waits for the
 * asynchronous reply where one is expected.
 */
package com.galvabex.laowu.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import testing.ServerTestCase;

/** Signing in on the login screen with mobile and password. */
public class LoginTest extends ServerTestCase {

    /**
     * Returns as soon as the button is tapped, without waiting for a reply. Callers idle for the
     * outcome they expect.
     */
    static LoginActivity typeAndTapLogin(String mobile, String passwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.passwd)).setText(passwd);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void logInWithMobileAndPassword() {
        Store.Staff staff = server.store.addStaff("13800000201", "secret1", "张三");
        Store.Company company = server.store.addCompany("顺达劳务", staff);

        LoginActivity login = typeAndTapLogin("13800000201", "secret1");
        // The screen finishes only after a successful login, once it has started the index screen.
        idleUntil("the login reply", login::isFinishing);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(String.valueOf(staff.staffid), login.userSession.getStaffId());
        // The apptoken saved in the session preferences is the one the store issued to the staff
        // at sign-in.
        assertEquals(staff.apptoken, login.userSession.prefs.getString("apptoken", ""));
        assertEquals("张三", login.userSession.getName());
        assertEquals(company.laowuid, login.userSession.getLaowuId());
        assertEquals("顺达劳务", login.userSession.getLaowu());
        // The login request carries the device's SDK level, which the store keeps as a string.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), staff.sdk);
    }

    @Test
    public void theServerRefusesAWrongPasswordWithItsMessage() {
        Store.Staff staff = server.store.addStaff("13800000202", "secret1", "李四");

        LoginActivity login = typeAndTapLogin("13800000202", "secret2");
        // A refusal does not finish the screen, so the wait is on the toast, whose text comes from
        // the server.
        idleUntil("the login reply", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The login button is re-enabled after the refusal, so the user can try again.
        assertTrue("the button is back", login.loginButton.isEnabled());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", login.userSession.getStaffId());
        // The store issued no apptoken, because no session was started.
        assertNull("no session on the server", staff.apptoken);
    }

    @Test
    public void anEmptyOrMalformedMobileIsRefusedOnTheScreen() {
        // An empty mobile is refused with input_login_info before the mobile's format is checked.
        LoginActivity login = typeAndTapLogin("", "secret1");
        assertEquals(login.getString(R.string.input_login_info), ShadowToast.getTextOfLatestToast());

        // A mobile of only 7 digits gets the mobile_error message.
        login.mobileInput.setText("1380000");
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());

        // The button is still enabled and no screen was started, which shows no request went out.
        assertTrue("nothing was sent", login.loginButton.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
