/*
 * Shows a plan's detail page in a WebView. It downloads the plan's server page, puts that page's
 * body into a local asset template, and loads the result with the asset folder as the base URL.
 * Page script calls back through the bridge registered as "jsBridge". Most bridge methods post
 * messages instead of acting directly, because WebView runs them off the main thread. mHandler
 * serves page actions, chart data and plan-info refresh, while handler runs the broker-account
 * flow chosen by getMyBrokers. Plan info (plnModel) is fetched up front when FromWhere is 5 and
 * otherwise after the page load starts; it drives the title and the unread-comment flag.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.framework.network.error.NetworkErrorCode;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.PlanerApi;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.model.PlanerDynamicModel;
import com.sina.licaishi.model.PlanerModel;
import com.sina.licaishi.model.VMLUserModel;
import com.sina.licaishi.model.VMMyBrokerModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.ui.activity.MyAccountActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerLoginActivity;
import com.sina.licaishi.ui.activity.MyAccountMyBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountOpenStatusActivity;
import com.sina.licaishi.ui.activity.PlanStockDetails;
import com.sina.licaishi.ui.activity.PlanTalkActivity;
import com.sina.licaishi.ui.activity.PlanerDynamicActivity;
import com.sina.licaishi.ui.activity.StockDetailActivity;
import com.sina.licaishi.ui.browser.SinaWebView;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 计划详情
 */
public class PlannerDetailFragment extends BaseFragment {
	private String base_url = "file:///android_asset/www/";  //html路径
	/**
	 * -1 means no plan; GET_PLAN_INFO skips fetching plan info in that case.
	 */
	private int plan_id = -1;
	private String title; // 计划名称
	private String pln_pic; // 计划图片
	private int FromWhere;
	private PlanerModel plnModel;
	/**
	 * Static, so it is shared by all instances; initView resets it to 0, and each chart request
	 * adds one, so a failed request is retried only while the count is below 2.
	 */
	private static int loadChartDataTime=0;//加载图表的次数
	 /**
	  * Codes for mHandler only; handler uses its own literal codes 1 to 7, which share some
	  * numbers but are dispatched separately.
	  */
	 private static final int STOCK_DETAIL = 1;
	 private static final int TRANS_DETAIL = 2;
	 private static final int TRANS_TIME = 3;
	 private static final int TRANS_TIME_SUCC = 4;
	 private static final int GET_PLAN_INFO = 5;
	
	private SinaWebView webView;
	

	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_planner_detail;
	}

	@Override
	public void initData() {
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PlannerDetailFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PlannerDetailFragment");
	}

	/**
	 * JavaScript and the bridge are set up before loadData runs, so the page can call jsBridge as
	 * soon as it loads; arguments are read first because loadData builds its URL from plan_id.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		setHasOptionsMenu(true);
		loadChartDataTime=0;
		webView = (SinaWebView) contentView.findViewById(R.id.wb_plandetail);
		WebSettings settings2 = webView.getSettings();
		settings2.setJavaScriptEnabled(true);
		settings2.setPluginState(WebSettings.PluginState.ON);
		settings2.setDefaultTextEncodingName("utf-8");
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(new JavascriptBridge(getActivity()), "jsBridge");
		getArgumentData();
		loadData();
		MobclickAgent.onEvent(LCSApp.getInstance(), StatisticEventData.EVENT_PLAN_DETAIL.getCode());
	}

	/**
	 * The arguments must hold pln_id as an Integer, because the cast unboxes it. When FromWhere is
	 * 5, no title or image is passed, so preData fetches them; otherwise both come straight from
	 * the arguments.
	 */
	private void getArgumentData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			FromWhere = bundle.getInt("FromWhere");
			plan_id = (Integer) bundle.getSerializable("pln_id");
			if (FromWhere == 5) {
				preData(plan_id, 1);
			}else{
				title = bundle.getString("title");
				pln_pic = bundle.getString("pln_pic");
				if (!TextUtils.isEmpty(title)) getActivity().setTitle(title);
			}
		}
	}
	
	/**
	 * 加载计划信息，type 为 2 时加载后刷新未读状态
	 * @param planid
	 */
	private void preData(int planid, final int type) {
		// Type 1 is used before the page exists and only sets the title; type 2 comes from
		// GET_PLAN_INFO after loading has started, so it also sends the unread flag to the page.
		// The getActivity checks drop results that arrive after the fragment is detached.
		PlanerApi.getPlanDetailById(LCSApp.getInstance(), planid, new LCSUiListener() {
			@Override
			public void onSuccess(Object result) {
				if (getActivity() == null) {
					return;
				}
				plnModel = (PlanerModel) result;
				pln_pic = plnModel.getImage();
				title = plnModel.getName();
				if (!TextUtils.isEmpty(title)) getActivity().setTitle(title);
				if (type == 2) setUnreadState();
			}
			@Override
			public void onFailure(int errorcode, String reason) {
				if (getActivity() == null) {
					return;
				}
				ToastUtil.showMessage(getActivity(), getString(R.string.plan_loadmore_failed_tip));
			}
		});
	}

	/**
	 * Reads assets/www/fileName line by line and appends "\n" after every line, including the
	 * last. It returns "" when the fragment has no activity, and on an IOException it returns
	 * whatever was read before the error. The reader is closed in finally on both paths.
	 */
	private String getTemplate(String fileName) {
		String html = "";
		if (getActivity() != null) {
			AssetManager assetManager = getActivity().getAssets();
			BufferedReader in = null;
			StringBuilder buf = new StringBuilder();
			String str;
			try {
				in = new BufferedReader(new InputStreamReader(assetManager.open("www/" + fileName), "utf-8"));
				while ((str = in.readLine()) != null) {
					buf.append(str).append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			html = buf.toString();
		}
		return html;
	}
	
	/**
	 * The progress bar is dismissed on both outcomes, and also by WebChromeClient when progress
	 * reaches 100.
	 */
	private void loadData(){
		showProgressBar();
		String url = "http://planner.example/wap/planInfo?pln_id="+plan_id;
		LCSApi.downloadUrl(getActivity(),url, new LCSUiListener() {
			
			@Override
			public void onSuccess(Object result) {
				String frineFriendHtml = getTemplate("planerDetail.html");
				String planInfoRs = (String) result;
				// 取出 body 内容填入本地模板；没有 body 时整页填入
				String patternStr = "<body>"; 
				int startbodynum=planInfoRs.indexOf(patternStr);
				int endbodynum=planInfoRs.indexOf("</body>");
				String plndetail=planInfoRs;
				// The check requires "</body>" to come after "<body>". Example:
				// "<html><body>X</body></html>" gives start 6 and end 13, and substring(12, 13) is
				// "X".
				if(startbodynum>=0&&endbodynum>=startbodynum+6){
					plndetail=planInfoRs.substring(startbodynum+6, endbodynum);
				}
				// String.replace substitutes every "<div></div>" in the template, not just the
				// first.
				frineFriendHtml=frineFriendHtml.replace("<div></div>", plndetail);
				webView.loadDataWithBaseURL(base_url, frineFriendHtml, "text/html", "UTF-8", "");
				// From here on the stock WebChromeClient is used, so later loads no longer dismiss
				// the progress bar through onProgressChanged.
				webView.setWebChromeClient(new android.webkit.WebChromeClient());
				dismissProgressBar();
				// Posted after the load is queued. The handler either fetches plan info with type
				// 2 or, if plnModel is already set, sends the unread flag at once.
				mHandler.sendEmptyMessage(GET_PLAN_INFO);
			}
			
			@Override
			public void onFailure(int errorcode, String reason) {
				if (getActivity() == null) {
					return;
				}
				// With no connection the empty layout is shown; for any other error the reload
				// layout appears, and its click restores the content layout and calls loadData
				// again.
				if(errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()){
					showEmptyLayout(getString(R.string.empty_tip));
				}else{
					showReloadLayout(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showContentLayout();
							loadData();
						}
					});
				}
				dismissProgressBar();
			}
		});
		
	}
	/**
	 * Exposed to page script as jsBridge. The methods that post messages hand their work to the
	 * main thread instead of touching views or starting requests themselves.
	 */
	class JavascriptBridge {
		private Activity mActivity;

		public JavascriptBridge(Activity activity) {
			mActivity = activity;
		}

		@JavascriptInterface
		public void weTalk() {
			Intent intent = new Intent(getActivity(), PlanTalkActivity.class);
			intent.putExtra("pln_id", plan_id);
			intent.putExtra("pln_name", title);
			startActivity(intent);
			if (plnModel != null) {
				LcsUtil.storePlanCommentNum(getActivity(), plan_id,plnModel.getComment_count());
			}
			StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_PLAN_TALK.getCode(),null);
			MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_PLAN_TALK.getCode() );
		}
		
		@JavascriptInterface
		public void planDynamic(String symbol,long time) {
			Message msg = new Message();
			msg.what = 6;
			Bundle data = new Bundle();
			data.putString("symbol", symbol);
			data.putLong("time",time);
			msg.setData(data);
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void brokerTrade(int opt, String symbol) {
			Message msg = new Message();
			msg.what = 7;
			msg.arg1 = opt;
			msg.obj = symbol;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void planner(String p_uid) {
			turn2LcsAnctivity(p_uid);
		}
		
		@JavascriptInterface
		public void getStockUrl(String stock_url) {
			Message msg = mHandler.obtainMessage();
			msg.what = STOCK_DETAIL;
			msg.obj = stock_url;
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void intoDTransDetail() {
			Message msg = mHandler.obtainMessage();
			msg.what = TRANS_DETAIL;
			mHandler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void planStats(int pln_id,int time,String callback) {
			Message msg = mHandler.obtainMessage();
			msg.what = TRANS_TIME;
			msg.arg1 = pln_id;
			msg.arg2 = time;
			msg.obj = callback;
			mHandler.sendMessage(msg);
		}
		
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case STOCK_DETAIL:
				String stock_url = (String) msg.obj;
				intoStockDetail(stock_url);
				break;
			case TRANS_DETAIL:
				intoDtrasDetail(plan_id);
				break;
			case TRANS_TIME:
				int pln_id = msg.arg1;
				int time = msg.arg2;
				String callback = (String) msg.obj;
				loadChartData(pln_id, time, callback);
				break;

			case TRANS_TIME_SUCC:
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");
				String cback = bundle.getString("callback");
				// Builds a javascript: URL with the result in single quotes; for example, callback
				// "draw" and result "abc" run draw('abc').
				webView.loadUrl("javascript:" + cback + "('"+result+"')");
				break;
			case GET_PLAN_INFO:
				// If plan info has not arrived yet, pln_id is read from the arguments again and
				// fetched with type 2, so the unread flag is set when the info arrives.
				if(plnModel==null){
					plan_id = (Integer) getArguments().getSerializable("pln_id");
					if (plan_id != -1){
						preData(plan_id, 2);
					}
				}else{
					setUnreadState();
				}
				break;
			default:
				break;

			}
		}
	};
	
	/**
	 * 加载图表数据
	 * @param pln_id
	 * @param time
	 * @param callback
	 */
	public void loadChartData(final int pln_id, final int time,final String callback) {
		// Retries also pass through here and add to the count. Starting from 0, a first failure
		// retries once (count 1 then 2), and a second failure stops. Because only initView resets
		// the count, once two requests have been made no later failure is retried.
		loadChartDataTime++;
		showProgressBar();
		PlanerApi.getPlannerProfitByTime(getActivity(),plan_id, time, new LCSUiListener() {
			
			@Override
			public void onSuccess(Object result) {
				// The result travels in a Bundle through TRANS_TIME_SUCC, so the JavaScript
				// callback runs on mHandler's thread.
				Message msg = mHandler.obtainMessage();
				msg.what = TRANS_TIME_SUCC;
				Bundle bundle = new Bundle();
				bundle.putString("result", (String)(result));
				bundle.putString("callback", callback);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				dismissProgressBar();
			}

			@Override
			public void onFailure(int errorcode, String reason) {
				dismissProgressBar();
				if(loadChartDataTime<2){
					loadChartData(pln_id, time, callback);
				}
			}
		});
	}

	/**
	 * 打开股票详情页
	 */
	private void intoStockDetail(String stock_url) {
		Intent intent = new Intent(getActivity(), StockDetailActivity.class);
		intent.putExtra("url", stock_url);
		startActivity(intent);
	}

	private void intoDtrasDetail(int plan_id) {
		Intent intent = new Intent(getActivity(), PlanerDynamicActivity.class);
		intent.putExtra("pln_id", plan_id);
		intent.putExtra("pln_name", title);
		intent.putExtra("pln_pic", pln_pic);
		startActivity(intent);
		StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_PLAN_DYNAMIC.getCode(),null);
		MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_PLAN_DYNAMIC.getCode());
	}

	/**
	 * Compares the server comment count with the count stored by weTalk: if the server count is
	 * greater, setUnreadState(1) is called, otherwise it is called with no argument. Does nothing
	 * until plnModel is loaded.
	 */
	public void setUnreadState() {
		if (plnModel != null) {
			if(plnModel.getComment_count() > LcsUtil.getPlanCommentNum(getActivity(), plan_id)){
				webView.loadUrl("javascript:jsBridge.CBS.setUnreadState(1)");
			}else{
				webView.loadUrl("javascript:jsBridge.CBS.setUnreadState()");
			}
		}
		
	}

	/**
	 * 跳转到理财师活动页
	 * 
	 * @param p_uid
	 */
	private void turn2LcsAnctivity(String p_uid) {
		Intent intent = new Intent(getActivity(), LcsFlexibleSpaceActivity.class);
		intent.putExtra("p_uid", p_uid);
		getActivity().startActivity(intent);
	}

	/**
	 * Requests a trade URL using the user's platform id. A non-empty URL opens the broker login
	 * screen with it, and an empty one shows a network toast. On failure, no connection shows the
	 * same toast, and any other error falls back to getMyBrokers, which routes by account state.
	 */
	private void toEncrypt(int operation, String symbol) {
		showProgressBar();
		BrokerApi.brokerTrade(getActivity(), operation, symbol, LcsUtil.getUserPlatformId(getActivity()),
				new LCSUiListener() {

					@Override
					public void onSuccess(Object result) {
						dismissProgressBar();
						String trade_url = (String) result;
						if (!TextUtils.isEmpty(trade_url)) {
							Intent intent = new Intent(getActivity(), MyAccountBrokerLoginActivity.class);
							Bundle data = new Bundle();
							data.putString("trade_url", trade_url);
							intent.putExtras(data);
							getActivity().startActivity(intent);
						} else {
							ToastUtil.showMessage(getActivity(), "网络错误，请稍后再试！");
						}
					}

					@Override
					public void onFailure(int errorcode, String reason) {
						dismissProgressBar();
						if(errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()){
							ToastUtil.showMessage(getActivity(), "网络错误，请稍后再试！");
						}else{
							getMyBrokers();
						}
					}
				});

	}
	
	/**
	 * A missing or invalid phone sends code 5 before any request is made. Otherwise the broker
	 * list is fetched and mapped to a handler code: 1 if the first completed broker has
	 * user_status "3" and a non-empty H5 login, 2 for the other completed cases, 3 if only
	 * underway brokers exist, and with no brokers 5 when has_phone is 0, else 4.
	 */
	private void getMyBrokers(){
		VMLUserModel user = LcsUtil.getUserInfo(getActivity());
		String phone = "";
		if(user != null){
			phone = user.getUser().getPhone();
		}
		if(TextUtils.isEmpty(phone)||!StringUtil.isValidMobilNum(phone)){
			Message msg5 = new Message();
			msg5.what = 5;
			handler.sendMessage(msg5);
			return;
		}
		showProgressBar();
		BrokerApi.getMyBrokerList(getActivity(), new LCSUiListener() {
			
			@Override
			public void onSuccess(Object result) {
				dismissProgressBar();
				VMMyBrokerModel data=(VMMyBrokerModel) result;
				ArrayList<BrokerModel> list = (ArrayList<BrokerModel>) data.getComplete();
				ArrayList<BrokerModel> list_un = (ArrayList<BrokerModel>) data.getUnderway();
				if(list!=null&&list.size()>0){
					BrokerModel curBroker = list.get(0);
					// Only the first completed broker is checked.
					if (curBroker.getUser_status().equals("3")) {
						try {
							String login_url = curBroker.getInterfaces().getH5_login();
							if (!TextUtils.isEmpty(login_url)) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = curBroker;
								handler.sendMessage(msg);
							} else {// 否则返回开通页面
								Message msg2 = new Message();
								msg2.what = 2;
								handler.sendMessage(msg2);
							}
						} catch (Exception e) {
							Message msg5 = new Message();
							msg5.what = 5;
							handler.sendMessage(msg5);
						}
					} else {// 否则返回开通页面
						Message msg2 = new Message();
						msg2.what = 2;
						handler.sendMessage(msg2);
					}
				}else if(list_un!=null&&list_un.size()>0){
					Message msg3 = new Message();
					msg3.what = 3;
					handler.sendMessage(msg3);
				}else if(list_un!=null&&list_un.size()>0){
					Message msg2 = new Message();
					msg2.what = 2;
					handler.sendMessage(msg2);
				}else{
					VMLUserModel user = LcsUtil.getUserInfo(getActivity());
					int has_phone = user.getUser().getHas_phone();
					if (has_phone == 0) {
						Message msg5 = new Message();
						msg5.what = 5;
						handler.sendMessage(msg5);
					}else {
						Message msg4 = new Message();
						msg4.what = 4;
						handler.sendMessage(msg4);
					}
				}
			}
			
			@Override
			public void onFailure(int errorcode, String reason) {
				dismissProgressBar();
				ToastUtil.showMessage(getActivity(), "获取数据失败, " + reason);
			}
		});
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				BrokerModel curBroker = (BrokerModel) msg.obj;
				Intent intent = new Intent(getActivity(), MyAccountBrokerLoginActivity.class);
				intent.putExtra("broker_uid", curBroker.getBroker_uid());
				intent.putExtra("broker_login_url", curBroker.getInterfaces().getH5_login());
				startActivity(intent);
				break;
			}
			case 2:
				ToastUtil.showMessage(getActivity(), "跟<计划>交易请先完成券商的开户");
				toMyaccount();
				break;
			case 3:
				ToastUtil.showMessage(getActivity(), "跟<计划>交易请先完成券商的开户");
				startActivity(new Intent(getActivity(), MyAccountMyBrokerListActivity.class));
				break;
			case 4:
				ToastUtil.showMessage(getActivity(), "跟<计划>交易请先完成券商的开户");
				startActivity(new Intent(getActivity(), MyAccountOpenStatusActivity.class));
				break;
			case 5:
				startActivity(new Intent(getActivity(), MyAccountActivity.class));
				break;
			case 6://股票详情
				toStockDetail(msg);
				break;
			case 7://跳券商
				toEncrypt(msg.arg1, (String) msg.obj);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Does nothing; retries go through the reload layout set up in loadData.
	 */
	@Override
	public void reloadData() {

	}
	/**
	 * Used only until loadData succeeds, when it is replaced by the stock client.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient
	{
	    @Override
	    public void onProgressChanged(WebView view, int newProgress)
	    {
	        if (newProgress == 100)
	        {
	        	dismissProgressBar();
	        }
	        super.onProgressChanged(view, newProgress);
	    }
	}
	
	/**
	 * The user info must be non-null here, since its phone is read without a check. An invalid
	 * phone opens MyAccountActivity; otherwise a null account status opens the user's broker list,
	 * and any other status opens the full broker list.
	 */
	private void toMyaccount() {
		Intent intent = new Intent();
		VMLUserModel user = LcsUtil.getUserInfo(getActivity());
		String phone="";
		phone = user.getUser().getPhone();
		if(TextUtils.isEmpty(phone)||!StringUtil.isValidMobilNum(phone)){
			intent.setClass(getActivity(), MyAccountActivity.class);
		}else{
			Class<?> clz = LcsUtil.getMyAccountStatus(getActivity());
			if (clz == null) {
				intent.setClass(getActivity(), MyAccountMyBrokerListActivity.class);
			} else {
				try {
					intent.setClass(getActivity(), MyAccountBrokerListActivity.class);
				} catch (Fragment.InstantiationException e) {
					e.printStackTrace();
				}
			}
		}
		startActivity(intent);
	}
	
	/**
	 * Wraps the symbol and time in a PlanerDynamicModel. The time is formatted in the device's
	 * default time zone; for example, 0 in a UTC zone becomes "1970-01-01 00:00:00". The plan
	 * name, picture and id are passed along with it.
	 */
	private void toStockDetail(Message msg) {
		Intent intent = new Intent(getActivity(), PlanStockDetails.class);
        Bundle data = new Bundle();
     	PlanerDynamicModel plnModel = new PlanerDynamicModel();
     	plnModel.setSymbol(msg.getData().getString("symbol"));
     	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     	String c_time = formatter.format(new Date(msg.getData().getLong("time")));
     	plnModel.setC_time(c_time);
     	data.putString("pln_name", title);
     	data.putString("pln_pic", pln_pic);
     	data.putInt("pln_id", plan_id);
     	data.putSerializable("pln_symbol", plnModel);
     	intent.putExtras(data);
     	getActivity().startActivity(intent);
     	// Slides the new screen in from the right while the current one stays still.
     	getActivity().overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
     }
}
