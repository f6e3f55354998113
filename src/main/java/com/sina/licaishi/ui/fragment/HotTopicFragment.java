/*
 * Shows a pull-to-refresh, endlessly scrolling list of hot topics and opens a topic screen when a
 * row is tapped. Topics are fetched fifteen at a time through LCSApi.getRecommends. initData
 * builds the views and listeners and requests page 1. Each response records the server's page and
 * total, then setViewData either creates the adapter or refills or appends to the same topicList.
 * The isLoadingMore flag is set before a next-page request and cleared when that request succeeds
 * or fails, which stops the scroll listener from firing duplicate requests.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.observablescrollview.ObservableListView;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.TopicModel;
import com.sina.licaishi.model.VMTopicModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.TopicActivity;
import com.sina.licaishi.ui.adapter.HotTopicListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HotTopicFragment extends BaseFragment {
    private HotTopicListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ObservableListView listView;
    /**
     * This is the first response's list itself, shared with the adapter, so later responses clear
     * and refill it in place.
     */
    private ArrayList<TopicModel> topicList;
    /**
     * These hold the page and total reported by the last successful response; onScroll requests
     * page + 1 only while total exceeds the rows shown.
     */
    private int page;
    private int total;
    private boolean isLoadingMore;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_hot_topic;
    }

    @Override
    public void initData() {
        initView();
    }

    public void initView() {
        page = 1;
        isInit = true;
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
        listView = (ObservableListView) contentView.findViewById(R.id.hot_topic_listview);
        setViewListener();
        loadData(true, 0, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics agent times each visit to this page.
        MobclickAgent.onPageStart("HotTopicFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HotTopicFragment");
    }

    /**
     * isInit shows the blocking progress bar, type 0 replaces the list and any other type appends,
     * and page is the page to fetch. The parameters shadow the fields of the same names, hence
     * HotTopicFragment.this in the callback.
     */
    private void loadData(final boolean isInit,final int type, final int page){
        if(isInit) {
            showProgressBar();
        }
        LCSApi.getRecommends(getActivity(), "8", "1,2,3,4,5,6,7,8", page, 15, false, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                VMTopicModel vmTopicModel = (VMTopicModel) result;
                HotTopicFragment.this.page = vmTopicModel.getPage();
                HotTopicFragment.this.total = vmTopicModel.getTotal();
                setViewData(type, vmTopicModel.getData());
                if (isInit) {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // A null adapter means nothing has been shown yet, so the content is swapped for
                // an empty or retry view; once rows exist, a failure leaves them on screen.
                if (adapter == null) {
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyLayout("数据为空");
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
                // This undoes whichever busy state started the request, so a failed refresh stops
                // its spinner and scrolling can try the next page again.
                if (type == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    isLoadingMore = false;
                }
                if (isInit) {
                    dismissProgressBar();
                }
            }
        });
    }

    private void setViewData(final int type,final List<TopicModel> list){
        if(topicList == null) {
            topicList = (ArrayList<TopicModel>) list;
            adapter = new HotTopicListAdapter(getActivity(), topicList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // A refresh empties the list before adding the new page, so page 1 replaces
            // everything; other types append.
            if(type == 0) {
                topicList.clear();
                swipeRefreshLayout.setRefreshing(false);
            }
            topicList.addAll(list);
            // The first visible row and its pixel offset are captured before notifying, then
            // restored on the next UI pass so appended rows do not make the list jump.
            final int firstVisiblePosition = listView.getFirstVisiblePosition();
            final View v = listView.getChildAt(0);
            final int top = (v == null) ? 0 : v.getTop();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(firstVisiblePosition, top);
                }
            });
            adapter.notifyDataSetChanged();
            // Clearing the flag here lets onScroll request another page. It is also cleared on
            // failure.
            isLoadingMore = false;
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
                if(isLoadingMore){
                    return;
                }
                // This prefetches when the last visible row is within five of the end. With 15
                // rows, first visible 5 and 6 visible, 5 + 6 + 5 = 16 >= 15 triggers. A zero count
                // is skipped so an empty list never fetches.
                if(totalItemCount <= (firstVisibleItem + visibleItemCount + 5) && totalItemCount != 0) {
                    //非loading状态加载更多
                    if(total > totalItemCount)  {
                        isLoadingMore = true;
                        loadData(false, 1, page + 1);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicModel model = topicList.get(position);
                if(model != null) {
                    turn2TopicActivity(model.getTitle());
                }
            }
        });
    }

    /**
     * Opens the topic screen, passing the title as the "topicName" extra, and records the detail
     * event with both the statistics helper and the Umeng agent.
     */
    private void turn2TopicActivity(String title) {
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("topicName", title);
        getActivity().startActivity(intent);
        StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_HOTTOPIC_DETAIL.getCode(), null);
        MobclickAgent.onEvent(LCSApp.getInstance(), StatisticEventData.EVENT_HOTTOPIC_DETAIL.getCode());
    }

    @Override
    public void reloadData() {
        // Restarts from page 1 with the progress bar, the same request the retry button makes.
        loadData(true, 0, 1);
    }
}
