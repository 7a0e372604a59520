/*
 * Hosts the tabbed feed pager: it builds a MainAdapter on the child fragment manager, attaches it
 * to the ViewPager and tab bar, and exposes the page the user is on.
 */
package com.ixleto.mirror.cpu.fragment;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.ixleto.mirror.R;
import com.ixleto.mirror.cpu.adapter.MainAdapter;
import com.ixleto.mirror.cpu.view.TabBarLayout;

public class MainFragment extends BaseFragment {
    ViewPager viewPager;
    TabBarLayout tabBar;
    MainAdapter adapter;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    protected void initViews(View v) {
        viewPager = v.findViewById(R.id.pager);
        tabBar = v.findViewById(R.id.tab_bar);

        // The child manager ties the page fragments to this fragment's lifecycle rather than the
        // activity's.
        adapter = new MainAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so once created every page stays alive and keeps its
        // WebView state when swiped away.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabBar.setViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    public WebFragment getCurrentFragment() {
        int pos = viewPager.getCurrentItem();
        Log.i("WebDebug", "pos is " +pos);

        // The cast holds because MainAdapter creates only WebFragment pages, and getItem returns
        // the cached instance the pager shows.
        return (WebFragment) adapter.getItem(pos);
    }
}
