/*
 * Exposes getters only, and nothing in this class writes its fields. An object that was never
 * filled returns 0 for id, 0f for the four numbers and null for everything else.
 */
package com.galdenor.zydoctor.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A pharmacy brand's quote for the prescription (product.brand): its priced drugs, the drugs it
 * lacks (itemMemo) and the per-dose and total prices and weights.
 */
public class BrandEntity {

    private int id;
    private String name;
    private String lev;
    private String remark;
    private String url;
    private String itemMemo;
    private List<DrugEntity> items;
    /**
     * Each string key maps to an ArrayList of DrugEntity. getYfMap returns this map itself, not a
     * copy, so a caller's changes show up in this object.
     */
    private Map<String, ArrayList<DrugEntity>> yfMap;
    /**
     * The four numbers are stored as they were set. This class does not derive any of them from
     * the others or from items.
     */
    private float singlePrice;
    private float singleWeight;
    private float totalWeight;
    private float totalAmount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLev() {
        return lev;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public String getItemMemo() {
        return itemMemo;
    }

    public List<DrugEntity> getItems() {
        return items;
    }

    public Map<String, ArrayList<DrugEntity>> getYfMap() {
        return yfMap;
    }

    public float getSinglePrice() {
        return singlePrice;
    }

    public float getSingleWeight() {
        return singleWeight;
    }

    public float getTotalWeight() {
        return totalWeight;
    }

    public float getTotalAmount() {
        return totalAmount;
    }
}
