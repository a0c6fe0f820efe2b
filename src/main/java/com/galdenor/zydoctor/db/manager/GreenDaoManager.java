/*
 * Builds a single DaoSession over zy_doctor.db on the first call and keeps it for the life of the
 * process. getInstance is synchronized, so two threads making the first call at once still create
 * only one manager. It builds from the application context, so the manager holds no activity.
 */
package com.galdenor.zydoctor.db.manager;

import android.content.Context;

import com.galdenor.zydoctor.db.auto.DaoMaster;
import com.galdenor.zydoctor.db.auto.DaoSession;

/**
 * Opens the app's greenDAO database once, on first use, and hands out its one DaoSession.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "zy_doctor.db";
    private static GreenDaoManager mInstance;
    private final DaoSession mDaoSession;

    private GreenDaoManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        // getWritableDb opens the file, creating it if needed. On first creation it runs
        // OpenHelper.onCreate, which makes the three tables.
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized GreenDaoManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GreenDaoManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }
}
