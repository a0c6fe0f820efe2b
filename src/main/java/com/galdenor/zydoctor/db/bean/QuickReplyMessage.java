package com.galdenor.zydoctor.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * greenDAO entity of a quick phrase for the pharmacy remark (table QUICK_REPLY_MESSAGE); the id
 * is the time it was saved in milliseconds.
 */
@Entity
public class QuickReplyMessage {
    @Id
    private long id;
    private String message;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
