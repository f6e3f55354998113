/*
 * Shows a three-page guide in a ViewPager without a title bar, with three dot images that follow
 * the current page. Only the third page receives the "isSetting" flag from the intent. The
 * fragment list and the dot list must line up by index, because the page listener highlights dot i
 * when page i is selected. initcircle runs before the adapter and listener are attached, so the
 * dot list exists before any page callback can read it.
 */
package com.sina.licaishi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.GuideFragment1;
import com.sina.licaishi.ui.fragment.GuideFragment2;
import com.sina.licaishi.ui.fragment.GuideFragment3;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导页
 */
public class GuideActivity extends FragmentActivity {
	private ViewPager viewPager;// 页卡内容
	private ImageView im1, im2, im3;
	private List<Fragment> fragments;// 引导页面列表
	private FragmentPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		initviewpager();
	}
	private boolean isSetting;
	private void initviewpager() {
		Intent intent = getIntent();
		// isSetting defaults to false and is passed only to the third guide page.
		isSetting = intent.getBooleanExtra("isSetting", false);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments = new ArrayList<Fragment>();
		GuideFragment1 fragment1 = new GuideFragment1();
		GuideFragment2 fragment2 = new GuideFragment2();
		GuideFragment3 fragment3 = new GuideFragment3();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSetting", isSetting);
		fragment3.setArguments(bundle);
		// 添加三个引导页
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);

		// 给ViewPager设置适配器
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};

		// 圆点的设置
		initcircle();
		// initcircle has already filled views at this point, and the listener below depends on it.
		viewPager.setAdapter(adapter);
		// 设定ViewPager的监听
		viewPager.setOnPageChangeListener(new MyPagerListener());

	}

	private void initcircle() {
		im1 = (ImageView) findViewById(R.id.im1);
		im2 = (ImageView) findViewById(R.id.im2);
		im3 = (ImageView) findViewById(R.id.im3);

		views = new ArrayList<ImageView>();
		views.add(im1);
		views.add(im2);
		views.add(im3);
	}

	/**
	 * Index i holds the dot for page i, matching the order of fragments.
	 */
	private List<ImageView> views;

	// ViewPager页面切换监听类，更新圆点指示器
	private final class MyPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Every dot is reset on each selection; selecting page 1 sets im2 to focused and im1
			// and im3 to unfocused.
			int size = views.size();
			for (int i = 0; i < size; i++) {
				if (arg0 == i) {
					views.get(i).setImageResource(
							R.drawable.page_indicator_focused);
				} else {
					views.get(i).setImageResource(
							R.drawable.page_indicator_unfocused);
				}
			}
		}

		/**
		 * Only page selection changes the dots; scrolling and scroll-state changes leave them as
		 * they are.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}
}
