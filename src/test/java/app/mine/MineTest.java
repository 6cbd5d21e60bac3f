/*
 * Tests the mine tab against the in-memory server store: my name, my company line and photo, the
 * rows that follow my state in the company, and pull to refresh picking up store changes.
 * openMineTab signs in, builds the home screen, selects the fourth tab and waits for the first
 * load, and the other mine tests start from it. png and shownColor let a photo be checked by its
 * colour. pullToRefresh drives the refresh gesture with touch events.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;
import testing.SignIn;

/** The mine tab: who I am and my company's state, as the server holds them, with pull to refresh. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MineTest extends ServerTestCase {

    /** Signs in, opens the mine tab of the home screen and waits for my info. */
    public static MineFragment openMineTab(String mobile) {
        // Every test account uses the same password, so a mobile alone picks who signs in.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, SignIn.asUser(mobile, "secret1"))
                .setup().get();
        // Index 3 is the mine tab, and its entry in tabTitles is the tag the fragment is found by.
        index.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        // Idling lets the tab switch commit the fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MineFragment mine = (MineFragment) index.getSupportFragmentManager().findFragmentByTag(index.tabTitles[3]);
        // The refreshing flag is cleared when the load finishes, so this wait ends once my info is
        // on screen.
        idleUntil("my info", () -> !mine.refreshing);
        return mine;
    }

    public static String text(MineFragment mine, int id) {
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }

    /** A square PNG of one colour. */
    public static byte[] png(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so every pixel decodes to the exact colour, which shownColor compares
        // for equality.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The colour at the centre of the image the view shows (0 without a bitmap). */
    public static int shownColor(ImageView view) {
        // A placeholder or empty view also gives 0, which never equals the opaque colours the
        // tests use.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Reads the centre pixel, for example (20, 20) of a 40 by 40 image.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * Pulls the layout down as a finger does. The pull ends, once the spinner's animation has run,
     * in the layout's refresh listener; Robolectric draws no frames, so that last step is called here.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=50 and then moves in 30-pixel steps from 80 to 410, twelve
        // moves ending 360 pixels below the start.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 410; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
        // The spinner is already set on release, before the listener has run.
        assertTrue("the pull shows the spinner", layout.isRefreshing());
        // mListener is the layout's private listener field, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void showsMeAndMyCompanyAndRefreshesOnPull() throws Exception {
        Store.Staff me = server.store.addStaff("13800000021", "secret1", "李四");
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000020", "secret1", "王老板"));
        server.store.joinCompany(me, company, 1);
        // A red 40-pixel PNG is stored as my photo, and the photo wait below looks for that
        // colour.
        me.photoid = server.store.addPhoto(png(0xffff0000, 40), "image/png").photoid;

        MineFragment mine = openMineTab("13800000021");
        assertEquals("李四", text(mine, R.id.name));
        assertEquals("13800000021", mine.userSession.prefs.getString("mobile", ""));
        assertEquals("顺达劳务(普通用户)", text(mine, R.id.laowu));
        assertEquals(View.VISIBLE, mine.inviteLayout.getVisibility());
        assertEquals(View.GONE, mine.memberNumText.getVisibility());
        // The photo arrives after the text, so it gets its own wait that also lets the clock run.
        idleClockUntil("my photo", () -> shownColor(mine.iconView) == 0xffff0000);

        me.username = "李四光";
        company.name = "顺达人力";
        // A VIP date makes the company line show the VIP end date in place of the role.
        company.vipdate = "2099-12-31";
        me.photoid = server.store.addPhoto(png(0xff0000ff, 40), "image/png").photoid;
        // Changes made directly in the store show on the tab only after this pull.
        pullToRefresh(mine.swipeRefresh);
        idleUntil("the refresh", () -> !mine.refreshing);
        // The spinner stops once the reload has finished.
        assertEquals(false, mine.swipeRefresh.isRefreshing());
        assertEquals("李四光", text(mine, R.id.name));
        assertEquals("顺达人力(VIP会员，2099-12-31到期)", text(mine, R.id.laowu));
        idleClockUntil("my new photo", () -> shownColor(mine.iconView) == 0xff0000ff);
    }

    /** The company row follows my state in the company: applying, joined (beta), gone. */
    @Test
    public void companyRowFollowsMyStateInTheCompany() throws Exception {
        Store.Staff me = server.store.addStaff("13800000023", "secret1", "周五");
        Store.Company company = server.store.addCompany("顺达劳务", server.store.addStaff("13800000022", "secret1", "王老板"));
        // State 0 means applying, so the tab shows no invite row and no company info icon.
        server.store.joinCompany(me, company, 0);

        MineFragment mine = openMineTab("13800000023");
        assertEquals("顺达劳务(申请中)", text(mine, R.id.laowu));
        assertEquals(View.VISIBLE, mine.cancelApplyText.getVisibility());
        assertEquals(View.GONE, mine.inviteLayout.getVisibility());
        assertEquals(View.GONE, mine.companyInfoIcon.getVisibility());

        server.store.joinCompany(me, company, 1);
        // beta 1 makes the company line show the beta label in place of the ordinary-user label.
        company.beta = 1;
        pullToRefresh(mine.swipeRefresh);
        idleUntil("the refresh", () -> !mine.refreshing);
        assertEquals("顺达劳务(内测用户)", text(mine, R.id.laowu));
        assertEquals(View.GONE, mine.cancelApplyText.getVisibility());
        assertEquals(View.VISIBLE, mine.inviteLayout.getVisibility());
        assertEquals(View.VISIBLE, mine.companyInfoIcon.getVisibility());

        // Leaving clears the membership, so the row falls back to the no-company text.
        server.store.leaveCompany(me);
        pullToRefresh(mine.swipeRefresh);
        idleUntil("the refresh", () -> !mine.refreshing);
        assertEquals("未加入公司", text(mine, R.id.laowu));
        assertEquals(View.VISIBLE, mine.noCompanyText.getVisibility());
        assertEquals(View.GONE, mine.inviteLayout.getVisibility());
        assertEquals(View.GONE, mine.companyInfoIcon.getVisibility());
    }
}
