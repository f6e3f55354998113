/*
 * Holds app-wide configuration strings: server roots, cache folders, paging size, social-login
 * scope, quote and suggestion endpoints, and hex colors. Almost every member is a final constant.
 * The share title, share link and share type are mutable statics, so any screen can set them, and
 * the last write wins for whoever reads them next.
 */
package com.sina.licaishi;

public class Constants {
	

	public static final String ACTION_NOTIFICATION="com.sina.licaishi.notification";

	/**
	 * Each base root ends with a slash, so callers append a relative path without adding one.
	 */
	public static final String BASE_URL="http://advisor.example/api/";


    public static final String BASE_URL_APIC1 ="http://advisor.example/apic1/";

	public static final String BASE_ADMIN_URL ="http://advisor.example/admin/apic1/";

	public static final String S3_URL="http://s3.advisor.example/";

	public static final String WAP_URL="http://advisor.example/wap/";

	public static final String DISK_CACHE_DIR="/sina/lcs/cache/";

	public static final String DISK_IMAGE_CACHE_DIR="/sina/lcs/image/";

	public static final String APP_CACHE_DIR="/sina/lcs_cache/";
	public static final String APP_IMAGE_CACHE_DIR="/sina/lcs_image/";

	public static final String REFRENCE_TIME="2115-04-01 10:33:39";
	/**
	 * The page size of 15 is held as a string rather than an int.
	 */
	public static final String PER_PAGE="15";
	public final static String MARKET_CHANNEL = "sina_android";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String JS_CALLBACK_PREFIX ="jsBridge.CBS.";
    public static final String XF_APP_KEY ="=XF_APP_ID";
    public static final String APP_KEY ="YOUR_APP_KEY";
	public static final String	PREFER_NAME								= "com.iflytek.setting";						// 偏好文件名
	/**
	 * The concatenation yields one comma-separated permission list with no spaces, used as the
	 * OAuth scope.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	/**
	 * The URL ends in an empty key parameter, so the caller appends the search text. Every type
	 * code in its list has a matching SuggestType constant, such as 11 for A shares.
	 */
	public final static String SUGGEST_URL									= "http://suggest3.sinajs.cn/suggest/type=11,12,13,21,22,23,24,25,26,31,33,32,41,86,87&name=suggestData&key=";
	/**
	 * This is the same query restricted to type 11, the A-share code in SuggestType.
	 */
	public final static String A_SUGGEST_URL									= "http://suggest3.sinajs.cn/suggest/type=11&name=suggestData&key=";
	// 股票大卡链接
	public final static String STOCK_URL = "http://finance.example/advisor/hqcard.shtml?";
	/**
	 * The URL ends with the list parameter, so symbol codes are appended directly.
	 */
	public final static String HQ_URL                                      	= "http://hq.sinajs.cn?format=text&list=";

	// 社会化分享内容标题
	public static String SHART_TITLE;
	// 社会化分享内容
	public static String SHARE_URL;
	/**
	 * The share type is 0 until some caller assigns another value.
	 */
	public static int SHARE_TYPE=0;
	/**
	 * Colors are six-digit #rrggbb hex strings; COLOR_ORANGE holds the same value as COLOR_YELLOW.
	 */
	public final static String COLOR_RED="#ea5a3d";
	public final static String COLOR_BLUE="#5ab4c8";
	public final static String COLOR_YELLOW="#e6b43c";
	public final static String COLOR_GREEN="#28be46";
	public final static String COLOR_ORANGE="#e6b43c";

	public final static String ABILITY_BG_COLOR="#9ec6e3";

	/**
	 * These indicator colors distinguish A-share, Hong Kong and US stocks, followed by other
	 * product categories.
	 */
	public final static String IND_COLOR_STOCK_A="#de4d1e";
	public final static String IND_COLOR_STOCK_HK="#375d81";
	public final static String IND_COLOR_STOCK_US="#70368f";

	public final static String IND_COLOR_FUND="#e27b0f";
	public final static String IND_COLOR_INSURANCE="#f3c300";
	public final static String IND_COLOR_FUTURES="#2e9b95";
	public final static String IND_COLOR_GOLD="#a70040";

	public final static String IND_COLOR_OTHER="#8e704c";
}
