/*
 * An abstract holder for dialog rows, with data binding plus selected and unselected hooks that
 * each return the row's value. getInstanse returns a shallow Object.clone copy, or null when
 * cloning throws.
 */
package com.elnora.holder;

import android.view.View;

public abstract class DialogBaseHolder<T,O> implements Cloneable{
    public abstract void findView(View view);
    public abstract void addListener();
    public abstract void setData(View view, T data, int position, int selectedPosition, O o);
    public abstract T setClick();
    public abstract T setUnclick();

    public DialogBaseHolder getInstanse() {
        try {
            return (DialogBaseHolder) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

}
