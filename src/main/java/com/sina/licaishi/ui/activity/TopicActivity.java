package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.TopicFragment;

/**
 * 话题详情: shows TopicFragment for the topic named in the "topicName" extra.
 */
public class TopicActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the search result layout for its fragment_layout container.
		setContentView(R.layout.activity_search_result);
		initView();
	}

	private void initView() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("话题详情");

		Bundle args = new Bundle();
		args.putString("topicName", getIntent().getStringExtra("topicName"));
		TopicFragment fragment = new TopicFragment();
		fragment.setArguments(args);

		if (getSupportFragmentManager().findFragmentById(R.id.fragment_layout) == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_layout, fragment).commit();
		}
	}
}
