/*
 * Shows a scrolling, paged list of AskModel questions, with the data source chosen by the UIType
 * argument: 6 loads a planner's questions through UserApi.plannerDetail, 4 and 5 use
 * LCSApi.getQuestionList, 7 searches by topicTitle through CommenApi.searchNew, and every other
 * value goes to UserApi.userAskList. initData reads the arguments, wires the list listeners and
 * requests page 1. Each network callback hands its rows to setViewData, which builds the adapter,
 * replaces the list in place or appends to it. The scroll listener requests the next page near the
 * end of the list, guarded by isLoadingMore and the server-reported total. Tapping a row opens
 * DetailActivity.
 */
package com.sina.licaishi.ui.fragment;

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

public class LcsAnswerListFragment extends BaseFragment {
    private String tag = "UserAnswerFragent";
    private int page;
    /**
     * Total item count reported by the last response; the scroll listener only requests more pages
     * while it exceeds the rows already shown.
     */
    private int total;
    private boolean isInit;
    private boolean isOwner;
    /**
     * The same list object is handed to the adapter, so refreshes clear and refill it in place
     * rather than replacing the reference.
     */
    private ArrayList<AskModel> askList;
    private LcsAskListAdapter adapter;
    /**
     * Defaults to 1, but when arguments exist a missing "UIType" key makes Bundle.getInt return 0,
     * which falls into the userAskList branch and the default empty text.
     */
    private int UIType = 1;
    private ListView listView;
    private String p_uid;
    private String topicTitle;

    /**
     * Message codes posted to a caller-supplied refresh handler and handled by mHandler.
     */
    private final static int GET_VIEWLIST_SUCC = 1;
    private final static int GET_VIEWLIST_FAIL = 2;

    public int getContentViewLayoutId() {
        return R.layout.lay_lcs_answer_list;
    }

    public void initData() {
        // Arguments must be read before loading, because loadData branches on UIType.
        page = 1;
        isInit = true;
        getArgumentData();
        listView = (ListView) contentView.findViewById(R.id.scroll);
        setViewListener();
        // First load: show the progress bar, replace mode (type 0), page 1.
        loadData(true, 0, 1, UIType, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name carries UIType so each list variant is tracked separately, e.g.
        // "LcsAnswerListFragment-6".
        MobclickAgent.onPageStart("LcsAnswerListFragment-" + UIType);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LcsAnswerListFragment-" + UIType);
    }


    private void getArgumentData() {
        // With no arguments the field defaults stay in place: UIType 1, isOwner false, p_uid and
        // topicTitle null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            UIType = bundle.getInt("UIType");
            isOwner = bundle.getBoolean("isOwner");
            p_uid = bundle.getString("p_uid");
            topicTitle = bundle.getString("topicTitle");
            //话题传过来的title
        }

    }

    private void setEmptyContent() {
        // Types 7, 0 and any other unlisted value fall through to the generic empty tip.
        switch (UIType) {
            case 1:
                showEmptyLayout("你没有提过问题");
                break;
            case 2:
                showEmptyLayout("你没有解锁过问题");
                break;
            case 3:
                showEmptyLayout("没有同问过的问题");
                break;
            case 4:
                showEmptyLayout("没有待回答问题");
                break;
            case 5:
                showEmptyLayout("没有已回答问题");
                break;
            case 6:
                showEmptyLayout("该理财师暂无问答");
                break;
            default:
                showEmptyLayout(getString(R.string.empty_tip));
        }
    }

    //UITYPE 1 我的提问 2 我的解锁 3 我的同问 4 待回答 5 已回答
    private void loadData(final boolean isInit, final int type, int page, int UIType, final Handler refreshHandler) {
        // type 0 replaces the shown rows (first load or refresh) and type 1 appends a page; isInit
        // only controls the progress bar, and the branch uses the UIType parameter, which every
        // caller fills from the field.
        if (isInit) showProgressBar();
        if (UIType == 6) {
            // This is the only branch that posts to refreshHandler; both of its callbacks post
            // GET_VIEWLIST_FAIL when a handler is given.
            UserApi.plannerDetail(getActivity(), page, p_uid, "128", false, new LCSUiListener() {
                @Override
                public void onSuccess(Object vo) {
                    VMAskMode temp = (VMAskMode) vo;
                    total = temp.getTotal();
                    setViewData(type, (ArrayList<AskModel>) temp.getData());
                    if (isInit) dismissProgressBar();
                    if (refreshHandler != null) {
                        refreshHandler.sendEmptyMessage(GET_VIEWLIST_FAIL);
                    }
                }

                @Override
                public void onFailure(int erroCode, String msg) {
                    // Error screens appear only for a replace request while nothing is shown yet;
                    // if an adapter exists, the old rows stay visible after a failed refresh.
                    if (type == 0 && adapter == null) {
                        // A NET_CONNECTION_EMPTY error code is shown as an empty list, using the
                        // type-specific text, instead of a reload prompt.
                        if (erroCode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                            setEmptyContent();
                        } else {
                            showReloadLayout(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContentLayout();
                                    // Retry restarts from page 1 with the progress bar, reading
                                    // the current field value of UIType.
                                    loadData(true, 0, 1, LcsAnswerListFragment.this.UIType, null);
                                }
                            });
                        }
                    }
                    if (isInit) dismissProgressBar();
                    if (refreshHandler != null) {
                        refreshHandler.sendEmptyMessage(GET_VIEWLIST_FAIL);
                    }
                }
            });
        } else if (UIType == 4 || UIType == 5) {
            // UIType - 4 maps 4 to 0 and 5 to 1; the boolean passed is true only for replace
            // requests.
            LCSApi.getQuestionList(getActivity(), UIType - 4, page, type == 0, new LCSUiListener() {
                @Override
                public void onSuccess(Object vo) {
                    VMAskMode temp = (VMAskMode) vo;
                    total = temp.getTotal();
                    setViewData(type, (ArrayList<AskModel>) temp.getData());
                    if (isInit) dismissProgressBar();
                }

                @Override
                public void onFailure(int erroCode, String msg) {
                    if (type == 0 && adapter == null) {
                        if (erroCode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                            showEmptyLayout(getString(R.string.empty_tip));
                        } else {
                            showReloadLayout(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContentLayout();
                                    loadData(true, 0, 1, LcsAnswerListFragment.this.UIType, null);
                                }
                            });
                        }
                    }
                    if (isInit) dismissProgressBar();
                }
            });
        } else if(UIType == 7){
            // Searches by the topic title passed in the arguments.
            CommenApi.searchNew(getActivity(), topicTitle, page, Integer.valueOf("15"), null, 2, "0", new LCSUiListener() {
                @Override
                public void onSuccess(Object vo) {
                    VMAskMode temp = (VMAskMode) vo;
                    total = temp.getTotal();
                    setViewData(type, (ArrayList<AskModel>) temp.getData());
                    if (isInit) dismissProgressBar();
                }

                @Override
                public void onFailure(int erroCode, String msg) {
                    if (type == 0 && adapter == null) {
                        if (erroCode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                            showEmptyLayout(getString(R.string.empty_tip));
                        } else {
                            showReloadLayout(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContentLayout();
                                    loadData(true, 0, 1, LcsAnswerListFragment.this.UIType, null);
                                }
                            });
                        }
                    }
                    if (isInit) dismissProgressBar();
                }
            });
        } else {
            // Handles UIType 1, 2, 3 and any value not matched above.
            UserApi.userAskList(getActivity(), UIType, page, type == 0, new LCSUiListener() {
                @Override
                public void onSuccess(Object vo) {
                    VMAskMode temp = (VMAskMode) vo;
                    total = temp.getTotal();
                    setViewData(type, (ArrayList<AskModel>) temp.getData());
                    if (isInit) dismissProgressBar();
                }

                @Override
                public void onFailure(int erroCode, String msg) {
                    if (type == 0 && adapter == null) {
                        if (erroCode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                            showEmptyLayout(getString(R.string.empty_tip));
                        } else {
                            showReloadLayout(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContentLayout();
                                    loadData(true, 0, 1, LcsAnswerListFragment.this.UIType, null);
                                }
                            });
                        }
                    }
                    if (isInit) dismissProgressBar();
                    // Clears the load-more guard so a later scroll can request the page again.
                    if (type == 1) isLoadingMore = false;
                }
            });
        }
    }

    private void setViewData(int type, ArrayList<AskModel> list) {
        if (type == 0) {
            // The empty layout is used only before any adapter exists; an empty refresh of a shown
            // list clears it to zero rows instead.
            if (adapter == null && (list == null || list.isEmpty())) {
                setEmptyContent();
            } else if (adapter == null) {
                askList = list;
                adapter = new LcsAskListAdapter(getActivity(), askList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // Clearing and refilling keeps the adapter's list reference valid.
                askList.clear();
                askList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            askList.addAll(list);
            // The scroll position is captured before the append and restored in a post so that it
            // runs after the list re-lays out, e.g. first visible row 12 at top -40 px stays
            // there.
            final int firstVisiblePosition = listView.getFirstVisiblePosition();
            final View v = listView.getChildAt(0);
            final int top = (v == null) ? 0 : v.getTop();

            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(firstVisiblePosition, top);
                }
            });
            adapter.notifyDataSetChanged();
            // Allows the scroll listener to request the following page.
            isLoadingMore = false;
        }
    }

    public View getTo_talk() {
        return to_talk;
    }

    public void setTo_talk(View to_talk) {
        this.to_talk = to_talk;
    }

    private View to_talk;
    /**
     * Injected by the host; when it is null the scroll listener skips touch-mode handling.
     */
    private DragTopLayout dragTopLayout;
    /**
     * Guards against overlapping load-more requests; set in onScroll and cleared when an append
     * finishes.
     */
    private boolean isLoadingMore;

    public DragTopLayout getDragTopLayout() {
        return dragTopLayout;
    }

    public void setDragTopLayout(DragTopLayout dragTopLayout) {
        this.dragTopLayout = dragTopLayout;
    }

    private void setViewListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the drag layout's ratio is 0, its touch mode follows whether AttachUtil
                // reports the list as attached.
                if (dragTopLayout != null && dragTopLayout.getRatio() == 0) {
                    if (!AttachUtil.isAdapterViewAttach(listView)) {
                        dragTopLayout.setTouchMode(false);
                    } else {
                        dragTopLayout.setTouchMode(true);
                    }
                }
                // Fires within 5 rows of the end while the server total exceeds the loaded rows,
                // e.g. total 40, 30 rows, first visible 20, 8 visible: 30 <= 33, so page 30/15+1 =
                // 3 is requested; the non-zero check keeps an empty list from triggering.
                if (!isLoadingMore && (totalItemCount <= firstVisibleItem + visibleItemCount + 5) && totalItemCount != 0 && total > totalItemCount) {
                    isLoadingMore = true;
                    loadData(false, 1, totalItemCount / Integer.valueOf("15") + 1, UIType, null);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into askList, so the list must have no
                // header rows.
                AskModel temp = askList.get(position);
                if (temp != null) {
                    turn2AnswerDetailActivity(temp);
                }
            }
        });
    }

    /**
     * Handles only GET_VIEWLIST_SUCC, refreshing the adapter and clearing the load-more guard;
     * refreshData's handler parameter shadows this field.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_VIEWLIST_SUCC: {
                    adapter.notifyDataSetChanged();
                    isLoadingMore = false;
                }
                break;
            }
        }
    };

    /**
     * Public refresh without a progress bar: reloads page 1 and replaces the rows in place.
     */
    public void refreshData(Handler mHandler) {
        loadData(false, 0, 1, UIType, mHandler);
    }

    private void turn2AnswerDetailActivity(AskModel ask) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // Passes the owner flag, list type and tapped model so the detail screen can match this
        // list's mode.
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("UIType", UIType);
        intent.putExtra("askModel", ask);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public void reloadData() {
        // Retry hook from the base fragment; reloads page 1 with the progress bar.
        loadData(true, 0, 1, UIType, null);
    }
}
