/*
 * Shows the detail screen for a notification passed as the serializable "msgmodel" extra. The
 * message type picks the content: type 1 puts an AnswerDetailFragment for the message's link URL
 * into R.id.fragment_layout, and any other type leaves the layout as inflated.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.sina.licaishi.R;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.ui.fragment.AnswerDetailFragment;

public class NotificationDetailActivity extends BaseActionBarActivity {
	private MsgModel msgModel;
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_notification_detail);
		initView();
	}
	
	private void initView() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("详情页");

		// A missing extra leaves msgModel null, and getType in dealNotification then throws
		// NullPointerException.
		msgModel = (MsgModel) getIntent().getSerializableExtra("msgmodel");
		dealNotification(msgModel);
	}
	
	private void dealNotification(MsgModel msgModel){
		int type = msgModel.getType();
		switch (type) {
		case 1: renderAnswerDetail(msgModel.getLink_url());break;
		default: 
		}
	}
	
	private void renderAnswerDetail(String linkUrl){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		AnswerDetailFragment answerDetailFragment = new AnswerDetailFragment();
		Bundle data = new Bundle();
		data.putString("url", linkUrl);
		answerDetailFragment.setArguments(data);
		// replace removes any fragment already in the container, and this runs on every onCreate,
		// including after recreation.
		fragmentTransaction.replace(R.id.fragment_layout, answerDetailFragment).commit();
	}

}
