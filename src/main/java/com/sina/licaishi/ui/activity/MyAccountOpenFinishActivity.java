/*
 * Hosts MyAccountOpenFinishFragment in R.id.trader_list_root and passes it the intent's "myBroker"
 * BrokerModel. The class also has view fields and helpers that bind layout widgets by id, fill
 * them from the same myBroker extra, and start MyAccountBrokerLoginActivity when the login button
 * is clicked. These helpers depend on each other's fields: initView must run before initData and
 * initVListener, and initData must run before toBrokerLogin.
 */
package com.sina.licaishi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.ui.fragment.MyAccountOpenFinishFragment;

public class MyAccountOpenFinishActivity extends BaseActionBarActivity {


    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_myaccount_trader_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle data = new Bundle();
        // The cast throws ClassCastException if the extra holds another type, while an absent
        // extra passes through as null.
        data.putSerializable("myBroker", (BrokerModel) getIntent().getSerializableExtra("myBroker"));
        MyAccountOpenFinishFragment fragment = new MyAccountOpenFinishFragment();
        fragment.setArguments(data);
        if (paramBundle == null) transaction.add(R.id.trader_list_root, fragment).commit();
    }
	

    private ImageView broker_logo;
    private TextView weibo_account, broker_account;
    private Button go_broker_login;
    private BrokerModel bModel;
    /**
     * Shared Universal Image Loader singleton that loads the broker logo into broker_logo.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private void initView() {
        broker_logo = (ImageView) findViewById(R.id.broker_logo);
        weibo_account = (TextView) findViewById(R.id.weibo_account);
        broker_account = (TextView) findViewById(R.id.broker_account);
        go_broker_login = (Button) findViewById(R.id.go_broker_login);
    }

    private void initData() {
        bModel = (BrokerModel) getIntent().getSerializableExtra("myBroker");
        // bModel must be non-null here; a missing myBroker extra makes getLogo_max throw
        // NullPointerException.
        imageLoader.displayImage(bModel.getLogo_max(), broker_logo, FConstants.radius_3_options);
        weibo_account.setText(getString(R.string.weibo_account, "XXXXXX"));
        broker_account.setText(getString(R.string.broker_account, "XXXXXX"));
    }

    private void initVListener() {
        go_broker_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toBrokerLogin();
            }
        });
    }

    /**
     * Starts MyAccountBrokerLoginActivity, whose onCreate reads broker_login_url, broker_uid and
     * other string keys from the intent that launched it.
     */
    private void toBrokerLogin() {
        Intent intent = new Intent(this, MyAccountBrokerLoginActivity.class);
        Bundle data = new Bundle();
        data.putString("broker_uid", bModel.getBroker_uid());
        data.putString("broker_login_url", bModel.getInterfaces().getH5_login());
        startActivity(intent);
    }
	
}
