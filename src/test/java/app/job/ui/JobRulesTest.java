package app.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobNewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;
import testing.SessionPost;

/**
 * The rules the jobs rest on: refusals of the form helpers reach the screen; jobs stay within
 * their company; copies go only from past days to today; one batch can't hold a name twice;
 * the list pages and filters by the day's total.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class JobRulesTest extends ServerTestCase {

    static JSONObject post(Store.Staff as, String path, String... form) throws Exception {
        return SessionPost.post(server, as, path, form);
    }

    static Store.Staff signedIn(Store.Company company) {
        Store.Staff s = server.store.staff(company.staffid);
        server.store.signIn(s);
        return s;
    }

    @Test
    public void blankFormsAreRefusedOnTheScreen() {
        Store.Company company = JobNewTest.vipCompany("13800000361");
        JobListFragment jobs = JobListTest.openJobsTab("13800000361");
        JobNewTest.clearStarted(jobs);
        jobs.getView().findViewById(R.id.layout_job_new).performClick();
        JobNewActivity add = MineCompanyTest.open(jobs.getActivity(), JobNewActivity.class);

        add.formInput.setText("  \n \n");
        add.reparseButton.performClick();
        idleUntil("the parse refusal", () -> "请先粘贴岗位内容".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        add.formatButton.performClick();
        idleUntil("the format refusal", () -> "请先粘贴岗位内容".equals(ShadowToast.getTextOfLatestToast()));

        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入岗位名称", ShadowToast.getTextOfLatestToast());
        add.nameInput.setText("电子厂普工");
        add.formInput.setText("");
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入岗位信息", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.jobsOf(company, JobListTest.day(0)).isEmpty());
        assertTrue(server.store.jobsOf(company, JobListTest.day(1)).isEmpty());
    }

    @Test
    public void jobsStayWithinTheirCompanyAndCopiesGoOnlyFromPastDaysToToday() throws Exception {
        Store.Company mine = JobListTest.company("13800000362");
        Store.Staff me = signedIn(mine);
        Store.Company other = JobListTest.company("13800000363");
        Store.Staff stranger = signedIn(other);
        Store.Job today = server.store.addJob(mine, me, JobListTest.day(0), "电子厂普工", "白班");
        Store.Job past = server.store.addJob(mine, me, JobListTest.day(-3), "食品厂包装", "限女工");

        for (String path : new String[] {"/job/info.php", "/job/del.php", "/job/copy.php"}) {
            assertEquals(path, "岗位不存在", post(stranger, path, "jobid", String.valueOf(past.jobid)).getString("message"));
        }
        assertEquals("岗位不存在", post(stranger, "/job/edit.php", "jobid", String.valueOf(today.jobid),
                "name", "改名", "forminfo", "", "force", "1").getString("message"));
        assertEquals("电子厂普工", today.name);
        assertEquals(0, post(stranger, "/job/copy_date.php", "date", JobListTest.day(-3)).getInt("ret"));
        assertTrue(server.store.jobsOf(other, JobListTest.day(0)).isEmpty());

        assertEquals("只能复制今天以前的岗位", post(me, "/job/copy.php", "jobid", String.valueOf(today.jobid)).getString("message"));
        assertEquals("只能复制今天以前的岗位", post(me, "/job/copy_date.php", "date", JobListTest.day(0)).getString("message"));
        assertEquals("只能复制今天以前的岗位", post(me, "/job/copy_date.php", "date", JobListTest.day(1)).getString("message"));
        assertEquals("该日没有岗位", post(me, "/job/copy_date.php", "date", JobListTest.day(-1)).getString("message"));
        assertEquals("不能添加今天以前的岗位", post(me, "/job/new.php", "date", JobListTest.day(-1),
                "datas", "[{\"name\":\"物流分拣\",\"forminfo\":\"\"}]").getString("message"));
        assertEquals(1, server.store.jobsOf(mine, JobListTest.day(0)).size());

        // A company still being verified has no jobs list.
        Store.Company waiting = server.store.addCompany("新开劳务", server.store.addStaff("13800000364", "secret1", "赵"), 0);
        assertEquals(0, post(signedIn(waiting), "/job/list.php", "date", JobListTest.day(0)).getInt("ret"));
    }

    @Test
    public void aBatchNamesEachJobOnceAndTheListPagesByTheFilteredTotal() throws Exception {
        Store.Company company = JobListTest.company("13800000365");
        Store.Staff me = signedIn(company);
        String twice = "[{\"name\":\"电子厂普工\",\"forminfo\":\"白班\"},{\"name\":\"电子厂普工\",\"forminfo\":\"夜班\"}]";
        JSONObject refused = post(me, "/job/new.php", "date", JobListTest.day(0), "datas", twice, "force", "");
        assertEquals("has added", refused.getString("reason"));
        assertEquals("电子厂普工", refused.getString("message"));
        assertTrue(server.store.jobsOf(company, JobListTest.day(0)).isEmpty());
        assertEquals(1, post(me, "/job/new.php", "date", JobListTest.day(0), "datas", twice, "force", "1").getInt("ret"));
        assertEquals(2, server.store.jobsOf(company, JobListTest.day(0)).size());

        JSONObject one = post(me, "/form/multi_parse.php", "content", "电子厂普工\n——分——\n  \n",
                "split", "——分——");
        assertEquals(0, one.getInt("ret"));

        for (int i = 1; i <= 5; i++) server.store.addJob(company, me, JobListTest.day(0), "物流" + i, i % 2 == 0 ? "NIGHT" : "day");
        JSONObject page = post(me, "/job/list.php", "date", JobListTest.day(0), "keyword", "night", "start", "1", "num", "1");
        assertEquals(2, page.getInt("total"));
        assertEquals("物流4", page.getJSONArray("jobList").getJSONObject(0).getString("name"));
        assertEquals("night", page.getJSONArray("jobList").getJSONObject(0).getString("searchstr"));
        assertEquals(0, post(me, "/job/list.php", "date", JobListTest.day(0), "start", "7", "num", "20")
                .getJSONArray("jobList").length());
        assertEquals("日期不正确", post(me, "/job/list.php", "date", "2026-02-30").getString("message"));
    }
}
