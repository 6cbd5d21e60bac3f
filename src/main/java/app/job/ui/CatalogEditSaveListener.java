/*
 * Handles the catalog editor's save button. It sends nothing itself; it only calls
 * CatalogEditActivity.showConfirmDialog so that the user is asked first.
 */
package app.job.ui;

import android.view.View;

import com.galvabex.laowu.activity.job.CatalogEditActivity;

public class CatalogEditSaveListener implements View.OnClickListener {
    public final CatalogEditActivity activity;

    public CatalogEditSaveListener(CatalogEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CatalogEditActivity.showConfirmDialog(activity);
    }
}
