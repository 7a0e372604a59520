/*
 * Runs a full-screen mirror screen that shows a filtered live camera preview, lets the user freeze
 * a frame and save it as a JPEG, and offers controls for screen brightness, zoom, mirror style and
 * light frames or borders. Two flags hold the capture state: captureState is 0 for live and 1 for
 * frozen, and photoTaken becomes true once the picture callback has stopped the preview. The back
 * key, the freeze button and onResume each take the screen back to live through restorePreview or
 * the same steps. onCreate wires every control, restores the stored style and frame mode from the
 * shared static appSettings, and uses the launch count, the ad limit and a date window to decide
 * whether to load banner and interstitial ads. Both ad paths start the ad SDK only while AdState
 * reports it as not started, and the activity itself acts as the interstitial listener.
 */
package com.ixleto.mirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixleto.mirror.cpu.activity.MainActivity;
import com.ixleto.mirror.widget.CameraSurfaceView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import util.AdState;
import util.BannerAdHelper;
import util.CameraSettings;
import util.PrivacyDialogBuilder;
import util.PrivacyHelper;
import util.RawPictureCallback;

import camera.CameraHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import filter.FilterTools;

/**
 * Acts as the listener for both interstitial ad events and interstitial video events. Most of
 * these callbacks are empty; onNoAD and onRenderSuccess are the ones that do something.
 */
@SuppressLint({ "NewApi"})
public class VideoRecordActivity extends Activity implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    // Holds the time of the last back press that showed the exit toast. It starts at 0, so the
    // first press only shows the toast, and a second press within 2000 ms exits.
    private long lastBackPressTime;

    // In live state a single press shows the toast and a second press leaves. In frozen state it
    // first shows the hidden controls again, then goes back to live if a photo has arrived, and
    // only otherwise uses the double-press exit. For example, a press at t=10000 shows the toast,
    // and a press at t=11500 exits because 10000+2000 > 11500.
    @Override
    public void onBackPressed() {
        if (captureState == 0) {
            if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
                // Sets the shared static zoom value back to its starting value of -1 before
                // leaving.
                lastZoom = -1;
                super.onBackPressed();
            } else {
                Toast.makeText(getBaseContext(), "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            // Only the freeze, exposure, zoom and light controls come back here. The cpu button
            // and the ad container keep whatever visibility they had.
            if (controlsHidden) {
                freezeButton.setVisibility(View.VISIBLE);
                exposureBar.setVisibility(View.VISIBLE);
                zoomBar.setVisibility(View.VISIBLE);
                lightButton.setVisibility(View.VISIBLE);
                controlsHidden = false;
            }
            // photoTaken is set only by PhotoTakenCallback. A back press made after takePicture
            // but before that callback therefore skips the return to live and falls through to the
            // exit logic.
            if(photoTaken)
            {
                restorePreview();
                photoTaken = false;
            }
            else
            {
                if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
                    lastZoom = -1;
                    super.onBackPressed();
                } else {
                    Toast.makeText(getBaseContext(), "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                }
            }
        }
    }

    // Puts the screen back in live state: it clears imageSaved, shows the style and settings
    // buttons, shows the tip only when it is enabled, hides the save button and restarts the
    // preview. It does not clear photoTaken, so callers reset that flag themselves after calling
    // it.
    private void restorePreview() {
        imageSaved = false;
        captureState = 0;
        mirrorStyleButton.setVisibility(View.VISIBLE);
        if(appSettings.isTipEnabled()) {
            mirrorTip.setVisibility(View.VISIBLE);
        }
        settingsButton.setVisibility(View.VISIBLE);
        if (saveButton.getVisibility() == View.VISIBLE) {
            saveButton.setVisibility(View.INVISIBLE);
        }
        freezeButton.setBackgroundResource(R.drawable.snow_selector);
        // With no camera held, only the UI state is reset and the preview is not restarted.
        if (CameraHolder.getInstance().getCamera() != null) {
            CameraHolder.getInstance().getCamera().startPreview();
        }
    }

    // 首次运行或当前日期与保存的日期一致时返回 true
    private boolean isPromoDate(int currentYear, int currentMonth, int currentDay) {
        // Opens the store under the same "jingzi" name as appSettings, so it reads the same saved
        // values. currentMonth comes from Calendar.MONTH, which is zero-based, so a match needs
        // the saved month on that same scale.
        CameraSettings cs = new CameraSettings(this, "jingzi");

        if (cs.isFirstRun()) {
            return true;
        }
        // 检查当前日期是否与保存的日期匹配
        return (currentYear == cs.getSavedYear() &&
                currentMonth == cs.getSavedMonth() &&
                currentDay == cs.getSavedDay());
    }

    // Asks the system media scanner to index a newly written file. Only one connection is kept at
    // a time, so while mediaScanner is still non-null the call returns without scanning this path.
    // The scan itself starts in onMediaScannerConnected and ends by disconnecting and clearing the
    // field, which lets the next file be scanned.
    private void scanMediaFile(final String path) {

        if (mediaScanner == null) {
            try {
                MediaScannerConnection mediaConnection = new MediaScannerConnection(
                        this,
                        new MediaScannerConnection.MediaScannerConnectionClient() {
                            @Override
                            public void onMediaScannerConnected() {
                                // Reads the connection through the field and not a local, because
                                // the field is assigned only after connect() returns.
                                mediaScanner.scanFile(path, null);
                            }

                            @Override
                            public void onScanCompleted(String scannedPath, Uri uri) {
                                // Only the completion for the requested path closes the
                                // connection.
                                if (scannedPath.equals(path)) {
                                    mediaScanner.disconnect();
                                    mediaScanner = null;
                                }
                            }
                        }
                );
                // A failed connect is only logged, and the outer block still stores the
                // connection.
                try{
                    mediaConnection.connect();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // The connected callback is delivered later on the main thread, and by then this
                // field holds the connection.
                this.mediaScanner = mediaConnection;
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    // Sets video autoplay to always and muted, and plays the detail page with sound. It writes to
    // the current interstitialAd, so createInterstitial must already have set that field, as
    // loadInterstitial ensures.
    private void configureVideoOption() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setDetailPageMuted(false) // 详情页播放是否静音
                .build();

        interstitialAd.setVideoOption(videoOption);
    }

    // Called from onRenderSuccess. It shows the ad only if one exists and the SDK still reports it
    // as valid.
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isValid()) {
                interstitialAd.show();
        }
    }

    // 显示支持的分辨率提示
    private void showResolutionTip(final boolean show) {
        // Posting through a Handler builds the dialog after the current call, such as onCreate,
        // has returned. The show argument decides only whether the dialog can be cancelled: the
        // first-run call passes false and the tip button passes true.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                new PrivacyDialogBuilder(VideoRecordActivity.this)
                        .build()
                        .setCancelable(show)
                        .setCanceledOnTouchOutside(false)
                        .setSingleButton()
                        .setTitle("温馨提示")
                        .setMessage(getResources().getString(R.string.app_name) + "已为您自动设置了本设备支持的最大分辨率，如图像仍有变形或者拉长，可自行前往“设置-相机分辨率”进行设置调节。祝您使用愉快!")
                        .setPositiveButton("我知道了", new View.OnClickListener() {

                            // The confirm button needs no action of its own.
                            @Override
                            public void onClick(View arg0) {
                            }
                        })
                        .show();
            }
        });
    }

    // Loads only the bottom banner; the interstitial is loaded separately through
    // initInterstitial.
    private void loadAds() {
        initBottomBanner();
    }

    private void initBottomBanner() {
        // When the SDK has not started, it initializes with the app id and starts it, and the
        // banner is built only in onStartSuccess. A failed start is logged and no banner is
        // loaded.
        if (!AdState.isSdkStarted()) {
            GDTAdSdk.initWithoutStart(this, "1106233276");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:", e.toString());
                }
                @Override
                public void onStartSuccess() {
                    // The flag is set only once start succeeds. Later callers then go straight to
                    // loading, and a failed start is tried again.
                    AdState.setSdkStarted(true);
                    // 创建并加载Banner广告
                    adManager = new BannerAdHelper(VideoRecordActivity.this, "9070666690530837", bottomAdContainer);
                    // Each call builds a new BannerAdHelper, binds it to bottomAdContainer, and
                    // stores it in adManager so that onDestroy can destroy it.
                    adManager.load();
                }
            });
        } else {
            // 直接显示Banner广告
            adManager = new BannerAdHelper(this, "9070666690530837", bottomAdContainer);
            adManager.load();
        }
    }

    private void initInterstitial() {
        // Starts the SDK the same way the banner path does and loads the interstitial only after a
        // successful start. Without a successful start no interstitial is created.
        if (!AdState.isSdkStarted()) {
            GDTAdSdk.initWithoutStart(this, "1106233276");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:", e.toString());
                }
                @Override
                public void onStartSuccess() {
                    AdState.setSdkStarted(true);
                    // 加载插屏广告
                    loadInterstitial();
                }
            });
        } else {
            loadInterstitial();
        }
    }

    // Moves to captured state and hides the style, settings and tip controls before the picture
    // arrives. Without a camera, or if takePicture throws, no picture comes and it returns to live.
    private void capturePhoto() {
        captureState = 1;
        mirrorStyleButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
        mirrorTip.setVisibility(View.GONE);
        freezeButton.setBackgroundResource(R.drawable.snow_freeze_selector);
        if (CameraHolder.getInstance().getCamera() != null) {
            try {
                // shutterCallback is passed in the raw-picture slot and pictureCallback in the
                // JPEG slot, so the JPEG bytes arrive in PhotoTakenCallback. The return keeps the
                // captured state until that callback runs.
                CameraHolder.getInstance().getCamera().takePicture(null, shutterCallback, pictureCallback);
                return;
            }
            catch(Exception e) {
                Log.i("liumiao02", Log.getStackTraceString(e));
            }
        }
        restorePreview();
    }

    // 创建插屏广告，先销毁旧的实例
    private UnifiedInterstitialAD createInterstitial() {
        // The previous instance is closed and destroyed before it is replaced, so a retry from
        // onNoAD leaves only one live ad object.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
        }
        interstitialAd = new UnifiedInterstitialAD(this, getPositionId(), this);
        // Complaint feedback needs no handling here.
        interstitialAd.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
            }
        });
        // The activity receives both the ad events, through the constructor, and the video events,
        // through this call.
        interstitialAd.setMediaListener(this);
        return interstitialAd;
    }

    @Override
    public void onADReceive() {
    }

    public byte[] getPhotoBytes() {
        // PhotoTakenCallback assigns photoBundle, and each new picture replaces it, so this
        // returns the most recent capture.
        return photoBundle.getByteArray("bytes");
    }

    protected void loadInterstitial() {
        // The order matters: the field must be set before configureVideoOption reads it, and
        // options are applied before loadAD.
        this.interstitialAd = createInterstitial();
        configureVideoOption();
        this.interstitialAd.loadAD();
    }

    // Writes the last captured JPEG, then reports through a toast. With no bytes, or when the write
    // fails, it reports that nothing was saved.
    public void savePhoto() {
        // written turns false only when writeImageFile returns false. With no bytes, or with an
        // exception thrown before the write, it stays true, so the finally block still marks the
        // image as saved and hides the button.
        boolean written = true;
        try {
            Toast toast;
            if (getPhotoBytes() != null) {
                Date d = new Date();
                // The name has 14 digits and second precision. Two saves within the same second
                // get the same name, and FileOutputStream then replaces the earlier file.
                String name=new SimpleDateFormat("yyyyMMddHHmmss").format(d);
                String  fileName = name + ".jpg";
                written = writeImageFile(getApplicationContext(), getPhotoBytes(), fileName);
                // The folder in the message comes from the saved setting; when that setting is
                // null, the message leaves out the location.
                String folderPath = appSettings.getSavePath();
                if (!written) {
                    toast = Toast.makeText(getApplicationContext(), "由于未知原因，图片未保存", Toast.LENGTH_LONG);
                } else if(folderPath == null) {
                    toast = Toast.makeText(getApplicationContext(), "图片已保存", Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(getApplicationContext(), "图片已保存至"+folderPath+fileName, Toast.LENGTH_LONG);
                }
            }
            else{
                toast = Toast.makeText(getApplicationContext(), "由于未知原因，图片未保存", Toast.LENGTH_LONG);
            }
            toast.show();
        } catch (Exception ignored) {
        } finally {
            // Runs whatever happened above. Unless its write failed, the image counts as saved and
            // the save button is hidden, so onTouchEvent will not show it again for this photo.
            if (written) {
                imageSaved = true;
                saveButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Target folder is LittleMirror under the app's external files directory. mkdir creates only
    // that last level. Returns whether the file was written; the stream is closed either way.
    public boolean writeImageFile(Context context, byte[] imageJpeg, String fileName) {
        try {
            // Only the last folder level is created. Creating a file in a missing parent makes
            // FileOutputStream throw, and the catch below turns that into false.
            File directory = new File(context.getExternalFilesDir(null) + "/LittleMirror/");
            if (!directory.exists()) {
                directory.mkdir();
            }
            File file = new File(directory, fileName);
            // try-with-resources closes the stream before the scan starts, so the scanner sees the
            // complete file.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(imageJpeg);
            }
            // scanMediaFile catches its own exceptions, so a scan problem does not change the true
            // result.
            scanMediaFile(file.getAbsolutePath());
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    // Sets the thickness of the four frame strips from the screen light size: 0 is big, 2 is
    // small, and any other value, including 1, is medium. onResume calls it, so a size changed in
    // SettingsActivity takes effect on return.
    public void updateLightFrameLayout() {
        ViewGroup.LayoutParams topParam = lightFrameTop.getLayoutParams();
        ViewGroup.LayoutParams bottomParam = lightFrameBottom.getLayoutParams();
        ViewGroup.LayoutParams leftParam = lightFrameLeft.getLayoutParams();
        ViewGroup.LayoutParams rightParam = lightFrameRight.getLayoutParams();
        if (appSettings.getScreenLightSize() == 0) {
            // getDimension returns pixels as a float, and the cast truncates the fraction, for
            // example 24.75 becomes 24.
            topParam.height = (int)getResources().getDimension(R.dimen.light_frame_top_margin_big);
            bottomParam.height = (int)getResources().getDimension(R.dimen.light_frame_bottom_margin2_big);
            leftParam.width = (int)getResources().getDimension(R.dimen.light_frame_left_margin_big);
            rightParam.width = (int)getResources().getDimension(R.dimen.light_frame_right_margin_big);
        } else if(appSettings.getScreenLightSize() == 2) {
            topParam.height = (int)getResources().getDimension(R.dimen.light_frame_top_margin_small);
            bottomParam.height = (int)getResources().getDimension(R.dimen.light_frame_bottom_margin2_small);
            leftParam.width = (int)getResources().getDimension(R.dimen.light_frame_left_margin_small);
            rightParam.width = (int)getResources().getDimension(R.dimen.light_frame_right_margin_small);
        } else {
            topParam.height = (int)getResources().getDimension(R.dimen.light_frame_top_margin_medium);
            bottomParam.height = (int)getResources().getDimension(R.dimen.light_frame_bottom_margin2_medium);
            leftParam.width = (int)getResources().getDimension(R.dimen.light_frame_left_margin_medium);
            rightParam.width = (int)getResources().getDimension(R.dimen.light_frame_right_margin_medium);
        }
        // The same params objects are edited in place and set again, which makes each strip
        // request a new layout.
        lightFrameTop.setLayoutParams(topParam);
        lightFrameBottom.setLayoutParams(bottomParam);
        lightFrameLeft.setLayoutParams(leftParam);
        lightFrameRight.setLayoutParams(rightParam);
    }

    // These interstitial lifecycle callbacks are required by the listener interface and take no
    // action.
    @Override
    public void onADOpened() {}

    @Override
    public void onADExposure() {}

    @Override
    public void onADClicked() {}

    @Override
    public void onADLeftApplication() {}

    @Override
    public void onADClosed() {
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onVideoReady(long videoDuration) {
    }

    // The fixed ad slot id that createInterstitial passes to UnifiedInterstitialAD.
    protected String getPositionId() {
        return "5039184758724803";
    }

    @Override
    public void onNoAD(AdError error) {
        // adRetryCount starts at 0. A failure at 0 retries and sets it to 1, a failure at 1
        // retries and sets it to 2, and a failure at 2 stops. That gives at most three load
        // attempts per activity instance.
        if (adRetryCount <= 1) {
            adRetryCount++;
            loadInterstitial();
        }
    }

    // Receives the JPEG bytes from takePicture, stores them for savePhoto, hides the style, tip
    // and settings controls, shows the save button and freezes the preview.
    public class PhotoTakenCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // hasPhoto is set here and is cleared nowhere in this class, so after the first
            // picture it stays true for the life of the activity.
            hasPhoto = true;
            try {
                photoBundle = new Bundle();
                // The key "bytes" must match the key that getPhotoBytes reads.
                photoBundle.putByteArray("bytes", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mirrorStyleButton.setVisibility(View.GONE);
            mirrorTip.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
            // The save button is made visible through runOnUiThread, which runs the change on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveButton.setVisibility(View.VISIBLE);
                }
            });
            photoTaken = true;
            // Stopping the preview leaves the last frame on screen. restorePreview later calls
            // startPreview to resume it.
            CameraHolder.getInstance().getCamera().stopPreview();
        }
    }

    // Static and reassigned in each onCreate. The listeners in this class reach it through the
    // class name.
    public static CameraSettings appSettings;
    private static File tempFile;
    private BannerAdHelper adManager;
    // The last zoom index set by the zoom bar; -1 means no zoom has been set. Because it is public
    // and static, it outlives this activity instance.
    public static int lastZoom = -1;

    // Created in onCreate, and it must exist before capturePhoto passes it to takePicture.
    private PhotoTakenCallback pictureCallback;

    // 广告相关属性
    private UnifiedInterstitialAD interstitialAd;

    private SeekBar zoomBar;
    private ImageView settingsButton;
    private ImageView mirrorTip;
    private ImageView mirrorStyleButton;
    private ImageView saveButton;
    private CameraSurfaceView cameraView;
    private Button freezeButton;
    private ImageView lightButton;
    private View lightFrameTop;
    private View lightFrameBottom;
    private View lightFrameLeft;
    private View lightFrameRight;
    private ImageView lightFrameInner;
    private ImageView cpuButton;

    // onCreate always ends by setting this to true, so the toggles in onResume and onTouchEvent
    // that test it leave the cpu button hidden.
    private boolean cpuButtonHidden = false;
    // Set after a save and cleared on resume and in restorePreview. While it is true, tapping
    // never shows the save button again.
    private boolean imageSaved = false;
    // Tracks whether the strip frame (mode 0) is on screen. Together with the stored mode, it
    // decides what the light button does next.
    private boolean lightFrameShown = false;
    private int pictureCount = 0;
    private RawPictureCallback shutterCallback = new RawPictureCallback();
    // photoTaken means the picture arrived and the preview is stopped; controlsHidden means a tap
    // in frozen state hid the controls.
    boolean photoTaken = false;
    boolean controlsHidden = false;
    boolean hasPhoto = false;
    // 0 is the live preview and 1 is frozen or waiting for the picture.
    private int captureState = 0;
    private int adRetryCount = 0;
    // -1 means no frame, 0 means the light strips, and 1 to 4 mean one of the four border
    // drawables.
    private int lightFrameMode = -1;
    private boolean adLimitReached = false;
    // Holds the last JPEG under the key "bytes"; it stays null until the first picture arrives.
    Bundle photoBundle = null;
    // Non-null while a scan connection is open, which blocks new scans.
    MediaScannerConnection mediaScanner = null;
    private SeekBar exposureBar;
    private RelativeLayout bottomAdContainer;
    private long scanStartTime = 0l;
    private boolean adReady = false;
    private boolean pendingAdShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen and keep-screen-on flags keep the mirror filling the display and stop it
        // from dimming while in use.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_record);
        // The "jingzi" store is shared with isPromoDate.
        appSettings = new CameraSettings(this, "jingzi");

        if (appSettings.isFirstRun()) {
            // On first run the stored defaults are set up before any setting is read below.
            PrivacyHelper.initSettings(appSettings);
        }
        this.settingsButton = findViewById(R.id.settings);
        OnClickListener settingsButtonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(VideoRecordActivity.this, SettingsActivity.class);
                startActivity(in);
            }
        };
        this.settingsButton.setOnClickListener(settingsButtonListener);

        this.mirrorTip = findViewById(R.id.mirror_tip);
        OnClickListener mirrorTipListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showResolutionTip(true);
            }
        };
        this.mirrorTip.setOnClickListener(mirrorTipListener);

        this.mirrorStyleButton = findViewById(R.id.mirror_style);
        // The order of these items is the index passed to setFilter and saved as the mirror style,
        // so the two must stay in step.
        final String[] items = new String[]{"原图", "青春", "明媚", "柔美", "怀旧", "黄昏", "忧郁"};
        OnClickListener mirrorStyleButtonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = appSettings.getMirrorStyle();
                AlertDialog dialog = new AlertDialog.Builder(VideoRecordActivity.this).setTitle("镜子风格")
                        .setNegativeButton("取消",null)
                        .setSingleChoiceItems(items, i, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Applies the filter at once and then saves it, so the next
                                // onCreate restores the same style.
                                cameraView.setFilter(FilterTools.FilterType.ToneCurve, i);
                                VideoRecordActivity.appSettings.setMirrorStyle(i);
                                dialogInterface.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        };
        this.mirrorStyleButton.setOnClickListener(mirrorStyleButtonListener);
        this.pictureCallback = new PhotoTakenCallback();

        try {
            tempFile = File.createTempFile("temp", ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.cameraView = findViewById(R.id.camera);
        // Applies the saved style before the preview first shows.
        cameraView.setFilter(FilterTools.FilterType.ToneCurve, appSettings.getMirrorStyle());
        this.lightFrameTop = findViewById(R.id.light_frame_top);
        this.lightFrameBottom = findViewById(R.id.light_frame_bottom2);
        this.lightFrameLeft = findViewById(R.id.light_frame_left);
        this.lightFrameRight = findViewById(R.id.light_frame_right);
        this.lightFrameInner = findViewById(R.id.light_frame_inner);
        this.freezeButton = findViewById(R.id.freeze_button);
        this.lightButton = findViewById(R.id.light_button);

        // 依次切换：补光框 -> 边框1 -> 边框2 -> 边框3 -> 边框4 -> 无
        this.lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Traced from no frame: the first press shows the strips and stores 0, but the
                // field stays -1. The next press hides the strips, and because the field is -1 it
                // shows border 1. Later presses go to borders 2, 3 and 4, and then to none, which
                // clears the background, resets the field and flag, and stores -1. After that the
                // strips come first again.
                if (!lightFrameShown && (VideoRecordActivity.appSettings.getLightFrameMode() == -1)) {
                    VideoRecordActivity.appSettings.setLightFrameMode(
                            0
                    );
                    lightFrameTop.setVisibility(View.VISIBLE);
                    lightFrameBottom.setVisibility(View.VISIBLE);
                    lightFrameLeft.setVisibility(View.VISIBLE);
                    lightFrameRight.setVisibility(View.VISIBLE);
                    lightFrameInner.setVisibility(View.VISIBLE);
                    lightFrameShown = true;
                } else {
                    lightFrameTop.setVisibility(View.GONE);
                    lightFrameBottom.setVisibility(View.GONE);
                    lightFrameLeft.setVisibility(View.GONE);
                    lightFrameRight.setVisibility(View.GONE);
                    lightFrameInner.setVisibility(View.GONE);
                    RelativeLayout rt = findViewById(R.id.backgroud);
                    // Both tests are needed. After startup in mode 0 the field is 0 rather than
                    // -1, and the stored 0 still leads the cycle to border 1.
                    if(lightFrameMode == -1 || VideoRecordActivity.appSettings.getLightFrameMode() == 0)
                    {
                        rt.setBackgroundResource(R.drawable.kuang1);
                        lightFrameMode = 1;
                        VideoRecordActivity.appSettings.setLightFrameMode(
                                1
                        );
                    }
                    else if(lightFrameMode == 1)
                    {
                        rt.setBackgroundResource(R.drawable.kuang2);
                        lightFrameMode = 2;
                        VideoRecordActivity.appSettings.setLightFrameMode(
                                2
                        );
                    }
                    else if(lightFrameMode == 2)
                    {
                        rt.setBackgroundResource(R.drawable.kuang3);lightFrameMode = 3;
                        VideoRecordActivity.appSettings.setLightFrameMode(
                                3
                        );
                    }
                    else if(lightFrameMode == 3)
                    {
                        rt.setBackgroundResource(R.drawable.kuang4);lightFrameMode = 4;
                        VideoRecordActivity.appSettings.setLightFrameMode(
                                4
                        );
                    }
                    else if(lightFrameMode == 4)
                    {
                        rt.setBackgroundResource(0);lightFrameMode = -1;
                        lightFrameShown = false;
                        VideoRecordActivity.appSettings.setLightFrameMode(
                                -1
                        );
                    }
                }
            }
        });
        // Restores the saved mode at startup. A value of -1, or any value outside 0 to 4, shows no
        // frame.
        lightFrameMode = appSettings.getLightFrameMode();
        if(lightFrameMode ==  0)
        {
            lightFrameTop.setVisibility(View.VISIBLE);
            lightFrameBottom.setVisibility(View.VISIBLE);
            lightFrameLeft.setVisibility(View.VISIBLE);
            lightFrameRight.setVisibility(View.VISIBLE);
            lightFrameInner.setVisibility(View.VISIBLE);
            lightFrameShown = true;
        }
        else if (lightFrameMode == 1)
        {
            findViewById(R.id.backgroud).setBackgroundResource(R.drawable.kuang1);
        }
        else if (lightFrameMode == 2)
        {
            findViewById(R.id.backgroud).setBackgroundResource(R.drawable.kuang2);
        }
        else if (lightFrameMode == 3)
        {
            findViewById(R.id.backgroud).setBackgroundResource(R.drawable.kuang3);
        }
        else if (lightFrameMode == 4)
        {
            findViewById(R.id.backgroud).setBackgroundResource(R.drawable.kuang4);
        }

        this.freezeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In live state it takes a picture. In frozen state it returns to live only once
                // the photo has arrived; presses while the picture is still pending are ignored.
                if (captureState == 0) {
                    capturePhoto();
                } else {
                    if (photoTaken) {
                        restorePreview();
                        photoTaken = false;
                    }
                }
            }
        });

        this.exposureBar = findViewById(R.id.exposure_bar);
        // This bar sets window brightness, not camera exposure. Setting its progress before the
        // listener is attached does not trigger the listener, so the next lines set the brightness
        // to 0.5 directly.
        exposureBar.setProgress(exposureBar.getMax() / 2);
        // Kept as a field so that the listener can change it and write it back.
        this.windowParams = getWindow().getAttributes();
        windowParams.screenBrightness = 0.5f;
        getWindow().setAttributes(windowParams);

        exposureBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Scales progress by 100, so progress 80 gives a brightness of 0.8.
                windowParams.screenBrightness = progress / 100.0f;
                // Apply the change
                getWindow().setAttributes(windowParams);
            }
        });

        this.zoomBar = findViewById(R.id.zoom_bar);
        this.zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            // Changes are skipped when no camera is held or the camera does not support zoom.
            if (CameraHolder.getInstance().getCamera() != null) {
                Camera.Parameters params = CameraHolder.getInstance().getCamera().getParameters();
                if (params.isZoomSupported()) {
                    int max = params.getMaxZoom();
                    // Multiplying before dividing keeps integer precision. For example, a max zoom
                    // of 30 and a bar max of 100 at progress 50 give 50*30/100 = 15.
                    int current = progress * max / seekBar.getMax();
                    params.setZoom(current);
                    lastZoom = current;
                    // The parameters are read, changed and written back on each change, so other
                    // camera settings carry over.
                    CameraHolder.getInstance().getCamera().setParameters(params);
                }
            }
            }
        });

        this.saveButton = findViewById(R.id.saveit);
        OnClickListener saveButtonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhoto();
            }
        };
        this.saveButton.setOnClickListener(saveButtonListener);

        this.cpuButton = findViewById(R.id.cpu);
        OnClickListener cpuButtonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VideoRecordActivity.this, MainActivity.class);
                startActivity(intent);
            }
        };
        this.cpuButton.setOnClickListener(cpuButtonListener);

        this.bottomAdContainer = findViewById(R.id.bottom_ad_container);

        if (AdState.adLimitEnabled) {
            // Counts ad showings. Each launch adds 1 while the count is still at or below
            // maxAdCount. With a max of 3, stored counts 0 to 3 grow to 4, and from 4 onward the
            // limit is reached.
            int adCount = appSettings.getAdShowCount();
            if (adCount <= AdState.maxAdCount) {
                adCount = adCount + 1;
                appSettings.setAdShowCount(adCount);
                adLimitReached = false;
            } else {
                adLimitReached = true;
            }
        }

        // 获取当前的日期年月日
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // A fixed two-day window. Inside it, on a first run or when the saved date matches today,
        // the first six launches (stored counts 0 to 5) load no ads and hide the cpu button, and
        // from count 6 on the banner loads. On any other day in the window, and outside the
        // window, the interstitial loads when allowed, the launch count is raised to at least 1,
        // and the banner loads.
        if (2025 == currentYear && Calendar.DECEMBER == currentMonth && currentDay >= 16 && currentDay <= 17) {
            // 检查当前日期是否在范围内
            if (isPromoDate(currentYear, currentMonth, currentDay)) {
                int launchCount = appSettings.getLaunchCount();
                if (launchCount <= 5) {
                    launchCount = launchCount + 1;
                    appSettings.setLaunchCount(launchCount);
                    cpuButton.setVisibility(View.INVISIBLE);
                    cpuButtonHidden = true;
                } else {
                    loadAds();
                }
            } else {
                if (PrivacyHelper.shouldShowInterstitial(appSettings)) {
                    // 加载插屏广告
                    initInterstitial();
                }

                int launchCount = appSettings.getLaunchCount();
                if (launchCount <= 0) {
                    launchCount = launchCount + 1;
                    appSettings.setLaunchCount(launchCount);
                }
                loadAds();
            }
        } else {
            if (PrivacyHelper.shouldShowInterstitial(appSettings)) {
                // 加载插屏广告
                initInterstitial();
            }

            int launchCount = appSettings.getLaunchCount();
            if (launchCount <= 0) {
                launchCount = launchCount + 1;
                appSettings.setLaunchCount(launchCount);
            }
            loadAds();
        }
        // Runs after every branch, so the cpu button stays hidden whatever the ad decision was.
        cpuButton.setVisibility(View.INVISIBLE);
        cpuButtonHidden = true;

        // Shows the tip once with no option to cancel, and records it right away. Because the
        // dialog is posted, it appears after onCreate returns.
        if (!appSettings.isResolutionTipShown()) {
            showResolutionTip(false);
            appSettings.setResolutionTipShown(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera view first, then destroys whichever ad objects were created.
        this.cameraView.release();
        if (this.adManager != null) {
            this.adManager.destroy();
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        // Dismisses any dialog held by the camera holder and resets its preview state before
        // pausing the camera view, so that onResume starts from a clean state.
        if (CameraHolder.getInstance().dialog != null) {
            CameraHolder.getInstance().dialog.dismiss();
            CameraHolder.getInstance().dialog = null;
        }
        CameraHolder.getInstance().previewState = 0;
        cameraView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 1500, a grant saves the photo again. An empty or denied result opens a
        // dialog that cannot be cancelled, whose second button opens this app's system settings
        // page.
        if (requestCode == 1500) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.picker_str_save);
                builder.setCancelable(false);
                builder.setNegativeButton(getString(R.string.picker_str_permission_refuse_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.picker_str_permission_go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                builder.create().show();
            }
            else {
                savePhoto();
            }
        }
        // super is called for every request code, including 1500.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the tip setting again, since SettingsActivity may have changed it.
        if (appSettings.isTipEnabled()) {
            mirrorTip.setVisibility(View.VISIBLE);
        } else {
            mirrorTip.setVisibility(View.GONE);
        }

        cameraView.onResume();
        // After any pause the save button is hidden, and imageSaved is reset so that a later tap
        // can show the button again.
        imageSaved = false;
        if (saveButton.getVisibility() == View.VISIBLE) {
            saveButton.setVisibility(View.INVISIBLE);
        }
        updateLightFrameLayout();
        // A frozen screen returns to live on resume and shows all controls, including the ad
        // container.
        if (captureState == 1) {
            captureState = 0;
            mirrorStyleButton.setVisibility(View.VISIBLE);
            if(appSettings.isTipEnabled()) {
                mirrorTip.setVisibility(View.VISIBLE);
            }
            settingsButton.setVisibility(View.VISIBLE);
            freezeButton.setBackgroundResource(R.drawable.snow_selector);
            freezeButton.setVisibility(View.VISIBLE);
            exposureBar.setVisibility(View.VISIBLE);
            zoomBar.setVisibility(View.VISIBLE);
            lightButton.setVisibility(View.VISIBLE);
            if (!cpuButtonHidden) {
                cpuButton.setVisibility(View.VISIBLE);
            }
            if (this.bottomAdContainer != null) {
                this.bottomAdContainer.setVisibility(View.VISIBLE);
            }
            controlsHidden = false;
        }
    }

    // Assigned in onCreate and shared with the brightness listener.
    WindowManager.LayoutParams windowParams;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP in captured state toggles the controls. Other events pass straight
        // through to super.
        if (event.getAction() == MotionEvent.ACTION_UP && captureState == 1) {
            if (controlsHidden) {
                freezeButton.setVisibility(View.VISIBLE);
                exposureBar.setVisibility(View.VISIBLE);
                zoomBar.setVisibility(View.VISIBLE);
                lightButton.setVisibility(View.VISIBLE);
                if (!cpuButtonHidden) {
                    cpuButton.setVisibility(View.VISIBLE);
                }
                if (this.bottomAdContainer != null) {
                    this.bottomAdContainer.setVisibility(View.VISIBLE);
                }
                controlsHidden = false;
                // The save button follows the controls only when a photo exists and has not been
                // saved.
                if (!imageSaved && hasPhoto) {
                    saveButton.setVisibility(View.VISIBLE);
                }
            } else {
                freezeButton.setVisibility(View.INVISIBLE);
                exposureBar.setVisibility(View.INVISIBLE);
                zoomBar.setVisibility(View.INVISIBLE);
                lightButton.setVisibility(View.INVISIBLE);
                if (!cpuButtonHidden) {
                    cpuButton.setVisibility(View.INVISIBLE);
                }
                if (this.bottomAdContainer != null) {
                    this.bottomAdContainer.setVisibility(View.INVISIBLE);
                }
                controlsHidden = true;
                if (!imageSaved && hasPhoto) {
                    saveButton.setVisibility(View.INVISIBLE);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoPageClose() {
    }

    @Override
    public void onVideoPageOpen() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoError(AdError error) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onRenderSuccess() {
        showInterstitialAd();
    }

    @Override
    public void onRenderFail() {
    }
}
