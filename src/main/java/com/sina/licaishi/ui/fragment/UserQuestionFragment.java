/*
 * Shows a paged, pull-to-refresh list of questions and opens a question's detail screen when a row
 * is tapped. loadData requests one page, with type 0 meaning replace the list and type 1 meaning
 * append. setViewData applies the result, and the total from each response tells the scroll
 * listener whether more pages remain. isLoadingMore lets only one append run at a time. An initial
 * load shows a progress bar and, on failure with no list yet, an empty or reload layout.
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

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.observablescrollview.ObservableListView;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.VMAskMode;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.adapter.QuestionListAdapter;

import java.util.ArrayList;

public class UserQuestionFragment extends BaseFragment {

	private SwipeRefreshLayout swipeRefreshLayout;

	private ObservableListView listView;

	private ArrayList<AskModel> askList;

	private QuestionListAdapter adapter;

	/**
	 * Set while a page request is in flight so onScroll does not issue duplicates. Cleared when an
	 * append succeeds or fails, or by message 1.
	 */
	private boolean isLoadingMore;

	/**
	 * Total count from the latest response; paging stops once the list holds this many rows.
	 */
	private int total;

	private String tag = "UserAnswerFragent";

	/**
	 * Forwarded to the detail screen along with each tapped question.
	 */
	private boolean isOwner;

	/**
	 * Read from the UIType argument; requests send it minus 4 as the question list kind.
	 */
	private int UIType = 1;

	@Override
	public int getContentViewLayoutId() {
		return R.layout.lay_answer_list;
	}

	@Override
	public void initData() {
		swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
		listView = (ObservableListView) contentView.findViewById(R.id.scroll);

		setViewListener();
		// Listeners are attached before the arguments are read; the refresh listener reads UIType
		// only when it fires, so it sees the argument value.
		getArgumentData();
		loadData(true, 0, 1, UIType);
	}

	private void getArgumentData() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			UIType = bundle.getInt("UIType");
			isOwner = bundle.getBoolean("isOwner");
		}
	}

	/**
	 * what codes handled by mHandler, which is passed to the adapter.
	 */
	private static final int GET_VIEWLIST_SUCC = 1;
	private static final int GET_VIEWLIST_FAIL = 2;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case GET_VIEWLIST_SUCC:

					// Message 1 refreshes the rows and re-enables paging.
					adapter.notifyDataSetChanged();
					isLoadingMore = false;
					break;

				case GET_VIEWLIST_FAIL:

					break;
			}
		}

	};

	/**
	 * The UIType parameter shadows the field; callers pass the field, and the reload button reads
	 * the field by name.
	 */
	private void loadData(final boolean isInit, final int type, int page, final int UIType) {
		if (isInit) {
			showProgressBar();
		}

		LCSApi.getQuestionList(getActivity(), UIType - 4, page, false, new LCSUiListener() {
			@SuppressWarnings("unchecked")
            @Override
			public void onSuccess(Object result) {
				VMAskMode temp = (VMAskMode) result;
				total = temp.getTotal();
				UserQuestionFragment.this.setViewData(type, (ArrayList<AskModel>) temp.getData());
				if (isInit) {
					dismissProgressBar();
				}
			}

			@Override
			public void onFailure(int errorcode, String reason) {
				// A failed append must clear the flag, or onScroll would never request another
				// page.
				if (type == 1) {
					isLoadingMore = false;
				}

				// Failure layouts appear only when no list has been shown yet; once an adapter
				// exists the old rows stay visible.
				if (type == 0 && adapter == null) {
					if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
						showEmptyLayout("没有待回答问题");
					} else {
						showReloadLayout(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showContentLayout();
								loadData(true, 0, 1, UserQuestionFragment.this.UIType);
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

	/**
	 * For type 0, an empty first result shows the empty layout and returns. Otherwise the first
	 * list becomes askList for a new adapter, and later lists replace askList's contents in place.
	 * For type 1 the new rows are appended.
	 */
	private void setViewData(int type, ArrayList<AskModel> list) {
		if (type == 0) {
			if (adapter == null && (list == null || list.isEmpty())) {
				showEmptyLayout("没有待回答问题");
				return;
			}

			if (adapter == null) {
				askList = list;
				adapter = new QuestionListAdapter(getActivity(), mHandler, askList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				askList.clear();
				askList.addAll(list);
				adapter.notifyDataSetChanged();
			}
		} else {
			askList.addAll(list);
			// The first visible row and its top offset are captured before the list changes and
			// restored in a posted Runnable, so the view keeps its place after the new rows are
			// drawn.
			final int firstVisiblePosition = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			final int top = v == null ? 0 : v.getTop();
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

	private void setViewListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(false, 0, 1, UIType);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Loads more when within 5 rows of the end, the list is not empty, and the server
				// has more. The page is totalItemCount / 15 + 1, so 30 rows request page 3.
				if (!isLoadingMore && totalItemCount <= (firstVisibleItem + visibleItemCount + 5) && totalItemCount != 0
						&& total > totalItemCount) {
					isLoadingMore = true;
					loadData(false, 1, totalItemCount / Integer.valueOf("15") + 1, UIType);
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes askList directly.
				AskModel model = askList.get(position);
				if (model != null) {
					turn2AnswerDetailActivity(model);
				}
			}
		});
	}

	private void turn2AnswerDetailActivity(AskModel model) {
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent.putExtra("isOwner", isOwner);
		intent.putExtra("UIType", UIType);
		intent.putExtra("askModel", model);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	/**
	 * Repeats the first-page load with its progress bar.
	 */
	@Override
	public void reloadData() {
		loadData(true, 0, 1, UIType);
	}

}
