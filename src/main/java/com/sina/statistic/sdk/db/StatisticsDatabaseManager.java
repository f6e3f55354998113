/*
 * Keeps the SDK's statistics and crash records in one SQLite database behind a lazily created
 * singleton. The private constructor opens the database once and hands the same handle to five
 * DAOs, one per record kind, and the public methods translate between Body beans and those DAOs.
 * writeToDB and readFromDB walk launches, then terminates with their activities, then events, and
 * activities are stored and found through their terminate's session id, so a terminate and its
 * activities travel together. Most of the public methods are synchronized on the instance, so a
 * multi-row write, read or delete from one thread is not interleaved with another's.
 */
package com.sina.statistic.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import com.sina.statistic.sdk.data.bean.CrashDataInfo;
import com.sina.statistic.sdk.data.bean.StatisticsInfo;

import java.util.List;

/**
 * 统计的数据管理类 负责数据相关的操作,存到数据库
 */

public class StatisticsDatabaseManager {
    /**
     * Single handle shared by every DAO; it stays null when the helper returns no database.
     */
    private SQLiteDatabase mDateBase = null;
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * partly built manager.
     */
    private static volatile StatisticsDatabaseManager INST = null;
    /**
     * True only when the helper returned a database. The DAOs are built even when the handle is
     * null, so this flag is the only record of which case happened.
     */
    private boolean mIsValid = false;
    private MyDatabaseOpenHelper mMyDatabaseOpenHelper = new MyDatabaseOpenHelper();
    private StatisticInfoLaunchDao mLaunchDao = null;
    private StatisticInfoEventDao mEventDao = null;
    private StatisticInfoTerminateDao mTerminateDao = null;
    private StatisticInfoActivityDao mActivityDao = null;
    private CrashDataInfoDao mCrashDataInfoDao = null;

    /**
     * Runs once, from getInstance. Every DAO is created whether or not the database opened, so
     * each may hold a null handle.
     */
    private StatisticsDatabaseManager() {
        mDateBase = mMyDatabaseOpenHelper.getDatabase();
        if (mDateBase != null) {
            mIsValid = true;
        }
        mLaunchDao = new StatisticInfoLaunchDao(mDateBase);
        mEventDao = new StatisticInfoEventDao(mDateBase);
        mTerminateDao = new StatisticInfoTerminateDao(mDateBase);
        mActivityDao = new StatisticInfoActivityDao(mDateBase);
        mCrashDataInfoDao = new CrashDataInfoDao(mDateBase);
    }

    /**
     * Closes the shared handle but leaves INST pointing at this manager, and the DAOs keep the
     * same closed handle.
     */
    public void close() {
        if (mDateBase != null) {
            mDateBase.close();
        }
    }

    /**
     * 保存异常存储日志
     */
    public synchronized void writeCrashLogToDB(CrashDataInfo.CrashItem theItem) {
        // Stores a single crash item, unlike the statistics writes, which take a whole Body.
        mCrashDataInfoDao.insert(theItem);
    }

    /**
     * Wraps every stored crash item in a new Body so it can be sent as one batch.
     */
    public synchronized CrashDataInfo.Body readCrashLogFromDB() {
        CrashDataInfo.Body body = new CrashDataInfo.Body();
        body.setList(mCrashDataInfoDao.getAll());
        return body;
    }

    /**
     * Passes the column name and its matching values straight to the DAO, so the caller decides
     * which crash rows are removed.
     */
    public void deleteCrashLogFromDB(String column, String[] values) {
        mCrashDataInfoDao.delete(column, values);
    }

    /**
     * Only the launch list of the Body is written here, through insertIfNotExisted; its terminates
     * and events are ignored.
     */
    public synchronized void writeLaunchToDB(StatisticsInfo.Body theData) {
        for (StatisticsInfo.Launch theItem : theData.getLaunch()) {
            mLaunchDao.insertIfNotExisted(theItem);
        }
    }

    /**
     * 向数据库中删除一个已经发送的数据
     */
    public synchronized void deleteFromDB(StatisticsInfo.Body theData) {
        // Removes each part of a sent Body by its unique id, the reverse of writeToDB.
        for (StatisticsInfo.Launch theItem : theData.getLaunch()) {
            mLaunchDao.delete(theItem.getTheOnlyId());
        }
        for (StatisticsInfo.Terminate theItem : theData.getTerminate()) {
            // Activities are removed by their terminate's session id, before the terminate row
            // itself, matching how writeToDB keyed them.
            mActivityDao.delete(theItem.getSession_id());
            mTerminateDao.delete(theItem.getTheOnlyId());
        }
        for (StatisticsInfo.Event theItem : theData.getEvent()) {
            mEventDao.delete(theItem.getTheOnlyId());
        }
    }

    public synchronized StatisticsInfo.Body readFromDB() {
        StatisticsInfo.Body body = new StatisticsInfo.Body();
        body.setLaunch(mLaunchDao.getAll());
        // Terminates are read first and each then receives its activities, looked up by that
        // terminate, so the Body nests activities under their terminate as writeToDB received
        // them.
        List<StatisticsInfo.Terminate> arrTerminate = mTerminateDao.getAll();
        for (StatisticsInfo.Terminate theTerminate : arrTerminate) {
            theTerminate.setActivities(mActivityDao.getAllByTerminate(theTerminate));
        }
        body.setTerminate(arrTerminate);
        body.setEvent(mEventDao.getAll());
        return body;
    }

    /**
     * 向数据库中插入一个新的数据
     */
    public synchronized void writeToDB(StatisticsInfo.Body theData) {
        for (StatisticsInfo.Launch theItem : theData.getLaunch()) {
            mLaunchDao.insert(theItem);
        }
        for (StatisticsInfo.Terminate theItem : theData.getTerminate()) {
            // Each activity is stored with its parent terminate's session id, the key that
            // readFromDB and deleteFromDB use to find it again.
            mTerminateDao.insert(theItem);
            for (StatisticsInfo.Activity theActivity : theItem.getActivities()) {
                mActivityDao.insert(theActivity, theItem.getSession_id());
            }
        }
        for (StatisticsInfo.Event theItem : theData.getEvent()) {
            mEventDao.insert(theItem);
        }
    }

    /**
     * Double-checked locking: the unlocked null test skips the lock after the first call, and the
     * second test inside the lock stops two threads that both saw null from building two managers.
     */
    public static StatisticsDatabaseManager getInstance() {
        if (INST == null) {
            synchronized (StatisticsDatabaseManager.class) {
                if (INST == null) {
                    INST = new StatisticsDatabaseManager();
                }
            }
        }
        return INST;
    }

    public boolean isValid() {
        return mIsValid;
    }
}
