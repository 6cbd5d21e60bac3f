/*
 * Covers the company screen opened from the mine tab. Each test seeds an owner, members and
 * applicants in the store and opens the screen with openCompanyInfo. It then checks the labels,
 * the member grid as grid reads it, and the dialogs behind the invite tile and the quit row. The
 * refresh test changes the store behind the screen and calls pull, which fires the layout's
 * refresh listener by reflection instead of a drag. The quit and disband tests confirm the dialog,
 * wait for the screen to finish, then check the store and the mine tab.
 */
package com.galvabex.laowu.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.laowu.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.dialog.ConfirmDialog;
import app.mine.MineCompanyTest;
import app.mine.MineFragment;
import app.mine.MineTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The company screen: what it shows, the invite tile, recharge, quitting and disbanding. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class CompanyInfoTest extends ServerTestCase {

    /** Taps the mine tab's company row and waits for the company screen it opens to load. */
    public static CompanyInfoActivity openCompanyInfo(MineFragment mine) {
        mine.getView().findViewById(R.id.layout_company).performClick();
        CompanyInfoActivity info = MineCompanyTest.open(mine.getActivity(), CompanyInfoActivity.class);
        // Waits on the loading flag so the labels and grid are filled before callers read them.
        idleUntil("the company info", () -> !info.loading);
        return info;
    }

    /** The texts of the member grid: the members' names, then the "+" and "−" tiles. */
    static List<String> grid(CompanyInfoActivity info) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < info.memberLayout.getChildCount(); i++) {
            View tile = info.memberLayout.getChildAt(i);
            TextView name = tile.findViewById(R.id.name);
            // Member tiles hold a name view; the + and − tiles have none and are TextViews
            // themselves, so their own text is used.
            texts.add(name != null ? name.getText().toString() : ((TextView) tile).getText().toString());
        }
        return texts;
    }

    /** What a pull ends in, once the spinner has run: the layout's refresh listener. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing(true) leaves the layout as a finished drag would. SwipeRefreshLayout has
        // no getter for the listener, so the private mListener field is read instead. If that
        // field is renamed, getDeclaredField throws NoSuchFieldException.
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void showsTheCompanyAndRefreshesOnPull() throws Exception {
        Store.Staff owner = server.store.addStaff("13800000121", "secret1", "王老板");
        Store.Company company = server.store.addCompany("顺达劳务", owner);
        server.store.joinCompany(server.store.addStaff("13800000122", "secret1", "李四"), company, 1);
        Store.Staff applicant = server.store.addStaff("13800000123", "secret1", "周五");
        // 周五 joins with 0 and counts as a pending apply, not a member. So the count reads 2/10,
        // the apply badge reads 1, and the grid shows only 王老板 and 李四.
        server.store.joinCompany(applicant, company, 0);

        CompanyInfoActivity info = openCompanyInfo(MineTest.openMineTab("13800000121"));
        assertEquals("顺达劳务", info.nameView.getText().toString());
        assertEquals("普通用户", info.vipTypeView.getText().toString());
        assertEquals(View.GONE, info.stateView.getVisibility());
        assertEquals(View.VISIBLE, info.operateLayout.getVisibility());
        assertEquals("2/10", info.memberNumView.getText().toString());
        assertEquals(View.VISIBLE, info.memberNumView.getVisibility());
        assertEquals("1", info.applyNumView.getText().toString());
        assertEquals(View.VISIBLE, info.applyNumView.getVisibility());
        assertEquals("[王老板, 李四, +, −]", grid(info).toString());
        assertEquals("解散公司", info.quitView.getText().toString());

        // The "+" tile shows the invite text too.
        ViewGroup tiles = info.memberLayout;
        // Child 2 is the + tile, right after the two member tiles. Its dialog text includes the
        // company's invite code.
        tiles.getChildAt(2).performClick();
        ConfirmDialog invite = MineCompanyTest.awaitDialog("the invite text");
        assertTrue(invite.contentEdit.getText().toString().contains("邀请码：" + company.invitecode));
        invite.dismiss();

        // The rename, the VIP date and 周五 joining again with 1 happen only in the store, so the
        // screen shows them only after the pull reloads. The results are 3/10, no apply badge, and
        // 周五 placed before + and −.
        company.name = "顺达人力";
        company.vipdate = "2099-12-31";
        server.store.joinCompany(applicant, company, 1);
        pull(info.refreshLayout);
        idleUntil("the refresh", () -> !info.loading);
        // The reply must also stop the spinner that pull switched on.
        assertEquals(false, info.refreshLayout.isRefreshing());
        assertEquals("顺达人力", info.nameView.getText().toString());
        assertEquals("VIP会员，2099-12-31到期", info.vipTypeView.getText().toString());
        assertEquals("3/10", info.memberNumView.getText().toString());
        assertEquals(View.GONE, info.applyNumView.getVisibility());
        assertEquals("[王老板, 李四, 周五, +, −]", grid(info).toString());
    }

    @Test
    public void rechargeShowsOnlyTheBetaNotice() {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000124", "secret1", "王老板"));
        CompanyInfoActivity info = openCompanyInfo(MineTest.openMineTab("13800000124"));
        // The charge row shows a toast and changes nothing: vipdate stays empty and the label
        // stays 普通用户.
        info.findViewById(R.id.layout_charge).performClick();
        assertEquals("内测期间暂未开放充值，敬请期待", ShadowToast.getTextOfLatestToast());
        assertEquals("", company.vipdate);
        assertEquals("普通用户", info.vipTypeView.getText().toString());
    }

    @Test
    public void aMemberQuits() {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000125", "secret1", "王老板"));
        Store.Staff me = server.store.addStaff("13800000126", "secret1", "李四");
        server.store.joinCompany(me, company, 1);
        MineFragment mine = MineTest.openMineTab("13800000126");
        CompanyInfoActivity info = openCompanyInfo(mine);
        // A plain member sees no member count and a grid without the − tile, and the quit row
        // reads 退出公司 instead of the owner's 解散公司.
        assertEquals(View.GONE, info.memberNumView.getVisibility());
        assertEquals("[王老板, 李四, +]", grid(info).toString());
        assertEquals("退出公司", info.quitView.getText().toString());

        info.findViewById(R.id.layout_quit).performClick();
        ConfirmDialog dialog = MineCompanyTest.awaitDialog("the confirm dialog");
        assertEquals("确定要退出该公司吗？", dialog.contentEdit.getText().toString());
        // Confirming finishes the screen and sets 李四's laowuid to 0. The company remains with one
        // staff, and the mine tab shows 未加入公司 with the invite row hidden.
        dialog.ensureView.performClick();
        idleUntil("the quit reply", info::isFinishing);
        assertEquals(0, me.laowuid);
        assertEquals(company, server.store.company(company.laowuid));
        assertEquals(1, server.store.staffNum(company));
        assertEquals("未加入公司", MineTest.text(mine, R.id.laowu));
        assertEquals(View.GONE, mine.inviteLayout.getVisibility());
    }

    @Test
    public void theOwnerDisbands() {
        Store.Staff me = server.store.addStaff("13800000127", "secret1", "王老板");
        Store.Company company = server.store.addCompany("顺达劳务", me);
        Store.Staff member = server.store.addStaff("13800000128", "secret1", "李四");
        server.store.joinCompany(member, company, 1);
        Store.Staff applicant = server.store.addStaff("13800000129", "secret1", "周五");
        server.store.joinCompany(applicant, company, 0);
        MineFragment mine = MineTest.openMineTab("13800000127");
        CompanyInfoActivity info = openCompanyInfo(mine);

        info.findViewById(R.id.layout_quit).performClick();
        ConfirmDialog dialog = MineCompanyTest.awaitDialog("the confirm dialog");
        assertEquals("确定要解散该公司吗？解散后所有员工将被移出。", dialog.contentEdit.getText().toString());
        // Disbanding removes the company and sets laowuid to 0 for the owner, the member and the
        // pending applicant alike. The mine tab's session company id also goes to 0.
        dialog.ensureView.performClick();
        idleUntil("the disband reply", info::isFinishing);
        assertNull(server.store.company(company.laowuid));
        assertEquals(0, me.laowuid);
        assertEquals(0, member.laowuid);
        assertEquals(0, applicant.laowuid);
        assertEquals("未加入公司", MineTest.text(mine, R.id.laowu));
        assertEquals(0, mine.userSession.getLaowuId());
    }
}
