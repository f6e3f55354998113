package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.BrokerModel;

import java.util.List;

/**
 * 券商列表: logo, name and summary of each broker. Mode 1 lists brokers to open or transfer an
 * account with and shows the summary text; mode 2 lists brokers to bind an existing account to
 * and shows whether the broker offers a login page.
 */
public class MyAccountBrokerListAdapter extends BaseAdapter {

	private Context context;
	private List<BrokerModel> list;
	private int mode;
	private ImageLoader imageLoader;

	public MyAccountBrokerListAdapter(Context context, List<BrokerModel> list, int mode) {
		this.context = context;
		this.list = list;
		this.mode = mode;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			// Same row as the bound broker list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_for_mybroker_list, null);
			holder = new ViewHolder();
			holder.trader_img = (ImageView) convertView.findViewById(R.id.iv_trader_img);
			holder.trader_name = (TextView) convertView.findViewById(R.id.tv_trader_name);
			holder.trader_desc = (TextView) convertView.findViewById(R.id.tv_trader_desc);
			holder.tv_trader_status = (TextView) convertView.findViewById(R.id.tv_trader_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BrokerModel model = list.get(position);
		if (model != null) {
			imageLoader.displayImage(model.getIos_icon(), holder.trader_img);
			holder.trader_name.setText(model.getName());
			holder.trader_desc.setText(model.getSummary_title());
			if (mode == 2) {
				boolean canLogin = model.getInterfaces() != null
						&& !TextUtils.isEmpty(model.getInterfaces().getH5_login());
				holder.tv_trader_status.setText(canLogin ? "登录已有账户" : "暂不支持登录");
			} else {
				holder.tv_trader_status.setText(model.getSummary_content());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView trader_img;
		private TextView trader_name;
		private TextView trader_desc;
		private TextView tv_trader_status;
	}
}
