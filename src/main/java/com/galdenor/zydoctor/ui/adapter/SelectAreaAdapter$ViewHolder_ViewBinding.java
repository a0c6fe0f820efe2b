/*
 * Connects the four views of a SelectAreaAdapter.ViewHolder to its fields by id, and later
 * releases them. The constructor fills tv_letter, rl_letter, tv_name and rl_name from the row view
 * using ButterKnife's required lookup. unbind clears the target reference and those fields.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;

public class SelectAreaAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SelectAreaAdapter.ViewHolder target;

    @UiThread
    public SelectAreaAdapter$ViewHolder_ViewBinding(SelectAreaAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if an id is missing or has another view type; the quoted
        // text names the field in that error.
        target.tv_letter = Utils.findRequiredViewAsType(source, R.id.tv_letter, "field 'tv_letter'", TextView.class);
        target.rl_letter = Utils.findRequiredViewAsType(source, R.id.rl_letter, "field 'rl_letter'", RelativeLayout.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectAreaAdapter.ViewHolder target = this.target;
        // A second unbind finds the target already null and throws, so a binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_letter = null;
        target.rl_letter = null;
        target.tv_name = null;
        target.rl_name = null;
    }
}
