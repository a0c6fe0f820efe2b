/*
 * Exposes a doctor's last-used defaults through getters only; nothing in this class sets the
 * fields, so unless they are filled from outside they read 0 and false, which for subsidy means
 * hidden and for the fee and merge flags means unticked.
 */
package com.galdenor.zydoctor.entity;

/**
 * 医生上次使用的默认设置
 */
public class DefaultStatus {
    private int creator; // 上次开方使用的模板ID
    private int modifier; // 常用方模板大类ID：1、经典必用；2、病案类型；3、功效分类
    private boolean dr; //	是否有效
    private int subsidy; // 方子治疗天数字段 0:隐藏 1:展示
    private int diagnosisFee; // 是否默认填写诊疗费 1:勾选诊疗费
    private int diagnosisMergePres; // 是否默认合并开方 1:勾选合并开方

    public int getCreator() {
        return creator;
    }

    public int getModifier() {
        return modifier;
    }

    public boolean isDr() {
        return dr;
    }

    public int getSubsidy() {
        return subsidy;
    }

    public int getDiagnosisFee() {
        return diagnosisFee;
    }

    public int getDiagnosisMergePres() {
        return diagnosisMergePres;
    }

}
