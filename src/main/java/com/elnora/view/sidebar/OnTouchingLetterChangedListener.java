/*
 * Callback for SideBar: one required letter callback and two optional no-op hooks for showing and
 * hiding a label.
 */
package com.elnora.view.sidebar;

public abstract class OnTouchingLetterChangedListener {

    public abstract void onTouchingLetterChanged(String s);

    public void showLable(String s) {

    }

    public void hideLable() {
    }
}
