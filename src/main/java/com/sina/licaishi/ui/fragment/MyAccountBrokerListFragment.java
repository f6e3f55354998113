/*
 * Shows the user's list of securities brokers in a pull-to-refresh list and routes each tap by the
 * mode in type. For mode 3 it opens the broker's H5 login page in MyAccountBrokerLoginActivity.
 * For other modes it checks whether the broker app is installed. If it is, it reports the choice
 * to the server and then launches that app with the user's details as extras. If not, it shows a
 * dialog that downloads the APK. The static instance and cur_model let the package-install
 * receiver reach this fragment and open the newly installed app through the same path.
 */
package com.sina.licaishi.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.util.APKDownloadHandler;
import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.model.VMBrokerModel;
import com.sina.licaishi.ui.activity.MainActionBarActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerLoginActivity;
import com.sina.licaishi.ui.adapter.MyAccountBrokerListAdapter;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;

import java.util.ArrayList;

/**
 * 我的账户证券商列表
 */
public class MyAccountBrokerListFragment extends BaseFragment {
    /**
     * Set to the last fragment whose initData ran; the static receiver holds no fragment reference
     * and reaches it only through getInstance().
     */
    private static MyAccountBrokerListFragment instance;
    private SwipeRefreshLayout swipe_container;
    /**
     * Mode from the "type" argument, or from LcsUtil as a fallback; 3 routes taps to H5 login,
     * other values go through the broker app, and 1 and 0 also pick the download tip prefix.
     */
    private int type;
    private ListView lv_traders;
    private MyAccountBrokerListAdapter adapter;
    /**
     * Replaced on each successful load; item clicks index into it by position, so it has to match
     * the adapter's data.
     */
    private ArrayList<BrokerModel> list;
    private Button btn_to_download;
    private TextView tv_download_tip;
    private TextView tv_progress;
    /**
     * dialog and dialogView are built once and reused by every tipDownload call, while the view
     * fields below are looked up again each time.
     */
    private Dialog dialog;
    private ProgressBar pbBar;
    private RelativeLayout pb_root;
    private View dialogView;
    /**
     * Static so the install receiver can compare a newly added package with the broker tapped
     * last.
     */
    private static BrokerModel cur_model;
    /**
     * Filled just before the broker app is launched and sent to it as intent extras.
     */
    private String channel, lcs_uid, phone, callback_name, callback_id, broker_code;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_myaccount_trader_list;
    }

    /**
     * Order matters: instance is set before any callback can use it, views are found before
     * listeners are attached, and listeners are attached before the first load.
     */
    @Override
    public void initData() {
        setTitle("券商列表");
        instance = this;
        LcsUtil.setMyAccountStatus(getActivity(), MyAccountBrokerListFragment.class);
        initView();
        initVListener();
        initVData();
    }

    private void initVData() {
        // With no arguments getArguments() is null, so this throws and the catch uses the stored
        // type; a bundle lacking the key yields 0 instead, without reaching the catch.
        try {
            type = getArguments().getInt("type");
        } catch (Exception e) {
            type = LcsUtil.getMyAccountType(getActivity());
        }

        // true shows the blocking progress bar, which is used for this first load only.
        loadData(true);
    }

    private void initView() {
        swipe_container = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
        lv_traders = (ListView) contentView.findViewById(R.id.lv_trader_list);
    }

    private void initVListener() {
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });

        lv_traders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in cur_model before branching so a later install broadcast can be matched
                // to this broker.
                final BrokerModel curBroker = list.get(position);
                cur_model = curBroker;
                if (type == 3) {
                    String login_url = curBroker.getInterfaces().getH5_login();

                    if (!TextUtils.isEmpty(login_url)) {
                        Intent intent = new Intent(getActivity(), MyAccountBrokerLoginActivity.class);
                        Bundle data = new Bundle();
                        data.putString("broker_login_url", login_url);
                        intent.putExtras(data);
                        startActivity(intent);

                        // Finishes the host activity unless its simple class name equals
                        // MainActionBarActivity's, so a standalone list screen closes once the
                        // login page opens.
                        if (getActivity() != null && !getActivity().getClass().getSimpleName().equals(MainActionBarActivity.class.getSimpleName()))
                            getActivity().finish();
                    } else {
                        ToastUtil.showMessage(getActivity(), "该券商登录URL为空!");
                    }
                } else {
                    // Installed apps are opened after a server status update; missing ones get the
                    // download dialog.
                    if (!LcsUtil.hasThisApp(getActivity(), curBroker.getAndroid_pkg_name())) {
                        tipDownload(curBroker);
                    } else {
                        toOpenBrokerApp(curBroker);
                    }
                }
            }
        });
    }

    /**
     * 修改券商状态
     *
     * @param curBroker 当前券商bean
     */
    private void toUpdateBrokerStatus(final BrokerModel curBroker) {
        // Shown before the request; both listener branches dismiss it before doing anything else.
        showProgressBar();

        BrokerApi.updateMyBrokerStatus(getActivity(), type, curBroker.getId(), new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                dismissProgressBar();
                // The result is cast to Integer; only 0 leads to a launch, any other code shows an
                // error toast.
                int code = (Integer) result;

                if (code == 0) {
                    channel = "licaishi";
                    lcs_uid = LcsUtil.getUserPlatformId(getActivity());
                    phone = LcsUtil.getUserPhone(getActivity());
                    callback_name = "com.sina.licaishi.ui.activity.MainActionBarActivity";
                    callback_id = "com.sina.licaishi";
                    broker_code = curBroker.getCode();

                    String broker_appPkgName = curBroker.getAndroid_pkg_name();
                    String broker_startClass = curBroker.getAndroid_main_activity();

                    // Package name, main activity and lcs_uid must each be non-empty, otherwise a
                    // toast names the empty field and nothing is launched.
                    if (TextUtils.isEmpty(broker_appPkgName)) {
                        ToastUtil.showMessage(getActivity(), "券商Android_pkgName为空!");
                        return;
                    }

                    if (TextUtils.isEmpty(broker_startClass)) {
                        ToastUtil.showMessage(getActivity(), "券商Android_mainActivity为空!");
                        return;
                    }

                    if (TextUtils.isEmpty(lcs_uid)) {
                        ToastUtil.showMessage(getActivity(), "lcs_uid为空!");
                        return;
                    }

                    Intent i = new Intent();

                    // The broker app is addressed explicitly by the package and class from its
                    // record, not resolved through intent filters.
                    ComponentName cName = new ComponentName(broker_appPkgName, broker_startClass);
                    i.setComponent(cName);

                    i.setAction("android.intent.action.MAIN");
                    // NEW_TASK starts the broker app in its own task, apart from this app's back
                    // stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // These extras carry the user identity, the mode, the broker code, and a
                    // callback naming this app's main activity.
                    i.putExtra("channel", channel);
                    i.putExtra("lcs_uid", lcs_uid);
                    i.putExtra("phone", phone);
                    i.putExtra("type", type);
                    i.putExtra("broker_code", broker_code);
                    i.putExtra("callback_id", callback_id);
                    i.putExtra("callback_name", callback_name);

                    // Only the broker whose code is "xsdzq" gets these four extra fields on top of
                    // the common ones.
                    if (!TextUtils.isEmpty(curBroker.getCode()) && curBroker.getCode().equals("xsdzq")) {
                        i.putExtra("hundsunappcall", "hundsunappcall.com");
                        i.putExtra("actionid", "sjkh_xsdzq_lcs");
                        i.putExtra("srcapp", "xsdzq_licaishi");
                        i.putExtra("extrastring", "");
                    }

                    startActivity(i);

                    if (getActivity() != null && !getActivity().getClass().getSimpleName().equals(MainActionBarActivity.class.getSimpleName()))
                        getActivity().finish();
                } else {
                    ToastUtil.showMessage(getActivity(), "服务器状态更新错误");
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();

                ToastUtil.showMessage(getActivity(), "reason: " + reason);
            }
        });
    }

    /**
     * 提示下载券商APP
     *
     * @param curBroker 券商实体bean
     */
    public void tipDownload(final BrokerModel curBroker) {
        // Inflated once on first use and kept for later dialogs.
        if (dialogView == null)
            dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_broker_download, null);

        if (dialog == null)
            dialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();

        // Reset on every show, because a running download switches outside-touch cancel off.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        tv_download_tip = (TextView) dialogView.findViewById(R.id.tv_download_tip);
        tv_progress = (TextView) dialogView.findViewById(R.id.tv_progress);
        btn_to_download = (Button) dialogView.findViewById(R.id.to_download);
        pbBar = (ProgressBar) dialogView.findViewById(R.id.pb_loading);
        pb_root = (RelativeLayout) dialogView.findViewById(R.id.pb_root);

        // Stays empty for types other than 1 and 0, so the tip then starts directly with the
        // download wording.
        String typeTip = "";

        if (type == 1) {
            typeTip = "开户";
        } else if (type == 0) {
            typeTip = "转户";
        }

        tv_download_tip.setText(typeTip + "需下载并安装" + curBroker.getName() + "客户端");

        // Returns the reused dialog to its start state, since an earlier download may have left
        // the progress area showing and the button hidden.
        pb_root.setVisibility(View.GONE);
        pbBar.setProgress(0);
        tv_progress.setText("");
        btn_to_download.setVisibility(View.VISIBLE);
        btn_to_download.setText("立即下载");

        // A new listener replaces the old one on each call, so the button downloads the broker
        // tapped most recently.
        btn_to_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts before the UI switch; with an empty URL toInstallBrokerApp
                // has already dismissed the dialog and shown a toast.
                toInstallBrokerApp(curBroker);
                pb_root.setVisibility(View.VISIBLE);
                btn_to_download.setVisibility(View.GONE);
                tv_download_tip.setText("正在下载,请您耐心等待...");

                //设置不可点击，防止多次点击
                btn_to_download.setClickable(false);
                // Outside touches no longer close the dialog while the download runs; onFailed
                // turns this back on.
                dialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * 下载安装券商APP
     *
     * @param curBroker 券商实体bean
     */
    private void toInstallBrokerApp(final BrokerModel curBroker) {
        String broker_appPkgName = curBroker.getAndroid_pkg_name();
        String broker_appPkgUrl = curBroker.getAndroid_url();

        // An empty download URL closes the dialog with a toast, and no download is started.
        if (TextUtils.isEmpty(broker_appPkgUrl)) {
            dialog.dismiss();
            ToastUtil.showMessage(getActivity(), "服务器返回错误,pkgurl= " + broker_appPkgUrl);
        } else {
            APKDownloadHandler apkDownloadHandler = new APKDownloadHandler(getActivity());

            apkDownloadHandler.setApkDownloadListener(new APKDownloadHandler.ApkDownloadListener() {
                @Override
                public void onProgress(int progress) {
                    // The value is shown as a percentage and fed to the bar; for example 42 shows
                    // "42%" and sets the bar to 42.
                    tv_progress.setText(progress + "%");
                    pbBar.setProgress(progress);
                }

                @Override
                public void onFailed() {
                    // Restores the button, its clickability and outside cancel, so the user can
                    // retry in the same dialog.
                    pb_root.setVisibility(View.GONE);
                    btn_to_download.setVisibility(View.VISIBLE);
                    btn_to_download.setClickable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    ToastUtil.showMessage(getActivity(), "下载失败，请重试！");
                }

                @Override
                public void onComplete() {
                    // Completion only closes the dialog; opening the app after installation
                    // depends on the install receiver.
                    dialog.dismiss();
                }
            });

            apkDownloadHandler.downNewFile(broker_appPkgName, curBroker.getName(), broker_appPkgUrl);
        }
    }

    /**
     * 开启券商APP
     *
     * @param curBroker 券商实体bean
     */
    private void toOpenBrokerApp(BrokerModel curBroker) {
        // Opening always goes through the status update; the app launches only after the server
        // answers with code 0.
        toUpdateBrokerStatus(curBroker);
    }

    /**
     * isFirst controls only the progress bar; refresh and reloadData pass false and rely on the
     * swipe indicator instead.
     */
    private void loadData(final boolean isFirst) {
        if (isFirst)
            showProgressBar();

        // The request always passes 1, whatever the current type.
        BrokerApi.getBrokerList(getActivity(), 1, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                //去除dialog
                if (isFirst)
                    dismissProgressBar();

                // Stops the swipe spinner on success, as onFailure does on failure.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }

                list = (ArrayList<BrokerModel>) ((VMBrokerModel) result).getData();

                // A null or empty result shows the empty layout and sets no new adapter.
                if (list == null || list.size() <= 0) {
                    showEmptyLayout("没有数据！");
                } else {
                    // A fresh adapter is built on every load over the new list.
                    adapter = new MyAccountBrokerListAdapter(getActivity(), list, 1);
                    lv_traders.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (isFirst)
                    dismissProgressBar();

                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }

                ToastUtil.showMessage(getActivity(), "请求失败：" + reason);
            }
        });
    }

    /**
     * One receiver per fragment; receiverRegistered records whether toRegisterReceiver has run, so
     * onDestroy unregisters only then.
     */
    private BrokerAppInstallReceiver br = new BrokerAppInstallReceiver();
    private boolean receiverRegistered = false;

    /**
     * 监听安装广播
     */
    public void toRegisterReceiver() {
        /** 应用安装结束广播 */
        IntentFilter filter = new IntentFilter();
        // Package-added broadcasts carry a "package:" URI, so the filter needs that data scheme to
        // match them.
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        getActivity().registerReceiver(br, filter);
        receiverRegistered = true;
    }

    @Override
    public void onDestroy() {
        // Unregisters only if registered and still attached, because getActivity() is null after
        // detach; the flag is then cleared.
        if (receiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(br);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void reloadData() {
        // Reloads without the blocking progress bar, as a pull-to-refresh does.
        loadData(false);
    }

    public static MyAccountBrokerListFragment getInstance() {
        return instance;
    }

    /**
     * 券商APP安装广播
     */
    public static class BrokerAppInstallReceiver extends BroadcastReceiver {
        /**
         * Length of the "package:" prefix of the broadcast data string; skipping it turns
         * "package:a.b" into "a.b".
         */
        private int PACKAGE_NAME_START_INDEX = 8;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            if (intent.getAction().equals(android.content.Intent.ACTION_PACKAGE_ADDED)) {
                String data = intent.getDataString();

                // Data of 8 characters or fewer has no name after the prefix and is ignored.
                if (data == null || data.length() <= PACKAGE_NAME_START_INDEX)
                    return;

                String packageName = data.substring(PACKAGE_NAME_START_INDEX);

                // Reacts only when the installed package is the last tapped broker's, then runs
                // the same status update and launch as a tap would.
                if (cur_model != null && packageName.equals(cur_model.getAndroid_pkg_name())) {
                    getInstance().toOpenBrokerApp(cur_model);
                }
            }
        }
    }
}
