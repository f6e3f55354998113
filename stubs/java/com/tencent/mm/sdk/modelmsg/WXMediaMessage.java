/*
 * Stand-in for the WeChat open SDK, which can't be had here: a shared message, with its title,
 * description, thumbnail and the object it carries.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public final WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
