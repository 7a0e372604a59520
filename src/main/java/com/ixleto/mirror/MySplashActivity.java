/*
 * Shows a one-time privacy consent, then requests runtime permissions, fetches a GDT splash ad and
 * finally opens VideoRecordActivity. onCreate leads to showPrivacyDialog, then to startSplashFlow,
 * which either goes down a camera-permission-only path or loads the ad and posts a 5-second
 * timeout. From there, the ad SDK callbacks, the timeout, the permission results and the lifecycle
 * callbacks race to decide when to navigate. The flags they share (inBackground, resumed,
 * jumpPending, jumpReady, timedOut, dismissed) hold most jumps back while the activity is in the
 * background and replay them in onResume. After repeated ad failures a backup ad loader takes over
 * with its own listener.
 */
package com.ixleto.mirror;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import util.CameraSettings;
import util.PrivacyDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is itself the SplashADListener passed to every fetch, so all GDT callbacks below
 * arrive here.
 */
public class MySplashActivity extends Activity implements SplashADListener {
    /**
     * Arms the backup-ad handshake: tryJumpOnResume only navigates on the call after this has been
     * set.
     */
    public boolean jumpReady;
    private TextView skipView;
    private ViewGroup splashContainer;
    private SplashAD splashAd;
    private static final int MIN_FETCH_MS = 2000;
    private static final String PREFS_NAME = "jingzi";
    Handler handler = null;
    public boolean paused = false;
    public boolean resumed = false;
    /**
     * Two-step handshake flag: tryPendingJump navigates only if it is already true, and otherwise
     * just sets it, so a dismissal and a resume must both happen.
     */
    public boolean jumpPending = false;
    private boolean adPresented = false;  //广点通广告是否已展示
    private boolean inBackground = false; //程序不在前台标志
    /**
     * Once set, onADTick and onADDismissed ignore the GDT ad, because the timeout has already
     * taken over navigation.
     */
    private boolean timedOut = false;    //程序overtime

    //如果超过5秒广点通广告未出现，就启动VideoRecordActivity，需要考虑程序是否在后台
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!adPresented) {  //广告未出现
                if (handler != null) {
                    // Nulling handler also tells onADPresent and the backup listener that there is
                    // no timer left to cancel.
                    handler.removeCallbacks(timeoutRunnable);      //删除定时器
                    handler = null;
                }
                timedOut = true;
                // Navigates at once only if the activity is in the foreground and has been resumed.
                // Otherwise the jump is deferred through jumpPending.
                if ((inBackground == false) && (resumed == true)) {
                    Intent itVideo = new Intent(MySplashActivity.this, VideoRecordActivity.class); //转到VideoRecordActivity
                    startActivity(itVideo);
                    MySplashActivity.this.finish();
                } else {
                    // onResume sees this flag and calls tryPendingJump, which performs the
                    // deferred navigation.
                    jumpPending = true;
                }
            }

        }
    };
    private boolean dismissed = false;
    private ImageView splashHolder;
    private boolean noAdFallback = false;
    private long startTime = 0;
    private int adRetryCount = 0; //广点通广告载入失败计数

    //需要考虑是否在前台，如果activity on front，就转到VideoRecordActivity
    private void tryJumpOnResume() {
        // The first call only arms jumpReady, and a later call navigates if the activity is in the
        // foreground; onPause disarms it while the backup ad is in use.
        if (jumpReady) {
            if (!inBackground) {
                Intent intent = new Intent(MySplashActivity.this, VideoRecordActivity.class);
                startActivity(intent);
                MySplashActivity.this.finish();
            }
        } else {
            jumpReady = true;
        }
    }

    /**
     * 拉取开屏广告。
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        startTime = System.currentTimeMillis();
        // Every caller passes fetchDelay 0; the appId parameter is not forwarded to SplashAD.
        splashAd = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
        splashAd.fetchAndShowIn(adContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        splashContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);
        // Created before showPrivacyDialog because startSplashFlow posts the timeout on it.
        handler = new Handler();
        showPrivacyDialog();   //弹出私密协议
    }

    /*
     *
     * 弹出隐私协议
     */

    private void showPrivacyDialog() {
        // Consent is persisted in the "jingzi" preferences; the dialog is non-cancelable, so the
        // user must pick one of its two buttons.
        final CameraSettings prefs = new CameraSettings(this, PREFS_NAME);

        if (!prefs.isPrivacyAccepted()) {
            new PrivacyDialogBuilder(this).build().setCancelable(false)
                    .setTitle("服务条款和隐私政策提示")
                    .setMessage("欢迎使用本软件！\n在您使用本软件前，请您认真阅读并了解相应的隐私政策和服务协议，以了解我们的服务内容和对您相关个人信息的处理规则。我们将严格的按照隐私政策和服务协议为您提供服务，保护您的个人信息。\n另外为了更好地使用产品功能，需征求您的允许，获得以下权限：\n设备信息。用户根据不同的设备及系统版本来提供不同的功能和体验，获取产品的使用情况及bug信息，帮助我们不断改进产品功能和体验。\n存储。用户数据存储比如设置的存储等。\n")
                    .setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saved before startSplashFlow, so later launches skip the dialog and
                            // go straight to the else branch.
                            prefs.setPrivacyAccepted(true);
                            startSplashFlow();
                        }
                    })
                    .setNegativeButton("不同意并退出>>", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining leaves through the default back handling instead of
                            // starting the splash flow.
                            onBackPressed();

                        }
                    })
                    .show();
        } else {
            startSplashFlow();
        }
    }

    /*
     *
     * 启动开屏流程
     */

    private void startSplashFlow() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        if (2021 == year && Calendar.MARCH == month && day >= 22 && day <= 21 && !DeviceChecker.isExempt(this)) {
            final CameraSettings p = new CameraSettings(this, PREFS_NAME);
            // The stored launch count decides between the ad-free camera path and the ad path in
            // this branch.
            int launches = p.getLaunchCount();

            // Counts 0 through 4 each increment and take the camera-permission path with no ad and
            // no timeout, so that covers five launches; from count 5 on, the ad flow runs.
            if (launches <= 4) {
                launches += 1;
                p.setLaunchCount(launches);
                requestCameraPermission();
            } else {
                loadSplashAdWithPermissions();
                handler.postDelayed(timeoutRunnable, 5000L);  //如果5秒后广点通广告未出现，就启动VideoRecordActivity
            }
        } else {
            final CameraSettings p = new CameraSettings(this, PREFS_NAME);
            int launches = p.getLaunchCount();
            // Here the count is only raised from 0 to 1, so it marks that a first launch happened
            // instead of counting every launch.
            if (launches <= 0) {
                launches += 1;
                p.setLaunchCount(launches);
            }
            loadSplashAdWithPermissions();
            handler.postDelayed(timeoutRunnable, 5000L);  //如果5秒后广点通广告未出现，就启动VideoRecordActivity
        }
    }

    //请求权限
    @SuppressLint("NewApi")
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionList = new ArrayList<>();
            // Only CAMERA is checked, so the list holds zero or one entry.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {  //权限尚未获取
                permissionList.add(Manifest.permission.CAMERA); //权限列表加上camera
            }
            if (permissionList.size() == 0) {  //已经获得权限
                Intent itVideo = new Intent(MySplashActivity.this, VideoRecordActivity.class); //转到VideoRecordActivity
                startActivity(itVideo);
                MySplashActivity.this.finish();
            } else {
                String[] permissions = new String[permissionList.size()];
                permissionList.toArray(permissions);
                // Request code 1025 makes onRequestPermissionsResult open VideoRecordActivity
                // directly instead of fetching an ad.
                requestPermissions(permissions, 1025);
            }
        } else {
            Intent itVideo = new Intent(MySplashActivity.this, VideoRecordActivity.class); //转到VideoRecordActivity
            startActivity(itVideo);
            MySplashActivity.this.finish();
        }
    }

    //载入开屏广告广点通
    private void loadSplashAdWithPermissions() {
        // Below API 23 permissions are granted at install time, so the ad is fetched without
        // asking.
        if (Build.VERSION.SDK_INT >= 23) {
            requestSplashPermissions();
        } else {
            fetchSplashAD(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);  //拉取广点通开屏广告
        }
    }

    @SuppressLint("NewApi")
    private void requestSplashPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) //权限未获取
            permissionList.add(Manifest.permission.CAMERA);//权限列表加上camera

        // The ad path also asks for READ_PHONE_STATE, besides CAMERA.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)//权限未获取
            permissionList.add(Manifest.permission.READ_PHONE_STATE);//加上read_phone_state

        if (permissionList.size() == 0) {//已经获得权限
            fetchSplashAD(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);//拉取广点通开屏广告
        } else {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            // Request code 1024 routes the result to the ad fetch in onRequestPermissionsResult.
            requestPermissions(permissions, 1024);
        }
    }

    //广点通广告多次载入失败后改用备用开屏广告
    private void showFallbackAd() {
        // Mirrors onADPresent for the backup ad, and also wires skipView's click to jump, because
        // skipView is not handed to the backup loader.
        SplashCallback fallbackListener = new SplashCallback() {
            @Override
            public void onAdDismissed() {
                // A dismissal goes through the jumpReady handshake, so navigation waits until the
                // activity has also resumed.
                tryJumpOnResume();
            }

            @Override
            public void onAdFailed(String error) {
                jumpToMainIfActive();
            }

            @Override
            public void onAdPresent() {
                adPresented = true;
                if (handler != null) {
                    handler.removeCallbacks(timeoutRunnable);  //删除定时器
                    handler = null;
                }
                splashHolder.setVisibility(View.INVISIBLE);    //splash_holder影像不可见
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToMainIfActive();
                    }
                });
            }

            @Override
            public void onAdClicked() {
            }
        };
        // Callbacks from this loader reach only fallbackListener; no reference to the loader is
        // kept.
        new BackupAdLoader(this, splashContainer, fallbackListener, "YOUR_FALLBACK_APP_ID", "YOUR_FALLBACK_POS_ID", true);
    }

    private void jumpToMainIfActive() {
        // Used for skip and failure; if the activity is in the background, nothing happens and no
        // jump is queued.
        if (!inBackground) {
            Intent itMain = new Intent(MySplashActivity.this, VideoRecordActivity.class);
            startActivity(itMain);
            MySplashActivity.this.finish();
        }
    }

    private void tryPendingJump() {
        // onResume sets jumpPending to true, so a dismissal in the foreground navigates at once. A
        // dismissal after onPause, which cleared the flag, only sets it, and the next onResume
        // completes the jump.
        if (jumpPending) {
            if (!inBackground) {
                Intent itMain = new Intent(MySplashActivity.this, VideoRecordActivity.class);
                startActivity(itMain);
                MySplashActivity.this.finish();
            }
        } else {
            jumpPending = true;
        }
    }

    /**
     * 开屏页屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the splash cannot be left with Back; other keys keep
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onADClicked() {

    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Example: millisUntilFinished 4600 gives (4600 - 2000) / 1000 = 2.6, rounded to 3, so
        // "点击跳过 3" is shown; any value under 2000 shows 0.
        if (!dismissed && !timedOut) {
            if (millisUntilFinished >= MIN_FETCH_MS) {  //超过2000ms
                skipView.setText(String.format("点击跳过 %d", Math.round((millisUntilFinished - MIN_FETCH_MS) / 1000f)));
            } else {
                skipView.setText(String.format("点击跳过 %d", 0));
            }
            // In the last 2000 ms, the app jumps ahead of the dismissal if the activity is resumed
            // and in the foreground.
            if ((millisUntilFinished < MIN_FETCH_MS) && jumpPending && (!inBackground)) {
                Intent itMain = new Intent(MySplashActivity.this, VideoRecordActivity.class);
                startActivity(itMain);
                MySplashActivity.this.finish();
            }
        }
    }

    /**
     * 广告展示时回调
     */
    @Override
    public void onADPresent() {
        // Setting this makes a timeout that runs later do nothing, even if it could not be removed
        // because handler was already null.
        adPresented = true;   //广点通广告已展示
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);  //删除定时器
            handler = null;
        }
        splashHolder.setVisibility(View.INVISIBLE);    //splash_holder影像不可见
    }

    /**
     * 广告曝光时回调
     */
    @Override
    public void onADExposure() {

    }

    /**
     * 广告关闭时回调
     */
    @Override
    public void onADDismissed() {
        // After a timeout the runnable has already jumped or queued the jump, so a late dismissal
        // is ignored to avoid a second start.
        if (!timedOut) {
            dismissed = true;
            tryPendingJump();
        }
    }

    /**
     * 广告加载成功回调
     *
     * @param expireTimestamp 广告过期时间戳（毫秒）
     */
    @Override
    public void onADLoaded(long expireTimestamp) {

    }

    @Override
    public void onNoAD(AdError error) {  //广点通广告load出错,error is AdError
        // The check runs before the increment, so counts 0, 1, 2 and 3 each retry. The fifth
        // failure (count 4) switches to the backup ad, but only in the foreground; a failure in
        // the background does nothing more.
        if (adRetryCount <= 3) {  //重试
            adRetryCount++;
            fetchSplashAD(MySplashActivity.this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);  //拉取广点通开屏广告
        } else if (inBackground == false) {  //重试后仍失败且程序处于前台,就改用备用开屏广告
            noAdFallback = true;
            showFallbackAd();
        }
    }

    /**
     * 进入后台
     */
    @Override
    protected void onPause() {  //后台
        super.onPause();
        paused = true;
        // Clearing jumpPending makes a dismissal during the pause only re-arm the flag, leaving
        // the actual jump to onResume.
        inBackground = true;
        jumpPending = false;
        if (noAdFallback) {
            // Only the backup ad flow uses jumpReady, so it is disarmed only in that mode.
            jumpReady = false;
        }
    }

    @Override
    @SuppressLint("NewApi")
    //请求权限的回调函数
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera check reads the live permission state, not grantResults, so a denied
        // READ_PHONE_STATE alone still lets the fetch proceed.
        if (requestCode == 1024 && isCameraPermissionGranted(grantResults)) { //已经获得请求一权限，进行广点通开屏广告请求
            fetchSplashAD(MySplashActivity.this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);  //拉取广点通开屏广告
        } else if (requestCode == 1025 && allPermissionsGranted(grantResults)) { //已经获得请求二权限，启动VideoRecordActivity
            Intent i = new Intent(MySplashActivity.this, VideoRecordActivity.class);
            startActivity(i);
            MySplashActivity.this.finish();
        } else {
            // Any other outcome, such as a denial or an unknown request code, opens this app's
            // system settings page and ends the splash.
            Toast.makeText(MySplashActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.parse("package:" + getPackageName()));
            startActivity(i);
            MySplashActivity.this.finish();
        }
    }

    @SuppressLint("NewApi")
    private boolean isCameraPermissionGranted(int[] grantResults) {
        // grantResults is not consulted; the answer comes from checkSelfPermission at call time.
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty grantResults array, from an interrupted request, yields false.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean ok = grantResults.length > 0;

        // A single PERMISSION_DENIED entry makes the result false, whatever the other entries are.
        for (final int x : grantResults) {
            if (x == PackageManager.PERMISSION_DENIED) {
                ok = false;
                break;
            }
        }
        return ok;
    }

    @Override
    protected void onResume() { //前台
        super.onResume();
        resumed = true;
        inBackground = false;
        // Completes a jump that a dismissal or timeout queued while the activity was paused.
        if (jumpPending) {
            tryPendingJump();  //可能转到VideoRecordActivity
        }
        // Arms the handshake so that the next onADDismissed navigates immediately.
        jumpPending = true;  //回到前台，标记可以转到VideoRecordActivity
        // The backup ad only navigates on resume if its dismissal already armed jumpReady after
        // onPause cleared it.
        if (jumpReady && noAdFallback) {
            tryJumpOnResume();  //转到VideoRecordActivity
        }
        // Arming here lets a later backup-ad dismissal navigate at once while the activity is in
        // the foreground.
        jumpReady = true;   //标记可以转到VideoRecordActivity
    }
}
