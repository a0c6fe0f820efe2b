package com.galdenor.zydoctor.entity;

/**
 * A dosage form (dosage.list): id, name, description (breif), picture and package description
 * (remark).
 */
public class DrugType {

    private int id;
    private String name;
    private String breif;
    private String imgPath;
    private String remark;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBreif() {
        return breif;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getRemark() {
        return remark;
    }
}
