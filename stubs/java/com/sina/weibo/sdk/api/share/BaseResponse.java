/*
 * Stand-in for the Weibo SDK, which can't be had here: Weibo's answer to a share
 * (WBConstants.ErrorCode.ERR_OK, ERR_CANCEL or ERR_FAIL with a message).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
