/*
 * Adapts a list of ExpsModel entries to image cells and reuses each recycled cell's ViewHolder.
 * The count is fixed when the adapter is built, so the list should not change size afterwards.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.ExpsModel;

import java.util.List;

/**
 * 表情Adapter
 */
public class ExpssAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ExpsModel> exps;
	private int size = 0;

	public ExpssAdapter(Context context, List<ExpsModel> exps) {
		inflater = LayoutInflater.from(context);
		this.exps = exps;
		this.size = exps.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ExpsModel model = exps.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_for_exps, null);
			holder.img_exp = (ImageView) convertView.findViewById(R.id.img_exp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Branch order matters: the delete entry is recognised by its drawable id before the note
		// is checked, and entries without a note render blank.
		if (model.getId() == R.drawable.exp_input_del) {
			holder.img_exp.setImageResource(R.drawable.exp_input_del);
		} else if (TextUtils.isEmpty(model.getNote())) {
			// 移除以前的图片
			holder.img_exp.setImageDrawable(null);
		} else {
			// Only image cells that have a note carry the model as the ImageView tag.
			holder.img_exp.setTag(model);
			holder.img_exp.setImageResource(model.getId());
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView img_exp;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return exps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
