/*
 * Shows a planner's list of view entries, sometimes with a package list as a list header, loaded
 * page by page through UserApi.plannerDetail. Arguments are read first; initData then wires the
 * scroll and click listeners and makes the first load. loadData picks a parser by info_trim and
 * hands the rows to setViewAndPkgListData or setViewListData, which create the adapter, replace
 * its rows (type 0) or append a page (type 1). The isLoadingMore flag is shared by the scroll
 * listener, both append paths, the failure path and mHandler. Coming back from a detail screen
 * reloads only the package header.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.dragLayout.AttachUtil;
import com.android.uilib.widget.dragLayout.DragTopLayout;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.VMPkgModel;
import com.sina.licaishi.model.VMViewAndPkgListMode;
import com.sina.licaishi.model.VMViewMode;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.adapter.LcsViewListAdapter;
import com.sina.licaishi.ui.view.PersonalLcsPkgLayout;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LcsFlexibleViewFragment extends BaseFragment implements View.OnClickListener {
	
	private ListView listView;
	private LcsViewListAdapter adapter;
	
	private String info_trim;
	
	private String p_uid;
	/**
	 * The same list object is given to the adapter, so refreshes and appends change it in place
	 * rather than replacing it. It is null until the first load that creates the adapter.
	 */
	private ArrayList<ViewModel> viewList;
	/**
	 * Server-reported count of all views, compared with the rows already loaded to decide whether
	 * another page exists.
	 */
	private int total;
	private boolean isLoadingMore;
	/**pkg*/
	private PersonalLcsPkgLayout lcsPkg;
	private int ItemType;
	private static final int GET_VIEWLIST_SUCC = 1;
	private static final int GET_VIEWLIST_FAIL = 2;
	
	private DragTopLayout dragTopLayout;

	/**
	 * Arguments are read here as a side effect, and every load depends on p_uid and info_trim
	 * being set by this call.
	 */
	@Override
	public int getContentViewLayoutId() {
		getIntentData();
		return R.layout.lay_lcsview_list;
	}

	@Override
	public void initData() {
		listView = (ListView) contentView.findViewById(R.id.scroll);
		setViewListener();
		// First load: isInit shows the progress bar, type 0 replaces the rows, page 1, and no
		// refresh handler.
		loadData(true,0,p_uid,1,info_trim,null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LcsFlexibleViewFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LcsFlexibleViewFragment");
	}
	
	private void getIntentData() {
		Bundle bundle = getArguments();

		if (bundle != null) {
			p_uid = bundle.getString("p_uid");
			info_trim = bundle.getString("info_trim");
			ItemType = bundle.getInt("ItemType");
		}
	}

	private void setViewListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Only while the drag layout's ratio is 0 does its touch mode follow
				// AttachUtil.isAdapterViewAttach(listView). Without a drag layout this syncing is
				// skipped.
				if(dragTopLayout != null && dragTopLayout.getRatio() == 0){
					if(!AttachUtil.isAdapterViewAttach(listView)){
						dragTopLayout.setTouchMode(false);
					}else {
						dragTopLayout.setTouchMode(true);
					}
				}

				// isLoadingMore blocks repeat requests while one is in flight. The append path,
				// a failed append and mHandler clear it.
				if (!isLoadingMore) {
					// Fires within five rows of the end of a non-empty list; for example, 30 items
					// with rows 20 to 27 visible gives 30 <= 33.
					if ((totalItemCount <= firstVisibleItem + visibleItemCount + 5)
							&& (totalItemCount != 0)) {
						// totalItemCount includes the header rows, so the page is derived from it.
						// With one header and 15 views: 16 / 15 + 1 = page 2, requested only if
						// total exceeds 15.
						if(total > totalItemCount - listView.getHeaderViewsCount()){
							isLoadingMore = true;
							loadData(false,1,p_uid,totalItemCount
									/ Integer.valueOf("15") + 1,info_trim,null);
						}
					}
				}

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows come first, so row n maps to viewList index n minus the header
				// count.
				int index = position - listView.getHeaderViewsCount();
				// A tap on a header row gives a negative index and is ignored.
				if(index >= 0)
					turn2ViewDetailActivity(viewList.get(index));
			}
		});
	}

	private void turn2ViewDetailActivity(ViewModel m) {
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent.putExtra("v_id", m.getV_id());
		intent.putExtra("title", m.getTitle());
		intent.putExtra("type", 1);
		// Request code 266 is the one onActivityResult checks.
		startActivityForResult(intent,
				266);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Any result code from the detail screen triggers the header reload.
		if(requestCode == 266){
			getNewData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	protected void getNewData() {
		// Requests page 1 with info_trim "64" and treats the result as a VMPkgModel holding only
		// packages.
		UserApi.plannerDetail(getActivity(), 1, p_uid, "64", false,
				new LCSUiListener() {
					@Override
					public void onSuccess(Object result) {
						VMPkgModel data = (VMPkgModel) result;
						ArrayList<PkgModel> tempPkg = (ArrayList<PkgModel>) data.getData();
						setPkgListData(tempPkg);
					}

					@Override
					public void onFailure(int errorcode, String reason) {
						ToastUtil.showMessage(getActivity(), reason);
					}
				});
	}

	/**
	 * Removing the old header before adding the new one keeps at most one header, which the
	 * row-to-index mapping in the click listener relies on.
	 */
	protected void setPkgListData(ArrayList<PkgModel> tempPkg) {
		if(lcsPkg == null){
			lcsPkg = new PersonalLcsPkgLayout(getActivity(), p_uid, tempPkg);
			listView.addHeaderView(lcsPkg);
		}else{
			listView.removeHeaderView(lcsPkg);
			lcsPkg = new PersonalLcsPkgLayout(getActivity(), p_uid, tempPkg);
			listView.addHeaderView(lcsPkg);
		}
	}

	/**
	 * Reloads page 1 as a replacement without the progress bar; the handler receives what value 2
	 * after either outcome.
	 */
	public void refreshData(Handler handler){
		loadData(false,0,p_uid,1,info_trim,handler);
	}
	
	private void loadData(final boolean isInit,final int type, String p_uid, int page,
			final String info_trim,final Handler refreshHandler) {
		if(isInit)
			showProgressBar();
		 // The boolean argument is true only for type 0 loads when LcsUtil.isLcs holds for the
		 // app.
		 UserApi.plannerDetail(getActivity(), page, p_uid, info_trim, LcsUtil.isLcs(LCSApp.getInstance()) && type == 0, new LCSUiListener() {
			@Override
			public void onSuccess(Object result) {
				// "96" yields views plus packages, and "32" yields views only. Any other value
				// parses nothing, but it still dismisses the progress bar and notifies the
				// handler.
				if ("96".equals(info_trim)) {
					VMViewAndPkgListMode data = (VMViewAndPkgListMode) result;
					VMViewMode viewListMode = data.getVmViewListMode();
					ArrayList<ViewModel> tempView = (ArrayList<ViewModel>) viewListMode.getData();
					total = viewListMode.getTotal();
					ArrayList<PkgModel> tempPkg = (ArrayList<PkgModel>) data.getVmPkgListMode().getData();
					setViewAndPkgListData(type, tempView, tempPkg);

				} else if ("32".equals(info_trim)) {
					VMViewMode viewListMode = (VMViewMode) result;
					total = viewListMode.getTotal();
					ArrayList<ViewModel> tempView = (ArrayList<ViewModel>) viewListMode.getData();
					setViewListData(type, tempView);
				}
				dismissProgressBar();
				if(refreshHandler != null)
					refreshHandler.sendEmptyMessage(2);
			}

			@Override
			public void onFailure(int errorcode, String reason) {
				// The empty or reload screen appears only when a replace load fails before any
				// adapter exists; a failure after that keeps the rows already shown. The retry
				// button reloads from the fields rather than the captured arguments.
				if (type == 0 && adapter == null) {
					if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
						showEmptyLayout("该理财师暂无观点");
					} else {
						showReloadLayout(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showContentLayout();
								loadData(true,0,LcsFlexibleViewFragment.this.p_uid,1,LcsFlexibleViewFragment.this.info_trim,null);
							}
						});
					}
				}
				if(isInit)
					dismissProgressBar();
				if(type == 1)
					isLoadingMore = false;
				if(refreshHandler != null)
					refreshHandler.sendEmptyMessage(GET_VIEWLIST_FAIL);
			}
		});
	}

	@SuppressLint("InflateParams") private void setViewAndPkgListData(int type, ArrayList<ViewModel> vList,
			ArrayList<PkgModel> pList) {

		// The empty layout is used only when nothing has been shown yet and both lists are null or
		// empty.
		if (adapter == null
				&& (pList == null || pList.isEmpty())
				&& (vList == null || vList.isEmpty())) {
			showEmptyLayout(getString(R.string.empty_tip));
		} else {
			// The header is added only on the first load that brings packages, so later refreshes
			// do not stack more headers.
			if(listView.getHeaderViewsCount() == 0 && pList != null && !pList.isEmpty() && adapter == null){
				lcsPkg = new PersonalLcsPkgLayout(getActivity(), p_uid, pList);
				listView.addHeaderView(lcsPkg);
			}
			if (type == 0) {
				if (adapter == null) {
					// A null list is swapped for an empty one so later refreshes have a list to
					// clear and fill.
					if (vList == null) {
						vList = new ArrayList<ViewModel>();
					}
					viewList = vList;
					adapter = new LcsViewListAdapter(getActivity(),mHandler,viewList);
					listView.setAdapter(adapter);
				} else {
					viewList.clear();// 下拉刷新
					if (vList != null)
						viewList.addAll(vList);
					adapter.notifyDataSetChanged();
				}
			} else {
				viewList.addAll(vList);
				// Saving the first visible row and its top offset, then restoring them in a posted
				// runnable that runs after the data change, keeps the screen from jumping when
				// rows are appended.
				final int firstVisiblePosition = listView
						.getFirstVisiblePosition();
				View v = listView.getChildAt(0);
				final int top = (v == null) ? 0 : v.getTop();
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
	
	private void setViewListData(int type, ArrayList<ViewModel> list) {
		if (type == 0) {
			if (adapter == null && (list == null || list.isEmpty())) {
				showEmptyLayout(getString(R.string.empty_tip));
			} else {
				// Creation depends on viewList rather than adapter here; both are set together, so
				// either test marks the first load.
				if (viewList == null) {
					viewList = list;
					adapter = new LcsViewListAdapter(getActivity(),mHandler,viewList);
					listView.setAdapter(adapter);
				} else {
					viewList.clear();
					viewList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}

		} else {
			viewList.addAll(list);
			final int firstVisiblePosition = listView
					.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			final int top = (v == null) ? 0 : v.getTop();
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
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}
	
	@Override
	public void reloadData() {
		loadData(true,0,p_uid,1,info_trim,null);
	}

	public DragTopLayout getDragTopLayout() {
		return dragTopLayout;
	}
	/**
	 * Until a layout is set, the scroll listener skips touch-mode syncing.
	 */
	public void setDragTopLayout(DragTopLayout dragTopLayout) {
		this.dragTopLayout = dragTopLayout;
	}
	/**
	 * This handler is given to each LcsViewListAdapter created here. A GET_VIEWLIST_SUCC message
	 * redraws the list and clears isLoadingMore; other message codes are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case GET_VIEWLIST_SUCC:
				adapter.notifyDataSetChanged();
				isLoadingMore = false;
				break;
			}
		}
	};
}
