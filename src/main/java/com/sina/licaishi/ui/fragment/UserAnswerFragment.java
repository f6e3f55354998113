/*
 * Shows a paged list of questions whose source depends on UIType from the arguments: 6 loads a
 * planner's detail, 7 runs a topic search, 4 and 5 load the question list, and any other value
 * loads the user's own ask list. initData reads the arguments, binds the views and listeners, then
 * loads page 1. Pull-to-refresh, the reload button, reloadData and refreshData also reload page 1,
 * and scrolling near the end fetches the next page. Every result goes through setViewData, which
 * builds the adapter on the first data, replaces the rows on a refresh, or appends them on paging.
 * isLoadingMore and total keep paging from overlapping or running past the server count.
 */
package com.sina.licaishi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.observablescrollview.ObservableListView;
import com.android.uilib.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.VMAskMode;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.adapter.LcsAskListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserAnswerFragment extends BaseFragment {

	/**
	 * mHandler acts only on GET_VIEWLIST_SUCC. In the UIType 6 branch, the caller's refreshHandler
	 * is sent GET_VIEWLIST_FAIL after every response, success or failure.
	 */
	private static final int GET_VIEWLIST_FAIL = 2;
	private static final int GET_VIEWLIST_SUCC = 1;

	private LcsAskListAdapter adapter;

	/**
	 * Assigned once from the first non-empty result and then changed in place with clear and
	 * addAll, so the adapter holding it sees each change without being rebuilt.
	 */
	private ArrayList<AskModel> askList;

	private boolean isInit;
	private boolean isOwner;
	/**
	 * Stays 1 only when there are no arguments; a bundle without the "UIType" key gives 0, which
	 * falls through to the user ask list and the generic empty text.
	 */
	private int UIType = 1;

	private ObservableListView listView;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	private int page;
	
	/**
	 * True while a next-page request is running. onScroll sets it; the paging branch of
	 * setViewData, every onFailure and mHandler clear it.
	 */
	private boolean isLoadingMore;

	/**
	 * Server-reported item count from the latest response; onScroll stops asking for pages once
	 * the list holds that many rows.
	 */
	private int total;

	private String p_uid;
	private String topicTitle;
	private String tag = "UserAnswerFragent";

	private View to_talk;

	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that creates this
	 * fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_VIEWLIST_SUCC :
					adapter.notifyDataSetChanged();
					isLoadingMore = false;
					break;
				default :
					break;
			}
		}
	};

	@Override
	public int getContentViewLayoutId() {
		return R.layout.lay_answer_list;
	}

	@Override
	public void reloadData() {
		// Reloads page 1 as a first load, with the full-screen progress bar.
		loadData(true, 0,1,UIType,null);
	}

	@Override
	public void initData() {
		page = 1;
		
		//标记为初始化数据
		isInit = true;
		
		// Must run before setViewListener and loadData, since both branch on UIType and the
		// requests for 6 and 7 need p_uid and topicTitle.
		getArgumentData();
		swipeRefreshLayout =  (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red,R.color.lcs_red,R.color.lcs_red,R.color.lcs_red);
	    listView = (ObservableListView) contentView
				.findViewById(R.id.scroll);
	    setViewListener();
	    
	    loadData(true, 0, 1,UIType,null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// UIType is part of the page name, so analytics counts each list variant separately, for
		// example "UserAnswerFragment-6".
		MobclickAgent.onPageStart("UserAnswerFragment-" + UIType);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserAnswerFragment-" + UIType);
	}
	
	/**
	 * 获取传递过来的参数
	 */
	private void getArgumentData(){
        Bundle bundle = getArguments();
        if(bundle != null){
        	// Bundle getters return 0, false or null for missing keys.
        	UIType = bundle.getInt("UIType");
        	isOwner = bundle.getBoolean("isOwner");
        	p_uid = bundle.getString("p_uid");
        	topicTitle = bundle.getString("topicTitle");
        }
	}

	/**
	 * Used when a first load returns no rows, and for UIType 6 when the network reports no
	 * connection; 7 and unknown values get the generic text.
	 */
	private void setEmptyContent() {
		switch (UIType) {
			case 1 : 
				showEmptyLayout("你没有提过问题");
				break;
			case 2 :
				showEmptyLayout("你没有解锁过问题");
				break;
			case 3 :
				showEmptyLayout("没有同问过的问题");
				break;
			case 4 :
				showEmptyLayout("没有待回答问题");
				break;
			case 5 :
				showEmptyLayout("没有已回答问题");
				break;
			case 6 :
				showEmptyLayout("该理财师暂无问答");
				break;
			default :
				showEmptyLayout(getString(R.string.empty_tip));
				break;
		}
	}
	
	/**
	 * 加载数据
	 * @param isInit 是否展示全屏loading
	 * @param type 0代表首次或刷新，1代表翻页
	 * @param page 页码
	 */
	private void loadData(boolean isInit, final int type, final int page,final int UIType,final Handler refreshHandler) {
		// This parameter hides the isInit field, so only the argument decides whether the
		// full-screen progress bar is shown and dismissed.
		if(isInit){
			showProgressBar();
		}
		if(UIType == 6/*理财师详情*/){
			UserApi.plannerDetail(getActivity(), page, p_uid, "128", false,
				new LCSUiListener() {
	
					@Override
					public void onSuccess(Object result) {
						VMAskMode temp = (VMAskMode)result;
						total = temp.getTotal();
						setViewData(type, (ArrayList<AskModel>) temp.getData());
						if(isInit){
							dismissProgressBar();
						}
						if(refreshHandler != null){
							refreshHandler.sendEmptyMessage(GET_VIEWLIST_FAIL);
						}
					}
	
					@Override
					public void onFailure(int errorcode, String reason) {
						isLoadingMore = false;
						// The screen is replaced only when a first load fails and nothing is shown
						// yet (adapter is null). A failed refresh or page fetch keeps the current
						// rows. NET_CONNECTION_EMPTY shows the empty text; any other error offers
						// a reload button.
						if(type == 0 && adapter == null){
							if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
								setEmptyContent();
							}else {
								showReloadLayout(new View.OnClickListener() {
	
									@Override
									public void onClick(View v) {
										showContentLayout();
										loadData(true, 0, 1,UserAnswerFragment.this.UIType,null);
									}
								});
							}
						}
						if(isInit){
							dismissProgressBar();
						}
						if(swipeRefreshLayout.isRefreshing()){
    						swipeRefreshLayout.setRefreshing(false);
    					}
						if(refreshHandler != null){
							refreshHandler.sendEmptyMessage(GET_VIEWLIST_FAIL);
						}
					}
			});
		}else if(UIType != 4 && UIType != 5/*待回答、已回答以外*/){
			// Topic search asks for 15 rows per page, the same size onScroll divides by to compute
			// the next page; change both together.
			if(UIType == 7 /*话题详情*/){
				CommenApi.searchNew(getActivity(), topicTitle, page, Integer.valueOf("15"), null, 2, "0",new LCSUiListener() {
					
					@Override
					public void onSuccess(Object result) {
						VMAskMode temp = (VMAskMode)result;
						total = temp.getTotal();
						setViewData(type, (ArrayList<AskModel>) temp.getData());
						if(isInit){
							dismissProgressBar();
						}
					}
					
					@Override
					public void onFailure(int errorcode, String reason) {
						if(type == 0 && adapter == null){
							if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
								showEmptyLayout(getString(R.string.empty_tip));
							}else {
								showReloadLayout(new View.OnClickListener() {
	
									@Override
									public void onClick(View v) {
										showContentLayout();
										loadData(true, 0, 1,UserAnswerFragment.this.UIType,null);
									}
								});
							}
						}
						if(isInit){
							dismissProgressBar();
						}
						if(swipeRefreshLayout.isRefreshing()){
    						swipeRefreshLayout.setRefreshing(false);
    					}
						isLoadingMore = false;
					}
				});
			}else{
				UserApi.userAskList(getActivity(), UIType, page, type == 0, new LCSUiListener() {
					
					@Override
					public void onSuccess(Object result) {
						VMAskMode temp = (VMAskMode)result;
						total = temp.getTotal();
						setViewData(type, (ArrayList<AskModel>) temp.getData());
						if(isInit){
							dismissProgressBar();
						}
					}
					
					@Override
					public void onFailure(int errorcode, String reason) {
						if(type == 0 && adapter == null){
							if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
								showEmptyLayout(getString(R.string.empty_tip));
							}else {
								showReloadLayout(new View.OnClickListener() {
	
									@Override
									public void onClick(View v) {
										showContentLayout();
										loadData(true, 0, 1,UserAnswerFragment.this.UIType,null);
									}
								});
							}
						}
						if(isInit){
							dismissProgressBar();
						}
						if(swipeRefreshLayout.isRefreshing()){
    						swipeRefreshLayout.setRefreshing(false);
    					}
						isLoadingMore = false;
					}
				});
			}
		}else{
			// UIType minus 4 maps 4 to 0 and 5 to 1 for this request.
			LCSApi.getQuestionList(getActivity(),UIType-4,page, type == 0,new LCSUiListener() {
				
				@Override
				public void onSuccess(Object result) {
					VMAskMode temp = (VMAskMode)result;
					total = temp.getTotal();
					setViewData(type, (ArrayList<AskModel>) temp.getData());
					if(isInit){
						dismissProgressBar();
					}
				}
				
				@Override
				public void onFailure(int errorcode, String reason) {
					if(type == 0 && adapter == null){
						if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
							showEmptyLayout(getString(R.string.empty_tip));
						}else {
							showReloadLayout(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showContentLayout();
									loadData(true, 0, 1,UserAnswerFragment.this.UIType,null);
								}
							});
						}
					}
					if(isInit){
						dismissProgressBar();
					}
					if(swipeRefreshLayout.isRefreshing()){
						swipeRefreshLayout.setRefreshing(false);
					}
					isLoadingMore = false;
				}
			});
		}

	}

	/**
	 * 设置界面数据
	 * @param type 如果是0代表第一次进来，或者重新刷新进来数据，1表示翻页，分页请求数据进来
	 * @param list
	 */
	private void setViewData(int type, ArrayList<AskModel> list) {
		if(type == 0){
			// An empty first result with no adapter yet shows the empty layout and returns before
			// the list is bound.
			if(adapter == null && (list == null || list.isEmpty())){
				setEmptyContent();
				return;
			}
			if (adapter == null) {
				askList = list;
				adapter = new LcsAskListAdapter(getActivity(), askList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				// On a refresh the rows are replaced in place and the adapter is kept, so the list
				// object stays the same.
				askList.clear();
				askList.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}else{
			askList.addAll(list);
			// Before notifying, the first visible row and its pixel offset are captured and then
			// restored once the list has laid out again. For example, row 12 at -40 px stays at
			// -40 px after new rows are added below.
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
		// Stops the pull-to-refresh spinner for every successful path that reaches here; an empty
		// first load returns earlier and skips this.
		if(swipeRefreshLayout.isRefreshing()){
			swipeRefreshLayout.setRefreshing(false);
		}
 	}

	private void setViewListener() {
		// In planner detail, touch interception is handed to the parent's container, and scroll
		// callbacks go to the activity only if it implements ObservableScrollViewCallbacks.
		if(UIType == 6){//理财师详情页面需要特殊处理
			Activity parentActivity = getActivity();
			if(parentActivity != null){
				listView.setTouchInterceptionViewGroup((ViewGroup) parentActivity
						.findViewById(R.id.container));
				if (parentActivity instanceof ObservableScrollViewCallbacks) {
					listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
				}
			}
		}
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// No full-screen loader here, because the swipe spinner already shows progress.
				loadData(false, 0, 1,UIType,null);
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fetches more only when no page request is running, the last row is within 5 rows
				// of view, the list is not empty, and the server holds more rows. The page is
				// totalItemCount / 15 + 1 by integer division, so 30 rows request page 3; this
				// assumes full pages of 15.
				if (!isLoadingMore
						&& totalItemCount <= (firstVisibleItem
								+ visibleItemCount + 5)
						&& totalItemCount != 0
						&& total > totalItemCount) {
					isLoadingMore = true;
					loadData(false, 1, (totalItemCount / Integer.valueOf(
							"15").intValue()) + 1,UIType,null);
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes askList directly, the same list the adapter displays.
				AskModel model = askList.get(position);
				if(model != null){
					turn2AnswerDetailActivity(model);
				}
			}

		});
		
	}
	
	/**
	 * 供外部调用，通知刷新内部
	 */
	public void refreshData(Handler refreshHandler) {
		// Reloads page 1 without the full-screen loader; refreshHandler is messaged only in the
		// UIType 6 branch.
		loadData(false, 0,1,UIType,refreshHandler);
	}

	private void turn2AnswerDetailActivity(AskModel model){
		Intent intent = new Intent(getActivity(),
				DetailActivity.class);
		// DetailActivity gets the owner flag, the list variant and the tapped question, with type
		// fixed at 2.
		intent.putExtra("isOwner", isOwner);
		intent.putExtra("UIType", UIType);
		intent.putExtra("askModel", model);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	public View getTo_talk() {
		return to_talk;
	}

	public void setTo_talk(View to_talk) {
		this.to_talk = to_talk;
	}
}
