/*
 * Shows the full thread of one plan comment, without an action bar. Main and sub comment objects
 * and several integer flags go from the intent into a PlanTalkMoreFragment. When the screen was
 * opened with FromWhere 6, pressing back opens PlanTalkActivity for the same plan before this
 * screen finishes. Umeng session tracking is paired in onResume and onPause.
 */
package com.sina.licaishi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.PlanTalkMoreFragment;
import com.umeng.analytics.MobclickAgent;

public class PlanTalkMoreActivity extends BaseActionBarActivity {

	/**
	 * The instance created here is replaced in onCreate before it is ever added, so only the
	 * second one is used.
	 */
	PlanTalkMoreFragment fragment = new PlanTalkMoreFragment();

    /**
     * The field is static, so every instance shares one value. Nothing here assigns it. onKeyDown
     * passes its current value, null if never set, as the title of the relaunched talk screen.
     */
    public static String plnName ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_talk_more);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		Intent intent = getIntent();
		bundle.putSerializable("main_cm", intent.getSerializableExtra("main_cm"));
		bundle.putSerializable("sub_cm", intent.getSerializableExtra("sub_cm"));
		// Absent extras default to 1 for type and showInputFlag. The id and FromWhere extras
		// default to 0.
		bundle.putInt("type", intent.getIntExtra("type", 1));
		bundle.putInt("pln_id", intent.getIntExtra("pln_id", 0));
		bundle.putInt("com_fid", intent.getIntExtra("com_fid", 0));
		bundle.putInt("showInputFlag", intent.getIntExtra("showInputFlag", 1));
		bundle.putInt("FromWhere", intent.getIntExtra("FromWhere", 0));
		fragment = new PlanTalkMoreFragment();
		fragment.setArguments(bundle);
		if (savedInstanceState == null) {
			ft.add(R.id.lay_plan_talk_more_root, fragment).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opened from source 6: going back returns to the plan talk screen
        if(getIntent().getIntExtra("FromWhere", 0) == 6 &&  event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            // The plan id comes from this screen's own intent, so the relaunched talk screen shows
            // the same plan.
            Intent intent = new Intent(this, PlanTalkActivity.class);
            intent.putExtra("pln_id", getIntent().getIntExtra("pln_id", 0));
            intent.putExtra("pln_name", plnName);
            startActivity(intent);
            finish();
        }
		// super.onKeyDown runs for every key, including back in the FromWhere 6 case after
		// finish() has already been called.
		return super.onKeyDown(keyCode, event);
	}
}
