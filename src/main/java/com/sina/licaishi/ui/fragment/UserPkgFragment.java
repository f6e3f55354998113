/*
 * Shows, as a grid, the service packages of the planner whose id comes in the fragment arguments.
 * One request for page 1 fills pkgList and rebuilds the adapter, and tapping a cell opens a detail
 * screen for that package. Error screens appear only while no adapter exists, and the reload
 * button repeats the request with a progress bar.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.pulltorefresh.library.PullToRefreshGridView;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.VMPkgModel;
import com.sina.licaishi.ui.activity.PkgDetailActivity;
import com.sina.licaishi.ui.adapter.LcsPkgListAdapter;
import com.sina.licaishi.util.LcsUtil;

import java.io.Serializable;
import java.util.List;

public class UserPkgFragment extends BaseFragment {
    private String p_uid;
    private List<PkgModel> pkgList;
    /**
     * Server-reported total, passed with the received row count to LcsUtil when the grid is set
     * up.
     */
    private int total;
    private PullToRefreshGridView pullToRefreshGridView;
    private LcsPkgListAdapter adapter;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lay_user_pkg;
    }

    public void initData() {
        pullToRefreshGridView = (PullToRefreshGridView) contentView.findViewById(R.id.pkg_gridview);
        p_uid = getPuid();
        // The first load runs without the progress bar; only the reload path shows it.
        loadData(false);
        setViewListener();
    }

    private void setViewListener() {
        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PkgDetailActivity.class);
                // The package travels as a Serializable extra under the key PkgModel; the position
                // indexes pkgList, the list the adapter was built on.
                intent.putExtra("PkgModel", (Serializable) pkgList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Returns an empty string when there are no arguments, and null when arguments exist without a
     * p_uid entry.
     */
    private String getPuid() {
        String temp = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            temp = bundle.getString("p_uid");
        }
        return temp;
    }

    private void loadData(final boolean isInit) {
        if (isInit) {
            showProgressBar();
        }

        // Always requests page 1 for p_uid; "2" is passed through as given.
        LCSApi.getLcsVPAList(getActivity(), p_uid, 1, "2", new LCSUiListener() {
            public void onSuccess(Object result) {
                VMPkgModel vmPkgListModel = (VMPkgModel) result;
                total = vmPkgListModel.getTotal();
                setData(vmPkgListModel.getData());

                if (isInit) {
                    dismissProgressBar();
                }

            }

            public void onFailure(int errorcode, String reason) {
                // Once a grid has been shown, a failure leaves it untouched; before that, a
                // NET_CONNECTION_EMPTY code shows the empty tip and any other code the reload
                // layout.
                if (adapter == null) {
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyLayout(getString(R.string.empty_tip));
                    } else {
                        showReloadLayout(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showContentLayout();
                                loadData(true);
                            }
                        });
                    }
                }
                if (isInit) {
                    dismissProgressBar();
                }
            }

        });
    }

    /**
     * Each success replaces the list and builds a new adapter instead of appending, so the grid
     * shows only the latest response.
     */
    private void setData(List<PkgModel> list) {
        LcsUtil.resetGridviewModel(pullToRefreshGridView, total, list.size());
        pkgList = list;
        adapter = new LcsPkgListAdapter(getActivity(), mHandler, pkgList);
        pullToRefreshGridView.setAdapter(adapter);
    }

    @Override
    public void reloadData() {

    }

}
