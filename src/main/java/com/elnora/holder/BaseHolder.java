/*
 * An abstract row holder that subclasses fill in with view creation, lookup, listener wiring and
 * data binding. getInstanse returns a shallow Object.clone copy of one configured holder, or null
 * if cloning throws.
 */
package com.elnora.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHolder<T> implements Cloneable{
    public abstract View createView(LayoutInflater layoutInflater, ViewGroup viewGroup);
    public abstract void setUp(Context context,T data);
    public abstract void findView(View view);
    public abstract void addListener();


    public BaseHolder getInstanse() {
        try {
            return (BaseHolder) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

}
