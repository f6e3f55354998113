package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.MyAccountFragment;

public class MyAccountActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount_trader_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment receives an empty arguments bundle and is added, not replaced, into
        // trader_list_root on the first onCreate; restored instances reuse the saved fragment.
        Bundle extras = new Bundle();
        MyAccountFragment traderFragment = new MyAccountFragment();
        traderFragment.setArguments(extras);
        ft.add(R.id.trader_list_root, traderFragment).commit();
        }

    }

}
