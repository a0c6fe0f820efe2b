package com.galdenor.zydoctor.db.bean;

import org.greenrobot.greendao.annotation.Entity;

/**
 * Patient group as the server sends it (id, name), also kept by greenDAO (table USER_GROUP,
 * no primary key). Id -100 stands for "new group" in the group lists.
 */
@Entity
public class UserGroup {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
