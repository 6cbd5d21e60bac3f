/*
 * Opens TermsActivity when the terms span in RegActivity's text is tapped, in the same way as the
 * privacy link listener. The view and hit rectangle are not used.
 */
package app.login.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.galvabex.laowu.activity.login.RegActivity;
import com.galvabex.laowu.activity.setting.TermsActivity;

import app.dialog.TermsClickSpan;

public class RegTermsLinkListener implements TermsClickSpan.OnSpanClickListener
{
    public final RegActivity activity;

    public RegTermsLinkListener(RegActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSpanClick(View v, Rect hitRect)
    {
        Intent intent = new Intent(activity, TermsActivity.class);
        // NEW_TASK lets Android place TermsActivity in the task matching its affinity, creating
        // one if none exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
