/*
 * Command contract: excute maps an untyped parameter to an untyped result.
 */
package com.sina.statistic.sdk.control;

/**
 * 抽象命令类
 */

public interface IProcessCommand {
    Object excute(Object param);
}
