/*
 * Base for the app's activities. It places every content layout inside a shared frame whose
 * Toolbar serves as the action bar, and adds transition overrides when activities start and
 * finish. Subclasses must call setContentView after super.onCreate, because setContentView uses
 * the inflater set there. It also provides helpers for the loading dialog, a reload view and the
 * soft keyboard, and finishes on the Up button.
 */
package com.sina.licaishi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sina.licaishi.R;
import com.sina.licaishi.util.ProgressDialogUtil;

public abstract class BaseActionBarActivity extends ActionBarActivity
{
	public Toolbar			toolbar;
	protected LayoutInflater		mInflater;
	public int				screenWidth;
	public int				screenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Screen size in pixels is captured once, at creation.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels;

		mInflater = getLayoutInflater();
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// The given layout is not set directly. The base frame is set, its toolbar becomes the
		// action bar, and the subclass layout is inflated into base_content_layout.
		super.setContentView(R.layout.base_actionbaractivity_layout);
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		mInflater.inflate(layoutResID,(ViewGroup)findViewById(R.id.base_content_layout));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bRet = false;
		if(item.getItemId() == android.R.id.home)
		{
			// Up hides the keyboard, finishes, and returns true so the event is consumed.
			hiddenKeyboard();
			finish();
			bRet = true;
		}
		else
			bRet = super.onOptionsItemSelected(item);
		return bRet;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}


	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		// The transition override comes right after the start call so that it applies to that
		// start.
		overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
	}

	@Override
	public void finish()
	{
		super.finish();
		// Runs after super.finish so the exit transition applies to this close. Subclasses that
		// override finish reach it through super.
		overridePendingTransition(R.anim.activity_none_anim, R.anim.activity_out_left_right_anim);
	}


	public void showReloadLayout(View.OnClickListener clickListener)
	{
		View progressView = findViewById(R.id.base_progress_layout);
		View contentView = findViewById(R.id.base_content_layout);
		View reloadView = findViewById(R.id.base_reload_layout);
		View emptyView =  findViewById(R.id.base_empty_layout);
		// Does nothing when the layout has no reload view. Otherwise it shows only that view and
		// hooks up its button, which must exist inside it.
		if(reloadView!=null)
		{
			reloadView.setVisibility(View.VISIBLE);
			if(contentView!=null)
				contentView.setVisibility(View.GONE);
			if(progressView!=null)
				progressView.setVisibility(View.GONE);
			if(emptyView!=null)
				emptyView.setVisibility(View.GONE);
			reloadView.findViewById(R.id.base_reload_button).setOnClickListener(clickListener);
		}
	}

	public void showProgressBar()
	{
		ProgressDialogUtil.showLoading(this);
	}

	public void dismissProgressBar()
	{
		ProgressDialogUtil.dismiss(this);
	}

	public void hiddenKeyboard(){
		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can be null, and any exception here is swallowed, so this call never
			// throws.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){}
	}

	public void showSoftInput(EditText editText)
	{
		editText.requestFocus();
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so it opens the keyboard only when it is
		// currently hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
