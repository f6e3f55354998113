/*
 * Binds a list of plan models to recycled rows of item_plan_main and uses each plan's status to
 * pick which of three sections (new, running or finished) the row shows. getView inflates a row
 * once, caches its child views in a ViewHolder stored as the row's tag, and on every bind wires
 * the three buttons to report the row position and a type code to the listener set through
 * setPmListener. Status 2 fills the new-plan section with the panic-buy tip, target return, term,
 * stop-loss and price. Status 3 fills the running section with current return, elapsed days,
 * progress and a rank taken from the list position. Statuses 4 and 5 set a success or failure
 * badge, then share one block that fills the finished section and a tip about any follow-up plan.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.PlanStatusModel;
import com.sina.licaishi.model.PlanerModel;
import com.sina.licaishi.ui.view.CustomProgress;
import com.sina.licaishi.util.StringUtil;

import java.util.List;

public class PlanMainAdapter extends BaseAdapter {
    private Context context;
    private List<PlanerModel> datas;
    private ImageLoader imageLoader;
    /**
     * May stay null: every button handler checks it first, so clicks before it is set are dropped.
     */
    public PlanMainListener pmListener;
    public void setPmListener(PlanMainListener pmListener) {
		this.pmListener = pmListener;
	}
	/**
	 * The list is kept as given, and getCount, getItem and getView read it directly each time, so
	 * the caller's list is the adapter's data.
	 */
	public PlanMainAdapter(Context context, List<PlanerModel> datas) {
        this.context = context;
        this.datas = datas;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever rows are inserted or removed ahead
        // of an item.
        return i;
    }  

    /**
     * Holds the child views looked up once per inflated row, so a recycled row skips the
     * findViewById calls.
     */
    private class ViewHolder {
        private ImageView iv_planman_pic;
        private ImageView pln_flag;
        private TextView pln_name;
        private TextView lcs_name;
        private TextView lcs_org;
        private TextView pln_to_profit;
        private TextView pln_stop_line;
        private TextView pln_service_price;

        private TextView pln_profit_now;
        private TextView pln_going_time;

        private TextView pln_finish_profit;
        private TextView pln_finish_time;
        private TextView pln_market_diff;

        private TextView pln_status;
        private TextView pln_status_tip;

        private CustomProgress pln_going_progress;
        private CustomProgress progress_lay_finish;
        
        private LinearLayout pln_new_root;
        private LinearLayout pln_going_root;
        private LinearLayout pln_finish_root;
        
        private TextView pln_to_days;
        
        private Button tv_to_talk;
        private Button tv_to_stock;
        private Button tv_to_his;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null convertView means no row can be recycled, so one is inflated and its holder
        // attached with setTag. Otherwise the holder comes back through getTag.
        if(convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_main, null);
            holder = new ViewHolder();
            holder.iv_planman_pic = (ImageView)convertView.findViewById(R.id.iv_planman_pic);
            holder.pln_flag = (ImageView) convertView.findViewById(R.id.pln_flag);

            holder.pln_name = (TextView) convertView.findViewById(R.id.pln_name);
            holder.lcs_name = (TextView) convertView.findViewById(R.id.lcs_name);
            holder.lcs_org = (TextView) convertView.findViewById(R.id.lcs_org);
            holder.pln_to_profit = (TextView) convertView.findViewById(R.id.pln_to_profit);
            holder.pln_stop_line = (TextView) convertView.findViewById(R.id.pln_stop_line);
            holder.pln_service_price = (TextView) convertView.findViewById(R.id.pln_service_price);

            holder.pln_profit_now = (TextView) convertView.findViewById(R.id.pln_profit_now);
            holder.pln_going_time = (TextView) convertView.findViewById(R.id.pln_going_time);

            holder.pln_finish_profit = (TextView) convertView.findViewById(R.id.pln_finish_profit);
            holder.pln_finish_time = (TextView) convertView.findViewById(R.id.pln_finish_time);
            holder.pln_market_diff = (TextView) convertView.findViewById(R.id.pln_market_diff);

            holder.pln_status = (TextView) convertView.findViewById(R.id.pln_status);
            holder.pln_status_tip = (TextView) convertView.findViewById(R.id.pln_status_tip);

            holder.pln_going_progress = (CustomProgress) convertView.findViewById(R.id.pln_going_progress);
            holder.progress_lay_finish = (CustomProgress) convertView.findViewById(R.id.progress_lay_finish);

            holder.pln_new_root = (LinearLayout) convertView.findViewById(R.id.pln_new_root);
            holder.pln_going_root = (LinearLayout) convertView.findViewById(R.id.pln_going_root);
            holder.pln_finish_root = (LinearLayout) convertView.findViewById(R.id.pln_finish_root);
            holder.pln_to_days = (TextView) convertView.findViewById(R.id.pln_to_days);
            holder.tv_to_talk = (Button) convertView.findViewById(R.id.tv_to_talk);
            holder.tv_to_stock = (Button) convertView.findViewById(R.id.tv_to_stock);
            holder.tv_to_his = (Button) convertView.findViewById(R.id.tv_to_his);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Handlers are replaced on every bind because a recycled row's old handlers captured the
        // position of the item it showed before. Type codes are 1 for tv_to_talk, 2 for
        // tv_to_stock and 3 for tv_to_his.
        holder.tv_to_talk.setClickable(true);
        holder.tv_to_talk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pmListener!=null){
					pmListener.onPMClick(position, 1);
				}
				
			}
		});
        holder.tv_to_stock.setClickable(true);
        holder.tv_to_stock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pmListener!=null){
					pmListener.onPMClick(position, 2);
				}
				
			}
		});
        holder.tv_to_his.setClickable(true);
        holder.tv_to_his.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pmListener!=null){
					pmListener.onPMClick(position, 3);
				}
				
			}
		});
        // A null entry skips all the filling below, so the row keeps whatever its recycled views
        // last showed.
        PlanerModel pln = datas.get(position);
        if(pln != null) {
            // The image path is the model's image name appended to a fixed prefix, and it is
            // loaded with the rounded-corner options from FConstants.
            imageLoader.displayImage("http://s3.licaishi.example/200/"+pln.getImage(), holder.iv_planman_pic, FConstants.radius_10_options);
            holder.pln_name.setText(pln.getName());
            holder.lcs_name.setText(pln.getPlanner_info().getName());

            // Company and position are joined with a bar, e.g. company "A" and position "B" give
            // "A|B". A null position blanks the whole line, even when a company is present.
            String lcs_pos = pln.getPlanner_info().getPosition_name();
            if(lcs_pos!=null){
                lcs_pos = "|"+pln.getPlanner_info().getPosition_name();
                holder.lcs_org.setText(pln.getPlanner_info().getCompany()+lcs_pos);
            }else{
                holder.lcs_org.setText("");
            }

            // Status below 2 only clears the flag image. Section visibility and status text are
            // left untouched.
            if(pln.getStatus()<2) {

                holder.pln_flag.setBackgroundDrawable(null);

            } else if(pln.getStatus()==2) {

                holder.pln_new_root.setVisibility(View.VISIBLE);
                holder.pln_going_root.setVisibility(View.GONE);
                holder.pln_finish_root.setVisibility(View.GONE);
                
                // Shown only for new plans. Buy status 1 shows the start time and 2 and 3 show the
                // same text. 4 and 5 also set a flag image, and any other value clears the flag
                // and tip. With no panic-buy info, the flag and tip are cleared.
                PlanStatusModel sModel =pln.getPanic_buy_info();
				if(sModel!=null){
					int status = sModel.getBuy_status();
					if (status == 1) {// 抢购的预约
						holder.pln_flag.setBackgroundDrawable(null);
			            holder.pln_status_tip.setText("抢购时间: "+sModel.getStart_time());
						
					} else if (status == 2) {// 抢购的进行中
						holder.pln_flag.setBackgroundDrawable(null);
			            holder.pln_status_tip.setText("抢购疯狂经行中...");
			            
					} else if (status == 3) {// 抢购的进行中
						holder.pln_flag.setBackgroundDrawable(null);
			            holder.pln_status_tip.setText("抢购疯狂经行中...");
			            
					} else if (status == 4) {// 抢购结束
						holder.pln_flag.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.pln_main_code_buy));
			            holder.pln_status_tip.setText("来晚了,抢购已结束...");
			            
					} else if (status == 5) {// 抢购满
						holder.pln_flag.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.pln_main_full));
			            holder.pln_status_tip.setText("这次没抢到,多关注还有下次...");
			            
					} else {
						holder.pln_flag.setBackgroundDrawable(null);
			            holder.pln_status_tip.setText("");
					}
					
				}

                if(sModel==null) {
                    holder.pln_flag.setBackgroundDrawable(null);
                    holder.pln_status_tip.setText("");
                }
                // Every status-2 row shows the same label and icon. Only the tip above varies with
                // the panic-buy state.
                holder.pln_status.setText("新上架");
                Drawable gdrawable = context.getResources().getDrawable(R.drawable.plan_pregoing);
                holder.pln_status.setCompoundDrawablesWithIntrinsicBounds(gdrawable,null,null,null);

                // Target return is a fraction and is truncated after scaling, not rounded: 0.256
                // gives 25.599998, then 25, then "25%".
                int tar = (int)(pln.getTarget_ror()*100);
                String sTarRor = tar+"%";
                holder.pln_to_profit.setText(sTarRor);
                
                // The term in days goes in parentheses after the target, e.g. 30 gives "(30天)".
                int tarD = pln.getInvest_days();
                String dTarRor = "("+tarD+"天)";
                holder.pln_to_days.setText(dTarRor);
                
                // Stop-loss is truncated the same way as the target, e.g. 0.25 gives "25%".
                holder.pln_stop_line.setText((int)(pln.getStop_loss()*100)+"%");
                holder.pln_service_price.setText(pln.getSubscription_price()+"");

            }else if(pln.getStatus()==3) {

                holder.pln_new_root.setVisibility(View.GONE);
                holder.pln_going_root.setVisibility(View.VISIBLE);
                holder.pln_finish_root.setVisibility(View.GONE);

                // 当前收益触及止损线
                if(pln.getCurr_ror() <= pln.getStop_loss()) {
                    holder.pln_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pln_main_stop));
                } else {
                    holder.pln_flag.setBackgroundDrawable(null);
                }

                // Unlike the new-plan figures, current return keeps its float form: 0.125 gives
                // "12.5%".
                float curProf = pln.getCurr_ror()*100;
                holder.pln_profit_now.setText(curProf+"%");

                holder.pln_going_time.setText((pln.getRun_days()+"")+"天");

                // Both operands are floats, so 15 days run out of 30 gives 0.5 rather than integer
                // division's 0.
                float runPrecent = pln.getRun_days()*1.00F/(pln.getInvest_days()*1.0F);
                holder.pln_going_progress.setProgress(runPrecent);

                holder.pln_status.setText("运行中");
                Drawable goingDrawable = context.getResources().getDrawable(R.drawable.plan_going);
                holder.pln_status.setCompoundDrawablesWithIntrinsicBounds(goingDrawable,null,null,null);

                // The rank is position + 1, so it follows the list order, not a value from the
                // model. The number is wrapped in colour markup by stringToColor and then parsed
                // by Html.fromHtml.
                holder.pln_status_tip.setText(Html.fromHtml("当前排名 "+ StringUtil.stringToColor((position+1)+"","#ea5a3d") + " 位"));

            } else if(pln.getStatus()==4) {
                // Statuses 4 and 5 only set the badge and status label here. Their section content
                // is filled in the shared block below.
                holder.pln_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pln_main_success));
                holder.pln_status.setText("已成功");
                Drawable sucDrawable = context.getResources().getDrawable(R.drawable.plan_success);
                holder.pln_status.setCompoundDrawablesWithIntrinsicBounds(sucDrawable,null,null,null);

            } else if(pln.getStatus()==5) {
                holder.pln_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pln_main_failed));
                holder.pln_status.setText("已失败");
                Drawable failDrawable = context.getResources().getDrawable(R.drawable.plan_unreach);
                holder.pln_status.setCompoundDrawablesWithIntrinsicBounds(failDrawable,null,null,null);

            } else {
                // Any status above 5 clears the badge, label and icon, and the section block below
                // does not run for it.
                holder.pln_flag.setBackgroundDrawable(null);
                holder.pln_status.setText("");
                holder.pln_status.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }

            // Finished plans, whether successful or failed, share the same section layout.
            if(pln.getStatus()==4 || pln.getStatus()==5) {

                holder.pln_new_root.setVisibility(View.GONE);
                holder.pln_going_root.setVisibility(View.GONE);
                holder.pln_finish_root.setVisibility(View.VISIBLE);

                float profit = pln.getCurr_ror();
                // Only a strictly positive return is shown in red. Zero and losses use green. For
                // example, 0.5 over a 30-day term gives "50.0%(30天)" in red.
                if(profit>0) {
                    holder.pln_finish_profit.setText(Html.fromHtml(StringUtil.stringToColor((100*profit)+"%"+"("+pln.getInvest_days()+"天)","#ea5a3d")));
                } else {
                    holder.pln_finish_profit.setText(Html.fromHtml(StringUtil.stringToColor((100*profit)+"%"+"("+pln.getInvest_days()+"天)","#28be46")));
                }

                // Actual run days are shown apart from the planned term inside the profit text.
                holder.pln_finish_time.setText((pln.getRun_days()+"")+"天");

                // Same run-days over invest-days ratio as the running section, here driving the
                // finished progress bar.
                float runPrecent = pln.getRun_days()*1.00F/(pln.getInvest_days()*1.0F);

                holder.progress_lay_finish.setProgress(runPrecent);

                // The index value is a fraction scaled to a percent and printed as a float, e.g.
                // 0.05 gives "5.0%".
                holder.pln_market_diff.setText((pln.getHs300()*100)+"%");//沪深300比较

                // The follow-up plan is read as another PlanerModel so that its status and name
                // can be used.
                PlanerModel newPln = (PlanerModel) pln.getNew_plan_info();
                // A follow-up plan with status 2 is tagged as coming soon, and any higher status
                // as running. Other values clear the tip. With no follow-up plan, the tip is
                // cleared.
                holder.pln_status_tip.setText("");
                if(newPln!=null) {
                    int newStatus = newPln.getStatus();
                    if(newStatus==2){
                        holder.pln_status_tip.setText(TextUtils.concat("新计划: "+newPln.getName(), Html.fromHtml(StringUtil.stringToColor("(即将开售)", "#ea5a3d"))));
                    }else if(newStatus>2){
                        holder.pln_status_tip.setText(TextUtils.concat("新计划: "+newPln.getName(), Html.fromHtml(StringUtil.stringToColor("(运行中)", "#ea5a3d"))));
                    }else{
                        holder.pln_status_tip.setText("");
                    }
                }


            }

        }

        return convertView;
    }
    /**
     * Receives the row position and the button type code: 1, 2 or 3.
     */
    public interface PlanMainListener {
        public void onPMClick(int position,int type);
    }
}
