/*
 * Drives a first launch as a user would see it. With the camera granted and a front camera
 * registered, the test accepts the splash consent dialog and expects four results: acceptance
 * stored, a launch count of one, the splash finishing, and a hand-over to the mirror screen. The
 * mirror screen's camera must then be previewing.
 */
package com.ixleto.mirror;

import static com.ixleto.mirror.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import camera.CameraHolder;
import util.CameraSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as Android starts it: App, then the launcher. Prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void consentAndCameraLeadToTheMirror() {
        // Both are set before the splash starts, so the mirror built at the end finds a permitted
        // front camera to open.
        grant(Manifest.permission.CAMERA);
        addFrontCamera();

        Activity splash = Robolectric.buildActivity(MySplashNewActivity.class).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        // The latest dialog is taken as the consent dialog. idle() runs work queued on the main
        // looper before the stored values are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        idle();

        CameraSettings settings = new CameraSettings(app(), "jingzi");
        assertTrue(settings.isPrivacyAccepted());
        assertEquals(1, settings.getLaunchCount());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The mirror is built from the exact intent the splash started, so whatever that intent
        // carries reaches the screen.
        Activity mirror = Robolectric.buildActivity(VideoRecordActivity.class, next).setup().get();
        System.out.println("screen: " + mirror.getClass().getSimpleName());
        assertTrue(shadowOf(CameraHolder.getInstance().getCamera()).isPreviewing());
    }
}
