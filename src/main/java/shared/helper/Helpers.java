/*
 * Groups small static helpers for string and StringBuilder joins, layout inflation, copying
 * EditText text into maps, popup backgrounds, Gson decoding and error text for XML parsers and
 * RecyclerViews.
 */
package shared.helper;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.util.NetworkClient;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Helpers {
    public static int textLength(CharSequence text) {
        // Counts characters after trimming whitespace at both ends, so "  ab " gives 2.
        return text.toString().trim().length();
    }

    public static View inflateView(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // Only the context comes from parent; the view is inflated into root, which may differ,
        // and is attached only when attachToRoot is true.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder concatTwo(String str1, String str2) {
        return new StringBuilder().append(str1).append(str2);
    }

    public static String concatInt(String str1, int str2) {
        return str1 + str2;
    }

    public static String concatFragment(String prefix, Fragment base, String suffix) {
        // The Fragment is joined through its toString, so a null fragment appears as "null".
        return prefix + base + suffix;
    }

    public static String concatStrings(String str1, String str2) {
        return str1 + str2;
    }

    public static String concatThree(String str1, String str2, String str3) {
        return str1 + str2 + str3;
    }

    /**
     * Returns a raw HashMap, so callers can later put values of any type.
     */
    public static HashMap singleEntryMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static void putEditText(EditText editText, Map map, String key) {
        map.put(key, editText.getText().toString());
    }

    /**
     * Stores the field's text under key, then returns the shared NetworkClient from getInstance.
     */
    public static NetworkClient putEditTextAndGetClient(EditText editText, HashMap map, String key) {
        map.put(key, editText.getText().toString());
        return NetworkClient.getInstance();
    }

    public static void setTransparentBackground(PopupWindow window) {
        // A ColorDrawable built with no color is fully transparent.
        window.setBackgroundDrawable(new ColorDrawable());
    }

    public static void appendWithChar(StringBuilder builder, String str, char ch, String str2) {
        builder.append(str);
        builder.append(ch);
        builder.append(str2);
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String str) {
        // Appends the parser's position description and then str, and returns the whole builder
        // text, including anything appended earlier.
        builder.append(parser.getPositionDescription());
        builder.append(str);
        return builder.toString();
    }

    public static boolean isEditTextEmpty(EditText editText) {
        // True only for an empty field; whitespace alone counts as text here, unlike in
        // textLength.
        return TextUtils.isEmpty(editText.getText().toString());
    }

    public static <T> T fromJsonString(String json, Class<T> cls) {
        // Builds a new Gson on each call; a null or empty json gives null, and malformed JSON
        // throws.
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }

    public static String appendRecyclerInfo(RecyclerView view, StringBuilder builder) {
        // The text of RecyclerView's own exceptionLabel(), which is not public.
        builder.append(" ").append(view.toString()).append(", adapter:").append(view.getAdapter())
                .append(", layout:").append(view.getLayoutManager()).append(", context:").append(view.getContext());
        return builder.toString();
    }

    public static String appendAndBuildUrl(StringBuilder builder, String extra, String base) {
        // The builder is changed in place, and its full text, not only extra, is passed as the
        // second argument.
        builder.append(extra);
        return c.t.t.apiUrl(base, builder.toString());
    }
}
