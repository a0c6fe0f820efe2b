/*
 * The application class. At start it keeps the application context, sets up the log, the IM
 * client, push, analytics, the local database and the default pull-to-refresh header. It also
 * holds what the screens share: the Gson instance, the dosage-form registry, the picture-picker
 * options, and the flow screens that a later step closes by name.
 */
package com.galdenor.zydoctor.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.galdenor.zydoctor.BuildConfig;
import com.galdenor.zydoctor.db.manager.GreenDaoManager;
import com.galdenor.zydoctor.entity.DrugType;
import com.galdenor.zydoctor.view.DDZYRefreshHeader;
import com.google.gson.Gson;
import com.hyphenate.easeui.EaseUI;
import com.luck.picture.lib.model.FunctionOptions;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZyApplication extends Application {
    private static Context context;
    public static Gson gson = new Gson();
    /**
     * Options of the picture picker; null until initSelectPictureOption runs.
     */
    public static FunctionOptions options;
    /**
     * Dosage forms by id, filled from the last dosage.list reply.
     */
    private static Map<Integer, DrugType> drugTypeMap = new HashMap<>();
    /**
     * Screens of the prescribing flow by name, so a later step can close them.
     */
    private static Map<String, Activity> destroyMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        if (BuildConfig.ENVIRONMENT_TYPE.intValue() == 3) {
            Logger.init("zydoctor").logLevel(LogLevel.NONE);
        } else {
            Logger.init("zydoctor");
        }
        EaseUI.getInstance().init(context);
        JPushInterface.init(context);
        TCAgent.init(context);
        GreenDaoManager.getInstance(context);
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new DDZYRefreshHeader(context);
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /**
     * One picture per pick, with a compressed copy (callers read LocalMedia.getCompressPath()).
     */
    public static void initSelectPictureOption() {
        options = new FunctionOptions.Builder().setMaxSelectNum(1).setCompress(true).create();
    }

    public static void formatDrugTypeMap(List<DrugType> drugTypes) {
        drugTypeMap.clear();
        for (DrugType drugType : drugTypes) {
            drugTypeMap.put(drugType.getId(), drugType);
        }
    }

    /**
     * Null when the dosage form is not (yet) known.
     */
    public static DrugType getDrugType(int id) {
        return drugTypeMap.get(id);
    }

    public static void addDestroyActivity(Activity activity, String name) {
        destroyMap.put(name, activity);
    }

    /**
     * Finishes the screen registered under this name, if any.
     */
    public static void destroyActivity(String name) {
        Activity activity = destroyMap.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }
}
