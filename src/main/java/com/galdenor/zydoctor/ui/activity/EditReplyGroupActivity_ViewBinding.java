/*
 * Connects EditReplyGroupActivity's three view fields to views in its layout and clears them
 * again. The one-argument constructor searches the activity window's decor view. Each lookup
 * throws if the id is missing or the view has the wrong type.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class EditReplyGroupActivity_ViewBinding implements Unbinder {
  private EditReplyGroupActivity target;

  @UiThread
  public EditReplyGroupActivity_ViewBinding(EditReplyGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditReplyGroupActivity_ViewBinding(EditReplyGroupActivity target, View source) {
    this.target = target;

    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.ll_group = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'll_group'", LinearLayout.class);
    target.ll_add = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'll_add'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditReplyGroupActivity target = this.target;
    // unbind works once: it nulls target first, so a second call throws instead of silently
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.ll_group = null;
    target.ll_add = null;
  }
}
