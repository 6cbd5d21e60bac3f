/*
 * Handles pull-to-refresh on the company info screen. It calls fetchCompanyInfo only when the
 * activity's loading flag is clear, so a swipe during a fetch starts no second request.
 */
package app.company.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.laowu.activity.company.CompanyInfoActivity;

public class CompanyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CompanyInfoActivity activity;

    public CompanyRefreshListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!activity.loading) {
            activity.fetchCompanyInfo();
        }
    }
}
