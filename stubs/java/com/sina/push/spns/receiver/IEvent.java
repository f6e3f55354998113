/*
 * Stand-in for the Sina push (SPNS) SDK, which can't be had here: something the push channel
 * hands to the app's PushMsgRecvService.
 */
package com.sina.push.spns.receiver;

public interface IEvent<T> {

    T getPayload();
}
