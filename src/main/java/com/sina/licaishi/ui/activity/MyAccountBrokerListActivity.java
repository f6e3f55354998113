package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.MyAccountBrokerListFragment;

/**
 * 券商列表: hosts MyAccountBrokerListFragment. The intent's extras ("type") become the fragment's
 * arguments; without extras it gets none and uses the stored account type.
 */
public class MyAccountBrokerListActivity extends BaseActionBarActivity{

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_myaccount_trader_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		MyAccountBrokerListFragment fragment = new MyAccountBrokerListFragment();
		fragment.setArguments(getIntent().getExtras());
		if (paramBundle == null) transaction.add(R.id.trader_list_root, fragment).commit();
	}

}
