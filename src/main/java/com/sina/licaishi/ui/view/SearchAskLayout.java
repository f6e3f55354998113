/*
 * Builds one search-result row for an AskModel. init stores the context and model, inflates
 * search_ask_item into this layout and takes the shared ImageLoader. initView then fills the
 * avatar, name, IndType label and question text, and makes the row clickable. initView relies on
 * the context and loader being set first, so init keeps that order. A null model leaves the row
 * empty and without a click handler. Clicks are forwarded, with the model, to the AskClickListener
 * if one is set.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.IndType;
import com.sina.licaishi.R;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.util.LcsUtil;

public class SearchAskLayout extends LinearLayout implements
		View.OnClickListener {
	private Context context;
	private AskModel askModel;
	private ImageLoader imageLoader;
	private AskClickListener askClickListener;

	public SearchAskLayout(Context context, AskModel askModel) {
		super(context);
		init(context, askModel);

	}

	private void init(Context context, AskModel askModel) {
		this.context = context;
		this.askModel = askModel;
		inflate(context, R.layout.search_ask_item, this);
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		if (askModel != null) {
			ImageView iv_header = (ImageView) findViewById(R.id.iv_header);
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			TextView tv_response_time = (TextView) findViewById(R.id.tv_response_time);
			TextView tv_ind = (TextView) findViewById(R.id.tv_ind);
			TextView tv_summary = (TextView) findViewById(R.id.tv_summary);
			// The response-time line is hidden with GONE, so it takes no room, though its text is
			// still filled below.
			tv_response_time.setVisibility(View.GONE);
			imageLoader.displayImage(askModel.getP_image(), iv_header,
					FConstants.radius_10_options);
			tv_name.setText(askModel.getP_name());
			tv_response_time.setText(context.getString(
					R.string.response_time,
					LcsUtil.getResponseTime(askModel.getC_time(),
							askModel.getA_c_time())));
			tv_ind.setText(IndType.getName(askModel.getInd_id()));
			tv_summary.setText(askModel.getContent());
			setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (askClickListener != null) {
			askClickListener.askItemClick(askModel);
		}
	}
	
	public void setAskClickListener(AskClickListener askClickListener) {
		this.askClickListener = askClickListener;
	}

	public interface AskClickListener{
		public void askItemClick(AskModel askModel);
	}
}
