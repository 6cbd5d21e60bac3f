/*
 * Handles pull-to-refresh on the catalog screen. loadCatalog runs only while the activity's
 * loading flag is false, so a swipe during a load starts no second load.
 */
package app.job.ui;

import com.galvabex.laowu.activity.job.CatalogActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CatalogRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CatalogActivity activity;

    public CatalogRefreshListener(CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!activity.loading) {
            activity.loadCatalog();
        }
    }
}
