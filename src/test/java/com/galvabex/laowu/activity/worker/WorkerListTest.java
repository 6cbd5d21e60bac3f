/*
 * Checks that the workers list shows only the signed-in member's company, newest first, and that a
 * row opens that worker's info screen. The test seeds two companies, signs in through the mine
 * tab, waits for the list's reply, and then reads the laid-out child views and the intent the tap
 * starts.
 */
package com.galvabex.laowu.activity.worker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvabex.laowu.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.mine.MineCompanyTest;
import app.mine.MineFragment;
import app.mine.MineTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The mine tab's workers row: the company's workers, newest first; a row opens the worker's info. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class WorkerListTest extends ServerTestCase {

    @Test
    public void listsTheCompanysWorkersAndOpensOne() {
        // The owner has a separate mobile; the member signed in below is someone who joined the
        // company.
        Store.Staff owner = server.store.addStaff("13800000801", "secret1", "王老板");
        Store.Company c = server.store.addCompany("顺达劳务", owner);
        Store.Staff member = server.store.addStaff("13800000802", "secret1", "小张");
        server.store.joinCompany(member, c, 1);
        server.store.addWorker(c, "赵一", "110101199001011234");
        server.store.addWorker(c, "钱二", "110101199202022345");
        Store.Company other = server.store.addCompany("别家劳务", server.store.addStaff("13800000803", "secret1", "李老板"));
        // A worker of another company, which must not appear, so both the list and the total stay
        // at 2.
        server.store.addWorker(other, "孙三", "110101199303033456");

        MineFragment mine = MineTest.openMineTab("13800000802");
        mine.getView().findViewById(R.id.layout_worker).performClick();
        WorkerListActivity list = MineCompanyTest.open(mine.getActivity(), WorkerListActivity.class);
        // Waits until the reply is applied and both workers are in the list.
        idleUntil("the workers", () -> !list.loading && list.workerList.size() == 2);
        assertEquals(2, list.total);
        // Idling once more lays out the rows so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = list.recyclerView.getChildAt(0).findViewById(R.id.name);
        // 钱二 was added last and is listed first, so workers come newest first. Child 0 is the top
        // row because nothing was scrolled.
        assertEquals("钱二", name.getText().toString());
        assertEquals("110101199202022345",
                ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.idcardno)).getText().toString());
        list.recyclerView.getChildAt(1).performClick();
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkerInfoActivity.class.getName(), info.getComponent().getClassName());
        // The second row, 赵一, starts WorkerInfoActivity with that worker's idcardno as an extra.
        assertEquals("110101199001011234", info.getStringExtra("idcardno"));
    }
}
