/*
 * Checks the news feed. MainActivity puts a MainFragment in contentContainer; that fragment's
 * ViewPager, fed by MainAdapter, holds one WebFragment per tab in the tab_bar strip, and
 * WebActivity shows a single URL passed in its intent. Tests read load state through
 * ShadowWebView, which records loadUrl calls instead of fetching, and call the WebViewClient and
 * WebChromeClient callbacks by hand to act as page events. They cover loading each channel only
 * when its page first shows, keeping the tab and pager selection in step, the spinner and progress
 * views, routing of tapped links, and the back key.
 */
package com.ixleto.mirror.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixleto.mirror.R;
import com.ixleto.mirror.cpu.activity.MainActivity;
import com.ixleto.mirror.cpu.activity.WebActivity;
import com.ixleto.mirror.cpu.fragment.MainFragment;
import com.ixleto.mirror.cpu.fragment.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    /**
     * The first tab's channel URL, which the first page loads at start and again after the
     * activity is recreated.
     */
    private static final String FIRST = "https://cpu.baidu.com/1001/YOUR_APP_ID?scid=16139";

    /**
     * Finds the feed by its container id, so it is only valid after setup has attached it.
     */
    private static MainFragment feed(MainActivity main) {
        return (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /**
     * Reads the WebView from the fragment's view, so that view must already exist.
     */
    private static WebView page(WebFragment fragment) {
        return (WebView) fragment.getView().findViewById(R.id.webView);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each start is seen once and the
     * call gives null when none is left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabsShowPagesThatLoadOnceWhenFirstShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-looper work left pending after setup before the views are read.
        idle();
        // The tab TextViews sit in the first child of tab_bar: 23 of them, indices 0 to 22.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(0);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(23, tabs.getChildCount());
        assertEquals("娱乐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("旅游", ((TextView) tabs.getChildAt(22)).getText().toString());

        WebFragment first = feed(main).getCurrentFragment();
        ShadowWebView firstPage = shadowOf(page(first));
        assertEquals(FIRST, firstPage.getLastLoadedUrl());
        View spinner = first.getView().findViewById(R.id.loading);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Page events are called by hand; finishing the first page must hide the spinner as
        // INVISIBLE.
        firstPage.getWebViewClient().onPageFinished(page(first), FIRST);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        // A different URL on the first page, checked later, shows that returning to tab 0 does not
        // load FIRST again.
        page(first).loadUrl("https://news.example/read");

        // Clicking tab 5 moves the pager there, selects that tab and loads page 5's own channel
        // URL.
        tabs.getChildAt(5).performClick();
        idle();
        assertEquals(5, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(5).isSelected());
        assertEquals("https://cpu.baidu.com/1065/YOUR_APP_ID?scid=16150",
                shadowOf(page(feed(main).getCurrentFragment())).getLastLoadedUrl());
        // Page 9 has never been shown, so its WebView has loaded no URL.
        assertNull(shadowOf(page((WebFragment) ((com.ixleto.mirror.cpu.adapter.MainAdapter) pager.getAdapter()).getItem(9)))
                .getLastLoadedUrl());

        // Moving the pager directly, not through a tab, must still move the tab selection back to
        // tab 0.
        pager.setCurrentItem(0);
        idle();
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(5).isSelected());
        assertEquals("https://news.example/read", firstPage.getLastLoadedUrl());
        // The activity adds one view to banner_container.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void aRecreatedFeedStillShowsItsPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() destroys and rebuilds the activity; the rebuilt feed must still find its
        // fragment, and its first page must load FIRST.
        controller.recreate();
        idle();

        assertEquals(FIRST, shadowOf(page(feed(controller.get()).getCurrentFragment())).getLastLoadedUrl());
    }

    @Test
    public void checkedLinksStayAndOthersOpenTheWebPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = page(feed(main).getCurrentFragment());
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();

        // The link with chk=1 returns false, so the WebView loads it in place and nothing starts;
        // the other link returns true and opens WebActivity with the link in the "url" extra.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://cpu.baidu.com/next?a=1&chk=1"));
        assertNull(started());
        assertTrue(client.shouldOverrideUrlLoading(page, "https://news.example/item"));
        Intent open = started();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://news.example/item", open.getStringExtra("url"));
    }

    @Test
    public void backStepsBackInThePageElseLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView page = shadowOf(page(feed(main).getCurrentFragment()));
        // With history, back is consumed and steps the page back once; without history, the
        // activity finishes.
        page.setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(main.isFinishing());

        page.setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void webPageLoadsItsUrlShowsProgressAndFollowsOnlyWebLinks() {
        // createIntent carries the URL that WebActivity loads at setup.
        Intent intent = WebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://news.example/a");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("https://news.example/a", shadow.getLastLoadedUrl());

        View progress = web.findViewById(R.id.progressView);
        // Before the page first finishes, progress 30 leaves the progress view GONE; after
        // onPageFinished hides loadView, progress 60 shows it.
        shadow.getWebChromeClient().onProgressChanged(view, 30);
        assertEquals(View.GONE, progress.getVisibility());
        shadow.getWebViewClient().onPageFinished(view, "https://news.example/a");
        assertEquals(View.INVISIBLE, web.findViewById(R.id.loadView).getVisibility());
        shadow.getWebChromeClient().onProgressChanged(view, 60);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // A tel: link is taken (true) but not loaded; an https link is loaded in the same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals("https://news.example/a", shadow.getLastLoadedUrl());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://news.example/b"));
        assertEquals("https://news.example/b", shadow.getLastLoadedUrl());
        assertEquals(1, ((ViewGroup) web.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void backStepsThroughHistoryAndTheBackButtonLeaves() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                WebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://news.example/a")).setup().get();
        ShadowWebView shadow = shadowOf((WebView) web.findViewById(R.id.webView));
        // onBackPressed steps back in history; the back button then finishes the activity even
        // though history remains.
        shadow.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());

        web.findViewById(R.id.backButton).performClick();
        assertTrue(web.isFinishing());
    }
}
