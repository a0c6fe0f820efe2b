package com.galdenor.zydoctor.entity;

/**
 * An uploaded picture (file.single.upload reply) as original and small url.
 */
public class SingleUploadImageEntity {

    private String originalUrl;
    private String smallUrl;

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }
}
