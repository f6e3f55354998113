/*
 * Stand-in for the Sina push (SPNS) SDK, which can't be had here: the push channel, without a push
 * server. start() gives this app on this device its aid (derived from the app id, the package and
 * the device's ANDROID_ID) and hands it to the app's message service, the service that answers
 * the msg service action in the given package. While the channel is started, a test or the start
 * delivers a pushed message to that service with deliverPacket(json); the channel is shared by
 * the maker's apps, so a packet carries the "app-id" it is for, which the channel fills in with
 * this app's id when the push server left it out.
 */
package com.sina.push.spns;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.sina.push.spns.receiver.PushMsgRecvService;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSystemMethod {

    private static PushSystemMethod sInstance;

    private final Context context;
    private String appId;
    private String packageName;
    private String msgServiceAction;
    private String aid;
    private boolean started;

    private PushSystemMethod(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushSystemMethod getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushSystemMethod(context);
        }
        return sInstance;
    }

    /**
     * Only the app id, the package and the message service's action matter here; the key, the
     * push service action, the wm channel and the user id are for the push server, which is not
     * here.
     */
    public synchronized void initialize(String appId, String packageName, String appKey,
            String pushServiceAction, String msgServiceAction, String wm, String userId) {
        this.appId = appId;
        this.packageName = packageName;
        this.msgServiceAction = msgServiceAction;
    }

    /** Does nothing until initialize has been called. */
    public void start() {
        String newAid;
        synchronized (this) {
            if (msgServiceAction == null) {
                LogUtil.debug("start before initialize");
                return;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            aid = "SPNS" + MD5.hexdigest16(appId + "_" + packageName + "_" + androidId).toUpperCase();
            started = true;
            newAid = aid;
        }
        startMsgService(PushMsgRecvService.EXTRA_AID, newAid);
    }

    public synchronized void stop() {
        started = false;
    }

    /** Null until the channel has been started once. */
    public synchronized String getAid() {
        return aid;
    }

    /**
     * Hands a pushed message (its JSON text) to the app's message service, with "app-id" set to
     * the app id given to initialize unless the message names another app. False, and nothing
     * delivered, when the channel is not started.
     */
    public static boolean deliverPacket(String srcJson) {
        PushSystemMethod method;
        synchronized (PushSystemMethod.class) {
            method = sInstance;
        }
        if (method == null) {
            return false;
        }
        String packet;
        synchronized (method) {
            if (!method.started) {
                return false;
            }
            try {
                JSONObject json = new JSONObject(srcJson);
                if (!json.has("app-id")) {
                    json.put("app-id", method.appId);
                }
                packet = json.toString();
            } catch (JSONException e) {
                packet = srcJson;
            }
        }
        method.startMsgService(PushMsgRecvService.EXTRA_PACKET, packet);
        return true;
    }

    private void startMsgService(String extra, String value) {
        Intent intent = new Intent(msgServiceAction);
        intent.setPackage(packageName);
        intent.putExtra(extra, value);
        context.startService(intent);
    }
}
