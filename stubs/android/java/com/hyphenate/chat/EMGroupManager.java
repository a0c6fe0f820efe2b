/*
 * Stand-in for the Hyphenate IM SDK's group manager, written for this project from its callers (not the
 * vendor's code). The app chats one to one only, so the in-process service holds no groups.
 */
package com.hyphenate.chat;

public class EMGroupManager {
    /** Groups live in memory with the rest of the service: there is nothing to load. */
    public void loadAllGroups() {
    }

    /** The group with this id, or null: no group exists in the in-process service. */
    public EMGroup getGroup(String groupId) {
        return null;
    }
}
