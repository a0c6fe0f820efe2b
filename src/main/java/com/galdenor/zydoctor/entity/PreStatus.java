/*
 * Carries one status record (ids, time strings, several int codes and strings) and lets Android
 * pass it between components as a Parcelable. writeToParcel flattens all nineteen fields in a
 * fixed order. The protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The fields are public as well as exposed through getters and setters, so code can
 * also assign them directly.
 */
package com.galdenor.zydoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PreStatus implements Parcelable{

    public String id;
    public String creator;
    public String createTime;
    public String modifier;
    public String modifyTime;
    public boolean dr;
    public String ts;
    public String orderId;
    public String presId;
    public int bizStatus;
    public int orderType;
    public int operateType;
    public int oldOrderStatus;
    public int newOrderStatus;
    public String remark;
    public String operator;
    public String bizStatusDipName;
    public String bizStatusSubDipName;
    public String logisUrl;

    /**
     * Used to build an empty instance filled later by setters or direct field writes; strings
     * start null, ints 0 and dr false.
     */
    public PreStatus() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public boolean isDr() {
        return dr;
    }

    public void setDr(boolean dr) {
        this.dr = dr;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPresId() {
        return presId;
    }

    public void setPresId(String presId) {
        this.presId = presId;
    }

    public int getBizStatus() {
        return bizStatus;
    }

    public void setBizStatus(int bizStatus) {
        this.bizStatus = bizStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getOldOrderStatus() {
        return oldOrderStatus;
    }

    public void setOldOrderStatus(int oldOrderStatus) {
        this.oldOrderStatus = oldOrderStatus;
    }

    public int getNewOrderStatus() {
        return newOrderStatus;
    }

    public void setNewOrderStatus(int newOrderStatus) {
        this.newOrderStatus = newOrderStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getBizStatusDipName() {
        return bizStatusDipName;
    }

    public void setBizStatusDipName(String bizStatusDipName) {
        this.bizStatusDipName = bizStatusDipName;
    }

    public String getBizStatusSubDipName() {
        return bizStatusSubDipName;
    }

    public void setBizStatusSubDipName(String bizStatusSubDipName) {
        this.bizStatusSubDipName = bizStatusSubDipName;
    }

    public String getLogisUrl() {
        return logisUrl;
    }

    public void setLogisUrl(String logisUrl) {
        this.logisUrl = logisUrl;
    }

    /**
     * Returns 0 because none of the values written to the parcel are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the parcel format: the Parcel constructor must read the same types in
     * the same sequence. Adding a field means one write here and one read there at matching
     * positions. For example, a String written after id but not read would land in creator, and
     * every later field would shift by one. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.creator);
        dest.writeString(this.createTime);
        dest.writeString(this.modifier);
        dest.writeString(this.modifyTime);
        // dr travels as a single byte, 1 for true and 0 for false, and the constructor decodes it
        // with a non-zero test.
        dest.writeByte(this.dr ? (byte) 1 : (byte) 0);
        dest.writeString(this.ts);
        dest.writeString(this.orderId);
        dest.writeString(this.presId);
        dest.writeInt(this.bizStatus);
        dest.writeInt(this.orderType);
        dest.writeInt(this.operateType);
        dest.writeInt(this.oldOrderStatus);
        dest.writeInt(this.newOrderStatus);
        dest.writeString(this.remark);
        dest.writeString(this.operator);
        dest.writeString(this.bizStatusDipName);
        dest.writeString(this.bizStatusSubDipName);
        dest.writeString(this.logisUrl);
    }

    /**
     * Reads each value in exactly the order writeToParcel wrote it. A null string written with
     * writeString comes back as null, so null fields survive the round trip.
     */
    protected PreStatus(Parcel in) {
        this.id = in.readString();
        this.creator = in.readString();
        this.createTime = in.readString();
        this.modifier = in.readString();
        this.modifyTime = in.readString();
        // Any non-zero byte decodes as true, so only 0 maps back to false.
        this.dr = in.readByte() != 0;
        this.ts = in.readString();
        this.orderId = in.readString();
        this.presId = in.readString();
        this.bizStatus = in.readInt();
        this.orderType = in.readInt();
        this.operateType = in.readInt();
        this.oldOrderStatus = in.readInt();
        this.newOrderStatus = in.readInt();
        this.remark = in.readString();
        this.operator = in.readString();
        this.bizStatusDipName = in.readString();
        this.bizStatusSubDipName = in.readString();
        this.logisUrl = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unmarshalling the class;
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Creator<PreStatus> CREATOR = new Creator<PreStatus>() {
        @Override
        public PreStatus createFromParcel(Parcel source) {
            return new PreStatus(source);
        }

        @Override
        public PreStatus[] newArray(int size) {
            // Returns an array of the requested length whose slots all start null.
            return new PreStatus[size];
        }
    };
}
