/*
 * Renders one package card from a PkgModel and runs its follow and purchase flows. The type chosen
 * at construction decides which controls appear. For type 1, SubClickListener either toggles
 * following through plannerSubAction and setPkgSub, or starts the paid flow. In that flow
 * getPkgPrice fetches charge info and posts it to the handler, payTip shows a month/year dialog,
 * getPayUrl fetches a payment URL, and toPay launches PayActivity through a temporary headless
 * fragment. A successful payment, or returning from the detail screen opened by a card click,
 * calls getNewData, which swaps in a fresh model and reruns initView.
 */
package com.sina.licaishi.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.view.animation.ScaleAnimation;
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
import com.sina.licaishi.ui.activity.PkgDetailActivity;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.sina.licaishi.util.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PkgViewLayout extends RelativeLayout implements
		View.OnClickListener {

	private Context context;
	private PkgModel model;
	private ImageView iv_logo;
	private TextView tv_pkg_title;
	private TextView tv_pkg_viewAmount;
	private TextView tv_pkg_subAmount;
	private TextView tv_pkg_subPrice;
	private TextView tv_end_time;
	private TextView tv_new_time;
	private TextView tv_pkg_sub;
	private TextView tv_pkg_col;
	private int type;
	private ImageLoader imageLoader;
	/**
	 * Resolved while instance fields initialize, before the constructor body runs, so a context
	 * that is not a FragmentActivity fails with a ClassCastException at construction.
	 */
	final FragmentManager fm = ((FragmentActivity) getContext())
			.getSupportFragmentManager();
	private AlertDialog.Builder builder;
	private ViewUtil.MyDialogFragment newDFragment;
	private ViewUtil.MyDialogFragment newFragment;
	/**
	 * Set by getPkgPrice's success callback; getServiceTime reads its sys_time and end_time, so it
	 * must be filled before payTip builds the dialog.
	 */
	private VMPkgChargeModel pkgChargeModel;
	protected static final int SHOWPAYTIP = 1;
	/**
	 * Created in payTip and dismissed in toPay, so toPay relies on payTip having run first.
	 */
	private AlertDialog dialog;
	/**
	 * Follower total shown on the card: sub_num plus collect_num, each counted as zero when
	 * negative. setPkgSub adjusts it in place rather than recomputing it.
	 */
	private int guanzhushu = 0;
	private PkgItemClickListener pkgItemClickListener;
	/**
	 * Month and year prices as strings; both stay "0" until payTip reads them from the charge
	 * entries.
	 */
	String priceM = "0";
	String priceY = "0";
	/**
	 * Hands the charge info from getPkgPrice's callback to payTip through the message queue of the
	 * looper this view was created on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWPAYTIP:
				payTip((VMPkgChargeModel) msg.obj);
				break;
			}
		}

	};

	/**
	 * With type 1 the card shows buy and follow/renew buttons; with type 2 it shows the top
	 * divider and hides the follow button; any other value leaves those controls as the layout
	 * defines them.
	 */
	public PkgViewLayout(Context context, int type, PkgModel model) {
		super(context);
		this.context = context;
		this.type = type;
		this.model = model;
		imageLoader = ImageLoader.getInstance();
		builder = new AlertDialog.Builder(context);
		newDFragment = ViewUtil.MyDialogFragment.newInstance();
		guanzhushu=0;
		// Inflation must come before initView, because initView looks up every child view.
		inflate(context, R.layout.lcs_personal_pkg_item, this);
		initView();
	}

	/**
	 * Does nothing when model is null. getNewData calls it again on the same view, so it resets
	 * texts, visibility and listeners each time, and guanzhushu must be zero beforehand because
	 * this method adds to it.
	 */
	private void initView() {
		if (model != null) {
			iv_logo = (ImageView) findViewById(R.id.iv_logo);
			tv_pkg_title = (TextView) findViewById(R.id.tv_pkg_title);
			tv_pkg_subAmount = (TextView) findViewById(R.id.tv_pkg_subAmount);
			tv_pkg_viewAmount = (TextView) findViewById(R.id.tv_pkg_viewAmount);
			tv_pkg_subPrice = (TextView) findViewById(R.id.tv_pkg_subPrice);
			tv_end_time = (TextView) findViewById(R.id.tv_pkg_dead_line_value);
			tv_new_time = (TextView) findViewById(R.id.tv_pkg_last_update_time);
			tv_pkg_sub = (TextView) findViewById(R.id.tv_pkg_buy);
			tv_pkg_col = (TextView) findViewById(R.id.tv_pkg_subcribe);
			
			tv_new_time.setText(getResources().getString(
					R.string.pkg_last_update_time, LcsUtil.formatTimeline(model.getView_time())));
			// An empty, "0.00" or non-positive price hides the buy button and the end time.
			// Otherwise is_paid "1" shows the purchased state with a colored expiry date, "0"
			// shows the buy button, and "2" hides the button and shows a countdown to charging.
			if (type == 1) {
				if (TextUtils.isEmpty(model.getSubscription_price())
						|| model.getSubscription_price().equals("0.00")
						|| Float.valueOf(model.getSubscription_price()) <=0
						) {
					tv_pkg_sub.setVisibility(View.GONE);
					tv_end_time.setVisibility(View.GONE);
					
				} else {
					tv_pkg_sub.setVisibility(View.VISIBLE);
					if (model.getIs_paid().equals("1")) {
						tv_pkg_sub.setText("已购买");
						tv_pkg_sub.setOnClickListener(null);
						tv_end_time.setVisibility(View.VISIBLE);
						tv_end_time
								.setText(Html.fromHtml("观点包服务到期时间："
										+ new StringBuffer().append(
														StringUtil
																.stringToColor(
																		LcsUtil
																				.formatTime(model
																						.getEnd_time()),
																		"#ea5a3d"))
												.toString()));
						tv_pkg_sub
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.btn_grey_shape));
						viewReLayout(tv_pkg_sub);
					} else if (model.getIs_paid().equals("0")) {
						tv_pkg_sub.setText("购买");
						tv_end_time.setVisibility(View.GONE);
						tv_pkg_sub
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.btn_yellow_selector));
						viewReLayout(tv_pkg_sub);
					}else if("2".equals(model.getIs_paid())){
						tv_pkg_sub.setVisibility(View.GONE);
						tv_end_time.setVisibility(View.VISIBLE);
						tv_end_time
						.setText(Html.fromHtml("此观点包将在"
								+ new StringBuffer().append(
												StringUtil
														.stringToColor(
																model.getCount_down(),
																"#ea5a3d"))
										.toString()
										+ "后开始收费"));
					}
				}

				// 是否已关注或者是否可续费
				if (!TextUtils.isEmpty(model.getSubscription_price())
						&& model.getIs_paid().equals("1")
						&& Float.valueOf(model.getSubscription_price())>0) {
					// 续费
					tv_pkg_col.setText("续费");
					tv_pkg_col
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.btn_green_selector));
					viewReLayout(tv_pkg_col);
				} else if (model.getIs_col().equals("1")) {
					// 已关注
					tv_pkg_col.setText("已关注");
					tv_pkg_col
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.btn_grey_shape));
					viewReLayout(tv_pkg_col);
				} else if (model.getIs_col().equals("0")) {
					// 关注
					tv_pkg_col.setText("关注");
					tv_pkg_col.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_red_selector));
					viewReLayout(tv_pkg_col);
				}
				// Both buttons share one listener type, which dispatches on the clicked view's id;
				// this re-attaches a listener to the buy button even in the purchased case, but
				// SubClickListener ignores buy clicks unless is_paid is "0".
				tv_pkg_col.setOnClickListener(new SubClickListener());
				tv_pkg_sub.setOnClickListener(new SubClickListener());

			} else if (type == 2) {
				View top_div = findViewById(R.id.top_div);
				top_div.setVisibility(View.VISIBLE);
				tv_pkg_col.setText("发观点");
				tv_pkg_col.setVisibility(View.GONE);
			}
			imageLoader.displayImage("http://images.example/200/"
					+ model.getImage(), iv_logo,
					FConstants.radius_10_options);
			tv_pkg_title.setText(model.getTitle());
			// Example: sub_num "5" and collect_num "-2" give guanzhushu 5 + 0 = 5.
			if(model.getSub_num()!=null){
				guanzhushu+=(Integer.valueOf(model.getSub_num())>= 0?Integer.valueOf(model.getSub_num()):0);
			}
			if(model.getCollect_num()!=null){
				guanzhushu+=(Integer.valueOf(model.getCollect_num())>= 0?Integer.valueOf(model.getCollect_num()):0);
			}
			// Colors the first N characters, where N is the digit count of guanzhushu (12 colors
			// two characters); this covers the number only when the string resource places it
			// first.
			tv_pkg_subAmount
					.setText(spanString(context.getString(
							R.string.lcs_personal_subcribed, String.valueOf(guanzhushu)),
							0, String.valueOf(guanzhushu).length()));
			if (model.getView_num() != null) {
				tv_pkg_viewAmount.setText(spanString(context.getString(
						R.string.pkg_viewnum, model.getView_num()),0, model.getView_num()
						.length()));
			}else{
				// With no view count, "0" is formatted and a one-character span covers it.
				tv_pkg_viewAmount.setText(spanString(context.getString(
						R.string.pkg_viewnum, "0"),0, 1)); 

			}
			
			// An empty price, "0.00" or is_paid "2" shows the free label. Otherwise only the
			// integer part is shown: "198.50" splits on the dot to "198".
			String pString=model.getSubscription_price();
			String pValue="免费";
			if(TextUtils.isEmpty(pString)||pString.equals("0.00")||model.getIs_paid().equals("2")){
				tv_pkg_subPrice.setText(pValue);
			}else{
				pValue= pString.split("\\.")[0];
				tv_pkg_subPrice.setText(context.getString(
						R.string.lcs_personal_subcribePrice,
						Integer.valueOf(pValue)));
			}

			// A tap on the card itself goes to onClick below, which opens the detail screen.
			setOnClickListener(this);
		}
	}

	/**
	 * Reapplied after every background change so all action buttons share the same text size,
	 * gravity and padding; the padding is in pixels.
	 */
	private void viewReLayout(TextView tv) {
		tv.setTextSize(14);
		tv.setGravity(15);
		tv.setPadding(10, 5, 10, 5);
	}

	/**
	 * 设置spannablestring，字体颜色
	 */
	private SpannableString spanString(String str, int fromIndex, int toIndex) {
		SpannableString string = new SpannableString(str);
		ForegroundColorSpan foregroundColorSpan_ava = new ForegroundColorSpan(
				context.getResources().getColor(R.color.lcs_red));
		string.setSpan(foregroundColorSpan_ava, fromIndex, toIndex,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return string;
	}

	/**
	 * For the follow/renew button, a paid package with a positive price goes to the price request
	 * for renewal; otherwise it toggles following. The buy button acts only when is_paid is "0",
	 * so purchased and countdown states ignore it.
	 */
	class SubClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_pkg_subcribe:
				if (!TextUtils.isEmpty(model.getSubscription_price())
						&& model.getIs_paid().equals("1")&& Float.valueOf(model.getSubscription_price())>0) {
					getPkgPrice();
				} else {
					plannerSubAction();
				}
				break;
			case R.id.tv_pkg_buy:
				if(model.getIs_paid().equals("0")){
					getPkgPrice();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The progress bar shown here is dismissed either by onFailure or by payTip once the handler
	 * delivers the charge info.
	 */
	public void getPkgPrice() {
		ViewUtil.showProgressBar(context, newDFragment);
		ViewApi.getPackageChargeInfo(context, model.getPkg_id(),
				new LCSUiListener() {
					@Override
					public void onSuccess(Object data) {
						pkgChargeModel = (VMPkgChargeModel) data;
						Message msg = new Message();
						msg.obj = pkgChargeModel;
						msg.what = SHOWPAYTIP;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int error, String msg) {
						ViewUtil.dismissProgressBar(newDFragment);
						ToastUtil.showMessage(context, "请求失败，请稍后再试！");
					}
				});
	}

	/**
	 * amount is the number of months, 1 or 12, or 0 when no option is checked; the response's
	 * toString is used as the payment URL.
	 */
	public void getPayUrl(int amount) {
		String package_subscription = "package_subscription";
		String return_content = "pay_url";
		ViewApi.getpkgPayUrl(context, package_subscription, model.getPkg_id(),
				amount + "", return_content, new LCSUiListener() {

					@Override
					public void onSuccess(Object data) {
						toPay(data.toString());
					}

					@Override
					public void onFailure(int error, String msg) {
						ToastUtil.showMessage(context, "请求失败，请稍后再试！");
					}
				});
	}

	@SuppressLint("ValidFragment")
	private void toPay(final String data) {
		Fragment mFragment = new Fragment() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				if (requestCode == 1 && resultCode == 2) {
					ToastUtil.showMessage(context, "支付成功！");
					getNewData();
				}
				super.onActivityResult(requestCode, resultCode, data);
				fm.beginTransaction().remove(this).commit();
			}
		};

		fm.beginTransaction().add(mFragment, "PkgViewLayout_fragment_tag")
				.commit();
		fm.executePendingTransactions();
		Intent intent = new Intent(context, PayActivity.class);
		// This local shadows the model field; the URL is wrapped in a QuestionModel under the
		// "questionModel" extra, with FromPkgPay marking this entry path.
		QuestionModel model = new QuestionModel();
		model.setPay_url(data.toString());
		intent.putExtra("questionModel", model);
		intent.putExtra("FromPkgPay", true);
		dialog.dismiss();
		mFragment.startActivityForResult(intent, 1);
	}

	// 重新获取观点包数据并刷新界面
	private void getNewData() {
		UserApi.getPkgInfo(context, model.getPkg_id(), 1, new LCSUiListener() {

			@Override
			public void onSuccess(Object data) {
				model = ((VMPkgDetailMode) data).getPkg();
				guanzhushu = 0;
				initView();

			}

			@Override
			public void onFailure(int error, String msg) {
				ToastUtil.showMessage(context, "数据刷新失败！");
			}
		});
	}

	/**
	 * Builds the purchase dialog with the yearly option described and priced by default and the
	 * single-item option hidden. Dismissing the progress bar first closes the spinner started by
	 * getPkgPrice.
	 */
	public void payTip(VMPkgChargeModel pkgModel) {
		ViewUtil.dismissProgressBar(newDFragment);
		View view = inflate(context, R.layout.dialog_for_pkg_pay, null);
		final RelativeLayout tip_root = (RelativeLayout) view
				.findViewById(R.id.rl_pay_help_root);
		final TextView tip_content = (TextView) view
				.findViewById(R.id.tv_tip_content);
		Button btn_have_read = (Button) view
				.findViewById(R.id.btn_have_read);
		final LinearLayout ll_service_tip = (LinearLayout) view
				.findViewById(R.id.ll_service_tip);
		final TextView tv_pkg_selected = (TextView) view
				.findViewById(R.id.tv_pkg_selected);
		final TextView tv_the_price = (TextView) view
				.findViewById(R.id.tv_the_price);
		ImageButton pay_helper = (ImageButton) view
				.findViewById(R.id.pay_helper);
		ImageView pkgIcon = (ImageView) view.findViewById(R.id.pkg_icon);
		imageLoader.displayImage(
				"http://images.example/200/" + model.getImage(),
				pkgIcon, FConstants.no_radius_options);
		final TextView tv_pkg_name = (TextView) view
				.findViewById(R.id.tv_pkg_name);
		final RadioGroup price_f = (RadioGroup) view.findViewById(R.id.rg_root);
		final TextView tv_pay_item_time_notice = (TextView) view
				.findViewById(R.id.tv_pay_item_time_notice);
		final RadioButton tv_price_s = (RadioButton) view
				.findViewById(R.id.tv_pkg_price_s);
		Button btn = (Button) view.findViewById(R.id.btn_to_pay);
		tv_price_s.setVisibility(View.GONE);
		tv_pkg_selected.setText("已选：观点包包年");
		tv_pay_item_time_notice.setText(getServiceTime("Y"));
		tv_pkg_name.setText(pkgModel.getTitle());

		// Entries whose value is "1" set priceM and "12" set priceY; any other value is ignored,
		// and a missing entry leaves that price as it was ("0" at first).
		for (PkgChargeModel pkg : pkgModel.getCharge_attrs()) {
			if (pkg.getValue().equals("1")) {
				priceM = pkg.getSubscription_price()+"";
			} else if (pkg.getValue().equals("12")) {
				priceY = pkg.getSubscription_price()+"";
			}
		}
		tv_the_price.setText("￥" + priceY);
		builder.setView(view);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		// 加载Dialog窗口
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// The help icon swaps the service summary for the scrollable help text.
		pay_helper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_service_tip.setVisibility(View.GONE);
				tip_root.setVisibility(View.VISIBLE);
				tip_content.setMovementMethod(ScrollingMovementMethod
						.getInstance());
			}
		});
		btn_have_read.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapses the help panel vertically in 100 ms around pivot (100, 50) in pixels,
				// then grows the service summary back in 300 ms; clearing the movement method
				// stops the hidden text from scrolling.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f,
						1.0f, 0.0f, 100.0f, 50.0f);
				scaleAnimation.setDuration(100);
				tip_root.startAnimation(scaleAnimation);
				tip_root.setVisibility(View.GONE);

				ScaleAnimation scaleInAnimation = new ScaleAnimation(1.0f,
						1.0f, 0.0f, 1.0f, 50.0f, 50.0f);
				scaleInAnimation.setDuration(300);
				ll_service_tip.startAnimation(scaleInAnimation);
				ll_service_tip.setVisibility(View.VISIBLE);
				tip_content.setMovementMethod(null);
			}
		});
		// Keeps the selection label, shown price and service period in step with the checked
		// option.
		price_f
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.tv_pkg_price_s:
							tv_pkg_selected.setText("已选：单条观点");
							tv_pay_item_time_notice.setVisibility(View.GONE);
							break;
						case R.id.tv_pkg_price_m:
							tv_pkg_selected.setText("已选：观点包包月");
							tv_the_price.setText("￥" + priceM);
							tv_pay_item_time_notice.setVisibility(View.VISIBLE);
							tv_pay_item_time_notice
									.setText(getServiceTime("M"));
							break;
						case R.id.tv_pkg_price_y:
							tv_pkg_selected.setText("已选：观点包包年");
							tv_the_price.setText("￥" + priceY);
							tv_pay_item_time_notice.setVisibility(View.VISIBLE);
							tv_pay_item_time_notice
									.setText(getServiceTime("Y"));
							break;
						default:
							break;
						}
					}
				});
		// Maps the checked option to months: monthly is 1, yearly is 12, anything else is 0.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int amount = 0;
				switch (price_f.getCheckedRadioButtonId()) {
				case R.id.tv_pkg_price_m:
					amount = 1;
					break;
				case R.id.tv_pkg_price_y:
					amount = 12;
					break;
				default:
					break;
				}
				getPayUrl(amount);
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private CharSequence getServiceTime(String type) {
		String st = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		Date sDate = new Date();
		if (!TextUtils.isEmpty(pkgChargeModel.getSys_time())) {
			try {
				if (!TextUtils.isEmpty(pkgChargeModel.getEnd_time())) {
					if (sdf.parse(pkgChargeModel.getEnd_time()).getTime() < sdf.parse(
							pkgChargeModel.getSys_time()).getTime()) {
						sDate = sdf.parse(pkgChargeModel.getSys_time());
					} else {
						sDate = sdf.parse(pkgChargeModel.getEnd_time());
					}
				} else {
					sDate = sdf.parse(pkgChargeModel.getSys_time());
				}
			} catch (ParseException e) {
			}
		}
		c.setTime(sDate);
		if (type.equals("M")) {
			c.add(Calendar.DATE, 30);
			st = sdf.format(sDate) + " ~ " + sdf.format(c.getTime());
		} else if (type.equals("Y")) {
			c.add(Calendar.DATE, 360);
			st = sdf.format(sDate) + " ~ " + sdf.format(c.getTime());
		}
		return st;
	}

	// 关注或取消关注观点包
	private void setPkgSub(final String sub) {
		UserApi.pkgSub(context, sub, model.getPkg_id(), new LCSUiListener() {

			@Override
			public void onSuccess(Object data) {
				if ((Boolean) data) {
					if ("0".equals(sub)) {
						Toast.makeText(context, "您已取消关注", Toast.LENGTH_SHORT)
								.show();
						model.setIs_col("0");
						tv_pkg_col.setText("关注");
						tv_pkg_col
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.btn_red_selector));
						viewReLayout(tv_pkg_col);
						if(model.getSub_num()!=null){
							guanzhushu=guanzhushu-Integer.valueOf(model.getSub_num());
							model.setSub_num((Integer.valueOf(model.getSub_num())>= 0?Integer.valueOf(model.getSub_num()):0)-1 +"");
							guanzhushu=guanzhushu+(Integer.valueOf(model.getSub_num())>= 0?Integer.valueOf(model.getSub_num()):0);
						}
					} else if ("1".equals(sub)) {
						Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT)
								.show();
						model.setIs_col("1");
						tv_pkg_col.setText("已关注");
						tv_pkg_col.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.btn_grey_shape));
						viewReLayout(tv_pkg_col);
						if(model.getSub_num()!=null){
							guanzhushu=guanzhushu-Integer.valueOf(model.getSub_num());
							model.setSub_num((Integer.valueOf(model.getSub_num())>= 0?Integer.valueOf(model.getSub_num()):0)+1 +"");
							guanzhushu=guanzhushu+(Integer.valueOf(model.getSub_num())>= 0?Integer.valueOf(model.getSub_num()):0);
						}
					}
					tv_pkg_subAmount
							.setText(spanString(context.getString(
									R.string.lcs_personal_subcribed,
									String.valueOf(guanzhushu)), 0, String.valueOf(guanzhushu)
									.length()));
				}

			}

			@Override
			public void onFailure(int error, String msg) {
			}
		});
	}

	/**
	 * Inverts the current follow state: "1" unfollows and "0" follows; any other is_col passes
	 * null to setPkgSub.
	 */
	private void plannerSubAction() {
		String sub = null;
		String is_col = model.getIs_col();
		if ("1".equals(is_col)) {
			sub = "0";
		} else if ("0".equals(is_col)) {
			sub = "1";
		}
		setPkgSub(sub);
	}

	public void setPkgItemClickListener(
			PkgItemClickListener pkgItemClickListener) {
		this.pkgItemClickListener = pkgItemClickListener;
	}

	/**
	 * Callback carrying the PkgModel of a clicked card.
	 */
	public interface PkgItemClickListener {
		public void pkgItemClick(PkgModel pkgModel);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, PkgDetailActivity.class);
		intent.putExtra("PkgModel", model);
		Fragment fragment = new Fragment() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				if (requestCode == 299) {
					getNewData();
				}
				super.onActivityResult(requestCode, resultCode, data);
				fm.beginTransaction().remove(this).commit();
			}
		};

		fm.beginTransaction().add(fragment, "PersonalLcsPkgLayout_fragment_tag")
				.commit();
		fm.executePendingTransactions();
		fragment.startActivityForResult(intent, 299);
	}
}
