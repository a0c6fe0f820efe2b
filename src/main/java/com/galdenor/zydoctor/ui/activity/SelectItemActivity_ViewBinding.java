/*
 * Connects SelectItemActivity's view fields and text callback to the inflated layout. The
 * constructor finds each view by ID and assigns it to the matching field, failing when a required
 * view is absent. It also attaches a TextWatcher to the custom input. unbind reverses this: it
 * clears the fields and detaches the watcher. It can run only once.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class SelectItemActivity_ViewBinding implements Unbinder {
  private SelectItemActivity target;

  /**
   * Kept so that unbind can remove the exact watcher added to this view.
   */
  private View etCustomGoodAtView;
  private TextWatcher etCustomGoodAtTextWatcher;

  @UiThread
  public SelectItemActivity_ViewBinding(SelectItemActivity target) {
    // With no root given, the lookup searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectItemActivity_ViewBinding(final SelectItemActivity target, View source) {
    this.target = target;

    View view;
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    // This view is looked up without a type check first, because it serves both the field and the
    // text callback. It is then cast to EditText for the field.
    view = Utils.findRequiredView(source, R.id.et_custom_good_at, "field 'et_custom_good_at' and method 'afterTextChange'");
    target.et_custom_good_at = Utils.castView(view, R.id.et_custom_good_at, "field 'et_custom_good_at'", EditText.class);
    etCustomGoodAtView = view;
    // Only afterTextChanged is forwarded, to the activity's afterTextChange. The other two
    // callbacks do nothing.
    etCustomGoodAtTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChange(s);
      }
    };
    ((TextView) view).addTextChangedListener(etCustomGoodAtTextWatcher);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.rl_header = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    target.rl_footer = Utils.findRequiredViewAsType(source, R.id.rl_footer, "field 'rl_footer'", RelativeLayout.class);
    target.tv_selection = Utils.findRequiredViewAsType(source, R.id.tv_selection, "field 'tv_selection'", TextView.class);
    target.rl_selection = Utils.findRequiredViewAsType(source, R.id.rl_selection, "field 'rl_selection'", RelativeLayout.class);
    target.view_point = Utils.findRequiredView(source, R.id.view_point, "field 'view_point'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectItemActivity target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.tv_des = null;
    target.tv_title = null;
    target.tv_mode = null;
    target.rv_content = null;
    target.et_custom_good_at = null;
    target.tv_count = null;
    target.rl_header = null;
    target.rl_footer = null;
    target.tv_selection = null;
    target.rl_selection = null;
    target.view_point = null;

    ((TextView) etCustomGoodAtView).removeTextChangedListener(etCustomGoodAtTextWatcher);
    etCustomGoodAtTextWatcher = null;
    etCustomGoodAtView = null;
  }
}
