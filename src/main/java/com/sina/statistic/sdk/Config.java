/*
 * Holds process-wide switches and the crash-log version as static fields, which BackgroudHelper
 * reads at every resume and background check. Both switches start on, and the version stays null
 * until it is set.
 */
package com.sina.statistic.sdk;

import com.sina.statistic.sdk.util.Logger;

public class Config {

    private static boolean sIsStatisticsSwitchOn = true;
    private static boolean sIsCrashLogSwitchOn = true;

    private static String sCrashLogVersion;

    public static void setDebug(boolean isDebug) {
        // Writes Logger's static flag directly instead of keeping a copy here.
        Logger.sIsDebug = isDebug;
    }

    public static void setStatisticsSwitch(boolean isSwitchOn) {
        sIsStatisticsSwitchOn = isSwitchOn;
    }

    public static void setCrashLogSwitch(boolean isSwitchOn) {
        sIsCrashLogSwitchOn = isSwitchOn;
    }

    public static void setCrashLogVersion(String version) {
        sCrashLogVersion = version;
    }

    public static boolean isStatisticsSwitchOn() {
        return sIsStatisticsSwitchOn;
    }

    public static boolean isCrashlogSwitchOn() {
        return sIsCrashLogSwitchOn;
    }

    public static String getCrashLogVersion() {
        return sCrashLogVersion;
    }
}
