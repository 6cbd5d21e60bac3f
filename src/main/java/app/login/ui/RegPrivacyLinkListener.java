/*
 * Opens PrivacyActivity when the privacy span in RegActivity's text is tapped. The view and hit
 * rectangle passed in are not used.
 */
package app.login.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.galvabex.laowu.activity.login.RegActivity;
import com.galvabex.laowu.activity.setting.PrivacyActivity;

import app.dialog.TermsClickSpan;

public class RegPrivacyLinkListener implements TermsClickSpan.OnSpanClickListener
{
    public final RegActivity activity;

    public RegPrivacyLinkListener(RegActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSpanClick(View v, Rect hitRect)
    {
        Intent intent = new Intent(activity, PrivacyActivity.class);
        // With NEW_TASK set, Android places PrivacyActivity in the task matching its affinity and
        // creates one if needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
