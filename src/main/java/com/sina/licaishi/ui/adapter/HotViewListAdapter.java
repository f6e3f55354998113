/*
 * Binds HotViewModel items to rows with a title, relative time, planner name, position, avatar and
 * a coloured recommendation reason. Rows are recycled through HotsHolder, and images load through
 * the shared ImageLoader with rounded options. animationMap records which positions have already
 * played the entry animation, so each position animates only the first time this adapter shows it.
 */
package com.sina.licaishi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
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
import com.sina.licaishi.R;
import com.sina.licaishi.model.HotViewModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热门观点列表适配器
 */
public class HotViewListAdapter extends BaseAdapter {
	private ArrayList<HotViewModel> mList;
	private Context mContext;
	private ImageLoader imageLoader; // 图片缓存
	/**
	 * Keys are positions already animated; the value just repeats the key, and entries are never
	 * removed here.
	 */
	private HashMap<Integer, Integer> animationMap;
	
	public HotViewListAdapter(ArrayList<HotViewModel> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
		animationMap = new HashMap<Integer, Integer>();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position) == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotsHolder mViewHolder = null;
		if(convertView == null) {
			mViewHolder = new HotsHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_hots_item, null);
			mViewHolder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
			mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mViewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
			mViewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (HotsHolder)convertView.getTag();
		}
		HotViewModel mViewModel = (HotViewModel) getItem(position);
		if(mViewModel != null) {
			mViewHolder.tv_title.setText(mViewModel.getTitle());
			mViewHolder.tv_time.setText(LcsUtil.formatTimeline(mViewModel.getP_time()));
			UserModel model = mViewModel.getPlannerinfo();
			if(model != null) {
				mViewHolder.tv_user_name.setText(model.getName());
				mViewHolder.tv_position.setText(model.getPosition_name());
				imageLoader.displayImage(model.getImage(), mViewHolder.iv_header, FConstants.radius_10_options);
			} else {
				mViewHolder.tv_user_name.setText("");
				mViewHolder.tv_position.setText("");
				// Cancelling first stops a load started for this recycled view's previous item
				// from filling it in after it is cleared.
				imageLoader.cancelDisplayTask(mViewHolder.iv_header);
				mViewHolder.iv_header.setImageDrawable(null);
			}
			// The reason is appended after the coloured label and the whole string is parsed as
			// HTML, so markup inside the reason is rendered too.
			mViewHolder.tv_desc.setText(Html.fromHtml(StringUtil.stringToColor("推荐理由：", "#ea5a3d")+mViewModel.getReason()));
		}
		// Runs even when the model is null, so every new position animates once, and scrolling
		// back to a position already seen does not replay it. The map only grows and is never
		// reset, so a refreshed list will not animate again at positions it has already used.
		if(!animationMap.containsKey(position)){
			animationMap.put(position, position);
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.listview_item_enter);
			convertView.startAnimation(anim);
		}
		return convertView;
	}
	
	/**
	 * 私有视图
	 */
	private class HotsHolder {
		ImageView iv_header;
		TextView tv_title;
		TextView tv_user_name;
		TextView tv_time;
		TextView tv_position;
		TextView tv_desc;
	}
}
