/*
 * Shows MyAccountBrokerToRelatedListFragment in R.id.trader_list_root with an empty argument
 * bundle.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.MyAccountBrokerToRelatedListFragment;

public class MyAccountBrokerToRelatedListActivity extends BaseActionBarActivity{


	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_myaccount_trader_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Bundle data=new Bundle();
		MyAccountBrokerToRelatedListFragment fragment =new MyAccountBrokerToRelatedListFragment();
		fragment.setArguments(data);
		// The fragment object is built on every onCreate but added only on a fresh start, because
		// after recreation the fragment manager restores the earlier one.
		if (paramBundle == null) transaction.add(R.id.trader_list_root, fragment).commit();
	}
	
}
