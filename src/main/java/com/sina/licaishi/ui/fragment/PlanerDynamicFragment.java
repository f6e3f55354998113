/*
 * Shows a plan's trade events as a pull-to-refresh list that pages as the user scrolls, or a
 * countdown text instead when the plan has not started. initView reads the fragment arguments,
 * loadData fetches pages through PlanerApi, and setViewData either replaces the rows (type 0) or
 * appends them (type 1), with the isLoadingMore flag stopping duplicate page requests. When the
 * adapter reports a trade tap, toTrade and toEncrypt ask BrokerApi for a trade URL; if that fails,
 * getMyBrokers inspects the user's broker accounts and posts a numbered message to handler, which
 * opens the matching account screen. After the first load a one-time guide overlay points at a
 * row's trade area until the user taps it.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.network.error.NetworkErrorCode;
import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.PlanerApi;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.model.PlanerDynamicModel;
import com.sina.licaishi.model.VMLUserModel;
import com.sina.licaishi.model.VMMyBrokerModel;
import com.sina.licaishi.model.VMPlanerDynamicMode;
import com.sina.licaishi.ui.activity.MyAccountActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerLoginActivity;
import com.sina.licaishi.ui.activity.MyAccountMyBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountOpenStatusActivity;
import com.sina.licaishi.ui.activity.PlanStockDetails;
import com.sina.licaishi.ui.adapter.PlanerDynamicListAdapter;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanerDynamicFragment extends BaseFragment implements PlanerDynamicListAdapter.PlanDynamicTradeListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private PlanerDynamicListAdapter adapter;
    private List<PlanerDynamicModel> dynamicList;
    /**
     * Set true when a next-page request starts and cleared by setViewData or onFailure for type 1,
     * so onScroll cannot fire the same page request again while one is pending.
     */
    private boolean isLoadingMore;
    /**
     * Item count reported by the server on the latest successful response; scrolling requests more
     * pages only while this exceeds the rows already in the list.
     */
    private int total;
    private RelativeLayout buy_nav;
    private ImageView img_nav;
    private Button to_trade;
    private View popView;
    private Dialog dialog;
    /**
     * Plan id read from the "pln_id" argument; 0 when the fragment has no arguments.
     */
    private int pln_id;
    /**
     * Set by toTrade just before toEncrypt reads it together with operation; toEncrypt takes no
     * parameters, so the two fields carry the tapped item into the request.
     */
    private PlanerDynamicModel tradeModel;
    private int operation ;
    /**
     * Days left before the plan runs, from the "d_day" argument; getDday returns -1 without
     * arguments, which selects the list layout.
     */
    private int d_day;
    private TextView emp_tip;
    private RelativeLayout rl_relief_root;
    private ImageButton img_close_tip;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lay_planer_dynamic;
    }

    @Override
    public void initData() {
        initView();
    }

    /**
     * Message codes: 1 opens broker login with the BrokerModel in obj, 2 to 4 toast and open an
     * account screen, 5 opens the account page, 6 shows the guide overlay. Network callbacks post
     * here, so navigation runs on the looper of the thread that built the fragment rather than
     * inside the callback.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    BrokerModel curBroker = (BrokerModel) msg.obj;
                    Intent intent = new Intent(getActivity(), MyAccountBrokerLoginActivity.class);
                    intent.putExtra("broker_uid", curBroker.getBroker_uid());
                    intent.putExtra("broker_login_url", curBroker.getInterfaces().getH5_login());
                    startActivity(intent);
                    break;
                }
                // Case 2 goes through toMyaccount, which picks the screen from the user's phone
                // and account status instead of a fixed activity.
                case 2:
                    ToastUtil.showMessage(getActivity(), "跟<计划>交易请先完成券商的开户");
                    toMyaccount();
                    break;
                case 3:
                    ToastUtil.showMessage(getActivity(), "跟<计划>交易请先完成券商的开户");
                    startActivity(new Intent(getActivity(), MyAccountMyBrokerListActivity.class));
                    break;
                case 4:
                    ToastUtil.showMessage(getActivity(), "跟<计划>交易请先完成券商的开户");
                    startActivity(new Intent(getActivity(), MyAccountOpenStatusActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(getActivity(), MyAccountActivity.class));
                    break;
                // Sent with a 300 ms delay from setViewData so the list has laid out its rows
                // before needNav measures them.
                case 6:
                    needNav();
                default:
                    break;
            }
        }
    };

    private void initView() {
        rl_relief_root = (RelativeLayout) contentView.findViewById(R.id.rl_relief_root);
        img_close_tip = (ImageButton) contentView.findViewById(R.id.img_close_tip);
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red,
                R.color.lcs_red, R.color.lcs_red);
        listView = (ListView) contentView.findViewById(R.id.planer_dynamic_listView);
        emp_tip = (TextView) contentView.findViewById(R.id.stock_emp_tip);

        // With d_day = 3 the list is hidden and the text shows "3天" in the given colour; in this
        // branch no data is loaded and no listeners are set, so the countdown screen makes no
        // request.
        d_day = getDday();
        if(d_day>0){
            rl_relief_root.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emp_tip.setVisibility(View.VISIBLE);
            emp_tip.setText(
                    Html.fromHtml("计划距运行剩余"+ StringUtil.stringToColor(d_day+"天","#ea5a3d")+"<br>您可以第一时间获取理财师交易提醒"));
        }else{
            rl_relief_root.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emp_tip.setVisibility(View.GONE);
            // pln_id must be set before loadData, because the request sends it as the plan id.
            pln_id = getPlnId();
            loadData(true, 0, 0);
            setViewListener();
        }
    }

    private int getPlnId() {
        int pln_id = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            pln_id = bundle.getInt("pln_id");
        }
        return pln_id;
    }

    private int getDday(){
        int dday = -1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            dday = bundle.getInt("d_day");
        }
        return dday;
    }

    private void setViewListener() {
        img_close_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_relief_root.setVisibility(View.GONE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped item with an empty stock name or symbol is ignored; only complete items
                // open PlanStockDetails.
                for (PlanerDynamicModel p : dynamicList) {
                    if (p == dynamicList.get(position)
                            && (TextUtils.isEmpty(p.getStock_name()) || TextUtils.isEmpty(p.getSymbol()))) {
                        return;
                    }
                }
                if (TextUtils.isEmpty(dynamicList.get(position).getStock_name())
                        || TextUtils.isEmpty(dynamicList.get(position).getSymbol())) return;
                Intent intent = new Intent(getActivity(), PlanStockDetails.class);
                Bundle data = new Bundle();
                // Plan name and picture are passed through from this fragment's own arguments.
                data.putString("pln_name", getArguments().getString("pln_name"));
                data.putString("pln_pic", getArguments().getString("pln_pic"));
                data.putInt("pln_id", pln_id);
                // The cast requires PlanerDynamicModel to implement Serializable, otherwise it
                // throws ClassCastException.
                data.putSerializable("pln_symbol", (Serializable) dynamicList.get(position));
                intent.putExtras(data);
                startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 0 as type 0 without the progress bar; setViewData
                // then replaces the rows and stops the spinner.
                loadData(false, 0, 0);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Fires when the last visible row is within 5 of the end, the list is not empty,
                // and the server total is larger than what is loaded. The page number is
                // totalItemCount / 15 + 1: with 15 rows loaded it asks for page 2, with 30 rows
                // page 3, with 20 rows page 2.
                if (!isLoadingMore
                        && totalItemCount <= (firstVisibleItem + visibleItemCount + 5)
                        && totalItemCount != 0 && total > totalItemCount) {
                    isLoadingMore = true;
                    loadData(false, totalItemCount / Integer.valueOf("15") + 1, 1);
                }

            }
        });
    }

    /**
     * Type 0 replaces the contents and type 1 appends them. A null or empty list changes nothing,
     * yet the paging flag and refresh spinner are still reset below, so a failed or empty page
     * never locks scrolling.
     */
    private void setViewData(int type, List<PlanerDynamicModel> list) {
        if (list != null && !list.isEmpty()) {
            if (type == 0) {
                if (adapter == null) {
                    // The first list returned becomes dynamicList and is handed to the adapter;
                    // later replacements clear and refill that same object before
                    // notifyDataSetChanged, rather than assigning a new list.
                    dynamicList = list;
                    adapter = new PlanerDynamicListAdapter(getActivity(), dynamicList);
                    adapter.setPlanDynamicTradeListener(this);
                    listView.setAdapter(adapter);

                    if (adapter != null && adapter.getCount() > 0) {
                        // The overlay is scheduled only when the first adapter is created and the
                        // stored flag is not "done"; refreshes never schedule it again.
                        if (TextUtils.isEmpty(LcsUtil.planDynamicNavGet(getActivity()))
                                || !LcsUtil.planDynamicNavGet(getActivity()).equals("done")) {
                            Message msg_nav = new Message();
                            msg_nav.what = 6;
                            handler.sendMessageDelayed(msg_nav,300);
                        }
                    }

                } else {
                    dynamicList.clear();
                    dynamicList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            } else {
                dynamicList.addAll(list);
                // The first visible position and its pixel offset are captured before the data
                // change, and the posted runnable restores them after layout so appending rows
                // does not move the user's view.
                final int firstVisiblePosition = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                final int top = (v == null) ? 0 : v.getTop();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelectionFromTop(firstVisiblePosition, top);
                    }
                });
                adapter.notifyDataSetChanged();
                isLoadingMore = false;
            }
        }
        // Cleared here as well for an empty or null page, since the branch above only clears it
        // when rows arrive.
        if (type == 1) {
            isLoadingMore = false;
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * With two or more rows the guide targets the second row's trade area, with one row the first.
     * It builds a fullscreen dialog, labels its button by the target item's type (1 gives the red
     * buy label, anything else the green sell label), and places a highlight and an arrow image
     * around that trade area.
     */
    private void needNav() {
        if (getActivity() == null) {
            return;
        }

        if(listView.getAdapter().getCount()>1){

            popView = LayoutInflater.from(getActivity()).inflate(R.layout.nav_plandynamic_pop_view, null);
            buy_nav = (RelativeLayout) popView.findViewById(R.id.buy_nav_root);
            img_nav = (ImageView) popView.findViewById(R.id.img_plandynamic_bottomnav);
            to_trade = (Button) popView.findViewById(R.id.to_trade_btn);
            if (dynamicList.get(1) != null && dynamicList.get(1).getType()==1) {
                to_trade.setText("买入");
                to_trade.setBackgroundResource(R.drawable.btn_red_selector);
            } else {
                to_trade.setText("卖出");
                to_trade.setBackgroundResource(R.drawable.btn_green_selector);
            }

            dialog = new Dialog(getActivity(), R.style.dialog_fullscreen);
            dialog.setContentView(popView);

            // If the row view or its trade area is not laid out yet, the method returns after
            // creating the dialog but before showing it, and the flag stays unset so a later first
            // load can try again.
            View v = listView.getChildAt(1);
            if(v ==null){
                return;
            }
            RelativeLayout to_trade_root = (RelativeLayout) v.findViewById(R.id.to_trade_root);
            if(to_trade_root==null){
                return ;
            }

            int[] location = new int[2];
            to_trade_root.getLocationOnScreen(location);

            // The highlight is 25% of the trade area's width and 170% of its height. Example: area
            // 400x100 at screen y = 600 with a 50 px status bar gives a 100x170 highlight with top
            // margin 600 - 50 - 33 = 517.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (to_trade_root.getWidth()*0.25),
                    (int) (to_trade_root.getHeight()*1.7));
            params.leftMargin = location[0];
            params.topMargin = location[1]- getStatusBarHeight() - (int) (to_trade_root.getHeight() * 0.33);

            buy_nav.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.leftMargin = (int) (location[0] + to_trade_root.getWidth()*0.12);

            // The arrow sits above the row: screen y minus the image's layout height minus 1.5
            // times the area height. Example: y = 600, image height 200, area height 100 gives 600
            // - 200 - 150 = 250.
            params2.topMargin = (int) (location[1] - img_nav.getLayoutParams().height - to_trade_root.getHeight()*1.5);

            img_nav.setBackgroundResource(R.drawable.myaccount_nav);
            img_nav.setLayoutParams(params2);

            dialog.show();

            // A tap anywhere on the overlay dismisses it and stores "done", so setViewData will
            // not schedule it again.
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LcsUtil.planDynamicNavSet(getActivity(), "done");
                }
            });

        }else if(listView.getAdapter().getCount()==1){
            popView = LayoutInflater.from(getActivity()).inflate(R.layout.nav_plandynamic_pop_view, null);
            buy_nav = (RelativeLayout) popView.findViewById(R.id.buy_nav_root);
            img_nav = (ImageView) popView.findViewById(R.id.img_plandynamic_bottomnav);
            to_trade = (Button) popView.findViewById(R.id.to_trade_btn);
            if (dynamicList.get(0) != null && dynamicList.get(0).getType() == 1) {
                to_trade.setText("买入");
                to_trade.setBackgroundResource(R.drawable.btn_red_selector);
            } else {
                to_trade.setText("卖出");
                to_trade.setBackgroundResource(R.drawable.btn_green_selector);
            }

            dialog = new Dialog(getActivity(), R.style.dialog_fullscreen);
            dialog.setContentView(popView);

            View v = listView.getChildAt(0);
            if(v ==null){
                return;
            }
            RelativeLayout to_trade_root = (RelativeLayout) v.findViewById(R.id.to_trade_root);
            if(to_trade_root==null){
                return ;
            }


            int[] location = new int[2];
            to_trade_root.getLocationOnScreen(location);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (to_trade_root.getWidth()*0.25),
                    (int) (to_trade_root.getHeight()*1.7));
            params.leftMargin = location[0];
            params.topMargin = location[1]- getStatusBarHeight() - (int) (to_trade_root.getHeight() * 0.33);

            buy_nav.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.leftMargin = (int) (location[0] + to_trade_root.getWidth()*0.12);

            // With a single row the arrow is placed just below the trade area, at its screen y
            // plus its height, and uses a different image than the multi-row case.
            params2.topMargin = (int) (location[1]+to_trade_root.getHeight());

            img_nav.setBackgroundResource(R.drawable.buy_bottom_nav);
            img_nav.setLayoutParams(params2);

            dialog.show();

            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LcsUtil.planDynamicNavSet(getActivity(), "done");
                }
            });
        }

    }

    /**
     * Looks up the platform dimension "status_bar_height" by name and returns 0 when the resource
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * isInit controls the progress bar, the empty layout and the reload button; type is passed to
     * setViewData unchanged (0 replace, 1 append). Initial loads, refreshes and page requests all
     * go through here.
     */
    private void loadData(final boolean isInit, int page, final int type) {
        if (isInit)
            showProgressBar();
        PlanerApi.getPlanerInfo(getActivity(), pln_id, page, "8", new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                VMPlanerDynamicMode vmPlanerDynamicMode = (VMPlanerDynamicMode) result;
                // total is overwritten on every success, including refreshes, so the paging limit
                // always follows the latest response.
                total = vmPlanerDynamicMode.getTotal();
                List<PlanerDynamicModel> tempList = vmPlanerDynamicMode.getData();
                setViewData(type, tempList);
                if (isInit) {
                    dismissProgressBar();
                    // The empty layout is shown only on the initial load; an empty refresh or page
                    // leaves the current rows in place.
                    if (tempList == null || tempList.isEmpty()) {
                        showEmptyLayout("暂无动态消息");
                    }
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (isInit) {
                    dismissProgressBar();
                    // On an initial load, NET_CONNECTION_EMPTY shows the empty layout and any
                    // other error shows a reload button that repeats the initial load. Refresh and
                    // page failures only reset the paging flag and the spinner below.
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyLayout("无动态消息");
                    } else {
                        showReloadLayout(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData(true, 0, 0);
                            }
                        });
                    }
                }
                if (type == 1) {
                    isLoadingMore = false;
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void reloadData() {
        // Restarts the same initial load that initView runs, with the progress bar and page 0.
        loadData(true, 0, 0);
    }

    /**
     * Called by the adapter when a row's trade button is tapped; a type 1 item maps to operation 1
     * and every other type to operation 2.
     */
    @Override
    public void toTrade(PlanerDynamicModel model) {
        tradeModel = model;
        if(model.getType()==1){
            operation = 1;
        }else{
            operation = 2;
        }
        toEncrypt();
    }

    /**
     * 加密
     */
    private void toEncrypt() {
        // Requests a trade URL for the item's symbol and the user's platform id. A non-empty URL
        // opens MyAccountBrokerLoginActivity with "trade_url"; an empty one shows a network-error
        // toast. On failure, NET_CONNECTION_EMPTY also toasts, while other codes go to
        // getMyBrokers to find out which account step is missing.
        showProgressBar();
        BrokerApi.brokerTrade(getActivity(),operation,tradeModel.getSymbol(), LcsUtil.getUserPlatformId(getActivity()),
                new LCSUiListener() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissProgressBar();
                        String trade_url = (String) result;
                        if (!TextUtils.isEmpty(trade_url)) {
                            Intent intent = new Intent(getActivity(), MyAccountBrokerLoginActivity.class);
                            Bundle data = new Bundle();
                            data.putString("trade_url", trade_url);
                            intent.putExtras(data);
                            startActivity(intent);
                        } else {
                            ToastUtil.showMessage(getActivity(), "网络错误，请稍后再试！");
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        dismissProgressBar();
                        if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                            ToastUtil.showMessage(getActivity(),  "网络错误，请稍后再试！");
                        } else {
                            getMyBrokers();
                        }
                    }
                });
    }

    /**
     * 跳转到我的券商页面
     */
    private void toMyaccount() {
        // A valid phone number leads to the user's broker list when getMyAccountStatus returns
        // null, or to the general broker list otherwise; without a valid phone the user is sent to
        // the account page.
        Intent intent = new Intent();
        VMLUserModel user = LcsUtil.getUserInfo(getActivity());
        String phone = user.getUser().getPhone();

        if (!TextUtils.isEmpty(phone) && StringUtil.isValidMobilNum(phone)) {
            Class<?> clz = LcsUtil.getMyAccountStatus(getActivity());
            if (clz == null) { // 我的券商
                intent.setClass(getActivity(), MyAccountMyBrokerListActivity.class);
            } else {
                try {
                    intent.setClass(getActivity(), MyAccountBrokerListActivity.class);
                } catch (Fragment.InstantiationException e) {
                    e.printStackTrace();
                }
            }
        } else {
            intent.setClass(getActivity(),  MyAccountActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 获取我的券商列表
     */
    private void getMyBrokers() {
        // Without a valid phone number the request is skipped and message 5 opens the account
        // page; phone stays empty when no user info is stored.
        VMLUserModel user = LcsUtil.getUserInfo(getActivity());
        String phone = "";
        if (user != null)
            phone = user.getUser().getPhone();

        if (!TextUtils.isEmpty(phone) && StringUtil.isValidMobilNum(phone)) {
            showProgressBar();
            BrokerApi.getMyBrokerList(getActivity(), new LCSUiListener() {
                @Override
                public void onSuccess(Object result) {
                    dismissProgressBar();
                    VMMyBrokerModel data = (VMMyBrokerModel) result;
                    ArrayList<BrokerModel> list = (ArrayList<BrokerModel>) data.getComplete();
                    ArrayList<BrokerModel> list_un = (ArrayList<BrokerModel>) data.getUnderway();
                    // Only the first completed broker is checked. User status "3" with a login URL
                    // sends message 1, status "3" with an empty URL or any other status sends
                    // message 2, and an exception while reading the broker's interfaces sends
                    // message 5.
                    if (list != null && list.size() > 0) {
                        BrokerModel curBroker = list.get(0);
                        if (curBroker.getUser_status().equals("3")) {
                            try {
                                String login_url = curBroker.getInterfaces().getH5_login();
                                if (!TextUtils.isEmpty(login_url)) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = curBroker;
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg2 = new Message();
                                    msg2.what = 2;
                                    handler.sendMessage(msg2);
                                }
                            } catch (Exception e) {
                                Message msg5 = new Message();
                                msg5.what = 5;
                                handler.sendMessage(msg5);
                            }
                        } else {
                            Message msg2 = new Message();
                            msg2.what = 2;
                            handler.sendMessage(msg2);
                        }
                    } else if (list_un != null && list_un.size() > 0) {
                        Message msg3 = new Message();
                        msg3.what = 3;
                        handler.sendMessage(msg3);
                    } else if (list_un != null && list_un.size() > 0) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        handler.sendMessage(msg2);
                    } else {
                        // With no brokers at all, has_phone 0 sends message 5 to the account page;
                        // any other value sends message 4 to the account opening status screen.
                        VMLUserModel user = LcsUtil.getUserInfo(getActivity());
                        int has_phone = user.getUser().getHas_phone();
                        if (has_phone == 0) {// 未绑定手机号
                            Message msg5 = new Message();
                            msg5.what = 5;
                            handler.sendMessage(msg5);
                        } else {
                            Message msg4 = new Message();
                            msg4.what = 4;
                            handler.sendMessage(msg4);
                        }
                    }
            }

                @Override
                public void onFailure(int errorcode, String reason) {
                    dismissProgressBar();
                    // The toast includes the raw error code and reason, and no navigation message
                    // is posted.
                    ToastUtil.showMessage(getActivity(), "获取数据失败, errcode=" + errorcode + ", reason=" + reason);
                }
            });
        } else {// 未绑定手机号
            Message msg5 = new Message();
            msg5.what = 5;
            handler.sendMessage(msg5);
        }

    }
}
