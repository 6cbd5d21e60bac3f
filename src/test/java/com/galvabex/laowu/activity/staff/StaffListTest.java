/*
 * Robolectric tests of StaffListActivity against the test server's store, with each owner using
 * its own mobile so companies never mix in the shared store. Setup runs companyWithMembers to seed
 * the store, then openCompanyInfo to sign in and load the company screen, then openFrom to click a
 * view there and wait for the list's first page. openTeam joins the last two steps. Once the list
 * is open, row scrolls to a name and returns its laid-out holder, count reads the size label, and
 * member rebuilds a seeded member's mobile so server records can be checked after the screen acts.
 */
package com.galvabex.laowu.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.company.CompanyInfoActivity;
import com.galvabex.laowu.activity.company.CompanyInfoTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.mine.MineCompanyTest;
import app.mine.MineTest;
import app.staff.StaffAdapter;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/**
 * The owner's team list, reached as an owner reaches it: the mine tab, the company row, the team
 * row of the company screen (or its "−" tile for selecting). Paging and search, approving and
 * refusing applications, deleting by long press and by selection, dialling a member.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StaffListTest extends ServerTestCase {

    /** Signs in, opens the mine tab and then the company screen, and waits for the company's info. */
    static CompanyInfoActivity openCompanyInfo(String mobile) {
        // The mine tab is opened first because the company screen is reached from its company row.
        return CompanyInfoTest.openCompanyInfo(MineTest.openMineTab(mobile));
    }

    /** Opens the screen the view's click starts on the company screen, and waits for the first page. */
    static StaffListActivity openFrom(CompanyInfoActivity info, View view) {
        view.performClick();
        // The list's first page arrives asynchronously, so the helper waits for loading to end
        // before tests read staffs.
        StaffListActivity list = MineCompanyTest.open(info, StaffListActivity.class);
        idleUntil("the first page", () -> !list.loading);
        return list;
    }

    /** The team list of the owner with this mobile, from the company screen's team row. */
    static StaffListActivity openTeam(String mobile) {
        CompanyInfoActivity info = openCompanyInfo(mobile);
        return openFrom(info, info.findViewById(R.id.layout_team));
    }

    /** The row that shows this name, laid out (the list is scrolled to it). */
    static StaffAdapter.StaffViewHolder row(StaffListActivity list, String name) {
        for (int i = 0; i < list.staffs.size(); i++) {
            if (list.staffs.get(i).getUsername().equals(name)) {
                // A RecyclerView lays out only rows near the visible area, so the list is scrolled
                // to the index and the main looper idled before the holder is looked up. Without
                // this, far rows would give null.
                list.recyclerView.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return (StaffAdapter.StaffViewHolder) list.recyclerView.findViewHolderForAdapterPosition(i);
            }
        }
        // Names are matched exactly against the loaded staffs only, so a row not yet paged in
        // fails here rather than returning null.
        throw new AssertionError("no row " + name);
    }

    static String count(StaffListActivity list) {
        return list.countView.getText().toString();
    }

    /** The mobile of the company's i-th member: 139, the owner's digits 4 to 9, i. */
    static String member(String ownerMobile, int i) {
        // Joins 139, the owner's characters at indices 3 to 8, and i padded to two digits. For
        // example, owner 13800000501 with i = 1 gives 13900000501, and distinct owners keep each
        // test's members apart.
        return "139" + ownerMobile.substring(3, 9) + String.format("%02d", i);
    }

    /** A company (room for 50) of the owner with this mobile and the members 工人1, 工人2 ... */
    static Store.Company companyWithMembers(String ownerMobile, int members) {
        Store.Company c = server.store.addCompany("顺达劳务", server.store.addStaff(ownerMobile, "secret1", "王老板"));
        // A capacity of 50 keeps every seeded company below its limit. StaffRulesTest lowers it to
        // test the full case.
        c.maxnum = 50;
        for (int i = 1; i <= members; i++) {
            String mobile = member(ownerMobile, i);
            // The last argument of joinCompany is the state: 1 seeds approved members, while the
            // tests pass 0 for pending applications.
            server.store.joinCompany(server.store.addStaff(mobile, "secret1", "工人" + i), c, 1);
        }
        return c;
    }

    /**
     * Drags the list up as a finger does; when it settles at the last row, the list asks for the
     * next page.
     */
    static void dragUp(RecyclerView view) {
        // All events share the down time t, and each move is stamped 500 ms after the previous
        // one.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves of 100 px each take the finger from y 400 to y -1600, far past the
            // rows, so the list reaches its last row.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, 100, 400 - i * 100, 0));
        }
        // The release comes at the last move's point, 1000 ms later. Idling then runs the scroll
        // callbacks that ask for the next page.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, 100, -1600, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 20 a page, the next page on reaching the end, the total in the label; the keyword narrows and marks. */
    @Test
    public void pagesAndSearchesTheTeam() {
        // 24 members plus the owner make 25, five more than a page of 20. The first load stops at
        // 20 while the label already shows the total.
        companyWithMembers("13800000101", 24);
        StaffListActivity list = openTeam("13800000101");
        assertEquals(20, list.staffs.size());
        assertEquals("25人", count(list));
        // The owner heads the list with the creator type, while members show the staff type.
        assertEquals("王老板", list.staffs.get(0).getUsername());
        assertEquals("创建者", row(list, "王老板").typeText.getText().toString());
        assertEquals("员工", row(list, "工人1").typeText.getText().toString());

        dragUp(list.recyclerView);
        // The second page brings the remaining 5, so the loaded size reaches 25 and the last row
        // is the 24th member.
        idleUntil("the second page", () -> !list.loading && list.staffs.size() == 25);
        assertEquals("工人24", list.staffs.get(24).getUsername());

        // Setting the text starts a search on its own. 工人2 matches 工人2 and 工人20 to 工人24, hence 6
        // rows.
        list.searchInput.setText("工人2");
        idleUntil("the search", () -> !list.loading && list.staffs.size() == 6);
        assertEquals("6人", count(list));
        assertEquals(View.VISIBLE, list.deleteButton.getVisibility());
        CharSequence shown = row(list, "工人20").nameText.getText();
        // The keyword is marked with one color span, which for 工人20 covers characters 0 to 3, the
        // length of 工人2.
        ForegroundColorSpan[] marks = ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, ((Spanned) shown).getSpanStart(marks[0]));
        assertEquals(3, ((Spanned) shown).getSpanEnd(marks[0]));

        // The keyword also matches mobiles. For this owner, 00102 occurs only in member 2's
        // mobile, 13900000102.
        list.searchInput.setText("00102");
        idleUntil("the search by mobile", () -> !list.loading && list.staffs.size() == 1);
        assertEquals("工人2", list.staffs.get(0).getUsername());
        // The clear button empties the keyword and reloads the whole team, so the label returns to
        // 25 and the button hides.
        list.deleteButton.performClick();
        idleUntil("the cleared search", () -> !list.loading && count(list).equals("25人"));
        assertEquals(View.GONE, list.deleteButton.getVisibility());
    }

    /** The owner approves one application and refuses another. */
    @Test
    public void approvesAndRefusesApplications() {
        Store.Company c = companyWithMembers("13800000201", 1);
        Store.Staff zhang = server.store.addStaff("13800000211", "secret1", "小张");
        Store.Staff li = server.store.addStaff("13800000212", "secret1", "小李");
        // Two pending applications (state 0) join the owner and one approved member, giving 4 rows
        // and 2 on the company screen's badge.
        server.store.joinCompany(zhang, c, 0);
        server.store.joinCompany(li, c, 0);
        CompanyInfoActivity info = openCompanyInfo("13800000201");
        assertEquals("2", info.applyNumView.getText().toString());
        StaffListActivity list = openFrom(info, info.findViewById(R.id.layout_team));
        assertEquals(4, list.staffs.size());
        StaffAdapter.StaffViewHolder zhangRow = row(list, "小张");
        // A pending row shows the approve and refuse buttons and hides the mobile until it is
        // approved.
        assertEquals(View.VISIBLE, zhangRow.applyLayout.getVisibility());
        assertEquals(View.GONE, zhangRow.mobileText.getVisibility());

        zhangRow.agreeButton.performClick();
        idleUntil("the approval", () -> list.staffs.get(0).getState() == 1);
        // The server record itself changes: state becomes 1 and laowuid is set to the company's.
        assertEquals(1, zhang.state);
        assertEquals(c.laowuid, zhang.laowuid);
        // The holder is fetched again because the adapter rebinds the row after the approval.
        zhangRow = row(list, "小张");
        assertEquals(View.GONE, zhangRow.applyLayout.getVisibility());
        assertEquals("13800000211", zhangRow.mobileText.getText().toString());

        row(list, "小李").refuseButton.performClick();
        // A refused applicant's row is removed, leaving 3, and on the server its laowuid returns
        // to 0 and its state becomes -1.
        idleUntil("the refusal", () -> list.staffs.size() == 3);
        assertEquals(0, li.laowuid);
        assertEquals(-1, li.state);
        // The owner, the seeded member and the approved applicant make 3.
        assertEquals(3, server.store.staffNum(c));
        // The company screen's application badge hides once no application is left, without that
        // screen being reopened.
        assertEquals("the company screen counts down", View.GONE, info.applyNumView.getVisibility());
    }

    /** A long press on a member opens the delete menu; deleting takes the row away. */
    @Test
    public void deletesAMemberByLongPress() {
        Store.Company c = companyWithMembers("13800000301", 2);
        CompanyInfoActivity info = openCompanyInfo("13800000301");
        // The grid holds one tile per member plus two more, so 3 members give 5 children. Waiting
        // for it gives the later drop to 4 meaning.
        idleUntil("the member grid", () -> info.memberLayout.getChildCount() == 5);
        StaffListActivity list = openFrom(info, info.findViewById(R.id.layout_team));
        assertEquals("3人", count(list));

        // performLongClick returns whether a listener handled the press, so false proves the
        // owner's row offers no menu.
        assertFalse("the creator has no menu", row(list, "王老板").itemView.performLongClick());
        assertTrue(row(list, "工人2").itemView.performLongClick());
        PopupWindow menu = ((StaffAdapter) list.listAdapter.wrappedAdapter).popupWindow;
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.layout_del).performClick();
        assertFalse(menu.isShowing());
        idleUntil("the delete", () -> list.staffs.size() == 2);
        assertEquals("2人", count(list));
        // Deleting 工人2 leaves the owner and 工人1, in that order.
        assertEquals("工人1", list.staffs.get(1).getUsername());
        assertEquals(0, server.store.staffByMobile(member("13800000301", 2)).laowuid);
        assertEquals(2, server.store.staffNum(c));
        // The company screen's grid drops one tile after the delete, from 5 to 4.
        idleUntil("the company screen's grid without the member", () -> info.memberLayout.getChildCount() == 4);
    }

    /** The company screen's "−" tile opens the list for selecting; the chosen members go at once. */
    @Test
    public void deletesSelectedMembers() {
        Store.Company c = companyWithMembers("13800000401", 3);
        CompanyInfoActivity info = openCompanyInfo("13800000401");
        ViewGroup grid = info.memberLayout;
        idleUntil("the member grid", () -> grid.getChildCount() == 6);
        // With 4 members the grid has 6 children. The last one, index 5, is the "−" tile, which
        // opens the list in selecting mode.
        StaffListActivity list = openFrom(info, grid.getChildAt(5));
        assertEquals("4人", count(list));
        assertEquals(View.VISIBLE, row(list, "工人1").checkBox.getVisibility());
        // Checkboxes show for members, but the owner's is disabled, so the creator can never be
        // selected.
        assertFalse("the creator can't be chosen", row(list, "王老板").checkBox.isEnabled());

        row(list, "工人1").checkBox.performClick();
        row(list, "工人3").checkBox.performClick();
        // The delete button opens a confirm dialog, and nothing is sent until its ensure button is
        // clicked.
        list.findViewById(R.id.multi_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ensure).performClick();
        idleUntil("the delete", () -> list.staffs.size() == 2);
        assertEquals("工人2", list.staffs.get(1).getUsername());
        assertEquals("2人", count(list));
        // After the delete the list leaves selecting mode and hides the checkboxes.
        assertEquals(View.GONE, row(list, "工人2").checkBox.getVisibility());
        assertEquals(2, server.store.staffNum(c));
        assertEquals(0, server.store.staffByMobile(member("13800000401", 1)).laowuid);
        assertEquals(0, server.store.staffByMobile(member("13800000401", 3)).laowuid);
    }

    /** Tapping a member's mobile opens the dialler with it. */
    @Test
    public void dialsAMember() {
        companyWithMembers("13800000501", 1);
        StaffListActivity list = openTeam("13800000501");
        row(list, "工人1").mobileText.performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the mobile starts ACTION_DIAL with a tel: URI built from member 1's mobile,
        // which opens the dialler without calling.
        assertEquals("tel:13900000501", dial.getDataString());
    }
}
