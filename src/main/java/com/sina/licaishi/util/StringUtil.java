package com.sina.licaishi.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 11位手机号，1开头，第二位3-9
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * @return null或只含空白时为true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为有效的手机号
     */
    public static boolean isValidMobilNum(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * 给文字加颜色，结果交给Html.fromHtml显示
     *
     * @param text 文字，原样放入(可带HTML实体)
     * @param color 颜色，如"#ea5a3d"
     */
    public static String stringToColor(String text, String color) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    /**
     * 去掉所有空白字符(空格、制表符、换行)
     */
    public static String getStringNoBlank(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\s", "");
    }

    /**
     * 全角转半角：全角空格转为空格，全角ASCII字符(！到～)转为对应的半角字符
     */
    public static String SBC2DBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }
}
