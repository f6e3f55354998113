/*
 * Hosts two swipeable tabs in a ViewPager with a SlidingTabLayout strip, and sets the action bar
 * title each time the fragment resumes. NavigationAdapter creates UserQuestionFragment for the
 * first tab and UserAnswerFragment for the second, passing isOwner true and UIType 4 or 5 as
 * arguments. The tab titles are held in a static array filled in onCreateView, which the adapter
 * reads for its page count and labels.
 */
package com.sina.licaishi.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.uilib.widget.google.SlidingTabLayout;
import com.android.uilib.widget.observablescrollview.CacheFragmentStatePagerAdapter;
import com.android.uilib.widget.observablescrollview.ScrollState;
import com.sina.licaishi.R;

public class LcsAnswerTabFragment extends Fragment {

    /**
     * Static, so every instance shares it; it is filled in onCreateView before the adapter is
     * attached, and the adapter's count and titles depend on it.
     */
    private static String TITLES[];

    private NavigationAdapter mPagerAdapter;
    private ViewPager mPager;
    private int mSlop;
    private boolean mScrolled;
    private ScrollState mLastScrollState;

    public static final String FRAGMENT_TAG = "fragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_plan_talk_lay, container, false);

        Resources resource = this.getResources();
        TITLES = new String[]{resource.getString(R.string.title_answer), resource.getString(R.string.title_answered)};
        // The child fragment manager keeps the tab fragments owned by this fragment rather than by
        // the activity.
        mPagerAdapter = new NavigationAdapter(this.getChildFragmentManager());

        mPager = (ViewPager) view.findViewById(R.id.tab_plan_talk_pager);
        mPager.setAdapter(mPagerAdapter);

        final SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        // Bound after the pager has its adapter, so the strip can read page titles from it.
        slidingTabLayout.setViewPager(mPager);

        return view;
    }

    @Override
    public void onResume() {
        // Reset on every resume so the title comes back after another screen has changed it.
        setTitle("我的问答");
        super.onResume();
    }

    public void setTitle(String title) {
        // Assumes the host is an ActionBarActivity; a detached fragment skips the title update.
        ActionBarActivity parentActivity = (ActionBarActivity) getActivity();
        if (parentActivity != null) {
            ActionBar ab = parentActivity.getSupportActionBar();
            ab.setTitle(title);
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels; returns 0 when detached and -1 when
     * the attribute does not resolve, and recycles the TypedArray after reading.
     */
    protected int getActionBarSize() {
        Activity tempAty = getActivity();
        int actionBarSize = 0;
        if (tempAty != null) {
            TypedValue typedValue = new TypedValue();
            int[] textSizeAttr = new int[]{R.attr.actionBarSize};
            int indexOfAttrTextSize = 0;
            TypedArray a = tempAty.obtainStyledAttributes(typedValue.data, textSizeAttr);
            actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
            a.recycle();
        }
        return actionBarSize;
    }

    protected int getScreenHeight() {
        Activity tempActivity = getActivity();
        // Height of the activity content view, which is 0 before layout and also 0 when detached.
        return tempActivity == null ? 0 : tempActivity.findViewById(android.R.id.content).getHeight();
    }

    private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            BaseFragment sub_fragment = null;
            if (position == 0)
                sub_fragment = new UserQuestionFragment();
            else {
                sub_fragment = new UserAnswerFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOwner", true);
            // position + 4 gives UIType 4 for the first tab and 5 for the second, with both tabs
            // opened in owner mode.
            bundle.putInt("UIType", position + 4);
            sub_fragment.setArguments(bundle);

            return sub_fragment;
        }

        @Override
        public int getCount() {
            // Two pages, one for each entry in TITLES.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
