/*
 * Binds watchlist rows. Each row shows a title (or "--"), the model name in the code field, an
 * HTML-colored count of related items, the price and change rate from setQhIndex, and a marker for
 * new related content. The marker compares last_sub_time with read_relation_time, both parsed as
 * "yyyy-MM-dd HH:mm:ss" by a formatter created on each bind. Rows are recycled through a
 * ViewHolder in the view tag.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的自选首页的自选列表
 * 
 */
public class MyStockSelectedMainAdapter extends BaseAdapter {

	private Context context;
	private List<OptionalModel> datas;

	public MyStockSelectedMainAdapter(Context context,
			List<OptionalModel> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_for_stock_selected, null);
			holder.stock_name = (TextView) convertView
					.findViewById(R.id.stock_name);
			holder.stock_code = (TextView) convertView
					.findViewById(R.id.stock_code);
			holder.stock_price = (TextView) convertView
					.findViewById(R.id.stock_price);
			holder.stock_index = (TextView) convertView
					.findViewById(R.id.stock_index);
			holder.stock_news = (TextView) convertView
					.findViewById(R.id.stock_news);
			holder.stock_new_related = (ImageView) convertView
					.findViewById(R.id.stock_new_related);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OptionalModel optionalModel = datas.get(position);
		if (optionalModel != null) {
			holder.stock_name.setText((TextUtils.isEmpty(optionalModel
					.getTitle()) ? "--" : optionalModel.getTitle()));
			holder.stock_code.setText(optionalModel.getName());
			// The count is ask_count plus view_count, drawn in a fixed color. For example, 3 asks
			// and 5 views show "8" colored, followed by the plain suffix.
			holder.stock_news.setText(Html.fromHtml(StringUtil
					.stringToColor(
							(optionalModel.getAsk_count() + optionalModel
									.getView_count()) + "", "#ea5a3d")
					+ "条相关"));

			// 期货所用的属性
			setQhIndex(holder.stock_price, holder.stock_index, optionalModel);
			String last_sub_time = optionalModel.getLast_sub_time();
			String read_time = optionalModel.getRead_relation_time();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A missing time or the all-zero placeholder hides the marker without trying to parse
			// it.
			if (TextUtils.isEmpty(last_sub_time)
					|| "0000-00-00 00:00:00".equals(last_sub_time)) {
				holder.stock_new_related.setVisibility(View.GONE);
			} else {
				try {
					// Shows the marker only when last_sub_time is strictly later than the read
					// time and the related count is above 0. An empty read time counts as 0, so
					// any parsed time after the epoch wins. If either time fails to parse, the
					// marker is hidden.
					if (sdf.parse(last_sub_time).getTime() > (TextUtils.isEmpty(read_time) ? 0 : sdf.parse(read_time).getTime())
							&& optionalModel.getAsk_count() + optionalModel.getView_count()>0) {
						holder.stock_new_related.setVisibility(View.VISIBLE);
					} else {
						holder.stock_new_related.setVisibility(View.GONE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
					holder.stock_new_related.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView stock_name;
		private TextView stock_code;
		private TextView stock_price;
		private TextView stock_index;
		private TextView stock_news;
		private ImageView stock_new_related;
	}

	/**
	 * The first view gets the price and the second gets the rate. The sign of the parsed rate
	 * picks the color for both: red above 0, blue below 0 and grey at 0. A positive rate gets a
	 * "+" prefix, so "1.25" shows as "+1.25%" and "-0.5" as "-0.5%". An empty rate, or one that
	 * Float.parseFloat rejects (which is caught below), shows "--" in grey in both views.
	 */
	private void setQhIndex(TextView tv_index, TextView tv_rate,
			OptionalModel model) {
		if (model == null) {
			return;
		}
		// Colors come from the application's resources and not from the adapter's context.
		Resources rs = LCSApp.getInstance().getResources();
		try {
			String cur_rate = model.getDrift_rate();
			if (!TextUtils.isEmpty(cur_rate)) {
				float rate = Float.parseFloat(model.getDrift_rate());
				String cur_price = model.getCur_price();
				if (rate > 0) {
					tv_index.setTextColor(rs.getColor(R.color.lcs_red));
					tv_rate.setTextColor(rs.getColor(R.color.lcs_red));
					cur_rate = "+" + cur_rate;
				} else if (rate < 0) {
					tv_index.setTextColor(rs.getColor(R.color.lcs_blue));
					tv_rate.setTextColor(rs.getColor(R.color.lcs_blue));
				} else {
					tv_index.setTextColor(rs.getColor(R.color.color_grey));
					tv_rate.setTextColor(rs.getColor(R.color.color_grey));
				}
				// The price is shown exactly as the model gives it, with no formatting.
				tv_index.setText(cur_price);
				tv_rate.setText(cur_rate + "%");
			} else {
				tv_index.setTextColor(rs.getColor(R.color.color_grey));
				tv_rate.setTextColor(rs.getColor(R.color.color_grey));
				tv_index.setText("--");
				tv_rate.setText("--");
			}
		} catch (Exception e) {
			e.printStackTrace();
			tv_index.setTextColor(rs.getColor(R.color.color_grey));
			tv_rate.setTextColor(rs.getColor(R.color.color_grey));
			tv_index.setText("--");
			tv_rate.setText("--");
		}
	}
}
