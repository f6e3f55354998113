/*
 * Hosts the app's main screen: a navigation drawer whose menu decides which fragment fills the
 * content area, plus routing for push notifications and search intents. The menu comes from
 * getMenuList, one list for planner users and one for investor users, and addMpFragment turns a
 * chosen entry into a fragment, caching it in fragmentMap by the entry's tag. The stock-account
 * entry (id 11) is never cached. Instead, getMyBrokers asks the server for the broker list and
 * posts a code to the Handler, which picks one of several account fragments. The static
 * baseFragment is overwritten by every path that swaps the content fragment. Startup also checks
 * for a newer app version, starts push and reports the push id to the server, and opening the
 * drawer can show a one-time guide dialog.
 */
package com.sina.licaishi.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.model.MenuModel;
import com.sina.licaishi.model.MsgContentModel;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMLUserModel;
import com.sina.licaishi.model.VMMyBrokerModel;
import com.sina.licaishi.model.VersionModel;
import com.sina.licaishi.model.WbUserModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.adapter.MenuAdapter;
import com.sina.licaishi.ui.fragment.AnswerTableFragment;
import com.sina.licaishi.ui.fragment.HomeFragment;
import com.sina.licaishi.ui.fragment.LcsAnswerTabFragment;
import com.sina.licaishi.ui.fragment.LcsHomeFragment;
import com.sina.licaishi.ui.fragment.LcsViewFragment;
import com.sina.licaishi.ui.fragment.MyAccountBrokerLoginFragment;
import com.sina.licaishi.ui.fragment.MyAccountFragment;
import com.sina.licaishi.ui.fragment.MyAccountMainFragment;
import com.sina.licaishi.ui.fragment.MyAccountMyBrokerListFragment;
import com.sina.licaishi.ui.fragment.MyAccountNetErrFragment;
import com.sina.licaishi.ui.fragment.MyAccountOpenStatusFragment;
import com.sina.licaishi.ui.fragment.NewHomeFragment;
import com.sina.licaishi.ui.fragment.PlanTabFragment;
import com.sina.licaishi.ui.fragment.SettingFragment;
import com.sina.licaishi.ui.fragment.UserLcsFragment;
import com.sina.licaishi.ui.fragment.UserMsgTabFragment;
import com.sina.licaishi.ui.fragment.UserViewTableFragment;
import com.sina.licaishi.util.AppEnvironment;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActionBarActivity extends BaseDrawActionBarActivity implements View.OnClickListener {

    /**
     * Drawer that holds menuLayout. It is closed before a menu or settings selection swaps the
     * content fragment.
     */
    private DrawerLayout mDrawerLayout;

    private ListView menuListView;

    private MenuAdapter adapter;

    /**
     * Fragment most recently placed, or about to be placed, in fragment_layout. It is written by
     * addMpFragment, setMainUI, toMyaccount, the Handler and the broker-request failure callback.
     * Because it is static, every instance of this activity shares it.
     */
    public static Fragment baseFragment;

    /**
     * Built by getMenuList and passed to MenuAdapter as the same list object. A list index is
     * therefore also the adapter row, and resetLeftMenu must change this list in place rather than
     * replace it.
     */
    private List<MenuModel> menuList;

    /**
     * Fragments created by addMpFragment, keyed by MenuModel tag and kept for the life of the
     * activity. The stock-account entry (id 11) is never stored here.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();

    private RelativeLayout menuLayout;

    private VMLUserModel vmlUserModel;

    private TextView tv_setting;

    private TextView tv_help;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private long exitTime = 0L;

    private ActionBarHelper mActionBarHelper;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Number of retries noticeService has made so far. It is reset to 0 on success or after the
     * third retry fails.
     */
    private int repeatCount;

    /**
     * Read once in onCreate, before initView, because getMenuList and setUserInfo both depend on
     * it.
     */
    private boolean isLcs; 
    
    /**
     * Guide views and dialog built by needNav and positioned by toPopWin. toPopWin uses them
     * directly, so it must only run after needNav.
     */
    private LinearLayout nav_ll;
    
    private Dialog dialog;
    
    private View popView;
    
    private ImageView img_myaccount_nav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_actionbar_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        isLcs = LcsUtil.isLcs(this);
        initView();
        initUmengStatic();

        // Only the intent that launched the activity is checked here. Notifications that arrive
        // while the activity already exists come through onNewIntent.
        String action = getIntent().getAction();
        if ("com.sina.licaishi.notification".equals(action)) {
            dealNotificationMsg((MsgModel) getIntent().getSerializableExtra("msgmodel"));
        }
        checkUpdate();
        initPush();
    }

    /**
     * Enables analytics debug mode, turns off automatic per-activity duration tracking and fetches
     * online parameters. Session timing is reported by the onResume/onPause pair below.
     */
    private void initUmengStatic() {
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);// 在线参数配置
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Initialises push with the id from LcsUtil.getWbId and starts it. When LcsUtil asks for a
     * startup notice, it reports the current aid through noticeService. An empty aid skips that
     * report.
     */
    private void initPush() {
        LCSApp.getInstance().initPush(LcsUtil.getWbId(this));
        LCSApp.getInstance().startPush();
        if (LcsUtil.needNoticeServiceWhenappStart(this)) {
            String aid = LCSApp.getInstance().getCurrentAid();
            Log.i("SPNS", "main aid == " + aid);
            if (!TextUtils.isEmpty(aid)) {
                noticeService(aid);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HandNewIntent(intent);
    }

    /**
     * Handles two actions; any other action, or a null intent, does nothing. A search reads its
     * keyword from the SearchView of the fragment cached under the first menu entry's tag. Only
     * HomeFragment and LcsHomeFragment expose a SearchView, so any other type, or no cached
     * fragment, leaves searchView null and nothing happens.
     */
    private void HandNewIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // 处理搜索逻辑
            if (Intent.ACTION_SEARCH.equals(action)) {
                Fragment baseFragment = fragmentMap.get(menuList.get(0).getTag());
                SearchView searchView = null;
                if (baseFragment instanceof HomeFragment) {
                    searchView = ((HomeFragment) baseFragment).getSearchView();
                } else if (baseFragment instanceof LcsHomeFragment) {
                    searchView = ((LcsHomeFragment) baseFragment).getSearchView();
                }

                if (searchView != null) {
                    CharSequence keyword = searchView.getQuery();
                    if (!TextUtils.isEmpty(keyword)) {
                        // Collapses the search box and drops its focus before opening the result
                        // screen. An empty query never reaches this point.
                        if (!searchView.isIconified()) {
                            searchView.setIconified(true);
                            searchView.clearFocus();
                            searchView.setIconified(true);
                        }
                        turn2SearchResultActivity(keyword.toString());
                    }
                }

            } else if ("com.sina.licaishi.notification".equals(action)) {// 接收推送消息
                // Unlike the launch path in onCreate, a notification received here also records a
                // push-click event, both in the in-app statistics and in MobclickAgent.
                MsgModel msgModel = (MsgModel) intent.getSerializableExtra("msgmodel");
                dealNotificationMsg(msgModel);
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_PUSH_CLICK.getCode(), null);
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_PUSH_CLICK.getCode());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOndown;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.showMessage(this, "再按一次退出");
            } else {
                finish();
            }
            isOndown = true;
        } else {
            isOndown = super.onKeyDown(keyCode, event);
        }
        return isOndown;
    }

    /**
     * Dispatches on the message type; a null model, type 3 and unknown types are ignored. Types 2,
     * 5, 6 and 7 mark the message read, type 4 does so only when a stock symbol is found, and type
     * 1 never does.
     */
    private void dealNotificationMsg(MsgModel model) {
        if (model != null) {
            switch (model.getType()) {
            case 1:// 处理问题
                turn2AnswerDetailActivity(model);
                break;
            case 2:// 处理观点
                turn2ViewDetailActivity(model);
                // Runs even if turn2ViewDetailActivity caught an exception and started nothing.
                setMsgReaded(model);
                break;
            case 4:// 处理股票
                turn2StockDetail(model);
                break;
            case 5:// 处理计划
                turn2PlanerDetailActivity(model);
                break;
            case 6:// 处理服务器推过来的计划被评论消息
                turn2PlanTalkMoreActivity(model);
                break;
            case 7:// 处理站内信

                turn2PlanTalkActivity(model);
                break;
            default:
                break;
            }
        }
    }

    /**
     * A non-empty title is used as the plan name. Otherwise the name is the second content item
     * with 《 and 》 removed, and that item is used only when there are at least three items. For
     * example, values ["a", "《Plan X》", "b"] give "Plan X", and fewer than three items give "".
     * Any exception ends the method without starting the screen or marking the message read.
     */
    private void turn2PlanTalkActivity(MsgModel model) {
        try {
            String planName = "";
            String title = model.getTitle();
            if (TextUtils.isEmpty(title)) {// 调用转发的逻辑
                List<MsgContentModel> list = model.getContent();
                if (list != null && list.size() >= 3) {
                    planName = list.get(1).getValue().replaceAll("《", "").replaceAll("》", "");
                }
            } else {// 直接获取
                planName = title;
            }

            Intent intent = new Intent(this, PlanTalkActivity.class);
            intent.putExtra("pln_id", model.getRelation_id());
            intent.putExtra("pln_name", planName);
            intent.putExtra("isLcsTalk", true);
            startActivity(intent);
            setMsgReaded(model);
        } catch (Exception e) {

        }

    }

    /**
     * The view id comes from the child relation id and the title from the last content item; an
     * empty or null list gives "". The type extra is 1 here and 2 in turn2AnswerDetailActivity,
     * both sent to DetailActivity.
     */
    private void turn2ViewDetailActivity(MsgModel model) {
        try {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("v_id", model.getChild_relation_id() + "");
            List<MsgContentModel> list = model.getContent();
            String title = "";
            if (list != null && !list.isEmpty()) {
                title = list.get(list.size() - 1).getValue();
            }
            intent.putExtra("title", title);
            intent.putExtra("type", 1);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * The FromWhere value 6 matches this message type in dealNotificationMsg, as 4 and 5 do in
     * turn2StockDetail and turn2PlannerDetailActivity.
     */
    private void turn2PlanTalkMoreActivity(MsgModel msgModel) {
        Intent intent = new Intent(this, PlanTalkMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("pln_id", msgModel.getRelation_id());
        bundle.putInt("com_fid", msgModel.getChild_relation_id());
        bundle.putInt("FromWhere", 6);
        intent.putExtras(bundle);
        startActivity(intent);
        setMsgReaded(msgModel);
    }

    /**
     * Sends status 1 for the message id and ignores both outcomes, so a failed update gives no
     * feedback.
     */
    private void setMsgReaded(MsgModel msgModel) {
        CommenApi.updateMessageStatus(this, String.valueOf(msgModel.getId()), 1, new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(int errorcode, String reason) {
            }
        });

    }

    /**
     * A negative relation id sends the whole MsgModel to PlanDetailActivity. Zero or a positive id
     * opens the planner detail for that id.
     */
    private void turn2PlanerDetailActivity(MsgModel msgModel) {
        if (msgModel.getRelation_id() < 0) {// 跳转list
            turn2PlanActivity(msgModel);
        } else {
            Intent intent = new Intent(this, PlannerDetailActivity.class);
            intent.putExtra("pln_id", msgModel.getRelation_id());
            intent.putExtra("FromWhere", 5);
            startActivity(intent);
            setMsgReaded(msgModel);
        }
    }

    /**
     * The symbol is the text between the first full-width （ and the first full-width ） in the
     * fourth content item. For example, "Name（123456）" has （ at 4 and ） at 11, so substring(5, 11)
     * gives "123456". With fewer than four items nothing happens at all, not even the toast.
     */
    private void turn2StockDetail(MsgModel msgModel) {
        Intent intent = new Intent(this, PlanStockDetails.class);
        Bundle data = new Bundle();
        data.putInt("pln_id", msgModel.getRelation_id());
        data.putInt("FromWhere", 4);
        data.putString("cTime", msgModel.getP_time());
        List<MsgContentModel> mContent = msgModel.getContent();
        if (mContent != null && mContent.size() >= 4) {
            String stockStr = mContent.get(3).getValue();
            if (!TextUtils.isEmpty(stockStr) && stockStr.indexOf("（") >= 0
                    && stockStr.indexOf("）") > stockStr.indexOf("（")) {
                String symbol = stockStr.substring(stockStr.indexOf("（") + 1, stockStr.indexOf("）"));
                data.putString("Symbol", symbol);
                intent.putExtras(data);
                startActivity(intent);
                setMsgReaded(msgModel);
            } else {
                ToastUtil.showMessage(this, "股票代码为空");
            }
        }
    }

    private void turn2PlanActivity(MsgModel model) {
        Intent intent = new Intent(this, PlanDetailActivity.class);
        intent.putExtra("msgModel", model);
        startActivity(intent);
        setMsgReaded(model);
    }

    /**
     * Sends an AskModel with only its id set. Unlike the other notification targets, this path
     * does not mark the message read.
     */
    private void turn2AnswerDetailActivity(MsgModel msgModel) {
        // u_type 为 1 时使用 UI 类型 1，否则使用 4
        int i = msgModel.getU_type() == 1 ? 1 : 4;
        Intent intent = new Intent(this, DetailActivity.class);
        AskModel model = new AskModel();
        model.setId(String.valueOf(msgModel.getRelation_id()));
        intent.putExtra("type", 2);
        intent.putExtra("isOwner", true);
        intent.putExtra("UIType", i);
        intent.putExtra("askModel", model);
        startActivity(intent);
    }

    private void turn2SearchResultActivity(String keyword) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    /**
     * Must run before setMainUI, which reads menuList.get(0). The menu depends on both isLcs and
     * the stored switch state.
     */
    private void setLeftSide() {
        menuLayout.setOnClickListener(this);

        menuList = getMenuList(LcsUtil.getSwitchState(this));
        adapter = new MenuAdapter(this, R.layout.adapter_menu_item, menuList);
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(new DrawerItemClickListener());

        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_help = (TextView) findViewById(R.id.tv_help);

        tv_setting.setOnClickListener(this);
        tv_help.setOnClickListener(this);

        setUserInfo();
    }

    /**
     * Does nothing if no user info is stored, and the header click listener is attached only in
     * that case. For a non-planner, "/30/" in the image URL becomes "/180/", so ".../30/a.jpg"
     * loads as ".../180/a.jpg". An empty URL loads no image but still sets the name.
     */
    private void setUserInfo() {
        vmlUserModel = LcsUtil.getUserInfo(this);
        if (vmlUserModel != null) {
            TextView tv_name = (TextView) findViewById(R.id.tv_name);
            ImageView iv_header = (ImageView) findViewById(R.id.iv_header);
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (isLcs) {
                UserModel userModel = vmlUserModel.getPlanner();
                if (userModel != null) {
                    imageLoader.displayImage(userModel.getImage(), iv_header, FConstants.radiu_90_options);
                    tv_name.setText(userModel.getName());
                }
            } else {
                WbUserModel wbUserModel = vmlUserModel.getUser();
                if (wbUserModel != null) {
                    String img_url = wbUserModel.getImage();
                    if (!TextUtils.isEmpty(img_url)) {
                        img_url = img_url.replaceAll("/30/", "/180/");
                        imageLoader.displayImage(img_url, iv_header, FConstants.radiu_90_options);
                    }
                    tv_name.setText(wbUserModel.getName());
                }
            }
            iv_header.setOnClickListener(this);
        }

    }

    /**
     * The toggle is not registered on the drawer itself. LcsDrawerListener forwards each drawer
     * callback to it and to ActionBarHelper. setLeftSide must run before setMainUI so menuList
     * exists.
     */
    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuLayout = (RelativeLayout) findViewById(R.id.slide_menu);
        menuListView = (ListView) findViewById(R.id.start_drawer);
        mDrawerLayout.setDrawerListener(new LcsDrawerListener());
        mDrawerLayout.setScrimColor(this.getResources().getColor(R.color.slide_scrimColor));
        mActionBarHelper = createActionBarHelper();
        mActionBarHelper.init();
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close);
        setLeftSide();
        setMainUI();
    }

    /**
     * A non-empty broker_code extra goes straight to the broker list fragment. That fragment is
     * neither cached nor highlighted in the menu. Otherwise the first menu entry is shown.
     */
    private void setMainUI() {
        String broker_code = getIntent().getStringExtra("broker_code");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!TextUtils.isEmpty(broker_code)) {
            baseFragment = new MyAccountMyBrokerListFragment();
            transaction.replace(R.id.fragment_layout, baseFragment);
            transaction.commit();
        } else {
            addMpFragment(menuList.get(0));
        }
    }

    /**
     * Finds the first menu entry with id 7, sets the title, shows its fragment and highlights its
     * row. With no such entry, nothing changes.
     */
    public void showMsgFragent() {
        for (int i = 0; i < menuList.size(); i++) {
            MenuModel model = menuList.get(i);
            if (model.getId() == 7) {
                getSupportActionBar().setTitle(model.getName());
                addMpFragment(model);
                adapter.setSelectedItem(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The entry id picks the fragment class, and the tag is the cache key. Statistics are recorded
     * only when a fragment is first created, since a cache hit skips the switch. Id 10 (settings)
     * records none.
     */
    public void addMpFragment(MenuModel model) {
        int position = model.getId();
        String key = model.getTag();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Cleared so that after this block baseFragment holds only what this call chose or found.
        baseFragment = null;
        if (!fragmentMap.containsKey(key)) {
            Bundle bundle;
            switch (position) {
            case 0:
                baseFragment = new NewHomeFragment();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_HOME.getCode(), null);
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_HOME.getCode());
                break;
            case 1:
                baseFragment = new UserViewTableFragment();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_USER_VIEW.getCode(), null);
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_USER_VIEW.getCode());
                break;
            case 2:
                baseFragment = new AnswerTableFragment();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_USER_ANSWER.getCode(), null);
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_USER_ANSWER.getCode());
                break;
            case 7:
                baseFragment = new UserMsgTabFragment();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_USER_MSG.getCode(), null);
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_USER_MSG.getCode());
                break;
            case 3:
                baseFragment = new UserLcsFragment();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_USER_LCS.getCode(), null);
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_USER_LCS.getCode());
                break;
            case 11:
                baseFragment = new MyAccountMainFragment();
                // Id 11 commits its own placeholder immediately. getMyBrokers then posts a Handler
                // code that replaces it with the fragment for the account state, which is why this
                // id is kept out of the cache and out of the final replace below.
                transaction.replace(R.id.fragment_layout, baseFragment).commit();
                getMyBrokers();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_USER_BROKER.getCode(), null);
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_USER_BROKER.getCode());
                break;
            case 10:
                baseFragment = new SettingFragment();
                break;
            case 4:
                baseFragment = new LcsHomeFragment();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_HOME.getCode(), null);
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_HOME.getCode());
                break;
            case 5:
                bundle = new Bundle();
                bundle.putString("p_uid", LcsUtil.getUserId(this));
                bundle.putString("info_trim", "32");
                baseFragment = new LcsViewFragment();
                baseFragment.setArguments(bundle);
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_USER_VIEW.getCode(),
                        "lcs_view");
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_USER_VIEW.getCode());
                break;
            case 6:
                baseFragment = new LcsAnswerTabFragment();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_USER_ANSWER.getCode(),
                        "lcs_answer");
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_USER_ANSWER.getCode());
                break;
            case 8:
                baseFragment = new PlanTabFragment();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_USER_PLAN.getCode(), null);
                MobclickAgent.onEvent(this, StatisticEventData.EVENT_USER_PLAN.getCode());
                break;
            default:
                break;
            }

            // 股票账户页面不缓存
            if (position != 11) {
                fragmentMap.put(key, baseFragment);
            }
        } else {
            baseFragment = fragmentMap.get(key);
        }

        // Skips the transaction when the chosen fragment is already on screen, for example when
        // the current menu row is tapped again.
        if (!baseFragment.isVisible() && position != 11) {
            transaction.replace(R.id.fragment_layout, baseFragment);
            transaction.commit();
        }

    }

    /**
     * Resolves which account fragment to show and hands the result to the Handler as a code. With
     * no valid phone it posts 5 without a request. On success, a non-empty complete list whose
     * first broker has user_status "3" posts 1 if that broker has an H5 login URL and 2 if not.
     * Any exception while reading the URL posts 5, and another status posts 2. A non-empty
     * underway list posts 3, otherwise the result is 4 or 5 after a second phone check.
     */
    private void getMyBrokers() {
        VMLUserModel user = LcsUtil.getUserInfo(this);
        String phone = "";
        if (user != null) {
            phone = user.getUser().getPhone();
        }
        if (TextUtils.isEmpty(phone) || !StringUtil.isValidMobilNum(phone)) {// 没有有效的手机号
            Message msg = new Message();
            msg.what = 5;
            // sendMessage queues the fragment change on the Handler instead of running it here, so
            // it happens on a later turn of the message loop.
            handler.sendMessage(msg);
        } else {
            showProgressBar();
            BrokerApi.getMyBrokerList(this, new LCSUiListener() {

                @Override
                public void onSuccess(Object result) {
                    dismissProgressBar();
                    VMMyBrokerModel data = (VMMyBrokerModel) result;
                    // The complete list is read before the underway list, so a completed broker
                    // always takes precedence.
                    ArrayList<BrokerModel> list = (ArrayList<BrokerModel>) data.getComplete();
                    ArrayList<BrokerModel> list_un = (ArrayList<BrokerModel>) data.getUnderway();
                    if (list != null && list.size() > 0) {// 进行中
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
                                    Message msg = new Message();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                Message msg = new Message();
                                msg.what = 5;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }

                    } else if (list_un != null && list_un.size() > 0) {// 待开户
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else if (list_un != null && list_un.size() > 0) {// 已结束/定向到我的账号中
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else {// 如果没有到我的账号中
                        VMLUserModel user = LcsUtil.getUserInfo(MainActionBarActivity.this);
                        String phone = user.getUser().getPhone();
                        if (TextUtils.isEmpty(phone) && !StringUtil.isValidMobilNum(phone)) {
                            Message msg = new Message();
                            msg.what = 5;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    dismissProgressBar();
                    ToastUtil.showMessage(MainActionBarActivity.this, "获取数据失败," + reason);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    baseFragment = new MyAccountNetErrFragment();

                    // The network callback can arrive after the activity's state has been saved.
                    // commitAllowingStateLoss commits anyway instead of throwing.
                    transaction.replace(R.id.fragment_layout, baseFragment).commitAllowingStateLoss();
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Bundle data;
            switch (msg.what) {
            case 1:// 进行中的
                BrokerModel curBroker = (BrokerModel) msg.obj;
                baseFragment = new MyAccountBrokerLoginFragment();
                data = new Bundle();
                data.putString("broker_uid", curBroker.getBroker_uid());
                data.putString("broker_login_url", curBroker.getInterfaces().getH5_login());
                baseFragment.setArguments(data);
                transaction.replace(R.id.fragment_layout, baseFragment);
                transaction.commit();
                break;
            case 2:
                toMyaccount();
                break;
            case 3:
                baseFragment = new MyAccountMyBrokerListFragment();
                transaction.replace(R.id.fragment_layout, baseFragment);
                transaction.commit();
                break;
            case 4:
                baseFragment = new MyAccountOpenStatusFragment();
                transaction.replace(R.id.fragment_layout, baseFragment);
                transaction.commit();
                break;
            case 5:
                baseFragment = new MyAccountFragment();
                transaction.replace(R.id.fragment_layout, baseFragment);
                transaction.commit();
                break;
            case 6:
                toPopWin();
                break;
            default:
                break;
            }
        }

    };

    /**
     * With a valid phone, the fragment class comes from LcsUtil.getMyAccountStatus and is created
     * by reflection. A null class falls back to the broker list fragment, and an invalid phone
     * gives MyAccountFragment.
     */
    private void toMyaccount() {
        VMLUserModel user = LcsUtil.getUserInfo(this);
        String phone = user.getUser().getPhone();
        if (!TextUtils.isEmpty(phone) && StringUtil.isValidMobilNum(phone)) {
            Class<?> clz = LcsUtil.getMyAccountStatus(this);
            if (clz == null) {
                baseFragment = new MyAccountMyBrokerListFragment();
            } else {
                try {
                    baseFragment = (Fragment) clz.newInstance();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } else {
            baseFragment = new MyAccountFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_layout, baseFragment);
        transaction.commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private ActionBarHelper createActionBarHelper() {
        return new ActionBarHelper();
    }

    /**
     * Captures the support action bar when it is constructed, so it must be created after
     * setSupportActionBar. init turns on the home button the drawer toggle draws into.
     */
    private class ActionBarHelper {
        private final ActionBar mActionBar;

        ActionBarHelper() {
            mActionBar = getSupportActionBar();
        }

        public void init() {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
        }

        public void onDrawerClosed() {
        }

        /**
         * Hides the keyboard, then shows the guide whenever the stored flag is not "done". The
         * flag is set only by tapping the guide, so it appears on every drawer open until that
         * happens.
         */
        public void onDrawerOpened() {
            hiddenKeyboard();
           //判断是否需要显示我的股票账户新手指导
            if(TextUtils.isEmpty(LcsUtil.myaccountNavGet(MainActionBarActivity.this))||!LcsUtil.myaccountNavGet(MainActionBarActivity.this).equals("done")){
                needNav();
            }
        }

        public void setTitle(CharSequence title) {
            mActionBar.setTitle(title);
        }
    }

    /**
     * The row position indexes menuList directly. This is valid because the adapter was built on
     * the same list.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDrawerLayout.closeDrawer(menuLayout);
            addMpFragment(menuList.get(position));
            adapter.setSelectedItem(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes every drawer event to mDrawerToggle so the toolbar icon animates. Open and close
     * events also go to ActionBarHelper.
     */
    private class LcsDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerOpened(View drawerView) {
            mDrawerToggle.onDrawerOpened(drawerView);
            mActionBarHelper.onDrawerOpened();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            mDrawerToggle.onDrawerClosed(drawerView);
            mActionBarHelper.onDrawerClosed();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            mDrawerToggle.onDrawerStateChanged(newState);
        }

    }

    /**
     * Opens UpdateActivity only when the server's version code is strictly greater than the
     * installed one. An equal code, a lower code or a failed request does nothing.
     */
    private void checkUpdate() {
        CommenApi.getAppVersion(this, new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                VersionModel versionModel = (VersionModel) result;
                if (versionModel.getVersion_code() > AppEnvironment.getVersionCode(MainActionBarActivity.this)) {
                    Intent intent = new Intent(MainActionBarActivity.this, UpdateActivity.class);
                    intent.putExtra("version", versionModel);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
            }
        });
    }
    
    // 菜单项超过5个时显示我的股票账户新手指导
    @SuppressLint("InflateParams")
    private void needNav(){
        // More than five rows happens only with the six-entry investor menu, where row 5 is the
        // stock account (id 11). The three-entry planner menu never shows the guide.
        if (menuListView.getAdapter().getCount() > 5) {
            popView = LayoutInflater.from(this).inflate(R.layout.nav_myaccount_pop_view, null);
            nav_ll = (LinearLayout) popView.findViewById(R.id.myaccount_nav);
            img_myaccount_nav = (ImageView) popView.findViewById(R.id.img_myaccount_nav);
            dialog = new Dialog(this,R.style.dialog_fullscreen);
            dialog.setContentView(popView);
            menuListView.setSelection(5);
            // Posting code 6 defers toPopWin until this callback returns, so the scroll requested
            // by setSelection(5) can be applied before row 5 is measured.
            Message msg = new Message();
            msg.what = 6;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * getChildAt(5) counts visible child views, not adapter positions. If there is no such view,
     * the dialog opens without repositioning. Otherwise nav_ll covers the row: a 720x120 row at
     * screen y=900 with a 60 px status bar is placed at top 840. The arrow image goes 15% in from
     * the row's left and above the row's raw screen top, by its own layout height plus 70% of the
     * row height. Tapping anywhere on the guide dismisses it and stores "done".
     */
    private void  toPopWin(){
        View v = menuListView.getChildAt(5);
        
        if (v != null) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                    v.getWidth(), v.getHeight());
            params.leftMargin = location[0];
            params.topMargin = location[1] - getStatusBarHeight();
            nav_ll.setLayoutParams(params);

            android.widget.RelativeLayout.LayoutParams params2 = new android.widget.RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.leftMargin = (int) (location[0] + v.getWidth() * 0.15);
            params2.topMargin = (int) (location[1] - img_myaccount_nav.getLayoutParams().height - v.getHeight() * 0.7);
            img_myaccount_nav.setLayoutParams(params2);

            dialog.show();
            popView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LcsUtil.myaccountNavSet(MainActionBarActivity.this, "done");
                }
            });
        } else {
            dialog.show();
            popView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LcsUtil.myaccountNavSet(MainActionBarActivity.this, "done");
                }
            });
        }
    }  
    /**
     * Looks up the platform dimension "status_bar_height". If it is not found the identifier is 0
     * and the height stays 0.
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
     * The planner menu is used only when the user is a planner and the switch state is true. The
     * tags differ between the two lists, so cached fragments from one menu never collide with the
     * other. Both lists put the home entry at index 0, which setMainUI and HandNewIntent depend
     * on.
     */
    private List<MenuModel> getMenuList(boolean switchState) {
        List<MenuModel> list = new ArrayList<MenuModel>();
        if (isLcs && switchState) {// 理财师端
            list.add(new MenuModel(4, R.drawable.menu_home_selector, "首页", "lcs首页"));
            list.add(new MenuModel(5, R.drawable.menu_view_selector, "我的观点", "lcs我的观点"));
            list.add(new MenuModel(6, R.drawable.menu_lcs_selector, "我的问答", "lcs我的问答"));
        } else {// 股民端
            list.add(new MenuModel(0, R.drawable.menu_home_selector, "首页", "首页"));
            list.add(new MenuModel(1, R.drawable.menu_view_selector, "我的观点", "我的观点"));
            list.add(new MenuModel(2, R.drawable.menu_answer_selector, "我的问答", "我的问答"));
            list.add(new MenuModel(8, R.drawable.menu_planer_selector, "我的计划", "我的计划"));
            list.add(new MenuModel(3, R.drawable.menu_lcs_selector, "我的私人理财师", "我的私人理财师"));
            list.add(new MenuModel(11, R.drawable.menu_myaccount_selector, "我的股票账户", "我的股票账户"));
        }
        return list;
    }

    /**
     * Refills the existing list in place because the adapter holds that object. It changes neither
     * the cached fragments, the selected row nor the fragment on screen.
     */
    public void resetLeftMenu(boolean switchState) {
        List<MenuModel> tempList = getMenuList(switchState);
        menuList.clear();
        menuList.addAll(tempList);
        adapter.notifyDataSetChanged();
    }

    /**
     * "input_method" is the system service name for the input method manager. With no focused
     * view, getCurrentFocus returns null, and the exception is swallowed, so nothing happens.
     */
    @Override
    public void hiddenKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏软键盘
        } catch (Exception e) {
        }
    }

    /**
     * toggleSoftInput switches the keyboard's current visibility rather than forcing it open.
     */
    @Override
    public void showSoftInput(EditText editText) {
        editText.requestFocus();
        editText.setFocusable(true); // 注意：一定要给EditText设置setFocusable(true)
        editText.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Settings uses a synthetic MenuModel with id 10 and the settings string as its tag, so its
     * fragment is cached like a menu entry. Selecting -1 clears the row highlight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_setting:
            mActionBarHelper.setTitle(getString(R.string.setting));
            mDrawerLayout.closeDrawer(menuLayout);
            MenuModel model = new MenuModel(10, 0, getString(R.string.setting),
                    getString(R.string.setting));
            addMpFragment(model);
            adapter.setSelectedItem(-1);
            adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    /**
     * Retries immediately from the failure callback. For example, if every attempt fails,
     * repeatCount goes 0→1→2→3 over three retries, and the fourth failure resets it to 0, so at
     * most four requests are sent. The application instance is passed as context.
     */
    private void noticeService(final String aid) {
        CommenApi.noticeServicePushConnected(LCSApp.getInstance(), aid, new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                Log.i("SPNS", "Main 通知服务器连接成功 == ");
                repeatCount = 0;
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                Log.i("SPNS", "Main 通知服务器连接失败 == ");
                if (repeatCount < 3) {
                    repeatCount++;
                    noticeService(aid);
                } else {
                    repeatCount = 0;
                }
            }
        });
    }

}
