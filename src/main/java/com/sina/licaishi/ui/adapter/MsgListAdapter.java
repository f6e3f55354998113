/*
 * Binds notification messages to rows showing HTML message text, a type label and a timeline time.
 * The label comes from the message type and, for type 6, from a comment_type value inside the
 * message's client JSON. Each position plays an entry animation on its first bind, tracked in a
 * position map.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.text.Html;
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
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.util.LcsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListAdapter extends BaseAdapter{
	private ArrayList<MsgModel> mList;
	private Context mContext;
	/**
	 * Positions already animated; keys are positions, so a new message at a seen position is not
	 * animated.
	 */
	private HashMap<Integer,Integer> animationMap;
	private String u_type;
	
	@Override
	public int getCount() {
		// A null list gives zero rows; an empty list gives zero through size().
		return mList == null? 0 : mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position) == null ? null : mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The context is used for inflation, resources and animations; the list is read but never
	 * changed here.
	 */
	public MsgListAdapter(ArrayList<MsgModel> mList,Context mContext){
		this.mList = mList;
		this.mContext = mContext;
		animationMap = new HashMap<Integer,Integer>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgHolder holder = null;
		mContext.getResources();
		// New rows are inflated and their three text views cached in a holder kept as the tag.
		if(convertView == null ){
			holder = new MsgHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_others_item, null);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder = (MsgHolder) convertView.getTag();
		}
		MsgModel model = (MsgModel) getItem(position);
		if(model != null){
			// LcsUtil builds HTML text from the message, and Html.fromHtml turns it into styled
			// text for the row.
			holder.tv_msg.setText(Html.fromHtml(LcsUtil.spliceMsgContent(model, 1)));
			dealMsgType(model,holder.tv_desc);
			holder.tv_time.setText(LcsUtil.formatTimeline(model.getP_time()));
		}
		if(!animationMap.containsKey(position)){
			animationMap.put(position, position);
			Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.listview_item_enter);
			convertView.startAnimation(anim);
		}
		return convertView;
	}
	/**
	 * Sets the type label from the message type. Types 4 and 5 share one label, type 6 is decided
	 * by its client JSON, and unlisted types get a fallback label.
	 */
	private void dealMsgType(MsgModel model, TextView textView) {
		String content_client = model.getContent_client();
		switch (model.getType()) {
		case 1:
			textView.setText("问答");
			break;
		case 2:
			textView.setText("观点");
			break;
		case 3:
			textView.setText("通知");
			break;
		case 4:
		case 5:
			textView.setText("计划");
			break;
		case 6:
			// Empty client content cannot be parsed, so type 6 falls back to the same label as
			// types 4 and 5 and returns.
			if(TextUtils.isEmpty(content_client)){
				textView.setText("计划");
				return;
			}
			JSONObject json;
			try {
				json = new JSONObject(content_client);
				// optInt gives 0 when the key is missing or not numeric. Zero and any other unlisted
				// value get the fallback label; malformed JSON leaves whatever label the row already had.
				int comment_type = json.optInt("comment_type");
				switch (comment_type) {
				case 1:
					textView.setText("计划");
					break;
				case 2:
					textView.setText("观点");
					break;
				case -2:
					textView.setText("观点包");
					break;
				default:
					textView.setText("未知类型");
					break;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Type 7 has its own label.
		case 7:
			textView.setText("大家说");
		break;
		default:
			textView.setText("未知类型");
			break;
		}
		
	}
	private SpannableString spanName(String str,int start, int end) {
		SpannableString style = new SpannableString(str);
		style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lcs_red)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
	/**
	 * Cached text views for one row, stored in the row tag.
	 */
	private class MsgHolder{
		TextView tv_msg;
		TextView tv_desc;
		TextView tv_time;
	}

}
