/*
 * Shows the finished account opening for one BrokerModel: the broker's logo, the Weibo user name,
 * the formatted broker uid and a button that opens broker login. initData reads the model from the
 * "myBroker" argument and caches it with LcsUtil. It falls back to the cached model only if
 * reading the arguments throws. Without a model it leaves the screen and never sets the button
 * listener, so toBrokerLogin runs only with a non-null bModel.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.ui.activity.MainActionBarActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerLoginActivity;
import com.sina.licaishi.ui.activity.MyAccountMyBrokerListActivity;
import com.sina.licaishi.util.LcsUtil;

/**
 * 开户完成Fragment
 */

public class MyAccountOpenFinishFragment extends BaseFragment {

    private BrokerModel bModel;

    private ImageView broker_logo;
    private TextView weibo_account;
    private TextView broker_account;
    private Button go_broker_login;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_account_finish_open;
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void initData() {
        try {
            // A missing argument gives null here without throwing, so the cache is read only when
            // getArguments() is null or the cast fails.
            bModel = (BrokerModel) getArguments().getSerializable("myBroker");
            if (bModel != null) {
                LcsUtil.saveCacheModel(getActivity(), bModel);
            }
        } catch (Exception e) {
            bModel = (BrokerModel) LcsUtil.getCacheModel(getActivity(), BrokerModel.class);
        }
        if (bModel == null) {
            // Inside MainActionBarActivity, this starts the broker list activity and keeps the
            // host open; any other host is finished.
            String name = getActivity().getClass().getSimpleName();
            if (name.equals(MainActionBarActivity.class.getSimpleName())) {
                Intent intent = new Intent(getActivity(), MyAccountMyBrokerListActivity.class);
                startActivity(intent);
            } else {
                getActivity().finish();
            }
        } else {

            broker_logo = (ImageView) contentView.findViewById(R.id.broker_logo);
            weibo_account = (TextView) contentView.findViewById(R.id.weibo_account);
            broker_account = (TextView) contentView.findViewById(R.id.broker_account);
            go_broker_login = (Button) contentView.findViewById(R.id.go_broker_login);

            imageLoader.displayImage(bModel.getLogo_max(), broker_logo, FConstants.radius_3_options);

            // Both texts come from format strings: the Weibo name from LcsUtil and the broker uid
            // in the model's formatted form.
            weibo_account.setText(getString(R.string.weibo_account, LcsUtil.getWbName(getActivity())));
            broker_account.setText(getString(R.string.broker_account, bModel.getBroker_uid_fmt()));

            initVListener();
        }
    }

    private void initVListener() {
        go_broker_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBrokerLogin();//立即进入券商登录
            }
        });
    }

    private void toBrokerLogin() {
        //去券商登录

        Intent intent = new Intent(getActivity(), MyAccountBrokerLoginActivity.class);
        Bundle data = new Bundle();
        // Uses the same extra keys, "broker_uid" and "broker_login_url", as the broker list
        // fragment's login intent.
        data.putString("broker_uid", bModel.getBroker_uid());
        data.putString("broker_login_url", bModel.getInterfaces().getH5_login());
        intent.putExtras(data);
        // Unlike the broker list fragment, this does not finish the host after starting login.
        startActivity(intent);
    }

}
