/*
 * Hosts three tabs of UserAnswerFragment pages in a ViewPager linked to a SlidingTabLayout, with
 * tab titles read from string resources in onCreateView. Each page is marked as the owner's and
 * gets a UIType of 1, 2 or 3 from its tab position. The action bar title is set again on each
 * resume.
 */
package com.sina.licaishi.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.uilib.widget.google.SlidingTabLayout;
import com.android.uilib.widget.observablescrollview.CacheFragmentStatePagerAdapter;
import com.android.uilib.widget.observablescrollview.ScrollState;
import com.sina.licaishi.R;

public class AnswerTableFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and set in onCreateView; the adapter reads it for
     * count and titles, so it must be filled before the pager asks for either.
     */
    private static String[] TITLES;
    private NavigationAdapter mPagerAdapter;
    private ViewPager mPager;
    private int mSlop;
    private boolean mScrolled;
    private ScrollState mLastScrollState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_with_viewpager_lay, container, false);
        Resources mResources = getResources();
        TITLES = new String[]{mResources.getString(R.string.user_quesion),
                mResources.getString(R.string.user_unlock), mResources.getString(R.string.user_sameQuestion)};
        // Uses the child fragment manager so the pages are nested in this fragment rather than in
        // the activity.
        mPagerAdapter = new NavigationAdapter(getChildFragmentManager());
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);

        final SlidingTabLayout tabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        // Each tab is inflated from tab_indicator, with android.R.id.text1 as the view that shows
        // its title.
        tabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(mPager);
        return view;
    }

    public static final String FRAGMENT_TAG = "fragment";

    @Override
    public void onResume() {
        super.onResume();
        setTitle("我的问答");
    }

    public void setTitle(String title) {
        // The host must be an ActionBarActivity for this cast; a null activity, when detached,
        // skips the title update.
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        if (actionBarActivity != null) {
            ActionBar actionBar = actionBarActivity.getSupportActionBar();
            actionBar.setTitle(title);

        }


    }

    /**
     * Static, so it keeps no reference to the outer fragment and reaches the titles only through
     * the static array.
     */
    private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        public NavigationAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        protected Fragment createItem(int position) {
            BaseFragment f = new UserAnswerFragment();
            Bundle b = new Bundle();
            b.putBoolean("isOwner", true);
            // Tab positions 0, 1 and 2 map to UIType 1, 2 and 3.
            b.putInt("UIType", position + 1);
            f.setArguments(b);
            return f;
        }

        @Override
        public int getCount() {
            // Three pages, one for each title set in onCreateView.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

}
