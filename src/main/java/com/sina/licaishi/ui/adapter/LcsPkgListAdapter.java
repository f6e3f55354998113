/*
 * Binds opinion packages to rows showing a logo, a title, and subscriber and view counts, reusing
 * views through a holder kept in the row tag. Each count line is formatted from a string resource
 * and mostly colored red. Each position gets an entry animation once.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.sina.licaishi.R;
import com.sina.licaishi.model.PkgModel;

import java.util.HashMap;
import java.util.List;

/**
 * 观点包列表适配器（PkgModel）
 */
public class LcsPkgListAdapter extends BaseAdapter{
	private Context context; 
	private List<PkgModel> list;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private Handler mHandler;
	/**
	 * Positions already animated; keys are positions, so they stay marked even if the list is
	 * replaced.
	 */
	private HashMap<Integer,Integer> animationMap;

	class PkgListHolder{
		ImageView iv_pkg_logo;
		TextView tv_title;
		TextView tv_subscribe;
		TextView tv_view_num;

	}
	public LcsPkgListAdapter(Context context,Handler handler,List<PkgModel> list) {
		super();
		this.context = context;
		this.mHandler = handler;
		this.list = list;
		mInflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
		animationMap = new HashMap<Integer,Integer>();
	}
	@Override
	public int getCount() {
		return (list != null && !list.isEmpty()) ? list.size() : 0;
	}

	@Override
	public PkgModel getItem(int position) {
		// Null only for a null or empty list; out-of-range positions on a non-empty list throw
		// from list.get.
		return (list != null && !list.isEmpty()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		PkgListHolder holder = null;
		if(view == null){
			holder = new PkgListHolder();
			view = mInflater.inflate(R.layout.lcs_pkg_list_item, null);
			holder.iv_pkg_logo = (ImageView) view.findViewById(R.id.iv_pkg_logo);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_subscribe = (TextView) view.findViewById(R.id.tv_subscribe);
			holder.tv_view_num = (TextView) view.findViewById(R.id.tv_view_num);
			view.setTag(holder);
		}else{
			holder = (PkgListHolder) view.getTag();
		}
		PkgModel model = getItem(position);
		if(model != null){
			holder.tv_title.setText(model.getTitle());
			// The model holds only an image name, so a fixed base path is prefixed to form the
			// URL.
			imageLoader.displayImage("http://img.example/200/" + model.getImage(),holder.iv_pkg_logo,FConstants.radius_10_options);
			Resources rs = context.getResources();
			SpannableString styleSubscribe = new SpannableString(rs.getString(R.string.pkg_subscribe,model.getSub_num()));
			// Colors from the start to four characters before the end of the formatted text,
			// leaving the last four characters plain; text shorter than four characters makes
			// setSpan throw.
			styleSubscribe.setSpan(new ForegroundColorSpan(rs.getColor(R.color.lcs_red)), 0, styleSubscribe.length()-4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_subscribe.setText(styleSubscribe);
			
			SpannableString styleView = new SpannableString(rs.getString(R.string.pkg_viewnum,model.getView_num()));
			// Same coloring rule as the subscriber line, applied to the view count text.
			styleView.setSpan(new ForegroundColorSpan(rs.getColor(R.color.lcs_red)), 0, styleView.length()-4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_view_num.setText(styleView);
		}
		// Only a position's first bind plays the animation; later binds, including after scrolling
		// back, do not.
		if(!animationMap.containsKey(position)){
			animationMap.put(position, position);
			Animation anim = AnimationUtils.loadAnimation(context,R.anim.listview_item_enter);
			view.startAnimation(anim);
		}
		return view;
	}

}
