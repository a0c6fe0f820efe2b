/*
 * Writes and reads user group rows through greenDAO: a list is inserted as one transaction, select
 * returns every row unfiltered and unordered, and loginOut deletes them all.
 */
package com.galdenor.zydoctor.db.model;

import android.content.Context;

import com.galdenor.zydoctor.db.bean.UserGroup;
import com.galdenor.zydoctor.db.manager.GreenDaoManager;

import org.greenrobot.greendao.query.Query;

import java.util.List;

public class UserGroupModel {
    public void insert(Context mContext, List<UserGroup> userGroupList){
        // insertInTx writes the whole list in a single transaction, so a failure part way leaves
        // none of the list stored.
        GreenDaoManager.getInstance(mContext).getmDaoSession().getUserGroupDao().insertInTx(userGroupList);
    }

    public List<UserGroup> select(Context mContext) {
        Query<UserGroup> query = GreenDaoManager.getInstance(mContext).getmDaoSession().getUserGroupDao().queryBuilder().build();
        List<UserGroup> userGroupList=query.list();
        return userGroupList;
    }

    public static void loginOut(Context mContext){
        GreenDaoManager.getInstance(mContext).getmDaoSession().getUserGroupDao().deleteAll();
    }

}
