/*
 * Shows a pull-to-refresh list of plans for a user and opens a plan's detail screen when a row is
 * tapped. The PlanType argument picks the data source: 3 loads plans by the p_uid argument, 4 and
 * 5 load collected plans, and any other value loads the user's plan list. loadData sends the
 * request and setViewData puts the results into the list. An initial load (isInit) shows a
 * progress bar and, on failure, an empty or reload layout, while a refresh only stops the spinner.
 * refreshData lets a host start a refresh; for type 3 the host's Handler receives message 2 when
 * it ends.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.observablescrollview.ObservableListView;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.PlanerApi;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.PlanerModel;
import com.sina.licaishi.model.VMPlanModel;
import com.sina.licaishi.ui.activity.PlannerDetailActivity;
import com.sina.licaishi.ui.adapter.PlansListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 列表状态的计划，分类状态的计划，收藏
 */
public class UserPlansListFragement extends BaseFragment {

	private SwipeRefreshLayout swipeRefreshLayout;

	private ObservableListView listView;

	/**
	 * Selects the request branch in loadData; it stays 1 when the fragment has no arguments.
	 */
	private int UIType = 1;

	/**
	 * Rows shown by the list; item clicks index into it by position.
	 */
	private List<PlanerModel> planerList;

	private PlansListAdapter adapter;

	/**
	 * Sent only with type 3 requests.
	 */
	private String p_uid;

	@Override
	public int getContentViewLayoutId() {
		return R.layout.lay_userplaner;
	}

	@Override
	public void initData() {
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserPlansListFragement"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserPlansListFragement");
	}

	private void getArgumentData() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// getInt returns 0 when PlanType is missing from a non-null bundle, and loadData then
			// sends that value through its final branch like type 1.
			UIType = bundle.getInt("PlanType");
			p_uid = bundle.getString("p_uid");
		}
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
		listView = (ObservableListView) contentView.findViewById(R.id.scroll);
		// Arguments are read after the views are found and before loadData, because the request
		// branch depends on UIType and the callbacks use swipeRefreshLayout.
		getArgumentData();
		loadData(true, null);
		setViewListener();
	}

	private void setViewListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh is not an initial load, so a failure leaves the current rows in
				// place and only stops the spinner.
				loadData(false, null);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is used directly as an index into planerList.
				PlanerModel model = planerList.get(position);
				if (model != null) {
					turn2PlanerDetailActivity(model.getPln_id(), model.getName(), model.getImage());
				}
			}
		});
	}

	private void turn2PlanerDetailActivity(int pln_id, String name, String pln_pic) {
		Intent intent = new Intent(getActivity(), PlannerDetailActivity.class);
		intent.putExtra("pln_id", pln_id);
		intent.putExtra("title", name);
		intent.putExtra("pln_pic", pln_pic);
		getActivity().startActivity(intent);
	}

	/**
	 * On the first result the received list becomes planerList and backs a new adapter. Later
	 * results clear that same list, copy the new rows in and notify the adapter, so setAdapter is
	 * called only once.
	 */
	private void setViewData(List<PlanerModel> list) {

		if (adapter == null) {
			planerList = list;
			adapter = new PlansListAdapter(getActivity(), planerList);
			listView.setAdapter(adapter);
		} else {
			planerList.clear();
			planerList.addAll(list);
			adapter.notifyDataSetChanged();
		}

		// Stops the pull-to-refresh spinner when this load came from a swipe.
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Runs a non-initial load; the Handler gets message 2 only when UIType is 3, after either
	 * success or failure.
	 */
	public void refreshData(final Handler refreshHandler) {
		loadData(false, refreshHandler);
	}

	/**
	 * 
	 * @param isInit
	 *            是否进入页面就自动去加载数据。
	 */
	private void loadData(final boolean isInit, final Handler refreshHandler) {
		// Only the initial load shows the full progress bar; refreshes rely on the swipe spinner.
		if (isInit) {
			showProgressBar();
		}
		if (UIType == 3) {
			// Type 3 loads plans for p_uid; a null or empty data list shows the empty layout
			// instead of calling setViewData.
			UserApi.plannerDetail(getActivity(), 1, p_uid, "256", false, new LCSUiListener() {
						@Override
						public void onSuccess(Object result) {
							VMPlanModel vmPlanModel = (VMPlanModel) result;
							List<PlanerModel> tempList = vmPlanModel.getData();
							if (tempList != null && !tempList.isEmpty()) {
								setViewData(tempList);
							} else {
								showEmptyLayout("该理财师暂没有发布计划");
								if (swipeRefreshLayout.isRefreshing()) {
									swipeRefreshLayout.setRefreshing(false);
								}
							}
							if (isInit) {
								dismissProgressBar();
							}
							if (refreshHandler != null) {
								refreshHandler.sendEmptyMessage(2);
							}
						}

						@Override
						public void onFailure(int errorcode, String reason) {
							if (isInit) {
								dismissProgressBar();
								// A NET_CONNECTION_EMPTY code is treated as no data and shows the
								// empty message; any other code offers a reload button that
								// repeats the initial load.
								if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
									showEmptyLayout("该理财师暂没有发布计划");
								} else {
									showReloadLayout(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showContentLayout();
											loadData(true,null);
										}
									});
								}
							}
							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}
							if (refreshHandler != null) {
								refreshHandler.sendEmptyMessage(2);
							}

						}
					});

		} else if (UIType == 4 || UIType == 5) {// 终止收藏计划或者未终止的计划
			// Types 4 and 5 become collection list kinds 1 and 2 by subtracting 3.
			UserApi.getUserCollectionPlanList(getActivity(), UIType - 3, isInit ? true : false, new LCSUiListener() {
						@Override
						public void onSuccess(Object result) {
							List<PlanerModel> tempList = (List<PlanerModel>) result;
							setViewData(tempList);
							if (isInit) {
								dismissProgressBar();
							}
						}

						@Override
						public void onFailure(int errorcode, String reason) {
							if (isInit) {
								dismissProgressBar();
								if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
									// Type 4 shows the no-unterminated-plans message and type 5
									// the no-terminated-plans one.
									if (UIType == 4) {
										showEmptyLayout("没有未终止计划");
									} else {
										showEmptyLayout("没有已终止的计划");
									}
								} else {
									showReloadLayout(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showContentLayout();
											loadData(true,null);
										}
									});
								}
							}
							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}

						}
					});
		} else {
			// Every other type, including 1 and 2, is sent to getUserPlanerList unchanged.
			PlanerApi.getUserPlanerList(getActivity(), UIType, true, new LCSUiListener() {
						@Override
						public void onSuccess(Object result) {
							List<PlanerModel> tempList = (List<PlanerModel>) result;

							setViewData(tempList);

							if (isInit) {

								dismissProgressBar();
							}
						}

						@Override
						public void onFailure(int errorcode, String reason) {
							if (isInit) {
								dismissProgressBar();
								if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
									// Here type 2 gets the terminated-plans empty message and
									// every other type gets the unterminated one.
									if (UIType == 2) {
										showEmptyLayout("没有已终止的计划");
									} else {
										showEmptyLayout("没有未终止计划");
									}
								} else {
									showReloadLayout(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showContentLayout();
											loadData(true,null);
										}
									});
								}
							}
							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}

						}
					});
		}
	}

	/**
	 * Repeats the initial load with its progress bar and failure layouts.
	 */
	@Override
	public void reloadData() {
		loadData(true, null);
	}
}
