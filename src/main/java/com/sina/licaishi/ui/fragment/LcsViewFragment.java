/*
 * Shows one planner's list of posts, fetched page by page through UserApi.plannerDetail, with
 * pull-to-refresh, load-more on scroll and an optional package header above the rows. initData
 * starts the first load. loadData's callback parses the result by info_trim: "96" gives posts plus
 * packages, "32" gives posts only. Type 0 replaces the list and type 1 appends to it. adapter,
 * viewList, total and isLoadingMore are shared by the scroll listener, the loaders and the
 * handler, and a null adapter marks that no page has been shown yet.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.dragLayout.AttachUtil;
import com.android.uilib.widget.dragLayout.DragTopLayout;
import com.android.uilib.widget.observablescrollview.ObservableListView;
import com.android.uilib.widget.observablescrollview.ObservableScrollViewCallbacks;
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

/**
 * 观点list
 */
public class LcsViewFragment extends BaseFragment implements View.OnClickListener{

	private LcsViewListAdapter adapter;
	/**
	 * The same list object the adapter was built with, so clear/addAll followed by
	 * notifyDataSetChanged updates the rows without a new adapter.
	 */
	private ArrayList<ViewModel> viewList;
	private ObservableListView listView;
	private PersonalLcsPkgLayout lcsPkg;
	private int ItemType;//页面类型：1 时使用 lay_answer_list 布局
	private String p_uid;  // 理财师用户id
	private String info_trim; // 信息类型，取值 "96" 或 "32"
	/**
	 * Keeps onScroll from sending a new page request on every scroll event. It is set in onScroll
	 * and cleared after an append, after a failed append, or by the handler's success message.
	 */
	private boolean isLoadingMore;
	/**
	 * Server-side count of posts; load-more stops once the loaded rows reach it.
	 */
	private int total;
	private static final int GET_VIEWLIST_SUCC = 1;
	private static final int GET_VIEWLIST_FAIL = 2;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Passed to the adapter. A GET_VIEWLIST_SUCC message refreshes the rows and clears the
	 * load-more flag.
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

	@Override
	public int getContentViewLayoutId() {
		// Arguments are read here so ItemType is known before the layout is chosen; p_uid and
		// info_trim used in initData are also filled by this call.
		getIntentData();
		if(ItemType==1) return R.layout.lay_answer_list;
		return R.layout.lay_answer;
	}

	@Override
	public void onResume() {	
		setTitle("我的观点");
		super.onResume();
		MobclickAgent.onPageStart("LcsViewFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LcsViewFragment");
	}

	@Override
	public void initData() {
		
		swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red,  
                R.color.lcs_red, R.color.lcs_red);  
		
		listView = (ObservableListView)contentView.findViewById(R.id.scroll);
		setViewListener();
		// First load: isInit shows the progress bar, type 0 replaces, page 1.
		loadData(true,0,p_uid,1,info_trim,null);
	}


	private void getIntentData() {
		Bundle bundle = getArguments();
		if(bundle != null){			
			p_uid = bundle.getString("p_uid");
			info_trim = bundle.getString("info_trim");
			ItemType = bundle.getInt("ItemType");
		}		
	}
	
	
	private void setViewListener() {
		// The parent's container view intercepts touches, and the parent receives scroll callbacks
		// only if it implements ObservableScrollViewCallbacks.
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null) {
			ViewGroup viewGroup = (ViewGroup) parentFragment.getView();
			if (viewGroup != null) {
				listView.setTouchInterceptionViewGroup((ViewGroup) viewGroup.findViewById(R.id.container));
				
				if (parentFragment instanceof ObservableScrollViewCallbacks) {
					listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentFragment);
				}
			}
		}
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				// A pull-to-refresh reloads page 1 as a replace without the progress bar; the
				// spinner stops in the set*Data methods or on failure.
				loadData(false, 0, p_uid, 1, info_trim, null);				
			}
		});
		
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only while the drag layout's ratio is 0 does its touch mode follow AttachUtil's
				// check of the list. Returning false leaves the event to the list itself.
				if (dragTopLayout != null) {
					if (dragTopLayout.getRatio() == 0) {
						if (!AttachUtil.isAdapterViewAttach(listView)) {
							dragTopLayout.setTouchMode(false);
						} else {
							dragTopLayout.setTouchMode(true);
						}
					}
				}
				return false;
			}

		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Header rows, such as the package layout, are excluded so the page number counts
				// only posts.
				int itemCount = totalItemCount - listView.getHeaderViewsCount();
				// Example: 15 posts plus one header give totalItemCount 16. With first visible 8
				// and 4 visible, 16 <= 17, so if total exceeds 15 page 15/15+1 = 2 is requested.
				if(!isLoadingMore && totalItemCount<=(firstVisibleItem+visibleItemCount+5) && 
						totalItemCount != 0 && total>itemCount){
					isLoadingMore = true;
					loadData(false,1,p_uid,(itemCount/Integer.valueOf("15")+1),info_trim,null);
				}
			}			
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting header rows maps the position into viewList; a tap on the header
				// gives a negative index and is ignored.
				int index = position - listView.getHeaderViewsCount();
				if(index >= 0){
					turn2ViewDetailActivity(viewList.get(index));
				}
			}
			
		});
	}
	
	
	private void turn2ViewDetailActivity(ViewModel viewModel) {	
		Intent intent = new Intent(getActivity(),DetailActivity.class);
		intent.putExtra("v_id",viewModel.getV_id());
		intent.putExtra("title",viewModel.getTitle());
		intent.putExtra("type",1);
		// Request code for the detail screen; onActivityResult only passes the result on to the
		// superclass.
		startActivityForResult(intent, 0x010a);	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void getNewData() {
		// Fetches page 1 with the flag false, casts the result to VMPkgModel and rebuilds only the
		// package header.
		UserApi.plannerDetail(getActivity(), 1, p_uid, info_trim, false, new LCSUiListener() {
			@Override
			public void onSuccess(Object result) {
				VMPkgModel data = (VMPkgModel)result;
				ArrayList<PkgModel> tempPkg = (ArrayList<PkgModel>) data.getData();
				setPkgListData(tempPkg);
			}
			
			@Override
			public void onFailure(int errorcode, String reason) {
				ToastUtil.showMessage(getActivity(), reason);
			}
		});
		
	}
	
	protected void setPkgListData(ArrayList<PkgModel> tempPkg) {
		// The header is rebuilt rather than updated, and the old one is removed first so only one
		// package header stays in the list.
		if(lcsPkg==null){
			lcsPkg = new PersonalLcsPkgLayout(getActivity(),p_uid,tempPkg);
			listView.addHeaderView(lcsPkg);
		}else{
			listView.removeHeaderView(lcsPkg);
			lcsPkg = new PersonalLcsPkgLayout(getActivity(),p_uid,tempPkg);
			listView.addHeaderView(lcsPkg);
		}		
	}
	public void refreshData(Handler handler){
		loadData(false, 0, p_uid, 1, info_trim, handler);
	}
	
	
	/**
	 * type 0 replaces the list and type 1 appends a page. refreshHandler, when given, is messaged
	 * after the request ends.
	 */
	private void loadData(final boolean isInit,final int type,String p_uid,final int page,final String info_trim,final Handler refreshHandler){
		if(isInit){
			showProgressBar();
		}
		// The flag is true only for a type 0 load when LcsUtil.isLcs reports true for this
		// activity.
		UserApi.plannerDetail(getActivity(), page, p_uid, info_trim,LcsUtil.isLcs(getActivity())&&type==0, new LCSUiListener() {			
			@Override
			public void onSuccess(Object result) {
				// The result class depends on info_trim. Any other value updates nothing, but the
				// progress bar is still dismissed.
				if("96".equals(info_trim)){
					VMViewAndPkgListMode data = (VMViewAndPkgListMode)result;
					VMViewMode viewListMode = data.getVmViewListMode();
					ArrayList<ViewModel> tempView = (ArrayList<ViewModel>)viewListMode.getData();
					total = viewListMode.getTotal();
					ArrayList<PkgModel> tempPkg = (ArrayList<PkgModel>) data.getVmPkgListMode().getData();
					setViewAndPkgListData(type,tempView,tempPkg);
				}else if("32".equals(info_trim)){
					VMViewMode viewListMode = (VMViewMode)result;
					total = viewListMode.getTotal();
					ArrayList<ViewModel> tempView = (ArrayList<ViewModel>)viewListMode.getData();
					setViewListData(type,tempView);
				}
				// Dismissed whether or not this load showed the progress bar.
				dismissProgressBar();
				if(refreshHandler!=null){
					refreshHandler.sendEmptyMessage(GET_VIEWLIST_FAIL);
				}
			}
			
			@Override
			public void onFailure(int errorcode, String reason) {
				
				// The empty or reload screens replace the content only when a first or refresh
				// load fails before any adapter exists. Later failures keep the rows already
				// shown.
				if(type==0&&adapter==null){
					if (errorcode==NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
						showEmptyLayout("该理财师暂无观点");
					}else {
						showReloadLayout(new View.OnClickListener() {									
							@Override
							public void onClick(View v) {
								showContentLayout();									
								// Uses the fragment's fields, not the loadData parameters of the
								// same names.
								loadData(true,0,LcsViewFragment.this.p_uid,1,LcsViewFragment.this.info_trim,null);
							}
						});
					}
				}
				if(isInit) dismissProgressBar();
				// Clearing the flag lets a further scroll retry the same page.
				if(type==1) isLoadingMore = false;
				if(swipeRefreshLayout.isRefreshing()){
					swipeRefreshLayout.setRefreshing(false);
				}
				if(refreshHandler!=null){
					refreshHandler.sendEmptyMessage(GET_VIEWLIST_FAIL);
				}
			}
		});
	}
	
	@SuppressLint("InflateParams")
	private void setViewAndPkgListData(final int type, ArrayList<ViewModel> vList,ArrayList<PkgModel> pList) {
		// The empty screen shows only when nothing has been shown yet and both lists are empty or
		// null.
		if(adapter==null&&(pList==null||pList.isEmpty())&&(vList==null||vList.isEmpty())){
			showEmptyLayout(getString(R.string.empty_tip));
		}else{
			// The header is added once, on the first fill, and only if packages came back.
			if(listView.getHeaderViewsCount()==0&&pList!=null&&!pList.isEmpty()&&adapter==null){
				lcsPkg = new PersonalLcsPkgLayout(getActivity(),p_uid,pList);
				listView.addHeaderView(lcsPkg);
			}
			if(type == 0){
				if(adapter == null){
					// A null page becomes an empty list so the adapter and later addAll calls have
					// a list to work on.
					if (vList == null) {
						vList = new ArrayList<ViewModel>();
					}
					this.viewList = vList;
					adapter = new LcsViewListAdapter(getActivity(), mHandler, vList);
					listView.setAdapter(adapter);
				}else{
					viewList.clear();
					viewList.addAll(vList);
					adapter.notifyDataSetChanged();
				}
			}else{
				// Appends keep the reader's place: the first visible row and its top offset are
				// recorded before the notify.
				viewList.addAll(vList);
				final int firstVisiblePosition=listView.getFirstVisiblePosition();
				View v=listView.getChildAt(0);
				final int top = v==null ? 0 : v.getTop();
				// The post runs after this method and the notify have returned, so the restore is
				// applied to the grown list.
				listView.post(new Runnable() {					
					@Override
					public void run() {
						 listView.setSelectionFromTop(firstVisiblePosition, top);						
					}
				});
				adapter.notifyDataSetChanged();
				isLoadingMore = false;
			}
			
			if(swipeRefreshLayout.isRefreshing()){
				swipeRefreshLayout.setRefreshing(false);
			}
		}		
	}
	
	private void setViewListData(final int type,ArrayList<ViewModel> list) {
	
		if(type == 0){
			// With no adapter yet, an empty first page shows the empty screen and returns early,
			// so the refresh spinner is not stopped here.
			if (adapter == null && (list == null || list.isEmpty())) {
				showEmptyLayout(getString(R.string.empty_tip));
				return;
			} 
			// Null viewList is tested here, not adapter; both are set together on this path.
			if (viewList==null) {
				this.viewList = list;
				adapter = new LcsViewListAdapter(getActivity(), mHandler, viewList);
				listView.setAdapter(adapter);
			}else {	
				viewList.clear();
				viewList.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}else{
			viewList.addAll(list);
			final int firstVisiblePosition=listView.getFirstVisiblePosition();
			View v=listView.getChildAt(0);
			final int top = v==null ? 0 : v.getTop();
			listView.post(new Runnable() {					
				@Override
				public void run() {
					 listView.setSelectionFromTop(firstVisiblePosition, top);						
				}
			});
			adapter.notifyDataSetChanged();
			isLoadingMore = false;
		}			
		if(swipeRefreshLayout.isRefreshing()){
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}		
	}

	@Override
	public void reloadData() {
		// Reloads page 1 as a replace and shows the progress bar again.
		loadData(true, 0, p_uid, 1, info_trim, null);
	}


	
	  /* 拖拽容器 */
	  private DragTopLayout dragTopLayout;
	/**
	 * Set by the owner. While it is null the touch listener changes nothing.
	 */
	public DragTopLayout getDragTopLayout() {
		return dragTopLayout;
	}

	public void setDragTopLayout(DragTopLayout dragTopLayout) {
		this.dragTopLayout = dragTopLayout;
	}

}
