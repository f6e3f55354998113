/*
 * Binds planner search results to rows showing avatar, name, company and position, view and
 * question counts, plan return, last answer time and a follow button. getView reuses rows through
 * a SearchLcsHolder tag and, on each bind, attaches a new click listener that captures that row's
 * model and button. A click sends an add or del request chosen by the model's current follow flag.
 * On a true response the callback updates the model's flag and swaps the button background through
 * setAttentionState. A position-keyed map limits the enter animation to the first display of each
 * position.
 */
package com.sina.licaishi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.IndType;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.UserExtModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.ui.activity.BlinedAskQuestionActivity;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchLcsListAdapter extends BaseAdapter {
	
	private ArrayList<UserModel> list;
	private Handler mHandler;
	private LayoutInflater mInflater;
	private FragmentActivity activity;
	/**
	 * Positions that have already played the enter animation; it is never cleared.
	 */
	private HashMap<Integer, Integer> animationMap;
	
	
	
	public SearchLcsListAdapter(FragmentActivity context,Handler mHandler, ArrayList<UserModel> list) {
		this.activity = context;
		this.list = list;
		this.mHandler=mHandler;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		animationMap = new HashMap<Integer, Integer>();
	}

	@Override
	public int getCount() {
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public UserModel getItem(int position) {
		return (list != null && !list.isEmpty() ? list.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	private ImageLoader imageLoader;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SearchLcsHolder holder;
		if (view == null) {
			holder = new SearchLcsHolder();
			view = mInflater.inflate(R.layout.search_lcs_item_with_time, null);
			
			holder.iv_header = (ImageView) view.findViewById(R.id.iv_header);
			holder.tv_attention = (TextView) view.findViewById(R.id.tv_attention);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_position = (TextView) view.findViewById(R.id.tv_position);
			holder.tv_view_num = (TextView) view.findViewById(R.id.tv_view_num);
			holder.tv_ask_num = (TextView) view.findViewById(R.id.tv_ask_num);
			holder.tv_plan_info = (TextView) view.findViewById(R.id.tv_plan_info);
			holder.tv_response_time=(TextView) view.findViewById(R.id.tv_responseTime);
			view.setTag(holder);
		} else {
			holder = (SearchLcsHolder) view.getTag();
		}
		// A null model leaves the recycled row's previous contents and listener in place; only the
		// animation check below still runs.
		final UserModel model = getItem(position);
		Resources res = activity.getResources();
		if (model != null) {
			imageLoader.displayImage(model.getImage(), holder.iv_header,FConstants.radius_10_options);
			holder.tv_name.setText(model.getName());

			
			holder.tv_position.setText(model.getCompany_name() + "  " + model.getPosition());

			// A flag of 1 means followed and shows the remove background; any other value shows
			// the follow background.
			if (1 == model.getIs_attention()) {
				holder.tv_attention.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_rm_attention_lcs));
			} else {
				holder.tv_attention.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_attention_lcs));
			}
			
			// Shows the related count in red, then a slash and the total, e.g. 3/40.
			holder.tv_view_num.setText(Html.fromHtml("观点数 " + StringUtil.stringToColor(model.getRelated_v_num()+"", "#ea5a3d") + "/" + model.getView_num()));
			
			String q_num;
			// A null or empty question count is shown as 0.
			if(TextUtils.isEmpty(model.getQ_num())){
				q_num="0";
			}else{
				q_num=model.getQ_num();
			}
			
			holder.tv_ask_num.setText(Html.fromHtml("问答数 " + StringUtil.stringToColor(model.getRelated_ask_num()+"", "#ea5a3d") + "/" + q_num));

			UserExtModel extModel = model.getPlanner_ext_info();

			// The yearly rate is a fraction, so 0.1234 becomes 12.34%; without extension info the
			// row shows 0.00%.
			if (extModel != null) {
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				holder.tv_plan_info.setText("计划收益 " +decimalFormat.format(extModel.getPln_year_rate()*100.0f)+"%");
			} else {

				holder.tv_plan_info.setText("计划收益 0.00%");
			}

			String lastAnswer=LcsUtil.formatTimeline(model.getLast_answer_time());
			
			holder.tv_response_time.setText("最近回答时间："+lastAnswer);

			// Set on every bind, so a recycled button acts on the model shown now, not on the one
			// it was first created for.
			holder.tv_attention.setOnClickListener(new BtnAttentionClickListener(model, holder.tv_attention));

		}
		
		if(!animationMap.containsKey(position)){
			animationMap.put(position, position);
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.listview_item_enter);
			view.startAnimation(animation);
		}
		return view;

	}
	

	class SearchLcsHolder {
		ImageView iv_header;
		TextView tv_name;
		TextView tv_attention;
		TextView tv_position;
		TextView tv_view_num;
		TextView tv_ask_num;
		TextView tv_plan_info;
		TextView tv_response_time;
	}

	/**
	 * Carries the model and button of one bind into the click handler.
	 */
	class BtnAttentionClickListener implements View.OnClickListener {
		private UserModel userModel;
		private TextView tv_attention;
		
		public BtnAttentionClickListener(UserModel u,TextView tvAtt) {
			userModel = u;
			tv_attention=tvAtt;
		}

		@Override
		public void onClick(View v) {
			dealAttention(userModel, tv_attention);
		}
	}

	/**
	 * 处理关注和取消关注
	 * @param userModel
	 * @param tv_attention
	 */
	private void dealAttention(UserModel userModel, TextView tv_attention) {
		// The operation follows the model's flag, which the success callback flips, so repeated
		// clicks alternate between add and del.
		if (userModel.getIs_attention() == 1) {
			plannerAttentionAction("del", userModel, tv_attention);
		} else {
			plannerAttentionAction("add", userModel, tv_attention);
		}

	}
	
	/**
	 * The response is read through toString and parsed as a boolean, so only a case-insensitive
	 * true applies the change; a false result or onFailure leaves the flag and button untouched
	 * and shows no message.
	 */
	private void plannerAttentionAction(final String opt, final UserModel userModel, final TextView tv_attention) {
		UserApi.userPlanner(LCSApp.getInstance(), userModel.getP_uid(), opt, new LCSUiListener() {
			
			@Override
			public void onSuccess(Object obj) {
				if (Boolean.parseBoolean(obj.toString())) {
					if("add".equals(opt)){
						userModel.setIs_attention(1);
						setAttentionState(1,tv_attention);
						ToastUtil.showMessage(LCSApp.getInstance(), "已添加私人理财师");
					}
					if("del".equals(opt)){
						userModel.setIs_attention(0);
						setAttentionState(0,tv_attention);
						ToastUtil.showMessage(LCSApp.getInstance(), "已取消私人理财师");
					}
					
				}
				
			}
			
			@Override
			public void onFailure(int code, String msg) {
				
			}
		});

	}	

	/**
	 * 设置关注状态
	 * @param is_attention
	 * @param tv_attention
	 */
	private void setAttentionState(int is_attention, TextView tv_attention) {
		// Uses the same background choice as getView, so a toggled row matches what a new bind
		// would draw.
		if (1 == is_attention) {
			tv_attention.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_rm_attention_lcs));
		} else {
			tv_attention.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_attention_lcs));
		}
	}


	/**
	 * 问一问
	 */
	public void turn2AskQuestionActivity(UserModel userModel, int ind_id) {
		// Passes the model itself with the industry id and its name from IndType; the model must
		// be storable as an Intent extra.
		Intent intent = new Intent(activity, BlinedAskQuestionActivity.class);
		intent.putExtra("userModel", userModel);
		intent.putExtra("ind_id", ind_id);
		intent.putExtra("ind_name", IndType.getName(ind_id));
		activity.startActivity(intent);
	}


}
