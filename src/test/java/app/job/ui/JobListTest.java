/*
 * Tests of the jobs tab, plus the static helpers the other job UI tests share. The helpers build
 * day strings, seed a company owner, open the tab and wait for its load, and lay out rows so their
 * views can be read. openJobsTab starts IndexActivity with a signed-in intent, clicks tab index 2
 * and waits on the fragment's loading flag. row forces a fixed-size measure and layout of the
 * RecyclerView so view holders are bound before they are looked up. The tests cover paging, moving
 * between days and the picker's upper limit, keyword filtering with highlight, copying a form, and
 * the logo's owner-only behaviour.
 */
package app.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.company.CompanyInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;
import testing.SignIn;

/** The jobs tab: the day's list, moving between days, the live filter, copying a form, the logo. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class JobListTest extends ServerTestCase {

    /** "yyyy-MM-dd" of today plus days. */
    public static String day(int days) {
        // Calendar.add rolls the month and year over as needed, so day(-1) on the first of a month
        // gives the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return c.t.t.B(calendar.getTime());
    }

    /** An owner of a verified company with the given mobile (password secret1). */
    public static Store.Company company(String mobile) {
        // Every helper account uses the same password, so openJobsTab can sign in with only the
        // mobile.
        return server.store.addCompany("顺达劳务", server.store.addStaff(mobile, "secret1", "王老板"));
    }

    /** Signs in, taps the jobs tab and waits for the day's list. */
    public static JobListFragment openJobsTab(String mobile) {
        // setup() takes the activity through create, start and resume, so the tab host exists
        // before its tab is clicked.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, SignIn.asUser(mobile, "secret1"))
                .setup().get();
        // Tab index 2 is the jobs tab. Its fragment is then found by the title at the same index.
        index.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        // Idling the main looper runs the tab switch's queued work before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        JobListFragment jobs = (JobListFragment) index.getSupportFragmentManager().findFragmentByTag(index.tabTitles[2]);
        awaitList(jobs);
        return jobs;
    }

    public static void awaitList(JobListFragment jobs) {
        // Idling first runs queued work, such as a click or tab switch, before the loading flag is
        // polled.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the job list", () -> !jobs.loading);
    }

    /** The row's view of the job at the position, laid out. */
    public static View row(JobListFragment jobs, int position) {
        RecyclerView list = jobs.recyclerView;
        // Scrolling first brings the wanted position into what the layout binds. The fixed 480 by
        // 800 size gives the list a viewport.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so an
        // unbound row fails here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names the rows show, top to bottom. */
    public static List<String> names(JobListFragment jobs) {
        List<String> names = new ArrayList<>();
        // Each row goes through row, which scrolls to it first, so lists longer than one screen
        // are still read in full.
        for (int i = 0; i < jobs.jobAdapter.getItemCount(); i++) {
            names.add(((TextView) row(jobs, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theDaysJobsArePagedAndCounted() {
        Store.Company company = company("13800000301");
        Store.Staff owner = server.store.staff(company.staffid);
        // 23 jobs today, one yesterday and one for another company. Only the 23 count toward this
        // day's list.
        for (int i = 1; i <= 23; i++) server.store.addJob(company, owner, day(0), "岗位" + i, "表单" + i);
        server.store.addJob(company, owner, day(-1), "昨天的岗位", "");
        server.store.addJob(server.store.addCompany("别家劳务", server.store.addStaff("13800000302", "secret1", "李")),
                owner, day(0), "别家的岗位", "");

        JobListFragment jobs = openJobsTab("13800000301");
        assertEquals("23人", jobs.jobCountText.getText().toString());
        // The count label shows the day's total of 23, while the adapter holds only the first page
        // of 20.
        assertEquals(20, jobs.jobAdapter.getItemCount());
        assertEquals("岗位1", ((TextView) row(jobs, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("1", ((TextView) row(jobs, 0).findViewById(R.id.order)).getText().toString());

        // Scrolling to the end loads the next page.
        row(jobs, 0);
        // Row 0 gives the list a layout first. scrollBy then moves far past the end, and reporting
        // the idle scroll state triggers the next page load.
        jobs.recyclerView.scrollBy(0, 10000);
        jobs.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        awaitList(jobs);
        // The second page adds the remaining 3 (20 + 3 = 23), and the last row is the last job
        // added.
        assertEquals(23, jobs.jobAdapter.getItemCount());
        assertEquals("岗位23", ((TextView) row(jobs, 22).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void previousAndNextDayAndThePickerStopAtTomorrow() {
        Store.Company company = company("13800000303");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addJob(company, owner, day(-1), "昨天的岗位", "");
        server.store.addJob(company, owner, day(1), "明天的岗位", "");
        JobListFragment jobs = openJobsTab("13800000303");
        // Today is marked in the weekday label. Only yesterday and tomorrow have jobs, so today's
        // list is empty.
        assertTrue(jobs.weekdayText.getText().toString().endsWith("(今天)"));
        assertEquals(0, jobs.jobAdapter.getItemCount());

        jobs.getView().findViewById(R.id.layout_prev).performClick();
        awaitList(jobs);
        assertTrue(jobs.weekdayText.getText().toString().endsWith("(昨天)"));
        assertEquals("[昨天的岗位]", names(jobs).toString());

        // Two steps forward: back to today, then on to tomorrow.
        jobs.getView().findViewById(R.id.layout_next).performClick();
        awaitList(jobs);
        jobs.getView().findViewById(R.id.layout_next).performClick();
        awaitList(jobs);
        assertTrue(jobs.weekdayText.getText().toString().endsWith("(明天)"));
        assertEquals("[明天的岗位]", names(jobs).toString());
        // Tomorrow is the last reachable day, so the next-day control is disabled there.
        assertTrue(!jobs.nextDayLayout.isEnabled());

        jobs.getView().findViewById(R.id.layout_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The picker's maximum is compared through the same formatting as day(), so only the
        // calendar day matters, not the time within it.
        assertEquals(c.t.t.B(tomorrow.getTime()), c.t.t.B(new java.util.Date(picker.getDatePicker().getMaxDate())));
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DATE, -1);
        // Calendar.MONTH is zero-based, which is the month form DatePicker.updateDate expects.
        picker.getDatePicker().updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DATE));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        awaitList(jobs);
        assertEquals("[昨天的岗位]", names(jobs).toString());
        // Picking a day before tomorrow enables the next-day control again.
        assertTrue(jobs.nextDayLayout.isEnabled());
    }

    @Test
    public void theKeywordFiltersAsYouTypeAndIsHighlighted() {
        Store.Company company = company("13800000304");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addJob(company, owner, day(0), "电子厂普工", "男女不限");
        server.store.addJob(company, owner, day(0), "食品厂包装", "限女工");
        server.store.addJob(company, owner, day(0), "物流分拣", "电子秤称重");
        JobListFragment jobs = openJobsTab("13800000304");
        // With no keyword, the clear button is hidden.
        assertEquals(View.GONE, jobs.deleteButton.getVisibility());

        // No search action is pressed: setting the text alone refilters. The keyword is in the
        // first job's name but only in the third job's form info, so form info is searched too.
        jobs.keywordInput.setText("电子");
        awaitList(jobs);
        assertEquals("[电子厂普工, 物流分拣]", names(jobs).toString());
        assertEquals("2人", jobs.jobCountText.getText().toString());
        assertEquals(View.VISIBLE, jobs.deleteButton.getVisibility());
        // The first row's name has exactly one color span, over characters 0 to 2, which is the
        // two-character keyword at the start.
        Spanned name = (Spanned) ((TextView) row(jobs, 0).findViewById(R.id.name)).getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, name.getSpanStart(spans[0]));
        assertEquals(2, name.getSpanEnd(spans[0]));

        // The clear button empties the keyword, and all three jobs come back.
        jobs.deleteButton.performClick();
        awaitList(jobs);
        assertEquals("", jobs.keywordInput.getText().toString());
        assertEquals(3, jobs.jobAdapter.getItemCount());
    }

    @Test
    public void theCopyButtonCopiesTheForm() {
        Store.Company company = company("13800000305");
        server.store.addJob(company, server.store.staff(company.staffid), day(0), "电子厂普工", "电子厂普工\n18-45岁");
        JobListFragment jobs = openJobsTab("13800000305");
        // The row's copy button copies the job's form info, not its name.
        row(jobs, 0).findViewById(R.id.copy).performClick();
        assertEquals("电子厂普工\n18-45岁", MineCompanyTest.clipboardText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    /** The logo opens the company screen for its owner (known once my info has come in), no one else. */
    @Test
    public void theLogoOpensTheCompanyOnlyForItsOwner() {
        Store.Company company = company("13800000306");
        // A second staff member joins the company, so the tab is also seen by someone who is not
        // its owner.
        server.store.joinCompany(server.store.addStaff("13800000307", "secret1", "李四"), company, 1);

        JobListFragment member = openJobsTab("13800000307");
        // getNextStartedActivity removes each intent it returns, so this drains what the home
        // screen started on its own. The later check then sees only what the logo click starts.
        while (shadowOf(member.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the logo's.
        }
        member.companyLogo.performClick();
        // For a member, the logo click starts nothing.
        assertNull(shadowOf(member.getActivity()).getNextStartedActivity());

        // Opening the mine tab first loads the owner's info before the jobs tab is shown.
        IndexActivity index = (IndexActivity) app.mine.MineTest.openMineTab("13800000306").getActivity();
        index.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobListFragment owner = (JobListFragment) index.getSupportFragmentManager().findFragmentByTag(index.tabTitles[2]);
        owner.companyLogo.performClick();
        // open checks that the owner's logo click started the company screen.
        MineCompanyTest.open(index, CompanyInfoActivity.class);
    }
}
