package com.ixleto.mirror.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the CSJ ad SDK once per process and hands out its ad manager.
 */
public class AdSdkHolder {
    private static boolean started = false;

    public static void init(Context context) {
        if (!started) {
            TTAdSdk.init(context.getApplicationContext(), "YOUR_CSJ_APP_ID");
            started = true;
        }
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
