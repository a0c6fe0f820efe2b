/*
 * Carries one drug line between screens as an Android Parcelable. Most fields have a getter and a
 * setter, while yfAddAmount, total and doctorSine can only be read, so they come from the built
 * object or from the parcel. writeToParcel and the protected constructor handle the twelve fields
 * one by one in the same fixed order. The parcel holds no field names, so both lists have to
 * change together.
 */
package com.galdenor.zydoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A drug line: catalogue hit, template item, prescription or brand line. showNum is the quantity
 * as text; yfId is 0 for a plain drug and the template id on a proved-recipe line. Parcelable so
 * that PrescriptionDetailEntity can carry its lines.
 */
public class DrugEntity implements Parcelable {

    private int skuId;
    private String prodName;
    private float price;
    private String showNum;
    private String unitName;
    private float weight;
    private int yfId;
    private float amount;
    /**
     * Has no setter, so the same is true of total and doctorSine: code that builds a line by hand
     * leaves it at 0.
     */
    private float yfAddAmount;
    private float total;
    private int lowStocks;
    private boolean doctorSine;

    /**
     * Leaves every number at 0, doctorSine false and the strings null; callers fill the line
     * through the setters.
     */
    public DrugEntity() {
    }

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

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getYfId() {
        return yfId;
    }

    public void setYfId(int yfId) {
        this.yfId = yfId;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getYfAddAmount() {
        return yfAddAmount;
    }

    public float getTotal() {
        return total;
    }

    public int getLowStocks() {
        return lowStocks;
    }

    public void setLowStocks(int lowStocks) {
        this.lowStocks = lowStocks;
    }

    public boolean isDoctorSine() {
        return doctorSine;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Writes the fields in the order DrugEntity(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.skuId);
        dest.writeString(this.prodName);
        dest.writeFloat(this.price);
        dest.writeString(this.showNum);
        dest.writeString(this.unitName);
        dest.writeFloat(this.weight);
        dest.writeInt(this.yfId);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.yfAddAmount);
        dest.writeFloat(this.total);
        dest.writeInt(this.lowStocks);
        // doctorSine is written as a single byte, 1 for true and 0 for false; the constructor
        // treats any non-zero byte as true.
        dest.writeByte(this.doctorSine ? (byte) 1 : (byte) 0);
    }

    /**
     * Each read must match the type and position of the matching write. If price and weight, both
     * floats, were read in swapped order, the two values would be swapped with no error, and a
     * type mismatch would shift every later field.
     */
    protected DrugEntity(Parcel in) {
        this.skuId = in.readInt();
        this.prodName = in.readString();
        this.price = in.readFloat();
        this.showNum = in.readString();
        this.unitName = in.readString();
        this.weight = in.readFloat();
        this.yfId = in.readInt();
        this.amount = in.readFloat();
        this.yfAddAmount = in.readFloat();
        this.total = in.readFloat();
        this.lowStocks = in.readInt();
        this.doctorSine = in.readByte() != 0;
    }

    /**
     * The Parcelable machinery finds this static field by its name. createFromParcel passes the
     * parcel to the protected constructor, and newArray returns an array of nulls of the given
     * size.
     */
    public static final Creator<DrugEntity> CREATOR = new Creator<DrugEntity>() {
        @Override
        public DrugEntity createFromParcel(Parcel source) {
            return new DrugEntity(source);
        }

        @Override
        public DrugEntity[] newArray(int size) {
            return new DrugEntity[size];
        }
    };
}
