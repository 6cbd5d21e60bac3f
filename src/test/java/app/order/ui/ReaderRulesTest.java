/*
 * Tests hand entry on the ID-card intake screen and on the channel screen against the test server.
 * A number that fails its check digit is refused in the dialog, an upper-case and a lower-case
 * final X count as one number, another company's blacklist entry shows in orange, and orders go to
 * the day picked in the date dialog. ReaderTest's card reader is installed before each test and
 * NfcReader.instance is cleared after, so no reader carries over.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ChannelSetActivity;
import com.galvabex.laowu.activity.order.ReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.dialog.IdCardDialog;
import app.job.ui.JobListTest;
import nfc.reader.NfcReader;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/**
 * The rules the ID-card intake rests on: the ID-number check of hand entry, a number listed once,
 * the order date.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ReaderRulesTest extends ServerTestCase {

    @Before
    public void nfcOn() {
        ReaderTest.useCardReader();
    }

    @After
    public void nfcReset() {
        NfcReader.instance = null;
    }

    @Test
    public void handEntryChecksTheNumberListsItOnceAndTheOrdersGoToThePickedDay() {
        Store.Company company = PhotosOrderNewTest.paidCompany("13800000921");
        Store.Company other = JobListTest.company("13800000922");
        String withX = ReaderTest.idcardno("110101", "19900307", "001");
        // Only the sequence changes. Its last digit has weight 2 in idcardno's sum, so each step
        // moves the remainder by 2 modulo 11 unless a digit carries, until the remainder 2 that
        // selects X is reached.
        while (!withX.endsWith("X")) {
            withX = ReaderTest.idcardno("110101", "19900307", String.format("%03d", Integer.parseInt(withX.substring(14, 17)) + 1));
        }
        // The same number with a lower-case x; the test expects both spellings to name one worker.
        String lowerX = withX.substring(0, 17) + "x";
        // The blacklist entry belongs to another company, not the signed-in one.
        server.store.blacklist(other, withX, "别家的理由");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000921");
        ReaderActivity screen = ReaderTest.openReader(orders).get();

        // An empty name is refused first, and the dialog is left open for correction.
        ReaderTest.typeWorker(screen, "", lowerX);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        IdCardDialog dialog = (IdCardDialog) ShadowDialog.getLatestDialog();
        dialog.nameEdit.setText("孙七");
        // Ending in 1 instead of X breaks the check digit, so the dialog stays open and nothing is
        // listed.
        dialog.idcardEdit.setText(withX.substring(0, 17) + "1");
        dialog.findViewById(R.id.ensure).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(screen.idCards.isEmpty());

        dialog.idcardEdit.setText(lowerX);
        dialog.findViewById(R.id.ensure).performClick();
        // The row is tagged with the number as typed, lower-case x included.
        View row = ReaderTest.row(screen, lowerX);
        idleUntil("the check of the number as typed", () -> row.findViewById(R.id.black).getVisibility() == View.VISIBLE);
        // Orange marks another company's blacklist entry; in ReaderTest the own company's entry
        // shows red.
        assertEquals(ContextCompat.getColor(screen, R.color.orange), ((TextView) row.findViewById(R.id.black)).getCurrentTextColor());
        // Typing the upper-case form adds no second row, and the count stays 1.
        ReaderTest.typeWorker(screen, "孙七", withX);
        assertEquals(1, screen.idcardLayout.getChildCount());
        assertEquals("1", screen.numView.getText().toString());

        screen.dateView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        picker.getDatePicker().updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JobListTest.day(1), screen.dateView.getText().toString());
        // The order is saved under tomorrow with the number as first typed, and none is saved
        // under today.
        screen.submitView.performClick();
        idleUntil("the submit", () -> screen.idCards.isEmpty());
        assertEquals(1, server.store.ordersOf(company, JobListTest.day(1)).size());
        assertEquals(lowerX, server.store.ordersOf(company, JobListTest.day(1)).get(0).idcardno);
        assertEquals(0, server.store.ordersOf(company, JobListTest.day(0)).size());
        OrderListTest.awaitList(orders);
        // The orders tab follows to the picked day, labelled (明天).
        assertTrue(orders.weekdayText.getText().toString().endsWith("(明天)"));
        assertEquals("[孙七]", OrderListTest.names(orders).toString());
    }

    @Test
    public void aNumberTypedTwiceIsListedOnceOnTheChannelScreen() {
        PhotosOrderNewTest.paidCompany("13800000923");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000923");
        ChannelSetActivity screen = ChannelSetTest.openChannelSet(orders).get();
        // The same valid number typed twice on the channel screen also yields one row.
        String no = ReaderTest.idcardno("320102", "19800101", "033");
        ChannelSetTest.typeWorker(screen, "周八", no);
        ChannelSetTest.typeWorker(screen, "周八", no);
        assertEquals(1, screen.idcardLayout.getChildCount());
        assertEquals("1", screen.numText.getText().toString());
    }
}
