/*
 * Shows a full-screen mirror placeholder until the camera permission is held, then starts
 * VideoRecordActivity and finishes itself. Each onResume reapplies the light-frame size and checks
 * the permission. A container tap either asks for the permission under code 1031 or, within five
 * minutes of the previous ask, offers the system settings page instead. Permission results, light
 * style, mirror style and the last request time are kept in a CameraSettings store named "jingzi",
 * which onCreate opens before anything reads it. The light button steps through a frame overlay
 * and four background drawables, saving each step.
 */
package com.ixleto.mirror;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import util.CameraSettings;
import util.PrivacyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers checkSelfPermission and requestPermissions, both API 23 Activity
 * methods, which are called here with no SDK check.
 */
@SuppressLint("NewApi")
public class EmptyNewVActivity extends Activity {

    /**
     * Set in onCreate; the click handlers, onResume and the permission callback all read or write
     * it.
     */
    private CameraSettings settings;

    /**
     * Time in epoch milliseconds of the back press that last showed the exit toast; it is 0 before
     * any press.
     */
    private long lastBackPressTime;

    private ImageView lightButton;

    private ImageView mirrorStyleButton;

    private ImageView settingsButton;

    /**
     * The last dialog created by showPermissionDialog; it stays null until one has been built and
     * is checked by the freeze button.
     */
    AlertDialog dialog = null;

    private boolean unusedFlag = false;

    /**
     * Edge views plus the inner image that make up the light frame, shown only for light style 0.
     */
    private View lightFrameTop;
    private View lightFrameBottom;
    private View lightFrameLeft;
    private View lightFrameRight;
    private ImageView lightFrameInner;

    /**
     * Set while the frame overlay is showing; a light tap turns the frame on only when this is
     * false and the stored style is -1.
     */
    private boolean lightOn = false;

    /**
     * Background step held in memory (-1, or 1 to 4), loaded from the store in onCreate. It stays
     * -1 after the frame is switched on, which is why the branch below also checks the stored
     * style.
     */
    private int styleIndex = -1;

    private Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        // The app-details settings screen starts in a new task, apart from this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this application's own entry.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        return intent;
    }

    private void openVideoRecordActivity() {
        Intent videoRecordActivity = new Intent(this, VideoRecordActivity.class);
        startActivity(videoRecordActivity);
        // With this activity finished, leaving the recorder does not come back here.
        finish();
    }

    /**
     * Any PERMISSION_DENIED entry fails the whole request. An empty array, from an interrupted
     * request, counts as refused.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    public void updateLightFrameLayout() {
        LayoutParams layoutTop = lightFrameTop.getLayoutParams();
        LayoutParams layoutBottom = lightFrameBottom.getLayoutParams();
        LayoutParams layoutLeft = lightFrameLeft.getLayoutParams();
        LayoutParams layoutRight = lightFrameRight.getLayoutParams();
        // Stored size 0 maps to the big dimensions and 2 to the small ones; every other value uses
        // medium. The float pixel values are truncated by the int cast.
        if (settings.getLightFrameSize() == 0) {
            layoutTop.height = (int) (getResources().getDimension(R.dimen.light_frame_top_margin_big));
            layoutBottom.height = (int) (getResources().getDimension(R.dimen.light_frame_bottom_margin2_big));
            layoutLeft.width = (int) (getResources().getDimension(R.dimen.light_frame_left_margin_big));
            layoutRight.width = (int) (getResources().getDimension(R.dimen.light_frame_right_margin_big));
        } else if (settings.getLightFrameSize() == 2) {
            layoutTop.height = (int) (getResources().getDimension(R.dimen.light_frame_top_margin_small));
            layoutBottom.height = (int) (getResources().getDimension(R.dimen.light_frame_bottom_margin2_small));
            layoutLeft.width = (int) (getResources().getDimension(R.dimen.light_frame_left_margin_small));
            layoutRight.width = (int) (getResources().getDimension(R.dimen.light_frame_right_margin_small));
        } else {
            layoutTop.height = (int) (getResources().getDimension(R.dimen.light_frame_top_margin_medium));
            layoutBottom.height = (int) (getResources().getDimension(R.dimen.light_frame_bottom_margin2_medium));
            layoutLeft.width = (int) (getResources().getDimension(R.dimen.light_frame_left_margin_medium));
            layoutRight.width = (int) (getResources().getDimension(R.dimen.light_frame_right_margin_medium));
        }
        // setLayoutParams on the mutated params requests a relayout; without it, the new sizes
        // might not appear until some other layout pass.
        lightFrameTop.setLayoutParams(layoutTop);
        lightFrameBottom.setLayoutParams(layoutBottom);
        lightFrameLeft.setLayoutParams(layoutLeft);
        lightFrameRight.setLayoutParams(layoutRight);
    }

    @Override
    public void onBackPressed() {

        long t = System.currentTimeMillis();
        // Exit needs a second press less than 2000 ms after the toast. For example, presses at
        // t=5000 and t=6999 exit, since 7000 > 6999, while a press at t=7000 shows the toast again
        // and resets the time.
        if (lastBackPressTime + 2000 > t) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(),
                    "再按一次退出" + this.getResources().getString(R.string.app_name),
                    Toast.LENGTH_SHORT).show();
            // Saved only when the toast is shown, so a slow second press starts a new window
            // rather than exiting.
            lastBackPressTime = t;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Prevents the screen from sleeping while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_empty);
        // Must run before the listeners are used and before the style restore below, since both
        // read this store.
        settings = new CameraSettings(EmptyNewVActivity.this, "jingzi");
        lightFrameTop = findViewById(R.id.empty_light_frame_top);
        lightFrameBottom = findViewById(R.id.empty_light_frame_bottom2);
        lightFrameLeft = findViewById(R.id.empty_light_frame_left);
        lightFrameRight = findViewById(R.id.empty_light_frame_right);
        lightFrameInner = findViewById(R.id.empty_light_frame_inner);
        lightButton = findViewById(R.id.empty_light_button);
        lightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sequence from a stored style of -1: tap one stores 0 and shows the frame; each
                // later tap hides the frame and advances kuang1, kuang2, kuang3, kuang4 (styles 1
                // to 4); the tap after kuang4 clears the background and stores -1, and the cycle
                // starts over.
                if (!lightOn && settings.getLightStyle() == -1) {
                    settings.setLightStyle(0);
                    lightFrameTop.setVisibility(View.VISIBLE);
                    lightFrameBottom.setVisibility(View.VISIBLE);
                    lightFrameLeft.setVisibility(View.VISIBLE);
                    lightFrameRight.setVisibility(View.VISIBLE);
                    lightFrameInner.setVisibility(View.VISIBLE);
                    lightOn = true;
                } else {
                    lightFrameTop.setVisibility(View.GONE);
                    lightFrameBottom.setVisibility(View.GONE);
                    lightFrameLeft.setVisibility(View.GONE);
                    lightFrameRight.setVisibility(View.GONE);
                    lightFrameInner.setVisibility(View.GONE);
                    RelativeLayout rv = findViewById(R.id.empty_backgroud);
                    // Right after the frame was shown, the index is still -1, or 0 when style 0
                    // was restored at launch, and the stored style is 0, so the next tap goes to
                    // kuang1. An index outside these cases matches nothing, and the tap only hides
                    // the frame.
                    if (styleIndex == -1 || settings.getLightStyle() == 0) {
                        rv.setBackgroundResource(R.drawable.kuang1);
                        styleIndex = 1;
                        settings.setLightStyle(1);
                    } else if (styleIndex == 1) {
                        rv.setBackgroundResource(R.drawable.kuang2);
                        styleIndex = 2;
                        settings.setLightStyle(2);
                    } else if (styleIndex == 2) {
                        rv.setBackgroundResource(R.drawable.kuang3);
                        styleIndex = 3;
                        settings.setLightStyle(3);
                    } else if (styleIndex == 3) {
                        rv.setBackgroundResource(R.drawable.kuang4);
                        styleIndex = 4;
                        settings.setLightStyle(4);
                    } else if (styleIndex == 4) {
                        // Background resource 0 clears the drawable. With lightOn false and -1
                        // stored, the next tap shows the frame again.
                        rv.setBackgroundResource(0);
                        styleIndex = -1;
                        lightOn = false;
                        settings.setLightStyle(-1);
                    }
                }

            }
        });
        // Applies the saved style at launch: 0 shows the frame and sets lightOn, 1 to 4 load
        // kuang1 to kuang4, and other values change nothing.
        styleIndex = settings.getLightStyle();
        if (styleIndex == 0) {
            lightFrameTop.setVisibility(View.VISIBLE);
            lightFrameBottom.setVisibility(View.VISIBLE);
            lightFrameLeft.setVisibility(View.VISIBLE);
            lightFrameRight.setVisibility(View.VISIBLE);
            lightFrameInner.setVisibility(View.VISIBLE);
            lightOn = true;
        } else if (styleIndex == 1) {
            View background = findViewById(R.id.empty_backgroud);
            background.setBackgroundResource(R.drawable.kuang1);
        } else if (styleIndex == 2) {
            View background = findViewById(R.id.empty_backgroud);
            background.setBackgroundResource(R.drawable.kuang2);
        } else if (styleIndex == 3) {
            View background = findViewById(R.id.empty_backgroud);
            background.setBackgroundResource(R.drawable.kuang3);
        } else if (styleIndex == 4) {
            View background = findViewById(R.id.empty_backgroud);
            background.setBackgroundResource(R.drawable.kuang4);
        }

        RelativeLayout rv = findViewById(R.id.empty_container);
        rv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A true result from PrivacyHelper.shouldBlock ends the tap before the time check.
                if (PrivacyHelper.shouldBlock())
                    return;
                // Within five minutes of the last request, point the user to the settings instead
                if (settings.getPermissionRequestTime() >= 0
                        && (System.currentTimeMillis() - settings.getPermissionRequestTime()) / 1000 <= 300) {
                    // Elapsed milliseconds are divided by 1000 with integer division. A tap 300999
                    // ms after the last request gives 300 and still shows this dialog, while
                    // 301000 ms gives 301 and asks again. A negative stored time skips this
                    // branch.
                    showPermissionDialog(getString(R.string.picker_str_camera_permission));
                } else {
                    // The time is stored before the permission check, so a tap while the
                    // permission is already held also starts a new five-minute window.
                    settings.setPermissionRequestTime(System.currentTimeMillis());
                    // If the permission is held, no request is made; onResume has already moved on
                    // to the recorder.
                    if (checkSelfPermission(
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        List<String> permissionNeeded = new ArrayList<String>();
                        permissionNeeded.add(Manifest.permission.CAMERA);
                        String[] permissions = new String[permissionNeeded.size()];
                        permissionNeeded.toArray(permissions);
                        // Code 1031 is what onRequestPermissionsResult matches on.
                        requestPermissions(permissions, 1031);
                    }
                }
            }
        });

        // Seven style labels, indexed the same way as the stored mirror style.
        String items[] = new String[]{"原图", "青春", "明媚", "柔美", "怀旧", "黄昏", "忧郁"};

        mirrorStyleButton = findViewById(R.id.empty_mirror_style);
        OnClickListener mirrorStyleListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preselects the stored index in the single-choice list.
                int whichFilter = settings.getMirrorStyle();
                new AlertDialog.Builder(EmptyNewVActivity.this).setTitle("镜子风格").setNegativeButton("取消",
                        null)
                        .setSingleChoiceItems(items, whichFilter,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogWhat, int which) {
                                        // Saved on selection and closed at once; the Cancel button
                                        // leaves the stored value unchanged.
                                        settings.setMirrorStyle(which);
                                        dialogWhat.dismiss();
                                    }
                                })
                        .create().show();
            }
        };
        mirrorStyleButton.setOnClickListener(mirrorStyleListener);

        settingsButton = findViewById(R.id.empty_settings);
        OnClickListener settingsListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EmptyNewVActivity.this, EmptySettingsActivity.class);
                // This activity stays on the back stack; coming back triggers onResume, which
                // resizes the frame and checks the permission again.
                startActivity(intent);
            }
        };
        settingsButton.setOnClickListener(settingsListener);

        Button freezeButton = findViewById(R.id.empty_freeze_button);
        freezeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PrivacyHelper.shouldBlock())
                    return;
                // A new dialog opens only when there is none or the previous one has been
                // dismissed, so repeated taps do not stack dialogs.
                if (dialog == null
                        || (dialog != null && !dialog
                        .isShowing()))
                    showPermissionDialog(getString(R.string.picker_str_camera_permission));
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for other request codes go straight to super.
        if (requestCode == 1031) {
            if (allPermissionsGranted(grantResults)) {
                // Stores the grant and then leaves for the recorder.
                settings.setCameraPermissionGranted(true);
                openVideoRecordActivity();
            } else {
                settings.setCameraPermissionGranted(false);
                // A denial stores both the refused flag and the refusal time, then shows the
                // dialog pointing to the settings page.
                settings.setPermissionDeniedTime(System.currentTimeMillis());
                showPermissionDialog(getString(R.string.picker_str_camera_permission));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the frame size on every resume, including the return from the settings
        // screens.
        updateLightFrameLayout();
        List<String> permissionNeeded = new ArrayList<String>();
        if (checkSelfPermission(
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionNeeded.add(Manifest.permission.CAMERA);
        }

        // An empty list means the camera permission is held, so the recorder opens at once, even
        // on the first launch.
        if (permissionNeeded.size() == 0) {
            openVideoRecordActivity();
        }
    }

    public void showPermissionDialog(String msg) {
        Builder builder = new AlertDialog.Builder(EmptyNewVActivity.this);
        builder.setMessage(msg);
        // Being cancellable, the dialog can be closed with Back or an outside tap and no action.
        builder.setCancelable(true);

        builder.setNegativeButton(
                getString(R.string.picker_str_permission_refuse_setting),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(
                getString(R.string.picker_str_permission_go_setting),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(createAppSettingsIntent());
                    }
                });
        // Stored so the freeze button can check whether this dialog is still showing.
        dialog = builder.create();
        dialog.show();
    }
}
