/*
 * Lets the user search stocks and follow or unfollow them from one list that shows, in turn, live
 * search suggestions, a saved search history or recommended hot stocks. Text changes and network
 * replies post messages to one Handler, which rebuilds the list with a new adapter each time, and
 * `results` holds the rows given to that adapter, so clicks and follow actions index into it by
 * position. The followed list is fetched at start and again after a detail screen reports a
 * change, and is stored in `mDatas` and in `LCSApp.userOptionalList`. Each row's status is set
 * against it, 1 for followed and 2 for not. History is kept as JSON in the content cache under
 * "his_search_stock", newest first and capped at 15.
 */
package com.sina.licaishi.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.framework.util.LCSCacheManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.ASerachResultModel;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.model.StockHqModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.SearchResultActivity;
import com.sina.licaishi.ui.adapter.MyStockASearchAdapter;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStockSelectedFragment extends BaseFragment implements MyStockASearchAdapter.StockAddingListener {

    /**
     * Footer row with the clear-history button, inflated once; it is added only under the history
     * list and removed before any other list is shown.
     */
    private LinearLayout clear_his;
    /**
     * Followed stocks from the latest fetch, null until the first reply arrives; reCheckHisData
     * compares history against this list.
     */
    private List<OptionalModel> mDatas;
    /**
     * Message codes read by the handler below; each one selects which list update or action runs.
     */
    private static final int SEARCH_RESULT = 1;
    private static final int SEARCH_NO = 2;
    private static final int GET_STOCK_NAME = 3;
    private static final int UPDATE_DATA = 4;
    private static final int NEED_NAV = 5;

    /**
     * Rows behind the current adapter; it is replaced or reassigned whenever another list is
     * shown.
     */
    private List<ASerachResultModel> results;

    private ListView lv_result;

    /**
     * Hot rows are appended by getHotStockData, while history starts empty and is replaced from
     * the cache in initData.
     */
    private List<ASerachResultModel> hot_results = new ArrayList<>();
    private List<ASerachResultModel> his_results = new ArrayList<>();

    private MyStockASearchAdapter adapter;
    private EditText et_key;
    private TextView tv_tip;
    /**
     * Row last opened in the detail screen; onActivityResult uses it to update that row's status.
     */
    private int cur_position;
    //1-搜索结果  2-搜索历史  3-股票推荐
    private int status = 0;

    /**
     * Two-step guide dialog; its second step dismisses it.
     */
    private Dialog navDialog;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_add_mystock;
    }

    @Override
    public void initData() {
        setTitle("添加关注");
        et_key = (EditText) contentView.findViewById(R.id.et_search_key);
        tv_tip = (TextView) contentView.findViewById(R.id.search_result_tip);
        lv_result = (ListView) contentView.findViewById(R.id.search_stock_list);
        et_key.addTextChangedListener(tWatcher);
        clear_his = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.clear_optional_btn, null);
        setViewListener();
        loadData();
        String cache_his = LCSCacheManager.getContentCache(getActivity(), "his_search_stock");
        if (!TextUtils.isEmpty(cache_his)) {
            // Gson parses the cached JSON array back into a list of result models, replacing the
            // empty default.
            his_results = new Gson().fromJson(cache_his,
                    new TypeToken<List<ASerachResultModel>>() {
                    }.getType());
        }
        Message msg = new Message();
        msg.what = SEARCH_NO;
        handler.sendMessage(msg);

        String needNav = LcsUtil.myStockSelectedNavGet(getActivity());
        if (TextUtils.isEmpty(needNav)) {
            // The guide is posted 500 ms later rather than run now, because needNav reads the tip
            // view's screen position and measured height, and both are only meaningful after
            // layout.
            handler.sendEmptyMessageDelayed(NEED_NAV, 500);
        }
    }

    /**
     * Builds a full-screen overlay whose first step is the add view, labelled with the first
     * result's name and symbol when results is non-empty. Tapping it swaps in an image, and
     * tapping the image closes the dialog and saves "done", so initData skips the guide from then
     * on.
     */
    private void needNav() {
        if (getActivity() == null) {
            return;
        }
        navDialog = new Dialog(getActivity(), R.style.dialog_fullscreen);
        final RelativeLayout root_view = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root_view.setLayoutParams(layoutParams);
        final View addView = LayoutInflater.from(getActivity()).inflate(R.layout.nav_mystock_selected_add, null);
        TextView tv_stock = (TextView) addView.findViewById(R.id.tv_stock);
        if (results != null && results.size() > 0) {
            tv_stock.setText(new StringBuilder(String.valueOf(results.get(0).getName())).append(results.get(0).getSymbol()).toString());
        }
        View hView = contentView.findViewById(R.id.search_result_tip);
        if (hView != null) {
            int[] location = new int[2];
            hView.getLocationOnScreen(location);
        }
        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_tip = (TextView) hView.findViewById(R.id.search_result_tip);
        int[] location = new int[2];
        tv_tip.getLocationOnScreen(location);
        addParams.leftMargin = 0;
        // Places the add view 1.5 tip heights above the tip's top edge on screen; a tip at y=300
        // that is 40 px tall gives a margin of 300 - 60 = 240.
        addParams.topMargin = (int) (location[1] - 1.5 * tv_tip.getMeasuredHeight());
        addView.setLayoutParams(addParams);
        root_view.addView(addView);
        final ImageView navImg = new ImageView(getActivity());
        navImg.setBackgroundResource(R.drawable.my_stock_add_back);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int actionBarHeight = getActionBarSize();
        // Both factors are 0.0, so the image sits at the root's top-left corner whatever the
        // action bar height is.
        params.topMargin = (int) (0.0 * actionBarHeight);
        params.leftMargin = (int) (0.0 * actionBarHeight);
        navImg.setLayoutParams(params);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root_view.removeView(addView);
                root_view.addView(navImg);
            }
        });
        navImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navDialog.dismiss();
                LcsUtil.myStockSelectedNavSet(getActivity(), "done");
            }
        });
        navDialog.setContentView(root_view);
        navDialog.show();
    }

    /**
     * Sends two independent requests. The followed list is stored for status checks, while hot
     * symbols go through GET_STOCK_NAME so that their quotes are fetched next. Failures are
     * ignored, so the recommended list stays empty.
     */
    private void loadData() {
        CommenApi.getMyOptionalList(getActivity(), new LCSUiListener() {
            @Override
            public void onSuccess(Object response) {
                mDatas = (List<OptionalModel>) response; // 获取用户自选股
                LCSApp.userOptionalList = mDatas;
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
        CommenApi.getHotStocks(getActivity(), new LCSUiListener() {
            @Override
            public void onSuccess(Object response) {
                List<String> datas = (List<String>) response;
                if (datas != null && datas.size() > 0) {
                    Message msg = new Message();
                    msg.what = GET_STOCK_NAME;
                    msg.obj = datas;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    /**
     * Each change that leaves non-blank trimmed text requests suggestions for that text, and the
     * reply reaches the list through SEARCH_RESULT. Blank text switches back to history or hot
     * stocks.
     */
    private TextWatcher tWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {

                CommenApi.getSuggestAData(getActivity(), s.toString().trim(), new LCSUiListener() {

                    @Override
                    public void onSuccess(Object response) {
                        Message msg = new Message();
                        msg.what = SEARCH_RESULT;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (code == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                            ToastUtil.showMessage(getActivity(), errorMsg);
                        } else {
                            ToastUtil.showMessage(getActivity(), errorMsg);
                        }

                    }
                });
            } else {
                Message msg = new Message();
                msg.what = SEARCH_NO;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A Handler created without a Looper is bound to the thread that creates the fragment, so
     * every list change below runs on that thread, in the order the messages were posted.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SEARCH_RESULT:
                    updateContentList(msg);
                    break;
                case SEARCH_NO:
                    updateHisList();
                    break;
                case GET_STOCK_NAME:
                    getQHInfo((List<String>) msg.obj);
                    break;
                case UPDATE_DATA:
                    updateMySelectedStocks();
                    break;
                case NEED_NAV:
                    needNav();
                    break;
            }
        }

    };

    @Override
    public void reloadData() {

    }


    private void setViewListener() {
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so that onActivityResult knows which row to update; request code 119
                // must match the check there.
                cur_position = position;
                Intent intent = new Intent(getActivity(),
                        SearchResultActivity.class);
                intent.putExtra("isAdd", results.get(position).getStatus());
                intent.putExtra("add_stock", "MyStockSelectedFragment");
                String keyword = results.get(position).getName();
                if (TextUtils.isEmpty(keyword)) {
                    keyword = "";
                }
                // Blanks are removed and the name is lowercased before it passes through SBC2DBC;
                // a missing name becomes "".
                keyword = StringUtil.SBC2DBC(StringUtil.getStringNoBlank(keyword).toLowerCase());
                intent.putExtra("keyword", keyword);
                intent.putExtra("symbol", results.get(position).getSymbol());
                startActivityForResult(intent, 119);
                // A row opened from the history list keeps its place; one opened from search or
                // hot results moves to the front of the history.
                if (status != 2) {
                    addOrDelHis(position);
                }
                // 统计
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_CLICK_OPTIONAL_ITEM.getCode(), null);
                MobclickAgent.onEvent(LCSApp.getInstance(), StatisticEventData.EVENT_CLICK_OPTIONAL_ITEM.getCode());
            }
        });

        clear_his.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("确认删除搜索历史吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Writing an empty string makes initData's isEmpty check
                                        // skip parsing next time. SEARCH_NO then finds no history
                                        // and shows the hot list if it has rows.
                                        his_results.clear();
                                        LCSCacheManager.setContentCache(getActivity(), "", "his_search_stock");
                                        adapter.notifyDataSetChanged();
                                        Message msg = new Message();
                                        msg.what = SEARCH_NO;
                                        handler.sendMessage(msg);
                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create().show();

            }
        });

        lv_result.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work after the keyboard hides.
                hideSoftInput();
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply to request 119 that also returns result 119 counts. A missing "new_status"
        // gives -1 and is ignored, as is an unchanged status. A changed status redraws the row and
        // refetches the followed list through UPDATE_DATA.
        if (requestCode == 119 && resultCode == 119) {
            int new_status = data.getIntExtra("new_status", -1);
            if (new_status != -1 && new_status != results.get(cur_position).getStatus()) {
                results.get(cur_position).setStatus(new_status);
                adapter.notifyDataSetChanged();
                Message msg = new Message();
                msg.what = UPDATE_DATA;
                handler.sendMessage(msg);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void hideSoftInput() {
        // Any exception is swallowed, including a NullPointerException from getActivity() once the
        // fragment is detached, so hiding the keyboard can't crash the list's touch handling.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0); //隐藏键盘
        } catch (Exception e) {

        }
    }

    /**
     * Requests quotes for the hot symbols and passes the symbol list on with the reply, because
     * getHotStockData looks the reply up by those symbols; failures are ignored.
     */
    private void getQHInfo(final List<String> list) {
        CommenApi.getQHInfo(getActivity(), list, new LCSUiListener() {
            @Override
            public void onSuccess(Object response) {
                getHotStockData(list, response);
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    @Override
    public void checkAdding(final boolean isChecked, final String symbol, final int position) {
        // isChecked means the stock is currently followed, so the request removes it. Otherwise it
        // adds it. The reply updates the row in the list that was shown when the box was ticked,
        // even if a search has replaced results since.
        final List<ASerachResultModel> rows = results;
        CommenApi.addMyStock(getActivity(), isChecked ? "del" : "add", symbol, new LCSUiListener() {
            @Override
            public void onSuccess(Object response) {
                // The app-wide list stores the symbol in the name field, the same field that the
                // status checks compare against; removal finds its entry through OptionalModel's
                // equals.
                OptionalModel optionalModel = new OptionalModel();
                optionalModel.setName(symbol);
                if (isChecked) {
                    LCSApp.getInstance().userOptionalList.remove(optionalModel);
                    rows.get(position).setStatus(2);
                } else {
                    LCSApp.getInstance().userOptionalList.add(optionalModel);
                    rows.get(position).setStatus(1);
                }
                // History is only touched when the history list isn't the one shown and the
                // reply's list is still current, because addOrDelHis reads `results` by position.
                if (status != 2 && rows == results) {
                    addOrDelHis(position);
                }
                // The scroll position is captured before the redraw and restored afterwards: if
                // row 12 was first with its top at -30, it is put back at 12 and -30, so the list
                // doesn't jump.
                final int firstVisiblePosition = lv_result.getFirstVisiblePosition();
                final View v = lv_result.getChildAt(0);
                final int top = (v == null) ? 0 : v.getTop();
                lv_result.post(new Runnable() {
                    @Override
                    public void run() {
                        lv_result.setSelectionFromTop(firstVisiblePosition, top);
                    }
                });
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                ToastUtil.showMessage(getActivity(), errorMsg);
            }
        });
        // Analytics event tagged with the action that was requested, sent whether or not the
        // request later succeeds.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", isChecked ? "del" : "add");
        MobclickAgent.onEvent(LCSApp.getInstance(), StatisticEventData.EVENT_ADD_DELETE_OPTIONAL.getCode(), map);
    }

    /**
     * Moves the row at this position in `results` to the front of the history, dropping earlier
     * entries with the same symbol. The list is capped at 15: with 15 stored, adding a new symbol
     * gives 16 and index 15, the oldest, is removed. The list is then saved as JSON. If the
     * history is null it is only reset to empty, without adding the row.
     */
    public void addOrDelHis(int position) {
        ASerachResultModel model = results.get(position);
        if (his_results != null) {
            for (int i = 0; i < his_results.size(); i++) {
                if (his_results.get(i).getSymbol()
                        .equals(model.getSymbol())) {
                    his_results.remove(i);
                }
            }
            his_results.add(0, model);
            if (his_results.size() > 15) {
                his_results.remove(15);
            }
            LCSCacheManager.setContentCache(getActivity(), new Gson().toJson(his_results), "his_search_stock");
        } else {
            his_results = new ArrayList<ASerachResultModel>();
        }
    }

    /**
     * Each suggestion is a comma-separated string whose field 3 is the symbol and field 4 the
     * name, so "f0,f1,f2,SYM,NAME" gives symbol SYM. A row is followed when that symbol equals the
     * name of any entry in the app-wide list. An empty array leaves the current list as it was.
     */
    private void updateContentList(Message msg) {
        final String[] array = (String[]) msg.obj;
        if (array.length > 0) {
            results = new ArrayList<ASerachResultModel>();
            List<OptionalModel> userStocks = LCSApp.userOptionalList;
            for (int i = 0; i < array.length; i++) {
                ASerachResultModel model = new ASerachResultModel();
                model.setName(array[i].split(",")[4]);
                model.setSymbol(array[i].split(",")[3]);
                model.setStatus(2);
                if (userStocks != null && userStocks.size() > 0) {
                    for (int j = 0; j < userStocks.size(); j++) {
                        if (array[i].split(",")[3].equals(userStocks.get(j)
                                .getName())) {
                            model.setStatus(1);
                        }
                    }
                }
                results.add(model);
            }
            status = 1;
            tv_tip.setText("搜索结果:");
            // The footer belongs only under history, so it is taken off before search results are
            // shown.
            if (lv_result.getFooterViewsCount() > 0) {
                lv_result.removeFooterView(clear_his);
            }
            adapter = new MyStockASearchAdapter(getActivity(), results);
            adapter.setStockAddingListener(MyStockSelectedFragment.this);
            lv_result.setAdapter(adapter);
        }
    }

    private void updateHisList() {
        // History is preferred, except while the hot list is showing (status 3), where it stays
        // even if history has since gained entries. When neither list has rows, `results` is left
        // as a new empty list while the old adapter stays on screen.
        results = new ArrayList<ASerachResultModel>();
        if (his_results != null && his_results.size() > 0
                && status != 3) {
            reCheckHisData();
            status = 2;
            tv_tip.setText("搜索历史:");
            // The footer is removed before it is added, so that repeated SEARCH_NO messages don't
            // stack duplicate footers; it goes in before setAdapter.
            if (lv_result.getFooterViewsCount() > 0) {
                lv_result.removeFooterView(clear_his);
            }
            lv_result.addFooterView(clear_his);
            results = his_results;
            adapter = new MyStockASearchAdapter(getActivity(), results);
            adapter.setStockAddingListener(MyStockSelectedFragment.this);
            lv_result.setAdapter(adapter);
        } else if (hot_results != null && hot_results.size() > 0) {
            status = 3;
            tv_tip.setText("股票推荐:");
            if (lv_result.getFooterViewsCount() > 0) {
                lv_result.removeFooterView(clear_his);
            }
            results = hot_results;
            adapter = new MyStockASearchAdapter(getActivity(), results);
            adapter.setStockAddingListener(MyStockSelectedFragment.this);
            lv_result.setAdapter(adapter);
        }
    }

    /**
     * Recomputes every history row's status from `mDatas` rather than the app-wide list, marking
     * all rows unfollowed when that list is null or empty.
     */
    private void reCheckHisData() {
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < his_results.size(); i++) {
                his_results.get(i).setStatus(2);
                for (int j = 0; j < mDatas.size(); j++) {
                    if (his_results.get(i).getSymbol()
                            .equals(mDatas.get(j).getName())) {
                        his_results.get(i).setStatus(1);
                    }
                }
            }
        } else {
            for (int i = 0; i < his_results.size(); i++) {
                his_results.get(i).setStatus(2);
            }
        }
    }

    /**
     * For each index, looks up the quote by the symbol at that index in the request list, builds a
     * row and marks it followed when its code matches the app-wide list. Rows are kept only while
     * the search box is empty, and each kept row posts SEARCH_NO, so the recommended list is
     * rebuilt as it grows.
     */
    private void getHotStockData(List<String> list, Object response) {
        Map<String, StockHqModel> map = (Map<String, StockHqModel>) response;
        if (map != null && map.size() > 0) {
            for (int i = 0; i < map.size(); i++) {
                ASerachResultModel model = new ASerachResultModel();
                StockHqModel hqModel = map.get(list.get(i));
                model.setName(hqModel.getName());
                model.setSymbol(hqModel.getCode());
                model.setStatus(2);
                List<OptionalModel> userStocks = LCSApp.userOptionalList;
                if (userStocks != null && userStocks.size() > 0) {
                    for (int j = 0; j < userStocks.size(); j++) {
                        if (hqModel.getCode().equals(userStocks.get(j).getName())) {
                            model.setStatus(1);
                        }
                    }
                }
                if (TextUtils.isEmpty(et_key.getText().toString())) {
                    hot_results.add(model);
                    Message msg = new Message();
                    msg.what = SEARCH_NO;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Repeats the followed-list request from loadData; it only refreshes `mDatas` and the app-wide
     * list, and redraws nothing.
     */
    private void updateMySelectedStocks() {
        CommenApi.getMyOptionalList(getActivity(), new LCSUiListener() {
            @Override
            public void onSuccess(Object response) {
                mDatas = (List<OptionalModel>) response; // 获取用户自选股
                LCSApp.userOptionalList = mDatas;
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

}
