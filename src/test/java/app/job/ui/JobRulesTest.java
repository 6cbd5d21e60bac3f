/*
 * Checks that blank job forms are refused on the new-job screen with toasts and that no job
 * reaches the server store. It opens a VIP company's jobs tab and clicks the new-job row. It then
 * drives reparse, format and submit with whitespace-only or empty text and asserts each refusal.
 */
package app.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobNewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The rules the jobs rest on: refusals of the form helpers reach the screen. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class JobRulesTest extends ServerTestCase {

    @Test
    public void blankFormsAreRefusedOnTheScreen() {
        Store.Company company = JobNewTest.vipCompany("13800000361");
        JobListFragment jobs = JobListTest.openJobsTab("13800000361");
        JobNewTest.clearStarted(jobs);
        jobs.getView().findViewById(R.id.layout_job_new).performClick();
        JobNewActivity add = MineCompanyTest.open(jobs.getActivity(), JobNewActivity.class);

        add.formInput.setText("  \n \n");
        add.reparseButton.performClick();
        idleUntil("the parse refusal", () -> "请先粘贴岗位内容".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait can only pass on a toast raised by the format button, not the
        // reparse toast that has the same text.
        ShadowToast.reset();
        add.formatButton.performClick();
        idleUntil("the format refusal", () -> "请先粘贴岗位内容".equals(ShadowToast.getTextOfLatestToast()));

        // Submit checks the name before the form text, so with no name the name refusal shows
        // first.
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入岗位名称", ShadowToast.getTextOfLatestToast());
        add.nameInput.setText("电子厂普工");
        add.formInput.setText("");
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入岗位信息", ShadowToast.getTextOfLatestToast());
        // None of the refused submits adds a job to today's or tomorrow's list.
        assertTrue(server.store.jobsOf(company, JobListTest.day(0)).isEmpty());
        assertTrue(server.store.jobsOf(company, JobListTest.day(1)).isEmpty());
    }
}
