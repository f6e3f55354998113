/*
 * Hosts a ViewPager with sliding tabs that shows one of two page groups: viewpoint lists
 * (UserViewFragment) or viewpoint-package lists (PkgListFragment). A toolbar menu item opens a
 * popup listing both groups, and choosing entry i calls setTab(i + 1). setTab rebuilds the tab
 * titles, the page fragments and the pager adapter, and updates the action-bar title. selectedItem
 * is shared by setTab, onResume and the popup's highlighted row. TITLES is static, so it is shared
 * by every instance and holds whichever group was built last.
 */
package com.sina.licaishi.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.android.uilib.widget.observablescrollview.CacheFragmentStatePagerAdapter;
import com.sina.licaishi.R;
import com.sina.licaishi.model.MenuModel;
import com.sina.licaishi.ui.adapter.PopupMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserViewTableFragment extends Fragment{
    public static final String FRAGMENT_TAG = "fragment";
    private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        /**
         * Type 1 creates viewpoint pages and type 2 creates package pages. For any other value the
         * fragment stays null.
         */
        private int type;

        public NavigationAdapter(FragmentManager fm, int type) {
            super(fm);
            this.type = type;
        }

        @Override
        protected Fragment createItem(int position) {
            BaseFragment fragment=null;
            Bundle bundle = new Bundle();
            if (type == 1) {//观点
                fragment = new UserViewFragment();
            } else if (type == 2) {
                fragment = new PkgListFragment();
            }
            // Here UIType is the page position plus 1. setTab instead starts package pages at 2.
            bundle.putInt("UIType", position + 1);

            fragment.setArguments(bundle);
            return fragment;
        }
        @Override
        public int getCount() {

            // The page count and titles come from the static TITLES array, so they follow whatever
            // array setTab loaded most recently.
            return TITLES.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
    private PopupWindow popupWindow;
    private PopupMenuAdapter adapter;
    private ViewPager mPager;
    private NavigationAdapter mPagerAdapter;
    private static String[] TITLES;
    private Resources rs;
    private List<MenuModel> menuList;
    private int selectedItem;
    private BlurringView mBlurringView;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.tab_with_viewpager_lay, container, false);
        rs = getResources();
        menuList = new ArrayList<MenuModel>();
        // There are two popup entries. Index 0 is the viewpoint group and index 1 is the package
        // group, which matches setTab(i + 1) in the popup click handler.
        menuList.add(new MenuModel(1, R.drawable.user_menu_view_selector, "观点", "观点"));
        menuList.add(new MenuModel(1, R.drawable.user_menu_pkg_selector, "观点包", "观点包"));
        //利用自实现的popupmenuAdapter
        adapter = new PopupMenuAdapter(getActivity(), menuList);

        mPager = (ViewPager) contentView.findViewById(R.id.pager);
        // The viewpoint group is built first, so selectedItem starts at 0.
        setTab(1);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied for the current group whenever the fragment resumes, using the
        // same rule as setTab.
        if (selectedItem == 0) {
            setTitle("我的观点--" + menuList.get(selectedItem).getName());
        } else {
            setTitle("我的观点包");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call, the fragment would not contribute the drop-down menu item that opens
        // the popup.
        setHasOptionsMenu(true);//设置菜单可现实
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
        // After opening the popup, the event is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }


    /*
    创建弹出菜单
     */
    private void creatPopupMenuDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_menu, null);
        // The popup has a fixed width from a dimension resource, full height, and is focusable.
        popupWindow = new PopupWindow(view, getResources().getDimensionPixelSize(R.dimen.pop_window_w), ViewGroup
                .LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // PopupWindow handles outside-touch dismissal only when it has a background, so a drawable
        // with no bitmap is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.popup_menu_anim_style);

        ListView listView = (ListView) view.findViewById(R.id.pop_listview);
        mBlurringView = (BlurringView)view.findViewById(R.id.blurring_view);
        mBlurringView.setBlurredView(contentView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Selecting row i switches to group i + 1 and closes the popup. Selecting the
                // group already shown rebuilds it anyway.
                setTab(i + 1);
                popupWindow.dismiss();
            }
        });
        // The current group's row is highlighted, which depends on selectedItem having been set by
        // setTab.
        adapter.setSelectedItem(selectedItem);
        if (mBlurringView!= null) {
            // After these calls the blurred source is the popup's own list, not the page content,
            // and invalidate redraws the blur.
            mBlurringView.setBlurredView(listView);
            mBlurringView.invalidate();
        }
        View parent = ((ActionBarActivity) (getActivity())).findViewById(R.id.toolbar);
        // The popup is offset right by the full screen width and raised by the action-bar height,
        // so it drops from the screen's right side, level with the toolbar's top.
        popupWindow.showAsDropDown(parent, getScreenWidth(), -(getActionBarSize()));
        listView.setAdapter(adapter);
    }

    private void setTab(int type) {
        // A type of 1 or 2 maps to selectedItem 0 or 1, which is the index into menuList and the
        // popup's highlighted row.
        selectedItem = type - 1;
        if (selectedItem == 0) {
            setTitle("我的观点--" + menuList.get(selectedItem).getName());
        } else {
            setTitle("我的观点包");
        }

        if (type == 1) {
            TITLES= rs.getStringArray(R.array.user_view_title);
        }else {
            TITLES= rs.getStringArray(R.array.user_pkg_title);
        }
        PagerManager factory = new PagerManager();
        for (int i = 0; i < TITLES.length; i++) {
            BaseFragment fragment = null;
            Bundle bundle = new Bundle();
            if (type == 1) {//观点
                fragment = new UserViewFragment();
                bundle.putInt("UIType", i + 1);
            } else if (type == 2) {//观点包
                fragment = new PkgListFragment();
                // Package pages get UIType i + 2, so the first package tab receives 2 while the
                // first viewpoint tab receives 1.
                bundle.putInt("UIType", i + 2);
            }

            fragment.setArguments(bundle);
            factory.addFragment(fragment, TITLES[i]);
        }

        ModelPagerAdapter modelPagerAdapter = new ModelPagerAdapter(getChildFragmentManager(), factory);
        // The pager id differs between the groups: 130000 for viewpoints and 130001 for packages.
        mPager.setId(129999 + type);//在加载的时候需要为每一个fragment设置不同的id记得啦
        mPager.setAdapter(modelPagerAdapter);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) contentView.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        // The tab strip is re-bound to the pager after each rebuild, so it shows the new group's
        // TITLES.
        slidingTabLayout.setViewPager(mPager);

    }


    private int getScreenWidth() {
        return getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    public void setTitle(String title) {
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        // If the fragment is detached, getActivity returns null and the title change is skipped.
        if (actionBarActivity != null) {
            ActionBar actionBar = actionBarActivity.getSupportActionBar();
            actionBar.setTitle(title);
        }
    }

    public int getActionBarSize() {
        int actionBarSize = 0;
        Activity activity = getActivity();
        if (activity != null) {
            TypedValue typedValue = new TypedValue();
            int[] textSizeAttr = new int[]{R.attr.actionBarSize};
            int indexOfAttrTextSize = 0;
            TypedArray a = activity.obtainStyledAttributes(typedValue.data, textSizeAttr);
            // This resolves the theme's actionBarSize in pixels. It returns -1 if the attribute
            // cannot be read and 0 when there is no activity, and the TypedArray is recycled
            // afterwards.
            actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
            a.recycle();
        }

        return actionBarSize;
    }

}
