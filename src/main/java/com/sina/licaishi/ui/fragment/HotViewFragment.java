/*
 * Shows a pull-to-refresh list of hot viewpoints fetched in a single request through
 * LCSApi.getRecommends, and opens the detail screen for a tapped item. initData wires the views
 * and listeners and starts the first load. Each response goes to renderHotPkg, which builds the
 * adapter on the first data and later refills the same hlist in place. A failure before any
 * adapter exists replaces the content with an empty or retry view.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.framework.network.error.NetworkErrorCode;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.HotViewModel;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.adapter.HotViewListAdapter;

import java.util.ArrayList;

public class HotViewFragment extends BaseFragment {
	private ListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ArrayList<MsgModel> mlist;
	private ArrayList<HotViewModel> hlist;
	private HotViewListAdapter hAdapter;

	@Override
	public int getContentViewLayoutId() {
		return R.layout.lay_answer_list;
	}

	@Override
	public void initData() {
		 initView();
		 loadData(true, 0);
	 }

	 private void loadData(final boolean isInit, final int type) {
		if(isInit) {
			showProgressBar();
		}
		// Page and page size are passed as 0, and the result is cast straight to a list of
		// HotViewModel, so the screen holds one batch.
		LCSApi.getRecommends(getActivity(), "2", null, 0, 0,false, new LCSUiListener() {

	    	@Override
	    	public void onSuccess(Object result) {
				ArrayList<HotViewModel> tempList = (ArrayList<HotViewModel>) result;
				renderHotPkg(type, tempList);
				dismissProgressBar();
             }

	    	@Override
	    	public void onFailure(int errorcode, String reason) {
				// Only a first load (no adapter yet, type 0) swaps in the empty or retry view;
				// after that, a failed refresh keeps the current rows.
				if(hAdapter == null && type == 0) {
					if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
						showEmptyLayout(getString(R.string.empty_tip));
					} else {
						showReloadLayout(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showContentLayout();
								loadData(true, 0);
							}
						});
					}
				}
				dismissProgressBar();
				if(swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
	    	}

		});
	}

	private void renderHotPkg(int type,ArrayList<HotViewModel> tempList){
		if(type == 0) {
			// Because && binds before ||, either a null list before the first adapter or any empty
			// list only stops the spinner. An empty refresh therefore keeps the rows already
			// shown.
			if(hAdapter==null && tempList == null || tempList.isEmpty()) {
				if(swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				return;
			}
			if (hAdapter == null) {
				hlist = tempList;
				hAdapter = new HotViewListAdapter(hlist, getActivity());
				listView.setAdapter(hAdapter);
			} else {
				// This refills the adapter's own list instance instead of reassigning hlist, since
				// the adapter was built around that reference.
				hlist.clear();
				hlist.addAll(tempList);
				hAdapter.notifyDataSetChanged();
			}
		} else {
			hlist.addAll(tempList);
			// The first visible row and its offset are kept and restored after the append, so the
			// list does not jump.
			final int firstVisiblePosition = listView.getFirstVisiblePosition();
			final View v = listView.getChildAt(0);
			final int top = (v == null) ? 0 : v.getTop();
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.setSelectionFromTop(firstVisiblePosition, top);
				}
			});
			hAdapter.notifyDataSetChanged();
		}
		if(swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}
	
    @Override
    public void reloadData() {
        
    }
    
    private void initView() {
    	swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
    	listView = (ListView) contentView.findViewById(R.id.scroll);
    	swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
    	
    	setViewListener();
    }
    
    private void setViewListener() {
    	swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadData(false, 0);
			}
		});
    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes hlist, which the adapter displays. The detail screen
				// receives the v_id, the title and a type of 1.
				turn2ViewDetailActivity(hlist.get(position));
			}
		});
    }
    
    private void turn2ViewDetailActivity(HotViewModel model) {
    	Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("v_id", model.getV_id());
        intent.putExtra("title", model.getTitle());
        intent.putExtra("type", 1);
        startActivity(intent);
	}
}
