/*
 * Click handler on the job list that opens JobMultiSplitActivity when c.t.t.T returns 0 or 1. For
 * any other value it shows a fixed toast instead and opens nothing.
 */
package app.job.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.activity.job.JobMultiSplitActivity;

import app.util.ToastUtils;

public class OpenSplitListener implements View.OnClickListener {
	public final JobListFragment owner;
	public OpenSplitListener(JobListFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		int userRole = c.t.t.T(owner.getActivity());
		// only roles 0 and 1 may add jobs
		if (userRole == 0 || userRole == 1) {
			Intent intent = new Intent(owner.getActivity(), JobMultiSplitActivity.class);
			owner.startActivity(intent);
		}else{
			// This message is hard-coded here rather than taken from string resources like the
			// other toasts.
			ToastUtils.showToast(owner.getActivity(), "普通用户无法添加", Toast.LENGTH_SHORT);
		}
	}

}
