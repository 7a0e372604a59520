/*
 * Shows a full-screen mirror placeholder while the camera permission is missing, and hands off to
 * VideoRecordActivity once it is held. onResume checks the permission each time the screen comes
 * back; if it is granted, it starts the recorder and finishes this activity. Tapping the container
 * asks for the permission under request code 1031. onRequestPermissionsResult then either makes
 * the same hand-off or records the denial and offers the system app-details page. A CameraSettings
 * store opened in onCreate keeps the light style, frame size, mirror style and permission outcome
 * across restarts. The light button steps through a light frame and four background drawables.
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
 * The NewApi suppression covers checkSelfPermission and requestPermissions, which Activity has
 * only from API 23; they are called here without a version check.
 */
@SuppressLint("NewApi")
public class EmptyActivity extends Activity {

    /**
     * Created in onCreate before any listener or the style restore reads it, so every handler
     * depends on onCreate having run first.
     */
    private CameraSettings mPreferences;

    /**
     * Wall-clock time in milliseconds of the last back press that showed the exit toast; it stays
     * 0 until the first press.
     */
    private long mBackPressed;

    private ImageView mLightButton;

    private ImageView mMirrorStyleButton;

    private ImageView mSettingsButton;

    /**
     * The most recent dialog built by showPermissionDialog, or null before the first one; the
     * freeze button reads it to avoid opening a second copy.
     */
    AlertDialog mPermissionDialog = null;

    private boolean unusedFlag = false;

    /**
     * The four edge views plus the inner image form the light frame; they are visible only for
     * light style 0 and set to GONE for every other step.
     */
    private View mLightFrameTop;
    private View mLightFrameBottom;
    private View mLightFrameLeft;
    private View mLightFrameRight;
    private ImageView mLightFrameInner;

    /**
     * True while the light frame (style 0) is showing; together with a stored style of -1, it
     * decides whether the next light tap turns the frame on or moves on to the backgrounds.
     */
    private boolean mLightClicked = false;

    /**
     * In-memory position in the background cycle (1 to 4, or -1 for none), seeded from the store
     * in onCreate; turning the frame on does not set it to 0.
     */
    private int mLightStyle = -1;

    private Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        // The system settings screen is launched in a new task, separate from this activity's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI carrying this app's package name selects this app's own details page in
        // system settings.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        return intent;
    }

    private void openVideoRecordActivity() {
        Intent videoRecordActivity = new Intent(this, VideoRecordActivity.class);
        startActivity(videoRecordActivity);
        // Finishing means Back from the recorder does not land here, and this activity's
        // permission check in onResume does not run again.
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
    public void updateLightFrameLayout(){
        LayoutParams layoutTop=mLightFrameTop.getLayoutParams();
        LayoutParams layoutBottom=mLightFrameBottom.getLayoutParams();
        LayoutParams layoutLeft=mLightFrameLeft.getLayoutParams();
        LayoutParams layoutRight=mLightFrameRight.getLayoutParams();
        // Frame size 0 selects the big dimensions and 2 the small ones; any other value, 1
        // included, falls to medium. getDimension returns pixels as a float, and the cast
        // truncates, so 12.75 becomes 12.
        if (mPreferences.getLightFrameSize() == 0) {
            layoutTop.height=(int) (getResources().getDimension(R.dimen.light_frame_top_margin_big));
            layoutBottom.height=(int) (getResources().getDimension(R.dimen.light_frame_bottom_margin2_big));
            layoutLeft.width=(int) (getResources().getDimension(R.dimen.light_frame_left_margin_big));
            layoutRight.width=(int) (getResources().getDimension(R.dimen.light_frame_right_margin_big));
        } else if (mPreferences.getLightFrameSize() == 2) {
            layoutTop.height=(int) (getResources().getDimension(R.dimen.light_frame_top_margin_small));
            layoutBottom.height=(int) (getResources().getDimension(R.dimen.light_frame_bottom_margin2_small));
            layoutLeft.width=(int) (getResources().getDimension(R.dimen.light_frame_left_margin_small));
            layoutRight.width=(int) (getResources().getDimension(R.dimen.light_frame_right_margin_small));
        }else {
            layoutTop.height=(int) (getResources().getDimension(R.dimen.light_frame_top_margin_medium));
            layoutBottom.height=(int) (getResources().getDimension(R.dimen.light_frame_bottom_margin2_medium));
            layoutLeft.width=(int) (getResources().getDimension(R.dimen.light_frame_left_margin_medium));
            layoutRight.width=(int) (getResources().getDimension(R.dimen.light_frame_right_margin_medium));
        }
        // The params objects were changed in place; handing them back through setLayoutParams
        // requests a new layout, so the new sizes show on screen.
        mLightFrameTop.setLayoutParams(layoutTop);
        mLightFrameBottom.setLayoutParams(layoutBottom);
        mLightFrameLeft.setLayoutParams(layoutLeft);
        mLightFrameRight.setLayoutParams(layoutRight);
    }

    @Override
    public void onBackPressed() {

        long t = System.currentTimeMillis();
        // Two presses within 2000 ms exit. For example, a first press at t=10000 records 10000; a
        // second at 11500 gives 12000 > 11500 and exits, while one at 12500 shows the toast again.
        // The field starts at 0, so the very first press always takes the toast path.
        if (mBackPressed + 2000 > t) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(),
                    "再按一次退出" + this.getResources().getString(R.string.app_name),
                    Toast.LENGTH_SHORT).show();
            // The time is saved only on the toast path, so each toast restarts the two-second
            // window.
            mBackPressed = t;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while this screen is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_empty);
        // Opens the store named "jingzi". It must come before the listeners and the style restore
        // below, because both read it.
        mPreferences=new CameraSettings(EmptyActivity.this,"jingzi");
        mLightFrameTop=findViewById(R.id.empty_light_frame_top);
        mLightFrameBottom=findViewById(R.id.empty_light_frame_bottom2);
        mLightFrameLeft=findViewById(R.id.empty_light_frame_left);
        mLightFrameRight=findViewById(R.id.empty_light_frame_right);
        mLightFrameInner=findViewById(R.id.empty_light_frame_inner);
        mLightButton=findViewById(R.id.empty_light_button);
        mLightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap cycle from a stored style of -1: the first tap stores 0 and shows the frame;
                // later taps hide the frame and step through kuang1 to kuang4 (styles 1 to 4); the
                // tap after style 4 clears the background and stores -1 again.
                if (!mLightClicked&&mPreferences.getLightStyle()==-1) {
                    mPreferences.setLightStyle(0);
                    mLightFrameTop.setVisibility(View.VISIBLE);
                    mLightFrameBottom.setVisibility(View.VISIBLE);
                    mLightFrameLeft.setVisibility(View.VISIBLE);
                    mLightFrameRight.setVisibility(View.VISIBLE);
                    mLightFrameInner.setVisibility(View.VISIBLE);
                    mLightClicked=true;
                }else {
                    mLightFrameTop.setVisibility(View.GONE);
                    mLightFrameBottom.setVisibility(View.GONE);
                    mLightFrameLeft.setVisibility(View.GONE);
                    mLightFrameRight.setVisibility(View.GONE);
                    mLightFrameInner.setVisibility(View.GONE);
                    RelativeLayout rv=findViewById(R.id.empty_backgroud);
                    // The stored-style check covers the tap right after the frame was shown. The
                    // field is still -1 then, or 0 if style 0 was restored in onCreate, so that
                    // tap moves to kuang1. A value outside -1 to 4 matches no branch, and the tap
                    // only hides the frame.
                    if (mLightStyle==-1||mPreferences.getLightStyle()==0) {
                        rv.setBackgroundResource(R.drawable.kuang1);
                        mLightStyle=1;
                        mPreferences.setLightStyle(1);
                    }else if (mLightStyle==1) {
                        rv.setBackgroundResource(R.drawable.kuang2);
                        mLightStyle=2;
                        mPreferences.setLightStyle(2);
                    }else if (mLightStyle==2) {
                        rv.setBackgroundResource(R.drawable.kuang3);
                        mLightStyle=3;
                        mPreferences.setLightStyle(3);
                    }else if (mLightStyle==3) {
                        rv.setBackgroundResource(R.drawable.kuang4);
                        mLightStyle=4;
                        mPreferences.setLightStyle(4);
                    }else if (mLightStyle==4) {
                        // A resource id of 0 removes the background drawable. Resetting the click
                        // flag lets the next tap take the frame branch again.
                        rv.setBackgroundResource(0);
                        mLightStyle=-1;
                        mLightClicked=false;
                        mPreferences.setLightStyle(-1);
                    }
                }

            }
        });
        // Restores the saved look at launch: style 0 shows the frame and marks it clicked, styles
        // 1 to 4 set the matching drawable, and any other value leaves the layout's defaults.
        mLightStyle=mPreferences.getLightStyle();
        if (mLightStyle==0) {
            mLightFrameTop.setVisibility(View.VISIBLE);
            mLightFrameBottom.setVisibility(View.VISIBLE);
            mLightFrameLeft.setVisibility(View.VISIBLE);
            mLightFrameRight.setVisibility(View.VISIBLE);
            mLightFrameInner.setVisibility(View.VISIBLE);
            mLightClicked=true;
        }else if (mLightStyle==1) {
            View background=findViewById(R.id.empty_backgroud);
            background.setBackgroundResource(R.drawable.kuang1);
        }else if (mLightStyle==2) {
            View background=findViewById(R.id.empty_backgroud);
            background.setBackgroundResource(R.drawable.kuang2);
        }else if (mLightStyle==3) {
            View background=findViewById(R.id.empty_backgroud);
            background.setBackgroundResource(R.drawable.kuang3);
        }else if (mLightStyle==4) {
            View background=findViewById(R.id.empty_backgroud);
            background.setBackgroundResource(R.drawable.kuang4);
        }

        RelativeLayout rv=findViewById(R.id.empty_container);
        rv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When PrivacyHelper.shouldBlock returns true, the tap does nothing at all.
                if(PrivacyHelper.shouldBlock())
                    return;
                // When the permission is already held, this tap does nothing; onResume has already
                // handed off to the recorder.
                if (checkSelfPermission(
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    List<String> permissionNeeded = new ArrayList<String>();
                    permissionNeeded.add(Manifest.permission.CAMERA);
                    String[] permissions = new String [permissionNeeded.size()];
                    permissionNeeded.toArray(permissions);
                    // Request code 1031 must match the check in onRequestPermissionsResult, or the
                    // result is passed only to super.
                    requestPermissions(permissions, 1031);
                }
            }
        });

        // Seven labels; a label's position in this array is the mirror-style index that
        // CameraSettings stores.
        String items[] = new String[] { "原图", "青春", "明媚", "柔美", "怀旧", "黄昏","忧郁"};

        mMirrorStyleButton = findViewById(R.id.empty_mirror_style);
        OnClickListener mirrorStyleListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored index preselects a row; an index of -1 would preselect none.
                int whichFilter = mPreferences.getMirrorStyle();
                new AlertDialog.Builder(EmptyActivity.this).setTitle("镜子风格").setNegativeButton("取消",
                        null)
                        .setSingleChoiceItems(items, whichFilter,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogWhat,int which) {
                                        // Choosing a row saves it and closes the dialog right away
                                        // with no confirm step; Cancel closes it and leaves the
                                        // stored style unchanged.
                                        mPreferences.setMirrorStyle(which);
                                        dialogWhat.dismiss();
                                    }
                                })
                        .create().show();
            }
        };
        mMirrorStyleButton.setOnClickListener(mirrorStyleListener);

        mSettingsButton = findViewById(R.id.empty_settings);
        OnClickListener settingsListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EmptyActivity.this, EmptySettingsActivity.class);
                // This activity is not finished, so on return onResume reapplies the frame size
                // and checks the permission again.
                startActivity(intent);
            }
        };
        mSettingsButton.setOnClickListener(settingsListener);

        Button freezeButton = findViewById(R.id.empty_freeze_button);
        freezeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(PrivacyHelper.shouldBlock())
                    return;
                // The dialog opens only if none exists or the last one is no longer showing, which
                // stops repeated taps from stacking dialogs.
                if (mPermissionDialog == null
                        || (mPermissionDialog != null && !mPermissionDialog
                        .isShowing()))
                    showPermissionDialog(getString(R.string.picker_str_camera_permission));
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Other request codes are passed only to the super call.
        if(requestCode == 1031){
            if (allPermissionsGranted(grantResults)) {
                // Stores the grant before handing off to the recorder.
                mPreferences.setCameraPermissionGranted(true);
                openVideoRecordActivity();
            } else {
                mPreferences.setCameraPermissionGranted(false);
                // On denial, both the refused flag and the time of the refusal are saved to the
                // store.
                mPreferences.setPermissionDeniedTime(System.currentTimeMillis());
                showPermissionDialog(getString(R.string.picker_str_camera_permission));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, before the permission check, so the frame size is applied even
        // when the activity is about to hand off.
        updateLightFrameLayout();
        List<String> permissionNeeded = new ArrayList<String>();
        if (checkSelfPermission(
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionNeeded.add(Manifest.permission.CAMERA);
        }

        // An empty list means the camera permission is held. The hand-off then happens right away,
        // even on the first launch, after onCreate has fully run.
        if (permissionNeeded.size() == 0) {
            openVideoRecordActivity();
        }
    }
    public void showPermissionDialog(String msg) {
        Builder builder = new AlertDialog.Builder(EmptyActivity.this);
        builder.setMessage(msg);
        // A cancellable dialog can also be closed with Back or a tap outside it, leaving the user
        // on this screen.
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
        // Kept in the field so the freeze button can tell whether a dialog is already showing.
        mPermissionDialog = builder.create();
        mPermissionDialog.show();
    }
}
