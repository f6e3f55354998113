/*
 * Hosts a planner's dynamics feed. Plan id, day, name and picture are copied from the intent into
 * a PlanerDynamicFragment, which is added to the root layout only on first creation.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.PlanerDynamicFragment;

public class PlanerDynamicActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planer_dynamic);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Returning early on recreation skips building the bundle altogether. The fragment manager
        // has already restored the earlier fragment with its own arguments.
        if (savedInstanceState != null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("pln_id", getIntent().getIntExtra("pln_id", 0));
        // d_day defaults to -1 when absent, while pln_id defaults to 0.
        bundle.putInt("d_day", getIntent().getIntExtra("d_day", -1));
        bundle.putString("pln_name", getIntent().getStringExtra("pln_name"));
        bundle.putString("pln_pic", getIntent().getStringExtra("pln_pic"));
        PlanerDynamicFragment planerDynamicFragment = new PlanerDynamicFragment();
        planerDynamicFragment.setArguments(bundle);
        ft.add(R.id.lay_root_dp, planerDynamicFragment).commit();
    }
}
