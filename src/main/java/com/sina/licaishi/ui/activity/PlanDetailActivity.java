/*
 * Displays a single pushed message. The MsgModel from the intent is turned into an HTML string by
 * LcsUtil.spliceMsgContent with mode 1, then rendered into a TextView. After that, the message is
 * reported to the server as read, and a push-message-detail event is sent to both the in-app
 * statistics helper and Umeng.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.util.LcsUtil;
import com.umeng.analytics.MobclickAgent;

public class PlanDetailActivity extends BaseActionBarActivity {

    private TextView tv_plan_content;
    private MsgModel msgModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        initView();
    }

    private void initView() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Both spliceMsgContent and setMsgReaded use msgModel without a null check, so the
        // launching intent must carry "msgModel".
        msgModel = (MsgModel) getIntent().getSerializableExtra("msgModel");

        tv_plan_content = (TextView)findViewById(R.id.tv_plan_content);
        tv_plan_content.setText(Html.fromHtml(LcsUtil.spliceMsgContent(msgModel, 1)));
        setMsgReaded();//设置消息已读
        //统计
        StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_PUSH_MSG_DETAIL.getCode(), null);
        MobclickAgent.onEvent(this, StatisticEventData.EVENT_PUSH_MSG_DETAIL.getCode());
    }

    /**
     * 设置消息已读
     */
    private void setMsgReaded() {
        // The numeric message id is sent as a string together with status 1. Both callbacks are
        // empty, so the screen shows the same thing whether the update succeeds or fails.
        CommenApi.updateMessageStatus(this, String.valueOf(msgModel.getId()),
                1, new LCSUiListener() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {

                    }
                });
    }


}
