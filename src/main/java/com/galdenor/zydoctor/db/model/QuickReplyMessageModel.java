/*
 * Stores reusable quick-reply texts in a greenDAO table and reads back the ten most recent. insert
 * skips blank or already-stored messages. insert and select are synchronized on the class, so the
 * existence check and the write are not interleaved with another insert or a select.
 */
package com.galdenor.zydoctor.db.model;

import android.content.Context;
import android.text.TextUtils;

import com.galdenor.zydoctor.db.auto.QuickReplyMessageDao;
import com.galdenor.zydoctor.db.bean.QuickReplyMessage;
import com.galdenor.zydoctor.db.manager.GreenDaoManager;

import org.greenrobot.greendao.query.Query;

import java.util.List;

public class QuickReplyMessageModel {

    public synchronized static void insert(Context mContext, String message){
        if(TextUtils.isEmpty(message))return;
        if(!checkHasItem(mContext,message)){
            QuickReplyMessage t = new QuickReplyMessage();
            // The current time in milliseconds becomes the id, so later messages get larger ids
            // and the descending id order in select lists the newest first.
            t.setId(System.currentTimeMillis());
            t.setMessage(message);
            GreenDaoManager.getInstance(mContext).getmDaoSession().insertOrReplace(t);
        }
    }

    public static boolean checkHasItem(Context mContext, String message) {
        Query<QuickReplyMessage> query = GreenDaoManager.getInstance(mContext).getmDaoSession().getQuickReplyMessageDao().queryBuilder()
                .where(QuickReplyMessageDao.Properties.Message.eq(message)).build();
        QuickReplyMessage t=query.unique();
        return t!=null;
    }

    public synchronized static List<QuickReplyMessage> select(Context mContext) {
        Query<QuickReplyMessage> query = GreenDaoManager.getInstance(mContext).getmDaoSession().getQuickReplyMessageDao().queryBuilder()
                .orderDesc(QuickReplyMessageDao.Properties.Id)
                .limit(10)
                .build();
        List<QuickReplyMessage> t=query.list();
        return t;
    }

}
