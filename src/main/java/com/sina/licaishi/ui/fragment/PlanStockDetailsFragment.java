/*
 * Shows one plan's trade on one stock. A header describes the latest operation (buy or sell,
 * change in position weight, price, amount, reason), a list below it holds the earlier operations,
 * and buy and sell buttons sit over the list. initData builds the views and then initMData reads
 * the fragment arguments. When FromWhere is 4, preData first fetches the plan's picture and name;
 * otherwise they come straight from the arguments. Both paths end in loadData, whose result
 * setLvData splits into the header and the list adapter. The buttons set operation and call
 * toEncrypt, which either opens a trade page or falls back to getMyBrokers, whose decision reaches
 * the handler as a what code.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.android.framework.network.error.NetworkErrorCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.PlanerApi;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.model.PlanStockDetailModel;
import com.sina.licaishi.model.PlanerDynamicModel;
import com.sina.licaishi.model.PlanerModel;
import com.sina.licaishi.model.VMLUserModel;
import com.sina.licaishi.model.VMMyBrokerModel;
import com.sina.licaishi.model.VMPlanStockDetailModel;
import com.sina.licaishi.ui.activity.MyAccountActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountBrokerLoginActivity;
import com.sina.licaishi.ui.activity.MyAccountMyBrokerListActivity;
import com.sina.licaishi.ui.activity.MyAccountOpenStatusActivity;
import com.sina.licaishi.ui.activity.PlannerDetailActivity;
import com.sina.licaishi.ui.adapter.PlanStockDetailsListAdapter;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PlanStockDetailsFragment extends BaseFragment {
	private LinearLayout headerView;
	private TextView stockSymb;
	
	private TextView optStatus;
	private TextView optTime;
	private TextView optPrice;
	private TextView optNum;
	private TextView optTotalMoney;
	private TextView optStock;
	private TextView optProfit;
	private TextView optReason;
	private TextView tv_pdd_his_opt_tip;
	private TextView optProRate;
	private TextView wgtValue;
	
	private ImageView pln_pic;
	private TextView planName;
	private LinearLayout swipeRefresh;
	private ListView lvStockHis;
	/**
	 * Holds the history returned by loadData. setLvData shows its first entry in the header and
	 * removes it, so afterwards the list holds only earlier operations.
	 */
	private List<PlanStockDetailModel> stockList;
	private PlanStockDetailsListAdapter adapter;
	private PlanerDynamicModel pModel;
	private String pln_pic_src; //图像Uri
	private String pln_name;
	private String symbol;
	private String cTime;
	private ImageLoader imageLoader;
	/**
	 * Read from the "FromWhere" argument. Only the value 4 changes behaviour: the plan's picture
	 * and name are then fetched by id instead of read from the arguments.
	 */
	private int FROM_WHERE = 0;
	/**
	 * Set to 1 by the buy button and 2 by the sell button just before toEncrypt, which passes it
	 * to brokerTrade.
	 */
	private int operation;
	private Button btn_plan_buy;
	private Button btn_plan_sell;
	private LinearLayout buy_sell_root;
	
	/**
	 * These three header segments form a bar split by layout weight: the weight before the trade,
	 * the change, and the rest up to 100.
	 */
	private LinearLayout img_pd_precang;
	private LinearLayout img_pd_dcang;
	private LinearLayout img_pd_rcang;
	
	private LinearLayout ll_pdd_profit_root;
	private LinearLayout ll_pdd_profit_rate_root;
	
	/**
	 * This maps the what codes posted from getMyBrokers to account screens. Code 1 opens the
	 * broker's login page, 2 goes through toMyaccount, 3 opens the user's broker list, 4 opens the
	 * open-status screen and 5 opens MyAccountActivity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// For code 1, getMyBrokers puts the chosen BrokerModel in obj. Only its uid and H5
				// login URL are forwarded as extras.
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
				startActivity(new Intent(getActivity(),MyAccountMyBrokerListActivity.class));
				break;
			case 4:
				ToastUtil.showMessage(getActivity(), "跟<计划>交易请先完成券商的开户");
				startActivity(new Intent(getActivity(),MyAccountOpenStatusActivity.class));
				break;
			case 5:
				startActivity(new Intent(getActivity(),MyAccountActivity.class));
				break;
			}
		}
	};
	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_plan_dtrans_details;
	}

	@Override
	public void initData() {
		initView();
		initMData();
		setViewListener();
	}

	/**
	 * Fetches the plan by id only for its picture and name. It then takes Symbol and cTime from
	 * the arguments and loads the history. On failure it only shows a toast, so the history is
	 * never requested.
	 */
	private void preData(int pid) {
		showProgressBar();
		PlanerApi.getPlanDetailById(getActivity(), pid, new LCSUiListener() {
			
			@Override
			public void onSuccess(Object result) {
				dismissProgressBar();
				PlanerModel plnModel = (PlanerModel) result;
				pln_pic_src = plnModel.getImage();
				pln_name = plnModel.getName();
				symbol = getArguments().getString("Symbol");
				cTime = getArguments().getString("cTime");
				imageLoader.displayImage("http://images.example/200/"+pln_pic_src, pln_pic,FConstants.radius_3_options);
				planName.setText(pln_name);
				loadData(true);
			}
			
			@Override
			public void onFailure(int errorcode, String reason) {
				dismissProgressBar();
				ToastUtil.showMessage(getActivity(), getString(R.string.plan_loadmore_failed_tip));
			}
		});
	}
	
	private int pln_id;
	private RelativeLayout rl_plan_name_top;
	/**
	 * Wires the buy and sell buttons, a touch listener that shows or hides the button bar by swipe
	 * direction, and the plan title row.
	 */
	private void setViewListener() {
		btn_plan_sell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				operation = 2;
				toEncrypt();
			}
		});
		btn_plan_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				operation = 1;
				toEncrypt();
			}
		});
		// Each move event is compared with the y recorded at ACTION_DOWN, so the direction is
		// measured from the start of the gesture. Moving down slides the bar in and moving up
		// slides it out. Each check against the current visibility keeps the animation from
		// restarting on every move event.
		lvStockHis.setOnTouchListener(new View.OnTouchListener() {
			float y_value = 0.0f;
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
			     switch( action ){
			          case MotionEvent.ACTION_DOWN:
			          y_value = event.getY();
			          break;
			          default:
			          break;
			          case MotionEvent.ACTION_MOVE:
			               if( event.getY() > y_value ){ //如果手指向下滑动
			            	   if(!(buy_sell_root.getVisibility() == View.VISIBLE)){
			            		   Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_enter);
			            		   buy_sell_root.startAnimation(animation);
			            		   buy_sell_root.setVisibility(View.VISIBLE);
			            	   }
			               } else { //如果手指向上滑动
			            	   if(!(buy_sell_root.getVisibility() == View.GONE)){
			            		   Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_exit); 
			            		   buy_sell_root.startAnimation(animation);
			            		   buy_sell_root.setVisibility(View.GONE);
			            	   }
			               } 
			          break;
			     }
				// Returning false leaves the event unconsumed, so the ListView still scrolls.
				return false;
			}
		});
		
		// In the FromWhere 4 path, pln_name and pln_pic_src stay null until preData succeeds, so a
		// click before then passes null extras.
		rl_plan_name_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PlannerDetailActivity.class);
				intent.putExtra("pln_id", pln_id);
				intent.putExtra("title", pln_name);
				intent.putExtra("pln_pic", pln_pic_src);
				getActivity().startActivity(intent);
			}
		});
	}

	private void initView() {
		rl_plan_name_top = (RelativeLayout) contentView.findViewById(R.id.rl_plan_name_top);
		pln_pic = (ImageView) contentView.findViewById(R.id.img_pln_pic);
		planName = (TextView) contentView.findViewById(R.id.plan_pdd_name_top);
		swipeRefresh = (LinearLayout) contentView.findViewById(R.id.plan_pdd_swipe);
		lvStockHis = (ListView) contentView.findViewById(R.id.lv_plan_pdd_stock_his);
		buy_sell_root = (LinearLayout) contentView.findViewById(R.id.buy_sell_root);
		btn_plan_sell = (Button) contentView.findViewById(R.id.btn_plan_sell);
		btn_plan_buy = (Button) contentView.findViewById(R.id.btn_plan_buy);
		imageLoader = ImageLoader.getInstance();
		// The header is inflated with no parent. setLvData attaches it later with addHeaderView.
		headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_for_dtrans_details_header, null);
		stockSymb = (TextView) headerView.findViewById(R.id.tv_pdd_name);
		optStatus = (TextView) headerView.findViewById(R.id.tv_pdd_tpositions_pct);
		
		wgtValue = (TextView) headerView.findViewById(R.id.tv_pdd_percent);
		optTime = (TextView) headerView.findViewById(R.id.tv_pdd_time);
		optReason = (TextView) headerView.findViewById(R.id.tv_pdd_opt_reason);
		optPrice = (TextView) headerView.findViewById(R.id.tv_pdd_price);
		optNum = (TextView) headerView.findViewById(R.id.tv_pdd_stock_num);
		optTotalMoney = (TextView) headerView.findViewById(R.id.tv_pdd_money);
		optStock = (TextView) headerView.findViewById(R.id.tv_pdd_stock_weight);
		optProfit = (TextView) headerView.findViewById(R.id.tv_pdd_profit);
		tv_pdd_his_opt_tip = (TextView) headerView.findViewById(R.id.tv_pdd_his_opt_tip);
		optProRate = (TextView) headerView.findViewById(R.id.tv_pdd_stock_profit);
		img_pd_precang = (LinearLayout) headerView.findViewById(R.id.img_pd_precang);
		img_pd_dcang = (LinearLayout) headerView.findViewById(R.id.img_pd_dcang);
		img_pd_rcang = (LinearLayout) headerView.findViewById(R.id.img_pd_rcang);
		
		ll_pdd_profit_root = (LinearLayout) headerView.findViewById(R.id.ll_pdd_profit_root);
		ll_pdd_profit_rate_root = (LinearLayout) headerView.findViewById(R.id.ll_pdd_stock_profit_rate_root);

	}
	/**
	 * Requires a non-empty list, because element 0 supplies the header. The wgt values are
	 * fractions, and multiplying by 100 turns them into layout weights that sum to 100. For a buy
	 * from 0.2 to 0.5, the segments get 20, 30 and 100-50=50. For a sell from 0.5 to 0.2, the
	 * first segment uses the after weight 20, the change is 30 and the rest is 100-50=50.
	 */
	protected void setLvData(List<PlanStockDetailModel> stockList) {
		PlanStockDetailModel headerModel = stockList.get(0);
		stockSymb.setText(headerModel.getStock_name()+" "+headerModel.getSymbol());
		String type = headerModel.getType();
		DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
		float w_b =  Float.valueOf(headerModel.getWgt_before())*100;
		LinearLayout.LayoutParams lp_back = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, w_b);
		float w_d = Math.abs((Float.valueOf(headerModel.getWgt_after())-Float.valueOf(headerModel.getWgt_before())))*100;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, w_d);
		float w_n =  Float.valueOf(headerModel.getWgt_after())*100;
		LinearLayout.LayoutParams lp_dc = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, w_n);
		// The absolute change in weight, as a percentage with two decimals: 0.2 to 0.5 gives
		// "30.00".
		String dStr = decimalFormat.format(Math.abs((Float.valueOf(headerModel.getWgt_after())-Float.valueOf(headerModel.getWgt_before())))*100);
		// Type "1" is shown as a buy, in red with the profit rows hidden. Any other type is shown
		// as a sell, in green with the profit and profit-rate rows visible.
		if(type.equals("1")){
			w_n = 100- w_n;
			LinearLayout.LayoutParams lp_e = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, w_n);
			img_pd_precang.setLayoutParams(lp_back);
			img_pd_dcang.setLayoutParams(lp);
			img_pd_rcang.setLayoutParams(lp_e);
			stockSymb.setTextColor(getResources().getColor(R.color.plan_red_pingcang));
			optStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_red_bg_radius_shape));
			img_pd_dcang.setBackgroundResource(R.drawable.trans_dyna_red1);
			optStatus.setText(getString(R.string.plan_opt_buy));
			wgtValue.setText("仓位增加"+dStr+"%");
			ll_pdd_profit_root.setVisibility(View.GONE);
			ll_pdd_profit_rate_root.setVisibility(View.GONE);
		}else{
			w_n = 100- w_b;
			LinearLayout.LayoutParams lp_e = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, w_n);
			img_pd_precang.setLayoutParams(lp_dc);
			img_pd_dcang.setLayoutParams(lp);
			img_pd_rcang.setLayoutParams(lp_e);
			stockSymb.setTextColor(getResources().getColor(R.color.plan_green_pingcang));
			optStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_green_bg_radius_shape));
			img_pd_dcang.setBackgroundResource(R.drawable.trans_dyna_green1);
			optStatus.setText(getString(R.string.plan_opt_sell));
			wgtValue.setText("仓位减少"+dStr+"%");
			ll_pdd_profit_root.setVisibility(View.VISIBLE);
			ll_pdd_profit_rate_root.setVisibility(View.VISIBLE);
			// A single_ratio of zero or below shows "--". A positive value is shown with a percent
			// sign.
			float single_ratio = Float.valueOf(headerModel.getSingle_ratio());
			if(single_ratio <= 0.0f){
				optProfit.setText("--");
			}else{
				optProfit.setText(single_ratio+"%");
			}
			
			optProRate.setText(Float.valueOf(headerModel.getProfit_ratio())+"%");
		}
		// A non-empty reason is shown after a label coloured through StringUtil.stringToColor and
		// rendered as HTML. An empty reason hides the row.
		if(!TextUtils.isEmpty(headerModel.getReason())){
			optReason.setVisibility(View.VISIBLE);
			optReason.setText(Html.fromHtml(StringUtil.stringToColor(getString(R.string.plan_stock_opt_reason),"#e6b43c")+headerModel.getReason()));
		}else{
			optReason.setVisibility(View.GONE);
		}
		optTime.setText(headerModel.getC_time());
		optPrice.setText(headerModel.getDeal_price()+"元");
		optNum.setText(headerModel.getDeal_amount());
	    // The total is price times amount, cut to a whole number by the long cast. Price 10.5 and
	    // amount 300 give "3150元".
	    optTotalMoney.setText(String.valueOf((long)(Float.valueOf(headerModel.getDeal_price())*Float.valueOf(headerModel.getDeal_amount())))+"元");
		// Shows the weight after the trade as a percentage: 0.256 gives "25.60%".
		optStock.setText(decimalFormat.format(Float.valueOf(headerModel.getWgt_after()) * 100)+"%");

		// The header is added before setAdapter, which older Android versions require. The first
		// entry is then dropped so the adapter shows only the earlier operations. The history tip
		// is hidden when none remain.
		lvStockHis.addHeaderView(headerView);
		stockList.remove(0);
		if(stockList.size()<1){
			tv_pdd_his_opt_tip.setVisibility(View.GONE);
		}else{
			tv_pdd_his_opt_tip.setVisibility(View.VISIBLE);
		}
		adapter = new PlanStockDetailsListAdapter(getActivity(), stockList);
		lvStockHis.setAdapter(adapter);

	}

	/**
	 * pln_id is read on both paths because loadData and the title click both send it.
	 */
	private void initMData() {
		FROM_WHERE = getArguments().getInt("FromWhere");
		pln_id = getArguments().getInt("pln_id");
		if(FROM_WHERE == 4){
			preData(pln_id);
		}else{
			pln_pic_src = getArguments().getString("pln_pic");
			pln_name = getArguments().getString("pln_name");
			// Outside FromWhere 4, the "pln_symbol" argument must hold a PlanerDynamicModel, since
			// symbol and cTime are taken from it.
			pModel = (PlanerDynamicModel) getArguments().getSerializable("pln_symbol");
			symbol = pModel.getSymbol();
			cTime = pModel.getC_time();
			imageLoader.displayImage("http://images.example/200/"+pln_pic_src, pln_pic,FConstants.radius_3_options);
			planName.setText(pln_name);
			loadData(true);
		}
	}

	/**
	 * Fetches the operation history for pln_id, symbol and cTime, so these must be set first.
	 * isInit only controls the progress bar, and every caller passes true.
	 */
	private void loadData(final boolean isInit) {
		if(isInit)
			showProgressBar();
		PlanerApi.getStockHisDetail(getActivity(),pln_id, symbol, cTime, new LCSUiListener() {

			@Override
			public void onSuccess(Object result) {
				VMPlanStockDetailModel iModel = (VMPlanStockDetailModel)result;
				stockList = iModel.getData();
				setLvData(stockList); 
				if(isInit)
					dismissProgressBar();
			}

			@Override
			public void onFailure(int errorcode, String reason) {
				if(isInit)
					dismissProgressBar();
				// The empty-connection code shows an empty layout. Any other error shows a reload
				// layout whose click restores the content and retries.
				if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
					showEmptyLayout("没有数据");
				} else {
					showReloadLayout(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showContentLayout();
							loadData(true);
						}
					});
				}
			}
		});
	}
	
	@Override
	public void reloadData() {
		loadData(true);
	}
	/**
	 * Chooses an account screen and posts its code to the handler. Without a valid mobile number,
	 * code 5 is posted and no request is made. Otherwise the broker list is fetched, and the
	 * completed list is checked before the underway list.
	 */
	private void getMyBrokers() {
		VMLUserModel user = LcsUtil.getUserInfo(getActivity());
		String phone = "";
		if(user != null){
			phone = user.getUser().getPhone();
		}
		if(!TextUtils.isEmpty(phone) && StringUtil.isValidMobilNum(phone)){
			showProgressBar();
			BrokerApi.getMyBrokerList(getActivity(), new LCSUiListener() {

				@Override
				public void onSuccess(Object result) {
					dismissProgressBar();
					VMMyBrokerModel data = (VMMyBrokerModel) result;
					ArrayList<BrokerModel> list = (ArrayList<BrokerModel>) data.getComplete();
					ArrayList<BrokerModel> list_un = (ArrayList<BrokerModel>) data.getUnderway();
					// Only the first completed broker is examined. Status "3" with a non-empty H5
					// login URL posts 1, and status "3" with an empty URL posts 2. Any exception
					// while reading the URL posts 5, and any other status posts 2.
					if(list != null && list.size()>0){
						BrokerModel curBroker = list.get(0);
						if(curBroker.getUser_status().equals("3")){
							try {
								String login_url = curBroker.getInterfaces().getH5_login();
								if(!TextUtils.isEmpty(login_url)){
										Message msg = new Message();
										msg.what = 1;
										msg.obj = curBroker;
										handler.sendMessage(msg);
								}else{
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							}
								
						}else{
							Message msg2 = new Message();
							msg2.what = 2;
							handler.sendMessage(msg2);
						}
					}else if(list_un != null && list_un.size() >0 ){
						Message msg3 = new Message();
						msg3.what = 3;
						handler.sendMessage(msg3);
					}else{
						if(list_un != null && list_un.size() >0 ){
							Message msg2 = new Message();
							msg2.what = 2;
							handler.sendMessage(msg2);
						}else{
							// With neither list, has_phone 0 posts 5 and any other value posts 4.
							VMLUserModel user = LcsUtil.getUserInfo(getActivity());
							int has_phone = user.getUser().getHas_phone();
							if(has_phone == 0){
								Message msg5 = new Message();
								msg5.what = 5;
								handler.sendMessage(msg5);
							}else{
								Message msg4 = new Message();
								msg4.what = 4;
								handler.sendMessage(msg4);
							}
						}
					}
				}

				@Override
				public void onFailure(int errorcode, String reason) {
					dismissProgressBar();
					ToastUtil.showMessage(getActivity(), "获取数据失败, " + reason);
				}
			});
		}else{
				Message msg5 = new Message();
				msg5.what = 5;
				handler.sendMessage(msg5);
		}
	}
	
	/**
	 * Asks the broker API for a trade URL using the current operation, symbol and platform id. A
	 * non-empty string opens MyAccountBrokerLoginActivity with the "trade_url" extra; an empty one
	 * shows a toast.
	 */
	private void toEncrypt() {
		showProgressBar();
		BrokerApi.brokerTrade(getActivity(), operation, symbol,LcsUtil.getUserPlatformId(getActivity()),  new LCSUiListener() {
			
			@Override
			public void onSuccess(Object result) {
				dismissProgressBar();
				String trade_url = (String) result;
				if(!TextUtils.isEmpty(trade_url)){
					Intent intent = new Intent(getActivity(), MyAccountBrokerLoginActivity.class);
					Bundle data = new Bundle();
					data.putString("trade_url", trade_url);
					intent.putExtras(data);
					startActivity(intent);
				}else{
					ToastUtil.showMessage(getActivity(), "网络错误，请稍后再试！");
				}
			}
			
			@Override
			public void onFailure(int errorcode, String reason) {
				// The empty-connection code only shows a toast. Any other error calls
				// getMyBrokers, which sends the user to an account screen.
				if(errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()){
					dismissProgressBar();
					ToastUtil.showMessage(getActivity(), "网络错误，请稍后再试！");
				}else{
					dismissProgressBar();
					getMyBrokers();
				}
			}
		});
	}
	
	/**
	 * Reached from handler code 2. A valid mobile number leads to MyAccountMyBrokerListActivity
	 * when getMyAccountStatus returns null, and to MyAccountBrokerListActivity otherwise. An empty
	 * or invalid number leads to MyAccountActivity.
	 */
	private void toMyaccount(){
		Intent intent = new Intent();
		VMLUserModel user = LcsUtil.getUserInfo(getActivity());
		String phone = user.getUser().getPhone();
		if(!TextUtils.isEmpty(phone) && StringUtil.isValidMobilNum(phone)){
			Class<?> clz = LcsUtil.getMyAccountStatus(getActivity());
			if(clz == null){
				intent.setClass(getActivity(), MyAccountMyBrokerListActivity.class);
			}else{
				try {
					intent.setClass(getActivity(), MyAccountBrokerListActivity.class);
				} catch (Fragment.InstantiationException e) {
					e.printStackTrace();
				}
			}
		}else{
			intent.setClass(getActivity(), MyAccountActivity.class);
		}
		startActivity(intent);
	}

}
