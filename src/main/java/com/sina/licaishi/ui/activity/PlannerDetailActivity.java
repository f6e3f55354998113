/*
 * Hosts a planner's detail page. Plan id, title, picture and source are copied from the intent
 * into a PlannerDetailFragment, which is added to the root layout only on first creation. The
 * screen's session is reported to Umeng in onResume and onPause.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.PlannerDetailFragment;
import com.umeng.analytics.MobclickAgent;

public class PlannerDetailActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("pln_id", getIntent().getIntExtra("pln_id", 0));
        bundle.putString("title", getIntent().getStringExtra("title"));
        bundle.putString("pln_pic", getIntent().getStringExtra("pln_pic"));
        // A missing FromWhere reaches the fragment as 0, as does a missing pln_id.
        bundle.putInt("FromWhere", getIntent().getIntExtra("FromWhere", 0));
        PlannerDetailFragment planerDynamicFragment = new PlannerDetailFragment();
        planerDynamicFragment.setArguments(bundle);
        // The bundle and fragment are built on every onCreate, but they are committed only when
        // there is no saved state, so a recreated screen keeps its restored fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.lay_root, planerDynamicFragment).commit();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // This call pairs with MobclickAgent.onPause in onPause, bracketing each visible period of
        // this screen for Umeng.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
