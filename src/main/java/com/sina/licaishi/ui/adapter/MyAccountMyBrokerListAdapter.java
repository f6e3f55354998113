/*
 * Fills one list row per BrokerModel with an icon loaded through ImageLoader, the name, a colored
 * status message and a description line that joins a status label, an identifier and a time.
 * getView reuses inflated rows by keeping a ViewHolder in each row's tag, so every bind must set
 * every view again. The list is held by reference, so changes to it show after the list is
 * refreshed. getCount treats a null list as empty, but getItem and getView index the list
 * directly.
 */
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
import com.sina.licaishi.util.LcsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *我的经纪人列表
 *
 */
public class MyAccountMyBrokerListAdapter extends BaseAdapter {

	private List<BrokerModel> list;
	private LayoutInflater mInflater;

	private ImageLoader imageLoader;
	/**
	 * Output pattern shared by all rows: it keeps month, day, hour and minute and drops the year
	 * and seconds of the parsed time.
	 */
	private SimpleDateFormat sdFormat;
	private Context context;

	public MyAccountMyBrokerListAdapter(Context context, List<BrokerModel> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		sdFormat = new SimpleDateFormat("MM-dd HH:mm");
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
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the row root's layout_* attributes are not
			// applied against the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_for_mybroker_list, null);
			holder = new ViewHolder();
			holder.trader_img = (ImageView) convertView.findViewById(R.id.iv_trader_img);
			holder.trader_name = (TextView) convertView.findViewById(R.id.tv_trader_name);
			holder.trader_desc = (TextView) convertView.findViewById(R.id.tv_trader_desc);
			holder.tv_trader_status = (TextView) convertView.findViewById(R.id.tv_trader_status);
			// Stores the holder in the row's tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BrokerModel model = list.get(position);

		if (model != null) {
			imageLoader.displayImage(model.getIos_icon() , holder.trader_img);
			holder.trader_name.setText(model.getName());
			String open_status = model.getUser_status();
			// Only the codes "0" to "3" set the status message and color. Any other value,
			// including null or empty, sets the label to "未知状态" and clears the message.
			if (!TextUtils.isEmpty(open_status)&&open_status.equals("1")) {
				open_status = "开户申请中";
				holder.tv_trader_status.setText("您已进入开户流程，请点击继续完成开户");
				// The four known codes all use the same yellow. The fallback branch sets no color,
				// so a recycled row keeps whatever color its previous item left.
				holder.tv_trader_status.setTextColor(context.getResources().getColor(R.color.color_yellow));
				
			} else if (!TextUtils.isEmpty(open_status)&&open_status.equals("2")) {
				open_status = "已受理";
				holder.tv_trader_status.setText("您的开户已经受理，请耐心等待");
				holder.tv_trader_status.setTextColor(context.getResources().getColor(R.color.color_yellow));
			} else if (!TextUtils.isEmpty(open_status)&&open_status.equals("3")) {
				open_status = "已绑定";
				holder.tv_trader_status.setText("您已经完成开户");
				holder.tv_trader_status.setTextColor(context.getResources().getColor(R.color.color_yellow));
			} else if (!TextUtils.isEmpty(open_status)&&open_status.equals("0")) {
				open_status = "开户中";
				holder.tv_trader_status.setText("您已进入开户流程，请点击继续完成开户");
				holder.tv_trader_status.setTextColor(context.getResources().getColor(R.color.color_yellow));
			} else {
				open_status = "未知状态";
				holder.tv_trader_status.setText("");
			}
			// 设置该条操作的时间
			String cTime = model.getUser_u_time();
			// The server time is parsed as "yyyy-MM-dd HH:mm:ss" and shown through sdFormat. If
			// parsing fails, the raw string is shown unchanged. If the value is null or empty, the
			// current time is shown.
			if (!TextUtils.isEmpty(cTime)) {
				try {
					// A new parser is built on each bind, while the shared sdFormat is used only
					// for output.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat
							("yyyy-MM-dd HH:mm:ss");
					Date d1 = simpleDateFormat.parse(cTime);
					cTime = sdFormat.format(d1);
				} catch (Exception e1) {
					cTime = model.getUser_u_time();
				}
			} else {
				cTime = sdFormat.format(new Date());
			}

			/**
			 *  判断状态，如果已绑定不显示手机号，如果未绑定显示用户手机号
             */
			if ("3".equals(model.getUser_status())){
				holder.trader_desc.setText(open_status
						+ " | " + model.getBroker_uid_fmt() + " | " + cTime);
			}else {
				// Only the last four characters of the stored phone are shown, behind a fixed
				// mask. A phone of exactly four characters or fewer takes the blank branch below.
				String phone = LcsUtil.getUserPhone(context);
				if (!TextUtils.isEmpty(phone)&&phone.length()>4){
				String subPhone = phone.substring(phone.length()-4, phone.length());
					holder.trader_desc.setText(open_status
							+ " | " +"*** **** "+subPhone + " | " + cTime);
				}else {
					// No usable phone: the middle part becomes a single space between the
					// separators.
					holder.trader_desc.setText(open_status
							+ " | " +" "+ " | " + cTime);
				}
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
