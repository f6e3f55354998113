package com.sina.licaishi.ui.adapter;

import android.content.Context;

import com.sina.licaishi.R;
import com.sina.licaishi.model.MenuModel;

import java.util.List;

/**
 * 标题栏下拉菜单: the same icon and name rows as the drawer menu, with the current entry
 * selected.
 */
public class PopupMenuAdapter extends MenuAdapter {

	public PopupMenuAdapter(Context context, List<MenuModel> menuList) {
		super(context, R.layout.adapter_menu_item, menuList);
	}
}
