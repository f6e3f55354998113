/*
 * Shows the detail screen for one package. onCreate sets the layout and calls initView. initView
 * reads the serialized PkgModel from the launching intent, sets an up-enabled action bar titled
 * from a string resource, and commits a PkgDetailFragment that carries the model under the key
 * "pkgModel" into the fragment container.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.sina.licaishi.R;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.ui.fragment.BaseFragment;
import com.sina.licaishi.ui.fragment.PkgDetailFragment;

public class PkgDetailActivity extends BaseActionBarActivity {
    private ActionBar actionBar;
    private PkgModel pkg_model;
    private FragmentTransaction ft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkg_detail);
        initView();
    }

    private void initView() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.pkg_detail));
        // getExtras() is dereferenced without a check, so the launching intent must carry extras.
        // The incoming key is "PkgModel", with a capital P, and differs from the "pkgModel" key
        // used for the fragment's arguments.
        pkg_model = (PkgModel) getIntent().getExtras().getSerializable("PkgModel");
        ft = getSupportFragmentManager().beginTransaction();
        BaseFragment baseFragment = null;
        if(pkg_model != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("pkgModel",pkg_model);
            baseFragment = new PkgDetailFragment();
            baseFragment.setArguments(bundle);
        }
        // Adding is skipped when the container already holds a fragment, as after recreation when
        // the fragment manager restores the earlier one. This keeps a second copy from stacking on
        // top.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            ft.add(R.id.fragment_container, baseFragment);
        }
        ft.commit();
    }

}
