// Stand-in for the backup splash-ad network, which is not served by any registry: what its loader
// tells the splash screens.
package com.ixleto.mirror;

public interface SplashCallback {
    void onAdPresent();

    void onAdFailed(String error);

    void onAdDismissed();

    default void onAdExpired() {
    }

    default void onAdClicked() {
    }
}
