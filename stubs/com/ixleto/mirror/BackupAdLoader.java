// Stand-in for the backup splash-ad network, which is not served by any registry: loading starts on
// construction and answers "no ad" through onAdFailed on the main looper.
package com.ixleto.mirror;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class BackupAdLoader {
    public BackupAdLoader(Activity activity, ViewGroup container, final SplashCallback callback,
                          String appId, String posId, boolean fetchNow) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailed("no ad");
            }
        });
    }
}
