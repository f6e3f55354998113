/*
 * Shows the user's broker account: its icon, its name, a status line and a summary of status,
 * masked phone or broker account id, and update time. The broker model comes from the fragment
 * arguments or from a local cache, and is held in a static field that the nested receiver also
 * reads. The continue button either opens a download dialog for the broker's app or launches that
 * app through an explicit intent carrying the user's identity, then finishes the host activity.
 * The refresh button fetches the status again and re-renders the views. When the broker app is
 * installed, the receiver launches it through the registered fragment instance if that fragment is
 * still attached.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.util.APKDownloadHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.ui.activity.MyAccountActivity;
import com.sina.licaishi.ui.activity.MyAccountOpenStatusActivity;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的券商
 *
 */
public class MyAccountMyBrokerDetailFragment extends BaseFragment {

    private Button btn_to_download, btn_reopen, btn_refresh_open;
    private SimpleDateFormat sdFormat;
    private ImageView trader_img;
    private TextView trader_name, trader_desc, tv_trader_status, pay_notices;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Static so that the static nested receiver can read it; it outlives this fragment and is
     * replaced by each refresh or new argument.
     */
    private static BrokerModel bModel;
    private String lcs_uid;
    private String phone;
    private String broker_code;
    /**
     * Account action passed to the broker app: 0 when the status is "0", otherwise 1; the continue
     * button sets it before any download or launch.
     */
    private int type;
    private String channel;
    private Dialog dialog;
    private View dialogView;
    private TextView tv_download_tip;
    private ProgressBar pbBar;
    private RelativeLayout pb_root;
    private TextView tv_progress;
    private String callback_id;
    private String callback_name;
    /**
     * The fragment whose initData ran most recently; the receiver reads it, and onDestroy clears
     * it.
     */
    private static MyAccountMyBrokerDetailFragment instance;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_myaccount_mybroker_detail;
    }

    @Override
    public void initData() {
        // Registers this fragment as the one the install receiver calls back into.
        instance = this;
        initView();
        initVData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only while it still points here, so a newer instance that has
        // already replaced it stays registered.
        if (instance == this) {
            instance = null;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        // Short display format for update times, used by setViewData.
        sdFormat = new SimpleDateFormat("MM-dd HH:mm");
        btn_refresh_open = (Button) contentView.findViewById(R.id.btn_refresh_open);
        btn_reopen = (Button) contentView.findViewById(R.id.btn_reopen);
        trader_img = (ImageView) contentView.findViewById(R.id.iv_trader_img);
        trader_name = (TextView) contentView.findViewById(R.id.tv_trader_name);
        trader_desc = (TextView) contentView.findViewById(R.id.tv_trader_desc);
        tv_trader_status = (TextView) contentView.findViewById(R.id.tv_trader_status);
        pay_notices = (TextView) contentView.findViewById(R.id.pay_notices);

        // Identity extras for the broker app; toUpdateBrokerStatus assigns them again just before
        // launching.
        channel = "licaishi";
        lcs_uid = LcsUtil.getUserPlatformId(getActivity());
        phone = LcsUtil.getUserPhone(getActivity());
        callback_name = "com.sina.licaishi.ui.activity.MainActionBarActivity";
        callback_id = "com.sina.licaishi";
        // The listeners read bModel only when clicked, so wiring them before the model is loaded
        // works.
        initViewListener();
        try {
            // A missing argument bundle makes getArguments return null, which throws here, so the
            // catch falls back to the cached model; a model that is present is cached for later
            // openings.
            bModel = (BrokerModel) getArguments().getSerializable("myBroker");
            if (null != bModel) {
                LcsUtil.saveCacheModel(getActivity(), bModel);
            }
        } catch (Exception e) {
            bModel = (BrokerModel) LcsUtil.getCacheModel(getActivity(), BrokerModel.class);
        }
        // With no model from either source, this routes to the open-status screen when a phone
        // number is stored, otherwise to the account entry screen, and closes this screen.
        if (null == bModel) {
            if (!TextUtils.isEmpty(LcsUtil.getUserPhone(getActivity()))) {
                startActivity(new Intent(getActivity(), MyAccountOpenStatusActivity.class));
                getActivity().finish();

            } else {
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                getActivity().finish();
            }

        }
        // setViewData ignores null, so with no model the views stay empty while the host activity
        // finishes.
        setViewData(bModel);
    }

    public void setViewData(BrokerModel bModel) {
        if (null != bModel) {
            imageLoader.displayImage(bModel.getIos_icon(), trader_img);
            trader_name.setText(bModel.getName());
            btn_reopen.setText("继续开户");
            // Status codes map to labels: "1" applying, "2" accepted, "3" bound, and "0"
            // transferring, which also relabels the button; any other value, including null, gets
            // the unknown label and leaves the status text unchanged.
            String open_status = bModel.getUser_status();

            if (!TextUtils.isEmpty(open_status) && open_status.equals("1")) {
                open_status = "开户申请中";
                tv_trader_status.setText("您已进入开户流程，请点击继续完成开户");
                tv_trader_status.setTextColor(getActivity().getResources().getColor(R.color.color_yellow));
            } else if (!TextUtils.isEmpty(open_status) && open_status.equals("2")) {
                open_status = "已经受理";
                tv_trader_status.setText("您的开户已经受理，请点击继续完成开户");
                tv_trader_status.setTextColor(getActivity().getResources().getColor(R.color.color_yellow));
            } else if (!TextUtils.isEmpty(open_status) && open_status.equals("3")) {
                open_status = "已绑定";
                tv_trader_status.setText("您已经完成开户");
                tv_trader_status.setTextColor(getActivity().getResources().getColor(R.color.color_yellow));
            } else if (!TextUtils.isEmpty(open_status) && open_status.equals("0")) {
                open_status = "转户中";
                btn_reopen.setText("重新转户");
                tv_trader_status.setText("您的转户申请已经受理，请点击继续完成开户");
                tv_trader_status.setTextColor(getActivity().getResources().getColor(R.color.color_yellow));
            } else {
                open_status = "未知状态";
            }
            // The update time is parsed as yyyy-MM-dd HH:mm:ss and shown as MM-dd HH:mm; if
            // parsing fails the creation time is shown as stored, and if the update time is
            // missing the current time is used.
            String cTime = bModel.getUser_u_time();
            if (!TextUtils.isEmpty(cTime)) {
                try {
                    Date d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cTime);
                    cTime = sdFormat.format(d1);
                } catch (Exception e) {
                    cTime = bModel.getUser_c_time();
                }
            } else {
                cTime = sdFormat.format(new Date());
            }
            // A bound account shows the broker account id; any other status shows the stored phone
            // masked to its last four characters, so an 11-character number gives substring(7,
            // 11), and a number of four characters or fewer is left blank.
            if (open_status.equals("已绑定")) {
                trader_desc.setText(open_status + " | " + bModel.getBroker_uid_fmt() + " | " + cTime);
            } else {
                String phone = LcsUtil.getUserPhone(getActivity());
                if (!TextUtils.isEmpty(phone) && phone.length() > 4) {
                    String subPhone = phone.substring(phone.length() - 4, phone.length());
                    trader_desc.setText(open_status + " | " + "*** **** " + subPhone + " | " + cTime);
                } else {

                    trader_desc.setText(open_status + " | " + "  " + " | " + cTime);
                }

            }

        }

    }

    private void initViewListener() {
        btn_refresh_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRefreshAccount();
            }
        });
        btn_reopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static model is read at click time: status "0" sends type 0, and any other
                // status sends type 1.
                String open_status = bModel.getUser_status();
                type = 1;
                if ("0".equals(open_status)) {
                    type = 0;
                }
                // Whether the broker package is installed decides between offering a download and
                // launching the app.
                if (!LcsUtil.hasThisApp(getActivity(), bModel.getAndroid_pkg_name())) {
                    tipDownload(bModel);
                } else {
                    toOpenBrokerApp(bModel);
                }
            }
        });
    }

    public void tipDownload(final BrokerModel curBroker) {
        // The dialog and its view are built once and reused; each call resets the progress area,
        // text and button so that an earlier download's state is not shown.
        if (null == dialogView) {
            dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_broker_download, null);
        }
        if (null == dialog) {
            dialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        tv_download_tip = (TextView) dialogView.findViewById(R.id.tv_download_tip);
        tv_progress = (TextView) dialogView.findViewById(R.id.tv_progress);
        btn_to_download = (Button) dialogView.findViewById(R.id.to_download);
        pbBar = (ProgressBar) dialogView.findViewById(R.id.pb_loading);
        pb_root = (RelativeLayout) dialogView.findViewById(R.id.pb_root);
        tv_download_tip.setText("开户需下载并安装" + curBroker.getName() + "客户端");
        pb_root.setVisibility(View.GONE);
        pbBar.setProgress(0);
        tv_progress.setText("");
        btn_to_download.setVisibility(View.VISIBLE);
        btn_to_download.setText("立即下载");
        // The click listener is replaced on each call, so it always uses the broker passed in this
        // time.
        btn_to_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the download, then swaps the button for the progress area and stops
                // outside taps from closing the dialog while the download runs.
                toInstallBrokerApp(curBroker);
                pb_root.setVisibility(View.VISIBLE);
                btn_to_download.setVisibility(View.GONE);
                tv_download_tip.setText("正在下载,请您耐心等待...");
                btn_to_download.setClickable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    private void toInstallBrokerApp(final BrokerModel curBroker) {
        String broker_appPkgName = curBroker.getAndroid_pkg_name();
        String broker_appPkgUrl = curBroker.getAndroid_url();
        // With no URL there is nothing to fetch, so the dialog closes and the toast shows the
        // empty value.
        if (TextUtils.isEmpty(broker_appPkgUrl)) {
            dialog.dismiss();
            ToastUtil.showMessage(getActivity(), "服务器返回错误,pkgurl= " + broker_appPkgUrl);
        } else {
            APKDownloadHandler apkDownloadHandler = new APKDownloadHandler(getActivity());
            apkDownloadHandler.setApkDownloadListener(new APKDownloadHandler.ApkDownloadListener() {

                @Override
                public void onProgress(int progress) {
                    // The progress value is treated as a percentage for both the label and the
                    // bar.
                    tv_progress.setText(progress + "%");
                    pbBar.setProgress(progress);
                }

                @Override
                public void onFailed() {
                    // The dialog stays open on failure; only completion dismisses it.
                    ToastUtil.showMessage(getActivity(), "下载失败，请重试！");


                }

                @Override
                public void onComplete() {
                    dialog.dismiss();

                }
            });
            // The library receives the package name, the broker name as a title, and the download
            // URL.
            apkDownloadHandler.downNewFile(broker_appPkgName, curBroker.getName(), broker_appPkgUrl);
        }

    }

    private void toOpenBrokerApp(final BrokerModel curBroker) {
        toUpdateBrokerStatus(curBroker);

    }

    private void toUpdateBrokerStatus(BrokerModel curBroker) {
        // Identity values are read again here, so a launch started by the receiver also sends the
        // current stored values.
        channel = "licaishi";
        lcs_uid = LcsUtil.getUserPlatformId(getActivity());
        phone = LcsUtil.getUserPhone(getActivity());
        callback_name = "com.sina.licaishi.ui.activity.MainActionBarActivity";
        callback_id = "com.sina.licaishi";
        broker_code = curBroker.getCode();
        String broker_appPkgName = curBroker.getAndroid_pkg_name();
        String broker_startClass = curBroker.getAndroid_main_activity();

        // Each required value is checked in turn; the first empty one is reported and nothing
        // launches.
        if (TextUtils.isEmpty(broker_appPkgName)) {
            ToastUtil.showMessage(getActivity(), "券商Android_pkgName为空!");
        } else if (TextUtils.isEmpty(broker_startClass)) {
            ToastUtil.showMessage(getActivity(), "券商Android_mainActivity为空!");
        } else if (TextUtils.isEmpty(lcs_uid)) {
            ToastUtil.showMessage(getActivity(), "lcs_uid为空!");
        } else {
            Intent i = new Intent();
            // The component is built from the model's package and main activity class, and
            // NEW_TASK starts it in its own task.
            ComponentName cName = new ComponentName(broker_appPkgName, broker_startClass);
            i.setComponent(cName);
            i.setAction("android.intent.action.MAIN");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("channel", channel);
            i.putExtra("lcs_uid", lcs_uid);
            i.putExtra("phone", phone);
            i.putExtra("type", type);
            i.putExtra("broker_code", broker_code);
            i.putExtra("callback_id", callback_id);
            i.putExtra("callback_name", callback_name);
            // One specific broker code gets four further fixed extras.
            if (!TextUtils.isEmpty(curBroker.getCode()) && curBroker.getCode().equals("xsdzq")) {
                i.putExtra("hundsunappcall", "hundsunappcall.com");
                i.putExtra("actionid", "sjkh_xsdzq_lcs");
                i.putExtra("srcapp", "xsdzq_licaishi");
                i.putExtra("extrastring", "");
            }
            startActivity(i);
            // The host activity is closed once the broker app has been started.
            getActivity().finish();
        }

    }

    private void toRefreshAccount() {
        showProgressBar();
        // The query uses the model's broker user id; a successful result replaces the shared
        // static model and re-renders the views, while a failure shows the returned reason.
        BrokerApi.getNewMyBrokerStatus(getActivity(), bModel.getBroker_u_id(), new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                dismissProgressBar();
                bModel = (BrokerModel) result;
                setViewData(bModel);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
                ToastUtil.showMessage(getActivity(), reason);
            }
        });

    }

    private void initVData() {
        loadData(true);
    }

    @Override
    public void reloadData() {

    }

    private void loadData(boolean isFirst) {

    }

    /**
     * Returns the registered fragment, or null once it has been destroyed.
     */
    public static MyAccountMyBrokerDetailFragment getInstance() {

        return instance;
    }

    public static class BrokerAppInstalledReceiver extends BroadcastReceiver {
        /**
         * Length of the "package:" scheme prefix on a package-added broadcast's data string; for
         * example, "package:com.example.app" yields "com.example.app".
         */
        private int PACKAGE_NAME_START_INDEX = 8;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            // Only package additions are handled; other actions are ignored.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String data = intent.getDataString();
                if (null != data && data.length() > PACKAGE_NAME_START_INDEX) {
                    String packageName = data.substring(PACKAGE_NAME_START_INDEX);
                    MyAccountMyBrokerDetailFragment fragment = MyAccountMyBrokerDetailFragment.getInstance();
                    // The app launches only when the added package matches the current broker's
                    // package and the fragment is still attached, because the launch uses
                    // getActivity().
                    if ((null != bModel) && packageName.equals(bModel.getAndroid_pkg_name())
                            && null != fragment && null != fragment.getActivity()) {
                        fragment.toOpenBrokerApp(bModel);
                    }
                }
            }
        }
    }
}
