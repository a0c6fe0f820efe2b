/*
 * Wires AddReplyActivity's views to its fields and routes every text change of et_reply to the
 * activity's afterTextChange. The editor view and its watcher are kept in fields so unbind can
 * detach exactly the watcher it added. unbind then nulls all fields, and it throws if called
 * twice.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class AddReplyActivity_ViewBinding implements butterknife.Unbinder {
  private AddReplyActivity target;

  private View etReplyView;
  private TextWatcher etReplyTextWatcher;

  @UiThread
  public AddReplyActivity_ViewBinding(AddReplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddReplyActivity_ViewBinding(final AddReplyActivity target, View source) {
    this.target = target;

    View view;
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    // The lookup message names both the field and the method, since this one view serves both
    // bindings.
    view = Utils.findRequiredView(source, R.id.et_reply, "field 'et_reply' and method 'afterTextChange'");
    target.et_reply = Utils.castView(view, R.id.et_reply, "field 'et_reply'", EditText.class);
    etReplyView = view;
    // Only the after-change callback is forwarded; the other two callbacks are empty.
    etReplyTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChange(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etReplyTextWatcher);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddReplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.et_reply = null;
    target.tv_count = null;

    ((TextView) etReplyView).removeTextChangedListener(etReplyTextWatcher);
    etReplyTextWatcher = null;
    etReplyView = null;
  }
}
