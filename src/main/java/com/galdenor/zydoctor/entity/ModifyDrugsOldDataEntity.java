/*
 * Holds the data of a drug-prescription edit — patient details, diagnosis, advice, fee and
 * visibility flags, signature data and further named fields — and implements Parcelable.
 * writeToParcel writes every field in a fixed order and the Parcel constructor reads them back in
 * exactly that order, with CREATOR handing that constructor to the framework. The remaining
 * members are plain getters and setters with no checks, and the public no-arg constructor starts
 * all fields at Java defaults except patientSex, which starts at 1.
 */
package com.galdenor.zydoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 修改中成药数据类
 *
 */
public class ModifyDrugsOldDataEntity implements Parcelable {
    private String patientTitle;
    private String patientAge;
    /**
     * The 1 applies only to objects built with the no-arg constructor; the Parcel constructor
     * overwrites it with whatever int was written.
     */
    private int patientSex = 1;
    private String diagnosis;
    private int count;
    private int brandId;
    private String doctorAdvice;
    private String doctorAdvice_wjs;
    private String delayTime;
    /**
     * Each boolean field travels through the parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isSetFee;
    private boolean isAddToDrug;
    private int diagnosePrice;
    private boolean isHide;
    private String patientName;
    private String patientId;
    private String backTo;
    private int drugType;
    private String drugTypeName;
    private boolean recoder_type;
    private String recoder_file_path;
    private String yizhu_arm_url;
    private int recodertime;
    private boolean isBackUp;
    private boolean jiliang_1;
    private boolean jiliang_2;
    private boolean jiliang_3;
    private boolean yongfa_1;
    private boolean yongfa_2;
    private boolean yongfa_3;
    private boolean ji1;
    private boolean ji2;
    private boolean ji3;
    //是否需要签名
    private boolean needSignature = false;
    //是否已经签名
    private boolean hasSignature = false;
    //签名图片的本地路径
    private String signImagePath;

    //签名的网络url
    private String smallUrl;
    private String originalUrl;

    /**
     * showHuakuai and method are written last and read last; a new field must go at the same
     * position in both writeToParcel and the Parcel constructor.
     */
    private boolean showHuakuai = false;
    private String method;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the only format: the Parcel carries no names or tags, and
        // the constructor reads the same sequence back. Adding, dropping or moving one write
        // without the matching read shifts every later field; for example, removing
        // writeInt(count) would make the reader load brandId into count and misread everything
        // after it.
        dest.writeString(this.patientTitle);
        dest.writeString(this.patientAge);
        dest.writeInt(this.patientSex);
        dest.writeString(this.diagnosis);
        dest.writeInt(this.count);
        dest.writeInt(this.brandId);
        dest.writeString(this.doctorAdvice);
        dest.writeString(this.doctorAdvice_wjs);
        dest.writeString(this.delayTime);
        // Encoded as a byte rather than a boolean; the reader treats any nonzero byte as true, so
        // the 1/0 pair here round-trips exactly.
        dest.writeByte(this.isSetFee ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAddToDrug ? (byte) 1 : (byte) 0);
        dest.writeInt(this.diagnosePrice);
        dest.writeByte(this.isHide ? (byte) 1 : (byte) 0);
        dest.writeString(this.patientName);
        dest.writeString(this.patientId);
        dest.writeString(this.backTo);
        dest.writeInt(this.drugType);
        dest.writeString(this.drugTypeName);
        dest.writeByte(this.recoder_type ? (byte) 1 : (byte) 0);
        dest.writeString(this.recoder_file_path);
        dest.writeString(this.yizhu_arm_url);
        dest.writeInt(this.recodertime);
        dest.writeByte(this.isBackUp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.jiliang_1 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.jiliang_2 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.jiliang_3 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.yongfa_1 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.yongfa_2 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.yongfa_3 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ji1 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ji2 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ji3 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needSignature ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasSignature ? (byte) 1 : (byte) 0);
        // writeString accepts null and readString returns null for it, so unset paths and URLs
        // stay null after the round trip.
        dest.writeString(this.signImagePath);
        dest.writeString(this.smallUrl);
        dest.writeString(this.originalUrl);

        dest.writeByte(this.showHuakuai ? (byte) 1 : (byte) 0);
        dest.writeString(this.method);
    }

    /**
     * method is set and read only through this pair and is the last value in the parcel.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setYizhu_arm_url(String yizhu_arm_url) {
        this.yizhu_arm_url = yizhu_arm_url;
    }

    public String getYizhu_arm_url() {
        return yizhu_arm_url;
    }

    /**
     * Stored as an int and parcelled with writeInt, between yizhu_arm_url and isBackUp.
     */
    public void setRecodertime(int recodertime) {
        this.recodertime = recodertime;
    }

    public int getRecodertime() {
        return recodertime;
    }

    /**
     * Protected, so code outside the class and package gets instances from CREATOR or the public
     * constructor; each read must match the type and position of its write in writeToParcel.
     */
    protected ModifyDrugsOldDataEntity(Parcel in) {
        this.patientTitle = in.readString();
        this.patientAge = in.readString();
        this.patientSex = in.readInt();
        this.diagnosis = in.readString();
        this.count = in.readInt();
        this.brandId = in.readInt();
        this.doctorAdvice = in.readString();
        this.doctorAdvice_wjs = in.readString();
        this.delayTime = in.readString();
        // != 0 undoes the 1/0 byte encoding used for every boolean in writeToParcel.
        this.isSetFee = in.readByte() != 0;
        this.isAddToDrug = in.readByte() != 0;
        this.diagnosePrice = in.readInt();
        this.isHide = in.readByte() != 0;
        this.patientName = in.readString();
        this.patientId = in.readString();
        this.backTo = in.readString();
        this.drugType = in.readInt();
        this.drugTypeName = in.readString();
        this.recoder_type = in.readByte() != 0;
        this.recoder_file_path = in.readString();
        this.yizhu_arm_url = in.readString();
        this.recodertime = in.readInt();
        this.isBackUp = in.readByte() != 0;
        this.jiliang_1 = in.readByte() != 0;
        this.jiliang_2 = in.readByte() != 0;
        this.jiliang_3 = in.readByte() != 0;
        this.yongfa_1 = in.readByte() != 0;
        this.yongfa_2 = in.readByte() != 0;
        this.yongfa_3 = in.readByte() != 0;
        this.ji1 = in.readByte() != 0;
        this.ji2 = in.readByte() != 0;
        this.ji3 = in.readByte() != 0;
        this.needSignature = in.readByte() != 0;
        this.hasSignature = in.readByte() != 0;
        this.signImagePath = in.readString();
        this.smallUrl = in.readString();
        this.originalUrl = in.readString();

        this.showHuakuai = in.readByte() != 0;
        this.method = in.readString();
    }

    /**
     * Android locates this field by the name CREATOR when it rebuilds the object from a Parcel, so
     * it must stay public, static and named exactly this.
     */
    public static final Creator<ModifyDrugsOldDataEntity> CREATOR = new Creator<ModifyDrugsOldDataEntity>() {
        @Override
        public ModifyDrugsOldDataEntity createFromParcel(Parcel source) {
            return new ModifyDrugsOldDataEntity(source);
        }

        @Override
        public ModifyDrugsOldDataEntity[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ModifyDrugsOldDataEntity[size];
        }
    };


    /**
     * Leaves object fields null, numbers 0 and booleans false, with patientSex at 1 from its
     * initializer.
     */
    public ModifyDrugsOldDataEntity() {
    }

    public String getPatientTitle() {
        return patientTitle;
    }

    public boolean isRecoder_type() {
        return recoder_type;
    }

    public void setRecoder_type(boolean recoder_type) {
        this.recoder_type = recoder_type;
    }

    public String getRecoder_file_path() {
        return recoder_file_path;
    }

    public void setRecoder_file_path(String recoder_file_path) {
        this.recoder_file_path = recoder_file_path;
    }


    public void setPatientTitle(String patientTitle) {
        this.patientTitle = patientTitle;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public int getDrugType() {
        return drugType;
    }

    public void setDrugType(int drugType) {
        this.drugType = drugType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isAddToDrug() {
        return isAddToDrug;
    }

    /**
     * Boolean accessors drop the is prefix from the field name: isAddToDrug is set by
     * setAddToDrug, as isHide is by setHide and isSetFee by setSetFee.
     */
    public void setAddToDrug(boolean addToDrug) {
        isAddToDrug = addToDrug;
    }

    public int getDiagnosePrice() {
        return diagnosePrice;
    }

    public void setDiagnosePrice(int diagnosePrice) {
        this.diagnosePrice = diagnosePrice;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getBackTo() {
        return backTo;
    }

    public void setBackTo(String backTo) {
        this.backTo = backTo;
    }

    public String getDrugTypeName() {
        return drugTypeName;
    }

    public void setDrugTypeName(String drugTypeName) {
        this.drugTypeName = drugTypeName;
    }


    /**
     * Both signature flags start false in a new object and are parcelled as bytes right after the
     * ji3 flag.
     */
    public boolean isNeedSignature() {
        return needSignature;
    }

    public void setNeedSignature(boolean needSignature) {
        this.needSignature = needSignature;
    }

    public boolean isHasSignature() {
        return hasSignature;
    }

    public void setHasSignature(boolean hasSignature) {
        this.hasSignature = hasSignature;
    }

    public String getSignImagePath() {
        return signImagePath;
    }

    public void setSignImagePath(String signImagePath) {
        this.signImagePath = signImagePath;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getDoctorAdvice_wjs() {
        return doctorAdvice_wjs;
    }

    public void setDoctorAdvice_wjs(String doctorAdvice_wjs) {
        this.doctorAdvice_wjs = doctorAdvice_wjs;
    }

    public boolean isSetFee() {
        return isSetFee;
    }

    public void setSetFee(boolean setFee) {
        isSetFee = setFee;
    }

    public void setShowHuakuai(boolean showHuakuai) {
        this.showHuakuai = showHuakuai;
    }

    /**
     * Returns the flag as last set, or as restored from a parcel, where it is read just before
     * method.
     */
    public boolean isShowHuakuai() {
        return showHuakuai;
    }

}
