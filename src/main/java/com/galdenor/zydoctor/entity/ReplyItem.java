package com.galdenor.zydoctor.entity;

/**
 * One quick reply of a reply group.
 */
public class ReplyItem {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
