/*
 * Shows one feed page: a WebView loads its URL argument when the tab first becomes visible, with a
 * spinner until the page finishes. Links ending in &chk=1 stay in this WebView, while other links
 * open in a new WebActivity. handleBack lets the host step back through this WebView's history
 * first.
 */
package com.ixleto.mirror.cpu.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixleto.mirror.R;
import com.ixleto.mirror.cpu.activity.WebActivity;
import com.ixleto.mirror.cpu.view.RotateLoading;

@SuppressLint("NewApi")
public class WebFragment extends BaseFragment {
    WebView webView;
    RotateLoading loading;

    /**
     * The URL travels in the arguments Bundle so that it survives fragment recreation; lazyLoad
     * reads it back under the same key.
     */
    public static WebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);

        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews(View v) {
        webView = v.findViewById(R.id.webView);
        loading  = v.findViewById(R.id.loading);

        // 让webView接受shouldOverrideUrlLoading
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished load, but start is only called in lazyLoad, so the
                // spinner stays hidden after the first page.
                loading.stop();
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                    String url) {
                Log.d("WebDebug", "shouldOverrideUrlLoading url is "+url);

                if(url != null) {
                    // 以&chk=1结尾的链接在当前WebView中加载
                    if(url.endsWith("&chk=1")) {
                        Log.d("WebDebug", "got it, no jump");
                        return false;
                    } else {
                        Log.d("WebDebug", "jump");
                        // 其他链接在新的WebActivity中打开
                        startActivity(WebActivity.createIntent(getActivity(), url));
                        return true;
                    }
                }

                return false;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Together with setInitialScale(1) below, these make the page open zoomed out to fit the
        // screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);  //设置webview支持webview缩放
        webView.getSettings().setDisplayZoomControls(false); //设置webview不显示内置缩放控件
        webView.getSettings().setDomStorageEnabled(true);

        webView.setInitialScale(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void lazyLoad() {
        // Reached only through BaseFragment after initViews, so webView and loading are already
        // bound.
        webView.loadUrl(getArgument("url"));
        loading.start();
    }

    /**
     * Returns true when it used the back press to go back in WebView history; false tells the
     * caller to handle it instead. keyCode is not read.
     */
    public boolean handleBack(int keyCode) {
        try {
            // 仅在视图仍附着在父布局上时处理返回
            if (getView() != null && getView().getParent() != null) {

                // 如果WebView能后退就后退
                if (webView!=null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        } catch(Exception e) {
            // Any exception is logged, and the back press is then reported as not handled.
            Log.d("WebDebug", Log.getStackTraceString(e));
        }

        return false;
    }

}
