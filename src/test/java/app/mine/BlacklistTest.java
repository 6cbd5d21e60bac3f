/*
 * Drives the blacklist screen reached from the mine tab against the in-memory server store.
 * Helpers open that screen from the mine row, find each tab fragment and wait for its load, and
 * lay out a list so that a row's view exists to check. The test seeds two companies whose records
 * share one ID card number. It checks my company's tab, the everyone tab with its masked numbers
 * and counts, the records dialog, and that a long-press removal updates both tabs.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.worker.BlacklistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.BlacklistDialog;
import app.job.ui.JobListTest;
import app.ui.worker.BlacklistAllFragment;
import app.ui.worker.BlacklistFragment;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The blacklist page from the mine tab: my company's list (remove by long press), and everyone's with the counts. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class BlacklistTest extends ServerTestCase {

    /** The mine tab's blacklist row opens the page; returns the tab of the given class once loaded. */
    static BlacklistActivity openBlacklist(String mobile) {
        MineFragment mine = MineTest.openMineTab(mobile);
        // getNextStartedActivity pops the queue, so this empty loop runs until nothing is left,
        // and the read below gets only the row's start.
        while (shadowOf(mine.getActivity()).getNextStartedActivity() != null) {
            // Earlier starts of the home screen are not the row's.
        }
        mine.getView().findViewById(R.id.layout_blacklist).performClick();
        Intent next = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(BlacklistActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands its extras to the screen; idling runs the work
        // posted during setup before the screen is returned.
        BlacklistActivity page = Robolectric.buildActivity(BlacklistActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    // Matches the exact class, not instanceof. BlacklistAllFragment also satisfies the
    // BlacklistFragment bound, so a looser test could return the wrong tab. Throws AssertionError
    // naming the type if no fragment matches.
    static <T extends BlacklistFragment> T tab(BlacklistActivity page, Class<T> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                T tab = type.cast(f);
                // Waits for the tab's first load so that callers see its filled list.
                idleUntil("the list", () -> !tab.loading);
                return tab;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    // RecyclerView binds holders only during layout, so measuring and laying out at a fixed 480 by
    // 800 makes the rows exist. A position outside that area has no holder and throws here.
    static View row(BlacklistFragment tab, int position) {
        RecyclerView list = tab.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void myListAndEveryonesCountsThenRemove() {
        Store.Company mine = JobListTest.company("13800000611");
        Store.Company other = server.store.addCompany("宏达人力", server.store.addStaff("13800000612", "secret1", "赵老板"));
        server.store.addOrder(mine, server.store.staff(mine.staffid), JobListTest.day(0), "张三", "410101199001011234", "普工");
        server.store.addOrder(other, server.store.staff(other.staffid), JobListTest.day(0), "李四", "410101199202025678", "普工");
        // One number has records in both companies, so the everyone tab counts it twice, while my
        // tab holds only my company's record.
        server.store.blacklist(mine, "410101199001011234", "无故旷工");
        server.store.blacklist(other, "410101199001011234", "偷拿工具");
        server.store.blacklist(other, "410101199202025678", "打架");

        BlacklistActivity page = openBlacklist("13800000611");
        BlacklistFragment my = tab(page, BlacklistFragment.class);
        assertEquals(1, my.blacklists.size());
        assertEquals("张三", text(row(my, 0), R.id.name));
        assertEquals("410101199001011234", text(row(my, 0), R.id.idcardno));
        assertEquals("无故旷工", text(row(my, 0), R.id.reason));

        BlacklistAllFragment all = tab(page, BlacklistAllFragment.class);
        // The everyone tab has one row per number: two numbers from three records.
        assertEquals(2, all.blacklists.size());
        assertEquals("李四", text(row(all, 0), R.id.name));
        assertEquals("张三", text(row(all, 1), R.id.name));
        // The everyone tab masks the middle digits, while my tab above shows the full number.
        assertEquals("410101********1234", text(row(all, 1), R.id.idcardno));
        assertEquals("被拉黑2次", text(row(all, 1), R.id.reason));

        // Clicking the count opens a dialog of each company's record, and the wait needs both
        // children because the dialog may fill after it shows.
        row(all, 1).findViewById(R.id.reason).performClick();
        idleUntil("the records", () -> ShadowDialog.getLatestDialog() instanceof BlacklistDialog
                && ((BlacklistDialog) ShadowDialog.getLatestDialog()).blacklistLayout.getChildCount() == 2);
        BlacklistDialog records = (BlacklistDialog) ShadowDialog.getLatestDialog();
        assertEquals("顺达劳务", text(records.blacklistLayout.getChildAt(0), R.id.company));
        assertEquals("无故旷工", text(records.blacklistLayout.getChildAt(0), R.id.reason));
        assertEquals("宏达人力", text(records.blacklistLayout.getChildAt(1), R.id.company));
        assertEquals("偷拿工具", text(records.blacklistLayout.getChildAt(1), R.id.reason));
        records.dismiss();

        // The long press asks for confirmation, and confirming deletes my company's record from
        // the store.
        row(my, 0).performLongClick();
        MineCompanyTest.awaitDialog("the remove confirm").ensureView.performClick();
        idleUntil("the row to go", () -> my.blacklists.isEmpty());
        assertNull(server.store.blacklistReason(mine, "410101199001011234"));
        // The everyone tab reloads after the removal. The shared number keeps a count of one from
        // the other company's record, so both rows remain.
        idleUntil("everyone's counts to follow", () -> !all.loading && all.blacklists.size() == 2
                && all.blacklists.get(1).getNum() == 1);
    }
}
