// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which is not served by any registry:
// the members this app calls, every ad request answering "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public static void init(Context context, String appId) {
        manager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
