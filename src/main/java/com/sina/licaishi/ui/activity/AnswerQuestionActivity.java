/*
 * Screen for writing an answer to a question, or an addition to one when the "isAdd" extra is
 * true. In normal mode one editor alternates between a private and a public part, tracked through
 * the editor's tag ("1" private, "2" public), and the tv_type click swaps the text held in each
 * field. A text watcher keeps isOverCounts in step with the weighted length of the editor's
 * current text. Publishing from the menu validates the parts and sends them through
 * QuestionApi.answersave, finishing with result code 3 on success.
 */
package com.sina.licaishi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.licaishi.IndType;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.QuestionApi;
import com.sina.licaishi.util.ToastUtil;

public class AnswerQuestionActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	private EditText editText;

	private TextView tv_type;

	/**
	 * Limit in weighted units from calculateLength, not in characters.
	 */
	private static final long MAX_TEXT_COUNT = 2000;

	/**
	 * isOverCounts reflects only the text currently in the editor; the other part is
	 * length-checked at publish time.
	 */
	private boolean isOverCounts, isAdd;

	private String q_id, q_add_id, publicContent, privateContent;

	private TextView tv_ind;

	private int indId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_question);
		initView();
	}

	private void initView() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		editText = (EditText) findViewById(R.id.et_content);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_ind = (TextView) findViewById(R.id.tv_ind);

		Intent intent = getIntent();
		q_id = intent.getStringExtra("q_id");
		q_add_id = intent.getStringExtra("q_add_id");
		indId = intent.getIntExtra("ind_id", 0);
		// In add mode only public text is collected, and the type switch and industry label are
		// hidden.
		isAdd = intent.getBooleanExtra("isAdd", false);
		indId = intent.getIntExtra("ind_id", 0);
		
		tv_ind.setText(IndType.getName(indId));

		if (isAdd) {
			editText.setHint(R.string.add_extra);
			tv_type.setVisibility(View.GONE);
			tv_ind.setVisibility(View.GONE);
		}
		
		// Starts in private mode; onClick and onOptionsItemSelected read this tag to know which
		// field the editor text belongs to.
		editText.setTag("1");
		tv_type.setOnClickListener(this);
		isOverCounts = false;
		editText.addTextChangedListener(textWatcher);
		editText.setSelection(editText.length());
	}

	private TextWatcher textWatcher = new TextWatcher() {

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
			editStart = editText.getSelectionStart();
			// The watcher removes itself while moving the cursor and re-adds itself afterwards, so
			// the selection change cannot trigger it again.
			editText.removeTextChangedListener(textWatcher);
			if (calculateLength(s.toString()) > MAX_TEXT_COUNT) {
				isOverCounts = true;
			} else {
				isOverCounts = false;
			}
			editText.setSelection(editStart);
			editText.addTextChangedListener(textWatcher);
		}
	};

	/**
	 * Characters with codes 1 to 126 count as half a unit and all others as one, then the sum is
	 * rounded. For "ab中", 0.5 + 0.5 + 1 = 2; for "a中", 1.5 rounds to 2. Empty text gives 0.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ask_question_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_publish) {
			if (isOverCounts) {
				ToastUtil.showMessage(this, "超过字数限制");
			} else {
				// Add mode needs only non-empty public text; private content is not checked.
				if (isAdd) {
					publicContent = editText.getText().toString().trim();
					if (!TextUtils.isEmpty(publicContent)) {
						answerQuestion();
					} else {
						ToastUtil.showMessage(this, "请输入内容");
					}
				} else {
					// First copies the editor text into whichever field the tag marks as active,
					// so the latest typing is included before validation.
					if ("1".equals((String) editText.getTag())) {
						privateContent = editText.getText().toString().trim();
					} else {
						publicContent = editText.getText().toString().trim();
					}
					// Length is checked only when private text exists; public text is included in
					// the check if it has been set. Private text is required in this mode, while
					// public text may stay null.
					if (!TextUtils.isEmpty(privateContent)
							&& (calculateLength(privateContent) > MAX_TEXT_COUNT
							|| (publicContent != null && calculateLength(publicContent) > MAX_TEXT_COUNT))) {
						ToastUtil.showMessage(this, "超过字数限制");
					} else if (!TextUtils.isEmpty(privateContent)) {
						answerQuestion();
					} else {
						ToastUtil.showMessage(this, "请输入私密内容");
					}
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void answerQuestion(){
		showProgressBar();
		// The addition id is sent only in add mode; otherwise "0" is passed.
		QuestionApi.answersave(this, q_id, publicContent, privateContent, null,
				isAdd ? q_add_id : "0", String.valueOf(indId), new LCSUiListener() {

					@Override
					public void onSuccess(Object obj) {
						ToastUtil.showMessage(AnswerQuestionActivity.this, "成功");
						// Result code 3 is what the calling screen receives after a successful
						// save.
						setResult(3, new Intent());
						finish();
						dismissProgressBar();
					}

					@Override
					public void onFailure(int errorCode, String reason) {
						ToastUtil.showMessage(AnswerQuestionActivity.this, "失败");
						dismissProgressBar();
					}

				});
	}

	@Override
	public void onClick(View v) {
		String tempContent = null;
		switch (v.getId()) {
		case R.id.tv_type:
			// Saves the editor text into the field for the current mode, flips the tag, hint and
			// label, then loads the other field's saved text, using "" when that field is empty.
			// For example, typing "x" in private mode and clicking shows the public text, and
			// switching back restores "x".
			if ("1".equals((String) editText.getTag())) {
				privateContent = editText.getText().toString().trim();
				if (TextUtils.isEmpty(publicContent)) {
					tempContent = "";
				} else {
					tempContent = publicContent;
				}
				editText.setTag("2");
				editText.setHint(R.string.add_public);
				tv_type.setText(getString(R.string.add_secret));
			} else {
				publicContent = editText.getText().toString().trim();
				if (TextUtils.isEmpty(privateContent)) {
					tempContent = "";
				} else {
					tempContent = privateContent;
				}
				editText.setText(TextUtils.isEmpty(privateContent) ? ""
						: privateContent);
				editText.setTag("1");
				editText.setHint(R.string.add_secret);
				tv_type.setText(getString(R.string.add_public));
			}
			editText.setText(tempContent);
			// tempContent is never null here, so its length always gives a valid cursor position
			// at the end of the text.
			editText.setSelection(tempContent.length());
			break;

		default:
			break;
		}
		
	}
}
