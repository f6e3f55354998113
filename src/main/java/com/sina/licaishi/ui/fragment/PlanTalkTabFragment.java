/*
 * Shows the talk lists for one plan in three tabs whose titles come from string resources.
 * onCreateView reads pln_id and isLcsTalk from the arguments, fills TITLES and then attaches a
 * NavigationAdapter that creates one PlanTalkListFragment per tab, passing the plan id and a
 * one-based tab type. The pager starts on the second tab when isLcsTalk is true and on the first
 * otherwise.
 */
package com.sina.licaishi.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.uilib.widget.google.SlidingTabLayout;
import com.android.uilib.widget.observablescrollview.CacheFragmentStatePagerAdapter;
import com.android.uilib.widget.observablescrollview.ScrollState;
import com.sina.licaishi.R;

public class PlanTalkTabFragment extends Fragment {

    public static final String FRAGMENT_TAG = "fragment";
    /**
     * Static, so every instance shares it; onCreateView sets it before the adapter is attached,
     * and getCount and getPageTitle read it.
     */
    private static String[] TITLES ;
    /**
     * Read by the adapter. Each instance keeps its own value, and it
     * stays unchanged when the arguments are null.
     */
    private int pln_id;
    private boolean isLcsTalk;
    private ViewPager mPager;
    private NavigationAdapter mPagerAdapter;
    private View to_talk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.tab_with_viewpager_lay, container, false);
        Bundle bundle=getArguments();
        if (bundle != null) {
             pln_id = bundle.getInt("pln_id");
             // Defaults to false, so a missing key opens the first tab.
             isLcsTalk = bundle.getBoolean("isLcsTalk",false);
        }
        Resources rs = getResources();
        TITLES = new String[]{rs.getString(R.string.title_plan_talk), rs.getString(R.string.plan_talk_lcs), rs.getString(R.string.plan_talk_my)};

        // Created after TITLES is filled, because the pager asks getCount for its length as soon
        // as the adapter is set.
        mPagerAdapter = new NavigationAdapter(getChildFragmentManager());

        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        if (isLcsTalk){
            mPager.setCurrentItem(1);
        }else mPager.setCurrentItem(0);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mPager);
        return view;
    }

    public View getTo_talk() {
        return to_talk;
    }

    public void setTo_talk(View to_talk) {
        this.to_talk = to_talk;
    }

    private boolean mScrolled;
    private int mSlop;
    private ScrollState mLastScrollState;


    /**
     * Builds page fragments on demand for the tabs, taking the count and titles from TITLES and
     * the plan id from the outer pln_id.
     */
    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            BaseFragment f = new PlanTalkListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pln_id",pln_id);
            // Tab positions 0, 1 and 2 become types 1, 2 and 3.
            bundle.putInt("type",position+1);
            f.setArguments(bundle);
            return f;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
