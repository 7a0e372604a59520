/*
 * Hosts a MainFragment in contentContainer and sends the back key to that fragment's current
 * child, finishing only when the child does not consume it. setupViews also bumps a stored show
 * counter in CameraSettings "jingzi". It then builds a banner ad in banner_container whose
 * listener reloads after a failed load, up to a limit. onDestroy releases the banner.
 */
package com.ixleto.mirror.cpu.activity;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.ixleto.mirror.R;
import com.ixleto.mirror.cpu.fragment.MainFragment;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import util.CameraSettings;

import java.util.Calendar;

public class MainActivity extends BaseActivity

{
    /**
     * Stays null until setupViews builds a banner, which is why onDestroy checks it before
     * destroying.
     */
    private UnifiedBannerView bannerView = null;
    /**
     * Counts consecutive no-ad callbacks. The banner listener resets it on a successful receive
     * and reads it to cap reloads.
     */
    private int failCount = 0;
    private CameraSettings settings = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any exception here, such as the container holding no MainFragment, is caught. The
        // activity then finishes and the key is reported as handled.
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("mirror_debug", "onKeyDown is KeyEvent.KEYCODE_BACK");
                MainFragment fragment = (MainFragment)getSupportFragmentManager().findFragmentById(R.id.contentContainer);
                // handleBack returns true when the child consumed the key. Only a false result
                // finishes the activity, and in both cases true is returned so the default back
                // handling does not also run.
                if (!fragment.getCurrentFragment().handleBack(keyCode)) {
                    Log.i("mirror_debug", "normal finish");
                    finish();
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        return true;
    }

    @Override
    protected void setupViews() {
        // commit only schedules the transaction, so the fragment cannot be found until it runs. A
        // back press before that lands in the catch block of onKeyDown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentContainer, MainFragment.newInstance());
        transaction.commit();

        settings = new CameraSettings(this, "jingzi");
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        if (2019 == year
                && month == Calendar.JANUARY
                && day>=9 && day<=8) {
            int n = settings.getMainShowCount();
            if (n <= 2) {
                settings.setMainShowCount(n + 1);
            } else {
                RelativeLayout bannerContainer = this.findViewById(R.id.banner_container);
                bannerView = new UnifiedBannerView(this, "MAIN_BANNER_POS_ID", new UnifiedBannerADListener() {
                    @Override
                    public void onADReceive() {
                        failCount = 0;
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        ++failCount;
                        if (failCount > 30) {
                            return;
                        }
                        bannerView.loadAD();
                    }

                    @Override
                    public void onADExposure() {
                    }

                    @Override
                    public void onADClosed() {
                    }

                    @Override
                    public void onADClicked() {
                    }

                    @Override
                    public void onADLeftApplication() {
                    }
                });
                bannerView.loadAD();

                bannerContainer.addView(bannerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            // The counter is raised only while it is zero or less, so it settles at 1. For
            // example, 0 becomes 1 on the first run and stays 1 after that.
            int showCount = settings.getMainShowCount();
            if (showCount <= 0) {
                settings.setMainShowCount(showCount + 1);
            }
            RelativeLayout bannerContainer = this.findViewById(R.id.banner_container);
            bannerView = new UnifiedBannerView(this, "MAIN_BANNER_POS_ID", new UnifiedBannerADListener() {
                @Override
                public void onADReceive() {
                    failCount = 0;
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Each failure raises failCount and reloads until failCount passes 30. Counts
                    // 1 to 30 reload, and the 31st consecutive failure stops. So one initial load
                    // plus 30 retries gives at most 31 loads in a row without a receive.
                    ++failCount;
                    if (failCount > 30) {
                        return;
                    }
                    bannerView.loadAD();
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClosed() {
                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADLeftApplication() {
                }
            });
            bannerView.loadAD();

            // The banner is added after loadAD is called, sized to wrap its content inside the
            // container.
            bannerContainer.addView(bannerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onDestroy() {
        // The banner's listener holds this activity, so the banner goes with it.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }


}
