/*
 * Lists the jobs for one day, held in currentDate, in a paged list under a header of date, weekday
 * and next-day button, with a keyword field, a job count and the company logo. The prev and next
 * buttons (through shiftDate), the date picker and the add broadcasts all change currentDate, and
 * each change runs refreshHeader and then reloadJobs, which writes the date into extraParams for
 * the superclass loader. The superclass delivers pages as JSON to onFirstPageLoaded and
 * onLoadMoreResult, which keep jobs and jobAdapter in step. Local broadcasts from other screens
 * patch jobs in place, and CopyResultHandler reports the outcome of copying a day.
 */
package app.job.ui;

import c.t.t;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.CircleImageView;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.custom.MyTextView;
import com.galvabex.laowu.model.Job;
import com.galvabex.laowu.model.JobListRet;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import app.dialog.HeaderFooterAdapter;
import app.dialog.UploadProgressDialog;
import app.ui.CompanyGuardListActivity;
import app.util.BitmapUtils;
import app.util.RequestManager;
import app.util.ToastUtils;

public class JobListFragment extends CompanyGuardListActivity {
    /**
     * Kept across view recreation: onCreateView only builds it when null, and onDestroyView
     * detaches it from its old parent so it can be returned again.
     */
    public View rootView;
    public String companyLogoUrl;
    public ImageLoader logoOptions;
    /**
     * The day whose jobs are listed; the header, the empty-list text and the date query parameter
     * are all derived from it.
     */
    public Date currentDate;
    public CopyResultHandler copyHandler;
    public HeaderFooterAdapter jobAdapter;
    /**
     * The list given to JobListAdapter; each change made to it in this class is followed by the
     * matching notify call on jobAdapter, which wraps that adapter.
     */
    public List<Job> jobs = new ArrayList<>();
    public MySwipeRefreshLayout swipeRefresh;
    public CircleImageView companyLogo;
    public TextView dateText;
    public TextView weekdayText;
    public LinearLayout nextDayLayout;
    /**
     * Shared with JobCopyDateConfirm, which creates or reuses it, and with CopyResultHandler,
     * which dismisses it and sets it back to null.
     */
    public UploadProgressDialog loadingDialog;
    public EditText keywordInput;
    public TextView jobCountText;
    public IconTextView deleteButton;
    public PopupWindow menuPopup;

    /**
     * Keeps the list in step with changes made on other screens. It is registered in onCreate for
     * the seven actions listed there and unregistered in onDestroy.
     */
    public BroadcastReceiver jobChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Stays -1 unless the delete case below actually removes a job.
                int deletedPosition = -1;

                Job job;
                switch(intent.getAction()) {
                    case "JOB_ADD":
                    case "JOB_MULTI_ADD":
                        currentDate = t.G0(intent.getStringExtra("date"));
                        // When t.G0 gives null for the date extra, the current time is used, so
                        // currentDate is never left null.
                        if (currentDate == null) {
                            currentDate = new Date();
                        }

                        refreshHeader();
                        reloadJobs();
                        break;
                    case "JOB_EDIT":
                        // Only the first job with the same id is replaced. The incoming job takes
                        // the stored item's search string before it goes in, and a job that is not
                        // in the list is ignored.
                        job = ((Job)intent.getSerializableExtra("job"));
                        if (job != null) {
                            for(int i = 0; i < jobs.size(); ++i) {
                                if (job.getJobid().equals(jobs.get(i).getJobid())) {
                                    job.setSearchstr(jobs.get(i).getSearchstr());
                                    jobs.set(i, job);
                                    jobAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                        break;
                    case "JOB_DEL":
                        // Only the first job with a matching id is removed, and the count text
                        // drops by one. An empty or unknown id leaves the list unchanged.
                        String id = intent.getStringExtra("jobid");
                        if (!TextUtils.isEmpty(id)) {
                            for(int i = 0; i < jobs.size(); ++i) {
                                job = jobs.get(i);
                                if (TextUtils.equals(id, job.getJobid())) {
                                    jobs.remove(i);
                                    deletedPosition = i;
                                    jobAdapter.notifyItemRemoved(i);
                                    t.addToCount(jobCountText, -1);
                                    break;
                                }
                            }
                        }

                        // Items after the removed one move up a position, so their range is
                        // rebound. Example: five jobs with index 1 removed leaves four, and
                        // positions 1 to 3 are refreshed. Removing the last item leaves nothing
                        // after it, so this step is skipped.
                        if (deletedPosition >= 0 && deletedPosition <= jobs.size() - 1) {
                            jobAdapter.notifyItemRangeChanged(deletedPosition, jobs.size() - deletedPosition);
                        }
                        break;
                    case "COMPANY_LOGO_EDIT":
                        byte[] bytes = intent.getByteArrayExtra("bitmap");
                        // companyLogoUrl is updated in both branches, so onResume sees no
                        // difference and does not load the logo again.
                        companyLogoUrl = userSession.getLogoUrl();
                        // Bitmap bytes sent with the broadcast are shown directly; without them
                        // the logo is loaded from the session's URL.
                        if (bytes != null) {
                            Bitmap bitmap = BitmapUtils.decodeBytes(bytes);
                            companyLogo.setLocalImageBitmap(bitmap);
                        } else {
                            companyLogo.setImageUrl(companyLogoUrl, logoOptions);
                            companyLogo.requestLayout();
                        }
                        break;
                    case "COMPANY_QUIT":
                        companyLogoUrl = userSession.getLogoUrl();
                        companyLogo.setImageUrl(companyLogoUrl, logoOptions);
                        break;
                    case "SETTING_SELECT_COMPLETE":
                        // Resets the name label, then both the stored and the displayed empty-list
                        // text for the current day. As the last case it needs no break.
                        MyTextView name = (MyTextView)rootView.findViewById(R.id.name);
                        name.setText(getString(R.string.stat2));
                        String date = t.displayDate(currentDate);
                        String str = getString(R.string.job_date_list_empty).replace("{date}", date);
                        swipeRefresh.setEmptyStr(str);
                        swipeRefresh.setEmptyViewText(str);
                }
            }
        }
    };
    /**
     * Receives the day-copy reply on the main looper. The weak reference lets the fragment be
     * collected while a message is pending, and such a message is then dropped.
     */
    public static class CopyResultHandler extends Handler {
        private final WeakReference<JobListFragment> fragmentRef;

        public CopyResultHandler(Looper looper, JobListFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null) {
                return;
            }

            // Only what 1 is handled. The loading dialog is closed first, so it goes away whatever
            // the reply says.
            if (msg.what == 1) {
                JobListFragment fragment = fragmentRef.get();
                String json = (String) msg.obj;
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                    fragment.loadingDialog = null;
                }

                // The literal "error" skips parsing and shows nothing more. A ret of 1 broadcasts
                // JOB_COPY and toasts success. Any other ret, including a missing one that
                // defaults to 0, toasts the server's message. JSON that cannot be parsed is only
                // logged.
                if (!json.equals("error")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        int ret = obj.optInt("ret", 0);
                        if (ret == 1) {
                            Intent intent = new Intent();
                            intent.setAction("JOB_COPY");
                            LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intent);
                            ToastUtils.showToast(fragment.getActivity(), fragment.getString(R.string.copy_complete), Toast.LENGTH_SHORT);
                        } else {
                            String message = obj.optString("message");
                            ToastUtils.showToast(fragment.getActivity(), message, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Moves currentDate by a whole number of days, back when negative, through Calendar, which
     * rolls over months and years: 31 December plus 1 gives 1 January. The header and the list are
     * then redone for the new day.
     */
    public static void shiftDate(JobListFragment fragment, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fragment.currentDate);
        calendar.add(Calendar.DATE, days);
        fragment.currentDate = calendar.getTime();
        fragment.refreshHeader();
        fragment.reloadJobs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on the main looper so that handleMessage runs where it may touch views.
        copyHandler = new CopyResultHandler(MyApplication.appContext.getMainLooper(), this);
        this.currentDate = t.H();
        this.logoOptions = RequestManager.getInstance().imageLoader;

        // This set must match the cases in jobChangeReceiver; an action left out here never
        // reaches it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("JOB_ADD");
        filter.addAction("JOB_MULTI_ADD");
        filter.addAction("JOB_EDIT");
        filter.addAction("JOB_DEL");
        filter.addAction("COMPANY_LOGO_EDIT");
        filter.addAction("COMPANY_QUIT");
        filter.addAction("SETTING_SELECT_COMPLETE");
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(jobChangeReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once; later calls return the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_job_index, container, false);
            swipeRefresh = (MySwipeRefreshLayout)rootView.findViewById(R.id.swiperefresh);
            String date = t.displayDate(currentDate);
            String str = getString(R.string.job_date_list_empty).replace("{date}", date);
            swipeRefresh.setEmptyStr(str);
            MyRecyclerView list = (MyRecyclerView)rootView.findViewById(R.id.recycler_list);
            // requireNonNull throws if the fragment is not attached to an activity at this point.
            JobListAdapter adapter = new JobListAdapter(Objects.requireNonNull(getActivity()), jobs);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            jobAdapter = new HeaderFooterAdapter(getActivity(), adapter);
            list.setAdapter(jobAdapter);
            // After bindViews hands the refresh layout and list to the superclass, the endpoint,
            // the date parameter and the page size of 20 are set. All of this happens before
            // reload() at the end starts the first load.
            super.bindViews(swipeRefresh, list);
            url = "/job/list.php";
            extraParams = "date=" + t.B(currentDate);
            pageSize = 20;

            companyLogo = (CircleImageView)rootView.findViewById(R.id.logo);
            companyLogo.setDefaultImageResId(R.drawable.default_logo);
            companyLogo.setErrorImageResId(R.drawable.default_logo);
            companyLogoUrl = userSession.getLogoUrl();
            companyLogo.setImageUrl(companyLogoUrl, logoOptions);
            companyLogo.setOnClickListener(new CompanyLogoClickListener(this));

            // dateText, weekdayText, nextDayLayout and swipeRefresh must all be found before the
            // refreshHeader call below, which writes to each of them.
            dateText = (TextView)rootView.findViewById(R.id.date);
            weekdayText = (TextView)rootView.findViewById(R.id.weekday);
            LinearLayout dateLayout = (LinearLayout)rootView.findViewById(R.id.layout_date);
            dateLayout.setOnClickListener(new DatePickClickListener(this));

            LinearLayout prevLayout = (LinearLayout)rootView.findViewById(R.id.layout_prev);
            nextDayLayout = (LinearLayout)rootView.findViewById(R.id.layout_next);
            prevLayout.setOnClickListener(new PrevDayClickListener(this));
            nextDayLayout.setOnClickListener(new NextDayClickListener(this));

            RelativeLayout newLayout = (RelativeLayout)rootView.findViewById(R.id.layout_job_new);
            newLayout.setOnClickListener(new NewJobClickListener(this));

            RelativeLayout multiNewLayout = (RelativeLayout)rootView.findViewById(R.id.layout_job_multi_new);
            multiNewLayout.setOnClickListener(new OpenSplitListener(this));

            IconTextView menu = (IconTextView)rootView.findViewById(R.id.menu);
            menu.setOnClickListener(new JobMenuClickListener(this));

            //显示下拉列表的日期
            refreshHeader();

            //搜索条件
            keywordInput = (EditText)rootView.findViewById(R.id.keyword);

            //职位数量
            jobCountText = (TextView)rootView.findViewById(R.id.num);

            //清除搜索条件
            deleteButton = (IconTextView)rootView.findViewById(R.id.delete);

            keywordInput.addTextChangedListener(new JobSearchWatcher(this));

            deleteButton.setOnClickListener(new SearchClearListener(this));

            // Starts the first load with the endpoint, date and page size set above.
            reload();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, which would otherwise keep the receiver, and with
        // it this fragment, attached to the broadcast manager.
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(jobChangeReceiver);
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView is taken out of its old container, because a view that still has a
        // parent cannot be added to the new one on the next onCreateView.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The logo is reloaded only when the session's URL differs from the one last shown. The
        // header is always redone because labels such as today depend on the current time.
        if (!TextUtils.equals(userSession.getLogoUrl(), companyLogoUrl)) {
            companyLogoUrl = userSession.getLogoUrl();
            companyLogo.setImageUrl(companyLogoUrl, logoOptions);
        }
        refreshHeader();
    }

    @Override
    public void onLoadMoreResult(String json) {
        // Appends the next page and notifies the inserted range starting at the old size: with 20
        // jobs and 20 more, that is positions 20 to 39.
        JobListRet ret = new Gson().fromJson(json, JobListRet.class);
        int start = jobs.size();
        int count = ret.getJobList().size();
        jobs.addAll(ret.getJobList());
        jobAdapter.notifyItemRangeInserted(start, count);
    }

    @Override
    public void onFirstPageLoaded(String json) {
        // Merges the first page into jobs in place instead of replacing the list. Each position
        // whose job differs by equals is replaced, extra positions are appended and leftover old
        // ones are removed.
        recyclerView.scrollToPosition(0);
        Gson g = new Gson();
        JobListRet ret = g.fromJson(json, JobListRet.class);
        t.showTotal(jobCountText, ret.getTotal(), getString(R.string.unit1));
        List<Job> list = ret.getJobList();
        for (int i = 0; i < list.size(); i++) {
            Job job = list.get(i);
            if (i < jobs.size()) {
                if (!jobs.get(i).equals(job)) {
                    jobs.set(i, job);
                    jobAdapter.notifyItemChanged(i);
                }
            } else {
                jobs.add(i, job);
                jobAdapter.notifyItemInserted(i);
            }
        }

        int start = jobs.size();
        int end = list.size();
        // Example: with five old jobs and three new ones, positions 0 to 2 are compared, then
        // positions 4 and 3 are removed. Removing from the end keeps the indices still to be
        // removed from shifting.
        if (start > end) {
            for (int i = start - 1; i >= end; i--) {
                jobs.remove(i);
                jobAdapter.notifyItemRemoved(i);
            }
        }

        // Scrolls to the top again after the changes have been applied.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Writes the new date into extraParams, then either clears a non-empty keyword or, when the
     * keyword is already empty, calls refresh(); only one of the two runs. keywordInput must have
     * been set by onCreateView first.
     */
    public final void reloadJobs() {
        extraParams = "date=" + t.B(currentDate);
        if (!TextUtils.isEmpty(keywordInput.getText())) {
            keywordInput.setText("");
        } else {
            refresh();
        }

    }

    public final void refreshHeader() {
        dateText.setText(t.displayDate(currentDate));
        // The weekday name comes from the "E" pattern in the Chinese locale. It gets today,
        // tomorrow or yesterday in brackets when n is 0, 1 or -1.
        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.CHINA);
        String day = sdf.format(currentDate);
        // The labels below read n as currentDate minus now, in days: tomorrow gives 1, yesterday
        // gives -1.
        int n = t.daysFrom(currentDate, new Date());
        if (n == 0) {
            day = new StringBuilder().append(day).append("(").append(getString(R.string.today)).append(")").toString();
        } else if (n == 1) {
            day = new StringBuilder().append(day).append("(").append(getString(R.string.tomorrow)).append(")").toString();
        } else if (n == -1) {
            day = new StringBuilder().append(day).append("(").append(getString(R.string.yesterday)).append(")").toString();
        }
        weekdayText.setText(day);
        // Assumes the next-day layout holds its icon at child 0 and its label at child 1.
        IconTextView icon = (IconTextView)nextDayLayout.getChildAt(0);
        TextView t = (TextView)nextDayLayout.getChildAt(1);
        // For any day after today the next button is greyed and disabled, so repeated taps cannot
        // go past tomorrow. From today backwards it stays active.
        if (n > 0) {
            icon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
            t.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
            nextDayLayout.setEnabled(false);
            nextDayLayout.setClickable(false);
        } else {
            icon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            t.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            nextDayLayout.setEnabled(true);
            nextDayLayout.setClickable(true);
        }
        // The local TextView named t hides the class t here, so the class has to be named in full.
        String date = c.t.t.displayDate(currentDate);
        String str = getString(R.string.job_date_list_empty).replace("{date}", date);
        swipeRefresh.setEmptyStr(str);
    }
}
