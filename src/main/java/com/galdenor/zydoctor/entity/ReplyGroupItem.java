package com.galdenor.zydoctor.entity;

import java.util.List;

/**
 * A group of the doctor's quick replies (doctor.reply.list) and its replies.
 */
public class ReplyGroupItem {

    private int groupId;
    private String groupName;
    private List<ReplyItem> item;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<ReplyItem> getItem() {
        return item;
    }
}
