/*
 * Lets the user enter an SMS verification code sent to the phone number given in the "phone"
 * argument, with a 60-second resend countdown. initView creates a Handler that uses delayed
 * message 1 to decrement countDown once a second, shows the seconds left, and at zero turns
 * second_tip into a clickable resend link. Tapping resend requests a new code; a result of 0
 * resets the count and restarts the chain. Submitting a non-empty code validates it and refreshes
 * user info. Whether that refresh succeeds or fails, it then opens the open-status screen and
 * finishes the current activity.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.ui.activity.MyAccountOpenStatusActivity;
import com.sina.licaishi.util.ToastUtil;

/**
 *
 * @Description: 验证码页面
 */
public class MyAccountValidateFragment extends BaseFragment{
	private Button btn_next_step;
	private TextView phone;
	private TextView second_tip;//显示s 倒计时
	private EditText et_phone_input;
	private String phone_no;
	/**
	 * Seconds left before resend is allowed, reset to 60 after a successful resend. Each tick
	 * subtracts one before the value is displayed, so the first value shown is 59s.
	 */
	private int countDown = 60;
	private Handler mHandler = null;

	
	
	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_account_validate_layout;
	}
	
	@SuppressLint("HandlerLeak")
	private void initView() {
		btn_next_step = (Button) contentView.findViewById(R.id.btn_next_step);
		phone = (TextView) contentView.findViewById(R.id.phone);
		et_phone_input = (EditText) contentView.findViewById(R.id.et_phone_input);
		second_tip = (TextView) contentView.findViewById(R.id.second_tip);
		// The handler is created without a Looper argument, so it is bound to the looper of the
		// thread that runs initView, and its view updates run on that thread.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
                switch (msg.what) {  
                case 1: 
                	countDown--;
                	second_tip.setText(countDown + "s");
                	// The link stays unclickable while counting, so resend cannot be tapped until
                	// the count reaches zero.
                	second_tip.setClickable(false);
                	// Only a positive count schedules the next tick. For example, a tick that
                	// takes 1 to 0 schedules nothing and switches the text to the resend label.
                	if(countDown > 0){
                		// 此msg1 对应上面的 case 1
            			Message msg1 = mHandler.obtainMessage(1);  
            			mHandler.sendMessageDelayed(msg1, 1000);// 发送延迟消息  
            		}else{
            			second_tip.setText("重新发送");
            			// The current padding is passed through so that viewReLayout keeps it
            			// while it changes text size and gravity.
            			int left = second_tip.getPaddingLeft();
            			int top = second_tip.getPaddingTop();
            			int right = second_tip.getPaddingRight();
            			int bottom = second_tip.getPaddingBottom();
            			viewReLayout(second_tip,left,top,right,bottom);
            			second_tip.setClickable(true);
                	}
                    break;  
                }  
                super.handleMessage(msg);
			}
		};
		Message msg1 = mHandler.obtainMessage(1);  
		// The first tick fires one second after the view is set up, so the countdown starts as
		// soon as the page opens.
		mHandler.sendMessageDelayed(msg1,1000);
	}

	private void initVData() {
		// The fragment expects a "phone" string in its arguments; the value is displayed and
		// reused for every resend request.
		phone_no = getArguments().getString("phone");
		phone.setText(phone_no);//设置手机号
	}

	private void initVListener() {
		btn_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toValidateCode();
			}
		});
		second_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getValidateCode(phone_no);
			}
		});
	}
	/**
	 * 校验验证码
	 */
	private void toValidateCode(){
		String validateCode = et_phone_input.getText().toString().trim();
		// An empty or all-space code shows a prompt and sends no request.
		if(!TextUtils.isEmpty(validateCode)){
		BrokerApi.toValidateCode(getActivity(), validateCode, phone_no, new LCSUiListener() {
			@Override
			public void onSuccess(Object response) {
				// The stored user is read again, so that it holds the validated phone.
				UserApi.getUserInfo(getActivity(), new LCSUiListener() {
					@Override
					public void onSuccess(Object user) {
						toMyAccountOpenStatus();
					}
					@Override
					public void onFailure(int code, String msg) {
						// Navigation also happens when the refresh fails, because by this point
						// the code has already been validated.
						toMyAccountOpenStatus();
					}
				});
			}
			@Override
			public void onFailure(int code, String msg) {
				ToastUtil.showMessage(getActivity(), msg);
			}
		});
		}else{
			ToastUtil.showMessage(getActivity(), "请填写您收到的验证码");
		}
	}

	/**
	 * 跳转到我的帐户开户状态
	 */
	private void toMyAccountOpenStatus(){
		// This callback can arrive after the fragment has detached, when getActivity is null and
		// startActivity would fail.
		if(getActivity() == null){
			return;
		}
		Intent intent = new Intent(getActivity(),MyAccountOpenStatusActivity.class);
		startActivity(intent);
		// Finishing the host activity keeps Back from returning to the code page once the code is
		// verified.
		getActivity().finish();
	}

	/**
	 * 获取验证码
	 */
	private void getValidateCode(String phone){
		showProgressBar();
		BrokerApi.getValidCode(getActivity(), phone, new LCSUiListener() {
			@Override
			public void onSuccess(Object response) {
				dismissProgressBar();
				Integer res = (Integer) response;
				// Only a result of 0 restarts the countdown; any other value just hides the
				// spinner and leaves the resend link clickable.
				if(res == 0){
					countDown =60;
					// Padding is saved before setBackgroundResource, because a new background
					// drawable can replace the view's padding, and it is restored in viewReLayout.
					int left = second_tip.getPaddingLeft();
					int top = second_tip.getPaddingTop();
					int right = second_tip.getPaddingRight();
					int bottom = second_tip.getPaddingBottom();
					second_tip.setBackgroundResource(R.drawable.btn_open_account_unfocused_shape);
					viewReLayout(second_tip,left,top,right,bottom);
					// Pending ticks are removed first, so only one chain runs; two chains would
					// subtract two from countDown each second.
					mHandler.removeMessages(1);
					Message msg1 = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(msg1, 1000);
				}
			}
			@Override
			public void onFailure(int code, String msg) {
				dismissProgressBar();
				ToastUtil.showMessage(getActivity(), "请求失败，请稍后再试！");
			}
		});
	}
	/**
	 * 设置样式
	 */
	private void viewReLayout(TextView text_view,int left, int top, int right, int bottom) {
		text_view.setTextSize(14);
		text_view.setGravity(Gravity.CENTER);
		text_view.setPadding(left, top, right, bottom);
	}

	@Override
	public void onDestroyView() {
		if(mHandler != null){
			// A null token removes every pending message, so no tick touches views after they are
			// destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	@Override
	public void reloadData() {
		
	}

	@Override
	public void initData() {
		// initVData sets phone_no before the listeners that read it can fire, and initView binds
		// the views that initVListener uses.
		initView();
		initVData();
		initVListener();
	}
}
