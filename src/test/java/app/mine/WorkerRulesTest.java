/*
 * Checks what the worker and blacklist pages refuse, using the same helpers as the worker page
 * test. Hand entry on the blacklist page goes through the set dialog: a bad ID number is stopped
 * in the dialog, a reason over the limit is refused by the server and told by a toast, and a good
 * entry then adds a row. The worker page's reason dialog shows the same refusal and leaves the
 * worker unlisted. Last, one company blacklists its own worker, and another sees only a masked
 * entry without the reason in everyone's list and cannot open that worker's page.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.worker.BlacklistActivity;
import com.galvabex.laowu.activity.worker.WorkerInfoActivity;
import com.galvabex.laowu.model.Blacklist;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.dialog.BlacklistSetDialog;
import app.dialog.ConfirmDialog;
import app.job.ui.JobListTest;
import app.order.ui.OrderListTest;
import app.ui.worker.BlacklistAllFragment;
import app.ui.worker.BlacklistFragment;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** What the worker and blacklist pages refuse, and what one company does not see of another's. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class WorkerRulesTest extends ServerTestCase {

    // A new char[51] holds 51 NUL characters, each replaced, giving 51 copies of one character,
    // one more than the limit the refusal toast names.
    static final String LONG_REASON = new String(new char[51]).replace('\0', '懒');

    /** A hand entry needs a valid ID number; a reason the server refuses is told, not shown as done. */
    @Test
    public void handEntryIsCheckedAndRefusalsAreTold() {
        Store.Company company = JobListTest.company("13800000631");
        BlacklistActivity page = BlacklistTest.openBlacklist("13800000631");
        BlacklistFragment my = BlacklistTest.tab(page, BlacklistFragment.class);

        page.findViewById(R.id.layout_add).performClick();
        BlacklistSetDialog dialog = page.loadingDialog;
        dialog.nameEdit.setText("王五");
        dialog.idCardEdit.setText("410101199303031235");
        dialog.reasonEdit.setText("欠款不还");
        dialog.findViewById(R.id.ensure).performClick();
        // The toast is read straight after the click with no idling, so this refusal comes from
        // the dialog itself, before any request.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

        // The same dialog stays open after the refusal, so its fields are filled again with an
        // accepted number and the over-long reason.
        dialog.idCardEdit.setText("410101199303031234");
        dialog.reasonEdit.setText(LONG_REASON);
        dialog.findViewById(R.id.ensure).performClick();
        idleUntil("the refusal", () -> "原因不能超过50个字".equals(ShadowToast.getTextOfLatestToast()));
        // A refused reason leaves nothing stored for that number.
        assertNull(server.store.blacklistReason(company, "410101199303031234"));

        // The entry is repeated with a reason within the limit; the row appears once my tab has
        // finished reloading.
        page.findViewById(R.id.layout_add).performClick();
        dialog.nameEdit.setText("王五");
        dialog.idCardEdit.setText("410101199303031234");
        dialog.reasonEdit.setText("欠款不还");
        dialog.findViewById(R.id.ensure).performClick();
        idleUntil("the new row", () -> !my.loading && my.blacklists.size() == 1);
        assertEquals("王五", BlacklistTest.text(BlacklistTest.row(my, 0), R.id.name));
        assertEquals("欠款不还", server.store.blacklistReason(company, "410101199303031234"));
    }

    /** The worker page refuses a too long reason with the server's word and keeps the worker off the list. */
    @Test
    public void workerPageToldOfARefusedReason() {
        Store.Company company = JobListTest.company("13800000632");
        server.store.addOrder(company, server.store.staff(company.staffid), JobListTest.day(0), "张三", "410101199001011234", "普工");
        WorkerInfoActivity page = WorkerInfoTest.openFromOrderRow(OrderListTest.openOrdersTab("13800000632"));

        page.blacklistButton.performClick();
        ConfirmDialog reason = MineCompanyTest.awaitDialog("the reason dialog");
        reason.contentEdit.setText(LONG_REASON);
        reason.ensureView.performClick();
        idleUntil("the refusal", () -> "原因不能超过50个字".equals(ShadowToast.getTextOfLatestToast()));
        // The page's flag and its reason row must stay unset as well as the store.
        assertFalse(page.isBlacklisted);
        assertEquals(View.GONE, page.reasonLayout.getVisibility());
        assertNull(server.store.blacklistReason(company, "410101199001011234"));
    }

    /** Another company's worker is not mine to open or find; its reasons show only in the records dialog. */
    @Test
    public void anotherCompanysWorkersStayTheirs() {
        JobListTest.company("13800000633");
        // The other company and its owner are created straight in the store, unrelated to the
        // company logged in here.
        Store.Company other = server.store.addCompany("宏达人力", server.store.addStaff("13800000634", "secret1", "赵老板"));
        server.store.addOrder(other, server.store.staff(other.staffid), JobListTest.day(0), "李四", "410101199202025678", "普工");
        server.store.blacklist(other, "410101199202025678", "打架");

        // An intent carrying only the ID number, built by hand as if another screen had started
        // the worker page.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WorkerInfoActivity.class)
                .putExtra("idcardno", "410101199202025678");
        BlacklistActivity blacklist = BlacklistTest.openBlacklist("13800000633");
        BlacklistAllFragment all = BlacklistTest.tab(blacklist, BlacklistAllFragment.class);
        // Everyone's list (the class shares one server) holds Li Si once, without the reason.
        Blacklist li = null;
        // The whole list is scanned because the class shares one server and other tests may have
        // added rows; if the number appeared twice, the last match would win.
        for (Blacklist row : all.blacklists) {
            if ("410101199202025678".equals(row.getRealidcardno())) li = row;
        }
        // Everyone's list masks the number, keeps the real one in a separate field, counts one
        // listing and leaves out the other company's reason.
        assertEquals("410101********5678", li.getIdcardno());
        assertEquals(1, li.getNum());
        assertNull(li.getReason());
        // My own tab stays empty: the other company's entry is not mine.
        assertEquals(0, BlacklistTest.tab(blacklist, BlacklistFragment.class).blacklists.size());

        WorkerInfoActivity page = Robolectric.buildActivity(WorkerInfoActivity.class, intent).setup().get();
        // The page loads no worker for someone with no order in this company and says so with a
        // toast.
        idleUntil("the refusal", () -> "没有这个工人的记录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(page.worker);
    }
}
