/*
 * Drives the crash handler directly with a fresh exception and checks the path that follows: the
 * log reaches the test server with the signed-in staff's id, is named by the crash time, and is
 * deleted locally after the upload. A temporary security manager turns the handler's exit into an
 * exception, so the JVM and the test keep running.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.galvabex.laowu.activity.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import app.job.ui.JobListTest;
import server.Store;
import testing.ServerTestCase;
import testing.SignIn;

/** A crash writes its log to the app's files and uploads it with the signed-in staff's id. */
public class CrashUploadTest extends ServerTestCase {

    /** Stands in for the process's end: the handler's System.exit(0) is refused with this. */
    static class ExitRefused extends SecurityException {
    }

    @Test
    @SuppressWarnings("removal")
    public void aCrashLogReachesTheServer() throws Exception {
        Store.Company company = JobListTest.company("13800000911");
        SignIn.asUser("13800000911", "secret1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SecurityManager previous = System.getSecurityManager();
        // Every permission is granted, including the one needed to restore the previous manager;
        // only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitRefused();
            }
        });
        try {
            // Any exception other than ExitRefused escapes and fails the test.
            new CrashHandler(MyApplication.appContext)
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("测试崩溃"));
        } catch (ExitRefused expected) {
            // the handler ended as it would end the process
        } finally {
            // Restored in finally so later tests never run under the exit-refusing manager.
            System.setSecurityManager(previous);
        }
        // The upload completes asynchronously, so the test idles until the store has recorded it.
        idleUntil("the crash log upload", () -> !server.store.crashLogs.isEmpty());
        Store.CrashLog log = server.store.crashLogs.get(0);
        assertEquals(String.valueOf(company.staffid), log.staffid);
        // The name holds the date and the time to the second, with colons between hour, minute and
        // second.
        assertTrue(log.filename, log.filename.matches("crash-\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d\\.log"));
        assertTrue(new String(log.bytes, StandardCharsets.UTF_8).contains("IllegalStateException: 测试崩溃"));
        File crashDir = new File(MyApplication.appContext.getExternalFilesDir(null), "crash");
        // Deletion follows the successful upload, so it is waited for as well.
        idleUntil("the uploaded log's removal", () -> !new File(crashDir, log.filename).exists());
        assertFalse(new File(crashDir, log.filename).exists());
    }
}
