/*
 * Connects InputBaseUserInfoActivity's seven view fields to views in its layout and clears them on
 * unbind. Each lookup throws if the id is missing or the view is not of the expected type, so a
 * layout change that drops or retypes one of these ids fails at bind time rather than later.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class InputBaseUserInfoActivity_ViewBinding implements Unbinder {
  private InputBaseUserInfoActivity target;

  @UiThread
  public InputBaseUserInfoActivity_ViewBinding(InputBaseUserInfoActivity target) {
    // Uses the window's decor view as the search root, so it is only usable after setContentView,
    // as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputBaseUserInfoActivity_ViewBinding(InputBaseUserInfoActivity target, View source) {
    this.target = target;

    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", EditText.class);
    target.ll_nickname = Utils.findRequiredViewAsType(source, R.id.ll_nickname, "field 'll_nickname'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputBaseUserInfoActivity target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.iv_avatar = null;
    target.et_nickname = null;
    target.ll_nickname = null;
    target.tv_title = null;
    target.ll_title = null;
    target.btn_next = null;
  }
}
