/*
 * Binds opinion posts to rows showing the author, industry, title, an optional summary, the first
 * publish time and the package name, reusing views through a holder in the row tag. Each position
 * animates once on its first bind. Tapping the author area opens LcsFlexibleSpaceActivity with the
 * author's uid and a UserModel copied from the post's author fields.
 */
package com.sina.licaishi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.IndType;
import com.sina.licaishi.R;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.util.LcsUtil;

import java.util.HashMap;
import java.util.List;

public class LcsViewListAdapter extends BaseAdapter{
	private Context context; 
	private List<ViewModel> list;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private Handler mHandler;
	/**
	 * Positions already animated, keyed and valued by position; an item later moved into a seen
	 * position is not animated.
	 */
	private HashMap<Integer,Integer> animationMap;
	/**
	 * Cached row views, built once per inflated row and found again through getTag on reuse.
	 */
	class ViewListHolder{
		ImageView iv_logo;
		TextView tv_name;
		TextView tv_position;
		TextView tv_title;
		TextView tv_ind;
		TextView tv_description;
		TextView tv_time;
		TextView tv_pkgName;
		View lay_user_top;
	}
	
	public LcsViewListAdapter(Context context,Handler handler,List<ViewModel> vlist) {
		super();
		this.context = context;
		this.mHandler = handler;
		this.list = vlist;
		animationMap = new HashMap<Integer,Integer>();
		mInflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (list != null && !list.isEmpty()) ? list.size() : 0;
	}

	@Override
	public ViewModel getItem(int position) {
		// Null only when the list is null or empty; a bad position on a non-empty list throws.
		return (list != null && !list.isEmpty()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewListHolder holder = null;
		if(view == null){
			holder = new ViewListHolder();
			view = mInflater.inflate(R.layout.lcs_view_list_item, null);
			holder.lay_user_top = view.findViewById(R.id.lay_user_top);
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_position = (TextView) view.findViewById(R.id.tv_position);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_ind = (TextView) view.findViewById(R.id.tv_ind);
			holder.tv_description = (TextView) view.findViewById(R.id.tv_description);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_pkgName = (TextView) view.findViewById(R.id.tv_pkgName);
			view.setTag(holder);
		}else{
			// Recycled row: the holder from its first inflation is reused.
			holder = (ViewListHolder) view.getTag();
		}
		ViewModel model = getItem(position);
		imageLoader.displayImage(model.getP_image(),holder.iv_logo, FConstants.radius_10_options);
		holder.tv_name.setText(model.getP_name());
		holder.tv_position.setText(model.getP_company_name() + "  " + model.getP_position_name());
		if(model != null){
			holder.tv_title.setText(model.getTitle());
			String summary = model.getSummary();
			// Visibility is set in both branches because a recycled row may have hidden the
			// description for an earlier item. For example, an item with a summary bound after one
			// without would otherwise stay hidden.
			if(TextUtils.isEmpty(summary)){
				holder.tv_description.setVisibility(View.GONE);
			}else{
				holder.tv_description.setVisibility(View.VISIBLE);
				holder.tv_description.setText(model.getSummary());
			}
			// The time shown is the post's first publish time, formatted by LcsUtil for the
			// timeline.
			holder.tv_time.setText(LcsUtil.formatTimeline(model.getP_time_first()));
			holder.tv_pkgName.setText(model.getPkg_name());
			// The industry id goes through Integer.valueOf, and IndType gives its display name.
			holder.tv_ind.setText(IndType.getName(Integer.valueOf(model.getInd_id())));
			// A fresh listener on each bind ties the click to the post now in this row.
			holder.lay_user_top.setOnClickListener(new UserClickListener(model));
		}
		// The animation plays only on a position's first bind.
		if(!animationMap.containsKey(position)){
			animationMap.put(position, position);
			Animation anim = AnimationUtils.loadAnimation(context,R.anim.listview_item_enter);
			view.startAnimation(anim);
		}
		return view;
	}

	/**
	 * Copies the five author fields into a new UserModel for the profile screen.
	 */
	private UserModel constructUserModel(ViewModel viewModel){
		UserModel userModel = new UserModel();
		userModel.setP_uid(viewModel.getP_uid());
		userModel.setName(viewModel.getP_name());
		userModel.setImage(viewModel.getP_image());
		userModel.setCompany_name(viewModel.getP_company_name());
		userModel.setPosition_name(viewModel.getP_position_name());
		return userModel;
	}
	class  UserClickListener implements View.OnClickListener{

		private ViewModel model;
		public UserClickListener(ViewModel model) {
			this.model = model;
		}
		@Override
		public void onClick(View arg0) {
			// Sends the uid both on its own and inside the UserModel.
			if(model != null){
				Intent intent = new Intent(context,LcsFlexibleSpaceActivity.class);
				intent.putExtra("p_uid",model.getP_uid());
				intent.putExtra("userModel",constructUserModel(model));
				context.startActivity(intent);
			}
		}
		
	}
}
