/*
 * Shows a pull-to-refresh, endlessly scrolling list of packages fetched through UserApi, using
 * plannerDetail when UIType is 1 and getUserPkg when it is 2 or 3. Every load goes through
 * loadData, whose callbacks hand non-empty pages to setPkgListData. There, type 0 replaces the
 * shared list and type 1 appends to it. The scroll listener requests further pages while
 * isLoadingMore is clear. Tapping a row opens PkgDetailActivity, and on return (UIType 2 or 3
 * only) getNewData refetches that one package and swaps it into the list.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.framework.network.error.NetworkErrorCode;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.VMPkgDetailMode;
import com.sina.licaishi.model.VMPkgModel;
import com.sina.licaishi.ui.activity.PkgDetailActivity;
import com.sina.licaishi.ui.adapter.PkgListAdapter;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

public class PkgListFragment extends BaseFragment {

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private ArrayList<PkgModel> list;
	private PkgListAdapter adapter;
	/**
	 * Passed unchanged to plannerDetail; initView resets it before any load.
	 */
	private String info_trim = "64";
	/**
	 * Server-reported item count, compared with the rows shown to decide whether another page
	 * exists.
	 */
	private int total;
	/**
	 * 1 selects plannerDetail, and 2 or 3 select getUserPkg with UIType - 1 as its first argument.
	 * A missing key defaults to 1, but with no arguments bundle it stays 0, and loadData then
	 * makes no request.
	 */
	private int UIType;
	private String p_uid;
	/**
	 * Cursor returned by getUserPkg and sent back with the next page request.
	 */
	private String refrence_time;
	/**
	 * Set by onScroll before a page request and cleared on every success or failure path, so only
	 * one load-more runs at a time.
	 */
	private boolean isLoadingMore;
	private Intent bakData = new Intent();
	/**
	 * Index of the last tapped row, read later by getNewData to replace that row.
	 */
	private int cur_click_position;

	@Override
	public int getContentViewLayoutId() {
		return R.layout.lay_answer;
	}

	@Override
	public void initData() {
		// Views must exist before callbacks touch swipeRefreshLayout, and arguments must be read
		// before loadData because UIType picks the API.
		initView();
		getArgumentData();
		loadData(true, 0, 1, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PkgListFragment-" + UIType);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PkgListFragment-" + UIType);
	}

	private void getArgumentData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			p_uid = bundle.getString("p_uid");
			UIType = bundle.getInt("UIType", 1);
		}
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		listView = (ListView) contentView.findViewById(R.id.scroll);
		swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
		info_trim = "64";
		setViewListener();
	}

	@Override
	public void reloadData() {
	}

	/**
	 * isInit controls the progress bar and is also passed to getUserPkg. type 0 replaces the list
	 * and type 1 appends to it. page is 1-based.
	 */
	private void loadData(final boolean isInit, final int type, int page, String refrence_time) {
		if (isInit) {
			showProgressBar();
		}
		if (UIType == 1) {
			UserApi.plannerDetail(getActivity(), page, p_uid, info_trim, false, new LCSUiListener() {

				@Override
				public void onSuccess(Object vmobj) {
					VMPkgModel data = (VMPkgModel) vmobj;
					total = data.getTotal();
					if (data.getData() != null && !data.getData().isEmpty()) {
						ArrayList<PkgModel> tempPkg = (ArrayList<PkgModel>) data.getData();
						setPkgListData(type, tempPkg);
					} else {
						isLoadingMore = false;
						swipeRefreshLayout.setRefreshing(false);
					}
					dismissProgressBar();
				}

				@Override
				public void onFailure(int errorcode, String errormsg) {
					// The empty or reload screen appears only when nothing was ever shown and this
					// was a first-page load; otherwise existing rows stay visible.
					if (adapter == null && type == 0) {
						if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {

							showEmptyLayout(getString(R.string.empty_tip));
						} else {
							showReloadLayout(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showContentLayout();
									loadData(true, 0, 1, null);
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
		} else if (UIType == 2 || UIType == 3) {
			UserApi.getUserPkg(getActivity(), UIType - 1, refrence_time, page, isInit ? true : false,
					new LCSUiListener() {
						@Override
						public void onSuccess(Object vmobj) {
							VMPkgModel data = (VMPkgModel) vmobj;
							total = data.getTotal();
							// Saved on the fragment rather than in the parameter so the next
							// onScroll request sends it.
							PkgListFragment.this.refrence_time = data.getReference_time();
							if (data.getData() != null && !data.getData().isEmpty()) {
								ArrayList<PkgModel> tempPkg = (ArrayList<PkgModel>) data.getData();
								setPkgListData(type, tempPkg);
							} else {
								isLoadingMore = false;
								swipeRefreshLayout.setRefreshing(false);
							}
							dismissProgressBar();
						}

						@Override
						public void onFailure(int errorcode, String errormsg) {
							if (adapter == null && type == 0) {
								if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
									showEmptyLayout(getString(R.string.empty_tip));
								} else {
									showReloadLayout(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showContentLayout();
											loadData(true, 0, 1, null);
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

	}

	private void setPkgListData(final int type, ArrayList<PkgModel> list) {
		if (type == 0) {
			// A first load with no rows leaves adapter null, so a later failed first-page load can
			// still show the empty or reload screen.
			if (adapter == null && (list == null || list.isEmpty())) {
				return;
			}
			// The first page's list becomes the backing list. Later refreshes clear and refill
			// that same object, so the adapter keeps pointing at it.
			if (PkgListFragment.this.list == null) {
				PkgListFragment.this.list = list;
				adapter = new PkgListAdapter(getActivity(), PkgListFragment.this.list);
				listView.setAdapter(adapter);
			} else {
				PkgListFragment.this.list.clear();
				PkgListFragment.this.list.addAll(list);
				adapter.notifyDataSetChanged();
			}
		} else { // 上拉加载更多
			PkgListFragment.this.list.addAll(list);
			// Captures the first visible row and its pixel offset before the data change. The
			// posted runnable restores them after layout, so appending does not make the list
			// jump.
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
				loadData(false, 0, 1, null);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: 15 rows, first visible 8, 7 visible gives 15 <= 20, which triggers a
				// load. The totalItemCount != 0 check stops it firing on an empty list.
				if (!isLoadingMore && totalItemCount <= (firstVisibleItem + visibleItemCount + 5) && totalItemCount != 0) {
					if (total > totalItemCount) {
						isLoadingMore = true;
						// Loads the next page once the list is within 5 rows of its end and the
						// server total is larger than what is shown. The page number is rows shown
						// divided by 15 plus one, so 30 rows request page 3. isLoadingMore blocks
						// repeat requests until the request completes.
						loadData(false, 1, totalItemCount / Integer.valueOf("15") + 1, refrence_time);
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				cur_click_position = position;
				Intent intent = new Intent(getActivity(), PkgDetailActivity.class);
				intent.putExtra("PkgModel", (Serializable) PkgListFragment.this.list.get(position));
				startActivityForResult(intent, 298);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only user package lists (UIType 2 or 3) refresh the tapped row; planner lists are left
		// as they are.
		if (requestCode == 298 && UIType != 1) {
			getNewData();
		}
	}

	private void getNewData() {
		// Fetches the tapped package's detail and replaces it in place with set, so the list
		// length and scroll position stay the same.
		UserApi.getPkgInfo(getActivity(), list.get(cur_click_position).getPkg_id(), 1, new LCSUiListener() {

			@Override
			public void onSuccess(Object vmobj) {
				VMPkgDetailMode vm_model = (VMPkgDetailMode) vmobj;
				PkgModel theModel = vm_model.getPkg();
				list.set(cur_click_position, theModel);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int errorcode, String errormsg) {
				ToastUtil.showMessage(getActivity(), "数据加载失败!");
			}
		});
	}

}
