/*
 * Exercises the ID-card add-orders screen, ReaderActivity, opened from the orders tab, against the
 * test server's store. Before each test a CardReader is installed as NfcReader.instance. When the
 * screen asks it to read, it keeps the CardListener, and tapCard then feeds that listener the card
 * data, a raw packet and a progress call, in that order. Helpers build ID numbers with a valid
 * check digit, CardData objects and hand entries, find a row by its tag and look up stored
 * workers. Each test checks rows, icons, dialogs and what server.store holds after submitting.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.common.AlbumActivity;
import com.galvabex.laowu.activity.order.ReaderActivity;
import com.galvabex.laowu.model.ImageItem;
import com.galvabex.laowu.model.IDCardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.dialog.BlacklistDialog;
import app.dialog.ConfirmDialog;
import app.dialog.IdCardDialog;
import app.job.ui.JobListTest;
import app.util.BitmapUtils;
import nfc.reader.CardData;
import nfc.reader.CardListener;
import nfc.reader.NfcReader;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;
import testing.SignIn;

/**
 * The "add orders" screen, opened from the orders tab's scan area: a card read (the read itself is
 * behind the reader's licence, which is refused here, so the test hands the screen's callback
 * what a read delivers), hand entry, removing a card, the fields' suggestions, submitting, leaving.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ReaderTest extends ServerTestCase {

    /** The reader that hands out the screen's card callback instead of reading (the licence refuses every read here). */
    static class CardReader extends NfcReader {
        /**
         * Set on every readCard call; a test clears it to see whether a later resume reads again.
         */
        CardListener listener;

        @Override
        public void readCard(Intent intent, CardListener cardListener) {
            listener = cardListener;
            // The super call still runs, so the screen gets the licence's refusal before the test
            // feeds the listener.
            super.readCard(intent, cardListener);
        }
    }

    // Static so the static helpers can reach it; a new one is made before each test, so no
    // listener is left from an earlier test.
    static CardReader reader;

    /** The device has NFC, switched on; the reader is the test's. */
    @Before
    public void nfcOn() {
        useCardReader();
    }

    static void useCardReader() {
        // Hardware, the system feature and the adapter's enabled state are all set, so the device
        // reports NFC as present and switched on.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        reader = new CardReader();
        // The screens take their reader from this static, so readCard reaches the test's
        // CardReader; the @After methods set it back to null.
        NfcReader.instance = reader;
    }

    @After
    public void nfcReset() {
        NfcReader.instance = null;
    }

    /** An 18-character ID number with a valid check digit: the 6-digit area, birth date "yyyyMMdd", 3-digit sequence. */
    public static String idcardno(String area, String birth, String seq) {
        // The 17 leading characters are 6 area, 8 birth and 3 sequence digits; each must be a
        // digit, since char minus '0' is used as its value.
        String first = area + birth + seq;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Each digit is multiplied by its weight and the sum taken modulo 11 indexes the table,
        // e.g. remainder 0 picks '1' and remainder 2 picks 'X'.
        for (int i = 0; i < 17; i++) sum += (first.charAt(i) - '0') * weights[i];
        return first + "10X98765432".charAt(sum % 11);
    }

    /** Signs in as the owner of a paid company and taps the orders tab's scan area. */
    static ActivityController<ReaderActivity> openReader(OrderListFragment orders) {
        // The same draining as in PhotosOrderNewTest.openNew, so the intent below is the scan
        // area's.
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own starts are not the scan area's.
        }
        orders.readerLayout.performClick();
        Intent next = shadowOf(orders.getActivity()).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), next.getComponent().getClassName());
        // The controller is returned, not only the activity, so tapCard can pause the screen, send
        // it intents and resume it.
        ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Taps a card on the phone; the licence refuses the read, then the test hands over what a read delivers. */
    static void tapCard(ActivityController<? extends android.app.Activity> controller, CardData card) {
        // As Android does for a running activity, the screen is paused before the new NFC intent
        // and resumed after it, so its resume path handles the tag.
        controller.pause();
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
        controller.resume();
        // Set only if the screen passed the intent to readCard.
        assertNotNull("the screen asks the reader to read the card", reader.listener);
        TextView nfc = controller.get().findViewById(R.id.nfc);
        String scan = controller.get().getString(R.string.nfc_scan);
        // The nfc label leaves the scan prompt once the reader has answered; only then is the
        // refusal certain and the listener ready to be driven.
        idleUntil("the licence's refusal", () -> !nfc.getText().toString().equals(scan));
        assertFalse("the licence is refused: no read", NfcReader.authorized);
        // Card data, then the raw packet, then a progress call with empty text: the order a read
        // delivers.
        reader.listener.onCardData(card);
        reader.listener.onRawData(packet());
        reader.listener.onProgress("");
    }

    /** A decode server's packet: header, text and photo lengths 0x0100 and 0x0400, text, photo, 2 bytes. */
    static String packet() {
        // The 1301 bytes become a 2602-character upper-case hex string, two digits per byte; every
        // byte except those at 15 and 17 is zero.
        byte[] b = new byte[1301];
        b[15] = 1;
        b[17] = 4;
        StringBuilder hex = new StringBuilder();
        for (byte x : b) hex.append(String.format("%02X", x));
        return hex.toString();
    }

    static CardData card(String name, String idcardno, String gender) {
        CardData card = new CardData();
        card.name = name;
        card.idcardno = idcardno;
        card.gender = gender;
        card.nation = "汉";
        // Built from positions 6 to 13 of the number: 19900102 gives 1990年01月02日, which the stored
        // worker holds as 1990-01-02.
        card.birthday = idcardno.substring(6, 10) + "年" + idcardno.substring(10, 12) + "月" + idcardno.substring(12, 14) + "日";
        card.address = "河南省郑州市金水区1号";
        card.issuingorgan = "郑州市公安局金水分局";
        card.validStart = "2015.01.01";
        card.validEnd = "2035.01.01";
        return card;
    }

    /** Switches to hand entry through the add-type popup and types the worker in the dialog. */
    static void typeWorker(ReaderActivity screen, String name, String idcardno) {
        // The popup is opened only when the mode is not already hand, so repeated calls go
        // straight to the tip.
        if (!"hand".equals(screen.addType)) {
            screen.otherLayout.performClick();
            screen.extraPopup.getContentView().findViewById(R.id.layout_hand).performClick();
        }
        // In hand mode the tip opens the IdCardDialog, which becomes the latest dialog.
        screen.tipView.performClick();
        IdCardDialog dialog = (IdCardDialog) ShadowDialog.getLatestDialog();
        dialog.nameEdit.setText(name);
        dialog.idcardEdit.setText(idcardno);
        dialog.findViewById(R.id.ensure).performClick();
    }

    static View row(ReaderActivity screen, String idcardno) {
        // Rows are tagged with their ID number, so a number that was removed or never added gives
        // null.
        return screen.idcardLayout.findViewWithTag(idcardno);
    }

    static int iconColor(View row) {
        // The blacklist icon's colour shows whose entry matched.
        return ((TextView) row.findViewById(R.id.black)).getCurrentTextColor();
    }

    static Store.Worker worker(Store.Company c, String idcardno) {
        // A linear search over the store's workers by company laowuid and number; it returns null
        // until the screen has uploaded that worker, which the tests poll on.
        for (Store.Worker w : server.store.workers) {
            if (w.laowuid == c.laowuid && w.idcardno.equals(idcardno)) return w;
        }
        return null;
    }

    @Test
    public void aReadCardAndATypedWorkerAreUploadedCheckedAndSubmittedAsTheDaysOrders() {
        Store.Company company = PhotosOrderNewTest.paidCompany("13800000901");
        Store.Staff owner = server.store.staff(company.staffid);
        String zhang = idcardno("410105", "19900102", "123");
        String li = idcardno("410105", "19850315", "246");
        // Zhang is on the own company's blacklist and Li already has an order today with a
        // channel, so the screen must report both.
        server.store.blacklist(company, zhang, "不守纪律");
        Store.Order earlier = server.store.addOrder(company, owner, JobListTest.day(0), "李四", li, "电子厂普工");
        earlier.channel = "老乡介绍";
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000901");
        ActivityController<ReaderActivity> controller = openReader(orders);
        ReaderActivity screen = controller.get();

        tapCard(controller, card("张三", zhang, "男"));
        View zhangRow = row(screen, zhang);
        assertNotNull(zhangRow);
        assertEquals("张三", ((TextView) zhangRow.findViewById(R.id.name)).getText().toString());
        // The icon shows once the check returns; red marks the own company's entry.
        idleUntil("the card's check", () -> zhangRow.findViewById(R.id.black).getVisibility() == View.VISIBLE);
        assertEquals(ContextCompat.getColor(screen, R.color.red), iconColor(zhangRow));
        zhangRow.findViewById(R.id.black).performClick();
        BlacklistDialog records = (BlacklistDialog) ShadowDialog.getLatestDialog();
        // Tapping the icon opens the records dialog, which fills once the single record arrives.
        idleUntil("the worker's blacklist records", () -> records.blacklistLayout.getChildCount() == 1);
        records.dismiss();
        // Zhang has no order that day, so the order block stays hidden.
        assertEquals(View.GONE, zhangRow.findViewById(R.id.layout_order).getVisibility());
        Store.Worker w = worker(company, zhang);
        assertEquals("张三", w.name);
        // The card's gender 男 is stored as 1, and the two validity dates are joined with a dash.
        assertEquals("1", w.gender);
        assertEquals("1990-01-02", w.birthday);
        assertEquals("2015.01.01-2035.01.01", w.validtime);
        assertEquals("郑州市公安局金水分局", w.issuingorgan);

        typeWorker(screen, "李四", li);
        View liRow = row(screen, li);
        // Li's existing order shows its job and channel, and no blacklist icon.
        idleUntil("the typed worker's check", () -> liRow.findViewById(R.id.layout_order).getVisibility() == View.VISIBLE);
        assertEquals("电子厂普工", ((TextView) liRow.findViewById(R.id.job)).getText().toString());
        assertEquals("老乡介绍", ((TextView) liRow.findViewById(R.id.channel)).getText().toString());
        assertEquals(View.INVISIBLE, liRow.findViewById(R.id.black).getVisibility());
        assertEquals("2", screen.numView.getText().toString());

        screen.jobEdit.setText("保安");
        screen.supplierEdit.setText("华信人力");
        screen.submitView.performClick();
        // Li's earlier order of the day brings up a confirmation before anything is sent, so the
        // store still holds one order.
        ConfirmDialog hasAdded = awaitDialog();
        assertEquals("李四已有当天的报名记录，确定继续提交吗？", hasAdded.contentEdit.getText().toString());
        assertEquals(1, server.store.ordersOf(company, JobListTest.day(0)).size());
        hasAdded.findViewById(R.id.ensure).performClick();
        // After the send the screen empties its cards, shows its empty view and clears the job
        // field.
        idleUntil("the submit", () -> screen.idCards.isEmpty());
        assertEquals("已提交2人的订单", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertEquals("", screen.jobEdit.getText().toString());

        List<Store.Order> day = server.store.ordersOf(company, JobListTest.day(0));
        assertEquals(3, day.size());
        // The two new orders follow the earlier one; the job and supplier typed once apply to
        // both, and src is 3 for the card read and 4 for the typed entry.
        for (Store.Order o : day.subList(1, 3)) {
            assertEquals("保安", o.job);
            assertEquals("华信人力", o.supplier);
            assertEquals(owner.staffid, o.staffid);
            assertEquals(o.idcardno.equals(zhang) ? 3 : 4, o.src);
        }
        // The orders tab reloads: the earlier order plus the two new ones.
        OrderListTest.awaitList(orders);
        assertEquals(3, orders.orders.size());
        assertEquals("3人", orders.orderNumText.getText().toString());
    }

    private static ConfirmDialog awaitDialog() {
        // The latest dialog is polled until it is a showing ConfirmDialog, as it can appear only
        // after idle work has run.
        idleUntil("a confirmation", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCardPassedInByTheHomeScreenIsListedAndUploaded() {
        Store.Company company = PhotosOrderNewTest.paidCompany("13800000902");
        OrderListTest.openOrdersTab("13800000902");
        String wang = idcardno("110101", "19951231", "035");
        IDCardInfo info = new IDCardInfo();
        info.setName("王五");
        info.setIdcardno(wang);
        info.setGender("2");
        info.setNation("回");
        info.setBirthday("1995-12-31");
        info.setAddress("北京市东城区");
        info.setIssuingorgan("北京市公安局东城分局");
        info.setValidtime("2016.01.01-2026.01.01");
        // The home screen hands over an IDCardInfo under the idCardInfo extra; the screen lists it
        // at once and uploads it without any read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class).putExtra("idCardInfo", info);
        ReaderActivity screen = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();

        assertNotNull(row(screen, wang));
        assertEquals("1", screen.numView.getText().toString());
        idleUntil("the upload", () -> worker(company, wang) != null);
        // The uploaded worker keeps the given nation and gender 2.
        assertEquals("回", worker(company, wang).nation);
        assertEquals("2", worker(company, wang).gender);
    }

    /** A card read on the home screen opens this screen with it, once: coming back reads nothing again. */
    @Test
    public void theHomeScreenOpensTheScreenForACardReadOnce() {
        PhotosOrderNewTest.paidCompany("13800000906");
        // The home screen is built with the sign-in intent, and its own starts are drained before
        // the card is tapped.
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class,
                SignIn.asUser("13800000906", "secret1")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // The home screen's own starts are not the card's.
        }
        String zhang = idcardno("410105", "19900102", "159");
        home.pause();
        home.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
        home.resume();
        // No progress call is made here: the card data and raw packet alone make the home screen
        // start ReaderActivity with the card.
        reader.listener.onCardData(card("张三", zhang, "男"));
        reader.listener.onRawData(packet());
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(zhang, ((IDCardInfo) next.getSerializableExtra("idCardInfo")).getIdcardno());

        // Back from that screen: the card is not read again, and the screen does not open again.
        reader.listener = null;
        // With the listener cleared, the check below shows whether the next resume calls readCard
        // again.
        home.pause();
        home.resume();
        // A resume with no new NFC intent neither reads nor starts the screen a second time.
        assertNull(reader.listener);
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void aCardCanBeRemovedTheModeSwitchedBackAndLeavingWithCardsAsksFirst() {
        PhotosOrderNewTest.paidCompany("13800000903");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000903");
        ReaderActivity screen = openReader(orders).get();
        // Two numbers that differ only in their sequence.
        String a = idcardno("320102", "19800101", "011"), b = idcardno("320102", "19800101", "022");

        typeWorker(screen, "赵一", a);
        typeWorker(screen, "钱二", b);
        assertEquals("2", screen.numView.getText().toString());
        row(screen, a).findViewById(R.id.delete).performClick();
        // Removing a card asks first, naming the worker.
        ConfirmDialog remove = awaitDialog();
        assertEquals("确定移除赵一吗？", remove.contentEdit.getText().toString());
        remove.findViewById(R.id.ensure).performClick();
        assertEquals(null, row(screen, a));
        assertEquals("1", screen.numView.getText().toString());
        // Only the second number is left in idCards.
        assertEquals("[" + b + "]", screen.idCards.keySet().toString());

        screen.otherLayout.performClick();
        // Switching back to NFC shows the NFC prompt and hides the hand-entry tip.
        screen.extraPopup.getContentView().findViewById(R.id.layout_nfc).performClick();
        assertEquals("nfc", screen.addType);
        assertEquals(View.VISIBLE, screen.nfcTextView.getVisibility());
        assertEquals(View.GONE, screen.tipView.getVisibility());

        // With unsent cards both the back view and the back key ask first; cancel keeps the screen
        // and ensure finishes it.
        screen.findViewById(R.id.back).performClick();
        ConfirmDialog leave = awaitDialog();
        assertEquals("已录入的身份证尚未提交，确定退出吗？", leave.contentEdit.getText().toString());
        assertFalse(screen.isFinishing());
        leave.findViewById(R.id.cancel).performClick();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitDialog().findViewById(R.id.ensure).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFieldsOfferTheDaysJobsAndTheCompanysSuppliersAndChannels() {
        Store.Company company = PhotosOrderNewTest.paidCompany("13800000904");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addJob(company, owner, JobListTest.day(0), "电子厂普工", "");
        server.store.addJob(company, owner, JobListTest.day(0), "食品厂包装", "");
        // An order of yesterday for the same job carries the fee text that the fee field later
        // offers.
        server.store.addOrder(company, owner, JobListTest.day(-1), "前天的人", idcardno("410105", "19900102", "555"), "食品厂包装").feedesc = "日结150";
        // One supplier and two channels feed the suggestion popups.
        server.store.addItem(company, "supplier", "华信人力");
        server.store.addItem(company, "channel", "老乡介绍");
        server.store.addItem(company, "channel", "网络招聘");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000904");
        ReaderActivity screen = openReader(orders).get();

        // Focus alone opens the job popup with the day's two jobs.
        screen.jobEdit.requestFocus();
        idleUntil("the day's jobs", () -> screen.jobResultPopup != null && screen.jobResultPopup.isShowing());
        pickTag(screen.jobResultPopup, "食品厂包装");
        assertEquals("食品厂包装", screen.jobEdit.getText().toString());

        screen.feedescEdit.requestFocus();
        idleUntil("the job's fee descriptions", () -> screen.feedescSuggestPopup != null && screen.feedescSuggestPopup.isShowing());
        pickTag(screen.feedescSuggestPopup, "日结150");
        assertEquals("日结150", screen.feedescEdit.getText().toString());

        screen.supplierEdit.requestFocus();
        idleUntil("the suppliers", () -> screen.supplierResultPopup != null && screen.supplierResultPopup.isShowing());
        pickTag(screen.supplierResultPopup, "华信人力");
        assertEquals("华信人力", screen.supplierEdit.getText().toString());

        screen.channelEdit.requestFocus();
        // Typing 网络 narrows the channels so that 网络招聘 is the first result.
        screen.channelEdit.setText("网络");
        idleUntil("the matching channels", () -> screen.channelSuggestPopup != null && screen.channelSuggestPopup.isShowing());
        // The channel popup is a list of result rows, not tags, so its first row is clicked
        // directly.
        View item = ((android.view.ViewGroup) screen.channelSuggestPopup.getContentView().findViewById(R.id.layout_result)).getChildAt(0);
        assertEquals("网络招聘", ((TextView) item.findViewById(R.id.name)).getText().toString());
        item.performClick();
        assertEquals("网络招聘", screen.channelEdit.getText().toString());
        // Picking a result closes the popup.
        assertFalse(screen.channelSuggestPopup.isShowing());
    }

    /**
     * The photo add type: the app itself hides its row in the add-type popup in every mode, so the
     * test taps the hidden row's listener; then the album's result, the uploads and the photo order.
     */
    @Test
    public void thePhotoAddTypeUploadsTheAlbumsPhotosAndSubmitsAPhotoOrder() throws Exception {
        Store.Company company = PhotosOrderNewTest.paidCompany("13800000905");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000905");
        ReaderActivity screen = openReader(orders).get();
        // Cleared here because this class has no @Before for the static selection.
        BitmapUtils.images.clear();

        screen.otherLayout.performClick();
        View photoRow = screen.extraPopup.getContentView().findViewById(R.id.layout_photo);
        // The row is GONE, yet performClick still runs its listener and sets the photo mode.
        assertEquals(View.GONE, photoRow.getVisibility());
        photoRow.performClick();
        assertEquals("photo", screen.addType);
        // In photo mode the tip opens the album.
        screen.tipView.performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The picks are made inline because the album is opened from the tip here, not from a grid
        // tile.
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File file = new File(screen.getCacheDir(), "card" + Integer.toHexString(color) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            BitmapUtils.images.add(new ImageItem(String.valueOf(color), file.getPath(), file.getPath(), (int) file.length(), null, false));
        }
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("PHOTO_MULTI_SELECTED"));
        shadowOf(Looper.getMainLooper()).idle();
        // One view per picked photo.
        assertEquals(2, screen.photoLayout.getChildCount());

        screen.jobEdit.setText("电子厂普工");
        screen.channelEdit.setText("门店");
        // The job and channel go with the photo order, and the screen empties its photos once the
        // order is saved.
        screen.submitView.performClick();
        idleUntil("the photo order", () -> screen.photos.isEmpty());
        assertEquals("已提交2张照片", ShadowToast.getTextOfLatestToast());
        List<Store.PhotoOrder> day = server.store.photoOrdersOf(company, JobListTest.day(0));
        assertEquals(1, day.size());
        assertEquals(2, day.get(0).photoids.size());
        assertEquals("电子厂普工", day.get(0).job);
        assertEquals("门店", day.get(0).channel);
    }

    /** Taps the tag with the text in a grouped suggestion popup. */
    static void pickTag(PopupWindow popup, String text) {
        // findViewsWithText needs an ArrayList, hence the cast; it fills the list with views whose
        // text contains the given text.
        List<View> found = new java.util.ArrayList<>();
        popup.getContentView().findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the popup offers " + text, found.isEmpty());
        // The first match is tapped, which fills the field and must close the popup.
        found.get(0).performClick();
        assertFalse(popup.isShowing());
    }
}
