/*
 * Adapts AbilityIndModel items to rows showing a name with an icon drawn above the text. getView
 * reuses rows through HyHolder, sets the name and passes the model's ind_id to setCDrawable.
 * setCDrawable picks a selector drawable for ids 1 to 8. Null or empty lists produce zero rows.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.AbilityIndModel;

import java.util.List;

/**
 * 行业选择
 */
public class HySelectedAdapter extends BaseAdapter {
	private List<AbilityIndModel> list;
	private Context context;
	private LayoutInflater mInflater;
	
	public HySelectedAdapter(Context context, List<AbilityIndModel> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list; an out-of-range position still throws.
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HyHolder mHolder;
		if (convertView == null) {
			mHolder = new HyHolder();
			convertView = mInflater.inflate(R.layout.hy_select_item, null);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HyHolder) convertView.getTag();
		}
		AbilityIndModel model = (AbilityIndModel) getItem(position);
		if (model != null) {
			mHolder.tv_name.setText(model.getName());
			// Called on every bind, so a recycled row gets the icon for its current id.
			setCDrawable(model.getInd_id(), mHolder.tv_name);
		}
		return convertView;
	}
	
	
	
	class HyHolder {
		TextView tv_name;
	}
	
	/**
	 * Uses the deprecated Resources.getDrawable(int), hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	private void setCDrawable(int hy_id, TextView mTextView) {
		// Each id from 1 to 8 sets one selector drawable in the top slot and clears left, right
		// and bottom. Any other id hits no case and leaves the compound drawables as they were, so
		// a recycled row keeps the previous item's icon.
		switch(hy_id) {
		case 1:
			mTextView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
						R.drawable.icon_stock_a_selector), null, null);
			break;
		case 2:
			mTextView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
					R.drawable.icon_fund_selector), null, null);
			break;
		case 3:
			mTextView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
					R.drawable.icon_fufure_selector), null, null);
			break;
		case 4:
			mTextView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
					R.drawable.icon_gold_selector), null, null);
			break;
		case 5:
			mTextView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
					R.drawable.icon_other_selector), null, null);
			break;
		case 6:
			mTextView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
					R.drawable.icon_stock_us_selector), null, null);
			break;
		case 7:
			mTextView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
					R.drawable.icon_stock_hk_selector), null, null);
			break;
		case 8:
			mTextView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
					R.drawable.icon_insurance_selector), null, null);
			break;
		}
		
	}

}
