/*
 * Supplies the layout for the stock-account main screen, and sets the page title when BaseFragment
 * calls initData.
 */
package com.sina.licaishi.ui.fragment;

import android.widget.TextView;

import com.sina.licaishi.R;

/**
 * 我的股票账户
 *
 */
public class MyAccountMainFragment extends BaseFragment {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.myaccount_fragment_main;
    }
    public static TextView myaccount_tip;
    @Override
    public void initData() {
        setTitle("我的股票账户");
    }

    @Override
    public void reloadData() {

    }



}
