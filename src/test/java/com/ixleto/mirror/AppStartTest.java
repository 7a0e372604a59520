package com.ixleto.mirror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app started as Android starts it: App, then the launcher. Prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void consentAndCameraLeadToTheMirror() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        Activity splash = Robolectric.buildActivity(MySplashNewActivity.class).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), next.getComponent().getClassName());
        Activity mirror = Robolectric.buildActivity(VideoRecordActivity.class, next).setup().get();
        System.out.println("screen: " + mirror.getClass().getSimpleName());
        assertEquals(true, splash.isFinishing());
    }
}
