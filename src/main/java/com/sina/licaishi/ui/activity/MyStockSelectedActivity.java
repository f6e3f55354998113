package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.MyStockSelectedFragment;

/**
 * 添加自选股: hosts MyStockSelectedFragment in the my-stocks frame.
 */
public class MyStockSelectedActivity extends BaseActionBarActivity{

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_mystock);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		MyStockSelectedFragment fragment = new MyStockSelectedFragment();

		if (paramBundle == null) transaction.add(R.id.myatock_root, fragment).commit();
	}

}
