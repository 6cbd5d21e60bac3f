/*
 * Downloads an update package and starts its install. startDownload checks the URL and the app's
 * external files folder, then copies the response into update.apk on a new thread with download.
 * The result is posted to a DownloadHandler on the main looper: what 1 carries the file to
 * install, and what 0 shows the failure toast. The only state shared between threads is the file
 * passed in msg.obj and the final fields set in the constructor.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app update from downloadUrl into the app's external files folder and hands the
 * file to the package installer; the download runs on its own thread and reports to
 * DownloadHandler (1 done, 0 failed).
 */
public class StorageUtils {

    public final Context context;
    public final String downloadUrl;
    public final DownloadHandler handler;

    public StorageUtils(Context context, String downloadUrl) {
        // The application context is kept, so a download that outlives the calling screen holds no
        // reference to an activity.
        this.context = context.getApplicationContext();
        this.downloadUrl = downloadUrl;
        // The handler is bound to the main looper, so the toasts and the installer start always
        // run on the UI thread, even though the message is sent from the download thread.
        this.handler = new DownloadHandler(Looper.getMainLooper(), this.context);
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Starts the download; an empty URL or no app storage folder is reported as a failed download.
     */
    public void startDownload() {
        File dir = context.getExternalFilesDir(null);
        if (TextUtils.isEmpty(downloadUrl) || dir == null) {
            ToastUtils.showToast(context, context.getString(R.string.update_download_fail), Toast.LENGTH_SHORT);
            return;
        }
        ToastUtils.showToast(context, context.getString(R.string.update_downloading), Toast.LENGTH_SHORT);
        // The name is fixed, so each download overwrites the package left by the previous one.
        final File apkFile = new File(dir, "update.apk");
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = apkFile;
                // The download blocks this worker thread. Its result becomes what: 1 means success
                // and 0 means failure, while obj always carries the file for the handler.
                msg.what = download(downloadUrl, apkFile) ? 1 : 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Writes the body of url to file; false on any failure, with a partial file removed.
     */
    public static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The limits are 5 seconds to connect and 30 seconds for each read; running past
            // either throws, which lands in the catch below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            // A status other than 200 returns before the file is opened, so any file already at
            // that path is left unchanged.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // The body is copied in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception on the way, including one thrown mid-copy, deletes the file, so a
            // partial package is never handed to install.
            file.delete();
            return false;
        } finally {
            // This runs on every path, the early non-200 return included, so the connection is
            // always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Opens the package installer on the downloaded file; from API 24 through the app's
     * FileProvider (t.cameraUri), before that as a file Uri.
     */
    public static void install(Context context, File apkFile) {
        // From API 24 a file Uri given to another app throws FileUriExposedException, so a content
        // Uri from the app's FileProvider is used there.
        Uri uri = Build.VERSION.SDK_INT >= 24 ? t.cameraUri(context, apkFile) : Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the context may be the application context rather than an
        // activity. The read grant lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static class DownloadHandler extends Handler {

        /**
         * A weak reference, so a pending result does not keep the context alive.
         */
        public final WeakReference<Context> contextRef;

        public DownloadHandler(Looper looper, Context context) {
            super(looper);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            // If the context has already been collected, the result is dropped without a message.
            if (context == null) return;
            if (msg.what == 1) {
                try {
                    install(context, (File) msg.obj);
                } catch (Exception e) {
                    // No FileProvider or no installer to take the file.
                    e.printStackTrace();
                    ToastUtils.showToast(context, context.getString(R.string.update_download_fail), Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtils.showToast(context, context.getString(R.string.update_download_fail), Toast.LENGTH_SHORT);
            }
        }
    }
}
