package com.galdenor.zydoctor.entity;

/**
 * A home-screen popup (picture, title, link and button text) from the popup list reply.
 */
public class MainPopupBean {

    private String title;
    private String imageUrl;
    private String url;
    private String btnName;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getBtnName() {
        return btnName;
    }
}
