/*
 * Shows MyAccountMyBrokerDetailFragment in R.id.trader_list_root and forwards the intent's
 * serializable "myBroker" extra as the fragment's "myBroker" argument.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.MyAccountMyBrokerDetailFragment;

public class MyAccountMyBrokerDetailActivity extends BaseActionBarActivity{
	
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_myaccount_trader_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Bundle data=new Bundle();
		// If the intent has no myBroker extra, the argument is stored as null.
		data.putSerializable("myBroker", getIntent().getSerializableExtra("myBroker"));
		MyAccountMyBrokerDetailFragment fragment =new MyAccountMyBrokerDetailFragment();
		fragment.setArguments(data);
		// The fragment is added only on a fresh start, because a non-null saved state means the
		// restored fragment is already in the container.
		if (paramBundle == null) transaction.add(R.id.trader_list_root, fragment).commit();
	}
	
}
