/*
 * Wires GuideActivity's button, pager and dot container to views in its layout, and routes button
 * taps to goNext. The listener is ButterKnife's debouncing listener, which ignores further taps
 * that arrive right after one is handled, so a quick double tap runs goNext once.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * Kept so that unbind can remove the click listener, which holds a reference to the activity.
   */
  private View btnGoNextView;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler, which is why the error message
    // names both.
    view = Utils.findRequiredView(source, R.id.btn_go_next, "field 'btn_go_next' and method 'goNext'");
    target.btn_go_next = Utils.castView(view, R.id.btn_go_next, "field 'btn_go_next'", Button.class);
    btnGoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.ll_dots = Utils.findRequiredViewAsType(source, R.id.ll_dots, "field 'll_dots'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_go_next = null;
    target.vp = null;
    target.ll_dots = null;

    // Clearing the listener drops the anonymous listener's hold on the old target after the fields
    // are nulled.
    btnGoNextView.setOnClickListener(null);
    btnGoNextView = null;
  }
}
