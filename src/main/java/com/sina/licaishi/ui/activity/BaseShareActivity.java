/*
 * Lets subclasses share the app's fixed title and link to Weibo or WeChat from a dialog anchored
 * to the bottom of the screen. onCreate creates and registers the Weibo API object that
 * sendMessage and onNewIntent rely on. createShareDialog must run before any click arrives,
 * because onClick dismisses the shared shareDialog field. The Weibo path builds a multi-message
 * and hands it to the Weibo client, whose result returns through onNewIntent into onResponse as a
 * toast. The WeChat path is a static method that builds a webpage request and sends it through the
 * WeChat singleton.
 */
package com.sina.licaishi.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.licaishi.Constants;
import com.sina.licaishi.R;
import com.sina.licaishi.sns.WeChat;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 描述：分享界面（集成各种方式分享）
 */
public class BaseShareActivity extends BaseActionBarActivity implements
        View.OnClickListener, IWeiboHandler.Response {
    /**
     * Set in onCreate and then used by sendMessage, sendMultiMessage and onNewIntent to talk to
     * the Weibo client.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * Built by createShareDialog; every branch of onClick except the default dismisses it, so
     * clicks are expected only after the dialog exists.
     */
    private Dialog shareDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeiboShareAPI = WeiboShareSDK
                .createWeiboAPI(BaseShareActivity.this, "YOUR_WEIBO_APP_KEY");
        // Registration happens once per activity creation, before any share request can be sent
        // from this instance.
        mWeiboShareAPI.registerApp();
    }

    @SuppressLint("InflateParams")
    public void createShareDialog(){
        shareDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        // The window's content and size are set after show(), so they replace what the dialog
        // installs when it is first shown.
        shareDialog.show();
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_style); // 添加动画
        window.setContentView(view);
        // Full width and wrapped height, together with BOTTOM gravity, make the dialog a
        // full-width sheet along the bottom edge.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ImageView iv_weibo = (ImageView) view.findViewById(R.id.iv_weibo);
        ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
        ImageView iv_wechat_user = (ImageView) view.findViewById(R.id.iv_wechat_user);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        // All four controls route to this activity's onClick, which tells them apart by view id.
        iv_weibo.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_wechat_user.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 接收微博客户端返回的分享结果
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onClick(View v) {
        // Each share choice sends first and then dismisses the dialog; Weibo passes true, true so
        // the message carries both text and a webpage, iv_wechat passes false to target a chat
        // session, iv_wechat_user passes true to target the timeline, and the null thumbnail makes
        // shareByWechat use the launcher icon.
        switch (v.getId()) {
            case R.id.iv_weibo:
                sendMessage(true, true);
                shareDialog.dismiss();
                break;
            case R.id.iv_wechat:
                shareByWechat(this, false,null);
                shareDialog.dismiss();
                break;
            case R.id.iv_wechat_user:
                shareByWechat(this, true, null);
                shareDialog.dismiss();
                break;
            case R.id.btn_cancel:
                shareDialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * @see {@link #sendMultiMessage}
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // The Weibo text is the shared title followed by a fixed attribution suffix.
        textObject.text = Constants.SHART_TITLE + "(分享自@示例应用)";
        return textObject;
    }

    /**
     * 创建网页消息对象。
     *
     * @return 网页消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID on each call gives every webpage object its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = Constants.SHART_TITLE;
        mediaObject.description = "";

        // 设置缩略图
        mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher));
        // actionUrl is the link the shared card opens; the description stays empty and defaultText
        // supplies the fallback text.
        mediaObject.actionUrl = Constants.SHARE_URL;
        mediaObject.defaultText = "来自示例应用";
        return mediaObject;
    }

    public void sendMessage(boolean hasText, boolean hasWebpage) {

        // When the installed Weibo client does not support the share API, only a toast is shown
        // and no request is sent.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            sendMultiMessage(hasText, hasWebpage);
        } else {
            Toast.makeText(this, "不支持微博分享", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @param hasText 分享的内容是否有文本
     * @param hasWebpage 分享的内容是否有网页
     */
    public void sendMultiMessage(boolean hasText, boolean hasWebpage) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Each flag adds one part independently; with both false the message goes out with neither
        // text nor media.
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasWebpage) {
            weiboMessage.mediaObject = getWebpageObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(BaseShareActivity.this, request);
    }

    /**
     * 接收微博客户端返回的分享结果。
     *
     * @param baseResp 微博响应数据对象
     * @see {@link IWeiboShareAPI#handleWeiboResponse}
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only success, cancel and failure show a toast; any other errCode is ignored silently.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        "分享失败" + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Static so any Context can share without a BaseShareActivity; isWXSceneTimeline must be
     * non-null because it is unboxed in the ternaries, with true posting to the timeline and false
     * to a chat session.
     */
    public static void shareByWechat(Context ctx, Boolean isWXSceneTimeline, Bitmap thumbBmp) {
        String title = Constants.SHART_TITLE;
        String linkUrl = Constants.SHARE_URL;
        // introduction is always empty, so the else branch below is taken: for title X, the
        // timeline gets title X and description X, while a session gets title 分享 and description
        // X.
        String introduction = "";

        WXWebpageObject webpage = new WXWebpageObject();
        // An empty link constant falls back to a fixed default page URL.
        if (!TextUtils.isEmpty(linkUrl)) {
            webpage.webpageUrl = linkUrl;
        } else {
            webpage.webpageUrl = "http://www.portal.example";
        }
        WeChat weChat = WeChat.getInstance(ctx);
        // The chosen URL, whether from the constant or the fallback, is passed through the WeChat
        // helper's appendSinaNewsWM before being wrapped in the message.
        webpage.webpageUrl = weChat.appendSinaNewsWM(webpage.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!TextUtils.isEmpty(introduction)) {
            msg.title = isWXSceneTimeline ? String.format("%s\n%s", title, introduction) : title;
            msg.description = isWXSceneTimeline ? title : introduction;
        } else {
            msg.title = isWXSceneTimeline ? title : "分享";
            msg.description = title;
        }

        // Without a caller bitmap the launcher icon is decoded and converted with bmpToByteArray;
        // a supplied bitmap goes through getThumbBitmapByteArray instead.
        if (thumbBmp == null) {
            Bitmap thumb = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
            msg.thumbData = WeChat.bmpToByteArray(thumb, true);
        } else {
            msg.thumbData = WeChat.getInstance(ctx).getThumbBitmapByteArray(thumbBmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the word webpage followed by the current milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isWXSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        weChat.sendReq(req);
    }

    /**
     * A null type yields only the millisecond count; any other type is used as a prefix, so type a
     * at 123 ms gives a123.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

}
