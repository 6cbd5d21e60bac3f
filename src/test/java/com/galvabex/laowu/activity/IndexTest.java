/*
 * Sets up an owner with a company on the test server, signs in and starts the home screen with a
 * real tab host, so tab views and fragments exist as they would on a device. label reads a tab's
 * label view; tabFragment first idles the main looper so a tab switch has attached its fragment.
 * One test follows the labels from the built-in texts to the company's nouns once the mine tab
 * loads my info; the other keeps the work tabs behind an empty view until a reloaded my info
 * reports the company verified.
 */
package com.galvabex.laowu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvabex.laowu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.job.ui.JobListFragment;
import app.mine.MineFragment;
import app.order.ui.OrderListFragment;
import app.order.ui.PhotosOrderListFragment;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;
import testing.SignIn;

/**
 * The home screen an owner reaches after signing in: four tabs, labelled with the company's own
 * nouns, and the mine tab's badge counting the pending join applications; the work tabs behind
 * the company gate.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class IndexTest extends ServerTestCase {

    /** The label the tab shows. */
    static String label(IndexActivity index, int tab) {
        return ((TextView) index.tabHost.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.label)).getText().toString();
    }

    /** The fragment the tab shows; FragmentTabHost tags it with the tab's resource title. */
    static Fragment tabFragment(IndexActivity index, int tab) {
        // A tab click commits its fragment transaction on the main looper; without idling, the
        // lookup could find no fragment or the previous tab's.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = index.getSupportFragmentManager().findFragmentByTag(index.tabTitles[tab]);
        // Added and not detached means this is the tab on show, not a fragment kept detached from
        // an earlier visit.
        assertTrue(fragment != null && fragment.isAdded() && !fragment.isDetached());
        return fragment;
    }

    @Test
    public void tabsFollowTheCompanyNounsAndTheBadgeCountsApplications() {
        Store.Staff owner = server.store.addStaff("13800000011", "secret1", "王老板");
        Store.Company company = server.store.addCompany("顺达劳务", owner);
        company.nouns.put("order", "派单");
        company.nouns.put("stat", "统计");
        company.nouns.put("job", "招工");
        // Both staff join with 0 and so stay pending applications, the two that the badge and
        // applyNumText count.
        server.store.joinCompany(server.store.addStaff("13800000012", "secret1", "小张"), company, 0);
        server.store.joinCompany(server.store.addStaff("13800000013", "secret1", "小李"), company, 0);

        Intent home = SignIn.asUser("13800000011", "secret1");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, home).setup().get();

        assertEquals(4, index.tabHost.getTabWidget().getTabCount());
        // Until my info arrives the tabs carry the app's built-in labels, not the nouns set on the
        // server.
        assertEquals("订单", label(index, 0));
        assertEquals("拍照单", label(index, 1));
        assertEquals("岗位", label(index, 2));
        assertEquals("我的", label(index, 3));
        TextView badge = index.tabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge already shows 2 before the mine tab has loaded anything.
        assertEquals("2", badge.getText().toString());
        assertTrue(tabFragment(index, 0) instanceof OrderListFragment);
        index.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        assertTrue(tabFragment(index, 1) instanceof PhotosOrderListFragment);
        index.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        assertTrue(tabFragment(index, 2) instanceof JobListFragment);

        // The mine tab loads my info, which brings the company's nouns.
        index.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        assertEquals(3, index.tabHost.getCurrentTab());
        // The first label changes only once the reply is handled, so the test idles until it does.
        idleUntil("the nouns from my info", () -> label(index, 0).equals("派单"));
        assertEquals("统计", label(index, 1));
        assertEquals("招工", label(index, 2));
        assertEquals("我的", label(index, 3));
        MineFragment mine = (MineFragment) tabFragment(index, 3);
        assertEquals("2", mine.applyNumText.getText().toString());
        assertEquals("1/10", mine.memberNumText.getText().toString());
        assertEquals(View.VISIBLE, mine.memberNumText.getVisibility());
        // Reloading my info leaves the badge count at 2.
        assertEquals("2", badge.getText().toString());
    }

    /** The company gate (t.Z): the work tabs stay closed while the company is being verified. */
    @Test
    public void workTabsOpenOnlyOnceTheCompanyIsVerified() {
        Store.Staff owner = server.store.addStaff("13800000014", "secret1", "赵老板");
        // Created with 0, the company is still unverified, which keeps the work tabs gated.
        Store.Company company = server.store.addCompany("新开劳务", owner, 0);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                SignIn.asUser("13800000014", "secret1")).setup().get();

        OrderListFragment orders = (OrderListFragment) tabFragment(index, 0);
        assertEquals(View.VISIBLE, orders.emptyView.getVisibility());
        // Tapping the empty view's no_company entry explains the wait with a toast naming the
        // company.
        orders.emptyView.findViewById(R.id.no_company).performClick();
        assertEquals("「新开劳务」正在审核中，审核通过后即可使用", ShadowToast.getTextOfLatestToast());
        index.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals(View.VISIBLE, ((JobListFragment) tabFragment(index, 2)).emptyView.getVisibility());

        // The server passes the company; the mine tab's info brings the news, and the tabs open.
        company.state = 1;
        index.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        MineFragment mine = (MineFragment) tabFragment(index, 3);
        // refreshing turns false once the reply is handled, so the gate has the new state from
        // then on.
        idleUntil("my info", () -> !mine.refreshing);
        index.tabHost.getTabWidget().getChildTabViewAt(0).performClick();
        // A gone empty view means the order list is shown again.
        assertEquals(View.GONE, ((OrderListFragment) tabFragment(index, 0)).emptyView.getVisibility());
    }
}
