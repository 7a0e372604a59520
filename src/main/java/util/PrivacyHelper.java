package util;

import android.app.Activity;

import com.ixleto.mirror.cpu.activity.WebActivity;

import core.AppInitializer;

import java.util.Calendar;

/**
 * Privacy and first-run rules shared by the screens.
 */
public class PrivacyHelper {
    /** Two taps closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 1000;
    private static final String PRIVACY_POLICY_URL = "https://service.example/privacy.html";
    private static long lastClickTime = 0;

    /**
     * Taps stay blocked until the privacy terms have been accepted on the splash screen.
     */
    public static boolean shouldBlock() {
        return !new CameraSettings(AppInitializer.getContext(), "jingzi").isPrivacyAccepted();
    }

    /**
     * True when this tap follows the last one within FAST_CLICK_INTERVAL; the time of every tap
     * that passes is recorded.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void showPrivacyPolicy(Activity activity) {
        activity.startActivity(WebActivity.createIntent(activity, PRIVACY_POLICY_URL));
    }

    /**
     * First run: the largest resolution and the resolution tip on, today's date stored (month from
     * 0, as Calendar.MONTH), and the first run over.
     */
    public static void initSettings(CameraSettings settings) {
        Calendar c = Calendar.getInstance();
        settings.setQualityIndex(0);
        settings.setTipEnabled(true);
        settings.setSavedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        settings.setFirstRun(false);
    }

    /**
     * With the ad limit on, only the first maxAdCount counted launches show an interstitial.
     */
    public static boolean shouldShowInterstitial(CameraSettings settings) {
        return !AdState.adLimitEnabled || settings.getAdShowCount() <= AdState.maxAdCount;
    }
}
