/*
 * Sets TemplateFragment's four bound view fields from its layout, with rv_template typed as the
 * swipe-menu list, and sets them back to null on unbind.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class TemplateFragment_ViewBinding implements Unbinder {
  private TemplateFragment target;

  @UiThread
  public TemplateFragment_ViewBinding(TemplateFragment target, View source) {
    this.target = target;

    target.rv_template = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'rv_template'", SwipeMenuRecyclerView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", RelativeLayout.class);
    target.empty_info = Utils.findRequiredViewAsType(source, R.id.empty_info, "field 'empty_info'", TextView.class);
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.emptyMessage, "field 'emptyMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_template = null;
    target.tv_empty = null;
    target.empty_info = null;
    target.emptyMessage = null;
  }
}
