/*
 * Drives MySplashActivity under Robolectric through the privacy dialog, one request for the camera
 * and phone-state permissions, the splash-ad retries and a fallback ad, the five-second timeout
 * and the skip countdown. The ad calls answer no ad through tasks posted to the main looper. Tests
 * therefore idle the looper, step it one task at a time or advance its clock to follow the chain.
 * Most tests store consent first so the dialog is skipped.
 */
package com.ixleto.mirror;

import static com.ixleto.mirror.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashOldTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own settings object.
     */
    private final CameraSettings settings = new CameraSettings(app(), "jingzi");

    private MySplashActivity startConsented() {
        settings.setPrivacyAccepted(true);
        return Robolectric.buildActivity(MySplashActivity.class).setup().get();
    }

    @Test
    public void consentAndPermissionsLeadToTheMirror() {
        // Both permissions are granted up front; accepting the dialog stores consent and counts
        // one launch, and idle() runs the ad chain to the mirror.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MySplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        idle();

        assertTrue(settings.isPrivacyAccepted());
        assertEquals(1, settings.getLaunchCount());
        assertEquals(VideoRecordActivity.class.getName(), started());
    }

    @Test
    public void withTheCameraGrantedGdtIsTriedFiveTimesThenTheFallbackAd() {
        MySplashActivity splash = startConsented();
        grant(Manifest.permission.CAMERA);
        // A refused phone state alone does not stop the ad.
        splash.onRequestPermissionsResult(1024,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Each answer is one task: the first fetch and four retries answer no ad, then the
        // fallback ad answers no ad and the splash moves on.
        int answers = 0;
        String next;
        // Stepping one task per answer counts the ad attempts; the bound of 20 stops the loop if
        // the chain never reaches a screen.
        while ((next = started()) == null && answers < 20) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            answers++;
        }
        assertEquals(VideoRecordActivity.class.getName(), next);
        assertEquals(6, answers);
    }

    @Test
    public void refusedCameraShowsTheToastAndTheAppSettings() {
        MySplashActivity splash = startConsented();
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        // With both permissions refused, the test expects the toast, the app-details settings page
        // for this package and the splash finishing.
        splash.onRequestPermissionsResult(1024,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        // The settings intent is taken from the application's queue of started activities.
        Intent settingsPage = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsPage.getAction());
        assertEquals("package:com.ixleto.mirror", settingsPage.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withNoAdAfterFiveSecondsTheSplashGoesOn() {
        startConsented();
        assertNull(started());
        // idleFor advances the main looper clock by five seconds and runs every task due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(VideoRecordActivity.class.getName(), started());
    }

    @Test
    public void skipTextCountsDownAndTheLastTwoSecondsLeave() {
        MySplashActivity splash = startConsented();
        TextView skip = (TextView) splash.findViewById(R.id.skip_view);
        // With 4600 ms left the text shows 3 and nothing starts; 1500 ms, under two seconds, shows
        // 0 and jumps to the mirror.
        splash.onADTick(4600);
        assertEquals("点击跳过 3", skip.getText().toString());
        assertNull(started());

        splash.onADTick(1500);
        assertEquals("点击跳过 0", skip.getText().toString());
        assertEquals(VideoRecordActivity.class.getName(), started());
    }
}
