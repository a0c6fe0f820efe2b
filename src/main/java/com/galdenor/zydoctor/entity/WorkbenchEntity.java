/*
 * Holds the workbench reply as parsed. It has scalar flags and counters, the banner list and the
 * list of latest prescriptions, and every field is read-only through its getter. AdvertListBean is
 * nested here and describes a single banner entry.
 */
package com.galdenor.zydoctor.entity;

import java.util.List;

/**
 * The workbench home (doctor.app.home): qualification status, counters, banner adverts, the
 * latest prescriptions and the customer-service switch.
 */
public class WorkbenchEntity {

    /**
     * An int qualification state; the meaning of each value is set by the server reply, not in
     * this class.
     */
    private int auditFlg;
    private int orderCount;
    private int status;
    /**
     * Banners in the order the reply lists them.
     */
    private List<AdvertListBean> advertList;
    private int msgDisReadCount;
    private List<PresListEntity> presList;
    private int funcFlag;
    /**
     * This flag is read together with customerServiceUrl, which is the page that belongs to the
     * customer-service entry.
     */
    private int customerServiceFlag;
    private String customerServiceUrl;

    public int getAuditFlg() {
        return auditFlg;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getStatus() {
        return status;
    }

    public List<AdvertListBean> getAdvertList() {
        return advertList;
    }

    public int getMsgDisReadCount() {
        return msgDisReadCount;
    }

    public List<PresListEntity> getPresList() {
        return presList;
    }

    public int getFuncFlag() {
        return funcFlag;
    }

    public int getCustomerServiceFlag() {
        return customerServiceFlag;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    /**
     * A banner advert: picture, and the page opened on a click.
     */
    public static class AdvertListBean {

        private String imageUrl;
        private String title;
        private String description;
        private String url;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}
