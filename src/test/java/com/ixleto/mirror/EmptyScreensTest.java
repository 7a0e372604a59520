/*
 * Runs every test twice, once for each no-camera screen class, and checks that both behave alike.
 * A tap asks for the camera with request code 1031. A grant opens the mirror, and a refusal is
 * stored and leads to the system settings. The light, frame-size, style, settings and back
 * controls store and restore their choices. Every test except the privacy one goes through
 * start(), which marks the terms accepted first. The shared CameraSettings is read back to see
 * what a screen stored.
 */
package com.ixleto.mirror;

import static com.ixleto.mirror.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.CameraSettings;

import java.util.Arrays;
import java.util.Collection;

/** The no-camera screen and its other version, EmptyNewVActivity, do the same work. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EmptyScreensTest {
    private final Class<? extends Activity> screen;
    /**
     * Uses the same preference name that PrivacyHelper.shouldBlock reads, so privacy acceptance
     * written here is what decides whether taps are blocked.
     */
    private final CameraSettings settings = new CameraSettings(app(), "jingzi");

    public EmptyScreensTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    /**
     * {0} puts the screen class into each run's name. Each inner array is the argument list for
     * one constructor call.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{{EmptyActivity.class}, {EmptyNewVActivity.class}});
    }

    /**
     * Acceptance is written before the activity is built, because the screens ignore taps until
     * then. setup() takes the activity through create, start and resume.
     */
    private ActivityController<? extends Activity> start() {
        settings.setPrivacyAccepted(true);
        return Robolectric.buildActivity(screen).setup();
    }

    /**
     * Replies to request 1031 with a camera refusal directly, with no tap needed first.
     */
    private static void refuse(Activity activity) {
        activity.onRequestPermissionsResult(1031, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void tapAsksForTheCameraAndAGrantOpensTheMirror() {
        Activity empty = start().get();
        empty.findViewById(R.id.empty_container).performClick();
        // 1031 is the code that the grant and refusal replies in these tests must use to be
        // recognised.
        assertEquals(1031, shadowOf(empty).getLastRequestedPermission().requestCode);

        empty.onRequestPermissionsResult(1031, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(VideoRecordActivity.class.getName(), started());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void tapsAreBlockedUntilThePrivacyTermsAreAccepted() {
        // Built without start(), so the terms are still unaccepted. Both taps must leave neither a
        // permission request nor a dialog behind.
        Activity empty = Robolectric.buildActivity(screen).setup().get();
        empty.findViewById(R.id.empty_container).performClick();
        empty.findViewById(R.id.empty_freeze_button).performClick();

        assertNull(shadowOf(empty).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusalIsStoredAndPointsToTheSystemSettings() {
        Activity empty = start().get();
        // Captured before the refusal, so the stored denial time (milliseconds) can be required to
        // fall at or after it.
        long before = System.currentTimeMillis();
        refuse(empty);

        assertTrue(settings.getCameraDeniedTime() >= before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(empty.getString(R.string.picker_str_camera_permission), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button must open the app's details in the system settings,
        // addressed by the app's package URI.
        assertEquals("package:com.ixleto.mirror", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void anInterruptedRequestIsNoGrant() {
        Activity empty = start().get();
        // Empty arrays are the reply to an interrupted request. The screen must treat them as no
        // grant: it must not open the mirror and must not finish.
        empty.onRequestPermissionsResult(1031, new String[0], new int[0]);

        assertNull(started());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void freezeShowsOneDialogNotAStack() {
        Activity empty = start().get();
        View freeze = empty.findViewById(R.id.empty_freeze_button);
        // Two taps in a row must still leave exactly one shown dialog.
        freeze.performClick();
        freeze.performClick();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void secondTapWithinFiveMinutes() {
        Activity empty = start().get();
        View container = empty.findViewById(R.id.empty_container);
        container.performClick();
        // Kept so that a later check can tell whether a new request object was created.
        ShadowActivity.PermissionsRequest first = shadowOf(empty).getLastRequestedPermission();
        refuse(empty);
        // The refusal dialog is closed so that the next tap acts on a bare screen.
        ShadowDialog.getLatestDialog().dismiss();
        container.performClick();

        if (screen == EmptyNewVActivity.class) {
            // Within five minutes of its last request it shows the dialog instead of asking.
            assertSame(first, shadowOf(empty).getLastRequestedPermission());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Moving the stored request time back 301 s puts it just past the 300 s window, so the
            // following tap must ask again.
            settings.setPermissionRequestTime(System.currentTimeMillis() - 301 * 1000);
            container.performClick();
        }
        // For EmptyActivity the second tap asks again at once. For the other screen this holds
        // only after the stored time was moved back.
        assertNotSame(first, shadowOf(empty).getLastRequestedPermission());
    }

    @Test
    public void resumingWithTheCameraGrantedOpensTheMirror() {
        ActivityController<? extends Activity> controller = start();
        assertNull(started());
        // Granting while paused stands in for the user allowing the camera in system settings. The
        // resume alone must then open the mirror.
        controller.pause();
        grant(Manifest.permission.CAMERA);
        controller.resume();

        assertEquals(VideoRecordActivity.class.getName(), started());
    }

    @Test
    public void lightCycleIsStoredForTheMirrorAndRestored() {
        Activity empty = start().get();
        View light = empty.findViewById(R.id.empty_light_button);
        // Each tap advances the stored mode through 0, 1, 2, 3, 4 and back to -1. Mode 0 shows the
        // inner light frame, 1 to 4 pick the kuang border of that number, and -1 clears the
        // background. Six taps from the start therefore end at -1.
        light.performClick();
        assertEquals(0, settings.getLightFrameMode());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_light_frame_inner).getVisibility());
        light.performClick();
        light.performClick();
        assertEquals(2, settings.getLightFrameMode());
        View background = empty.findViewById(R.id.empty_backgroud);
        assertEquals(R.drawable.kuang2, shadowOf(background.getBackground()).getCreatedFromResId());
        light.performClick();
        light.performClick();
        light.performClick();
        assertEquals(-1, settings.getLightFrameMode());
        assertNull(background.getBackground());

        // A mode written straight to storage must appear on a newly started screen, here as border
        // 4.
        settings.setLightFrameMode(4);
        Activity next = start().get();
        assertEquals(R.drawable.kuang4, shadowOf(next.findViewById(R.id.empty_backgroud).getBackground()).getCreatedFromResId());
    }

    @Test
    public void frameSizeFollowsTheStoredBacklightSizeOnResume() {
        ActivityController<? extends Activity> controller = start();
        Activity empty = controller.get();
        controller.pause();
        // Changed while paused, so only the resume can pick it up. Size 2 must map to the small
        // bottom-margin dimension.
        settings.setBorderSize(2);
        controller.resume();

        assertEquals((int) empty.getResources().getDimension(R.dimen.light_frame_bottom_margin2_small),
                empty.findViewById(R.id.empty_light_frame_bottom2).getLayoutParams().height);
    }

    @Test
    public void styleDialogShowsTheStoredStyleAndStoresAChoice() {
        // Stored before the screen starts, so the dialog's checked row has to come from storage.
        // Row index and style number are the same.
        settings.setMirrorStyle(3);
        Activity empty = start().get();
        empty.findViewById(R.id.empty_mirror_style).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getCheckedItemPosition());

        // Picking row 5 must store style 5 and close the dialog with no confirm step.
        shadowOf(dialog).clickOnItem(5);
        assertEquals(5, settings.getMirrorStyle());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsOpenTheNoCameraSettingsAndBackTwiceLeaves() {
        Activity empty = start().get();
        empty.findViewById(R.id.empty_settings).performClick();
        assertEquals(EmptySettingsActivity.class.getName(), started());

        // The first back press only shows the press-again toast; a second press straight after
        // finishes the screen.
        empty.onBackPressed();
        assertFalse(empty.isFinishing());
        assertEquals("再按一次退出镜子", ShadowToast.getTextOfLatestToast());
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }
}
