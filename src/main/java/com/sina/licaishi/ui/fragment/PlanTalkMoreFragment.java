/*
 * Shows one plan comment as a list header with its replies below, and lets the user reply to it or
 * to any reply. initData reads the fragment arguments: either the main comment arrives serialized,
 * or only its id arrives and preData fetches it along with the plan name. Both paths end in
 * initTalkData, which fills the header and starts loadCmData for the first page of replies. The
 * paging state (curPage, isFinish, isLoadingMore) is shared by loadCmData, loadMoreData and the
 * scroll listener. The input bar, emoji panel and soft keyboard are coordinated by replyItem, the
 * touch listener, OnResize and mHander, and replies posted through submit are appended to the list
 * and returned by prepareData as the activity result.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.android.framework.network.error.NetworkErrorCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.PlanerApi;
import com.sina.licaishi.model.PlanTalkModel;
import com.sina.licaishi.model.PlanerModel;
import com.sina.licaishi.model.VMPlanTalksModel;
import com.sina.licaishi.ui.activity.PlanTalkActivity;
import com.sina.licaishi.ui.activity.PlanTalkMoreActivity;
import com.sina.licaishi.ui.adapter.PlanTalkSubListAdapter;
import com.sina.licaishi.ui.view.InputLinearLayout;
import com.sina.licaishi.ui.view.ResizeLayout;
import com.sina.licaishi.util.ExpsParser;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划说说-详情
 */
public class PlanTalkMoreFragment extends BaseFragment implements InputLinearLayout.InputSubmitListener, ResizeLayout.OnResizeListener {
    protected final static String TAG = "PlanTalkMoreFragment";
    /**
     * Read from the "FromWhere" argument in initData; the value 6 selects the id-only loading path
     * and the back button that starts PlanTalkActivity instead of returning a result.
     */
    private int FROM_WHERE = 0;

    private PlanTalkModel talkModel, subModel;
    private int pln_id, talk_type;
    private int com_fid;
    private String cmn_id, pln_name;
    /**
     * curPage is the last reply page requested (15 items per page); focusIndex is the list
     * position last tapped in replyItem, which onScroll keeps on screen while the input bar is
     * open.
     */
    private int curPage = 1, focusIndex = 0;
    private ImageLoader imageLoader;
    private Bundle data;
    private InputLinearLayout input;//输入帧

    private View headerView, footerView;
    private TextView content, num, time, type, name, loadMore;
    private ImageView header;
    private ProgressBar loadingBar;
    private ListView talk_list;
    private PlanTalkSubListAdapter subTalkListAdapter;
    private Button bak_to_talk;
    /**
     * isFinish becomes true once every reply is loaded, which stops the auto-load on scroll;
     * isOverCounts is set by the text watcher when the input passes MAX_TEXT_COUNT and blocks
     * submit.
     */
    private boolean isFinish = false, isOverCounts = false;
    /**
     * Guards loadMoreData so a button tap and a scroll-triggered load cannot request pages at the
     * same time; it is cleared in both callbacks.
     */
    private boolean isLoadingMore = false;
    /**
     * visibleLastIndex is the adapter position of the last visible row, header and footer
     * included, and is updated on every onScroll call.
     */
    private int visibleLastIndex = 0, visibleCount;
    /**
     * Holds at most the two most recent replies posted here, newest first; prepareData returns
     * them to the caller.
     */
    private List<PlanTalkModel> backData = new ArrayList<PlanTalkModel>();
    private EditText et_msg;
    private LinearLayout ll_exp_root;
    private ImageView img_exp;
    private Handler handler = new Handler();
    /**
     * A non-zero value, together with at least one existing reply, makes initTalkData only load
     * the replies and leave the input bar hidden.
     */
    private int showInputFlag;
    private SwipeRefreshLayout swipe_container;
    private ResizeLayout rl_plan_talk_more_root;
    protected static final int MAX_TEXT_COUNT = 120;
    protected static final int RESULT_CODE = 2;
    private String ifReplyAt = "";
    /**
     * rType values for loadCmData: a swipe refresh that returns the empty error code keeps the
     * list as it is, while a normal load shows the empty layout.
     */
    private static final int REFREASH_NORMAL = 0;
    private static final int REFREASH_SWIPE = 1;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_plan_talk_more;
    }

    @Override
    public void initData() {
        // initView must run before the argument handling because initTalkData and preData's
        // callbacks write into the header views and the list it looks up.
        initView();
        data = getArguments();
        // FROM_WHERE belongs to this instance. When it is 6, the arguments carry
        // only com_fid, and the main comment is fetched by preData.
        FROM_WHERE = data.getInt("FromWhere");
        pln_id = data.getInt("pln_id");
        talk_type = data.getInt("type");
        imageLoader = ImageLoader.getInstance();
        if (FROM_WHERE == 6) {
            com_fid = data.getInt("com_fid");
            preData(com_fid);
        } else {
            talkModel = (PlanTalkModel) data.getSerializable("main_cm");
            subModel = (PlanTalkModel) data.getSerializable("sub_cm");
            showInputFlag = data.getInt("showInputFlag");
            cmn_id = talkModel.getCmn_id();
            initTalkData(true, talkModel);
        }
        setViewListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Starts two independent requests at once; the header is filled only when the sub-comment
     * request returns, while the plan-name request just sets pln_name for the back button.
     */
    private void preData(int cId) {
        showProgressBar();
        // format 1 and level_type 1 make this request return a single PlanTalkModel (the main
        // comment) rather than the VMPlanTalksModel page that loadCmData gets with zeros.
        int format = 1;
        int is_cms = LcsUtil.isLcs(getActivity()) ? 1 : 0;
        int level_type = 1;
        PlanerApi.getPlanSubComms(getActivity(), cId + "", talk_type, 1, format, is_cms, level_type, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                dismissProgressBar();
                talkModel = (PlanTalkModel) result;
                cmn_id = talkModel.getCmn_id();
                if (FROM_WHERE != 6) {
                    showInputFlag = 1;
                }
                initTalkData(true, talkModel);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
                ToastUtil.showMessage(getActivity(), reason);
            }
        });
        PlanerApi.getPlanDetailById(getActivity(), pln_id, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                PlanerModel pModel = (PlanerModel) result;
                // An empty name is stored only locally as the "大家说" fallback; the static
                // PlanTalkMoreActivity.plnName is updated only when the server sends a name.
                if (!TextUtils.isEmpty(pModel.getName())) {
                    pln_name = pModel.getName();
                    PlanTalkMoreActivity.plnName = pln_name;
                } else {
                    pln_name = "大家说";
                }
            }

            // A failed plan lookup is ignored, leaving pln_name null for the PlanTalkActivity
            // intent.
            @Override
            public void onFailure(int errorcode, String reason) {

            }
        });
    }

    private void initView() {
        rl_plan_talk_more_root = (ResizeLayout) contentView.findViewById(R.id.rl_plan_talk_more_root);
        rl_plan_talk_more_root.setOnResizeListener(this);
        swipe_container = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
        talk_list = (ListView) contentView.findViewById(R.id.lv_plan_talk_more);
        bak_to_talk = (Button) contentView.findViewById(R.id.bak_to_talk);
        input = (InputLinearLayout) contentView.findViewById(R.id.input);
        input.setInputSubmitListener(this);
        ll_exp_root = (LinearLayout) input.findViewById(R.id.ll_plan_input_root);
        img_exp = (ImageView) input.findViewById(R.id.img_plan_input_exps);
        // The tag string acts as the emoji-panel state: the click listener toggles it and OnResize
        // reads it to decide whether to keep the input bar and reopen the panel.
        img_exp.setTag("exps_unfocused");
        et_msg = (EditText) contentView.findViewById(R.id.et_talk_content);

        // The header and footer are inflated once and reused; the header shows the main comment at
        // list position 0, so reply rows start at position 1.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_plan_talk_sub_list_header, null);
        header = (ImageView) headerView.findViewById(R.id.img_plan_item_more_head);
        name = (TextView) headerView.findViewById(R.id.tv_plan_item_more_name);
        type = (TextView) headerView.findViewById(R.id.tv_plan_item_more_talk_type);
        content = (TextView) headerView.findViewById(R.id.tv_plan_item_more_content);
        time = (TextView) headerView.findViewById(R.id.tv_plan_item_more_time);
        num = (TextView) headerView.findViewById(R.id.tv_plan_item_more_num);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_listview_load_more, null);
        // Clearing the footer's own click listener leaves only the inner loadMore text as a click
        // target.
        footerView.setOnClickListener(null);
        loadMore = (TextView) footerView.findViewById(R.id.tv_load_more);
        loadingBar = (ProgressBar) footerView.findViewById(R.id.pb_load_more);
        setViewListener();
    }

    private void setViewListener() {
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the footer to its spinner and loading is posted to the handler, so it
                // runs after the current click dispatch.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.VISIBLE);
                        loadMore.setVisibility(View.GONE);
                        loadMoreData();
                    }
                });
            }
        });
        bak_to_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FROM_WHERE == 6) {
                    Intent intent = new Intent(getActivity(), PlanTalkActivity.class);
                    intent.putExtra("pln_id", pln_id);
                    intent.putExtra("pln_name", pln_name);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    prepareData();
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.plan_talk_list_in, R.anim.plan_talk_more_out);
                }
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCmData(false, cmn_id, talk_type, REFREASH_SWIPE);
            }
        });

        talk_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                replyItem(position);
            }
        });
        talk_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleCount = visibleItemCount;
                // Example: firstVisibleItem 2 and 5 visible rows give visibleLastIndex 6.
                visibleLastIndex = visibleCount + firstVisibleItem - 1;
                final int newIndex = firstVisibleItem;
                // While the input bar is open, a tapped row that has dropped below the visible
                // area is scrolled back up. Example: first 2, last 6, focusIndex 9 gives
                // setSelection(2 + 9 - 6 = 5), making rows 5 through 9 visible so the tapped row
                // is the last one.
                if (input.getVisibility() == View.VISIBLE && focusIndex > visibleLastIndex) {
                    talk_list.post(new Runnable() {
                        @Override
                        public void run() {
                            talk_list.setSelection(newIndex + focusIndex - visibleLastIndex);
                        }
                    });
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With the header at position 0 and the replies at 1..count, position count + 1 is
                // the footer, so a load starts only when scrolling stops with the footer as the
                // last visible row.
                int itemsLastIndex = subTalkListAdapter.getCount();
                int lastIndex = itemsLastIndex + 1;
                if (!isFinish && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.VISIBLE);
                            loadMore.setVisibility(View.GONE);
                            loadMoreData();
                        }
                    });
                }
            }
        });
        talk_list.setOnTouchListener(new View.OnTouchListener() {
            float y_value = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        y_value = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Any move that is not lower than the touch-down point (an upward drag or
                        // no vertical change) closes the keyboard and the input bar; returning
                        // false lets the ListView still scroll.
                        if (!(event.getY() > y_value)) {
                            hideSoftInput();
                            if (input.getVisibility() != View.GONE)
                                hideTalkInputView();
                        }
                        break;
                }
                return false;
            }
        });
        img_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel goes through mHander message 17, so the panel is shown on a
                // later pass of the main loop after the keyboard hide is requested; closing hides
                // the panel at once and brings the keyboard back.
                if (ll_exp_root.getVisibility() != View.VISIBLE) {
                    img_exp.setImageResource(R.drawable.input_exprs_focused);
                    img_exp.setTag("exps_focused");
                    Message msg = new Message();
                    msg.what = 17; // 显示表情面板
                    mHander.sendMessage(msg);
                    hideSoftInput();
                } else {
                    img_exp.setImageResource(R.drawable.input_exprs);
                    img_exp.setTag("exps_unfocused");
                    ll_exp_root.setVisibility(View.GONE);
                    showSoftInput(et_msg);
                }
            }
        });
        //add 字数限制提醒
        et_msg.addTextChangedListener(new TextWatcher() {
            private int editStart;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is saved and restored, and the watcher detaches itself while it
                // changes the field's background, so these updates are not fed back into it. Over
                // the limit the field turns yellow; otherwise it goes transparent.
                editStart = et_msg.getSelectionStart();
                et_msg.removeTextChangedListener(this);
                if (calculateLength(s.toString()) > MAX_TEXT_COUNT) {
                    isOverCounts = true;
                    et_msg.setBackgroundColor(0xffffff00);
                } else {
                    isOverCounts = false;
                    et_msg.setBackgroundColor(0x00000000);
                }
                et_msg.setSelection(editStart);
                et_msg.addTextChangedListener(this);
            }
        });
    }

    /**
     * 计算输入内容的字数（ASCII 字符按半个字计）
     */
    private long calculateLength(CharSequence c) {
        // Codes 1 to 126 count half; everything else, including code 0 and all non-ASCII
        // characters, counts one. Example: "ab中" gives 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5,
        // which rounds to 2, so the 120 limit allows 240 ASCII characters or 120 others.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * Fills the header from pModel and decides between only loading replies and also opening the
     * reply bar. Replay_num must be a decimal integer string, because Integer.valueOf throws on
     * anything else.
     */
    private void initTalkData(boolean isFirst, PlanTalkModel pModel) {
        Resources res = getActivity().getResources();
        imageLoader.displayImage(pModel.getImage(), header, FConstants.radius_5_options);
        name.setText(pModel.getName());
        // A U_type of "2" adds a flag icon after the name; the views are reused, so an earlier
        // icon is not removed here.
        if (pModel.getU_type().equals("2")) {
            name.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.lcs_flag), null);
        }
        if (pModel.getIs_anonymous().equals("1")) {
            type.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_talk_lock), null, null, null);
            type.setText(res.getString(R.string.plan_item_talk_secret));
        } else {
            type.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_talk_unlock), null, null, null);
            type.setText(res.getString(R.string.plan_item_talk_public));
        }
        String suffix = "<span style=\"color:#9a7815\">本条说说仅限购买该计划的用户可见~</span>";
        String content_str = pModel.getContent();
        // Content that exactly matches this HTML snippet, ignoring case, is shown as the same
        // notice text recolored through StringUtil.stringToColor. Any other content is parsed for
        // emoticon spans by ExpsParser.
        if (suffix.equalsIgnoreCase(content_str)) {
            content.setText(Html.fromHtml(StringUtil.stringToColor("本条说说仅限购买该计划的用户可见~", "#e6b43c")));
        } else {
            content.setText(ExpsParser.getInstace().getStrWithExpsSpans(getActivity(), content_str));
        }
        time.setText(LcsUtil.formatTimeline(pModel.getC_time()));
        num.setText(pModel.getFloor_num() + "楼");
        talk_list.addHeaderView(headerView);
        //reply_count
        if (showInputFlag != 0 && Integer.valueOf(pModel.getReplay_num()) > 0) {
            loadCmData(isFirst, cmn_id, talk_type, REFREASH_NORMAL);
        } else {
            PlanTalkModel model = new PlanTalkModel();
            if (subModel != null && Integer.valueOf(pModel.getReplay_num()) > 0) {
                model = subModel;
                loadCmData(isFirst, cmn_id, talk_type, REFREASH_NORMAL);
            } else if (Integer.valueOf((model = talkModel).getReplay_num()) > 0) {
                loadCmData(isFirst, cmn_id, talk_type, REFREASH_NORMAL);
            } else {
                // With no replies, an empty adapter is still installed so that submit and
                // replyItem always have one to work with.
                subTalkListAdapter = new PlanTalkSubListAdapter(new ArrayList<PlanTalkModel>(), getActivity());
                talk_list.setAdapter(subTalkListAdapter);
            }

            if (FROM_WHERE != 6) {
                input.setVisibility(View.VISIBLE);
                et_msg.setText("");
                SpannableString spanStr = new SpannableString("回复 @" + model.getName() + " ");
                // toString on the span drops its color, so ifReplyAt holds only the plain "回复
                // @name " text that is later prepended to the post.
                spanStr.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_input_hint_grey)), 0, spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ifReplyAt = spanStr.toString();
                et_msg.setHint(ifReplyAt);
                et_msg.requestFocus();

            }
        }
    }

    /**
     * Always restarts paging at page 1 with 15 per page, and data4Fragment replaces the adapter,
     * so this serves both the first load and the swipe refresh.
     */
    private void loadCmData(boolean isinit, String cmn_id, int type, int rType) {
        curPage = 1;
        isFinish = false;
        if (isinit) {
            showProgressBar();
        }
        PlanerApi.getPlanSubComms(getActivity(), cmn_id, type, 1, 15, 0, 0, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                data4Fragment((VMPlanTalksModel) result);
                if (isinit) {
                    dismissProgressBar();
                }
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                if (isinit) {
                    dismissProgressBar();
                }
                // An error code of 0 is ignored silently. The empty-result code shows the empty
                // layout except on a swipe refresh, and any other code shows the no-network toast.
                if (errorcode != 0) {
                    if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                        if (rType != REFREASH_SWIPE)
                            showEmptyLayout("没有说说");
                    } else {
                        ToastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.no_network_tip));
                    }
                }
                // Both callbacks stop the swipe spinner so that a refresh never stays stuck.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }
        });
    }

    /**
     * A null reply list keeps the previous adapter. Otherwise the adapter is rebuilt, and the
     * footer is added only when fewer replies than the server total arrived; any existing footer
     * is removed first so it is never added twice.
     */
    protected void data4Fragment(VMPlanTalksModel data) {//回复
        ArrayList<PlanTalkModel> mList = (ArrayList<PlanTalkModel>) data.getData();
        if (mList != null) {
            subTalkListAdapter = new PlanTalkSubListAdapter(mList, getActivity());
            if (subTalkListAdapter.getCount() < Integer.valueOf(data.getTotal()).intValue()) {
                if (talk_list.getFooterViewsCount() != 0)
                    talk_list.removeFooterView(footerView);
                talk_list.addFooterView(footerView);
            }
            talk_list.setAdapter(subTalkListAdapter);
        }
    }

    private void replyItem(int position) {
        focusIndex = position;
        input.setVisibility(View.VISIBLE);
        et_msg.setText("");
        PlanTalkModel ptm = new PlanTalkModel();
        // Position 0 is the header, i.e. the main comment; any other position is shifted by one
        // into the adapter. Example: tapping row 3 replies to adapter item 2.
        if (position != 0) {
            ptm = (PlanTalkModel) subTalkListAdapter.getItem(position - 1);
        } else {
            ptm = talkModel;
        }
        SpannableString span = new SpannableString("回复 @" + ptm.getName() + " ");
        span.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_input_hint_grey)), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ifReplyAt = span.toString();
        et_msg.setHint(ifReplyAt);

        // The field has just been cleared, so the over-limit flag is reset to match.
        isOverCounts = false;
        showSoftInput(et_msg);
    }

    public void showSoftInput(EditText editText) {
        // Showing the keyboard always closes the emoji panel and resets its icon and tag, keeping
        // the state read by OnResize consistent.
        ll_exp_root.setVisibility(View.GONE);
        img_exp.setImageResource(R.drawable.input_exprs);
        img_exp.setTag("exps_unfocused");
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    public void reloadData() {
    }

    public void loadMoreData() {
        if (isLoadingMore) return;
        isLoadingMore = true;
        // The page is advanced before the request and rolled back on failure, so a retry asks for
        // the same page. Example: after page 1 the page becomes 2; if that fails it returns to 1,
        // and the next try asks for 2 again.
        curPage++;
        PlanerApi.getPlanSubComms(getActivity(), cmn_id, talk_type, curPage, 15, 0, 0, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                isLoadingMore = false;
                dataMore4Fragment((VMPlanTalksModel) result);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                isLoadingMore = false;
                curPage--;
                if (errorcode != 0) {
                    ToastUtil.showMessage(getActivity(), getActivity().getString(R.string.plan_loadmore_failed_tip));
                    loadingBar.setVisibility(View.GONE);
                    loadMore.setVisibility(View.VISIBLE);
                }
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }
        });
    }

    protected void dataMore4Fragment(VMPlanTalksModel result) {//加载更多
        ArrayList<PlanTalkModel> moreList = (ArrayList<PlanTalkModel>) result.getData();
        if (moreList != null) {
            for (int i = 0; i < moreList.size(); i++) {
                subTalkListAdapter.addItems(moreList.get(i));
            }
            // Once the adapter holds at least the server total, the footer is removed and isFinish
            // stops further scroll-triggered loads.
            if (subTalkListAdapter.getCount() >= Integer.valueOf(result.getTotal()).intValue()) {
                talk_list.removeFooterView(footerView);
                isFinish = true;
            }
            subTalkListAdapter.notifyDataSetChanged();
        }
        // The footer goes back to its "load more" text after every successful response, even an
        // empty one.
        loadingBar.setVisibility(View.GONE);
        loadMore.setVisibility(View.VISIBLE);
    }


    /**
     * 隐藏输入框
     */
    private void hideTalkInputView() {
        // The exit animation plays on the view while its visibility is set to GONE in the same
        // step.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_exit);
        input.startAnimation(animation);
        input.setVisibility(View.GONE);
    }

    @Override
    public void submit(boolean isChecked) {
        // Checks run in order: empty text, then the length flag from the text watcher. The post is
        // always sent under the main comment's cmn_id, with the reply prefix naming the tapped
        // user inside the text.
        String cStr = et_msg.getText().toString();
        if (!TextUtils.isEmpty(cStr)) {
            // A prefix set from the hint is "回复 @" + name + " ", which is already 4 characters
            // long, so any set prefix passes this check. The prefix is prepended, and it is
            // cleared once the post succeeds. It is not counted toward MAX_TEXT_COUNT, which was
            // computed on the typed text only.
            if (ifReplyAt.length() > 3) {
                cStr = ifReplyAt + cStr;
            }
            if (!isOverCounts) {
                // isChecked is sent as 1/0, followed by the same isLcs flag that preData uses.
                PlanerApi.submitComm(getActivity(), pln_id, cStr, talkModel.getCmn_id(), isChecked ? 1 : 0, LcsUtil.isLcs(getActivity()) ? 1 : 0, new LCSUiListener() {
                    @Override
                    public void onSuccess(Object result) {
                        ifReplyAt = "";
                        PlanTalkModel pModel = (PlanTalkModel) result;
                        if (pModel != null) {
                            if (subTalkListAdapter == null) {
                                subTalkListAdapter = new PlanTalkSubListAdapter(new ArrayList<PlanTalkModel>(), getActivity());
                                talk_list.setAdapter(subTalkListAdapter);
                            }
                            subTalkListAdapter.addItem(pModel);
                            // Newest first: when a third entry arrives, the oldest is dropped so
                            // that backData never holds more than two.
                            backData.add(0, pModel);
                            if (backData.size() == 3) backData.remove(2);
                            subTalkListAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.showMessage(getActivity(), "说说成功！");
                        // Gives the swipe container a bottom margin equal to the back button's
                        // height after a successful post.
                        reLayoutListView(0, 0, 0, bak_to_talk.getHeight());
                        et_msg.setText("");
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        ToastUtil.showMessage(getActivity(), "说说失败，请重试！");
                        et_msg.setText("");
                    }
                });
                // The input bar and keyboard are closed right after the request is sent, without
                // waiting for the result.
                if (input.getVisibility() != View.GONE) {
                    hideTalkInputView();
                }
                hideSoftInput();
            } else {
                ToastUtil.showMessage(getActivity(), "超过" + MAX_TEXT_COUNT + "字数限制！");
            }
        } else {
            ToastUtil.showMessage(getActivity(), "说说内容不能为空！");
        }
    }

    /**
     * Sets result code 2 only when something was posted: "latestModel" is the newest reply, and
     * "subLastModel" is added when there are two.
     */
    public void prepareData() {
        int num = backData.size();
        if (num > 0) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("latestModel", backData.get(0));
            if (num > 1) bundle.putSerializable("subLastModel", backData.get(1));
            data.putExtras(bundle);
            getActivity().setResult(RESULT_CODE, data);
        }
    }

    /**
     * 动态重设 listview 布局
     */
    private void reLayoutListView(int mLeft, int mTop, int mRight, int mBottom) {
        // New params replace the old ones entirely, so only this width, height and these margins
        // apply; any alignment rules from the previous params are not copied.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(mLeft, mTop, mRight, mBottom);
        swipe_container.setLayoutParams(params);
        swipe_container.requestLayout();
    }

    public void hideSoftInput() {
        try {
            // getCurrentFocus can return null when no view has focus; the resulting exception is
            // swallowed, which makes the call a no-op in that case.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // A root that grew by more than 100 px after it already had a height closes the input bar,
        // unless voice input is active or the emoji panel is selected. Example: a height going
        // from 900 to 1400 gives a change of 500.
        int change = h - oldh;
        if (oldh > 0 && change > 100 && input.getVisibility() != View.GONE) {
            if (!InputLinearLayout.isVoiceLive && !img_exp.getTag().equals("exps_focused")) {
                input.setVisibility(View.GONE);
            }

        } else if (img_exp.getTag().equals("exps_focused")) {
            Message msg = new Message();
            msg.what = 17; // 显示表情面板
            mHander.sendMessage(msg);
        }

    }

    /**
     * Handles only message 17, which makes the emoji panel visible; any other what value is
     * ignored.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17: // 显示表情面板
                    ll_exp_root.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    };
}
