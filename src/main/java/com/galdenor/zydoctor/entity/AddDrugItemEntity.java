/*
 * Holds one row of the drug-adding list: the chosen drug, its dose text, template type, pharmacy
 * name and the recipe, close and focus flags, each reached through a plain getter and setter with
 * no checks. Alongside the data it keeps the row's View and BaseAddDrugHolder in transient fields,
 * and yfList lets a row carry further rows of the same type. Unset object fields read as null,
 * booleans as false and lastCount as 0.
 */
package com.galdenor.zydoctor.entity;

import android.view.View;

import com.galdenor.zydoctor.holder.BaseAddDrugHolder;

import java.util.List;

public class AddDrugItemEntity {

    private DrugEntity drug;
    //中草药对应的剂量
    private String itemNumber;
    //模板类型 中草药 中成药
    private int templateType;
    //是否是本方的配方
    private boolean isProvedRecipeItem = false;
    private boolean close = false;
    //药房名称
    private String pName;

    /**
     * Starts at 0 and changes only through setLastCount; nothing in this class derives it from
     * other fields.
     */
    private int lastCount = 0;

    /**
     * Rows of this same type; null until setYfList is called, and the list is stored by reference,
     * not copied.
     */
    private List<AddDrugItemEntity> yfList;

    private transient View contetnView;

    private transient BaseAddDrugHolder holder;
    private boolean hasFocus = false;

    public DrugEntity getDrug() {
        return drug;
    }

    public void setDrug(DrugEntity drug) {
        this.drug = drug;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public boolean isProvedRecipeItem() {
        return isProvedRecipeItem;
    }

    public void setProvedRecipeItem(boolean provedRecipeItem) {
        isProvedRecipeItem = provedRecipeItem;
    }


    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public void setLastCount(int lastCount) {
        this.lastCount = lastCount;
    }

    public int getLastCount() {
        return this.lastCount;
    }

    public void setYfList(List<AddDrugItemEntity> yfList) {
        this.yfList = yfList;
    }

    public List<AddDrugItemEntity> getYfList() {
        return yfList;
    }

    public void setContetnView(View contetnView) {
        this.contetnView = contetnView;
    }

    public View getContetnView() {
        return contetnView;
    }

    public void setHolder(BaseAddDrugHolder holder) {
        this.holder = holder;
    }

    public BaseAddDrugHolder getHolder() {
        return this.holder;

    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
}
