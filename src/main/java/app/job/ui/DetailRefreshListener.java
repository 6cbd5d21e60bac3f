/*
 * Pull-to-refresh handler for the job detail screen that calls loadJob unless the loading flag is
 * set, so a swipe during a load starts no second one.
 */
package app.job.ui;

import com.galvabex.laowu.activity.job.JobDetailActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


public class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final JobDetailActivity activity;
    public DetailRefreshListener(JobDetailActivity act){
        this.activity=act;
    }

    @Override
    public void onRefresh()
    {
        if(!activity.loading)
        activity.loadJob();
    }
}
