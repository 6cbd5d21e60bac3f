/*
 * Robolectric tests drive the jobs tab's day menu against the in-process test server. They cover
 * copying a past day's jobs to today, showing the day's catalog and copying it, and editing the
 * catalog's head and tail. Each test seeds the server store with a paid company and its jobs,
 * opens the tab with JobListTest.openJobsTab, drains started activities with
 * JobNewTest.clearStarted, then opens the menu through dayMenu and clicks one item. Results are
 * checked on screen (toasts, dialog text, catalog text) and directly in the store.
 */
package app.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.CatalogActivity;
import com.galvabex.laowu.activity.job.CatalogEditActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialog.ConfirmDialog;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The day menu: copy a past day's jobs to today, the day's catalog and its head and tail. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class JobDayTest extends ServerTestCase {

    /** Opens the day menu (the tab's menu icon). */
    static PopupWindow dayMenu(JobListFragment jobs) {
        // Clicking the icon is expected to build and show menuPopup at once. The assertion fails
        // fast if the menu stays closed, as it does for an unpaid company in
        // JobNewTest.newSplitAndMenuWaitForAPaidCompany.
        jobs.getView().findViewById(R.id.menu).performClick();
        assertTrue(jobs.menuPopup != null && jobs.menuPopup.isShowing());
        return jobs.menuPopup;
    }

    @Test
    public void aPastDaysJobsAreCopiedToToday() {
        // The day menu is only open to paid companies, so the setup uses vipCompany. Both jobs sit
        // on yesterday, which leaves today empty.
        Store.Company company = JobNewTest.vipCompany("13800000351");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addJob(company, owner, JobListTest.day(-1), "电子厂普工", "白班");
        server.store.addJob(company, owner, JobListTest.day(-1), "食品厂包装", "限女工");
        JobListFragment jobs = JobListTest.openJobsTab("13800000351");
        JobNewTest.clearStarted(jobs);

        // The list still shows today, which has no jobs, so the copy is refused with a toast
        // naming the displayed day and no dialog opens.
        dayMenu(jobs).getContentView().findViewById(R.id.layout_copy).performClick();
        assertEquals(c.t.t.displayDate(c.t.t.H()) + "暂无岗位,无需复制", ShadowToast.getTextOfLatestToast());

        // Step back one day and wait for yesterday's list before copying, so the copy's source is
        // the two seeded jobs.
        jobs.getView().findViewById(R.id.layout_prev).performClick();
        JobListTest.awaitList(jobs);
        dayMenu(jobs).getContentView().findViewById(R.id.layout_copy).performClick();
        ConfirmDialog confirm = MineCompanyTest.awaitDialog("the confirm");
        // The expected month and day are cut from the yyyy-MM-dd string: substring(5, 7) gives the
        // two month digits and substring(8) the two day digits.
        assertEquals("确定将" + JobListTest.day(-1).substring(5, 7) + "月" + JobListTest.day(-1).substring(8) + "日的岗位全部复制到"
                + c.t.t.displayDate(c.t.t.H()) + "吗？", confirm.contentEdit.getText().toString());
        confirm.ensureView.performClick();
        // The loading dialog being cleared and the success toast together mark the end of the copy
        // request.
        idleUntil("the copy", () -> jobs.loadingDialog == null && "复制成功".equals(ShadowToast.getTextOfLatestToast()));
        // Today's list keeps the copy order: the second seeded job lands at index 1 with its form
        // info carried over.
        List<Store.Job> today = server.store.jobsOf(company, JobListTest.day(0));
        assertEquals(2, today.size());
        assertEquals("食品厂包装", today.get(1).name);
        assertEquals("限女工", today.get(1).forminfo);
    }

    @Test
    public void theCatalogListsTheDaysJobsAndIsCopied() {
        Store.Company company = JobNewTest.vipCompany("13800000352");
        // The head is set directly on the store's company object, so the catalog is built starting
        // with it.
        company.cataloghead = "今日岗位";
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addJob(company, owner, JobListTest.day(0), "电子厂普工", "");
        server.store.addJob(company, owner, JobListTest.day(0), "食品厂包装", "");
        JobListFragment jobs = JobListTest.openJobsTab("13800000352");
        JobNewTest.clearStarted(jobs);

        dayMenu(jobs).getContentView().findViewById(R.id.layout_catalog).performClick();
        CatalogActivity catalog = MineCompanyTest.open(jobs.getActivity(), CatalogActivity.class);
        idleUntil("the catalog", () -> !catalog.loading);
        // The catalog is the head, then each job numbered from 1 in the order added, joined by
        // newlines. No tail line appears because none was set.
        assertEquals("今日岗位\n1、电子厂普工\n2、食品厂包装", catalog.catalogText.getText().toString());

        // The catalog screen has its own menu. Its copy item puts exactly the shown text on the
        // clipboard.
        catalog.findViewById(R.id.menu).performClick();
        catalog.menuPopup.getContentView().findViewById(R.id.layout_copy).performClick();
        assertEquals("今日岗位\n1、电子厂普工\n2、食品厂包装", MineCompanyTest.clipboardText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCatalogHeadAndTailAreEdited() {
        Store.Company company = JobNewTest.vipCompany("13800000353");
        company.cataloghead = "今日岗位";
        server.store.addJob(company, server.store.staff(company.staffid), JobListTest.day(0), "电子厂普工", "");
        JobListFragment jobs = JobListTest.openJobsTab("13800000353");
        JobNewTest.clearStarted(jobs);
        dayMenu(jobs).getContentView().findViewById(R.id.layout_catalog).performClick();
        CatalogActivity catalog = MineCompanyTest.open(jobs.getActivity(), CatalogActivity.class);
        idleUntil("the catalog", () -> !catalog.loading);

        catalog.findViewById(R.id.menu).performClick();
        catalog.menuPopup.getContentView().findViewById(R.id.layout_edit).performClick();
        CatalogEditActivity edit = MineCompanyTest.open(catalog, CatalogEditActivity.class);
        // The editor fills its fields after a load, so a non-empty head field marks that the
        // setting has arrived. The tail starts empty because none was stored.
        idleUntil("the setting", () -> edit.headEdit.length() > 0);
        assertEquals("今日岗位", edit.headEdit.getText().toString());
        assertEquals("", edit.tailEdit.getText().toString());

        // The spaces around the head are typed on purpose: the saved head is asserted trimmed,
        // while the tail is saved as typed.
        edit.headEdit.setText("  明日招工  ");
        edit.tailEdit.setText("联系电话 13800000353");
        edit.findViewById(R.id.layout_submit).performClick();
        ConfirmDialog confirm = MineCompanyTest.awaitDialog("the confirm");
        // Nothing is saved until the dialog is confirmed, and the editor finishes only after the
        // save.
        confirm.ensureView.performClick();
        idleUntil("the save", edit::isFinishing);
        assertEquals("明日招工", company.cataloghead);
        assertEquals("联系电话 13800000353", company.catalogtail);
        // The catalog screen still open behind the editor refreshes: the new head, the one
        // numbered job, then the new tail as the last line.
        idleUntil("the catalog again", () -> catalog.catalogText.getText().toString()
                .equals("明日招工\n1、电子厂普工\n联系电话 13800000353"));
    }
}
