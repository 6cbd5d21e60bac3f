/*
 * Checks c.t.t's static rules against fixed inputs in a bare Robolectric application, with the
 * user prefs singleton rebuilt for each test. setUp points MyApplication at the test application
 * and clears t.baseUrl; tearDown clears both again so no other test inherits them. signIn writes
 * the session keys straight into prefs, and day builds exact local times for the day-difference
 * cases.
 */
package c.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvabex.laowu.activity.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

import app.util.UserPrefs;

/**
 * The rules of c.t.t that jobs rest on: the API URL with its session, dates and day differences,
 * mobile and ID-card numbers, and the user type from the stored vipdate and beta.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    public Application app;
    public UserPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        // The prefs singleton would still hold the previous test's application.
        UserPrefs.instance = null;
        prefs = UserPrefs.getInstance(app, "staff");
        // With null, apiUrl uses the default base that the first assertion expects.
        t.baseUrl = null;
    }

    @After
    public void tearDown() {
        t.baseUrl = null;
        UserPrefs.instance = null;
    }

    public void signIn(String staffId, String appToken) {
        prefs.editor.putString("staffid", staffId);
        prefs.editor.putString("apptoken", appToken);
        // Committed at once, so a URL built right after reads the new values.
        prefs.editor.commit();
    }

    public static Date day(int year, int month, int dayOfMonth, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the result can equal a parsed date exactly.
        calendar.clear();
        // Calendar months start at 0, so the 1-based month is shifted down: day(2026, 3, 1, 0, 0)
        // is the first of March at midnight.
        calendar.set(year, month - 1, dayOfMonth, hour, minute);
        return calendar.getTime();
    }

    public static Date daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        // Only the day moves; the current time of day is kept.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    @Test
    public void urlCarriesBasePathQueryAndSession() {
        signIn("7", "tok42");
        assertEquals("http://127.0.0.1:8370/order/list.php?staffid=7&apptoken=tok42",
                t.apiUrl("/order/list.php", ""));
        // The caller's query comes first and the two session pairs follow it, joined by an
        // ampersand.
        assertEquals("http://127.0.0.1:8370/order/list.php?start=0&num=20&staffid=7&apptoken=tok42",
                t.apiUrl("/order/list.php", "start=0&num=20"));

        // Tests point the app at their own server.
        t.baseUrl = "http://127.0.0.1:5555";
        assertEquals("http://127.0.0.1:5555/job/list.php?date=2026-03-01&staffid=7&apptoken=tok42",
                t.apiUrl("/job/list.php", "date=2026-03-01"));

        // The same builder serves the outlined "key=" + value helper.
        assertEquals("http://127.0.0.1:5555/worker/black_infos.php?idcardno=1&staffid=7&apptoken=tok42",
                shared.helper.Helpers.appendAndBuildUrl(new StringBuilder("idcardno="), "1", "/worker/black_infos.php"));

        // After logging out the session parameters are empty, so the server refuses.
        t.logout(app);
        // Logging out empties both session values, but their keys stay in the URL.
        assertEquals("http://127.0.0.1:5555/job/list.php?staffid=&apptoken=", t.apiUrl("/job/list.php", ""));
    }

    @Test
    public void datesRoundTripAndDayDifferences() {
        Date date = t.G0("2026-03-01");
        assertEquals("2026-03-01", t.B(date));
        assertEquals(day(2026, 3, 1, 0, 0), date);
        // February has no 30th, so this must give null rather than a date rolled into March.
        assertNull(t.G0("2026-02-30"));
        assertNull(t.G0("1 March"));
        assertNull(t.G0(""));
        assertNull(t.G0(null));

        // Whole days count, not the hours between the times.
        assertEquals(1, t.daysFrom(day(2026, 3, 1, 0, 1), day(2026, 2, 28, 23, 59)));
        // Nearly 24 hours within one calendar day gives 0.
        assertEquals(0, t.daysFrom(day(2026, 3, 1, 23, 59), day(2026, 3, 1, 0, 0)));
        // The result is the first date minus the second, so crossing the year boundary one day
        // back gives -1.
        assertEquals(-1, t.daysFrom(day(2026, 12, 31, 8, 0), day(2027, 1, 1, 8, 0)));
        // March has 31 days, so March 2 to April 1 is 30 days; the noon time on March 2 does not
        // shorten it to 29.
        assertEquals(30, t.daysFrom(day(2026, 4, 1, 0, 0), day(2026, 3, 2, 12, 0)));

        Date today = t.H();
        assertEquals(t.B(new Date()), t.B(today));
        assertEquals(0, t.daysFrom(today, new Date()));
        assertEquals(1, t.daysFrom(daysFromToday(1), today));
    }

    @Test
    public void mobileAndIdCardNumbers() {
        assertTrue(t.isMobile("13812345678"));
        // Ten or twelve digits fail; among these cases only exactly eleven digits starting with 1
        // pass.
        assertFalse(t.isMobile("1381234567"));
        assertFalse(t.isMobile("138123456789"));
        assertFalse(t.isMobile("23812345678"));
        assertFalse(t.isMobile("1381234567a"));
        assertFalse(t.isMobile(null));

        assertTrue(t.isIdCardNo("11010519491231002X"));
        // A lower-case x check character is accepted just like the upper-case X.
        assertTrue(t.isIdCardNo("11010519491231002x"));
        assertTrue(t.isIdCardNo("320102199003075811"));
        // wrong check character
        assertFalse(t.isIdCardNo("320102199003075812"));
        // Shares its first seventeen characters with the accepted X number; only the last
        // character differs.
        assertFalse(t.isIdCardNo("110105194912310021"));
        // wrong length
        assertFalse(t.isIdCardNo("32010219900307581"));
        assertFalse(t.isIdCardNo("3201021990030758111"));
        // no such birth date
        assertFalse(t.isIdCardNo("320102199002305811"));
        assertFalse(t.isIdCardNo(null));
    }

    @Test
    public void userTypeFollowsVipdateAndBeta() {
        // Nothing stored: an ordinary user.
        assertEquals(t.USER_NORMAL, t.T(app));
        assertEquals("普通用户", t.U(app));

        String future = t.B(daysFromToday(30));
        prefs.setVipDate(future);
        assertEquals(t.USER_VIP, t.T(app));
        assertEquals("VIP会员，" + future + "到期", t.U(app));

        // The last day still counts; a time after the date is ignored.
        prefs.setVipDate(t.B(new Date()) + " 00:00:00");
        assertEquals(t.USER_VIP, t.T(app));

        prefs.setVipDate(t.B(daysFromToday(-1)));
        // Yesterday's date has passed, so the user falls back to normal.
        assertEquals(t.USER_NORMAL, t.T(app));

        prefs.editor.putInt("beta", 1);
        prefs.editor.commit();
        // The stored vipdate is still yesterday here, so the beta flag alone decides the type.
        assertEquals(t.USER_BETA, t.T(app));
        assertEquals("内测用户", t.U(app));

        prefs.editor.putInt("beta", 0);
        prefs.editor.commit();
        prefs.setVipDate("");
        assertEquals(t.USER_NORMAL, t.T(app));
    }
}
