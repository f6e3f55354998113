/*
 * Builds a broker login address from the fragment arguments and the signed-in user's details, then
 * loads it in a WebView with JavaScript enabled. initMData has to run before initView, because
 * initView reads the fields that initMData fills. While the page runs, MyWebViewClient catches
 * links to deal and order pages and passes them through the handler, which opens
 * MyaccountWebViewActivity. MyWebChromeClient reads JavaScript prompt messages and reports a
 * "login" message through brokerLoginHis. The back key and the menu either step back through the
 * page history, ask before finishing the host activity, or swap in the broker list fragment.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.ui.activity.MainActionBarActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerLoginActivity;
import com.sina.licaishi.ui.activity.MyaccountWebViewActivity;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录帐号
 */
public class MyAccountBrokerLoginFragment extends BaseFragment {
    private WebView frame_for_broker_login;
    /**
     * Filled in initView: trade_url alone when it is given, otherwise broker_login_url followed by
     * the appended query parameters.
     */
    private StringBuffer broker_url = new StringBuffer();
    private String broker_uid = "";
    private String broker_login_url;
    private String title;
    /**
     * title and newurl are written by MyWebViewClient just before it posts message 1, and the
     * handler reads them when it starts the next activity.
     */
    private String newurl;
    private static final String TAG = MyAccountBrokerLoginFragment.class.getSimpleName();
    private String operation = "";
    private String market = "";
    private String symbol = "";
    private String trade_url = "";

    private String channel;
    /**
     * The name and image are URL-encoded in initMData because they go into the query string as
     * values; lcs_uid is appended without encoding.
     */
    private String lcs_uid, lcs_u_name, lcs_u_image;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_account_broker_login;
    }

    @Override
    public void initData() {
        setTitle("我的股票账户");
        // Without this call the fragment never receives onCreateOptionsMenu, and the
        // switch-account item would not appear.
        setHasOptionsMenu(true);
        initMData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyAccountBrokerLoginFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyAccountBrokerLoginFragment");
    }

    private void initMData() {
        channel = "licaishi";
        lcs_uid = LcsUtil.getUserPlatformId(getActivity());
        // The one-argument URLEncoder.encode uses the platform default charset.
        lcs_u_name = URLEncoder.encode(LcsUtil.getUserName(getActivity()));
        lcs_u_image = URLEncoder.encode(LcsUtil.getUserImage(getActivity()));
        // If there are no arguments, getArguments() is null and the first call throws; the catch
        // keeps the fields at "". A missing key returns null without throwing.
        try {
            trade_url = getArguments().getString("trade_url");
            operation = getArguments().getString("operation");//操作
            market = getArguments().getString("market");//交易方
            symbol = getArguments().getString("symbol");//交易对象
        } catch (Exception e) {
            Log.i(TAG, "交易参数为空...");
        }

        try {
            broker_uid = getArguments().getString("broker_uid");
            TextUtils.isEmpty(broker_uid);
        } catch (Exception e) {
            Log.i(TAG, "去缓存取broker_uid...");
        }

        try {
            broker_login_url = getArguments().getString("broker_login_url");
            TextUtils.isEmpty(broker_login_url);
        } catch (Exception e) {
            Log.i(TAG, "去缓存取broker_login_url...");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // A non-empty trade_url is loaded exactly as given, with no user or trade parameters
        // added.
        if (!TextUtils.isEmpty(trade_url)) {
            broker_url.setLength(0);
            broker_url.append(trade_url);
        } else {
            if (TextUtils.isEmpty(broker_login_url)) {
                // Returning here leaves the WebView unlooked-up and unconfigured, so no page is
                // loaded.
                ToastUtil.showMessage(getActivity(), "券商URL为空,无法登录!");
                return;
            } else {
                broker_url.append(broker_login_url);
            }
            // Each value is appended with "&", so broker_login_url has to carry its own "?" part.
            // For example, "login?x=1" with broker_uid "7" becomes "login?x=1&broker_uid=7".
            if (!TextUtils.isEmpty(broker_uid)) broker_url.append("&broker_uid=" + broker_uid);
            if (!TextUtils.isEmpty(lcs_uid))
                broker_url.append("&lcs_uid=" + lcs_uid);
            if (!TextUtils.isEmpty(lcs_u_name)) broker_url.append("&lcs_u_name=" + lcs_u_name);
            if (!TextUtils.isEmpty(lcs_u_image)) broker_url.append("&lcs_u_image=" + lcs_u_image);
            if (!TextUtils.isEmpty(operation)) broker_url.append("&operation=" + operation);//操作
            if (!TextUtils.isEmpty(market)) broker_url.append("&market=" + market);//交易方
            if (!TextUtils.isEmpty(symbol)) broker_url.append("&symbol=" + symbol);//交易对象
        }

        frame_for_broker_login = (WebView) contentView.findViewById(R.id.frame_for_broker_login);
        // The page reaches the app through JavaScript prompt() calls, which onJsPrompt handles, so
        // JavaScript must be on. The fixed user agent "lcs_android" tells the server the page is
        // inside the app.
        frame_for_broker_login.getSettings().setJavaScriptEnabled(true);
        frame_for_broker_login.getSettings().setUserAgentString("lcs_android");
        frame_for_broker_login.loadUrl(broker_url.toString());
        frame_for_broker_login.setWebViewClient(new MyWebViewClient());
        frame_for_broker_login.setWebChromeClient(new MyWebChromeClient());
        frame_for_broker_login.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled. Back with page history goes back one page and
                // consumes the event. Back with no history in a host other than
                // MainActionBarActivity shows the exit dialog but still returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //判断是否按了返回键
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && frame_for_broker_login.canGoBack()) {
                        //如果还能够返回就返回
                        frame_for_broker_login.goBack();
                        return true;
                    } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !frame_for_broker_login.canGoBack() && !getActivity().getClass().getSimpleName().equals(MainActionBarActivity.class.getSimpleName())) {
                        //提示是否退出
                        showExitTip();
                    } else if (!frame_for_broker_login.canGoBack() && (null != MyAccountBrokerLoginActivity.fragment) && MyAccountBrokerLoginActivity.fragment.getClass().getSimpleName().equals(MyAccountBrokerLoginFragment.class.getSimpleName())) {
                        getActivity().getClass().getSimpleName().equals(MainActionBarActivity.class.getSimpleName());
                    }
                }
                // Returning false passes every other key, and the unconsumed back case, on to the
                // default handling.
                return false;
            }
        });
    }

    /**
     * Reports a broker login for the given channel and broker id to the server; the result and the
     * failure reason are only printed.
     */
    private void brokerLoginHis(String channel, String broker_id) {
        BrokerApi.brokerLoginHis(getActivity(), channel, broker_id, new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                System.out.println(result.toString());
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                System.out.println(reason.toString());
            }
        });
    }

    @Override
    public void reloadData() {

    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL falls back to the default WebView behaviour.
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.contains("day_deal") || url.contains("day_orders") || url.contains("history_deal") || url.contains("history_orders")) {
                // The checks run in order and a later match overwrites title. For example, a URL
                // containing both "day_deal" and "history_orders" ends up titled "历史委托".
                if (url.contains("day_deal")) {
                    title = "当日成交";
                }
                if (url.contains("day_orders")) {
                    title = "当日委托";
                }
                if (url.contains("history_deal")) {
                    title = "历史成交";
                }
                if (url.contains("history_orders")) {
                    title = "历史委托";
                }
                newurl = url;
                // The handler posts the activity start to a later message rather than starting it
                // inside the WebView callback.
                Message m = new Message();
                m.what = 1;
                handler.sendMessage(m);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Returning true stops the WebView from loading the intercepted page itself, because
            // it is shown in the new activity instead.
            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The expected message is JSON with "name" and "param". param can be a nested object
            // or a JSON string, since getString returns either one as text. A missing key or
            // invalid JSON throws JSONException, and the report is then skipped.
            Log.i("JsPrompt", "message == " + message);
            try {
                JSONObject json = new JSONObject(message);
                if (json.getString("name").equals("login")) {
                    JSONObject param = new JSONObject(json.getString("param"));
                    String c = param.getString("channel");
                    String b = param.getString("broker_id");
                    if (!TextUtils.isEmpty(c)&&!TextUtils.isEmpty(b)){
                        brokerLoginHis(c,b);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The prompt is always confirmed and true is returned, so the WebView never shows its
            // own prompt dialog.
            result.confirm();
            return true;
        }
    }

    /**
     * Message 1 is the only one acted on; it opens the intercepted deal or order URL under the
     * title chosen in MyWebViewClient.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(getActivity(), MyaccountWebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", newurl);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    /*********
     * 菜单切换交易帐号
     *************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.switch_account_menu, menu);
        // The item's title is set in code here, replacing whatever title the menu resource gives
        // it.
        menu.getItem(0).setTitle("切换账号");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showExitTip();
                break;
            case R.id.action_switch:
                toMyBrokerList();
                break;
            default:
                break;
        }
        // The super result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 退出登录dialog
     */
    private void showExitTip() {
        // "是" finishes the whole host activity; "否" only closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否退出账户？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 转到我的帐号列表
     */
    private void toMyBrokerList() {
        // cName is only logged.
        String cName = getActivity().getClass().getSimpleName();
        Log.i("XXX", cName);
        Fragment baseFragment = new MyAccountMyBrokerListFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // 如果从主界面进来，则切换主界面的fragment
        if (getActivity().getClass().getSimpleName().equals(MainActionBarActivity.class.getSimpleName())) {
            MainActionBarActivity.baseFragment = baseFragment;
            transaction.replace(R.id.fragment_layout, baseFragment);
            transaction.commit();
        } else {// 否则替换fragment内容
            MyAccountBrokerLoginActivity.fragment = baseFragment;
            transaction.replace(R.id.login_myaccount_root, baseFragment);
            transaction.commit();
        }
    }
}
