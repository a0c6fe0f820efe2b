package com.galdenor.zydoctor.entity;

/**
 * Extras of a push message (and of the pages that hand one on): type 1 web page, 2 certification
 * passed, 3 prescription (skuId = prescription id, referType "2" = online), 4 new patient,
 * 5 certification, 6 version, 7 chat.
 */
public class PushExtraEntity {

    private int type;
    private String title;
    private String url;
    private String skuId;
    private String referType;
    private String cmMsgId;
    private String cmMsgType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getReferType() {
        return referType;
    }

    public void setReferType(String referType) {
        this.referType = referType;
    }

    public String getCmMsgId() {
        return cmMsgId;
    }

    public String getCmMsgType() {
        return cmMsgType;
    }
}
