/*
 * Runs a screen where the user writes a question, optionally tags stocks in it, and submits it.
 * The text box has a 120-unit budget in which ASCII characters count as half a unit. A stock badge
 * can be pre-filled from the launching intent, or picked from a popup of the user's watch-list
 * stocks whose names come from a quote request. Speech dictation appends recognized text to the
 * question. Network and dictation callbacks pass their results to mHandler, which updates the
 * views on the main thread and, after a successful submit, opens the payment screen or finishes.
 */
package com.sina.licaishi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.view.WidgetDrawableSpan;
import com.android.uilib.widget.tagview.OnTagClickListener;
import com.android.uilib.widget.tagview.Tag;
import com.android.uilib.widget.tagview.TagView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.QuestionApi;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.model.QuestionModel;
import com.sina.licaishi.model.StockHqModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.util.FileUtils;
import com.sina.licaishi.util.JsonParser;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlinedAskQuestionActivity extends BaseActionBarActivity implements View.OnClickListener {

    private View lay_tip;
    private EditText editText;
    private TextView tv_ind_name;
    private CheckBox checkBox;
    /**
     * Set by the text watcher after every edit and read only when publishing, so an over-long
     * question is refused without counting its length again.
     */
    private boolean isOverCounts = false;
    private static final int ASK_QUESTION_SUCC = 1;
    private static final int ASK_QUESTION_FAILED = 2;
    private static final int INIT_TAG_VIEW = 4;
    private static final int GET_RECORD_TEXT_SUCC = 5;
    private static final int DISCOUNT_LIMIT_CODE = 6;
    private static final long MAX_TEXT_COUNT = 120;//最大字数，ASCII字符按半个字计算
    /**
     * Comes from the "ind_id" extra and defaults to 0 when it is missing; only the value 1 enables
     * the holdings popup in onClick.
     */
    private int ind_id;
    private String ind_name;
    private UserModel userModel;
    private RelativeLayout ask_tip_lay;
    private ImageButton img_close_tip;
    private TextView tv_plan_tip;
    private ImageView iv_record;
    private View lay_choose;
    private PopupWindow popupWindow;
    /**
     * Maps a stock symbol to its quote. It is filled by either quote request, or set to an empty
     * map on connection failure, before any popup or tag text reads it.
     */
    private Map<String, StockHqModel> userHqMap;
    TagView tagView;
    private TextView leftCounts;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog iatDialog;
    private SharedPreferences mSharedPreferences;
    /**
     * Collects dictation fragments for one recording; startRecord replaces it with a new builder
     * so each recording starts empty.
     */
    private StringBuilder record_text;
    private int ret = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the symbol check below, because it reads userModel from the
        // intent; pre-filling only happens when no adviser model was passed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blined_ask_question);
        initView();
        setViewListener();
        if (userModel == null && !TextUtils.isEmpty(getIntent().getStringExtra("symbol"))) {
            initQData(getIntent().getStringExtra("symbol"));
            MobclickAgent.onEvent(LCSApp.getInstance(), StatisticEventData.EVENT_ASK_QUESTION_WITH_SYMBOL.getCode());
        }
        // The recognizer and its dialog are created last, after the views exist, and are released
        // again in onDestroy.
        initIflytek();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BlinedAskQuestionActivity");
        //友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BlinedAskQuestionActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the Activity goes away so its window is not left attached.
        // Cancelling and destroying the recognizer stops any recording still in progress.
        if (iatDialog != null && iatDialog.isShowing()) {
            iatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        lay_tip = findViewById(R.id.lay_tip);
        iv_record = (ImageView) findViewById(R.id.iv_record);
        lay_choose = LayoutInflater.from(this).inflate(R.layout.lay_tip, null);
        editText = (EditText) findViewById(R.id.et_content);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        tv_ind_name = (TextView) findViewById(R.id.tv_ind);
        leftCounts = (TextView) findViewById(R.id.tv_show_left_count);
        Intent intent = getIntent();
        // A missing extra gives 0, which later makes the holdings button show a toast instead of
        // the popup.
        ind_id = intent.getIntExtra("ind_id", 0);
        ind_name = intent.getStringExtra("ind_name");
        userModel = (UserModel) intent.getSerializableExtra("userModel");
        setTitle(getString(R.string.blined_ask_title));
        tv_ind_name.setText(ind_name);
        // The literal matches MAX_TEXT_COUNT; the watcher overwrites it on the first edit.
        leftCounts.setText("120");
        editText.addTextChangedListener(textWatcher);
        editText.setSelection(editText.length());
        // With an adviser model the title names the adviser, and the discount countdown may be
        // shown.
        if (userModel != null) {
            setTitle(getString(R.string.ask_title, userModel.getName()));
            addLimitPriceTip();
        }
    }

    /**
     * 设置监听事件
     */
    private void setViewListener() {
        iv_record.setOnClickListener(this);
        findViewById(R.id.rl_relief_root).setOnClickListener(this);
    }

    /**
     * 显示限时优惠提示
     */
    @SuppressLint("SimpleDateFormat")
    private void addLimitPriceTip() {
        // Only ParseException is caught. An unparsable end time leaves the tip hidden and skips
        // the countdown.
        try {
            ask_tip_lay = (RelativeLayout) findViewById(R.id.ask_tip_layout);
            img_close_tip = (ImageButton) findViewById(R.id.img_close_tip);
            tv_plan_tip = (TextView) findViewById(R.id.tv_plan_tip);
            // The tip starts hidden and is shown only when the discount ends within the next few
            // minutes; the close button simply hides it again.
            ask_tip_lay.setVisibility(View.GONE);
            img_close_tip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ask_tip_lay.setVisibility(View.GONE);
                }

            });
            if (userModel.getIs_discount() == 1) {  //是否显示优惠时间
                // Both times are parsed as time of day only, so the date plays no part: an end
                // time earlier in the day than now gives a negative offset.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                Date end_date = null;
                end_date = df.parse(userModel.getDiscount_e_time());
                long current_time = df.parse(df.format(new Date())).getTime();  //当前时间
                long end_time = end_date.getTime();  //结束时间
                // Integer division truncates to whole minutes. Example: end 10:30:00 and now
                // 10:22:30 give 450000 ms, then 450000 / 60000 = 7.
                long offset = (end_time - current_time) / (1000 * 60);
                // The tip appears only when 1 to 9 whole minutes remain. The shown count is offset
                // + 1, so 7 becomes 8, which rounds the partial minute up.
                if (offset > 0 && offset < 10) {
                    int theTime = (int) (offset + 1);
                    ask_tip_lay.setVisibility(View.VISIBLE);
                    Message msg = new Message();
                    msg.what = DISCOUNT_LIMIT_CODE;
                    msg.arg1 = theTime;
                    // The first tick is sent at once. The handler then counts down one minute per
                    // message.
                    mHandler.sendMessage(msg);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置剩余字数
     */
    private void setLeftCount() {
        // The result can be negative. For example, 121 units left in the box shows -1, which tells
        // the user how far over the limit they are.
        leftCounts.setText(String.valueOf(MAX_TEXT_COUNT - getInputCount()));
    }

    /**
     * 获取输入框输入的字数
     */
    private long getInputCount() {

        return calculateLength(editText.getText().toString());

    }

    // 动态计数的文本监听器
    TextWatcher textWatcher = new TextWatcher() {

        private int editStart;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor position is saved and restored around the count, so it stays where the
            // user was typing.
            editStart = editText.getSelectionStart();
            // The check is strictly greater than 120, so exactly 120 units is still accepted.
            if (calculateLength(s.toString()) > MAX_TEXT_COUNT) {
                isOverCounts = true;
            } else {
                isOverCounts = false;
            }
            editText.setSelection(editStart);
            setLeftCount();
            // The hint layout shows only while the box is empty or whitespace, and it hides as
            // soon as visible text exists.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                lay_tip.setVisibility(View.VISIBLE);
            } else {
                lay_tip.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Counts characters 1 to 126 as 0.5 and every other char, including 0, 127 and each UTF-16
     * half of a surrogate pair, as 1. Example: "ab中" gives 0.5 + 0.5 + 1 = 2.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); ++i) {
            int tmp = c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        // Math.round rounds halves up, so one ASCII char (0.5) counts as 1 and three ASCII chars
        // (1.5) count as 2.
        return Math.round(len);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.answer_question_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Publishing checks for empty text before the length, so an empty box always gets the
        // empty-input toast. Text made only of spaces is not empty here and will be sent.
        if (id == R.id.action_publish) {
            String content = editText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                if (isOverCounts) {
                    ToastUtil.showMessage(this, "超过字数限制");
                } else {
                    saveAsk(content);
                }
            } else {
                ToastUtil.showMessage(this, "请输入中文内容");
            }
            // Returning true marks the publish item as handled, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void turn2PlayTipActivity(QuestionModel model) {
        // The payment screen receives both the created question and the adviser model, which may
        // be null for a question with no adviser.
        Intent intent = new Intent(this, PayTipActivity.class);
        intent.putExtra("questionModel", model);
        intent.putExtra("userModel", userModel);
        startActivity(intent);
    }

    /**
     * 保存提问
     */
    private void saveAsk(String content) {
        showProgressBar();
        // Without an adviser model the question is saved with a null adviser id.
        String p_uid = null;
        if (userModel != null) {
            p_uid = userModel.getP_uid();
        }
        // Sends the industry id as a string, the raw text with any stock badges in it, a null
        // fourth argument and the checkbox state.
        QuestionApi.askSave(this, p_uid, String.valueOf(ind_id), content, null, checkBox.isChecked(), new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                // The result goes through mHandler, so the model is read and the screen finished
                // by handleMessage on the main thread.
                Message msg = mHandler.obtainMessage();
                msg.what = ASK_QUESTION_SUCC;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // A connection error shows a fixed toast; any other failure shows the reason from
                // the server. Both paths close the progress bar.
                if (errorcode == NetworkErrorCode.NET_CONNECTION_ERROR.getCode()) {
                    ToastUtil.showMessage(BlinedAskQuestionActivity.this, "发送失败");
                } else {
                    ToastUtil.showMessage(BlinedAskQuestionActivity.this, reason);
                }
                dismissProgressBar();
            }
        });

    }

    /**
     * 获取自选股插入文本
     */
    private String getOptionalStr(OptionalModel model) {
        String result;
        if (model != null) {
            StringBuilder sb = new StringBuilder();
            // The quote is looked up by the symbol stored in the model's name. A missing quote or
            // an empty quote name gives "--".
            StockHqModel hqModel = userHqMap.get(model.getName());
            // Builds "$name(symbol)$ " with a trailing space so the next typed text is separated
            // from the badge; a null model gives an empty string.
            sb.append("$").append(hqModel == null || TextUtils.isEmpty(hqModel.getName()) ? "--" : hqModel.getName()).append("(").append(model.getName()).append(")$ ");
            result = sb.toString();
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 获取自选股行情
     */
    private void getQHInfo() {
        // The request is sent even when the watch list is null or empty, in which case it asks for
        // an empty symbol list.
        List<String> list = new ArrayList<>();
        List<OptionalModel> oplist = LCSApp.getInstance().userOptionalList;
        if (oplist != null && !oplist.isEmpty()) {
            for (int i = 0; i < oplist.size(); i++) {
                OptionalModel optionalModel = oplist.get(i);
                list.add(optionalModel.getName());
            }
        }
        CommenApi.getQHInfo(this, list, new LCSUiListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                userHqMap = (Map<String, StockHqModel>) result;
                creatPopupMenuDialog(userHqMap);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Only connection failures (no network or a connection error) still open the
                // popup, using an empty map so every tag shows "--". Other errors open nothing.
                if (errorcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()
                        || errorcode == NetworkErrorCode.NET_CONNECTION_ERROR.getCode()) {
                    userHqMap = new HashMap<>();
                    creatPopupMenuDialog(userHqMap);
                }
            }
        });
    }

    /**
     * 根据传入的股票代码初始化提问内容
     */
    private void initQData(final String symbol) {
        // Looks up the hint layout again if it is not yet bound, so this method also works when
        // called before initView.
        if (lay_tip == null) {
            lay_tip = findViewById(R.id.lay_tip);
        }
        LinearLayout tipLayout = (LinearLayout) lay_tip;
        // The hint layout is treated as a LinearLayout whose first child is a TextView. Any
        // children after it are removed and the first one gets a stock-specific prompt.
        if (tipLayout.getChildCount() > 1) {
            tipLayout.removeViews(1, tipLayout.getChildCount() - 1);
        }
        ((TextView) tipLayout.getChildAt(0)).setText("问买入？问卖出？还是问持有？你说了算....");
        // type 0, 1 or 2 chooses which question tip follows the badge. Any type of 3 or more adds
        // nothing, and a negative type reaches the default branch and appends an empty string.
        int type = getIntent().getIntExtra("type", 0);
        StringBuilder nameSb = new StringBuilder();
        // The badge text is "$name(symbol)$ " from the intent. A missing "name" extra appears as
        // the text "null".
        nameSb.append("$").append(getIntent().getStringExtra("name")).append("(").append(symbol).append(")$ ");
        // setText fires the watcher, so the counter and the hint update for the badge before the
        // tip is appended.
        editText.setText(getSpannableString(nameSb.toString()));
        if (type < 3) {
            StringBuilder sb = new StringBuilder();
            switch (type) {
                case 0:
                    sb.append(getResources().getString(R.string.question_tip1));
                    break;
                case 1:
                    sb.append(getResources().getString(R.string.question_tip2));
                    break;
                case 2:
                    sb.append(getResources().getString(R.string.question_tip3));
                    break;
                default:
                    break;
            }
            editText.append(sb.toString());
        }
        // Moves the cursor to the end so the user continues after the pre-filled badge and tip.
        editText.setSelection(editText.length());
        List<String> list = new ArrayList<>();
        List<OptionalModel> oplist = LCSApp.getInstance().userOptionalList;
        // Quotes are only requested when the watch list has entries; failures are ignored, which
        // leaves userHqMap unchanged.
        if (oplist != null && !oplist.isEmpty()) {
            for (int i = 0; i < oplist.size(); i++) {
                OptionalModel optionalModel = oplist.get(i);
                list.add(optionalModel.getName());
            }
            CommenApi.getQHInfo(this, list, new LCSUiListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Object result) {
                    // The map is stored here and the symbol is passed to the handler as the
                    // message object.
                    userHqMap = (Map<String, StockHqModel>) result;
                    Message msg = new Message();
                    msg.what = INIT_TAG_VIEW;
                    msg.obj = symbol;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ASK_QUESTION_SUCC:
                    hiddenKeyboard();
                    dismissProgressBar();
                    QuestionModel questionModel = (QuestionModel) msg.obj;
                    dismissProgressBar();
                    // A non-empty payment URL means the question still needs paying, so the
                    // payment screen is opened with the model. Without one, the question is
                    // already complete.
                    String url = questionModel.getPay_url();
                    if (!TextUtils.isEmpty(url)) {
                        ToastUtil.showMessage(BlinedAskQuestionActivity.this, "提问成功，请完成支付");
                        turn2PlayTipActivity(questionModel);
                    } else {
                        ToastUtil.showMessage(BlinedAskQuestionActivity.this, "提问成功，可以到\"我的问答\"进行查看");
                    }
                    // The screen closes in both branches; the payment screen is started before
                    // this call.
                    finish();
                    break;
                case ASK_QUESTION_FAILED:
                    ToastUtil.showMessage(BlinedAskQuestionActivity.this, "发送失败");
                    dismissProgressBar();
                    break;
                case GET_RECORD_TEXT_SUCC:
                    // All dictation fragments collected in record_text are appended in one step,
                    // and the cursor moves to the end of the text.
                    editText.append(record_text.toString());
                    editText.setSelection(editText.getText().length());
                    break;
                case DISCOUNT_LIMIT_CODE:
                    // arg1 carries the minutes remaining. Example: 8 is shown, then decremented to
                    // 7 and posted again one minute later.
                    int limitTime = msg.arg1;
                    tv_plan_tip.setText(getString(R.string.plan_time_limit_relief, limitTime));
                    // The count goes down after display, so the last tick shows 1 and schedules
                    // nothing more.
                    limitTime--;
                    if (limitTime > 0) {
                        // Re-posting only while the tip is visible means closing the tip stops the
                        // countdown at the next tick.
                        if (ask_tip_lay.getVisibility() == View.VISIBLE) {
                            Message message = mHandler.obtainMessage(DISCOUNT_LIMIT_CODE);
                            message.arg1 = limitTime;
                            mHandler.sendMessageDelayed(message, 60 * 1000);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Holds the watch list used to build the popup tags; tag positions index into this list when a
     * tag is tapped.
     */
    List<OptionalModel> userOpList;

    /**
     * 创建添加自选股弹出式对话框
     */
    @SuppressLint("InflateParams")
    private void creatPopupMenuDialog(Map<String, StockHqModel> map) {
        //PopupMenu需要使用到AnchorView，点击了EditText后键盘会弹出，所以需要将键盘隐藏
        hiddenKeyboard();
        // The popup view is inflated anew on each call, so every open shows the current watch list
        // and quotes.
        View view = LayoutInflater.from(this).inflate(R.layout.choose_optional_dialog, null);
        tagView = (TagView) view.findViewById(R.id.tagView);
        // A null watch list becomes an empty list, which gives a popup with no tags and only the
        // add button.
        userOpList = LCSApp.getInstance().userOptionalList;
        if (userOpList == null) {
            userOpList = new ArrayList<>();
        }
        // The add button reuses the Activity's onClick, which opens the stock picker and closes
        // this popup.
        view.findViewById(R.id.tv_add_operation).setOnClickListener(this);
        for (OptionalModel optionalModel : userOpList) {
            StockHqModel stockHqModel = map.get(optionalModel.getName());
            String title = "--";
            if (stockHqModel != null) {
                title = TextUtils.isEmpty(stockHqModel.getName()) ? "--" : stockHqModel.getName();
            }
            // The tag label is the quote name directly followed by the symbol, with "--" when the
            // name is unknown, and the symbol is kept in tag.tag.
            Tag tag = new Tag(title + optionalModel.getName());
            tag.tag = optionalModel.getName();
            tagView.add(tag);
        }
        //显示对话框
        popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets touches outside the popup dismiss it, together with
        // setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        tagView.setOnTagClickListener(new OnTagClickListener() {

            @Override
            public void onTagClick(Tag tag, int position) {
                // position matches the userOpList index because tags are added in list order.
                String optionalStr = getOptionalStr(userOpList.get(position));
                int index = editText.getSelectionStart();
                // The badge is inserted at the cursor instead of appended at the end; the watcher
                // then recounts the length.
                editText.getEditableText().insert(index, getSpannableString(optionalStr));
                popupWindow.dismiss();
                ToastUtil.showMessage(LCSApp.getInstance(), "添加成功");
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // The popup hangs below the holdings row, full width.
        popupWindow.showAsDropDown(findViewById(R.id.rl_relief_root));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_relief_root: //关联持仓内容
                // Only industry id 1 supports linking stocks; any other id shows a toast and makes
                // no request.
                if (ind_id == 1) {
                    getQHInfo();
                } else {
                    ToastUtil.showMessage(this, "只有A股支持添加关注");
                }
                break;
            case R.id.iv_record: //录音
                startRecord();
                break;
            case R.id.tv_add_operation:
                startActivity(new Intent(this, MyStockSelectedActivity.class));
                //关闭弹窗
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }



    /**
     * The recognizer and its dialog share mInitListener, so a failed setup of either shows the
     * same error-code toast.
     */
    private void initIflytek() {
        // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_APPEND);
        // 初始化听写Dialog
        iatDialog = new RecognizerDialog(this, mInitListener);

    }

    /**
     * 参数设置
     */
    @SuppressLint("SdCardPath")
    public void setIflytekParam() {

        // The language preference defaults to "mandarin". "en_us" selects English; any other value
        // is used as the accent under Chinese.
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
        // 设置音频保存路径
        if (FileUtils.ExistSDCard()) {
            mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");
        }
    }


    // 听写监听器
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            ToastUtil.showMessage(BlinedAskQuestionActivity.this, "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            ToastUtil.showMessage(BlinedAskQuestionActivity.this, error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            ToastUtil.showMessage(BlinedAskQuestionActivity.this, "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
        }

        // A toast is shown for each volume callback while speech is recorded without the dialog.
        @Override
        public void onVolumeChanged(int volume) {
            ToastUtil.showMessage(BlinedAskQuestionActivity.this, "当前正在说话，音量大小：" + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {

            // Zero means setup succeeded; any other code is shown to the user.
            if (code != 0) {
                ToastUtil.showMessage(BlinedAskQuestionActivity.this, "初始化失败,错误码：" + code);
            }
        }
    };


    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
           // Each partial result is parsed from its JSON string; a null parse adds nothing.
           String text = JsonParser.parseIatResult(results.getResultString());
            if (text != null) {
                // Removes "。" and ASCII "," from each fragment; other punctuation, such as the
                // full-width comma, is kept. Example: "买入,持有。" becomes "买入持有".
                record_text.append(text.replaceAll("。", "").replaceAll(",", ""));
            }
            // Only the last fragment triggers the handler, so the text box is updated once per
            // recording.
            if (isLast) {
               mHandler.sendEmptyMessage(GET_RECORD_TEXT_SUCC);
            }

        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            ToastUtil.showMessage(BlinedAskQuestionActivity.this, error.getPlainDescription(true));
        }

    };


    private void startRecord() {
        // Parameters are read again on each recording, so changes in preferences apply to the next
        // recording.
        setIflytekParam();
        // A new buffer replaces the previous one so the last dictation is not appended twice; the
        // dialog listener requires this buffer to be non-null.
        record_text = new StringBuilder();
        // 显示听写对话框
        boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
        if (isShowDialog) {
            iatDialog.setListener(recognizerDialogListener);
            iatDialog.show();
            ToastUtil.showMessage(this,getString(R.string.text_begin));
        } else {
            // 不显示听写对话框
            ret = mIat.startListening(recognizerListener);
            // A non-zero return from startListening means listening did not start, so its code is
            // shown instead of the start prompt.
            if (ret != 0) {
                ToastUtil.showMessage(this, "听写失败,错误码：" + ret);
            } else {
                ToastUtil.showMessage(this, getString(R.string.text_begin));
            }
        }

    }


    /**
     * Turns the whole string into one badge. The same text is drawn from an inflated TextView and
     * covers the full range, so the editor shows a single chip.
     */
    public SpannableString getSpannableString(String content) {
        SpannableString spannable = new SpannableString(content);

        int start = 0;
        int end = spannable.length();

        // The string itself is attached as a plain marker span over the same range as the badge.
        spannable.setSpan(content, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) getLayoutInflater().inflate(
                R.layout.tag_recipient_view, null);
        String text = spannable.toString();
        textView.setText(text);

        WidgetDrawableSpan badgeSpan = new WidgetDrawableSpan(this, textView);
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the badge outside its span.
        spannable.setSpan(badgeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }


}
