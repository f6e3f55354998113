/*
 * Stand-in for the WeChat open SDK, which can't be had here: the receiver of WeChat's answers.
 * No WeChat app is here to answer, so nothing is ever handed to it.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
}
