/*
 * Shows what the user is about to pay and, when the pay button is tapped, opens PayActivity with
 * the same QuestionModel. With isFromAskDetail, the title is the unlock tip and the price comes
 * from the "thePrice" float extra. Otherwise, the title names the asked user from the "userModel"
 * extra and the price is that user's answer price. In the ask-detail path PayActivity is started
 * for a result that is passed straight back to this activity's caller; in the other path this
 * activity finishes right after starting it.
 */
package com.sina.licaishi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.QuestionModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.util.StringUtil;

public class PayTipActivity extends BaseActionBarActivity implements View.OnClickListener {
	private QuestionModel questionModel;
	private UserModel userModel;
	private Button btn_ok;
	private boolean isFromAskDetail;
	
	private TextView tv_title,tv_price;
	
	/**
	 * Request code that tags PayActivity's result in onActivityResult.
	 */
	private static final int PAY_TIP_REQUEST_CODE = 0x02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_tip_activity);
		initView();
	}

	private void initView() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		questionModel = (QuestionModel) intent.getSerializableExtra("questionModel");
		
		isFromAskDetail = intent.getBooleanExtra("isFromAskDetail", false);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_ok = (Button) findViewById(R.id.btn_pay);
		if(isFromAskDetail){
			tv_title.setText(getString(R.string.pay_unlock_tip));
			// The price is cast to int, dropping fractions, so 9.9 shows as 9 and an absent
			// thePrice shows 0. It is then colored by StringUtil and rendered as HTML.
			tv_price.setText(Html.fromHtml("支付价格" + StringUtil.stringToColor((int)intent.getFloatExtra("thePrice", 0)+"元", "#ea5a3d")));
		}else{
			// userModel must be present in this path, or getName throws NullPointerException.
			userModel = (UserModel) intent.getSerializableExtra("userModel");
			tv_title.setText("向"+userModel.getName()+"提问成功");
			tv_price.setText(Html.fromHtml("支付价格" + StringUtil.stringToColor((int)userModel.getAnswer_price()+"元", "#ea5a3d")));
		}
		
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_pay){
			if(isFromAskDetail){
				turn2payActivityForResult(questionModel,isFromAskDetail);
			}else{
				turn2PayActivity(questionModel);
			}	
		}
	}

	private void turn2payActivityForResult(QuestionModel m, boolean isFromAskDetail) {
		Intent intent = new Intent(PayTipActivity.this, PayActivity.class);
		intent.putExtra("questionModel", m);
		intent.putExtra("isFromAskDetail", isFromAskDetail);
		startActivityForResult(intent, PAY_TIP_REQUEST_CODE);
	}
	
	private void turn2PayActivity(QuestionModel m) {
		Intent intent = new Intent(PayTipActivity.this, PayActivity.class);
		intent.putExtra("questionModel", m);
		startActivity(intent);
		// Finishing here means PayActivity's result is not delivered back through this screen.
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PAY_TIP_REQUEST_CODE) {
			// Forwards PayActivity's result code without data, for example 4 after an ask-detail
			// payment.
			setResult(resultCode);
			finish();
		}
	}
}
