/*
 * Builds one list row per trade record of a plan's stock: the stock name, a buy or sell tag, a
 * three-part position bar, and the price, quantity, amount and weight after the trade, plus profit
 * figures for sells only. getView reuses rows through a holder kept as the view's tag, then fills
 * it from the model at that position. getCount and getItem both treat a null or empty list as
 * having no rows. The caller's list is stored as given, not copied.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.PlanStockDetailModel;
import com.sina.licaishi.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 计划股票交易详情列表的Adapter
 *
 */
public class PlanStockDetailsListAdapter extends BaseAdapter {

    /**
     * Rows read this list by position; a null list gives a count of zero, so getView is then never
     * asked for a row.
     */
    private List<PlanStockDetailModel> list;
    private Context context;
    private LayoutInflater mInflater;

    public PlanStockDetailsListAdapter(Context context, List<PlanStockDetailModel> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanStockDetailHolder holder;
        PlanStockDetailModel model = list.get(position);

        // A new row is inflated and its child views are looked up only once; a recycled row gets
        // the same views back from its tag.
        if (convertView == null) {
            holder = new PlanStockDetailHolder();
            convertView = mInflater.inflate(R.layout.item_for_dtrans_details, null);

            holder.stockSymb = (TextView) convertView.findViewById(R.id.tv_pd_name);
            holder.optStatus = (TextView) convertView.findViewById(R.id.tv_pd_tpositions_pct);
            holder.wgtValue = (TextView) convertView.findViewById(R.id.tv_pd_percent);

            holder.optTime = (TextView) convertView.findViewById(R.id.tv_pdd_time);
            holder.optReason = (TextView) convertView.findViewById(R.id.tv_pdd_opt_reason);
            holder.optPrice = (TextView) convertView.findViewById(R.id.tv_pdd_price);
            holder.optNum = (TextView) convertView.findViewById(R.id.tv_pdd_stock_num);
            holder.optTotalMoney = (TextView) convertView.findViewById(R.id.tv_pdd_money);
            holder.optStock = (TextView) convertView.findViewById(R.id.tv_pdd_stock_weight);
            holder.optProfit = (TextView) convertView.findViewById(R.id.tv_pdd_profit);
            holder.optProRate = (TextView) convertView.findViewById(R.id.tv_pdd_stock_profit);

            holder.img_pd_precang = (LinearLayout) convertView.findViewById(R.id.img_pd_precang);
            holder.img_pd_dcang = (LinearLayout) convertView.findViewById(R.id.img_pd_dcang);
            holder.img_pd_rcang = (LinearLayout) convertView.findViewById(R.id.img_pd_rcang);
            holder.ll_pdd_profit_root = (LinearLayout) convertView.findViewById(R.id.ll_pdd_profit_root);
            holder.ll_pdd_profit_rate_root = (LinearLayout) convertView.findViewById(R.id.ll_pdd_stock_profit_rate_root);
            // The holder is kept on the row so that a later getView call for this recycled view
            // skips every findViewById call.
            convertView.setTag(holder);
        } else {
            holder = (PlanStockDetailHolder) convertView.getTag();
        }

        // A null model leaves a recycled row showing whatever the row it came from last displayed.
        if (model != null) {
            holder.stockSymb.setText(model.getStock_name() + " " + model.getSymbol());
            String type = model.getType();
            DecimalFormat df = new DecimalFormat("0.00");
            LinearLayout.LayoutParams params;
            // Weights are stored as fractions and scaled to percentages that act as layout
            // weights. For example, before 0.2 and after 0.35 give w=20, w_d=15 and w_n=35. A
            // weight that is not a number makes Float.valueOf throw NumberFormatException.
            float w = Float.valueOf(model.getWgt_before()) * (float) 100;
            // The width is 0 and the height is -1 (MATCH_PARENT), so each bar segment's width
            // comes only from its weight relative to its siblings.
            params = new LinearLayout.LayoutParams(0, -1, w);
            float w_d = Math.abs((Float.valueOf(model.getWgt_after()) - Float.valueOf(model.getWgt_before())) * (float) 100);
            LinearLayout.LayoutParams params_d = new LinearLayout.LayoutParams(0, -1, w_d);
            float w_n = Float.valueOf(model.getWgt_after()) * (float) 100;
            LinearLayout.LayoutParams params_n = new LinearLayout.LayoutParams(0, -1, w_n);
            // This is the same absolute change as w_d, shown with two decimals; 0.2→0.35 gives
            // "15.00".
            String strWei = df.format(Math.abs((Float.valueOf(model.getWgt_after()) - Float.valueOf(model.getWgt_before())) * (float) 100));
            if (type.equals("1")) {//代表买入
                // For a buy, the bar shows the old weight, then the added part, then the remainder
                // up to 100; 0.2→0.35 gives segments 20, 15 and 65.
                float w_e = 100 - w_n;
                LinearLayout.LayoutParams params_e = new LinearLayout.LayoutParams(0, -1, w_e);
                holder.img_pd_precang.setLayoutParams(params);
                holder.img_pd_dcang.setLayoutParams(params_d);
                holder.img_pd_rcang.setLayoutParams(params_e);

                holder.stockSymb.setTextColor(context.getResources().getColor(R.color.plan_red_pingcang));
                holder.optStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_red_bg_radius_shape));
                holder.img_pd_dcang.setBackgroundResource(R.drawable.trans_dyna_red1);
                holder.optStatus.setText(context.getString(R.string.plan_opt_buy));
                holder.wgtValue.setText("仓位增加" + strWei + "%");
                holder.ll_pdd_profit_root.setVisibility(View.GONE);
                holder.ll_pdd_profit_rate_root.setVisibility(View.GONE);
            } else {//代表卖出
                // Any type other than "1" is drawn as a sell. The bar shows the new weight, then
                // the removed part, then 100 minus the old weight; 0.35→0.2 gives segments 20, 15
                // and 65.
                float w_e = 100 - w;
                LinearLayout.LayoutParams params_e = new LinearLayout.LayoutParams(0, -1, w_e);
                holder.img_pd_precang.setLayoutParams(params_n);
                holder.img_pd_dcang.setLayoutParams(params_d);
                holder.img_pd_rcang.setLayoutParams(params_e);

                holder.stockSymb.setTextColor(context.getResources().getColor(R.color.plan_green_pingcang));
                holder.optStatus.setBackgroundColor(context.getResources().getColor(R.color.plan_green_pingcang));
                holder.optStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_green_bg_radius_shape));
                holder.img_pd_dcang.setBackgroundColor(context.getResources().getColor(R.color.plan_green_pingcang));
                holder.optStatus.setText(context.getString(R.string.plan_opt_sell));
                holder.wgtValue.setText("仓位减少" + strWei + "%");
                // Profit rows are shown again here because a recycled row may have come from a
                // buy, which hid them.
                holder.ll_pdd_profit_root.setVisibility(View.VISIBLE);
                holder.ll_pdd_profit_rate_root.setVisibility(View.VISIBLE);
                float sr = Float.valueOf(model.getSingle_ratio());
                // A zero or negative single-trade ratio is shown as "--". A positive ratio is
                // shown as its parsed float with "%", for example "3.5%".
                if (sr <= 0) {//当前交易收益
                    holder.optProfit.setText("--");
                } else {
                    holder.optProfit.setText(sr + "%");
                }
                // The cumulative ratio is printed unformatted, so 12.5 shows "12.5%" and a
                // negative value keeps its sign.
                holder.optProRate.setText(Float.valueOf(model.getProfit_ratio()) + "%");//累积收益
            }

            // The colored label plus the reason text goes through Html.fromHtml, so any markup in
            // the reason is interpreted, not shown literally.
            if (!TextUtils.isEmpty(model.getReason())) {
                holder.optReason.setVisibility(View.VISIBLE);
                holder.optReason.setText(Html.fromHtml(StringUtil.stringToColor(context.getString(R.string.plan_stock_opt_reason), "#e6b43c") + model.getReason()));
            } else {
                holder.optReason.setVisibility(View.GONE);
            }
            holder.optTime.setText(model.getC_time());
            holder.optPrice.setText(df.format(Float.valueOf(model.getDeal_price())) + "元");
            holder.optNum.setText(model.getDeal_amount());
            // Price and amount are multiplied as BigDecimals built from their strings to avoid
            // float error. setScale(0, DOWN) then truncates the result: 10.25 × 300 = 3075.00
            // gives "3075元", and 10.256 × 7 = 71.792 gives "71元".
            BigDecimal deal_money = new BigDecimal(model.getDeal_price()).multiply(new BigDecimal(model.getDeal_amount()));
            holder.optTotalMoney.setText(deal_money.setScale(0, RoundingMode.DOWN).toPlainString() + "元");
            // This is the stock's weight after the trade as a percentage with two decimals; 0.35
            // gives "35.00%".
            holder.optStock.setText(df.format(Float.valueOf(model.getWgt_after()) * (float) 100) + "%");
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override
    public PlanStockDetailModel getItem(int position) {
        // An empty or null list returns null; a position past the end of a non-empty list throws
        // IndexOutOfBoundsException.
        return list != null && !list.isEmpty() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches one row's views so that binding a recycled row needs no further lookups.
     */
    class PlanStockDetailHolder {
        private TextView stockSymb;
        private TextView optStatus;
        private TextView wgtValue;

        private TextView optTime;
        private TextView optReason;
        private TextView optPrice;
        private TextView optNum;
        private TextView optTotalMoney;
        private TextView optStock;
        private TextView optProfit;
        private TextView optProRate;

        private LinearLayout img_pd_precang;
        private LinearLayout img_pd_dcang;
        private LinearLayout img_pd_rcang;
        private LinearLayout ll_pdd_profit_root;
        private LinearLayout ll_pdd_profit_rate_root;
    }

}
