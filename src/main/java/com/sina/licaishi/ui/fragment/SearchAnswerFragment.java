/*
 * Shows question-and-answer search results for one keyword in a pull-to-refresh list that loads
 * further pages as the user scrolls. initData wires the views and listeners and then calls
 * loadData for page 1. The request callback passes the result to setViewData, which either
 * replaces the rows (type 0) or appends them (type 1) in the shared askList that the adapter
 * displays. The keyword comes from the arguments bundle, and onResume and reSearch reload only
 * when it changes. isLoadingMore and the server-reported total gate scroll paging, and scrolling
 * also slides an externally supplied menu view in or out.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.framework.network.error.NetworkErrorCode;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.VMAskMode;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.adapter.LcsAskListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchAnswerFragment extends BaseFragment {

    private String tag = "UserAnswerFragent";

    /**
     * Current search term sent with every request; onResume and reSearch compare against it so an
     * unchanged term is not fetched again.
     */
    private String keyword;


    private LcsAskListAdapter adapter;

    private static final int GET_VIEWLIST_SUCC = 1;
    private static final int GET_VIEWLIST_FAIL = 2;
    /**
     * First visible row seen by the previous onScroll call; comparing it with the new value tells
     * the scroll direction.
     */
    private int lastposition;

    /**
     * Row count reported by the server; paging stops once the list holds this many rows.
     */
    private int total;

    private ListView listView;
    /**
     * Set when a next page is requested and cleared by the append branch of setViewData or by
     * onFailure, so repeated onScroll callbacks do not send duplicate requests.
     */
    private boolean isLoadingMore;
    /**
     * The list the adapter was built with; later loads change it in place so the adapter keeps the
     * same reference.
     */
    private ArrayList<AskModel> askList;
    /**
     * Supplied through setMenu_layout; while it is null, the scroll listener skips the menu
     * animation and lastposition tracking.
     */
    private View menu_layout;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * On GET_VIEWLIST_SUCC, redraws the rows and clears isLoadingMore so paging can resume.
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
                default:
                    break;
            }
        }
    };

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lay_answer_list;
    }

    @Override
    public void initData() {
        // The keyword must be read before loadData, because the request is built from it.
        keyword = getBundleKeyword();

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
        listView = (ListView) contentView.findViewById(R.id.scroll);
        setViewListener();
        loadData(true,0,1);
    }

    @Override
    public void onResume() {
        super.onResume();
        String newKeyword = getBundleKeyword();
        // TextUtils.isEmpty covers both a missing bundle ("") and a missing key (null), so no
        // reload happens without a usable term.
        if(!TextUtils.isEmpty(newKeyword)&&!newKeyword.equals(keyword)){
            keyword = newKeyword;
            loadData(true,0,1);
        }
        MobclickAgent.onPageStart("SearchAnswerFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchAnswerFragment");
    }

    /**
     * Writes the new term back into the arguments so that the next onResume reads the same keyword
     * and does not reload a second time.
     */
    public void reSearch(String keyword){
        if(!TextUtils.isEmpty(keyword)&&!keyword.equals(this.keyword)){
            this.keyword = keyword;
            Bundle bundle = getArguments();
            if (bundle != null) {
                bundle.putString("keyword", keyword);
            }
            loadData(true, 0, 1);
        }
    }

    /**
     * type 0 replaces the rows and type 1 appends them; page is 1-based; isInit shows and later
     * dismisses the progress bar.
     */
    private void loadData(final boolean isInit, final int type, int page) {
        if (isInit) {
            showProgressBar();
        }
        CommenApi.searchNew(getActivity(), keyword, page, 0, null, 2, "0", new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                VMAskMode vmAskMode = (VMAskMode) result;
                // A null result shows the empty layout instead of rows.
                if (vmAskMode != null) {
                    total = vmAskMode.getTotal();
                    ArrayList<AskModel> tempList = (ArrayList<AskModel>) vmAskMode.getData();
                    setViewData(type, tempList);
                } else {
                    showEmptyLayout(getString(R.string.empty_tip));
                }
                if (isInit) {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Full-screen error states appear only when page 1 fails before any adapter
                // exists; otherwise the rows already shown stay. A connection-empty error shows
                // its reason text, and any other error offers a retry that reloads page 1.
                if (type == 0&&adapter == null) {
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyLayout(reason);
                    } else {
                        showReloadLayout(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showContentLayout();
                                loadData(true,0,1);
                            }
                        });
                    }
                }
                if (isInit) {
                    dismissProgressBar();
                }
                // Clearing the flag lets the next scroll try the failed page again.
                isLoadingMore = false;
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    private void setViewData(int type, ArrayList<AskModel> list) {
        if (type == 0) {
            // An empty first page shows the empty layout only if nothing has been shown yet. When
            // rows already exist, an empty refresh clears them instead.
            if((list == null || list.isEmpty())&&askList == null){
                showEmptyLayout(getString(R.string.empty_tip));
                return;
            }
            if (askList == null) {
                askList = list;
                adapter = new LcsAskListAdapter(getActivity(), askList);
                listView.setAdapter(adapter);
            } else {
                // Clear and addAll keep the adapter's list reference, so notifyDataSetChanged is
                // enough to redraw.
                askList.clear();
                if (list != null) {
                    askList.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }

        } else {
            if (list != null) {
                askList.addAll(list);
            }
            // Records the first visible row and its pixel offset before the data changes. The
            // posted runnable restores them after layout; for example, row 12 at top -40 becomes
            // setSelectionFromTop(12, -40).
            final int firstVisiblePosition = listView.getFirstVisiblePosition();
            View firstChild = listView.getChildAt(0);
            int firstChildTop = firstChild == null ? 0 : firstChild.getTop();
            Log.i(tag, "first visible position == " + firstVisiblePosition + " top == " + firstChildTop);
            final int top = firstChildTop;
            // restore the scroll position after the appended rows are laid out
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(firstVisiblePosition, top);
                }
            });
            adapter.notifyDataSetChanged();
            isLoadingMore = false;
        }
        // Stops the pull-to-refresh spinner after both replace and append.
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private String getBundleKeyword() {
        Bundle bundle = getArguments();
        // Returns "" when there are no arguments, and whatever getString yields for "keyword"
        // otherwise.
        return bundle != null ? bundle.getString("keyword") : "";
    }

    private void setViewListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false, 0, 1);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the view is within 5 rows of the end, has rows, and the total is
                // larger than the row count. Example: 15 rows with first visible 6 and 5 visible
                // gives 15 <= 16; if the total is 40, page 15/15+1 = 2 is requested. With 30 rows
                // it would be page 3.
                if (!isLoadingMore && totalItemCount <= (firstVisibleItem + visibleItemCount + 5) && (totalItemCount != 0) & (total > totalItemCount)) {
                    isLoadingMore = true;
                    // page number derived from 15 items per page
                    loadData(false, 1, (totalItemCount / Integer.valueOf("15")) + 1);
                }
                if (menu_layout != null) {
                    // Scrolling down (first visible index grows) hides the menu, and scrolling up
                    // shows it. The visibility checks keep the animation from replaying on every
                    // scroll callback.
                    if (firstVisibleItem > lastposition) {
                        if (menu_layout.getVisibility() == View.VISIBLE) {
                            menu_layout.bringToFront();
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_exit);
                            menu_layout.startAnimation(animation);
                            menu_layout.setVisibility(View.GONE);
                        }
                    } else if (firstVisibleItem < lastposition) {
                        if (menu_layout.getVisibility() == View.GONE) {
                            menu_layout.bringToFront();
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_enter);
                            menu_layout.startAnimation(animation);
                            menu_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    lastposition = firstVisibleItem;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into askList, which matches
                // while the list has no header rows.
                turn2AnswerDetailActivity(askList.get(position));
            }
        });
    }

    /**
     * Opens the detail screen with the selected model, isOwner false and type 2.
     */
    private void turn2AnswerDetailActivity(AskModel model) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("isOwner", false);
        intent.putExtra("askModel", model);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    public View getMenu_layout() {
        return menu_layout;
    }

    public void setMenu_layout(View menu_layout) {
        this.menu_layout = menu_layout;
    }

    @Override
    public void reloadData() {
        // A full reload of page 1 with the progress bar.
        loadData(true, 0, 1);
    }
}
