/*
 * Lets the user write a question for the person in the passed UserModel under a given industry,
 * shows the remaining length as they type, and submits it through QuestionApi.askSave. A single
 * Handler carries both the API outcomes and a minute-by-minute discount countdown. saveAsk posts
 * success or failure messages to it, and addLimitPriceTip, run once from initView, may post the
 * first countdown tick. On success, if the returned QuestionModel has a pay URL, PayTipActivity is
 * opened before this screen finishes. onDestroy removes pending countdown ticks so none run after
 * the activity is gone.
 */
package com.sina.licaishi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.QuestionApi;
import com.sina.licaishi.model.QuestionModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AskQuestionActivity extends BaseActionBarActivity
{
	/**
	 * These are the what codes for mHandler: two API outcomes and the countdown tick.
	 */
	private static final int	ASK_QUESTION_SUCC	= 0x1;
	private static final int	ASK_QUESTION_FAILED	= 0x2;
	private static final int DISCOUNT_LIMIT_CODE = 0x3;
	private static final long	MAX_TEXT_COUNT		= 120;
	private EditText			editText;
	private CheckBox			checkBox;
	private TextView			tv_ind_name;
	private TextView			leftCounts;
	private int					ind_id;
	private String				ind_name;
	private UserModel			userModel;
	/**
	 * Set by the text watcher when the measured length exceeds MAX_TEXT_COUNT; publishing is
	 * refused while it is true.
	 */
	private boolean				isOverCounts		= false;
	
	private RelativeLayout rl_relief_root;
	private ImageButton img_close_tip;
	private TextView tv_plan_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_question);
		initView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Umeng page tracking is paired: onPageStart here and onPageEnd in onPause, both under the
		// same page name.
		MobclickAgent.onPageStart("AskQuestionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("AskQuestionActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// Countdown ticks re-post themselves every minute, so pending ones are cleared here.
		mHandler.removeMessages(DISCOUNT_LIMIT_CODE);
		super.onDestroy();
	}

	private void initView()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		editText = (EditText) findViewById(R.id.et_content);
		checkBox = (CheckBox) findViewById(R.id.check_box);
		tv_ind_name = (TextView) findViewById(R.id.tv_ind);
		leftCounts = (TextView) findViewById(R.id.tv_show_left_count);
		Intent intent = getIntent();
		userModel = (UserModel) intent.getSerializableExtra("userModel");
		ind_id = intent.getIntExtra("ind_id", 0);
		ind_name = intent.getStringExtra("ind_name");
		// The Intent must carry userModel. Its name fills the title, and its fields are read again
		// by addLimitPriceTip and saveAsk.
		this.setTitle(getString(R.string.ask_title, userModel.getName()));
		tv_ind_name.setText(ind_name);
		leftCounts.setText(String.valueOf(MAX_TEXT_COUNT));
		editText.addTextChangedListener(textWatcher);
		editText.setSelection(editText.length());
		addLimitPriceTip();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void addLimitPriceTip(){
		try
		{
			rl_relief_root = (RelativeLayout) findViewById(R.id.rl_relief_root);
			img_close_tip = (ImageButton) findViewById(R.id.img_close_tip);
			tv_plan_tip = (TextView) findViewById(R.id.tv_plan_tip);
			// The banner starts hidden and is shown only when a discount ends within the next ten
			// minutes.
			rl_relief_root.setVisibility(View.GONE);
			img_close_tip.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					rl_relief_root.setVisibility(View.GONE);
				}
			});
			if(userModel.getIs_discount() == 1){
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
				Date end_date = df.parse(userModel.getDiscount_e_time());
				// Formatting now to HH:mm:ss and parsing it back drops the date, so both times sit
				// on the same base day and their difference is the time left today.
				long current_time = df.parse(df.format(new Date())).getTime();
				long end_time = end_date.getTime();
				long offset = (end_time - current_time) / 1000 / 60;
				// An end time already passed, at most zero minutes away, or ten or more minutes
				// away shows no banner. An end after midnight also reads as already passed.
				if (offset > 0 &&  offset < 10)
				{
					// One minute is added because the division truncates. Example: end 14:30:00
					// and now 14:25:30 give 270000 ms, which is 4 whole minutes, so theTime is 5.
					int theTime = (int) (1 + offset);
					rl_relief_root.setVisibility(View.VISIBLE);
					Message msg = new Message();
					msg.what = DISCOUNT_LIMIT_CODE;
					msg.arg1 = theTime;
					// The first tick runs at once, and the handler posts each later tick a minute
					// apart.
					mHandler.sendMessage(msg);
				}
			}
		} catch (ParseException e)
		{
			// An unparsable end time leaves the banner hidden.
			e.printStackTrace();
		}
	}
	
	TextWatcher	textWatcher	= new TextWatcher()
							{

								private int	editStart;

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count)
								{

								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after)
								{

								}

								@Override
								public void afterTextChanged(Editable s)
								{
									// The cursor position is saved before the check and restored
									// after it with the watcher detached, then the counter is
									// refreshed.
									editStart = editText.getSelectionStart();
									editText.removeTextChangedListener(textWatcher);
									if (calculateLength(s.toString()) > MAX_TEXT_COUNT)
									{
										isOverCounts = true;
									} else
									{
										isOverCounts = false;
									}
									editText.setSelection(editStart);
									// 恢复监听器
									editText.addTextChangedListener(textWatcher);
									setLeftCount();
								}

							};

	private void setLeftCount()
	{
		// Shows MAX_TEXT_COUNT minus the measured length, which goes below zero past the limit.
		leftCounts.setText(String.valueOf((MAX_TEXT_COUNT - getInputCount())));
	}

	private long getInputCount()
	{
		return calculateLength(editText.getText().toString());
	}

	/**
	 * 计算分享内容的长度，一个汉字长度为1，两个英文字符长度为1，不足1个的算一个
	 */
	private long calculateLength(CharSequence c)
	{
		// Chars 1 to 126 count half and any other char counts one, with halves rounded up.
		// Example: "a中" is 1.5 and is reported as 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++)
		{
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127)
			{
				len += 0.5;
			} else
			{
				len++;
			}
		}
		return Math.round(len);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.answer_question_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bRet = false;
		int id = item.getItemId();
		if (id == R.id.action_publish)
		{
			String content = editText.getText().toString();
			if (!TextUtils.isEmpty(content))
			{
				if (isOverCounts)
				{
					ToastUtil.showMessage(this,"超过字数限制");
				} else
				{
					saveAsk(content);
				}
			} else
			{
				ToastUtil.showMessage(this,"请输入中文内容");
			}
			// True in every publish branch, even when validation stops the send.
			bRet =  true;
		}
		else
			bRet =  super.onOptionsItemSelected(item);
		return bRet;
	}

	@SuppressLint("HandlerLeak")
	private final Handler	mHandler	= new Handler()
										{
											public void handleMessage(android.os.Message msg)
											{
												super.handleMessage(msg);
												switch (msg.what)
												{
												case ASK_QUESTION_SUCC:
											       
													ToastUtil.showMessage(AskQuestionActivity.this,"发送成功");
													// The success callback's result is cast to
													// QuestionModel here.
													QuestionModel questionModel = (QuestionModel) msg.obj;
													dismissProgressBar();
													String url = questionModel.getPay_url();
													// The pay screen starts only when a pay URL came
													// back, but this activity finishes in either case.
													if (!TextUtils.isEmpty(url))
														turn2PlayTipActivity(questionModel);
													finish();
													break;
												case ASK_QUESTION_FAILED:
													// The server's failure reason is not passed on; the
													// user sees a fixed message.
													ToastUtil.showMessage(AskQuestionActivity.this,"发送失败");
													dismissProgressBar();
													break;
												case DISCOUNT_LIMIT_CODE:
													int limitTime = msg.arg1;
													// Shows the current minute count, then schedules the
													// next tick 60 s later with one less. Example: arg1
													// 5 shows 5, 4, 3, 2, 1 a minute apart and stops.
													// Closing the banner ends the countdown at the next
													// tick.
													tv_plan_tip.setText(getString(R.string.plan_time_limit_relief, limitTime));
													limitTime--;
													if (limitTime > 0 && rl_relief_root.getVisibility() == View.VISIBLE)
													{
														Message message = mHandler.obtainMessage(DISCOUNT_LIMIT_CODE);
														message.arg1 = limitTime;
														mHandler.sendMessageDelayed(message, 60*1000);
													}
													break;

												}
											};
										};

	private void turn2PlayTipActivity(QuestionModel model)
	{

		Intent intent = new Intent(this, PayTipActivity.class);
		intent.putExtra("questionModel", model);
		intent.putExtra("userModel", userModel);
		startActivity(intent);
	}

	private void saveAsk(String content)
	{

		showProgressBar();
		// Both callbacks only post messages, so all UI work runs in handleMessage on the main
		// thread that created mHandler.
		QuestionApi.askSave(this, userModel.getP_uid(), String.valueOf(ind_id), content, null, checkBox.isChecked(),
				new LCSUiListener()
				{
					@Override
					public void onSuccess(Object result)
					{
						Message msg = mHandler.obtainMessage();
						msg.what = ASK_QUESTION_SUCC;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errorcode, String reason)
					{
						mHandler.sendEmptyMessage(ASK_QUESTION_FAILED);
					}
				});
	}
}
