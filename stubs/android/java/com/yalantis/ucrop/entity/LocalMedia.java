/*
 * Stand-in for the picture selector's LocalMedia (the entity of its bundled ucrop fork), written for
 * this project: one picked or previewed image, its original path and its compressed copy. It travels
 * in the "select_result" extra and through Gson, so it stays a plain Serializable bean.
 */
package com.yalantis.ucrop.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;
    private String compressPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
