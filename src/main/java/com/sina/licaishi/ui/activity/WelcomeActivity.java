/*
 * Splash screen that picks a route on launch. If LcsUtil reports no guide seen, it waits 1.5
 * seconds and opens GuideActivity. Otherwise an authorised user goes to the main screen after a
 * user-info request, and anyone else goes to LoginActivity. Each route finishes this activity. The
 * delayed runnable is posted on a static Handler and removed in onDestroy, so a pending post is
 * dropped when the activity is destroyed.
 */
package com.sina.licaishi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.util.LcsUtil;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Static, so one Handler is shared across instances; the runnable it holds must be removed in
	 * onDestroy.
	 */
	private static Handler mHandler = new Handler();
	private Runnable mGuideRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_welcome);
		
		// 跳转页面
		if(!LcsUtil.hasGuide(WelcomeActivity.this)) {//到滑动界面
			mGuideRunnable = new Runnable() {
				@Override
				public void run() {
					turn2GuideActivity();
				}
			};
			// Only this branch waits (1500 ms); the other branches start the next screen
			// immediately.
			mHandler.postDelayed(mGuideRunnable, 1500);
		} else {
			if(LcsUtil.hasOauthed(this)) {//自动登录
				getUserInfo();
			} else {//登录界面
				turn2LoginActivity();
			}
		}
		// Runs on every launch, whichever route was taken.
		CommenApi.noticeLaunch(this);
	}
	
	/**
	 * 跳转到滑动界面
	 */
	private void turn2GuideActivity() {
		Intent welcome = new Intent(WelcomeActivity.this, GuideActivity.class);
		startActivity(welcome);
		finish();
	}
	
	/**
	 * 跳转到登录界面
	 */
	private void turn2LoginActivity() {
		Intent welcome = new Intent(WelcomeActivity.this, LoginActivity.class);
		startActivity(welcome);
		finish();
	}
	private void turn2MainActionBarActivity() {
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, MainActionBarActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	
	/**
	 * 自动登录的接口
	 */
	private void getUserInfo() {
		// Both outcomes open the main screen; the request only decides when the switch happens,
		// not where it goes.
		UserApi.getUserInfo(this, new LCSUiListener() {
			@Override
			public void onSuccess(Object success) {
				turn2MainActionBarActivity();
			}

			@Override
			public void onFailure(int code, String msg) {
				turn2MainActionBarActivity();
			}
		});
	}
	
	/**
	 * 保存首次启动状态和版本号到share中
	 */
	public void saveFirstStartStatus(boolean isFirst, int version) {
		SharedPreferences prefereces = getSharedPreferences(
				"com.msc.sprite.starthelp", Context.MODE_PRIVATE);
		// Both values go into a single synchronous commit.
		SharedPreferences.Editor edit = prefereces.edit();
		edit.putBoolean("starthelp", isFirst);
		edit.putInt("version", version);
		edit.commit();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mGuideRunnable);
		super.onDestroy();
	}

	@Override
	protected boolean hasBanner() {
		return false;
	}

	@Override
	protected void initBannerBar() {
		
	}
}
