/*
 * Shows search results as rows, each with the stock's name (or "--") followed at once by its
 * symbol, and a marker that is on when the status equals 1. A tap on the marker area forwards the
 * row's current status, symbol and position to the StockAddingListener given through
 * setStockAddingListener. The adapter itself does not change a status or the list, so whatever the
 * listener updates has to be followed by a refresh for the marker to change.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.ASerachResultModel;

import java.util.List;

public class MyStockASearchAdapter extends BaseAdapter {

	/**
	 * May stay null, and then taps on the marker area do nothing.
	 */
	public StockAddingListener stockAddingListener;

	public void setStockAddingListener(StockAddingListener stockAddingListener){
		this.stockAddingListener = stockAddingListener;
	}

    private List<ASerachResultModel> datas;
    private Context context;
    
    public MyStockASearchAdapter(Context context,List<ASerachResultModel> datas){
    	this.datas=datas;
    	this.context=context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_for_optional_selected, null);
            holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
            holder.tv_add = (TextView) convertView.findViewById(R.id.have_add);
            holder.add_or_not_root = (RelativeLayout) convertView.findViewById(R.id.add_or_not_root);
            holder.add_or_not = (TextView) convertView.findViewById(R.id.add_or_not);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ASerachResultModel stock = datas.get(position);
        if (stock != null) {
            // Name and symbol are joined with no separator. A missing name shows as "--" followed
            // by the symbol.
            holder.tv_stock.setText((TextUtils.isEmpty(stock.getName()) ? "--" : stock.getName()) + stock.getSymbol());
            // Status 1 counts as already added. Any other value counts as not added and hides the
            // label.
            if (stock.getStatus() == 1) {
                holder.add_or_not.setBackgroundResource(R.drawable.optional_has_add);
                holder.tv_add.setVisibility(View.VISIBLE);
            } else {
                holder.add_or_not.setBackgroundResource(R.drawable.optional_need_add);
                holder.tv_add.setVisibility(View.GONE);
            }

			// A new listener is attached on each bind, replacing the one from the row's earlier
			// item. Because of this, a tap on a recycled row reports this row's stock and
			// position.
			holder.add_or_not_root.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (stockAddingListener!=null){
						// isFollow is true only when the status equals 1. The symbol is passed as
						// label.
						stockAddingListener.checkAdding( (stock.getStatus() == 1?true:false) , stock.getSymbol(), position);
					}
				}
			});
        }
		return convertView;
	}

    private class ViewHolder {
        private TextView tv_stock;
        private TextView tv_add;
        private RelativeLayout add_or_not_root;
		private TextView add_or_not;
    }

	public interface StockAddingListener{
		public void checkAdding(boolean isFollow, String label, int position);
	}
}
