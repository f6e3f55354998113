/*
 * Shows the user's followed stocks in a swipeable list under a header of three market indices, and
 * keeps both refreshed by polling quotes every five seconds while the fragment is resumed.
 * initData builds the views and listeners, then initMData loads the followed list through
 * loadStocks, whose success posts ADAPTER_LIST and GET_QH_INFO to mHandler. Each GET_QH_INFO runs
 * getQHInfo, which requests quotes for the index codes plus every followed symbol. The result goes
 * through GET_QH_INFO_SUCC to renderQHinfo and through UPDATE_DATA to updateAdapterList, and
 * renderQHinfo queues the next poll. The fields stocks and map are shared by these steps, and
 * stocks is also published as LCSApp.userOptionalList after a load and after a removal.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.uilib.listview.swipelistview.SwipeMenu;
import com.android.uilib.listview.swipelistview.SwipeMenuCreator;
import com.android.uilib.listview.swipelistview.SwipeMenuItem;
import com.android.uilib.listview.swipelistview.SwipeMenuListView;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.model.StockHqModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.GuestQuestionActivity;
import com.sina.licaishi.ui.activity.MyStockSelectedActivity;
import com.sina.licaishi.ui.activity.SearchResultActivity;
import com.sina.licaishi.ui.adapter.MyStockSelectedMainAdapter;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStockSelectedMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes handled by mHandler: GET_QH_INFO starts a quote fetch, GET_QH_INFO_SUCC
     * renders its result, UPDATE_DATA copies quotes into the list rows and ADAPTER_LIST rebuilds
     * the adapter.
     */
    private static final int UPDATE_DATA = 4;

    private static final int ADAPTER_LIST = 5;

    private static final int GET_QH_INFO = 1;

    private static final int GET_QH_INFO_SUCC = 2;

    private SwipeRefreshLayout swipe_fresh_stocks;

    private SwipeMenuListView lv_stocks;

    private RelativeLayout emp_tip;

    private View headerView;

    private MyStockSelectedMainAdapter adapter;

    /**
     * Followed stocks as returned by the list request; each entry's getName value is used as its
     * quote symbol and as its key into map. It stays null until the first successful load.
     */
    private ArrayList<OptionalModel> stocks;

    private int cur_position;// 当前点击的项

    private TextView sh_index_value;

    private TextView sh_index_value_p;

    private TextView sz_index_value;

    private TextView sz_index_value_p;

    private TextView cb_index_value;

    private TextView cb_index_value_p;

    /**
     * Symbols sent in the quote request. The first three entries are the index codes set in
     * initMData, which getQHInfo keeps before appending the followed symbols.
     */
    private List<String> qhList;

    /**
     * Latest quote result keyed by symbol, replaced on every successful fetch; a removal also
     * drops the removed symbol's entry.
     */
    private Map<String, StockHqModel> map;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_selected_stock;
    }

    @Override
    public void initData() {
        setTitle("我的关注");
        setHasOptionsMenu(true);
        initView();// 初始化Widget
        initViewListener();// 初始化监听器
        initMData(true);
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_optional_stock, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_optional_stock:
                toAddMyStock();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True between onResume and onPause; read through isNeedQH so that the polling chain stops
     * while the fragment is not resumed.
     */
    private boolean isWindowVisible;

    /**
     * The no-argument Handler posts to the looper of the thread that creates the fragment, so
     * results from the CommenApi callbacks are applied through it in the order they were posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case GET_QH_INFO:// 获取期货实时信息
                    // Polling stops while the fragment is hidden. Only renderQHinfo and the quote
                    // failure path schedule the next GET_QH_INFO, so once this check fails no
                    // further request is queued until onResume queues one.
                    if (isNeedQH())
                        getQHInfo();
                    break;
                case GET_QH_INFO_SUCC:// 获取期货信息成功
                    Map<String, StockHqModel> map = (Map<String, StockHqModel>) msg.obj;
                    renderQHinfo(map);
                    break;
                case UPDATE_DATA:// 跟新数据
                    updateAdapterList();
                    break;
                case ADAPTER_LIST:
                    adapterStockList();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        swipe_fresh_stocks = (SwipeRefreshLayout) contentView
                .findViewById(R.id.swipe_fresh_stocks);
        swipe_fresh_stocks.setColorSchemeResources(R.color.lcs_red,
                R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
        lv_stocks = (SwipeMenuListView) contentView
                .findViewById(R.id.lv_stocks);
        // The header is inflated without a parent and added to the list, so it occupies list
        // position 0; the item click handler subtracts one to reach stocks.
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.mystock_header, null);
        lv_stocks.addHeaderView(headerView);
        sh_index_value = (TextView) headerView
                .findViewById(R.id.sh_index_value);
        sh_index_value_p = (TextView) headerView
                .findViewById(R.id.sh_index_value_p);

        sz_index_value = (TextView) headerView
                .findViewById(R.id.sz_index_value);
        sz_index_value_p = (TextView) headerView
                .findViewById(R.id.sz_index_value_p);

        cb_index_value = (TextView) headerView
                .findViewById(R.id.cb_index_value);
        cb_index_value_p = (TextView) headerView
                .findViewById(R.id.cb_index_value_p);
        emp_tip = (RelativeLayout) headerView
                .findViewById(R.id.emp_optional_tip);

        // 创建menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "remove" item
                SwipeMenuItem delItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                delItem.setBackground(new ColorDrawable(Color.rgb(
                        0xB9, 0xB9, 0xB9)));
                // set item width
                delItem.setWidth(dp2px(90));
                // set item title
                delItem.setTitle("移除");
                // set item title fontsize
                delItem.setTitleSize(16);
                // set item title font color
                delItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(delItem);

                // create "ask" item
                SwipeMenuItem askItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                askItem.setBackground(new ColorDrawable(
                        LCSApp.getInstance()
                                .getResources()
                                .getColor(R.color.color_yellow)));
                // set item width
                askItem.setWidth(dp2px(90));
                // set item title fontsize
                askItem.setTitleSize(16);
                // set item title
                askItem.setTitle("提问");
                // set item title font color
                askItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(askItem);

            }
        };

        // set creator
        lv_stocks.setMenuCreator(creator);
    }

    private void initViewListener() {
        // The three index tiles in the header route to onClick, which maps each tile id to its
        // index.
        headerView.findViewById(R.id.lay_symbol1).setOnClickListener(this);
        headerView.findViewById(R.id.lay_symbol2).setOnClickListener(this);
        headerView.findViewById(R.id.lay_symbol3).setOnClickListener(this);
        swipe_fresh_stocks
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reuses the initial path: with followed stocks already
                        // loaded it only requests fresh quotes, otherwise it reloads the list. The
                        // spinner is stopped later by the quote or list callbacks.
                        initMData(true);
                    }
                });
        lv_stocks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 is the header, so only positions above it map to rows; for example,
                // position 3 opens stocks entry 2.
                if (position > 0) {
                    int i = position - 1;
                    cur_position = i;
                    String keyword = stocks.get(i).getTitle();
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    // The displayed title is stripped of blanks, lowercased and passed through
                    // StringUtil.SBC2DBC before it is used as the search keyword; an empty title
                    // falls back to the symbol.
                    if (!TextUtils.isEmpty(keyword)) {
                        keyword = StringUtil.SBC2DBC(StringUtil.getStringNoBlank(keyword).toLowerCase());
                        intent.putExtra("keyword", keyword);
                    } else {
                        intent.putExtra("keyword", stocks.get(i).getName());
                    }
                    intent.putExtra("isAdd", 1);
                    intent.putExtra("add_stock", "MyStockSelectedFragment");
                    intent.putExtra("symbol", stocks.get(i).getName());
                    // Request code 102 makes onActivityResult reload the followed list from the
                    // server once the search screen returns, whatever its result code.
                    startActivityForResult(intent, 102);
                    // The read-time update is sent without waiting for the screen to open, and its
                    // callbacks ignore both outcomes.
                    updateSymbolReadTime(stocks.get(i).getName());
                    // 点击自选股条目
                    StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_CLICK_OPTIONAL_ITEM.getCode(), null);
                    MobclickAgent.onEvent(LCSApp.getInstance(), StatisticEventData.EVENT_CLICK_OPTIONAL_ITEM.getCode());
                }
            }

        });

        lv_stocks.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position,
                    SwipeMenu menu, int index) {
                // Indexes 0 and 1 follow the order in which the creator in initView added the
                // remove and ask items.
                switch (index) {
                    case 0:
                        checkDeling(position);
                        break;
                    case 1:
                        OptionalModel model = stocks
                                .get(position);
                        // A missing title is sent as "--", so the question screen always receives
                        // a name.
                        turn2GuestQuestionActivity(model.getName(), TextUtils.isEmpty(model.getTitle()) ? "--" : model.getTitle());
                        break;
                }
            }

        });

        emp_tip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toAddMyStock();
            }
        });
    }

    /**
     * Opens the question screen for one stock, passing its symbol and name together with fixed
     * category extras.
     */
    private void turn2GuestQuestionActivity(String symbol, String name) {
        Intent intent = new Intent(getActivity(), GuestQuestionActivity.class);
        intent.putExtra("symbol", symbol);
        intent.putExtra("name", name);
        intent.putExtra("ind_name", "A股");
        intent.putExtra("ind_id", 1);
        startActivity(intent);
    }

    public void checkDeling(int position) {
        // The symbol is captured before the asynchronous delete. The row with that symbol is
        // removed only after the server confirms; a failure just shows the server's reason.
        final String symbol = stocks.get(position).getName();
        CommenApi.addMyStock(getActivity(), "del",
                symbol, new LCSUiListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // Here map is the quote field; the local map declared further down is not
                        // yet in scope inside this callback. Dropping the symbol's quote keeps
                        // updateAdapterList from finding it.
                        if (map != null)
                            map.remove(symbol);
                        // Matching by symbol rather than reusing position means rows that shifted
                        // while the request was pending do not cause the wrong row to go. Only the
                        // first matching row is removed.
                        for (int k = 0; k < stocks.size(); k++) {
                            if (TextUtils.equals(symbol, stocks.get(k).getName())) {
                                stocks.remove(k);
                                break;
                            }
                        }
                        // The same list object is republished after the removal so that
                        // LCSApp.userOptionalList reflects it.
                        LCSApp.userOptionalList = stocks;
                        // Once the last row is gone, the empty tip is shown, and the adapter is
                        // then notified of the change.
                        if (stocks != null && stocks.size() <= 0) {
                            // 自选股数据为0时,列表变空
                            showStockListEmpty();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ToastUtil.showMessage(getActivity(), reason);
                    }
                });

        // 添加/删除自选股
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "del");
        MobclickAgent.onEvent(LCSApp.getInstance(), StatisticEventData.EVENT_ADD_DELETE_OPTIONAL
                .getCode(), map);
    }

    private void toAddMyStock() {
        // 添加自选股
        Intent intent = new Intent(getActivity(),
                MyStockSelectedActivity.class);
        // Request code 136 makes onActivityResult reload the followed list when the add screen
        // returns.
        startActivityForResult(intent, 136);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Both request codes force a full list reload through initMData(false); neither the result
        // code nor the returned data is inspected.
        if (requestCode == 136) {
            initMData(false);
        }

        if (requestCode == 102) {// 添加搜索自选股
            initMData(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化数据
     * 
     * @param init
     *            为true且已有自选股时只刷新行情,否则重新加载自选股列表
     */
    private void initMData(boolean init) {
        // The request list is rebuilt with only the three index codes, which getQHInfo depends on
        // being its first three entries.
        qhList = new ArrayList<String>();
        qhList.add("sh000001");
        qhList.add("sz399001");
        qhList.add("sz399006");
        // For example, a pull-to-refresh with four followed stocks already loaded only sends
        // GET_QH_INFO, while a return from the add or search screen (init false) fetches the list
        // again first.
        if (!init) {
            loadStocks(true);
        } else {
            if (stocks == null || stocks.size() <= 0) {
                loadStocks(true);
            } else {
                Message msg = new Message();
                msg.what = GET_QH_INFO;
                mHandler.sendMessage(msg);
            }
        }
        // This runs at once, before the asynchronous list request returns, so the list is rebound
        // to whatever stocks currently holds and the empty tip is hidden until the load result
        // decides otherwise.
        adapterStockList();
    }

    /**
     * 获取期货实时信息
     */
    private void getQHInfo() {
        // Copying the first three entries into a new list drops the followed symbols appended by
        // the previous poll. For example, with two followed stocks the request carries five
        // symbols.
        qhList = new ArrayList<String>(qhList.subList(0, 3));
        if (stocks != null && stocks.size() > 0) {
            for (int i = 0; i < stocks.size(); i++) {
                qhList.add(stocks.get(i).getName());
            }
        } else {
            // With nothing followed, the request still goes out for the three indices alone.
            showStockListEmpty();
        }
        CommenApi.getQHInfo(this.getActivity(), qhList,
                new LCSUiListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if (swipe_fresh_stocks.isRefreshing()) {
                            swipe_fresh_stocks.setRefreshing(false);
                        }
                        // map is assigned before GET_QH_INFO_SUCC is posted, so the handler steps
                        // that follow read the quotes of this request.
                        map = (Map<String, StockHqModel>) result;
                        Message msg = new Message();
                        msg.what = GET_QH_INFO_SUCC;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        if (swipe_fresh_stocks.isRefreshing()) {
                            swipe_fresh_stocks.setRefreshing(false);
                        }
                        // 5秒后重新获取
                        mHandler.sendEmptyMessageDelayed(GET_QH_INFO, 5000);
                    }
                });
    }

    /**
     * 渲染期货信息
     */
    protected void renderQHinfo(Map<String, StockHqModel> map) {
        // Index tiles read their quotes by fixed code; a code missing from map gives null, and
        // setQhIndex then leaves that tile unchanged.
        setQhIndex(sh_index_value, sh_index_value_p,
                map.get("sh000001"));
        setQhIndex(sz_index_value, sz_index_value_p,
                map.get("sz399001"));
        setQhIndex(cb_index_value, cb_index_value_p,
                map.get("sz399006"));
        // The row update is posted only when the result holds more than two quotes; the three
        // index quotes alone already meet this.
        if (map.size() > 2) {
            Message msg = new Message();
            msg.what = UPDATE_DATA;
            mHandler.sendMessage(msg);
        }
        // 5秒后重新获取
        mHandler.sendEmptyMessageDelayed(GET_QH_INFO, 5000);
    }

    /**
     * Displays one index quote: the price in the first view and "change   rate%" in the second,
     * red for a rise, blue for a fall and grey when flat. For example, drift price "12.3" and
     * drift rate "0.45" show "+12.3   +0.45%" in red. An empty rate shows grey "--", and a null
     * model leaves both views as they are.
     */
    private void setQhIndex(TextView tv_index, TextView tv_rate,
            StockHqModel model) {
        if (model != null) {
            Resources rs = LCSApp.getInstance().getResources();
            try {
                String cur_rate = model.getDrift_rate();
                String ddrate = model.getDrift_price();
                if (!TextUtils.isEmpty(cur_rate)) {
                    float rate = Float.parseFloat(model.getDrift_rate());
                    // 涨跌额不是数字时不更新显示
                    Float.parseFloat(ddrate);
                    String cur_price = model.getCur_price();

                    // Only a rise gets a "+" prefix added; for a fall or a flat value the strings
                    // are shown as received.
                    if (rate > 0) {
                        tv_index.setTextColor(rs
                                .getColor(R.color.lcs_red));
                        tv_rate.setTextColor(rs
                                .getColor(R.color.lcs_red));
                        cur_rate = "+" + cur_rate;
                        ddrate = "+" + ddrate;
                    } else if (rate < 0) {
                        tv_index.setTextColor(rs
                                .getColor(R.color.lcs_blue));
                        tv_rate.setTextColor(rs
                                .getColor(R.color.lcs_blue));
                    } else {
                        tv_index.setTextColor(rs
                                .getColor(R.color.color_grey));
                        tv_rate.setTextColor(rs
                                .getColor(R.color.color_grey));
                    }
                    tv_index.setText(cur_price);
                    tv_rate.setText(ddrate + "   " + cur_rate + "%");
                } else {
                    tv_index.setTextColor(rs
                            .getColor(R.color.color_grey));
                    tv_rate.setTextColor(rs
                            .getColor(R.color.color_grey));
                    tv_index.setText("--");
                    tv_rate.setText("--");
                }
            } catch (Exception e) {
            }
        }
    }

    private void updateAdapterList() {
        // Rows without a quote in map keep their previous title, price and rate.
        if (stocks != null && stocks.size() > 0) {
            if (map.size() > 0) {
                // The counters i and j always move together. Followed symbols that are not keys in
                // map are skipped.
                for (int j = 0, i = 0; i < stocks.size(); i++, j++) {
                    if (map.get(stocks.get(j).getName()) == null)
                        continue;
                    // The row title comes from the quote's name, and the item click later uses
                    // this title as the search keyword.
                    stocks.get(j).setTitle(
                            map.get(stocks.get(j).getName()).getName());
                    stocks.get(j).setCur_price(
                            map.get(stocks.get(j).getName())
                                    .getCur_price());
                    stocks.get(j).setDrift_rate(
                            map.get(stocks.get(j).getName())
                                    .getDrift_rate());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Variant for a followed-stock row: it shows the price and only "rate%", with the same colours
     * as the index version. Unlike that version, any parse failure resets both views to grey "--"
     * instead of leaving them unchanged.
     */
    private void setQhIndex(TextView tv_index, TextView tv_rate,
            OptionalModel model) {
        if (model != null) {
            Resources rs = LCSApp.getInstance().getResources();
            try {
                String cur_rate = model.getDrift_rate();
                if (!TextUtils.isEmpty(cur_rate)) {
                    float rate = Float.parseFloat(model.getDrift_rate());
                    String cur_price = model.getCur_price();

                    if (rate > 0) {
                        tv_index.setTextColor(rs
                                .getColor(R.color.lcs_red));
                        tv_rate.setTextColor(rs
                                .getColor(R.color.lcs_red));
                        cur_rate = "+" + cur_rate;
                    } else if (rate < 0) {
                        tv_index.setTextColor(rs
                                .getColor(R.color.lcs_blue));
                        tv_rate.setTextColor(rs
                                .getColor(R.color.lcs_blue));
                    } else {
                        tv_index.setTextColor(rs
                                .getColor(R.color.color_grey));
                        tv_rate.setTextColor(rs
                                .getColor(R.color.color_grey));
                    }
                    tv_index.setText(cur_price);
                    tv_rate.setText(cur_rate + "%");
                } else {
                    tv_index.setTextColor(rs
                            .getColor(R.color.color_grey));
                    tv_rate.setTextColor(rs
                            .getColor(R.color.color_grey));
                    tv_index.setText("--");
                    tv_rate.setText("--");
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_index.setTextColor(rs.getColor(R.color.color_grey));
                tv_rate.setTextColor(rs.getColor(R.color.color_grey));
                tv_index.setText("--");
                tv_rate.setText("--");
            }
        }
    }

    /**
     * loadStocks(获取自选股列表)
     * 
     * @param isInit
     *            是否显示加载进度
     */
    private void loadStocks(final boolean isInit) {
        // The progress bar appears only for isInit loads, and every call in this class passes
        // true.
        if (isInit)
            showProgressBar();
        CommenApi.getMyOptionalList(getActivity(),
                new LCSUiListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if (isInit)
                            dismissProgressBar();
                        if (swipe_fresh_stocks.isRefreshing()) {
                            swipe_fresh_stocks.setRefreshing(false);
                        }
                        // The result replaces stocks as a whole, so any rows changed locally are
                        // discarded.
                        stocks = (ArrayList<OptionalModel>) result;
                        if (stocks.size() > 0) {
                            // A non-empty list is published, and ADAPTER_LIST is posted before the
                            // GET_QH_INFO below, so the handler rebuilds the adapter before the
                            // quote request even starts.
                            LCSApp.userOptionalList = stocks;
                            Message msg = new Message();
                            msg.what = ADAPTER_LIST;
                            mHandler.sendMessage(msg);
                        } else {
                            // 列表为空
                            showStockListEmpty();
                            // The empty case binds the adapter here rather than through
                            // adapterStockList, which would hide the tip that showStockListEmpty
                            // has just made visible.
                            adapter = new MyStockSelectedMainAdapter(
                                    getActivity(), stocks);
                            lv_stocks.setAdapter(adapter);
                        }
                        // 成功时才开始进行请求期货数据
                        Message msg = new Message();
                        msg.what = GET_QH_INFO;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        if (isInit)
                            dismissProgressBar();
                        if (swipe_fresh_stocks.isRefreshing()) {
                            swipe_fresh_stocks.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * 自选股为空,引导用户添加自选
     */
    public void showStockListEmpty() {
        // The check skips redundant visibility changes; only adapterStockList hides the tip again.
        if (emp_tip.getVisibility() != View.VISIBLE)
            emp_tip.setVisibility(View.VISIBLE);
    }

    /**
     * 适配自选股列表
     */
    private void adapterStockList() {
        // Removing and then re-adding the header before setAdapter keeps a single copy of it in
        // the list, since initView already added it once.
        if (lv_stocks.getHeaderViewsCount() > 0) {
            // 自选股有变化时,删除重新加载
            if (headerView != null)
                lv_stocks.removeHeaderView(headerView);
        }
        emp_tip.setVisibility(View.GONE);
        lv_stocks.addHeaderView(headerView);
        // A new adapter is built on every call around the current stocks reference, which may
        // still be null on the first call from initMData.
        adapter = new MyStockSelectedMainAdapter(getActivity(), stocks);
        lv_stocks.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        isWindowVisible = true;
        // Polling resumes only if a list has been loaded. Removing any queued GET_QH_INFO first,
        // such as a delayed one still pending from before the pause, keeps two poll chains from
        // running side by side.
        if (stocks != null) {
            mHandler.removeMessages(GET_QH_INFO);
            mHandler.sendEmptyMessage(GET_QH_INFO);
        }
        MobclickAgent.onPageStart("MyStockSelectedMainFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // A queued GET_QH_INFO still fires while paused, but isNeedQH then returns false, so no
        // request is made and no further poll is scheduled.
        isWindowVisible = false;
        MobclickAgent.onPageEnd("MyStockSelectedMainFragment");
    }

    private boolean isNeedQH() {
        if (isWindowVisible)
            return true;
        return false;
    }

    private void updateSymbolReadTime(final String symbol) {
        // Reports that the user opened this symbol; nothing is done with the outcome.
        CommenApi.updateReadTime(getActivity(), symbol,
                new LCSUiListener() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                    }
                });
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels with the current display metrics and
        // truncates the result; for example, 90 dp at density 2.0 gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // Each header tile opens the search screen with its index's display name as the keyword.
        switch (v.getId()) {
            case R.id.lay_symbol1:
                turn2SearchResultActivity("上证指数", "sh000001");
                break;
            case R.id.lay_symbol2:
                turn2SearchResultActivity("深证成指", "sz399001");
                break;
            case R.id.lay_symbol3:
                turn2SearchResultActivity("创业板指", "sz399006");
                break;
        }
    }

    private void turn2SearchResultActivity(String keyword, String symbolName) {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        // The screen is started from the activity with no request code, so nothing comes back to
        // onActivityResult here.
        getActivity().startActivity(intent);
    }

}
