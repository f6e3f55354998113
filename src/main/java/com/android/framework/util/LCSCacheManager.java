package com.android.framework.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;

public class LCSCacheManager {
    public static final int CACHE_DURATION_ONE_DAY = 1000 * 60 * 60 * 24 * 1; // 一天

    public static final int CONFIG_CACHE_TIMEOUT = 2 * 60 * 1000;
    public static final int CONFIG_NO_CACHE = 0;

    /**
     * 缓存数据到文件中
     */
    public static void setContentCache(Context context, String content, String url) {
        File cacheFile = getCacheFile(context, url);
        try {
            FileUtils.writeTextFile(cacheFile, Base64.encodeToString(content.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从文件中返回缓存数据
     */
    public static String getContentCache(Context context, String url) {
        String content = getContentCache(context, url, Long.MAX_VALUE);

        return content;
    }

    /**
     * 从文件中返回缓存数据, 如果缓存数据已经过期，那么返回空值
     * 
     * @param cacheTimeOut 缓存时间，如果为0表示不使用缓存
     */
    public static String getContentCache(Context context, String url, long cacheTimeOut) {
        String content = null;
        File cacheFile = getCacheFile(context, url);
        if (cacheFile.exists()) {
            // 在此之间表示有缓存
            long expiredTime = System.currentTimeMillis() - cacheFile.lastModified();
            if (expiredTime >= 0 && expiredTime <= cacheTimeOut) {
                try {
                    content = FileUtils.readTextFile(cacheFile);
                    byte[] result = Base64.decode(content.getBytes(), Base64.DEFAULT);
                    content = new String(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    content = null;
                }
            }
        }
        return content;
    }

    public static File getCacheFile(Context context, String url) {
        File cacheFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File licaishiBase = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/sina/licaishi/framework/cache/");
            if (!licaishiBase.exists()) {
                licaishiBase.mkdirs();
            }
            cacheFile = new File(licaishiBase.getAbsolutePath() + "/" + FrameUtils.getMD5(url));
        } else {
            File licaishiBase = new File(context.getCacheDir().getAbsolutePath() + "/sina/licaishi/framework/cache/");
            if (!licaishiBase.exists()) {
                licaishiBase.mkdirs();
            }
            cacheFile = new File(licaishiBase.getAbsolutePath() + "/" + FrameUtils.getMD5(url));
        }
        return cacheFile;
    }

    /**
     * 删除指定缓存文件
     */
    public static boolean removeCacheFile(Context context, String url) {
        File cacheFile = getCacheFile(context, url);
        if (cacheFile.exists()) {
            return cacheFile.delete();
        }
        return false;
    }

    public static void cleanCacheFile(Context context) {
        cleanCacheFile(context, 3 * CACHE_DURATION_ONE_DAY);
    }

    public static void cleanCacheFile(Context context, long age) {
        File licaishiBase = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/sina/licaishi/framework/cache/");
        File licaishiBase1 = new File(context.getCacheDir().getAbsolutePath() + "/sina/licaishi/framework/cache/");
        String[] files = licaishiBase.list();
        if (null != files) {
            for (String filename : files) {
                File f = new File(licaishiBase.getAbsolutePath() + "/" + filename);
                if (System.currentTimeMillis() > f.lastModified() + age) {
                    f.delete();
                }
            }
        }

        String[] files1 = licaishiBase1.list();
        if (null != files1) {
            for (String filename : files1) {
                File f = new File(licaishiBase1.getAbsolutePath() + "/" + filename);
                if (System.currentTimeMillis() > f.lastModified() + age) {
                    f.delete();
                }
            }
        }
    }
}
