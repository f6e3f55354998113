/*
 * Channel and source identifiers copied into the statistics request header by
 * StatisticsInfoHelperWrapper.
 */
package com.sina.licaishi.statistic;

public class StatisticContants {

    public static final String VM = "wm=c116";

    public static final String sChannelWM = "1160_0007";

    public static final String sFromId = "8311695012";
}
