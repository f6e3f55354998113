/*
 * Lists the private financial planners the user follows, loading them page by page into a
 * pull-to-refresh list. loadData fetches a page, and setViewData either builds the adapter on the
 * first success or replaces or appends rows in the shared userList. The isLoadingMore flag stops
 * the scroll listener from starting a second page request while one is pending, and success,
 * failure and the handler each clear it. A type of 0 means a first-page load that replaces the
 * rows and may show the empty or reload screens, while 1 means an appended page.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.observablescrollview.ObservableListView;
import com.android.uilib.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.android.uilib.widget.observablescrollview.ScrollState;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMUserModel;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.ui.adapter.UserLcsListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserLcsFragment extends BaseFragment implements ObservableScrollViewCallbacks {
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Total row count reported by the latest response; it is compared with the number of loaded
     * rows to decide whether more pages exist.
     */
    private int total;
    private ObservableListView listView;
    /**
     * Null until the first non-empty response; after that the same list object backs the adapter,
     * so it is changed in place and never replaced.
     */
    private ArrayList<UserModel> userList;
    private UserLcsListAdapter adapter;
    private static final int GET_VIEWLIST_SUCC = 1;
    private static final int GET_VIEWLIST_FAIL = 2;
    private boolean isLoadingMore;
    private String tag = "UserAnswerFragent";

    /**
     * The adapter receives this handler; a GET_VIEWLIST_SUCC message redraws the list from the
     * adapter's current data and releases the paging guard.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_VIEWLIST_SUCC: {
                    adapter.notifyDataSetChanged();
                    isLoadingMore = false;
                    break;
                }
            }
        }
    };

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lay_user_lcs;
    }

    /**
     * Starts with a first-page load (page 1, type 0) under a progress bar, so the result replaces
     * any rows.
     */
    public void initData() {
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
        listView = (ObservableListView) contentView.findViewById(R.id.view_answer_listView);
        listView.setScrollViewCallbacks(this);
        setViewListener();
        loadData(true, 0, 1);
    }

    @Override
    public void onResume() {
        setTitle("我的私人理财师");
        super.onResume();
        MobclickAgent.onPageStart("UserLcsFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserLcsFragment");
    }

    /**
     * isInit only controls the progress bar, type selects replace (0) or append (1), and page is
     * sent to the server as given.
     */
    private void loadData(final boolean isInit, final int type, int page) {
        if (isInit) {
            showProgressBar();
        }

        UserApi.plannerAttention(getActivity(), page, type == 0, new LCSUiListener() {
            public void onSuccess(Object result) {
                VMUserModel temp = (VMUserModel) result;
                total = temp.getTotal();
                // An empty result on a first-page load shows the empty layout; on a later page it
                // only ends the loading and refresh indicators and leaves the shown rows in place.
                if (temp != null && temp.getData().size() > 0) {
                    setViewData(type, (ArrayList<UserModel>) temp.getData());
                } else {
                    if (type == 0) {
                        showEmptyLayout("没有添加过私人理财师");
                    }
                    isLoadingMore = false;
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (isInit) {
                    dismissProgressBar();
                }

            }

            public void onFailure(int errorcode, String reason) {
                // Error screens replace the content only when nothing has been shown yet (no
                // adapter) and the request was a first-page one; a failed refresh or later page
                // keeps the existing rows.
                if (type == 0 && adapter == null) {
                    // A NET_CONNECTION_EMPTY code is shown as an empty list, not as an error to
                    // retry.
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyLayout("没有添加过私人理财师");
                    } else {
                        showReloadLayout(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reload button restores the content layout and repeats the
                                // first load with a progress bar.
                                showContentLayout();
                                loadData(true, 0, 1);
                            }
                        });
                    }
                }
                if (isInit) {
                    dismissProgressBar();
                }
                isLoadingMore = false;

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

        });
    }

    /**
     * The first success adopts the received list as userList and builds the adapter around it;
     * later calls clear the rows for type 0 and then add the new ones.
     */
    private void setViewData(int type, ArrayList<UserModel> list) {
        if (userList == null) {
            userList = list;
            adapter = new UserLcsListAdapter(getActivity(), mHandler, userList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            if (type == 0) {
                userList.clear();
                swipeRefreshLayout.setRefreshing(false);
            }

            userList.addAll(list);
            // The first visible row and its pixel offset are captured before the redraw and
            // reapplied in a runnable posted to the UI thread, so adding rows leaves the viewport
            // where it was.
            final int firstVisiblePosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            final int top = (v == null) ? 0 : v.getTop();
            listView.post(new Runnable() {
                public void run() {
                    listView.setSelectionFromTop(firstVisiblePosition, top);
                }
            });
            adapter.notifyDataSetChanged();
            isLoadingMore = false;
        }

    }

    private void setViewListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 without the progress bar, since the refresh
                // spinner is already showing.
                loadData(false, 0, 1);

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(
                    AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only one page request is sent at a time. A finished request or the handler clears
                // this guard.
                if (isLoadingMore) return;

                // Loads more once the last visible row is within five rows of the end, the list is
                // non-empty and the server reports more rows than are loaded; e.g. total 40, 30
                // loaded, first visible 22 and 5 visible gives 30 <= 32, so page 30/15+1 = 3 is
                // requested as type 1.
                if (totalItemCount <= firstVisibleItem + visibleItemCount + 5 && totalItemCount != 0
                        && total > totalItemCount) {

                    isLoadingMore = true;
                    loadData(false, 1, totalItemCount / Integer.valueOf("15") + 1);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes userList directly, which lines up because the adapter is
                // built on that same list.
                turn2LcsActivity(userList.get(position));
            }
        });
    }

    /**
     * Opens the planner's detail screen, passing the planner id and the whole model as extras.
     */
    private void turn2LcsActivity(UserModel userModel) {
        Intent intent = new Intent(getActivity(), LcsFlexibleSpaceActivity.class);
        intent.putExtra("p_uid", userModel.getP_uid());
        intent.putExtra("userModel", userModel);
        startActivity(intent);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Hands the scroll state at the end of a touch gesture to the base class's toolbar
        // handling.
        dealToolBarState(scrollState);
    }

    /**
     * Repeats the first-page load with a progress bar, the same request initData makes.
     */
    @Override
    public void reloadData() {
        loadData(true, 0, 1);
    }
}
