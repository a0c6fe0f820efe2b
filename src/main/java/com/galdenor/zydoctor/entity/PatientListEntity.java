/*
 * Groups patients into five separate lists named type_0 through type_4, together with a count and
 * a group name. Every accessor stores or returns the list reference as is, so a caller changing a
 * returned list changes this object's contents. Lists start null until set, so callers must check
 * each one before iterating.
 */
package com.galdenor.zydoctor.entity;

import java.util.List;

public class PatientListEntity {
    private List<PatientEntity> type_0;

    private List<PatientEntity> type_1;

    private List<PatientEntity> type_2;

    private List<PatientEntity> type_3;

    private List<PatientEntity> type_4;

    /**
     * Stored on its own and never derived from the lists' sizes, so setting or editing a list does
     * not change it.
     */
    private int count;

    private String groupName;

    public List<PatientEntity> getType_0() {
        return type_0;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setType_0(List<PatientEntity> type_0) {
        this.type_0 = type_0;
    }

    public List<PatientEntity> getType_3() {
        return type_3;
    }

    public void setType_3(List<PatientEntity> type_3) {
        this.type_3 = type_3;
    }

    public List<PatientEntity> getType_4() {
        return type_4;
    }

    public void setType_4(List<PatientEntity> type_4) {
        this.type_4 = type_4;
    }

    public List<PatientEntity> getType_1() {
        return type_1;
    }

    public void setType_1(List<PatientEntity> type_1) {
        this.type_1 = type_1;
    }

    public List<PatientEntity> getType_2() {
        return type_2;
    }

    public void setType_2(List<PatientEntity> type_2) {
        this.type_2 = type_2;
    }
}
