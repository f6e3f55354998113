/*
 * Builds one card for a planner from a UserModel. The card shows an avatar loaded through the
 * shared ImageLoader, the name, position and company, and an ask button whose text, background and
 * clickability depend on the answer price and the open flag. All binding happens once in the
 * constructor, and a null model leaves the inflated layout unbound and unclickable. Taps on the
 * card or on the button go to an optional LcsClickListener together with the same model.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.UserModel;

public class HomeLcsLayout extends LinearLayout implements View.OnClickListener{
	private Context context;
	private ImageLoader imageLoader;
	private UserModel  userModel;
	private LcsClickListener lcsClickListener;
	
	
	public HomeLcsLayout(Context context,UserModel userModel) {
		super(context);
		init(context,userModel);
	}
	
	private void init(Context context,UserModel userModel){
		this.context = context;
		this.userModel = userModel;
		inflate(context, R.layout.home_lcs_item, this);
		imageLoader = ImageLoader.getInstance();
		initView();
	}
	
	private void initView(){
		/****** lcs view *********/
		if(userModel!=null){
			ImageView iv_header = (ImageView)findViewById(R.id.iv_header);
			TextView tv_name = (TextView)findViewById(R.id.tv_name);
			TextView tv_position = (TextView)findViewById(R.id.tv_position);
			TextView tv_company = (TextView)findViewById(R.id.tv_company);
			TextView tv_ask = (TextView)findViewById(R.id.tv_ask);
			Resources rs = context.getResources();
			// The price is truncated to int, so 9.9 shows as 9 and anything below 1 counts as
			// free.
			int price = (int)userModel.getAnswer_price();
			if(price==0){
				tv_ask.setText(rs.getString(R.string.ask_free));
			}else{
				tv_ask.setText(rs.getString(R.string.lcs_personal_ask, price));
			}
			
			// This check runs after the price text is set, so a closed account overwrites it with
			// the closed text.
			if(userModel.getIs_open()==0){
				tv_ask.setBackgroundResource(R.drawable.cancel_btn_default);
				tv_ask.setText(rs.getString(R.string.ask_close));
				tv_ask.setClickable(false);
			}else{
				tv_ask.setBackgroundResource(R.drawable.btn_red_selector);
				tv_ask.setClickable(true);
			}
			// Padding is set after the background because a new background drawable can replace
			// the view's padding.
			int paddingLeft = (int)rs.getDimension(R.dimen.btn_padding_left);
			int paddingTop = (int)rs.getDimension(R.dimen.btn_padding_top);
			tv_ask.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
			
			imageLoader.displayImage(userModel.getImage(), iv_header, FConstants.radius_10_options);
			tv_name.setText(userModel.getName());
			tv_position.setText(userModel.getPosition_name());
			tv_company.setText(userModel.getCompany());
			setOnClickListener(this);
			tv_ask.setOnClickListener(this);
			// setOnClickListener above makes tv_ask clickable again, so the closed state is
			// restored here.
			tv_ask.setClickable(userModel.getIs_open()!=0);
		}
	}
	
	public void hiddenDiv(){
		View view = findViewById(R.id.div_home);
		view.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// 问他提问、item点击
		if(lcsClickListener!=null){
			// The tv_ask id goes to the ask callback; any other view, which here is the card
			// itself, goes to the item callback.
			if(v.getId()==R.id.tv_ask){
				lcsClickListener.askLcsQuestion(userModel);
			}else{
				lcsClickListener.lcsItemClick(userModel);
			}
		}
		
	}

	public void setLcsClickListener(LcsClickListener lcsClickListener) {
		this.lcsClickListener = lcsClickListener;
	}
	
	public interface LcsClickListener{
		void lcsItemClick(UserModel userModel);
		void askLcsQuestion(UserModel userModel);
	}
}
