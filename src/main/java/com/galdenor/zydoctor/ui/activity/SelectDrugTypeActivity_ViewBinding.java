/*
 * Connects SelectDrugTypeActivity's fields to views found under a source view and sends taps on
 * the confirm button to sureClick. The constructor fills every field and fails if a required view
 * is missing. unbind undoes this exactly once: it clears the fields and detaches the click
 * listener. The button is kept in its own field so that unbind can still reach it after the
 * activity's field is nulled.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class SelectDrugTypeActivity_ViewBinding implements Unbinder {
  private SelectDrugTypeActivity target;

  private View view2131230807;

  @UiThread
  public SelectDrugTypeActivity_ViewBinding(SelectDrugTypeActivity target) {
    // The window's decor view is used as the lookup root, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDrugTypeActivity_ViewBinding(final SelectDrugTypeActivity target, View source) {
    this.target = target;

    View view;
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.rv_type = Utils.findRequiredViewAsType(source, R.id.rv_type, "field 'rv_type'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'sureClick'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    view2131230807 = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a rapid double tap
    // reaches sureClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sureClick(v);
      }
    });
    target.rlFooter = Utils.findRequiredViewAsType(source, R.id.rl_footer, "field 'rlFooter'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDrugTypeActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.rv_type = null;
    target.btn_sure = null;
    target.rlFooter = null;
    target.content = null;

    // The listener captured the activity, so it is cleared here to stop the button from keeping
    // that activity reachable.
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
  }
}
