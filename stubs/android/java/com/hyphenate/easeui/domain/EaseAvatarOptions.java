/*
 * Stand-in for the Hyphenate chat UI kit's avatar options, written for this project from its callers
 * (not the vendor's code): shape 1 shows avatars round, any other shape square.
 */
package com.hyphenate.easeui.domain;

public class EaseAvatarOptions {
    private int avatarShape;

    public int getAvatarShape() {
        return avatarShape;
    }

    public void setAvatarShape(int avatarShape) {
        this.avatarShape = avatarShape;
    }
}
