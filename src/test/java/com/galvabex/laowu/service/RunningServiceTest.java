/*
 * Checks the service's spoken reminder. The test seeds orders across staff and days, signs in,
 * creates the service, triggers the reminder request directly, and reads what was last handed to
 * TextToSpeech.
 */
package com.galvabex.laowu.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import app.job.ui.JobListTest;
import server.Store;
import testing.ServerTestCase;
import testing.SignIn;

/** The daily spoken reminder: the server's text for the signed-in staff is handed to TextToSpeech. */
public class RunningServiceTest extends ServerTestCase {

    /** At the reminder the service asks the server and speaks its sentence of my orders today. */
    @Test
    public void speaksTheServersReminder() {
        Store.Company company = JobListTest.company("13800000901");
        Store.Staff owner = server.store.staff(company.staffid);
        Store.Staff other = server.store.addStaff("13800000902", "secret1", "小李");
        server.store.joinCompany(other, company, 1);
        // The owner has two orders on day(0), the other member one on day(0), and the owner one
        // more on day(1).
        server.store.addOrder(company, owner, JobListTest.day(0), "张三", "110101199001011234", "电子厂普工");
        server.store.addOrder(company, owner, JobListTest.day(0), "李四", "110101199001015678", "食品厂");
        server.store.addOrder(company, other, JobListTest.day(0), "王五", "110101199001019012", "食品厂");
        server.store.addOrder(company, owner, JobListTest.day(1), "赵六", "110101199001013456", "食品厂");
        // Signs in as the mobile JobListTest.company was given; only this staff's day(0) orders
        // count, so the sentence says 2.
        SignIn.asUser("13800000901", "secret1");

        // Only create() is run, so the service's onCreate has set up tts and timer but nothing
        // more.
        ServiceController<RunningService> controller = Robolectric.buildService(RunningService.class).create();
        RunningService service = controller.get();
        try {
            // Calls the reminder's request directly instead of waiting for the timer to reach it.
            RunningService.requestStaffSpeech(service);
            // The reply arrives asynchronously; the wait ends once any text has been spoken.
            idleUntil("the spoken reminder", () -> shadowOf(service.tts).getLastSpokenText() != null);
            assertEquals("今天你录入了2张工单", shadowOf(service.tts).getLastSpokenText());
        } finally {
            // The timer is cancelled even when the check fails, so it does not keep firing into
            // later tests.
            service.timer.cancel();
        }
    }
}
