/*
 * Binds WorkbenchFragment's fields to views in its inflated layout and releases them. The
 * constructor looks up each required view by id, stores it on the fragment, and attaches
 * listeners: item clicks on the record list go to onItemClick, and clicks on five rows and the
 * tips text go to suspensionClick. It keeps its own references to each view with a listener so
 * unbind can detach those listeners after the fragment's fields are cleared. unbind works once; a
 * second call throws.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.ui.view.refresh.AbPullToRefreshView;

public class WorkbenchFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null target marks the bindings as already released.
   */
  private WorkbenchFragment target;

  /**
   * Views that received listeners, kept here because unbind nulls the matching fragment fields
   * before detaching listeners.
   */
  private View lvRecordView;
  private View rlPrescribeOnlineView;
  private View rlPrescribePhotoView;
  private View rlMyCardView;
  private View rlMyRecordView;
  private View rlRecommendView;
  private View tvTipsView;

  @UiThread
  public WorkbenchFragment_ViewBinding(final WorkbenchFragment target, View source) {
    this.target = target;

    // Lookups throw if a view id is absent from the layout or has the wrong type; the quoted text
    // names the field in that error.
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.lv_record, "field 'lv_record' and method 'onItemClick'");
    target.lv_record = Utils.castView(view, R.id.lv_record, "field 'lv_record'", ListView.class);
    lvRecordView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", AbPullToRefreshView.class);
    view = Utils.findRequiredView(source, R.id.rl_prescribe_online, "field 'rl_prescribe_online' and method 'suspensionClick'");
    target.rl_prescribe_online = Utils.castView(view, R.id.rl_prescribe_online, "field 'rl_prescribe_online'", RelativeLayout.class);
    rlPrescribeOnlineView = view;
    // The debouncing listener ignores a click that follows too quickly after another, so one tap
    // calls suspensionClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suspensionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_prescribe_photo, "field 'rl_prescribe_photo' and method 'suspensionClick'");
    target.rl_prescribe_photo = Utils.castView(view, R.id.rl_prescribe_photo, "field 'rl_prescribe_photo'", RelativeLayout.class);
    rlPrescribePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suspensionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_card, "field 'rl_my_card' and method 'suspensionClick'");
    target.rl_my_card = Utils.castView(view, R.id.rl_my_card, "field 'rl_my_card'", RelativeLayout.class);
    rlMyCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suspensionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_record, "field 'rl_my_record' and method 'suspensionClick'");
    target.rl_my_record = Utils.castView(view, R.id.rl_my_record, "field 'rl_my_record'", RelativeLayout.class);
    rlMyRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suspensionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_recommend, "field 'rl_recommend' and method 'suspensionClick'");
    target.rl_recommend = Utils.castView(view, R.id.rl_recommend, "field 'rl_recommend'", RelativeLayout.class);
    rlRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suspensionClick(p0);
      }
    });
    // rl_suspension has no listener, so no reference to it is kept for unbind.
    target.rl_suspension = Utils.findRequiredViewAsType(source, R.id.rl_suspension, "field 'rl_suspension'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_tips, "field 'tv_tips' and method 'suspensionClick'");
    target.tv_tips = Utils.castView(view, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    tvTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suspensionClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and cleared first, so any later call hits the check and
    // throws.
    WorkbenchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.lv_record = null;
    target.refresh_view = null;
    target.rl_prescribe_online = null;
    target.rl_prescribe_photo = null;
    target.rl_my_card = null;
    target.rl_my_record = null;
    target.rl_recommend = null;
    target.rl_suspension = null;
    target.tv_tips = null;

    ((AdapterView<?>) lvRecordView).setOnItemClickListener(null);
    lvRecordView = null;
    rlPrescribeOnlineView.setOnClickListener(null);
    rlPrescribeOnlineView = null;
    rlPrescribePhotoView.setOnClickListener(null);
    rlPrescribePhotoView = null;
    rlMyCardView.setOnClickListener(null);
    rlMyCardView = null;
    rlMyRecordView.setOnClickListener(null);
    rlMyRecordView = null;
    rlRecommendView.setOnClickListener(null);
    rlRecommendView = null;
    tvTipsView.setOnClickListener(null);
    tvTipsView = null;
  }
}
