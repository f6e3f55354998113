/*
 * Shows the stock-account screen, with three action buttons and two service numbers that place a
 * call when tapped. The open and transfer buttons store the chosen type through LcsUtil and then
 * ask BrokerApi for the user's brokers. If both the complete and underway lists come back empty,
 * the user goes to the broker list; otherwise the user goes to their own broker list. The bind
 * button skips the lookup and goes straight to the broker list. The type field is shared state:
 * each click sets it before any navigation reads it.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.VMMyBrokerModel;
import com.sina.licaishi.ui.activity.MyAccountBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountMyBrokerListActivity;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;

/**
 * @Description: 我的帐户开户状态
 */
public class MyAccountOpenStatusFragment extends BaseFragment {
    private Button btn_account_kaihu;
    private Button btn_account_zhuanhu;
    private Button btn_account_bangding;
    private TextView open_service_call;
    private TextView open_service_call2;
    /**
     * Set by each button tap before navigation (1 open, 0 transfer, 3 bind, per the listeners),
     * and passed on by toBrokerList as the "type" extra.
     */
    private int type = 99;//转户 开户 绑定

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_myaccount_select;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch has no cases, so every item falls through to the superclass handler.
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    public void initView() {
        btn_account_kaihu = (Button) contentView.findViewById(R.id.btn_account_kaihu);
        btn_account_zhuanhu = (Button) contentView.findViewById(R.id.btn_account_zhuanhu);
        btn_account_bangding = (Button) contentView.findViewById(R.id.btn_account_bangding);
        open_service_call = (TextView) contentView.findViewById(R.id.open_service_call);
        open_service_call2 = (TextView) contentView.findViewById(R.id.open_service_call2);
        // The number is wrapped in u tags and inserted into the tv_service_call format string, so
        // Html.fromHtml renders it underlined as a tappable link.
        open_service_call.setText(Html.fromHtml(getString(R.string.tv_service_call, "<u>010-55500001</u>")));
        // Html.fromHtml drops the tags, so the view holds only the underlined digits that the
        // click listener later reads back.
        open_service_call2.setText(Html.fromHtml("<u>010-55500002</u>"));
    }

    /**
     * 获取我的经纪人
     */
    private void getMyBroker() {
        showProgressBar();
        BrokerApi.getMyBrokerList(getActivity(), new LCSUiListener() {
            @Override
            public void onSuccess(Object response) {
                // The progress bar is dismissed on both the success and failure paths, so the
                // spinner never stays up after the request ends.
                dismissProgressBar();
                VMMyBrokerModel myBrokerModel = (VMMyBrokerModel) response;
                // Both lists must be empty to reach the broker list. For example, 0 complete and 0
                // underway goes to toBrokerList with the current type, while 0 complete and 1
                // underway goes to toMyBrokerList.
                if (myBrokerModel != null && myBrokerModel.getComplete().size() == 0 && myBrokerModel.getUnderway().size() == 0) {
                    toBrokerList();//去经纪人列表
                } else {//有数据,已有分配的经纪人列表
                    toMyBrokerList();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressBar();
                ToastUtil.showMessage(getActivity(), "请求失败,errorcode= " + code + "reason=" + msg);
            }
        });
    }


    public void initVListener() {
        btn_account_kaihu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;//开户
                toBrokerOrMyBroker();

            }
        });
        btn_account_zhuanhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;//转户
                toBrokerOrMyBroker();
            }
        });
        btn_account_bangding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;//绑定
                // Unlike the other two buttons, binding neither stores the type locally nor
                // queries the user's brokers.
                toBrokerList();//带type 到经纪人列表页
            }
        });
        open_service_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = "010-55500001";
                // ACTION_CALL places the call directly instead of opening the dialer with the
                // number filled in.
                Intent intent = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        open_service_call2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = open_service_call2.getText().toString().trim();
                Intent intent = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
    }

    /**
     * 在本地存type，再获取我的经纪人
     */
    private void toBrokerOrMyBroker() {
        // The type is stored before the lookup because toMyBrokerList passes no extra, so on that
        // path the stored value is the only place the type is kept.
        LcsUtil.setMyAccountType(getActivity(), type);
        getMyBroker();
    }

    /***
     * 跳转到 已选择经纪人列表
     */
    private void toMyBrokerList() {
        Intent intent = new Intent(getActivity(), MyAccountMyBrokerListActivity.class);
        startActivity(intent);
    }
    /**
     * 跳转到经纪人列表
     */
    private void toBrokerList() {
        Intent intent = new Intent(getActivity(), MyAccountBrokerListActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void initData() {
        setTitle("我的股票账户");//设置标题
        LcsUtil.setMyAccountStatus(getActivity(), MyAccountOpenStatusFragment.class);
        initView();
        // This makes the framework call onCreateOptionsMenu, which adds no items.
        setHasOptionsMenu(true);
        // Listeners are attached after initView because they use the view fields it looks up;
        // called earlier, those fields would still be null.
        initVListener();
    }

    @Override
    public void reloadData() {

    }

}
