/*
 * Stand-in for the Sina push (SPNS) SDK, which can't be had here: the push channel's id (aid) for
 * this app on this device, handed over when the channel starts.
 */
package com.sina.push.spns.receiver;

public class AidEvent implements IEvent<String> {

    private final String aid;

    public AidEvent(String aid) {
        this.aid = aid;
    }

    @Override
    public String getPayload() {
        return aid;
    }
}
