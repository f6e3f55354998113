/*
 * Hosts a plan's discussion tabs. The action bar title is the "pln_name" extra. A
 * PlanTalkTabFragment receives the plan id and the isLcsTalk flag, and is added only on first
 * creation. onResume and onPause report the screen's session to Umeng.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.PlanTalkTabFragment;
import com.umeng.analytics.MobclickAgent;

public class PlanTalkActivity extends BaseActionBarActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_talk);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// If "pln_name" is absent, the title is null.
		actionBar.setTitle(getIntent().getStringExtra("pln_name"));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
        bundle.putInt("pln_id", getIntent().getIntExtra("pln_id", 0));
        // isLcsTalk defaults to false, and pln_id defaults to 0.
        bundle.putBoolean("isLcsTalk", getIntent().getBooleanExtra("isLcsTalk", false));
		PlanTalkTabFragment pdFragment = new PlanTalkTabFragment();
		pdFragment.setArguments(bundle);
		// Skipping the add on recreation leaves the restored fragment as the only one in the root
		// layout.
		if (savedInstanceState == null) ft.add(R.id.toobar_root_lay, pdFragment).commit();
	}

    @Override
    public void onResume() {
        super.onResume();
        // This call is paired with MobclickAgent.onPause below, so Umeng sees a matching start and
        // end for each visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



}
