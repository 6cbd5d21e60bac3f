package com.galvabex.laowu.activity.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.tag.TagListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.TagEditDialog;
import app.mine.MineCompanyTest;
import app.supplier.listener.SupplierAdapter;
import app.tag.ui.TagAdapter;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

import static testing.SessionPost.post;

/**
 * The rules the supplier, channel, area, job type and tag lists rest on: the company gate, the
 * server's refusals (required and duplicate names, the contact and mobile, the built-in type,
 * ids of another company or gone), its paging, and how the screens show a refusal.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ListRulesTest extends ServerTestCase {

    /** t.Z: a company still under review gets the overlay, no request, no new screens; the server refuses too. */
    @Test
    public void companyGateKeepsTheListsOfACompanyUnderReviewClosed() throws Exception {
        Store.Staff owner = server.store.addStaff("13800006101", "secret1", "王老板");
        Store.Company c = server.store.addCompany("顺达劳务", owner, 0);
        server.store.addItem(c, "supplier", "鑫源人力").contact = "陈";
        SupplierListActivity list = SupplierListTest.openRow("13800006101", R.id.layout_supplier, SupplierListActivity.class);
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.refreshLayout.getVisibility());
        assertTrue(list.supplierList.isEmpty());
        assertEquals("", list.numView.getText().toString());

        shadowOf(list).clearNextStartedActivities();
        list.findViewById(R.id.layout_add).performClick();
        assertEquals("您还没有加入公司，无法使用此功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        list.emptyView.findViewById(R.id.no_company).performClick();
        assertEquals("「顺达劳务」正在审核中，审核通过后即可使用", ShadowToast.getTextOfLatestToast());

        JSONObject reply = post(server, owner, "/supplier/list.php");
        assertEquals(0, reply.getInt("ret"));
        assertEquals("公司尚未通过审核", reply.getString("message"));
        Store.Staff outsider = server.store.addStaff("13800006102", "secret1", "路人");
        assertEquals("您还没有加入公司", post(server, outsider, "/job/tag_list.php").getString("message"));
    }

    /** What the server refuses, and what it pages, for any member of a verified company. */
    @Test
    public void serverRefusesBadNamesBuiltInTypeAndForeignIdsAndPages() throws Exception {
        Store.Company c = SupplierListTest.memberOfCompany("13800006201");
        Store.Staff me = server.store.staffByMobile("13800006201");
        Store.Company other = server.store.addCompany("别家", server.store.addStaff("13800006209", "secret1", "李"));
        Store.Item foreignTag = server.store.addItem(other, "jobtag", "日结");

        assertEquals("请输入供应商名称", post(server, me, "/supplier/edit.php", "name", " ", "contact", "陈").getString("message"));
        assertEquals("请输入联系人", post(server, me, "/channel/edit.php", "name", "城东").getString("message"));
        assertEquals("手机号格式不正确",
                post(server, me, "/supplier/edit.php", "name", "鑫源", "contact", "陈", "mobile", "1391234").getString("message"));
        assertEquals(1, post(server, me, "/supplier/edit.php", "name", "鑫源", "contact", "陈", "mobile", "13912345678").getInt("ret"));
        assertEquals("found by part of the mobile", "鑫源", post(server, me, "/supplier/list.php", "keyword", "12345")
                .getJSONArray("supplierList").getJSONObject(0).getString("name"));
        assertEquals(1, post(server, me, "/area/edit.php", "name", "开发区").getInt("ret"));
        JSONObject dup = post(server, me, "/area/edit.php", "name", "开发区");
        assertEquals(0, dup.getInt("ret"));
        assertEquals("区域“开发区”已存在", dup.getString("message"));
        String areaid = server.store.items(c, "area").get(0).id + "";
        assertEquals("keeping its own name is no clash", 1,
                post(server, me, "/area/edit.php", "areaid", areaid, "name", "开发区").getInt("ret"));

        assertEquals("默认类型不能修改", post(server, me, "/job/type_edit.php", "type", "0", "name", "长期").getString("message"));
        assertEquals("默认类型不能删除", post(server, me, "/job/type_del.php", "type", "0").getString("message"));
        assertEquals("类型“默认”已存在", post(server, me, "/job/type_edit.php", "name", "默认").getString("message"));

        String id = String.valueOf(foreignTag.id);
        assertEquals("该标签不存在", post(server, me, "/job/tag_del.php", "tagid", id).getString("message"));
        assertEquals("该标签不存在", post(server, me, "/job/tag_edit.php", "tagid", id, "name", "周结").getString("message"));
        assertEquals("该供应商不存在", post(server, me, "/supplier/info.php", "supplierid", "abc").getString("message"));
        assertEquals("日结", foreignTag.name);
        assertEquals(1, server.store.items(other, "jobtag").size());
        assertEquals(0, post(server, me, "/job/tag_list.php").getInt("total"));

        for (int i = 1; i <= 25; i++) server.store.addItem(c, "channel", "渠道" + i).contact = "联系人";
        JSONObject page = post(server, me, "/channel/list.php", "start", "20", "num", "20");
        assertEquals(25, page.getInt("total"));
        JSONArray rows = page.getJSONArray("channelList");
        assertEquals(5, rows.length());
        assertEquals("渠道21", rows.getJSONObject(0).getString("name"));
        JSONObject found = post(server, me, "/channel/list.php", "keyword", "渠道1", "start", "0", "num", "20");
        assertEquals(11, found.getInt("total"));
        assertEquals("渠道1", found.getJSONArray("channelList").getJSONObject(0).getString("searchstr"));
    }

    /** A refused change shows the server's word and leaves the row: a rename to a taken name, a delete of a gone row. */
    @Test
    public void screensShowRefusalsAndKeepTheirRows() {
        Store.Company c = SupplierListTest.memberOfCompany("13800006301");
        server.store.addItem(c, "jobtag", "日结");
        server.store.addItem(c, "jobtag", "周结");
        Store.Item gone = server.store.addItem(c, "supplier", "鑫源人力");
        gone.contact = "陈";

        TagListActivity tags = SupplierListTest.openRow("13800006301", R.id.layout_job_tag, TagListActivity.class);
        TagAdapter tagAdapter = (TagAdapter) tags.adapter.wrappedAdapter;
        tags.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tagAdapter.popupMenu.getContentView().findViewById(R.id.layout_edit).performClick();
        TagEditDialog dialog = (TagEditDialog) ShadowDialog.getLatestDialog();
        dialog.nameEdit.setText("周结");
        dialog.findViewById(R.id.ensure).performClick();
        idleUntil("the refusal", () -> "标签“周结”已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("日结", tags.tagItems.get(0).getName());
        assertEquals("日结", server.store.items(c, "jobtag").get(0).name);

        SupplierListActivity list = SupplierListTest.openRow("13800006301", R.id.layout_supplier, SupplierListActivity.class);
        server.store.removeItem(gone);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        PopupWindow menu = ((SupplierAdapter) list.adapter.wrappedAdapter).popupWindow;
        menu.getContentView().findViewById(R.id.layout_del).performClick();
        MineCompanyTest.awaitDialog("the confirm dialog").ensureView.performClick();
        idleUntil("the refusal", () -> "该供应商不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.supplierList.size());
        assertEquals("1人", list.numView.getText().toString());
    }
}
