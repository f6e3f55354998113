/*
 * Hook that BackgroudHelper's delayed check calls while statistics are on.
 */
package com.sina.statistic.sdk;

/**
 * 统计切到后台回调
 */
public interface OnBackgroundListener {

    void doSpecialStatisticOnBackground();

}
