/*
 * Shows each PlanerDynamicModel trade as a row describing a buy or a sell: stock name and symbol,
 * the position change, an HTML summary of price, amount and total, the time, an optional reason
 * and a trade button. getView caches views in a PlanerDynamicHolder tag and sets every field again
 * on reuse. Rows whose stock name or symbol is empty take a short path that hides the details and
 * shows a tip instead. Three LinearLayout bars get layout weights from the before and after
 * position weights to draw the change. The trade button passes its row's model to the listener set
 * through setPlanDynamicTradeListener, if there is one.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.PlanerDynamicModel;
import com.sina.licaishi.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PlanerDynamicListAdapter extends BaseAdapter {
    private Context context;
    private List<PlanerDynamicModel> list;
    private LayoutInflater mInflater;
    /**
     * Read at click time, not at bind time, so it can be set or replaced after rows are shown;
     * while it is null, button clicks do nothing.
     */
    private PlanDynamicTradeListener listener;

    public interface PlanDynamicTradeListener {
        void toTrade(PlanerDynamicModel m);
    }

    public void setPlanDynamicTradeListener(PlanDynamicTradeListener listener) {
        this.listener = listener;
    }

    public PlanerDynamicListAdapter(Context context,
                                    List<PlanerDynamicModel> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        // A null or empty list gives zero rows, so getView only asks getItem for positions below
        // list.size().
        return list == null || list.isEmpty() ? 0 : list.size();
    }

    public PlanerDynamicModel getItem(int position) {
        return list == null || list.isEmpty() ? null : list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PlanerDynamicModel model = getItem(position);
        PlanerDynamicHolder holder = null;
        if (convertView == null) {
            holder = new PlanerDynamicHolder();

            convertView = mInflater.inflate(R.layout.item_for_dtrans, null);
            holder.ll_pd_detail_root = (LinearLayout) convertView.findViewById(R.id.ll_pd_detail_root);
            holder.tv_pd_name = (TextView) convertView.findViewById(R.id.tv_pd_name);
            holder.tv_pd_percent = (TextView) convertView.findViewById(R.id.tv_pd_percent);
            holder.tv_pd_trans = (TextView) convertView.findViewById(R.id.tv_pd_trans);
            holder.tv_pd_tpositions_pct = (TextView) convertView
                    .findViewById(R.id.tv_pd_tpositions_pct);
            holder.tv_pd_opt_reason = (TextView) convertView
                    .findViewById(R.id.tv_pd_opt_reason);
            holder.tv_pd_time = (TextView) convertView.findViewById(R.id.tv_pd_time);
            holder.tv_pd_opt_type = (TextView) convertView
                    .findViewById(R.id.tv_pd_opt_type);
            holder.img_pd_dcang = (LinearLayout) convertView
                    .findViewById(R.id.img_pd_dcang);
            holder.img_pd_precang = (LinearLayout) convertView
                    .findViewById(R.id.img_pd_precang);
            holder.img_pd_rcang = (LinearLayout) convertView
                    .findViewById(R.id.img_pd_rcang);
            holder.unpay_pln_tip = (TextView)convertView.findViewById(R.id.unpay_pln_tip);
            holder.rl_pcjc_root = (RelativeLayout)convertView.findViewById(R.id.rl_pcjc_root);
            holder.to_trade_btn = (Button) convertView.findViewById(R.id.to_trade_btn);
            convertView.setTag(holder);
        } else {
            holder = (PlanerDynamicHolder) convertView.getTag();
        }
        if (model != null) {
            // A missing stock name or symbol takes the short path: details hidden, tip shown,
            // button hidden, label set to the buy text, and rl_pcjc_root given a 40 px top margin;
            // it returns before the bars, the summary and the click listener are bound.
            if(TextUtils.isEmpty(model.getStock_name()) || TextUtils.isEmpty(model.getSymbol())){
                holder.ll_pd_detail_root.setVisibility(View.GONE);
                holder.unpay_pln_tip.setVisibility(View.VISIBLE);
                holder.tv_pd_opt_type.setBackgroundResource(R.drawable.trans_dyna_cred);
                holder.tv_pd_opt_type.setText(context.getString(R.string.plan_opt_buy));
                holder.to_trade_btn.setVisibility(View.GONE);

                LinearLayout.LayoutParams params
                        = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 40, 0, 0);
                holder.rl_pcjc_root.setLayoutParams(params);
                return convertView;
            }
            // The normal path resets every visibility the short path may have left on a recycled
            // row, and gives rl_pcjc_root a 130 px top margin instead of 40.
            holder.to_trade_btn.setVisibility(View.VISIBLE);
            holder.unpay_pln_tip.setVisibility(View.GONE);
            holder.ll_pd_detail_root.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params
                    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 130, 0, 0);
            holder.rl_pcjc_root.setLayoutParams(params);


            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // Weights are percentages: wgt_before 0.2 and wgt_after 0.5 give w_b 20, w_n 50 and
            // w_d 30; w_d uses the absolute change, so a sell also yields a positive weight.
            float w_b = model.getWgt_before()*100;
            LinearLayout.LayoutParams lp_b = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, w_b);

            float w_d = Math.abs((model.getWgt_after()-model.getWgt_before())*100);
            LinearLayout.LayoutParams lp_d = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, w_d);

            float w_n = model.getWgt_after()*100;
            LinearLayout.LayoutParams lp_n = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, w_n);


            holder.tv_pd_name.setText(model.getStock_name() + " " + model.getSymbol());
            holder.tv_pd_tpositions_pct.setText("当前仓位"
                    + decimalFormat.format(model.getWgt_after()*100) + "%");
            StringBuilder sb = new StringBuilder();
            sb.append(model.getDeal_price() + "元");
            int type = model.getType();
            // A type of 1 is handled as a buy and any other value as a sell. For a buy the bars
            // are before, increase and the remainder 100 - w_n, so 20, 30 and 50 in the example,
            // which sum to 100 while both weights stay between 0 and 1.
            if(1 == type){

                float w_e = 100-w_n;
                LinearLayout.LayoutParams lp_e = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, w_e);
                holder.img_pd_precang.setLayoutParams(lp_b);
                holder.img_pd_dcang.setLayoutParams(lp_d);
                holder.img_pd_rcang.setLayoutParams(lp_e);
                //買入顯示為紅色
                holder.tv_pd_name.setTextColor(context.getResources().getColor(R.color.plan_red_pingcang));
                holder.img_pd_dcang.setBackgroundResource(R.drawable.trans_dyna_red1);
                holder.tv_pd_opt_type.setBackgroundResource(R.drawable.trans_dyna_cred);
                holder.tv_pd_opt_type.setText(context.getString(R.string.plan_opt_buy));
                sb.append(StringUtil.stringToColor("&nbsp;&nbsp;买入&nbsp;&nbsp;", "#ea5a3d"));

                holder.to_trade_btn.setText("买入");
                holder.to_trade_btn.setBackgroundResource(R.drawable.btn_red_selector);
            }else{

                // For a sell the first bar is the smaller after-weight and the remainder is 100 -
                // w_b, so before 0.5 and after 0.2 give bars of 20, 30 and 50.
                float w_e = 100-w_b;
                LinearLayout.LayoutParams lp_e = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, w_e);
                holder.img_pd_precang.setLayoutParams(lp_n);
                holder.img_pd_dcang.setLayoutParams(lp_d);
                holder.img_pd_rcang.setLayoutParams(lp_e);
                //賣出顯示為緑色
                holder.tv_pd_name.setTextColor(context.getResources().getColor(R.color.plan_green_pingcang));
                holder.img_pd_dcang.setBackgroundResource(R.drawable.trans_dyna_green1);
                holder.tv_pd_opt_type.setBackgroundResource(R.drawable.trans_dyna_cgreen);
                holder.tv_pd_opt_type.setText(context.getString(R.string.plan_opt_sell));
                sb.append(StringUtil.stringToColor("&nbsp;&nbsp;卖出&nbsp;&nbsp;", "#28be46"));

                holder.to_trade_btn.setText("卖出");
                holder.to_trade_btn.setBackgroundResource(R.drawable.btn_green_selector);

            }

            // For 100 shares at price 10.5 the total is formatted as 1050.00, and a buy from 0.2
            // to 0.5 continues with "由20.00%增加30.00%至50.00%。".
            sb.append(model.getDeal_amount() + "股，总额")
                    .append(decimalFormat.format(model.getDeal_amount()
                            * model.getDeal_price()) + "元，总仓位由");
            // dStr is the absolute change, so the text states an increase or a decrease by a
            // positive amount, chosen by type below; tv_pd_percent shows the same figure.
            String dStr = decimalFormat.format(Math.abs(model.getWgt_after()-model.getWgt_before())*100);
            if (1 == type) {
                sb.append(decimalFormat.format(model.getWgt_before()*100) + "%");
                sb.append("增加"+dStr+"%至").append(
                        decimalFormat.format(model.getWgt_after()*100) + "%。");
                holder.tv_pd_percent
                        .setText("仓位增加"+dStr+"%");
            } else {
                sb.append(decimalFormat.format(model.getWgt_before()*100) + "%");
                sb.append("减少"+dStr+"%至").append(
                        decimalFormat.format(model.getWgt_after()*100) + "%。");
                holder.tv_pd_percent
                        .setText("仓位减少"+dStr+"%");
            }
            // The colour spans and &nbsp; entities are HTML, so the whole summary goes through
            // Html.fromHtml.
            holder.tv_pd_trans.setText(Html.fromHtml(sb.toString()));
            // c_time is shown exactly as given, without formatting.
            holder.tv_pd_time.setText(model.getC_time());
            // A null or empty reason hides the reason line; otherwise a coloured label is put in
            // front and the whole text is parsed as HTML, so markup inside the reason is rendered
            // too.
            if (TextUtils.isEmpty(model.getReason())) {
                holder.tv_pd_opt_reason.setVisibility(View.GONE);
            } else {
                holder.tv_pd_opt_reason.setVisibility(View.VISIBLE);
                String str=StringUtil.stringToColor("操作理由：", "#e6b43c");
                holder.tv_pd_opt_reason.setText(Html.fromHtml(str + model.getReason()));

            }

            // A new listener is set on each normal bind, so a recycled button passes on the model
            // of the row it now shows.
            holder.to_trade_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.toTrade(model);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Views of one row, looked up once when the row is inflated and reused through the row tag.
     */
    class PlanerDynamicHolder {
        LinearLayout ll_pd_detail_root;
        TextView tv_pd_name;
        TextView tv_pd_percent;
        TextView tv_pd_trans;
        TextView tv_pd_tpositions_pct;
        TextView tv_pd_opt_reason;
        Button to_trade_btn;
        RelativeLayout rl_pcjc_root;

        TextView unpay_pln_tip;
        TextView tv_pd_time;
        TextView tv_pd_opt_type;
        /**
         * The three bar segments whose weights show the position before, the change and the
         * remainder.
         */
        LinearLayout img_pd_dcang;
        LinearLayout img_pd_precang;
        LinearLayout img_pd_rcang;
    }
}
