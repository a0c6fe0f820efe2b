package com.galdenor.zydoctor.entity;

/**
 * Province, city or county of the practice address (province/city/region.pylist replies, grouped
 * by index letter).
 */
public class AddressInfoEntity {

    private int id;
    private String name;
    private String letter;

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

    public String getLetter() {
        return letter;
    }
}
