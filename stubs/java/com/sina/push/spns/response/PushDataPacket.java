/*
 * Stand-in for the Sina push (SPNS) SDK, which can't be had here: one pushed message, as the JSON
 * text it came in.
 */
package com.sina.push.spns.response;

public class PushDataPacket {

    private final String srcJson;

    public PushDataPacket(String srcJson) {
        this.srcJson = srcJson;
    }

    public String getSrcJson() {
        return srcJson;
    }
}
