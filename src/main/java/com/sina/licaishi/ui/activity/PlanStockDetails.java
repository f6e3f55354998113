/*
 * Hosts the stock detail view of a plan. Plan name, picture, id, symbol object, symbol string,
 * time and source are copied from the intent into the arguments of a PlanStockDetailsFragment.
 * That fragment is added to the root layout only on first creation.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.PlanStockDetailsFragment;

public class PlanStockDetails extends BaseActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_stock_detail);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.plan_stock_detail_title);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("pln_name", getIntent().getStringExtra("pln_name"));
		bundle.putString("pln_pic", getIntent().getStringExtra("pln_pic"));
		// A missing pln_id arrives as 0, and FromWhere below also defaults to 0.
		bundle.putInt("pln_id", getIntent().getIntExtra("pln_id", 0));
		// pln_symbol is passed through as a Serializable, while "Symbol" is a separate string
		// extra. Both reach the fragment under their own keys.
		bundle.putSerializable("pln_symbol", getIntent().getSerializableExtra("pln_symbol"));

        bundle.putString("Symbol", getIntent().getStringExtra("Symbol"));
		bundle.putString("cTime", getIntent().getStringExtra("cTime"));
        bundle.putInt("FromWhere", getIntent().getIntExtra("FromWhere", 0));
		PlanStockDetailsFragment pdFragment = new PlanStockDetailsFragment();
		pdFragment.setArguments(bundle);
		// When the activity is recreated, the restored fragment keeps its original arguments. In
		// that case the bundle built above goes unused.
		if (savedInstanceState == null) {
			ft.add(R.id.lay_plan_stock_root, pdFragment).commit();
		}
	}

}
