package app.company.listener;

import com.galvabex.laowu.activity.company.CompanyInfoActivity;

/**
 * Pull-to-refresh callback for the company info screen.
 */
public class CompanyRefreshListener implements c.s.a.e_2.h {
    public final CompanyInfoActivity activity;

    public CompanyRefreshListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Skips the fetch while one is already loading, so repeated pulls don't stack requests.
        if (!activity.loading) {
            activity.fetchCompanyInfo();
        }
    }
}
