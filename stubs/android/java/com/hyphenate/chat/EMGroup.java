/*
 * Stand-in for the Hyphenate IM SDK's group, written for this project from its callers (not the
 * vendor's code).
 */
package com.hyphenate.chat;

public class EMGroup {
    private final String owner;

    public EMGroup(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }
}
