/*
 * Base class for tests that run the app against its server. The server is started once per class
 * and stopped after it, and before each test the app is pointed at it and its cached singletons
 * are dropped. The two waiting helpers are how tests see replies: they idle the main looper until
 * a condition holds, or fail after a wall-clock deadline.
 */
package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.NetworkClient;
import app.util.RequestManager;
import app.util.UserPrefs;
import server.LaowuServer;

/**
 * Base of the tests that run the app against its server: one in-process server per test class,
 * the app pointed at it, and waiting for replies by idling the main looper until a deadline.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    /**
     * Static so one server serves every test in the class; the store it holds keeps the data of
     * earlier tests in that class.
     */
    protected static LaowuServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test of the class; url() later hands out whatever address it took.
        server = new LaowuServer().start(0);
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once all tests of the class are done.
        server.stop();
    }

    /** Each test gets a fresh application: the app's singletons must not keep the last one's. */
    @Before
    public void pointAppAtServer() {
        // Set before the singletons below are rebuilt, so the new instances pick up this server's
        // address.
        c.t.t.baseUrl = server.url();
        // Nulling the singletons makes each one build afresh for this test's application instead
        // of keeping the previous test's sign-in and client.
        UserPrefs.instance = null;
        NetworkClient.instance = null;
        RequestManager.instance = null;
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is on the wall clock, not the looper's clock, so it holds however far
        // idling moves simulated time.
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Idling runs whatever the reply threads have posted to the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
            // Yielding gives the server and network threads time to produce the next reply between
            // rounds.
            Thread.yield();
        }
    }

    /**
     * As idleUntil, letting the looper's clock run on as well, for what comes through delayed posts
     * (the image loader hands out its images 100 ms after they arrive).
     */
    public static void idleClockUntil(String what, BooleanSupplier condition) {
        idleUntil(what, () -> {
            // Each round moves the looper's clock forward 10 ms before checking, so delayed posts
            // come due after enough rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }
}
