/*
 * Builds the home screen: cards of recommended advisers and recent messages, a two-slot hot-word
 * strip that pages through topics, a search action view with live suggestions, and voice dictation
 * into that search view. Network replies arrive through LCSUiListener callbacks and are rendered
 * into container layouts looked up in contentView. Suggestion replies, and the step after
 * dictation finishes, are routed through mHandler, which rebuilds the SearchView adapter or
 * expands the view. State shared across methods: vmHotWordMode and isGetingHotWord tie the refresh
 * animation to the topic request, mSuggestKeyword lets stale suggestion replies be dropped, and
 * record_text collects dictated text. initView must run before the render and hot-word methods,
 * and onCreateOptionsMenu must run before anything touches searchView.
 */
package com.sina.licaishi.ui.fragment;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.observablescrollview.ObservableScrollView;
import com.android.uilib.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.android.uilib.widget.observablescrollview.ScrollState;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sina.licaishi.IndType;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.AbilityIndModel;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.HotViewModel;
import com.sina.licaishi.model.HotWordModel;
import com.sina.licaishi.model.MsgContentModel;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMHotWordMode;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.BlinedAskQuestionActivity;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.activity.HomeMoreActivity;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.ui.activity.MainActionBarActivity;
import com.sina.licaishi.ui.activity.PkgDetailActivity;
import com.sina.licaishi.ui.activity.PlanDetailActivity;
import com.sina.licaishi.ui.activity.PlanStockDetails;
import com.sina.licaishi.ui.activity.PlanTalkActivity;
import com.sina.licaishi.ui.activity.PlanTalkMoreActivity;
import com.sina.licaishi.ui.activity.PlannerDetailActivity;
import com.sina.licaishi.ui.activity.SearchResultActivity;
import com.sina.licaishi.ui.activity.WelcomeActivity;
import com.sina.licaishi.ui.adapter.SearchSuggestionAdapter;
import com.sina.licaishi.ui.view.HomeLcsLayout;
import com.sina.licaishi.ui.view.HotViewLayout;
import com.sina.licaishi.ui.view.MsgViewLayout;
import com.sina.licaishi.util.FileUtils;
import com.sina.licaishi.util.JsonParser;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header controls wired in initView. It also receives row
 * clicks from adviser and message rows, and row clicks from the hot-view rows through
 * pkgItemClick.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        MsgViewLayout.MsgClickListener, HotViewLayout.HotPkgClickListener, HomeLcsLayout.LcsClickListener,
        ObservableScrollViewCallbacks {
    private int index = 1;
    private StringBuilder record_text;
    /**
     * Message codes for mHandler. Codes 1 and 2 replace the suggestion adapter, code 3 schedules
     * code 4 after a delay, and code 4 opens the search view.
     */
    private static final int GET_SUGGESTDATA_SUCC = 1;
    private static final int GET_SUGGESTDATA_FAIL = 2;
    private static final int GET_RECORD_TEXT_SUCC = 3;
    private static final int GO_RECORD_SUGGEST = 4;
    /**
     * Schema of the MatrixCursor behind the suggestion list. The row id comes first, then the two
     * text columns that SearchManager defines for suggestions.
     */
    private static final String[] COLUMNS = {"_id", // 行号
            SearchManager.SUGGEST_COLUMN_TEXT_1, // Suggestion name
            SearchManager.SUGGEST_COLUMN_TEXT_2, // Suggestion description
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. Work
     * that touches searchView is posted here instead of being done inside network callbacks.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SUGGESTDATA_SUCC:
                    String[] array = (String[]) msg.obj;
                    // Each entry is split on commas. Field 1 becomes _id, field 4 becomes TEXT_1
                    // and field 3 becomes TEXT_2. For example, "a,b,c,d,e" yields the row (b, e,
                    // d). Each entry therefore needs at least five fields.
                    MatrixCursor cursor = new MatrixCursor(COLUMNS);
                    for (int i = 0; i < array.length; i++) {
                        String[] sData = array[i].split(",");
                        cursor.addRow(new String[]{sData[1], sData[4],
                                sData[3]});
                    }
                    // A new adapter is built around the new cursor on every reply. The click
                    // handler reads that adapter's cursor, so it always sees the latest rows.
                    searchSuggestionAdapter = new SearchSuggestionAdapter(getActivity(), cursor);
                    searchView.setSuggestionsAdapter(searchSuggestionAdapter);
                    searchSuggestionAdapter.notifyDataSetChanged();
                    break;

                case GET_SUGGESTDATA_FAIL:
                    // An empty cursor clears the list. It is used both for failed requests and for
                    // an emptied query box.
                    MatrixCursor failcursor = new MatrixCursor(COLUMNS);
                    searchSuggestionAdapter = new SearchSuggestionAdapter(getActivity(), failcursor);
                    searchView.setSuggestionsAdapter(searchSuggestionAdapter);
                    searchSuggestionAdapter.notifyDataSetChanged();
                    break;
                case GET_RECORD_TEXT_SUCC:
                    String record_result = (String) msg.obj;
                    // Expansion runs 500 ms after the last dictation result, not at once. By then
                    // the query has already been set by the dialog listener.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(GO_RECORD_SUGGEST);

                        }
                    }, 500);
                    break;
                case GO_RECORD_SUGGEST:
                    // Un-iconifying expands the search view, so the dictated query is shown in an
                    // open field.
                    searchView.setIconified(false);
                    searchView.focusSearch(View.FOCUS_RIGHT);
                    break;
            }
        }
    };

    /**
     * True from the moment a topic request is sent until its success or failure callback runs. The
     * refresh animation keeps spinning while it is true.
     */
    private boolean isGetingHotWord = false;

    @Override
    public int getContentViewLayoutId() {

        return R.layout.lay_home;
    }

    /**
     * Order matters here. initView sets iv_refresh and mInflater, which getHotWord and the render
     * methods use. setHasOptionsMenu makes the host call onCreateOptionsMenu, which creates
     * searchView. initIflytek creates the recognizer, preferences and dialog that startRecord
     * needs.
     */
    @Override
    public void initData() {
        initView();
        setHasOptionsMenu(true);
        loadData(true);
        getHotWord(1);
        initIflytek();
    }

    private void createshortcut() {
        boolean firstStart = ms.getBoolean("firstStart", true);

        if (firstStart) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.notice)
                    .setMessage(R.string.app_wcreteshortcut)
                    .setPositiveButton(R.string.app_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent addIntent = new Intent(
                                            "com.android.launcher.action.INSTALL_SHORTCUT");
                                    Parcelable icon = Intent.ShortcutIconResource
                                            .fromContext(
                                                    getActivity(),
                                                    R.drawable.ic_launcher);
                                    Intent myIntent = new Intent(getActivity(),
                                            WelcomeActivity.class);
                                    addIntent.putExtra(
                                            Intent.EXTRA_SHORTCUT_NAME,
                                            R.string.app_name);
                                    addIntent.putExtra(
                                            Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                            icon);
                                    addIntent.putExtra("duplicate", false);
                                    addIntent.putExtra(
                                            Intent.EXTRA_SHORTCUT_INTENT,
                                            myIntent);
                                    getActivity().sendBroadcast(addIntent);

                                }
                            })
                    .setNegativeButton(R.string.app_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).create();
            editor = ms.edit();
            editor.putBoolean("firstStart", false);
            editor.commit();
            Toast
                    .makeText(getActivity(), R.string.app_createsuccess,
                            Toast.LENGTH_LONG).show();
            dialog.show();
        }
    }

    /**
     * This is where searchView is assigned. mHandler and the dictation listener both dereference
     * it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        initSearchView(menu);
    }

    /**
     * The search item starts the activity's search and logs the same event code to two analytics
     * services. The super result is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                getActivity().onSearchRequested();
                StatisticsInfoHelperWrapper.getInstance().addEvent(
                        StatisticEventData.EVENT_SEARCH_TEXT.getCode(), null);
                MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_SEARCH_TEXT.getCode());
                break;

            case R.id.action_record:
                startRecord();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parameters are applied first so that the session uses the current preferences. record_text
     * is reset so that a new dictation does not append to the previous one. The preference
     * defaults to true, which selects the dialog path; its results go to recognizerDialogListener.
     * The other path starts a session without UI and reports a non-zero return code in a toast.
     */
    private void startRecord() {
        setIflytekParam();
        record_text = new StringBuilder();
        boolean isShowDialog = mSharedPreferences.getBoolean(
                getString(R.string.pref_key_iat_show), true);
        if (isShowDialog) {
            iatDialog.setListener(recognizerDialogListener);
            iatDialog.show();
            ToastUtil.showMessage(getActivity(),
                    getString(R.string.text_begin));
        } else {
            ret = mIat.startListening(recognizerListener);
            if (ret != 0) {
                ToastUtil.showMessage(getActivity(), "听写失败,错误码：" + ret);
            } else {
                ToastUtil.showMessage(getActivity(),
                        getString(R.string.text_begin));
            }
        }
        StatisticsInfoHelperWrapper.getInstance().addEvent(
                StatisticEventData.EVENT_SEARCH_SPEECH.getCode(), null);
        MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_SEARCH_SPEECH.getCode());
    }

    /**
     * mInitListener reports a failed init through a non-zero code. The "com.iflytek.setting"
     * preferences hold every key read by startRecord and setIflytekParam.
     */
    private void initIflytek() {
        mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
        mSharedPreferences = getActivity().getSharedPreferences(
                "com.iflytek.setting", Context.MODE_APPEND);
        iatDialog = new RecognizerDialog(getActivity(), mInitListener);
    }

    /**
     * Routes taps on the record icon, search bar, refresh icon and both hot words to this
     * fragment's onClick. The record icon is kept only as a local, because the listener is all it
     * needs.
     */
    private void initView() {
        mInflater = LayoutInflater.from(getActivity());
        observableScrollView = (ObservableScrollView) contentView
                .findViewById(R.id.scroll);
        lay_search = contentView.findViewById(R.id.lay_search);
        lay_hotWord = contentView.findViewById(R.id.lay_hotword);
        tv_hotWord_one = (TextView) contentView
                .findViewById(R.id.tv_hot_world_one);
        tv_hotWord_two = (TextView) contentView
                .findViewById(R.id.tv_hot_world_two);
        iv_refresh = (ImageView) contentView.findViewById(R.id.iv_refresh);
        ImageView iv_record = (ImageView) contentView
                .findViewById(R.id.iv_record);
        iv_record.setOnClickListener(this);
        lay_search.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        tv_hotWord_one.setOnClickListener(this);
        tv_hotWord_two.setOnClickListener(this);
    }

    /**
     * Shows at most 15 advisers: a list of 20 gives 15 rows, a list of 4 gives 4. A null or empty
     * list adds no card. The card goes in at index 0 of lay_lcs, which is not cleared first;
     * loadData, which calls this, runs once, from initData.
     */
    private void renderUserData(List<UserModel> list) {
        if (list == null || list.isEmpty())
            return;
        LinearLayout lay_content = (LinearLayout) contentView
                .findViewById(R.id.lay_lcs);

        CardView cardView = (CardView) mInflater.inflate(R.layout.home_card,
                null);
        LinearLayout lay_card = (LinearLayout) cardView
                .findViewById(R.id.lay_card);
        TextView tv_title = (TextView) cardView
                .findViewById(R.id.tv_card_title);
        TextView view = (TextView) cardView.findViewById(R.id.tv_card_menu);
        tv_title.setText(getString(R.string.lcs_title));

        int size = list.size() > 15 ? 15 : list.size();
        for (int i = 0; i < size; i++) {
            UserModel model = list.get(i);
            HomeLcsLayout homeLcsLayout = new HomeLcsLayout(getActivity(),
                    model);
            homeLcsLayout.setLcsClickListener(this);
            lay_card.addView(homeLcsLayout);
        }
        lay_content.addView(cardView, 0);
    }

    /**
     * The container is cleared first because this runs on every onResume. A null or empty list
     * therefore leaves the section empty. Every message becomes a row, followed by a "more" footer
     * whose "others" flag switches to the message tab.
     */
    private void renderMsgData(List<MsgModel> list) {
        LinearLayout lay_content = (LinearLayout) contentView
                .findViewById(R.id.lay_msg);
        lay_content.removeAllViews();
        if (list == null || list.isEmpty())
            return;
        CardView cardView = (CardView) mInflater.inflate(R.layout.home_card,
                null);

        LinearLayout lay_card = (LinearLayout) cardView
                .findViewById(R.id.lay_card);
        TextView tv_title = (TextView) cardView
                .findViewById(R.id.tv_card_title);
        TextView view = (TextView) cardView.findViewById(R.id.tv_card_menu);
        tv_title.setText(getString(R.string.msg_title));

        for (MsgModel model : list) {
            MsgViewLayout msgViewLayout = new MsgViewLayout(getActivity(),
                    model);
            msgViewLayout.setMsgClickListener(this);
            lay_card.addView(msgViewLayout);
        }
        View bottom_view = mInflater.inflate(R.layout.home_more_layout, null);
        TextView tv_more = (TextView) bottom_view.findViewById(R.id.tv_more);
        tv_more.setText(getString(R.string.more_msg));
        lay_card.addView(bottom_view);
        lay_content.addView(cardView, 0);
        bottom_view.setOnClickListener(new setViewOnclickListener("others"));
    }

    private void renderHotView(List<HotViewModel> list) {
        if (list == null || list.isEmpty())
            return;
        LinearLayout lay_content = (LinearLayout) contentView
                .findViewById(R.id.lay_hotview);

        CardView cardView = (CardView) mInflater.inflate(R.layout.home_card,
                null);
        LinearLayout lay_card = (LinearLayout) cardView
                .findViewById(R.id.lay_card);
        TextView tv_title = (TextView) cardView
                .findViewById(R.id.tv_card_title);
        TextView view = (TextView) cardView.findViewById(R.id.tv_card_menu);
        tv_title.setText(getString(R.string.hot_view));

        int size = list.size() > 2 ? 2 : list.size();
        for (int i = 0; i < size; i++) {
            HotViewModel model = list.get(i);
            HotViewLayout hotPkgLayout = new HotViewLayout(getActivity(), model);
            hotPkgLayout.setHotPkgClickListener(this);
            lay_card.addView(hotPkgLayout);
        }
        View bottom_view = mInflater.inflate(R.layout.home_more_layout, null);
        TextView tv_more = (TextView) bottom_view.findViewById(R.id.tv_more);
        tv_more.setText(getString(R.string.more_hotview));
        lay_card.addView(bottom_view);
        lay_content.addView(cardView, 0);
        bottom_view.setOnClickListener(new setViewOnclickListener("hots"));
    }

    /**
     * Fills the two slots. With a single word, the second slot is blanked. A null or empty list
     * leaves both slots showing their earlier text.
     */
    private void setHotWord(List<HotWordModel> list) {
        if (list == null || list.isEmpty())
            return;
        int size = list.size();
        if (size >= 2) {
            tv_hotWord_one.setText(list.get(0).getKeywords());
            tv_hotWord_two.setText(list.get(1).getKeywords());
        } else if (size == 1) {
            tv_hotWord_one.setText(list.get(0).getKeywords());
            tv_hotWord_two.setText("");
        }

    }

    /**
     * The last page of hot topics that loaded successfully. It stays null until the first success
     * and supplies page and pages for the paging in onClick.
     */
    private VMHotWordMode vmHotWordMode;

    /**
     * Starts a spin and the request together. Words are shown only when a rotation ends after the
     * request has finished, so at least one full rotation always passes. A failure after an
     * earlier success shows the earlier page again. The request asks for 2 items, matching the two
     * slots.
     */
    private void getHotWord(int page) {
        isGetingHotWord = true;
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.refresh_rotate);
        iv_refresh.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The same anonymous listener is attached to the new rotation, so the loop
                // continues until the flag is cleared.
                if (isGetingHotWord) {
                    Animation animation2 = AnimationUtils.loadAnimation(
                            getActivity(), R.anim.refresh_rotate);
                    iv_refresh.startAnimation(animation2);
                    animation2.setAnimationListener(this);
                } else {
                    // Null here means no request has ever succeeded, so the whole strip is hidden
                    // rather than left blank.
                    if (vmHotWordMode == null) {
                        lay_hotWord.setVisibility(View.GONE);
                        return;
                    }
                    List<HotWordModel> hotWordList = vmHotWordMode.getData();
                    setHotWord(hotWordList);

                }

            }
        });
        CommenApi.recTopics(getActivity(), null, page, 2, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                vmHotWordMode = (VMHotWordMode) result;
                isGetingHotWord = false;

            }

            @Override
            public void onFailure(int errorcode, String reason) {
                isGetingHotWord = false;

            }
        });
    }

    /**
     * Refreshes the message card on every resume. This is why renderMsgData clears its container
     * before adding.
     */
    @Override
    public void onResume() {
        getMsgList();
        setTitle("首页");
        super.onResume();

    }

    /**
     * The dialog is dismissed and the recognizer is cancelled and then destroyed, so no session
     * outlives the fragment.
     */
    @Override
    public void onDestroy() {
        if (iatDialog != null) {
            iatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

    /**
     * Loads the message card. A NET_CONNECTION_EMPTY failure clears the section; any other failure
     * leaves the previous card in place. Both outcomes dismiss the progress bar under the isInit
     * condition.
     */
    private void getMsgList() {
        CommenApi.getMessageList(getActivity(), 0, LcsUtil.getCurrentTime(),
                "3", false, null, new LCSUiListener() {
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
                            LinearLayout lay_content = (LinearLayout) contentView
                                    .findViewById(R.id.lay_msg);
                            lay_content.removeAllViews();
                        }
                        if (isInit) {
                            dismissProgressBar();
                        }
                    }
                });
    }

    /**
     * The progress bar is shown only for the initial load. It is dismissed on both success and
     * failure, so it is never left up.
     */
    private void loadData(final boolean isInit) {
        if (isInit) {
            showProgressBar();
        }
        LCSApi.getRecommends(getActivity(), "128", "1,2,3,4,5,6,7,8", 0, 0,
                isInit, new LCSUiListener() {

                    @Override
                    public void onSuccess(Object result) {
                        List<UserModel> userList = (List<UserModel>) result;
                        renderUserData(userList);
                        if (isInit) {
                            dismissProgressBar();
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        if (isInit) {
                            dismissProgressBar();
                        }
                    }
                });
    }

    /**
     * Refresh pages through the topics. It loads page 1 when nothing has loaded yet, and the next
     * page while page < pages, otherwise wraps back to 1. For example, page 1 of 3 loads page 2,
     * and page 3 of 3 loads page 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_record:
                startRecord();
                break;
            case R.id.iv_refresh:
                if (vmHotWordMode == null) {
                    getHotWord(1);
                } else {
                    if (vmHotWordMode.getPage() < vmHotWordMode.getPages()) {
                        getHotWord(vmHotWordMode.getPage() + 1);
                    } else {
                        getHotWord(1);
                    }
                }

                break;
            case R.id.lay_search:
                turn2SearchResultActivity(null);
                break;
            case R.id.tv_hot_world_one:
                turn2SearchResultActivity(tv_hotWord_one.getText().toString());
                break;
            case R.id.tv_hot_world_two:
                turn2SearchResultActivity(tv_hotWord_two.getText().toString());
                break;
        }

    }

    /**
     * An empty keyword sends only the "from" marker. This includes a hot-word slot left blank,
     * whose text is "". Any other keyword is passed for an immediate search.
     */
    private void turn2SearchResultActivity(String keyword) {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        if (TextUtils.isEmpty(keyword)) {
            intent.putExtra("from", "HomeFragment");
        } else {
            intent.putExtra("keyword", keyword);
        }
        getActivity().startActivity(intent);
    }

    /**
     * Types 1 to 7 each open their screen and then report the message as read. Any other type
     * opens nothing and is not marked read.
     */
    @Override
    public void msgItemClick(MsgModel msgModel) {
        switch (msgModel.getType()) {
            case 1:
                turn2AskDetailActivity(msgModel.getRelation_id());
                setMsgReaded(msgModel);
                break;
            case 2:
                turn2ViewDetailActivity(msgModel);
                setMsgReaded(msgModel);
                break;
            case 3:
                turn2PlanActivity(msgModel);
                setMsgReaded(msgModel);
                break;
            case 4:
                turn2StockDetail(msgModel);
                setMsgReaded(msgModel);
                break;
            case 5:
                turn2PlanerDetailActivity(msgModel);
                setMsgReaded(msgModel);
                break;
            case 6:
                turn2PlanTalkMoreActivity(msgModel);
                setMsgReaded(msgModel);
                break;
            case 7:
                turn2PlanTalkActivity(msgModel);
                setMsgReaded(msgModel);
                break;
        }
    }

    /**
     * The view id comes from child_relation_id. The title is "view_title" from the content_client
     * JSON, or, when that is empty, the value of the last content segment. Any exception,
     * including bad JSON, is swallowed and nothing opens.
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
                    title = list.get(list.size() - 1).getValue();
                }
            } else {
                JSONObject json = new JSONObject(content_client);
                if (json != null) {
                    title = json.optString("view_title", "");
                }
            }
            intent.putExtra("title", title);
            intent.putExtra("type", 1);
            startActivity(intent);
        } catch (Exception e) {

        }

    }

    /**
     * The plan name is the message title. If the title is empty, it is the second content segment
     * with 《 and 》 removed, but only when there are at least three segments: "《Alpha》" gives
     * "Alpha". Otherwise the name stays "".
     */
    private void turn2PlanTalkActivity(MsgModel model) {
        try {
            String planName = "";
            String title = model.getTitle();
            if (TextUtils.isEmpty(title)) {
                List<MsgContentModel> list = model.getContent();
                if (list != null && list.size() >= 3) {
                    planName = list.get(1).getValue().replaceAll("《", "").replaceAll("》", "");
                }
            } else {
                planName = title;
            }

            Intent intent = new Intent(getActivity(), PlanTalkActivity.class);
            intent.putExtra("pln_id", model.getRelation_id());
            intent.putExtra("pln_name", planName);
            intent.putExtra("isLcsTalk", true);
            startActivity(intent);
        } catch (Exception e) {

        }

    }

    /**
     * Without content_client this always opens the plan's comment list, with the child relation id
     * as com_fid. Otherwise comment_type selects the screen: 1 opens the same comment list, 2
     * opens the view detail and -2 opens the package detail. A missing key reads as 0 and opens
     * nothing. Bad JSON is logged and nothing opens.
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
        } else {
            try {
                int comment_type = new JSONObject(content_client)
                        .optInt("comment_type");
                switch (comment_type) {
                    case 1:
                        Intent intent = new Intent(getActivity(),
                                PlanTalkMoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putInt("pln_id", msgModel.getRelation_id());
                        bundle.putInt("com_fid", msgModel.getChild_relation_id());
                        bundle.putInt("FromWhere", 6);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 2:
                        // 跳到观点
                        turn2ViewDetailActivity(msgModel);
                        break;
                    case -2:
                        // 跳到理财包
                        turn2PkgDetailActivity(msgModel.getRelation_id());
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends status 1 for this message id. Both callbacks are empty, so a failed update goes
     * unnoticed and the row is not redrawn.
     */
    private void setMsgReaded(MsgModel msgModel) {
        CommenApi.updateMessageStatus(getActivity(), String.valueOf(msgModel.getId()), 1,
                new LCSUiListener() {

                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {

                    }
                });
    }

    /**
     * Without content_client, the whole MsgModel goes to the plan detail screen. Otherwise "type"
     * defaults to 1 when absent: 3 opens the adviser page, and 4, 5 and 6 open the package given
     * by relation_id. Any other value, including the default 1, opens nothing.
     */
    private void turn2PlanerDetailActivity(MsgModel model) {
        String content_client = model.getContent_client();
        if (TextUtils.isEmpty(content_client)) {
            Intent intent = new Intent(getActivity(), PlanDetailActivity.class);
            intent.putExtra("msgModel", model);
            startActivity(intent);
        } else {
            try {
                int msg_type = new JSONObject(content_client).optInt("type", 1);
                switch (msg_type) {

                    case 3:
                        Intent intent = new Intent(getActivity(), PlannerDetailActivity.class);
                        intent.putExtra("pln_id", model.getRelation_id());
                        intent.putExtra("FromWhere", 5);
                        getActivity().startActivity(intent);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        int pkg_id = model.getRelation_id();
                        turn2PkgDetailActivity(pkg_id);

                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The same id is written to both id and pkg_id, so the package screen gets it under either
     * field.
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
     * The symbol comes from the content segments, or from the JSON "symbol" key when
     * content_client is present. It may stay null, and it is put into the bundle either way.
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
            // Segment 3 gives the text between its full-width parentheses: "ABC（X1）" yields "X1".
            // Without both, opening one first, symbol stays null.
            if (mContent != null && mContent.size() >= 4) {
                // the symbol sits between full-width parentheses
                String stockStr = mContent.get(3).getValue();
                if (stockStr.indexOf("（") >= 0 && stockStr.indexOf("）") > stockStr.indexOf("（")) {
                symbol = stockStr.substring(
                        stockStr.indexOf("（") + 1,
                        stockStr.indexOf("）"));
                }
            }
        } else {
            try {
                // The fallback is the current symbol, which is still null at this point, so a
                // missing key leaves it null.
                symbol = new JSONObject(content_client).optString("symbol",
                        symbol);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        data.putString("Symbol", symbol);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * The whole message model is passed on, not just its ids.
     */
    private void turn2PlanActivity(MsgModel model) {
        Intent intent = new Intent(getActivity(), PlanDetailActivity.class);
        intent.putExtra("msgModel", model);
        startActivity(intent);
    }

    /**
     * Used for hot-view rows. Type 1 marks a view, as in the MsgModel overload.
     */
    private void turn2ViewDetailActivity(String v_id, String title) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("v_id", v_id);
        intent.putExtra("title", title);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Only a minimal AskModel is built, with q_id and id both set to the question id. Type 2 marks
     * a question, as opposed to 1 for a view.
     */
    private void turn2AskDetailActivity(int q_id) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        AskModel askModel = new AskModel();
        askModel.setQ_id(String.valueOf(q_id));
        askModel.setId(String.valueOf(q_id));
        intent.putExtra("isOwner", false);
        intent.putExtra("askModel", askModel);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    private SearchSuggestionAdapter searchSuggestionAdapter;
    private SearchView searchView;

    /**
     * Searchable config comes from the host activity's component. Each text change drives
     * getSuggestData. Clearing the box resets mSuggestKeyword, so any reply still pending for an
     * old keyword is dropped, and posts an empty list.
     */
    private void initSearchView(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        LcsUtil.setLcsSearchViewStyle(getActivity(), searchView);
        searchView.setDividerDrawable(getResources().getDrawable(
                R.drawable.lcs_div));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String arg0) {
                // Returning false leaves submission to SearchView's default handling, which uses
                // the searchable config set above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!TextUtils.isEmpty(newText)) {
                    getSuggestData(newText);
                } else {
                    mSuggestKeyword = null;
                    mHandler.sendEmptyMessage(GET_SUGGESTDATA_FAIL);
                }
                return false;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            @Override
            public boolean onSuggestionSelect(int arg0) {
                return false;
            }

            @Override
            // get onTextChange listener cursor's selected item value
            public boolean onSuggestionClick(int arg0) {
                // The clicked row's TEXT_1 (field 4 of the reply entry) is written into the query
                // and submitted. Returning true stops SearchView from doing its own suggestion
                // handling.
                Cursor cursor = searchSuggestionAdapter.getCursor();
                if (null != cursor && cursor.moveToPosition(arg0)) {
                    int textIndex = cursor
                            .getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                    String text = cursor.getString(textIndex);
                    searchView.setQuery(text, true);
                }
                return true;
            }
        });
    }

    /**
     * The keyword of the latest suggestion request. It is volatile so that callbacks running on
     * any thread see the newest value.
     */
    private volatile String mSuggestKeyword;

    /**
     * Every keystroke fires a request. Only a reply whose keyword still equals mSuggestKeyword is
     * posted. For example, typing "ab" after "a" means a late reply for "a" is dropped. A
     * successful result is cast to String[] in mHandler.
     */
    public void getSuggestData(final String keyword) {
        mSuggestKeyword = keyword;
        CommenApi.getSuggestData(getActivity(), keyword, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                if (!keyword.equals(mSuggestKeyword)) {
                    return;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = GET_SUGGESTDATA_SUCC;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (!keyword.equals(mSuggestKeyword)) {
                    return;
                }
                mHandler.sendEmptyMessage(GET_SUGGESTDATA_FAIL);
            }
        });
    }

    // iflytek variable definition
    private SpeechRecognizer mIat;
    /**
     * Read from the "com.iflytek.setting" file set up in initIflytek.
     */
    private SharedPreferences mSharedPreferences;
    private RecognizerDialog iatDialog;
    /**
     * The return code of the last startListening call; 0 means the session started.
     */
    private int ret = 0; // result of the function call

    /**
     * Stored preferences, or the defaults, are copied into the recognizer before each session. The
     * value "en_us" selects English with no accent. Any other value, by default "mandarin",
     * selects zh_cn and is passed as the accent. The endpoint and punctuation values are passed as
     * strings: "4000", "1000" and "1" when unset. The audio path is set only when an SD card is
     * present.
     */
    public void setIflytekParam() {
        // set up recognition language
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // set the language
            mIat.setParameter("language", "en_us");
        } else {
            mIat.setParameter("language", "zh_cn");
            // set language accent
            mIat.setParameter("accent", lag);
        }

        // set voice effective front point
        mIat.setParameter("vad_bos", mSharedPreferences
                .getString("iat_vadbos_preference", "4000"));

        // set voice effective tail point
        mIat.setParameter("vad_eos", mSharedPreferences
                .getString("iat_vadeos_preference", "1000"));

        // set punctuation
        mIat.setParameter("asr_ptt", mSharedPreferences
                .getString("iat_punc_preference", "1"));

        // Set the audio storage path
        if (FileUtils.ExistSDCard()) {
            mIat.setParameter("asr_audio_path",
                    "/sdcard/iflytek/wavaudio.pcm");
        }
    }

    /**
     * Initializer monitor
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Code 0 means the engine initialized and nothing is shown. Any other code is shown to
            // the user.
            if (code != 0) {
                ToastUtil.showMessage(getActivity(), "初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * To listen to the result of recognition dialog
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            // Each chunk is parsed, and "。" and "," are removed before appending, so "abc," adds
            // "abc". A null parse adds nothing.
            String text = JsonParser.parseIatResult(results.getResultString());

            if (text != null) {
                record_text.append(text.replaceAll("。", "").replaceAll(",", ""));
            }

            // Only on the final chunk is the whole text placed in the query. The query is not
            // submitted, and expansion is scheduled through GET_RECORD_TEXT_SUCC.
            if (isLast) {
                searchView.setQuery(record_text.toString(), false);
                mHandler.sendEmptyMessage(GET_RECORD_TEXT_SUCC);
            }

        }

        @Override
        public void onError(SpeechError error) {
            ToastUtil.showMessage(getActivity(), error.getPlainDescription(true));
        }

    };

    /**
     * Recognition of listeners
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // The session without UI gives feedback only through toasts, shown at start, end, on
            // errors and on every volume change.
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
     * Gives other code access to the search view created in onCreateOptionsMenu.
     */
    public SearchView getSearchView() {
        return searchView;
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void reloadData() {
    }

    private HYSelectFragement hySelectFragement;

    /**
     * The industry name is looked up from ind_id through IndType, so the ask screen receives both
     * the id and its label.
     */
    public void turn2AskQuestionActivity(UserModel userModel, int ind_id) {
        Intent intent = new Intent(getActivity(), BlinedAskQuestionActivity.class);
        intent.putExtra("userModel", userModel);
        intent.putExtra("ind_id", ind_id);
        intent.putExtra("ind_name", IndType.getName(ind_id));
        startActivity(intent);
    }


    @Override
    public void pkgItemClick(HotViewModel hotViewModel) {
        turn2ViewDetailActivity(hotViewModel.getV_id(), hotViewModel.getTitle());
    }

    /**
     * A null adviser does nothing. With exactly one ability industry, the ask screen opens
     * directly for it. With none, null or several, a translucent HYSelectFragement dialog is
     * shown, with the adviser passed as its argument. The event is logged on both branches.
     */
    @Override
    public void askLcsQuestion(UserModel userModel) {
        if (userModel != null) {
            List<AbilityIndModel> abilityList = userModel
                    .getAbility_industrys();
            if (abilityList != null && abilityList.size() == 1) {
                turn2AskQuestionActivity(userModel, abilityList.get(0)
                        .getInd_id());
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userModel", userModel);
                hySelectFragement = new HYSelectFragement();
                hySelectFragement.setArguments(bundle);
                hySelectFragement.setStyle(
                        android.R.style.Theme_Translucent_NoTitleBar,
                        android.R.style.Theme_Translucent_NoTitleBar);
                hySelectFragement.show(getActivity()
                        .getSupportFragmentManager(), "hySelectFragment");
            }
            StatisticsInfoHelperWrapper.getInstance().addEvent(
                    StatisticEventData.EVENT_ASK_QUESTION.getCode(), null);
            MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_ASK_QUESTION.getCode());
        }

    }

    /**
     * Passes both p_uid and the whole model to the adviser's profile screen.
     */
    @Override
    public void lcsItemClick(UserModel userModel) {
        Intent intent = new Intent(getActivity(), LcsFlexibleSpaceActivity.class);
        intent.putExtra("p_uid", userModel.getP_uid());
        intent.putExtra("userModel", userModel);
        startActivity(intent);

    }

    /**
     * Handles taps on a card's "more" footer. The flag "others" asks the host to show the message
     * fragment, and does nothing if the host is not a MainActionBarActivity. Any other flag, such
     * as "hots", opens HomeMoreActivity with that flag.
     */
    class setViewOnclickListener implements View.OnClickListener {
        private String flag;

        public setViewOnclickListener(String flag) {
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            if ("others".equals(flag)) {
                if (getActivity() instanceof MainActionBarActivity) {
                    ((MainActionBarActivity) getActivity()).showMsgFragent();
                }
            } else {
                Intent intent = new Intent(getActivity(), HomeMoreActivity.class);
                intent.putExtra("flag", flag);
                startActivity(intent);
            }

        }
    }

    /**
     * lay_hotWord is hidden when no topic page has ever loaded. The two TextViews double as the
     * source of the keyword sent when tapped.
     */
    private View lay_search, lay_hotWord;
    private TextView tv_hotWord_one, tv_hotWord_two;
    private ImageView iv_refresh;
    private ObservableScrollView observableScrollView;

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        dealToolBarState(scrollState);
    }

    private SimpleDateFormat dateFormat;
    private SharedPreferences.Editor editor;
    private FrameLayout frout;
    private SharedPreferences ms;
    /**
     * Set in initView; every render method inflates its cards through it.
     */
    private LayoutInflater mInflater;
}
