/*
 * Shows planner search results for a keyword in a pull-to-refresh list. initData reads flag and
 * keyword from the arguments, wires the listeners and calls loadData. loadData runs a combined
 * search, merges its two planner lists into one list and hands it to setViewData. On the first
 * data, setViewData builds the adapter; after that it replaces or appends rows in place and
 * restores the scroll position. onResume follows the static keyword held by SearchAllFragment.
 * getExpertPlanner and getLastedAnswerPlanner fetch a page from dedicated planner endpoints,
 * record total and feed the same setViewData.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.framework.network.error.NetworkErrorCode;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.SearchApi;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMSearchModel;
import com.sina.licaishi.model.VMUserModel;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.ui.adapter.SearchLcsListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchLcsListFragment extends BaseFragment {

    /**
     * Read from the arguments and appended to the analytics page names, so each instance reports
     * separately.
     */
    private int flag;

    private String tag = "UserAnswerFragent";

    private String keyword;


    private SearchLcsListAdapter adapter;

    private static final int GET_VIEWLIST_SUCC = 1;
    private static final int GET_VIEWLIST_FAIL = 2;
    /**
     * Assigned by getExpertPlanner and getLastedAnswerPlanner from the server count, then compared
     * with the row count in onScroll.
     */
    private int total;

    private ListView listView;
    private boolean isLoadingMore;
    /**
     * The list the adapter was constructed with; later loads mutate it so the adapter sees the
     * changes.
     */
    private ArrayList<UserModel> askList;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Passed to the adapter at construction; a GET_VIEWLIST_SUCC message redraws the rows and
     * clears isLoadingMore.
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
    public void onResume() {
        super.onResume();
        // Reloads only when the shared keyword and the current one are both non-empty and differ,
        // so an instance with no keyword of its own does not take this path. The reload passes
        // isInit false and shows no progress bar.
        if(!TextUtils.isEmpty(SearchAllFragment.keyword)&&!TextUtils.isEmpty(keyword)&&!keyword.equals(SearchAllFragment.keyword)){
            keyword = SearchAllFragment.keyword;
            loadData(false,0,1);
        }
        MobclickAgent.onPageStart("SearchLcsFragment-"+flag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchLcsFragment-" + flag);
    }

    @Override
    public void initData() {
        getArgumentData();

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
        listView = (ListView) contentView.findViewById(R.id.scroll);
        setViewListener();
        loadData(true, 0, 1);
    }

    /**
     * Without arguments, flag stays 0 and keyword stays null.
     */
    private void getArgumentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getInt("flag");
            keyword = bundle.getString("keyword");
        }
    }

    /**
     * Fetches one page of planners from searchExpertPlanner, records total and routes the rows
     * through setViewData. Its retry button reloads through loadData rather than through this
     * method.
     */
    private void getExpertPlanner(final boolean isInit, final int type, int page) {
        if (isInit) {
            showProgressBar();
        }
        SearchApi.searchExpertPlanner(getActivity(), keyword, page, new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                VMUserModel temp = (VMUserModel) result;
                total = temp.getTotal();
                setViewData(type, (ArrayList<UserModel>) temp.getData());
                if (isInit) {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Error screens appear only for a replacing load before any adapter exists; a
                // connection-empty error shows the fixed empty tip instead of the reason text.
                if (adapter == null&&type ==0) {

                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyLayout(getString(R.string.empty_tip));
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
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Follows the same pattern as getExpertPlanner, against searchLastedAnswerPlanner.
     */
    private void getLastedAnswerPlanner(final boolean isInit, final int type, int page) {
        if (isInit) {
            showProgressBar();
        }
        SearchApi.searchLastedAnswerPlanner(getActivity(), keyword, page, new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                VMUserModel temp = (VMUserModel) result;
                total = temp.getTotal();
                setViewData(type, (ArrayList<UserModel>) temp.getData());
                if (isInit) {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (adapter == null&&type ==0) {
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyLayout(getString(R.string.empty_tip));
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
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * isInit only decides whether the progress bar is dismissed when the call ends. type 0
     * replaces the rows and type 1 appends them.
     */
    private void loadData(final boolean isInit, final int type, int page) {
        CommenApi.searchNew(getActivity(), keyword, page, 0, null, 4, "0", new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                VMSearchModel vmSearchModel = (VMSearchModel) result;
                VMUserModel plannerList = vmSearchModel.getPlanner_list();
                VMUserModel plannerList1 = vmSearchModel.getPlanner();

                // Entries from planner_list come first, then entries from planner; a null or empty
                // part is skipped. For example, 3 and 2 entries give 5 rows in that order.
                ArrayList<UserModel> tempList = new ArrayList<>();

                if(plannerList!=null){
                    List<UserModel> list = plannerList.getData();
                    if(list!=null&&!list.isEmpty()){
                        tempList.addAll(list);
                    }
                }
                if(plannerList1!=null){
                    List<UserModel> list = plannerList1.getData();
                    if(list!=null&&!list.isEmpty()){
                        tempList.addAll(list);
                    }
                }

                // An empty merge never reaches setViewData, so the refresh spinner is stopped
                // here.
                if (!tempList.isEmpty()) {
                    setViewData(type, tempList);
                } else {
                    showEmptyLayout(getString(R.string.empty_tip));
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isInit) {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Error screens appear only when page 1 fails before any adapter exists. A
                // connection-empty error shows its reason, and any other error offers a retry of
                // page 1.
                if (type == 0 && adapter == null) {
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyLayout(reason);
                    } else {
                        showReloadLayout(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showContentLayout();
                                loadData(true, 0, 1);
                            }
                        });
                    }
                }
                if (isInit) {
                    dismissProgressBar();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    private void setViewData(int type, ArrayList<UserModel> list) {
        // Only a replacing load with no rows shows the empty layout; an append with an empty list
        // goes on to the else branch.
        if (type == 0 && (list == null || list.isEmpty())) {
            showEmptyLayout(getString(R.string.empty_tip));
        } else{
            // Switches back from an earlier empty or reload screen before the rows are drawn.
            showContentLayout();
            if (askList == null) {
                // The first non-empty list becomes the backing list for the adapter.
                askList = list;
                adapter = new SearchLcsListAdapter(getActivity(), mHandler, askList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                if (type == 0) {
                    // A replacing load clears the old rows and stops the spinner; an append keeps
                    // them.
                    askList.clear();
                    swipeRefreshLayout.setRefreshing(false);
                }
                askList.addAll(list);
                // Records the first visible row and its offset, then restores them after layout so
                // the list does not jump when rows change.
                final int firstVisiblePosition = listView.getFirstVisiblePosition();
                View firstChild = listView.getChildAt(0);
                int firstChildTop = firstChild == null ? 0 : firstChild.getTop();
                Log.i(tag, "first visible position == " + firstVisiblePosition + " top == " + firstChildTop);
                final int top = firstChildTop;
                // restore the scroll position after the list is updated
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelectionFromTop(firstVisiblePosition, top);
                    }
                });
                adapter.notifyDataSetChanged();
                isLoadingMore = false;
            }
        }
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
                // Uses the same near-end test as the answer list: within 5 rows of the end, rows
                // present, and the total above the row count.
                if (!isLoadingMore && totalItemCount <= (firstVisibleItem + visibleItemCount + 5) && (totalItemCount != 0) & (total > totalItemCount)) {
                    isLoadingMore = true;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes askList directly, which matches while the list has no
                // header rows.
                turn2LcsActivity(askList.get(position));
            }
        });
    }

    /**
     * Sends the planner's p_uid as its own extra alongside the full model.
     */
    private void turn2LcsActivity(UserModel userModel) {
        Intent intent = new Intent(getActivity(), LcsFlexibleSpaceActivity.class);
        intent.putExtra("p_uid", userModel.getP_uid());
        intent.putExtra("userModel", userModel);
        startActivity(intent);
    }

    @Override
    public void reloadData() {
        // Reloads page 1 through the combined search.
        loadData(true,0,1);
    }
}
