/*
 * Keeps a single static toast, so showing a new one cancels the one before. The message passes
 * through t.withCompanyNouns, and the toast is centred with a custom background and white 14dp
 * text.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import c.t.t;

import com.galvabex.laowu.R;

public class ToastUtils {
    public static Toast toast;

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @SuppressLint("ShowToast")
    public static void showToast(Context context, String msg, int duration) {
        // A null context or an empty message does nothing, and any toast already showing stays on
        // screen.
        if (context != null && !TextUtils.isEmpty(msg)) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(context, t.withCompanyNouns(context, msg), duration);
            // Gravity 17 is Gravity.CENTER.
            toast.setGravity(17, 0, 0);
            // getView returns null for text toasts on newer Android versions, and then the custom
            // background and text styling are skipped.
            View view = toast.getView();
            if (view != null) {
                view.setPadding(0, 0, 0, 0);
                view.setBackgroundResource(R.drawable.bg_toast);
                TextView textView = (TextView) view.findViewById(android.R.id.message);
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text size is 14dp.
                textView.setTextSize(1, 14.0f);
            }
            toast.show();
        }
    }
}
