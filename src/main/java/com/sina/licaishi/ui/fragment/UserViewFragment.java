/*
 * Shows one of the user's viewpoint lists (the UIType argument picks bought, unlocked or followed)
 * in a ListView with pull-to-refresh, load-more on scroll, and tap-to-open details. initData wires
 * the views, reads the argument, attaches listeners and starts the first load. Every load goes
 * through loadData, whose API callbacks pass results to setViewData. Shared fields carry state
 * between these calls: refrence_time and total come from the latest response, and isLoadingMore
 * stops a second load-more request while one is pending.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.framework.network.error.NetworkErrorCode;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.VMViewMode;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.adapter.LcsViewListAdapter;

import java.util.List;

public class UserViewFragment extends BaseFragment {
    private String tag = "UserViewFragent";
    private static final int GET_VIEWLIST_SUCC = 1;
    private static final int GET_VIEWLIST_FAIL = 2;
    private int UIType;//与类型无关，从1开始，1.我购买的2.我解锁的3.我关注的

    private boolean isLoadingMore;
    private int total;
    private String refrence_time;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<ViewModel> viewList;
    private ListView listView;
    private LcsViewListAdapter adapter;
    /**
     * This handler is given to the adapter. Message 1 redraws the list and clears isLoadingMore so
     * scrolling can request the next page again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_VIEWLIST_SUCC:
                    adapter.notifyDataSetChanged();
                    isLoadingMore = false;
                    break;
            }
        }
    };

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lay_user_view;
    }

    @Override
    public void initData() {
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red,
                R.color.lcs_red);

        listView = (ListView) contentView.findViewById(R.id.view_listView);
        getArgumentData();
        setViewListener();
        // The first load shows the progress bar and sends the current refrence_time, which is
        // still unset at this point unless an earlier response has stored one.
        loadData(true, 0, 1, refrence_time);

    }

    private void getArgumentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            UIType = bundle.getInt("UIType");

        }
    }

    /**
     * 不管是在UI上还是在业务上，每个页面最好都有三个事件的监听1.刷新监听，2.滑到底部到监听，即正在拉取更多数据的监听三个事中的一个
     */
    private void setViewListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads page 1 without the full-screen progress bar. It passes
                // a null reference time, so the request is not tied to the previous result set.
                loadData(false, 0, 1, null);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                // This fires when the last visible row is within 5 rows of the end, the list is
                // not empty, and the server's total is larger than the rows loaded. isLoadingMore
                // is set before the request so later scroll events do not send it again.
                if (!isLoadingMore && totalItemCount <= (firstVisibleItem + visibleItemCount + 5) && totalItemCount
                        != 0 && total > totalItemCount) {
                    isLoadingMore = true;
                    // The next page number assumes 15 rows per page. For example, 30 loaded rows
                    // gives 30 / 15 + 1 = page 3, which is sent along with the reference time
                    // stored from the last response.
                    loadData(false, 1, totalItemCount / Integer.valueOf("15")
                            .intValue() + 1, refrence_time);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position is used directly as an index into viewList, because the list has no
                // header rows.
                ViewModel viewModel = viewList.get(position);
                if (viewModel != null) {
                    turn2ViewDetailActivity(viewModel);
                }
            }
        });
    }


    /**
     * 无论是加载更多数据，还是刷新，首次加载，都走这个方法，可以一个方法封闭处理。因为数据的处理都是一样的不同的就是群加载更多和下拉刷新的方式
     *
     * @param loadType 0表示首次加载或刷新，1表示加载更多
     */
    private void setViewData(int loadType, List<ViewModel> list) {
        if (loadType == 0) {
            // The empty page is shown only when nothing has ever been displayed. A refresh that
            // returns no rows while an adapter exists instead clears the list below.
            if (adapter == null) {//如何没有获取得到数据就显示空页面
                if (list == null || list.isEmpty()) {//如果adapter是空的，list是空的显示空白页
                    showEmptyLayout(getString(R.string.empty_tip));
                    return;//数据为空，就会显示空界面
                }
            }
            if (viewList == null) {
                // On the first non-empty result, the list becomes the backing data and the adapter
                // is created. Later refreshes clear and refill viewList in place and only notify
                // the adapter.
                viewList = list;
                adapter = new LcsViewListAdapter(getActivity(), mHandler, viewList);
                listView.setAdapter(adapter);
            } else {
                viewList.clear();
                viewList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            viewList.addAll(list);
            // Before appending, the first visible row and its pixel offset are captured. The
            // posted Runnable restores them after the list has relaid out, so the rows the user
            // was reading stay in place.
            final int firstVisiblePosition = listView.getFirstVisiblePosition();
            final View v = listView.getChildAt(0);
            final int top = (v == null) ? 0 : v.getTop();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    //  设置显示保持原有的显示
                    listView.setSelectionFromTop(firstVisiblePosition, top);
                }
            });
            adapter.notifyDataSetChanged();
            isLoadingMore = false;//加载更多完毕
        }
        // This stops the pull-to-refresh spinner after any successful load, whether it was a
        // refresh or not.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * 这个方法主要是为了加载一些无规则参数的函数，以便前后可以前后对应起来
     *
     * @param isInit          是否需要加载页满
     * @param isFirstLoad     加载方式，0表示首次加载或刷新，1表示加载更多
     * @param pagenum         请求的页码
     * @param reference_time  为刷新时获取的时间值
     */

    private void loadData(boolean isInit, final int isFirstLoad, int pagenum, final String reference_time) {

        if (isInit) {//没有的时候就直接加载满页
            showProgressBar();
        }
        // Both branches update total, which the scroll listener compares against the loaded
        // row count.
        if (UIType == 1 || UIType == 3) {//已购和关注
            // The bought (1) and followed (3) lists share one endpoint that takes UIType. The
            // unlocked list (2) uses a separate call with no type argument. isInit is passed to
            // the API as its flag.
            UserApi.getUserView(getActivity(), UIType, reference_time, pagenum, isInit ? true : false,new
                    LCSUiListener() {
                @Override
                public void onSuccess(Object result) {
                    VMViewMode vmViewMode = (VMViewMode) result;
                    // The reference time from this response is stored for the next load-more
                    // request, which sends it back with the next page number.
                    refrence_time = vmViewMode.getReference_time();
                    total = vmViewMode.getTotal();//更新总数
                    List<ViewModel> tempList = vmViewMode.getData();
                    // isFirstLoad (0 or 1) tells setViewData whether to replace the rows or append
                    // them.
                    setViewData(isFirstLoad, tempList);
                    if (isInit == true) {
                        dismissProgressBar();
                    }
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    // On failure the layout changes only if nothing has been shown yet. With rows
                    // on screen, a failure just stops the progress bar and spinner and clears the
                    // load-more flag.
                    // NET_CONNECTION_EMPTY shows the per-type empty text, and other codes offer a
                    // reload from page 1.
                    isLoadingMore = false;
                    if (adapter == null) {//如果adapter是空的
                        if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                            dealEmptyContent();
                        } else {
                            showReloadLayout(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showContentLayout();
                                    loadData(true, 0, 1, null);
                                }
                            });
                        }
                    }
                    if (isInit == true) {
                        dismissProgressBar();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else if (UIType == 2) {//解锁
            UserApi.getUserViewUnlocked(getActivity(), reference_time, pagenum, isInit ? true : false,new LCSUiListener
                    () {
                @Override
                public void onSuccess(Object result) {
                    VMViewMode vmViewMode = (VMViewMode) result;
                    refrence_time = vmViewMode.getReference_time();
                    total = vmViewMode.getTotal();//更新总数
                    List<ViewModel> tempList = vmViewMode.getData();
                    setViewData(isFirstLoad, tempList);
                    if (isInit == true) {
                        dismissProgressBar();
                    }
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    // As in the bought/followed branch, the layout changes only when no adapter
                    // exists yet. Otherwise only the progress bar and refresh spinner are stopped.
                    if (adapter == null) {//如果adapter是空的
                        if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                            dealEmptyContent();
                        } else {
                            showReloadLayout(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showContentLayout();
                                    loadData(true, 0, 1, null);
                                }
                            });
                        }
                    }
                    if (isInit == true) {
                        dismissProgressBar();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }


    }

    /**
     * Chooses the empty-state text from UIType. Any value other than 1, 2 or 3 leaves the layout
     * unchanged.
     */
    private void dealEmptyContent() {
        switch (UIType) {
            case 1:
                showEmptyLayout("没有购买的观点");
                break;
            case 2:
                showEmptyLayout("没有解锁的观点");
                break;
            case 3:
                showEmptyLayout("没有关注的观点");
                break;
        }


    }

    /*
* 跳转到观点详情页
*/
    private void turn2ViewDetailActivity(ViewModel model) {
        // The detail screen gets the viewpoint's v_id and title, plus a fixed type of 1.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("v_id", model.getV_id());
        intent.putExtra("title", model.getTitle());
        intent.putExtra("type", 1);
        startActivity(intent);
    }


    @Override
    public void reloadData() {
        // A reload goes back to a full first load: progress bar shown, page 1, no reference time.
        loadData(true, 0, 1, null);
    }
}
