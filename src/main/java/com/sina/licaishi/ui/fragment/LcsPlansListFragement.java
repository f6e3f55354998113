/*
 * Shows a list of plans whose source is chosen by the "PlanType" argument. Type 3 loads one
 * advisor's plans for the "p_uid" argument through UserApi.plannerDetail, and any other type loads
 * the list through PlanerApi.getUserPlanerList. initView reads the arguments before the first
 * load, so UIType and p_uid are set when the request is built. loadData serves the first load, the
 * reload button and the host's refreshData, which passes a Handler that receives message 2 when
 * the request ends. Tapping a row opens PlannerDetailActivity, and scrolling toggles the touch
 * mode of a DragTopLayout supplied by the host.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.dragLayout.AttachUtil;
import com.android.uilib.widget.dragLayout.DragTopLayout;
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

public class LcsPlansListFragement extends BaseFragment {
    /**
     * Defaults to 1 until getArgumentData runs. A bundle without "PlanType" sets it to 0, which
     * takes the non-3 branch.
     */
    private int UIType = 1;
    
    @Override
    public int getContentViewLayoutId() {

        return R.layout.lay_lcsplaner;
    }

    @Override
    public void initData() {
        initView();
    }

    private ListView listView;
    private PlansListAdapter adapter;
    private List<PlanerModel> planerList;
    @Override
    public void onResume() {
    	super.onResume();
    	// UIType is part of the page name, for example "LcsPlansListFragement-2", so each list
    	// type is counted as a separate page.
    	MobclickAgent.onPageStart("LcsPlansListFragement-"+UIType);
     }  
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("LcsPlansListFragement-"+UIType);
    }
    
    private String p_uid;
    private void getArgumentData() {
        Bundle bundle =getArguments();
        if(bundle!=null){
            UIType = bundle.getInt("PlanType");
            p_uid = bundle.getString("p_uid");
        }
    }

    private void initView() {
        listView = (ListView) contentView.findViewById(R.id.scroll);
        // Must run before loadData, which branches on UIType and sends p_uid.
        getArgumentData();
        loadData(true,null);
        setViewListener();
    }

    private void setViewListener() {
    	listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				 // Same gating as the introduction page: only at ratio 0, and touch mode then
				 // follows whether AttachUtil reports the list attached.
				 if(dragTopLayout!=null&&dragTopLayout.getRatio()==0)
                 {
                     if(!AttachUtil.isAdapterViewAttach(listView))
                     {
                         dragTopLayout.setTouchMode(false);
                     }else{
                         dragTopLayout.setTouchMode(true);
                     }
                 }
			}
    		
    	});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as a direct index into planerList, the same list the adapter
                // displays.
                PlanerModel model = planerList.get(position);
                if(model != null){
                    turn2PlanerDetailActivity(model.getPln_id(), model.getName(),model.getImage());
                }
            }
        });
    }

    private void turn2PlanerDetailActivity(int pln_id, String name,String pln_pic){
        Intent intent = new Intent(getActivity(),PlannerDetailActivity.class);
        intent.putExtra("pln_id", pln_id);
        intent.putExtra("title", name);
        intent.putExtra("pln_pic", pln_pic);
        getActivity().startActivity(intent);
    }

    /**
     * The first call adopts the given list as planerList and builds the adapter on it. Later calls
     * copy into that same instance, so the adapter holding it sees the new rows after
     * notifyDataSetChanged.
     */
    private void setViewData(List<PlanerModel> list) {
        if(adapter==null)
        {
            planerList = list;
            adapter = new PlansListAdapter(getActivity(), planerList);
            listView.setAdapter(adapter);
        }else{
            planerList.clear();
            planerList.addAll(list);
            adapter.notifyDataSetChanged();
        }

    }

    
    
    public void refreshData(final Handler refreshHandler){
    	loadData(false, refreshHandler);
    }

    private void loadData(final boolean isInit, final Handler refreshHandler) {
        // The progress bar is shown and dismissed only for initial loads; refreshes only signal
        // refreshHandler.
        if(isInit){
            showProgressBar();
        }
        if(UIType==3){
            UserApi.plannerDetail(getActivity(),1, p_uid, "256", false,new LCSUiListener() {
                @Override
                public void onSuccess(Object result) {
                    VMPlanModel vmPlanModel = (VMPlanModel)result;
                    List<PlanerModel> tempList = vmPlanModel.getData();
                    // A null or empty result shows the empty layout and leaves any previous rows
                    // in planerList.
                    if(tempList!=null&&!tempList.isEmpty()){
                        setViewData(tempList);
                    }else{
                        showEmptyLayout("该理财师暂没有发布计划");
                    }
                    if(isInit){
                        dismissProgressBar();
                    }
                    //refreshHandler不为空说明从下拉刷新来；
                    if(refreshHandler!=null){
                        // Message 2 is sent on both success and failure, so the caller can end its
                        // refresh state either way.
                        refreshHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    // A failure during a refresh leaves the current list and layout untouched and
                    // only notifies refreshHandler.
                    if(isInit){
                        dismissProgressBar();
                        // NET_CONNECTION_EMPTY is treated as "no plans" rather than as an error.
                        // Any other failure offers a reload button that restarts the initial load.
                        if(errorcode== NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()){
                            showEmptyLayout("该理财师暂没有发布计划");
                        }else{
                            showReloadLayout(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContentLayout();
                                    loadData(true, null);
                                }
                            });
                        }
                    }
                    if(refreshHandler!=null){
                        refreshHandler.sendEmptyMessage(2);
                    }
                }
            });
        }else{
            PlanerApi.getUserPlanerList(getActivity(), UIType, true,new LCSUiListener() {
                @Override
                public void onSuccess(Object result) {
                    List<PlanerModel> tempList = (List<PlanerModel>) result;
                    setViewData(tempList);
                    if(isInit){
                        dismissProgressBar();
                    }
                    if(refreshHandler!=null){
                        refreshHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    if(isInit){
                        dismissProgressBar();
                        if(errorcode== NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()){
                            // UIType 2 gets the message about terminated plans; every other type
                            // gets the message about plans not yet terminated.
                            if(UIType==2){
                                showEmptyLayout("没有已终止的计划");
                            }else{
                                showEmptyLayout("没有未终止计划");
                            }
                        }else{
                            showReloadLayout(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContentLayout();
                                    loadData(true, null);
                                }
                            });
                        }
                    }
                    if(refreshHandler!=null){
                        refreshHandler.sendEmptyMessage(2);
                    }
                }
            });
        }





    }

    @Override
    public void reloadData() {
        // Reload restarts as an initial load, with the progress bar shown and no refresh handler.
        loadData(true,null);
    }

    private DragTopLayout dragTopLayout;
    public DragTopLayout getDragTopLayout() {
        return dragTopLayout;
    }

    public void setDragTopLayout(DragTopLayout dragTopLayout) {
        this.dragTopLayout = dragTopLayout;
    }
}
