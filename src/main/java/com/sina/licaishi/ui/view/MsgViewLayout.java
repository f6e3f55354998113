/*
 * Builds one message row: it inflates the msg_item layout into itself, fills three text views from
 * a MsgModel once at construction, and forwards taps to an optional MsgClickListener. The main
 * text comes from LcsUtil.spliceMsgContent and is rendered as HTML, and the time comes from
 * LcsUtil.formatTimeline. The category label comes from dealMsgType, which maps the message type
 * to a fixed label. No setter replaces the model after construction, so each message needs its own
 * instance.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.util.LcsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgViewLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ImageLoader imageLoader;
    private MsgModel msgModel;

    public MsgViewLayout(Context context, MsgModel msgModel) {
        super(context);
        init(context, msgModel);
    }

    private void init(Context context, MsgModel msgModel) {
        this.context = context;
        this.msgModel = msgModel;
        inflate(context, R.layout.msg_item, this);
        imageLoader = ImageLoader.getInstance();
        initView();
    }

    private void initView() {
        // A null model leaves the inflated layout as it is and sets no click listener, so the row
        // ignores taps.
        if (msgModel == null) return;
        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);

        tv_msg.setText(Html.fromHtml(LcsUtil.spliceMsgContent(msgModel, 0)));
        dealMsgType(msgModel, tv_desc);
        tv_time.setText(LcsUtil.formatTimeline(msgModel.getP_time()));

        this.setOnClickListener(this);

    }

    /**
     * Type 6 reads comment_type from the content_client JSON, and 1, 2 and -2 each pick their own
     * label. Any other value leaves tv_desc as the layout set it, and so do a missing key (optInt
     * yields 0) and JSON that fails to parse. Empty content falls back to the same label as types
     * 4 and 5. Types outside 1 to 7 get the unknown-type label.
     */
    private void dealMsgType(MsgModel msgModel2, TextView tv_desc) {
        String content = msgModel2.getContent_client();
        switch (msgModel2.getType()) {
            case 1:
                tv_desc.setText("问答");
                break;
            case 2:
                tv_desc.setText("观点");
                break;
            case 3:
                tv_desc.setText("通知");
                break;
            case 4:
            case 5:
                tv_desc.setText("计划");
                break;
            case 6:
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int type = jsonObject.optInt("comment_type");
                        switch (type) {
                            case 1:
                                tv_desc.setText("计划");
                                break;
                            case 2:
                                tv_desc.setText("观点");
                                break;
                            case -2:
                                tv_desc.setText("观点包");
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    tv_desc.setText("计划");
                }
                break;
            case 7:
                tv_desc.setText("大家说");
                break;
            default:
                tv_desc.setText("未知类型");
                break;
        }

    }

    @Override
    public void onClick(View arg0) {
        // The listener is read at tap time, so setMsgClickListener may be called after
        // construction; with no listener set, a tap does nothing.
        if (msgClickListener != null) msgClickListener.msgItemClick(msgModel);

    }

    private MsgClickListener msgClickListener;

    public MsgClickListener getMsgClickListener() {
        return msgClickListener;
    }

    public void setMsgClickListener(MsgClickListener msgClickListener) {
        this.msgClickListener = msgClickListener;
    }

    /**
     * 消息点击接口
     *
     */
    public interface MsgClickListener {
        void msgItemClick(MsgModel msg);
    }
}
