/*
 * Stand-in for the Weibo SDK, which can't be had here: one Weibo share, with a text part, a web
 * page part, or both.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public WebpageObject mediaObject;
}
