/*
 * Stand-in for the WeChat open SDK, which can't be had here: a web page to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
