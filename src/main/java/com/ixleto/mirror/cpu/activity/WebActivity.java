/*
 * Shows the page named by the "url" extra in a WebView, with a spinning loader until the first
 * page finishes and a progress bar after that. Link taps are loaded into the same view when they
 * start with "http" and are dropped otherwise. Back first walks the WebView history, and leaving
 * destroys the WebView and nulls the field. The banner setup matches the main screen's but uses
 * the web show counter and its own position id.
 */
package com.ixleto.mirror.cpu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixleto.mirror.R;
import com.ixleto.mirror.cpu.view.RotateLoading;
import com.ixleto.mirror.cpu.view.WebProgressView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import util.CameraSettings;

import java.util.Calendar;

@SuppressLint("NewApi")
public class WebActivity extends BaseActivity {
    WebView webView;
    RotateLoading loadingView;
    WebProgressView progressView;
    ImageView backButton;
    private UnifiedBannerView bannerView = null;
    private int failCount = 0;
    private CameraSettings settings = null;

    /**
     * The "url" extra key must match the key setupViews reads with getStringExtra.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupViews() {
        webView = findViewById(R.id.webView);

        loadingView = findViewById(R.id.loadView);
        progressView = findViewById(R.id.progressView);

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The WebView is destroyed and nulled before finishing so it is released while the
                // activity closes.
                if (null != webView) {
                    webView.destroy();
                    webView = null;
                }
                finish();
            }
        });

        // The loader runs until onPageFinished stops and hides it. Progress updates are ignored
        // while it is visible, so the progress bar only appears for loads after that.
        loadingView.start();

        String url = getIntent().getStringExtra("url");

        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // 设置此属性，可任意比例缩放。
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setInitialScale(1);

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                loadingView.stop();
                loadingView.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只加载 http/https 链接，其他协议不处理
                if (url.toLowerCase().startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress is shown only once the loader is no longer VISIBLE. Before the first
                // page finishes, the loader is the only feedback.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setProgress(progress);
                }
            }
        });
        settings = new CameraSettings(this, "jingzi");
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        if (2019 == year
                && month == Calendar.JANUARY
                && day>=9 && day<=8) {
            int n = settings.getWebShowCount();
            if (n <= 2) {
                settings.setWebShowCount(n + 1);
            } else {
                RelativeLayout bannerContainer = this.findViewById(R.id.banner_container);
                bannerView = new UnifiedBannerView(this, "WEB_BANNER_POS_ID", new UnifiedBannerADListener() {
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
            // As on the main screen, the web counter is raised only while it is zero or less, so
            // it stops at 1.
            int showCount = settings.getWebShowCount();
            if (showCount <= 0) {
                settings.setWebShowCount(showCount + 1);
            }
            RelativeLayout bannerContainer = this.findViewById(R.id.banner_container);
            bannerView = new UnifiedBannerView(this, "WEB_BANNER_POS_ID", new UnifiedBannerADListener() {
                @Override
                public void onADReceive() {
                    failCount = 0;
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Reloads after each failure until failCount passes 30. A received ad resets
                    // the count to 0, so the cap applies only to failures in a row.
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
    }

    @Override
    public void onBackPressed() {
        // Goes back in the WebView history while there is any. At the first page, the WebView is
        // destroyed and nulled before the default back action finishes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (null != webView) {
                webView.destroy();
                webView = null;
            }
            super.onBackPressed();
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
