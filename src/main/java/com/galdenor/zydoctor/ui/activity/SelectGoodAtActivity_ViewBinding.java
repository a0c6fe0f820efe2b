/*
 * Connects SelectGoodAtActivity's fields to views found under a source view and forwards each
 * completed edit of the custom input to afterTextChange. The constructor fills every field and
 * fails if a required view is missing. The input view and its watcher are kept in their own fields
 * so that unbind can detach that exact watcher. unbind also nulls every bound field and may run
 * only once.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class SelectGoodAtActivity_ViewBinding implements Unbinder {
  private SelectGoodAtActivity target;

  private View view2131230893;

  private TextWatcher view2131230893TextWatcher;

  @UiThread
  public SelectGoodAtActivity_ViewBinding(SelectGoodAtActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectGoodAtActivity_ViewBinding(final SelectGoodAtActivity target, View source) {
    this.target = target;

    View view;
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    target.ll_items = Utils.findRequiredViewAsType(source, R.id.ll_items, "field 'll_items'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.et_custom_good_at, "field 'et_custom_good_at' and method 'afterTextChange'");
    target.et_custom_good_at = Utils.castView(view, R.id.et_custom_good_at, "field 'et_custom_good_at'", EditText.class);
    view2131230893 = view;
    // Only afterTextChanged is forwarded; the other two callbacks do nothing, so the activity sees
    // the text only after each change is applied.
    view2131230893TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChange(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view2131230893TextWatcher);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.rl_header = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    target.rl_footer = Utils.findRequiredViewAsType(source, R.id.rl_footer, "field 'rl_footer'", RelativeLayout.class);
    target.tv_selection = Utils.findRequiredViewAsType(source, R.id.tv_selection, "field 'tv_selection'", TextView.class);
    target.rl_selection = Utils.findRequiredViewAsType(source, R.id.rl_selection, "field 'rl_selection'", RelativeLayout.class);
    // view_point is bound as a plain View with no type check, because the activity only changes
    // its visibility.
    target.view_point = Utils.findRequiredView(source, R.id.view_point, "field 'view_point'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGoodAtActivity target = this.target;
    // Nulling target on the first call makes any later unbind throw instead of acting on cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.tv_des = null;
    target.tv_title = null;
    target.tv_mode = null;
    target.ll_items = null;
    target.et_custom_good_at = null;
    target.tv_count = null;
    target.rl_header = null;
    target.rl_footer = null;
    target.tv_selection = null;
    target.rl_selection = null;
    target.view_point = null;

    ((TextView) view2131230893).removeTextChangedListener(view2131230893TextWatcher);
    // After the watcher is removed, edits to the input no longer reach afterTextChange, whose
    // tv_count field has just been nulled.
    view2131230893TextWatcher = null;
    view2131230893 = null;
  }
}
