/*
 * Shows ViewModel entries with title, summary, industry label and a publish time formatted by
 * LcsUtil.formatTimeline. setPkgIndIcon picks the industry's icon and color from its id. The first
 * time each position is bound, the row plays an enter animation. animationMap records which
 * positions have played it and is never cleared, so each position animates at most once while this
 * adapter exists.
 */
package com.sina.licaishi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.licaishi.IndType;
import com.sina.licaishi.R;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PkgViewListAdapter extends BaseAdapter {
	private ArrayList<ViewModel> mList;
	private Context mContext;
	/**
	 * Only the keys matter: each key is a position that has already animated, and its value just
	 * repeats the key.
	 */
	private HashMap<Integer, Integer> animationMap;

	public PkgViewListAdapter(ArrayList<ViewModel> list, Context context) {
		this.mList = list;
		this.mContext = context;
		animationMap = new HashMap<Integer, Integer>();
	}

	@Override
	public int getCount() {
		// Returns 0 for both a null list and an empty list.
		return (mList == null || mList.isEmpty()) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list, which makes getView skip the binding block.
		return mList == null || mList.isEmpty() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pkg_detail_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_industry = (TextView) convertView.findViewById(R.id.tv_industry);
			holder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ViewModel model = (ViewModel) getItem(position);
		if (model != null) {
			holder.tv_title.setText(model.getTitle());
			holder.tv_content.setText(model.getSummary());
			holder.tv_industry.setText(IndType.getName(Integer.valueOf(model.getInd_id())));
			// Runs after the plain name is set. For every id except 5 it overwrites the text with
			// a colored name. Id 5 keeps the plain text, and ids outside 1 to 8 only clear the
			// icon here.
			setPkgIndIcon(holder.tv_industry, model.getInd_id());
			holder.tv_publish_time.setText(LcsUtil.formatTimeline(model.getP_time_first()));
		}
		// The check uses the position and not the item, and it runs even when the model is null.
		// After the list changes, new items at positions that animated before show no animation.
		if (!animationMap.containsKey(position)) {
			animationMap.put(position, position);
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.listview_item_enter);
			convertView.startAnimation(animation);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_industry;
		TextView tv_publish_time;

	}

	/**
	 * Each id from 1 to 8 sets a left icon. Every id except 5 also replaces the text with the
	 * industry name colored through an HTML span.
	 */
	private void setPkgIndIcon(TextView tv_ind, int ind_id) {
		Resources rs = mContext.getResources();
		switch (ind_id) {
		case 1:
			tv_ind.setCompoundDrawablesWithIntrinsicBounds(rs.getDrawable(R.drawable.icon_small_stock_a_default),
					null, null, null);
			tv_ind.setText(Html.fromHtml(StringUtil.stringToColor(IndType.getName(ind_id), "#de4d1e")));
			break;
		case 7:
			tv_ind.setCompoundDrawablesWithIntrinsicBounds(rs.getDrawable(R.drawable.icon_small_stock_hk_default),
					null, null, null);
			tv_ind.setText(Html.fromHtml(StringUtil.stringToColor(IndType.getName(ind_id), "#375d81")));
			break;
		case 6:
			tv_ind.setCompoundDrawablesWithIntrinsicBounds(rs.getDrawable(R.drawable.icon_small_stock_us_default),
					null, null, null);
			tv_ind.setText(Html.fromHtml(StringUtil.stringToColor(IndType.getName(ind_id), "#70368f")));
			break;
		case 3:
			tv_ind.setCompoundDrawablesWithIntrinsicBounds(rs.getDrawable(R.drawable.icon_small_future_default), null,
					null, null);
			tv_ind.setText(Html.fromHtml(StringUtil.stringToColor(IndType.getName(ind_id), "#2e9b95")));
			break;
		case 4:
			tv_ind.setCompoundDrawablesWithIntrinsicBounds(rs.getDrawable(R.drawable.icon_small_gold_default), null,
					null, null);
			tv_ind.setText(Html.fromHtml(StringUtil.stringToColor(IndType.getName(ind_id), "#a70040")));
			break;
		case 5:
			tv_ind.setCompoundDrawablesWithIntrinsicBounds(rs.getDrawable(R.drawable.icon_small_others_default), null,
					null, null);
			break;
		case 2:
			tv_ind.setCompoundDrawablesWithIntrinsicBounds(rs.getDrawable(R.drawable.icon_small_fund_default), null,
					null, null);
			tv_ind.setText(Html.fromHtml(StringUtil.stringToColor(IndType.getName(ind_id), "#e27b0f")));
			break;
		case 8:
			tv_ind.setCompoundDrawablesWithIntrinsicBounds(rs.getDrawable(R.drawable.icon_small_insurance_default),
					null, null, null);
			tv_ind.setText(Html.fromHtml(StringUtil.stringToColor(IndType.getName(ind_id), "#f3c300")));
			break;
		// Clearing the drawable matters because a recycled row may still carry the icon from an
		// earlier item.
		default:
			tv_ind.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		}
	}

}
