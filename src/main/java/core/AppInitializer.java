package core;

import android.content.Context;

/**
 * Keeps the application context for the static helpers that have no context of their own. Nothing
 * that needs the user's consent starts here: the ad SDKs start on the splash screen once the
 * privacy terms are accepted.
 */
public class AppInitializer {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
