/*
 * Runs the app from its first screen against the server that ServerTestCase provides. It builds
 * MainActivity, waits for the version check, and agrees to a terms dialog if one is showing. It
 * then replays every activity start that Robolectric recorded, building each target itself, and
 * prints the texts of the last screen reached. The loop uses settle to let each new screen make
 * its requests, and print, through printTexts, to show the result. server and idleUntil come from
 * ServerTestCase.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MainActivity;

/**
 * The start (README): starts the server in-process (on an ephemeral port, so one already running
 * alone on 8370 does not stand in the way), launches the app from MainActivity under Robolectric,
 * lets it run through its start and prints what each screen it reaches shows. On a first run that
 * is the terms dialog; agreeing to it, the app goes on to the login screen.
 * Run it with {@code mvn -q test -Dtest=testing.StartApp -Dsurefire.failIfNoSpecifiedTests=false};
 * its name keeps it out of {@code mvn test}.
 */
public class StartApp extends ServerTestCase {

    @Test
    public void start() throws Exception {
        server.verbose = true;
        System.out.println("Server at " + server.url());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start asks the server for the newest version; the reply fills downloadUrl.
        idleUntil("the version reply", () -> !main.downloadUrl.isEmpty() || main.isFinishing());

        // getLatestDialog gives null when no dialog was shown, and a dialog that was already
        // dismissed fails isShowing. Either way the agreeing step is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("MainActivity, dialog", dialog.getWindow().getDecorView());
            System.out.println("(agreeing)");
            // The click on the button with id ensure is the agreement. It happens before the loop,
            // so the screen it opens is among the intents the loop replays.
            dialog.findViewById(R.id.ensure).performClick();
        }

        // Follows the screens the app opens, as the system would, until one stays.
        Activity screen = main;
        Intent next;
        // The application's shadow records the starts made by every activity, and each read takes
        // one intent off. The loop ends once the screens built so far have started nothing more by
        // the time settle returns.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with no component, such as an implicit one meant for the system, names no
            // class to build, so it is only logged and the loop reads the next one.
            if (next.getComponent() == null) {
                System.out.println("(" + screen.getClass().getSimpleName() + " asks the system: " + next + ")");
                continue;
            }
            // asSubclass throws if the named class is not an Activity, which stops the run instead
            // of building something else.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            System.out.println("(" + screen.getClass().getSimpleName() + " opens " + cls.getSimpleName() + ")");
            // Passing the intent lets the new activity read its extras through getIntent, as it
            // would after a real start.
            screen = Robolectric.buildActivity(cls, next).setup().get();
            // Without this, intents the new screen starts after its own requests come back would
            // not be recorded yet, and the loop would stop one screen early.
            settle();
        }
        print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
    }

    /** Idles the main looper for half a second, so what a new screen asks for at once comes in. */
    static void settle() {
        // The looper is idled over and over until the deadline rather than once, so work posted to
        // it while waiting also runs.
        long deadline = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The yield lets other threads run between idles.
            Thread.yield();
        }
    }

    /** Prints the visible texts of a view tree, one a line: [x] a button, <x> an empty field's hint. */
    static void print(String title, View root) {
        System.out.println("=== " + title + " ===");
        printTexts(root);
    }

    static void printTexts(View v) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            // A field with text prints that text. An empty field prints its hint in angle
            // brackets, and the hint shows as null if none is set.
            System.out.println(e.getText().length() > 0 ? "  " + e.getText() : "  <" + e.getHint() + ">");
        } else if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() > 0) {
                // TextViews with empty text are left out. A clickable one, such as a Button (which
                // is a TextView), is printed in square brackets.
                System.out.println(v.hasOnClickListeners() ? "  [" + text + "]" : "  " + text);
            }
        }
        // Children are walked depth first in index order, so the lines come out in layout order.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
