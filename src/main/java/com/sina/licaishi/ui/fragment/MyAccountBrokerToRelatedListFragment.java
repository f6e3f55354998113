/*
 * Shows a pull-to-refresh list of brokers fetched with BrokerApi.getBrokerList, with a transfer
 * button added as the list footer. Tapping a broker opens MyAccountBrokerLoginActivity with that
 * broker's H5 login URL and finishes the current activity. The footer button opens
 * MyAccountBrokerListActivity instead. initData records the newest instance in a static field,
 * which getInstance returns.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.model.VMBrokerModel;
import com.sina.licaishi.ui.activity.MyAccountBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerLoginActivity;
import com.sina.licaishi.ui.adapter.MyAccountBrokerListAdapter;
import com.sina.licaishi.util.ToastUtil;

import java.util.ArrayList;

/**
 * 转户券商列表
 */
public class MyAccountBrokerToRelatedListFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private View ll_zhuanhu_root;
    private ListView lv_brokers;
    private Button btn_zhuanhu;
    private ArrayList<BrokerModel> list;
    private MyAccountBrokerListAdapter adapter;

    /**
     * Set again on each initData and never cleared here, so after the fragment is destroyed it can
     * still point to that old fragment.
     */
    private static MyAccountBrokerToRelatedListFragment instance;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_myaccount_trader_list;
    }

    @Override
    public void initData() {
        instance = this;
        initView();
        initVData();
    }

    private void initVData() {
        loadData(true);
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);

        lv_brokers = (ListView) contentView.findViewById(R.id.lv_trader_list);
        ll_zhuanhu_root = LayoutInflater.from(getActivity()).inflate(R.layout.btn_zhuanhu_view, null);
        ll_zhuanhu_root.setBackgroundColor(getActivity().getResources().getColor(R.color.color_input_light_grey));
        btn_zhuanhu = (Button) ll_zhuanhu_root.findViewById(R.id.btn_mzhunhu);
        // The footer is added here, before loadData sets an adapter, because older ListView
        // versions accept footers only before setAdapter.
        lv_brokers.addFooterView(ll_zhuanhu_root);
        initVListener();
    }

    private void initVListener() {
        lv_brokers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部转户按钮行不对应券商
                if (list == null || position >= list.size()) {
                    return;
                }
                // No header views are added, so a row position is also the index into list.
                BrokerModel curBroker = list.get(position);
                String login_url = curBroker.getInterfaces().getH5_login();
                if (!TextUtils.isEmpty(login_url)) {
                    Intent intent = new Intent(getActivity(), MyAccountBrokerLoginActivity.class);
                    Bundle data = new Bundle();
                    data.putString("broker_login_url", login_url);
                    intent.putExtras(data);
                    startActivity(intent);
                    // Finishing the activity means back from the login screen does not return to
                    // this list.
                    getActivity().finish();
                } else {
                    ToastUtil.showMessage(getActivity(), "该券商登录URL为空!");
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });

        btn_zhuanhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyAccountBrokerListActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("title", "选择券商转户");
                startActivity(intent);
            }
        });
    }

    /**
     * Only the first load from initVData shows the progress bar. Pull-to-refresh and reloadData
     * pass false and rely on the swipe indicator.
     */
    private void loadData(final boolean isFirst) {
        if (isFirst) {
            showProgressBar();
        }
        BrokerApi.getBrokerList(getActivity(), 1, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                // Both callbacks stop whichever indicator was started before doing anything else.
                if (isFirst)
                    dismissProgressBar();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                VMBrokerModel vm = (VMBrokerModel) result;
                // list is replaced on every success, and a new adapter is built around it. When
                // the list is null or empty, the empty layout is shown, and the click guard
                // ignores every row.
                list = (ArrayList<BrokerModel>) vm.getData();
                if (null != list && list.size() > 0) {
                    adapter = new MyAccountBrokerListAdapter(getActivity(), list, 2);
                    lv_brokers.setAdapter(adapter);
                } else {
                    showEmptyLayout("没有数据！");
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (isFirst)
                    dismissProgressBar();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A failure leaves the previous list and adapter in place and only shows a toast.
                ToastUtil.showMessage(getActivity(), "请求失败，请稍后再试！");
            }
        });
    }

    @Override
    public void reloadData() {
        // Reloads without the progress bar, the same way a pull-to-refresh does.
        loadData(false);
    }

    public static MyAccountBrokerToRelatedListFragment getInstance() {
        return instance;
    }
}
