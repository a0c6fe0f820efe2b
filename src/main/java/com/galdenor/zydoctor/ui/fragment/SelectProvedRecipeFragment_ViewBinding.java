/*
 * Binds the fragment's view fields to views found by ID in the inflated layout, and clears them
 * again on unbind. Each lookup must succeed with the stated type, and unbind can run once per
 * binding.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;

public class SelectProvedRecipeFragment_ViewBinding implements Unbinder {
  private SelectProvedRecipeFragment target;

  @UiThread
  public SelectProvedRecipeFragment_ViewBinding(SelectProvedRecipeFragment target, View source) {
    this.target = target;

    target.rv_template = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'rv_template'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", RelativeLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", RelativeLayout.class);
    target.empty_info = Utils.findRequiredViewAsType(source, R.id.empty_info, "field 'empty_info'", TextView.class);
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.emptyMessage, "field 'emptyMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectProvedRecipeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_template = null;
    target.empty_view = null;
    target.tv_empty = null;
    target.empty_info = null;
    target.emptyMessage = null;
  }
}
