/*
 * Binds the views of RegisterAndForgetActivity's layout to its fields and sends taps on the
 * go-to-login text to goLoginClick; unbind undoes all of it. The constructor must run after the
 * activity's content view is set, because every lookup below is required. unbind may run only
 * once, since a second call throws.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.DrawableClickEditText;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class RegisterAndForgetActivity_ViewBinding implements Unbinder {
  private RegisterAndForgetActivity target;

  /**
   * Holds the go-to-login view so unbind can detach the click listener attached to it here.
   */
  private View view2131231524;

  @UiThread
  public RegisterAndForgetActivity_ViewBinding(RegisterAndForgetActivity target) {
    // Uses the window's decor view as the search root, so each id below is found anywhere in the
    // activity's hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterAndForgetActivity_ViewBinding(final RegisterAndForgetActivity target,
      View source) {
    this.target = target;

    View view;
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.btn_get_code = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btn_get_code'", Button.class);
    target.et_safe_code = Utils.findRequiredViewAsType(source, R.id.et_safe_code, "field 'et_safe_code'", EditText.class);
    target.dcet_pwd = Utils.findRequiredViewAsType(source, R.id.dcet_pwd, "field 'dcet_pwd'", DrawableClickEditText.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    // Looked up as a plain View first because the same instance both fills the field and receives
    // the click listener.
    view = Utils.findRequiredView(source, R.id.tv_go_login, "field 'tv_go_login' and method 'goLoginClick'");
    target.tv_go_login = Utils.castView(view, R.id.tv_go_login, "field 'tv_go_login'", TextView.class);
    view2131231524 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap does not call goLoginClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLoginClick(p0);
      }
    });
    target.tv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tv_protocol'", TextView.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.tv_change_environment = Utils.findRequiredViewAsType(source, R.id.tv_change_environment, "field 'tv_change_environment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterAndForgetActivity target = this.target;
    // The target is cleared before the fields, so a repeated unbind fails at this check and does
    // not reach the nulling below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.btn_get_code = null;
    target.et_safe_code = null;
    target.dcet_pwd = null;
    target.btn_next = null;
    target.tv_go_login = null;
    target.tv_protocol = null;
    target.rl_root = null;
    target.topBarView = null;
    target.tv_change_environment = null;

    // Removing the listener drops the anonymous class's reference to the activity, which the view
    // would otherwise keep.
    view2131231524.setOnClickListener(null);
    view2131231524 = null;
  }
}
