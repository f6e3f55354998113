/*
 * Static helpers for the app's local state and its display text. Most methods open one of several
 * named SharedPreferences files and then read or commit a single key. The plan-info getters return
 * a value only when the stored now_uid matches getUserPlatformId, and that id comes from parsing
 * the JSON user record that storeUserInfo keeps under userInfo. Login state is read from
 * AccessTokenKeeper, and a saved logout copy of the token lets needNoticeServiceWhenappStart
 * compare the old token with the current one. The remaining methods turn "yyyy-MM-dd HH:mm:ss"
 * strings into relative or remaining-time labels, build colored message text from MsgModel data or
 * its client JSON, and measure, position or style views.
 */
package com.sina.licaishi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.uilib.widget.pulltorefresh.library.PullToRefreshBase;
import com.android.uilib.widget.pulltorefresh.library.PullToRefreshGridView;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.model.CookieModel;
import com.sina.licaishi.model.MsgContentModel;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.model.StockHqModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMLUserModel;
import com.sina.licaishi.model.WbUserModel;
import com.sina.licaishi.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LcsUtil {
    /**
     * Holds the cookie JSON, the serialized user record and the switch state; getUserInfo, and so
     * every user-id getter below, reads from this file.
     */
    private static final String PREFERENCES_NAME = "com_sina_licaishi_android"; // 存放基本信息
    /**
     * Holds one-off guide flags and the swipe timestamp; these values are not tied to a user,
     * apart from the now_uid that myaccountNavSet also writes here.
     */
    public static final String NAV_INFO_NAME = "com_sina_licaishi_nav_info"; // 存放导航信息
    /**
     * Holds per-user cached values guarded by one shared now_uid key, and also comment counts
     * keyed by plan id.
     */
    public static final String PLAN_INFO_NAME = "com_sina_licaishi_plan_info"; // 存放计划信息

    // 记录退出者信息
    private static final String LAST_LOGIN_TOKEN = "com_sina_licaishi_android_logout";

    /**
     * Holds only the guide boolean, which storeGuideTip writes and hasGuide reads.
     */
    private static final String PREFERENCES_GUIDE = "com_sina_licaishi_android_guide";

    /**
     * Each setter commits synchronously, so a getter called straight after sees the new value.
     */
    public static void homeAddMyStockNavSet(Context context, String done) {
        SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        Editor editor = sp.edit();
        editor.putString("homeAddMyStock", done);
        editor.commit();
    }

    public static String homeAddMyStockNavGet(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        // Null rather than an empty string means the step has never been recorded on this device.
        return sp.getString("homeAddMyStock", null);
    }

    /**
     * Generic writer for the nav file; isNeedSwipe uses it to stamp swipe_time with epoch
     * milliseconds written as a decimal string.
     */
    public static void storeNavInfo(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getNavInfo(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        // Returns "" for a missing key, whereas the dedicated nav getters return null.
        String value = sp.getString(key, "");
        return value;
    }
    
    public static boolean isNeedSwipe(Context context) {
    	// Defaults to true, so with no stored stamp the caller is told to swipe, and nothing is
    	// written in that case.
    	boolean needSwipe = true;
    	SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        String value = sp.getString("swipe_time", "");
        if(!TextUtils.isEmpty(value)) {
	        // The stamp must be a decimal long; any other text makes parseLong throw
	        // NumberFormatException out of this method.
	        long time =  Long.parseLong(value);
		    Calendar calendar1 = Calendar.getInstance();
		    calendar1.setTimeInMillis(System.currentTimeMillis());
	        
		    Calendar calendar2 = Calendar.getInstance();
		    calendar2.setTimeInMillis(time);
		    
		    // Only the day-of-year is compared, not the year, so a stamp from late December
		    // checked in early January gives a negative difference and counts as no swipe.
		    int day_year1 = calendar1.get(Calendar.DAY_OF_YEAR);
		    int day_year2 = calendar2.get(Calendar.DAY_OF_YEAR);
		    
		    // The stamp is rewritten before the decision, so the next call measures from this call
		    // and not from the first stamp.
		    storeNavInfo(context, "swipe_time", System.currentTimeMillis()+"");
		    // Swipe is kept only when the stamp lies 1 to 6 calendar days back. A stamp on day 100
		    // checked on day 103 gives a difference of 3 and returns true; the same day gives 0
		    // and day 93 gives 7, and both return false.
		    if(day_year1 - day_year2 <= 0 || day_year1 - day_year2 > 6) {
		    	needSwipe = false;
		    }
        }
        return needSwipe;
    }

    public static void myStockSelectedNavSet(Context context, String done) {
        SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        Editor editor = sp.edit();
        editor.putString("myStockSelected", done);
        editor.commit();
    }

    public static String myStockSelectedNavGet(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        // Returns null until myStockSelectedNavSet has run once.
        return sp.getString("myStockSelected", null);
    }

    public static void planDynamicNavSet(Context context, String done) {
        SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        Editor editor = sp.edit();
        editor.putString("planDynamic", done);
        editor.commit();
    }

    public static String planDynamicNavGet(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        // Returns null until planDynamicNavSet has run once.
        return sp.getString("planDynamic", null);
    }

    public static void myaccountNavSet(Context context, String done) {
        SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        Editor editor = sp.edit();
        editor.putString("myaccount", done);
        // Records the current platform id next to the flag; with no logged-in user the stored id
        // is "".
        editor.putString("now_uid",LcsUtil.getUserPlatformId(context));
        editor.commit();
    }

    public static String myaccountNavGet(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAV_INFO_NAME,
                Context.MODE_APPEND);
        String now_uid = sp.getString("now_uid", null);
        // Returns the stored flag whatever now_uid holds.
        return sp.getString("myaccount", null);
    }
    
    /**  
     * 检查手机上是否安装了指定的软件  
     * @param context  
     * @param appPkgName：应用包名  
     * @return  
     */    
    public static boolean hasThisApp(Context context, String appPkgName) {  
        PackageManager packageManager = context.getPackageManager();    
   
        //获取手机里安装的所有APK信息集合      
        List<PackageInfo> pInfos = packageManager.getInstalledPackages(0);    
        // Walks every package returned with flags 0 and compares names ignoring case; an empty
        // list or no match ends in false.
        for (int i = 0; i < pInfos.size(); i++) {            
            // 找到安装package的时候,则返回true
            if(pInfos.get(i).packageName.equalsIgnoreCase(appPkgName))   
                return true;     
        }    
        return false;    
    }
    

    public static void saveCacheModel(Context context, Object obj) {
        SharedPreferences sp = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        Editor editor = sp.edit();
        // Stamping now_uid on every write marks the cache as the current user's. The key is shared
        // with the broker, account-type and status values, so the latest setter of any of them
        // sets the owner of all of them.
        editor.putString("now_uid",LcsUtil.getUserPlatformId(context));
        // The object is stored as JSON through FrameJsonParse, and getCacheModel reads it back
        // with a class the caller supplies.
        String jsonString = FrameJsonParse.objectToJsonString(obj);
        editor.putString("cache_model", jsonString);
        editor.commit();
    }

    /**
     * The caller must pass the same class that was saved and cast the returned Object itself.
     */
    public static Object getCacheModel(Context context, Class cls) {
        SharedPreferences sp = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        String tempStr = sp.getString("cache_model", "");
        String now_uid = sp.getString("now_uid",null);
        // With no user logged in, getUserPlatformId gives "" and a setter would also have stored
        // "", so isEmpty makes the cache read as absent. With a stored owner "123" and a current
        // user "456", the method returns null.
        if(TextUtils.isEmpty(now_uid) || !now_uid.equals(LcsUtil.getUserPlatformId(context))) {
            return null;
        }
        return FrameJsonParse.parserJson2Object(tempStr, cls);
    }
    
    public static String getCacheBrokerURL(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        String now_uid = sp.getString("now_uid",null);
        // Same owner check as getCacheModel, but a mismatch gives "" instead of null.
        if(TextUtils.isEmpty(now_uid) || !now_uid.equals(LcsUtil.getUserPlatformId(context))) {
            return "";
        }
        return sp.getString("broker_login_url", "");
    }
    
    public static void setCacheBrokerURL(Context context, String broker_login_url) {
        SharedPreferences sp = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        Editor editor = sp.edit();
        // Both keys go into one commit, so the owner and the URL change together.
        editor.putString("now_uid",LcsUtil.getUserPlatformId(context));
        editor.putString("broker_login_url", broker_login_url);
        editor.commit();
    }
    
    public static String getCacheBrokerUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        String now_uid = sp.getString("now_uid",null);
        // Same owner check; a missing or foreign owner gives "".
        if(TextUtils.isEmpty(now_uid) || !now_uid.equals(LcsUtil.getUserPlatformId(context))) {
            return "";
        }
        return sp.getString("broker_uid", "");
    }
    
    public static void setCacheBrokerUid(Context context, String broker_uid) {
        SharedPreferences sp = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        Editor editor = sp.edit();
        editor.putString("now_uid",LcsUtil.getUserPlatformId(context));
        editor.putString("broker_uid", broker_uid);
        editor.commit();
    }
    
    
    public static void setMyAccountType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        Editor editor = sp.edit();
        editor.putString("now_uid",LcsUtil.getUserPlatformId(context));
        // Stored as an int. The getter returns 0 for another owner and for a value never set, so 0
        // cannot be told apart from those cases.
        editor.putInt("myaccount_type",type);
        editor.commit();
    }
    
    
    public static int getMyAccountType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        String now_uid = sp.getString("now_uid",null);
        if(TextUtils.isEmpty(now_uid) || !now_uid.equals(LcsUtil.getUserPlatformId(context))) {
            return 0;
        }
        return sp.getInt("myaccount_type",0);
    }
    
    
    public static void setMyAccountStatus(Context context, Class<?> clz) {
        SharedPreferences sp = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        Editor editor = sp.edit();
        editor.putString("now_uid",LcsUtil.getUserPlatformId(context));
        // Only the fully qualified class name is stored; getMyAccountStatus resolves it again with
        // Class.forName.
        editor.putString("myaccount_status",clz.getName());
        editor.commit();
    }
    
    
    
    
    public static Class<?> getMyAccountStatus(Context context) {
        Class c = null;
        SharedPreferences sp = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        String m_status = sp.getString("myaccount_status", null);
        String now_uid = sp.getString("now_uid",null);
        // The owner check runs before any class lookup, so a name saved under another user is not
        // loaded.
        if(TextUtils.isEmpty(now_uid) || !now_uid.equals(LcsUtil.getUserPlatformId(context))) {
            return null;
        }
        // A missing or empty name, or a name that does not resolve, leaves c null; a
        // ClassNotFoundException is only printed.
        if(!TextUtils.isEmpty(m_status)) {
            try {
                c = Class.forName(m_status);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return c;
    }
    
    

    public static boolean hasOauthed(Context context) {
        Oauth2AccessToken accessToken = AccessTokenKeeper
                .readAccessToken(context);
        // A token that exists but whose session is no longer valid counts as not authorized.
        return (accessToken != null && accessToken.isSessionValid()) ? true
                : false;
    }

    public static void storeLogoutToken(Context context) {
        // Reads the live OAuth token; getOauthToken returns "" when AccessTokenKeeper gives no
        // token.
        String token = getOauthToken(context);
        // An empty token is not written, so any earlier latest_token is kept.
        if (!TextUtils.isEmpty(token)) {
            SharedPreferences preferences = context.getSharedPreferences(
                    LAST_LOGIN_TOKEN, Context.MODE_APPEND);
            Editor editor = preferences.edit();
            editor.putString("latest_token", token);
            editor.commit();
        }
    }

    public static String getLogoutToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                LAST_LOGIN_TOKEN, Context.MODE_APPEND);
        // Returns "" when no logout token was ever saved.
        return preferences.getString("latest_token", "");
    }

    public static void storePlanCommentNum(Context context, int pln_id, int num) {
        // Ids of zero or below are ignored. The id's decimal text becomes the key, so plan 42 is
        // stored under "42" in the plan file, next to now_uid and the cache keys.
        if(pln_id > 0) {
            SharedPreferences preferences = context.getSharedPreferences(PLAN_INFO_NAME,
                    Context.MODE_APPEND);
            Editor editor = preferences.edit();
            editor.putInt(String.valueOf(pln_id), num);
            editor.commit();
        }
    }

    public static int getPlanCommentNum(Context context, int pln_id) {
        SharedPreferences preferences = context.getSharedPreferences(PLAN_INFO_NAME,
                Context.MODE_APPEND);
        // Returns 0 for any plan never stored, including ids the setter skipped; this value has no
        // now_uid check.
        int info = preferences.getInt(String.valueOf(pln_id), 0);
        return info;
    }
    
    
    public static boolean needNoticeServiceWhenappStart(Context context) {
        String latest_token = getLogoutToken(context);
        String token = getOauthToken(context);
        // True only when a logout token was saved and differs from the live one. An empty live
        // token also differs, so a saved token with no current login returns true, while two equal
        // tokens return false.
        return (!TextUtils.isEmpty(latest_token) && !latest_token.equals(token)) ? true
                : false;
    }

    public static void storeGuideTip(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_GUIDE, Context.MODE_APPEND);
        Editor editor = preferences.edit();
        // The flag is only set to true here; nothing in this class clears it.
        editor.putBoolean("guide", true);
        editor.commit();
    }

    public static boolean hasGuide(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_GUIDE, Context.MODE_APPEND);
        // False until storeGuideTip has run.
        return preferences.getBoolean("guide", false);
    }

    public static void storeCookieInfo(Context context, String cookie) {
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        Editor editor = preferences.edit();
        // The raw cookie string is stored unparsed; getCookieInfo expects a JSON object.
        editor.putString("cookie", cookie);
        editor.commit();
    }

    public static CookieModel getCookieInfo(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        String cookie = preferences.getString("cookie", "");

        CookieModel model = null;
        // An empty or missing cookie gives null without any parsing.
        if (!TextUtils.isEmpty(cookie)) {
            try {
                // Only the JSONObject constructor can throw here, and it throws before the model
                // exists, so a malformed string also gives null; the opt getters fill in 0 or ""
                // for absent fields.
                JSONObject data = new JSONObject(cookie);
                model = new CookieModel();
                model.setExpiretime(data.optLong("expiretime"));
                JSONObject data1 = data.optJSONObject(".weibo.com");
                // Without a .weibo.com object, the model carries only the expiry time.
                if (data1 != null) {
                    model.setSUE(data1.optString("SUE"));
                    model.setSUP(data1.optString("SUP"));
                    model.setGsid_CTandWM(data1.optString("gsid_CTandWM"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    public static void storeUserInfo(Context context, String info) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        Editor editor = pref.edit();
        // The whole user record is kept as one JSON string. getUserInfo parses it on every call,
        // so each user-id getter below costs one parse.
        editor.putString("userInfo", info);
        editor.commit();
    }

    public static void clearUserInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        Editor editor = pref.edit();
        // Writes "" instead of removing the key; getUserInfo treats an empty string as no user and
        // returns null.
        editor.putString("userInfo", "");
        editor.commit();
    }

    public static void storeSwitchState(Context context, boolean checked) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        Editor editor = pref.edit();
        editor.putBoolean("switch_state", checked);
        editor.commit();
    }

    public static boolean getSwitchState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        // Defaults to true when the switch was never stored.
        return sp.getBoolean("switch_state", true);
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @return
     */
    public static VMLUserModel getUserInfo(Context context) {
        VMLUserModel vmlUserModel = null;
        // Reads through the application instance and not through the argument, so the result is
        // the same for any context passed in.
        SharedPreferences sp = LCSApp.getInstance().getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_APPEND);
        String userInfo = sp.getString("userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
        	// Any parse failure is swallowed and gives null, the same result as having no stored
        	// user.
        	try {
        		vmlUserModel = (VMLUserModel) FrameJsonParse.parserJson2Object(
        				userInfo, VMLUserModel.class);
        	} catch(Exception e) {
        	}
        }

        return vmlUserModel;
    }

    public static boolean isLcs(Context context) {
        VMLUserModel vmlUserModel = getUserInfo(context);
        // True only when a stored record parses and carries planner data.
        return (vmlUserModel != null && vmlUserModel.getPlanner() != null) ? true
                : false;
    }

    public static String getUserId(Context context) {
        VMLUserModel vmlUserModel = getUserInfo(context);
        if (vmlUserModel != null) {
            UserModel userModel = vmlUserModel.getPlanner();
            // Returns the planner's id, or null when there is no user record or no planner part;
            // the other getters here return "" for missing data.
            return userModel != null ? userModel.getP_uid() : null;
        } else {
            return null;
        }
    }

    public static String getWbId(Context context) {
        VMLUserModel vmlUserModel = getUserInfo(context);
        if (vmlUserModel != null) {
            WbUserModel userModel = vmlUserModel.getUser();
            // Reads the user part, not the planner part, of the record.
            return userModel != null ? userModel.getW_uid() : "";
        } else {
            return "";
        }
    }

    public static String getWbName(Context context) {
        VMLUserModel vmlUserModel = getUserInfo(context);
        if (vmlUserModel != null) {
            WbUserModel userModel = vmlUserModel.getUser();
            return userModel != null ? userModel.getName() : "";
        } else {
            return "";
        }
    }
    

    public static String getUserPlatformId(Context context) {
        VMLUserModel vmlUserModel = getUserInfo(context);
        if (vmlUserModel != null) {
            WbUserModel userModel = vmlUserModel.getUser();
            // This uid is the owner key that the plan-file setters write as now_uid and that their
            // getters compare; with no user it is "".
            return userModel != null ? userModel.getUid() : "";
        } else {
            return "";
        }
    }

    public static String getUserName(Context context) {
        VMLUserModel vmlUserModel = getUserInfo(context);
        if (vmlUserModel != null) {
            WbUserModel userModel = vmlUserModel.getUser();
            // Same source field as getWbName.
            return userModel != null ? userModel.getName() : "";
        } else {
            return "";
        }
    }

    public static String getUserImage(Context context) {
        VMLUserModel vmlUserModel = getUserInfo(context);
        if (vmlUserModel != null) {
            WbUserModel userModel = vmlUserModel.getUser();
            return userModel != null ? userModel.getImage() : "";
        } else {
            return "";
        }
    }

    public static String getUserPhone(Context context) {
        VMLUserModel vmlUserModel = getUserInfo(context);

        if (vmlUserModel != null) {

            WbUserModel userModel = vmlUserModel.getUser();
            // "" when there is no record or no user part.
            return userModel != null ? userModel.getPhone() : "";
        } else {
            return "";
        }
    }

    public static String getOauthToken(Context context) {
        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(context);
        // A missing token reads as "", which storeLogoutToken and needNoticeServiceWhenappStart
        // both treat as no token.
        return token != null ? token.getToken() : "";
    }

    public static void setListViewSl(final ListView listView, final int positon,
                                     final int top) {
        // Posting delays the scroll until the view runs its message queue, after any pending
        // layout, so a newly set adapter has rows to position; top is the pixel offset of that row
        // from the list's top edge.
        listView.post(new Runnable() {

            @Override
            public void run() {
                listView.setSelectionFromTop(positon, top);
            }
        });
    }

    /**
     * 已加载数量少于总数时，只允许从顶部下拉
     *
     * @param gridView 列表控件
     * @param total    总数
     * @param size     已加载数量
     */
    public static void resetGridviewModel(PullToRefreshGridView gridView, int total, int size) {
        // Narrows the mode only while more items remain: a total of 50 with 20 loaded switches to
        // PULL_FROM_START, while 50 of 50 leaves whatever mode the view already has.
        if (size < total) {
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime() {
        // Formats in the device's default time zone, with a new formatter built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getPushTimeByNow(String p_time, String sys_time) {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(p_time) && !TextUtils.isEmpty(sys_time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The offset is the push time minus the system time, both parsed with the same
                // pattern. A zero or negative offset, or one under a second, leaves the result
                // empty, and a parse failure does the same.
                long offset_time = sdf.parse(p_time).getTime()
                        - sdf.parse(sys_time).getTime();
                if (offset_time > 0) {
                    // Splits the offset into whole days, then hours, minutes and seconds of each
                    // remainder: 93,784,000 ms gives 1 day, 2 hours, 3 minutes and 4 seconds.
                    int day = (int) (offset_time / (1000 * 60 * 60 * 24));
                    offset_time %= (1000 * 60 * 60 * 24);

                    int hour = (int) (offset_time / (1000 * 60 * 60));
                    offset_time %= (1000 * 60 * 60);

                    int minute = (int) (offset_time / (1000 * 60));
                    int second = (int) (offset_time % (1000 * 60) / 1000);

                    // Only the largest nonzero unit is shown, so the example above reads as 1天前,
                    // and anything from 1 to 59 seconds reads as 刚刚.
                    if (day > 0) {
                        result.append(day).append("天前");
                    } else if (hour > 0) {
                        result.append(hour).append("小时前");
                    } else if (minute > 0) {
                        result.append(minute).append("分钟前");
                    } else if (second > 0) {
                        result.append("刚刚");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * @param start_time 开始时间
     * @param end_time   结束时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getResponseTime(String start_time, String end_time) {
        String result = "无";
        // Missing either time leaves the default 无, and so does a parse failure or an end earlier
        // than the start.
        if (!StringUtil.isEmpty(start_time) && !StringUtil.isEmpty(end_time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long s_date = sdf.parse(start_time).getTime();
                long e_date = sdf.parse(end_time).getTime();
                // Whole seconds, truncated toward zero.
                long offset = (e_date - s_date) / 1000;
                // Anything from three days up is capped at 3天. Otherwise the largest unit wins,
                // truncated: 5,400 s gives 1小时, 150 s gives 2分钟, and an exact zero is shown as
                // 1秒钟.
                if (offset >= 3 * 24 * 60 * 60) {
                    result = "3天";
                } else if (offset >= 60 * 60) {
                    result = (int) (offset / (60 * 60)) + "小时";
                } else if (offset >= 60) {
                    result = (int) (offset / 60) + "分钟";
                } else if (offset > 0) {
                    result = offset + "秒钟";
                } else if (offset == 0) {
                    result = "1秒钟";
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getUnlockTime(String sys_time, String unlock_time) {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(sys_time) && !TextUtils.isEmpty(unlock_time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // 解锁期为20天
                long offset_time = 20 * 24 * 60 * 60 * 1000
                        - (sdf.parse(sys_time).getTime() - sdf.parse(
                        unlock_time).getTime());
                // Once 20 days or more have passed, the result stays empty.
                if (offset_time > 0) {
                    int day = (int) (offset_time / (1000 * 60 * 60 * 24));
                    offset_time %= (1000 * 60 * 60 * 24);

                    int hour = (int) (offset_time / (1000 * 60 * 60));
                    offset_time %= (1000 * 60 * 60);

                    int minute = (int) (offset_time / (1000 * 60));
                    int second = (int) (offset_time % (1000 * 60) / 1000);

                    // Days and hours are left out when zero, but minutes and seconds always
                    // appear: 19 days 2 h 30 min 15 s elapsed leaves 21时29分45秒.
                    if (day > 0)
                        result.append(day).append("天");
                    if (hour > 0)
                        result.append(hour).append("时");
                    result.append(minute).append("分").append(second)
                            .append("秒");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getLastAnswerTime(String last_answerTime) {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(last_answerTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The offset is the given time minus now, so only times still in the future
                // produce text; past times and parse failures give "".
                long offset_time = sdf.parse(last_answerTime).getTime()
                        - System.currentTimeMillis();
                if (offset_time > 0) {
                    int day = (int) (offset_time / (1000 * 60 * 60 * 24));
                    // At least one full day ahead gives the day count; less than a day ahead gives
                    // the time re-formatted in the full pattern.
                    if (day > 0) {
                        result.append(day).append("天前");
                    } else {
                        result.append(sdf.format(new Date(sdf.parse(
                                last_answerTime).getTime())));
                        result.substring(11, 15);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimeline(String theTime) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (!TextUtils.isEmpty(theTime)) {
            try {
                Calendar the_time = Calendar.getInstance();
                Calendar now_time = Calendar.getInstance();
                // Parsing comes first, so a string that fails the pattern returns "" before any
                // branch is chosen.
                Date the_date = sdf.parse(theTime);
                the_time.setTime(the_date);
                now_time.setTime(new Date());
                // This literal is shown as today's date instead of whatever the lenient parse
                // produced for it.
                if (theTime.equals("0000-00-00 00:00:00")) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    result = sdf.format(new Date());
                } else if (now_time.before(the_time)) {//发现时间大于当前时间
                    // A time later than now shows only its date.
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    result = sdf.format(the_date);
                } else if (the_time.get(Calendar.YEAR) == now_time
                        .get(Calendar.YEAR)) {
                    // Day-of-year is compared only within the same year, so a time from December
                    // 31 seen on January 1 falls through to the full-date branch instead of
                    // showing 昨天.
                    int the_day = the_time.get(Calendar.DAY_OF_YEAR);
                    int now_day = now_time.get(Calendar.DAY_OF_YEAR);
                    if (the_day != now_day) {// 不同一天
                        int dDay = now_day - the_day;
                        // Exactly one calendar day back shows 昨天 with the clock time; two or more
                        // days back shows month, day and time.
                        if (dDay == 1) {

                            sdf = new SimpleDateFormat("HH:mm");
                            result = "昨天 " + sdf.format(the_date);
                        } else {
                            sdf = new SimpleDateFormat("MM-dd HH:mm");
                            result = sdf.format(the_date);
                        }
                    } else {
                        int the_hour = the_time.get(Calendar.HOUR_OF_DAY);
                        int now_hour = now_time.get(Calendar.HOUR_OF_DAY);
                        // Hours are compared as clock fields, not as elapsed time: at 15:20, a
                        // time of 13:59 gives 2小时前 although only 81 minutes passed.
                        int dHour = now_hour - the_hour;
                        if (dHour == 0) {// 同一小时内,显示多少分钟前
                            int the_minute = the_time.get(Calendar.MINUTE);
                            int now_minute = now_time.get(Calendar.MINUTE);
                            int dMinute = now_minute - the_minute;
                            // Within the same hour, 15:05 seen at 15:20 gives 15分钟前; the same
                            // minute gives 1分钟前 and not 0.
                            if (dMinute <= 0)
                                result = "1分钟前";
                            else
                                result = dMinute + "分钟前";
                        } else {// 不在同一小时,显示多少小时前
                            result = dHour + "小时前";
                        }
                    }
                } else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    result = sdf.format(the_date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(String datastr) {
        // Returned unchanged for null input or for a string that fails to parse.
        String result = "未知时间";
        SimpleDateFormat sdf;
        try {
            if (datastr != null) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(datastr);
                Date currentDate = new Date();
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal1.setTime(date);
                cal2.setTime(currentDate);
                // The same day shows only HH:mm, another day of the same year shows MM-dd HH:mm,
                // and another year shows yyyy-MM-dd; future dates follow the same rules.
                if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
                    if (cal1.get(Calendar.DAY_OF_YEAR) != cal2
                            .get(Calendar.DAY_OF_YEAR)) {
                        sdf = new SimpleDateFormat("MM-dd HH:mm");
                    } else {
                        sdf = new SimpleDateFormat("HH:mm");
                    }
                } else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                }
                result = sdf.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMsgContent(MsgModel model, int type) {
        StringBuilder sb = new StringBuilder();
        if (model != null) {
            // Each case colors chosen segments by index through StringUtil.stringToColor and
            // appends the rest unchanged; msgList must be non-null whenever model is.
            List<MsgContentModel> msgList = model.getContent();
            switch (model.getType()) {
                case 1://提问的回复
                    for (int i = 0; i < msgList.size(); i++) {
                        if (i == 0)
                            sb.append(StringUtil.stringToColor(msgList.get(i)
                                    .getValue(), "#ea5a3d"));
                        else
                            sb.append(msgList.get(i).getValue());
                    }
                    break;
                case 2:// 观点更新
                    for (int i = 0; i < msgList.size(); i++) {
                        if (i == 0)
                            sb.append(StringUtil.stringToColor(msgList.get(i)
                                    .getValue(), "#28be46"));
                        else
                            sb.append(msgList.get(i).getValue());
                    }
                    break;
                case 3:// 系统消息
                    for (int i = 0; i < msgList.size(); i++) {
                        // System messages color the third segment instead of the first.
                        if (i == 2)
                            sb.append(StringUtil.stringToColor(msgList.get(i)
                                    .getValue(), "#ea5a3d"));
                        else
                            sb.append(msgList.get(i).getValue());
                    }
                    break;
                case 4:// 调仓通知
                    for (int i = 0; i < msgList.size(); i++) {
                        // Only the second and fourth segments are colored, each with its own
                        // color.
                        if (i == 1) {// 股票名称
                            sb.append(StringUtil.stringToColor(msgList.get(i)
                                    .getValue(), "#28be46"));
                        } else if (i == 3) {// 股票代码
                            sb.append(StringUtil.stringToColor(msgList.get(i)
                                    .getValue(), "#e6b43c"));
                        } else
                            sb.append(msgList.get(i).getValue());
                    }
                    // Type 1 separates the summary, the reason and the creation time with <br>;
                    // any other type runs them together.
                    String sub_fix = "";
                    if (type == 1)
                        sub_fix = "<br>";
                    // Totals and weights come from the model's own fields, not from the content
                    // segments.
                    sb.append("，总额").append(model.getTotal_price())
                            .append("元，仓位由").append(model.getWgt_before())
                            .append("%变为").append(model.getWgt_after())
                            .append("%。").append(sub_fix);
                    String reason = model.getReason();
                    // An empty reason drops the 操作理由 label and its separator.
                    if (!TextUtils.isEmpty(reason))
                        sb.append("操作理由：").append(model.getReason())
                                .append(sub_fix);
                    sb.append(model.getC_time());
                    break;
                case 5:
                    for (int i = 0; i < msgList.size(); i++) {
                        // Colors only the second segment, leaving the first and any later ones
                        // plain.
                        if (i == 1) {
                            sb.append(StringUtil.stringToColor(msgList.get(i)
                                    .getValue(), "#28be46"));
                        } else
                            sb.append(msgList.get(i).getValue());
                    }
                    break;
                case 6:// 消息评论
                    for (int i = 0; i < msgList.size(); i++) {
                        // The first and third segments share one color.
                        if (i == 0)
                            sb.append(StringUtil.stringToColor(msgList.get(i)
                                    .getValue(), "#e6b43c"));
                        else if (i == 2)
                            sb.append(StringUtil.stringToColor(msgList.get(i)
                                    .getValue(), "#e6b43c"));
                        else
                            sb.append(msgList.get(i).getValue());
                    }
                    break;
                case 7:// 计划抓手
                    for (int i = 0; i < msgList.size(); i++) {
                        if (i == 0)
                            sb.append(StringUtil.stringToColor(msgList.get(i)
                                    .getValue(), "#e6b43c"));
                        else if (i == 1)
                            sb.append(StringUtil.stringToColor(msgList.get(i)
                                    .getValue(), "#28be46"));
                        else
                            sb.append(msgList.get(i).getValue());
                    }
                    break;
                default:
                    // Unknown types join all segments without color.
                    for (int i = 0; i < msgList.size(); i++) {
                        sb.append(msgList.get(i).getValue());
                    }
                    break;
            }
        }
        return sb.toString();
    }

    public static String spliceMsgContent(MsgModel model, int type) {
        StringBuilder sb = new StringBuilder();
        String content_client = model.getContent_client();
        // A missing content_client falls back to the segment-based getMsgContent output; model
        // must be non-null to reach this check.
        if (TextUtils.isEmpty(content_client))
            return getMsgContent(model, type);    // 老版本升级，使用老版本模板
        else {
            try {
                // The client JSON drives every branch below, while msgList is used only by the
                // default branches.
                JSONObject json = new JSONObject(content_client);
                if (model != null && json != null) {
                    List<MsgContentModel> msgList = model.getContent();
                    switch (model.getType()) {
                        case 1:
                            // A missing status reads as 0 and so takes the default segment
                            // rendering.
                            int status = json.optInt("status");
                            switch (status) {
                                case 1:// 提问通知
                                    sb.append("您有新的提问")
                                            .append(StringUtil.stringToColor(
                                                    "\"" + json.optString("content") + "\"",
                                                    "#ea5a3d")).append("等待您的分析解答");
                                    break;
                                case 2:// 问题拒绝回答
                                    sb.append(StringUtil.stringToColor(json.optString("planner_name"), "#5ab4c8")).append(" 拒绝回答您的问题")
                                            .append(StringUtil.stringToColor("\"" + json.optString("content") + "\"", "#ea5a3d"));
                                    break;
                                case 3:// 问题已回答
                                    sb.append(StringUtil.stringToColor(json.optString("planner_name"), "#5ab4c8")).append(" 回答了您的问题")
                                            .append(StringUtil.stringToColor("\"" + json.optString("content") + "\"", "#ea5a3d"));
                                    break;
                                case 4:// 追问提醒
                                    sb.append("用户").append(StringUtil.stringToColor(json.optString("planner_name"), "#5ab4c8")).append(" 对您的解答进行了追问")
                                            .append(StringUtil.stringToColor("\"" + json.optString("content") + "\"", "#ea5a3d"));
                                    break;
                                case 5:// 追问回答
                                    sb.append(StringUtil.stringToColor(json.optString("planner_name"), "#5ab4c8")).append(" 对您的追问进行了回答")
                                            .append(StringUtil.stringToColor("\"" + json.optString("content") + "\"", "#ea5a3d"));
                                    break;
                                case -1:// 超时未处理
                                    sb.append(StringUtil.stringToColor(json.optString("planner_name"), "#5ab4c8")).append(" 暂时无法回答您的问题")
                                            .append(StringUtil.stringToColor("\"" + json.optString("content") + "\"", "#ea5a3d"));
                                    break;
                                default:
                                    for (int i = 0; i < msgList.size(); i++) {
                                        if (i == 0)
                                            sb.append(StringUtil.stringToColor(msgList.get(i).getValue(), "#ea5a3d"));
                                        else
                                            sb.append(msgList.get(i).getValue());
                                    }
                                    break;
                            }
                            break;
                        case 2:// 观点更新
                            sb.append(StringUtil.stringToColor("《" + json.optString("package_title") + "》", "#5ab4c8"))
                                    .append(" 内更新了一条观点")
                                    .append(StringUtil.stringToColor("\"" + json.optString("view_title") + "\"", "#ea5a3d"))
                                    .append(StringUtil.stringToColor(" 查看详情", "#5ab4c8"));
                            break;
                        case 3:// 系统消息
                            // This type field inside the JSON picks the system-message wording; a
                            // missing value reads as 0 and falls back to segment rendering with
                            // the third segment colored.
                            int msgType = json.optInt("type");
                            switch (msgType) {
                                case 1://退款成功
                                    sb.append("您有一笔交易退款成功,订单号：")
                                            .append(StringUtil.stringToColor(json
                                                    .optString("order_no", ""), "#e6b43c"));
                                    break;
                                case 2://退款失败
                                    sb.append("您有一笔交易退款失败，订单号：").append(StringUtil.stringToColor(json
                                            .optString("order_no", ""), "#e6b43c"));
                                    break;
                                case 3://计划更新
                                    sb.append(StringUtil.stringToColor(json.optString("planner_name", ""), "#5ab4c8")).append(" 发布了新一期计划")
                                            .append(StringUtil.stringToColor("《" + json.optString("plan_name", "") + "》"
                                                    , "#28be46")).append("您拥有老用户特权可优先购买，")
                                            .append(StringUtil.stringToColor("查看详情", "#5ab4c8"));
                                    break;
                                case 4://包即将开始收费
                                    sb.append("您关注的").append(StringUtil.stringToColor("《" + json.optString("package_title", "") + "》"
                                            , "#28be46")).append("观点包，将于").append(json.optString("charge_time", ""))
                                            .append("开始收费，可以选择包年/月获取更多服务，").append(StringUtil.stringToColor("查看详情", "#5ab4c8"));
                                    break;
                                case 5://观点包还剩n天到期
                                    sb.append("您购买的").append(StringUtil.stringToColor("《" + json.optString("package_title", "") + "》"
                                            , "#28be46")).append("观点包").append(json.optString("day", "")).append("天后到期，为保证服务，请尽快续费，")
                                            .append(StringUtil.stringToColor("查看详情", "#5ab4c8"));
                                    break;
                                case 6://观点包到期
                                    sb.append("您购买的").append(StringUtil.stringToColor("《" + json.optString("package_title", "") + "》"
                                            , "#28be46")).append("观点包已经到期，为保证服务，请尽快续费，")
                                            .append(StringUtil.stringToColor("查看详情", "#5ab4c8"));
                                    break;
                                default:
                                    for (int i = 0; i < msgList.size(); i++) {
                                        if (i == 2)
                                            sb.append(StringUtil.stringToColor(msgList.get(i).getValue(), "#ea5a3d"));
                                        else
                                            sb.append(msgList.get(i).getValue());
                                    }
                                    break;
                            }
                            break;
                        case 4: // 调仓通知
                            sb.append(StringUtil.stringToColor(json.optString("planner_name", ""), "#5ab4c8"))
                                    .append(" 以").append(json.optString("deal_price", "")).append("元");
                            String trans_type = json.optString("trans_type", "");
                            // A trans_type of 1 inserts a buy label and 2 a sell label; any other
                            // value leaves no verb between the price and the stock.
                            if ("1".equals(trans_type))
                                sb.append(StringUtil.stringToColor(" 买入 ", "#ea5a3d"));
                            else if ("2".equals(trans_type))
                                sb.append(StringUtil.stringToColor(" 卖出 ", "#28be46"));
                            sb.append(StringUtil.stringToColor(json.optString("stock_name", "") + "(" +
                                    json.optString("symbol", "") + ")", "#e6b43c"))
                                    .append(json.optString("deal_amount", ""))
                                    .append("股，仓位由").append(json.optString("wgt_before", ""))
                                    .append("%变为").append(json.optString("wgt_after", ""))
                                    .append("%，总额").append(json.optString("total_price", ""))
                                    .append("元，来自")
                                    .append(StringUtil.stringToColor("《" + json.optString("plan_name", "") + "》",
                                            "#28be46"));
                            // Only type 1 appends the reason block and the creation time, and the
                            // reason block appears only when the JSON carries a non-empty reason.
                            if (type == 1) {
                                String sub_fix = "<br>";
                                String reason = json.optString("reason", "");
                                if (!TextUtils.isEmpty(reason))
                                    sb.append(sub_fix).append("操作理由：").append(model.getReason()).append(sub_fix);
                                sb.append(model.getC_time());
                            }
                            break;
                        case 5:// 计划战绩
                            // A missing type defaults to 1 and a missing status to 4, so a bare
                            // payload renders as a successful bought plan.
                            int talk_type = json.optInt("type", 1);
                            int talk_status = json.optInt("status", 4);
                            if (talk_type == 1) {// 我买入的计划
                                sb.append("您购买的计划").append(StringUtil.stringToColor("《" + json.optString("plan_name", "") + "》",
                                        "#28be46"));
                                // Status 4 appends 成功, 5 appends 失败, and anything else appends
                                // neither.
                                if (talk_status == 4)
                                    sb.append("成功");
                                else if (talk_status == 5)
                                    sb.append("失败");
                                sb.append("目标收益").append(json.optString("target_ror", ""))
                                        .append("%，实际收益").append(json.optString("curr_ror", ""))
                                        .append("%。");
                            } else if (talk_type == 2) {// 我关注的计划
                                sb.append("您观察的计划").append(StringUtil.stringToColor
                                                ("《" + json.optString("plan_name", "") + "》", "#28be46"));
                                if (talk_status == 4)
                                    sb.append("成功");
                                else if (talk_status == 5)
                                    sb.append("失败");
                                sb.append("目标收益").append(json.optString("target_ror", "")).append("%，实际收益")
                                        .append(json.optString("curr_ror", "")).append("%。");
                            } else if (talk_type == 3) {// 我所有关注的计划
                                // Type 3 shows only the date line; any type other than 1, 2 or 3
                                // shows just the trailing link.
                                sb.append("您观察的计划")
                                        .append(json.optString("date", ""))
                                        .append(" 最新收益出炉；");
                            }
                            sb.append(StringUtil.stringToColor("查看详情", "#5ab4c8"))
                                    .append("。");
                            break;
                        case 6:// 消息评论
                            String comment_tip = "";
                            // The comment type defaults to 1; 2 and -2 pick other wordings, and
                            // any other value leaves the tip empty, so only the name and the
                            // content show.
                            int comment_type = json.optInt("comment_type", 1);
                            if (comment_type == 1)
                                comment_tip = " 回复了您的说说";
                            else if (comment_type == 2)
                                comment_tip = " 回复了您的观点";
                            else if (comment_type == -2)
                                comment_tip = " 回复了您的观点包";
                            sb.append(StringUtil.stringToColor(json.optString("name", ""), "#5ab4c8"))
                                    .append(comment_tip)
                                    .append(StringUtil.stringToColor("\"" + json.optString("content", "") + "\"",
                                            "#ea5a3d"));
                            break;
                        case 7:// 计划抓手
                            sb.append(StringUtil.stringToColor(json.optString("planner_name", ""), "#5ab4c8"))
                                    .append(" 说：").append(StringUtil.stringToColor("\"" + json.optString("content", "") + "\"",
                                    "#ea5a3d")).append("，来自").append(StringUtil.stringToColor("《" + json.optString("plan_name", "") + "》",
                                    "#28be46"));
                            break;
                        default:
                            for (int i = 0; i < msgList.size(); i++)
                                sb.append(msgList.get(i).getValue());
                            break;
                    }
                }
            } catch (JSONException e) {
                // The JSONObject constructor throws before anything is appended, so a malformed
                // content_client returns an empty string instead of falling back to the old
                // template.
                e.printStackTrace();
            }
            return sb.toString();
        }
    }

    /**
     * 设置搜索框样式
     *
     * @param mSearchView
     */
    public static void setLcsSearchViewStyle(Context mContext, SearchView mSearchView) {
        try {
            // --set search plate background--
            Class<?> argClass = mSearchView.getClass();
            // Reads private SearchView fields by name through reflection, so this depends on the
            // field names of the SearchView class in use; a missing field or a wrong type lands in
            // the catch and is only printed.
            Field ownField = argClass.getDeclaredField("mSearchPlate");
            ownField.setAccessible(true);
            View mView = (View) ownField.get(mSearchView);
            // The background is applied before the cursor lookup, so a failure in the later steps
            // still leaves the new background in place.
            mView.setBackgroundResource(R.drawable.searchview_edit_bg);
            // --set text cursor--
            Field mQueryTextView = argClass.getDeclaredField("mQueryTextView");
            mQueryTextView.setAccessible(true);
            // Walks three superclasses up from the query text view's runtime class to reach the
            // class that must declare mCursorDrawableRes.
            Class<?> mTextViewClass = mQueryTextView.get(mSearchView)
                    .getClass().getSuperclass().getSuperclass()
                    .getSuperclass();
            Field mCursorDrawableRes = mTextViewClass
                    .getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            // Stores a drawable resource id into that field on the same text view instance.
            mCursorDrawableRes.set(mQueryTextView.get(mSearchView),
                    R.drawable.search_view_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by 160 is the scale factor: at 480 dpi, 10 dp becomes 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by the same factor, so at 480 dpi, 30 px becomes 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static int getViewWidth(View view) {
        // Measuring with UNSPECIFIED lets the view report its natural size without limits from a
        // parent; as a side effect, it overwrites the view's current measured size.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        return width;
    }

    public static int getViewHeight(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Same unbounded measure as getViewWidth, reporting the height instead.
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        return height;

    }

    public static int getViewPositonX(View view) {
        int postion[] = new int[2];
        // Coordinates are relative to the window containing the view, not to the screen.
        view.getLocationInWindow(postion);
        return postion[0];
    }

    public static int getViewPositonY(View view) {
        int postion[] = new int[2];
        view.getLocationInWindow(postion);
        return postion[1];
    }

    public String getStockCurrentPrice(StockHqModel model) {
        String current_price = "--";
        return current_price;

    }

    /***
     * 动态的改变ListView高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter, the height is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no recycled view, so every item is created once just
            // for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs of size 0, so each row reports its natural
            // height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: three rows of 40 px with 2 px dividers give
        // 124 px, and zero rows give 0. The list must already have layout params.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public static boolean isAStock(String code) {
        if (!TextUtils.isEmpty(code)) {
            // Lowercasing makes the prefix and exclusion checks case-insensitive: SH600000 gives
            // true, while sh000001, sz399001 and sh000300 give false, as do null, empty input and
            // any code not starting with sz or sh.
            String s = code.toLowerCase();
            if ((s.startsWith("sz") || s.startsWith("sh")) && !"sh000001".equals(s) && !"sz399001".equals(s) && !"sz399001".endsWith(s)
            		 && !"sh000300".equals(s) ) {
                return true;
            }
        }
        return false;
    }
}
