/*
 * RecyclerView adapter for the job list. Each row shows its 1-based position and the job name run
 * through c.t.t.highlight with the job's search string. Each row also gets copy, touch, long-press
 * and click listeners that take this adapter. The adapter owns one reusable loading dialog and a
 * JobHandler on the main looper. When a reply arrives, the handler closes the dialog and then
 * either broadcasts JOB_DEL or JOB_COPY locally on success, or toasts the server's message. The
 * public job, holder and popupWindow fields are read by listeners such as OpenJobDetailListener
 * and PopupDismissListener.
 */
package app.job.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Job;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class JobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public List<Job> jobs;
	public Context context;
	public UploadProgressDialog loadingDialog;
	public JobHandler handler;
	public JobViewHolder holder;
	public int pageSize;
	public int selectedIndex;
	public Job job;
	public PopupWindow popupWindow;
	public JobListAdapter(Context context, List<Job> jobs) {
		this.context = context;
		this.jobs = jobs;
		// The handler runs on the context's main looper, so its messages may touch the dialog and
		// show toasts.
		handler = new JobHandler(context.getMainLooper(), this);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_job, parent, false);
		return new JobViewHolder(view);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		JobViewHolder viewHolder = (JobViewHolder) holder;
		Job job = jobs.get(position);
		String searchStr = job.getSearchstr();
		viewHolder.nameText.setText(c.t.t.highlight(context, job.getName(), searchStr));
		// Rows are numbered from 1, so position 0 shows "1".
		String order = String.valueOf(position + 1);
		viewHolder.orderText.setText(order);
		// New listeners are made on every bind, so a recycled row acts on the job now bound to it,
		// not the one it showed before.
		viewHolder.copyButton.setOnClickListener(new JobInfoCopyListener(this, job));
		viewHolder.itemView.setOnTouchListener(new TouchPositionListener(this));
		viewHolder.itemView.setOnLongClickListener( new JobLongClickListener(this, job, viewHolder));
		viewHolder.itemView.setOnClickListener(new JobDetailClickListener(this, job));
	}
	@Override
	public long getItemId(int p1) {
		return -1;
	}
	@Override
	public int getItemCount() {
		return jobs.size();
	}
	/**
	 * Holds the three row views, looked up once per inflated item_job layout.
	 */
	public static class JobViewHolder extends RecyclerView.ViewHolder {

		public TextView orderText;
		public TextView nameText;
		public TextView copyButton;

		public JobViewHolder(View itemView) {
			super(itemView);
			orderText = itemView.findViewById(R.id.order);
			nameText = itemView.findViewById(R.id.name);
			copyButton = itemView.findViewById(R.id.copy);
		}
	}
	/**
	 * Keeps a single dialog. The first call builds it so that touches outside it do not cancel it.
	 * Later calls only swap the message, updating messageText when that view exists.
	 */
	public final void showLoading(String loadingmsg) {
		if (loadingDialog == null) {
			loadingDialog = new UploadProgressDialog(
					context, loadingmsg, R.drawable.upload_anim, R.style.DialogCustom);
			loadingDialog.setCanceledOnTouchOutside(false);
		} else {
			loadingDialog.message = loadingmsg;
			if (loadingDialog.messageText != null) {
				loadingDialog.messageText.setText(loadingmsg);
			}
		}
		loadingDialog.show();
	}
	/**
	 * Holds the adapter through a weak reference so pending messages do not keep it alive; a
	 * message arriving after the adapter is gone is dropped.
	 */
	public static class JobHandler extends Handler {
		public final WeakReference<JobListAdapter> ownerRef;
		public JobHandler(Looper looper, JobListAdapter owner) {
			super(looper);
			ownerRef = new WeakReference<>(owner);
		}

		@Override
		public void handleMessage(Message msg){
			JobListAdapter adapter = ownerRef.get();
			if (adapter == null) {
				return;
			}
			String result;
			// Code 1 can lead to a JOB_DEL broadcast carrying the reply's jobid, and code 2 to a
			// JOB_COPY broadcast plus a toast. Both expect msg.obj to be the response text.
			switch (msg.what){
				case 1:
					result = (String) msg.obj;
					if (adapter.loadingDialog != null) {
						adapter.loadingDialog.dismiss();
						adapter.loadingDialog = null;
					}
					// The literal "error" marks a failed request: the dialog is closed, but no
					// message is shown.
					if (!result.equals("error")) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A missing ret counts as 0, so only an explicit ret of 1 takes the
							// success branch.
							int ret = jsonObject.optInt("ret", 0);
							if (ret == 1) {
								String jobid = jsonObject.optString("jobid");
								Intent intent = new Intent();
								intent.setAction("JOB_DEL");
								intent.putExtra("jobid", jobid);
								LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);

							} else {
								ToastUtils.showToast(adapter.context, jsonObject.optString("message"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							// A reply that is not valid JSON is only logged, and the user sees no
							// message.
							e.printStackTrace();
						}


					}
					break;
				case 2:
					result = (String) msg.obj;
					if (adapter.loadingDialog != null) {
						adapter.loadingDialog.dismiss();
						adapter.loadingDialog = null;
					}
					if (!result.equals("error")) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int ret = jsonObject.optInt("ret", 0);
							if (ret == 1) {
								Intent intent = new Intent();
								intent.setAction("JOB_COPY");
								LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
								ToastUtils.showToast(adapter.context, adapter.context.getString(R.string.copy_complete), Toast.LENGTH_SHORT);
							} else {
								ToastUtils.showToast(adapter.context, jsonObject.optString("message"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;

			}

		}
	}
}
