/*
 * Exercises the mirror screen against Robolectric's camera shadow. Hand-built NV21 frames go in
 * through the preview callback, and the bitmap the surface view built is read back to check
 * horizontal mirroring, upright rotation for a sideways sensor, and the tone curve of each style.
 * Other tests cover freezing and saving into the LittleMirror folder, a failed save, camera choice
 * with stored size and zoom, the no-camera dialog, the brightness and zoom bars, the light cycle,
 * first-run defaults and the storage-permission reply.
 */
package com.ixleto.mirror;

import static com.ixleto.mirror.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import camera.CameraHolder;
import com.ixleto.mirror.widget.CameraSurfaceView;
import filter.FilterTools;
import util.CameraSettings;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {
    private final CameraSettings settings = new CameraSettings(app(), "jingzi");

    @Before
    public void setUp() {
        // A static field keeps its value from earlier tests, so it is cleared to -1, the
        // no-zoom-remembered value that leaving the screen also sets.
        VideoRecordActivity.lastZoom = -1;
        addFrontCamera();
    }

    private ActivityController<VideoRecordActivity> start() {
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        // Runs work queued on the main looper during setup, so the camera and any first-run dialog
        // are in place before the test reads them.
        idle();
        return controller;
    }

    private static Camera camera() {
        return CameraHolder.getInstance().getCamera();
    }

    /** An NV21 frame of the given size: luma left on the left half, right on the right, grey chroma. */
    private static byte[] frame(int w, int h, int left, int right) {
        // NV21 is a full-size luma plane followed by a quarter-size interleaved chroma plane. For
        // 640 x 480 that is 640*480*3/2 = 460800 bytes.
        byte[] data = new byte[w * h * 3 / 2];
        // Chroma at 128 is neutral, so each decoded pixel is its luma value in all three channels;
        // luma 200 becomes rgb(200,200,200).
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only the first w*h bytes are luma. With w = 640, columns 0 to 319 get left and
                // columns 320 to 639 get right.
                data[y * w + x] = (byte) (x < w / 2 ? left : right);
            }
        }
        return data;
    }

    private static Bitmap draw(VideoRecordActivity mirror, byte[] data) {
        // Delivers the bytes as a preview frame from the camera, then returns the bitmap the view
        // made from them.
        shadowOf(camera()).invokePreviewCallback(data);
        return ((CameraSurfaceView) mirror.findViewById(R.id.camera)).getFrame();
    }

    private static void tap(VideoRecordActivity mirror) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent. The tests expect that single event to act as a tap on the
        // screen.
        mirror.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void liveMirroredPreviewFreezesAndSaves() {
        VideoRecordActivity mirror = start().get();
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(1, CameraHolder.getInstance().previewState);

        // The sensor's left half (200) must appear at the right edge, x = 639, and its right half
        // (50) at x = 0. That is the horizontal flip a mirror needs.
        Bitmap shown = draw(mirror, frame(640, 480, 200, 50));
        assertEquals(640, shown.getWidth());
        assertEquals(Color.rgb(50, 50, 50), shown.getPixel(0, 0));
        assertEquals(Color.rgb(200, 200, 200), shown.getPixel(639, 0));

        mirror.findViewById(R.id.freeze_button).performClick();
        View save = mirror.findViewById(R.id.saveit);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertFalse(shadowOf(camera()).isPreviewing());

        save.performClick();
        // Files go to LittleMirror under the app's external files dir. A name is 14 digits plus
        // .jpg, and the toast joins the stored save path with that name.
        File[] saved = new File(app().getExternalFilesDir(null), "LittleMirror").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{14}\\.jpg"));
        assertEquals("图片已保存至" + settings.getSavePath() + saved[0].getName(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, save.getVisibility());
        // A completed save is expected to leave one view in the bottom ad container.
        assertEquals(1, ((android.view.ViewGroup) mirror.findViewById(R.id.bottom_ad_container)).getChildCount());
    }

    @Test
    public void aFailedSaveIsToldAndThePhotoCanBeSavedAgain() throws Exception {
        VideoRecordActivity mirror = start().get();
        File folder = new File(app().getExternalFilesDir(null), "LittleMirror");
        // A plain file is placed where the LittleMirror folder goes. The failure toast below shows
        // that the save then cannot complete.
        assertTrue(folder.createNewFile());
        mirror.findViewById(R.id.freeze_button).performClick();
        View save = mirror.findViewById(R.id.saveit);
        save.performClick();

        assertEquals("由于未知原因，图片未保存", ShadowToast.getTextOfLatestToast());
        // After a failure the save button stays visible, so the same frozen photo can be saved
        // once the file is removed.
        assertEquals(View.VISIBLE, save.getVisibility());
        assertTrue(folder.delete());
        save.performClick();
        assertEquals(1, folder.listFiles().length);
        assertEquals(View.INVISIBLE, save.getVisibility());
    }

    @Test
    public void styleDialogStoresTheStyleAndCurvesTheNextFrameAndTheNextStart() {
        VideoRecordActivity mirror = start().get();
        // With no style stored, grey 128 comes through unchanged.
        assertEquals(Color.rgb(128, 128, 128), draw(mirror, frame(640, 480, 128, 128)).getPixel(5, 5));

        mirror.findViewById(R.id.mirror_style).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);

        assertEquals(4, settings.getMirrorStyle());
        // Style 4 turns grey 128 into rgb(150,125,95), one curve per channel. The extra start()
        // checks that a new screen applies the stored style too.
        assertEquals(Color.rgb(150, 125, 95), draw(mirror, frame(640, 480, 128, 128)).getPixel(5, 5));
        assertEquals(Color.rgb(150, 125, 95), draw(start().get(), frame(640, 480, 128, 128)).getPixel(5, 5));
    }

    @Test
    public void everyStyleHasItsOwnCurveAndOriginalHasNone() {
        // Style 0 has no curve (null). Styles 1 to 6 must each leave identity in at least one
        // channel and must differ from every other style.
        assertNull(FilterTools.toneCurve(FilterTools.FilterType.ToneCurve, 0));
        int[] identity = new int[256];
        for (int i = 0; i < 256; i++) {
            identity[i] = i;
        }
        for (int a = 1; a <= 6; a++) {
            int[][] curve = FilterTools.toneCurve(FilterTools.FilterType.ToneCurve, a);
            // A curve counts as identity only when all three channel tables equal 0..255.
            assertFalse(Arrays.equals(identity, curve[0]) && Arrays.equals(identity, curve[1]) && Arrays.equals(identity, curve[2]));
            for (int b = a + 1; b <= 6; b++) {
                // Each pair a < b is compared once, which makes 15 pairs for six styles.
                assertFalse(Arrays.deepEquals(curve, FilterTools.toneCurve(FilterTools.FilterType.ToneCurve, b)));
            }
        }
    }

    @Test
    public void sidewaysSensorIsTurnedUprightBeforeMirroring() {
        // Clearing leaves this front camera with orientation 90 as the only camera.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 90;
        ShadowCamera.addCameraInfo(0, front);
        VideoRecordActivity mirror = start().get();

        // Turned clockwise, the sensor's left half becomes the top; mirroring keeps top and bottom.
        Bitmap shown = draw(mirror, frame(640, 480, 200, 50));
        // The 640 x 480 frame comes out 480 wide and 640 tall. The top-left pixel is therefore the
        // left-half value 200, and the bottom-right pixel (479,639) is the right-half value 50.
        assertEquals(480, shown.getWidth());
        assertEquals(640, shown.getHeight());
        assertEquals(Color.rgb(200, 200, 200), shown.getPixel(0, 0));
        assertEquals(Color.rgb(50, 50, 50), shown.getPixel(479, 639));
    }

    @Test
    public void frontCameraStoredSizeAndStoredZoomAreUsed() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // Marking the first run over keeps the stored quality index 1, because first-run defaults
        // such as PrivacyHelper.initSettings write index 0.
        settings.setFirstRun(false);
        settings.setQualityIndex(1);
        VideoRecordActivity.lastZoom = 7;
        start();

        // A back camera is at id 0 and the front camera at id 1, so id 1 must be the one opened.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The width list is 640 then 320, so quality index 1 selects 320 and the preview becomes
        // 320 x 240. Zoom 7 comes from the static lastZoom set above.
        assertEquals(Arrays.asList(640, 320), CameraSettings.widths);
        Camera.Parameters params = camera().getParameters();
        assertEquals(320, params.getPreviewSize().width);
        assertEquals(240, params.getPreviewSize().height);
        assertEquals(7, params.getZoom());
    }

    @Test
    public void cameraThatCannotOpenIsToldAndTheDialogClosesOnPause() {
        // With no camera info at all, opening fails: the holder shows its dialog and keeps no
        // camera. Pausing must close the dialog and clear the holder's reference to it.
        ShadowCamera.clearCameraInfo();
        ActivityController<VideoRecordActivity> controller = start();
        Dialog dialog = CameraHolder.getInstance().dialog;
        assertTrue(dialog.isShowing());
        assertNull(camera());

        controller.pause();
        assertFalse(dialog.isShowing());
        assertNull(CameraHolder.getInstance().dialog);
    }

    @Test
    public void barsSetBrightnessAndZoom() {
        VideoRecordActivity mirror = start().get();
        Camera.Parameters params = camera().getParameters();
        // Zoom support and a maximum of 30 are written into the camera parameters, so the zoom bar
        // has a range to map onto.
        params.set("zoom-supported", "true");
        params.set("max-zoom", "30");
        camera().setParameters(params);

        ((SeekBar) mirror.findViewById(R.id.exposure_bar)).setProgress(75);
        ((SeekBar) mirror.findViewById(R.id.zoom_bar)).setProgress(50);

        // Brightness progress 75 must become window brightness 0.75. Zoom progress 50 against
        // max-zoom 30 must give 50*30/100 = 15, both in the camera and in lastZoom.
        assertEquals(0.75f, mirror.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(15, camera().getParameters().getZoom());
        assertEquals(15, VideoRecordActivity.lastZoom);
    }

    @Test
    public void lightButtonCyclesFrameBordersAndOffAndIsRestored() {
        VideoRecordActivity mirror = start().get();
        View light = mirror.findViewById(R.id.light_button);
        View background = mirror.findViewById(R.id.backgroud);
        // The first tap shows the light frame (mode 0, top strip visible). The next four step
        // through kuang1 to kuang4 with the strip hidden. The sixth turns everything off: mode -1
        // and no background.
        light.performClick();
        assertEquals(0, settings.getLightFrameMode());
        assertEquals(View.VISIBLE, mirror.findViewById(R.id.light_frame_top).getVisibility());
        int[] borders = {R.drawable.kuang1, R.drawable.kuang2, R.drawable.kuang3, R.drawable.kuang4};
        for (int i = 0; i < 4; i++) {
            light.performClick();
            assertEquals(i + 1, settings.getLightFrameMode());
            assertEquals(borders[i], shadowOf(background.getBackground()).getCreatedFromResId());
            assertEquals(View.GONE, mirror.findViewById(R.id.light_frame_top).getVisibility());
        }
        light.performClick();
        assertEquals(-1, settings.getLightFrameMode());
        assertNull(background.getBackground());

        // A stored mode of 3 is shown on the next start, and one tap moves on to 4, so the cycle
        // continues from the stored mode.
        settings.setLightFrameMode(3);
        VideoRecordActivity next = start().get();
        assertEquals(R.drawable.kuang3, shadowOf(next.findViewById(R.id.backgroud).getBackground()).getCreatedFromResId());
        next.findViewById(R.id.light_button).performClick();
        assertEquals(4, settings.getLightFrameMode());
    }

    @Test
    public void lightFrameTakesTheStoredBacklightSize() {
        // Mode 0 shows the light frame, and border size 0 must select the big margin dimensions
        // for its top height and left width.
        settings.setLightFrameMode(0);
        settings.setBorderSize(0);
        VideoRecordActivity mirror = start().get();

        View top = mirror.findViewById(R.id.light_frame_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals((int) mirror.getResources().getDimension(R.dimen.light_frame_top_margin_big), top.getLayoutParams().height);
        assertEquals((int) mirror.getResources().getDimension(R.dimen.light_frame_left_margin_big),
                mirror.findViewById(R.id.light_frame_left).getLayoutParams().width);
    }

    @Test
    public void frozenTouchTogglesControlsAndBackReturnsToLive() {
        VideoRecordActivity mirror = start().get();
        mirror.findViewById(R.id.freeze_button).performClick();
        View freeze = mirror.findViewById(R.id.freeze_button);
        View save = mirror.findViewById(R.id.saveit);

        // While frozen, one tap hides the freeze and save buttons and the next tap shows them
        // again.
        tap(mirror);
        assertEquals(View.INVISIBLE, freeze.getVisibility());
        assertEquals(View.INVISIBLE, save.getVisibility());
        tap(mirror);
        assertEquals(View.VISIBLE, freeze.getVisibility());
        assertEquals(View.VISIBLE, save.getVisibility());

        // Back while frozen returns to live preview instead of leaving: save is hidden, the style
        // button is back, and a tap no longer hides the freeze button.
        mirror.onBackPressed();
        assertFalse(mirror.isFinishing());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(View.INVISIBLE, save.getVisibility());
        assertEquals(View.VISIBLE, mirror.findViewById(R.id.mirror_style).getVisibility());
        tap(mirror);
        assertEquals(View.VISIBLE, freeze.getVisibility());
    }

    @Test
    public void backTwiceLeavesAndForgetsTheZoom() {
        VideoRecordActivity mirror = start().get();
        // Set after the start, so the final check shows that leaving the screen clears it.
        VideoRecordActivity.lastZoom = 4;
        mirror.onBackPressed();
        assertFalse(mirror.isFinishing());
        assertEquals("再按一次退出镜子", ShadowToast.getTextOfLatestToast());
        mirror.onBackPressed();
        assertTrue(mirror.isFinishing());
        assertEquals(-1, VideoRecordActivity.lastZoom);
    }

    @Test
    public void firstStartWritesDefaultsAndShowsTheTipOnce() {
        // Settings are fresh, so this is a first run. It must be marked over, the resolution tip
        // must be marked as shown, and the tip must appear with its negative button gone.
        VideoRecordActivity mirror = start().get();
        assertFalse(settings.isFirstRun());
        assertTrue(settings.isResolutionTipShown());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("温馨提示", ((TextView) tip.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.dialog_negative).getVisibility());
        tip.findViewById(R.id.dialog_positive).performClick();
        assertFalse(tip.isShowing());

        // A second start must show no new tip, so the latest dialog is still the one already
        // closed.
        start();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The tip button brings the tip back on demand once the looper has run.
        mirror.findViewById(R.id.mirror_tip).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedStorageOffersTheSettingsAndGrantedStorageSaves() {
        VideoRecordActivity mirror = start().get();
        // 1500 is the storage request code. A refusal must show the save-permission message, and
        // its positive button must open the app's details.
        mirror.onRequestPermissionsResult(1500, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mirror.getString(R.string.picker_str_save), shadowOf(refused).getMessage().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("package:com.ixleto.mirror", shadowOf(app()).getNextStartedActivity().getDataString());

        // The screen is frozen first, and then a granted reply must save immediately, as the saved
        // toast confirms.
        mirror.findViewById(R.id.freeze_button).performClick();
        mirror.onRequestPermissionsResult(1500, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存至" + settings.getSavePath()));
    }
}
