/*
 * Tests the single-job editor and the paid-company gate in front of it, plus helpers shared by the
 * other job tests. vipCompany pays a company ahead, copyToClipboard feeds a paste, and
 * clearStarted drains activities the home screen started so later open checks see only the
 * intended screen. The main test pastes a form, waits for name extraction, formats, picks
 * tomorrow, submits, then submits the same name again to reach the duplicate confirm. The gate
 * test shows new, split and the menu refusing until the company is paid and the mine tab has
 * refreshed.
 */
package app.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.job.JobMultiSplitActivity;
import com.galvabex.laowu.activity.job.JobNewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialog.ConfirmDialog;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** New job (paste, extract the name, format, pick the day, submit, confirm a duplicate) and its VIP gate. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class JobNewTest extends ServerTestCase {

    /** An owner of a verified company paid up to the end of next year. */
    public static Store.Company vipCompany(String mobile) {
        Store.Company company = JobListTest.company(mobile);
        // The paid-until date is set 400 days from today, directly on the store's company object.
        company.vipdate = JobListTest.day(400);
        return company;
    }

    // The clipboard is written through the application context, so the app's paste reads the same
    // clipboard.
    public static void copyToClipboard(String text) {
        ((ClipboardManager) MyApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("data", text));
    }

    /** Drops what the home screen itself started (its overlay permission request). */
    static void clearStarted(JobListFragment jobs) {
        // Each call removes the intent it returns, so the loop ends once none remain.
        while (shadowOf(jobs.getActivity()).getNextStartedActivity() != null) {
            // not the tab's
        }
    }

    @Test
    public void pasteExtractFormatAndSubmitForTomorrowThenConfirmADuplicate() {
        Store.Company company = vipCompany("13800000321");
        JobListFragment jobs = JobListTest.openJobsTab("13800000321");
        clearStarted(jobs);
        jobs.getView().findViewById(R.id.layout_job_new).performClick();
        JobNewActivity add = MineCompanyTest.open(jobs.getActivity(), JobNewActivity.class);
        // Format stays disabled until there is form text.
        assertFalse(add.formatButton.isEnabled());

        copyToClipboard("  岗位：电子厂普工  \n\n  18-45岁，男女不限 \n");
        // The paste goes through the field's context-menu action rather than setText, so the app's
        // paste handling runs and starts name extraction.
        add.formInput.onTextContextMenuItem(android.R.id.paste);
        // Extraction shows a progress dialog, and its removal marks that the answer has come back.
        idleUntil("the extracted name", () -> add.progressDialog == null);
        assertEquals("电子厂普工", add.nameInput.getText().toString());
        assertEquals("提取的岗位名称：电子厂普工", ShadowToast.getTextOfLatestToast());
        assertTrue(add.formatButton.isEnabled());

        add.formatButton.performClick();
        idleUntil("the formatted form", () -> add.progressDialog == null);
        // Formatting trims each line and drops blank ones: the pasted text with surrounding spaces
        // and an empty line becomes two trimmed lines, and the label prefix is kept.
        assertEquals("岗位：电子厂普工\n18-45岁，男女不限", add.formInput.getText().toString());
        assertEquals("格式化成功", ShadowToast.getTextOfLatestToast());

        // The chip group is measured before child 1 is tapped. The field then shows tomorrow's day
        // string followed by the tomorrow marker.
        add.dateView.performClick();
        add.dateGroup.measure(0, 0);
        add.dateGroup.getChildAt(1).performClick();
        assertEquals(JobListTest.day(1) + "(明天)", add.dateView.getText().toString());
        // No job with this name exists yet, so submit goes straight through without a confirm.
        add.findViewById(R.id.submit).performClick();
        idleUntil("the submit", add::isFinishing);
        List<Store.Job> tomorrow = server.store.jobsOf(company, JobListTest.day(1));
        assertEquals(1, tomorrow.size());
        assertEquals("电子厂普工", tomorrow.get(0).name);
        assertEquals("岗位：电子厂普工\n18-45岁，男女不限", tomorrow.get(0).forminfo);
        // The list follows the new job to its day.
        JobListTest.awaitList(jobs);
        assertTrue(jobs.weekdayText.getText().toString().endsWith("(明天)"));
        assertEquals("[电子厂普工]", JobListTest.names(jobs).toString());

        // The same name again on that day asks first, then goes in.
        jobs.getView().findViewById(R.id.layout_job_new).performClick();
        JobNewActivity again = MineCompanyTest.open(jobs.getActivity(), JobNewActivity.class);
        // Both fields are set directly, skipping extraction, to put the same name on the same day
        // again.
        again.formInput.setText("电子厂普工\n夜班");
        again.nameInput.setText("电子厂普工");
        again.dateView.performClick();
        again.dateGroup.measure(0, 0);
        again.dateGroup.getChildAt(1).performClick();
        again.findViewById(R.id.submit).performClick();
        ConfirmDialog confirm = MineCompanyTest.awaitDialog("the duplicate confirm");
        assertEquals("已存在同名岗位：电子厂普工，确定继续发布吗？", confirm.contentEdit.getText().toString());
        // While the confirm is showing, nothing has been added yet.
        assertEquals(1, server.store.jobsOf(company, JobListTest.day(1)).size());
        confirm.ensureView.performClick();
        idleUntil("the forced submit", again::isFinishing);
        assertEquals(2, server.store.jobsOf(company, JobListTest.day(1)).size());
    }

    /**
     * New job, split and the day menu are for paying (or beta) companies only; once the server
     * has the company paid, my info brings the news and they open.
     */
    @Test
    public void newSplitAndMenuWaitForAPaidCompany() {
        Store.Company company = JobListTest.company("13800000322");
        JobListFragment jobs = JobListTest.openJobsTab("13800000322");
        clearStarted(jobs);
        jobs.getView().findViewById(R.id.layout_job_new).performClick();
        // An unpaid company gets the same refusal toast for new and split. reset clears the record
        // so the second check is not passed by the first toast.
        assertEquals("普通用户无法添加", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        jobs.getView().findViewById(R.id.layout_job_multi_new).performClick();
        assertEquals("普通用户无法添加", ShadowToast.getTextOfLatestToast());
        jobs.getView().findViewById(R.id.menu).performClick();
        // The menu is refused without even creating the popup, and no screen is started.
        assertNull(jobs.menuPopup);
        assertNull(shadowOf(jobs.getActivity()).getNextStartedActivity());

        // Paying on the server alone does not open the gate: the app learns of it only when the
        // mine tab refreshes my info.
        company.vipdate = JobListTest.day(30);
        IndexActivity index = (IndexActivity) jobs.getActivity();
        index.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.mine.MineFragment mine = (app.mine.MineFragment) index.getSupportFragmentManager()
                .findFragmentByTag(index.tabTitles[3]);
        // refreshing turning false marks that my info has been fetched.
        idleUntil("my info", () -> !mine.refreshing);
        index.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Back on the jobs tab, new, split and the menu all open now.
        jobs.getView().findViewById(R.id.layout_job_new).performClick();
        MineCompanyTest.open(index, JobNewActivity.class);
        jobs.getView().findViewById(R.id.layout_job_multi_new).performClick();
        MineCompanyTest.open(index, JobMultiSplitActivity.class);
        jobs.getView().findViewById(R.id.menu).performClick();
        PopupWindow menu = jobs.menuPopup;
        assertTrue(menu != null && menu.isShowing());
    }
}
