/*
 * Binds PatientDetailActivity's fields to its layout views, routes taps on tv_cancle,
 * tv_cancel_bottom and btn_yes and item taps on lv_prescription to its handlers, and undoes
 * this, once, in unbind.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Keeps the activity and the four views given listeners, so that unbind can detach those listeners
 * and clear the fields.
 */
public class PatientDetailActivity_ViewBinding implements Unbinder {
  private PatientDetailActivity target;

  private View lvPrescriptionView;

  private View tvCancleView;

  private View tvCancelBottomView;

  private View btnYesView;

  /**
   * Uses the decor view as the source, so ids are looked up across the whole window.
   */
  @UiThread
  public PatientDetailActivity_ViewBinding(PatientDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatientDetailActivity_ViewBinding(final PatientDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent from the source; the quoted text names the field or
    // method being bound, for the error message.
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_blacklist = Utils.findRequiredView(source, R.id.ll_blacklist, "field 'll_blacklist'");
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
    // lv_prescription is both a field and a listener target, so it is found once, cast to ListView
    // and kept in lvPrescriptionView.
    view = Utils.findRequiredView(source, R.id.lv_prescription, "field 'lv_prescription' and method 'onItemClick'");
    target.lv_prescription = Utils.castView(view, R.id.lv_prescription, "field 'lv_prescription'", ListView.class);
    lvPrescriptionView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Item taps are forwarded unchanged: the parent, the row view, the position and the row
        // id.
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", SmartRefreshLayout.class);
    target.my_content = Utils.findRequiredViewAsType(source, R.id.my_content, "field 'my_content'", RelativeLayout.class);
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.iv_go_prescription = Utils.findRequiredViewAsType(source, R.id.iv_go_prescription, "field 'iv_go_prescription'", ImageView.class);
    target.iv_go_chat = Utils.findRequiredViewAsType(source, R.id.iv_go_chat, "field 'iv_go_chat'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.mTextView, "field 'mTextView'", TextView.class);
    target.bottom_view = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottom_view'");
    target.show_update_group = Utils.findRequiredViewAsType(source, R.id.show_update_group, "field 'show_update_group'", RelativeLayout.class);
    // tv_cancle, tv_cancel_bottom and btn_yes only receive click listeners and are not fields of
    // the activity; their views are kept here so unbind can reach them.
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'clickHideCancleBlackList'");
    tvCancleView = view;
    // DebouncingOnClickListener ignores further taps on debounced views until its reset has run on
    // the main thread, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHideCancleBlackList(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_bottom, "method 'Cancle_Bottom'");
    tvCancelBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Cancle_Bottom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yes, "method 'clickGroup'");
    btnYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroup(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientDetailActivity target = this.target;
    // A second unbind throws instead of doing nothing; target is cleared straight after the check,
    // which makes the guard hold.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no views of this layout.
    target.ll_bottom = null;
    target.ll_blacklist = null;
    target.mListView = null;
    target.lv_prescription = null;
    target.refresh_view = null;
    target.my_content = null;
    target.topBarView = null;
    target.iv_go_prescription = null;
    target.iv_go_chat = null;
    target.mTextView = null;
    target.bottom_view = null;
    target.show_update_group = null;

    ((AdapterView<?>) lvPrescriptionView).setOnItemClickListener(null);
    lvPrescriptionView = null;
    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    tvCancleView.setOnClickListener(null);
    tvCancleView = null;
    tvCancelBottomView.setOnClickListener(null);
    tvCancelBottomView = null;
    btnYesView.setOnClickListener(null);
    btnYesView = null;
  }
}
