/*
 * Shows one plan's talk threads as a paged list and lets the user post new talks or replies from
 * an input bar with an emoji pager and voice dictation. initData reads the arguments, binds the
 * views and runs loadData, which builds a fresh adapter through data4Fragment. Reaching the footer
 * runs loadMoreData, which appends the next page through dataMore4Fragment. focusIndex is shared
 * by every path that opens or replies to a row. When a detail-screen result or a submitted reply
 * comes back, that row's recent replies and reply count are patched in place. The emoji panel,
 * keyboard and input bar are switched by click, touch and resize handlers that all read the same
 * tag and visibility state.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.observablescrollview.ObservableListView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.PlanerApi;
import com.sina.licaishi.model.ExpsModel;
import com.sina.licaishi.model.PlanTalkModel;
import com.sina.licaishi.model.VMPlanTalksModel;
import com.sina.licaishi.ui.activity.PlanTalkMoreActivity;
import com.sina.licaishi.ui.adapter.ExpViewPagerAdapter;
import com.sina.licaishi.ui.adapter.ExpssAdapter;
import com.sina.licaishi.ui.adapter.PlanTalkListAdapter;
import com.sina.licaishi.ui.adapter.PlanTalkListAdapter.PlanTalkMoreListener;
import com.sina.licaishi.ui.view.ResizeLayout;
import com.sina.licaishi.ui.view.ResizeLayout.OnResizeListener;
import com.sina.licaishi.util.ExpsParser;
import com.sina.licaishi.util.JsonParser;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for emoji grid clicks, for the adapter's more/reply/input callbacks and for
 * size changes of the root ResizeLayout.
 */
public class PlanTalkListFragment extends BaseFragment implements
		OnItemClickListener, PlanTalkMoreListener, OnResizeListener {

	/**
	 * Default talk type, and the only type for which the compose button is ever shown.
	 */
	public static final int PUBLIC_TALK = 1;
	private static final String TAG = "PlanTalkListFragment";
	/**
	 * Plan id read from the "pln_id" argument and passed to every API call and to the detail
	 * screen; it stays 0 when there are no arguments.
	 */
	private int PLN_ID = 0;
	/**
	 * Last page loaded. loadData resets it to 1, and loadMoreData asks for curPage + 1 and
	 * advances it only on success.
	 */
	private int curPage = 1;
	/**
	 * Becomes true once the adapter holds at least the server's total, which stops
	 * scroll-triggered paging; loadData clears it.
	 */
	private boolean isFinish = false;
	/**
	 * Set by the text watcher when the weighted length exceeds MAX_TEXT_COUNT; submitComm refuses
	 * to send while it is true.
	 */
	private boolean isOverCounts=false;
	/**
	 * True from the voice tap until the dictation dialog finishes or fails; OnResize keeps the
	 * input bar open while it is set.
	 */
	private boolean isVoiceLive=false;
	private boolean isLoadingMore = false;
	private EditText et_talk_content;
	private ImageView voice, exps;
	private Button commit, to_talk;
	private CheckBox only4buyer;
	private LinearLayout cursor;
	private LinearLayout empty_tip;

	private View loadMoreView;
	private TextView loadMore;
	private ProgressBar loadingBar;
	/**
	 * Holds the most recent page received; loadData's failure path checks it to choose between a
	 * toast and the reload layout.
	 */
	private ArrayList<PlanTalkModel> mlist;
	private Handler handler = new Handler();
	/**
	 * List position of the last visible row, footer included, computed in onScroll.
	 */
	private int visibleLastIndex = 0;
	private int visibleCount;
	/**
	 * Measured by calculateLength, where ASCII characters count as half.
	 */
	protected static final int MAX_TEXT_COUNT = 120;
	private PlanTalkListAdapter talkListAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ObservableListView talkListV;
	/**
	 * Talk being replied to; null means the next submit creates a new top-level talk.
	 */
	private PlanTalkModel now2Talk;

	private LinearLayout input_root;
	/**
	 * Adapter position of the row last opened or replied to; results and submitted replies are
	 * merged into this row.
	 */
	private int focusIndex = 0;
	private List<List<ExpsModel>> expss = null;
	private ViewPager exp_pager;
	/**
	 * One dot per pager view, including the two placeholder pages whose dots stay hidden.
	 */
	private ArrayList<ImageView> pointViews = new ArrayList<ImageView>();
	private ArrayList<View> viewPages;
	private  List<ExpssAdapter> expssAdapters;
	/**
	 * Index into expssAdapters for the visible emoji page, which is the pager position minus one
	 * because position 0 is a placeholder.
	 */
	private int current = 0;
	private View inputView;

	// 拖出效果所在区域的大布局
	private ResizeLayout rl_plan_item_more;

	private int talk_type;

	public int getContentViewLayoutId() {
		return R.layout.fragment_plan_talk_list;
	}

	@Override
	public void initData() {
		// talk_type and PLN_ID must be read before initView and loadData, because initView hides
		// the compose button by type and loadData sends the plan id.
		talk_type = getArgumentType();
		initView();
		loadData(true, 0, 1, talk_type);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // The talk type is part of the page name, so analytics reports each type separately.
	    MobclickAgent.onPageStart("PlanTalkListFragment-"+talk_type);
	}

	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("PlanTalkListFragment-" + talk_type);
	}

	private void initView() {

		rl_plan_item_more = (ResizeLayout) contentView
				.findViewById(R.id.rl_plan_item_more);
		// Size changes of this layout are how OnResize notices the soft keyboard closing.
		rl_plan_item_more.setOnResizeListener(this);

		to_talk = (Button) contentView.findViewById(R.id.btn_to_talk);
		inputView = (LinearLayout) contentView
				.findViewById(R.id.plan_talk_input);
		et_talk_content = (EditText) contentView
				.findViewById(R.id.et_talk_content);

		voice = (ImageView) contentView.findViewById(R.id.img_plan_input_voice);
		exps = (ImageView) contentView.findViewById(R.id.img_plan_input_exps);
		// The tag records whether the emoji panel is open; the click handler and OnResize compare
		// against these exact strings.
		exps.setTag("exps_unfocused");
		commit = (Button) contentView.findViewById(R.id.btn_talk_commit);
		only4buyer = (CheckBox) contentView
				.findViewById(R.id.plan_input_check_box);
		exp_pager = (ViewPager) contentView
				.findViewById(R.id.talklist_fragment_pager);
		input_root = (LinearLayout) contentView
				.findViewById(R.id.ll_plan_input_root);
		cursor = (LinearLayout) contentView
				.findViewById(R.id.talklist_input_cursor);
		empty_tip=(LinearLayout)contentView.findViewById(R.id.empty_tips);
		swipeRefreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, 
				R.color.lcs_red, R.color.lcs_red, R.color.lcs_red);

		talkListV = (ObservableListView) contentView.findViewById(R.id.scroll);

		// Inflated once and reused. data4Fragment and dataMore4Fragment add and remove this same
		// view as the footer.
		loadMoreView = getActivity().getLayoutInflater().inflate(
				R.layout.item_listview_load_more, null);
		// Setting any click listener, even null, marks the view clickable, so taps on the footer
		// body are taken by the footer itself.
		loadMoreView.setOnClickListener(null);
		loadMore = (TextView) loadMoreView.findViewById(R.id.tv_load_more);
		loadingBar = (ProgressBar) loadMoreView.findViewById(R.id.pb_load_more);

		// Non-public types never get the compose button; the touch listener also checks
		// PUBLIC_TALK before showing it.
		if (talk_type != PUBLIC_TALK) {
			to_talk.setVisibility(View.GONE);
		}
		setViewListener();
	}

	/**
	 * 从列表点击说说查看具体说说
	 * 
	 * @param cmtModel
	 * @param subCmtModel
	 */
	public void reply(PlanTalkModel cmtModel, PlanTalkModel subCmtModel, int type,
			int position) {
		// Stored so the detail screen's result can be merged back into this row. showInputFlag 0
		// and the sub-comment are passed to the detail screen with the main talk.
		focusIndex = position;
		Intent intent = new Intent(getActivity(), PlanTalkMoreActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("showInputFlag", 0);
		bundle.putSerializable("main_cm", cmtModel);
		bundle.putSerializable("sub_cm", subCmtModel);
		bundle.putInt("type", type);
		bundle.putInt("pln_id", PLN_ID);
		intent.putExtras(bundle);

		finalToTalk(intent);

	}

	/**
	 * 查看说说
	 */
	@Override
	public void showMoreTalk(PlanTalkModel cmtModel, int type, int position) {
		// Same launch as reply but without a sub-comment or input flag.
		focusIndex = position;
		Intent intent = new Intent(getActivity(), PlanTalkMoreActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("main_cm", cmtModel);
		bundle.putInt("type", type);
		bundle.putInt("pln_id", PLN_ID);
		intent.putExtras(bundle);
		finalToTalk(intent);
	}

	private void finalToTalk(Intent intent) {
		// Starts the detail screen from a headless child fragment, so the result arrives in that
		// fragment's onActivityResult. The fragment merges the new replies into the focused row
		// and then removes itself.
		final FragmentManager fm = getActivity().getSupportFragmentManager();
		Fragment mFragment =new Fragment(){

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent intent) {

				// RESULT_CODE means the detail screen returned replies: "latestModel" is always
				// read and "subLastModel" is optional.
				if (resultCode == RESULT_CODE) {
					System.out.println();
					List<PlanTalkModel> pModels = new ArrayList<PlanTalkModel>();
					Bundle data = intent.getExtras();
					PlanTalkModel p1 = ((PlanTalkModel) data
							.getSerializable("latestModel"));
					pModels.add(0, p1);
					PlanTalkModel p2 = (PlanTalkModel) data
							.getSerializable("subLastModel");
					if (p2 != null) {
						// pModels ends as [p2, p1]. Each is then pushed to the front of the row's
						// replies, so the final order starts p1, p2, followed by the older
						// replies.
						pModels.add(0, p2);
					}
					List<PlanTalkModel> newSubItems = new ArrayList<PlanTalkModel>();
					PlanTalkModel focusItem = (PlanTalkModel) talkListAdapter
							.getItem(focusIndex);
					List<PlanTalkModel> subItems = focusItem
							.getLast_replays();
					for (int i = 0; i < pModels.size(); i++) {
						// With no existing replies, the new list is rebuilt and set on every
						// iteration, because subItems still refers to the original empty or null
						// list.
						if (subItems != null && subItems.size() > 0) {
							subItems.add(0, pModels.get(i));
						} else {
							newSubItems.add(0, pModels.get(i));
							focusItem.setLast_replays(newSubItems);
						}
						// Reply count becomes the latest model's floor number; every iteration
						// writes the same value.
						focusItem.setReplay_num(p1.getFloor_num());
					}
					talkListAdapter.notifyDataSetChanged();
				}
				super.onActivityResult(requestCode, resultCode, intent);
				// Removing the helper after each result keeps a new one from piling up on every
				// launch.
				fm.beginTransaction().remove(this).commit();
			}
			
		};

		fm.beginTransaction()
				.add(mFragment, "PkgViewLayout_fragment_tag").commit();
		// Executing the add now attaches the helper, since startActivityForResult on a detached
		// fragment throws IllegalStateException.
		fm.executePendingTransactions();

		mFragment.startActivityForResult(intent, REQUEST_CODE);
		
	
		// Applies the enter and exit animations to the detail-screen launch just started.
		getActivity().overridePendingTransition(R.anim.plan_talk_more_in,
				R.anim.plan_talk_list_out);

	}

	private static final int REQUEST_CODE = 1;
	private static final int RESULT_CODE = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Applies the same merge as the helper fragment when a RESULT_CODE result is delivered to
		// this fragment itself, leaving p1 then p2 at the front of the focused row's replies.
		if (resultCode == RESULT_CODE) {
			List<PlanTalkModel> pModels = new ArrayList<PlanTalkModel>();
			Bundle data = intent.getExtras();
			PlanTalkModel p1 = ((PlanTalkModel) data
					.getSerializable("latestModel"));
			pModels.add(0, p1);
			PlanTalkModel p2 = (PlanTalkModel) data
					.getSerializable("subLastModel");
			if (p2 != null) {
				pModels.add(0, p2);
			}
			List<PlanTalkModel> newSubItems = new ArrayList<PlanTalkModel>();
			PlanTalkModel focusItem = (PlanTalkModel) talkListAdapter
					.getItem(focusIndex);
			List<PlanTalkModel> subItems = focusItem
					.getLast_replays();
			for (int i = 0; i < pModels.size(); i++) {
				if (subItems != null && subItems.size() > 0) {
					subItems.add(0, pModels.get(i));
				} else {
					newSubItems.add(0, pModels.get(i));
					focusItem.setLast_replays(newSubItems);
				}
				focusItem.setReplay_num(p1.getFloor_num());
			}
			talkListAdapter.notifyDataSetChanged();
		}
	}

	/**加载数据
	 * @param isInit
	 * @param load_type
	 * @param page
	 * @param talk_type
	 */
	private void loadData(final boolean isInit, int load_type, int page,
			final int talk_type) {

		// A full load always restarts paging at page 1 and re-enables scroll paging.
		isFinish = false;
		curPage = 1;
		// Emoji parsing is started in the background the first time the singleton has none, so the
		// emoji list can still be empty when the input bar first opens.
		if(ExpsParser.getInstace().expss.size() <= 0){
			initExpsFile();
			Log.i(TAG,"the expss finished init------------------------");
		}
		// Only initial loads show the full-screen progress bar; pull-to-refresh relies on the
		// swipe indicator.
		if (isInit) {
			showProgressBar();
		}
		PlanerApi.getPlanComms(getActivity(), PLN_ID, talk_type, page,
				new LCSUiListener() {
					@Override
					public void onSuccess(Object result) {
						VMPlanTalksModel data = (VMPlanTalksModel) result;
						mlist = (ArrayList<PlanTalkModel>) data.getData();

						// The total arrives as a string and is parsed here; data4Fragment compares
						// it with the adapter count to decide on the footer.
						data4Fragment(talk_type, mlist, Integer.valueOf(data.getTotal()));
						if (isInit) {
							dismissProgressBar();
						}
						if (swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
						}
					}

					@Override
					public void onFailure(int errorcode, String reason) {
						// Error code 0 skips every message but still clears the progress
						// indicators below.
						if (errorcode != 0) {
							// An empty result on the public type shows the empty tip and animates
							// the compose button in. Other types show the empty layout.
							if(errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()){
								if (talk_type == 1){
									empty_tip.setVisibility(View.VISIBLE);
									Animation animation = AnimationUtils
											.loadAnimation(getActivity(),
													R.anim.menu_enter);
									to_talk.startAnimation(animation);
									to_talk.setVisibility(View.VISIBLE);
									
								}else
									showEmptyLayout("没有说说");
							}else if (mlist != null && mlist.size() > 0) {
								ToastUtil.showMessage(LCSApp.getInstance(),
										"网络请求失败，请稍后再试！");
							} else {
								showReloadLayout(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										showContentLayout();
										loadData(true, 0, 1, talk_type);
									}
								});
							}
						}
						if (isInit) {
							dismissProgressBar();
						}
						if (swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
						}

					}
				});

	}

	/**
	 * @param talkType
	 *            脚标
	 * @param mlist
	 *            列表信息
	 * @param total
	 *            总响应数
	 */
	protected void data4Fragment(int talkType, ArrayList<PlanTalkModel> mlist,
			int total) {
		// Each full load builds a new adapter, discarding any pages appended by load-more.
		talkListAdapter = new PlanTalkListAdapter(mlist, getActivity(),
				talkType);
		talkListAdapter.setPlanTalkMoreListener(this);
		// Any footer present is treated as loadMoreView and removed before deciding again.
		if (talkListV.getFooterViewsCount() != 0) {
			talkListV.removeFooterView(loadMoreView);
		}
		// The footer is shown only when the server has more. For example, 20 loaded of 45 total
		// adds it, while 45 of 45 does not.
		if (talkListAdapter.getCount() < total) {
			talkListV.addFooterView(loadMoreView);
		}
		// The footer is attached before setAdapter, which older ListView versions require.
		talkListV.setAdapter(talkListAdapter);
	}

	// 初始化表情ViewPager
	private void initExpsViewPager() {
		// Pager views are a transparent placeholder, one GridView per emoji page, then another
		// placeholder. With 3 emoji pages there are 5 views, and positions 1 to 3 are real.
		expss = ExpsParser.getInstace().expsPages;
		viewPages = new ArrayList<View>();
		expssAdapters = new ArrayList<ExpssAdapter>();
		View nullView1 = new View(getActivity());
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		viewPages.add(nullView1);
		for (int i = 0; i < expss.size(); i++) {
			GridView gv = new GridView(getActivity());
			ExpssAdapter eAdapter = new ExpssAdapter(getActivity(), expss.get(i));
			gv.setAdapter(eAdapter);
			expssAdapters.add(eAdapter);
			// Grid clicks go to this fragment's onItemClick, which uses current to pick the
			// adapter of the visible page.
			gv.setOnItemClickListener(this);
			gv.setNumColumns(7);
			gv.setBackgroundColor(Color.TRANSPARENT);
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(2);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setCacheColorHint(0);
			gv.setPadding(5, 20, 5, 5);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
			gv.setGravity(Gravity.CENTER);
			viewPages.add(gv);
		}
		View nullView2 = new View(getActivity());
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		viewPages.add(nullView2);

		// Dots are rebuilt only when the page count changes. showInput calls this on every open,
		// and rebuilding each time would add duplicate dots to cursor.
		if (pointViews.size() != viewPages.size()) {
			cursor.removeAllViews();
			pointViews.clear();
			initPointCursor();
		}
		// Pager adapter and listener are replaced on every call, which also resets the pager to
		// the first real page.
		initExpViewPager();
	}

	public void initPointCursor() {
		// Builds one 8-pixel dot per pager view. The two end dots are hidden, and dot 1 starts
		// focused to match setCurrentItem(1).
		for (int i = 0; i < viewPages.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setBackgroundResource(R.drawable.dot_normal_shape);
			LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			cursor.addView(imageView, layoutParams);
			if (i == 0 || i == viewPages.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.dot_focused_shape);
			}
			pointViews.add(imageView);
		}
	}

	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the hidden leading placeholder.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_focused_shape);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_normal_shape);
			}
		}
	}

	private void initExpViewPager() {

		exp_pager.setAdapter(new ExpViewPagerAdapter(viewPages));
		// Opens on position 1, the first real emoji page.
		exp_pager.setCurrentItem(1);

		// 0 is the adapter for pager position 1.
		current = 0;
		exp_pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page position 2 maps to adapter 1. Landing on placeholder 0 briefly gives -1
				// until the jump below corrects it.
				current = position - 1;
				draw_Point(position);

				// Reaching either placeholder jumps to the neighbouring real page; that jump fires
				// onPageSelected again, which recomputes current and the dots. With 3 emoji pages,
				// selecting 4 jumps to 3 and current becomes 2.
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						exp_pager.setCurrentItem(position + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.dot_focused_shape);
					} else {
						exp_pager.setCurrentItem(position - 1);
						pointViews.get(position - 1).setBackgroundResource(R.drawable.dot_focused_shape);
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is relative to the visible page's grid, so the adapter must come from current.
		ExpsModel exp = (ExpsModel) expssAdapters.get(current).getItem(position);
		// The delete key is recognised by its drawable id rather than by its note.
		if (exp.getId() == R.drawable.exp_input_del) {
			int selection = et_talk_content.getSelectionStart();
			String text = et_talk_content.getText().toString();
			// With the cursor at 0 nothing is deleted.
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				// A ']' before the cursor removes the whole bracketed token back to the nearest
				// '['. For example, "ab[xy]" with the cursor at 6 gives start 2, deletes 2 to 6
				// and leaves "ab".
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					if (start >= 0) {
						et_talk_content.getText().delete(start, end);
						return;
					}
				}
				et_talk_content.getText().delete(selection - 1, selection);
			}
		}
		// Items with a non-empty note are appended as an image span at the end of the text, not at
		// the cursor.
		if (!TextUtils.isEmpty(exp.getNote())) {

			SpannableString spannableString = (SpannableString) ExpsParser.getInstace()
					.addExpsSpans(getActivity(), exp.getId(), exp.getNote());
			et_talk_content.append(spannableString);

		}
	}

	/**
	 * Message 17 shows the emoji panel. Because it goes through the message queue, the panel
	 * becomes visible after the click or resize handler that sent it returns.
	 */
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 17:
				input_root.setVisibility(View.VISIBLE);
				break;
			}
		}

	};

	// 设置语音库
	// 语音听写监听类
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			ToastUtil.showMessage(getActivity(), "开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			ToastUtil.showMessage(getActivity(), error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			ToastUtil.showMessage(getActivity(), "结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
		}

		@Override
		public void onVolumeChanged(int volume) {
			ToastUtil.showMessage(getActivity(), "当前正在说话，音量大小：" + volume);

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	// 语音听写UI

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// Partial results accumulate in record_text, which startRecord creates fresh for each
		// session.
		public void onResult(RecognizerResult results, boolean isLast) {

			String text = JsonParser.parseIatResult(results.getResultString());

			record_text.append(text);

			// On the final result, the text goes in at the cursor. It is appended instead when the
			// cursor is at the end or there is no selection (index -1).
			if (isLast) {
				int index = et_talk_content.getSelectionStart();
				Editable edit = et_talk_content.getEditableText();
				if (index >= 0 && index < edit.length()) {
					edit.insert(index, record_text);
					isVoiceLive = false;
				} else {
					edit.append(record_text);
					isVoiceLive = false;
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			isVoiceLive = false;
			ToastUtil.showMessage(getActivity(),
					error.getPlainDescription(true));
		}

	};
	private RecognizerDialog iatDialog;
	private StringBuilder record_text;
	private SharedPreferences mSharedPreferences;

	/**
	 * Start voice dictation, with or without the recognizer dialog.
	 */
	private void startRecord() {

		// setIflytekParam reads mSharedPreferences and mIat, so initIflytek must have run first;
		// the voice click calls them in that order.
		setIflytekParam();
		record_text = new StringBuilder();
		// The dialog path is taken unless the stored preference is false.
		boolean isShowDialog = mSharedPreferences
				.getBoolean(
						getString(R.string.pref_key_iat_show),
						true);
		if (isShowDialog) {
			iatDialog.setListener(recognizerDialogListener);
			iatDialog.show();
			ToastUtil.showMessage(getActivity(), getString(R.string.text_begin));
		} else {
			 
			// The return code is kept in the ret field and only a non-success code is reported.
			ret = mIat.startListening(recognizerListener);
			if (ret != ErrorCode.SUCCESS) {
				ToastUtil.showMessage(getActivity(), "听写失败,错误码：" + ret);
			} else {
				ToastUtil.showMessage(getActivity(),
						getString(R.string.text_begin));
			}
		}

	}

	private void initIflytek() {
		// Voice is marked live before recognition starts. A new recognizer and dialog are created
		// on every voice tap.
		isVoiceLive=true;
		mIat = SpeechRecognizer.createRecognizer(getActivity(),
				mInitListener);

		mSharedPreferences = getActivity().getSharedPreferences(
				"com.iflytek.setting", Context.MODE_APPEND);
		
		iatDialog = new RecognizerDialog(getActivity(),
				mInitListener);

	}

	private int ret = 0;
	private SpeechRecognizer mIat;

	public void setIflytekParam() {

		// Only "en_us" selects English; any other stored value selects Chinese and is sent as the
		// accent, defaulting to "mandarin".
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");

		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString(
				"iat_punc_preference", "1"));
	}

	/**
	 * Initialize the IflytekVoice listener.
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Only a failed initialisation is reported, as a toast with its code.
			if (code != ErrorCode.SUCCESS) {
				ToastUtil.showMessage(getActivity(), "初始化失败,错误码：" + code);
			}
		}
	};

	private void setViewListener() {
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitComm();
			}
		});

		loadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap is posted to the handler, and loadMoreData itself drops repeat requests
				// while one is running.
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

		talkListV.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleCount = visibleItemCount;
				// For example, first visible 10 and 6 visible rows give 15.
				visibleLastIndex = visibleCount + firstVisibleItem - 1;
				final int newIndex = firstVisibleItem;
				// While the input bar is open and the focused row is below the screen, the list is
				// scrolled to bring it up. With first 10, last 15 and focusIndex 18,
				// setSelection(13) makes rows 13 to 18 visible.
				if (inputView.getVisibility() == View.VISIBLE
						&& focusIndex > visibleLastIndex) {
					talkListV.post(new Runnable() {

						@Override
						public void run() {
							talkListV.setSelection(newIndex + focusIndex
									- visibleLastIndex);
						}
					});
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				int itemsLastIndex = talkListAdapter.getCount() - 1;
				// The adapter count equals the footer's list position. With 20 items the footer
				// sits at 20, and paging triggers when visibleLastIndex reaches 20.
				int lastIndex = itemsLastIndex + 1;
				if (!isFinish && visibleLastIndex == lastIndex) {

					// A touch-scroll at the end only shows the spinner; the request is sent once
					// scrolling goes idle.
					if (state == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						loadingBar.setVisibility(View.VISIBLE);
						loadMore.setVisibility(View.GONE);
					}
					if (state == OnScrollListener.SCROLL_STATE_IDLE) {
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

			}
		});

		talkListV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PlanTalkModel planTalkModel = (PlanTalkModel) talkListAdapter
						.getItem(position);
				focusIndex = position;
				reply(planTalkModel, null, talk_type, position);
			}
		});

		voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initIflytek();
				startRecord();
			}
		});

		exps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the panel swaps the icon and tag, queues message 17 and hides the
				// keyboard. Closing it hides the panel and brings the keyboard back.
				if (input_root.getVisibility() != View.VISIBLE) {

					exps.setImageResource(R.drawable.input_exprs_focused);
					exps.setTag("exps_focused");
					android.os.Message msg = new android.os.Message();
					msg.what = 17;
					mHander.sendMessage(msg);
					hideSoftInput();

				} else {
					exps.setImageResource(R.drawable.input_exprs);
					exps.setTag("exps_unfocused");
					input_root.setVisibility(View.GONE);
					showSoftInput(et_talk_content);

				}

			}
		});
		to_talk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clears the text and opens the input with no target, so the submit creates a new
				// top-level talk.
				et_talk_content.setText("");
				showInput(null);
			}
		});

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh passes isInit false, so only the swipe indicator is shown while
						// page 1 reloads.
						loadData(false, talk_type, 1, talk_type);
					}
				});
		talkListV.setOnTouchListener(new View.OnTouchListener() {

			// Y position of the last ACTION_DOWN, compared on each move to get the drag direction.
			float y_value = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					y_value = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A downward drag reveals the compose button on the public type. An upward
					// drag hides it, the keyboard and the input bar.
					if (event.getY() > y_value) {
						if (talk_type == PUBLIC_TALK && to_talk.getVisibility() != View.VISIBLE) {
							Animation animation = AnimationUtils.loadAnimation(
									getActivity(), R.anim.menu_enter);
							to_talk.startAnimation(animation);
							to_talk.setVisibility(View.VISIBLE);
						}
						break;
					}
					if (talk_type == PUBLIC_TALK && to_talk.getVisibility() != View.GONE) {
						Animation animation = AnimationUtils.loadAnimation(
								getActivity(), R.anim.menu_exit);
						to_talk.startAnimation(animation);
						to_talk.setVisibility(View.GONE);
					}
					hideSoftInput();
					if (inputView.getVisibility() != View.GONE) {
						hideTalkInputView();
					}
					break;
				}
				// Returning false lets the list still scroll and handle clicks.
				return false;
			}

		});

		et_talk_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field closes the emoji panel and gives the field focus for typing.
				exps.setImageResource(R.drawable.input_exprs);
				exps.setTag("exps_unfocused");
				input_root.setVisibility(View.GONE);
				et_talk_content.setFocusable(true);
				et_talk_content.requestFocus();  
				et_talk_content.setFocusableInTouchMode(true);
			}
		});
		et_talk_content.addTextChangedListener(new TextWatcher() {
			private int editStart ;  
            @Override  
            public void afterTextChanged(Editable s) {  
                editStart = et_talk_content.getSelectionStart();  
                // The watcher detaches itself while changing the background and selection so those
                // changes do not re-enter it, and the cursor position saved above is restored.
                et_talk_content.removeTextChangedListener(this);  
                if (calculateLength(s.toString()) > MAX_TEXT_COUNT) { 
                	isOverCounts=true;
                	et_talk_content.setBackgroundColor(Color.YELLOW);
                }else {
                	isOverCounts=false;
                	et_talk_content.setBackgroundColor(Color.TRANSPARENT);
                }
                et_talk_content.setSelection(editStart);
                et_talk_content.addTextChangedListener(this);
                
                
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
  
            }  
  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
                  
            }  
        }); 
	}

	private long calculateLength(CharSequence c) {
		// ASCII characters 1 to 126 count as half and all others as one; the sum is rounded half
		// up. "abc" is 1.5 and gives 2; 240 ASCII characters give 120, and 241 give 121, which is
		// over the limit.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 0x7f) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	@Override
	public void showInput(PlanTalkModel now2TalkModel) {
		// Clears the over-length flag; the text watcher sets it again on the next edit.
		isOverCounts=false;
		now2Talk = now2TalkModel;
		// Finds the target row by identity to set focusIndex. With a null target the loop is
		// skipped and focusIndex keeps its old value.
		for (int i = 0; now2TalkModel != null && i < talkListAdapter.getCount(); i++) {
			if (talkListAdapter.getItem(i) == now2TalkModel) {
				focusIndex = i;
			}
		}
		// The emoji pager is rebuilt on each open, which picks up pages parsed in the background
		// since the last open.
		initExpsViewPager();
		to_talk.setVisibility(View.GONE);
		exps.setImageResource(R.drawable.input_exprs);
		exps.setTag("exps_unfocused");
		input_root.setVisibility(View.GONE);
		// The input bar opens with the emoji panel closed and the keyboard requested.
		inputView.setVisibility(View.VISIBLE);
		showSoftInput(et_talk_content);
	}

	/**
	 * Re-layout the list view with the given margins.
	 * 
	 * @param mLeft
	 * @param mTop
	 * @param mRight
	 * @param mBottom
	 */
	private void reLayoutListView(int mLeft, int mTop, int mRight, int mBottom) {
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. New params replace the old ones, so layout
		// rules from XML are not kept.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, -2);
		params.setMargins(mLeft, mTop, mRight, mBottom);
		swipeRefreshLayout.setLayoutParams(params);
		swipeRefreshLayout.requestLayout();
	}



	private int getArgumentType() {
		// Without arguments the type is public and PLN_ID stays 0.
		Bundle bundle = getArguments();
		int type = PUBLIC_TALK;
		if (bundle != null) {
			PLN_ID = bundle.getInt("pln_id");
			type = bundle.getInt("type", PUBLIC_TALK);
		}
		return type;
	}

	@Override
	public void reloadData() {
		loadData(true, 0, 1, talk_type);
	}

	public void showSoftInput(EditText mEditText) {
		// The field takes focus first so the keyboard attaches to it.
		mEditText.requestFocus();
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideSoftInput() {
		// Any exception, such as the fragment having no activity, is ignored.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_talk_content.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	// 后台解析exps，给ExpsParser的实例添加
	private void initExpsFile() {
		// Parsing runs on a separate thread and fills the shared ExpsParser instance.
		new Thread(new Runnable() {
			public void run() {
				ExpsParser.getInstace().initExps(
								getActivity().getApplicationContext());
			}

		}).start();

	}

	private void loadMoreData() {
		// Only one page request runs at a time. The page counter advances when the page arrives.
		// loadData resets it to 1.
		if (isLoadingMore) {
			return;
		}
		isLoadingMore = true;

		PlanerApi.getPlanComms(getActivity(), PLN_ID, talk_type, curPage + 1,
				new LCSUiListener() {
					@Override
					public void onSuccess(Object result) {
						isLoadingMore = false;
						// A failed request leaves curPage unchanged, so the next attempt asks for
						// the same page.
						curPage++;
						VMPlanTalksModel data = (VMPlanTalksModel) result;
						mlist = (ArrayList<PlanTalkModel>) data.getData();
						dataMore4Fragment(mlist, Integer.valueOf(data.getTotal()));
					}

					@Override
					public void onFailure(int errorcode, String reason) {
						isLoadingMore = false;
						if (errorcode != 0) {
							// On failure the spinner is swapped back for the tap-to-load text so
							// the user can retry.
							ToastUtil.showMessage(getActivity(), reason);
							loadingBar.setVisibility(View.GONE);
							loadMore.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	protected void dataMore4Fragment(ArrayList<PlanTalkModel> mlist2,
			Integer total) {
		if (mlist2 != null) {
			// Count after appending. For example, 20 held plus 20 received against a total of 40
			// removes the footer and sets isFinish.
			int count = talkListAdapter.getCount() + mlist2.size();
			for (int i = 0; i < mlist2.size(); i++) {
				talkListAdapter.addItems(mlist2.get(i));
			}
			if (count >= total) {
				talkListV.removeFooterView(loadMoreView);
				isFinish = true;
			}
			talkListAdapter.notifyDataSetChanged();
		}
		// The spinner is reset even when no list arrived.
		loadingBar.setVisibility(View.GONE);
		loadMore.setVisibility(View.VISIBLE);
	}

	private void hideTalkInputView() {
		// The exit animation is started and the view set GONE at once.
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.menu_exit);
		inputView.startAnimation(animation);
		inputView.setVisibility(View.GONE);

	}

	/**
	 * 快捷回复
	 */
	@Override
	public void replyItem(PlanTalkModel cmtModel, PlanTalkModel subCmtModel,
			int position) {
		// Quick reply reuses the detail-screen launch with this fragment's talk type.
		reply(cmtModel, subCmtModel, talk_type, position);
	}

	private void submitComm() {
		String cStr = et_talk_content.getText().toString();
		// Empty text and over-length text each show a toast and send nothing.
		if(!TextUtils.isEmpty(cStr)){
			if(!isOverCounts){
				int lcsFlag=1;
				// A null parent id posts a top-level talk. The buyers-only box is sent as 1 or 0,
				// and the last flag is 1 only for LcsUtil.isLcs users.
				PlanerApi.submitComm(getActivity(), PLN_ID, cStr, now2Talk == null ? null
						: now2Talk.getCmn_id(), only4buyer.isChecked() ? 1 : 0,!LcsUtil.isLcs(getActivity())?0:lcsFlag,
						new LCSUiListener() {

							@Override
							public void onSuccess(Object result) {
								PlanTalkModel pModel = ((PlanTalkModel) result);
								if (pModel != null) {
									empty_tip.setVisibility(View.GONE);
									// A new top-level talk reloads page 1. A reply is pushed to
									// the front of the focused row's replies and the count is
									// bumped.
									if (now2Talk == null) {
										loadData(false, talk_type, 1, talk_type);
									} else {
										final PlanTalkModel focusItem = (PlanTalkModel) talkListAdapter
												.getItem(focusIndex);
										List<PlanTalkModel> subItems = focusItem
												.getLast_replays();
										if (subItems != null && subItems.size() > 0) {
											subItems.add(0, pModel);
										} else {
											List<PlanTalkModel> newSubItems = new ArrayList<PlanTalkModel>();
											newSubItems.add(0, pModel);
											focusItem.setLast_replays(newSubItems);
										}
										// The count is stored as a string, so "4" is parsed and
										// written back as "5".
										focusItem.setReplay_num(String
												.valueOf(Integer.valueOf(focusItem
														.getReplay_num()) + 1));
										talkListAdapter.notifyDataSetChanged();
									}
									ToastUtil.showMessage(getActivity(), "说说成功！");
									et_talk_content.setText("");
								}
							}

							@Override
							public void onFailure(int errorcode, String reason) {
								ToastUtil.showMessage(getActivity(), "说说失败，请重试！");
							}
						});

				// The input bar and keyboard are closed right after sending, before the response
				// arrives.
				if (inputView.getVisibility() != View.GONE) {
					hideTalkInputView();
				}
				hideSoftInput();
			}else{
				ToastUtil.showMessage(getActivity(), "超过"+MAX_TEXT_COUNT+"字数限制！");
			}
			
		}else{
			ToastUtil.showMessage(getActivity(), "说说内容不能为空！");
		}
		
	}

	@Override
	public void OnResize(int w, int h, int oldW, int oldH) {
		// Growth of more than 100 pixels with the input bar showing is read as the keyboard
		// closing; oldH > 0 skips the first layout pass.
		if (oldH > 0 && (h - oldH) > 100 && (inputView.getVisibility() != View.GONE)) {
			// During voice or with the emoji panel open, the bar stays and the panel is re-shown.
			// Otherwise the bar is hidden along with the keyboard.
			if (isVoiceLive || exps.getTag().equals("exps_focused")) {

				if (exps.getTag().equals("exps_focused")) {
					android.os.Message msg = new android.os.Message();
					msg.what = 17;
					mHander.sendMessage(msg);
				}
				
			} else {
				inputView.setVisibility(View.GONE);
			}
		}
	}

	public Button getTo_talk() {
		return to_talk;
	}

	public void setTo_talk(Button to_talk) {
		this.to_talk = to_talk;
	}
	/**
	 * True only when the type read from the arguments is PUBLIC_TALK.
	 */
	public boolean isPublicTalk() {
		return talk_type== PUBLIC_TALK ?true:false;
	}
}
