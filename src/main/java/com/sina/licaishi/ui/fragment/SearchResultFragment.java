/*
 * Runs a search result screen in which a bottom tab menu swaps four cached child result fragments
 * in and out of one container, and a sliding side menu offers buy, sell and ask actions for the
 * current symbol. The keyword and from values are read from the arguments first, then copied into
 * a fresh bundle each time a child is shown, so children always see the latest keyword. Buy and
 * sell call the broker trade API, and on most failures fall back to fetching the user's broker
 * list. That result is turned into a numbered message, and handler maps each number to the
 * activity to open.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.framework.network.error.NetworkErrorCode;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.model.VMLUserModel;
import com.sina.licaishi.model.VMMyBrokerModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.ui.activity.GuestQuestionActivity;
import com.sina.licaishi.ui.activity.MyAccountActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerLoginActivity;
import com.sina.licaishi.ui.activity.MyAccountMyBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountOpenStatusActivity;
import com.sina.licaishi.ui.activity.SearchResultActivity;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener {
	private View menu_layout, lay_left_menu;
	private int operation;// 交易方向：1 买入，2 卖出
	private FrameLayout menu_view, menu_answer, menu_lcs, menu_all;
	private String keyword;// 搜索关键词
	/**
	 * When non-empty, the bottom menu is hidden the first time the all tab's fragment is created.
	 */
	private String from;
	/**
	 * Children are created lazily and kept, so switching back to a tab reuses the same instance
	 * instead of building a new one.
	 */
	private SearchViewFragment searchViewFragment;
	private SearchAnswerFragment searchAnswerFragment;
	private SearchLcsListFragment searchLcsListFragment;
	private SearchAllFragment searchAllFragment;

	@Override
	public int getContentViewLayoutId() {
		return R.layout.search_result_fragment;
	}

	@Override
	public void initData() {
		initView();
	}

	private void initView() {
		// Arguments must be read before addFragment below, since it copies keyword and from into
		// the child's bundle.
		initArguments();
		menu_layout = contentView.findViewById(R.id.search_bottom_menu);
		lay_left_menu = contentView.findViewById(R.id.lay_question);
		menu_view = (FrameLayout) contentView.findViewById(R.id.layout_view);
		menu_answer = (FrameLayout) contentView
				.findViewById(R.id.layout_answer);
		menu_lcs = (FrameLayout) contentView.findViewById(R.id.layout_lcs);
		menu_all = (FrameLayout) contentView.findViewById(R.id.layout_all);
		menu_all.setSelected(true);
		addFragment(R.id.layout_all);
		setViewListener();
	}

	private void initArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			keyword = arguments.getString("keyword");
			from = arguments.getString("from");
		}
	}

	/**
	 * Empty keywords are ignored; otherwise the all tab is selected and either re-searched in
	 * place or shown again with the new keyword.
	 */
	public void reSearch(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			this.keyword = keyword;
			setSelection(R.id.layout_all);
			addFragment(R.id.layout_all);
		}
	}

	/**
	 * Marks exactly one of the four tabs as selected; an unknown id changes no selection but still
	 * runs the reveal step below.
	 */
	public void setSelection(int layoutId) {
		switch (layoutId) {
		case R.id.layout_view:
			menu_view.setSelected(true);
			menu_all.setSelected(false);
			menu_answer.setSelected(false);
			menu_lcs.setSelected(false);
			break;
		case R.id.layout_answer:
			menu_answer.setSelected(true);
			menu_all.setSelected(false);
			menu_lcs.setSelected(false);
			menu_view.setSelected(false);
			break;
		case R.id.layout_lcs:
			menu_lcs.setSelected(true);
			menu_all.setSelected(false);
			menu_answer.setSelected(false);
			menu_view.setSelected(false);
			break;
		case R.id.layout_all:
			menu_all.setSelected(true);
			menu_answer.setSelected(false);
			menu_lcs.setSelected(false);
			menu_view.setSelected(false);
			break;
		default:
			break;
		}
		// A hidden bottom menu (for example hidden by the from check in addFragment) is brought in
		// front of the content and slid in with the enter animation whenever a tab is selected.
		if (menu_layout.getVisibility() == View.GONE) {
			menu_layout.bringToFront();
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.menu_enter);
			menu_layout.startAnimation(animation);
			menu_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a new bundle per call from the current keyword and from, then replaces whatever child
	 * is in result_fragment_layout; each transaction is committed at once.
	 */
	public void addFragment(int layoutId) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		bundle.putString("from", from);
		switch (layoutId) {
		case R.id.layout_view:// 点评
			if (searchViewFragment == null) {
				searchViewFragment = new SearchViewFragment();
				searchViewFragment.setMenu_layout(menu_layout);
			}
			searchViewFragment.setArguments(bundle);
			// Slides the side menu off-screen by a full screen width, so switching tabs always
			// closes it.
			animationMenu(-screenWidth);
			transaction.replace(R.id.result_fragment_layout, searchViewFragment)
					.commit();
			break;
		case R.id.layout_answer:// 问答
			if (searchAnswerFragment == null) {
				searchAnswerFragment = new SearchAnswerFragment();
				searchAnswerFragment.setMenu_layout(menu_layout);
			}
			animationMenu(-screenWidth);
			searchAnswerFragment.setArguments(bundle);
			transaction.replace(R.id.result_fragment_layout,
					searchAnswerFragment).commit();
			break;
		case R.id.layout_lcs:// 理财师
			if (searchLcsListFragment == null) {
				searchLcsListFragment = new SearchLcsListFragment();
			}
			searchLcsListFragment.setArguments(bundle);
			animationMenu(-screenWidth);
			transaction.replace(R.id.result_fragment_layout,
					searchLcsListFragment).commit();
			break;
		case R.id.layout_all:// 搜索全部
			if (searchAllFragment == null) {
				searchAllFragment = new SearchAllFragment();
				searchAllFragment.setMenu_layout(menu_layout);
				searchAllFragment.setSearchParentFragment(this);
				if (!TextUtils.isEmpty(from)) {
					menu_layout.setVisibility(View.GONE);
				}
			}
			// If the all fragment is already on screen it is told to search again directly rather
			// than being replaced, which avoids a new transaction for a repeat search.
			if (searchAllFragment.isVisible()) {
				searchAllFragment.reSearch(keyword);
			} else {
				// research=false is passed when the fragment is being (re)attached rather than
				// refreshed in place.
				bundle.putBoolean("research", false);
				searchAllFragment.setArguments(bundle);
				transaction.replace(R.id.result_fragment_layout,
						searchAllFragment).commit();
			}
			break;
		default:
			break;
		}
	}

	private void setViewListener() {
		menu_answer.setOnClickListener(this);
		menu_lcs.setOnClickListener(this);
		menu_all.setOnClickListener(this);
		menu_view.setOnClickListener(this);

		contentView.findViewById(R.id.iv_arrow_left).setOnClickListener(this);
		contentView.findViewById(R.id.iv_arrow_right).setOnClickListener(this);
		contentView.findViewById(R.id.layout_sale).setOnClickListener(this);
		contentView.findViewById(R.id.layout_buy).setOnClickListener(this);
		contentView.findViewById(R.id.layout_ask).setOnClickListener(this);
	}

	/**
	 * Tab clicks do nothing when that tab is already selected, so tapping the active tab never
	 * rebuilds its fragment.
	 */
	@Override
	public void onClick(View v) {
		Map<String, String> map;
		switch (v.getId()) {
		case R.id.layout_all:
			if (!menu_all.isSelected()) {
				setSelection(R.id.layout_all);
				addFragment(R.id.layout_all);
			}
			break;
		case R.id.layout_view:
			if (!menu_view.isSelected()) {
				setSelection(R.id.layout_view);
				addFragment(R.id.layout_view);
			}
			break;
		case R.id.layout_answer:
			if (!menu_answer.isSelected()) {
				setSelection(R.id.layout_answer);
				addFragment(R.id.layout_answer);
			}
			break;
		case R.id.layout_lcs:
			if (!menu_lcs.isSelected()) {
				setSelection(R.id.layout_lcs);
				addFragment(R.id.layout_lcs);
			}
			break;
		case R.id.layout_sale:
			// operation must be set before toEncrypt, which sends it to the trade API and logs it;
			// 2 means sell.
			operation = 2;
			toEncrypt();
			break;
		case R.id.layout_buy:
			operation = 1;
			toEncrypt();
			break;
		case R.id.layout_ask:
			dealAsk();
			break;
		case R.id.iv_arrow_left:
			// The side menu is only slid open (translation 0) when the current symbol is judged an
			// A-share stock; otherwise the left arrow is ignored and no event is logged.
			if (LcsUtil.isAStock(SearchResultActivity.now_symbol)) {
				animationMenu(0);
				map = new HashMap<>();
				map.put("type", "left");
				MobclickAgent.onEvent(LCSApp.getInstance(),
						StatisticEventData.EVENT_CLICK_SEARCHMENU.getCode(), map);
			}
			break;
		case R.id.iv_arrow_right:
			// Closing the side menu works for any symbol and is always logged with type right.
			animationMenu(-screenWidth);
			map = new HashMap<>();
			map.put("type", "right");
			MobclickAgent.onEvent(LCSApp.getInstance(),
					StatisticEventData.EVENT_CLICK_SEARCHMENU.getCode(), map);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the shared progress bar once a page reports 100 percent loaded.
	 */
	public class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				dismissProgressBar();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/** 开户 交易 */
	private void toEncrypt() {
		// The event below is logged right after the request starts, without waiting for its
		// result; its type is the operation as text, for example "1" for buy.
		showProgressBar();
		BrokerApi.brokerTrade(getActivity(), operation, SearchResultActivity.now_symbol,
				LcsUtil.getUserPlatformId(getActivity()),
				new LCSUiListener() {

					@Override
					public void onSuccess(Object o) {
						dismissProgressBar();
						// A successful call yields the trade URL as a String; an empty one is
						// treated like a network error.
						String trade_url = (String) o;
						if (!TextUtils.isEmpty(trade_url)) {
							Intent intent = new Intent(getActivity(),
									MyAccountBrokerLoginActivity.class);
							Bundle data = new Bundle();
							data.putString("trade_url", trade_url);
							intent.putExtras(data);
							startActivity(intent);
						} else {
							ToastUtil.showMessage(getActivity(),
									"网络错误，请稍后再试！");
						}
					}

					@Override
					public void onFailure(int code, String reason) {
						dismissProgressBar();
						// Only the no-connection code shows a toast; every other failure code
						// falls through to the broker-list lookup.
						if (NetworkErrorCode.NET_CONNECTION_EMPTY.getCode() == code) {
							ToastUtil.showMessage(getActivity(),
									"网络错误，请稍后再试！");
						} else {
							getMyBrokers();
						}
					}
				});
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", operation + "");
		MobclickAgent.onEvent(LCSApp.getInstance(),
				StatisticEventData.EVENT_SEARCH_RESULT_OPTION.getCode(), map);
	}

	/** 获取分配券商以及跳转页面 */
	private void getMyBrokers() {
		// A missing user, empty phone or invalid mobile number sends the user straight to the
		// phone screen (message 5) without any network call.
		String phone = "";
		VMLUserModel userInfo = LcsUtil.getUserInfo(getActivity());
		if (userInfo != null) {
			phone = userInfo.getUser().getPhone();
		}
		if (TextUtils.isEmpty(phone) || !StringUtil.isValidMobilNum(phone)) {
			Message msg = new Message();
			msg.what = 5;
			handler.sendMessage(msg);// 跳转到手机号界面
			return;
		}
		showProgressBar();
		BrokerApi.getMyBrokerList(getActivity(), new LCSUiListener() {

			@Override
			public void onSuccess(Object o) {
				dismissProgressBar();
				VMMyBrokerModel myBrokerModel = (VMMyBrokerModel) o;
				ArrayList<BrokerModel> list = (ArrayList<BrokerModel>) myBrokerModel
						.getComplete();
				ArrayList<BrokerModel> list_un = (ArrayList<BrokerModel>) myBrokerModel
						.getUnderway();
				// 该用户有分配的券商
				if (list != null && list.size() > 0) {
					// Only the first completed broker is checked; status "3" with a non-empty H5
					// login URL opens that login page (message 1), any other status goes to the
					// account pages (message 2).
					BrokerModel curBroker = list.get(0);
					if (curBroker.getUser_status().equals("3")) {
						try {
							String login_url = curBroker.getInterfaces()
									.getH5_login();

							if (!TextUtils.isEmpty(login_url)) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = curBroker;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);// 跳转到列表界面
							}
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);// 跳转到手机号界面
						}
					} else {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);// 跳转到列表界面
					}
				} else if (list_un != null && list_un.size() > 0) {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);// 跳转到我的券商列表页面
				} else if (list_un != null && list_un.size() > 0) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);// 跳转到列表界面
				} else {
					// With no brokers at all, has_phone 0 leads to the phone screen and any other
					// value to the open-status page.
					VMLUserModel userInfo = LcsUtil.getUserInfo(getActivity());
					int has_phone = userInfo.getUser().getHas_phone();
					if (has_phone == 0) {
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);// 跳转到手机号界面
					} else {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);// 跳转到开户状态页面
					}
				}
			}

			@Override
			public void onFailure(int code, String reason) {
				dismissProgressBar();
				String err_msg = "获取数据失败, ";
				err_msg += "errcode=" + code + ", ";
				err_msg += "reason=" + reason;
				ToastUtil.showMessage(getActivity(), err_msg);
			}
		});
	}

	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that created the fragment; the what codes 1 to 5 are produced only by getMyBrokers.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {// 跳转到券商登录页
				BrokerModel broker = (BrokerModel) msg.obj;
				Intent intent = new Intent(getActivity(),
						MyAccountBrokerLoginActivity.class);
				// Uses the same H5 login URL that getMyBrokers checked was non-empty before
				// posting message 1.
				intent.putExtra("trade_url", broker.getInterfaces().getH5_login());
				startActivity(intent);
				break;
			}
			case 2:// 跳转到我的账户
				ToastUtil.showMessage(getActivity(), "跟<计划>交易请先完成券商的开户");
				toMyaccount();
				break;
			case 3:// 我的券商列表页
				ToastUtil.showMessage(getActivity(), "跟<计划>交易请先完成券商的开户");
				startActivity(new Intent(getActivity(), MyAccountMyBrokerListActivity.class));
				break;
			case 4:// 开户状态页
				ToastUtil.showMessage(getActivity(), "跟<计划>交易请先完成券商的开户");
				startActivity(new Intent(getActivity(),
						MyAccountOpenStatusActivity.class));
				break;
			case 5:// 跳转到手机号界面
				startActivity(new Intent(getActivity(), MyAccountActivity.class));
				break;

			default:
				break;
			}
		}
	};

	/** 我的账户*/
	private void toMyaccount() {
		// The target activity depends on the phone first, then on whether getMyAccountStatus
		// returns a class; only its nullness matters here, since a non-null result always opens
		// the broker list activity.
		Intent intent = new Intent();
		VMLUserModel userInfo = LcsUtil.getUserInfo(getActivity());
		String phone = userInfo.getUser().getPhone();
		if (TextUtils.isEmpty(phone) || !StringUtil.isValidMobilNum(phone)) {
			intent.setClass(getActivity(), MyAccountActivity.class);
		} else {
			Class<?> clz = LcsUtil.getMyAccountStatus(getActivity());
			if (clz == null) {
				intent.setClass(getActivity(),
						MyAccountMyBrokerListActivity.class);
			} else {
				try {
					intent.setClass(getActivity(),
							MyAccountBrokerListActivity.class);
				} catch (Fragment.InstantiationException e) {
					e.printStackTrace();
				}
			}
		}
		startActivity(intent);
	}

	private void dealAsk() {
		// The search keyword becomes the title and the current symbol the name, which
		// turn2BlinedActivity passes on as name and symbol.
		OptionalModel model = new OptionalModel();
		model.setTitle(keyword);
		model.setName(SearchResultActivity.now_symbol);
		turn2BlinedActivity(model);
	}

	public void turn2BlinedActivity(OptionalModel optionalModel) {
		Intent intent = new Intent(getActivity(), GuestQuestionActivity.class);
		intent.putExtra("symbol", optionalModel.getName());
		// An empty title is shown as "--" so the question page never gets an empty name.
		intent.putExtra("name", TextUtils.isEmpty(optionalModel.getTitle()) ? "--"
				: optionalModel.getTitle());
		// The industry id and name are fixed to 1 and the A-share label for every question started
		// here.
		intent.putExtra("ind_id", 1);
		intent.putExtra("ind_name", "A股");
		startActivity(intent);
	}

	/**
	 * Animates translationX from its current value to offset; 0 shows the side menu, -screenWidth
	 * hides it. Does nothing if the side menu view was not found.
	 */
	private void animationMenu(final float offset) {
		if (lay_left_menu != null) {
			ObjectAnimator animator = ObjectAnimator
					.ofFloat(lay_left_menu, "translationX", new float[] { offset });
			animator.start();
		}
	}

	/**
	 * Nothing is reloaded here; children refresh through addFragment and reSearch instead.
	 */
	@Override
	public void reloadData() {
	}
}
