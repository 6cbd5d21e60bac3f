/*
 * Tests of the team list's edge rules, reusing StaffListTest's helpers to seed the store and open
 * the screen. Each refusal case changes the store behind the open list, then acts on the stale
 * rows. It checks that the server's message appears as a toast and that neither the list nor the
 * store changed. The paging test reads the list's total, start and footer after two drags, and the
 * last test opens the list as a plain member.
 */
package com.galvabex.laowu.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.company.CompanyInfoActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.staff.StaffAdapter;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/**
 * The rules the team list rests on: the server's refusals reach the owner's screen and change
 * nothing; paging ends at the total; only the owner manages the team.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StaffRulesTest extends ServerTestCase {

    static PopupWindow deleteMenu(StaffListActivity list) {
        // The delete menu belongs to the StaffAdapter wrapped inside the list adapter, so it is
        // reached through wrappedAdapter.
        return ((StaffAdapter) list.listAdapter.wrappedAdapter).popupWindow;
    }

    @Test
    public void refusalsReachTheOwnersScreenAndChangeNothing() {
        Store.Company c = StaffListTest.companyWithMembers("13800000901", 2);
        // The owner and two members already make 3, so with maxnum 3 the company is full before
        // the applicant is approved.
        c.maxnum = 3;
        Store.Staff applicant = server.store.addStaff("13800000911", "secret1", "小张");
        server.store.joinCompany(applicant, c, 0);
        Store.Staff quitter = server.store.staffByMobile(StaffListTest.member("13800000901", 1));
        StaffListActivity list = StaffListTest.openTeam("13800000901");
        assertEquals("4人", StaffListTest.count(list));

        // The company is full: the application stays pending.
        StaffListTest.row(list, "小张").agreeButton.performClick();
        idleUntil("the refusal", () -> "成员已满3人，无法再添加".equals(ShadowToast.getTextOfLatestToast()));
        // The applicant stays pending on the server, and its row keeps the approve and refuse
        // buttons.
        assertEquals(0, applicant.state);
        assertEquals(View.VISIBLE, StaffListTest.row(list, "小张").applyLayout.getVisibility());

        // The member left after the list was loaded.
        server.store.leaveCompany(quitter);
        StaffListTest.row(list, "工人1").itemView.performLongClick();
        deleteMenu(list).getContentView().findViewById(R.id.layout_del).performClick();
        idleUntil("the refusal", () -> "该成员不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused delete, the list keeps the row and the label keeps 4.
        assertEquals(4, list.staffs.size());
        assertEquals("4人", StaffListTest.count(list));

        // The applicant withdrew meanwhile.
        server.store.leaveCompany(applicant);
        StaffListTest.row(list, "小张").refuseButton.performClick();
        idleUntil("the refusal", () -> "该申请不存在或已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.staffs.size());
        // Only the owner and the second member remain: the quitter left and the applicant was
        // never approved.
        assertEquals(2, server.store.staffNum(c));
    }

    /** A refused selection delete keeps the selection, so the owner can change it and delete again. */
    @Test
    public void aRefusedSelectionDeleteKeepsTheSelection() {
        Store.Company c = StaffListTest.companyWithMembers("13800001201", 3);
        Store.Staff quitter = server.store.staffByMobile(StaffListTest.member("13800001201", 2));
        CompanyInfoActivity info = StaffListTest.openCompanyInfo("13800001201");
        idleUntil("the member grid", () -> info.memberLayout.getChildCount() == 6);
        StaffListActivity list = StaffListTest.openFrom(info, info.memberLayout.getChildAt(5));
        StaffListTest.row(list, "工人1").checkBox.performClick();
        StaffListTest.row(list, "工人2").checkBox.performClick();

        // One of the two chosen members leaves before the delete, so the server refuses the whole
        // request and names the missing staff id.
        server.store.leaveCompany(quitter);
        list.findViewById(R.id.multi_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        idleUntil("the refusal", () -> ("成员不存在：" + quitter.staffid).equals(ShadowToast.getTextOfLatestToast()));
        // The refusal removes nothing: all 4 rows stay and 工人1 stays checked.
        assertEquals(4, list.staffs.size());
        assertTrue(StaffListTest.row(list, "工人1").checkBox.isChecked());

        // Unchecking the quitter leaves only 工人1 chosen. The second delete removes it, leaving 3
        // rows (the quitter's stale row stays) and the owner and 工人3 in the company.
        StaffListTest.row(list, "工人2").checkBox.performClick();
        list.findViewById(R.id.multi_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        idleUntil("the delete", () -> list.staffs.size() == 3);
        assertEquals(0, server.store.staffByMobile(StaffListTest.member("13800001201", 1)).laowuid);
        assertEquals(2, server.store.staffNum(c));
    }

    /** 25 rows: two pages, and reaching the end of the second asks for no third. */
    @Test
    public void pagingStopsAtTheTotal() {
        StaffListTest.companyWithMembers("13800001001", 24);
        StaffListActivity list = StaffListTest.openTeam("13800001001");
        // The total arrives with the first page: 24 members plus the owner.
        assertEquals(25, list.total);
        StaffListTest.dragUp(list.recyclerView);
        idleUntil("the second page", () -> !list.loading && list.staffs.size() == 25);
        // start is 20 after the second page, the offset that the second request used.
        assertEquals(20, list.start);

        StaffListTest.dragUp(list.recyclerView);
        // A drag at the end with all 25 rows loaded starts no further load.
        assertFalse(list.loading);
        assertEquals(20, list.start);
        // No loading footer is added, so the item count equals the 25 rows.
        assertNull("no loading row", list.listAdapter.footer);
        assertEquals(25, list.listAdapter.getItemCount());
    }

    /** A member sees the members only, with no way to manage them. */
    @Test
    public void onlyTheOwnerManagesTheTeam() {
        Store.Company c = StaffListTest.companyWithMembers("13800001101", 2);
        Store.Staff member = server.store.staffByMobile(StaffListTest.member("13800001101", 1));
        Store.Staff applicant = server.store.addStaff("13800001111", "secret1", "小张");
        // A pending applicant is added so the member's view can be checked to leave it out: the
        // count is 3, not 4.
        server.store.joinCompany(applicant, c, 0);

        StaffListActivity list = StaffListTest.openTeam(member.mobile);
        assertEquals("3人", StaffListTest.count(list));
        assertEquals("王老板", list.staffs.get(0).getUsername());
        // A long press returns false, so a member gets no delete menu, and the checkboxes stay
        // hidden.
        assertFalse(StaffListTest.row(list, "工人2").itemView.performLongClick());
        assertEquals(View.GONE, StaffListTest.row(list, "工人2").checkBox.getVisibility());
    }
}
