package com.sina.statistic.sdk.util;

/**
 * Base64编码，用于代理认证头
 */
public class Base64 {

    /**
     * @param data 原始字节
     * @return 不换行的Base64编码字节
     */
    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
