/*
 * Binds the views of AddDrugActivity1's layout to the activity's fields and clears them again. The
 * one-argument constructor searches the activity's window decor view, and the two-argument one
 * searches any given root. Each lookup throws an exception naming the field if the id is missing
 * or the view has another type, so the layout must keep all thirteen ids. unbind reverses the
 * constructor, and the activity's fields stay null afterwards.
 */
package com.galdenor.zydoctor.ui.activity;

import android.inputmethodservice.KeyboardView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.MyScrollView;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class AddDrugActivity1_ViewBinding implements butterknife.Unbinder {
  private AddDrugActivity1 target;

  @UiThread
  public AddDrugActivity1_ViewBinding(AddDrugActivity1 target) {
    // Uses the whole window as the root, so setContentView must already have run or every required
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDrugActivity1_ViewBinding(AddDrugActivity1 target, View source) {
    this.target = target;

    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.tv_selected_count = Utils.findRequiredViewAsType(source, R.id.tv_selected_count, "field 'tv_selected_count'", TextView.class);
    target.ll_all_item = Utils.findRequiredViewAsType(source, R.id.ll_all_item, "field 'll_all_item'", LinearLayout.class);
    target.sv_all_item = Utils.findRequiredViewAsType(source, R.id.sv_all_item, "field 'sv_all_item'", MyScrollView.class);
    target.kv = Utils.findRequiredViewAsType(source, R.id.kv, "field 'kv'", KeyboardView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.hsv = Utils.findRequiredViewAsType(source, R.id.hsv, "field 'hsv'", HorizontalScrollView.class);
    target.ll_hsv = Utils.findRequiredViewAsType(source, R.id.ll_hsv, "field 'll_hsv'", LinearLayout.class);
    target.tv_template = Utils.findRequiredViewAsType(source, R.id.tv_template, "field 'tv_template'", TextView.class);
    // view_line is bound as a plain View, so no type check is made for it.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    target.rl_progress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rl_progress'", RelativeLayout.class);
    target.huakuai = Utils.findRequiredViewAsType(source, R.id.huakuai, "field 'huakuai'", ImageView.class);
    target.selectKeyCodeView = Utils.findRequiredViewAsType(source, R.id.selectKeyCodeView, "field 'selectKeyCodeView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDrugActivity1 target = this.target;
    // target doubles as the bound flag, so a second unbind call throws instead of silently nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the activity's references to the view tree; any code that touches these fields
    // after unbind sees null.
    target.topBarView = null;
    target.tv_selected_count = null;
    target.ll_all_item = null;
    target.sv_all_item = null;
    target.kv = null;
    target.ll_content = null;
    target.hsv = null;
    target.ll_hsv = null;
    target.tv_template = null;
    target.view_line = null;
    target.rl_progress = null;
    target.huakuai = null;
    target.selectKeyCodeView = null;
  }
}
