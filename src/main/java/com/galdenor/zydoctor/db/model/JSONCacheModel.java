/*
 * Keeps JSON strings in a greenDAO table that is looked up by an mp5 value. It adds a row when no
 * row with that mp5 exists and updates one otherwise, and it clears the whole table on logout.
 */
package com.galdenor.zydoctor.db.model;

import android.content.Context;
import android.text.TextUtils;

import com.galdenor.zydoctor.db.auto.JSONCacheDao;
import com.galdenor.zydoctor.db.bean.JSONCache;
import com.galdenor.zydoctor.db.manager.GreenDaoManager;

import org.greenrobot.greendao.query.Query;

public class JSONCacheModel {

    public static void insert(Context mContext, String mp5, String url, String json){
        // An empty or null url skips the write entirely, while an empty json is still stored.
        if(TextUtils.isEmpty(url))return;
        // Whether to insert or update is decided by containJSONCache, which queries by mp5 before
        // any write.
        if(!containJSONCache(mContext,mp5)) {
            JSONCache t = new JSONCache();
            t.setMp5(mp5);
            t.setUrl(url);
            t.setJson(json);
            GreenDaoManager.getInstance(mContext).getmDaoSession().getJSONCacheDao().insertOrReplace(t);
        }else{
            JSONCache t = new JSONCache();
            t.setMp5(mp5);
            t.setUrl(url);
            t.setJson(json);
            GreenDaoManager.getInstance(mContext).getmDaoSession().getJSONCacheDao().update(t);
        }
    }

    public static JSONCache selectForUrl(Context mContext, String mp5) {
        Query<JSONCache> query = GreenDaoManager.getInstance(mContext).getmDaoSession().getJSONCacheDao().queryBuilder()
                .where(JSONCacheDao.Properties.Mp5.eq(mp5)).build();
        query.list();
        // unique returns null when no row has this mp5, and containJSONCache reads that null as
        // absent.
        return query.unique();
    }

    public static boolean containJSONCache(Context mContext, String mp5) {
        JSONCache cache=selectForUrl(mContext,mp5);
        return cache!=null;
    }

    public static void loginOut(Context mContext){
        GreenDaoManager.getInstance(mContext).getmDaoSession().getJSONCacheDao().deleteAll();
    }
}
