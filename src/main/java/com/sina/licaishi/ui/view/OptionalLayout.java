package com.sina.licaishi.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 自选股
 *
 */
@SuppressLint("SimpleDateFormat")
public class OptionalLayout extends HorizontalScrollView implements View.OnClickListener {
    private TextView tv_name,
            tv_symbol, tv_price,
            tv_rate, tv_relative, tv_ask, tv_delete;
    private ImageView iv_unread;
    private float orign_x;

    private OptionalModel optionalModel;

    /**
     * Row for one watch-list stock. It scrolls horizontally so the ask and delete actions can be
     * uncovered, and it reports taps and horizontal drag distance to the optional
     * OptionClickListener.
     */
    public OptionalLayout(Context context, OptionalModel optionalModel) {
        super(context);
        init(context, optionalModel);
    }

    private void init(Context context, OptionalModel optionalModel) {
        this.optionalModel = optionalModel;
        inflate(context, R.layout.optional_item, this);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        initView();
    }

    private void initView() {
        // With a null model no views are looked up and no click listeners are attached, so
        // tv_name, tv_price and tv_rate stay null.
        if (optionalModel == null) return;
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_symbol = (TextView) findViewById(R.id.tv_symbol);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        iv_unread = (ImageView) findViewById(R.id.iv_unread);
        tv_relative = (TextView) findViewById(R.id.tv_relative);
        // 设置值
        tv_symbol.setText(optionalModel.getName());

        tv_relative.setText(Html.fromHtml(
                StringUtil.stringToColor(optionalModel.getAsk_count() + optionalModel.getView_count() + "", "#ea5a3d") + "条相关"));

        String last_time = optionalModel.getLast_sub_time();
        String optional_time = optionalModel.getRead_relation_time();
        // Both timestamps are read with this pattern. The unread dot shows only when last_sub_time
        // is strictly later than read_relation_time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An empty value or the all-zero date means there is nothing new, so the dot is hidden
        // without parsing.
        if (TextUtils.isEmpty(last_time) || "0000-00-00 00:00:00".equals(last_time)) {
            iv_unread.setVisibility(View.INVISIBLE);
        } else {
            try {
                long time_last = sdf.parse(last_time).getTime();
                long time_opt = sdf.parse(optional_time).getTime();
                if (time_last > time_opt)
                    iv_unread.setVisibility(View.VISIBLE);
                else
                    iv_unread.setVisibility(View.INVISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
                // Any timestamp that cannot be parsed hides the dot rather than showing it.
                iv_unread.setVisibility(View.INVISIBLE);
            }
        }

        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_ask).setOnClickListener(this);
        findViewById(R.id.lay_content).setOnClickListener(this);

    }

    public void hideDiv() {
        findViewById(R.id.div_option).setVisibility(GONE);
    }

    /**
     * Each of the three content sections gets a third of the given width, and integer division
     * drops the remainder. For example, 1000 gives 333 each, 999 in total. Only the LayoutParams
     * are changed, so the widths apply on the next layout pass.
     */
    public void setContentWidth(int width) {
        findViewById(R.id.content_layout1).getLayoutParams().width = width / 3;
        findViewById(R.id.content_layout2).getLayoutParams().width = width / 3;
        findViewById(R.id.content_layout3).getLayoutParams().width = width / 3;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN passes through here even when a child such as lay_content or a button
        // consumes the gesture. That makes this the place that records the start x and fires
        // onTap.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                orign_x = ev.getX();
                if (optionClickListener != null)
                    optionClickListener.onTap(optionalModel);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // The super call keeps HorizontalScrollView's own decision about taking over the drag.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // UP and CANCEL both report deltaX as current x minus the DOWN x, so a negative value
        // means the finger moved left. CANCEL arrives when a parent intercepts the gesture.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (optionClickListener != null)
                    optionClickListener.onTouchUp(this, ev.getX() - orign_x); //up 抬起 cancel 父控件事件拦截
                break;
            case MotionEvent.ACTION_DOWN:
                // Also records the start here for a DOWN that reaches this view directly.
                orign_x = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 自选股点击
     *
     */
    public interface OptionClickListener {
        void onOptionalItemDelete(OptionalModel optionalModel);

        void onOptionalItemAsk(OptionalModel optionalModel);

        void onOptionalItemClick(OptionalModel optionalModel);

        void onTap(OptionalModel optionalModel);

        void onTouchUp(OptionalLayout view, float deltaX);
    }

    private OptionClickListener optionClickListener;

    @Override
    public void onClick(View view) {
        if (optionClickListener != null) {
            switch (view.getId()) {
                case R.id.tv_ask:
                    // Scrolls back to the left edge before notifying, so the row is closed when
                    // the listener acts.
                    fullScroll(View.FOCUS_LEFT);
                    optionClickListener.onOptionalItemAsk(optionalModel);
                    break;
                case R.id.lay_content:
                    optionClickListener.onOptionalItemClick(optionalModel);
                    break;
                case R.id.tv_delete:
                    fullScroll(View.FOCUS_LEFT);
                    optionClickListener.onOptionalItemDelete(optionalModel);
                    break;
            }
        }
    }

    /**
     * Keeps the model title and tv_name in step.
     */
    public void setSymbolTitle(String name) {
        optionalModel.setTitle(name);
        tv_name.setText(name);
    }

    public TextView getTv_name() {
        return tv_name;
    }

    public void setTv_name(TextView tv_name) {
        this.tv_name = tv_name;
    }

    public TextView getTv_price() {
        return tv_price;
    }

    public void setTv_price(TextView tv_price) {
        this.tv_price = tv_price;
    }

    public TextView getTv_rate() {
        return tv_rate;
    }

    public void setTv_rate(TextView tv_rate) {
        this.tv_rate = tv_rate;
    }

    public OptionalModel getOptionalModel() {
        return optionalModel;
    }

    public void setOptionalModel(OptionalModel optionalModel) {
        this.optionalModel = optionalModel;
    }

    public String getSymbol() {
        return optionalModel != null ? optionalModel.getName() : null;
    }

    public OptionClickListener getOptionClickListener() {
        return optionClickListener;
    }

    public void setOptionClickListener(OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }
}
