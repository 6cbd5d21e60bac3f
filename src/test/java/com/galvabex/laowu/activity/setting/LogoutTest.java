package com.galvabex.laowu.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;
import testing.ServerTestCase;
import testing.SignIn;

/** Logging out from the settings screen. */
public class LogoutTest extends ServerTestCase {

    @Test
    public void logOutFromSettings() {
        Store.Staff staff = server.store.addStaff("13800000601", "secret1", "冯二");
        server.store.addCompany("顺达劳务", staff);
        SignIn.asUser("13800000601", "secret1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.logout).performClick();

        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", setting.userSession.getStaffId());
        assertEquals("", setting.userSession.prefs.getString("apptoken", ""));
        assertEquals(0, setting.userSession.getLaowuId());
        assertEquals("", setting.userSession.getLaowu());
        // Signed out, the screens behind the login screen are closed to this user.
        setting.startActivity(new android.content.Intent(setting, IndexActivity.class));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
