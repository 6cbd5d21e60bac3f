/*
 * Shows the crash toast from a background thread by preparing a Looper, posting the toast and then
 * looping. Looper.loop keeps this thread alive until the process exits.
 */
package app.util;

import android.os.Looper;
import android.widget.Toast;

import com.galvabex.laowu.R;

public class ErrorToastThread extends Thread {
    public final CrashHandler crashHandler;

    public ErrorToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        CrashHandler crashHandler = this.crashHandler;
        ToastUtils.showToast(crashHandler.context, crashHandler.context.getString(R.string.app_error), Toast.LENGTH_SHORT);
        Looper.loop();
    }
}
