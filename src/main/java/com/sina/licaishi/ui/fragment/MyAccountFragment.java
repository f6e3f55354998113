/*
 * Collects a mobile number for the stock-account flow, requests a verification code for it and, on
 * success, opens the validation screen with that number. initData must run initView before
 * viewListener, because the listeners use the view fields that initView assigns. The text watcher
 * keeps the clear button and the next-button background in step with whether the field holds text,
 * and the clear button resets both. The next button checks, in order, for non-empty input, a
 * ticked agreement box and a valid number format before it makes any network call.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.licaishi.R;
import com.sina.licaishi.api.BrokerApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.ui.activity.MyAccountValidateActivity;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class MyAccountFragment extends BaseFragment {
	public static final String FRAGMENT_TAG = "MyAccountFragment";
	private ImageButton img_close;
	private EditText et_phone;
	private Button btn_next;
	private CheckBox ck_have_read;
	private String tUri;
	private TextView tv_to_read_service;
	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_account_layout;
	}

	@Override
	public void initData() {
		setTitle("我的股票账户");
		initView();
		initVData();
		viewListener();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired with the onPageEnd call in onPause, under the same tag.
		MobclickAgent.onPageStart(FRAGMENT_TAG); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(FRAGMENT_TAG); 
	}
	@Override
	public void reloadData() {

	}

    /**
     * Shared by initView, which attaches it, and by afterTextChanged, which detaches and
     * reattaches itself by this reference.
     */
    private TextWatcher tWacher = new TextWatcher() {
		private int editStart;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor position is saved first so it can be put back after the selection reset
			// below.
			editStart = et_phone.getSelectionStart();

			// The watcher is detached while the selection is reset, so that call cannot re-enter
			// afterTextChanged.
			et_phone.removeTextChangedListener(tWacher);
			et_phone.setSelection(editStart);
			et_phone.addTextChangedListener(tWacher);

			// Non-empty text shows the clear button and the active button style; empty text hides
			// the button and restores the inactive style.
			if(s.toString().length()>0){
				img_close.setVisibility(View.VISIBLE);
				btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_open_account_shape));
			}else {
				img_close.setVisibility(View.GONE);
				btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_open_account_unfocused_shape));
			}

		}

    };	
	public void initView() {
		et_phone = (EditText) contentView.findViewById(R.id.et_phone_input);
		et_phone.addTextChangedListener(tWacher);
		img_close = (ImageButton) contentView
				.findViewById(R.id.img_close_tip);
		// The starting state matches an empty field: no clear button and the inactive next-button
		// style.
		img_close.setVisibility(View.GONE);
		btn_next = (Button) contentView.findViewById(R.id.btn_next_step);
		btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_open_account_unfocused_shape));
		ck_have_read = (CheckBox) contentView.findViewById(R.id.have_read_check_box);
		tv_to_read_service = (TextView) contentView.findViewById(R.id.tv_to_read_service);
	}

	public void initVData() {
	}

	public void viewListener() {
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_phone.setText("");
				img_close.setVisibility(View.GONE);
				btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_open_account_unfocused_shape));
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so text made only of whitespace counts as empty.
				final String phone = et_phone.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					showToast("请填写您的手机号码");
				}else{
					// The agreement box is checked before the format, so an unticked box reports
					// the agreement message even when the number is malformed.
					if(ck_have_read.isChecked()){
						if(StringUtil.isValidMobilNum(phone)){
							getValidateCode(phone);
						}else{
							showToast("您填写的手机号不正确");
						}


					}else{
						showToast("请勾选理财师服务协议");
					}
				}

			}
		});
		tv_to_read_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.showMessage(getActivity(),"打开理财师服务协议页面!");
				
			}
		});
	}
	/**
	 * 获取验证码
	 * @param phone
	 */
    private void getValidateCode(final String phone){
    	// The progress bar is shown before the request, and both callbacks dismiss it.
    	showProgressBar();
    	BrokerApi.getValidCode(getActivity(),phone, new LCSUiListener() {
			
			@Override
			public void onSuccess(Object result) {
				dismissProgressBar();
				Integer integer = (Integer) result;
				// Only a result of 0 moves on to validation; any other value just dismisses the
				// progress bar.
				if(integer.intValue() == 0){
					toValidateCode(phone);
				}

			}
			
			@Override
			public void onFailure(int errorcode, String reason) {
				dismissProgressBar();
				ToastUtil.showMessage(getActivity(),"请求失败，请稍后再试！");
			}
		});
    }
    /**
     * 跳转验证验证码
     * @param phone
     */
    private void toValidateCode(String phone){
    	Intent intent = new Intent(getActivity(), MyAccountValidateActivity.class);
    	// The number goes to the validation activity under the extra key "phone".
    	intent.putExtra("phone",phone);
    	startActivity(intent);
    }

    private void showToast(String tip){
		Toast toast = Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT);
		// The toast is centred and shifted 30 pixels up from the middle.
		toast.setGravity(Gravity.CENTER, 0, -30);
		toast.show();
	}
}
