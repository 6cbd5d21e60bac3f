/*
 * Handles a menu item in JobListFragment's popup. It opens CatalogActivity, passes
 * c.t.t.B(currentDate) as the "date" extra, and then dismisses the fragment's menuPopup.
 */
package app.job.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.job.CatalogActivity;

public class CatalogOpenListener implements View.OnClickListener {

    public final JobListFragment holder;

    public CatalogOpenListener(JobListFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(holder.getActivity(), CatalogActivity.class);
        intent.putExtra("date", c.t.t.B(holder.currentDate));
        holder.startActivity(intent);
        holder.menuPopup.dismiss();
    }
}
