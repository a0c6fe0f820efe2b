/*
 * Connects SelectTemplateActivity's top bar field to the inflated layout and clears it on unbind.
 * Only this one view is bound, and a second unbind throws IllegalStateException.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class SelectTemplateActivity_ViewBinding implements Unbinder {
  private SelectTemplateActivity target;

  @UiThread
  public SelectTemplateActivity_ViewBinding(SelectTemplateActivity target) {
    // Uses the window's decor view as the root for finding the view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectTemplateActivity_ViewBinding(SelectTemplateActivity target, View source) {
    this.target = target;

    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTemplateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
  }
}
