package util;

/**
 * Process-wide ad state: whether the GDT SDK start has been requested, and the limit on how many
 * launches of the mirror screen show an interstitial.
 */
public class AdState {
    public static boolean adLimitEnabled = true;
    public static int maxAdCount = 3;

    private static boolean sdkStarted = false;

    public static boolean isSdkStarted() {
        return sdkStarted;
    }

    public static void setSdkStarted(boolean started) {
        sdkStarted = started;
    }
}
