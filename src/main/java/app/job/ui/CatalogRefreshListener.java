package app.job.ui;

import com.galvabex.laowu.activity.job.CatalogActivity;

/**
 * Pull-to-refresh callback for the catalog; it is ignored while a load is running.
 */
public class CatalogRefreshListener implements c.s.a.e_2.h {
    public final CatalogActivity activity;

    public CatalogRefreshListener(CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        if (!activity.loading) {
            activity.loadCatalog();
        }
    }
}
