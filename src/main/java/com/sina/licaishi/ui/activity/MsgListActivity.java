/*
 * Sets the activity layout, turns on the up arrow and a title, then puts a UserMsgTabFragment into
 * lay_hottopic.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.UserMsgTabFragment;

/**
 * Description:我的理财消息
 */
public class MsgListActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_topic);
        initView();
    }

    public void initView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的理财消息");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        UserMsgTabFragment fragment = new UserMsgTabFragment();
        // replace runs on every onCreate, including after a restore, so a new fragment takes the
        // place of any restored one.
        ft.replace(R.id.lay_hottopic, fragment).commit();
    }
}
