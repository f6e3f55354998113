/*
 * Shows a paged list of views for one topic title, with pull-to-refresh and load-more on scroll.
 * initData reads topicTitle, wires the listeners and loads page 1. Each loadData call fetches one
 * page of 15 through CommenApi.searchNew. setViewListData then replaces the list when type is 0 or
 * appends to it when type is 1. isLoadingMore blocks a second page request while one is pending.
 * total, taken from the last response, stops paging once every row is shown.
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
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.VMViewMode;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.adapter.LcsViewListAdapter;
import com.sina.licaishi.ui.view.PersonalLcsPkgLayout;

import java.util.List;

public class TopicViewFragment extends BaseFragment implements View.OnClickListener {
	private static final int GET_VIEWLIST_SUCC = 1;
	private static final int GET_VIEWLIST_FAIL = 2;

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private String topicTitle;

	private List<ViewModel> viewList;
	private LcsViewListAdapter adapter;

	private PersonalLcsPkgLayout lcsPkg;

	private boolean isLoadingMore;
	private int total;
	/**
	 * Passed to the adapter. GET_VIEWLIST_SUCC refreshes the list and clears isLoadingMore; every
	 * other message is ignored.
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
		swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
		listView = (ListView) contentView.findViewById(R.id.scroll);
		setViewListener();
		// topicTitle must be read before loadData because it is the query.
		getIntentData();
		loadData(true, 0, 1);
	}

	private void getIntentData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			topicTitle = bundle.getString("topicTitle");
		}
	}

	private void setViewListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh reloads page 1 without the progress bar. The spinner is stopped in
				// setViewListData or onFailure.
				loadData(false, 0, 1);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!isLoadingMore) {
					// 分页加载时，最后一条数据
					if (totalItemCount <= firstVisibleItem + visibleItemCount + 5 && totalItemCount != 0) {
						if (total > totalItemCount) {
							isLoadingMore = true;
							loadData(false, 1, totalItemCount / Integer.valueOf("15") + 1);
						}
					}
				}
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes viewList directly, which relies on the list having no header
				// rows.
				turn2ViewDetailActivity(viewList.get(position));
			}
		});
	}

	/**
	 * turn2ViewDetailActivity
	 * 
	 * @param viewModel
	 */
	private void turn2ViewDetailActivity(ViewModel viewModel) {
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent.putExtra("v_id", viewModel.getV_id());
		intent.putExtra("title", viewModel.getTitle());
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * 加载数据
	 * 
	 * @param updateUI
	 * @param type
	 * @param index
	 */
	private void loadData(boolean updateUI, final int type, final int index) {
		if (updateUI) {
			showProgressBar();
		}

		CommenApi.searchNew(getActivity(), topicTitle, index, Integer.valueOf("15"), null, 1, "0", new LCSUiListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				VMViewMode temp = (VMViewMode) object;
				// total is overwritten by every response, refreshes included.
				total = temp.getTotal();
				setViewListData(type, temp.getData());
				if (updateUI) {
					dismissProgressBar();
				}
			}

			@Override
			public void onFailure(int errorcode, final String reason) {
				// Only before the first successful load (adapter still null) is the content
				// replaced. A network-empty error shows the empty tip, and any other error shows a
				// retry that reloads page 1 with progress. Later failures keep the existing list.
				if (adapter == null) {
					if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
						showEmptyLayout(getString(R.string.empty_tip));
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
				// Only a load-more request clears the flag, so scrolling can trigger the next
				// attempt.
				if (type == 1) {
					isLoadingMore = false;
				}
				if (updateUI) {
					dismissProgressBar();
				}
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	private void setViewListData(int type, List<ViewModel> list) {
		// An empty first result shows the empty tip and creates no adapter. The first data creates
		// an adapter over the same viewList object, so later clear and addAll calls on viewList
		// are what the adapter shows.
		if (type == 0) {
			if (adapter == null) {
				if (list == null || list.isEmpty()) {
					showEmptyLayout(getString(R.string.empty_tip));
					return;
				}
			}
			if (viewList == null) {
				viewList = list;
				adapter = new LcsViewListAdapter(getActivity(), mHandler, viewList);
				listView.setAdapter(adapter);
			} else {
				viewList.clear();
				viewList.addAll(list);
				adapter.notifyDataSetChanged();
			}
		} else {
			// The first visible position and its pixel offset are saved before notify and
			// reapplied in a posted runnable, so appending does not move the visible rows.
			viewList.addAll(list);
			final int firstVisiblePosition = listView.getFirstVisiblePosition();
			// 获得第0个child视图
			View v = listView.getChildAt(0);
			// 之所以还要进行判断是否为null，是为了防止在刷新时可能会出现空指针问题的
			final int top = (v == null) ? 0 : v.getTop();
			// 设置完数据源后，应该记住当前的listview的位置
			listView.post(new Runnable() {

				@Override
				public void run() {
					listView.setSelectionFromTop(firstVisiblePosition, top);
				}
			});
			adapter.notifyDataSetChanged();
			isLoadingMore = false;
		}

		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void reloadData() {

	}
}
