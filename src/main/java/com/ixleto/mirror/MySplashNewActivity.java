/*
 * Runs the launch screen. It first gets privacy consent, which is stored in CameraSettings, and
 * then starts both ad SDKs. Next it either asks for the camera and goes straight to
 * VideoRecordActivity, or asks for the camera and then shows a splash ad. The ad chain tries the
 * primary splash SDK, then a backup loader, then a GDT SplashAD with one retry, and every path
 * ends in VideoRecordActivity or, when the camera is refused, EmptyActivity. The flags canJump,
 * canJumpImmediately, delayJump, isPaused, isResumed and hasAd let lifecycle callbacks and ad
 * callbacks agree on when the jump may happen, so it is made while the page is in the foreground
 * or deferred to the next onResume.
 */
package com.ixleto.mirror;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ixleto.mirror.ad.AdSdkHolder;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import util.CameraSettings;
import util.PrivacyDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 开屏页面：
 * 先弹出隐私协议，再申请相机权限，然后拉取穿山甲 SDK 的开屏广告，
 * 失败时使用备用广告，备用广告也失败时拉取广点通 SDK 的开屏广告，
 * 最后跳转到 VideoRecordActivity。
 */
public class MySplashNewActivity extends Activity implements SplashADListener
{

	/**
	 * Milliseconds. The primary SDK gets this as its load timeout, and loadBackupAd adds 2000 to
	 * it, so its fallback timer fires after 5000 ms.
	 */
	private static final int AD_TIME_OUT = 3000;
    /**
     * Created in initAdSdk. initAndRoute calls initAdSdk before any path can reach loadSplashAd,
     * which dereferences this field.
     */
    TTAdNative adNative;

	/**
	 * 开始拉取广点通开屏广告的时间
 	 */
	private long startTime = 0;
	
	/**
	 * Replaced on every fetchSplashAD call, including the single retry from onNoAD.
	 */
	private SplashAD splashAD;
	

	/**
	 * The full-screen splash_container. The backup and GDT ads are shown in it, and loadSplashAd
	 * looks up the same view again as splashFrame.
	 */
	private ViewGroup container;
	/**
	 * Two-step gate used by tryJumpNext and the timeout runnable: a call that finds it false arms
	 * it, and a call that finds it true jumps. onResume arms it and onPause clears it.
	 */
	public boolean canJump = false;
	public boolean isResumed = false;
	public boolean pauseCalled = false;
	private TTSplashAd ttSplashAd;
	private FrameLayout splashFrame;
	/**
	 * 延时跳转的 handler
	 */
	Handler handler = null;
	/**
	 * Set by whichever ad SDK reports an ad on screen. timeoutRunnable checks it so it does not
	 * jump away from a visible ad.
	 */
	private boolean hasAd = false;
	/**
	 * Once the fallback timer has fired, onADDismissed ignores GDT dismissals, so the jump is not
	 * attempted twice.
	 */
	private boolean timeoutFired = false;
	private ImageView splashHolder;
	/**
	 * Tracks the current pause state and is reset in onResume. pauseCalled, by contrast, stays
	 * true after the first pause.
	 */
	private boolean isPaused = false;
	private boolean needsResumeJump = false;
	/**
	 * Gate for jumpWhenCanClick. Every onResume sets it true, so after the page has resumed once,
	 * a backup-ad dismissal jumps on its first call.
	 */
	public boolean canJumpImmediately = false;
	/**
	 * Set when a backup-ad dismissal arrives while the page is paused. The next onResume then
	 * jumps without checking any other flag.
	 */
	public boolean delayJump = false;
	/**
	 * Hidden at start and again when a primary ad loads. It is shown, and wired to
	 * jumpIfNotPaused, when the backup ad presents.
	 */
	private TextView skipView;

	/**
	 * 超时后如果还没有广告展示，就直接跳转
 	 */
    Runnable timeoutRunnable = new Runnable()
    {
		@Override
        public void run()
		{
			Log.i("SplashLog", "Runnable, canJump is "+canJump+", hasAd is "+hasAd );

            // If an ad is already showing, the timer does nothing and that ad's own callbacks
            // drive the jump.
            if (!hasAd)
			{
            	if (null != handler)
				{
                    // 移除定时器
					handler.removeCallbacks(timeoutRunnable);
                    handler = null;
                }
				timeoutFired = true;
            	Log.i("SplashLog", "runnable, startActivity, isPaused is "+isPaused +", pauseBeCalled is "+pauseCalled );
            	// Jump straight away only when the page has been resumed and is not paused now;
            	// otherwise canJump is set, so the next onResume or tryJumpNext makes the jump.
            	if(!isPaused&&isResumed)
				{
                    startActivity(new Intent(MySplashNewActivity.this, VideoRecordActivity.class));
                    finish();
                }
                else
				{
                    Log.i("SplashLog", "runnable, canJump is set to true" );
                    canJump = true;
                }
            }
        }
    };

	/**
	 * 广点通 SDK 的开屏广告是否已经被关闭了
 	 */
    private boolean adDismissed = false;
	/**
	 * 广点通 SDK 拉取开屏广告时，失败了的重试的次数
 	 */
    private int noAdRetryCount = 0;
	 
    @Override
    public void onADClicked() {}

    /**
	 * 广点通开屏广告关闭
 	 */
    @Override
    public void onADDismissed() {
		// 超时跳转尚未触发时才处理
        if (!timeoutFired)
        {
        	adDismissed = true;
        	// Example: after the first onResume, canJump is true and isPaused is false, so the
        	// dismissal jumps now. If it comes while paused, onPause has cleared canJump, so this
        	// only re-arms it and the next onResume performs the jump.
        	tryJumpNext();
        }
    }
 
    @Override
    public void onADExposure()
    {
    	
    }
     
    @Override
    public void onADPresent()
    {
    	// Marks the ad as shown and cancels the fallback timer that loadBackupAd posted, so the
    	// timer cannot jump away while the GDT ad is on screen.
    	hasAd = true;
    	if (null != handler)
		{
			// 移除定时器
    		handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
    	// Hides the placeholder image so the ad drawn into container is visible.
    	splashHolder.setVisibility(View.INVISIBLE);
    }
	 
	@Override
	public void onADTick(long millisUntilFinished) {
	}

	@Override
	public void onADLoaded(long expireTimestamp)
	{
	}


	/**
	 * 第二次调用时才跳转；页面暂停时把跳转延后到 onResume
	 */
	private void jumpWhenCanClick()
	{
		// Trace: before any onResume the first call only arms the gate. After onResume the gate is
		// already true, so a call jumps if not paused, or sets delayJump if paused.
		Log.i("SplashLog", "canJumpImmediately2 is "+canJumpImmediately );
		if (canJumpImmediately)
		{
			Log.i("SplashLog", "jumpWhenCanClick, startActivity, isPaused "+isPaused );
			if (!isPaused)
			{
				this.startActivity(new Intent(this, VideoRecordActivity.class));
				this.finish();
			}
			else
			{
				delayJump = true;
			}
		}
		else
		{
			Log.i("SplashLog", "canJumpImmediately is set to true1" );
			canJumpImmediately = true;
		}
	}
	 
	/**
	 * 拉取广点通开屏广告并展示。
	 * 
	 * @param activity
	 *        展示广告的activity
	 * @param adContainer
	 *        展示广告的大容器
	 * @param skipContainer
	 *        跳过按钮（未使用）
	 * @param appId
	 *        应用ID（未使用）
	 * @param posId
	 *        广告位ID
	 * @param adListener
	 *        广告状态监听器
	 * @param fetchDelay
	 *        拉取广告的超时时长
	 */
	private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay)
	{
		this.startTime = System.currentTimeMillis();
		// Results come back through adListener, which both callers pass as this activity, so
		// onADPresent, onNoAD and onADDismissed here receive them.
		splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
		splashAD.fetchAndShowIn(adContainer);
	}
	 
    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, otherwise Android throws when
        // the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示

        setContentView(R.layout.activity_splash);

		// 先检查用户是否已经同意了隐私协议，
		// 如果没有就给他弹框，让用户勾选
		// 这里，container 是开屏广告展示的全屏布局
	    container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
		skipView.setVisibility(View.GONE);
	    splashHolder = findViewById(R.id.splash_holder);
 		// Created here on the main thread, so the runnable loadBackupAd posts later runs on the UI
 		// thread.
 		handler = new Handler();
	    // Everything else, including SDK start-up, waits for the consent decision in
	    // showPrivacyDialog.
	    showPrivacyDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        // Consuming the back key keeps the user on the splash screen while permissions and ads are
        // pending.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
     
    /**
     * Trace: on the first failure the count goes from 0 to 1 and the same ad slot is fetched
     * again. On a second failure the count is 1, so the else branch goes to VideoRecordActivity.
     */
    @Override
    public void onNoAD(AdError error)
	{
		// 如果第一次拉取广点通开屏广告失败了
        if (0 >= this.noAdRetryCount)
		{
        	// 设置为已经失败过一次了，并且重新调用广点通 SDK 的方法
        	this.noAdRetryCount ++;
            this.fetchSplashAD(MySplashNewActivity.this, container, this.skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);
        }
		// 如果已经失败过一次了，就直接跳到主页面
        else
		{
        	startActivity(new Intent(MySplashNewActivity.this, VideoRecordActivity.class));
            finish();
        }
    }

    @Override
    protected void onPause()
	{
		Log.i("SplashLog", "onPause, canJump is "+canJump );
        super.onPause();
        pauseCalled = true;
        isPaused = true;
        // While paused, a dismissal or the timeout only re-arms canJump through tryJumpNext or
        // timeoutRunnable, and onResume then sees it true and jumps.
        canJump = false;
        if(needsResumeJump)
		{
			Log.i("SplashLog", "onPause canJumpImmediately is set to false" );
			canJumpImmediately = false;
        }
    }
    
    @SuppressLint("NewApi") 
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	// Code 1024 comes from requestCameraPermission, the path that shows an ad when the camera
    	// is granted.
    	if (requestCode == 1024)
		{
			final CameraSettings prefs = new CameraSettings(this, "jingzi");
    		// With two entries, camera and phone-state results are both stored, but the camera
    		// alone decides the route: refused goes to EmptyActivity, granted loads the splash ad.
    		if (permissions.length == 2)
			{
    			if (!hasCameraPermission())
				{
    				prefs.setCameraGranted(false);
    				// The stored refusal time lets the next launch skip asking again within five
    				// minutes.
    				prefs.setCameraDeniedTime(System.currentTimeMillis());
    				if (!hasPhoneStatePermission())
					{
						prefs.setPhoneStateGranted(false);
						prefs.setPhoneStateDeniedTime(System.currentTimeMillis());

    				}
					else
					{
						prefs.setPhoneStateGranted(true);
					}
    				this.startActivity(new Intent(MySplashNewActivity.this, EmptyActivity.class));
    				finish();
    			}
				else
				{
    				prefs.setCameraGranted(true);
    				if (!hasPhoneStatePermission())
					{
						prefs.setPhoneStateGranted(false);
						prefs.setPhoneStateDeniedTime(System.currentTimeMillis());

    				}
					else
					{
						prefs.setPhoneStateGranted(true);
					}
    				this.loadSplashAd();
    			}
				return;
    		}
			else
			{
				// With one permission, only CAMERA can lead to EmptyActivity. Any other single
				// permission always continues to the ad. An interrupted request (no permissions)
				// is decided by the camera's state, like CAMERA.
				if (permissions.length == 0 || permissions[0].equals(Manifest.permission.CAMERA))
				{
					if (!hasCameraPermission()) {
						prefs.setCameraGranted(false);
						prefs.setCameraDeniedTime(System.currentTimeMillis());
						this.startActivity(new Intent(MySplashNewActivity.this, EmptyActivity.class));
						finish();
					} else {
						prefs.setCameraGranted(true);
						this.loadSplashAd();
					}
				}
				else
				{
					if (!hasPhoneStatePermission()) {
						prefs.setPhoneStateGranted(false);
						prefs.setPhoneStateDeniedTime(System.currentTimeMillis());
					}
					else
					{
						prefs.setPhoneStateGranted(true);
					}
					this.loadSplashAd();
				}
			}
    	} else if (requestCode == 1025) {

			final CameraSettings prefs = new CameraSettings(this, "jingzi");
			// True when no entry is PERMISSION_DENIED. An empty result array, from an interrupted
			// request, counts as refused.
			if (allPermissionsGranted(grantResults)) {
				prefs.setCameraGranted(true);
				this.startActivity(new Intent(MySplashNewActivity.this, VideoRecordActivity.class));
				finish();
			} else {
				prefs.setCameraGranted(false);
				prefs.setCameraDeniedTime(System.currentTimeMillis());
				this.startActivity(new Intent(MySplashNewActivity.this, EmptyActivity.class));
				finish();
			}

		} else {
    		// Any other request code is treated as a refusal path and opens EmptyActivity.
    		startActivity(new Intent(MySplashNewActivity.this, EmptyActivity.class));
    		finish();
		}
	}
    
    @Override
    protected void onResume()
	{
		Log.i("SplashLog", "onResume, canJump is "+canJump+", canJumpImmediately is "+canJumpImmediately+", delayJump is "+delayJump );
        super.onResume();
        // isResumed is never reset. After the first resume, timeoutRunnable only needs isPaused to
        // be false to jump.
        isResumed = true;
        isPaused = false;
        if (delayJump)
		{
			this.startActivity(new Intent(this, VideoRecordActivity.class));
			this.finish();
        }
		else
		{

        	// Here canJump is true only if an ad dismissal or the timeout re-armed it after
        	// onPause, so the deferred jump happens now. On the first resume it is false, and this
        	// line skips the call.
        	if(canJump)
				tryJumpNext();
            canJump = true;
			if (canJumpImmediately&&needsResumeJump)
			{
				Log.i("SplashLog", "here " );
				jumpWhenCanClick();
			}

			Log.i("SplashLog", "canJumpImmediately is set to true2" );
        	// From here on, jumpWhenCanClick jumps on its first call.
        	canJumpImmediately = true;
        }
        
        
    }

	/**
	 * 可以跳转且未暂停时进入 VideoRecordActivity，否则标记为下次可以跳转
 	 */
    private void tryJumpNext()
	{
		Log.i("SplashLog", "next, canJump is "+canJump );
     	// When canJump is true but the page is paused, nothing happens and canJump stays true.
     	// onPause then clears it, so the dismissal is re-armed by the next path through here or
     	// onResume.
     	if (canJump)
		{
     		Log.i("SplashLog", "next, startActivity, isPaused is "+isPaused );
     		if(!isPaused)
			{
				startActivity(new Intent(MySplashNewActivity.this, VideoRecordActivity.class));
	            finish();
     		}
        }
		else
		{
        	canJump = true;
			Log.i("AD_DEMO", "pppppppppppppppppppp");
        }
    }

	/**
	 * 隐私设置的弹框
	 */
    private void showPrivacyDialog()
	{
		ScreenUtil.setImmersive(true);
		final CameraSettings prefs = new CameraSettings(this, "jingzi");
		// The dialog cannot be cancelled, so the flow continues only through one of its two
		// buttons.
		if (!prefs.isPrivacyAccepted())
		{
			new PrivacyDialogBuilder(this).build().setCancelable(false)
					.setTitle("服务条款和隐私政策提示")
					.setMessage(
							"欢迎使用本软件！\n在您使用本软件前，请您认真阅读并了解相应的隐私政策和服务协议，以了解我们的服务内容和对您相关个人信息的处理规则。我们将严格的按照隐私政策和服务协议为您提供服务，保护您的个人信息。\n" +
									"另外为了更好地使用产品功能，需征求您的允许，获得以下权限：\n设备信息。记录用户装机量，匿名的行为数据，便于优化产品体验。\n存储。用户数据存储比如设置的存储等。\n")
					.setPositiveButton("同意",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 点击同意以后，存储状态，并继续走请求权限或者启动其他页面的逻辑
									prefs.setPrivacyAccepted(true);
									// The stored flag makes later launches skip the dialog and
									// call initAndRoute directly.
									initAndRoute();
								}
							}).setNegativeButton("不同意并退出>>",    // 不同意就退出
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Refusing finishes without starting either ad SDK or asking for any
							// permission.
							finish();
						}
					}).show();
		}
		else
		{
			initAndRoute();
		}
	}

	private void initAndRoute()
	{
		// Both SDKs are started here, after consent. initAdSdk must run before loadSplashAd, which
		// uses adNative.
		GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
		initAdSdk();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// On the one hard-coded day, and only when isSpecialDate also agrees, a launch skips ads.
		// Example: a stored count of 5 becomes 6 and still skips; the next launch reads 6 and
		// takes the permission-then-ad path.
		if (2022 == year && Calendar.SEPTEMBER == month && (day >= 23 && day <= 23) && isSpecialDate(year, month, day))
		{
			CameraSettings prefs = new CameraSettings(this, "jingzi");
			int launchCount = prefs.getLaunchCount();
			if(launchCount <= 5)
			{
				launchCount ++;
				prefs.setLaunchCount(launchCount);
				requestCameraThenJump();
			}
			else
			{
				requestPermissionsThenAd();
			}
		}
		else
		{
			CameraSettings prefs = new CameraSettings(this, "jingzi");
			int launchCount = prefs.getLaunchCount();
			// Outside that day the count is raised only from 0 or below, and it stops at 1.
			if(launchCount <=0)
			{
				launchCount ++;
				prefs.setLaunchCount(launchCount);
			}
			//不是特殊日期，也是执行请求权限的操作
			requestPermissionsThenAd();
		}
	}

	/**
	 * Same refusal timing as requestCameraPermission, but it uses request code 1025 and leads to
	 * VideoRecordActivity without an ad.
	 */
	@SuppressLint("NewApi")
	private void requestCameraThenJump()
	{
		if (Build.VERSION.SDK_INT >= 23)
		{
			final CameraSettings prefs = new CameraSettings(this, "jingzi");
			List<String> missingPermissions = new ArrayList<String>();
			//如果当前没有相机权限
			if (!hasCameraPermission())
			{
				// 然后把权限状态记录为false
				prefs.setCameraGranted(false);
				//如果有之前拒绝的事情
				if (prefs.getCameraDeniedTime() == 0)
				{
					//从来没有拒绝过，就加入 camera 的 permission
					missingPermissions.add(Manifest.permission.CAMERA);
				}
				//说明之前已经拒绝过权限了
				else {
					//判断是否可以再次请求权限
					if ((System.currentTimeMillis() - prefs.getCameraDeniedTime()) < 5 * 60 * 1000)
					{
						//属于小于5分钟的话，
						//直接进入到空视频录制的页面，并且关闭当前页面。
						startActivity(new Intent(MySplashNewActivity.this, EmptyActivity.class));
						finish();
						return;
					}
					else
					{
						//可以再次请求权限
						missingPermissions.add(Manifest.permission.CAMERA);
					}
				}
			}
			//如果没有了需要申请的权限
			if (missingPermissions.size() == 0)
			{
				//开始拉起相机录制的页面
				startActivity(new Intent(MySplashNewActivity.this, VideoRecordActivity.class));
				finish();
			}
			// 如果还是有未获得的权限，就请求相机权限
			else
			{
				String[] permissions = new String[missingPermissions.size()];
				missingPermissions.toArray(permissions);
				requestPermissions(permissions, 1025);
			}
		} else {
			// Below API 23 permissions are granted at install, so there is nothing to ask at
			// runtime.
			startActivity(new Intent(MySplashNewActivity.this, VideoRecordActivity.class));
			finish();
		}
	}

	private void requestPermissionsThenAd() {
		if (Build.VERSION.SDK_INT >= 23) {
			requestCameraPermission();

		} else {
			// < 23的版本，就直接加载广告吧
			loadSplashAd();
		}
	}

	/**
	 * 请求相机权限
 	 */
	@SuppressLint("NewApi")
	private void requestCameraPermission()
	{
		// A stored refusal time of 0 means the camera was never refused, so it is asked for at
		// once.
		final CameraSettings prefs = new CameraSettings(this, "jingzi");

		List<String> missingPermissions = new ArrayList<String>();
		//如果当前没有相机权限
		if (!hasCameraPermission())
		{
			// 然后把权限状态记录为false
			prefs.setCameraGranted(false);
			//如果有之前拒绝的事情
			if (prefs.getCameraDeniedTime() == 0)
			{
				//从来没有拒绝过，就加入 camera 的 permission
				missingPermissions.add(Manifest.permission.CAMERA);
			}//说明之前已经拒绝过权限了，要判断是否可以再次请求权限
			else {
				//属于小于5分钟的话，
				// 直接进入到空视频录制的页面，并且关闭当前页面。
				if ((System.currentTimeMillis() - prefs.getCameraDeniedTime()) < 5 * 60 * 1000)
				{
					startActivity(new Intent(
							MySplashNewActivity.this
							, EmptyActivity.class));
					finish();
					return;
				}
				else
				{
					//可以再次请求权限
					missingPermissions.add(Manifest.permission.CAMERA);
				}
			}
		}

		// 没有需要请求的权限，就直接加载广告
		if (missingPermissions.size() == 0)
		{
			loadSplashAd();
		}
		else
		{
			String[] permissions = new String[missingPermissions.size()];
			missingPermissions.toArray(permissions);
			// The answer arrives in onRequestPermissionsResult under request code 1024.
			requestPermissions(permissions, 1024);
		}
	}

	@SuppressLint("NewApi")
	private boolean hasCameraPermission()
	{
		// checkSelfPermission needs API 23. Every caller runs on the API 23 branch or in a
		// permission result, which only those branches request.
		return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@SuppressLint("NewApi")
	private boolean hasPhoneStatePermission()
	{
		return checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns true when the stored skip flag is set, or when the stored year, month and day equal
	 * the arguments. The month uses Calendar's zero-based value, so stored months must follow the
	 * same convention.
	 */
	private boolean isSpecialDate(int year, int month, int day) {
		CameraSettings prefs = new CameraSettings(this, "jingzi");
		if(prefs.isDateSkipped()) {
			return true;
		}

		int oldYear = prefs.getSavedYear();
		int oldMonth = prefs.getSavedMonth();
		int oldDay = prefs.getSavedDay();
		return year == oldYear && month == oldMonth && day == oldDay;
	}

	/**
	 * Trace: GRANTED then DENIED gives false; a single GRANTED gives true; an empty array skips
	 * the loop and gives false through the length check.
	 */
	private boolean allPermissionsGranted(int[] result) {
		for (int res : result) {
			if (res == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return result.length > 0;
	}

	private void jumpIfNotPaused() {
		Log.i("SplashLog", "jump, startActivity, isPaused is "+isPaused );
		// A skip click while paused is dropped, so the user has to tap again after returning.
		if(!isPaused) {
			startActivity(new Intent(MySplashNewActivity.this, VideoRecordActivity.class));
			finish();
		}
	}

	private void loadBackupAd()
	{
        // Posted before the backup request, with AD_TIME_OUT+2000 = 5000 ms. If neither the backup
        // ad nor a later GDT ad presents by then, timeoutRunnable leaves the page.
        this.handler.postDelayed(this.timeoutRunnable, AD_TIME_OUT+2000);
		SplashCallback callback = new SplashCallback() {
			@Override
			public void onAdPresent() {
				hasAd = true;
				if (handler != null) {
					handler.removeCallbacks(timeoutRunnable);
					handler = null;
				}
				splashHolder.setVisibility(View.INVISIBLE);

				skipView.setVisibility(View.VISIBLE);
				skipView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							jumpIfNotPaused();
						}
				});
			}

			@Override
			public void onAdFailed(String error) {
                Log.i("SplashLog", "onAdFailed1, canJump is "+canJump );
                // Falls through to GDT. The 5000 ms timer is still pending here and is cancelled
                // only if GDT reaches onADPresent.
                fetchSplashAD(MySplashNewActivity.this, container, MySplashNewActivity.this.skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID",MySplashNewActivity.this, 0);
			}

			@Override
			public void onAdDismissed() {
                Log.i("SplashLog", "onAdDismissed, canJump is "+canJump);
				// Dismissal goes through the two-step gate, so a paused page defers the jump to
				// onResume through delayJump.
				jumpWhenCanClick();
			}

			@Override
			public void onAdExpired() {

			}
		};

		// Results from this loader reach the callback above, which drives the rest of the backup
		// and GDT chain.
		new BackupAdLoader(this, container, callback,
				"YOUR_BACKUP_APP_ID",
				"YOUR_BACKUP_POS_ID",
				true);
	}

    private void initAdSdk()
	{
        AdSdkHolder.init(this);
        // adNative is taken from the manager that AdSdkHolder.init set up, so this order is
        // required.
        adNative = AdSdkHolder.getAdManager().createAdNative(this);
    }

    /**
     * The primary ad path does not post timeoutRunnable. It relies on the SDK's AD_TIME_OUT and
     * its onTimeout callback instead.
     */
    private void loadSplashAd()
	{
        //对开屏广告位进行个性化参数设置
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_SPLASH_CODE_ID")
                .setExpressViewAcceptedSize(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusBarHeight(this))
                .build();

        //请求广告
        this.splashFrame = findViewById(R.id.splash_container);
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only onError falls back to the backup ad. onTimeout gives up on ads and jumps
                // directly.
                loadBackupAd();

            }

            @Override
            public void onTimeout() {
                jumpToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                skipView.setVisibility(View.GONE);
                if (ad == null) {
                    return;
                }

                //获取SplashView
                ttSplashAd = ad;
                View splashView = ad.getSplashView();
                // The view is attached only when it exists, the frame was found and the activity
                // is not finishing; otherwise the page jumps at once.
                if (splashView != null && splashFrame != null && !MySplashNewActivity.this.isFinishing()) {
                    splashFrame.setVisibility(View.VISIBLE);
                    //把SplashView 添加到ViewGroup中
                    splashFrame.removeAllViews();
                    splashFrame.addView(splashView);
                } else {
                    jumpToMain();
                }


                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Sets the same flags as the other ad-shown callbacks. On this path no
                        // timer was posted, so the removal has nothing to cancel.
                        hasAd = true;
                        if (null != handler) {
                            // 移除定时器
                            handler.removeCallbacks(timeoutRunnable);
                            handler = null;
                        }
                        splashHolder.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and natural end both call jumpToMain, which does not consult
                        // isPaused or canJump.
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        jumpToMain();
                    }
                });

                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }

                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Unlike tryJumpNext and jumpIfNotPaused, this jumps regardless of the pause state.
     */
    private void jumpToMain() {
        startActivity(new Intent(MySplashNewActivity.this, VideoRecordActivity.class));
        finish();
    }
}
