/*
 * Stand-in for the Sina push (SPNS) SDK, which can't be had here: a pushed message arriving.
 */
package com.sina.push.spns.receiver;

import com.sina.push.spns.response.PushDataPacket;

public class PacketEvent implements IEvent<PushDataPacket> {

    private final PushDataPacket packet;

    public PacketEvent(PushDataPacket packet) {
        this.packet = packet;
    }

    @Override
    public PushDataPacket getPayload() {
        return packet;
    }
}
