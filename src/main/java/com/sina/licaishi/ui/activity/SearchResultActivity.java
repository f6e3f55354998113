/*
 * Shows search results for a keyword in a fragment. The action bar holds either a stock search box
 * with voice input or an add/remove-watchlist button, depending on the launching intent's
 * "add_stock" extra. Typed text fetches suggestions through CommenApi, and the replies are relayed
 * to mHandler, which loads them into a MatrixCursor for the suggestion adapter. Clicking a
 * suggestion records its symbol in now_symbol and sets isStar and status from
 * LCSApp.userOptionalList; from then on the record menu item toggles that stock instead of
 * starting voice input. Search intents that reach onNewIntent re-run the fragment query, and
 * checkAdding changes the watchlist and reports the new status through setResult.
 */
package com.sina.licaishi.ui.activity;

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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.ui.adapter.SearchSuggestionAdapter;
import com.sina.licaishi.ui.fragment.SearchResultFragment;
import com.sina.licaishi.util.JsonParser;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SearchResultActivity extends BaseActionBarActivity {


    /**
     * Column order of every suggestion cursor. mHandler fills a row from split fields 1, 4 and 3
     * of a reply entry, and onSuggestionClick reads the same positions back, so _ID carries the
     * numeric type that ends up in now_type.
     */
    private static final String[] COLUMNS = new String[] {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2};
    /**
     * Message codes handled by mHandler; SUCC and FAIL come from suggestion requests, and FAIL is
     * also sent for an empty query.
     */
    private static final int GET_SUGGESTDATA_SUCC = 1;
    private static final int GET_SUGGESTDATA_FAIL = 2;
    private static final int GET_RECORD_TEXT_SUCC = 3;
    /**
     * Sent 500 ms after GET_RECORD_TEXT_SUCC to reopen the search box holding the recognized text.
     */
    private static final int GO_RECORD_SUGGEST = 4;
    /**
     * Carries a clicked suggestion's name and symbol in the message data.
     */
    private static final int GO_STOCK_SEARCH_DETAIL = 5;


    private SearchView searchView;
    private String keyword;
    private String from;
    private SearchResultFragment fragment;

    private SpeechRecognizer mIat;// 语音听写对象
    private RecognizerDialog iatDialog;// 语音听写UI
    private SharedPreferences mSharedPreferences;// 用户配置SharedPreferences
    /**
     * Last startListening result; zero means listening started, and any other value is shown as an
     * error code.
     */
    private int ret = 0;// 函数调用返回值
    private SearchSuggestionAdapter searchSuggestionAdapter;
    /**
     * Accumulates partial recognition results until the last one arrives, which is then copied
     * into the search box.
     */
    private StringBuilder record_text;

    /**
     * Menu from the latest onCreateOptionsMenu; checkAdding and mHandler change the icons of its
     * items 0 and 1, so both rely on the menu having been created.
     */
    private Menu mMenu;
    /**
     * Watchlist state of the current stock: 1 means on the list (stock_add icon) and 2 means not.
     * checkAdding deletes when it is 1 and adds otherwise.
     */
    private int status;
    @Override
    public void finish() {
        hiddenKeyboard();
        super.finish();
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
    @Override
    protected void onDestroy() {
        // The recognizer is created in initView; any running session is cancelled before it is
        // released.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
    }

    private void initView() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // now_symbol is static and outlives earlier instances, so it is cleared before this search
        // starts.
        now_symbol = null;

        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(SearchResultActivity.this, mInitListener);
        // 初始化听写Dialog
        iatDialog = new RecognizerDialog(this, mInitListener);
        // Holds the voice settings read by setIflytekParam and the show-dialog switch read in
        // onOptionsItemSelected.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", 0);

        final Intent intent = getIntent();
        keyword = intent.getStringExtra("keyword");
        from = intent.getStringExtra("from");

        fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        if (!TextUtils.isEmpty(keyword)) {
            actionBar.setTitle(keyword);

        }
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the framework restores the old fragment into fragment_layout. It is
        // reused, and the one just built is dropped, so no second copy is added on top.
        if (fm.findFragmentById(R.id.fragment_layout) != null) {
            fragment = (SearchResultFragment) fm.findFragmentById(R.id.fragment_layout);
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_layout, fragment).commit();
    }

    public void onBackPressed() {

        // Back first collapses an expanded search box and leaves the screen only when the box is
        // already iconified or was never set up.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }

    }

    protected void onNewIntent(Intent intent) {

        // Intents tagged add_stock="SearchResultActivity" are ignored entirely; every other intent
        // goes to handNewIntent.
        String from=intent.getStringExtra("add_stock");
        if(TextUtils.isEmpty(from) || !from.equals("SearchResultActivity")){
            super.onNewIntent(intent);
            // 获取到关键词后，重新搜索
            handNewIntent(intent);
        }
    }

    // 根据获取到的关键词搜索
    @SuppressWarnings("static-access")
    private void handNewIntent(Intent intent) {

        // The query is read from searchView rather than from the intent, so this assumes
        // initSearchView has already run.
        if (intent != null && "android.intent.action.SEARCH".equals(intent.getAction())) {
            CharSequence keyword = searchView.getQuery();
            if (!TextUtils.isEmpty(keyword)) {
                // 不显示keyboard，及隐藏键盘；
                // 刷新左上角显示的title；
                // 更新fragment但并没有创建新fragment，调用setQuery
                if (!searchView.isIconified()) {
                    hiddenKeyboard();
                    searchView.setIconified(true);
                    searchView.clearFocus();
                    searchView.setIconified(true);
                }


                // A new search drops the stock chosen from earlier suggestions.
                now_symbol = null;

                getSupportActionBar().setTitle(keyword);
                // The existing fragment is kept and only its query changes.
                fragment.reSearch(keyword.toString());
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final String add_stock = getIntent().getStringExtra("add_stock");


        // When launched from MyStockSelectedFragment, the screen shows only the star menu. isAdd
        // picks the icon (1 gives stock_add, 2 gives stock_noadd), and any other value keeps the
        // icon from the menu resource; status keeps that value for checkAdding.
        if(!TextUtils.isEmpty(add_stock) && add_stock.equals("MyStockSelectedFragment")) {
            menu.clear();
            getMenuInflater().inflate(R.menu.add_optional_stock_star, menu);
            status=getIntent().getIntExtra("isAdd", -1);
            if(status!=-1 && status==1){
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.stock_add));
            }else if(status!=-1 && status==2){
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.stock_noadd));
            }

            mMenu =menu;
        }else{
            menu.clear();
            getMenuInflater().inflate(R.menu.main, menu);
            initSearchView(menu);
            mMenu =menu;
        }
        return true;
    }

    /**
     * Stays -1 until a suggestion is clicked; then 1 or 2 mirrors status for that stock and turns
     * the action_record item into a star toggle.
     */
    private int isStar = -1;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String symbol;
        switch (item.getItemId()){
            case R.id.add_optional_star:

                // The symbol comes from the launching intent, not from a suggestion; an empty one
                // makes the tap do nothing.
                symbol = getIntent().getStringExtra("symbol");
                if(!TextUtils.isEmpty(symbol)){
                    checkAdding(status == 1,symbol);
                }
                break;
            case R.id.action_search:
                onSearchRequested();
                break;
            case R.id.action_record:
                getResources().getIdentifier("imageName", "drawable", "com.test.imagetest");
                // Once a suggestion has been chosen, this item adds or removes now_symbol instead
                // of recording; only type 11 may be toggled, and other types get a notice.
                if(isStar!=-1){
                    if (now_type != -1 && now_type == 11) {
                        checkAdding(status == 1,now_symbol);
                    } else {
                        ToastUtil.showMessage(this, "目前仅支持添加Ａ股，敬请期待！");
                    }
                }else{
                    isStar =-1;

                    // Otherwise voice input starts. Parameters are reapplied from preferences on
                    // every tap, so setting changes take effect on the next session.
                    setIflytekParam();
                    // Fresh buffer per voice session; both listeners append to it.
                    record_text = new StringBuilder();

                    boolean isShowDialog = mSharedPreferences.getBoolean(
                            getString(R.string.pref_key_iat_show), true);
                    // pref_key_iat_show, default true, selects the iFlytek dialog. When it is
                    // false, the bare recognizer runs and its listener forwards results to the
                    // dialog listener, so both paths fill the search box the same way.
                    if (isShowDialog) {
                        // 显示听写对话框

                        iatDialog.setListener(recognizerDialogListener);
                        iatDialog.show();
                        ToastUtil.showMessage(this,getString(R.string.text_begin));
                    } else {
                        // 不显示听写对话框
                        ret = mIat.startListening(recognizerListener);
                        if (ret != 0) {
                            ToastUtil.showMessage(this,"听写失败,错误码：" + ret);
                        } else {
                            ToastUtil.showMessage(this,getString(R.string.text_begin));
                        }
                    }
                }
                break;


        }



        return super.onOptionsItemSelected(item);
    }

    public void checkAdding(final boolean isChecked, final String symbol) {

        // isChecked true sends "del" and false sends "add"; callers pass status == 1, so a stock
        // already on the list is removed. On success, status flips, is returned with result code
        // 119, and the first item's icon changes, plus the second when isStar is set.
        CommenApi.addMyStock(this, isChecked?"del":"add", symbol, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {

                if (isChecked) {
                    status = 2;
                    setResult(119, new Intent().putExtra("new_status", status));
                    mMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.stock_noadd));

                    if(isStar!=-1) {

                        mMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.stock_noadd));
                    }

                    // Mirrors the removal in the shared LCSApp.userOptionalList by dropping
                    // entries whose name equals the symbol; GO_STOCK_SEARCH_DETAIL later reads
                    // this list.
                    for (int myi = 0; myi < LCSApp.userOptionalList.size(); myi++) {
                        if (LCSApp.userOptionalList.get(myi).getName().equals(symbol)) {
                            LCSApp.userOptionalList.remove(myi);
                        }
                    }

                    ToastUtil.showMessage(LCSApp.getInstance(),"取消关注");
                } else {
                    status = 1;
                    setResult(119, new Intent().putExtra("new_status", status));
                    mMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.stock_add));
                    // The new entry holds the symbol as its name, which is what the name-based
                    // lookups here compare against.
                    OptionalModel model = new OptionalModel();
                    model.setName(symbol);
                    LCSApp.userOptionalList.add(model);
                    if(isStar!=-1) {
                        mMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.stock_add));
                    }
                    ToastUtil.showMessage(LCSApp.getInstance(),"添加关注");

                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessage(SearchResultActivity.this,reason);
            }
        });
        // The analytics event is sent when the request is issued, before success or failure is
        // known.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", isChecked?"del":"add");
        MobclickAgent.onEvent(LCSApp.getInstance(), StatisticEventData.EVENT_ADD_DELETE_OPTIONAL.getCode(), map);
    }

    // 初始化Action bar上的搜索框
    private void initSearchView(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);// 取得search item
        // Expects the action_search item of R.menu.main to declare a SearchView action view; this
        // activity's searchable configuration then decides where submitted queries go.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));

        LcsUtil.setLcsSearchViewStyle(this,searchView);

        from = getIntent().getStringExtra("from");
        // A non-empty "from" extra opens the box already expanded.
        if (!TextUtils.isEmpty(from)) {
            searchView.setIconified(false);
        }

        SearchView.OnQueryTextListener queryChange = new SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextChange(String newText) {

                // Empty text clears the suggestion list with an empty cursor instead of making a
                // request; returning false keeps SearchView's own handling.
                if (!TextUtils.isEmpty(newText)) {
                    getSuggestData(newText);
                } else {
                    mHandler.sendEmptyMessage(GET_SUGGESTDATA_FAIL);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView submit the query itself, using the searchable
                // info set above.
                return false;
            }

        };

        searchView.setOnQueryTextListener(queryChange);

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The cursor belongs to the latest adapter built by mHandler; a null cursor or an
                // out-of-range position skips the click.
                Cursor selectedCursor = searchSuggestionAdapter.getCursor();
                if (selectedCursor != null && selectedCursor.moveToPosition(position)) {
                    int columnIndexName = selectedCursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                    String name = selectedCursor.getString(columnIndexName);
                    int columnIndexSymbol = selectedCursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2);
                    String symbol = selectedCursor.getString(columnIndexSymbol);
                    // _ID is read with getInt, so the stored string must parse as an integer; it
                    // becomes now_type, the type checked before adding.
                    now_type = selectedCursor.getInt(selectedCursor.getColumnIndex(BaseColumns._ID));

                    // Only entries with a non-empty TEXT_2 value update the star state. The
                    // message is queued, so mHandler applies it after this callback returns.
                    if(!TextUtils.isEmpty(symbol)){
                        Message msg = new Message();
                        msg.what = GO_STOCK_SEARCH_DETAIL;
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        bundle.putString("symbol", symbol);
                        msg.setData(bundle);

                        mHandler.sendMessage(msg);
                    }

                    // Puts the TEXT_1 value into the box and submits it; returning true stops
                    // SearchView from also applying its default suggestion handling.
                    searchView.setQuery(name, true);

                }
                return true;
            }
        });
    }

    // 获取搜索建议
    public void getSuggestData(String keyword) {
        // Network callbacks only post messages, so all cursor and view work happens in mHandler.
        CommenApi.getSuggestData(this, keyword, new LCSUiListener() {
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
     * Built with the no-argument constructor in a field initializer, so it uses the looper of the
     * thread that constructs the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SUGGESTDATA_SUCC:
                    // msg.obj must be a String[], and each entry is split on commas and needs at
                    // least five fields; for example, "a,b,c,d,e" gives the row (b, e, d).
                    String[] array = (String[]) msg.obj;
                    MatrixCursor cursor2 = new MatrixCursor(COLUMNS);
                    for (int j = 0; j < array.length; j++) {
                        String[] sData = array[j].split(",");
                        String name = sData[1];
                        String symbol = sData[4];
                        String classify = sData[3];
                        cursor2.addRow(new String[] {name, symbol, classify });
                    }
                    // Each reply builds a new adapter, which replaces the previous list instead of
                    // merging with it.
                    searchSuggestionAdapter = new SearchSuggestionAdapter(SearchResultActivity.this, cursor2);
                    searchView.setSuggestionsAdapter(searchSuggestionAdapter);
                    searchSuggestionAdapter.notifyDataSetChanged();

                    break;
                case GET_SUGGESTDATA_FAIL:
                    // The empty cursor clears the suggestions after an empty query or a failed
                    // request.
                    MatrixCursor cursor = new MatrixCursor(COLUMNS);
                    searchSuggestionAdapter = new SearchSuggestionAdapter(SearchResultActivity.this, cursor);
                    searchView.setSuggestionsAdapter(searchSuggestionAdapter);
                    searchSuggestionAdapter.notifyDataSetChanged();
                    break;
                case GET_RECORD_TEXT_SUCC:
                    // Waits 500 ms, then GO_RECORD_SUGGEST expands the box holding the recognized
                    // text.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(GO_RECORD_SUGGEST);
                        }
                    }, 500);
                break;
                case GO_RECORD_SUGGEST:
                    searchView.setIconified(false);
                    searchView.focusSearch(View.FOCUS_RIGHT);// 转到右侧的FOCUS
                    break;
                  case GO_STOCK_SEARCH_DETAIL:

                     now_symbol = msg.getData().getString("symbol");

                      // Defaults to 2 (not on the list) and becomes 1 at the first name match in
                      // LCSApp.userOptionalList.
                      status=2;

                      for (int jj = 0; jj < LCSApp.userOptionalList.size(); jj++) {

                          if(LCSApp.userOptionalList.get(jj).getName().equals(now_symbol)){
                              status=1;
                              break;
                          }
                      }

                      // isStar copies status so that action_record now toggles this stock, and
                      // item 1's icon shows the state.
                      if (status==1) {

                          isStar =1;
                          mMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.stock_add));

                      }else{
                          isStar =2;
                          mMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.stock_noadd));


                      }

                    break;

            }
        }
        ;

    };


    /**
     * 初始化讯飞参数
     */
    public void setIflytekParam() {
        // Defaults to "mandarin". "en_us" selects English with no accent; any other value selects
        // Chinese and is passed on as the accent.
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
        // The endpoint values are stored as strings in preferences, default to "4000" and "1000",
        // and are passed to the SDK unchanged.
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
        // 设置音频保存路径
        mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");

    }



    /**
     * 语音识别之初始化监听
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // A non-zero code means initialisation failed; only a toast is shown.
            if (code != 0) {
                ToastUtil.showMessage(SearchResultActivity.this, "初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());
            if (text != null) {
                // Partial results are concatenated after "。" and "," are stripped; record_text
                // must already have been created in onOptionsItemSelected.
                record_text.append(text.replaceAll("。", "").replaceAll(",", ""));
            }
            // Only the final result fills the box, and it is not submitted, so the user can edit
            // it before searching.
            if (isLast) {
                searchView.setQuery(record_text.toString(), false);
                mHandler.sendEmptyMessage(GET_RECORD_TEXT_SUCC);
            }
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {

            ToastUtil.showMessage(SearchResultActivity.this, error.getPlainDescription(true));

        }

    };

    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            ToastUtil.showMessage(SearchResultActivity.this, "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            ToastUtil.showMessage(SearchResultActivity.this, error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            ToastUtil.showMessage(SearchResultActivity.this, "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Delegates so that both voice paths share the same buffer and search-box update.
            recognizerDialogListener.onResult(results, isLast);
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Shows a toast on every volume callback.
            ToastUtil.showMessage(SearchResultActivity.this, "当前正在说话，音量大小：" + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * Stays -1 until a suggestion is clicked, then holds the value from its _ID column.
     */
    private int now_type = -1;
    /**
     * Static and public, so it is shared by all instances; initView and handNewIntent reset it,
     * and a suggestion click sets it.
     */
    public static String now_symbol ;
}
