/*
 * Connects SignatureActivity's annotated fields and click handlers to its layout views. The
 * constructor looks up each view by id under the given root and fails if one is missing or has the
 * wrong type. It routes clicks on tv_clear and btn_sure to onClearClick and onSureClick. unbind
 * undoes all of this, and only once.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.PaletteView;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class SignatureActivity_ViewBinding implements Unbinder {
  private SignatureActivity target;

  private View view2131231475;

  private View view2131230807;

  @UiThread
  public SignatureActivity_ViewBinding(SignatureActivity target) {
    // With no root given, the window's decor view is searched, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignatureActivity_ViewBinding(final SignatureActivity target, View source) {
    this.target = target;

    View view;
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.palette_view = Utils.findRequiredViewAsType(source, R.id.palette_view, "field 'palette_view'", PaletteView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tv_clear' and method 'onClearClick'");
    target.tv_clear = Utils.castView(view, R.id.tv_clear, "field 'tv_clear'", TextView.class);
    view2131231475 = view;
    // DebouncingOnClickListener drops a second click that arrives before the main thread runs its
    // queued reset, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onSureClick'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSureClick(p0);
      }
    });
    target.ll_tip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'll_tip'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignatureActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.palette_view = null;
    target.tv_clear = null;
    target.btn_sure = null;
    target.ll_tip = null;

    // The clicked views are kept in their own fields so their listeners can be removed here. This
    // releases the listeners' references to the activity.
    view2131231475.setOnClickListener(null);
    view2131231475 = null;
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
  }
}
