/*
 * Opens the privacy screen when its span in the terms text is clicked.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.galvabex.laowu.activity.setting.PrivacyActivity;

public class PrivacyClickListener implements TermsClickSpan.OnSpanClickListener {
    public final Context context;

    public PrivacyClickListener(TermsDialog dialog, Context context) {
        this.context = context;
    }

    @Override
    public void onSpanClick(View widget, Rect rect) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        // NEW_TASK is added because the stored context may not be an activity, and starting an
        // activity from a non-activity context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
