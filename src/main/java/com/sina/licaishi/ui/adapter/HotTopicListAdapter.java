/*
 * Binds TopicModel items to rows that show a title and a keyword line rendered from HTML. getView
 * reuses recycled rows through HotTopicHolder. It builds the keyword text from the topic's word
 * list, prefixed by a coloured label from StringUtil.stringToColor. A null or empty list yields
 * zero rows.
 */
package com.sina.licaishi.ui.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.TopicKeywordModel;
import com.sina.licaishi.model.TopicModel;
import com.sina.licaishi.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门话题列表适配器
 */
public class HotTopicListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<TopicModel> list;
	private FragmentActivity activity;
	private ImageLoader imageLoader; // 图片缓存
	
	public HotTopicListAdapter(FragmentActivity activity, ArrayList<TopicModel> list) {
		this.activity = activity;
		this.list = list;
		mInflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public TopicModel getItem(int position) {
		// Guards only against null or empty lists; a position past the end still throws from
		// List.get.
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotTopicHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.topic_item, null);
			mHolder = new HotTopicHolder();
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.tv_tags = (TextView) convertView.findViewById(R.id.tv_keywords);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HotTopicHolder) convertView.getTag();
		}
		TopicModel model = getItem(position);
		// A null model leaves the recycled row showing whatever it last held.
		if(model != null) {
			mHolder.tv_title.setText(model.getTitle()); // 标题
			List<TopicKeywordModel> tags = model.getWords();  //关键词
			// A topic with no keywords still shows the coloured label, followed by the literal
			// text "无".
			if(tags == null || tags.isEmpty()) {
				mHolder.tv_tags.setText(Html.fromHtml(StringUtil.stringToColor("关键词：", "#e6b43c")+"无"));
			} else {
				StringBuilder sb = new StringBuilder(StringUtil.stringToColor("关键词：", "#e6b43c"));
				for(int i=0; i<tags.size(); i++) {
					// Keywords are separated by two &nbsp; because fromHtml collapses plain
					// spaces. For example, words A and B give "关键词：&nbsp;&nbsp;A&nbsp;&nbsp;B".
					sb.append("&nbsp;&nbsp;").append(tags.get(i).getWord());
				}
				mHolder.tv_tags.setText(Html.fromHtml(sb.toString()));
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the two text views, found once per inflated row, so later binds skip findViewById.
	 */
	class HotTopicHolder {
		TextView tv_title;
		TextView tv_tags;
	}
}
