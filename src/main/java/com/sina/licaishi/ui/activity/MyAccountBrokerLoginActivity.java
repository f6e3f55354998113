/*
 * Hosts the broker login fragment in R.id.login_myaccount_root and copies six string extras from
 * the launching intent into the fragment's arguments. The fragment is also kept in a static field
 * so other code can reach it while the activity lives, and onDestroy clears that field. On
 * recreation the fragment manager restores the fragment, so onCreate only looks it up instead of
 * adding it again.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.MyAccountBrokerLoginFragment;

public class MyAccountBrokerLoginActivity extends BaseActionBarActivity{

	/**
	 * Set in onCreate and reset to null in onDestroy, so it is null before the first onCreate and
	 * after destruction.
	 */
	public static Fragment fragment;
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_myaccount_login);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FragmentManager manager = getSupportFragmentManager();
		// A non-null bundle means the system is restoring state and has re-attached the earlier
		// fragment, so adding a new one here would stack a duplicate.
		if (paramBundle != null) {
			fragment = manager.findFragmentById(R.id.login_myaccount_root);
			return;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		Bundle data=new Bundle();
		
		fragment=new MyAccountBrokerLoginFragment();
		
		// getStringExtra returns null for an absent key, so missing extras reach the fragment as
		// null values under the same keys.
		data.putString("broker_login_url", getIntent().getStringExtra("broker_login_url"));
		data.putString("broker_uid", getIntent().getStringExtra("broker_uid"));
		data.putString("operation", getIntent().getStringExtra("operation"));
		data.putString("market", getIntent().getStringExtra("market"));
		data.putString("symbol", getIntent().getStringExtra("symbol"));
		data.putString("trade_url", getIntent().getStringExtra("trade_url"));
		
		fragment.setArguments(data);
		transaction.add(R.id.login_myaccount_root, fragment).commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		fragment = null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu item is handled here, so every selection returns false and is not consumed.
		switch (item.getItemId()) {
		default:
			return false;
		}
	}
}
