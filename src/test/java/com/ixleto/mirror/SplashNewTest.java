/*
 * Drives MySplashNewActivity under Robolectric through its privacy dialog, its camera permission
 * request and its splash-ad callbacks, and checks which screen it starts next. Every test but the
 * first stores consent before the activity is built, so the dialog is skipped and setup goes
 * straight to the camera check. The splash ad's fetch answers no ad through a task posted to the
 * main looper. Tests therefore either idle the looper to let that chain run, or call the listener
 * methods and the timeoutRunnable field directly.
 */
package com.ixleto.mirror;

import static com.ixleto.mirror.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import util.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashNewTest {
    /**
     * Kept as a field so a test can write consent or a refusal time before the activity is built
     * and read the stored values back afterwards.
     */
    private CameraSettings settings;

    @Before
    public void setUp() {
        settings = new CameraSettings(app(), "jingzi");
    }

    /**
     * Consent must be stored before setup(), because setup() runs create, start and resume, where
     * the activity chooses between the dialog and the camera check.
     */
    private ActivityController<MySplashNewActivity> startConsented() {
        settings.setPrivacyAccepted(true);
        return Robolectric.buildActivity(MySplashNewActivity.class).setup();
    }

    @Test
    public void disagreeLeavesWithoutConsent() {
        // Nothing is stored, so setup shows the privacy dialog, which getLatestDialog then picks
        // up.
        MySplashNewActivity splash = Robolectric.buildActivity(MySplashNewActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_negative).performClick();

        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
        assertFalse(settings.isPrivacyAccepted());
        assertNull(started());
    }

    @Test
    public void storedConsentSkipsTheDialogAndRunsTheAdChainToTheMirror() {
        // Granting first lets the consented start pass the camera check; idle() then runs the
        // posted no-ad answers until the chain reaches the mirror.
        grant(Manifest.permission.CAMERA);
        startConsented();
        idle();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(VideoRecordActivity.class.getName(), started());
    }

    @Test
    public void cameraRefusalIsStoredAndLeadsToTheNoCameraScreen() {
        MySplashNewActivity splash = startConsented().get();
        // 1024 is the code the activity asks with, and the code these tests hand back to
        // onRequestPermissionsResult, which Robolectric does not call on its own.
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);

        // Captured before the refusal so the stored refusal time can be bounded from below.
        long before = System.currentTimeMillis();
        deny(Manifest.permission.CAMERA);
        splash.onRequestPermissionsResult(1024, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(EmptyActivity.class.getName(), started());
        assertTrue(settings.getCameraDeniedTime() >= before);
    }

    @Test
    public void cameraGrantedOnRequestRunsTheAdChain() {
        MySplashNewActivity splash = startConsented().get();
        grant(Manifest.permission.CAMERA);
        splash.onRequestPermissionsResult(1024, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant alone starts nothing: the ad answers stay queued on the looper until idle()
        // runs them.
        assertNull(started());
        idle();

        assertEquals(VideoRecordActivity.class.getName(), started());
    }

    @Test
    public void withinFiveMinutesOfARefusalTheCameraIsNotAskedAgain() {
        // 60 * 1000 = 60000 ms puts the refusal one minute back, inside the five minutes the test
        // names, so no request is made and the no-camera screen opens at once.
        settings.setCameraDeniedTime(System.currentTimeMillis() - 60 * 1000);
        MySplashNewActivity splash = startConsented().get();

        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(EmptyActivity.class.getName(), started());
    }

    @Test
    public void afterFiveMinutesTheCameraIsAskedAgain() {
        // 6 * 60 * 1000 = 360000 ms, six minutes back, is past that window, so the camera is
        // requested again and nothing is started yet.
        settings.setCameraDeniedTime(System.currentTimeMillis() - 6 * 60 * 1000);
        MySplashNewActivity splash = startConsented().get();

        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertNull(started());
    }

    @Test
    public void gdtIsRetriedOnceBeforeTheMirror() {
        MySplashNewActivity splash = startConsented().get();
        // The first no-ad answer starts nothing; the second goes on to the mirror.
        splash.onNoAD(null);
        assertNull(started());
        splash.onNoAD(null);

        assertEquals(VideoRecordActivity.class.getName(), started());
    }

    @Test
    public void presentedAdCancelsTheTimeout() {
        ActivityController<MySplashNewActivity> controller = startConsented();
        controller.pause().resume();
        MySplashNewActivity splash = controller.get();
        splash.onADPresent();
        // With an ad presented, the timeout must start nothing and leave the splash holder
        // invisible.
        splash.timeoutRunnable.run();

        assertNull(started());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.splash_holder).getVisibility());
    }

    @Test
    public void timeoutJumpsOnceAndALaterDismissIsIgnored() {
        MySplashNewActivity splash = startConsented().get();
        splash.timeoutRunnable.run();
        assertEquals(VideoRecordActivity.class.getName(), started());

        // The timeout already jumped, so this dismiss must not start the mirror a second time.
        splash.onADDismissed();
        assertNull(started());
    }

    @Test
    public void dismissWhilePausedJumpsOnceOnResume() {
        ActivityController<MySplashNewActivity> controller = startConsented();
        // While paused the dismiss starts nothing; resume then starts the mirror, and the second
        // null started() shows it was started only once.
        controller.pause();
        controller.get().onADDismissed();
        assertNull(started());

        controller.resume();
        assertEquals(VideoRecordActivity.class.getName(), started());
        assertNull(started());
    }
}
