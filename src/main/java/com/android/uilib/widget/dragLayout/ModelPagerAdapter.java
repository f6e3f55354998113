package com.android.uilib.widget.dragLayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter that shows the pages of a PagerManager, titled as they were added. The pages stay
 * in the fragment manager under the pager's id, so a pager that gets another set of pages needs
 * another id.
 */
public class ModelPagerAdapter extends FragmentPagerAdapter {

    private final PagerManager pagerManager;

    public ModelPagerAdapter(FragmentManager fm, PagerManager pagerManager) {
        super(fm);
        this.pagerManager = pagerManager;
    }

    @Override
    public Fragment getItem(int position) {
        return pagerManager.getItem(position);
    }

    @Override
    public int getCount() {
        return pagerManager.getFragmentCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerManager.getTitle(position);
    }
}
