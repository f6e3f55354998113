/*
 * Shows a list of paid or free viewpoint packages and drives following, buying and renewing them
 * from each row. getView picks each row's buttons, price and end-time text from the package's
 * price and is_paid and is_col flags, and setSubClickListener sends clicks either to the follow
 * toggle (plannerSubAction, then setPkgSub) or to the purchase flow. The purchase flow is
 * getPkgPrice, then the handler's SHOWPAYTIP, payTip's dialog, getPayUrl and PayActivity; a
 * successful payment then runs getNewData, whose UPDATEDATA message swaps the reloaded package
 * into the list. getPkgPrice stores the fetched charge info in pkgChargeModel, which
 * getServiceTime reads, so the dialog must only be built after that fetch succeeds.
 */
package com.sina.licaishi.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.api.ViewApi;
import com.sina.licaishi.model.PkgChargeModel;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.QuestionModel;
import com.sina.licaishi.model.VMPkgChargeModel;
import com.sina.licaishi.model.VMPkgDetailMode;
import com.sina.licaishi.ui.activity.PayActivity;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.sina.licaishi.util.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PkgListAdapter extends BaseAdapter {

	/**
	 * Message codes for the handler: SHOWPAYTIP carries the charge info, the package and its
	 * position, and UPDATEDATA carries a freshly loaded package.
	 */
	protected static final int SHOWPAYTIP = 1;
	protected static final int UPDATEDATA = 2;
	private Context mContext;
	private ArrayList<PkgModel> mList;
	/**
	 * Positions whose entrance animation has already played; an entry is added the first time a
	 * position is drawn and is never removed.
	 */
	private HashMap<Integer, Integer> animationMap;
	private ImageLoader imageLoader;
	/**
	 * One builder serves every pay dialog; dialog keeps the most recently created one so getPayUrl
	 * can dismiss it once the pay URL arrives.
	 */
	private AlertDialog.Builder builder ;
	private AlertDialog dialog;
	private Intent bakData = new Intent();

	/**
	 * Network callbacks post here instead of touching views directly, so dialog building and list
	 * changes run on the looper of the thread that constructed the adapter.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOWPAYTIP:
				payTip((VMPkgChargeModel)msg.getData().get("pkgChargeModel"), (PkgModel)msg.getData().get("pkgModel"),msg.getData().getInt("pos"));
				break;
			case UPDATEDATA:
				// Replaces the row holding the same package as the reloaded one.
				PkgModel newModel = (PkgModel)msg.getData().get("newModel");
				// The loop does not stop at the first match, so every row with the same pkg_id
				// receives the new model.
				for (int i = 0; i < mList.size(); i++) {
					if (TextUtils.equals(mList.get(i).getPkg_id(), newModel.getPkg_id())) {
						mList.set(i, newModel);
					}
				}
				notifyDataSetChanged();
				break;
			}

		};
	};
	/**
	 * Null until a getPkgPrice request succeeds; getServiceTime dereferences it, so payTip must
	 * not run before that.
	 */
	private VMPkgChargeModel pkgChargeModel;
	/**
	 * Prices of the monthly and yearly plans as text; payTip resets and refills them, and the
	 * radio listener reads them later.
	 */
	String priceM="0";
	String priceY="0";
	/**
	 * Progress dialog shown while charge info loads; payTip or the failure callback of getPkgPrice
	 * dismisses it.
	 */
	private ViewUtil.MyDialogFragment newDFragment;
	

	/**
	 * The list is kept by reference, so UPDATEDATA replacements and setPkgSub count changes are
	 * made in the caller's list too.
	 */
	public PkgListAdapter(Context mContext, ArrayList<PkgModel> list) {
		this.mContext = mContext;
		this.mList = list;
		imageLoader = ImageLoader.getInstance();
		animationMap = new HashMap<Integer, Integer>();
		newDFragment = ViewUtil.MyDialogFragment.newInstance();
		builder = new AlertDialog.Builder(mContext);
	}

	/**
	 * Builds and shows the purchase dialog with the labels set to the yearly plan. Charge
	 * attributes with value "1" give the monthly price and "12" the yearly one, and other values
	 * are ignored. For attributes {"1", 30} and {"12", 300}, priceM becomes "30", priceY "300" and
	 * "￥300" is shown.
	 */
	public void payTip(final VMPkgChargeModel pkgModel, final PkgModel model,final int position){
				ViewUtil.dismissProgressBar(newDFragment);
				View view = View.inflate(mContext, R.layout.dialog_for_pkg_pay, null );
				final RelativeLayout tip_root = (RelativeLayout) view.findViewById(R.id.rl_pay_help_root);
				final TextView tip_content  = (TextView) view.findViewById(R.id.tv_tip_content);
				Button btn_have_read = (Button) view.findViewById(R.id.btn_have_read);
				final LinearLayout ll_service_tip = (LinearLayout) view.findViewById(R.id.ll_service_tip);
				final TextView tv_pkg_selected  = (TextView) view.findViewById(R.id.tv_pkg_selected);
				final TextView tv_the_price  = (TextView) view.findViewById(R.id.tv_the_price);
				ImageButton pay_helper  = (ImageButton) view.findViewById(R.id.pay_helper);  
				ImageView pkgIcon = (ImageView) view.findViewById(R.id.pkg_icon);
				imageLoader.displayImage(pkgModel.getImage(), pkgIcon,FConstants.no_radius_options);
				TextView tv_pkg_name  = (TextView) view.findViewById(R.id.tv_pkg_name);
				
				final RadioGroup price_f  = (RadioGroup) view.findViewById(R.id.rg_root);
				final TextView tv_pay_item_time_notice = (TextView) view.findViewById(R.id.tv_pay_item_time_notice);
				RadioButton tv_price_s  = (RadioButton) view.findViewById(R.id.tv_pkg_price_s);
				Button btn  = (Button) view.findViewById(R.id.btn_to_pay);
				//  隐藏掉“观点包-单条”的充值选项
				tv_price_s.setVisibility(View.GONE);
				tv_pkg_selected.setText("已选：观点包包年");
				tv_pay_item_time_notice.setText(getServiceTime("Y"));
				tv_pkg_name.setText(pkgModel.getTitle());
				// Reset so that a package lacking one plan shows "0" rather than the price left
				// over from the previous dialog.
				priceM = "0";
				priceY = "0";
				for(PkgChargeModel pkg: pkgModel.getCharge_attrs()){
						if(pkg.getValue().equals("1")){
								priceM = pkg.getSubscription_price()+"";
						} else if(pkg.getValue().equals("12")){
								priceY = pkg.getSubscription_price()+"";
						}
				}
				tv_the_price.setText("￥" + priceY);
				// Each call creates a fresh dialog from the shared builder, whose view is replaced
				// here.
				builder.setView(view);
				dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				if ( !dialog.isShowing() )
						dialog.show();

				// The help button swaps the service summary for the help text and lets that text
				// scroll.
				pay_helper.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
								ll_service_tip.setVisibility(View.GONE);
								tip_root.setVisibility(View.VISIBLE);
								tip_content.setMovementMethod(ScrollingMovementMethod.getInstance());
						}
				});
				// Collapses the help panel vertically toward pixel point (100, 50), expands the
				// summary back, and removes scrolling from the help text.
				btn_have_read.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								Animation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f,
										0.0f, 100,50);
								scaleAnimation.setDuration(100);
								tip_root.startAnimation(scaleAnimation);    
								tip_root.setVisibility(View.GONE);
								Animation ll_animation = new ScaleAnimation(1.0f, 1.0f, 0.0f,
										1.0f, 50,50);
								ll_animation.setDuration(300);
								ll_service_tip.startAnimation(ll_animation);    
								ll_service_tip.setVisibility(View.VISIBLE);
								tip_content.setMovementMethod(null);
						}
				});
				// Monthly and yearly choices update label, price and service period; the single
				// choice only changes the label.
				price_f.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {

								switch (checkedId) {
								case R.id.tv_pkg_price_s:
										tv_pkg_selected.setText("已选：单条观点");
										break;
								case R.id.tv_pkg_price_m:
										tv_pkg_selected.setText("已选：观点包包月");
										tv_the_price.setText("￥" + priceM);
										tv_pay_item_time_notice.setText(getServiceTime("M"));
										break;
								case R.id.tv_pkg_price_y:
										tv_pkg_selected.setText("已选：观点包包年");
										tv_the_price.setText("￥" + priceY);
										tv_pay_item_time_notice.setText(getServiceTime("Y"));
										break;

								default:
										break;
								}
						}
				});
				// Turns the checked option into a month count: monthly gives 1 and yearly gives
				// 12, while single or no selection leaves 0.
				btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								int amount=0;
								switch(price_f.getCheckedRadioButtonId())
								{
								case R.id.tv_pkg_price_s:
										break;
								case R.id.tv_pkg_price_m:
										amount=1;
										break;
								case R.id.tv_pkg_price_y:
										amount=12;
										break;
								}
								getPayUrl(amount, pkgModel.getPkg_id(),model,position);
						}
				});
		}

		@SuppressLint("SimpleDateFormat") 
		private CharSequence getServiceTime(String type) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				Date sDate = new Date();
				if(!TextUtils.isEmpty(pkgChargeModel.getSys_time()))
				{
						try{   
								if(!TextUtils.isEmpty(pkgChargeModel.getEnd_time()))
								{
										if(sdf.parse(pkgChargeModel.getEnd_time()).getTime()<sdf.parse(pkgChargeModel.getSys_time()).getTime())
										{
												sDate = sdf.parse(pkgChargeModel.getSys_time());
										}
										else
										{
												sDate = sdf.parse(pkgChargeModel.getEnd_time());
										}
								}
								else
								{
										sDate = sdf.parse(pkgChargeModel.getSys_time());
								}
						}catch(ParseException e){}
				}
				c.setTime(sDate);
				String s = "";
				if(type.equals("M"))
				{
						c.add(Calendar.DATE, 30);
						s = sdf.format(sDate) + " ";
						s += "~ " + sdf.format(c.getTime());
				} 
				else if(type.equals("Y"))
				{
						c.add(Calendar.DATE, 360);
						s = sdf.format(sDate) + " ";
						s += "~ " + sdf.format(c.getTime());
				}
				return s;
		}

	/**
	 * Requests a pay URL for the package and month count. On success it opens PayActivity through
	 * a headless fragment so the result comes back to this adapter.
	 */
	public void getPayUrl(int amount,String pkg_id,final PkgModel model, final int position){
			String billing_type = "package_subscription";
			String return_content =  "pay_url";
			ViewApi.getpkgPayUrl(mContext, billing_type, pkg_id, new StringBuilder().append(amount).toString(), return_content, new LCSUiListener() {
					@Override
					public void onSuccess(Object result) {
							
									// mContext must be a FragmentActivity, or this cast throws.
									final FragmentManager fm = ((FragmentActivity)mContext).getSupportFragmentManager();	
									Fragment mFragment= new Fragment(){
											@Override
											public void onActivityResult(int requestCode, int resultCode, Intent data) {
													// Request code 330 with result code 2 counts as paid
													// and triggers a reload of that package; the
													// fragment removes itself after any result.
													if(requestCode == 330 && resultCode == 2){
															ToastUtil.showMessage(mContext, "支付成功！");
															getNewData(model);
															
													}
													super.onActivityResult(requestCode, resultCode, data);
													fm.beginTransaction().remove(this).commit();
											}
									}; 
									fm.beginTransaction().add(mFragment, "PkgListAdapter_fragment_tag").commit();
									// The fragment must be attached before startActivityForResult,
									// which throws on a fragment that is not attached to an
									// activity.
									fm.executePendingTransactions();
									Intent intent = new Intent(mContext,PayActivity.class);
									// PayActivity receives the URL inside a QuestionModel, with
									// FromPkgPay marking it as a package payment.
									QuestionModel model1 = new QuestionModel();
									model1.setPay_url(result.toString());
									intent.putExtra("questionModel", model1);
									intent.putExtra("FromPkgPay", true);
									dialog.dismiss();
									mFragment.startActivityForResult(intent, 330);
							}

					@Override
					public void onFailure(int errorcode, String reason) {
							ToastUtil.showMessage(mContext, "请求失败，请稍后再试！");
					}
			});
	}
	  /**
	   * Reloads one package after payment and hands it to the handler's UPDATEDATA branch, which
	   * replaces the matching row.
	   */
	  private void getNewData(PkgModel model) {
        UserApi.getPkgInfo(mContext, model.getPkg_id(), 1, new LCSUiListener() {

					@Override
					public void onSuccess(Object result) {
							android.os.Message msg = new android.os.Message();
							msg.what = UPDATEDATA;
							Bundle  data = new Bundle();
							PkgModel theModel = ((VMPkgDetailMode) result)
									.getPkg();
							data.putSerializable("newModel", theModel);
							msg.setData(data);
							handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errorcode, String reason) {
							ToastUtil.showMessage(mContext, "数据加载失败!");
					}
			});
	}

	@Override
	public int getCount() {
		// A null or empty list yields no rows.
		if (mList == null || mList.isEmpty()) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList != null && !mList.isEmpty()) {
			return mList.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PkgHolder holder = null;
		 Resources rs = mContext.getResources();
		if (view == null) {
			holder = new PkgHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.lcs_personal_item_view_pkg_item, null);
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			holder.tv_pkg_title = (TextView) view
					.findViewById(R.id.tv_pkg_title);
			holder.tv_pkg_subAmount = (TextView) view
					.findViewById(R.id.tv_pkg_subAmount);
			holder.tv_pkg_viewAmount = (TextView) view
					.findViewById(R.id.tv_pkg_viewAmount);
			holder.tv_pkg_subPrice = (TextView) view
					.findViewById(R.id.tv_pkg_subPrice);
			holder.tv_pkg_col = (TextView) view
					.findViewById(R.id.tv_pkg_subcribe);
			holder.tv_pkg_sub = (TextView) view.findViewById(R.id.tv_pkg_buy);
			holder.tv_end_time = (TextView) view.findViewById(R.id.tv_pkg_dead_line_value);
			holder.tv_new_time= (TextView) view.findViewById(R.id.tv_pkg_last_update_time);
			
			view.setTag(holder);
		} else {
			holder = (PkgHolder) view.getTag();
		}
		final PkgModel model = mList.get(position);
		// A package is free when the price is empty, "0.00" or any value at or below zero; its buy
		// button and end time are then hidden.
		if(TextUtils.isEmpty(model.getSubscription_price()) || model.getSubscription_price().equals("0.00") || Float.valueOf(model.getSubscription_price())<=0){
				holder.tv_pkg_sub.setVisibility(View.GONE);
				holder.tv_end_time.setVisibility(View.GONE);
		}else{
				holder.tv_pkg_sub.setVisibility(View.VISIBLE);
				if (model.getIs_paid().equals("1")) {
						holder.tv_pkg_sub.setText("已购买");
						// The listener cleared here is set again below, but the buy branch of
						// setSubClickListener acts only when is_paid is "0", so paid rows still do
						// nothing.
						holder.tv_pkg_sub.setOnClickListener(null);

						holder.tv_end_time.setVisibility(View.VISIBLE);
						holder.tv_end_time.setText(Html.fromHtml("观点包服务到期时间:"+ new StringBuffer().append(StringUtil.stringToColor(LcsUtil.formatTime(model.getEnd_time()), "#ea5a3d")).toString()));
						//灰色
						holder.tv_pkg_sub.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_grey_shape));
						viewReLayout(holder.tv_pkg_sub);
				} else if(model.getIs_paid().equals("0")) {
				
						holder.tv_pkg_sub.setText("购买");
						holder.tv_end_time.setVisibility(View.GONE);
						//黄色
						holder.tv_pkg_sub.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_yellow_selector));
						viewReLayout(holder.tv_pkg_sub);
				}else if("2".equals(model.getIs_paid())){
						holder.tv_pkg_sub.setVisibility(View.GONE);
						holder.tv_end_time.setVisibility(View.VISIBLE);
						holder.tv_end_time.setText(Html.fromHtml("此观点包将在"+ new StringBuffer().append(StringUtil.stringToColor(model.getCount_down(), "#ea5a3d")).toString()+"后开始收费"));
				} 
		}
		
		
		
		// Paid, priced packages turn the follow button into a renew button; otherwise it shows the
		// follow state.
		if(!TextUtils.isEmpty(model.getSubscription_price()) && model.getIs_paid().equals("1")&& Float.valueOf(model.getSubscription_price())>0){
				// 续费按钮，绿色背景
				holder.tv_pkg_col.setText("续费");
				holder.tv_pkg_col.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_green_selector));
				viewReLayout(holder.tv_pkg_col);
		}else{
				if (model.getIs_col().equals("1")) {
						holder.tv_pkg_col.setText("已关注");
						// 灰色
						holder.tv_pkg_col.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_grey_shape));
						viewReLayout(holder.tv_pkg_col);
				} else if (model.getIs_col().equals("0")) {
						holder.tv_pkg_col.setText("关注");
						// 红色
						holder.tv_pkg_col.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_red_selector));
						viewReLayout(holder.tv_pkg_col);
				}
		}
			
		holder.tv_new_time.setText(mContext.getResources().getString(R.string.pkg_last_update_time, LcsUtil.formatTimeline(model.getView_time()))); 
		
		if (model.getImage() != null) 
			imageLoader.displayImage("http://s3.cdn.example/200/"
					+ model.getImage(), holder.iv_logo,
					FConstants.radius_10_options);

		holder.tv_pkg_title.setText(model.getTitle());
		
		//订阅数 收藏数相加
		int guanzhushu = 0;
		// Followers are sub_num plus collect_num, with a negative part counted as zero: 5 and -1
		// show 5.
		if (model.getSub_num() != null) {
			guanzhushu += Integer.valueOf(model.getSub_num())>= 0 ?Integer.valueOf(model.getSub_num()):0;
		}
		if (model.getCollect_num() != null) {
			guanzhushu += Integer.valueOf(model.getCollect_num()) >=0 ? Integer.valueOf(model.getCollect_num()):0;
		}
		// 高亮显示订阅数
		holder.tv_pkg_subAmount.setText(this
				.spanString(mContext.getString(
						R.string.lcs_personal_subcribed, String.valueOf(guanzhushu)), 0,
						String.valueOf(guanzhushu).length()));

		// A missing view count is shown as "0", with one character highlighted.
		if (model.getView_num() != null) {
			// 高亮显示浏览数
			holder.tv_pkg_viewAmount.setText(this
					.spanString(
							rs.getString(R.string.pkg_viewnum,
									model.getView_num()), 0, model
									.getView_num().length()));
		} else
			holder.tv_pkg_viewAmount.setText(this
					.spanString(rs.getString(R.string.pkg_viewnum, "0"),
							0, "1".length()));

		// 添加订阅事件
		holder.tv_pkg_col.setOnClickListener(new setSubClickListener(model,
				position));
		holder.tv_pkg_sub.setOnClickListener(new setSubClickListener(model,
				position));

		// The price is cut to an integer, so "19.90" shows 19, and rows in the countdown state
		// show free.
		if(!TextUtils.isEmpty(model.getSubscription_price()) && Float.valueOf(model.getSubscription_price())>0 && !model.getIs_paid().equals("2"))
		{
			holder.tv_pkg_subPrice.setText(rs.getString(
							R.string.lcs_personal_subcribePrice,
							((int) Float.valueOf(model.getSubscription_price()).intValue())));
		}
		else
		{
			holder.tv_pkg_subPrice.setText("免费");
		}
		// The entrance animation plays once per position; a recycled view drawn for a new position
		// animates, while a position seen before does not, even after the data changes.
		if (!animationMap.containsKey(position)) {
			animationMap.put(position, position);
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.listview_item_enter);
			view.startAnimation(animation);
		}

		return view;
	}

	private class PkgHolder {
		TextView tv_pkg_col, tv_pkg_sub, tv_pkg_title, tv_pkg_subAmount,
				tv_pkg_viewAmount, tempView, tv_pkg_subPrice,tv_end_time,tv_new_time;
		ImageView iv_logo;
	}
	
	/**
	 * The follow button renews paid, priced packages through getPkgPrice and toggles following
	 * otherwise; the buy button starts a purchase only for unpaid packages.
	 */
	class setSubClickListener implements View.OnClickListener {

		private PkgModel pkgModel;
		private int position;

		public setSubClickListener(PkgModel pkgModel, int position) {
			this.pkgModel = pkgModel;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_pkg_subcribe:
						if(!TextUtils.isEmpty(pkgModel.getSubscription_price()) && pkgModel.getIs_paid().equals("1")&& Float.valueOf(pkgModel.getSubscription_price())>0){
								getPkgPrice(pkgModel,position);
						}else{
								plannerSubAction(pkgModel, position);
						}
						break;
				case R.id.tv_pkg_buy:
						if(pkgModel.getIs_paid().equals("0")){
								getPkgPrice(pkgModel,position);
						}
						break;
				}
		}
	}

	/**
	 * Sends the opposite of the current follow flag; an is_col other than "0" or "1" sends
	 * nothing.
	 */
	private void plannerSubAction(PkgModel pModel, int p) {
			String is_col = pModel.getIs_col();
			if ("1".equals(is_col)) {
					String col = "0";
					setPkgSub(col, pModel, p);
			} else if ("0".equals(is_col)) {
					String col = "1";
					setPkgSub(col, pModel, p);
			}
	}

	/**
	 * Called after each setBackgroundDrawable, because a drawable with padding replaces the view's
	 * padding; size, gravity and padding are restored here.
	 */
	private void viewReLayout(TextView tv){
			tv.setTextSize(14.0f);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10, 5, 10, 5);
	}

	/**
	 * Only a true result changes the model and redraws the list; a false result or failure leaves
	 * it as it was. Unfollowing lowers sub_num by one, and following raises it, so "7" becomes
	 * "8", or sets "1" when it was null.
	 */
	private void setPkgSub(final String sub, final PkgModel pModel, int position) {
			UserApi.pkgSub(mContext, sub, pModel.getPkg_id(),
						   new LCSUiListener() {

									   @Override
									   public void onSuccess(Object result) {
											   if ((boolean) result) {
													   if ("0".equals(sub)) {
															   Toast.makeText(mContext, "您已取消关注", Toast.LENGTH_SHORT).show();
															   pModel.setIs_col("0");
															   pModel.setSub_num(String.valueOf(Integer.valueOf(pModel.getSub_num()).intValue()-1));
													   } else if ("1".equals(sub)) {
															   Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
															   pModel.setIs_col("1");
																//关注成功后，数量加1
																if(pModel.getSub_num() == null){
																		pModel.setSub_num(String.valueOf(Integer.valueOf(1)));
																}else{
																		pModel.setSub_num(String.valueOf(Integer.valueOf(pModel.getSub_num()).intValue()+1));
																}
													   }
													   notifyDataSetChanged();
											   }
									   }

									   @Override
									   public void onFailure(int errorcode, String reason) {
									   }
							   });
	}

	/**
	 * Colors characters start through start + offset - 1, so offset is a length, not an end index.
	 */
	private SpannableString spanString(String str, int start, int offset) {
		SpannableString result = new SpannableString(str);
		result.setSpan(new ForegroundColorSpan(mContext.getResources()
				.getColor(R.color.lcs_red)), start, start + offset,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}
	
	/**
	 * Shows progress and fetches charge info. The result is stored in pkgChargeModel before the
	 * message is posted, so getServiceTime sees it when payTip runs.
	 */
	public void getPkgPrice(final PkgModel model,final int position){
			ViewUtil.showProgressBar(mContext, newDFragment);
		ViewApi.getPackageChargeInfo(mContext, model.getPkg_id(), new LCSUiListener() {

				@Override
				public void onSuccess(Object result) {
						 pkgChargeModel = (VMPkgChargeModel) result;
						 android.os.Message msg = new android.os.Message();
						 Bundle bundle = new Bundle();
						 bundle.putSerializable("pkgChargeModel", pkgChargeModel);
						 bundle.putSerializable("pkgModel", model);
						 bundle.putInt("pos", position);
						 msg.what = SHOWPAYTIP;
						 msg.setData(bundle);
						 handler.sendMessage(msg);
				}

				@Override
				public void onFailure(int errorcode, String reason) {
						ViewUtil.dismissProgressBar(newDFragment);
						ToastUtil.showMessage(mContext, "请求失败，请稍后再试！");
						
				}
		});
	}

}
