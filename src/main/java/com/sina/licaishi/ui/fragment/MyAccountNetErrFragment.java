/*
 * Shows the network-error layout under the stock-account title; it loads no data, and its
 * reloadData does nothing.
 */
package com.sina.licaishi.ui.fragment;

import com.sina.licaishi.R;

/**
 * 网络错误显示Fragment
 */
public class MyAccountNetErrFragment extends BaseFragment {
    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_myaccount_neterr;
    }

    @Override
    public void initData() {
        setTitle("我的股票账户");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void reloadData() {

    }
}
