/*
 * Opens PassModifyActivity from InfoEditActivity on click. No extras or flags are attached, so it
 * starts in the current task.
 */
package app.mine;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.login.PassModifyActivity;
import com.galvabex.laowu.activity.my.InfoEditActivity;

public class InfoEditPassModifyListener implements View.OnClickListener
{
    public final InfoEditActivity activity;

    public InfoEditPassModifyListener(InfoEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, PassModifyActivity.class);
        activity.startActivity(intent);
    }
}
