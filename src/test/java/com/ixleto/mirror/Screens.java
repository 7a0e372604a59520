package com.ixleto.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * What the screen tests share: the app, its permissions, a front camera, the main looper, and the
 * screen an activity started last.
 */
class Screens {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    static void deny(String... permissions) {
        shadowOf(app()).denyPermissions(permissions);
    }

    static void addFrontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name of the activity that the app started last, or null. */
    static String started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
