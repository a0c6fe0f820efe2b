package com.galdenor.zydoctor.entity;

import java.util.List;

/**
 * A prescription template (templateType 0) or proved recipe (1) of prestemplate.list: item is the
 * one-line drug summary, outOfStock names the drugs missing in the asked dosage form.
 */
public class TemplateItemEntity {

    private String templateId;
    private String name;
    private String dosageId;
    private String memo;
    private float amount;
    private int templateType;
    private String typeName;
    private String item;
    private String outOfStock;
    private List<DrugEntity> items;

    public String getTemplateId() {
        return templateId;
    }

    public String getName() {
        return name;
    }

    public String getDosageId() {
        return dosageId;
    }

    public String getMemo() {
        return memo;
    }

    public float getAmount() {
        return amount;
    }

    public int getTemplateType() {
        return templateType;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getItem() {
        return item;
    }

    public String getOutOfStock() {
        return outOfStock;
    }

    public List<DrugEntity> getItems() {
        return items;
    }
}
