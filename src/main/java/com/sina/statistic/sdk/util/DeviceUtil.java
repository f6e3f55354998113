/*
 * Looks up device identifiers through system services, using the context from
 * ApplicationContextHelper. The IMEI, subscriber id and MAC address are cached in static fields,
 * so once a non-null value is stored later calls skip the lookup. The carrier name is looked up
 * afresh on each call.
 */
package com.sina.statistic.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 设备工具方法
 * 
 * 
 */
public class DeviceUtil {

	private static String IMEI;
	private static String SUBSCRIBER_ID;
	private static String MAC;

	/**
	 * 获取手机imei号
	 * 
	 * @return
	 */
	public static String getImei() {

		if (IMEI == null) {

			TelephonyManager mgr = (TelephonyManager) ApplicationContextHelper
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);

			IMEI = mgr.getDeviceId();

			// Because "NoImei" replaces a null id, the fallback is cached too and the service is
			// asked only once.
			if (IMEI == null) {
				IMEI = "NoImei";
			}
		}
		return IMEI;
	}

	/**
	 * 获取subscriber id
	 * 
	 * @return
	 */
	public static String getSubscriberId() {
		if (SUBSCRIBER_ID == null) {
			TelephonyManager mgr = (TelephonyManager) ApplicationContextHelper
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// A null result leaves the field unset, so the next call queries the service again.
			SUBSCRIBER_ID = mgr.getSubscriberId();
		}
		return SUBSCRIBER_ID;
	}

	/**
	 * 获取手机mac地址
	 * 
	 * @return
	 */
	public static String getMac() {

		if (MAC == null) {

			WifiManager wifiMgr = (WifiManager) ApplicationContextHelper.getContext()
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());

			if (null != wifiInfo) {
				// MAC stays null when the Wi-Fi manager or its connection info is missing, and the
				// lookup is retried on the next call.
				MAC = wifiInfo.getMacAddress();
			}
		}
		return MAC;
	}

	/**
	 * 获得运营商名称
	 * 
	 * @return
	 */
	public static String getCarrierName() {
		String returnValue = null;

		TelephonyManager telManager = (TelephonyManager) ApplicationContextHelper
				.getContext().getSystemService(android.content.Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();

		// A null IMSI yields an empty string, while an IMSI matching none of the listed prefixes
		// leaves the result null.
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002"))
				returnValue = "中国移动";
			else if (imsi.startsWith("46001"))
				returnValue = "中国联通";
			else if (imsi.startsWith("46003"))
				returnValue = "中国电信";
		} else
			returnValue = "";

		return returnValue;
	}
}
