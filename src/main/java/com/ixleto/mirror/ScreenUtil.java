package com.ixleto.mirror;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes in pixels, for sizing the splash ad.
 */
public class ScreenUtil {
    private static boolean immersive = false;

    /** In immersive (full-screen) mode the status bar takes no room. */
    public static void setImmersive(boolean on) {
        immersive = on;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        if (immersive) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
