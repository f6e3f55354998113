/*
 * Shows a paged list of messages for one category and read state, and opens a matching detail
 * screen when a row is tapped. initData finds the views, reads the arguments and loads the first
 * page. Pull-to-refresh and the reload button reload that first page, and scrolling near the end
 * appends the next page, keyed by the p_time of the last loaded message. Every load goes through
 * loadData, whose success callback hands the rows to renderMsgData, which owns mlist and the
 * adapter. A tap dispatches on the message type to a turn2 method, and when the list shows unread
 * messages most of these then call setMsgReaded, which removes the row.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.observablescrollview.ObservableListView;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.MsgContentModel;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.activity.PkgDetailActivity;
import com.sina.licaishi.ui.activity.PlanDetailActivity;
import com.sina.licaishi.ui.activity.PlanStockDetails;
import com.sina.licaishi.ui.activity.PlanTalkMoreActivity;
import com.sina.licaishi.ui.activity.PlannerDetailActivity;
import com.sina.licaishi.ui.adapter.MsgListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * contentView must already hold the inflated layout when initData runs, because initView looks up
 * both views through it.
 */
public class MsgListFragment extends BaseFragment {
    /**
     * 0 means the list shows unread messages: showEmptyMsg picks the unread wording for it, and
     * the tap paths check it before marking a message read. Any other value gets the read wording.
     */
    private int msg_type;
    /**
     * Start cursor for the first page, used by the initial load, refresh and reload. Later pages
     * pass the p_time of the last loaded message instead.
     */
    private String future_time = "2500-12-12 00:00:00";
    private SwipeRefreshLayout swipeRefreshLayout;
    private ObservableListView listView;
    /**
     * Backs the adapter directly and stays null until the first successful load. After that it is
     * changed in place, so the adapter keeps seeing the same list.
     */
    private ArrayList<MsgModel> mlist;
    private MsgListAdapter oAdapter;
    /**
     * Stops a second next-page request from starting while one is running. onScroll sets it, and
     * it is cleared when that request succeeds or fails.
     */
    private boolean isLoadingMore;
    private int total;
    /**
     * Passed unchanged to getMessageList with every request. It is null when the argument is
     * absent.
     */
    private String info_trim;
    // 1理财 2问答 3观点 4计划 5说说 6通知
    private int UIType;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lay_answer_list;
    }

    @Override
    public void initData() {
        initView();
        getArgumentData();
        loadData(true, future_time, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("MsgListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MsgListFragment");
    }

    /**
     * Without arguments the fields keep their Java defaults: msg_type 0 and UIType 0, not the 1
     * used below when only the key is missing.
     */
    private void getArgumentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            msg_type = bundle.getInt("msg_type", 0);
            info_trim = bundle.getString("info_trim");
            UIType = bundle.getInt("UIType", 1);
        }
    }

    /**
     * type 0 replaces the list (first page, refresh, reload), and any other type appends a page.
     * isInit decides whether the progress bar is shown and later hidden. Pull-to-refresh passes
     * false because the refresh spinner is already visible.
     */
    private void loadData(final boolean isInit, String p_time, final int type) {
        if (isInit) {
            showProgressBar();
        }
        CommenApi.getMessageList(getActivity(), msg_type, p_time, "40", true, info_trim, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                ArrayList<MsgModel> tempList = (ArrayList<MsgModel>) result;
                // The rows are rendered before the progress bar is dismissed.
                renderMsgData(type, tempList);
                if (isInit) {
                    dismissProgressBar();
                }

            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Only a failed replace-load swaps the screen for the empty or reload layout. A
                // failed next page keeps the rows already shown.
                if (type == 0) {
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        showEmptyMsg();
                    } else {
                        showReloadLayout(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Restores the content layout first, then loads the first page
                                // again with the progress bar.
                                showContentLayout();
                                loadData(true, future_time, 0);
                            }
                        });
                    }
                }
                if (isInit) {
                    dismissProgressBar();
                }
                // Clearing the guard lets a later scroll retry the same page with the same cursor.
                if (type != 0) {
                    isLoadingMore = false;
                }
                // Stops the spinner in case the failure came from a pull-to-refresh.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Builds the empty text from the read state and UIType. For example, msg_type 0 with UIType 2
     * appends 未读 and then 问答. A UIType outside 1 to 6 adds no category word.
     */
    private void showEmptyMsg() {
        StringBuilder sb = new StringBuilder("没有");
        sb.append(msg_type == 0 ? "未读" : "已读");
        switch (UIType) {
            case 1:
                sb.append("理财");
                break;
            case 2:
                sb.append("问答");
                break;
            case 3:
                sb.append("观点");
                break;
            case 4:
                sb.append("计划");
                break;
            case 5:
                sb.append("说说");
                break;
            case 6:
                sb.append("通知");
                break;
        }
        sb.append("的消息");
        showEmptyLayout(sb.toString());
    }

    /**
     * On the first replace-load, the server list itself becomes mlist and a new adapter is set.
     * Later replace-loads clear and refill mlist, so the existing adapter stays valid. An append
     * assumes a replace-load has already created mlist and oAdapter.
     */
    private void renderMsgData(int type, ArrayList<MsgModel> tempList) {
        if (type == 0) {
            if (mlist == null) {
                mlist = tempList;
                oAdapter = new MsgListAdapter(mlist, getActivity());
                listView.setAdapter(oAdapter);
            } else {
                mlist.clear();
                mlist.addAll(tempList);
                oAdapter.notifyDataSetChanged();
            }
        } else {
            mlist.addAll(tempList);
            // Keeps the first visible position and its pixel offset, so appending rows does not
            // move the view. For example, position 12 with its top at -30 px is set back to 12 at
            // -30. The restore is posted, so it runs after the notifyDataSetChanged below.
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(firstVisiblePosition, top);
                }
            });
            oAdapter.notifyDataSetChanged();
            // The guard is cleared only after the page is appended, so onScroll cannot request the
            // same cursor twice.
            isLoadingMore = false;
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        listView = (ObservableListView) contentView.findViewById(R.id.scroll);
        swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
        setViewListener();
    }

    private void setViewListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh replaces the list from the start cursor without showing the progress
                // bar.
                loadData(false, future_time, 0);
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more once the end is within five rows of the last visible row. For
                // example, 40 rows with 32 first visible and 4 visible gives 40 <= 41, which
                // triggers a load. An empty list is skipped, because it has no last message to
                // take p_time from.
                if (!isLoadingMore && totalItemCount <= (firstVisibleItem + visibleItemCount + 5) && totalItemCount != 0) {
                    isLoadingMore = true;
                    // type 1 makes renderMsgData append rather than replace.
                    loadData(false, mlist.get(mlist.size() - 1).getP_time(), 1);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The click position is used directly as an index into mlist.
                dealMsgItemClick(position);
            }
        });
    }

    /**
     * Dispatches on the message's own type field, a numbering separate from UIType. Types outside
     * 1 to 7 do nothing and leave the message unread.
     */
    public void dealMsgItemClick(int position) {
        MsgModel msgModel = mlist.get(position);
        switch (msgModel.getType()) {
            case 1://问答
                turn2AskDetailActivity(position);
                break;
            case 2://观点
                turn2ViewDetailActivity(position);
                break;
            case 3:
                turn2PlanActivity(position);
                break;
            case 4:
                turn2StockDetail(position);
                break;
            case 5://投顾消息
                turn2PlanerDetailActivity(position);
                break;
            case 6://计划说
                turn2PlanTalkMoreActivity(position);
                break;
            case 7:
                turn2PlanTalkActivity(position);
                break;
        }
    }

    /**
     * When getTitle is empty, the title falls back to the second content segment with 《 and 》
     * removed, but only if there are at least three segments. Any exception is swallowed, so a
     * failure before startActivity opens nothing and leaves the message unread.
     */
    private void turn2PlanTalkActivity(int position) {
        MsgModel model = mlist.get(position);
        try {
            String title = model.getTitle();
            if (TextUtils.isEmpty(title)) {
                List<MsgContentModel> list = model.getContent();
                if (list != null && list.size() >= 3) {
                    MsgContentModel contentModel = list.get(1);
                    title = contentModel.getValue().replaceAll("《", "").replaceAll("》", "");
                }
            }
            Intent intent = new Intent(getActivity(), PlanTalkMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putInt("pln_id", model.getRelation_id());
            bundle.putInt("com_fid", model.getChild_relation_id());
            bundle.putInt("FromWhere", 6);
            intent.putExtras(bundle);
            startActivity(intent);
            if (msg_type == 0) {//未读消息
                setMsgReaded(position);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The title comes from view_title in the content_client JSON when that string is set.
     * Otherwise it comes from the last content segment, and it stays empty if neither exists.
     * Malformed JSON throws before startActivity, so nothing opens.
     */
    private void turn2ViewDetailActivity(int position) {
        MsgModel model = mlist.get(position);
        try {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("v_id", model.getChild_relation_id() + "");
            String title = "";
            String json_title = model.getContent_client();
            if (TextUtils.isEmpty(json_title)) {
                List<MsgContentModel> list = model.getContent();
                if (list != null && !list.isEmpty()) {
                    title = list.get(list.size() - 1).getValue();

                }
            } else {
                JSONObject titleJson = new JSONObject(json_title);
                if (titleJson != null) {
                    title = titleJson.optString("view_title", "");
                }
            }

            intent.putExtra("title", title);
            intent.putExtra("type", 1);
            startActivity(intent);
            if (msg_type == 0) {//未读消息
                setMsgReaded(position);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the message read on the server and drops the row of the message at this index. The row
     * is dropped on failure too, so it leaves the unread list either way.
     */
    private void setMsgReaded(final int position) {
        // Removal uses the captured object rather than the position, because the list can change
        // before the callback runs.
        final MsgModel msgModel = mlist.get(position);
        CommenApi.updateMessageStatus(getActivity(), msgModel.getId() + "", 1, new LCSUiListener() {
            public void onSuccess(Object result) {
                mlist.remove(msgModel);
                oAdapter.notifyDataSetChanged();
            }

            public void onFailure(int errorcode, String reason) {
                mlist.remove(msgModel);
                oAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Without content_client, or when JSON comment_type is 1, the talk screen opens with type 1.
     * comment_type 2 goes to turn2ViewDetailActivity, which marks the message read itself. -2
     * opens the package screen and leaves the message unread. Any other value, including a missing
     * key (optInt gives 0), does nothing.
     */
    private void turn2PlanTalkMoreActivity(int position) {
        MsgModel msgModel = mlist.get(position);
        String content_client = msgModel.getContent_client();//存放评论类型json
        if (TextUtils.isEmpty(content_client)) {//默认回复计划
            Intent intent = new Intent(getActivity(), PlanTalkMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putInt("pln_id", msgModel.getRelation_id());
            bundle.putInt("com_fid", msgModel.getChild_relation_id());
            bundle.putInt("FromWhere", 6);
            intent.putExtras(bundle);
            startActivity(intent);
            if (msg_type == 0) {//未读消息
                setMsgReaded(position);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content_client);
                int comment_type = jsonObject.optInt("comment_type");
                switch (comment_type) {
                    case 1://计划
                        Intent tIntent = new Intent(getActivity(), PlanTalkMoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putInt("pln_id", msgModel.getRelation_id());
                        bundle.putInt("com_fid", msgModel.getChild_relation_id());
                        bundle.putInt("FromWhere", 6);
                        tIntent.putExtras(bundle);
                        startActivity(tIntent);
                        if (msg_type == 0) {//未读消息
                            setMsgReaded(position);
                        }
                        break;
                    case 2://观点
                        turn2ViewDetailActivity(position);
                        break;
                    case -2://组合
                        turn2PkgDetailActivity(msgModel.getRelation_id());
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without JSON, the symbol comes from the fourth content segment. With JSON, it comes from the
     * symbol key. Malformed JSON is logged, and the screen still opens with a null Symbol.
     */
    private void turn2StockDetail(int position) {
        MsgModel msgModel = mlist.get(position);
        Intent intent = new Intent(getActivity(), PlanStockDetails.class);
        Bundle data = new Bundle();
        data.putInt("pln_id", msgModel.getRelation_id());  // 添加pln_id to Bundle
        data.putInt("FromWhere", 4); // 添加FromWhere to Bundle
        data.putString("cTime", msgModel.getP_time());
        String symbol = null;
        String content_client = msgModel.getContent_client();
        if (TextUtils.isEmpty(content_client)) {
            List<MsgContentModel> mContent = msgModel.getContent();
            if (mContent != null && mContent.size() >= 4) {
                MsgContentModel model = mContent.get(3);
                String stockStr = model.getValue();
                int startIndex = stockStr.indexOf("（");
                int endIndex = stockStr.indexOf("）");
                // Takes the text between the full-width parentheses, for example "某股（600000）"
                // gives "600000". Without enough segments, the parentheses or JSON, symbol stays
                // null.
                if (startIndex >= 0 && endIndex > startIndex) {
                    symbol = stockStr.substring(startIndex + 1, endIndex);
                }
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content_client);
                // If the key is missing, optString returns the current symbol, which is null here.
                symbol = jsonObject.optString("symbol", symbol);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        data.putString("Symbol", symbol);  // 添加symbol to Bundle
        intent.putExtras(data);  // 将Bundle添加到Intent
        startActivity(intent);
        if (msg_type == 0) {//未读消息
            setMsgReaded(position);
        }
    }


    /**
     * Without content_client, a negative relation id is routed to turn2PlanActivity, and any other
     * id opens the planner screen. With JSON, its type key (default 1) picks the action, and a
     * type outside 1 to 3 does nothing.
     */
    private void turn2PlanerDetailActivity(int position) {
        MsgModel msgModel = mlist.get(position);
        String content_client = msgModel.getContent_client();
        if (TextUtils.isEmpty(content_client)) {
            if (msgModel.getRelation_id() < 0) {
                turn2PlanActivity(position);
            } else {
                Intent intent = new Intent(getActivity(), PlannerDetailActivity.class);
                intent.putExtra("pln_id", msgModel.getRelation_id());
                intent.putExtra("FromWhere", 5);
                getActivity().startActivity(intent);
                if (msg_type == 0) {//未读消息
                    setMsgReaded(position);
                }
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content_client);
                // This local msg_type shadows the field, which is why the read checks below use
                // this.msg_type.
                int msg_type = jsonObject.optInt("type", 1);
                switch (msg_type) {
                    case 1:
                    case 2://打开理财师信息
                        Intent intent = new Intent(getActivity(), PlannerDetailActivity.class);
                        intent.putExtra("pln_id", msgModel.getRelation_id());
                        intent.putExtra("FromWhere", 5);
                        getActivity().startActivity(intent);
                        if (this.msg_type == 0) {//未读消息
                            setMsgReaded(position);
                        }
                        break;
                    case 3:

                        // JSON type 3 only marks an unread message read and opens no screen.
                        if (this.msg_type == 0) {//未读消息
                            setMsgReaded(position);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without content_client, the whole model is passed to the plan detail screen. With JSON, type
     * 3 opens the planner screen and types 4 to 6 open the package screen, while other types open
     * nothing. In every branch, including malformed JSON, the message is then marked read if the
     * list shows unread messages.
     */
    private void turn2PlanActivity(int position) {
        MsgModel model = mlist.get(position);
        String content_client = model.getContent_client();
        if (TextUtils.isEmpty(content_client)) {
            Intent intent = new Intent(getActivity(), PlanDetailActivity.class);
            intent.putExtra("msgModel", model);
            startActivity(intent);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content_client);
                // This local lives only inside the try block, so the read check after the block
                // uses the field again.
                int msg_type = jsonObject.optInt("type", 1);
                switch (msg_type) {
                    case 3://投顾
                        Intent intent = new Intent(getActivity(), PlannerDetailActivity.class);
                        intent.putExtra("pln_id", model.getRelation_id());
                        intent.putExtra("FromWhere", 5);
                        getActivity().startActivity(intent);
                        if (msg_type == 0) {
                            setMsgReaded(position);
                        }
                        break;
                    case 4:
                    case 5:
                    case 6://组合推荐
                        int pkg_id = model.getRelation_id();
                        turn2PkgDetailActivity(pkg_id);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msg_type == 0) {//未读消息
            setMsgReaded(position);
        }
    }

    /**
     * Builds a package model that carries only the id, set as both id and pkg_id. For example, 57
     * becomes "57" in both.
     */
    private void turn2PkgDetailActivity(int id) {
        PkgModel pkgModel = new PkgModel();
        pkgModel.setId(String.valueOf(id));
        pkgModel.setPkg_id(String.valueOf(id));
        Intent intent = new Intent(getActivity(), PkgDetailActivity.class);
        intent.putExtra("PkgModel", pkgModel);
        startActivity(intent);
    }

    /**
     * The relation id is used as both q_id and id of a new AskModel. The detail screen gets type 2
     * and UIType 1 whatever this fragment's UIType is.
     */
    private void turn2AskDetailActivity(int position) {
        MsgModel msgModel = mlist.get(position);
        int q_id = msgModel.getRelation_id();
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        AskModel askModel = new AskModel();
        askModel.setQ_id("" + q_id);
        askModel.setId("" + q_id);
        intent.putExtra("isOwner", true);
        intent.putExtra("askModel", askModel);
        intent.putExtra("type", 2);
        intent.putExtra("UIType", 1);
        startActivity(intent);
        if (msg_type == 0) {//未读消息
            setMsgReaded(position);
        }
    }

    @Override
    public void reloadData() {
        // Same as the initial load: the first page from the start cursor, with the progress bar.
        loadData(true, future_time, 0);
    }
}
