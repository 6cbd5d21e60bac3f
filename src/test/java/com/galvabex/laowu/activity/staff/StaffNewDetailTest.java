/*
 * Builds StaffNewActivity and StaffDetailActivity directly with Robolectric, since no screen in
 * the app starts them. Meanwhile, a team list opened through StaffListTest's helpers stays alive
 * to show that adding a member reloads it. The add test covers both the screen's mobile check and
 * the server record it creates. The detail test passes a Staff from the loaded list as the
 * staffInfo extra.
 */
package com.galvabex.laowu.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Staff;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/**
 * The two staff screens nothing in the app opens, started as the manifest declares them while the
 * owner's team list is open: adding a member by name and mobile, and one member's detail.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StaffNewDetailTest extends ServerTestCase {

    /** The new member is on the server at once and in the open team list after its reload. */
    @Test
    public void addsAMemberByNameAndMobile() {
        Store.Company c = StaffListTest.companyWithMembers("13800000601", 1);
        StaffListActivity list = StaffListTest.openTeam("13800000601");
        // One seeded member plus the owner gives 2 before the add.
        assertEquals("2人", StaffListTest.count(list));

        // No extras are given; the screen works from the session signed in above.
        StaffNewActivity add = Robolectric.buildActivity(StaffNewActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.name)).setText("新来的");
        ((EditText) add.findViewById(R.id.mobile)).setText("1380000061");
        add.findViewById(R.id.layout_submit).performClick();
        // A ten-digit mobile is rejected on the device with a toast, so the server never sees it.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.mobile)).setText("13800000611");
        add.findViewById(R.id.layout_submit).performClick();
        // The screen finishes only after the server's reply, so waiting on isFinishing waits for
        // the add itself.
        idleUntil("the reply", add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Store.Staff added = server.store.staffByMobile("13800000611");
        assertEquals("新来的", added.username);
        assertEquals(c.laowuid, added.laowuid);
        // A member added by the owner is approved at once: state 1 with the company's laowuid.
        assertEquals(1, added.state);
        // The open list reloads without any action here, and the new member comes last, after the
        // owner and the first member.
        idleUntil("the reloaded list", () -> !list.loading && list.staffs.size() == 3);
        assertEquals("3人", StaffListTest.count(list));
        assertEquals("新来的", list.staffs.get(2).getUsername());
    }

    /** A member from the team list, shown with the name as title. */
    @Test
    public void showsAMembersDetail() {
        StaffListTest.companyWithMembers("13800000701", 1);
        StaffListActivity list = StaffListTest.openTeam("13800000701");
        // Index 1 is the seeded member, since the owner is at 0.
        Staff member = list.staffs.get(1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffDetailActivity.class)
                .putExtra("staffInfo", member);
        StaffDetailActivity detail = Robolectric.buildActivity(StaffDetailActivity.class, intent).setup().get();
        assertEquals("工人1", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        String data = ((TextView) detail.findViewById(R.id.data)).getText().toString();
        // The detail text must hold the passed Staff's fields, including the mobile that member()
        // rebuilds.
        assertTrue(data, data.contains("username='工人1'"));
        assertTrue(data, data.contains("mobile='" + StaffListTest.member("13800000701", 1) + "'"));
        // The screen stays open, so the staffInfo extra was accepted.
        assertFalse(detail.isFinishing());
    }
}
