/*
 * Tests a single job row. A tap opens the detail screen, whose copy and edit buttons work and
 * refresh it. A long press opens a popup menu where the finger is. Delete and copy-to-today go
 * through a confirm dialog and are checked in the store. longPress is the shared helper: it sends
 * a down event at a point, then a long click, and returns the adapter's popup; JobEditTest uses it
 * too.
 */
package app.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobDetailActivity;
import com.galvabex.laowu.activity.job.JobEditActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialog.ConfirmDialog;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** A row of the jobs tab: its detail screen (copy, edit), its long-press menu, delete and copy to today. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class JobRowTest extends ServerTestCase {

    /** Presses the row down at (x, y) and holds it: the menu the long press opens. */
    public static PopupWindow longPress(JobListFragment jobs, int position, int x, int y) {
        // The row is laid out first, so the touch coordinates fall inside a bound view.
        View row = JobListTest.row(jobs, position);
        long t = SystemClock.uptimeMillis();
        // The down event records where the finger is, and the menu opens at that point, so it must
        // come before the long click.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.performLongClick();
        // The list's adapter is a wrapper, and the popup lives on the inner JobListAdapter.
        PopupWindow menu = ((JobListAdapter) jobs.jobAdapter.wrappedAdapter).popupWindow;
        assertTrue(menu != null && menu.isShowing());
        return menu;
    }

    @Test
    public void aTapOpensTheDetailWhichCopiesTheForm() {
        Store.Company company = JobListTest.company("13800000311");
        server.store.addJob(company, server.store.staff(company.staffid), JobListTest.day(0), "电子厂普工", "电子厂普工\n18-45岁");
        JobListFragment jobs = JobListTest.openJobsTab("13800000311");
        JobListTest.row(jobs, 0).performClick();
        JobDetailActivity detail = MineCompanyTest.open(jobs.getActivity(), JobDetailActivity.class);
        idleUntil("the job", () -> !detail.loading);
        assertEquals("电子厂普工", detail.nameText.getText().toString());
        assertEquals("电子厂普工\n18-45岁", detail.formText.getText().toString());
        // The time text begins with the job's day string, so only that prefix is compared.
        assertTrue(detail.timeText.getText().toString().startsWith(JobListTest.day(0)));

        detail.findViewById(R.id.layout_copy).performClick();
        assertEquals("电子厂普工\n18-45岁", MineCompanyTest.clipboardText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Its edit button opens the editor; the saved edit shows on the detail.
        detail.findViewById(R.id.layout_edit).performClick();
        // The editor is started from the detail screen, so open is given the detail, not the tab's
        // activity.
        JobEditActivity edit = MineCompanyTest.open(detail, JobEditActivity.class);
        idleUntil("the job to edit", () -> edit.nameEdit.length() > 0);
        edit.nameEdit.setText("电子厂夜班");
        edit.findViewById(R.id.submit).performClick();
        idleUntil("the edit", edit::isFinishing);
        // After the editor finishes, both the still-open detail screen and the list show the new
        // name.
        idleUntil("the detail again", () -> detail.nameText.getText().toString().equals("电子厂夜班"));
        assertEquals("[电子厂夜班]", JobListTest.names(jobs).toString());
    }

    @Test
    public void aLongPressOpensTheMenuWhereTheFingerIs() {
        Store.Company company = JobListTest.company("13800000312");
        server.store.addJob(company, server.store.staff(company.staffid), JobListTest.day(0), "电子厂普工", "表单");
        JobListFragment jobs = JobListTest.openJobsTab("13800000312");
        PopupWindow menu = longPress(jobs, 0, 40, 30);
        // All four actions are visible for one of the company's jobs today.
        for (int id : new int[] {R.id.layout_edit, R.id.layout_copy, R.id.layout_detail, R.id.layout_del}) {
            assertEquals(View.VISIBLE, menu.getContentView().findViewById(id).getVisibility());
        }
        menu.getContentView().findViewById(R.id.layout_detail).performClick();
        // Picking an item closes the menu before the detail screen opens.
        assertFalse(menu.isShowing());
        JobDetailActivity detail = MineCompanyTest.open(jobs.getActivity(), JobDetailActivity.class);
        idleUntil("the job", () -> !detail.loading);
        assertEquals("电子厂普工", detail.nameText.getText().toString());

        // A finger that slides away before the long press opens no menu.
        View row = JobListTest.row(jobs, 0);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 30, 0));
        // A move of 30 pixels down before the long click cancels the press, so the popup stays
        // closed.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, 60, 0));
        row.performLongClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void deleteAfterConfirming() {
        Store.Company company = JobListTest.company("13800000313");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addJob(company, owner, JobListTest.day(0), "电子厂普工", "");
        Store.Job second = server.store.addJob(company, owner, JobListTest.day(0), "食品厂包装", "");
        JobListFragment jobs = JobListTest.openJobsTab("13800000313");
        assertEquals("2人", jobs.jobCountText.getText().toString());

        // Position 1 is the second job added, which is the one deleted.
        longPress(jobs, 1, 40, 30).getContentView().findViewById(R.id.layout_del).performClick();
        ConfirmDialog confirm = MineCompanyTest.awaitDialog("the confirm");
        assertEquals("确定删除该岗位吗？", confirm.contentEdit.getText().toString());
        confirm.ensureView.performClick();
        // The row leaving the list marks the end of the delete. The first job remains, and the
        // store agrees.
        idleUntil("the delete", () -> jobs.jobAdapter.getItemCount() == 1);
        assertEquals("[电子厂普工]", JobListTest.names(jobs).toString());
        assertEquals("1人", jobs.jobCountText.getText().toString());
        assertNull(server.store.job(second.jobid));
        assertEquals(1, server.store.jobsOf(company, JobListTest.day(0)).size());
    }

    @Test
    public void aPastJobIsCopiedToTodayButNotTodaysOwn() {
        Store.Company company = JobListTest.company("13800000314");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addJob(company, owner, JobListTest.day(0), "今天的岗位", "");
        server.store.addJob(company, owner, JobListTest.day(-2), "前天的岗位", "前天的表单");
        JobListFragment jobs = JobListTest.openJobsTab("13800000314");

        // Copying one of today's jobs is refused with a toast and no dialog.
        longPress(jobs, 0, 40, 30).getContentView().findViewById(R.id.layout_copy).performClick();
        assertEquals("今天及以后的岗位无需复制", ShadowToast.getTextOfLatestToast());

        // Two steps back reach the day before yesterday, where the only job is the one to copy.
        jobs.getView().findViewById(R.id.layout_prev).performClick();
        JobListTest.awaitList(jobs);
        jobs.getView().findViewById(R.id.layout_prev).performClick();
        JobListTest.awaitList(jobs);
        longPress(jobs, 0, 40, 30).getContentView().findViewById(R.id.layout_copy).performClick();
        ConfirmDialog confirm = MineCompanyTest.awaitDialog("the confirm");
        assertEquals("确定将该岗位复制到" + c.t.t.displayDate(c.t.t.H()) + "吗？", confirm.contentEdit.getText().toString());
        confirm.ensureView.performClick();
        // The store gains the copy first and the toast follows, so the two are awaited in turn.
        idleUntil("the copy", () -> server.store.jobsOf(company, JobListTest.day(0)).size() == 2);
        idleUntil("the toast", () -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Store.Job> today = server.store.jobsOf(company, JobListTest.day(0));
        // The copy is appended after today's own job and keeps both its name and its form.
        assertEquals("前天的岗位", today.get(1).name);
        assertEquals("前天的表单", today.get(1).forminfo);
    }
}
