/*
 * Pager adapter that takes both its page count and each page from the array a subclass returns, so
 * that array must stay the same between calls.
 */
package com.ixleto.mirror.cpu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class FragmentAdapter extends FragmentPagerAdapter {
    protected abstract Fragment[] getFragments();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return getFragments().length;
    }

    @Override
    public Fragment getItem(int position) {
        // There is no bounds check, so a position outside the array throws
        // ArrayIndexOutOfBoundsException.
        return getFragments()[position];
    }
}
