/*
 * Builds one search-result row for a ViewModel. init stores the context and model, inflates
 * search_view_item and takes the shared ImageLoader. initView then fills the avatar, author name
 * and position, the IndType label, the title and the time from getP_time_first formatted by
 * LcsUtil.formatTimeline, and makes the row clickable. A null model leaves the inflated row empty
 * and without a click handler. A tap passes the model to the ViewClickListener when one is set, so
 * the host needs no copy of its own.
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
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.util.LcsUtil;

public class SearchViewLayout extends LinearLayout implements
		View.OnClickListener {
	private Context context;
	private ViewModel viewModel;
	private ImageLoader imageLoader;
	private ViewClickListener viewClickListener;

	public SearchViewLayout(Context context, ViewModel model) {
		super(context);
		init(context, model);
	}

	private void init(Context context, ViewModel model) {
		this.context = context;
		this.viewModel = model;
		inflate(context, R.layout.search_view_item, this);
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		if (viewModel != null) {
			ImageView iv_header = (ImageView) findViewById(R.id.iv_header);
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			TextView tv_position = (TextView) findViewById(R.id.tv_position);
			TextView tv_ind = (TextView) findViewById(R.id.tv_ind);
			TextView tv_view_title = (TextView) findViewById(R.id.tv_view_title);
			TextView tv_time = (TextView) findViewById(R.id.tv_time);
			imageLoader.displayImage(viewModel.getP_image(), iv_header,
					FConstants.radius_10_options);
			tv_name.setText(viewModel.getP_name());
			tv_ind.setText(IndType.getName(viewModel.getInd_id()));
			tv_view_title.setText(viewModel.getTitle());
			tv_position.setText(viewModel.getP_position_name());
			tv_time.setText(LcsUtil
					.formatTimeline(viewModel.getP_time_first()));
			setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that come before setViewClickListener is called are ignored.
		if (viewClickListener != null) {
			viewClickListener.viewItemClick(viewModel);
		}

	}

	public void setViewClickListener(ViewClickListener viewClickListener) {
		this.viewClickListener = viewClickListener;
	}

	/**
	 * The callback receives the same ViewModel that was passed to the constructor.
	 */
	public interface ViewClickListener {
		public void viewItemClick(ViewModel viewModel);
	}
}
