/*
 * Shows MyAccountValidateFragment in R.id.account_valid_root and forwards the intent's "phone"
 * string extra as its "phone" argument.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.MyAccountValidateFragment;

public class MyAccountValidateActivity extends BaseActionBarActivity{
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_myaccount_validate);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Bundle data=new Bundle();
		data.putString("phone", getIntent().getStringExtra("phone"));
		MyAccountValidateFragment fragment=new MyAccountValidateFragment();
		fragment.setArguments(data);
		// A saved state means the fragment was restored, so it is added only when paramBundle is
		// null.
		if (paramBundle == null) transaction.add(R.id.account_valid_root, fragment).commit();
	}
	
}
