/*
 * Shows one planner's profile: a draggable header with avatar, details, a follow button and an ask
 * button, above four swipeable tab pages. onCreate reads p_uid and an optional UserModel from the
 * intent, fills the header if a model came along, then loadData fetches the planner details; on
 * success it fills the header again and builds the tabs. Pull-to-refresh and tab changes go
 * through mHandler: message 1 passes the refresh to the current page's fragment, and message 2
 * hides the progress bar and ends the refresh. Collapsing the panel slides the buttons toward the
 * back arrow and fades their labels; leaving that state reverses it.
 */
package com.sina.licaishi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.android.uilib.widget.dragLayout.DragTopLayout;
import com.android.uilib.widget.dragLayout.ModelPagerAdapter;
import com.android.uilib.widget.dragLayout.PagerManager;
import com.android.uilib.widget.google.SlidingTabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.IndType;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.AbilityIndModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.fragment.HYSelectFragement;
import com.sina.licaishi.ui.fragment.LcsAnswerListFragment;
import com.sina.licaishi.ui.fragment.LcsFlexibleViewFragment;
import com.sina.licaishi.ui.fragment.LcsIntroductionFragment;
import com.sina.licaishi.ui.fragment.LcsPlansListFragement;
import com.sina.licaishi.ui.view.GiftView;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class LcsFlexibleSpaceActivity extends ActionBarActivity implements View.OnClickListener {

	private ViewPager mPager;
	private ImageLoader imageLoader;
	private ImageView iv_logo;
	private TextView tv_responseTime, tv_company, tv_name, tv_position, tv_location;
	private String p_uid;
	private UserModel user;
	private MyDialogFragment newFragment;
	private TextView tv_lcs_operation, tv_ask_lcs;
	private ImageView iv_lcs_operation, iv_ask_lcs;
	/**
	 * Follow flag from the model: 1 makes a click send "del", anything else sends "add". It
	 * changes only after the server confirms the request.
	 */
	private int is_attention;
    /**
     * Starts at 2 in onCreate, so the first state change never runs the restore animation; that
     * animation only runs when leaving state 0.
     */
    private int last_panState;//记录上一次滑动状态
    /**
     * Latest value from onSliding, starting at 1.0; the collapse animation only runs when it is
     * exactly 0.
     */
    private float ratio;
    /**
     * X offsets computed on the first collapse and cached: index 0 moves lay_top_bottom, index 1
     * moves iv_lcs_operation.
     */
    private float[] floatOfset;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Rebuilt from resources in each onCreate; its order must match the addFragment order in
     * initTab and the page indexes in dealRefreshState.
     */
    private static String[] TITLES;
    private PagerManager factory;
    private DragTopLayout dragTopLayout;
    private ProgressBar progressBar;

    /**
     * Runs on the main thread; what 1 starts a refresh of the current page, and what 2 marks any
     * refresh as finished.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                dealRefreshState();
            } else if (msg.what == 2){
                progressBar.setVisibility(View.GONE);
                dragTopLayout.onRefreshComplete();
            }
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nlcs_flexible);
        p_uid = getIntent().getStringExtra("p_uid");
        last_panState = 2;
        ratio = 1.0f;
        // The model is optional; when present the header is filled at once, before the network
        // reply arrives.
        user = (UserModel) getIntent().getSerializableExtra("userModel");
        Resources rs = getResources();
        TITLES = new String[]{
                rs.getString(R.string.menu_introduction),
                rs.getString(R.string.menu_view),
                rs.getString(R.string.menu_answer),
                rs.getString(R.string.menu_planer)};
        initView();
        // true shows the GIF loading dialog until the request returns.
        loadData(true);
		MobclickAgent.onEvent(LCSApp.getInstance(), StatisticEventData.EVENT_USER_DETAIL.getCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		imageLoader = ImageLoader.getInstance();
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        dragTopLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        // The header starts expanded, matching the initial ratio of 1.0.
        dragTopLayout.openTopView(true);
        final int panelHeight = getResources().getDimensionPixelSize(R.dimen.lcs_title_height);
        dragTopLayout.setCollapseOffset(panelHeight);
		iv_logo = (ImageView) findViewById(R.id.iv_circle_logo);
		tv_responseTime = (TextView) findViewById(R.id.tv_responseTime);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_lcs_operation = (TextView) findViewById(R.id.tv_lcs_operation);
		tv_ask_lcs = (TextView) findViewById(R.id.tv_ask_lcs);
		iv_lcs_operation = (ImageView) findViewById(R.id.iv_lcs_operation);
		iv_ask_lcs = (ImageView) findViewById(R.id.iv_ask_lcs);
        dragTopLayout.setRefreshRatio(1.2f);

		// The intent may not carry a model, in which case the header stays empty until loadData
		// succeeds.
		if (user != null) {
			setUserInfo();
		}

		setViewListener();
	}

    /**
     * 设置点击监听事件
     */
    private void setViewListener(){
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_lcs_operation.setOnClickListener(this);
        iv_ask_lcs.setOnClickListener(this);
        tv_ask_lcs.setOnClickListener(this);
        tv_lcs_operation.setOnClickListener(this);

        dragTopLayout.listener(new DragTopLayout.PanelListener() {
            @Override
            public void onSliding(float ratio) {
                // Stored so onPanelStateChanged can tell whether the panel has slid fully to 0.
                LcsFlexibleSpaceActivity.this.ratio = ratio;
            }

            @Override
            public void onRefresh() {
                // Only posts a message; the work is done later in dealRefreshState.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onPanelStateChanged(DragTopLayout.PanelState panelState) {
                int state = panelState.toInt();
                switch (state){
                    case 0:
                        // Also requires lay_top_bottom to be unshifted, so repeated state-0
                        // callbacks don't stack the slide animation.
                        if (ratio == 0.0f && ViewHelper.getTranslationX(findViewById(R.id.lay_top_bottom)) == 0.0f){
                            // Computed at first use, when the views have been laid out and their
                            // positions can be read.
                            if (floatOfset == null){floatOfset = calulateTranstion();}
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(
                                    ObjectAnimator.ofFloat(tv_ask_lcs, "alpha", 1, 0),
                                    ObjectAnimator.ofFloat(tv_lcs_operation, "alpha", 1, 0),
                                    ObjectAnimator.ofFloat(iv_lcs_operation, "translationX", floatOfset[1]),
                                    ObjectAnimator.ofFloat(findViewById(R.id.lay_top_bottom), "translationX", floatOfset[0])
                            );
                            set.start();
                        }
                        break;
                    default:
                        // Runs only on the move out of state 0, animating labels back to opaque
                        // and both views back to zero offset.
                        if (last_panState == 0){
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(
                                    ObjectAnimator.ofFloat(tv_ask_lcs, "alpha", 0, 1),
                                    ObjectAnimator.ofFloat(tv_lcs_operation, "alpha", 0, 1),
                                    ObjectAnimator.ofFloat(iv_lcs_operation, "translationX", 0),
                                    ObjectAnimator.ofFloat(findViewById(R.id.lay_top_bottom), "translationX", 0)
                            );
                            set.start();
                        }
                        break;
                }
                // Saved after the switch, so the restore check above sees the previous state.
                last_panState = state;
            }
        });
    }

    /**
     * 初始化滑动tab
     */
    private void initTab(){
        // Pages get indexes 0 to 3 in this order; dealRefreshState casts by index, so reordering
        // here breaks those casts.
        factory = new PagerManager();
        factory.addFragment(getLcsIntroductionFragment(), TITLES[0]);
        factory.addFragment(getLcsViewFragment(), TITLES[1]);
        factory.addFragment(getUserAnswerFragment(), TITLES[2]);
        factory.addFragment(getLcsPlanFragment(), TITLES[3]);

        ModelPagerAdapter modelPagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(modelPagerAdapter);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        slidingTabLayout.setCustomTabView(R.layout.lcs_tab_indicator,android.R.id.text1);
        slidingTabLayout.setBackgroundResource(R.color.lcs_activity_nav_bg);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        //使标题平均
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mPager);
        // Selecting another page sends message 2, which hides the progress bar and ends any
        // refresh that is still running.
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int positon) {
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		boolean handled = true;
		// The action bar up button closes the activity, the same as iv_back.
		if (id == android.R.id.home) {
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	// 设置数据
	private void setUserInfo() {
		if (user != null) {
			imageLoader.displayImage(user.getImage(), iv_logo, FConstants.radiu_90_options);
			tv_name.setText(user.getName());
			tv_responseTime.setText(getString(R.string.lcs_response_time, user.getResp_time()));
			tv_company.setText(user.getCompany_name());
			tv_position.setText(user.getPosition_name());
			// Joined with a dash, for example province "A" and city "B" shows "A-B".
			tv_location.setText(String.format("%s-%s", user.getProvince(), user.getCity()));
			is_attention = user.getIs_attention();
			// No animation here, because this is the state loaded from the model and not a user
			// action.
			setFollowImage(is_attention, false);
			Resources rs = getResources();
			// The shown price is truncated, so 19.9 shows as 19.
			final int askPrice = (int)user.getAnswer_price();
			// Only an exact 0 shows the free text; a price of 0.5 is nonzero, so it takes the paid
			// text with askPrice 0.
			if (user.getAnswer_price() == 0) {
				tv_ask_lcs.setText(rs.getString(R.string.ask_free));
			} else {
				tv_ask_lcs.setText(getString(R.string.lcs_personal_ask, askPrice));
			}
			// A closed state overrides the price text and image set above.
			if (user.getIs_open() == 0) {
				iv_ask_lcs.setImageResource(R.drawable.close_ask_btn);
				tv_ask_lcs.setText(rs.getString(R.string.ask_close));
				tv_ask_lcs.setClickable(false);
			} else {
				iv_ask_lcs.setImageResource(R.drawable.ask_lcs_btn_selector);
                iv_ask_lcs.setClickable(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {

		case R.id.iv_ask_lcs:
		case R.id.tv_ask_lcs:
			// is_open is checked again here, so clicking while asking is closed does nothing.
			if (user != null && user.getIs_open() == 1) {
				turn2HyselectedDialog();
			}
			break;
		case R.id.tv_lcs_operation:
		case R.id.iv_lcs_operation:
			if (is_attention == 1) {
				plannerAttentionAction("del");
			} else {
				plannerAttentionAction("add");
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

    /**
     * 当前页面刷新
     */
    private void dealRefreshState(){
        // mPager stays null until the first successful load, so a pull-to-refresh before that only
        // ends the refresh.
        if(mPager == null){
            mHandler.sendEmptyMessage(2);
        } else {
            // Refresh goes to whichever page is showing; each cast type must match the fragment
            // added at that index in initTab.
            int index_fragment = mPager.getCurrentItem();
            switch (index_fragment){
                // The introduction page has no refresh, so the refresh is ended here at once.
                case 0:
                    mHandler.sendEmptyMessage(2);
                    break;
                case 1:
                    // The bar stays visible until message 2 arrives; mHandler is handed to the
                    // fragment's refreshData.
                    progressBar.setVisibility(View.VISIBLE);
                    ((LcsFlexibleViewFragment)factory.getItem(index_fragment)).refreshData(mHandler);
                    break;
                case 2:
                    progressBar.setVisibility(View.VISIBLE);
                    ((LcsAnswerListFragment)factory.getItem(index_fragment)).refreshData(mHandler);
                    break;
                case 3:
                    progressBar.setVisibility(View.VISIBLE);
                    ((LcsPlansListFragement)factory.getItem(index_fragment)).refreshData(mHandler);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns X shifts measured with LcsUtil. Example: back at x 0, width 40, ask at x 500 gives
     * offset[0] = 0+40+30-500 = -430. With a button width of 60 and the operation button at 600,
     * offset[1] = 0+40+100+120-600 = -340.
     */
    private float[] calulateTranstion(){
        float offset[] = new float[2];
        View iv_back_lay = findViewById(R.id.iv_back);
        final int iv_back_x = LcsUtil.getViewPositonX(iv_back_lay);
        final int iv_back_w = LcsUtil.getViewWidth(iv_back_lay);
        final int iv_btn_w = LcsUtil.getViewWidth(iv_ask_lcs);
        final int iv_ask_btn_x = LcsUtil.getViewPositonX(iv_ask_lcs);
        final int iv_lcs_operation_x = LcsUtil.getViewPositonX(iv_lcs_operation);

        offset[0] = (iv_back_x + iv_back_w + 30 - iv_ask_btn_x);
        offset[1] = (iv_back_x + iv_back_w + 100 + iv_btn_w * 2 - iv_lcs_operation_x);

        return offset;
    }

	/**
	 * 跳转到提问页面
	 * 
	 * @param userModel
	 * @param ind_id
	 */
	public void turn2AskQuestionActivity(UserModel userModel, int ind_id) {
		Intent intent = new Intent(LcsFlexibleSpaceActivity.this, BlinedAskQuestionActivity.class);
		intent.putExtra("userModel", userModel);
		intent.putExtra("ind_id", ind_id);
		intent.putExtra("ind_name", IndType.getName(ind_id));
		startActivity(intent);
	}

	private void turn2HyselectedDialog() {
		if (user != null) {
			List<AbilityIndModel> abilityList = user.getAbility_industrys();
			// Exactly one industry opens the ask screen directly; a null, empty or longer list
			// shows the selection dialog with the whole model.
			if (abilityList != null && abilityList.size() == 1) {
				turn2AskQuestionActivity(user, abilityList.get(0).getInd_id());
			} else {
				HYSelectFragement hySelectFragement = new HYSelectFragement();
				Bundle bundle = new Bundle();
				bundle.putSerializable("userModel", user);
				hySelectFragement.setArguments(bundle);
				hySelectFragement.setStyle(android.R.style.Theme_Translucent_NoTitleBar, android.R.style.Theme_Translucent_NoTitleBar);
				hySelectFragement.show(getSupportFragmentManager(), "hySelectFragment");
			}
			// The statistics events are sent on both paths, with the price converted to a string.
			StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_ASK_QUESTION.getCode(), String.valueOf(user.getAnswer_price()));
			HashMap<String, String> map = new HashMap<>();
			map.put("price", String.valueOf(user.getAnswer_price()));
			MobclickAgent.onEvent(this, StatisticEventData.EVENT_ASK_QUESTION.getCode(), map);
		}
	}

	private void plannerAttentionAction(final String opt){
		if (user == null) {
			return;
		}
		// opt is "add" or "del"; the toggle state is applied only in onSuccess.
		UserApi.userPlanner(this, user.getP_uid(), opt, new LCSUiListener() {
			@Override
			public void onSuccess(Object result) {
				// The result's text must read "true", ignoring case; any other reply leaves the
				// follow state and the button unchanged.
				if (Boolean.parseBoolean(result.toString())) {
					if("add".equals(opt)){
						is_attention = 1;
						setFollowImage(is_attention, true);
						ToastUtil.showMessage(LCSApp.getInstance(), "已添加私人理财师");
					}
					if("del".equals(opt)){
						is_attention = 0;
						setFollowImage(is_attention,true);
						ToastUtil.showMessage(LCSApp.getInstance(), "已取消私人理财师");
					}
				}
			}
			// Failures are ignored, so the button keeps its previous look and is_attention its old
			// value.
			@Override
			public void onFailure(int errorcode, String reason) {
			}
		});
	}
	
	/**
	 * Only 0 and 1 change the button; any other value leaves text and background as they are.
	 */
	private void setFollowImage(int is_attention, boolean isAnimation) {
		switch (is_attention) {
		case 0:
            if(isAnimation){
                float dreg = ViewHelper.getRotation(iv_lcs_operation);
                // Rounds a partial rotation up to the next multiple of 360, then spins one more
                // turn. For example 90 becomes 360 with target 720, while 720 stays and targets
                // 1080.
                if ((dreg % 360.0f) != 0){
                    dreg = ((int)(dreg / 360.0f) + 1) * 360;
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(iv_lcs_operation, "rotation", dreg + 360));
                animatorSet.setDuration(500).start();
            }
			tv_lcs_operation.setText("添加理财师");
			iv_lcs_operation.setBackgroundResource(R.drawable.add_lcs_btn_selector);
			break;
		case 1:
            if(isAnimation){
                float dreg = ViewHelper.getRotation(iv_lcs_operation);
                if ((dreg % 360.0f) != 0){
                    dreg = ((int)(dreg / 360.0f) + 1) * 360;
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(iv_lcs_operation, "rotation", dreg + 360));
                animatorSet.setDuration(500).start();
            }
			tv_lcs_operation.setText("移除理财师");
			iv_lcs_operation.setBackgroundResource(R.drawable.remove_lcs_btn_selector);
			break;
		default:
			break;
		}
	}

	/**
	 * On success the dialog is dismissed even when isInit is false; on failure it is dismissed
	 * only when isInit is true.
	 */
	private void loadData(final boolean isInit) {
		if(isInit){showProgressBar();}
		  
		UserApi.plannerDetail(this, 1, p_uid, "14", false, new LCSUiListener() {

				@Override
				public void onSuccess(Object result) {
					user = (UserModel) result;
					setUserInfo();
                    // Tabs are built only after user is set, because getLcsViewFragment reads
                    // user.getP_uid().
                    initTab();
					dismissProgressBar();
				}

				@Override
				public void onFailure(int errorcode, String reason) {
					if(isInit) dismissProgressBar();
				}
			});
	}

    private Fragment getLcsIntroductionFragment() {
        Bundle bundle = new Bundle();
        // The introduction page gets the whole model as well as the intent's p_uid; the page
        // receives dragTopLayout through a setter.
        bundle.putSerializable("user", user);
        bundle.putString("p_uid", p_uid);
        Fragment calReferFragment = new LcsIntroductionFragment();
        calReferFragment.setArguments(bundle);
        ((LcsIntroductionFragment)calReferFragment).setDragTopLayout(dragTopLayout);
        return calReferFragment;
    }

	/**
	 * 获取观点
	 *
	 * @return
	 */
	private Fragment getLcsViewFragment() {
		Bundle bundle = new Bundle();
		// This page takes the uid from the loaded model, while the other pages use the intent's
		// p_uid.
		bundle.putString("p_uid", user.getP_uid());
		bundle.putInt("ItemType", 1);
		bundle.putString("info_trim", "96");
		Fragment calReferFragment = new LcsFlexibleViewFragment();
		((LcsFlexibleViewFragment)calReferFragment).setDragTopLayout(dragTopLayout);
		calReferFragment.setArguments(bundle);
		return calReferFragment;
	}
	
	/**
	 * 提问回答
	 *
	 * @return
	 */
	private Fragment getUserAnswerFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("p_uid", p_uid);
		bundle.putInt("UIType", 6);
		Fragment calReferFragment = new LcsAnswerListFragment();
		((LcsAnswerListFragment)calReferFragment).setDragTopLayout(dragTopLayout);
		calReferFragment.setArguments(bundle);
		return calReferFragment;
	}

    private Fragment getLcsPlanFragment(){
        Bundle bundle = new Bundle();
        bundle.putInt("PlanType", 3);
        bundle.putString("p_uid", p_uid);
        Fragment calReferFragment = new LcsPlansListFragement();
        ((LcsPlansListFragement)calReferFragment).setDragTopLayout(dragTopLayout);
        calReferFragment.setArguments(bundle);
        return calReferFragment;
    }



  // <自定义对话框>
	public static class MyDialogFragment extends DialogFragment {
		private GiftView giftView;

		static MyDialogFragment newInstance() {
			MyDialogFragment f = new MyDialogFragment();
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.progress_bar_layout, container, false);
			// Stays null until onCreateView has run, so callers must check getGiftView for null.
			giftView = (GiftView) v.findViewById(R.id.gf_progressbar);
			giftView.setMovieResource(R.drawable.gf_progress);
			return v;
		}

		public GiftView getGiftView() {
			return giftView;
		}
	}

	/**
	 * One dialog instance is reused across calls and shown under the "progressbar" tag.
	 */
	public void showProgressBar() {
        if (newFragment == null) {
            newFragment = MyDialogFragment.newInstance();
        }
        newFragment.setStyle(android.R.style.Theme_Translucent_NoTitleBar, android.R.style.Theme_Translucent_NoTitleBar);
        newFragment.show(getSupportFragmentManager(), "progressbar");
        // show commits a transaction that runs later, so the view may not exist yet and giftView
        // can be null here.
        final GiftView giftView = newFragment.getGiftView();
        if (giftView != null && giftView.isPaused()) {
            giftView.setPaused(false);
        }
	}

	public void dismissProgressBar() {
        // Exceptions from dismiss are caught and printed, so a failed dismiss doesn't stop the
        // load callback.
        if (null != newFragment && !newFragment.isHidden()) {
            try {
                newFragment.dismiss();
                final GiftView giftView = newFragment.getGiftView();
                if (giftView != null && !giftView.isPaused()) {
                    giftView.setPaused(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
}
