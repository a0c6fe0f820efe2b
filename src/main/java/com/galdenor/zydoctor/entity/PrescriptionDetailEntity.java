/*
 * Holds the full detail of one prescription as plain fields with getters and setters: drug items,
 * amounts and fees, pharmacy, diagnosis, doctor's advice with its voice recording, signature state
 * and patient data for redisplay. It implements Parcelable so a whole prescription can be
 * flattened into a Parcel, for example as an Intent extra, and rebuilt on the other side.
 * writeToParcel and the Parcel constructor form a strict pair: the constructor reads values back
 * in exactly the sequence they were written, so the two must always change together. Booleans
 * travel as ints, and nested typed lists go through their own CREATORs. The generic collections
 * imgList and yfMap are turned into JSON strings with the Gson instance held on ZyApplication, and
 * four fields are not written at all, so they come back at their defaults after a round trip.
 */
package com.galdenor.zydoctor.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.galdenor.zydoctor.ui.ZyApplication;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName PrescriptionDetailEntity
 * @Description 处方详情
 */
public class PrescriptionDetailEntity implements Parcelable {
    /**
     * First value in the Parcel form: writeToParcel starts with it and the reading constructor
     * must read it first as well.
     */
    private int ptype;
    /*
     * 医嘱
     */
    private String doAdvice;
    /**
     * Not written by writeToParcel, so an entity rebuilt from a Parcel always holds null here,
     * whatever the sender had set.
     */
    private String doAdvice2;
    /*
      医嘱语音文件时长
     */
    private int doAdviceVoiceLength;
    /*
      处方数
     */
    private int number;
    /*
      剂型id
     */
    private int dosageId;
    /**
     * 今日总量
     */
    private int totalDay;
    /**
     * 用药天数
     */
    private int dayNum;
    /*
      处方金额
     */
    private float presAmount;
    /*
      开方日期
     */
    private String createTime;
    /*
        处方状态
     */
    private int status;
    /*
     处方手续费
     */
    private float feeAmount;
    /*
     药房id
     */
    private int shopId;
    /*
     药房名称
     */
    private String shopName;
    /**
     * Kept as a String and written with writeString, so it crosses the Parcel as text and is not
     * parsed on either side.
     */
    private String shopLev;
    /*
      初步诊断结果
     */
    private String diagnosisResult;
    private String saledReminderDays;
    private int sendToDoctor;
    /*初步诊断*/
    private String diagnosis;
    /**
     * 处方中药品总数
     */
    private int count;
    private int brandId;
    private int isRead;
    /**
     * Not part of the Parcel form; after unparcelling it is null even if the sending side had
     * filled it.
     */
    private PatientEntity patientResVo;
    private float weight;
    private int pricedStatus;
    //处方状态列表
    private List<PreStatus> statusList;
    private int drugType;
    private String drugTypeName;

    private int recodertime;
    private boolean recoder_type;
    private String recoder_file_path;

    //签名地址
    private String signImgUrl;
    //签名小图地址
    private String signImgSmallUrl;
    private String resultImgUrl;

    private String patientTitle;
    private int patientSex;
    private String patientAge;
    private String doctorAdvice;
    private String pharmacyremark;
    private String delayTime;
    private List<String> tabooAndLimit;
    /**
     * 初步诊断是否是处方合并 1是 0否
     */
    private int diagnosisMergePres;
    private float processAmount;
    private float totalAmount;
    /**
     * 处方打包费
     */
    private float packageFee;
    /**
     * 处方是否已支付(0-未支付，1-已支付)
     */
    private int payStatus;
    private float afterDisAmount;
    private int patientId;
    private String realName;
    private int bizStatus;

    private List<DrugEntity> items;
    private List<PresImage> presImages;
    private String dosageName;
    private int signStatus;
    private String dosageRemark;
    /**
     * 1为隐藏 0显示 处方价格是否隐藏
     */
    private int priceHide;
    private int diagnosisFee;
    private int diagnosisPayStatus;
    private String toPharmacyInfo;
    /*
     是否设置费用
     */
    private boolean isSetFee;
    /*
      是否已添加药品
     */
    private boolean isAddToDrug;

    private int diagnosePrice;
    private boolean isHide;

    private String patientName;
    private String backTo;
    private String yizhu_arm_url;
    /*是否需要签名*/
    private boolean needSignature = false;
    /*是否已经签名*/
    private boolean hasSignature = false;
    /*签名文件*/
    private String signImagePath;
    //大图地址
    private String originalUrl;
    //小图地址
    private String smallUrl;
    /**
     * Not written to the Parcel, unlike smallUrl and originalUrl, so an unparcelled copy has null
     * here.
     */
    private String headSmallImgUrl;

    //用于患者的信息回显
    private String patientInfoName;
    private String patientInfoAge;
    //用于回显诊疗页面
    private transient Bundle patientInfoBundle;
    /**
     * Not sent as a typed list: writeToParcel turns it into a Gson JSON string, and the reading
     * constructor parses it back with a TypeToken.
     */
    private List<LocalMedia> imgList;
    /**
     * Maps a string key to a list of drug entries. Like imgList it crosses the Parcel as JSON, so
     * DrugEntity has to be Gson-convertible as well as Parcelable for this map to survive a round
     * trip.
     */
    private Map<String, ArrayList<DrugEntity>> yfMap;
    /**
     * Held apart from patientSex; both are written to the Parcel, with this one near the very end,
     * just before the two JSON strings.
     */
    private int sex;

    /**
     * Starts true and is never written to the Parcel. Field initialisers also run in the Parcel
     * constructor, so an unparcelled copy is always true here, even if the sender had set it to
     * false.
     */
    private boolean showHuakuai=true;

    public void setShowHuakuai(boolean showHuakuai) {
        this.showHuakuai = showHuakuai;
    }

    public boolean isShowHuakuai() {
        return showHuakuai;
    }

    public void setPatientInfoAge(String patientInfoAge) {
        this.patientInfoAge = patientInfoAge;
    }

    public String getPatientInfoAge() {
        return patientInfoAge;
    }

    public void setToPharmacyInfo(String toPharmacyInfo) {
        this.toPharmacyInfo = toPharmacyInfo;
    }

    public int getDoAdviceVoiceLength() {
        return doAdviceVoiceLength;
    }

    public String getToPharmacyInfo() {
        return toPharmacyInfo;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public String getDoAdvice() {
        return doAdvice;
    }

    public void setDoAdvice(String doAdvice) {
        this.doAdvice = doAdvice;
    }

    public String getDoAdvice2() {
        return doAdvice2;
    }

    public void setDoAdvice2(String doAdvice2) {
        this.doAdvice2 = doAdvice2;
    }

    public int getNumber() {
        return number;
    }

    public void setImgList(List<LocalMedia> imgList) {
        this.imgList = imgList;
    }

    public List<LocalMedia> getImgList() {
        return imgList;
    }

    /**
     * Returns the held Bundle object itself, so changes made through the returned reference show
     * up in this entity and in what writeToParcel later sends.
     */
    public Bundle getPatientInfoBundle() {
        return patientInfoBundle;
    }

    public void setPatientInfoBundle(Bundle patientInfoBundle) {
        this.patientInfoBundle = patientInfoBundle;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getDosageId() {
        return dosageId;
    }

    public void setDoAdviceVoiceLength(int doAdviceVoiceLength) {
        this.doAdviceVoiceLength = doAdviceVoiceLength;
    }

    public void setDosageId(int dosageId) {
        this.dosageId = dosageId;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public float getPresAmount() {
        return presAmount;
    }

    public void setPresAmount(float presAmount) {
        this.presAmount = presAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(float feeAmount) {
        this.feeAmount = feeAmount;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setPatientInfoName(String patientInfoName) {
        this.patientInfoName = patientInfoName;
    }

    public String getPatientInfoName() {
        return patientInfoName;
    }

    public String getShopLev() {
        return shopLev;
    }

    public void setShopLev(String shopLev) {
        this.shopLev = shopLev;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getProcessAmount() {
        return processAmount;
    }

    public void setProcessAmount(float processAmount) {
        this.processAmount = processAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(float packageFee) {
        this.packageFee = packageFee;
    }

    public PatientEntity getPatientResVo() {
        return patientResVo;
    }

    public void setPatientResVo(PatientEntity patientResVo) {
        this.patientResVo = patientResVo;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public float getAfterDisAmount() {
        return afterDisAmount;
    }

    public void setAfterDisAmount(float afterDisAmount) {
        this.afterDisAmount = afterDisAmount;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public List<DrugEntity> getItems() {
        return items;
    }

    /**
     * Stores the caller's list object as is, so later changes to that list are seen here and are
     * included in the next writeToParcel.
     */
    public void setItems(List<DrugEntity> items) {
        this.items = items;
    }

    public List<PresImage> getPresImages() {
        return presImages;
    }

    public void setPresImages(List<PresImage> presImages) {
        this.presImages = presImages;
    }

    public String getDosageName() {
        return dosageName;
    }

    public void setDosageName(String dosageName) {
        this.dosageName = dosageName;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }


    public String getDosageRemark() {
        return dosageRemark;
    }

    public void setDosageRemark(String dosageRemark) {
        this.dosageRemark = dosageRemark;
    }

    public int getPriceHide() {
        return priceHide;
    }

    public void setPriceHide(int priceHide) {
        this.priceHide = priceHide;
    }

    public int getDiagnosisFee() {
        return diagnosisFee;
    }

    public void setDiagnosisFee(int diagnosisFee) {
        this.diagnosisFee = diagnosisFee;
    }

    public int getDiagnosisPayStatus() {
        return diagnosisPayStatus;
    }

    public void setDiagnosisPayStatus(int diagnosisPayStatus) {
        this.diagnosisPayStatus = diagnosisPayStatus;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getPatientTitle() {
        return patientTitle;
    }

    public void setPatientTitle(String patientTitle) {
        this.patientTitle = patientTitle;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getDiagnosisResult() {
        return diagnosisResult;
    }

    public void setDiagnosisResult(String diagnosisResult) {
        this.diagnosisResult = diagnosisResult;
    }

    public String getSaledReminderDays() {
        return saledReminderDays;
    }

    public void setSaledReminderDays(String saledReminderDays) {
        this.saledReminderDays = saledReminderDays;
    }

    public int getPricedStatus() {
        return pricedStatus;
    }

    public void setPricedStatus(int pricedStatus) {
        this.pricedStatus = pricedStatus;
    }

    public int getBizStatus() {
        return bizStatus;
    }

    public void setBizStatus(int bizStatus) {
        this.bizStatus = bizStatus;
    }

    public List<PreStatus> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<PreStatus> statusList) {
        this.statusList = statusList;
    }

    public int getDiagnosisMergePres() {
        return diagnosisMergePres;
    }

    public void setDiagnosisMergePres(int diagnosisMergePres) {
        this.diagnosisMergePres = diagnosisMergePres;
    }

    public List<String> getTabooAndLimit() {
        return tabooAndLimit;
    }

    public void setTabooAndLimit(List<String> tabooAndLimit) {
        this.tabooAndLimit = tabooAndLimit;
    }

    public String getSignImgUrl() {
        return signImgUrl;
    }

    public void setSignImgUrl(String signImgUrl) {
        this.signImgUrl = signImgUrl;
    }

    public String getSignImgSmallUrl() {
        return signImgSmallUrl;
    }

    public void setSignImgSmallUrl(String signImgSmallUrl) {
        this.signImgSmallUrl = signImgSmallUrl;
    }

    public int getSendToDoctor() {
        return sendToDoctor;
    }

    public void setSendToDoctor(int sendToDoctor) {
        this.sendToDoctor = sendToDoctor;
    }

    public String getResultImgUrl() {
        return resultImgUrl;
    }

    public void setResultImgUrl(String resultImgUrl) {
        this.resultImgUrl = resultImgUrl;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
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

    public String getPharmacyremark() {
        return pharmacyremark;
    }

    public void setPharmacyremark(String pharmacyremark) {
        this.pharmacyremark = pharmacyremark;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isSetFee() {
        return isSetFee;
    }

    public void setSetFee(boolean setFee) {
        isSetFee = setFee;
    }

    public boolean isAddToDrug() {
        return isAddToDrug;
    }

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

    public String getBackTo() {
        return backTo;
    }

    public void setBackTo(String backTo) {
        this.backTo = backTo;
    }

    public int getDrugType() {
        return drugType;
    }

    public void setDrugType(int drugType) {
        this.drugType = drugType;
    }

    public String getDrugTypeName() {
        return drugTypeName;
    }

    public void setDrugTypeName(String drugTypeName) {
        this.drugTypeName = drugTypeName;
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

    public String getYizhu_arm_url() {
        return yizhu_arm_url;
    }

    public void setYizhu_arm_url(String yizhu_arm_url) {
        this.yizhu_arm_url = yizhu_arm_url;
    }

    public int getRecodertime() {
        return recodertime;
    }

    public void setRecodertime(int recodertime) {
        this.recodertime = recodertime;
    }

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

    public void setHeadSmallImgUrl(String headSmallImgUrl) {
        this.headSmallImgUrl = headSmallImgUrl;
    }

    public String getHeadSmallImgUrl() {
        return headSmallImgUrl;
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

    /**
     * Leaves every field at its default: numbers zero, references null, showHuakuai true, and
     * needSignature and hasSignature false.
     */
    public PrescriptionDetailEntity() {
    }

    @Override
    public int describeContents() {
        // Returns 0, so the flattened form declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that follows neither the declaration order nor the
     * getter order. The Parcel constructor reads in this exact sequence, so any field added,
     * removed or moved here must change at the same spot there; otherwise every later value is
     * read into the wrong field or as the wrong type. Fields that are not listed here are dropped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ptype);
        dest.writeString(this.doAdvice);
        dest.writeInt(this.doAdviceVoiceLength);
        dest.writeInt(this.number);
        dest.writeInt(this.dosageId);
        dest.writeInt(this.totalDay);
        dest.writeInt(this.dayNum);
        dest.writeFloat(this.presAmount);
        dest.writeString(this.createTime);
        dest.writeInt(this.status);
        dest.writeFloat(this.feeAmount);
        dest.writeInt(this.shopId);
        // afterDisAmount and patientId sit here, right after shopId and far from where they are
        // declared; the reader mirrors this placement.
        dest.writeFloat(this.afterDisAmount);
        dest.writeInt(this.patientId);
        dest.writeString(this.shopName);
        dest.writeString(this.shopLev);
        dest.writeFloat(this.weight);
        dest.writeFloat(this.processAmount);
        dest.writeFloat(this.totalAmount);
        dest.writeFloat(this.packageFee);
        dest.writeInt(this.payStatus);
        dest.writeString(this.realName);
        // writeTypedList writes a count and then each DrugEntity through its own writeToParcel. A
        // null list is written as count -1 and comes back as null from createTypedArrayList, not
        // as an empty list.
        dest.writeTypedList(items);
        dest.writeTypedList(presImages);
        dest.writeString(this.dosageName);
        dest.writeString(this.dosageRemark);
        dest.writeInt(this.priceHide);
        dest.writeString(this.diagnosis);
        dest.writeInt(this.diagnosisFee);
        dest.writeInt(this.diagnosisPayStatus);
        dest.writeString(this.diagnosisResult);
        dest.writeInt(this.diagnosisMergePres);
        dest.writeInt(this.count);
        dest.writeInt(this.brandId);
        dest.writeString(this.doctorAdvice);
        dest.writeString(this.pharmacyremark);
        dest.writeString(this.delayTime);
        dest.writeInt(this.isRead);
        dest.writeString(this.patientTitle);
        dest.writeInt(this.patientSex);
        dest.writeString(this.patientAge);
        dest.writeString(this.saledReminderDays);
        dest.writeInt(this.pricedStatus);
        dest.writeInt(this.bizStatus);
        dest.writeTypedList(statusList);
        // A plain string list, written with a count followed by each string; a null list comes
        // back as null on the reading side.
        dest.writeStringList(this.tabooAndLimit);
        dest.writeString(this.signImgUrl);
        dest.writeString(this.signImgSmallUrl);
        dest.writeInt(this.sendToDoctor);
        dest.writeString(this.resultImgUrl);
        dest.writeInt(this.signStatus);
        dest.writeString(this.toPharmacyInfo);
        // Booleans go out as 1 or 0. For example, isSetFee true writes 1 and reads back true,
        // while false writes 0 and reads back false.
        dest.writeInt(isSetFee ? 1 : 0);
        dest.writeInt(isAddToDrug ? 1 : 0);
        dest.writeInt(this.diagnosePrice);
        dest.writeInt(isHide ? 1 : 0);
        dest.writeString(this.patientName);
        dest.writeString(this.backTo);
        dest.writeInt(this.drugType);
        dest.writeString(this.drugTypeName);
        dest.writeInt(this.recoder_type ? 1 : 0);
        dest.writeString(this.recoder_file_path);
        dest.writeString(this.yizhu_arm_url);
        dest.writeInt(this.recodertime);
        dest.writeInt(this.needSignature ? 1 : 0);
        dest.writeInt(this.hasSignature ? 1 : 0);
        dest.writeString(this.signImagePath);
        dest.writeString(this.smallUrl);
        dest.writeString(this.originalUrl);
        dest.writeString(this.patientInfoName);
        dest.writeString(this.patientInfoAge);
        // patientInfoBundle is declared transient, which keeps it out of Gson and Java
        // serialisation, but it still travels in the Parcel through writeBundle; a null Bundle
        // reads back as null.
        dest.writeBundle(this.patientInfoBundle);
        dest.writeInt(this.sex);
        // imgList has no typed Parcel path here, so it is written as JSON text. A null list
        // becomes the text null, which Gson parses back to null.
        dest.writeString(ZyApplication.gson.toJson(this.imgList));
        // Last value in the Parcel. The nested DrugEntity lists are turned into JSON field by
        // field by Gson; their Parcelable code is not used here.
        dest.writeString(ZyApplication.gson.toJson(this.yfMap));
    }

    /**
     * Rebuilds an entity by reading values in the same sequence writeToParcel wrote them. Field
     * initialisers run before this body, so fields absent from the Parcel keep their declared
     * defaults.
     */
    public PrescriptionDetailEntity(Parcel in) {
        this.ptype = in.readInt();
        this.doAdvice = in.readString();
        this.doAdviceVoiceLength = in.readInt();
        this.number = in.readInt();
        this.dosageId = in.readInt();
        this.totalDay = in.readInt();
        this.dayNum = in.readInt();
        this.presAmount = in.readFloat();
        this.createTime = in.readString();
        this.status = in.readInt();
        this.feeAmount = in.readFloat();
        this.shopId = in.readInt();
        this.afterDisAmount = in.readFloat();
        this.patientId = in.readInt();
        this.shopName = in.readString();
        this.shopLev = in.readString();
        this.weight = in.readFloat();
        this.processAmount = in.readFloat();
        this.totalAmount = in.readFloat();
        this.packageFee = in.readFloat();
        this.payStatus = in.readInt();
        this.realName = in.readString();
        // Uses DrugEntity.CREATOR to rebuild each item. The result is a new ArrayList, or null if
        // the writer stored a null list.
        this.items = in.createTypedArrayList(DrugEntity.CREATOR);
        this.presImages = in.createTypedArrayList(PresImage.CREATOR);
        this.dosageName = in.readString();
        this.dosageRemark = in.readString();
        this.priceHide = in.readInt();
        this.diagnosis = in.readString();
        this.diagnosisFee = in.readInt();
        this.diagnosisPayStatus = in.readInt();
        this.diagnosisResult = in.readString();
        this.diagnosisMergePres = in.readInt();
        this.count = in.readInt();
        this.brandId = in.readInt();
        this.doctorAdvice = in.readString();
        this.pharmacyremark = in.readString();
        this.delayTime = in.readString();
        this.isRead = in.readInt();
        this.patientTitle = in.readString();
        this.patientSex = in.readInt();
        this.patientAge = in.readString();
        this.saledReminderDays = in.readString();
        this.pricedStatus = in.readInt();
        this.bizStatus = in.readInt();
        // Needs PreStatus.CREATOR and must stay at this point, between bizStatus and the taboo
        // string list, to match the writer.
        this.statusList = in.createTypedArrayList(PreStatus.CREATOR);
        this.tabooAndLimit = in.createStringArrayList();
        this.signImgUrl = in.readString();
        this.signImgSmallUrl = in.readString();
        this.sendToDoctor = in.readInt();
        this.resultImgUrl = in.readString();
        this.signStatus = in.readInt();
        this.toPharmacyInfo = in.readString();
        // Only the value 1 gives true; any other int, including 0, gives false.
        this.isSetFee = in.readInt() == 1;
        this.isAddToDrug = in.readInt() == 1;
        this.diagnosePrice = in.readInt();
        this.isHide = in.readInt() == 1;
        this.patientName = in.readString();
        this.backTo = in.readString();
        this.drugType = in.readInt();
        this.drugTypeName = in.readString();
        // Same int-to-boolean rule as the other flags; it sits between drugTypeName and
        // recoder_file_path, as in the writer.
        this.recoder_type = in.readInt() == 1;
        this.recoder_file_path = in.readString();
        this.yizhu_arm_url = in.readString();
        this.recodertime = in.readInt();
        this.needSignature = in.readInt() == 1;
        this.hasSignature = in.readInt() == 1;
        this.signImagePath = in.readString();
        this.smallUrl = in.readString();
        this.originalUrl = in.readString();
        this.patientInfoName = in.readString();
        this.patientInfoAge = in.readString();
        this.patientInfoBundle = in.readBundle();
        this.sex = in.readInt();
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build LocalMedia objects rather than generic maps. This must read the second-to-last
        // string written.
        this.imgList = ZyApplication.gson.fromJson(in.readString(), new TypeToken<List<LocalMedia>>() {
        }.getType());
        // Reads the final string of the Parcel. Gson rebuilds it with a Map implementation of its
        // own choosing and ArrayList values, as the TypeToken states.
        this.yfMap = ZyApplication.gson.fromJson(in.readString(), new TypeToken<Map<String, ArrayList<DrugEntity>>>() {
        }.getType());
    }

    /**
     * Android finds this static field by name to rebuild instances. createFromParcel hands the
     * Parcel to the reading constructor, and newArray sizes arrays for typed-array reads.
     */
    public static final Creator<PrescriptionDetailEntity> CREATOR = new Creator<PrescriptionDetailEntity>() {
        @Override
        public PrescriptionDetailEntity createFromParcel(Parcel source) {
            return new PrescriptionDetailEntity(source);
        }

        @Override
        public PrescriptionDetailEntity[] newArray(int size) {
            return new PrescriptionDetailEntity[size];
        }
    };

    public PrescriptionDetailEntity fromJson(String json) {
       return null;
    }

    public String toJson(PrescriptionDetailEntity entity) {
        return null;
    }

    public void setYfMap(Map<String, ArrayList<DrugEntity>> yfMap) {
        this.yfMap = yfMap;
    }

    public Map<String, ArrayList<DrugEntity>> getYfMap() {
        return yfMap;
    }
}
