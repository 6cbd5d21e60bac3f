/*
 * Wraps one SharedPreferences file with typed getters and setters for the signed-in account, and
 * stores a map of nouns as JSON. Every setter writes through the shared editor and commits
 * synchronously. getInstance keeps the first instance for the life of the process. The name passed
 * on later calls is ignored, and every caller shares the file named on the first call.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class UserPrefs {
    @SuppressLint("StaticFieldLeak")
    public static UserPrefs instance;
    /**
     * Created once in the constructor and reused by every setter, each of which commits straight
     * after its put.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    public static synchronized UserPrefs getInstance(Context context, String name) {
        UserPrefs userPrefs;
        synchronized (UserPrefs.class) {
            if (instance == null) {
                instance = new UserPrefs(context, name);
            }
            userPrefs = instance;
        }
        return userPrefs;
    }

    @SuppressLint("CommitPrefEdits")
    public UserPrefs(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(name, 0);
        this.editor = this.prefs.edit();
    }

    public String getLaowu() {
        return this.prefs.getString("laowu", "");
    }

    /**
     * The default of -1 tells a state that was never stored apart from a stored 0.
     */
    public int getLaowuState() {
        return this.prefs.getInt("laowu_state", -1);
    }

    public int getLaowuId() {
        return this.prefs.getInt("laowuid", 0);
    }

    public String getLogoUrl() {
        return this.prefs.getString("logourl", "");
    }

    public int getLookMe() {
        return this.prefs.getInt("look_me", 0);
    }

    public String getName() {
        return this.prefs.getString("name", "");
    }

    /**
     * Parses the stored JSON object into a map, turning each value into a String with Gson. For
     * example, {"a":"x","n":3} gives a to x and n to "3". A missing or empty setting gives an
     * empty map. Stored JSON that is not an object throws.
     */
    public HashMap<String, String> getNounSetting() {
        String nounSettingJson = this.prefs.getString("noun_setting", "");
        HashMap<String, String> nounMap = new HashMap<>();
        if (nounSettingJson != null && !TextUtils.isEmpty(nounSettingJson)) {
            Gson gson = new Gson();
            JsonObject data = JsonParser.parseString(nounSettingJson).getAsJsonObject();
            for(Map.Entry<String, JsonElement> entry : data.entrySet()){
                nounMap.put(entry.getKey(), gson.fromJson(entry.getValue(), String.class));
            }
        }
        return nounMap;
    }

    /**
     * 1 when the signed-in staff created the company (its owner), 0 when they joined it.
     */
    public int getRole() {
        // Reads the owner key that setOwner writes.
        return this.prefs.getInt("owner", 0);
    }

    public String getRecord() {
        return this.prefs.getString("record", "");
    }

    public String getStaffId() {
        return this.prefs.getString("staffid", "");
    }

    public int getStaffState() {
        return this.prefs.getInt("staff_state", -1);
    }

    public String getVipDate() {
        return this.prefs.getString("vipdate", "");
    }

    public void setNounSetting(Map<String, String> map) {
        try {
            // Gson writes the map as a JSON object, the format getNounSetting reads back. If
            // serialization throws, commit still runs and saves only the changes that were already
            // pending.
            this.editor.putString("noun_setting", new Gson().toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.editor.commit();
    }

    public void setLaowu(String laowu) {
        this.editor.putString("laowu", laowu);
        this.editor.commit();
    }

    public void setLaowuState(int state) {
        this.editor.putInt("laowu_state", state);
        this.editor.commit();
    }

    public void setLaowuId(int id) {
        this.editor.putInt("laowuid", id);
        this.editor.commit();
    }

    public void setLogoUrl(String url) {
        this.editor.putString("logourl", url);
        this.editor.commit();
    }

    public void setMaxNum(int maxNum) {
        this.editor.putInt("maxnum", maxNum);
        this.editor.commit();
    }

    public void setMobile(String mobile) {
        this.editor.putString("mobile", mobile);
        this.editor.commit();
    }

    public void setName(String name) {
        this.editor.putString("name", name);
        this.editor.commit();
    }

    public void setOwner(int owner) {
        this.editor.putInt("owner", owner);
        this.editor.commit();
    }

    public void setPhotoUrl(String url) {
        this.editor.putString("photourl", url);
        this.editor.commit();
    }

    public void setRecord(String group) {
        this.editor.putString("record", group);
        this.editor.commit();
    }

    public void setStaffNum(int staffNum) {
        this.editor.putInt("staffnum", staffNum);
        this.editor.commit();
    }

    public void setStaffState(int state) {
        this.editor.putInt("staff_state", state);
        this.editor.commit();
    }

    public void setVipDate(String vipDate) {
        this.editor.putString("vipdate", vipDate);
        this.editor.commit();
    }
}
