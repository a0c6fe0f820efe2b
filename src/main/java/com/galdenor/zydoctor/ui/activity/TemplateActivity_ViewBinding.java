/*
 * Binds TemplateActivity's top bar and notice views by id under a root view, and wires the
 * notify_close view to the activity's notify_close method. Missing views fail at bind time, and
 * unbind clears the fields and the listener, only once.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class TemplateActivity_ViewBinding implements Unbinder {
  private TemplateActivity target;

  private View view2131231191;

  @UiThread
  public TemplateActivity_ViewBinding(TemplateActivity target) {
    // The decor view is searched, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateActivity_ViewBinding(final TemplateActivity target, View source) {
    this.target = target;

    View view;
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.notify_content = Utils.findRequiredView(source, R.id.notify_content, "field 'notify_content'");
    view = Utils.findRequiredView(source, R.id.notify_close, "field 'notify_close' and method 'notify_close'");
    // notify_close is kept as a plain View, so no cast is needed.
    target.notify_close = view;
    view2131231191 = view;
    // initTopBar later replaces this listener with its own on the same view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notify_close(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.notify_content = null;
    target.notify_close = null;

    // Removing the listener drops its reference to the activity.
    view2131231191.setOnClickListener(null);
    view2131231191 = null;
  }
}
