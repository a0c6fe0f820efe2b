package com.galdenor.zydoctor.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * greenDAO entity of the JSON response cache (table JSONCACHE): the reply text of a request,
 * keyed by the MD5 of its token-free url, so one url keeps one row.
 */
@Entity
public class JSONCache {
    @Id
    private String mp5;
    private String url;
    private String json;

    public String getMp5() {
        return mp5;
    }

    public void setMp5(String mp5) {
        this.mp5 = mp5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
