/*
 * A chat-style input bar that combines a text field, a paged emoticon grid, voice dictation and a
 * submit button. After inflation it loads emoticon pages from a shared parser and builds one grid
 * per page, with a blank page at each end. It then builds a row of dots matching those pages and
 * binds the pager, whose listener bounces off the blanks and keeps `current` on the visible grid's
 * adapter index. Tapping a grid cell either deletes a token before the cursor or appends the
 * emoticon's span to the text. The voice icon creates a recognizer and dialog, applies stored
 * settings, and inserts the final dictated text at the cursor, while submit passes the checkbox
 * state to InputSubmitListener.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sina.licaishi.R;
import com.sina.licaishi.model.ExpsModel;
import com.sina.licaishi.ui.adapter.ExpViewPagerAdapter;
import com.sina.licaishi.ui.adapter.ExpssAdapter;
import com.sina.licaishi.util.ExpsParser;
import com.sina.licaishi.util.JsonParser;
import com.sina.licaishi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InputLinearLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Static, so it is shared by every instance: set true when dictation is initialised and
     * cleared once the final dictated text has been inserted.
     */
    public static boolean isVoiceLive = false;
    private Button btn_talk_commit;
    private Context context;
    private EditText et_msg;
    private ImageView img_exp;
    private ImageView img_voice;
    /**
     * Return code of startListening; anything other than 0 means listening did not start.
     */
    private int ret = 0;
    private RecognizerDialog iatDialog;//听写动画
    private SpeechRecognizer mIat;
    //语音听写对象
    private StringBuilder record_text;
    //语音翻译结果，将每次的翻译拼接起来即可
    private LinearLayout ll_cursor; // 指示标识
    /**
     * Emoticon panel container; collapsed by tapping the text field or by hideExpView.
     */
    private LinearLayout ll_exp_root;
    /**
     * One dot per pager page, including the two blank end pages whose dots are hidden.
     */
    private ArrayList<ImageView> pointViews; // 单个底部点
    /**
     * Emoticon pages taken from the parser, one inner list per grid page.
     */
    private List<List<ExpsModel>> expss;
    private CheckBox checkBox;
    //for exp pager
    private ExpViewPagerAdapter expViewPagerAdapter;
    /**
     * Adapter i serves pager page i+1, because pager page 0 is a blank view.
     */
    private List<ExpssAdapter> expssAdapters;
    /**
     * Adapter index of the visible grid, i.e. pager position minus one; onItemClick uses it to
     * look up the tapped item.
     */
    private int current = 0;
    private ViewPager exp_pager;
    private ArrayList<View> viewPages;
    private SharedPreferences mSharedPreferences;
    /**
     * onClick calls this directly when submit is tapped, so it must be set before the button can
     * be used.
     */
    public InputSubmitListener inputSubmitListener;

    public InputSubmitListener getInputSubmitListener() {
        return inputSubmitListener;
    }

    public void setInputSubmitListener(InputSubmitListener inputSubmitListener) {
        this.inputSubmitListener = inputSubmitListener;
    }

    public InputLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public InputLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InputLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Runs after the child views exist, so findViewById works. initVPager must come before
     * initPoint, which sizes the dots from viewPages, and before initData, which hands viewPages
     * to the adapter.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (ExpsParser.getInstace().expss.size() <= 0) {
            ExpsParser.getInstace().initExps(context.getApplicationContext());
        }
        expss = ExpsParser.getInstace().expsPages;
        initView();
        initVPager();
        initPoint();
        initData();
    }


    /**
     * Opening on pager item 1 skips the leading blank page, and current = 0 is that page's adapter
     * index.
     */
    private void initData() {
        expViewPagerAdapter = new ExpViewPagerAdapter(viewPages);
        exp_pager.setAdapter(expViewPagerAdapter);
        exp_pager.setCurrentItem(1);
        current = 0;
        exp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int nowPage) {
                // Maps pager position to adapter index, e.g. pager page 2 gives current 1.
                current = nowPage - 1;
                draw_Point(nowPage);// 设置底部小点选中状态
                // Blank end pages are never left showing. With 3 emoticon pages there are 5 pager
                // pages: selecting 0 jumps to 1, and selecting 4 jumps back to 3. The dot of the
                // target page is highlighted directly.
                if (nowPage == pointViews.size() - 1 || nowPage == 0) {
                    if (nowPage == 0) {
                        exp_pager.setCurrentItem(nowPage + 1); // 第二屏;
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.dot_focused_shape);
                    } else {
                        exp_pager.setCurrentItem(nowPage - 1); // 倒数第2页
                        pointViews.get(nowPage - 1).setBackgroundResource(
                                R.drawable.dot_focused_shape);
                    }
                }
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    /**
     * 绘制小点
     */
    public void draw_Point(int index) {
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(
                        R.drawable.dot_focused_shape);
            } else {
                pointViews.get(i).setBackgroundResource(
                        R.drawable.dot_normal_shape);
            }
        }
    }

    /**
     * 初始化小点
     */
    private void initPoint() {
        // Creates one 8x8 pixel dot with 10 pixel side margins for each entry in viewPages. The
        // first and last dots are GONE, and dot 1 starts focused to match initData opening on
        // pager item 1.
        pointViews = new ArrayList<>();
        for (int i = 0; i < viewPages.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.dot_normal_shape);
            LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            ll_cursor.addView(imageView, layoutParams);
            if (i == 0 || i == viewPages.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.dot_focused_shape);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * 初始化Viewpager页
     */
    private void initVPager() {
        // Wraps one transparent blank View at each end around one 7-column GridView per emoticon
        // page. Each grid gets its own ExpssAdapter, stored in expssAdapters in the same order,
        // and every grid reports taps to this view's onItemClick. With zero pages, viewPages holds
        // only the two blanks.
        viewPages = new ArrayList<>();
        View nullView1 = new View(context);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        viewPages.add(nullView1);
        expssAdapters = new ArrayList<>();
        for (int i = 0; i < expss.size(); i++) {
            GridView gv = new GridView(context);
            ExpssAdapter adapter = new ExpssAdapter(context, expss.get(i));
            gv.setAdapter(adapter);
            expssAdapters.add(adapter);
            gv.setOnItemClickListener(this);
            gv.setNumColumns(7);
            gv.setBackgroundColor(Color.TRANSPARENT);
            gv.setHorizontalSpacing(1);
            gv.setVerticalSpacing(1);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setCacheColorHint(0);
            gv.setPadding(5, 0, 5, 0);
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            gv.setGravity(Gravity.CENTER);
            viewPages.add(gv);
        }
        View nullView2 = new View(context);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        viewPages.add(nullView2);
    }

    /**
     * The inflated layout must contain every id looked up here. This view becomes the click
     * listener for the text field, submit button, emoticon icon and voice icon.
     */
    private void initView() {
        exp_pager = (ViewPager) findViewById(R.id.talklist_fragment_pager);
        et_msg = (EditText) findViewById(R.id.et_talk_content);
        et_msg.setOnClickListener(this);
        btn_talk_commit = (Button) findViewById(R.id.btn_talk_commit);
        btn_talk_commit.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.plan_input_check_box);
        ll_cursor = (LinearLayout) findViewById(R.id.talklist_input_cursor);
        ll_exp_root =(LinearLayout)findViewById(R.id.ll_plan_input_root);
        img_exp =(ImageView)findViewById(R.id.img_plan_input_exps);
        img_voice= (ImageView)findViewById(R.id.img_plan_input_voice);
        img_exp.setOnClickListener(this);
        img_voice.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Submit passes the checkbox state as ifPrice. A tap on the text
        // field collapses a visible emoticon panel and resets the icon image and tag.
        switch (v.getId()) {
            case R.id.img_plan_input_voice://点击了语音图标
                voice2text();
                break;
            case R.id.btn_talk_commit:
                inputSubmitListener.submit(checkBox.isChecked());
                break;
            case R.id.et_talk_content://点击输入框时收起表情
                if(ll_exp_root.getVisibility()==View.VISIBLE){
                    ll_exp_root.setVisibility(GONE);
                    img_exp.setImageResource(R.drawable.input_exprs);
                    img_exp.setTag("exps_unfocused");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 语音转文字
     */
    private void voice2text() {
        //初始化
        initIflytek();
        //开始让用户说
        startRecord();
    }

    /**
     * 初始化语音听写
     */
    private void initIflytek() {
        // Each call creates a fresh recognizer and dialog, both reporting their init code to
        // mInitListener. Settings are read from the SharedPreferences file named here.
        isVoiceLive = true;
        //1.创建SpeechRecognizer对象
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        //2.获取SharedPreferences对象
        mSharedPreferences = context.getSharedPreferences("com.iflytek.setting", Context.MODE_APPEND);
        //3.创建RecognizerDialog对象,跳出对话框
        iatDialog = new RecognizerDialog(context, mInitListener);
    }

    /**
     * 开始让用户说
     */
    private void startRecord() {
        //设置语法，参数
        setIflytekParam();
        //当点击的时候，初始化
        record_text = new StringBuilder();
        //判断是否显示动画
        boolean isShowDialog = mSharedPreferences.getBoolean(context.getString(R.string.pref_key_iat_show), true);
        // The preference, default true, chooses the mode. Dialog mode delivers text through
        // recognizerDialogListener; silent mode starts listening with recognizerListener.
        // record_text was just reset, so each session starts empty.
        if (isShowDialog) {
            //1.设置动画监听
            iatDialog.setListener(recognizerDialogListener);
            //2.显示动画
            iatDialog.show();
            //3.你说吧：
            ToastUtil.showMessage(context, context.getString(R.string.text_begin));
        } else {//4.让用户说话，并监听是否成功
            // A non-zero code means listening failed to start and is shown to the user.
            ret = mIat.startListening(recognizerListener);
            if (ret != 0) {//启动失败
                ToastUtil.showMessage(context, "听写失败,错误码：" + ret);
            } else {
                //让用户说话
                ToastUtil.showMessage(context, context.getString(R.string.text_begin));
            }
        }
    }


    /**
     * 初始化监听
     */
    private InitListener mInitListener = new InitListener() {
        // Only a non-zero code, meaning initialisation failed, produces a toast; 0 is silent.
        @Override
        public void onInit(int code) {
            if (code != 0) {
                ToastUtil.showMessage(context, "初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 听写状态UI监听器
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        // Used only in silent mode. It toasts the volume, start and end of speech and errors, and
        // its result and event callbacks do nothing.
        public void onVolumeChanged(int volume) {//说话的音量大小
            ToastUtil.showMessage(context, "当前正在说话，音量大小：" + volume);
        }
        public void onBeginOfSpeech() {
            //“开始说话”成功
            ToastUtil.showMessage(context, "开始说话");
        }
        public void onEndOfSpeech() {
            //结束说话
            ToastUtil.showMessage(context, "结束说话");
        }
        public void onResult(RecognizerResult results, boolean isLast) {
        }

        public void onError(SpeechError error) {
            ToastUtil.showMessage(context, error.getPlainDescription(true));
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        // Partial results accumulate in record_text, and only the last one triggers insertion.
        // With "abcd" and the cursor at 2, the text goes between "b" and "c". With the cursor at 4
        // (the end) or -1, it is appended.
        public void onResult(RecognizerResult results, boolean isLast) {
            //将讯飞返回的语音解析解析成文字
            String text = JsonParser.parseIatResult(results.getResultString());
            record_text.append(text);
            if (isLast) {
                //最后获取光标坐标
                int index = et_msg.getSelectionStart();
                //创建可编辑对象
                Editable edit = et_msg.getEditableText();
                // Both branches clear isVoiceLive, so the flag drops only when a final result
                // arrives.
                if (index < 0 || index >= edit.length()) {//光标不存在或在末尾时追加到最后
                    edit.append(record_text);
                    isVoiceLive = false;
                } else {
                    edit.insert(index, record_text);
                    isVoiceLive = false;
                }
            }
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            ToastUtil.showMessage(context, error.getPlainDescription(true));
        }
    };

    /**
     * 设置听写参数
     */
    public void setIflytekParam() {
        // Requires initIflytek to have run, since it uses mIat and mSharedPreferences. "en_us"
        // selects English; any other stored value, default "mandarin", selects Chinese with that
        // value as the accent. The silence limits default to "4000" and "1000", and punctuation
        // defaults to "1".
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        //判断类型,设置普通话或英语
        if (lag.equals("en_us")) {
            mIat.setParameter("language", "en_us");
        } else {
            mIat.setParameter("language", "zh_cn");
            mIat.setParameter("accent", lag);
        }
        //设置前端静音时长
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        //设置后端静音时长
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
    }

    /**
     * 暴露给外部方法
     */
    public boolean hideExpView(){
        // Returns true only when the panel was visible and has just been hidden, so the caller can
        // tell whether anything changed.
        boolean result = false;
        if(ll_exp_root.getVisibility()==VISIBLE){
            ll_exp_root.setVisibility(GONE);
            img_exp.setImageResource(R.drawable.input_exprs);
            result = true;
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is relative to the tapped grid, so the item is read from the adapter of the
        // current page.
        ExpsModel exp = (ExpsModel) expssAdapters.get(current).getItem(position);
        // The delete key removes a whole token before the cursor. If the char before it is "]", it
        // deletes back to the nearest preceding "[": "hi[smile]" with the cursor at 9 leaves "hi".
        // If it is a space ending a mention, it deletes back to that "@". Otherwise it removes one
        // char.
        if(exp.getId() == R.drawable.exp_input_del) {
            int selection = et_msg.getSelectionStart();
            String text = et_msg.getText().toString();
            // A cursor at 0, or -1 with no selection, deletes nothing.
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                // The bracket search starts at the "]" itself, so any earlier "[" qualifies.
                if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    et_msg.getText().delete(start, end);
                    return;
                }
                else if(" ".equals(text2) && text.lastIndexOf("@", selection - 1) >= 0
                        && text.lastIndexOf(" ", selection - 2) < text.lastIndexOf("@", selection - 1)) {
                    // The mention case needs an "@" after the last space that comes before the
                    // trailing one. In "hi @bob " with the cursor at 8, the "@" is at 3 and the
                    // earlier space at 2, so 3..8 is deleted, leaving "hi ".
                    int start = text.lastIndexOf("@", selection - 1);
                    int end = selection;
                    et_msg.getText().delete(start, end);
                    return;
                }else {
                    et_msg.getText().delete(selection-1, selection);
                }
            }
        }
        // Reached by ordinary emoticons and after a single-character delete. The parser builds a
        // span from the id and note, and it is appended at the end of the text, not at the cursor.
        if(!TextUtils.isEmpty(exp.getNote())){
            CharSequence symbolExpression = ExpsParser.getInstace().addExpsSpans(context,exp.getId() , exp.getNote());
            SpannableString spannableString = (SpannableString) symbolExpression;
            et_msg.append(spannableString);
        }
    }

    /**
     * Uses this view's window token with flags 0.
     */
    public void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This hides the keyboard if it is shown. Any exception is discarded.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } catch(Exception error) {
        }
    }

    /**
     * submit receives the checkbox state at the moment the submit button is tapped.
     */
    public interface InputSubmitListener{
        void submit(boolean ifPrice);
    }
}
