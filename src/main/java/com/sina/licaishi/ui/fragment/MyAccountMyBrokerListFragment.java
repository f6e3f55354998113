/*
 * Lists the user's bound broker accounts in a pull-to-refresh ListView and sends each tap to
 * broker login, an account detail screen or a broker list screen. initData finds the views and
 * sets their listeners, then calls loadData(true). loadData asks BrokerApi for the brokers and, in
 * its callback, joins completed and underway brokers into `list`, which item clicks index by
 * position. A popup holding open, transfer, bind and cancel buttons is shown or hidden from the
 * action bar and is hidden again by touches elsewhere. Inside MainActionBarActivity, navigation
 * swaps fragments or keeps the host activity open; in any other host it starts an activity and
 * finishes the host.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.model.VMMyBrokerModel;
import com.sina.licaishi.ui.activity.MainActionBarActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerLoginActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerToRelatedListActivity;
import com.sina.licaishi.ui.activity.MyAccountMyBrokerDetailActivity;
import com.sina.licaishi.ui.activity.MyAccountOpenFinishActivity;
import com.sina.licaishi.ui.adapter.MyAccountMyBrokerListAdapter;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的券商列表Fragment
 */
public class MyAccountMyBrokerListFragment extends BaseFragment {
    private ListView lv_traders;
    private RelativeLayout ll_trader_list_root;
    /*开户，转户*/
    private LinearLayout ll_kaihu_zhuanhu_root;
    private Button btn_kaihu;
    private Button btn_zhuanhu;
    private Button btn_quqiao;
    private Button btn_account_bangding; // 券商绑定
    private Button btn_to_related; // 查看相关券商
    /*SwipeRefreshLayout*/
    private SwipeRefreshLayout swipe_container;

    /**
     * Completed brokers first, then underway ones, as joined in loadData; a ListView position is
     * used directly as an index here.
     */
    private ArrayList<BrokerModel> list;
    private MyAccountMyBrokerListAdapter adapter;
    /**
     * Holds the empty-list hint added to the root layout, so that a later empty result can remove
     * it before adding a new one.
     */
    private View emptyHintView; // 空列表提示

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_myaccount_mybroker_list;
    }

    @Override
    public void initData() {
        setTitle("我的股票账户");
        LcsUtil.setMyAccountStatus(getActivity(), MyAccountMyBrokerListFragment.class);
        // Must run before initVData, because loadData's callbacks use swipe_container, lv_traders
        // and the root layout that initView finds.
        initView();
        setHasOptionsMenu(true);
        initVData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyAccountMyBrokerListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyAccountMyBrokerListFragment");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so only the items from
        // switch_account_menu are shown.
        menu.clear();
        inflater.inflate(R.menu.switch_account_menu, menu);
        // The first inflated item, action_switch, is given the title shown on screen, whatever the
        // menu resource sets.
        menu.getItem(0).setTitle("开户");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the host activity, and action_switch toggles the popup with its enter or
        // exit animation. Both cases still return the result of the superclass.
        switch (item.getItemId()) {
            case android.R.id.home://返回键
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.action_switch://开户/转户子菜单
                //显示或隐藏【开户】，【转户】,【取消】子菜单
                if(ll_kaihu_zhuanhu_root.getVisibility() != View.VISIBLE) {
                    // Runs when the popup is GONE or INVISIBLE; only exactly VISIBLE counts as
                    // open for this toggle.
                    Animation animation= AnimationUtils.loadAnimation(getActivity(),R.anim.menu_enter);
                    ll_kaihu_zhuanhu_root.startAnimation(animation);
                    ll_kaihu_zhuanhu_root.setVisibility(View.VISIBLE);
                } else {
                    Animation animation=AnimationUtils.loadAnimation(getActivity(),R.anim.menu_exit);
                    ll_kaihu_zhuanhu_root.startAnimation(animation);
                    ll_kaihu_zhuanhu_root.setVisibility(View.GONE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        ll_trader_list_root = (RelativeLayout) contentView.findViewById(R.id.ll_trader_list_root);
        lv_traders = (ListView) contentView.findViewById(R.id.lv_trader_list);
        swipe_container = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        // The same colour is given four times, so the refresh spinner never changes colour.
        swipe_container.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
        /*开户、转户*/
        //最右上角跳转，【开户】，【转户】,【取消】
        ll_kaihu_zhuanhu_root = (LinearLayout) contentView.findViewById(R.id.ll_kaihu_zhuanhu_root);
        btn_kaihu = (Button) contentView.findViewById(R.id.btn_mkaihu);
        btn_zhuanhu = (Button) contentView.findViewById(R.id.btn_mzhunhu);
        btn_quqiao = (Button) contentView.findViewById(R.id.btn_mquxiao);

        // 券商绑定
        btn_account_bangding = (Button) contentView.findViewById(R.id.btn_account_bangding);

        // The related-brokers button is inflated without a parent and added as the list footer
        // before any adapter is set, an order that older ListView versions require.
        btn_to_related = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.btn_related_view, null);
        lv_traders.addFooterView(btn_to_related);
        initViewListener();
    }

    private void initViewListener() {
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // false skips the progress bar; the callbacks stop the swipe spinner themselves.
                loadData(false);
            }
        });
        //全局ACTION_DOWN监听器，隐藏开户，转户子菜单
        ll_trader_list_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns true, consuming the touch, only when this ACTION_DOWN
                // closed the popup; any other touch returns false and goes on to the views below.
                boolean isHiddleIt = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //点击区域外隐藏开户和转户子菜单
                        if (ll_kaihu_zhuanhu_root.getVisibility() != View.GONE) {
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_exit);
                            ll_kaihu_zhuanhu_root.startAnimation(animation);
                            ll_kaihu_zhuanhu_root.setVisibility(View.GONE);
                            isHiddleIt = true;
                        }
                        break;
                }
                return isHiddleIt;
            }
        });
        //查看相关券商底部按钮ACTION_DOWN事件处理
        btn_to_related.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Always returns false, so the button's click listener still gets the tap after
                // this ACTION_DOWN code has run.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //点击区域外隐藏开户和转户子菜单
                        if (ll_kaihu_zhuanhu_root.getVisibility() != View.GONE) {
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_exit);
                            ll_kaihu_zhuanhu_root.startAnimation(animation);
                            ll_kaihu_zhuanhu_root.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });
        //查看相关券商底部按钮：子菜单打开时先隐藏【开户】，【转户】,【取消】子菜单，否则进入相关券商列表
        btn_to_related.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_kaihu_zhuanhu_root.getVisibility() != View.GONE) {
                    // 子菜单打开时，隐藏
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_exit);
                    ll_kaihu_zhuanhu_root.startAnimation(animation);
                    ll_kaihu_zhuanhu_root.setVisibility(View.GONE);
                } else {
                    //进入相关券商列表界面
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyAccountBrokerToRelatedListActivity.class);
                    startActivity(intent);
                    // The host is compared by simple class name. MainActionBarActivity stays open,
                    // and any other host is finished.
                    if (getActivity() != null
                            && !getActivity().getClass().getSimpleName().equals(MainActionBarActivity.class.getSimpleName())) {
                        getActivity().finish();
                    }
                }
            }
        });
        //最右上角【取消】,隐藏【开户】，【转户】,【取消】子菜单
        btn_quqiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the popup is already GONE.
                toHiddleView(ll_kaihu_zhuanhu_root);
            }
        });
        /**
         * 券商绑定
         */
        btn_account_bangding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入券商列表界面
                toBrokerList(3);
                // The three popup buttons differ only in the type they pass: 3 for binding, 1 for
                // opening and 0 for transfer. Each button starts the broker list and then closes
                // the popup.
                toHiddleView(ll_kaihu_zhuanhu_root);
            }
        });
        //【开户】
        btn_kaihu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入券商列表界面
                toBrokerList(1);
                toHiddleView(ll_kaihu_zhuanhu_root);
            }
        });
        //【转户】
        btn_zhuanhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入券商列表界面
                toBrokerList(0);
                toHiddleView(ll_kaihu_zhuanhu_root);
            }
        });

        //listview条目点击界面
        lv_traders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ll_kaihu_zhuanhu_root.getVisibility() != View.GONE) {
                    // 子菜单打开时，隐藏
                    //最右上角跳转，【开户】，【转户】,【取消】
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_exit);
                    ll_kaihu_zhuanhu_root.startAnimation(animation);
                    ll_kaihu_zhuanhu_root.setVisibility(View.GONE);
                } else {
                    // A null or empty status falls through all branches, so such a tap does
                    // nothing.
                    String nowStatus = list.get(position).getUser_status();//获取当前开户状态
                    if (!TextUtils.isEmpty(nowStatus)) {
                        // Status "3" goes to login, "0", "1" and "2" go to the detail screen, and
                        // any other non-empty value shows a toast with that value.
                        if (nowStatus.equals("3")) { // 可以进行券商登录
                            BrokerModel curBroker = list.get(position);
                            // Any exception while reading the login URL, such as from a null
                            // interfaces object, shows the same empty-URL toast.
                            try {
                                String login_url = curBroker.getInterfaces().getH5_login();
                                if (!TextUtils.isEmpty(login_url)) {
                                    //立刻进行券商登录
                                    if (getActivity().getClass().getSimpleName().equals(MainActionBarActivity.class.getSimpleName())) {
                                        // Inside MainActionBarActivity, the login fragment
                                        // replaces whatever is in fragment_layout, with the uid
                                        // and login URL passed as arguments.
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        Fragment baseFragment = new MyAccountBrokerLoginFragment();
                                        Bundle data = new Bundle();
                                        data.putString("broker_uid", curBroker.getBroker_uid());
                                        data.putString("broker_login_url", curBroker.getInterfaces().getH5_login());
                                        baseFragment.setArguments(data);
                                        // The new fragment is stored in MainActionBarActivity's
                                        // static baseFragment field before the transaction is
                                        // committed.
                                        MainActionBarActivity.baseFragment = baseFragment;
                                        transaction.replace(R.id.fragment_layout, baseFragment);
                                        transaction.commit();//最后要commit提交
                                    } else {
                                        // In any other host, the same two extras go to
                                        // MyAccountBrokerLoginActivity, and the host is then
                                        // finished.
                                        Intent intent = new Intent(getActivity(), MyAccountBrokerLoginActivity.class);
                                        Bundle data = new Bundle();
                                        data.putString("broker_uid", curBroker.getBroker_uid());
                                        data.putString("broker_login_url", login_url);
                                        intent.putExtras(data);
                                        startActivity(intent);
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                } else {
                                    ToastUtil.showMessage(getActivity(), "登录URL为空！");
                                }
                            } catch (Exception e) {
                                ToastUtil.showMessage(getActivity(), "登录URL为空！");
                            }
                        } else if (nowStatus.equals("0")
                                || nowStatus.equals("1")
                                || nowStatus.equals("2")) {
                            toMyBrokerDetail(list.get(position));//进入开户信息待完善界面
                        } else {
                            ToastUtil.showMessage(getActivity(), "未知的状态User_status: " + nowStatus);
                        }
                    }
                }
            }
        });
    }

    /**
     * The exit animation plays and GONE is set only when the view is not already GONE, so repeated
     * calls do not play the animation again.
     */
    private void toHiddleView(View v) {
        if (v.getVisibility() != View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_exit);
            v.startAnimation(animation);
            v.setVisibility(View.GONE);
        }
    }

    private void toAccountOpenFinish(BrokerModel model) {
        //进入券商开户完成界面
        Intent intent = new Intent(getActivity(), MyAccountOpenFinishActivity.class);
        Bundle data = new Bundle();
        // Puts the model under "myBroker", the key that MyAccountOpenFinishFragment reads from its
        // arguments.
        data.putSerializable("myBroker", model);
        intent.putExtras(data);
        startActivity(intent);
    }

    private void toMyBrokerDetail(BrokerModel model) {
        //进入开户信息待完善界面.
        Intent intent = new Intent(getActivity(), MyAccountMyBrokerDetailActivity.class);
        Bundle data = new Bundle();
        // The BrokerModel goes in as a Serializable under "myBroker"; the host activity is left
        // open.
        data.putSerializable("myBroker", model);
        intent.putExtras(data);
        startActivity(intent);
    }

    private void toBrokerList(int type) {
        //进入券商列表界面
        Intent intent = new Intent(getActivity(), MyAccountBrokerListActivity.class);
        // The type tells MyAccountBrokerListActivity which action started it: 0, 1 or 3 from the
        // popup buttons.
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void initVData() {
        // 获取我的绑定券商列表
        loadData(true);
    }

    /**
     * isFirst is true for the first load and for reloadData, which show and hide the progress bar;
     * it is false for swipe refreshes. Both callbacks stop the swipe spinner if it is running.
     */
    private void loadData(final boolean isFirst) {
        if (isFirst) {
            showProgressBar();
        }
        // 获取我的绑定券商列表
        BrokerApi.getMyBrokerList(getActivity(), new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                if (isFirst) {
                    dismissProgressBar();
                }
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }

                VMMyBrokerModel data = (VMMyBrokerModel) result;
                // Adds the underway brokers to the end of the completed list itself, so `list`
                // holds both, with completed brokers first.
                data.getComplete().addAll(data.getUnderway());
                list = (ArrayList<BrokerModel>) data.getComplete();

                // An empty result sets an adapter over the empty list. It replaces any earlier
                // centred hint and related-brokers button in the root layout with new ones.
                if (list != null && list.size() > 0) {
                    adapter = new MyAccountMyBrokerListAdapter(getActivity(), list);
                    lv_traders.setAdapter(adapter);
                } else {
                    ToastUtil.showMessage(getActivity(), "您的券商数据列表为空!");
                    adapter = new MyAccountMyBrokerListAdapter(getActivity(), list);
                    lv_traders.setAdapter(adapter);
                    if (emptyHintView != null) {
                        ll_trader_list_root.removeView(emptyHintView);
                    }
                    // After an earlier empty result this removes the button added then; the first
                    // time, the field still holds the footer button, which is not a child of the
                    // root, so nothing is removed.
                    ll_trader_list_root.removeView(btn_to_related);

                    // The hint is inflated without a parent, given wrap-content size and centred
                    // horizontally in the RelativeLayout root.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.ui_base_empty_layout, null);
                    final TextView tView = (TextView) view.findViewById(R.id.listview_empty_text);
                    tView.setText("您的券商数据列表为空,点击右上角进行开户/转户");
                    tView.setGravity(Gravity.CENTER);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    view.setLayoutParams(params);
                    ll_trader_list_root.addView(view);
                    emptyHintView = view;

                    //重新生成查看相关券商底部按钮
                    btn_to_related = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.btn_related_view, null);
                    // The field now points to this new button. initViewListener is run again so it
                    // gets the same listeners; the footer button keeps its own.
                    initViewListener();
                    // The new button spans the root's width. No position rule is set apart from
                    // horizontal centring.
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    btn_to_related.setLayoutParams(params2);
                    ll_trader_list_root.addView(btn_to_related);
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (isFirst) {
                    dismissProgressBar();
                }
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // On failure, list, adapter and any empty-state views are left as they were; only
                // a toast with the code and reason is shown.
                ToastUtil.showMessage(getActivity(), "网络请求错误，errorcode=" + errorcode + ", reason=" + reason);
            }
        });
    }

    @Override
    public void reloadData() {
        // Loads the list again the same way as the first load, with the progress bar shown.
        loadData(true);
    }
}
