/*
 * Shows one view (article) in a WebView. It downloads the remote page, cuts out its body, places
 * that into a bundled HTML template, and loads the result with the asset folder as base URL.
 * Script in the page calls back through a JavaScript bridge to open planner or package screens,
 * praise the view, follow a package, or start a purchase. Network callbacks post Messages to
 * mHandler, which performs WebView loads, JS callbacks and the pay dialog. The purchase path goes
 * from charge info, to a price-choice dialog, to a pay URL, to a payment activity whose result
 * triggers a reload. Fields such as pkgID, priceV, payType and package_subscription carry state
 * between these steps.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.android.framework.network.error.NetworkErrorCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.Constants;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.api.ViewApi;
import com.sina.licaishi.model.PkgChargeModel;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.QuestionModel;
import com.sina.licaishi.model.VMPkgChargeModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.BaseShareActivity;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.ui.activity.PayActivity;
import com.sina.licaishi.ui.activity.PkgDetailActivity;
import com.sina.licaishi.ui.browser.SinaWebView;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewDetailFragment extends BaseFragment implements OnClickListener {

    private String v_id;
    private String title;
    private ImageLoader imageLoader;

    private SinaWebView webView;
    private String base_url = "file:///android_asset/www/";

    /**
     * Message codes for mHandler; GET_RELOAD and SHOWPAYTIP carry their payload in msg.obj,
     * GET_PRAISE_SUCC uses arg1 for the type and obj for the JS callback name.
     */
    private static final int GET_PRAISE_SUCC = 1;
    private static final int SUB_PKG_SUCC = 2;
    private static final int GET_RELOAD = 12;
    protected static final int SHOWPAYTIP = 11;
    /**
     * Charge info from the last getPkgPrice success; getServiceTime reads its dates, so it must be
     * set before the dialog computes service periods.
     */
    private VMPkgChargeModel pkgChargeModel;

    private AlertDialog dialog;
    private Builder builder;
    /**
     * Monthly and yearly prices as strings, filled in payTip from charge_attrs entries with value
     * "1" and "12"; they stay "0" until such an entry is seen.
     */
    private String priceM = "0";
    private String priceY = "0";
    private String pkgID;
    private float priceV;
    /**
     * 0 means the page asked for a yearly package purchase (subPkg with type -1), 1 means a priced
     * single view (subscription); payTip picks its layout from this.
     */
    private int payType = 100;
    /**
     * Purchase kind chosen in the pay dialog, read in onActivityResult to decide whether the
     * caller is told a package changed.
     */
    private String package_subscription = "";

    /**
     * Created with the no-argument constructor, so messages run on the Looper of the thread that
     * built the fragment; bridge and network callbacks hand WebView and dialog work to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PRAISE_SUCC: {
                    int type = msg.arg1;
                    String callback = (String) msg.obj;
                    // Calls the page's named callback with the JSON as a single-quoted string
                    // argument. For example, callback "cb" and type 1 give
                    // javascript:cb('{"code":0,"msg":"成功","data":{"type":1}}'), and the JSON
                    // itself holds no single quotes.
                    webView.loadUrl("javascript:" + callback + "('" + constructPraiseData(type) + "')");
                }
                break;
                case SUB_PKG_SUCC: {
                    // A follow change only needs a silent refresh, so loadData(false) skips the
                    // spinner and error layouts.
                    loadData(false);

                }
                break;
                case SHOWPAYTIP: {
                    payTip((VMPkgChargeModel) msg.obj);
                }
                break;
                case GET_RELOAD: {
                    String template = (String) msg.obj;
                    // The empty history URL is passed as the last argument; relative paths in the
                    // spliced body resolve against base_url.
                    webView.loadDataWithBaseURL(base_url, template, "text/html", "UTF-8", "");
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_view_detail;
    }

    @Override
    public void initData() {
        // initView reads the arguments and starts the first download; the dialog builder and image
        // loader are only needed later, when a price dialog is shown.
        initView();
        imageLoader = ImageLoader.getInstance();
        builder = new AlertDialog.Builder(getActivity());
        StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_VEIEW_DETAIL.getCode(), null);
        MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_VEIEW_DETAIL.getCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ViewDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ViewDetailFragment");
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {
        // Required for onCreateOptionsMenu to be called, which adds the share action.
        setHasOptionsMenu(true);
        webView = (SinaWebView) contentView.findViewById(R.id.wb_askdetail);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient());
        // Page script reaches the bridge as window.jsBridge; only methods marked
        // @JavascriptInterface are callable, and they run on a WebView worker thread rather than
        // the UI thread.
        webView.addJavascriptInterface(new JavascriptBridge(getActivity()), "jsBridge");
        // Must run before loadData and setShareData, because both build URLs from v_id and
        // setShareData also uses title.
        getArgumentData();
        loadData(true);
        setShareData();
    }

    private void getArgumentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            v_id = bundle.getString("v_id");
            title = bundle.getString("title");
        }
    }

    /**
     * Left empty; retries after a failed first load go through the listener given to
     * showReloadLayout in loadData.
     */
    @Override
    public void reloadData() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                ((BaseShareActivity) getActivity()).createShareDialog();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_SHARE.getCode(), null);
                MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_SHARE.getCode());
                break;
        }
        // Returns the superclass result, so the item is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The first load's spinner is hidden once the page reports full progress, in addition
            // to the dismiss in loadData.
            if (newProgress == 100) {
                dismissProgressBar();
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * readLine drops line terminators, so the lines are joined without newlines. On an IOException
     * the text read so far is returned, possibly an empty string, and loading continues with it.
     */
    private String getTemplate() {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = getActivity().getAssets();
        BufferedReader mBufferedReader = null;
        try {
            mBufferedReader = new BufferedReader(new InputStreamReader(assetManager.open("www/viewDetail.html"), "utf-8"));
            String line = null;
            while (null != (line = mBufferedReader.readLine())) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * isInit decides whether the spinner and error layouts are used. Refreshes after praise,
     * follow, unlock or payment pass false, so a failed refresh leaves the current page as is.
     */
    private void loadData(final boolean isInit) {
        if (isInit) {
            showProgressBar();
        }
        LCSApi.downloadUrl(LCSApp.getInstance(), "http://licaishi.example/wap/viewInfo?v_id=" + v_id, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Insert the body of the downloaded page into the local template.
                    String template = getTemplate();
                    String resultStr = (String) result;
                    // Non-greedy, case-insensitive, and DOTALL so the body may span lines. For
                    // example "<html><BODY class=x><p>a</p></BODY></html>" yields "<p>a</p>".
                    Matcher bodyMatcher = Pattern.compile("<body[^>]*>(.*?)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(resultStr);
                    // String.replace swaps every literal "<div></div>" placeholder in the
                    // template; a response without a body tag is inserted whole, and a template
                    // without the placeholder is loaded unchanged.
                    template = template.replace("<div></div>", bodyMatcher.find() ? bodyMatcher.group(1) : resultStr);
                    Message msg = mHandler.obtainMessage();
                    msg.what = GET_RELOAD;
                    msg.obj = template;
                    // The WebView load is posted instead of done inside the callback, so it
                    // happens on mHandler's thread.
                    mHandler.sendMessage(msg);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Runs even if building the template threw, so a first load never leaves the
                // spinner up.
                if (isInit) {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (isInit) {
                    // A missing connection gets the empty layout; any other error gets a reload
                    // layout whose click retries as a first load, with the spinner.
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyLayout(getString(R.string.empty_tip));
                    } else {
                        showReloadLayout(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showContentLayout();
                                loadData(true);
                            }
                        });
                    }
                    dismissProgressBar();
                }

            }
        });
    }

    /**
     * Type 1 praises and type 0 cancels, judged by the toasts. Only a success reaches the page's
     * callback; a failure only shows the server's reason.
     */
    private void viewPraise(final int type, final String callback) {

        ViewApi.viewPraise(getActivity(), type, v_id, new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                if (type == 0) {
                    ToastUtil.showMessage(getActivity(), "取消赞成功");
                } else if (type == 1) {
                    ToastUtil.showMessage(getActivity(), "赞成功");
                }
                Message msg = mHandler.obtainMessage();
                msg.what = GET_PRAISE_SUCC;
                msg.arg1 = type;
                msg.obj = callback;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessage(getActivity(), reason);
            }
        });
    }

    /**
     * Builds the success payload handed to the page's praise callback, echoing the type so the
     * script can update its state.
     */
    private String constructPraiseData(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", 0);
            json.put("msg", "成功");
            JSONObject data = new JSONObject();
            data.put("type", type);
            json.putOpt("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Builds an unlock success payload wrapping the given answer under data.answer.
     */
    private String getUnloadData(String answer) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", 0);
            json.put("msg", "解锁成功");
            JSONObject data = new JSONObject();
            data.put("answer", answer);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Bridge object exposed to page script. Its methods store purchase state in the fragment's
     * fields and start the matching API call or screen.
     */
    class JavascriptBridge {
        private Activity mActivity;

        public JavascriptBridge(Activity activity) {
            this.mActivity = activity;
        }

        @JavascriptInterface
        public void planner(String p_uid) {
            turn2LcsActivity(p_uid);
        }

        @JavascriptInterface
        public void goPackage(int pkg_id) {
            turn2PkgDetailActivity(pkg_id);
        }

        @JavascriptInterface
        public void subscription(String pkg_id, int type, float v_price) {
            pkgID = pkg_id;
            priceV = v_price;
            subOrCol(type, pkg_id);
        }

        @JavascriptInterface
        public void subPkg(String pkg_id, int type) {
            // Type -1 starts a yearly package purchase with payType 0. Any other type toggles
            // following the package through pkgSub.
            if (type == -1) {
                payType = 0;
                pkgID = pkg_id;
                getPkgPrice(pkg_id);
            } else {
                pkgID = pkg_id;
                pkgSub(type, pkg_id);
            }

        }

        @JavascriptInterface
        public void praise(int type, String callback) {
            viewPraise(type, callback);
        }

    }

    private void turn2PkgDetailActivity(int pkg_id) {
        Intent intent = new Intent(getActivity(), PkgDetailActivity.class);
        PkgModel model = new PkgModel();
        model.setPkg_id(String.valueOf(pkg_id));

        intent.putExtra("PkgModel", model);
        startActivity(intent);
    }

    /**
     * A positive price opens the pay dialog with the single-view option. A negative price unlocks
     * directly without payment. A price of exactly 0 does nothing.
     */
    public void subOrCol(final int type, String pkg_id) {
        if (priceV > 0) {
            payType = 1;
            getPkgPrice(pkg_id);
        } else if (priceV < 0 || priceV == -1) {
            unLockView();
        }
    }

    private void unLockView() {
        // Sends fixed arguments for a single view unlock. Both outcomes reload, so the page shows
        // whatever state the server now holds.
        ViewApi.unLockView(getActivity(), "view_subscription", v_id, "1", "order_no", new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                ToastUtil.showMessage(getActivity(), "解锁成功！");
                loadData(false);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessage(getActivity(), "请求失败，请稍后再试！");
                loadData(false);
            }
        });
    }

    /**
     * Stores the result in pkgChargeModel before posting it, so getServiceTime later reads the
     * same object the dialog was built from. Both paths hide the spinner this method showed.
     */
    public void getPkgPrice(String pkg_id) {

        showProgressBar();
        ViewApi.getPackageChargeInfo(getActivity(), pkg_id, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                dismissProgressBar();
                pkgChargeModel = (VMPkgChargeModel) result;
                Message msg = new Message();
                msg.obj = pkgChargeModel;
                msg.what = SHOWPAYTIP;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
                ToastUtil.showMessage(getActivity(), "请求失败，请稍后再试！");

            }

        });

    }

    private void pkgSub(final int type, String pkg_id) {
        // 关注或取消关注观点包
        UserApi.pkgSub(getActivity(), String.valueOf((type == 0) ? 1 : 0), pkg_id, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                if (type == 1) {
                    ToastUtil.showMessage(getActivity(), "取消关注成功");
                } else {
                    ToastUtil.showMessage(getActivity(), "关注成功");
                }
                // Result code 7 tells the launching activity that the follow state changed; the
                // reload is posted to mHandler.
                getActivity().setResult(7, null);
                mHandler.sendEmptyMessage(SUB_PKG_SUCC);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessage(getActivity(), reason);
            }
        });
    }

    /**
     * Opens the planner screen for the uid the page passed.
     */
    private void turn2LcsActivity(String p_uid) {
        Intent intent = new Intent(getActivity(), LcsFlexibleSpaceActivity.class);
        intent.putExtra("p_uid", p_uid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Builds and shows the purchase dialog for the fetched package. Labels and the price, option
     * visibility and the pay button's target are driven by payType, priceV, priceM and priceY.
     */
    public void payTip(final VMPkgChargeModel pkgModel) {

        View view = View.inflate(getActivity(), R.layout.dialog_for_pkg_pay, null);
        final RelativeLayout tip_root = (RelativeLayout) view.findViewById(R.id.rl_pay_help_root);
        final TextView tip_content = (TextView) view.findViewById(com.sina.licaishi.R.id.tv_tip_content);
        Button btn_have_read = (Button) view.findViewById(com.sina.licaishi.R.id.btn_have_read);
        final LinearLayout ll_service_tip = (LinearLayout) view.findViewById(com.sina.licaishi.R.id.ll_service_tip);
        final TextView tv_pkg_selected = (TextView) view.findViewById(com.sina.licaishi.R.id.tv_pkg_selected);
        final TextView tv_the_price = (TextView) view.findViewById(com.sina.licaishi.R.id.tv_the_price);
        ImageButton pay_helper = (ImageButton) view.findViewById(com.sina.licaishi.R.id.pay_helper);
        ImageView pkgIcon = (ImageView) view.findViewById(com.sina.licaishi.R.id.pkg_icon);
        imageLoader.displayImage(pkgModel.getImage(), pkgIcon, FConstants.no_radius_options);
        final TextView tv_pkg_name = (TextView) view.findViewById(com.sina.licaishi.R.id.tv_pkg_name);
        final RadioGroup price_f = (RadioGroup) view.findViewById(com.sina.licaishi.R.id.rg_root);
        final RadioButton price_s = (RadioButton) view.findViewById(com.sina.licaishi.R.id.tv_pkg_price_s);
        final RadioButton price_M = (RadioButton) view.findViewById(com.sina.licaishi.R.id.tv_pkg_price_m);
        final RadioButton price_Y = (RadioButton) view.findViewById(com.sina.licaishi.R.id.tv_pkg_price_y);
        final TextView tv_pay_item_notice = (TextView) view.findViewById(com.sina.licaishi.R.id.tv_pay_item_notice);
        final TextView tv_pay_item_time_notice = (TextView) view.findViewById(com.sina.licaishi.R.id.tv_pay_item_time_notice);
        final RelativeLayout root_for_service_time = (RelativeLayout) view.findViewById(com.sina.licaishi.R.id.root_for_service_time);

        Button btn = (Button) view.findViewById(com.sina.licaishi.R.id.btn_to_pay);
        List<PkgChargeModel> list2 = pkgModel.getCharge_attrs();
        // Only entries whose value is "1" or "12" are used; subscription_price is turned into a
        // string by concatenation. When no entry matches, priceM or priceY keep the value from an
        // earlier call.
        for (PkgChargeModel pkg : list2) {
            if (pkg.getValue().equals("1")) {
                priceM = "" + pkg.getSubscription_price();
            } else if (pkg.getValue().equals("12")) {
                priceY = "" + pkg.getSubscription_price();
            }
        }
        // Yearly package mode: the single-view option is hidden and the service period shown runs
        // one year from getServiceTime's start date.
        if (payType == 0) {
            tv_pkg_selected.setText("已选：观点包包年");
            tv_the_price.setText("￥" + priceY);
            tv_pkg_name.setText(pkgModel.getTitle());
            tv_pay_item_notice.setText(getResources().getString(R.string.pay_item_notice_hint2));
            price_s.setVisibility(View.GONE);
            root_for_service_time.setVisibility(View.VISIBLE);
            tv_pay_item_time_notice.setText(getServiceTime("Y"));
        } else {
            price_s.setVisibility(View.VISIBLE);
            // Single-view mode starts with that option checked, so pressing pay without touching
            // the group buys the view.
            price_s.setChecked(true);
            tv_pkg_selected.setText("已选：单条观点");
            tv_the_price.setText("￥" + priceV);
            tv_pkg_name.setText(title);
            tv_pay_item_notice.setText(getResources().getString(R.string.pay_item_notice_hint1));
            root_for_service_time.setVisibility(View.GONE);
            // Monthly and yearly options appear only when both prices parse to positive integers.
            // For example "30" and "300" show both, while a "0" for either hides both.
            if (Integer.valueOf(priceM).intValue() > 0 && Integer.valueOf(priceY).intValue() > 0) {
                price_M.setVisibility(View.VISIBLE);
                price_Y.setVisibility(View.VISIBLE);
            } else {
                price_M.setVisibility(View.GONE);
                price_Y.setVisibility(View.GONE);
            }

        }

        builder.setView(view);
        // The shared builder yields a new dialog each time, and the field keeps the newest one so
        // getPayUrl dismisses it.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing())
            dialog.show();
        // Help swaps the service tip for the help text and makes that text scrollable.
        pay_helper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_service_tip.setVisibility(View.GONE);
                tip_root.setVisibility(View.VISIBLE);
                tip_content.setMovementMethod(ScrollingMovementMethod.getInstance());

            }
        });
        btn_have_read.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pivot values are absolute pixels. The help panel collapses vertically to zero
                // height over 100 ms, then the service tip grows from zero height over 300 ms.
                ScaleAnimation a = new ScaleAnimation(1f, 1f, 1f, 0f, 100, 50);
                a.setDuration(100);
                tip_root.startAnimation(a);
                tip_root.setVisibility(View.GONE);
                ScaleAnimation a2 = new ScaleAnimation(1f, 1f, 0f, 1f, 50, 50);
                a2.setDuration(300);
                ll_service_tip.startAnimation(a2);
                ll_service_tip.setVisibility(View.VISIBLE);
                // Clears the scrolling method set when the help was opened.
                tip_content.setMovementMethod(null);
            }
        });
        // Each choice rewrites the summary labels. Package choices also show the service period
        // from getServiceTime, and the single view hides it.
        price_f.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case com.sina.licaishi.R.id.tv_pkg_price_s:
                        tv_pkg_selected.setText("已选：单条观点");
                        tv_the_price.setText("￥" + priceV);
                        tv_pay_item_notice.setText(getResources().getString(R.string.pay_item_notice_hint1));
                        tv_pkg_name.setText(title);
                        root_for_service_time.setVisibility(View.GONE);
                        break;
                    case com.sina.licaishi.R.id.tv_pkg_price_m:
                        tv_pkg_selected.setText("已选：观点包包月");
                        tv_the_price.setText("￥" + priceM);
                        tv_pkg_name.setText(pkgModel.getTitle());
                        tv_pay_item_notice.setText(getResources().getString(R.string.pay_item_notice_hint2));
                        tv_pay_item_time_notice.setVisibility(View.VISIBLE);
                        tv_pay_item_time_notice.setText(getServiceTime("M"));
                        root_for_service_time.setVisibility(View.VISIBLE);

                        break;
                    case com.sina.licaishi.R.id.tv_pkg_price_y:
                        tv_pkg_selected.setText("已选：观点包包年");
                        tv_the_price.setText("￥" + priceY);
                        tv_pkg_name.setText(pkgModel.getTitle());
                        tv_pay_item_notice.setText(getResources().getString(R.string.pay_item_notice_hint2));
                        tv_pay_item_time_notice.setVisibility(View.VISIBLE);
                        tv_pay_item_time_notice.setText(getServiceTime("Y"));
                        root_for_service_time.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single view buys amount 1 of view_subscription for v_id. Monthly and yearly buy
                // 1 or 12 of package_subscription for pkgID, matching the charge_attrs values "1"
                // and "12". With nothing checked, no request is made.
                int amount;
                switch (price_f.getCheckedRadioButtonId()) {
                    case com.sina.licaishi.R.id.tv_pkg_price_s:
                        amount = 1;
                        package_subscription = "view_subscription";
                        getPayUrl(amount, package_subscription, v_id);
                        break;
                    case com.sina.licaishi.R.id.tv_pkg_price_m:
                        amount = 1;
                        package_subscription = "package_subscription";
                        getPayUrl(amount, package_subscription, pkgID);
                        break;
                    case com.sina.licaishi.R.id.tv_pkg_price_y:
                        amount = 12;
                        package_subscription = "package_subscription";
                        getPayUrl(amount, package_subscription, pkgID);
                        break;

                }

            }
        });

    }

    @SuppressLint("SimpleDateFormat")
    private CharSequence getServiceTime(String type) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date sDate = new Date();
        if (!TextUtils.isEmpty(pkgChargeModel.getSys_time())) {
            try {
                if (!TextUtils.isEmpty(pkgChargeModel.getEnd_time())) {
                    sDate = sdf.parse(pkgChargeModel.getEnd_time());
                } else {
                    sDate = sdf.parse(pkgChargeModel.getSys_time());
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        c.setTime(sDate);
        String s = "";
        if (type.equals("M")) {
            c.add(Calendar.DATE, 30);
            s = sdf.format(sDate) + " ~ " + sdf.format(c.getTime());
        } else if (type.equals("Y")) {
            c.add(Calendar.DATE, 365);
            s = sdf.format(sDate) + " ~ " + sdf.format(c.getTime());
        }
        return s;
    }

    /**
     * Dismisses the dialog before the request. The returned object's string form is the pay URL,
     * wrapped in a QuestionModel, and request code 17 links the result back to onActivityResult.
     */
    public void getPayUrl(final int amount, final String type, String typeId) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ViewApi.getpkgPayUrl(getActivity(), type, typeId, amount + "", "pay_url", new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                QuestionModel model = new QuestionModel();
                model.setPay_url(result.toString());
                intent.putExtra("questionModel", model);
                intent.putExtra("FromPkgPay", true);
                startActivityForResult(intent, 17);

            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessage(getActivity(), "请求失败，请稍后再试！");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 from the pay screen is treated as success. A package purchase also sets
        // result 7 for the caller, and every success reloads the page silently.
        if (requestCode == 17 && resultCode == 2) {
            if (package_subscription.equals("package_subscription")) {
                getActivity().setResult(7, null);
            }
            loadData(false);
            ToastUtil.showMessage(getActivity(), "支付成功！");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes static share fields that the share dialog reads. They are global, so the fragment
     * that ran this last decides what is shared.
     */
    private void setShareData() {
        Constants.SHARE_TYPE = 1;
        Constants.SHARE_URL = "http://licaishi.example/wap/viewInfo?v_id=" + v_id;
        Constants.SHART_TITLE = title;
    }
}
