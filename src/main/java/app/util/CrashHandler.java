/*
 * Handles uncaught exceptions for the process. It shows an error toast on another thread and
 * collects package version and Build fields into infos. It writes those details and the full chain
 * of stack traces to a timestamped log in a crash folder, then starts an upload of that log with
 * the stored staff id. After a 1.5 second pause it finishes every activity in ActivityStack and
 * exits. The call is passed to previousHandler only when the throwable is null and a previous
 * handler is set.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import c.t.t;

import com.galvabex.laowu.activity.MyApplication;

import shared.helper.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Entries build up across calls, because nothing in this class clears the map.
     */
    public Map<String, String> infos;
    public Context context;
    public Thread.UncaughtExceptionHandler previousHandler;
    public static CrashHandler instance = null;

    public CrashHandler(Context context) {
        this.infos = new HashMap<>();
        // Holds the application context so the handler does not keep a particular activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean handled;
        if (ex != null) {
            // Showing a toast needs a Looper, and ErrorToastThread prepares one on its own thread.
            new ErrorToastThread(this).start();
            handled = true;
            Context context = this.context;
            try {
                PackageManager packageManager = context.getPackageManager();
                // Flag 1 is PackageManager.GET_ACTIVITIES. Only versionName and versionCode are
                // read from the result.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 1);
                if (packageInfo != null) {
                    String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                    String versionCode = packageInfo.versionCode + "";

                    this.infos.put("versionName", versionName);
                    this.infos.put("versionCode", versionCode);
                    this.infos.put("SDK_INT", Build.VERSION.SDK_INT + "");
                    this.infos.put("MODEL", Build.MODEL);
                    this.infos.put("PRODUCT", Build.PRODUCT);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Copies every static field of Build by reflection. A field holding null makes
            // requireNonNull throw; the exception is caught, that field is skipped and the loop
            // goes on. Keys that repeat, such as MODEL, overwrite the values stored above.
            for (Field field : Build.class.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    this.infos.put(field.getName(), Objects.requireNonNull(field.get(null)).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StringBuilder sb = new StringBuilder();
            Iterator it = this.infos.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                sb.append(((String) entry.getKey()) + ":" + ((String) entry.getValue()) + "\n");
            }
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            // Writes the throwable's trace, then the trace of each cause in turn, into the same
            // buffer.
            for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }
            printWriter.close();
            sb.append(stringWriter.toString());
            File file = null;
            try {
                Date date = new Date();
                // The timestamp goes down to the second, so two crashes in the same second share a
                // name and the older file is deleted and replaced.
                String format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA).format(date);
                String fileName = "crash-" + format + ".log";
                if (StorageUtils.isExternalStorageAvailable()) {
                    // From API 24 on, the app's own external files directory is used; below that,
                    // the root of external storage.
                    File externalFilesDir = Build.VERSION.SDK_INT >= 24? MyApplication.appContext.getExternalFilesDir(null) :  Environment.getExternalStorageDirectory();
                    File crashDir = new File(externalFilesDir, "/crash/");
                    if (!crashDir.exists()) {
                        crashDir.mkdir();
                    }
                    File crashFile = new File(crashDir, fileName);
                    if (crashFile.exists()) {
                        crashFile.delete();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(crashFile);
                    fileOutputStream.write(sb.toString().getBytes());
                    fileOutputStream.close();
                    // file is set only after the write has completed, so a failed write skips the
                    // upload.
                    file = crashFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 发送堆栈报告到服务器
            if (file != null) {
                // The staff id is sent under the key staffid next to the log. FileUploadThread
                // deletes the log after its attempt.
                HashMap params = Helpers.singleEntryMap("staffid", UserPrefs.getInstance(this.context, "staff").getStaffId());
                String url = t.apiUrl("/crash/file.php", "");
                FileUploadThread dataAsync = new FileUploadThread(this, url, params, file);
                dataAsync.start();
            }
        } else {
            handled = false;
        }
        // 没有异常对象时交给原来的处理器
        if (!(handled || this.previousHandler == null)) {
            this.previousHandler.uncaughtException(thread, ex);
            return;
        }
        // The pause gives the toast and upload threads time to run before the process ends. The
        // upload is not waited on beyond this.
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Finishes each tracked activity that is not already finishing, then ends the process with
        // status 0.
        Iterator it2 = ActivityStack.instance.activities.iterator();
        while (it2.hasNext()) {
            Activity activity = (Activity) it2.next();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        System.exit(0);
    }
}
