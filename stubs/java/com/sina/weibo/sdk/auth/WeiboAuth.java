/*
 * Stand-in for the Weibo sign-in service, which can't be had here (a sign-in service is not
 * rebuilt): authorize() signs in at once as the stand-in account and hands back its access token,
 * valid for 30 days, as the service does once the user agrees. The account is the first user of
 * stubs/data.json (its "token" and "w_uid"), whom the server stand-in knows by this token.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    /** The stand-in account's access token and Weibo uid. */
    public static final String ACCOUNT_TOKEN = "token-user";
    public static final String ACCOUNT_UID = "7000002001";

    private static final long VALID_MILLIS = 30L * 24 * 60 * 60 * 1000;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    public Oauth2AccessToken authorize() {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(ACCOUNT_TOKEN);
        token.setUid(ACCOUNT_UID);
        token.setExpiresTime(System.currentTimeMillis() + VALID_MILLIS);
        return token;
    }
}
