/*
 * Stand-in for the Weibo SDK, which can't be had here: the receiver of Weibo's answers.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {

        void onResponse(BaseResponse baseResp);
    }
}
