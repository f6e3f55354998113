/*
 * Shows HotTopicFragment in lay_hottopic under a fixed title, with up navigation enabled.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.HotTopicFragment;

public class HotTopicActivity extends BaseActionBarActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_topic);
		initView();
	}
	public void initView(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("买点啥");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		HotTopicFragment fragment = new HotTopicFragment();
		// replace swaps any fragment already in the container for this new instance on every
		// onCreate.
		transaction.replace(R.id.lay_hottopic, fragment).commit();
	}
}
