/*
 * Application subclass that sets up process-wide services when the app starts. onCreate stores the
 * singleton, configures the image loader and installs a fixed Referer header for HTTP calls. It
 * then starts the speech SDK and wires up statistics and crash reporting. Push is set up
 * separately: initPush must run with a user id first, because until then getCurrentAid returns
 * null and startPush and stopPush do nothing. The static list of watched stocks and the
 * notification flags are shared state that any component can read or change.
 */
package com.sina.licaishi;

import android.app.Application;
import android.content.Context;

import com.android.framework.network.HttpUtil;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.push.PushConstants;
import com.sina.licaishi.statistic.StatisticOnCrash;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.push.spns.PushSystemMethod;
import com.sina.statistic.sdk.Config;
import com.sina.statistic.sdk.CrashHandler;
import com.sina.statistic.sdk.CrashLogUploadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 应用程序入口
 */
public class LCSApp extends Application {
	
	/**
	 * The instance is set in onCreate and held statically, so code without a Context can reach the
	 * application.
	 */
	private static LCSApp instance;
	// 自选股列表
	public static List<OptionalModel>	userOptionalList	= new ArrayList<OptionalModel>();
	private PushSystemMethod mPushMethod ;
	/**
	 * All three notification toggles start enabled and live only in memory, so they reset on each
	 * process start.
	 */
	public boolean isSendNotify = true;
	public boolean isVibrateNotify = true;
	public boolean isVoiceNotify = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is assigned first, so the later setup steps can already use getInstance.
		instance = this;
		initImageLoader(getApplicationContext());
		// 网络请求头设置
		setHttpHeader();
		// 初始化讯飞SDK(语音转文字)
		initXF();
        //统计模块初始化
		StatisticsInfoHelperWrapper.configStatisticsInfo(this);
		// The crash uploader's debug mode stays off whatever BuildConfig.DEBUG is, while the two
		// Config switches below follow that flag.
		CrashLogUploadHelper.getInstance().setDebugMode(false);
		CrashHandler mCrashHandler = new CrashHandler();
		mCrashHandler.init(new StatisticOnCrash(this));
		Config.setDebug(BuildConfig.DEBUG);
		Config.setCrashLogSwitch(BuildConfig.DEBUG);
		Config.setStatisticsSwitch(true);
	}
	//初始化sina push sdk
	public void initPush(String userId){
		// mPushMethod stays null until this runs, which is what the null checks in the three push
		// accessors guard against.
		mPushMethod = PushSystemMethod.getInstance(getApplicationContext());
		mPushMethod.initialize("PUSH_APP_ID", "com.sina.licaishi",
				"PUSH_APP_KEY", PushConstants.ACTION_PUSH_SERVICE, PushConstants.ACTION_MSG_SERVICE, PushConstants.WM,userId);
	}

	public String getCurrentAid(){
		if (mPushMethod != null){
			return mPushMethod.getAid();
		}
		return null;
	}

	public void startPush(){
		if (mPushMethod != null){
			mPushMethod.start();
		}
	}

	public void stopPush(){
		if (mPushMethod != null){
			mPushMethod.stop();
		}
	}
	// 初始化讯飞语音
	private void initXF() {
		SpeechUtility.createUtility(getApplicationContext(), "appid=XF_APP_ID");
	}
	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {

		// NORM_PRIORITY - 2 gives the loader threads priority 3. LIFO starts the most recently
		// requested image first. MD5 names turn image URIs into valid file names, and only one
		// size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 网络请求头设置
	 */
	private void setHttpHeader() {
		String referer = "http://" + "advisor.example/admin/iframe/tree.IO.CDproxy.html?proxy_http://" + "advisor.example/admin/iframe/tree.IO.CDproxy.html";
		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Referer", referer);
		HttpUtil.setHeader(headerMap);
	}
	public static LCSApp getInstance() {
		if (instance == null)
			instance = new LCSApp();
		return instance;
	}

    /**
     * 退出程序
     */
    public static void exit(){
        // Ends the process immediately, without finishing activities or running further lifecycle
        // callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
