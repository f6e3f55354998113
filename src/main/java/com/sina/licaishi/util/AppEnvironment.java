/*
 * Reads device and app facts from Android system services. The two check methods cache network and
 * external storage state in public static fields, while the other methods return their values
 * directly. Free space is given in KB, and package and build strings are URL-encoded as UTF-8. The
 * two device-id methods hash the IMEI, Wi-Fi MAC, manufacturer and model together. Most getters
 * catch exceptions and return a default such as an empty string, zero or null. Callers must run
 * the check methods before reading the status fields, which otherwise keep their initial
 * NETWORK_NONE and SDCARD_UNMOUNDED values.
 */
package com.sina.licaishi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.MD5;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

public class AppEnvironment {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int SDCARD_UNMOUNDED = 10;
    public static final int SDCARD_MOUNDED = 11;
    public static final int SDCARD_REMOVED = 12;
    public static final int SDCARD_READONLY = 13;
    /**
     * Written only by checkNetWorkStatus and holds one of the NETWORK_ constants.
     */
    public static int mCurrentNetWorkStatus = NETWORK_NONE;
    /**
     * Written only by checkSdcardStatus and holds one of the SDCARD_ constants.
     */
    public static int mCurrentSdcardStatus = SDCARD_UNMOUNDED;

    /**
     * Sets mCurrentNetWorkStatus from the active connection, and Wi-Fi wins when both Wi-Fi and
     * mobile report connected.
     */
    public static void checkNetWorkStatus(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both tests are needed because an active network may still be connecting; when there is
        // no connected active network the status is reset to NETWORK_NONE.
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isConnected()) {
            NetworkInfo.State mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            // 判断数据连接(2g/3g/4g)
            if (mWifi == NetworkInfo.State.CONNECTED) {
                mCurrentNetWorkStatus = NETWORK_WIFI;
            } else {
                // If the active network is connected but neither the Wi-Fi nor the mobile entry is
                // CONNECTED, for example on another transport, the field keeps its previous value.
                NetworkInfo.State mQuaryNet = connManager.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE).getState();
                if (mQuaryNet == NetworkInfo.State.CONNECTED) {
                    mCurrentNetWorkStatus = NETWORK_MOBILE;
                }
            }
        } else {
            mCurrentNetWorkStatus = NETWORK_NONE;
        }
    }

    /**
     * Maps the external storage state string to a SDCARD_ constant, and any state outside the four
     * listed, such as shared or checking, counts as unmounted.
     */
    public static void checkSdcardStatus() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mCurrentSdcardStatus = SDCARD_MOUNDED;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
            mCurrentSdcardStatus = SDCARD_UNMOUNDED;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            mCurrentSdcardStatus = SDCARD_REMOVED;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            mCurrentSdcardStatus = SDCARD_READONLY;
        } else {
            mCurrentSdcardStatus = SDCARD_UNMOUNDED;
        }
    }

    /**
     * Returns free space on external storage in KB, or 0 unless it is mounted read-write;
     * MEDIA_MOUNTED does not include the read-only state.
     */
    public static long getSDCardAvailCount() {
        // 返回剩余空间(KB) long
        long blockSize = 0L;
        long blockCount = 0L;
        long availableBlocks = 0L;
        long availableSpare = 0L;
        // 判断sdcard上的空间
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            blockSize = sf.getBlockSize();
            blockCount = sf.getBlockCount(); // 总block数
            availableBlocks = sf.getAvailableBlocks(); // 剩余block数
            // Example: 250000 free blocks of 4096 bytes give 250000 * 4096 / 1024 = 1000000 KB,
            // and the multiply happens in long before the divide.
            availableSpare = availableBlocks * blockSize / 1024;
        }
        return availableSpare;
    }

    /**
     * Uses the same calculation as getSDCardAvailCount for the system partition, which is read
     * without any mount check.
     */
    public static long getSystemAvailCount() {
        long blockSize = 0L;
        long blockCount = 0L;
        long availableBlocks = 0L;
        long availableSpare = 0L;
        // 判断系统分区上的空间
        File path = Environment.getRootDirectory();
        StatFs sf = new StatFs(path.getPath());
        blockSize = sf.getBlockSize();
        blockCount = sf.getBlockCount(); // 总block数
        availableBlocks = sf.getAvailableBlocks(); // 剩余block数
        availableSpare = availableBlocks * blockSize / 1024;
        return availableSpare;
    }

    /**
     * Returns the application label as the user sees it, or an empty string if the lookup fails.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appName = packageInfo.applicationInfo.loadLabel(context
                    .getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Returns 0 when the package cannot be found.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo piInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = piInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // URL-encoding makes the value ready for a query string, so "2.1 beta" becomes
            // "2.1+beta".
            appVersion = URLEncoder.encode(packageInfo.versionName, "utf-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Returns Build.VERSION.RELEASE URL-encoded, or an empty string on failure.
     */
    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osVersion;
    }

    /**
     * Returns Build.MODEL URL-encoded, so spaces in a model name become plus signs.
     */
    public static String getDeviceName() {
        String deviceName = "";
        try {
            deviceName = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceName;
    }

    private static String sTheOnlyIdentity = "";

    /**
     * Returns MD5.hexdigest16 of IMEI, MAC, manufacturer and model joined by underscores, or null
     * if any step throws, such as when the telephony permission is missing.
     */
    public static String getTheOnlyIdentity(Context ctx) {
        String identity = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            // A null IMEI or MAC is joined as the text "null", so a digest is still produced.
            String deviceInfo = imei + "_" + mac + "_" + Build.MANUFACTURER + "_" + Build.MODEL;
            LogUtil.debug("deviceInfo:" + deviceInfo);
            identity = MD5.hexdigest16(deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return identity;
    }

    /**
     * Builds the same input string and digest as getTheOnlyIdentity, so both methods return equal
     * values on the same device.
     */
    public static String getDeviceId(Context ctx) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            String deviceInfo = imei + "_" + mac + "_" + Build.MANUFACTURER + "_" + Build.MODEL;
            LogUtil.debug("deviceInfo:" + deviceInfo);
            deviceId = MD5.hexdigest16(deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Returns the first non-loopback address found while walking interfaces in enumeration order,
     * which may be IPv4 or IPv6, or an empty string if none exists or the interfaces cannot be
     * listed.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("meishichina", ex.toString());
        }
        return "";
    }

    /**
     * Returns the MAC reported for the current Wi-Fi connection and, unlike the methods above,
     * catches no exceptions.
     */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Compares serviceName with the fully qualified class name of each running service, and a null
     * or empty name returns false at once.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(serviceName)) {
            return isRunning;
        }
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the loop keeps going after a
        // match, so the result only says whether any match was seen.
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                isRunning = true;
            }
        }
        return isRunning;

    }
}
