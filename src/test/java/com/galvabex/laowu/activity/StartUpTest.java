/*
 * Runs MainActivity against the test server along each start path: first run with the terms
 * dialog, agreeing or cancelling, the terms links, a signed-out start, a signed-in start with a
 * newer version, and the gate that redirects screens to login. nextStarted pops the application's
 * queue of started intents, so each call consumes one and null means nothing more was started. The
 * version reply fills downloadUrl, which the tests poll to know that request is done before
 * checking what followed it.
 */
package com.galvabex.laowu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.login.LoginActivity;
import com.galvabex.laowu.activity.login.PassResetActivity;
import com.galvabex.laowu.activity.login.RegActivity;
import com.galvabex.laowu.activity.setting.PrivacyActivity;
import com.galvabex.laowu.activity.setting.SettingActivity;
import com.galvabex.laowu.activity.setting.TermsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.TermsClickSpan;
import app.dialog.TermsDialog;
import app.ui.BaseFragment;
import app.ui.BaseFragmentActivity;
import app.util.UserPrefs;
import server.Store;
import testing.ServerTestCase;
import testing.SignIn;

/**
 * The start: MainActivity asks the server for the newest version, shows the terms on the first
 * run, and goes on to the home screen, which the base classes' gate turns into the login screen
 * while nobody is signed in.
 */
public class StartUpTest extends ServerTestCase {

    /**
     * Looked up on each call rather than kept, so it always reads the instance the application
     * currently holds.
     */
    static UserPrefs prefs() {
        return UserPrefs.getInstance(RuntimeEnvironment.getApplication(), "staff");
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void agreeToTheTermsBefore() {
        // A true main_term makes the start skip the terms dialog; committed so the activity built
        // next sees it.
        prefs().editor.putBoolean("main_term", true);
        prefs().editor.commit();
    }

    static TermsDialog termsDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a TermsDialog still showing, so a dismissed one reads
        // as absent.
        return dialog instanceof TermsDialog && dialog.isShowing() ? (TermsDialog) dialog : null;
    }

    @Test
    public void firstRunShowsTheTermsAndAgreeGoesOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TermsDialog terms = termsDialog();
        TextView content = terms.findViewById(R.id.content);
        assertEquals(main.getString(R.string.terms_privacy_tip), content.getText().toString());
        // The version request runs while the dialog is up; downloadUrl fills only when its reply
        // is handled.
        idleUntil("the version reply", () -> !main.downloadUrl.isEmpty());
        // Built from the server's base URL, the download path and laowu-<version>.apk.
        assertEquals(server.url() + "/version/download/laowu-" + server.store.version + ".apk", main.downloadUrl);
        assertFalse("the server's version is the installed one", main.isUpdate);
        // The version reply alone does not move the start on while the terms are unanswered.
        assertNull("the start waits for the terms", nextStarted());
        terms.onBackPressed();
        assertTrue("back does not skip the choice", terms.isShowing());

        terms.findViewById(R.id.ensure).performClick();

        assertFalse(terms.isShowing());
        // The agreement is stored, so the next start skips the dialog.
        assertTrue(prefs().prefs.getBoolean("main_term", false));
        assertTrue(main.isFinishing());
        // The start aims for the home screen, but with nobody signed in the gate turns it into the
        // login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Agreeing before the version reply is in: the start goes on once, not again on the reply. */
    @Test
    public void agreeingBeforeTheVersionReplyOpensOneScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Taken before setup so the test holds the activity while the store is locked.
        MainActivity main = controller.get();
        // The server answers only once its store is free: here, after the terms are agreed.
        synchronized (server.store) {
            controller.setup();
            termsDialog().findViewById(R.id.ensure).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }

        idleUntil("the version reply", () -> !main.downloadUrl.isEmpty());

        // The late reply starts nothing more, so the screen opened by agreeing is the only one.
        assertNull(nextStarted());
    }

    @Test
    public void cancellingTheTermsClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TermsDialog terms = termsDialog();

        terms.findViewById(R.id.cancel).performClick();
        // Waiting for the reply shows that a version answer arriving after cancel starts nothing.
        idleUntil("the version reply", () -> !main.downloadUrl.isEmpty());

        assertFalse(terms.isShowing());
        assertTrue(main.isFinishing());
        // No agreement is stored, so the terms would show again on the next start.
        assertFalse(prefs().prefs.getBoolean("main_term", false));
        assertNull(nextStarted());
    }

    @Test
    public void theTermsLinksOpenTheTermsAndThePrivacyPolicy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView content = termsDialog().findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // The tip holds two clickable spans in text order: the terms first, the privacy policy
        // second.
        TermsClickSpan[] links = text.getSpans(0, text.length(), TermsClickSpan.class);
        assertEquals(2, links.length);
        assertEquals(main.getString(R.string.terms1),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals(main.getString(R.string.privacy1),
                text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        // Clicking a span starts its screen without dismissing the dialog.
        links[0].onClick(content);
        Intent termsIntent = nextStarted();
        assertEquals(TermsActivity.class.getName(), termsIntent.getComponent().getClassName());
        // Building the started intent checks that the screen actually loads its text.
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, termsIntent).setup().get();
        assertTrue(((TextView) terms.findViewById(R.id.terms)).getText().toString().startsWith("劳务派遣用户协议"));

        links[1].onClick(content);
        Intent privacyIntent = nextStarted();
        assertEquals(PrivacyActivity.class.getName(), privacyIntent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, privacyIntent).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.privacy)).getText().toString().startsWith("劳务派遣隐私政策"));
        assertTrue("the terms still wait for an answer", termsDialog() != null);
    }

    @Test
    public void signedOutTheStartOpensTheLoginScreen() {
        agreeToTheTermsBefore();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // main_term was committed before the activity was built, so no dialog appears.
        assertNull("no terms after they were agreed", termsDialog());

        idleUntil("the start to go on", main::isFinishing);

        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("手机号", ((TextView) login.findViewById(R.id.mobile)).getHint().toString());
        // The login screen finds no stored staff id.
        assertEquals("", login.userSession.getStaffId());
    }

    @Test
    public void signedInTheStartOpensHomeWithTheVersionApplicationsAndBeta() {
        Store.Staff owner = server.store.addStaff("13800000101", "secret1", "王老板");
        Store.Company company = server.store.addCompany("顺达劳务", owner);
        // The single staff joining with 0 gives the applyStaffNum of 1 expected in the home
        // intent.
        server.store.joinCompany(server.store.addStaff("13800000102", "secret1", "小张"), company, 0);
        company.beta = 1;
        SignIn.asUser("13800000101", "secret1");
        agreeToTheTermsBefore();
        String version = server.store.version;
        // A version other than the installed one makes the reply report an update; finally
        // restores the original so the store is left as found.
        server.store.version = "9.9";
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil("the start to go on", main::isFinishing);

            Intent home = nextStarted();
            assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
            // The version answer travels to the home screen as intent extras: isUpdate,
            // downloadUrl and the pending count.
            assertTrue(home.getBooleanExtra("isUpdate", false));
            assertEquals(server.url() + "/version/download/laowu-9.9.apk", home.getStringExtra("downloadUrl"));
            assertEquals(1, home.getIntExtra("applyStaffNum", 0));
            assertEquals("the reply's beta flag is kept", 1, main.userSession.prefs.getInt("beta", 0));
        } finally {
            server.store.version = version;
        }
    }

    /** While signed out only the whitelisted screens open; every other one becomes the login screen. */
    @Test
    public void theGateLetsOnlyTheWhitelistThroughWhileSignedOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // These six screens pass the gate and start as asked.
        for (Class<?> open : new Class<?>[] {MainActivity.class, LoginActivity.class, RegActivity.class,
                PassResetActivity.class, TermsActivity.class, PrivacyActivity.class}) {
            login.startActivity(new Intent(login, open));
            assertEquals(open.getName(), nextStarted().getComponent().getClassName());
        }
        // Any other screen, settings here, is swapped for the login screen.
        login.startActivity(new Intent(login, SettingActivity.class));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // BaseFragmentActivity applies the same gate: IndexActivity is redirected, while
        // RegActivity from the list gets through.
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        host.startActivity(new Intent(host, IndexActivity.class));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        host.startActivity(new Intent(host, RegActivity.class));
        assertEquals(RegActivity.class.getName(), nextStarted().getComponent().getClassName());

        FragmentActivity fragmentHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment fragment = new BaseFragment();
        // commitNow attaches the fragment at once, so startActivityChecked can use its host
        // straight away.
        fragmentHost.getSupportFragmentManager().beginTransaction().add(fragment, "gate").commitNow();
        // A fragment's startActivityChecked goes through the same gate.
        fragment.startActivityChecked(new Intent(fragmentHost, SettingActivity.class));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Signed in, the same screen opens.
        prefs().editor.putString("staffid", "1001");
        // Only the staff id is written, and that alone lets settings through the gate.
        prefs().editor.commit();
        login.startActivity(new Intent(login, SettingActivity.class));
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
