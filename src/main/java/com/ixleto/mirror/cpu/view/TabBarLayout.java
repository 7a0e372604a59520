/*
 * Builds one text tab per adapter page into a horizontal LinearLayout inside this scroll view. A
 * tap sets the pager's page, and the pager's page-selected callback recolours the tabs and scrolls
 * the chosen one toward the centre. setViewPager needs a pager that already has its adapter.
 */
package com.ixleto.mirror.cpu.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page of a ViewPager, titled by the pager's page titles. A tap
 * shows its page; a swipe moves the selection to the page shown.
 */
public class TabBarLayout extends HorizontalScrollView {
    private static final int SELECTED_COLOR = Color.rgb(0x3F, 0x7F, 0xBF);
    private static final int NORMAL_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private final LinearLayout tabs;

    public TabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        // The scroll view holds only this row, and its wrap-content width lets the row grow past
        // the screen and scroll.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager pager) {
        // Clearing the old tabs makes a second call rebuild the row from the current adapter.
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Converts 12 dp of side padding to pixels, e.g. 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the pager's current page now, because the listener only fires on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        View tab = tabs.getChildAt(position);
        // Scrolls so the tab's centre meets the view's centre, e.g. a 200 px tab at left 600 in a
        // 1000 px view gives 600 - (1000 - 200) / 2 = 200.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
