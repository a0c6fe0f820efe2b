/*
 * Binds the top bar, drug list, patient frame and pull-to-refresh view of
 * OnlinePrescriptionDetailActivity by layout id. Binding fails if any of them is missing or has a
 * different type. unbind clears them once and throws if called again.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.ui.view.refresh.AbPullToRefreshView;

public class OnlinePrescriptionDetailActivity_ViewBinding implements Unbinder {
  private OnlinePrescriptionDetailActivity target;

  @UiThread
  public OnlinePrescriptionDetailActivity_ViewBinding(OnlinePrescriptionDetailActivity target) {
    // Uses the decor view so the lookup covers the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnlinePrescriptionDetailActivity_ViewBinding(OnlinePrescriptionDetailActivity target,
      View source) {
    this.target = target;

    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.lv_drugs = Utils.findRequiredViewAsType(source, R.id.lv_drugs, "field 'lv_drugs'", ListView.class);
    target.fl_patient = Utils.findRequiredViewAsType(source, R.id.fl_patient, "field 'fl_patient'", FrameLayout.class);
    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", AbPullToRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlinePrescriptionDetailActivity target = this.target;
    // Setting target to null marks the bindings as cleared, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.lv_drugs = null;
    target.fl_patient = null;
    target.refresh_view = null;
  }
}
