/*
 * Fills the fragment's four bound view fields by ID with type checks, and clears them again on
 * unbind. The constructor receives the inflated view as its source, and unbind clears the stored
 * target so a later call fails fast.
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

public class ProvedRecipeFragment_ViewBinding implements Unbinder {
  private ProvedRecipeFragment target;

  @UiThread
  public ProvedRecipeFragment_ViewBinding(ProvedRecipeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has another type. The quoted
    // field name is used in that error message.
    target.rv_template = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'rv_template'", SwipeMenuRecyclerView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", RelativeLayout.class);
    target.empty_info = Utils.findRequiredViewAsType(source, R.id.empty_info, "field 'empty_info'", TextView.class);
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.emptyMessage, "field 'emptyMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProvedRecipeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind hits the IllegalStateException
    // check above.
    this.target = null;

    target.rv_template = null;
    target.tv_empty = null;
    target.empty_info = null;
    target.emptyMessage = null;
  }
}
