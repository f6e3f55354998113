package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.MenuModel;

import java.util.List;

/**
 * 侧边栏菜单: one row per MenuModel, its icon and name. The selected row is drawn in its selected
 * state (the icon selector lights up) with a red name; -1 selects none.
 */
public class MenuAdapter extends ArrayAdapter<MenuModel> {

	private int resource;
	private LayoutInflater mInflater;
	private int selectedItem = -1;

	public MenuAdapter(Context context, int resource, List<MenuModel> objects) {
		super(context, resource, objects);
		this.resource = resource;
		mInflater = LayoutInflater.from(context);
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
			holder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MenuModel model = getItem(position);
		if (model.getIcon() != 0) {
			holder.iv_menu_icon.setImageResource(model.getIcon());
		} else {
			holder.iv_menu_icon.setImageDrawable(null);
		}
		holder.tv_menu_name.setText(model.getName());

		boolean selected = position == selectedItem;
		convertView.setSelected(selected);
		holder.tv_menu_name.setTextColor(getContext().getResources().getColor(selected ? R.color.lcs_red : R.color.text_black));
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_menu_icon;
		private TextView tv_menu_name;
	}
}
