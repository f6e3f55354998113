/*
 * Collects shared static helpers: fixed SimpleDateFormat instances for formatting and parsing date
 * strings, connectivity checks through ConnectivityManager, and Java serialization of objects to
 * and from byte arrays. The date helpers catch every exception and fall back to a default result.
 * The network checks read the context from ApplicationContextHelper. The two serialization methods
 * are inverses, so bytes from objectToByte can be passed back to byteToObject.
 */
package com.sina.statistic.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化、网络状态及对象序列化工具
 *
 *
 */
public class Util {
    /**
     * 每日list显示的日期format
     */
    public static final SimpleDateFormat LIST_DATE_FORMAT = new SimpleDateFormat("MM-dd");
    /**
     * 文章内容时间日期
     */
    public static final SimpleDateFormat CONTENT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 解析时间
     */
    public static final SimpleDateFormat PARSE_DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", new Locale("en"));
    /**
     * 页面显示时间
     */
    public static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * 每日list显示的日期format(小时：分钟)
     */
    public static final SimpleDateFormat UPDATE_DATE_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * 发表评论的时间格式
     */
    public static final SimpleDateFormat DISCUSS_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 日期格式:2012-01-01
     */
    public static final SimpleDateFormat FORMATTER_yMd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 日期格式:01:00:00
     */
    public static final SimpleDateFormat FORMATTER_Hms = new SimpleDateFormat("HH:mm:ss");
    /**
     * 日期格式:2012-01-01 01:00:00
     */
    public static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 崩溃文件时间文件名格式
     */
    public static final String CRASH_FILE_NAME_DATE_FORMAT = "yyyyMMdd-HHmmss-SSS";
    /**
     * sub Father 内容的时间结构
     */
    public static final SimpleDateFormat SUB_CONTENT_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * 滚动新闻 显示时间格式
     */
    public static final SimpleDateFormat LIVE_DATE_FORMAT_INSIDE = new SimpleDateFormat("yyyy-MM-dd-HH:mm");

    /**
     * These are the patterns tried by formateDate_MdHm. The ZH one reads plain "yyyy-MM-dd
     * HH:mm:ss" text, and the EN one reads English day and month names with a numeric zone offset.
     */
    private static final SimpleDateFormat FORMATTER_ZH = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat FORMATTER_EN = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

    /**
     * Tries the English pattern first and the plain numeric one second, then reformats whichever
     * parses as MM-dd HH:mm in the default time zone. For example, "2012-01-03 08:05:00" fails the
     * first, parses with the second and becomes "01-03 08:05". If both fail, the input comes back
     * unchanged. A null input makes both trims throw inside the try blocks, so null is returned.
     */
    public static String formateDate_MdHm(String aDateStr) {
        String dateStr = aDateStr;
        try {
            Date date = FORMATTER_EN.parse(aDateStr.trim());
            dateStr = DISPLAY_DATE_FORMAT.format(date);
        } catch (Exception e) {
            try {
                Date date = FORMATTER_ZH.parse(aDateStr.trim());
                dateStr = DISPLAY_DATE_FORMAT.format(date);
            } catch (Exception e1) {
            }
        }
        return dateStr;
    }

    /**
     * Formats as yyyy-MM-dd, and any exception yields an empty string instead. The two methods
     * below follow the same rule for HH:mm:ss and yyyy-MM-dd HH:mm:ss.
     */
    public static String formateDate_yMd(Date date) {
        String dateStr = "";
        try {
            dateStr = FORMATTER_yMd.format(date);
        } catch (Exception e) {
        }
        return dateStr;
    }

    public static String formateDate_Hms(Date date) {
        String dateStr = "";
        try {
            dateStr = FORMATTER_Hms.format(date);
        } catch (Exception e) {
        }
        return dateStr;
    }

    public static String formateDate(Date date) {
        String dateStr = "";
        try {
            dateStr = FORMATTER.format(date);
        } catch (Exception e) {
        }
        return dateStr;
    }

    /**
     * 判断当前是否为wifi连接
     *
     * @return
     */
    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContextHelper
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * 判断网络情况
     *
     * @return false 表示没有网络 ture 表示有网络
     */
    public static boolean hasNetwork() {
        boolean res = false;
        ConnectivityManager cm = (ConnectivityManager) ApplicationContextHelper
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
        if (null != networkInfos) {
            for (int i = 0, len = networkInfos.length; i < len; i++) {
                if (networkInfos[i].isConnectedOrConnecting()) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * 对象转化为byte
     *
     * @param obj
     * @return
     */
    public static byte[] objectToByte(Object obj) {
        byte[] bytes = null;
        if (obj != null) {
            ByteArrayOutputStream byteOut = null;
            ObjectOutputStream objOut = null;
            try {
                byteOut = new ByteArrayOutputStream();
                objOut = new ObjectOutputStream(byteOut);
                objOut.writeObject(obj);

                bytes = byteOut.toByteArray();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (objOut != null) {
                    try {
                        objOut.close();
                    } catch (IOException e) {
                    }
                }
                if (byteOut != null) {
                    try {
                        byteOut.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * byte转换为object
     *
     * @param bytes
     * @return
     */
    public static Object byteToObject(byte[] bytes) {
        Object obj = null;
        if (bytes != null) {
            ByteArrayInputStream byteIn = null;
            ObjectInputStream objIn = null;
            try {
                byteIn = new ByteArrayInputStream(bytes);
                objIn = new ObjectInputStream(byteIn);
                obj = objIn.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (objIn != null) {
                    try {
                        objIn.close();
                    } catch (IOException e) {
                    }
                }
                if (byteIn != null) {
                    try {
                        byteIn.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return obj;
    }
}
