/*
 * Tests splitting one pasted text into several jobs and submitting them together. The helpers
 * chain: openSplit enters the split screen from the jobs tab, typePieces builds the text with a
 * separator between pieces, splitAndOpen confirms the count and opens the multi-new screen, and
 * page finds the ViewPager child showing a piece. The multi-new screen keeps one formDataList
 * entry and one tab per piece. Edits and button results on a page must land in the matching entry,
 * and submitting adds every piece to one chosen day.
 */
package app.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobMultiNewActivity;
import com.galvabex.laowu.activity.job.JobMultiSplitActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialog.ConfirmDialog;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** Splitting one pasted text into several jobs, and adding them all from one tab a piece. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class JobMultiTest extends ServerTestCase {

    /** Opens the split screen from the jobs tab. */
    static JobMultiSplitActivity openSplit(JobListFragment jobs) {
        // Started activities are drained first, so open finds the split screen rather than the
        // home screen's own start.
        JobNewTest.clearStarted(jobs);
        jobs.getView().findViewById(R.id.layout_job_multi_new).performClick();
        return MineCompanyTest.open(jobs.getActivity(), JobMultiSplitActivity.class);
    }

    /** Types the pieces into the split box with the separator inserted between them at the cursor. */
    static void typePieces(JobMultiSplitActivity split, String... pieces) {
        // The separator key inserts at the cursor. The box is focused, and the cursor is moved to
        // the end before each separator so pieces keep their order.
        split.formInput.requestFocus();
        for (int i = 0; i < pieces.length; i++) {
            if (i > 0) {
                split.formInput.setSelection(split.formInput.length());
                split.findViewById(R.id.split_key).performClick();
            }
            // Appending to the Editable adds the piece after the separator without replacing the
            // text.
            split.formInput.getText().append(pieces[i]);
        }
    }

    /** Splits (tap, confirm the count) and opens the multi-new screen it leads to. */
    static JobMultiNewActivity splitAndOpen(JobMultiSplitActivity split, int count) {
        split.findViewById(R.id.split).performClick();
        ConfirmDialog confirm = MineCompanyTest.awaitDialog("the count confirm");
        // count is the number of pieces, which is one more than the separators inserted.
        assertEquals("将拆分为" + count + "个岗位，确定拆分吗？", confirm.contentEdit.getText().toString());
        confirm.ensureView.performClick();
        // The split screen clears its progress dialog when the split is done. Only then is the
        // multi-new screen expected to have been started.
        idleUntil("the split", () -> split.progressDialog == null);
        return MineCompanyTest.open(split, JobMultiNewActivity.class);
    }

    /** The page of the piece at the index. */
    static View page(JobMultiNewActivity multi, int index) {
        // The pager's children are not indexed by piece, so each child is matched by its form text
        // against the entry at the index.
        ViewPager pager = multi.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((EditText) page.findViewById(R.id.forminfo)).getText().toString()
                    .equals(multi.formDataList.get(index).forminfo)) {
                return page;
            }
        }
        // No child page shows that entry's form.
        throw new AssertionError("no page " + index);
    }

    @Test
    public void theSeparatorSplitsTheTextIntoPieces() {
        JobNewTest.vipCompany("13800000331");
        JobMultiSplitActivity split = openSplit(JobListTest.openJobsTab("13800000331"));
        // Text without a separator is refused with a toast, and nothing opens.
        split.formInput.setText("电子厂普工\n18-45岁");
        split.findViewById(R.id.split).performClick();
        assertEquals("请先在岗位之间插入分隔符", ShadowToast.getTextOfLatestToast());

        split.formInput.setText("");
        // Three pieces need two separators, which gives a count of 3.
        typePieces(split, "电子厂普工\n18-45岁", "食品厂包装\n限女工", "物流分拣");
        JobMultiNewActivity multi = splitAndOpen(split, 3);
        assertEquals(3, multi.formDataList.size());
        // A piece's name comes from its first line, and its form is the piece's full text. The
        // last piece is a single line, so its form is just that line.
        assertEquals("电子厂普工", multi.formDataList.get(0).name);
        assertEquals("电子厂普工\n18-45岁", multi.formDataList.get(0).forminfo);
        assertEquals("食品厂包装", multi.formDataList.get(1).name);
        assertEquals("物流分拣", multi.formDataList.get(2).forminfo);
    }

    @Test
    public void eachPieceHasItsTabAndAllAreAddedTogether() {
        Store.Company company = JobNewTest.vipCompany("13800000332");
        // A job with the second piece's name already exists tomorrow, which triggers the duplicate
        // confirm on submit.
        server.store.addJob(company, server.store.staff(company.staffid), JobListTest.day(1), "食品厂包装", "");
        JobListFragment jobs = JobListTest.openJobsTab("13800000332");
        JobMultiSplitActivity split = openSplit(jobs);
        typePieces(split, "电子厂普工\n18-45岁", "食品厂包装\n限女工");
        JobMultiNewActivity multi = splitAndOpen(split, 2);
        TabLayout tabs = multi.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // Tab labels count the pieces in words, starting from one.
        assertEquals("单子一", tabs.getTabAt(0).getText().toString());
        assertEquals("单子二", tabs.getTabAt(1).getText().toString());

        View second = page(multi, 1);
        assertEquals("食品厂包装", ((EditText) second.findViewById(R.id.name)).getText().toString());
        ((EditText) page(multi, 0).findViewById(R.id.name)).setText("电子厂长白班");
        // Extract and format answer the page they were asked from.
        ((EditText) page(multi, 1).findViewById(R.id.forminfo)).setText("  食品厂包装 \n\n限女工 ");
        // Only page 1's format button is tapped. The result must reach entry 1 and page 1, while
        // page 0's typed name is left alone.
        page(multi, 1).findViewById(R.id.format).performClick();
        idleUntil("the format", () -> multi.loadingDialog == null);
        assertEquals("食品厂包装\n限女工", multi.formDataList.get(1).forminfo);
        assertEquals("食品厂包装\n限女工", ((EditText) page(multi, 1).findViewById(R.id.forminfo)).getText().toString());
        ((EditText) page(multi, 1).findViewById(R.id.name)).setText("");
        // The name is cleared, then extracted again from the first line of page 1's form.
        page(multi, 1).findViewById(R.id.reparse).performClick();
        idleUntil("the extract", () -> multi.loadingDialog == null);
        assertEquals("食品厂包装", ((EditText) page(multi, 1).findViewById(R.id.name)).getText().toString());
        // The name typed on page 0 reached entry 0, so each page writes only to its own entry.
        assertEquals("电子厂长白班", multi.formDataList.get(0).name);
        second = page(multi, 1);
        // The date on a page sets a single day for the whole screen (multi.date). The chip group
        // is measured before child 1, tomorrow, is tapped.
        second.findViewById(R.id.date).performClick();
        ViewGroup dates = second.findViewById(R.id.mtv_date);
        dates.measure(0, 0);
        dates.getChildAt(1).performClick();
        assertEquals(JobListTest.day(1), multi.date);

        // A name the day has already asks first.
        multi.findViewById(R.id.submit).performClick();
        ConfirmDialog confirm = MineCompanyTest.awaitDialog("the duplicate confirm");
        assertEquals("已存在同名岗位：食品厂包装，确定继续发布吗？", confirm.contentEdit.getText().toString());
        confirm.ensureView.performClick();
        idleUntil("the submit", multi::isFinishing);
        // Finishing the multi-new screen also finishes the split screen behind it.
        assertTrue(split.isFinishing());
        List<Store.Job> tomorrow = server.store.jobsOf(company, JobListTest.day(1));
        // Tomorrow now holds the existing job plus the two new ones, in that order: 1 + 2 = 3.
        assertEquals(3, tomorrow.size());
        assertEquals("电子厂长白班", tomorrow.get(1).name);
        assertEquals("食品厂包装\n限女工", tomorrow.get(2).forminfo);
        JobListTest.awaitList(jobs);
        // The jobs tab now shows tomorrow's list, where the duplicate name appears twice.
        assertEquals("[食品厂包装, 电子厂长白班, 食品厂包装]", JobListTest.names(jobs).toString());
    }
}
