/*
 * Second guide page: shows guide_two inside the BaseFragment shell and loads no data.
 */
package com.sina.licaishi.ui.fragment;

import com.sina.licaishi.R;

public class GuideFragment2 extends BaseFragment {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.guide_two;
    }

    @Override
    public void initData() {

    }
    @Override
    public void reloadData() {

    }
}
