/*
 * Shows topic content in a single fragment chosen by the "type" extra: 0 lists related viewpoints
 * through TopicViewFragment, and any other value lists related Q&A through UserAnswerFragment with
 * UIType 7. Both fragments receive topicName as "topicTitle".
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.BaseFragment;
import com.sina.licaishi.ui.fragment.TopicViewFragment;
import com.sina.licaishi.ui.fragment.UserAnswerFragment;

public class TopicMoreActivity extends BaseActionBarActivity{
	
	private BaseFragment baseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		initView();
	}


	@Override
	public void finish() {
		hiddenKeyboard();
		super.finish();
	}


	private void initView() {

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		
		// A missing "type" extra defaults to 0, which gives the viewpoints list.
		int type = getIntent().getIntExtra("type", 0);
				
		Bundle args = new Bundle();
		args.putString("topicTitle", getIntent().getStringExtra("topicName"));
		
		if(type == 0) {
			actionBar.setTitle("话题-相关观点");
			baseFragment = new TopicViewFragment();
		}else {
			actionBar.setTitle("话题-相关问答");
			args.putInt("UIType", 7);
			baseFragment = new UserAnswerFragment();
		}

		
		FragmentManager fm = getSupportFragmentManager();
		// A fragment restored after recreation is kept, and the new one is discarded before its
		// arguments are set.
		if (fm.findFragmentById(R.id.fragment_layout) != null) {
			baseFragment = (BaseFragment) fm.findFragmentById(R.id.fragment_layout);
			return;
		}
		FragmentTransaction transaction = fm.beginTransaction();
		baseFragment.setArguments(args);
		transaction.add(R.id.fragment_layout,baseFragment).commit();
		
	}

}
