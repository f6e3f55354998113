/*
 * Builds the home screen: initData prepares the inflater, enables the options menu, starts two
 * network loads (latest questions and packages) and creates the speech recognizer. Each successful
 * load inflates a card with a capped number of rows and inserts it at the top of its container.
 * The options menu holds a SearchView whose text changes fetch suggestions; the network callbacks
 * post messages to mHandler, which rebuilds a MatrixCursor-backed adapter. The record item starts
 * dictation, with or without the dialog, and dialog results are gathered in record_text, written
 * into the search box, and the search view is expanded again 500 ms later.
 */
package com.sina.licaishi.ui.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.VMAskMode;
import com.sina.licaishi.model.VMPkgModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.activity.HomeMoreActivity;
import com.sina.licaishi.ui.activity.PkgDetailActivity;
import com.sina.licaishi.ui.adapter.SearchSuggestionAdapter;
import com.sina.licaishi.ui.view.LcsPkgViewLayout;
import com.sina.licaishi.ui.view.QuestionViewLayout;
import com.sina.licaishi.util.JsonParser;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Implements LcsPkgItemClickListener so each package row built in renderPkgList reports its clicks
 * back through pkgItemClick.
 */
public class LcsHomeFragment extends BaseFragment implements View.OnClickListener,
        LcsPkgViewLayout.LcsPkgItemClickListener {
    /**
     * Set in initView; renderAskData and renderPkgList inflate their cards with it, so initData
     * calls initView before loadData.
     */
    private LayoutInflater mInflater;
    /**
     * Assigned only in initSearchView when the options menu is created; mHandler and the dictation
     * callbacks dereference it, so they rely on the menu already having been built.
     */
    private SearchView searchView;
    /**
     * 语音转文字相关
     */
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog iatDialog;
    // 返回结果
    private StringBuilder record_text;
    /**
     * Preferences file read by setIflytekParam and by the record action to decide whether the
     * dialog is shown.
     */
    private SharedPreferences mSharedPreferences;
    private SearchSuggestionAdapter searchSuggestionAdapter;
    /**
     * Holds the code returned by startListening; anything other than 0 is shown to the user as an
     * error code.
     */
    private int ret = 0;// 函数调用返回值
    /**
     * Message codes dispatched by mHandler; the first two come from suggestion requests, the last
     * two drive the refocus after dictation.
     */
    private static final int GET_SUGGESTDATA_SUCC = 1;
    private static final int GET_SUGGESTDATA_FAIL = 2;
    private static final int GET_RECORD_TEXT_SUCC = 3;
    private static final int GO_RECORD_SUGGEST = 4;
    /**
     * Row layout for every suggestion cursor; onSuggestionClick reads SUGGEST_COLUMN_TEXT_1 back
     * by name, so that column must stay here.
     */
    private static final String COLUMNS[] = new String[]{
            BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,};

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment; network callbacks reach the search view only by posting here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SUGGESTDATA_SUCC:
                    // Each element is a comma-separated record and needs at least five fields,
                    // since indexes 1, 3 and 4 are read; "a,b,c,d,e" becomes the row {b, e, d}, so
                    // field 4 is the text a click submits.
                    String[] array = (String[]) msg.obj;
                    MatrixCursor cursor = new MatrixCursor(COLUMNS);
                    for (int i = 0; i < array.length; i++) {
                        String[] sData = array[i].split(",");
                        cursor.addRow(new String[]{sData[1], sData[4], sData[3]});
                    }
                    // A new adapter replaces the previous one on every response rather than
                    // swapping its cursor, so the latest message to arrive decides what is shown.
                    searchSuggestionAdapter = new SearchSuggestionAdapter(LcsHomeFragment.this.getActivity(), cursor);
                    searchView.setSuggestionsAdapter(searchSuggestionAdapter);
                    searchSuggestionAdapter.notifyDataSetChanged();
                    break;
                case GET_SUGGESTDATA_FAIL:
                    // An empty cursor clears the suggestion list; this case serves both a failed
                    // request and a search box that has just become empty.
                    MatrixCursor failcursor = new MatrixCursor(COLUMNS);
                    searchSuggestionAdapter = new SearchSuggestionAdapter(LcsHomeFragment.this.getActivity(), failcursor);
                    searchView.setSuggestionsAdapter(searchSuggestionAdapter);
                    searchSuggestionAdapter.notifyDataSetChanged();
                    break;
                case GET_RECORD_TEXT_SUCC:
                    String text = (String) msg.obj;
                    // Refocusing is deferred by 500 ms through a second message instead of being
                    // done inline.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(GO_RECORD_SUGGEST);
                        }
                    }, 500);//500ms后
                    break;
                case GO_RECORD_SUGGEST:
                    // Expanding the search view again after the recognized text has been placed in
                    // it.
                    searchView.setIconified(false);//重新获取焦点
                    searchView.focusSearch(View.FOCUS_RIGHT);
                    break;
            }
        }
    };

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lay_lcs_home;
    }

    @Override
    public void reloadData() {
    }

    /**
     * Order matters: initView supplies mInflater for the render methods, and setHasOptionsMenu
     * makes onCreateOptionsMenu run, which creates searchView.
     */
    @Override
    public void initData() {
        initView();
        setHasOptionsMenu(true);
        loadData(true);
        // 初始化语音识别
        initIflytek();
    }

    /**
     * Paired with onPageEnd in onPause under the same page name so the analytics page time is
     * opened and closed symmetrically.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitle("首页");
        MobclickAgent.onPageStart("LcsHomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LcsHomeFragment");
    }

    /**
     * The menu must be inflated first because initSearchView looks up the action_search item in
     * it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        initSearchView(menu);
    }

    /**
     * Both handled items still return the superclass result instead of returning true directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search:
                // Starts the activity's search and records the text-search event in both analytics
                // channels.
                getActivity().onSearchRequested();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_SEARCH_TEXT.getCode(), null);
                MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_SEARCH_TEXT.getCode());
                break;
            case R.id.action_record:
                // Parameters are reapplied from preferences on every press, and record_text is
                // reset so text from an earlier dictation is not carried over.
                setIflytekParam();
                record_text = new StringBuilder();
                // Defaults to true, so the dialog is used unless the preference has been set to
                // false.
                boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
                if (isShowDialog) {
                    // 显示听写对话框
                    iatDialog.setListener(recognizerDialogListener);
                    iatDialog.show();
                    ToastUtil.showMessage(getActivity(), getString(R.string.text_begin));
                } else {
                    // 不显示听写对话框
                    ret = mIat.startListening(recognizerListener);
                    if (ret != 0) {
                        ToastUtil.showMessage(getActivity(), "听写失败,错误码：" + ret);
                    } else {
                        ToastUtil.showMessage(getActivity(), getString(R.string.text_begin));
                    }
                }
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_SEARCH_SPEECH.getCode(), null);
                MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_SEARCH_SPEECH.getCode());
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the recognizer, its preferences and the dialog; the record action uses all three, so
     * this must run before that item can be pressed.
     */
    private void initIflytek() {
        mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
        mSharedPreferences = getActivity().getSharedPreferences("com.iflytek.setting", Context.MODE_APPEND);
        iatDialog = new RecognizerDialog(getActivity(), mInitListener);

    }

    private void initView() {
        mInflater = LayoutInflater.from(getActivity());
    }

    /**
     * Adds nothing for a null or empty list; otherwise shows at most two questions, e.g. 5
     * questions give 2 rows and 1 question gives 1 row.
     */
    private void renderAskData(List<AskModel> list) {
        if (list == null || list.isEmpty()) return;
        LinearLayout lay_content = (LinearLayout) contentView.findViewById(R.id.lay_ask);
        CardView cardView = (CardView) mInflater.inflate(R.layout.home_card, null);
        LinearLayout lay_card = (LinearLayout) cardView.findViewById(R.id.lay_card);
        TextView tv_title = (TextView) cardView.findViewById(R.id.tv_card_title);
        TextView tv_menu = (TextView) cardView.findViewById(R.id.tv_card_menu);
        tv_menu.setVisibility(View.GONE);//隐藏更多
        tv_title.setText(getString(R.string.title_ask));

        int size;
        if (list.size() <= 2) {
            size = list.size();
        } else {
            size = 2;//最多显示2个
        }
        for (int i = 0; i < size; i++) {
            final AskModel model = list.get(i);
            QuestionViewLayout questionViewLayout = new QuestionViewLayout(getActivity(), model);
            lay_card.addView(questionViewLayout);
            // The listener receives the clicked model as its argument and forwards it, so the
            // captured final model is not what is opened.
            questionViewLayout.setQuestionViewClickListener(new QuestionViewLayout.QuestionViewClickListener() {
                @Override
                public void onQuestionItemClick(AskModel model) {
                    turn2AnswerDetailActivity(model);
                }
            });
        }
        // Index 0 places the card above any children already in lay_ask.
        lay_content.addView(cardView, 0);
    }

    /**
     * The extras are read by DetailActivity under these string keys, so the keys must match what
     * that activity expects.
     */
    private void turn2AnswerDetailActivity(AskModel askMode) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("askModel", askMode);
        intent.putExtra("isOwner", true);
        intent.putExtra("UIType", 4);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Same card pattern as renderAskData but capped at ten rows, e.g. 12 packages give 10 rows;
     * nothing is added for a null or empty list.
     */
    private void renderPkgList(List<PkgModel> list) {
        if (list == null || list.isEmpty()) return;
        LinearLayout lay_content = (LinearLayout) contentView.findViewById(R.id.lay_pkg);
        CardView cardView = (CardView) mInflater.inflate(R.layout.home_card, null);
        LinearLayout lay_card = (LinearLayout) cardView.findViewById(R.id.lay_card);
        TextView tv_title = (TextView) cardView.findViewById(R.id.tv_card_title);
        TextView tv_menu = (TextView) cardView.findViewById(R.id.tv_card_menu);
        tv_menu.setVisibility(View.GONE);//隐藏更多
        tv_title.setText(getString(R.string.title_pkg));

        int size;
        if (list.size() <= 10) {
            size = list.size();
        } else {
            size = 10;
        }
        for (int i = 0; i < size; i++) {
            final PkgModel model = list.get(i);
            LcsPkgViewLayout pkgViewLayout = new LcsPkgViewLayout(getActivity(), 2, model);
            // Every row reports clicks to this fragment, which opens the package detail in
            // pkgItemClick.
            pkgViewLayout.setPkgItemClickListener(this);
            lay_card.addView(pkgViewLayout);
        }
        lay_content.addView(cardView, 0);
    }

    /**
     * The progress bar is shown only on the first load, and only the question request's callbacks
     * dismiss it; the package request never touches it.
     */
    private void loadData(boolean isInit) {
        if (isInit) {
            showProgressBar();
        }
        //最新提问
        LCSApi.getQuestionList(getActivity(), 0, 1, isInit, new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                // The response can arrive after the fragment is detached; with no activity the
                // rendering is skipped, since it needs the activity for views and strings.
                if (getActivity() == null) {
                    return;
                }
                VMAskMode model = (VMAskMode) result;
                renderAskData(model.getData());
                dismissProgressBar();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });

        //基金包
        UserApi.plannerDetail(getActivity(), 1, LcsUtil.getUserId(getActivity()), "64", isInit, new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                if (getActivity() == null) {
                    return;
                }
                VMPkgModel vmPkgListModel = (VMPkgModel) result;
                renderPkgList(vmPkgListModel.getData());
            }

            @Override
            public void onFailure(int errorcode, String reason) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Opens HomeMoreActivity carrying the flag given at construction under the "flag" extra.
     */
    class setViewOnclickListener implements View.OnClickListener {

        private String flag;

        public setViewOnclickListener(String flags) {
            this.flag = flags;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(
                    LcsHomeFragment.this.getActivity(), HomeMoreActivity.class);
            intent.putExtra("flag", flag);
            startActivity(intent);
        }

    }

    /**
     * Binds the menu's SearchView to the activity's searchable configuration, then wires text
     * changes to suggestion requests and suggestion clicks to submission.
     */
    private void initSearchView(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        LcsUtil.setLcsSearchViewStyle(getActivity(), searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String arg0) {

                // Returning false leaves submission to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-empty text triggers a network request; empty text posts the clearing message
                // at once so stale suggestions disappear.
                if (!TextUtils.isEmpty(newText)) {
                    getSuggestData(newText);
                } else {
                    mHandler.sendEmptyMessage(GET_SUGGESTDATA_FAIL);
                }
                return false;
            }
        });
        // 以下部分代码是为了点击suggestion后就搜索
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            @Override
            public boolean onSuggestionSelect(int arg0) {

                return false;
            }

            @Override
            public boolean onSuggestionClick(int arg0) {
                // The cursor belongs to whichever adapter mHandler installed last; its TEXT_1
                // value is set as the query and submitted at once, and returning true marks the
                // click as handled.
                Cursor cursor = searchSuggestionAdapter.getCursor();
                if (cursor != null && cursor.moveToPosition(arg0)) {
                    int textColumnIndex = cursor
                            .getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                    String suggest = cursor.getString(textColumnIndex);
                    searchView.setQuery(suggest, true);
                }
                return true;
            }
        });
    }

    /**
     * Each text change sends its own request; success posts the raw result for mHandler to parse,
     * failure posts the clearing message.
     */
    public void getSuggestData(String str) {
        CommenApi.getSuggestData(getActivity(), str, new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                Message msg = mHandler.obtainMessage();
                msg.what = GET_SUGGESTDATA_SUCC;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                mHandler.sendEmptyMessage(GET_SUGGESTDATA_FAIL);
            }
        });
    }

    /**
     * 参数设置
     */
    public void setIflytekParam() {
        // Only "en_us" selects English; any other stored value selects zh_cn and is passed on as
        // the accent, so the default "mandarin" gives language zh_cn with accent mandarin.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
        // 设置音频保存路径,保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");

    }

    /**
     * Shared by the recognizer and the dialog; a non-zero init code is shown as a failure toast.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != 0) {
                ToastUtil.showMessage(getActivity(), "初始化失败,错误码：" + code);
            }
        }
    };
    /**
     * Used only in dialog mode; onResult can fire several times, with isLast true on the final
     * call.
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            // Each partial result is parsed, stripped of "。" and the ASCII comma, and appended, so
            // partials "abc。" and "de" give "abcde".
            String text = JsonParser.parseIatResult(results.getResultString());
            if (text != null) {
                text = text.replaceAll("。", "");
                text = text.replaceAll(",", "");//去掉标点
                record_text.append(text);
            }
            if (isLast) {
                // On the last part the whole text is placed in the search box without submitting
                // it (false), then the delayed refocus sequence starts.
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
     * Used only in headless mode; it reports speech start, end, volume and errors as toasts.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume) {
            ToastUtil.showMessage(getActivity(), "当前正在说话，音量大小：" + volume);
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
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
        public void onBeginOfSpeech() {
            ToastUtil.showMessage(getActivity(), "开始说话");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * Replaces the view that mHandler and the dictation callbacks write into.
     */
    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Opens the package detail screen, passing the clicked model under the "PkgModel" key.
     */
    @Override
    public void pkgItemClick(PkgModel model) {
        Intent intent = new Intent(getActivity(), PkgDetailActivity.class);
        intent.putExtra("PkgModel", model);
        startActivity(intent);
    }

}
