/*
 * First guide page: shows guide_one inside the BaseFragment shell and loads no data.
 */
package com.sina.licaishi.ui.fragment;

import com.sina.licaishi.R;

public class GuideFragment1 extends BaseFragment {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.guide_one;
    }

    @Override
    public void initData() {

    }
    @Override
    public void reloadData() {

    }

}
