/*
 * Shows the package list for one user id. initView takes the "p_uid" string from the intent and
 * builds a PkgListFragment whose arguments hold that id and a UIType of 1. It then commits the
 * fragment into the container, under an up-enabled action bar.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.PkgListFragment;

public class PkgListActivity extends BaseActionBarActivity {
    private String p_uid;
    private ActionBar actionBar;
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkg_list);
        initView();

    }

    private void initView() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.lcs_pkg));
        // The intent must carry extras, because getExtras() is dereferenced directly before the
        // lookup.
        p_uid = getIntent().getExtras().getString("p_uid");
        ft = getSupportFragmentManager().beginTransaction();
        PkgListFragment pkgListFragment = new PkgListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("p_uid",p_uid);
        bundle.putInt("UIType",1);
        pkgListFragment.setArguments(bundle);
        // replace runs on every onCreate, including recreation. It swaps any restored list
        // fragment for a fresh one, so a second copy never stacks in the container.
        ft.replace(R.id.fragment_container, pkgListFragment);

        ft.commit();
    }
}
