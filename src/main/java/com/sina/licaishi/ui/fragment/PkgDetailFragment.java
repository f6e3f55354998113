/*
 * Shows one view package: a header with the package's price, purchase state, follow state, counts
 * and author, above a paged list of its views that loads more as the user scrolls. initData reads
 * the package from the arguments and calls loadData, whose callbacks build the header once and
 * then fill or extend the list through setViewData. The header buttons run the follow toggle
 * through setPkgSub, or the payment flow: getPkgPrice, then the handler, then payTip, then
 * getPayUrl, then the pay screen. Results from the pay screen and the detail screen come back
 * through onActivityResult, where getNewData rebuilds only the header.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.FConstants;
import com.android.framework.network.error.NetworkErrorCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.api.ViewApi;
import com.sina.licaishi.model.PkgChargeModel;
import com.sina.licaishi.model.PkgDetailModel;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.QuestionModel;
import com.sina.licaishi.model.VMPkgChargeModel;
import com.sina.licaishi.model.VMPkgDetailMode;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.activity.PayActivity;
import com.sina.licaishi.ui.adapter.PkgViewListAdapter;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.sina.licaishi.util.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PkgDetailFragment extends BaseFragment {
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	/**
	 * Holds the rows shown by the adapter. It is the same object as the first page's list, so
	 * later refreshes must clear and refill it in place rather than replace it.
	 */
	private ArrayList<ViewModel> list;
	/**
	 * Total number of views the server reports for the package; onScroll compares it with the row
	 * count to decide whether another page exists.
	 */
	private int total;
	/**
	 * Set before a load-more request is sent and cleared when it succeeds or fails, so repeated
	 * scroll events cannot start overlapping page requests.
	 */
	private boolean isLoadingMore;
	private PkgViewListAdapter adapter;
	private PkgDetailModel v_list;
	private VMPkgChargeModel pkgChargeModel;
	private PkgModel pkgModel;
	private ImageView iv_header;
	private TextView tv_name;
	private TextView tv_position;
	private ImageView iv_logo;
	private TextView tv_pkg_title;
	private TextView tv_pkg_subPrice;
	private TextView tv_pkg_subAmount;
	private TextView tv_pkg_viewAmount;
	private TextView tv_pkg_lastUpTime;
	private TextView tv_pkg_subcribe;
	private TextView tv_pkg_buy;
	private AlertDialog dialog;
	private RelativeLayout lcs_personalPage;
	private View headerView;
	private TextView tv_pkg_inst;
	private TextView tv_end_time;
	private VMPkgDetailMode vmDetailMode;
	private AlertDialog.Builder builder;
	private ViewUtil.MyDialogFragment newDFragment;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Result intent sent back to the hosting activity; setPkgSub writes the latest follow state
	 * ("0" or "1") into it under "is_col".
	 */
	private Intent bakData = new Intent();
	/**
	 * Follower count shown in the header: the non-negative sub_num plus the non-negative
	 * collect_num, kept in step by setPkgSub.
	 */
	private int guanzhushu = 0;

	@Override
	public int getContentViewLayoutId() {
		return R.layout.lay_answer_list;
	}

	@Override
	public void initData() {
		// Views must be bound before loadData runs, because its callbacks touch swipeRefreshLayout
		// and listView.
		initView();
		builder = new AlertDialog.Builder(getActivity());
		newDFragment = ViewUtil.MyDialogFragment.newInstance();
		pkgModel = getArgumentPkgModel();
		// Requires a "pkgModel" argument, because getPkg_id is called on it directly. The first
		// request is an initial load (spinner shown), of type 0, for page 1.
		loadData(true, 0, pkgModel.getPkg_id(), 1);
	}

	/**
	 * Returns null when the fragment has no arguments or no "pkgModel" entry.
	 */
	private PkgModel getArgumentPkgModel() {

		PkgModel pkg = null;
		Bundle bundle = getArguments();
		if (bundle != null) {
			pkg = (PkgModel) bundle.getSerializable("pkgModel");
		}
		return pkg;
	}

	/**
	 * @param type 0 for the first page or a refresh, 1 for loading more
	 */
	private void loadData(boolean isInit, final int type, final String pkgId,
			final int page) {
		// Only the first load shows the full-screen progress bar; pull-to-refresh and load-more
		// use their own indicators.
		if (isInit) {
			showProgressBar();
		}
		UserApi.getPkgInfo(getActivity(), pkgId, page, new LCSUiListener() {

			@Override
			public void onSuccess(Object result) {
				vmDetailMode = (VMPkgDetailMode) result;
				v_list = vmDetailMode.getV_list();
				ArrayList<ViewModel> viewList = v_list.getData();
				total = v_list.getTotal();
				pkgModel = vmDetailMode.getPkg();
				// The header is built only on the first successful load, so a refresh or a later
				// page does not add a second header. On the first load it is added before
				// setViewData sets the adapter, which older platform versions require for list
				// headers.
				if (headerView == null) {
					initHeaderView(pkgModel);
				}
				setViewData(type, viewList);
				dismissProgressBar();

			}

			@Override
			public void onFailure(int errorcode, String reason) {
				// The empty or reload screen replaces the content only when nothing has been shown
				// yet; a failed refresh or load-more keeps the existing list on screen.
				if (adapter == null && type == 0) {
					if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
						showEmptyLayout(getString(R.string.empty_tip));
					} else {
						// Retrying restores the content layout and repeats the initial page-1
						// load, with the spinner shown.
						showReloadLayout(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								showContentLayout();
								loadData(true, 0, pkgModel.getPkg_id(),
										1);
							}
						});
					}
				}
				dismissProgressBar();
				// Clears the load-more guard so the next scroll can try again.
				if (type == 1) {
					isLoadingMore = false;
				}
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	private void setViewData(int type, ArrayList<ViewModel> plannerlist) {
		final int firstVisiblePosition;
		if (type == 0) {
			// On the first load, a null page has nothing to show, so the method returns without
			// creating an adapter.
			if (adapter == null && plannerlist == null)
				return;
			// On the first load the adapter is built around the server's list itself. On a refresh
			// that list is cleared and refilled, so the adapter's data reference stays valid.
			if (list == null) {
				list = plannerlist;
				adapter = new PkgViewListAdapter(plannerlist, getActivity());
				listView.setAdapter(adapter);
			} else {
				list.clear();
				list.addAll(plannerlist);
				adapter.notifyDataSetChanged();
			}
		} else {
			list.addAll(plannerlist);
			// Before appending a page, the first visible row and its pixel offset from the top are
			// saved, so the list does not jump when the data changes.
			firstVisiblePosition = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			final int top = v == null ? 0 : v.getTop();
			// The restore is posted so it runs after the notifyDataSetChanged below has been
			// handled in a later UI pass, putting the same row back at the same offset.
			listView.post(new Runnable() {

				@Override
				public void run() {
					listView.setSelectionFromTop(firstVisiblePosition, top);
				}
			});
			adapter.notifyDataSetChanged();
			isLoadingMore = false;
		}
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Inflates the header layout, binds its views, attaches one click listener per button that
	 * holds the given package, and fills it through addHeaderView. It is called again by
	 * getNewData after the old header is removed.
	 */
	@SuppressLint("InflateParams")
	private void initHeaderView(PkgModel plannerModel) {
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pkg_detail_header,
				null);
		iv_header = (ImageView) headerView.findViewById(R.id.iv_header);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_position = (TextView) headerView.findViewById(R.id.tv_position);
		iv_logo = (ImageView) headerView.findViewById(R.id.iv_logo);
		tv_pkg_title = (TextView) headerView.findViewById(R.id.tv_pkg_title);
		tv_pkg_subPrice = (TextView) headerView.findViewById(R.id.tv_pkg_subPrice);
		tv_pkg_subAmount = (TextView) headerView.findViewById(R.id.tv_pkg_subAmount);
		tv_pkg_viewAmount = (TextView) headerView.findViewById(R.id.tv_pkg_viewAmount);
		tv_pkg_lastUpTime = (TextView) headerView
				.findViewById(R.id.tv_pkg_last_update_time);
		tv_pkg_subcribe = (TextView) headerView.findViewById(R.id.tv_pkg_subcribe);
		tv_pkg_buy = (TextView) headerView.findViewById(R.id.tv_pkg_buy);
		tv_end_time = (TextView) headerView.findViewById(R.id.tv_pkg_dead_line_value);
		lcs_personalPage = (RelativeLayout) headerView
				.findViewById(R.id.lcs_personalPage);
		tv_pkg_inst = (TextView) headerView.findViewById(R.id.tv_pkg_inst);
		tv_pkg_subcribe.setOnClickListener(new viewOnclickListener(plannerModel));
		tv_pkg_buy.setOnClickListener(new viewOnclickListener(plannerModel));
		addHeaderView();
	}

	/**
	 * Gives the header buttons a common look: 14sp centred text with fixed padding in pixels.
	 */
	private void viewReLayout(TextView tv) {
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(10, 5, 10, 5);
	}

	/**
	 * Fills the header from the pkgModel field, then attaches headerView to the list. The buy area
	 * depends on price and is_paid: "1" shows a disabled grey button and the expiry time, "0"
	 * shows an active buy button, and "2" hides the button and shows a countdown before charging
	 * starts.
	 */
	private void addHeaderView() {
		Resources rs = getResources();
		ImageLoader imageLoader = ImageLoader.getInstance();
		/*- 观点包包基本信息的设置 -*/
		if (pkgModel != null) {
			/*- 设置观点包购买信息 -*/
			if (TextUtils.isEmpty(pkgModel.getSubscription_price())
					|| pkgModel.getSubscription_price().equals("0.00")
					|| Float.valueOf(pkgModel.getSubscription_price()) <= 0) {
				// A price that is empty, "0.00" or not positive counts as free, so the buy button
				// and the expiry line are hidden.
				tv_pkg_buy.setVisibility(View.GONE);
				tv_end_time.setVisibility(View.GONE);
			} else {
				tv_pkg_buy.setVisibility(View.VISIBLE);
				if (pkgModel.getIs_paid().equals("1")) {
					tv_pkg_buy.setText("已购买");
					// A paid package gets no buy listener, so tapping the greyed button does
					// nothing.
					tv_pkg_buy.setOnClickListener(null);
					tv_end_time.setVisibility(View.VISIBLE);
					tv_end_time.setText(Html.fromHtml("观点包服务到期时间："
							+ new StringBuffer().append(StringUtil.stringToColor(
									LcsUtil.formatTime(pkgModel.getEnd_time()),
									"#ea5a3d")).toString()));
					tv_pkg_buy.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_grey_shape));
					viewReLayout(tv_pkg_buy);
				} else if (pkgModel.getIs_paid().equals("0")) {
					tv_pkg_buy.setText("购买");
					tv_end_time.setVisibility(View.GONE);
					tv_pkg_buy.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_yellow_selector));
					viewReLayout(tv_pkg_buy);
				} else if (pkgModel.getIs_paid().equals("2")) {
					tv_pkg_buy.setVisibility(View.GONE);
					tv_end_time.setVisibility(View.VISIBLE);
					tv_end_time.setText(Html
							.fromHtml("此观点包将在"
									+ new StringBuffer().append(
											StringUtil.stringToColor(
													pkgModel.getCount_down(),
													"#ea5a3d")).toString() + "后开始收费"));
				}
			}
			/*- 关注方面的设置 -*/
			if (!TextUtils.isEmpty(pkgModel.getSubscription_price())
					&& pkgModel.getIs_paid().equals("1")
					&& Float.valueOf(pkgModel.getSubscription_price()) > 0) {
				// A paid package with a positive price turns the follow button into a renew
				// button. Its click handler sends that case to the price dialog instead of the
				// follow toggle.
				tv_pkg_subcribe.setText("续费");
				tv_pkg_subcribe.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_green_selector));
				viewReLayout(tv_pkg_subcribe);
			} else if (pkgModel.getIs_col().equals("1")) {
				tv_pkg_subcribe.setText("已关注");
				tv_pkg_subcribe.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_grey_shape));
				viewReLayout(tv_pkg_subcribe);
			} else if (pkgModel.getIs_col().equals("0")) {
				tv_pkg_subcribe.setText("关注");
				tv_pkg_subcribe.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_red_selector));
				viewReLayout(tv_pkg_subcribe);
			}
			// The last-update line uses a timeline-formatted view time inserted into a string
			// resource.
			tv_pkg_lastUpTime.setText(getString(R.string.pkg_last_update_time,
					LcsUtil.formatTimeline(pkgModel.getView_time())));
			// The logo URL is a fixed path prefix joined to the package's image name, while the
			// author photo below uses p_img as a full URL.
			imageLoader.displayImage(
					"http://images.example/200/" + pkgModel.getImage(), iv_logo,
					FConstants.radius_10_options);
			tv_pkg_title.setText(pkgModel.getTitle());
			// The price is shown as a whole number by truncation. For example, "19.90" is shown as
			// 19. Packages in the free-countdown state ("2") are shown as free even when a price
			// is set.
			if (!TextUtils.isEmpty(pkgModel.getSubscription_price())
					&& Float.valueOf(pkgModel.getSubscription_price()) > 0
					&& !pkgModel.getIs_paid().equals("2")) {
				tv_pkg_subPrice.setText(rs.getString(
						R.string.lcs_personal_subcribePrice,
						Float.valueOf(pkgModel.getSubscription_price()).intValue()));
			} else {
				tv_pkg_subPrice.setText("免费");
			}
			/*- 关注个数的设置 -*/
			guanzhushu = 0;
			// Negative counts are treated as zero. For example, sub_num "5" and collect_num "3"
			// give 8, and sub_num "-1" and collect_num "3" give 3.
			if (pkgModel.getSub_num() != null)
				guanzhushu += Integer.valueOf(pkgModel.getSub_num()) >= 0 ? Integer
						.valueOf(pkgModel.getSub_num()) : 0;
			if (pkgModel.getCollect_num() != null)
				guanzhushu += Integer.valueOf(pkgModel.getCollect_num()) >= 0 ? Integer
						.valueOf(pkgModel.getCollect_num()) : 0;
			// Colours the first characters of the formatted text, as many as the count has digits.
			// For 12, characters 0 to 2 are coloured, which assumes the string resource starts
			// with the number.
			tv_pkg_subAmount.setText(spanString(
					getActivity().getString(R.string.lcs_personal_subcribed,
							String.valueOf(this.guanzhushu)), 0, String.valueOf(
							this.guanzhushu).length()));
			/*- 浏览次数的设置 -*/
			if (pkgModel.getView_num() != null) {
				tv_pkg_viewAmount.setText(spanString(
						rs.getString(R.string.pkg_viewnum, pkgModel.getView_num()), 0,
						pkgModel.getView_num().length()));
			} else {
				// With no view count, "0" is shown and one character is coloured.
				tv_pkg_viewAmount.setText(spanString(
						rs.getString(R.string.pkg_viewnum, "0"), 0, 1));
			}
			/*- 理财师的基本信息的设置 -*/
			tv_name.setText(pkgModel.getP_name());
			tv_position.setText(pkgModel.getP_position());
			imageLoader.displayImage(pkgModel.getP_img(), iv_header,
					FConstants.radius_10_options);
			tv_pkg_inst.setText(pkgModel.getSummary());
		}
		// Runs even when pkgModel is null, in which case the header is added with its layout
		// defaults.
		listView.addHeaderView(headerView);
	}

	/**
	 * Colours the range from start to start plus offset with the red colour resource. The range
	 * must lie within str, or setSpan throws.
	 */
	private SpannableString spanString(String str, int start, int offset) {

		SpannableString result = new SpannableString(str);
		result.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lcs_red)),
				start, start + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}

	/**
	 * Binds the swipe container and list from contentView, sets every refresh colour to red, and
	 * attaches the listeners.
	 */
	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_container);
		listView = (ListView) contentView.findViewById(R.id.scroll);
		swipeRefreshLayout.setColorSchemeResources(R.color.lcs_red, R.color.lcs_red,
				R.color.lcs_red, R.color.lcs_red);
		setViewListener();

	}

	private void setViewListener() {

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh reloads page 1 as type 0 without the full-screen spinner, so
				// setViewData replaces the rows.
				loadData(false, 0, pkgModel.getPkg_id(), 1);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page once the user is within 5 rows of the end, the list is not
				// empty, and total is larger than the row count minus one (the minus one allows
				// for the header). For example, with 16 rows (header plus 15), first visible 8 and
				// 4 visible, 16 <= 17 holds, and with total 30 page 2 is requested.
				if (!isLoadingMore
						&& totalItemCount <= ((firstVisibleItem + visibleItemCount) + 5)
						&& totalItemCount != 0 && total > totalItemCount - 1) {
					isLoadingMore = true;
					// The page number is totalItemCount divided by 15, using integer division, plus
					// one. For example, a totalItemCount of 31 requests page 3.
					loadData(false, 1, pkgModel.getPkg_id(),
							totalItemCount / Integer.valueOf("15") + 1);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header row, so data rows are offset by one.
				if (position > 0) {
					turn2ViewDetailActivity((ViewModel) list.get(position - 1));
				}
			}
		});
	}

	/**
	 * 跳转到观点详情
	 * 
	 * @param vModel
	 */
	private void turn2ViewDetailActivity(ViewModel vModel) {
		// Opens the view detail with request code 5; onActivityResult refreshes the header when it
		// returns with result 7.
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent.putExtra("v_id", vModel.getV_id());
		intent.putExtra("title", vModel.getTitle());
		intent.putExtra("type", 1);
		startActivityForResult(intent, 5);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 314 is the request code used by getPayUrl for the pay screen, and result 2 from it means
		// payment succeeded. Both this branch and the detail branch refresh only the header,
		// because a purchase or a follow can change its state.
		if (requestCode == 314
				&& resultCode == 2) {
			ToastUtil.showMessage(getActivity(), "支付成功！");
			getNewData();
		} else if (requestCode == 5
				&& resultCode == 7) {
			getNewData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getNewData() {
		// Requests page 1 only to get a fresh package model. The old header is removed before the
		// new one is inflated, so the list never carries two. The list rows are left as they are.
		UserApi.getPkgInfo(getActivity(), pkgModel.getPkg_id(), 1, new LCSUiListener() {

			@Override
			public void onSuccess(Object result) {

				pkgModel = ((VMPkgDetailMode) result).getPkg();
				listView.removeHeaderView(headerView);
				initHeaderView(pkgModel);
			}

			@Override
			public void onFailure(int errorcode, String reason) {
				ToastUtil.showMessage(getActivity(), "数据刷新失败！");
			}
		});

	}

	/**
	 * getPkgPrice's network callback sends its result here, so payTip builds the dialog on the
	 * thread that created this Handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWPAYTIP:
				payTip((VMPkgChargeModel) msg.obj);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Monthly and yearly prices shown in the pay dialog. They stay "0" until a charge option with
	 * value "1" or "12" is seen, and they keep their last values between dialogs.
	 */
	String priceM = "0";
	String priceY = "0";

	/**
	 * Closes the loading fragment shown by getPkgPrice, then builds and shows the pay dialog. The
	 * yearly plan is preselected in the text, and the single-view option is hidden.
	 */
	public void payTip(final VMPkgChargeModel pkgModel) {
		ViewUtil.dismissProgressBar(newDFragment);
		View view = View.inflate(getActivity(), R.layout.dialog_for_pkg_pay, null);
		final RelativeLayout tip_root = (RelativeLayout) view
				.findViewById(R.id.rl_pay_help_root);
		final TextView tip_content = (TextView) view.findViewById(R.id.tv_tip_content);
		final Button btn_have_read = (Button) view.findViewById(R.id.btn_have_read);
		final LinearLayout ll_service_tip = (LinearLayout) view
				.findViewById(R.id.ll_service_tip);
		final TextView tv_pkg_selected = (TextView) view
				.findViewById(R.id.tv_pkg_selected);
		final TextView tv_the_price = (TextView) view.findViewById(R.id.tv_the_price);
		final ImageButton pay_helper = (ImageButton) view.findViewById(R.id.pay_helper);
		ImageView pkgIcon = (ImageView) view.findViewById(R.id.pkg_icon);
		imageLoader.displayImage(pkgModel.getImage(), pkgIcon,
				FConstants.no_radius_options);
		TextView tv_pkg_name = (TextView) view.findViewById(R.id.tv_pkg_name);
		final RadioGroup price_f = (RadioGroup) view.findViewById(R.id.rg_root);
		final TextView tv_pay_item_time_notice = (TextView) view
				.findViewById(R.id.tv_pay_item_time_notice);
		RadioButton tv_price_s = (RadioButton) view.findViewById(R.id.tv_pkg_price_s);
		Button btn = (Button) view.findViewById(R.id.btn_to_pay);
		tv_price_s.setVisibility(View.GONE);

		tv_pkg_selected.setText("已选：观点包包年");
		tv_pay_item_time_notice.setText(getServiceTime("Y"));
		tv_pkg_name.setText(pkgModel.getTitle());
		// A charge option's value is its number of months: "1" sets the monthly price and "12" the
		// yearly one. Other values are ignored.
		for (PkgChargeModel pkg : pkgModel.getCharge_attrs()) {
			if (pkg.getValue().equals("1")) {
				priceM = pkg.getSubscription_price() + "";
				continue;
			}
			if (pkg.getValue().equals("12")) {
				priceY = pkg.getSubscription_price() + "";
			}
		}
		tv_the_price.setText("￥" + priceY);

		// The shared builder creates a new dialog each time. The field keeps the newest one so
		// getPayUrl can dismiss it.
		builder.setView(view);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		if (!dialog.isShowing()) {
			dialog.show();
		}

		// The help button swaps the service summary for the scrollable help text.
		pay_helper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ll_service_tip.setVisibility(View.GONE);
				tip_root.setVisibility(View.VISIBLE);
				tip_content.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
		});

		btn_have_read.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Collapses the help panel vertically and grows the service summary back in.
				// Scrolling is turned off on the help text once it is hidden.
				ScaleAnimation scaleOutAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 100.0f,
						50.0f);
				scaleOutAnimation.setDuration(100L);
				tip_root.startAnimation(scaleOutAnimation);
				tip_root.setVisibility(View.GONE);
				ScaleAnimation scaleInAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 50.0f,
						50.0f);
				scaleInAnimation.setDuration(300L);
				ll_service_tip.startAnimation(scaleInAnimation);
				ll_service_tip.setVisibility(View.VISIBLE);
				tip_content.setMovementMethod(null);
			}
		});

		// Switching between monthly and yearly updates the label, the price and the service date
		// range together.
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

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The amount sent is a number of months: 1 for monthly and 12 for yearly. If no
				// radio button is checked, 0 is sent.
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
				getPayUrl(amount, pkgModel);
			}
		});

	}

	/**
	 * Returns the service date range for a plan. The range starts at the later of the server's
	 * system date and the current end date, so a renewal starts when the current period ends. It
	 * starts at the device date when sys_time is empty or cannot be parsed.
	 */
	@SuppressLint("SimpleDateFormat")
	private CharSequence getServiceTime(String type) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		Date sDate = new Date();
		if (!TextUtils.isEmpty(pkgChargeModel.getSys_time())) {
			try {
				if (!TextUtils.isEmpty(pkgChargeModel.getEnd_time())) {
					// Both values are parsed as dates with the yyyy-MM-dd pattern. When end_time
					// is before sys_time, the subscription has lapsed and the range starts from
					// sys_time.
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

		String s = "";
		// A month adds 30 days and a year adds 360 days to the start. Any other type returns an
		// empty string.
		if (type.equals("M")) {
			c.add(Calendar.DAY_OF_MONTH, 30);
			s = sdf.format(sDate) + " ~ " + sdf.format(c.getTime());
		} else if (type.equals("Y")) {
			c.add(Calendar.DAY_OF_MONTH, 360);
			s = sdf.format(sDate) + " ~ " + sdf.format(c.getTime());
		}
		return s;
	}

	public void getPayUrl(int amount, final VMPkgChargeModel pkgModel) {
		String package_subscription = "package_subscription";
		String return_content = "pay_url";
		// Asks for a payment URL for a package subscription of the given number of months. On
		// success the URL is wrapped in a QuestionModel for the pay screen.
		ViewApi.getpkgPayUrl(getActivity(), package_subscription, pkgModel.getPkg_id(),
				amount + "", return_content, new LCSUiListener() {

					@Override
					public void onSuccess(Object result) {
						Intent intent = new Intent(getActivity(), PayActivity.class);
						QuestionModel model = new QuestionModel();
						model.setPay_url(result.toString());
						intent.putExtra("questionModel", model);
						intent.putExtra("FromPkgPay", true);
						dialog.dismiss();
						// The dialog is dismissed before the pay screen opens. Request code 314 is
						// what onActivityResult checks for a completed payment.
						startActivityForResult(intent, 314);
					}

					@Override
					public void onFailure(int errorcode, String reason) {

						ToastUtil.showMessage(getActivity(), "请求失败，请稍后再试！");
					}

				});
	}

	/**
	 * First step of the payment flow. It shows a loading fragment, fetches the charge options,
	 * stores them in pkgChargeModel (which getServiceTime reads), and hands them to the handler.
	 */
	public void getPkgPrice(final PkgModel model) {
		ViewUtil.showProgressBar(getActivity(), newDFragment);
		ViewApi.getPackageChargeInfo(getActivity(), model.getPkg_id(),
				new LCSUiListener() {

					@Override
					public void onSuccess(Object result) {

						pkgChargeModel = (VMPkgChargeModel) result;
						Message msg = new Message();
						msg.obj = pkgChargeModel;
						msg.what = SHOWPAYTIP;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errorcode, String reason) {
						ViewUtil.dismissProgressBar(newDFragment);
						// The progress indicator is always closed on failure, but the toast
						// appears only for the empty-connection error.
						if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode())
							ToastUtil.showMessage(getActivity(), "请求失败，请稍后再试！");
					}
				});
	}

	/**
	 * Shared handler for the follow/renew button and the buy button. It chooses the action by the
	 * clicked view's id, using the package model it was built with.
	 */
	private class viewOnclickListener implements View.OnClickListener {

		private PkgModel pmodel;

		public viewOnclickListener(PkgModel pmodel) {
			this.pmodel = pmodel;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_pkg_subcribe:
				// A paid package with a positive price opens the price dialog to renew. Otherwise
				// the button toggles the follow state.
				if (!TextUtils.isEmpty(pkgModel.getSubscription_price())
						&& pmodel.getIs_paid().equals("1")
						&& Float.valueOf(pkgModel.getSubscription_price()) > 0) {
					getPkgPrice(pmodel);
				} else {
					plannerSubAction(pmodel);
				}
				break;
			case R.id.tv_pkg_buy:
				// Buy works only for an unpaid package ("0"). A paid package has had its listener
				// removed by addHeaderView.
				if ("0".equals(pmodel.getIs_paid())) {
					getPkgPrice(pmodel);
				}
				break;
			}
		}
	}

	/**
	 * Inverts is_col: "1" requests an unfollow ("0") and "0" requests a follow ("1"). Any other
	 * value passes null to setPkgSub.
	 */
	private void plannerSubAction(PkgModel model) {
		String is_col = model.getIs_col();
		String col = null;
		if ("1".equals(is_col)) {
			col = "0";
		} else if ("0".equals(is_col)) {
			col = "1";
		}
		setPkgSub(model, col);
	}

	private void setPkgSub(final PkgModel model, final String sub) {

		UserApi.pkgSub(getActivity(), sub, model.getPkg_id(), new LCSUiListener() {

			@Override
			public void onSuccess(Object result) {

				// The header, the model and the result intent change only when the server returns
				// true. A false result or a failure leaves them as they were.
				if ((Boolean) result) {
					if ("0".equals(sub)) {
						Toast.makeText(getActivity(), "您已取消关注", Toast.LENGTH_SHORT)
								.show();
						model.setIs_col("0");
						tv_pkg_subcribe.setText("关注");
						tv_pkg_subcribe.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.btn_red_selector));
						viewReLayout(tv_pkg_subcribe);

						bakData.putExtra("is_col", "0");
						if (model.getSub_num() != null) {
							// Removes the old sub_num share from guanzhushu, decrements sub_num,
							// then adds the new share back. For example, count 8 with sub_num 5
							// gives 3, then sub_num 4, then a count of 7. A result below zero
							// counts as zero.
							guanzhushu -= (Integer.valueOf(model.getSub_num()) >= 0 ? Integer
									.valueOf(model.getSub_num()) : 0);
							model.setSub_num(String.valueOf((Integer.valueOf(model
									.getSub_num()) >= 0 ? Integer.valueOf(model
									.getSub_num()) : 0) - 1));
							guanzhushu += (Integer.valueOf(model.getSub_num()) >= 0 ? Integer
									.valueOf(model.getSub_num()) : 0);
						}
						tv_pkg_subAmount.setText(spanString(
								getActivity().getString(R.string.lcs_personal_subcribed,
										String.valueOf(guanzhushu)), 0, String.valueOf(
										guanzhushu).length()));
					} else if ("1".equals(sub)) {
						Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
						model.setIs_col("1");
						tv_pkg_subcribe.setText("已关注");
						tv_pkg_subcribe.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.btn_grey_shape));
						viewReLayout(tv_pkg_subcribe);

						bakData.putExtra("is_col", "1");
						if (model.getSub_num() != null) {
							guanzhushu -= (Integer.valueOf(model.getSub_num()) >= 0 ? Integer
									.valueOf(model.getSub_num()) : 0);
							// Same bookkeeping as the unfollow branch, but sub_num goes up by one.
							// For example, count 7 with sub_num 4 becomes 8.
							model.setSub_num(String.valueOf((Integer.valueOf(model
									.getSub_num()) >= 0 ? Integer.valueOf(model
									.getSub_num()) : 0) + 1));
							guanzhushu += (Integer.valueOf(model.getSub_num()) >= 0 ? Integer
									.valueOf(model.getSub_num()) : 0);
						}
						tv_pkg_subAmount.setText(spanString(
								getActivity().getString(R.string.lcs_personal_subcribed,
										String.valueOf(guanzhushu)), 0, String.valueOf(
										guanzhushu).length()));
					}
					// Result code 3 returns the changed follow state to the hosting activity.
					getActivity().setResult(3,
							bakData);
				}

			}

			@Override
			public void onFailure(int errorcode, String reason) {

			}
		});
	}

	@Override
	public void reloadData() {
	}

	/**
	 * The message code the handler sends to payTip.
	 */
	protected static final int SHOWPAYTIP = 1;
}
