/*
 * Shows a detail screen for either a viewpoint or a question by placing one fragment, chosen from
 * the intent's "type" extra, into lay_root. Sharing comes from BaseShareActivity, and session
 * analytics are reported on resume and pause.
 */
package com.sina.licaishi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.sina.licaishi.R;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.ui.fragment.AskDetailFragment;
import com.sina.licaishi.ui.fragment.BaseFragment;
import com.sina.licaishi.ui.fragment.ViewDetailFragment;
import com.umeng.analytics.MobclickAgent;

public class DetailActivity extends BaseShareActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first so the inherited Weibo share API is created and
		// registered.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_detail);
		initView();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // The analytics onResume and onPause calls are paired so each visible session is timed.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	private int type;
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	private void initView(){
		Intent intent = getIntent();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		BaseFragment fragment = null;
		Bundle bundle = new Bundle();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// type defaults to 1, so an intent without it opens the viewpoint detail with v_id and
		// title; type 2 forwards askModel, isOwner (default false) and UIType (default 0).
		type = intent.getIntExtra("type", 1);
		if(type ==1){
			setTitle(getString(R.string.title_view_detail));
			fragment = new ViewDetailFragment();
			bundle.putString("v_id", intent.getStringExtra("v_id"));
			bundle.putString("title", intent.getStringExtra("title"));
		}else if(type ==2){
			fragment = new AskDetailFragment();
			setTitle(getString(R.string.title_ask_detai));
			bundle.putSerializable("askModel",(AskModel)intent.getSerializableExtra("askModel"));
			bundle.putBoolean("isOwner", intent.getBooleanExtra("isOwner", false));
			bundle.putInt("UIType", intent.getIntExtra("UIType", 0));
        }
		// Any type other than 1 or 2 leaves fragment null, so no title is set and nothing is
		// committed.
		if(fragment !=null){
			fragment.setArguments(bundle);
			transaction.replace(R.id.lay_root, fragment).commit();
		}
	}

}
