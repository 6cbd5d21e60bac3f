/*
 * Tests that editing a job to the name of another job on the same day merges the two after a
 * duplicate-name confirm. The edited job keeps its id and takes the new name and form, and the
 * other job is removed from the store. The editor is reached through the row's long-press menu,
 * its extract and format buttons are exercised, and the list and count are checked afterwards.
 */
package app.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobEditActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.dialog.ConfirmDialog;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** Editing a job from its long-press menu; taking the name of another job of the day merges the two. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class JobEditTest extends ServerTestCase {

    @Test
    public void anEditTakingAnotherJobsNameMergesThemAfterConfirming() {
        Store.Company company = JobListTest.company("13800000341");
        Store.Staff owner = server.store.staff(company.staffid);
        // Two jobs today. The second is the one edited, and its new name will match the first.
        Store.Job first = server.store.addJob(company, owner, JobListTest.day(0), "电子厂普工", "电子厂普工\n白班");
        Store.Job second = server.store.addJob(company, owner, JobListTest.day(0), "食品厂包装", "食品厂包装");
        JobListFragment jobs = JobListTest.openJobsTab("13800000341");

        // Position 1 is the second job. The press point (40, 30) lies inside the 480-wide row that
        // JobListTest.row lays out.
        JobRowTest.longPress(jobs, 1, 40, 30).getContentView().findViewById(R.id.layout_edit).performClick();
        JobEditActivity edit = MineCompanyTest.open(jobs.getActivity(), JobEditActivity.class);
        idleUntil("the job", () -> edit.nameEdit.length() > 0);
        assertEquals("食品厂包装", edit.nameEdit.getText().toString());
        assertEquals(JobListTest.day(0), edit.dateText.getText().toString());

        // Spaces and a blank line are typed so formatting has something to strip. The reparse
        // button takes the name from the form's first line.
        edit.formInfoEdit.setText("  电子厂普工 \n\n夜班  ");
        edit.reparseButton.performClick();
        idleUntil("the extracted name", () -> edit.nameEdit.getText().toString().equals("电子厂普工"));
        edit.formButton.performClick();
        idleUntil("the formatted form", () -> edit.formInfoEdit.getText().toString().equals("电子厂普工\n夜班"));

        edit.findViewById(R.id.submit).performClick();
        ConfirmDialog confirm = MineCompanyTest.awaitDialog("the duplicate confirm");
        assertEquals("已存在同名岗位：电子厂普工，确定继续发布吗？", confirm.contentEdit.getText().toString());
        // The confirm is showing and nothing has been saved yet: the stored job still has its old
        // name.
        assertEquals("食品厂包装", second.name);
        confirm.ensureView.performClick();
        idleUntil("the edit", edit::isFinishing);

        // After confirming, the first job is gone and the second keeps its id with the new name
        // and form. The list therefore shows one row and the count falls to 1.
        assertNull(server.store.job(first.jobid));
        assertEquals("电子厂普工", second.name);
        assertEquals("电子厂普工\n夜班", second.forminfo);
        assertEquals("[电子厂普工]", JobListTest.names(jobs).toString());
        assertEquals("1人", jobs.jobCountText.getText().toString());
    }
}
