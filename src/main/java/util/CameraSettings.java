package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings, in the SharedPreferences named by the second constructor argument
 * ("jingzi" on every screen). Where two screens name one value differently, both names use the
 * same key: light style is the light frame mode, border size is the light frame size and the
 * screen light size, the hide date is the saved date.
 */
public class CameraSettings {
    /**
     * The camera's preview sizes, largest first, paired by index. CameraHolder fills them when it
     * opens the camera; the quality index points into them.
     */
    public static final List<Integer> widths = new ArrayList<>();
    public static final List<Integer> heights = new ArrayList<>();

    private final Context context;
    private final SharedPreferences prefs;

    public CameraSettings(Context context, String name) {
        this.context = context;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isFirstRun() {
        return prefs.getBoolean("first_run", true);
    }

    public void setFirstRun(boolean firstRun) {
        put("first_run", firstRun);
    }

    public boolean isPrivacyAccepted() {
        return prefs.getBoolean("privacy_accepted", false);
    }

    public void setPrivacyAccepted(boolean accepted) {
        put("privacy_accepted", accepted);
    }

    /** -1 none, 0 the light frame, 1 to 4 the borders kuang1 to kuang4. */
    public int getLightFrameMode() {
        return prefs.getInt("light_frame_mode", -1);
    }

    public void setLightFrameMode(int mode) {
        put("light_frame_mode", mode);
    }

    public int getLightStyle() {
        return getLightFrameMode();
    }

    public void setLightStyle(int style) {
        setLightFrameMode(style);
    }

    /** Backlight size: 0 big, 1 medium, 2 small. */
    public int getBorderSize() {
        return prefs.getInt("border_size", 1);
    }

    public void setBorderSize(int size) {
        put("border_size", size);
    }

    public int getLightFrameSize() {
        return getBorderSize();
    }

    public int getScreenLightSize() {
        return getBorderSize();
    }

    public int getMirrorStyle() {
        return prefs.getInt("mirror_style", 0);
    }

    public void setMirrorStyle(int style) {
        put("mirror_style", style);
    }

    /** Index into widths and heights; 0 is the largest size. */
    public int getQualityIndex() {
        return prefs.getInt("quality_index", 0);
    }

    public void setQualityIndex(int index) {
        put("quality_index", index);
    }

    public boolean isTipEnabled() {
        return prefs.getBoolean("tip_enabled", true);
    }

    public void setTipEnabled(boolean enabled) {
        put("tip_enabled", enabled);
    }

    public boolean isResolutionTipShown() {
        return prefs.getBoolean("resolution_tip_shown", false);
    }

    public void setResolutionTipShown(boolean shown) {
        put("resolution_tip_shown", shown);
    }

    public boolean isEyeEnabled() {
        return prefs.getBoolean("eye_enabled", false);
    }

    public void setEyeEnabled(boolean enabled) {
        put("eye_enabled", enabled);
    }

    public boolean isPersonalized() {
        return prefs.getBoolean("personalized", true);
    }

    public void setPersonalized(boolean personalized) {
        put("personalized", personalized);
    }

    public String getLocationName() {
        return prefs.getString("location_name", null);
    }

    /** The folder that photos are saved into, LittleMirror under the app's external files. */
    public String getSavePath() {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : dir + "/LittleMirror/";
    }

    public boolean isGexinghuaHidden() {
        return prefs.getBoolean("gexinghua_hidden", false);
    }

    public boolean isDateSkipped() {
        return prefs.getBoolean("date_skipped", false);
    }

    /** Month counts from 0, as Calendar.MONTH does. */
    public void setSavedDate(int year, int month, int day) {
        prefs.edit().putInt("saved_year", year).putInt("saved_month", month).putInt("saved_day", day).apply();
    }

    public int getSavedYear() {
        return prefs.getInt("saved_year", 0);
    }

    public int getSavedMonth() {
        return prefs.getInt("saved_month", 0);
    }

    public int getSavedDay() {
        return prefs.getInt("saved_day", 0);
    }

    public int getHideYear() {
        return getSavedYear();
    }

    public int getHideMonth() {
        return getSavedMonth();
    }

    public int getHideDay() {
        return getSavedDay();
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    public void setLaunchCount(int count) {
        put("launch_count", count);
    }

    public int getAdShowCount() {
        return prefs.getInt("ad_show_count", 0);
    }

    public void setAdShowCount(int count) {
        put("ad_show_count", count);
    }

    public int getMainShowCount() {
        return prefs.getInt("main_show_count", 0);
    }

    public void setMainShowCount(int count) {
        put("main_show_count", count);
    }

    public int getWebShowCount() {
        return prefs.getInt("web_show_count", 0);
    }

    public void setWebShowCount(int count) {
        put("web_show_count", count);
    }

    public void setCameraGranted(boolean granted) {
        put("camera_granted", granted);
    }

    public void setCameraPermissionGranted(boolean granted) {
        setCameraGranted(granted);
    }

    public long getCameraDeniedTime() {
        return prefs.getLong("camera_denied_time", 0);
    }

    public void setCameraDeniedTime(long time) {
        put("camera_denied_time", time);
    }

    public void setPermissionDeniedTime(long time) {
        setCameraDeniedTime(time);
    }

    public void setPhoneStateGranted(boolean granted) {
        put("phone_state_granted", granted);
    }

    public void setPhoneStateDeniedTime(long time) {
        put("phone_state_denied_time", time);
    }

    public long getPermissionRequestTime() {
        return prefs.getLong("permission_request_time", 0);
    }

    public void setPermissionRequestTime(long time) {
        put("permission_request_time", time);
    }
}
