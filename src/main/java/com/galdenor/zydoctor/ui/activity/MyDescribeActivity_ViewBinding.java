/*
 * Binds the top bar, text field and counter of MyDescribeActivity, and forwards every completed
 * edit of the text field to its onTextChange. The watcher and its view are kept in fields, so
 * unbind can detach exactly that listener after clearing the activity's fields.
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

public class MyDescribeActivity_ViewBinding implements Unbinder {
  private MyDescribeActivity target;

  private View et_desView;
  private TextWatcher et_desTextWatcher;

  @UiThread
  public MyDescribeActivity_ViewBinding(MyDescribeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDescribeActivity_ViewBinding(final MyDescribeActivity target, View source) {
    this.target = target;

    View view;
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    view = Utils.findRequiredView(source, R.id.et_des, "field 'et_des' and method 'onTextChange'");
    // The view is looked up once and then cast. A missing id reports both the field and the
    // onTextChange method, while a wrong type reports only the field.
    target.et_des = Utils.castView(view, R.id.et_des, "field 'et_des'", EditText.class);
    et_desView = view;
    // Only afterTextChanged forwards, and it passes the live Editable. The other two callbacks do
    // nothing.
    et_desTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(et_desTextWatcher);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDescribeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After the target's fields are nulled, the saved watcher is removed from the saved view. This
    // stops the EditText from calling onTextChange on a target whose fields are now null.
    target.topBarView = null;
    target.et_des = null;
    target.tv_count = null;

    ((TextView) et_desView).removeTextChangedListener(et_desTextWatcher);
    et_desTextWatcher = null;
    et_desView = null;
  }
}
