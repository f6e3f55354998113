/*
 * Collects text for either a rating of an answer (type 1, the default, with a star bar) or a
 * follow-up question (type 2, with the bar hidden), and keeps a live count of the remaining
 * length. initView reads type, q_id and ans_id from the launching Intent. The text watcher keeps
 * isFull and the counter current, and onOptionsItemSelected uses isFull and type to choose
 * askScore or addAsk. On success the activity returns a JSON string under "data", with the result
 * code set to type, and then finishes.
 */
package com.sina.licaishi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.QuestionApi;
import com.sina.licaishi.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AskAddPraiseActivity extends BaseActionBarActivity
{
	/**
	 * The length budget is in the units of calculateLength, not raw chars, and text that measures
	 * exactly 120 is still allowed.
	 */
	private static final long	MAX_TEXT_COUNT	= 120;
	private EditText			editText;
	private TextView			showLeftCounts;
	private int					type;								// 1:为评分｜2:追问...
	private String				q_id;
	private String				ans_id;
	/**
	 * Set when the measured text exceeds MAX_TEXT_COUNT; publishing is refused while it is true.
	 */
	private boolean				isFull;
	private RatingBar			ratingBar;
	private LinearLayout		lay_ratingbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_addpraise);
		initView();
	}

	@Override
	public void finish()
	{
		hiddenKeyboard();
		super.finish();
	}

	private void initView()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		editText = (EditText) findViewById(R.id.et_content);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		lay_ratingbar = (LinearLayout) findViewById(R.id.lay_ratingbar);
		showLeftCounts = (TextView) findViewById(R.id.tv_show_left_count);
		Intent intent = getIntent();
		// Any type other than 2 gets the rating layout below, but publishing acts only for types 1
		// and 2.
		type = intent.getIntExtra("type", 1);
		q_id = intent.getStringExtra("q_id");
		ans_id = intent.getStringExtra("ans_id");
		if (type == 2) // 追问
		{
			this.setTitle(getString(R.string.title_addask));
			lay_ratingbar.setVisibility(View.GONE);
			editText.setHint("追加提问...");
		} else
		// 评分
		{
			editText.setHint("点评留言...");
			setViewListener();
		}
		isFull = false;
		showLeftCounts.setText(String.valueOf(MAX_TEXT_COUNT));
		// The watcher is attached after the hint and counter are set, so only later edits update
		// isFull and the count.
		editText.addTextChangedListener(textWatcher);
		editText.setSelection(editText.length());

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
									// The cursor position is saved before the length check and
									// restored after it with this watcher detached, then
									// reattached before the counter is refreshed.
									editStart = editText.getSelectionStart();
									editText.removeTextChangedListener(textWatcher);
									if (calculateLength(s.toString()) > MAX_TEXT_COUNT)
									{
										isFull = true;
									} else
									{
										isFull = false;
									}
									editText.setSelection(editStart);
									// 恢复监听器
									editText.addTextChangedListener(textWatcher);
									setLeftCount();
								}

							};

	private void setLeftCount()
	{
		// The remaining count can go negative: text measuring 121 units shows -1.
		showLeftCounts.setText(String.valueOf((MAX_TEXT_COUNT - getInputCount())));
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
		// Example: "ab中" counts 0.5 + 0.5 + 1 = 2. "abc" counts 1.5, which Math.round turns into
		// 2. Chars 0 and 127 fall outside the half-unit range, so each counts as 1.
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

	private void setViewListener()
	{
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{

			}
		});
	}

	private void addAsk(String content)
	{
		showProgressBar();
		QuestionApi.askSaveAdd(this, q_id, content, new LCSUiListener()
		{

			@Override
			public void onSuccess(Object result)
			{
				ToastUtil.showMessage(AskAddPraiseActivity.this,"追问成功");
				Intent intent = new Intent();
				intent.putExtra("data", getAddAskData());
				// The result code is the type (1 or 2) rather than RESULT_OK, so the caller can
				// tell which kind of submission came back.
				setResult(type, intent);
				finish();
				dismissProgressBar();
			}

			@Override
			public void onFailure(int errorcode, String reason)
			{
				dismissProgressBar();
				ToastUtil.showMessage(AskAddPraiseActivity.this,reason);
			}
		});
	}

	private void askScore(int score, String content)
	{
		showProgressBar();
		QuestionApi.askScore(this, ans_id, String.valueOf(score), content, new LCSUiListener()
		{

			@Override
			public void onSuccess(Object result)
			{
				ToastUtil.showMessage(AskAddPraiseActivity.this,"评价成功");
				Intent intent = new Intent();
				intent.putExtra("data", getPraiseData());
				setResult(type, intent);
				finish();
				dismissProgressBar();
			}

			@Override
			public void onFailure(int errorcode, String reason)
			{
				ToastUtil.showMessage(AskAddPraiseActivity.this,reason);
				dismissProgressBar();
			}
		});
	}

	private String getPraiseData()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("code", 0);
			json.put("msg", "追问成功");
			JSONObject data = new JSONObject();
			// The rating is cast to int, so 3.5 stars becomes 3, the same value askScore sends.
			data.put("score", (int) ratingBar.getRating());
			data.put("content", editText.getText().toString().trim());
			json.put("data", data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	private String getAddAskData()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("code", 0);
			json.put("msg", "追问成功");
			JSONObject data = new JSONObject();
			// The returned content is trimmed of surrounding whitespace.
			data.put("content", editText.getText().toString().trim());
			json.putOpt("data", data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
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
			// Emptiness is tested on the untrimmed text, so input made only of spaces passes this
			// check.
			if (!TextUtils.isEmpty(content))
			{
				if (isFull)
				{
					ToastUtil.showMessage(this,"超过字数限制");
				} else
				{
					if (type == 1)
					{
						askScore((int) ratingBar.getRating(), content);

					} else if (type == 2)
					{
						addAsk(content);
					}
				}
			} else
			{
				ToastUtil.showMessage(this,"请输入正文内容");
			}

			// Publish is reported as handled in every branch, including when validation stops the
			// send.
			return true;
		}
		else
			bRet =  super.onOptionsItemSelected(item);
		return bRet;
	}

}
