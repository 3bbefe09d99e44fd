/*
 * Sets up app-wide services at process start: the analytics instance and a greenDAO session over a
 * writable database named by a string resource, which activities fetch through getDaoSession.
 */
package com.map.distance;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.map.distance.model.DaoMaster;
import com.map.distance.model.DaoSession;

import org.greenrobot.greendao.database.Database;

public class MyApplication extends MultiDexApplication {

    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();

        sAnalytics = GoogleAnalytics.getInstance(this);

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, getString(R.string.database_name));
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Builds the tracker from global_tracker on first use and returns that same one afterwards;
     * synchronized so that concurrent first calls create only one.
     */
    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }


    public static class Config {

        public static final boolean DEVELOPER_MODE = false;
    }
}
