/*
 * Shows a filterable list fetched over the network. A horizontal row of tabs comes from a config
 * request, and three radio buttons open one shared popup of options. Each chosen option adds a
 * key/value pair to `selectMap`, which is sent with the list request. Network callbacks post codes
 * to `handler`, which then runs the UI steps in a chain: INIT_SELECT runs `initSelectUI`, then
 * `updateSelectData`, then `loadMainContentData`, and finally UPDATE_CONTENT runs `updateContent`.
 * `initView` must run before `initVListener`, and both must run before `loadData`, because the
 * listeners attach to the views found in `initView`.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.dragLayout.AttachUtil;
import com.android.uilib.widget.dragLayout.DragTopLayout;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.PlanerApi;
import com.sina.licaishi.model.PlanMainModel;
import com.sina.licaishi.model.PlanMainSelectModel;
import com.sina.licaishi.model.PlanerModel;
import com.sina.licaishi.model.VMPlanModel;
import com.sina.licaishi.ui.activity.PlanTalkActivity;
import com.sina.licaishi.ui.activity.PlanerDynamicActivity;
import com.sina.licaishi.ui.activity.PlannerDetailActivity;
import com.sina.licaishi.ui.adapter.PlanMainAdapter;
import com.sina.licaishi.ui.adapter.PlanMainPopupSelectedAdapter;
import com.sina.licaishi.ui.adapter.PlanMainTimeAdapter;
import com.sina.licaishi.ui.view.MyLinearLayoutManager;
import com.sina.licaishi.ui.view.MyRadioGroup;
import com.sina.licaishi.util.ToastUtil;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the tab row through `onItemClick`, and for actions inside list
 * rows through `onPMClick`.
 */
public class PlanMainFragment extends BaseFragment implements PlanMainTimeAdapter.OnRecyclerViewItemClickListener,
        PlanMainAdapter.PlanMainListener {
    private RecyclerView recycleView;
    private PlanMainTimeAdapter tAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ListView lv_plans;
    private PlanMainAdapter mainAdapter;
    private MyRadioGroup rbtn_root;
    /**
     * There is a single popup for all three filter buttons; only the adapter of `popView` is
     * swapped to match whichever button opened it.
     */
    private PopupWindow selectWin;
    private ListView popView;
    private View pWinView;
    /**
     * Holds the option list that was opened last. `popView`'s item click reads its label from
     * here, so it has to match the button that is currently checked.
     */
    private PlanMainPopupSelectedAdapter sAdapter;
    /**
     * Holds the config result. Each entry of `plan_list` becomes one tab, in the same order.
     */
    private PlanMainModel model;
    /**
     * Each label array runs parallel to the matching list in `mainSelectModel`, so popup position
     * i always maps to `type`, `sort` or `days` entry i.
     */
    private String[] selects_status;
    private String[] selects_type;
    private String[] selects_sort;
    private String[] selects_days;

    /**
     * Holds the current tab's entry. Its own key/value is added to `selectMap` before every list
     * request.
     */
    private PlanMainSelectModel mainSelectModel;
    private final int INIT_SELECT = 1;
    private final int UPDATE_SELECT = 2;
    private final int UPDATE_CONTENT = 3;
    /**
     * Holds the rows on screen. Both row clicks and `onPMClick` index into it by adapter position.
     */
    private List<PlanerModel> planList;

    private SwipeRefreshLayout swipe_container;
    /**
     * Holds the query parameters for the list request. A later put with the same key overwrites
     * the earlier value, so picking another option in the same group replaces that group's pair.
     */
    private HashMap<String, String> selectMap;
    private RadioButton rbtn_days;
    private RadioButton rbtn_type;
    private RadioButton rbtn_sort;
    private DragTopLayout dragTopLayout;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_plan_main;
    }

    @Override
    public void initData() {
        initView();
        initVListener();
        loadData(true);
    }

    /**
     * Stores the id of the button whose popup is open, or -1 once it has been closed. A second
     * click on the same id closes the popup instead of reopening it.
     */
    private int lastId;
    private TextView tView;
    private FrameLayout listview_empty_root;

    public void initView() {
        selectMap = new HashMap<String, String>();
        mainSelectModel = new PlanMainSelectModel();
        dragTopLayout = (DragTopLayout) contentView.findViewById(R.id.drag_layout);
        swipe_container = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);
        listview_empty_root = (FrameLayout) contentView.findViewById(R.id.listview_empty_root);
        lv_plans = (ListView) contentView.findViewById(R.id.lv_plans);
        rbtn_root = (MyRadioGroup) contentView.findViewById(R.id.rbtn_root);
        rbtn_days = (RadioButton) contentView.findViewById(R.id.rbtn_plan_status);
        rbtn_type = (RadioButton) contentView.findViewById(R.id.rbtn_plan_type);
        rbtn_sort = (RadioButton) contentView.findViewById(R.id.rbtn_plan_sort);
        recycleView = (RecyclerView) contentView.findViewById(R.id.my_recycler_view);
        tView = (TextView) contentView.findViewById(R.id.listview_empty_text);
        // The tab row scrolls horizontally and is not reversed.
        mLayoutManager = new MyLinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        recycleView.setLayoutManager(mLayoutManager);
        pWinView = LayoutInflater.from(getActivity()).inflate(R.layout.plan_main_select_list, null);
        popView = (ListView) pWinView.findViewById(R.id.lv_scts);
        selectWin = new PopupWindow(pWinView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 创建弹出窗体
        selectWin.setTouchable(true);// 设置是否可响应触摸
        selectWin.setFocusable(true); // 设置是否可获取焦点
        // 设置PopupWindow的背景
        selectWin.setBackgroundDrawable(new ColorDrawable());
        // 设置点击窗口外部是否可以触发
        selectWin.setOutsideTouchable(true);
        // Through reflection, the popup is made non-touch-modal, so touches outside it can reach
        // the window below. If the reflective call fails, it only prints a stack trace.
        setPWinTouchModal(selectWin, false);
    }

    private void initVListener() {
        rbtn_days.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Puts all three arrows back to the selector drawable before either branch runs,
                // so only the button acted on below changes.
                resetRbtnRightArrow();
                // A second click on the button that opened the popup closes it, clears `lastId`
                // and shows the down arrow.
                if (lastId == rbtn_days.getId()) {
                    toDismissWin(selectWin);
                    lastId = -1;
                    rbtn_days.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources()
                            .getDrawable(R.drawable.arrow_down_red), null);
                    return;
                } else {
                    // The popup is dismissed first because it is shared. It is reshown only when
                    // labels exist; before the config has arrived the arrays are null, so nothing
                    // opens but `lastId` is still recorded.
                    toDismissWin(selectWin);
                    if (selects_days != null && selects_days.length > 0) {
                        sAdapter = new PlanMainPopupSelectedAdapter(selects_days);
                        popView.setAdapter(sAdapter);
                        selectWin.showAsDropDown(rbtn_root);
                    }
                    lastId = rbtn_days.getId();
                }
            }
        });
        // Same toggle as the days button, using the type labels.
        rbtn_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetRbtnRightArrow();
                if (lastId == rbtn_type.getId()) {
                    toDismissWin(selectWin);
                    lastId = -1;
                    rbtn_type.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources()
                            .getDrawable(R.drawable.arrow_down_red), null);
                    return;
                } else {
                    toDismissWin(selectWin);
                    if (selects_type != null && selects_type.length > 0) {
                        sAdapter = new PlanMainPopupSelectedAdapter(selects_type);
                        popView.setAdapter(sAdapter);
                        selectWin.showAsDropDown(rbtn_root);
                    }
                    lastId = rbtn_type.getId();
                }
            }
        });
        // Same toggle as the days button, using the sort labels.
        rbtn_sort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetRbtnRightArrow();
                if (lastId == rbtn_sort.getId()) {
                    toDismissWin(selectWin);
                    lastId = -1;
                    rbtn_sort.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources()
                            .getDrawable(R.drawable.arrow_down_red), null);
                    return;
                } else {
                    toDismissWin(selectWin);
                    if (selects_sort != null && selects_sort.length > 0) {
                        sAdapter = new PlanMainPopupSelectedAdapter(selects_sort);
                        popView.setAdapter(sAdapter);
                        selectWin.showAsDropDown(rbtn_root);
                    }
                    lastId = rbtn_sort.getId();
                }
            }
        });

        // Opens the detail screen with the `pln_id` of the tapped row, taken from `planList` at
        // the same position.
        lv_plans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pln_id = planList.get(position).getPln_id();
                Intent intent = new Intent(getActivity(), PlannerDetailActivity.class);
                intent.putExtra("pln_id", pln_id);
                startActivity(intent);
            }
        });

        // Restores the down arrow on the checked button whenever the popup closes, whatever closed
        // it.
        selectWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                changeBtnRightArrow();
            }
        });

        // Applies one option. The label goes onto the checked button, the key/value of the same
        // index in that group goes into `selectMap`, and the list reloads. For example, picking
        // position 2 while sort is checked stores `mainSelectModel.sort.get(2)`, which is the
        // source of `selects_sort[2]`.
        popView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectWin.dismiss();
                changeBtnRightArrow();
                lastId = -1;
                // The checked radio button decides which group the picked position belongs to, so
                // it must still be the button that opened the popup.
                int checkId = rbtn_root.getCheckedRadioButtonId();
                ((RadioButton) contentView.findViewById(checkId)).setText(sAdapter.getItem(position).toString());
                if (rbtn_root.getCheckedRadioButtonId() == rbtn_type.getId()) {
                    selectMap.put(mainSelectModel.type.get(position).getKey().toString(), "" + mainSelectModel.type.get(
                            position).getValue());
                }

                if (rbtn_root.getCheckedRadioButtonId() == rbtn_sort.getId()) {
                    selectMap.put(mainSelectModel.sort.get(position).getKey().toString(), "" + mainSelectModel.sort.get(
                            position).getValue());
                }

                if (rbtn_root.getCheckedRadioButtonId() == rbtn_days.getId()) {
                    selectMap.put(mainSelectModel.days.get(position).getKey().toString(), "" + mainSelectModel.days.get(
                            position).getValue());
                }

                loadMainContentData(false);
            }
        });

        // Any touch on the popup's full-screen content that reaches this listener closes the popup
        // and clears `lastId`. Returning false leaves the event unconsumed.
        selectWin.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toDismissWin(selectWin);
                lastId = -1;
                return false;
            }
        });

        // A refresh reloads only when a tab entry with a key is present; otherwise the spinner is
        // stopped at once, because there is nothing to request.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (mainSelectModel != null && mainSelectModel.getKey() != null) {
                    loadMainContentData(false);
                } else {
                    if (swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);
                }
            }
        });

        // Tapping the empty-state text retries with the current `selectMap` and hides the empty
        // overlay.
        tView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMainContentData(false);
                listview_empty_root.setVisibility(View.GONE);
            }
        });

        // While `getRatio` of the drag layout reports 0, its touch mode follows whether
        // `AttachUtil` sees the list as attached, and the check is repeated on every scroll
        // callback.
        lv_plans.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (dragTopLayout != null && dragTopLayout.getRatio() == 0) {
                    boolean isLHead = AttachUtil.isAdapterViewAttach(lv_plans);
                    if (isLHead == false) {
                        dragTopLayout.setTouchMode(false);
                    } else {
                        dragTopLayout.setTouchMode(true);
                    }

                }
            }
        });
    }

    /**
     * Receives the codes that the network callbacks post, and runs exactly one UI step for each
     * known code; any other code is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_SELECT: {
                    initSelectUI();
                }
                    break;
                case UPDATE_SELECT: {
                    updateSelectAdapter();
                }
                    break;
                case UPDATE_CONTENT: {
                    updateContent();
                }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs after a tab switch. The type and sort buttons go back to their default captions, while
     * the days caption was already set by `onItemClick`. The labels are then rebuilt and the list
     * is reloaded.
     */
    private void updateSelectAdapter() {
        rbtn_type.setText("类型");
        rbtn_sort.setText("排序");
        updateSelectData();
    }

    /**
     * Rebuilds all three label arrays in list order from the current tab entry, keeping the index
     * parity that `popView`'s click relies on, and then starts the list request.
     */
    private void updateSelectData() {
        selects_type = new String[mainSelectModel.type.size()];
        for (int i = 0; i < mainSelectModel.type.size(); i++) {
            selects_type[i] = mainSelectModel.type.get(i).title;
        }
        selects_sort = new String[mainSelectModel.sort.size()];
        for (int i = 0; i < mainSelectModel.sort.size(); i++) {
            selects_sort[i] = mainSelectModel.sort.get(i).title;
        }

        selects_days = new String[mainSelectModel.days.size()];
        for (int i = 0; i < mainSelectModel.days.size(); i++) {
            selects_days[i] = mainSelectModel.days.get(i).title;
        }
        this.loadMainContentData(true);
    }

    /**
     * Builds a fresh adapter over `planList` each time, and registers this fragment for row
     * actions.
     */
    public void updateContent() {
        mainAdapter = new PlanMainAdapter(getActivity(), planList);
        mainAdapter.setPmListener(this);
        lv_plans.setAdapter(mainAdapter);
    }

    /**
     * Fetches the tab config. On success the result is stored and INIT_SELECT is posted. On
     * failure a toast is shown, then either the empty layout for the empty-connection code or a
     * reload layout whose button restores the content and fetches again.
     */
    public void loadData(boolean isInit) {
        PlanerApi.getPlanConfig(getActivity(), new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                model = (PlanMainModel) result;
                Message msg = new Message();
                msg.what = INIT_SELECT;
                handler.sendMessage(msg);

            }

            @Override
            public void onFailure(int errorcode, String msg) {
                ToastUtil.showMessage(getActivity(), msg + ",请稍后再试!");
                if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                    showEmptyLayout(getString(R.string.empty_tip));
                } else {
                    showReloadLayout(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showContentLayout();
                            loadData(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches tabs. The checked button and `selectMap` are cleared so filters from the previous
     * tab are not sent, and the first days option is preselected; this needs a non-empty `days`
     * list.
     */
    @Override
    public void onItemClick(View view, int position) {
        mainSelectModel = model.plan_list.get(position);
        resetRbtnRightArrow();
        rbtn_root.clearCheck();
        selectMap = new HashMap<String, String>();

        rbtn_days.setText(mainSelectModel.days.get(0).getTitle());
        selectMap.put(mainSelectModel.days.get(0).getKey().toString(), mainSelectModel.days.get(0).getValue().toString());
        Message msg = new Message();
        msg.what = UPDATE_SELECT;
        handler.sendMessage(msg);
    }

    /**
     * Dismisses only a popup that is showing, so it can be called whether or not it is open.
     */
    public void toDismissWin(PopupWindow _pWin) {
        if (_pWin != null && _pWin.isShowing()) {
            _pWin.dismiss();
        }
    }

    @Override
    public void reloadData() {
    }

    /**
     * Calls the platform's non-public `setTouchModal` on the given window; a null window is
     * skipped.
     */
    public void setPWinTouchModal(PopupWindow pWin, boolean touchModal) {
        if (null != pWin) {
            try {
                Method method = PopupWindow.class.getDeclaredMethod("setTouchModal",
                        new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(pWin, new Object[]{Boolean.valueOf(touchModal)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the tab labels from `plan_list`, selects the first tab and stores its first days
     * option, then fills the label arrays and loads the list. It reads index 0 of `plan_list` and
     * of `days` before any null check, so both must be non-empty.
     */
    private void initSelectUI() {
        selects_status = new String[model.plan_list.size()];
        for (int i = 0; i < model.plan_list.size(); i++) {
            selects_status[i] = model.plan_list.get(i).title;
        }
        tAdapter = new PlanMainTimeAdapter(selects_status);
        tAdapter.setOnItemClickListener(this);
        recycleView.setAdapter(tAdapter);

        mainSelectModel = model.plan_list.get(0);
        rbtn_days.setText(mainSelectModel.days.get(0).getTitle());
        if (mainSelectModel != null) {
            if (mainSelectModel.days.get(0) != null) {
                selectMap.put(mainSelectModel.days.get(0).getKey().toString(), mainSelectModel.days.get(0).getValue()
                        .toString());
            }
            updateSelectData();
        }
    }

    /**
     * Shows progress, adds the tab's own pair, and requests the list with every pair in
     * `selectMap`. With one type pick, for example, three pairs are sent: the tab, the first days
     * option, and the type.
     */
    public void loadMainContentData(boolean isFirst) {
        showProgressBar();
        selectMap.put(mainSelectModel.getKey().toString(), mainSelectModel.value + "");
        PlanerApi.getPlanMainData(getActivity(), selectMap, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                // Both outcomes stop the progress bar and the pull spinner, so a refresh never
                // stays spinning.
                dismissProgressBar();
                if (swipe_container.isRefreshing())
                    swipe_container.setRefreshing(false);
                listview_empty_root.setVisibility(View.GONE);
                swipe_container.setVisibility(View.VISIBLE);
                lv_plans.setVisibility(View.VISIBLE);

                // An empty or null list posts nothing and leaves planList as it was, so the
                // previous adapter's rows stay on screen and still match it.
                List<PlanerModel> data = ((VMPlanModel) result).getData();
                if (data != null && data.size() > 0) {
                    planList = data;
                    Message msg = new Message();
                    msg.what = UPDATE_CONTENT;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int errorcode, String msg) {
                // On failure the list area is hidden and the empty overlay with a tappable text is
                // shown; the tap handler set in `initVListener` retries.
                dismissProgressBar();
                if (swipe_container.isRefreshing())
                    swipe_container.setRefreshing(false);
                listview_empty_root.setVisibility(View.VISIBLE);
                swipe_container.setVisibility(View.GONE);
                lv_plans.setVisibility(View.GONE);
                // The empty-connection code gets a fixed prompt. Other errors show the returned
                // message followed by a prompt, and `Html.fromHtml` turns `<br>` into a line
                // break.
                if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                    tView.setText(Html.fromHtml("您请求的数据为空,<br>请点击图标刷新!"));
                } else {
                    tView.setText(msg + ", 点击重试!");

                    tView.setText(Html.fromHtml(msg + "<br>请点击图标刷新!"));
                }

            }
        });
    }

    /**
     * The action code comes from the row adapter. 1 opens the talk screen, 2 opens the dynamic
     * screen with the plan's name and picture, and 3 shows a dialog of the planner's history.
     */
    @Override
    public void onPMClick(int position, int type) {
        PlanerModel pln = planList.get(position);
        switch (type) {
            case 1: {
                Intent intent = new Intent(getActivity(), PlanTalkActivity.class);
                intent.putExtra("pln_id", pln.getPln_id());
                intent.putExtra("pln_name", pln.getName());
                startActivity(intent);
                break;
            }
            case 2: {
                // Both dates are read as `yyyy-MM-dd`, so any time of day is dropped and the
                // difference below is counted between midnights.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar_dStart = Calendar.getInstance();
                Calendar calendar_dSys = Calendar.getInstance();
                Intent intent_stock = new Intent(getActivity(), PlanerDynamicActivity.class);
                intent_stock.putExtra("pln_id", pln.getPln_id());
                intent_stock.putExtra("pln_name", pln.getName());
                intent_stock.putExtra("pln_pic", pln.getImage());
                try {
                    Date dStart = sdf.parse(pln.getStart_date());
                    Date dSys = sdf.parse(pln.getSys_time());
                    // The millisecond difference is rounded rather than truncated. A span of 23 or
                    // 25 hours, as across a daylight-saving change, therefore still counts as one
                    // day.
                    calendar_dStart.setTime(dStart);
                    calendar_dSys.setTime(dSys);
                    // The dates are subtracted in whole days, so a start date five days after the
                    // system date gives 5. Only a positive result is added as "d_day", and an unparsable
                    // date sends the intent without it.
                    int D_day = (int) Math.round((calendar_dStart.getTimeInMillis() - calendar_dSys.getTimeInMillis())
                            / (24.0 * 60 * 60 * 1000));
                    if (D_day > 0) {
                        intent_stock.putExtra("d_day", D_day);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startActivity(intent_stock);
                break;
            }
            case 3: {
                // The dialog needs the planner uid, picture and name. If any of them is empty
                // nothing is shown, while an empty position name is allowed.
                String p_uid = pln.getPlanner_info().getP_uid();
                String lcs_pic = pln.getPlanner_info().getImage();
                String lcs_name = pln.getName();
                String lcs_pos = pln.getPlanner_info().getPosition_name();
                if (TextUtils.isEmpty(p_uid) || TextUtils.isEmpty(lcs_pic) || TextUtils.isEmpty(lcs_name)) {
                    return;
                }
                PlanMainPlnHisFragement hisFragement = new PlanMainPlnHisFragement(p_uid, lcs_pic, lcs_name, lcs_pos);
                // Shows it as a translucent dialog without a title bar, through the activity's
                // fragment manager, under the tag `hisFragement`.
                hisFragement.setStyle(android.R.style.Theme_Translucent_NoTitleBar, android.R.style.Theme_Translucent_NoTitleBar);
                hisFragement.show(getActivity().getSupportFragmentManager(), "hisFragement");
            }
            default:
                break;
        }

    }

    /**
     * Looks up the checked button by its id and sets its arrow to the down drawable.
     */
    private void changeBtnRightArrow() {
        ((RadioButton) contentView.findViewById(rbtn_root.getCheckedRadioButtonId())).setCompoundDrawablesWithIntrinsicBounds(null,
                null, getActivity().getResources().getDrawable(R.drawable.arrow_down_red), null);
    }

    /**
     * Gives all three filter buttons the selector arrow, so state-driven drawables apply until a
     * handler sets a fixed arrow.
     */
    private void resetRbtnRightArrow() {
        rbtn_days.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(
                R.drawable.plan_main_arrow_selector), null);
        rbtn_sort.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(
                R.drawable.plan_main_arrow_selector), null);
        rbtn_type.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(
                R.drawable.plan_main_arrow_selector), null);
    }
}
