package com.galdenor.zydoctor.entity;

import java.util.List;

/**
 * Request JSON of a template save: items are "skuId-quantity"; templateType 0 = prescription
 * template, 1 = proved recipe (with its extra amount); templateId is null for a new one.
 */
public class SaveTemplateEntity {

    private String templateId;
    private List<String> items;
    private String dosageId;
    private String name;
    private int templateType;
    private String memo;
    private float amount;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setDosageId(String dosageId) {
        this.dosageId = dosageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
