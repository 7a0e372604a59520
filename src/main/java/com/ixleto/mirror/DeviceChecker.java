package com.ixleto.mirror;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Devices that the splash screen's camera-first launches leave out.
 */
public class DeviceChecker {
    /** A device without a camera has no camera permission worth asking for first. */
    public static boolean isExempt(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
