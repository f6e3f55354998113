/*
 * Renders one AskModel as a clickable row. It inflates the ask_item layout into itself and fills
 * the title, asker name, tag, price and time text. The constructor stores the model, inflates,
 * then fills the views, so the model must be given at construction. A null model leaves the layout
 * unfilled and unclickable. Clicks go to a QuestionViewClickListener set afterwards, which
 * receives that same model.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.util.LcsUtil;

public class QuestionViewLayout extends LinearLayout implements
		View.OnClickListener {
	private Context context;
	private AskModel model;
	private QuestionViewClickListener questionViewClickListener;

	public QuestionViewLayout(Context context, AskModel askModel) {
		super(context);
		this.context = context;
		model = askModel;
		inflate(context, R.layout.ask_item, this);
		initView();
	}

	private void initView() {
		if (model != null) {
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			TextView tv_ind = (TextView) findViewById(R.id.tv_ind);
			TextView tv_price = (TextView) findViewById(R.id.tv_price);
			TextView tv_time = (TextView) findViewById(R.id.tv_time);
			tv_title.setText(model.getContent());
			// Comparing against the literal first keeps a null flag from throwing; any value other
			// than "1" shows the name.
			if("1".equals(model.getIs_anonymous())){
				tv_name.setText(context.getString(R.string.anonymous));
			}else{
				tv_name.setText(model.getWb_name());
			}
			tv_ind.setText(model.getInd_name());
			// The cast drops the fraction, so a price of 9.9 shows as 9元.
			tv_price.setText(new StringBuilder().append(
					(int) model.getPrice()).append("元").toString());
			tv_time.setText(LcsUtil.formatTimeline(model.getC_time()));
			setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before a listener is set are dropped.
		if(questionViewClickListener!=null){
			questionViewClickListener.onQuestionItemClick(model);
		}
	}

	public QuestionViewClickListener getQuestionViewClickListener() {
		return questionViewClickListener;
	}

	public void setQuestionViewClickListener(
			QuestionViewClickListener questionViewClickListener) {
		this.questionViewClickListener = questionViewClickListener;
	}

	public interface QuestionViewClickListener{
		public void onQuestionItemClick(AskModel model);
	}

}
