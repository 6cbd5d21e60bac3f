/*
 * Handles the edit item in the catalog popup menu. It starts CatalogEditActivity without extras
 * and then dismisses the popup that CatalogMenuListener stored in activity.menuPopup.
 */
package app.job.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.job.CatalogActivity;
import com.galvabex.laowu.activity.job.CatalogEditActivity;

public class CatalogEditOpenListener implements View.OnClickListener {
    public final CatalogActivity activity;

    public CatalogEditOpenListener(CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CatalogEditActivity.class);
        activity.startActivity(intent);
        activity.menuPopup.dismiss();
    }
}
