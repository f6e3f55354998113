/*
 * Binds a list of paid questions to card rows, reusing each row's views through a holder kept in
 * the view tag. getView fills the author, question, timing and price fields from the AskModel at
 * that position. It hands the answer line to setAnswerContent and plays an entry animation the
 * first time a position is shown. Tapping the author area opens LcsFlexibleSpaceActivity for that
 * author, passing the uid and a UserModel built from the question's author fields.
 */
package com.sina.licaishi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.sina.licaishi.R;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.util.LcsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提问列表适配器
 */
@SuppressLint("UseSparseArrays")
public class LcsAskListAdapter extends BaseAdapter{
	/**
	 * Context used for inflation, resources and starting the author screen; the inner click
	 * listeners use it too.
	 */
	private Context context;
	/**
	 * Backing data, read but never changed here; callers that change it must call
	 * notifyDataSetChanged themselves.
	 */
	private ArrayList<AskModel> list;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * Positions already animated, keyed and valued by the position itself. Keys are positions, not
	 * items, so after the list is replaced a new item at an already seen position gets no
	 * animation.
	 */
	private HashMap<Integer,Integer> animationMap;
	/**
	 * Cached child views of one row, stored as the row's tag so findViewById runs only when a row
	 * is first inflated.
	 */
	class AskListHolder{
		TextView tv_name;
		TextView tv_ind;
		TextView tv_position;
		TextView tv_ask_response_time;
		TextView tv_ask_question;
		TextView tv_ask_answer;
		TextView tv_ask_c_time;
		TextView tv_ask_price;
		CardView ask_cardview;
		ImageView iv_logo;
		View lay_user_top;
	}
	
	public LcsAskListAdapter(Context context,ArrayList<AskModel> list) {
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
		this.animationMap = new HashMap<Integer,Integer>();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return (list != null && !list.isEmpty()) ? list.size() : 0;
	}

	@Override
	public AskModel getItem(int position) {
		// Returns null only for a null or empty list; an out-of-range position on a non-empty list
		// still throws from list.get.
		return (list != null && !list.isEmpty()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"InflateParams","NewApi"})
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		AskListHolder  holder = null;
		if(view == null){
			holder = new AskListHolder();
			view = mInflater.inflate(R.layout.lcs_ask_list_item, null);
			holder.ask_cardview = (CardView) view.findViewById(R.id.ask_cardview);
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_position = (TextView) view.findViewById(R.id.tv_position);
			holder.tv_ind = (TextView) view.findViewById(R.id.tv_ind);
			holder.tv_ask_answer = (TextView) view.findViewById(R.id.tv_ask_answer);
			holder.tv_ask_question = (TextView) view.findViewById(R.id.tv_ask_question);
			holder.tv_ask_response_time  = (TextView) view.findViewById(R.id.tv_ask_response_time);
			holder.tv_ask_c_time  = (TextView) view.findViewById(R.id.tv_ask_c_time);
			holder.tv_ask_price  = (TextView) view.findViewById(R.id.tv_ask_price);
			holder.lay_user_top = view.findViewById(R.id.lay_user_top);
			view.setTag(holder);
		}else{
			// Recycled row: reuse the holder built when it was first inflated.
			holder = (AskListHolder) view.getTag();
		}
		AskModel model = getItem(position);
		Resources rs = context.getResources();
		// When the model is null, a recycled row keeps the text it showed before.
		if(model!= null ){
			holder.tv_ask_question.setText(model.getContent());
			holder.tv_ask_c_time.setText(LcsUtil.formatTimeline(model.getAnswer_time()));
			imageLoader.displayImage(model.getP_image(), holder.iv_logo, FConstants.radius_10_options);
			// Converts the industry id with Integer.valueOf and shows the name IndType gives for
			// it.
			holder.tv_ind.setText(IndType.getName(Integer.valueOf(model.getInd_id())));
			holder.tv_name.setText(model.getP_name());
			holder.tv_position.setText(model.getP_company_name() + "  " + model.getP_position_name());
			setAnswerContent(model,holder.tv_ask_answer);
			// LcsUtil derives the response time from the question's creation time and the answer's
			// creation time, then the result is inserted into the string resource.
			holder.tv_ask_response_time.setText(rs.getString(R.string.lcs_response_time,LcsUtil.getResponseTime(model.getC_time(), model.getA_c_time())));
			// The cast drops any fraction before formatting, so a price of 9.9 shows as 9.
			holder.tv_ask_price.setText(rs.getString(R.string.lcs_ask_price,(int)model.getPrice()));
			// A new listener on each bind ties a recycled row's click to the model it shows now,
			// not the one it first showed.
			holder.lay_user_top.setOnClickListener(new UserClickListener(model));
		}
		// Only the first bind of a position starts the animation, so scrolling back up does not
		// replay it.
		if (!animationMap.containsKey(position)) {
			animationMap.put(position, position);
			Animation anim = AnimationUtils.loadAnimation(context,R.anim.listview_item_enter);
			view.startAnimation(anim);
		}
		return view;
	}

	/**
	 * Chooses the answer line from the question status. Pending, refused, closed, unpaid and
	 * refunded states get fixed messages. Statuses 3 to 5 get either the answer summary or an
	 * unlock countdown.
	 */
	private void setAnswerContent(AskModel model, TextView tv_ask_answer) {
		Resources rs = context.getResources();
		SpannableString style = null;
		switch (model.getStatus()) {
		case 1:
			tv_ask_answer.setText("您的提问已经发送给理财师，请耐心等待理财师的回答~");
			break;
		case 2:
			tv_ask_answer.setText("理财师拒绝回答该问题");
			break;
		case 3:
		case 4:
		case 5:
			if(!TextUtils.isEmpty(model.getA_summary())){
				tv_ask_answer.setText(model.getA_summary());
			}else{
				// With no summary yet, LcsUtil computes the remaining unlock time from the server
				// time and the answer creation time.
				String unlockTime = LcsUtil.getUnlockTime(model.getSys_time(), model.getA_c_time());
				 style = new SpannableString(rs.getString(R.string.lcs_ask_unlockTimeText,unlockTime));
				// Colors from index 8 up to 17 characters before the end of the formatted text, so
				// the fixed text around the time must keep those lengths; text shorter than 25
				// characters makes setSpan throw.
				style.setSpan(new ForegroundColorSpan(rs.getColor(R.color.lcs_red)), 8, style.length()-17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_ask_answer.setText(style);
			}
			break;
		case -2:
			tv_ask_answer.setText("该条提问被关闭");
			break;
		case -3:
			tv_ask_answer.setText("该条提问还没有进行付款，请尽快完成付款!");
			break;
		case -4:
			tv_ask_answer.setText("该条提问未回答退款");
			break;

		// Unlisted statuses clear the text so a recycled row does not keep the previous question's
		// answer line.
		default:
			tv_ask_answer.setText("");
			break;
		}
	
	}

	/**
	 * Copies the five author fields that the profile screen receives from the question into a new
	 * UserModel.
	 */
	private UserModel constructUserModel(AskModel askModel){
		UserModel userModel = new UserModel();
		userModel.setP_uid(askModel.getP_uid());
		userModel.setName(askModel.getP_name());
		userModel.setImage(askModel.getP_image());
		userModel.setCompany_name(askModel.getP_company_name());
		userModel.setPosition_name(askModel.getP_position_name());
		return userModel;
	}
	
	private boolean hasEnd(String sys_time, String end_time){
		if(TextUtils.isEmpty(sys_time) || TextUtils.isEmpty(end_time)){
			return false;
		}
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		try {
			long sysTime = sdf.parse(sys_time).getTime();
			long endTime = sdf.parse(end_time).getTime();
			if(sysTime >endTime){
				return true;
			}else{
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Click handler for the author area, bound to one question's model.
	 */
	class  UserClickListener implements View.OnClickListener{

		private AskModel model;
		public UserClickListener(AskModel model) {
			this.model = model;
		}
		@Override
		public void onClick(View arg0) {
			// Passes the uid both as its own extra and inside the UserModel, under the keys
			// "p_uid" and "userModel".
			if(model != null){
				Intent intent = new Intent(context,LcsFlexibleSpaceActivity.class);
				intent.putExtra("p_uid",model.getP_uid());
				intent.putExtra("userModel",constructUserModel(model));
				context.startActivity(intent);
			}
		}
		
	}
}
