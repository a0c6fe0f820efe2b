package com.galdenor.zydoctor.entity;

/**
 * The group cell clicked in the patient-group popup: its position in the grid and the group's id
 * and name.
 */
public class Data {

    private int position;
    private int groupId;
    private String groupName;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
