package app.job.ui;

import com.galvabex.laowu.activity.job.JobDetailActivity;

import c.s.a.e_2;

/**
 * Pull-to-refresh callback for the detail screen.
 */
public class DetailRefreshListener implements e_2.h {
    public final JobDetailActivity activity;
    public DetailRefreshListener(JobDetailActivity act){
        this.activity=act;
    }

    @Override
    public void a()
    {
        // Skips the reload while a load is already running, so pulls do not stack requests.
        if(!activity.loading)
        activity.loadJob();
    }
}
