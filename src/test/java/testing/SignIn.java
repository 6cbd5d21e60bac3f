/*
 * Drives LoginActivity under Robolectric the way a user would, then returns the intent it starts
 * for IndexActivity so a test can build the home screen with the extras the login reply put into
 * it. It relies on ServerTestCase.idleUntil to keep running the looper until the screen has
 * handled the reply and closed.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.login.LoginActivity;

import org.robolectric.Robolectric;

/**
 * Signs in as a user does, on the app's own login screen, and hands back what the screen leaves:
 * the intent of the home screen (with the extras the login reply gave it).
 */
public final class SignIn {

    private SignIn() {
    }

    /** Types mobile and password on LoginActivity, taps login and waits for it to open the home screen. */
    public static Intent asUser(String mobile, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById looks them up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.passwd)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The click only starts the request. LoginActivity finishes only once the reply has been
        // handled, so reading the started intent before this wait would give null.
        ServerTestCase.idleUntil("the login reply", login::isFinishing);
        // getNextStartedActivity removes the intent it returns, so a second call would not see
        // this intent again.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertNotNull("login opens the home screen", home);
        // The component holds only the target's class name, so the check compares names.
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }
}
