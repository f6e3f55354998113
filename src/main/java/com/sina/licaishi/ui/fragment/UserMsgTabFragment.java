/*
 * Shows the user's messages in two swipeable tabs and lets a popup menu pick which message
 * category both tabs show. The category list is built once; setTab turns a 1-based menu id into
 * selectedItem, sets the action-bar title from it and rebuilds the pager with two MsgListFragment
 * pages that carry the category's tag string. The popup, opened from an options-menu item,
 * highlights selectedItem and calls setTab again with the chosen row. menuList and rs must be set
 * before setTab runs, because setTab reads both.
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
import android.view.WindowManager;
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

public class UserMsgTabFragment extends Fragment {

    public static final String FRAGMENT_TAG = "fragment";
    /**
     * Static, so it is shared by all instances and rewritten on every setTab call.
     */
    private static String[] TITLES;
    private View contentView;
    private List<MenuModel> menuList;
    private ViewPager mPager;
    private BlurringView mBlurringView;
    private Resources rs;
    private PopupMenuAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Zero-based index into menuList of the current category; onResume reads it for the title and
     * the popup for its highlight.
     */
    private int selectedItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true); //启用选项菜单
        contentView = inflater.inflate(R.layout.tab_with_viewpager_lay, container, false);

        // Must run before setTab, which looks entries up in menuList.
        initMenuList();

        rs = getResources();
        mPager = (ViewPager) contentView.findViewById(R.id.pager);
        // Starts on the first category, whose tag is null, so the pages receive a null info_trim.
        setTab(1);

        return contentView;
    }

    private void initMenuList() {
        menuList = new ArrayList<MenuModel>();
        // Each entry's id is its position plus one, which setTab relies on when it subtracts one;
        // the last argument is the tag handed to the message pages, either one code or several
        // joined with commas.
        menuList.add(new MenuModel(1, R.drawable.user_menu_msg_all_selector, "全部", null));
        menuList.add(new MenuModel(2, R.drawable.user_menu_msg_ask_selector, "问答", "1"));
        menuList.add(new MenuModel(3, R.drawable.user_menu_msg_view_selector, "观点", "2"));
        menuList.add(new MenuModel(4, R.drawable.user_menu_msg_plan_selector, "计划", "4,5"));
        menuList.add(new MenuModel(5, R.drawable.user_menu_msg_talk_selector, "说说", "6,7"));
        menuList.add(new MenuModel(6, R.drawable.user_menu_msg_notice_selector, "通知", "3"));

    }

    @Override
    public void onResume() {
        setTitle("我的消息--" + menuList.get(selectedItem).getName());
        super.onResume();
    }

    /**
     * Does nothing when the fragment has no activity; otherwise the activity is cast to
     * ActionBarActivity and its support action bar gets the title.
     */
    public void setTitle(String title) {
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        ActionBar action = null;
        if (actionBarActivity != null) {
            action = actionBarActivity.getSupportActionBar();
            action.setTitle(title);
        }

    }

    /**
     * type runs from 1 to 6; e.g. type 4 selects index 3, the entry tagged "4,5", and gives the
     * pager id 150003.
     */
    private void setTab(int type) {
        selectedItem = type - 1; //position 从0开始
        setTitle("我的消息--" + menuList.get(selectedItem).getName());
        String info_trim = menuList.get(selectedItem).getTag();
        TITLES = new String[]{
                rs.getString(R.string.title_unread_msg),
                rs.getString(R.string.title_msg)
        };

        mPager.setId(149999 + type); //每个tab使用不同的pager id
        PagerManager factory = new PagerManager();
        for (int i = 0; i < TITLES.length; i++) {
            // Each page gets its index (0 or 1) as msg_type, so both pages share the category tag
            // and UIType and differ only by that index.
            BaseFragment f = new MsgListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("msg_type", i);
            bundle.putString("info_trim", info_trim);
            bundle.putInt("UIType", type);
            f.setArguments(bundle);
            factory.addFragment(f, TITLES[i]);
        }
        // A new adapter on the child fragment manager replaces the old one, and the sliding tabs
        // are then bound to the pager again.
        final ModelPagerAdapter modelPagerAdapter = new ModelPagerAdapter(getChildFragmentManager(), factory);
        mPager.setAdapter(modelPagerAdapter);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) contentView.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1); //自定义样式
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mPager);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.drop_view_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int actionId = item.getItemId();
        // Only the action_view item opens the popup; the method still returns the superclass
        // result rather than true.
        if (actionId == R.id.action_view) {
            creatPopupMenuDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    private void creatPopupMenuDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_menu, null);
        int width = getResources().getDimensionPixelSize(R.dimen.pop_window_w);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The final true makes the popup focusable, so it takes key and touch input while shown.
        popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Gives the window a background drawable, which older Android versions need before a touch
        // outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.popup_menu_anim_style);  //设置动画
        adapter = new PopupMenuAdapter(getActivity(), menuList);
        ListView listView = (ListView) view.findViewById(R.id.pop_listview);
        mBlurringView = (BlurringView) view.findViewById(R.id.blurring_view);
        mBlurringView.setBlurredView(contentView);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are zero-based, so adding one turns them back into the menu id
                // setTab expects.
                setTab(position + 1);
                popupWindow.dismiss();
            }
        });

        adapter.setSelectedItem(selectedItem);

        // The blurred view becomes the popup's list, replacing the content view set above, and
        // invalidate redraws the blur.
        if (mBlurringView != null) {
            mBlurringView.setBlurredView(listView);
            mBlurringView.invalidate();
        }

        View parent = ((ActionBarActivity) getActivity()).findViewById(R.id.toolbar);

        // Anchored to the toolbar, the popup is shifted right by the full screen width, which the
        // window keeps on screen at the right edge, and up by one action-bar height.
        popupWindow.showAsDropDown(parent, getScreenWidth(), -getActionBarSize());
    }

    private int getScreenWidth() {
        return getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Resolves the actionBarSize theme attribute to pixels, giving -1 if it has no value and 0
     * when the fragment has no activity; recycle releases the TypedArray.
     */
    public int getActionBarSize() {
        Activity activity = getActivity();
        int size = 0;
        if (activity != null) {
            TypedValue typedValue = new TypedValue();
            int[] textSizeAttr = new int[]{R.attr.actionBarSize};
            int indexOfAttrTextSize = 0;
            TypedArray a = activity.obtainStyledAttributes(typedValue.data, textSizeAttr);
            size = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
            a.recycle();
        }

        return size;

    }

}
