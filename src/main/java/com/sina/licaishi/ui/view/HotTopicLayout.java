/*
 * Builds one topic card from a TopicModel, showing its title and a coloured keyword line built as
 * HTML. Taps on the card are reported, with that model, to an optional HotTopicClickListener.
 * Binding happens once in the constructor; with a null model nothing is bound and no click handler
 * is set.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.TopicKeywordModel;
import com.sina.licaishi.model.TopicModel;
import com.sina.licaishi.util.StringUtil;

import java.util.List;

public class HotTopicLayout extends LinearLayout implements View.OnClickListener{
	private TopicModel topicModel;
	private HotTopicClickListener hotTopicClickListener;
	public HotTopicLayout(Context context,TopicModel topicModel) {
		super(context);
		init(context, topicModel);
	}
	
	private void init(Context context,TopicModel topicModel){
		this.topicModel = topicModel;
		// inflate attaches topic_item to this layout, so the findViewById calls in initView search
		// its children.
		inflate(context, R.layout.topic_item, this);
		initView();
	}
	
	/**
	 * Keywords are rendered as HTML, so the label colour comes from markup and the spacing uses
	 * &nbsp;, which is not collapsed. Example: words A and B give the label followed by
	 * "&nbsp;&nbsp;A&nbsp;&nbsp;B".
	 */
	private void initView(){
		if(topicModel!=null){
			TextView tv_title = (TextView)findViewById(R.id.tv_title);
			TextView tv_keywords = (TextView)findViewById(R.id.tv_keywords);
			tv_title.setText(topicModel.getTitle());
			List<TopicKeywordModel> tags = topicModel.getWords();
			if(tags!=null&&!tags.isEmpty()){
				StringBuilder sb = new StringBuilder(StringUtil.stringToColor("关键词：", "#e6b43c"));
				for(int i=0;i<tags.size();i++){
					sb.append("&nbsp;&nbsp;").append(tags.get(i).getWord());
				}
				tv_keywords.setText(Html.fromHtml(sb.toString()));
			}else{
				// A null or empty keyword list still shows the label, followed by 无.
				tv_keywords.setText(Html.fromHtml(StringUtil.stringToColor("关键词：", "#e6b43c")+"无"));
			}
			setOnClickListener(this);
		}
	}

	public void hideDiv(){
		// INVISIBLE keeps the divider's space in the layout, unlike GONE.
		findViewById(R.id.div_topic).setVisibility(View.INVISIBLE);
	}
	
	public interface HotTopicClickListener{
		void onTopicItemClick(TopicModel topicModel);
	}

	@Override
	public void onClick(View v) {
		// Without a listener the tap is ignored.
		if(hotTopicClickListener!=null){
			hotTopicClickListener.onTopicItemClick(topicModel);
		}
	}

	public HotTopicClickListener getHotTopicClickListener() {
		return hotTopicClickListener;
	}

	public void setHotTopicClickListener(HotTopicClickListener hotTopicClickListener) {
		this.hotTopicClickListener = hotTopicClickListener;
	}
	
	
}
