/*
 * Binds each investment plan in a list to a row showing its name, image, stop-loss percentage,
 * planned length, days run with a progress bar, a target or current return, and a status label
 * with an icon. getView inflates the row layout only when no recycled view is given, caches its
 * child views in a PlanerHolder tag, then fills them from the PlanerModel at that position. Days
 * run are the whole days between the parsed start date and either the current time or, for
 * finished plans, the real end time. Progress is that count divided by the invested days. A
 * position-keyed map makes each row play its enter animation only the first time that position is
 * shown.
 */
package com.sina.licaishi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.PlanerModel;
import com.sina.licaishi.ui.view.CustomProgress;
import com.sina.licaishi.util.StringUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PlansListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PlanerModel> list;
	private Context context;

	private Resources rs;
	private DecimalFormat decimalFormat;
	/**
	 * Records every position that has already played the enter animation; entries are never
	 * removed, so scrolling back to a row does not replay it.
	 */
	private HashMap<Integer, Integer> animationMap;
	/**
	 * Full timestamp format, used for a finished plan's real end time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Date-only format for the start date, so the start time is midnight of that day in the
	 * default time zone.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy-MM-dd");


	public PlansListAdapter(Context c, List<PlanerModel> list) {
		this.context = c;
		this.list = list;
		rs = context.getResources();
		mInflater = LayoutInflater.from(c);
		imageLoader = ImageLoader.getInstance();
		decimalFormat=new DecimalFormat("0.00");
		animationMap=new HashMap<Integer, Integer>();
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows.
		return list != null && !list.isEmpty() ? list.size() : 0;

	}

	@Override
	public PlanerModel getItem(int position) {
		return list != null && !list.isEmpty() ? list.get(position) : null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanerHolder holder;
		Resources res = context.getResources();
		if (convertView == null) {
			holder = new PlanerHolder();
			// Inflated with no parent, so the row's root layout parameters are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.planer_list_item, null);
			holder.tv_positive2 = (TextView) convertView.findViewById(R.id.tv_positive2);
			holder.iv_fram_image = (ImageView) convertView.findViewById(R.id.iv_fram_image);
			holder.tv_baifenbi = (TextView) convertView.findViewById(R.id.tv_baifenbi);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_totalTime = (TextView) convertView.findViewById(R.id.tv_plan_total_time);
			holder.tv_acturlget=(TextView) convertView.findViewById(R.id.tv_acturlget);
			holder.custom_progress = (CustomProgress) convertView.findViewById(R.id.progress_lay);
			holder.tv_plan_status = (TextView) convertView.findViewById(R.id.tv_plan_status);
			// The holder travels with the view, so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (PlanerHolder) convertView.getTag();
		}
		PlanerModel model = list.get(position);
		if (model != null) {
			// If the start date fails to parse, startTime stays 0 and days run are counted from
			// the epoch.
			long startTime = 0;
		
			try {
				String sTime = model.getStart_date();
				startTime = sdf2.parse(sTime).getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}	
			
			long nowTime = System.currentTimeMillis();
			int invest_days = model.getInvest_days();
			
			holder.tv_totalTime.setText(formatInvestDay(invest_days));
			String stop_loss;
			// Magnitudes below 1 are taken as fractions and scaled to percent, others as already
			// in percent: -0.08 and -8 both show as -8.00%.
			if(Math.abs(model.getStop_loss()) < 1.0f){
				stop_loss= decimalFormat.format(model.getStop_loss()*100.0f)+ "%";
			}else{
				stop_loss= decimalFormat.format(model.getStop_loss())+ "%";
			}
			
			holder.tv_positive2.setText(Html.fromHtml(StringUtil.stringToColor(stop_loss, "#28be46")));
			
			// Statuses 4 and 5 end the count at the plan's real end time instead of now; if that
			// time fails to parse, the current time stays in place.
			if(model.getStatus() == 4 || model.getStatus() == 5){
				try {
					String nTime = model.getReal_end_time();
					nowTime = sdf.parse(nTime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			
			// Example: a start 45 days ago on a 90-day plan gives 45 days and progress 0.5; a zero
			// or negative count shows 0 days and an empty bar.
			int runningTime3 = getDays(nowTime, startTime);
			if (runningTime3 > 0) {
				holder.tv_time.setText(rs.getString(R.string.plan_time, runningTime3));
				holder.custom_progress.setProgress((runningTime3 * 1.0f)
						/ (invest_days * 1.0f));
			} else {
				holder.tv_time.setText(rs.getString(R.string.plan_time, 0));
				holder.custom_progress.setProgress(0.0f);
			}			
			imageLoader.displayImage("http://img.example/200/"+model.getImage(), holder.iv_fram_image);

			holder.tv_title.setText(model.getName());
			
			// Status 2 shows the target return; every other status shows the current return, green
			// when negative and red when zero or positive, e.g. 0.0523 shows 5.23%.
			if(model.getStatus() == 2){
				holder.tv_acturlget.setText("目标收益");
				holder.tv_baifenbi.setText(Html.fromHtml(StringUtil.stringToColor(decimalFormat.format(model.getTarget_ror() * 100.0f) + "%", "#ea5a3d")));
			}else{
				holder.tv_acturlget.setText(context.getString(R.string.plan_acturlget));
				float curr_ror = model.getCurr_ror();
				if(curr_ror < 0){
					holder.tv_baifenbi.setText(Html.fromHtml(StringUtil.stringToColor(decimalFormat.format(100.0f*curr_ror)+"%","#28be46")));
				}else{
					holder.tv_baifenbi.setText(Html.fromHtml(StringUtil.stringToColor(decimalFormat.format(100.0f*curr_ror)+"%","#ea5a3d")));
				}
			}
			
			
			// Statuses -2 to 1, 6 and 7 all get the same abnormal label and icon; any other value
			// leaves whatever text and icon the recycled row last displayed.
			switch (model.getStatus()) {
			case -2:
				holder.tv_plan_status.setText("异常");
				holder.tv_plan_status.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_unusual), null, null, null);
				break;
			case -1:
				holder.tv_plan_status.setText("异常");
				holder.tv_plan_status.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_unusual), null, null, null);
				break;
			case 0:
				holder.tv_plan_status.setText("异常");
				holder.tv_plan_status.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_unusual), null, null, null);
				break;
			case 1:
				holder.tv_plan_status.setText("异常");
				holder.tv_plan_status.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_unusual), null, null, null);
				break;
			case 2:
				holder.tv_plan_status.setText("待运行");
				holder.tv_plan_status.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_pregoing), null, null, null);
				break;
			case 3:
				holder.tv_plan_status.setText("运行中");
				holder.tv_plan_status.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_going), null, null, null);
				break;
			case 4:
				holder.tv_plan_status.setText("已达成");
				holder.tv_plan_status.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_success), null, null, null);
				break;
			case 5:
				holder.tv_plan_status.setText("未达成");
				holder.tv_plan_status.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_unreach), null, null, null);
				break;
			case 6:
				holder.tv_plan_status.setText("异常");
				holder.tv_plan_status.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_unusual), null, null, null);
				break;
			case 7:
				holder.tv_plan_status.setText("异常");
				holder.tv_plan_status.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_unusual), null, null, null);
				break;
			default:
				break;
			}
			
		}
		
		// Keyed by adapter position, not by model, so replacing the list does not reset which rows
		// animate.
		if(!animationMap.containsKey(position)){
			animationMap.put(position, position);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.listview_item_enter);
			convertView.startAnimation(animation);
		}
	

		return convertView;
	}
	private ImageLoader imageLoader;
 /**
  * The lengths 30, 90 and 180 become month labels; any other count is shown in days, e.g. 45
  * becomes 45天.
  */
 private String formatInvestDay(int day){
	 String result;
	 switch (day) {
	case 30:
		result = "1个月";
		break;
	case 90:
		result= "3个月";
		break;	
	case 180:
		result = "6个月";
		break;
	default:
		result= day + "天";
		break;
	}
	 return result;
 }
	public int getDays(long endTime, long startTime) {
		// Integer division truncates toward zero: 36 hours gives 1, and any gap under a day in
		// either direction gives 0.
		return (int) ((endTime - startTime) / (1000 * 60 * 60 * 24));
	}

	/**
	 * 当前时间处于开始日期与结束日期之间时，返回到结束日期的剩余天数（加2），否则返回0
	 */
	private long getRemainDay(String start, String end) {

		long day = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date startDate = df.parse(start);
			Date endDate = df.parse(end);
			Date currentDate = new Date();
			long startMill = startDate.getTime();
			long endMill = endDate.getTime();
			long currentMill = currentDate.getTime();
			// Both bounds are strict, and the leftover fraction of a day is dropped before adding
			// 2: an end 3.5 days ahead returns 5. Any parse failure returns 0.
			if (startMill < currentMill && endMill > currentMill) {
				day = 2 + (endMill - currentMill) / (24 * 60 * 60 * 1000);
			}
		} catch (Exception e) {
			// nothing to do
		}

		return day;

	}
	
	/**
	 * Holds the row's child views, looked up once when the row is inflated.
	 */
	class PlanerHolder {
		private TextView tv_title,tv_time,tv_totalTime,tv_baifenbi,tv_positive2,tv_acturlget,tv_plan_status;
		private ImageView iv_fram_image;
		private CustomProgress custom_progress;

	}

	/**
	 * 设置不同颜色的文本
	 */

	public SpannableString spanString(String txt, int start) {
		// Colors the text from start through its end with the red color resource; start must lie
		// within the text.
		SpannableString style = new SpannableString(txt);
		style.setSpan(new ForegroundColorSpan(rs.getColor(R.color.lcs_red)),
				start, style.length(), 33);
		return style;
	}
	

	

}
