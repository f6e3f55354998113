/*
 * Shows a dialog with a planner's picture, name and title, then loads that planner's plan history
 * and fills in summary figures and a list of past plans. The values passed in are stored as
 * arguments and read back in onCreate. onCreateView binds the views, and onViewCreated fills the
 * header and starts loadData. A successful load stores the result in model and posts message 1 to
 * the handler, which calls valueUIBase to fill the figures and set the list adapter. Tapping the
 * root layout dismisses the dialog.
 */
package com.sina.licaishi.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.PlanerApi;
import com.sina.licaishi.model.LCSMarkModel;
import com.sina.licaishi.model.PlanLcsMarkModel;
import com.sina.licaishi.model.VMPlanLcsMarkModel;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ViewUtil;

import java.util.List;

public class PlanMainPlnHisFragement extends DialogFragment implements
		View.OnClickListener {

	private FrameLayout plan_his_root;
	private ListView lv_pln_his;
	private ImageView lcsPic;
	private String p_uid;
	private String lcs_pic;
	private String lcs_name;
	private String lcs_title;
	private VMPlanLcsMarkModel model;
	private ImageLoader imageLoader;
	private TextView plnm_his_lcsname, plnm_his_title, plan_finish_count,
			plan_success_rate, plan_his_rate, tv_no_plan_tip;

	/**
	 * Bound to the looper of the thread that builds the fragment. Only message code 1 is handled,
	 * by redrawing from model; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				valueUIBase();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Progress dialog that loadData shows before the request and dismisses on success or failure.
	 */
	private ViewUtil.MyDialogFragment newDFragment;

	/**
	 * The system calls this one when it rebuilds the dialog; the planner comes from the arguments.
	 */
	public PlanMainPlnHisFragement() {
		imageLoader = ImageLoader.getInstance();
		newDFragment = ViewUtil.MyDialogFragment.newInstance();
	}

	/**
	 * Puts the four values into the argument bundle rather than fields, so they survive when the
	 * system rebuilds the dialog through the no-argument constructor.
	 */
	public PlanMainPlnHisFragement(String p_uid, String lcs_pic,
			String lcs_name, String lcs_title) {
		this();
		Bundle args = new Bundle();
		args.putString("p_uid", p_uid);
		args.putString("lcs_pic", lcs_pic);
		args.putString("lcs_name", lcs_name);
		args.putString("lcs_title", lcs_title);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys must match those written in the four-argument constructor; an absent key reads back
		// as null.
		Bundle args = getArguments();
		p_uid = args.getString("p_uid");
		lcs_pic = args.getString("lcs_pic");
		lcs_name = args.getString("lcs_name");
		lcs_title = args.getString("lcs_title");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Applies the open and close animation style to the dialog window.
		dialog.getWindow().getAttributes().windowAnimations = R.style.HYDialogAnimation;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_planmain_planhis,
				container, false);
		plan_his_root = (FrameLayout) v
				.findViewById(R.id.plan_main_his_root);
		plan_his_root.setOnClickListener(this);
		lcsPic = (ImageView) v.findViewById(R.id.plnhis_lcspic);
		lv_pln_his = (ListView) v.findViewById(R.id.lv_pln_his);
		plnm_his_lcsname = (TextView) v.findViewById(R.id.plnm_his_lcsname);
		plnm_his_title = (TextView) v.findViewById(R.id.plnm_his_title);

		plan_finish_count = (TextView) v.findViewById(R.id.plan_finish_count);
		plan_success_rate = (TextView) v.findViewById(R.id.plan_success_rate);
		plan_his_rate = (TextView) v.findViewById(R.id.plan_his_rate);
		tv_no_plan_tip = (TextView) v.findViewById(R.id.tv_no_plan_tip);
		return v;
	}

	/**
	 * Needs model to be set by a successful loadData first. Rates arrive as fractions in strings
	 * and are multiplied by 100. For example "0.5" becomes 50.0 and is shown as "50.0%". A rate
	 * that is not numeric makes Float.valueOf throw.
	 */
	public void valueUIBase() {
		// 填充页面

		LCSMarkModel lcs = model.getPln_info();

		plan_finish_count.setText((new StringBuilder(String.valueOf(lcs.getPln_num()))).append("个").toString());
		String suc = lcs.getPln_success_rate();
		float sucr = Float.valueOf(suc) * 100;
		plan_success_rate.setText((new StringBuilder(String.valueOf(sucr))).append("%").toString());
		String sucy = lcs.getPln_year_rate();
		float sucyr = Float.valueOf(sucy) * 100;
		// A yearly rate above zero is coloured #ea5a3d. Zero or below is coloured #28be46, so
		// -0.25 shows as "-25.0%" in that colour.
		if (sucyr > 0) {
			plan_his_rate.setText(Html.fromHtml(StringUtil.stringToColor((new StringBuilder(String.valueOf(sucyr))).append("%").toString(), "#ea5a3d")));
		} else {
			plan_his_rate.setText(Html.fromHtml(StringUtil.stringToColor((new StringBuilder(String.valueOf(sucyr))).append("%").toString(), "#28be46")));
		}

		// An empty history hides the list and shows the no-plan tip instead.
		if (model.getPln_list().size() > 0) {
			// 有历史计划
			lv_pln_his.setVisibility(View.VISIBLE);
			tv_no_plan_tip.setVisibility(View.GONE);
			lv_pln_his.setAdapter(new PlnHisListAdapter(model.getPln_list()));
		} else {
			// 没有
			lv_pln_his.setVisibility(View.GONE);
			tv_no_plan_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps the list from the model as given and renders one row per plan.
	 */
	private class PlnHisListAdapter extends BaseAdapter {
		private List<PlanLcsMarkModel> datas;

		public PlnHisListAdapter(List<PlanLcsMarkModel> lists) {
			datas = lists;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no view to reuse. Its TextViews are cached in a
			// ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_for_planmain_his, null);
				holder.his_pln_prof = (TextView) convertView
						.findViewById(R.id.his_pln_prof);
				holder.his_pln_name = (TextView) convertView
						.findViewById(R.id.his_pln_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PlanLcsMarkModel model = datas.get(position);
			// For a null entry, or an empty rate, the code sets no text, so the row keeps whatever
			// text its view already holds.
			if (null != model) {
				holder.his_pln_name.setText(model.getName());

				String rors = model.getCurr_ror();
				// For a rate of "0.5" over 30 run days, the row reads "收益: 50.0%(30天)", with the
				// percentage coloured the same way as the yearly rate.
				if (!TextUtils.isEmpty(rors)) {
					float ror = Float.valueOf(rors) * 100;
					if (ror > 0) {
						holder.his_pln_prof
								.setText(Html.fromHtml("收益: " + StringUtil.stringToColor((new StringBuilder(String.valueOf(ror))).append("%").toString(), "#ea5a3d") + "(" + model.getRun_days() + "天)"));
					} else {
						holder.his_pln_prof
								.setText(Html.fromHtml("收益: " + StringUtil.stringToColor((new StringBuilder(String.valueOf(ror))).append("%").toString(), "#28be46") + "(" + model.getRun_days() + "天)"));
					}
				}
			}
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView his_pln_name;
		private TextView his_pln_prof;
	}

	/**
	 * Requests history for p_uid. The UI is updated by sending message 1 to the handler rather
	 * than directly from the callback.
	 */
	private void loadData(boolean isInit) {
		ViewUtil.showProgressBar(getActivity(), newDFragment);
		PlanerApi.getLcsHisData(getActivity(), p_uid, new LCSUiListener() {

			@Override
			public void onSuccess(Object result) {
				ViewUtil.dismissProgressBar(newDFragment);
				model = (VMPlanLcsMarkModel) result;
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int errorcode, String reason) {
				ViewUtil.dismissProgressBar(newDFragment);
				// If the fragment is no longer attached, the code returns without a toast, because
				// a Toast needs the activity as its context.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Fills the header from the argument values at once, before the history request returns.
		imageLoader.displayImage(lcs_pic, lcsPic,
				FConstants.radius_5_options);
		plnm_his_lcsname.setText(lcs_name);
		// 有头衔时才显示分隔符和头衔
		if (!TextUtils.isEmpty(lcs_title))
			plnm_his_title.setText("|" + lcs_title);
		else
			plnm_his_title.setText("");
		// Starts a new request each time the view is created.
		loadData(true);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Only the root layout registers this listener, so a tap on it closes the dialog.
		dismiss();
	}

}
