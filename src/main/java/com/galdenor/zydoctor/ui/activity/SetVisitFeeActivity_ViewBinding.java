/*
 * Connects SetVisitFeeActivity's annotated fields to views in its layout and routes taps on the
 * two fee rows to onFirstFeeClick and onOtherFeeClick. The constructor looks up every required
 * view, and unbind later clears those fields and the click listeners.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class SetVisitFeeActivity_ViewBinding implements Unbinder {
  private SetVisitFeeActivity target;

  /**
   * Kept only so unbind can remove the first-fee row's click listener.
   */
  private View view2131231281;

  private View view2131231298;

  @UiThread
  public SetVisitFeeActivity_ViewBinding(SetVisitFeeActivity target) {
    // With no view given, lookups search the activity window's decor view, which holds the whole
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetVisitFeeActivity_ViewBinding(final SetVisitFeeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time if an id is absent or has a different view type, and the
    // quoted text names the field in that error.
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.tv_first_fee = Utils.findRequiredViewAsType(source, R.id.tv_first_fee, "field 'tv_first_fee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_first_fee, "field 'rl_first_fee' and method 'onFirstFeeClick'");
    target.rl_first_fee = Utils.castView(view, R.id.rl_first_fee, "field 'rl_first_fee'", RelativeLayout.class);
    view2131231281 = view;
    // The debouncing listener drops repeat taps that arrive close together, so one fast double tap
    // opens only one fee dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirstFeeClick(p0);
      }
    });
    target.tv_other_fee = Utils.findRequiredViewAsType(source, R.id.tv_other_fee, "field 'tv_other_fee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_other_fee, "field 'rl_other_fee' and method 'onOtherFeeClick'");
    target.rl_other_fee = Utils.castView(view, R.id.rl_other_fee, "field 'rl_other_fee'", RelativeLayout.class);
    view2131231298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherFeeClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetVisitFeeActivity target = this.target;
    // A second unbind throws instead of acting silently, because target is set to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.tv_first_fee = null;
    target.rl_first_fee = null;
    target.tv_other_fee = null;
    target.rl_other_fee = null;

    // Removing the listeners lets the views stop holding references to the activity after
    // unbinding.
    view2131231281.setOnClickListener(null);
    view2131231281 = null;
    view2131231298.setOnClickListener(null);
    view2131231298 = null;
  }
}
