/*
 * Static helpers shared across the app. apiUrl builds every request address from an overridable
 * base and the session kept in the staff prefs. A group of yyyy-MM-dd helpers (B, G0, H, dayStart,
 * daysFrom, parseVipDate) handles dates and feeds the user type in T and U. The ID number checks
 * (isIdCardNo, idBirthday, idCardText) share the birth-date parsing. The rest are independent
 * view, text, popup, status bar, keyboard and Uri helpers. All state lives in static fields and in
 * the "staff" prefs, which logout clears.
 */
package c.t;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import app.dialog.TermsClickSpan;
import app.util.TipPopupListener;
import app.util.UserPrefs;

/**
 * The app's own static utilities: API URLs with the session, date formats, input checks, spans,
 * popups, the status bar, the company gate and the user type.
 */
public class t {

    /** When set (tests point it at their in-process server), used instead of R.string.base_url. */
    public static String baseUrl;

    /** Prefs file holding the signed-in staff (UserPrefs "staff"). */
    public static final String PREFS_STAFF = "staff";

    /** User types returned by T: paid company, beta company, ordinary (unpaid) user. */
    public static final int USER_VIP = 0;
    public static final int USER_BETA = 1;
    public static final int USER_NORMAL = 2;

    /** Below this age the ID number gets the child-labour mark (r). */
    public static final int CHILD_AGE = 16;

    /**
     * The input is trimmed and must be exactly 11 characters: a 1 followed by 10 digits.
     */
    public static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * This checks the format only: 17 digits, then a digit, X or x. The birth date and check
     * character are checked in isIdCardNo.
     */
    public static final Pattern ID_CARD = Pattern.compile("^\\d{17}[0-9Xx]$");
    /**
     * In isIdCardNo, the i-th of the first 17 digits is multiplied by ID_WEIGHTS[i] and the
     * products are summed.
     */
    public static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by that weighted sum mod 11. For example, remainder 0 requires '1' as the last
     * character and remainder 2 requires 'X'.
     */
    public static final String ID_CHECK_CODES = "10X98765432";

    public static Context appContext() {
        return MyApplication.appContext;
    }

    public static UserPrefs staffPrefs(Context context) {
        // A null context falls back to the application context, so this can be called without a
        // screen.
        return UserPrefs.getInstance(context != null ? context : appContext(), PREFS_STAFF);
    }

    /**
     * Absolute API URL: base + path + "?" + query, with the signed-in staff id and app token
     * appended (the server checks both).
     */
    public static String apiUrl(String path, String query) {
        Context context = appContext();
        String base = baseUrl;
        if (TextUtils.isEmpty(base)) {
            base = context.getString(R.string.base_url);
        }
        // Only one slash is dropped, so a base ending in "/" and a path starting with "/" join
        // with a single slash.
        if (base.endsWith("/") && path.startsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // The '?' is always added because the session parameters always follow. For path "/a.php"
        // and query "p=2" this gives base/a.php?p=2&staffid=…&apptoken=…, and with an empty query
        // it gives base/a.php?staffid=….
        StringBuilder url = new StringBuilder(base).append(path).append('?');
        if (!TextUtils.isEmpty(query)) {
            url.append(query).append('&');
        }
        UserPrefs prefs = staffPrefs(context);
        // Both values are Uri.encode'd, so reserved characters cannot split the query. A missing
        // token is sent as an empty "apptoken=".
        url.append("staffid=").append(Uri.encode(prefs.getStaffId()));
        url.append("&apptoken=").append(Uri.encode(prefs.prefs.getString("apptoken", "")));
        return url.toString();
    }

    /** Date as sent to the server and passed in the "date" extra (yyyy-MM-dd). */
    public static String B(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** Parses the format of B; null when the text is empty or not a date. */
    public static Date G0(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // With strict parsing, a day 30 in February or month 13 returns null instead of rolling
        // into the next month.
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Display form of a date for the date bars, e.g. "12月14日" (the bars show the weekday beside it). */
    public static String displayDate(Date date) {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
    }

    /** Whole days from today to date: 0 the same day, 1 tomorrow, -1 yesterday. */
    public static int daysFrom(Date date, Date today) {
        // Both sides are first cut to midnight, so the time of day is ignored: today at 23:00 and
        // tomorrow at 01:00 are 1 day apart.
        long from = dayStart(today).getTimeInMillis();
        long to = dayStart(date).getTimeInMillis();
        // Rounded, so a daylight-saving hour does not cut a day off.
        return (int) Math.round((to - from) / 86400000.0d);
    }

    /** Today at 00:00. */
    public static Date H() {
        return dayStart(new Date()).getTime();
    }

    public static Calendar dayStart(Date date) {
        // Uses the default time zone, so "today" is the device's local day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** 18-character ID number: a real birth date and the right check character. */
    public static boolean isIdCardNo(String idcardno) {
        if (idcardno == null) {
            return false;
        }
        String id = idcardno.trim();
        // Strings that fail the format, or that hold an impossible or future birth date, are
        // rejected before the checksum is computed.
        if (!ID_CARD.matcher(id).matches() || idBirthday(id) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Subtracting '0' turns each character into its digit. ID_CARD has already ensured
            // these 17 are all digits.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The last character is upper-cased, so a lower-case x passes wherever X is expected.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /** Birth date held in an 18-character ID number (characters 7 to 14), or null. */
    public static Date idBirthday(String id) {
        // There is no trimming here, so callers pass trimmed text; a space would make the length
        // 19.
        if (id == null || id.length() != 18) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            // Characters 7 to 14 (indices 6 to 13) form yyyyMMdd. A birth date later than now
            // counts as invalid.
            Date birthday = format.parse(id.substring(6, 14));
            return birthday.after(new Date()) ? null : birthday;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The ID number as shown on a worker: when its holder is under CHILD_AGE, a clickable mark
     * follows it, and a tap shows R.string.child_tip beside it (TipPopupListener). Callers set
     * LinkMovementMethod.
     */
    public static CharSequence idCardText(Context context, String idcardno) {
        if (idcardno == null) {
            return "";
        }
        // An input without a valid birth date is returned unchanged, without the mark.
        Date birthday = idBirthday(idcardno.trim());
        if (birthday == null) {
            return idcardno;
        }
        Calendar adult = Calendar.getInstance();
        adult.setTime(birthday);
        adult.add(Calendar.YEAR, CHILD_AGE);
        // The mark is shown only while the 16th birthday is still in the future. On that birthday
        // itself, the holder has already reached 16 at midnight, so no mark is added.
        if (!adult.getTime().after(new Date())) {
            return idcardno;
        }
        String mark = context.getString(R.string.child_mark);
        SpannableString text = new SpannableString(idcardno + mark);
        TermsClickSpan span = new TermsClickSpan(ContextCompat.getColor(context, R.color.colorAccent));
        span.listener = new TipPopupListener(context);
        // The span covers only the mark after the number, so a tap on the digits does nothing. The
        // untrimmed input is what gets shown.
        text.setSpan(span, idcardno.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** The text with each occurrence of keyword (any case) coloured. */
    public static CharSequence highlight(Context context, String text, String keyword) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // Matches are searched in lower-cased copies, and their indices are applied to the
        // original text.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int color = ContextCompat.getColor(context, R.color.colorAccent);
        int from = lowerText.indexOf(lowerKey);
        while (from >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), from, from + lowerKey.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts after the end of the match, so overlapping matches are not
            // coloured: "aaa" with key "aa" gets only one span, at index 0.
            from = lowerText.indexOf(lowerKey, from + lowerKey.length());
        }
        return spannable;
    }

    /** Adds delta to the number the view shows (empty or not a number counts as 0). */
    public static void addToCount(TextView view, int delta) {
        // The number may carry its unit after it ("3人"), which showTotal writes and is kept.
        String text = view.getText().toString().trim();
        int end = 0;
        // Only leading digits are read. "3人" with delta 1 becomes "4人", and "-1" reads as 0
        // because '-' is not a digit.
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        int count = end == 0 ? 0 : Integer.parseInt(text.substring(0, end));
        view.setText((count + delta) + text.substring(end));
    }

    /** Shows a list total with its unit, e.g. "12人". */
    public static void showTotal(TextView view, int total, String unit) {
        view.setText(total + (unit == null ? "" : unit));
    }

    /** dp to whole pixels. */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 1.5 gives 2 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the popup at the touch point (raw screen x, y), moved left or up when it would
     * leave the screen.
     */
    public static void showPopupAt(PopupWindow popup, View anchor, int x, int y) {
        View content = popup.getContentView();
        DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
        int width = popup.getWidth();
        int height = popup.getHeight();
        // A popup built with WRAP_CONTENT reports a negative size, so its content is measured to
        // get its real size.
        if (content != null && (width <= 0 || height <= 0)) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            if (width <= 0) {
                width = content.getMeasuredWidth();
            }
            if (height <= 0) {
                height = content.getMeasuredHeight();
            }
        }
        // Example: on a 1080 px wide screen, x 1000 and width 200 would overflow, so left becomes
        // 800. The result is never below 0, even for a popup wider than the screen.
        int left = x + width > dm.widthPixels ? Math.max(0, x - width) : x;
        int top = y + height > dm.heightPixels ? Math.max(0, y - height) : y;
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }

    /** Hides the soft keyboard shown for view (or for the activity's focused view). */
    public static void hideKeyboard(Activity activity, View view) {
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** Status bar text colour: dark on a light bar when dark is true, light otherwise. */
    public static void setStatusBarDark(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is changed; the other flags the window already has are
        // kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Lets the window draw the status bar's background, so setStatusBarColor takes effect. */
    public static void drawStatusBar(Activity activity) {
        // Window colour for the status bar applies only when the bar is not translucent and the
        // window draws the bar's background, so both flags are changed together.
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** Keeps the content below the status bar (fitsSystemWindows on the content's root view). */
    public static void fitStatusBar(Activity activity, boolean fits) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the layout given to
        // setContentView. The insets are applied again so the change takes effect at once.
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fits);
            root.requestApplyInsets();
        }
    }

    /** Volley queue for the app. */
    public static RequestQueue newRequestQueue(Context context) {
        // Each call makes a new queue; the application context keeps it from holding an activity.
        return Volley.newRequestQueue(context.getApplicationContext());
    }

    /** Throws unless on the main thread (image loading must start there). */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be invoked from the main thread.");
        }
    }

    /** An id is usable when it has text other than blanks. */
    public static boolean isUsableId(String id) {
        return id != null && id.trim().length() > 0;
    }

    /** True for text made only of digits (an ID or phone number being typed). */
    public static boolean isDigits(String text) {
        // Only ASCII 0 to 9 count, and null or empty text is false.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** Uri a camera may write file to, served by the app's FileProvider. */
    public static Uri cameraUri(Context context, File file) {
        // cameraUri writes this authority and uriPath checks for it, so both must use the same
        // package + ".fileprovider" string.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * File path for a camera or gallery Uri: file Uris directly, the app's FileProvider Uris
     * from the app's external files folder (where cameraUri's files live), others through
     * MediaStore.
     */
    public static String uriPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (TextUtils.equals(uri.getAuthority(), context.getPackageName() + ".fileprovider")) {
            File dir = context.getExternalFilesDir(null);
            // Only the last path segment is used, so the file is looked up directly in the
            // external files folder, where cameraUri's files are expected.
            return new File(dir, uri.getLastPathSegment()).getAbsolutePath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Other Uris are asked for their MediaStore DATA column. A missing row, or a query
            // that throws, returns null.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Logs out: clears the signed-in staff and company kept in UserPrefs "staff" and tells the
     * app ("LOGOUT" broadcast; IndexActivity closes).
     */
    public static void logout(Context context) {
        UserPrefs prefs = staffPrefs(context);
        prefs.editor.remove("staffid");
        prefs.editor.remove("apptoken");
        prefs.editor.remove("owner");
        prefs.editor.remove("name");
        prefs.editor.remove("mobile");
        prefs.editor.remove("photourl");
        prefs.editor.remove("laowuid");
        prefs.editor.remove("staff_state");
        prefs.editor.remove("laowu");
        prefs.editor.remove("laowu_state");
        prefs.editor.remove("vipdate");
        prefs.editor.remove("beta");
        prefs.editor.remove("staffnum");
        prefs.editor.remove("maxnum");
        prefs.editor.remove("logourl");
        prefs.editor.remove("noun_setting");
        // commit writes synchronously, so receivers of the broadcast below already read the
        // cleared prefs.
        prefs.editor.commit();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("LOGOUT"));
    }

    /**
     * Legal text for TermsActivity/PrivacyActivity: "{app}" becomes the app name, and each line
     * that starts a numbered part ("一、", "1.") is set in bold.
     */
    public static CharSequence legalText(Context context, String text) {
        if (text == null) {
            return "";
        }
        String body = text.replace("{app}", context.getString(R.string.app_name));
        SpannableStringBuilder builder = new SpannableStringBuilder(body);
        // A heading is a line that starts with Chinese numerals followed by "、", or with digits
        // followed by "." or "、".
        Pattern heading = Pattern.compile("^([一二三四五六七八九十]+、|\\d+[.、]).*$");
        int start = 0;
        // The test uses <= so a last line without a newline, or an empty last line, is still
        // checked. Setting start past end guarantees the loop ends, and empty text runs it exactly
        // once.
        while (start <= body.length()) {
            int end = body.indexOf('\n', start);
            if (end < 0) {
                end = body.length();
            }
            if (heading.matcher(body.substring(start, end)).matches()) {
                // The span ends before the newline, so only the heading line itself is bold.
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = end + 1;
        }
        return builder;
    }

    /**
     * Puts the company's own nouns into a message: the default words R.string.order/stat/form
     * become the "order"/"stat"/"job" values of UserPrefs.getNounSetting().
     */
    public static String withCompanyNouns(Context context, String text) {
        if (TextUtils.isEmpty(text) || context == null) {
            return text;
        }
        HashMap<String, String> nouns;
        try {
            nouns = staffPrefs(context).getNounSetting();
        } catch (RuntimeException e) {
            return text;
        }
        String result = text;
        // The replacements run in turn on the previous result, so a company noun that contains a
        // later default word is replaced again in the next step.
        result = replaceNoun(result, context.getString(R.string.order), nouns.get("order"));
        result = replaceNoun(result, context.getString(R.string.stat), nouns.get("stat"));
        result = replaceNoun(result, context.getString(R.string.form), nouns.get("job"));
        return result;
    }

    public static String replaceNoun(String text, String word, String noun) {
        // An empty or identical noun leaves the text as it is, so a company without its own noun
        // keeps the default words.
        if (TextUtils.isEmpty(noun) || TextUtils.isEmpty(word) || word.equals(noun)) {
            return text;
        }
        return text.replace(word, noun);
    }

    /**
     * Company gate: the user is an active member of a verified company (as MineFragment shows it;
     * while the company is being verified, CompanyGuard's empty view tells no_company_tip3).
     */
    public static boolean Z(UserPrefs prefs) {
        // All three must hold: a positive company id, a company state of 1 and a staff state of 1.
        // No prefs at all fails the gate.
        return prefs != null && prefs.getLaowuId() > 0 && prefs.getLaowuState() == 1
                && prefs.getStaffState() == 1;
    }

    /**
     * User type from the stored company vipdate and beta flag: USER_VIP while vipdate is today
     * or later, else USER_BETA while the server marks the company beta, else USER_NORMAL.
     */
    public static int T(Context context) {
        UserPrefs prefs = staffPrefs(context);
        Date vipEnd = parseVipDate(prefs.getVipDate());
        // The comparison is with today at midnight, so the end day itself still counts: a vipdate
        // of today is VIP, and yesterday's is not.
        if (vipEnd != null && !vipEnd.before(H())) {
            return USER_VIP;
        }
        // Beta is checked only when VIP does not apply; any positive stored value counts.
        if (prefs.prefs.getInt("beta", 0) > 0) {
            return USER_BETA;
        }
        return USER_NORMAL;
    }

    /** Label of the user type of T; the VIP label carries its end date. */
    public static String U(Context context) {
        switch (T(context)) {
            case USER_VIP:
                return context.getString(R.string.user_type_vip)
                        .replace("{date}", B(parseVipDate(staffPrefs(context).getVipDate())));
            case USER_BETA:
                return context.getString(R.string.user_type_beta);
            default:
                return context.getString(R.string.user_type_normal);
        }
    }

    /** The day of a stored vipdate ("yyyy-MM-dd", a time after it is ignored), or null. */
    public static Date parseVipDate(String vipdate) {
        // Text shorter than 10 characters is rejected. Longer text is cut to its first 10
        // characters, so a "yyyy-MM-dd HH:mm:ss" value is read as its day.
        if (vipdate == null || vipdate.trim().length() < 10) {
            return null;
        }
        return G0(vipdate.trim().substring(0, 10));
    }
}
