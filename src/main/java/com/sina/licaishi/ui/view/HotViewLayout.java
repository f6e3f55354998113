/*
 * Builds one recommended-post card from a HotViewModel. The card shows the title, a
 * timeline-formatted publish time, the planner's name, company name and avatar, and a reason line
 * with a coloured HTML label. Everything is bound once in the constructor. The whole card is the
 * click target and reports the same model to an optional HotPkgClickListener.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.HotViewModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;

public class HotViewLayout extends LinearLayout implements View.OnClickListener{
	private Context context;
	private ImageLoader imageLoader;
	private HotViewModel hotViewModel;
	private HotPkgClickListener hotPkgClickListener;
	
	public HotViewLayout(Context context, HotViewModel hotViewModel) {
		super(context);
		init(context, hotViewModel);
	}
	
	private void init(Context context,HotViewModel hotViewModel){
		this.context = context;
		this.hotViewModel = hotViewModel;
		// inflate attaches home_hot_pkg_item as children of this layout, which initView then looks
		// up by id.
		inflate(context, R.layout.home_hot_pkg_item, this);
		imageLoader = ImageLoader.getInstance();
		initView();
	}
	
	private void initView(){
		if(hotViewModel!=null){
			ImageView iv_header = (ImageView)findViewById(R.id.iv_header);
			TextView tv_title = (TextView)findViewById(R.id.tv_title);
			TextView tv_user_name = (TextView)findViewById(R.id.tv_user_name);
			TextView tv_time = (TextView)findViewById(R.id.tv_time);
			TextView tv_position = (TextView)findViewById(R.id.tv_position);
			TextView tv_desc = (TextView)findViewById(R.id.tv_desc);

			tv_title.setText(hotViewModel.getTitle());
			tv_time.setText(LcsUtil.formatTimeline(hotViewModel.getP_time()));
			
			UserModel userModel = hotViewModel.getPlannerinfo();
			// Without planner info, the name, company and avatar views keep whatever the layout
			// defines.
			if(userModel!=null){
				tv_user_name.setText(userModel.getName());
				// tv_position shows the company name here, not a position.
				tv_position.setText(userModel.getCompany_name());
				imageLoader.displayImage(userModel.getImage(), iv_header, FConstants.radius_10_options);
			}
			tv_desc.setText(Html.fromHtml(StringUtil.stringToColor("推荐理由：", "#ea5a3d")+hotViewModel.getReason()));
			setOnClickListener(this);
		}
	}
	
	
	
	public interface HotPkgClickListener{
		void pkgItemClick(HotViewModel hotViewModel);
	}

	@Override
	public void onClick(View v) {
		// A null listener makes taps a no-op; with a null model no click handler is set at all.
		if(hotPkgClickListener!=null){
			hotPkgClickListener.pkgItemClick(hotViewModel);
		}
	}

	public HotPkgClickListener getHotPkgClickListener() {
		return hotPkgClickListener;
	}

	public void setHotPkgClickListener(HotPkgClickListener hotPkgClickListener) {
		this.hotPkgClickListener = hotPkgClickListener;
	}
	
	
}
