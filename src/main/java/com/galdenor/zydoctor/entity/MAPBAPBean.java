package com.galdenor.zydoctor.entity;

/**
 * A ready-made medicine of the catalogue (product.query2) and of the cart. num, add and
 * click_type are client state. Two beans are equal when they have the same skuId, so the cart
 * finds a medicine whichever list it was taken from.
 */
public class MAPBAPBean {

    private int skuId;
    private String prodName;
    private float price;
    private float weight;
    private String unitName;
    private String simgUrl;
    private String introduction;
    private String remark;
    private int num;
    private boolean add;
    private int click_type;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getSimgUrl() {
        return simgUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getRemark() {
        return remark;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public int getClick_type() {
        return click_type;
    }

    public void setClick_type(int click_type) {
        this.click_type = click_type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MAPBAPBean && ((MAPBAPBean) o).skuId == skuId;
    }

    @Override
    public int hashCode() {
        return skuId;
    }
}
