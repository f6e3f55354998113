/*
 * Stand-in for the Sina push (SPNS) SDK, which can't be had here: the base of the app's service
 * that receives from the push channel. PushSystemMethod starts it with the aid or a packet in the
 * intent's extras; each becomes an event handed to onPush on the main thread.
 */
package com.sina.push.spns.receiver;

import android.app.Service;
import android.content.Intent;

import com.sina.push.spns.response.PushDataPacket;

public abstract class PushMsgRecvService extends Service {

    /** Extra holding the aid the channel hands over when it starts. */
    public static final String EXTRA_AID = "com.sina.push.spns.extra.AID";
    /** Extra holding a pushed message's JSON text. */
    public static final String EXTRA_PACKET = "com.sina.push.spns.extra.PACKET";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_AID)) {
                onPush(new AidEvent(intent.getStringExtra(EXTRA_AID)));
            }
            if (intent.hasExtra(EXTRA_PACKET)) {
                onPush(new PacketEvent(new PushDataPacket(intent.getStringExtra(EXTRA_PACKET))));
            }
        }
        return START_NOT_STICKY;
    }

    public abstract void onPush(IEvent<?> event);
}
