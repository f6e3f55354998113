/*
 * Shows search results for a keyword as a paged, pull-to-refresh list, and opens a detail screen
 * when a row is tapped. The keyword comes from the fragment arguments or from reSearch(). Every
 * fetch goes through loadData, whose callback passes rows to setViewData. setViewData either
 * replaces the list (request type 0) or appends a page (any other type). The total count from the
 * server and the isLoadingMore flag, both shared with the scroll listener, decide when another
 * page is requested. The same scroll listener slides an optional menu view out or in depending on
 * scroll direction.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchViewFragment extends BaseFragment {
    private String tag ="UserViewFragent";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Total match count from the last successful response. onScroll requests no further pages once
     * the list holds at least this many rows.
     */
    private int total;
    private ListView listView;
    private List<ViewModel> viewList;
    private LcsViewListAdapter adapter;

    /**
     * Set while a next-page request is in flight, so repeated scroll events start only one
     * request. It is cleared after a page is appended, on a page failure, or by a
     * GET_VIEWLIST_SUCC message.
     */
    private boolean isLoadingMore;

    private String keyword;

    private static final int GET_VIEWLIST_SUCC=1;
    private static final int GET_VIEWLIST_FAIL=2;

    private View menu_layout;
    /**
     * First visible row seen on the previous scroll event, compared with the current one to tell
     * the scroll direction. It is only updated while a menu view is attached.
     */
    private int lastposition;
    /**
     * Passed to the adapter at creation, so the adapter can post GET_VIEWLIST_SUCC to refresh the
     * list and release the paging flag. Any other message code is ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_VIEWLIST_SUCC:
                    adapter.notifyDataSetChanged();
                    isLoadingMore=false;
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

    /**
     * Reloads page 1 with the progress bar, but only for a non-empty keyword that differs from the
     * current one. Repeating the same search does nothing.
     */
    public void reSearch(String keyWord){
        if (!TextUtils.isEmpty(keyWord) && !keyWord.equals(this.keyword)){
            keyword = keyWord;
            loadData(true, 0,1);
        }
    }

    @Override
    public void initData() {
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red,R.color.lcs_red,R.color.lcs_red);
        listView = (ListView) contentView.findViewById(R.id.scroll);

        keyword = getBundleKeyword();

        setViewListener();
    // Listeners are attached before the first fetch, so scroll and refresh events work as soon as
    // results arrive.
    loadData(true, 0,1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments are read again on each resume, so a keyword changed while paused triggers
        // a fresh page-1 search. An unchanged or empty keyword keeps the current list.
        String newKeyWord = getBundleKeyword();
        if (!TextUtils.isEmpty(newKeyWord) && !newKeyWord.equals(keyword)){
            keyword = newKeyWord;
            loadData(true, 0,1);
        }
        MobclickAgent.onPageStart("SearchViewFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchViewFragment");
    }

    private void setViewListener(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh replaces the list with page 1 without showing the progress
                // bar, because the refresh spinner is already visible.
                loadData(false, 0,1);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page when close to the end of the list
                if (!isLoadingMore && totalItemCount <= (firstVisibleItem + visibleItemCount + 5)
                        && totalItemCount != 0 && total>totalItemCount) {
                    // Example: with 30 rows, first visible 16 and 10 visible, 30 <= 31 holds, so a
                    // page is requested if total exceeds 30. The flag is set before the call, so
                    // scroll events that arrive meanwhile skip this block.
                    isLoadingMore = true;
                    // The page number is derived from the items already held at 15 per page. With
                    // 30 loaded, this asks for page 3.
                    loadData(false, 1, viewList.size() / Integer.valueOf("15") + 1);
                }
                // Hide the menu when scrolling down, show it again when scrolling up
                if(menu_layout!=null){
                    // An unchanged first position leaves the menu as it is.
                    if(firstVisibleItem>lastposition){
                        if(menu_layout.getVisibility()==View.VISIBLE){
                            menu_layout.bringToFront();
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_exit);
                            menu_layout.startAnimation(animation);
                            menu_layout.setVisibility(View.GONE);
                        }
                    }else if(firstVisibleItem<lastposition){
                        if(menu_layout.getVisibility()==View.GONE){

                            menu_layout.bringToFront();
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_enter);
                            menu_layout.startAnimation(animation);
                            menu_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    lastposition=firstVisibleItem;
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes viewList directly, so rows and list entries must stay
                // one-to-one.
                turn2ViewDetailActivity(viewList.get(position));
            }

        });
    }

    private void turn2ViewDetailActivity(ViewModel viewModel){
        Intent intent=new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("v_id",viewModel.getV_id());
        intent.putExtra("title",viewModel.getTitle());
        intent.putExtra("type",1);
        startActivity(intent);
    }

    /**
     * Returns an empty string when there are no arguments. A missing key can still yield null,
     * which callers reject through TextUtils.isEmpty.
     */
    private String getBundleKeyword() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("keyword");
        } else {
            return "";
        }
    }

    /**
     * Applies one response: type 0 replaces the rows, any other type appends them. Either path
     * stops the refresh spinner afterwards.
     */
    private void setViewData(int requestType, List<ViewModel> tmp) {

        if (requestType == 0) {
            // The empty layout is shown only when nothing has ever loaded. An empty refresh over
            // existing rows clears the list instead.
            if ((tmp == null || tmp.isEmpty()) && viewList == null) {
                showEmptyLayout(getString(R.string.empty_tip));
                return;
            } else {
                if (viewList == null) {
                    // On the first load the response list becomes viewList and backs a new
                    // adapter. Later loads refill that same list object in place, so the adapter
                    // keeps its reference.
                    viewList = tmp;

                    adapter = new LcsViewListAdapter(getActivity(),mHandler, viewList);
                    listView.setAdapter(adapter);
                } else {
                    viewList.clear();
                    viewList.addAll(tmp);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {

            if (tmp != null) {
                viewList.addAll(tmp);
            }

            // The first visible row and its pixel offset are captured before the data change. They
            // are reapplied in a posted runnable after the list lays out the appended rows, so the
            // view does not jump.
            final int firstVisiblePosition = listView.getFirstVisiblePosition();
            View view = listView.getChildAt(0);
            final int top = view == null ? 0 : view.getTop();

            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(firstVisiblePosition,top);
                }
            });
            adapter.notifyDataSetChanged();
            isLoadingMore = false;
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
    }
    }

    /**
     * isFirst shows and later dismisses the progress bar. requestType 0 replaces the list and any
     * other value appends. page is 1-based.
     */
    private void loadData(boolean isFirst,final int requestType,int page){
        if (isFirst){
            showProgressBar();
        }


            CommenApi.searchNew(getActivity(),
                    keyword, page,  0, null, 1, "0", new LCSUiListener() {
                        @Override
                        public void onSuccess(Object o) {
                            VMViewMode tempViewListMode=(VMViewMode) o;
                            if(tempViewListMode!=null){
                                // Storing total here lets onScroll decide whether more pages
                                // exist.
                                total=tempViewListMode.getTotal();
                                List<ViewModel> temp=tempViewListMode.getData();
                                setViewData(requestType, temp);
                            }else{
                            // A null response shows the empty layout even if earlier rows are on
                            // screen.
                            showEmptyLayout(getString(R.string.empty_tip));
                            }
                            if (isFirst) {
                                dismissProgressBar();
                            }
                        }

                        @Override
                        public void onFailure(int errcode, String errMsg) {
                            // Error layouts appear only for a replace request before any adapter
                            // exists. A no-connection error shows the server message; any other
                            // code offers a reload that restarts at page 1.
                            if (requestType == 0 && adapter == null)
                                if (errcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                                showEmptyLayout(errMsg);
                            } else {
                                showReloadLayout(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showContentLayout();
                                        loadData(true, 0, 1);
                                    }
                                });
                            }
                            if (isFirst) {
                                dismissProgressBar();
                            }
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // Clearing the flag after a failed page lets the next scroll retry the
                            // same page.
                            if (requestType != 0) {
                                isLoadingMore = false;
                            }
                        }
                    });
    }

    public View getMenu_layout() {
        return menu_layout;
    }

    /**
     * The host supplies the menu view. Until it is set, scrolling only drives paging.
     */
    public void setMenu_layout(View menu_layout) {
        this.menu_layout = menu_layout;
    }

    @Override
    public void reloadData() {
      // Reloads page 1 with the progress bar, for the base fragment's reload path.
      loadData(true,0,1);
    }
}
