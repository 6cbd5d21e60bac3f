/*
 * Opens the new-job screen when t.T gives 0 or 1 for the activity. Any other value shows a fixed
 * toast message instead of opening anything.
 */
package app.job.ui;

import c.t.t;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.activity.job.JobNewActivity;

import app.util.ToastUtils;

public class NewJobClickListener implements View.OnClickListener {
    private final JobListFragment fragment;

    public NewJobClickListener(JobListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int type = t.T(fragment.getActivity());
        if (type == 0 || type == 1) {
            Intent intent = new Intent(fragment.getActivity(), JobNewActivity.class);
            fragment.startActivityChecked(intent);
        } else {
            ToastUtils.showToast(fragment.getActivity(), "普通用户无法添加", Toast.LENGTH_SHORT);
        }
    }
}
