/*
 * Builds one search-result row for a UserModel and lets the user follow or unfollow that person
 * from it. init stores the context, keyword and model and inflates search_lcs_item. initView then
 * fills the avatar, name, company and position, the view and Q&A counts and the plan return, and
 * wires the clicks. Taps on the follow icon go to the UserApi call, whose success callback updates
 * the model and then the icon; other taps go to the LcsClickListener. Both the icon drawing and
 * the add-or-delete choice read the model's is_attention value.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.UserExtModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;

import java.text.DecimalFormat;

public class SearchLcsLayout extends LinearLayout implements View.OnClickListener {

	private Context context;
	private UserModel userModel;
	private ImageLoader imageLoader;
	private String keyword;
	private LcsClickListener lcsClickListener;
	/**
	 * Kept as a field because the follow icon is redrawn from the network callback after initView
	 * returns.
	 */
	private ImageView iv_attention;

	public SearchLcsLayout(Context context, UserModel model,
			String message) {
		super(context);
		init(context, model, message);
	}

	private void init(Context context, UserModel model, String message) {
		this.context = context;
		keyword = message;
		userModel = model;
		inflate(context, R.layout.search_lcs_item, this);
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		if (userModel != null) {
			ImageView iv_header = (ImageView) findViewById(R.id.iv_header);
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			TextView tv_position = (TextView) findViewById(R.id.tv_position);
			iv_attention = (ImageView) findViewById(R.id.iv_attention);
			setAttentionState(userModel.getIs_attention());
			imageLoader.displayImage(userModel.getImage(), iv_header,
					FConstants.radius_10_options);
			tv_name.setText(userModel.getName());
			tv_position.setText(new StringBuilder().append(userModel.getCompany()).append(userModel.getPosition_name()).toString());
			TextView tv_v_num = (TextView) findViewById(R.id.tv_view_num);
			// Builds HTML so that only the related count is coloured: related 3 of 20 renders as
			// 观点数 3/20, with the 3 in #ea5a3d.
			tv_v_num.setText(Html
					.fromHtml("观点数 "
							+ StringUtil.stringToColor(
									"" + userModel.getRelated_v_num(), "#ea5a3d")
							+ "/" + userModel.getView_num()));
			TextView tv_ask_num = (TextView) findViewById(R.id.tv_ask_num);
			String q_num = ""; 
			// An empty or null question count is shown as 0.
			if(TextUtils.isEmpty(userModel.getQ_num())){
				q_num = "0";
			}else{
				q_num = userModel.getQ_num();
			}
			tv_ask_num.setText(Html
					.fromHtml("问答数 "
							+ StringUtil.stringToColor(""
									+ userModel.getRelated_ask_num(), "#ea5a3d")
							+ "/" + q_num));
			TextView tv_plan_info = (TextView) findViewById(R.id.tv_plan_info);
			UserExtModel extModel = userModel.getPlanner_ext_info();
			if (extModel != null) {
				// Scales the yearly rate to a percentage with two decimals, so 0.1234 becomes
				// 12.34%; without extension info the same text shows 0.00%.
				DecimalFormat format = new DecimalFormat("0.00");
				tv_plan_info.setText("计划收益 "
						+ format.format(extModel.getPln_year_rate() * 100) + "%");
			} else {
				tv_plan_info.setText("计划收益 0.00%");
			}
			setOnClickListener(this);
			iv_attention.setOnClickListener(this);
			View tv_ask = findViewById(R.id.tv_ask);
			// The ask button is looked up with a null check, so a layout without tv_ask still
			// works.
			if (tv_ask != null) {
				tv_ask.setOnClickListener(this);
			}
		}
	}

	public void hiddenDiv() {
		findViewById(R.id.div_view).setVisibility(View.INVISIBLE);
	}

	/**
	 * The icon follows the model's is_attention value: 1 shows btn_rm_attention_lcs, anything else
	 * btn_attention_lcs, so callers update the model first.
	 */
	private void setAttentionState(int is_attention) {
		if (1 == userModel.getIs_attention()) {
			iv_attention.setImageResource(R.drawable.btn_rm_attention_lcs);
		} else {

			iv_attention.setImageResource(R.drawable.btn_attention_lcs);
		}
	}

	@Override
	public void onClick(View v) {
		// The follow icon is handled even when no listener is set; tv_ask and any other tap need a
		// listener or are dropped.
		if (v.getId() == R.id.iv_attention) {
			dealAttention();
		} else {
			if (lcsClickListener != null) {
				if (v.getId() == R.id.tv_ask) {
					lcsClickListener.askLcsQuestion(userModel);
				} else {
					lcsClickListener.lcsItemClick(userModel);
				}
			}
		}
	}

	private void plannerAttentionAction(final String opt) {
		UserApi.userPlanner(LCSApp.getInstance(), userModel.getP_uid(), opt,
				new LCSUiListener() {

					@Override
					public void onFailure(int errorcode, String reason) {
					}

					@Override
					public void onSuccess(Object result) {
						// Only a result whose text parses as true changes state; on false, or on
						// failure, the model and icon stay as they were.
						if(Boolean.parseBoolean(result.toString())){
							if ("add".equals(opt)) {
								userModel.setIs_attention(1);
								setAttentionState(1);
								ToastUtil.showMessage(LCSApp.getInstance(),
										"已添加私人理财师");
							}
							if ("del".equals(opt)) {
								userModel.setIs_attention(0);
								setAttentionState(0);
								ToastUtil.showMessage(LCSApp.getInstance(),
										"已取消私人理财师");
							}
						}
					}
				});
	}

	private void dealAttention() {
		// A current value of 1 sends del; anything else sends add.
		if (userModel.getIs_attention() == 1) {
			plannerAttentionAction("del");
		} else {
			plannerAttentionAction("add");
		}

	}

	public void setLcsClickListener(LcsClickListener lcsClickListener) {
		this.lcsClickListener = lcsClickListener;
	}

	public interface LcsClickListener {
		public void askLcsQuestion(UserModel userModel);

		public void lcsItemClick(UserModel userModel);
	}
}
