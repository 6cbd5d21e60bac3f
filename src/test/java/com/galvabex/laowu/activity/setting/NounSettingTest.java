/*
 * Covers the company's own names for orders, stats and jobs. NounSettingActivity loads the
 * server's choices and current names. Each row opens SelectActivity, which receives the choices as
 * an "items" extra and saves the tapped one. A restore action asks for confirmation and clears
 * every custom name. Saved names show up on the setting screen and in the index screen's tab
 * labels. Only the company owner may save or restore; members get the server's refusal.
 */
package com.galvabex.laowu.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.company.CompanyInfoActivity;
import com.galvabex.laowu.activity.company.CompanyInfoTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.dialog.ConfirmDialog;
import app.mine.MineCompanyTest;
import app.mine.MineFragment;
import app.mine.MineTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The company's own names for orders, stats and jobs, chosen from the server's choices. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NounSettingTest extends ServerTestCase {

    /** From the company screen's setting row, waiting for the server's choices. */
    static NounSettingActivity openNouns(CompanyInfoActivity info) {
        // The setting row on the company info screen starts NounSettingActivity, and open asserts
        // and builds it.
        info.findViewById(R.id.layout_setting).performClick();
        NounSettingActivity nouns = MineCompanyTest.open(info, NounSettingActivity.class);
        // The jobs list is filled once the server's choices arrive.
        idleUntil("the choices", () -> !nouns.jobs.isEmpty());
        return nouns;
    }

    // Reads a tab's label from the IndexActivity hosting the mine tab. The tests use tab 0 for the
    // order name and tab 2 for the job name.
    static String tabLabel(MineFragment mine, int tab) {
        IndexActivity index = (IndexActivity) mine.getActivity();
        return ((TextView) index.tabHost.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.label))
                .getText().toString();
    }

    /** The row of the choice list showing the text. */
    static View choice(SelectActivity select, String text) {
        // Idling first lets the list lay out its rows. Only rows that are laid out as children are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = select.findViewById(R.id.recycler_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && name.getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no choice " + text);
    }

    @Test
    public void chooseTheOrderNoun() {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000141", "secret1", "王老板"));
        MineFragment mine = MineTest.openMineTab("13800000141");
        NounSettingActivity nouns = openNouns(CompanyInfoTest.openCompanyInfo(mine));
        // With no custom nouns, the default names are shown.
        assertEquals("订单", nouns.orderLabel.getText().toString());
        assertEquals("拍照单", nouns.statLabel.getText().toString());
        assertEquals("岗位", nouns.jobLabel.getText().toString());

        nouns.findViewById(R.id.layout_order).performClick();
        SelectActivity select = MineCompanyTest.open(nouns, SelectActivity.class);
        assertEquals(Arrays.asList("订单", "派单", "工单", "任务"),
                Arrays.asList(select.getIntent().getStringArrayExtra("items")));
        // The check mark is shown only on the current choice.
        assertEquals(View.VISIBLE, choice(select, "订单").findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, choice(select, "派单").findViewById(R.id.check).getVisibility());
        choice(select, "派单").performClick();
        // SelectActivity finishes only after the server accepts the save.
        idleUntil("the save reply", select::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The choice is stored in the company's nouns map under the "order" key.
        assertEquals("派单", company.nouns.get("order"));
        assertEquals("派单", nouns.orderLabel.getText().toString());
        assertEquals("岗位", nouns.jobLabel.getText().toString());
        // The index screen's order tab label follows the new name.
        assertEquals("派单", tabLabel(mine, 0));
    }

    @Test
    public void restoreTheDefaultNouns() {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000142", "secret1", "王老板"));
        // Nouns are set in the store before the tab opens, so the tab labels start with them.
        company.nouns.put("order", "派单");
        company.nouns.put("job", "招工");
        MineFragment mine = MineTest.openMineTab("13800000142");
        assertEquals("派单", tabLabel(mine, 0));
        NounSettingActivity nouns = openNouns(CompanyInfoTest.openCompanyInfo(mine));
        assertEquals("派单", nouns.orderLabel.getText().toString());
        assertEquals("招工", nouns.jobLabel.getText().toString());

        nouns.findViewById(R.id.restore).performClick();
        // Restore waits for the confirmation dialog and sends nothing until ensure is tapped.
        ConfirmDialog dialog = MineCompanyTest.awaitDialog("the confirm dialog");
        assertEquals("确定要恢复默认名称吗？", dialog.contentEdit.getText().toString());
        dialog.ensureView.performClick();
        assertNotNull("submitting", nouns.loadingDialog);
        idleUntil("the restore reply", () -> nouns.loadingDialog == null);
        assertEquals("已恢复默认名称", ShadowToast.getTextOfLatestToast());
        // Restore empties the whole nouns map, so every name falls back to its default.
        assertTrue(company.nouns.isEmpty());
        assertEquals("订单", nouns.orderLabel.getText().toString());
        assertEquals("岗位", nouns.jobLabel.getText().toString());
        assertEquals("订单", tabLabel(mine, 0));
        assertEquals("岗位", tabLabel(mine, 2));
    }

    /** Only the owner names the company's nouns: a member's choice and restore are refused. */
    @Test
    public void aMemberCannotChangeTheNouns() {
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000143", "secret1", "王老板"));
        company.nouns.put("job", "招工");
        // Passing 1 to joinCompany makes this staff a member, not the owner.
        server.store.joinCompany(server.store.addStaff("13800000144", "secret1", "李四"), company, 1);
        MineFragment mine = MineTest.openMineTab("13800000144");
        NounSettingActivity nouns = openNouns(CompanyInfoTest.openCompanyInfo(mine));

        nouns.findViewById(R.id.layout_stat).performClick();
        SelectActivity select = MineCompanyTest.open(nouns, SelectActivity.class);
        choice(select, "报表").performClick();
        // A refused choice leaves SelectActivity open, so the test closes it by hand.
        idleUntil("the refusal", () -> "只有公司创建者才能操作".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(select.isFinishing());
        select.finish();

        nouns.findViewById(R.id.restore).performClick();
        MineCompanyTest.awaitDialog("the confirm dialog").ensureView.performClick();
        idleUntil("the restore reply", () -> nouns.loadingDialog == null);
        assertEquals("只有公司创建者才能操作", ShadowToast.getTextOfLatestToast());
        // Neither refused action touched the store, so the only custom name is still job.
        assertEquals("{job=招工}", company.nouns.toString());
        // Stat was never set, so its label still shows the default.
        assertEquals("拍照单", nouns.statLabel.getText().toString());
        assertEquals("招工", nouns.jobLabel.getText().toString());
    }
}
