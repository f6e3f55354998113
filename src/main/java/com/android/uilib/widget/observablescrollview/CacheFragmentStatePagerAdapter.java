package com.android.uilib.widget.observablescrollview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * FragmentStatePagerAdapter whose subclasses build each page in createItem. The adapter keeps the
 * pages that the pager holds, and gives a page it let go its saved state when it is built again.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return createItem(position);
    }

    /**
     * Builds the page shown at position.
     */
    protected abstract Fragment createItem(int position);
}
