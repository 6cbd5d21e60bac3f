/*
 * Tests the search screen opened from the mine tab against the in-memory server store. The test
 * seeds five workers and one job for my company, plus a worker of another company, and then types
 * a keyword. It checks the results grouped by type, the more screen for workers, opening a worker,
 * and the search history. row lays a result list out at a fixed size so that row views exist, and
 * text reads a label.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.search.SearchActivity;
import com.galvabex.laowu.activity.search.SearchMoreActivity;
import com.galvabex.laowu.activity.worker.WorkerInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.job.ui.JobListTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The search page from the mine tab: results by type as you type, "more", opening a worker, the history. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SearchTest extends ServerTestCase {

    // The height of 1600 is enough to lay out both result groups with all their rows.
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void typeSeeGroupsOpenAWorkerAndUseTheHistory() {
        Store.Company company = JobListTest.company("13800000621");
        Store.Staff owner = server.store.staff(company.staffid);
        String[] names = {"张一", "张二", "张三", "张四", "李五"};
        for (int i = 0; i < names.length; i++) {
            // The numbers differ only in the last digit, the index i, so the first worker ends in
            // 1230 and the third in 1232.
            server.store.addOrder(company, owner, JobListTest.day(0), names[i], "41010119900101123" + i, "普工");
        }
        server.store.addJob(company, owner, JobListTest.day(0), "张江电子厂", "");
        Store.Company other = server.store.addCompany("宏达人力", server.store.addStaff("13800000622", "secret1", "赵老板"));
        // This is another company's worker who matches the keyword, and the count of four below
        // shows that it is left out of my results.
        server.store.addOrder(other, server.store.staff(other.staffid), JobListTest.day(0), "张六", "410101199001011299", "普工");

        MineFragment mine = MineTest.openMineTab("13800000621");
        // Drains the starts made so far, so the read below gets only the search icon's start.
        while (shadowOf(mine.getActivity()).getNextStartedActivity() != null) {
            // Earlier starts of the home screen are not the icon's.
        }
        mine.getView().findViewById(R.id.search).performClick();
        Intent next = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();

        // Typing alone starts the search, with no button pressed.
        search.keywordInput.setText("张");
        // The keyword gives two groups, workers and jobs.
        idleUntil("the results", () -> search.results.size() == 2);
        View workers = row(search.resultList, 0);
        assertEquals("工人", text(workers, R.id.type));
        ViewGroup shown = workers.findViewById(R.id.layout_list);
        // Four of my workers match, but the group shows three with its more row visible, while the
        // job group has one match and hides its more row.
        assertEquals(3, shown.getChildCount());
        assertEquals("张一", text(shown.getChildAt(0), R.id.name));
        assertEquals("410101199001011230", text(shown.getChildAt(0), R.id.tip));
        assertEquals(View.VISIBLE, workers.findViewById(R.id.layout_more).getVisibility());
        View jobs = row(search.resultList, 1);
        assertEquals("职位", text(jobs, R.id.type));
        assertEquals("张江电子厂", text(((ViewGroup) jobs.findViewById(R.id.layout_list)).getChildAt(0), R.id.name));
        assertEquals(View.GONE, jobs.findViewById(R.id.layout_more).getVisibility());

        workers.findViewById(R.id.layout_more).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchMoreActivity.class.getName(), more.getComponent().getClassName());
        SearchMoreActivity morePage = Robolectric.buildActivity(SearchMoreActivity.class, more).setup().get();
        // The more screen lists a single worker group, type 1, with all four matches.
        idleUntil("the workers", () -> morePage.results.size() == 1 && morePage.results.get(0).getList().size() == 4);
        assertEquals(1, morePage.results.get(0).getType());

        // The third shown row is the third worker, whose number ends in 2, and it is passed on as
        // the idcardno extra.
        shown.getChildAt(2).performClick();
        Intent worker = shadowOf(search).getNextStartedActivity();
        assertEquals(WorkerInfoActivity.class.getName(), worker.getComponent().getClassName());
        assertEquals("410101199001011232", worker.getStringExtra("idcardno"));
        shadowOf(Looper.getMainLooper()).idle();
        // Opening a result records the keyword in the history exactly once.
        assertEquals("[张]", search.history.toString());

        // The delete button brings the history list back into view.
        search.deleteButton.performClick();
        assertEquals(View.VISIBLE, search.historyList.getVisibility());
        // Picking the history row puts its keyword back into the input.
        row(search.historyList, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张", search.keywordInput.getText().toString());
        // Clear empties both the history list in memory and the saved record.
        search.findViewById(R.id.clear).performClick();
        assertEquals(0, search.history.size());
        assertEquals("", search.historyStore.getRecord());
    }
}
