/*
 * Shows the user's plans in two tabbed pages, and an action-bar drop-down switches between two
 * plan groups. onCreateView inflates the layout, fills menuList and then calls setTab(1), which
 * rebuilds the pager's child list fragments and tab strip and sets the action-bar title from
 * menuList, so the list must exist before setTab runs. Picking a popup entry calls setTab again
 * with position + 1, which keeps selectedItem equal to the chosen menu index; onResume re-applies
 * the title from it.
 */
package com.sina.licaishi.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.uilib.view.BlurringView;
import com.android.uilib.widget.dragLayout.ModelPagerAdapter;
import com.android.uilib.widget.dragLayout.PagerManager;
import com.android.uilib.widget.google.SlidingTabLayout;
import com.sina.licaishi.R;
import com.sina.licaishi.model.MenuModel;
import com.sina.licaishi.ui.adapter.PopupMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlanTabFragment extends Fragment {
    public static final String FRAGMENT_TAG = "fragment";
    /**
     * Static, so every instance shares it; setTab overwrites it with the two localized tab titles
     * each time it runs.
     */
    private static String[] TITLES;
    private ViewPager mPager;
    private PopupWindow popupWindow;
    private PopupMenuAdapter adapter;
    /**
     * Zero-based index into menuList, set by setTab as type - 1; onResume and the popup adapter
     * read it to show the current group.
     */
    private int selectedItem;
    private View contentView;
    private BlurringView mBlurringView;
    private List<MenuModel> menuList;
    private Resources rs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so this fragment receives onCreateOptionsMenu and onOptionsItemSelected calls.
        setHasOptionsMenu(true);
        contentView = inflater.inflate(R.layout.plan_tab_with_viewpager_lay, container, false);
        rs = getResources();

        initMenuList();
        mPager = (ViewPager) contentView.findViewById(R.id.pager_plan_table);
        setTab(1);
        return contentView;
    }

    /**
     * Order matters: through the popup's position + 1, index 0 maps to setTab(1) and index 1 to
     * setTab(2), and the entry's name goes into the title.
     */
    private void initMenuList() {
        menuList = new ArrayList<>();
        menuList.add(new MenuModel(1, R.drawable.user_menu_plan_buy_selector, "购买", "购买"));
        menuList.add(new MenuModel(1, R.drawable.user_menu_plan_watch_selector, "观察", "观察"));
    }

    @Override
    public void onResume() {
        setTitle("我的计划--" + menuList.get(selectedItem).getName());
        super.onResume();
    }

    /**
     * Rebuilds the pager for one plan group; type must be 1 or 2 so that menuList.get(type - 1)
     * stays in range.
     */
    private void setTab(int type) {
        selectedItem = type - 1;
        TITLES = new String[]{rs.getString(R.string.plan_going), rs.getString(R.string.plan_end)};
        PagerManager factory = new PagerManager();
        setTitle("我的计划--" + menuList.get(selectedItem).getName());
        for (int i = 0; i < TITLES.length; i++) {
            BaseFragment fragment = new UserPlansListFragement();
            Bundle bundle = new Bundle();
            // Each tab's fragment gets a PlanType code: group 1 yields 1 and 2 for its two tabs,
            // while group 2 yields 4 and 5 through i + 4.
            if (type == 2) {
                bundle.putInt("PlanType", i + 4);
            } else {
                bundle.putInt("PlanType", i + 1);
            }
            fragment.setArguments(bundle);
            factory.addFragment(fragment, TITLES[i]);
        }
        ModelPagerAdapter modelPagerAdapter = new ModelPagerAdapter(getChildFragmentManager(), factory);

        // The pager id depends on type, so group 1 uses 170000 and group 2 uses 170001 when the
        // adapter is replaced.
        mPager.setId(169999 + type);
        mPager.setAdapter(modelPagerAdapter);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) contentView.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mPager);
    }

    /**
     * Does nothing when getActivity() returns null, as it does for a detached fragment; otherwise
     * the host must be an ActionBarActivity.
     */
    public void setTitle(String title) {
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        if (actionBarActivity != null) {
            ActionBar actionBar = actionBarActivity.getSupportActionBar();
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.drop_view_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_view) {
            creatPopupMenuDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void creatPopupMenuDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_menu, null);
        // Focusable popup whose width comes from pop_window_w and whose height wraps the list.
        popupWindow = new PopupWindow(view, getResources().getDimensionPixelSize(R.dimen.pop_window_w), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.popup_menu_anim_style);
        adapter = new PopupMenuAdapter(getActivity(), menuList);
        ListView listView = (ListView) view.findViewById(R.id.pop_listview);
        mBlurringView = (BlurringView) view.findViewById(R.id.blurring_view);
        mBlurringView.setBlurredView(contentView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 selects group 1 and position 1 selects group 2; setTab rebuilds the
                // pager and title before the popup closes.
                setTab(position + 1);
                popupWindow.dismiss();
            }
        });
        adapter.setSelectedItem(selectedItem);
        if (mBlurringView != null) {
            // Replaces the blur source set earlier, so the blurring view ends up blurring the list
            // instead of contentView.
            mBlurringView.setBlurredView(listView);
            mBlurringView.invalidate();
        }
        View parent = ((ActionBarActivity) getActivity()).findViewById(R.id.toolbar);
        // Anchored to the toolbar, shifted right by the full screen width and up by the action-bar
        // height, so the popup opens over the toolbar toward its right side.
        popupWindow.showAsDropDown(parent, getScreenWidth(), -getActionBarSize());
    }

    private int getScreenWidth() {
        return getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Reads the actionBarSize attribute as pixels through a one-entry TypedArray at index 0;
     * returns 0 when detached and -1 when the attribute has no value.
     */
    public int getActionBarSize() {
        int actionBarSize = 0;
        Activity activity = getActivity();
        if (activity != null) {
            TypedValue tv = new TypedValue();
            int[] textSizeAttr = new int[]{R.attr.actionBarSize};
            int indexOfAttrTextSize = 0;
            TypedArray a = activity.obtainStyledAttributes(tv.data,
                    textSizeAttr);
            actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
            // A TypedArray must be recycled once its values are read.
            a.recycle();
        }
        return actionBarSize;
    }
}
