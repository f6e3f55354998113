/*
 * Runs the home screen. One home-data request fills four sections: followed messages, hot topics,
 * optional stocks and recommended users. A quote request then repeats every 5 seconds to keep four
 * fixed index rows and the first 20 optional rows priced. vmHomeModel holds the last home payload,
 * and its optional list is kept in step with LCSApp.userOptionalList. userOptionalLayoutList holds
 * the rows currently drawn, so renderQHinfo can match each quote to its row by symbol. All delayed
 * work goes through mHandler, and polling stops once onPause clears isWindowVisible. Voice input
 * feeds the search screen, and message taps are routed to detail screens by message type.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.observablescrollview.ObservableScrollView;
import com.android.uilib.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.android.uilib.widget.observablescrollview.ScrollState;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sina.licaishi.IndType;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.AbilityIndModel;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.MsgContentModel;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.StockHqModel;
import com.sina.licaishi.model.TopicModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMHomeModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.BlinedAskQuestionActivity;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.activity.GuestQuestionActivity;
import com.sina.licaishi.ui.activity.HotTopicActivity;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.ui.activity.MsgListActivity;
import com.sina.licaishi.ui.activity.MyStockSelectedActivity;
import com.sina.licaishi.ui.activity.MyStockSelectedMainActivity;
import com.sina.licaishi.ui.activity.PkgDetailActivity;
import com.sina.licaishi.ui.activity.PlanDetailActivity;
import com.sina.licaishi.ui.activity.PlanStockDetails;
import com.sina.licaishi.ui.activity.PlanTalkMoreActivity;
import com.sina.licaishi.ui.activity.PlannerDetailActivity;
import com.sina.licaishi.ui.activity.SearchResultActivity;
import com.sina.licaishi.ui.activity.TopicActivity;
import com.sina.licaishi.ui.view.HomeLcsLayout;
import com.sina.licaishi.ui.view.HomeLcsLayout.LcsClickListener;
import com.sina.licaishi.ui.view.HotTopicLayout;
import com.sina.licaishi.ui.view.HotTopicLayout.HotTopicClickListener;
import com.sina.licaishi.ui.view.MsgViewLayout;
import com.sina.licaishi.ui.view.MsgViewLayout.MsgClickListener;
import com.sina.licaishi.ui.view.OptionalLayout;
import com.sina.licaishi.ui.view.OptionalLayout.OptionClickListener;
import com.sina.licaishi.util.FileUtils;
import com.sina.licaishi.util.JsonParser;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is both the click listener for its own views and the callback target for every
 * topic, optional-row, user-card, scroll and message view it creates, so each row built below
 * reports its taps back into this class.
 */
public class NewHomeFragment extends BaseFragment implements OnClickListener,
        HotTopicClickListener, OptionClickListener, LcsClickListener,
        ObservableScrollViewCallbacks, MsgClickListener {
    private int mFexbile_height;
    /**
     * Null until the first home request succeeds. onResume tests it before refreshing the optional
     * list, getQHInfo reads its optional list, and checkDeling removes entries from that list in
     * place.
     */
    private VMHomeModel vmHomeModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LayoutInflater mInflater;
    /**
     * What-codes handled by mHandler. GET_QH_INFO starts one quote fetch, and the other two codes
     * either render a quote map taken from msg.obj or retry the fetch.
     */
    private static final int GET_QH_INFO = 1;
    private static final int GET_QH_INFO_SUCC = 2;
    private static final int GET_QH_INFO_FAIL = 3;

    private Dialog navDialog;
    private ObservableScrollView scrollView;
    /**
     * Index symbols that every quote request starts with. getQHInfo copies this list before
     * appending optional symbols, so a fetch never adds to it.
     */
    private List<String> qhList = new ArrayList<String>();
    private TextView tv_shangzheng_index, tv_shangzheng_rate, tv_shenzheng_index, tv_shenzheng_rate, tv_hushen_index, tv_hushen_rate, tv_chuangye_index, tv_chuangye_rate;
    private TextView tv_more_optional;
    private TextView tv_add_optional;
    private ImageView iv_add_optional;
    private LinearLayout lay_optional;
    private TextView tv_unread_num;
    private static final int GET_RECORD_TEXT_SUCC = 4;
    private static final int NEED_NAV = 5;
    private static final int SCROLL_OPTIONLAYOUT = 7;
    /**
     * The optional rows currently attached to lay_optional, in display order. It is cleared and
     * refilled together with lay_optional on each render, so quote updates and onTap reach only
     * rows that are on screen.
     */
    private List<OptionalLayout> userOptionalLayoutList = new ArrayList<OptionalLayout>();

    /**
     * Request code reused by the search, optional-list, add-stock, guest-question and ask-question
     * screens below. An optional-row tap uses CODE_STOCK_SEARCH instead.
     */
    private static final int CODE_SELECTED_MAIN = 153;// 我的自选
    private static final int CODE_STOCK_SEARCH = 85;
    private static final int CODE_STOCK_SEARCH_RESULT = 119;
    private static final int SHAKE_OPTIONAL = 6;

    /**
     * Stays null until onCreateOptionsMenu inflates the ring action view. That is why getAllAlert
     * and setRingAnimation check it, along with tv_unread_num, before touching it.
     */
    private View ring_solid;

    /**
     * Created without an explicit looper, so it handles messages on the thread that built the
     * fragment. The quote updates, row scrolls and guide dialog it posts or delays therefore all
     * run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_QH_INFO:
                    // Each poll step first checks visibility. After onPause the message is
                    // dropped, which ends the 5-second chain until onResume's refresh or another
                    // caller of getQHInfo starts it again.
                    if (isNeedQH()) {
                        getQHInfo(false);
                    }
                    break;
                case GET_QH_INFO_SUCC:
                    @SuppressWarnings("unchecked")
                    Map<String, StockHqModel> map = (Map<String, StockHqModel>) msg.obj;
                    renderQHinfo(map);
                    break;
                case GET_QH_INFO_FAIL:
                    getQHInfo(false);
                    break;
                case GET_RECORD_TEXT_SUCC:
                    // Posted by the dialog listener after the last recognition result, so
                    // record_text already holds the whole recognised phrase when the search screen
                    // opens with it as the keyword.
                    turn2SearchResultActivity(record_text.toString(), null);
                    break;
                case NEED_NAV:
                    needNav();
                case SHAKE_OPTIONAL:
                    // Scrolls the row fully toward msg.arg1. The first pass (FOCUS_RIGHT) posts
                    // itself again 1000 ms later with FOCUS_LEFT to scroll back. The left pass
                    // posts nothing, so one hint is a single out-and-back swing.
                    OptionalLayout item = (OptionalLayout) msg.obj;
                    if (item != null) {
                        item.requestFocus();
                        item.setFocusable(true);
                        item.fullScroll(msg.arg1);
                        if (msg.arg1 == View.FOCUS_RIGHT) {
                            Message message = mHandler.obtainMessage();
                            message.what = SHAKE_OPTIONAL;
                            message.arg1 = View.FOCUS_LEFT;
                            message.obj = item;
                            mHandler.sendMessageDelayed(message, 1000);
                        }
                    }
                    break;
                case SCROLL_OPTIONLAYOUT:
                    // Posted at once by onTouchUp, with arg1 choosing whether the released row
                    // snaps shut (FOCUS_LEFT) or fully open (FOCUS_RIGHT).
                    OptionalLayout ui = (OptionalLayout) msg.obj;
                    ui.requestFocus();
                    ui.fullScroll(msg.arg1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Set true in initData and cleared after the first optional row of the first non-empty render.
     * The shake hint is therefore considered only on that render, and never on later refreshes.
     */
    private boolean needNav;
    private View lay_search;
    private SharedPreferences mSharedPreferences;
    /* 语音听写对象. */
    private SpeechRecognizer mIat;
    /* 语音听写UI. */
    private RecognizerDialog iatDialog;

    /**
     * Replaced with a fresh builder in startRecord before listening begins, so each recording
     * starts empty; the dialog listener appends to it.
     */
    private StringBuilder record_text;
    /**
     * Holds the return code of the last startListening call from the path that runs without the
     * dialog.
     */
    private int ret = 0;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lay_home_new;
    }

    /**
     * initView must run before setViewListener, because the listener setup calls methods on the
     * views initView looks up. isFirst makes the first onResume start quote polling.
     * loadData(true) starts the asynchronous home request with the progress bar shown.
     */
    @Override
    public void initData() {
        setHasOptionsMenu(true);
        isFirst = true;
        needNav = true;

        initView();
        setViewListener();
        loadData(true);
        // The same four symbols that renderQHinfo looks up in the quote map and that the
        // lay_symbol clicks pass to the search screen.
        qhList = new ArrayList<String>();
        qhList.add("sh000001");
        qhList.add("sz399001");
        qhList.add("sz399006");
        qhList.add("sh000300");
        initIflytek();

    }

    /**
     * Builds a full-screen dialog with a single guide image pinned to the right edge. The image
     * sits vertically just above the add-stock button. Nothing is shown when the add button view
     * cannot be found in contentView.
     */
    private void needNav() {
        navDialog = new Dialog(getActivity(), R.style.dialog_fullscreen);
        RelativeLayout root_view = new RelativeLayout(getActivity());
        root_view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        ImageView addImg = (ImageView) contentView.findViewById(R.id.iv_add_optional);
        if (addImg != null) {
            int[] location = new int[2];
            addImg.getLocationOnScreen(location);
            ImageView navImg = new ImageView(getActivity());
            navImg.setBackgroundResource(R.drawable.home_add_stock);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Places the image 1.5 button heights above the button's on-screen top. For example, a
            // button at y=800 with a measured height of 40 gives 800 - 60 = 740, and the cast
            // drops any fraction.
            params.topMargin = (int) (location[1] - 1.5
                    * addImg.getMeasuredHeight());
            params.rightMargin = 0;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            navImg.setLayoutParams(params);
            root_view.addView(navImg);
            navImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    navDialog.dismiss();
                    // Storing "done" makes homeAddMyStockNavGet non-empty, which stops
                    // onUpOrCancelMotionEvent from scheduling the guide again.
                    LcsUtil.homeAddMyStockNavSet(getActivity(), "done");
                }
            });

            navDialog.setContentView(root_view);
            navDialog.show();
        }
    }

    /**
     * Inflates the message menu, then swaps the message item's view for a custom ring layout. Its
     * dot and unread count start hidden until getAllAlert returns a result.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_msg, menu);
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.ring_menu, null);
        // An item with a custom action view delivers taps to that view, so the click listener set
        // below is the one that opens the message list.
        MenuItemCompat.setActionView(menu.findItem(R.id.action_msg), view);
        ring_solid = view.findViewById(R.id.iv_ring_solid);
        tv_unread_num = (TextView) view.findViewById(R.id.tv_unread_num);
        ring_solid.setVisibility(View.GONE);
        tv_unread_num.setVisibility(View.GONE);
        // the count asked in onResume may have come before these views
        getAllAlert();
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                turn2MsgListActivity();
            }
        });
    }

    /**
     * Handles the message item when it arrives through the options-menu path rather than through
     * the custom view's own click listener.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_msg:
                turn2MsgListActivity();
                // 加统计
                StatisticsInfoHelperWrapper.getInstance().addEvent(
                        StatisticEventData.EVENT_USER_MSG.getCode(), null);
                // 加umeng统计
                MobclickAgent.onEvent(LCSApp.getInstance(),
                        StatisticEventData.EVENT_USER_MSG.getCode());
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs vmHomeModel to be set. Messages are always redrawn, and the section is hidden when
     * empty. Topics and recommended users are redrawn only for non-empty lists, so an empty list
     * leaves the earlier rows in place. The method ends with a quote fetch that keeps the optional
     * rows it just built.
     */
    private void renderView() {
        // 我的关注
        renderMsgData(vmHomeModel.getMessage());
        // 热点话题
        List<TopicModel> topicList = vmHomeModel.getTopics();
        if (topicList != null && !topicList.isEmpty()) {
            renderTopicView(topicList);
        }
        // 自选列表
        List<OptionalModel> optionalList = vmHomeModel.getUser_optional();
        renderOptionalList(optionalList);
        // 股神推荐
        renderUserData(vmHomeModel.getRecommend_planner());

        getQHInfo(false);
    }

    // 渲染我的关注
    private void renderMsgData(List<MsgModel> list) {
        // Keeps the first child of lay_msg and replaces everything after it with one MsgViewLayout
        // per message, followed by a footer that opens the message list. Null or empty input hides
        // the whole section instead.
        LinearLayout lay_content = (LinearLayout) contentView.findViewById(R.id.lay_msg);
        if (list == null || list.isEmpty()) {
            lay_content.setVisibility(View.GONE);
            return;
        }
        lay_content.setVisibility(View.VISIBLE);
        int count = lay_content.getChildCount();
        // For example, with 1 kept child plus 4 old message rows and a footer (count 6),
        // removeViews(1, 5) leaves only the first child before the new rows are added.
        if (count > 1) {
            lay_content.removeViews(1, count - 1);
        }
        if (list == null || list.isEmpty())
            return;
        for (MsgModel model : list) {
            MsgViewLayout msgViewLayout = new MsgViewLayout(getActivity(), model);
            msgViewLayout.setMsgClickListener(this);
            lay_content.addView(msgViewLayout);
        }
        View bottom = mInflater.inflate(R.layout.topic_more_layout, null);
        lay_content.addView(bottom);
        bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turn2MsgListActivity();
            }
        });
    }

    // 自选列表
    private void resetUserOptionalList() {
        // Rebuilds the optional rows from vmHomeModel's current list. getQHInfo calls it right
        // before applying quotes when the list has changed through a refresh or a delete.
        List<OptionalModel> optionalList = vmHomeModel.getUser_optional();
        renderOptionalList(optionalList);
    }

    /**
     * Always starts from an empty container and an empty row list. A null or empty list shows the
     * add prompt and hides the more link. Otherwise the list is also published to
     * LCSApp.userOptionalList for other screens.
     */
    private void renderOptionalList(List<OptionalModel> optionalList) {
        lay_optional.removeAllViews();
        userOptionalLayoutList.clear();
        if (optionalList == null || optionalList.isEmpty()) {
            tv_add_optional.setVisibility(View.VISIBLE);
            tv_more_optional.setVisibility(View.GONE);
            return;
        } else {
            LCSApp.userOptionalList = optionalList;
            // The more link appears only when rows are cut off. For example, 25 entries show 20
            // rows plus the link, while exactly 20 entries show all 20 rows and no link.
            if (optionalList.size() > 20) {
                tv_more_optional.setVisibility(View.VISIBLE);
            } else {
                tv_more_optional.setVisibility(View.GONE);
            }
            tv_add_optional.setVisibility(View.GONE);
            int size = optionalList.size() > 20 ? 20 : optionalList.size();
            for (int i = 0; i < size; i++) {
                OptionalModel model = optionalList.get(i);
                OptionalLayout layout = new OptionalLayout(LCSApp.getInstance(), model);
                // Only the last drawn row drops its divider. With 25 entries that is index 19, not
                // index 24.
                if (i == size - 1) {
                    layout.hideDiv();
                }
                layout.setContentWidth(screenWidth);
                userOptionalLayoutList.add(layout);
                lay_optional.addView(layout);
                layout.setOptionClickListener(this);
                // 抖动
                if (i == 0) {
                    // A stored "swipe_time" means the hint has run before. The hint is then
                    // repeated only if LcsUtil.isNeedSwipe says so, and the first-time path
                    // records the current time so later renders take that branch.
                    String store_time = LcsUtil.getNavInfo(LCSApp.getInstance(),
                            "swipe_time");
                    if (needNav
                            && (TextUtils.isEmpty(store_time) || LcsUtil
                            .isNeedSwipe(LCSApp.getInstance()))) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = SHAKE_OPTIONAL;
                        msg.arg1 = View.FOCUS_RIGHT;
                        msg.obj = layout;
                        // The first swing starts 1500 ms after rendering, leaving time for the
                        // rows to be laid out before fullScroll runs.
                        mHandler.sendMessageDelayed(msg, 1500);
                        if (TextUtils.isEmpty(store_time))
                            LcsUtil.storeNavInfo(LCSApp.getInstance(), "swipe_time", String.valueOf(System.currentTimeMillis()));
                    }
                    // Cleared once the first row has been handled, whether or not a hint was
                    // scheduled.
                    needNav = false;
                }
            }
        }
    }

    // 股神推荐
    private void renderUserData(List<UserModel> list) {
        // A null or empty list returns before the container is touched, so the cards from the
        // previous load stay on screen.
        if (list == null || list.isEmpty()) {
            return;
        }
        LinearLayout lay_content = (LinearLayout) contentView.findViewById(R.id.recomment_user_root_layout);
        int count = lay_content.getChildCount();
        if (count > 1) {
            lay_content.removeViews(1, count - 1);
        }
        // At most 10 user cards are drawn. With 12 users, indices 0 to 9 are added and index 9
        // hides its divider.
        int size = list.size() > 10 ? 10 : list.size();
        for (int i = 0; i < size; i++) {
            UserModel model = list.get(i);
            HomeLcsLayout homeLcsLayout = new HomeLcsLayout(getActivity(), model);
            if (i == size - 1) {
                homeLcsLayout.hiddenDiv();
            }
            lay_content.addView(homeLcsLayout);
            homeLcsLayout.setLcsClickListener(this);
        }
    }

    // 热点话题
    @SuppressLint("InflateParams")
    private void renderTopicView(List<TopicModel> topicList) {
        // Keeps the first child of topic_root_layout, as renderMsgData does, and draws up to 5
        // topics. With 8 topics, subList(0, 5) gives indices 0 to 4.
        LinearLayout topic_root_layout = (LinearLayout) contentView.findViewById(R.id.topic_root_layout);
        int count = topic_root_layout.getChildCount();
        if (count > 1) {
            topic_root_layout.removeViews(1, count - 1);
        }
        if (topicList == null || topicList.isEmpty())
            return;
        List<TopicModel> list = topicList.subList(0, topicList.size() > 5 ? 5 : topicList.size());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TopicModel model = list.get(i);
            // A topic whose row construction throws is skipped, and the remaining topics are still
            // added.
            try {
                HotTopicLayout layout = new HotTopicLayout(getActivity(), model);
                if (i == size - 1) {
                    layout.hideDiv();
                }
                topic_root_layout.addView(layout);
                layout.setHotTopicClickListener(this);
            } catch (Exception e) {
            }
        }
    }

    // 渲染期货信息.
    protected void renderQHinfo(Map<String, StockHqModel> map) {
        // Each index row is looked up by its symbol key. A symbol missing from the map gives null,
        // and setQhIndex then leaves that row's previous text unchanged.
        StockHqModel model_shangzheng = map.get("sh000001");
        setQhIndex(tv_shangzheng_index, tv_shangzheng_rate, model_shangzheng);

        StockHqModel model_shenzheng = map.get("sz399001");
        setQhIndex(tv_shenzheng_index, tv_shenzheng_rate, model_shenzheng);

        StockHqModel model_chuangye = map.get("sz399006");
        setQhIndex(tv_chuangye_index, tv_chuangye_rate, model_chuangye);

        StockHqModel model_hushen300 = map.get("sh000300");
        setQhIndex(tv_hushen_index, tv_hushen_rate, model_hushen300);

        // Each optional row finds its quote through getSymbol(). A missing quote or an empty quote
        // name shows "--" as the title, and the price and rate follow the same setQhIndex rules as
        // the index rows.
        for (OptionalLayout layout : userOptionalLayoutList) {
            StockHqModel stockModel = map.get(layout.getSymbol());
            if (stockModel != null) {
                String name = stockModel.getName();
                if (TextUtils.isEmpty(name)) {
                    layout.setSymbolTitle("--");
                } else {
                    layout.setSymbolTitle(stockModel.getName());
                }
            } else {
                layout.setSymbolTitle("--");
            }

            setQhIndex(layout.getTv_price(), layout.getTv_rate(), map.get(layout.getSymbol()));
        }
        // 5秒拉取一次
        mHandler.sendEmptyMessageDelayed(GET_QH_INFO, 5000);
    }

    /**
     * Colours both views by the sign of drift_rate: red above zero with a "+" added, blue below
     * zero, grey at zero. For example, "1.25" becomes red "+1.25%", "-0.5" stays "-0.5%" in blue,
     * and "0" becomes grey "0%". A null model changes nothing.
     */
    private void setQhIndex(TextView tv_index, TextView tv_rate, StockHqModel model) {
        if (model != null) {
            Resources rs = LCSApp.getInstance().getResources();
            try {
                String cur_rate = model.getDrift_rate();
                // An empty rate means no quote yet, so both views show grey dashes.
                if (TextUtils.isEmpty(cur_rate)) {
                    tv_index.setTextColor(rs.getColor(R.color.color_grey));
                    tv_rate.setTextColor(rs.getColor(R.color.color_grey));
                    tv_index.setText("--");
                    tv_rate.setText("--");
                } else {
                    float rate = Float.parseFloat(model.getDrift_rate());
                    String cur_price = model.getCur_price();
                    if (rate > 0) {
                        tv_index.setTextColor(rs.getColor(R.color.lcs_red));
                        tv_rate.setTextColor(rs.getColor(R.color.lcs_red));
                        cur_rate = "+" + cur_rate;
                    } else if (rate < 0) {
                        tv_index.setTextColor(rs.getColor(R.color.lcs_blue));
                        tv_rate.setTextColor(rs.getColor(R.color.lcs_blue));
                    } else {
                        tv_index.setTextColor(rs.getColor(R.color.color_grey));
                        tv_rate.setTextColor(rs.getColor(R.color.color_grey));
                    }
                    tv_index.setText(cur_price);
                    tv_rate.setText(cur_rate + "%");
                }
            } catch (Exception e) {
                // Reached when the rate text is not a number. The text turns into dashes before
                // any colour is set, so the colours from the previous update stay.
                tv_index.setText("--");
                tv_rate.setText("--");
            }
        }
    }

    /**
     * Requests quotes for the four index symbols plus up to the first 20 optional entries. The
     * value getName() returns is sent as the symbol, matching the key that
     * OptionalLayout.getSymbol() is looked up by. Success always reaches renderQHinfo, which
     * schedules the next poll, and failure schedules one directly.
     */
    private void getQHInfo(final boolean needRestOptList) {
        List<String> list = new ArrayList<String>(qhList);
        if (vmHomeModel != null) {
            List<OptionalModel> optionalList = vmHomeModel.getUser_optional();
            if (optionalList != null && !optionalList.isEmpty()) {
                // The limit of 20 matches the rows renderOptionalList draws, so every drawn row
                // has its symbol in the request.
                for (int i = 0; i < (optionalList.size() > 20 ? 20 : optionalList.size()); i++) {
                    OptionalModel optionalModel = optionalList.get(i);
                    list.add(optionalModel.getName());
                }
            }
        }
        CommenApi.getQHInfo(getActivity(), list,
                new LCSUiListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object result) {
                        Map<String, StockHqModel> map = (Map<String, StockHqModel>) result;
                        // 重新渲染自选列表.
                        if (needRestOptList)
                            resetUserOptionalList();
                        NewHomeFragment.this.renderQHinfo(map);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        // 5秒拉取一次
                        mHandler.sendEmptyMessageDelayed(GET_QH_INFO, 5000);
                    }
                });
    }

    /**
     * isInit separates a first load or reload, which shows and dismisses the progress bar, from a
     * pull-to-refresh, which only stops the spinner.
     */
    private void loadData(final boolean isInit) {
        if (isInit)
            showProgressBar();
        CommenApi.getHomeData(getActivity(), new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                // The whole payload is replaced and every section is re-rendered from it.
                // renderView also starts a fresh quote fetch.
                vmHomeModel = (VMHomeModel) result;
                renderView();
                if (isInit)
                    dismissProgressBar();
                // Checked on both paths, so a first load that finishes while no refresh is running
                // leaves the spinner alone.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Only the initial load shows a placeholder. An empty-data code shows the empty
                // layout, and a connection error shows a reload button that retries as an initial
                // load. A pull-to-refresh only stops its spinner.
                if (isInit) {
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyLayout("数据为空");
                    }
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_ERROR.getCode()) {
                        showReloadLayout(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loadData(true);
                            }
                        });
                    }
                }
                if (isInit)
                    dismissProgressBar();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Needs the views from initView. Most clicks go to this class's onClick, keyed by view id.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setViewListener() {

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        contentView.findViewById(R.id.iv_record).setOnClickListener(this);
        contentView.findViewById(R.id.iv_add_optional).setOnClickListener(this);
        tv_more_optional.setOnClickListener(this);
        tv_add_optional.setOnClickListener(this);
        contentView.findViewById(R.id.tv_user_optional)
                .setOnClickListener(this);
        contentView.findViewById(R.id.iv_ask_lcs).setOnClickListener(this);
        lay_search.setOnClickListener(this);
        contentView.findViewById(R.id.tv_more_topic).setOnClickListener(this);

        contentView.findViewById(R.id.lay_symbol1).setOnClickListener(this);
        contentView.findViewById(R.id.lay_symbol2).setOnClickListener(this);
        contentView.findViewById(R.id.lay_symbol3).setOnClickListener(this);
        contentView.findViewById(R.id.lay_symbol4).setOnClickListener(this);

        // Returning false leaves the long press unconsumed, so lifting the finger still delivers
        // the normal click, and that click starts recording.
        contentView.findViewById(R.id.iv_record).setOnLongClickListener(
                new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        ToastUtil.showMessage(getActivity(), "松开我说话");
                        return false;
                    }
                });

        // Scroll events go to onUpOrCancelMotionEvent, which decides whether to show the add-stock
        // guide.
        scrollView.setScrollViewCallbacks(this);
    }

    /**
     * Must run before setViewListener and before any render, because the renders use lay_optional,
     * the text views and iv_add_optional found here.
     */
    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red,
                R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);

        mFexbile_height = getResources().getDimensionPixelSize(
                R.dimen.home_top_height);

        mInflater = LayoutInflater.from(getActivity());
        scrollView = (ObservableScrollView) contentView.findViewById(R.id.observablescroll);

        tv_more_optional = (TextView) contentView.findViewById(R.id.tv_more_operation);
        lay_search = contentView.findViewById(R.id.lay_search);
        tv_add_optional = (TextView) contentView.findViewById(R.id.tv_add_operation);
        lay_optional = (LinearLayout) contentView.findViewById(R.id.lay_optional_list);
        tv_shangzheng_index = (TextView) contentView.findViewById(R.id.tv_shangzheng_index);
        tv_shangzheng_rate = (TextView) contentView.findViewById(R.id.tv_shangzheng_rate);
        tv_shenzheng_index = (TextView) contentView.findViewById(R.id.tv_shenzheng_index);
        tv_shenzheng_rate = (TextView) contentView.findViewById(R.id.tv_shenzheng_rate);
        tv_chuangye_index = (TextView) contentView.findViewById(R.id.tv_chuangye_index);
        tv_chuangye_rate = (TextView) contentView.findViewById(R.id.tv_chuangye_rate);
        tv_hushen_index = (TextView) contentView.findViewById(R.id.tv_hushen_index);
        tv_hushen_rate = (TextView) contentView.findViewById(R.id.tv_hushen_rate);
        iv_add_optional = (ImageView) contentView.findViewById(R.id.iv_add_optional);
    }

    /**
     * A reload behaves as a first load, with the progress bar and the placeholder layouts on
     * failure.
     */
    @Override
    public void reloadData() {
        loadData(true);
    }

    /**
     * Every resume marks the window visible so queued poll messages run again. The unread count is
     * re-requested, and the optional list is refreshed once home data exists. That refresh ends in
     * getQHInfo(true), which restarts the 5-second chain after a pause.
     */
    @Override
    public void onResume() {

        super.onResume();
        isWindowVisible = true;
        setTitle("首页");
        // The first resume starts polling directly. Later resumes refresh only the message
        // section, because the other sections come from loadData.
        if (isFirst && mHandler != null) {
            isFirst = false;
            mHandler.sendEmptyMessage(GET_QH_INFO);
        } else {
            getMsgList();
        }
        //启动是否需要读取未读状态的数据
        getAllAlert();
        if (vmHomeModel != null)
            getMyOptionList();
        MobclickAgent.onPageStart("NewHomeFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        isWindowVisible = false;
        MobclickAgent.onPageEnd("NewHomeFragment");
    }

    // 消息列表
    private void getMsgList() {
        // Refreshes only the message section. An empty-data failure hides that section, and any
        // other failure leaves it as it was.
        CommenApi.getMessageList(getActivity(), 0, LcsUtil.getCurrentTime(), "2", false, null, new LCSUiListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                List<MsgModel> tempList = (List<MsgModel>) result;
                renderMsgData(tempList);
                if (isInit) {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                    LinearLayout lay_content = (LinearLayout) contentView.findViewById(R.id.lay_msg);
                    lay_content.setVisibility(View.GONE);
                }
                if (isInit) {
                    dismissProgressBar();
                }
            }
        });
    }

    /**
     * Success replaces both the shared and the model's optional list with the server copy. Failure
     * reuses LCSApp.userOptionalList. Either way getQHInfo(true) redraws the rows before applying
     * quotes.
     */
    private void getMyOptionList() {
        CommenApi.getMyOptionalList(getActivity(), new LCSUiListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                List<OptionalModel> mDatas = (List<OptionalModel>) result;
                LCSApp.userOptionalList = mDatas;
                vmHomeModel.setUser_optional(LCSApp.userOptionalList);
                getQHInfo(true);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Falls back to the shared list, which other screens may have changed, so edits
                // made there still show on return.
                vmHomeModel.setUser_optional(LCSApp.userOptionalList);
                getQHInfo(true);
            }
        });
    }

    /**
     * Starts an endless fade loop on the ring dot whenever any result arrives, even one whose
     * counts add up to zero. The badge shows only a positive total.
     */
    private void setRingAnimation(JSONObject json) {
        if (json == null || ring_solid == null || tv_unread_num == null)
            return;
        ring_solid.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        ring_solid.setAnimation(alphaAnimation);
        alphaAnimation.start();
        // Adds every key's integer value, and optInt turns non-integer values into 0. For example,
        // {"a":3,"b":120} totals 123, which is shown as 99.
        Iterator<String> iterator = json.keys();
        int num = 0;
        while (iterator.hasNext()) {
            String key = iterator.next();
            num += json.optInt(key);
        }
        if (num > 0) {
            num = num > 99 ? 99 : num;
            tv_unread_num.setText(String.valueOf(num));
            tv_unread_num.setVisibility(View.VISIBLE);
        } else {
            tv_unread_num.setVisibility(View.GONE);
        }
    }

    // 提醒数量
    private void getAllAlert() {
        // Hides the dot and clears its animation before asking again, so a stale pulse does not
        // remain while the request is pending. The early call from onResume skips these steps
        // while the views are still null.
        if (ring_solid != null) {
            ring_solid.setVisibility(View.GONE);
            ring_solid.setAnimation(null);
        }
        CommenApi.getAllAlert(getActivity(), new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject = (JSONObject) result;
                setRingAnimation(jsonObject);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (ring_solid != null) {
                    ring_solid.setAnimation(null);
                }
                if (tv_unread_num != null) {
                    tv_unread_num.setVisibility(View.GONE);
                }
            }
        });
    }

    // 需要拉取期货信息
    private boolean isWindowVisible;
    /**
     * Set in initData and cleared on the first resume, so only that resume sends GET_QH_INFO.
     */
    private boolean isFirst;

    /**
     * Polling runs only between onResume and onPause.
     */
    private boolean isNeedQH() {
        return isWindowVisible;
    }

    /**
     * The more link and the optional title both open the optional-list screen, and the add text
     * and add icon both open the add-stock screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record: {
                ToastUtil.showMessage(getActivity(), "录音");
                startRecord();
                break;
            }

            case R.id.iv_ask_lcs:
                askQuestion();
                break;
            case R.id.tv_user_optional:
                turn2UserOptional();
                break;
            case R.id.tv_more_operation:
                turn2UserOptional();
                break;
            case R.id.tv_add_operation:
                addOptional();
                break;
            case R.id.iv_add_optional:
                addOptional();
                break;
            case R.id.lay_search:
                turn2SearchResultActivity(null, null);
                break;
            case R.id.lay_symbol1:
                // Each index row opens search with its label as the keyword and records a view of
                // its symbol.
                turn2SearchResultActivity("上证指数", "sh000001");
                break;
            case R.id.lay_symbol2:
                turn2SearchResultActivity("深证成指", "sz399001");
                break;
            case R.id.lay_symbol3:
                turn2SearchResultActivity("创业板指", "sz399006");
                break;
            case R.id.lay_symbol4:
                turn2SearchResultActivity("沪深300", "sh000300");
                break;
            case R.id.tv_more_topic:
                turn2TopicListActivity();
                break;
            default:
                break;
        }
    }

    // 热点话题
    @Override
    public void onTopicItemClick(TopicModel topicModel) {
        // Opens the topic screen by title only; no other field of the model is passed.
        turn2TopicActivity(topicModel.getTitle());
    }

    // 自选
    @Override
    public void onOptionalItemClick(OptionalModel optionalModel) {
        // Shows search results for the tapped stock. The keyword is the title with blanks removed,
        // lowercased and converted by StringUtil.SBC2DBC, or the raw symbol when the title is
        // empty.
        String keyword = optionalModel.getTitle();
        String symbol = optionalModel.getName();
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        if (!TextUtils.isEmpty(keyword)) {
            keyword = StringUtil.SBC2DBC(StringUtil.getStringNoBlank(keyword).toLowerCase());
            intent.putExtra("keyword", keyword);
        } else {
            intent.putExtra("keyword", symbol);
        }
        intent.putExtra("isAdd", 1);
        intent.putExtra("add_stock", "MyStockSelectedFragment");
        intent.putExtra("symbol", symbol);
        // The extras isAdd=1 and add_stock="MyStockSelectedFragment" travel with the request under
        // CODE_STOCK_SEARCH.
        startActivityForResult(intent, CODE_STOCK_SEARCH);
        // 更新最近查看时间
        if (!TextUtils.isEmpty(symbol))
            updateSymbolReadTime(symbol);
        // 加统计
        StatisticsInfoHelperWrapper.getInstance().addEvent(
                StatisticEventData.EVENT_CLICK_OPTIONAL_ITEM.getCode(), null);
        // 加umeng统计
        MobclickAgent.onEvent(LCSApp.getInstance(),
                StatisticEventData.EVENT_CLICK_OPTIONAL_ITEM.getCode());
    }

    /**
     * An empty keyword opens the plain search screen for a result under CODE_SELECTED_MAIN. A
     * keyword opens results directly through the activity with no result expected. In both cases a
     * non-empty symbol is reported to updateSymbolReadTime.
     */
    private void turn2SearchResultActivity(String keyword, String symbolName) {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        if (TextUtils.isEmpty(keyword)) {
            intent.putExtra("from", "HomeFragment");

            startActivityForResult(intent, CODE_SELECTED_MAIN);
        } else {
            intent.putExtra("keyword", keyword);
            getActivity().startActivity(intent);
        }
        // 存记录
        if (!TextUtils.isEmpty(symbolName))
            updateSymbolReadTime(symbolName);
    }

    /**
     * @describe 更新最近查看记录入服务器
     */
    private void updateSymbolReadTime(String symbol) {
        // Sends the report and ignores both outcomes, so the tap never waits on it or shows an
        // error.
        CommenApi.updateReadTime(getActivity(), symbol, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(int errorcode, String reason) {
            }
        });
    }

    // 消息列表
    private void turn2MsgListActivity() {
        // Each open also records EVENT_USER_MSG in both statistics systems.
        Intent intent = new Intent(getActivity(), MsgListActivity.class);
        getActivity().startActivity(intent);
        // 加统计
        StatisticsInfoHelperWrapper.getInstance().addEvent(
                StatisticEventData.EVENT_USER_MSG.getCode(), null);
        // 加umeng统计
        MobclickAgent.onEvent(LCSApp.getInstance(),
                StatisticEventData.EVENT_USER_MSG.getCode());
    }

    // 话题详情
    private void turn2TopicActivity(String title) {
        // The title is the only extra passed to the topic screen, under "topicName".
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("topicName", title);
        getActivity().startActivity(intent);
        // 加统计
        StatisticsInfoHelperWrapper.getInstance().addEvent(
                StatisticEventData.EVENT_HOTTOPIC_DETAIL.getCode(), null);
        // 加umeng统计
        MobclickAgent.onEvent(LCSApp.getInstance(),
                StatisticEventData.EVENT_HOTTOPIC_DETAIL.getCode());
    }

    private void turn2TopicListActivity() {
        // Opens the full hot-topic list without extras.
        Intent intent = new Intent(getActivity(), HotTopicActivity.class);
        getActivity().startActivity(intent);
    }

    private void turn2UserOptional() {
        // Uses the shared request code, so the result arrives under the same code as the add-stock
        // and search screens.
        startActivityForResult(new Intent(getActivity(),
                MyStockSelectedMainActivity.class), CODE_SELECTED_MAIN);
    }

    private void addOptional() {
        // Opens the add-stock screen under the same shared request code as the optional-list
        // screen.
        startActivityForResult(new Intent(getActivity(),
                MyStockSelectedActivity.class), CODE_SELECTED_MAIN);
    }

    // 提问
    private HYSelectFragement hySelectFragement;

    /**
     * Opens the category picker for a blank user given every default category, with isBlined=true.
     * The picker is kept in hySelectFragement, which askLcsQuestion also assigns.
     */
    private void askQuestion() {
        UserModel userModel = new UserModel();
        userModel.setAbility_industrys(getDefaultIndList());
        hySelectFragement = new HYSelectFragement();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userModel", userModel);
        bundle.putBoolean("isBlined", true);
        hySelectFragement.setArguments(bundle);
        hySelectFragement.setStyle(android.R.style.Theme_Translucent_NoTitleBar,
                android.R.style.Theme_Translucent_NoTitleBar);
        hySelectFragement.show(getActivity().getSupportFragmentManager(),
                "hySelectFragment");
        // 加统计
        StatisticsInfoHelperWrapper.getInstance().addEvent(
                StatisticEventData.EVENT_BLIND_ASK.getCode(), null);
        // 加umeng统计
        MobclickAgent.onEvent(getActivity(),
                StatisticEventData.EVENT_BLIND_ASK.getCode());
    }

    /**
     * Fixed category pairs that the picker offers for a question not tied to a user. The list
     * order differs from the id order.
     */
    private List<AbilityIndModel> getDefaultIndList() {
        List<AbilityIndModel> list = new ArrayList<AbilityIndModel>();
        list.add(new AbilityIndModel(1, "A股"));
        list.add(new AbilityIndModel(3, "期货"));
        list.add(new AbilityIndModel(2, "基金"));
        list.add(new AbilityIndModel(4, "黄金外汇"));
        list.add(new AbilityIndModel(6, "美股"));
        list.add(new AbilityIndModel(7, "港股"));
        list.add(new AbilityIndModel(8, "保险"));
        list.add(new AbilityIndModel(5, "其他理财"));
        return list;
    }

    /**
     * Asks about one optional stock, always in category 1 "A股". An empty title is sent as "--".
     */
    public void turn2BlinedActivity(final OptionalModel optionalModel) {
        Intent intent = new Intent(getActivity(), GuestQuestionActivity.class);
        intent.putExtra("symbol", optionalModel.getName());
        intent.putExtra("name", TextUtils.isEmpty(optionalModel.getTitle()) ? "--" : optionalModel.getTitle());
        intent.putExtra("ind_id", 1);
        intent.putExtra("ind_name", "A股");
        startActivityForResult(intent, CODE_SELECTED_MAIN);
    }

    // 删除自选
    public void checkDeling(final OptionalModel optionalModel) {
        // Sends a "del" request for the row's symbol, and the statistics event below fires at
        // once, whatever the outcome.
        String symbol = optionalModel.getName();
        CommenApi.addMyStock(getActivity(), "del", symbol, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                // Removal relies on OptionalModel.equals matching the row's model. The shared list
                // is then re-pointed, and getQHInfo(true) redraws the rows once quotes arrive.
                vmHomeModel.getUser_optional().remove(optionalModel);
                LCSApp.userOptionalList = vmHomeModel.getUser_optional();
                getQHInfo(true);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessage(getActivity(), reason);
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "del");
        MobclickAgent.onEvent(LCSApp.getInstance(),
                StatisticEventData.EVENT_ADD_DELETE_OPTIONAL.getCode(), map);
    }

    /**
     * Keeps at most one row swiped open: every other row with a non-zero horizontal scroll is
     * scrolled back, and the tapped row is left as it is.
     */
    @Override
    public void onTap(OptionalModel optionalModel) {
        if (userOptionalLayoutList == null || userOptionalLayoutList.isEmpty())
            return;
        for (int i = 0; i < userOptionalLayoutList.size(); i++) {
            OptionalLayout layout = userOptionalLayoutList.get(i);
            if (layout.getScrollX() != 0
                    && (!optionalModel.equals(userOptionalLayoutList.get(i)
                    .getOptionalModel()))) {
                layout.fullScroll(View.FOCUS_LEFT);
            }
        }
    }

    @Override
    public void onTouchUp(OptionalLayout optionalLayout, float offset_x) {
        // A rightward release (positive offset) closes the row. A leftward drag opens it only
        // beyond 100 px, so -50 closes it and -150 opens it.
        Message msg = mHandler.obtainMessage(SCROLL_OPTIONLAYOUT);
        msg.obj = optionalLayout;
        if (offset_x > 0) {
            msg.arg1 = View.FOCUS_LEFT;
        } else if (offset_x < 0) {
            if (Math.abs(offset_x) < 100)
                msg.arg1 = View.FOCUS_LEFT;
            else
                msg.arg1 = View.FOCUS_RIGHT;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onOptionalItemDelete(OptionalModel optionalModel) {
        // Deleting a row goes straight to the server request with no confirmation step.
        checkDeling(optionalModel);
    }

    @Override
    public void onOptionalItemAsk(OptionalModel optionalModel) {
        // Asking about a row opens the guest-question screen for its stock.
        turn2BlinedActivity(optionalModel);
    }

    /**
     * The recognizer and its dialog share mInitListener, so a failure in either one shows its
     * error code in a toast. Settings come from the "com.iflytek.setting" preferences file.
     */
    private void initIflytek() {
        mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);

        mSharedPreferences = getActivity().getSharedPreferences("com.iflytek.setting", Context.MODE_APPEND);
        iatDialog = new RecognizerDialog(getActivity(), mInitListener);
    }

    /**
     * 初始化监听器.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any code other than ErrorCode.SUCCESS is reported to the user, and no retry is made.
            if (code != ErrorCode.SUCCESS) {
                ToastUtil.showMessage(getActivity(), "初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * @describe 参数设置.
     */
    @SuppressLint("SdCardPath")
    public void setIflytekParam() {
        // Called before each recording, so preference changes apply on the next recording. "en_us"
        // sets only the language. Any other value sets Chinese and is itself passed as the accent,
        // with "mandarin" as the default.
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        if (FileUtils.ExistSDCard()) {
            // The audio file path is set only when FileUtils reports that an SD card exists.
            mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, "/sdcard/iflytek/wavaudio.pcm");
        }
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each partial result is parsed and appended. After the last one, the handler opens
            // search with the accumulated text.
            String text = JsonParser.parseIatResult(results.getResultString());
            if (text != null) {
                // Removes both the full-width period and the ASCII comma, so the keyword carries
                // none of the punctuation the recogniser adds.
                record_text.append(text.replaceAll("。", "").replaceAll(",", ""));
            }
            if (isLast) mHandler.sendEmptyMessage(GET_RECORD_TEXT_SUCC);
        }

        // 获取错误码描述
        public void onError(SpeechError error) {
            ToastUtil.showMessage(getActivity(), error.getPlainDescription(true));
        }

    };

    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        // Callbacks for recording without the dialog. Every callback that shows something does so
        // as a toast, including one for each volume change.
        @Override
        public void onBeginOfSpeech() {
            ToastUtil.showMessage(getActivity(), "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            ToastUtil.showMessage(getActivity(), error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            ToastUtil.showMessage(getActivity(), "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

        }

        @Override
        public void onVolumeChanged(int volume) {
            ToastUtil.showMessage(getActivity(), "当前正在说话，音量大小：" + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * The parameters are set and the text buffer is reset before either path starts. The "show
     * dialog" preference defaults to true, and the direct path reports a failed start by its error
     * code.
     */
    private void startRecord() {
        setIflytekParam();
        record_text = new StringBuilder();
        boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
        if (isShowDialog) {
            // 显示听写对话框
            iatDialog.setListener(recognizerDialogListener);
            iatDialog.show();
            ToastUtil.showMessage(getActivity(), getString(R.string.text_begin));
        } else {
            // 不显示听写对话框
            ret = mIat.startListening(recognizerListener);
            if (ret != ErrorCode.SUCCESS) {
                ToastUtil.showMessage(getActivity(), "听写失败,错误码：" + ret);
            } else {
                ToastUtil.showMessage(getActivity(), getString(R.string.text_begin));
            }
        }
        // 加统计
        StatisticsInfoHelperWrapper.getInstance().addEvent(
                StatisticEventData.EVENT_SEARCH_SPEECH.getCode(), null);
        // 加umeng统计
        MobclickAgent.onEvent(getActivity(),
                StatisticEventData.EVENT_SEARCH_SPEECH.getCode());
    }

    /**
     * The category name comes from IndType.getName for the chosen id, and the screen is started
     * under the shared request code.
     */
    public void turn2AskQuestionActivity(UserModel userModel, int ind_id) {
        Intent intent = new Intent(getActivity(), BlinedAskQuestionActivity.class);
        intent.putExtra("userModel", userModel);
        intent.putExtra("ind_id", ind_id);
        intent.putExtra("ind_name", IndType.getName(ind_id));
        startActivityForResult(intent, CODE_SELECTED_MAIN);
    }

    // 提问
    @Override
    public void askLcsQuestion(UserModel userModel) {
        // A user with exactly one category goes straight to the question screen. Zero, several or
        // a null list opens the category picker instead.
        if (userModel == null)
            return;
        List<AbilityIndModel> abilityList = userModel.getAbility_industrys();
        if (abilityList != null && abilityList.size() == 1) {
            turn2AskQuestionActivity(userModel, abilityList.get(0).getInd_id());
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userModel", userModel);
            hySelectFragement = new HYSelectFragement();
            hySelectFragement.setArguments(bundle);
            hySelectFragement.setStyle(android.R.style.Theme_Translucent_NoTitleBar,
                    android.R.style.Theme_Translucent_NoTitleBar);
            hySelectFragement.show(getActivity().getSupportFragmentManager(), "hySelectFragment");
        }
        // 加统计
        StatisticsInfoHelperWrapper.getInstance().addEvent(
                StatisticEventData.EVENT_ASK_QUESTION.getCode(), null);
        // 加umeng统计
        MobclickAgent.onEvent(getActivity(),
                StatisticEventData.EVENT_ASK_QUESTION.getCode());

    }

    // 进入大V详情
    @Override
    public void lcsItemClick(UserModel userModel) {
        // The user id and the whole model are both passed, under "p_uid" and "userModel".
        Intent intent = new Intent(getActivity(), LcsFlexibleSpaceActivity.class);
        intent.putExtra("p_uid", userModel.getP_uid());
        intent.putExtra("userModel", userModel);
        startActivity(intent);
    }

    /**
     * Scroll position and touch-down are not used; only the lift in onUpOrCancelMotionEvent is
     * acted on.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // When the guide has not been marked done, it is scheduled 500 ms after a scroll ends or
        // moves up, provided the add button's y lies strictly between 0 and screenHeight - 200.
        // For example, with a screen height of 1920 that is 1 to 1719.
        if (scrollState == ScrollState.STOP || scrollState == ScrollState.UP) {
            String needNav = LcsUtil.homeAddMyStockNavGet(getActivity());
            if (TextUtils.isEmpty(needNav)) {
                int poistion = LcsUtil.getViewPositonY(iv_add_optional);
                if (poistion > 0 && poistion < screenHeight - 200) {
                    mHandler.sendEmptyMessageDelayed(NEED_NAV, 500);
                }
            }
        }
    }

    @Override
    public void msgItemClick(MsgModel msgModel) {
        dealMsgItemClick(msgModel);
    }

    /**
     * Routes a tapped message by its type code 1 to 7. Any other code does nothing.
     */
    public void dealMsgItemClick(MsgModel msgModel) {
        switch (msgModel.getType()) {
            case 1:
                turn2AskDetailActivity(msgModel);
                break;
            case 2:
                turn2ViewDetailActivity(msgModel);
                break;
            case 3:
                turn2PlanActivity(msgModel);
                break;
            case 4:
                turn2StockDetail(msgModel);
                break;
            case 5:
                turn2PlanerDetailActivity(msgModel);
                break;
            case 6:
                turn2PlanTalkMoreActivity(msgModel);
                break;
            case 7:
                turn2PlanTalkActivity(msgModel);
            default:
                break;
        }
    }

    /**
     * Marks the message with status 1 by id. Both outcomes are ignored, so a failed update only
     * leaves the message unread on the server.
     */
    private void setMsgReaded(MsgModel msgModel) {
        CommenApi.updateMessageStatus(getActivity(), String.valueOf(msgModel.getId()), 1, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(int errorcode, String reason) {
            }
        });
    }

    /**
     * Opens the talk screen with type 2 from the message's relation ids and marks the message
     * read. Any exception is swallowed, and then nothing opens.
     */
    private void turn2PlanTalkActivity(MsgModel model) {
        try {
            String title = model.getTitle();
            if (TextUtils.isEmpty(title)) {
                List<MsgContentModel> list = model.getContent();
                if (list != null && list.size() >= 3) {
                    title = list.get(1).getValue().replaceAll("《", "").replaceAll("》", "");
                }
            }
            Intent intent = new Intent(getActivity(), PlanTalkMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putInt("pln_id", model.getRelation_id());
            bundle.putInt("com_fid", model.getChild_relation_id());
            bundle.putInt("FromWhere", 6);
            intent.putExtras(bundle);
            startActivity(intent);
            setMsgReaded(model);
        } catch (Exception e) {
        }
    }

    /**
     * With no client content this opens the talk screen with type 1. Otherwise comment_type picks
     * the action: 1 opens the same screen, -2 opens the package by relation id without marking the
     * message read, and 2 opens the view detail. Content that is not valid JSON opens nothing.
     */
    private void turn2PlanTalkMoreActivity(MsgModel msgModel) {
        String content_client = msgModel.getContent_client();
        if (TextUtils.isEmpty(content_client)) {
            Intent intent = new Intent(getActivity(), PlanTalkMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putInt("pln_id", msgModel.getRelation_id());
            bundle.putInt("com_fid", msgModel.getChild_relation_id());
            bundle.putInt("FromWhere", 6);
            intent.putExtras(bundle);
            startActivity(intent);
            setMsgReaded(msgModel);
        } else {
            try {
                JSONObject json = new JSONObject(content_client);
                int comment_type = json.optInt("comment_type");
                switch (comment_type) {
                    case 1:
                        Intent intent = new Intent(getActivity(), PlanTalkMoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putInt("pln_id", msgModel.getRelation_id());
                        bundle.putInt("com_fid", msgModel.getChild_relation_id());
                        bundle.putInt("FromWhere", 6);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        setMsgReaded(msgModel);
                        break;
                    case -2:
                        turn2PkgDetailActivity(msgModel.getRelation_id());
                        break;
                    case 2: // 观点评论
                        turn2ViewDetailActivity(msgModel);
                    default:
                        break;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no client content, a negative relation id is handed to turn2PlanActivity and other ids
     * open the planner detail. With content, a missing type counts as 1: types 1 and 2 open the
     * planner detail, 3 only marks the message read, and other types do nothing.
     */
    private void turn2PlanerDetailActivity(MsgModel msgModel) {
        String content_client = msgModel.getContent_client();
        if (TextUtils.isEmpty(content_client)) {
            if (msgModel.getRelation_id() < 0) {
                turn2PlanActivity(msgModel);
            } else {
                Intent intent = new Intent(getActivity(), PlannerDetailActivity.class);
                intent.putExtra("pln_id", msgModel.getRelation_id());
                intent.putExtra("FromWhere", 5);
                getActivity().startActivity(intent);
                setMsgReaded(msgModel);
            }
        } else {
            try {
                JSONObject json = new JSONObject(content_client);
                int msg_type = json.optInt("type", 1);
                switch (msg_type) {
                    case 1:
                    case 2:
                        Intent intent = new Intent(getActivity(), PlannerDetailActivity.class);
                        intent.putExtra("pln_id", msgModel.getRelation_id());
                        intent.putExtra("FromWhere", 5);
                        getActivity().startActivity(intent);
                        setMsgReaded(msgModel);
                        break;
                    case 3: {
                        setMsgReaded(msgModel);
                        break;
                    }
                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The symbol comes from the "symbol" field of the client content. Without client content it
     * comes from the fourth content entry. Otherwise it stays null and is passed as null.
     */
    private void turn2StockDetail(MsgModel msgModel) {
        Intent intent = new Intent(getActivity(), PlanStockDetails.class);
        Bundle data = new Bundle();
        data.putInt("pln_id", msgModel.getRelation_id());
        data.putInt("FromWhere", 4);
        data.putString("cTime", msgModel.getP_time());
        String content_client = msgModel.getContent_client();
        String symbol = null;
        if (TextUtils.isEmpty(content_client)) {
            List<MsgContentModel> mContent = msgModel.getContent();
            if (mContent != null && mContent.size() >= 4) {
                String stockStr = mContent.get(3).getValue();
                // Takes the text between the first full-width "（" and the first "）" after it. For
                // example, "abc（sz000002）" gives "sz000002", and text without both marks leaves
                // the symbol null.
                if (stockStr.indexOf("（") >= 0 && stockStr.indexOf("）") > stockStr.indexOf("（")) {
                    symbol = stockStr.substring(stockStr.indexOf("（") + 1, stockStr.indexOf("）"));
                }
            }
        } else {
            try {
                JSONObject json = new JSONObject(content_client);
                symbol = json.optString("symbol", symbol);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        data.putString("Symbol", symbol);
        intent.putExtras(data);
        startActivity(intent);
        setMsgReaded(msgModel);
    }

    /**
     * With no client content the plan screen gets the whole model. With content, a missing type
     * counts as 1: type 3 opens the planner detail, 4 to 6 open the package by relation id, and
     * other types open nothing.
     */
    private void turn2PlanActivity(MsgModel model) {
        String content_client = model.getContent_client();
        if (TextUtils.isEmpty(content_client)) {
            Intent intent = new Intent(getActivity(), PlanDetailActivity.class);
            intent.putExtra("msgModel", model);
            startActivity(intent);
        } else {

            try {
                JSONObject json = new JSONObject(content_client);
                int msg_type = json.optInt("type", 1);
                switch (msg_type) {
                    case 3: {
                        Intent intent = new Intent(getActivity(), PlannerDetailActivity.class);
                        intent.putExtra("pln_id", model.getRelation_id());
                        intent.putExtra("FromWhere", 5);
                        getActivity().startActivity(intent);
                        if (msg_type == 0)
                            setMsgReaded(model);
                        break;
                    }
                    case 4:
                    case 5:
                    case 6: {
                        int pkg_id = model.getRelation_id();
                        turn2PkgDetailActivity(pkg_id);
                        break;
                    }
                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every path, including after a JSON error, so the message is marked read even
        // when no screen opened.
        setMsgReaded(model);
    }

    /**
     * The package screen gets a bare model whose id and pkg_id both hold the given id as text.
     */
    private void turn2PkgDetailActivity(int id) {
        PkgModel model = new PkgModel();
        model.setId(String.valueOf(id));
        model.setPkg_id(String.valueOf(id));
        Intent intent = new Intent(getActivity(), PkgDetailActivity.class);
        intent.putExtra("PkgModel", model);
        startActivity(intent);
    }

    /**
     * The relation id fills both q_id and id of the question model, and the screen opens marked as
     * owned by the user.
     */
    private void turn2AskDetailActivity(MsgModel msgModel) {
        int q_id = msgModel.getRelation_id();
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        AskModel askModel = new AskModel();
        askModel.setQ_id(String.valueOf(q_id));
        askModel.setId(String.valueOf(q_id));
        intent.putExtra("isOwner", true);
        intent.putExtra("askModel", askModel);
        intent.putExtra("type", 2);
        intent.putExtra("UIType", 1);
        startActivity(intent);
        setMsgReaded(msgModel);
    }

    /**
     * Opens the view detail by child relation id. The title comes from the last content entry when
     * there is no client content, and from "view_title" otherwise. Any exception, including
     * invalid JSON, is swallowed, and then nothing opens and the message stays unread.
     */
    private void turn2ViewDetailActivity(MsgModel model) {
        try {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("v_id", model.getChild_relation_id() + "");
            String content_client = model.getContent_client();
            String title = "";
            if (TextUtils.isEmpty(content_client)) {
                List<MsgContentModel> list = model.getContent();
                if (list != null && !list.isEmpty()) {
                    title = list.get(list.size() - 1)
                            .getValue();
                }
            } else {
                JSONObject json = new JSONObject(content_client);
                if (json != null)
                    title = json.optString("view_title", "");
            }
            intent.putExtra("title", title);
            intent.putExtra("type", 1);
            startActivity(intent);
            setMsgReaded(model);
        } catch (Exception e) {
        }
    }

}
