/*
 * ButterKnife binder for SettingActivity. Its constructor looks up each view by ID in the given
 * root, casts it into the activity's fields, and routes clicks on the password, about and logout
 * rows to modifyPwd, aboutUs and logout. unbind reverses all of this once. The findRequired
 * helpers throw if an ID is missing from the layout or the view has the wrong type.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * The views with click listeners are kept here so unbind can detach those listeners.
   */
  private View view2131231290;

  private View view2131231265;

  private View view2131230793;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Binds against the window's decor view, so it must run after setContentView, as it does in
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_modify_pwd, "field 'rl_modify_pwd' and method 'modifyPwd'");
    target.rl_modify_pwd = Utils.castView(view, R.id.rl_modify_pwd, "field 'rl_modify_pwd'", RelativeLayout.class);
    view2131231290 = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyPwd(p0);
      }
    });
    target.tv_version_title = Utils.findRequiredViewAsType(source, R.id.tv_version_title, "field 'tv_version_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_about, "field 'rl_about' and method 'aboutUs'");
    target.rl_about = Utils.castView(view, R.id.rl_about, "field 'rl_about'", RelativeLayout.class);
    view2131231265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutUs(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btn_logout' and method 'logout'");
    target.btn_logout = Utils.castView(view, R.id.btn_logout, "field 'btn_logout'", Button.class);
    view2131230793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout(p0);
      }
    });
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.switch_push = Utils.findRequiredViewAsType(source, R.id.switch_push, "field 'switch_push'", Switch.class);
    target.rl_update = Utils.findRequiredViewAsType(source, R.id.rl_update, "field 'rl_update'", RelativeLayout.class);
    target.rl_update_line = Utils.findRequiredView(source, R.id.rl_update_line, "field 'rl_update_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_modify_pwd = null;
    target.tv_version_title = null;
    target.rl_about = null;
    target.btn_logout = null;
    target.topBarView = null;
    target.switch_push = null;
    target.rl_update = null;
    target.rl_update_line = null;

    // Detaching the listeners releases their references to the activity.
    view2131231290.setOnClickListener(null);
    view2131231290 = null;
    view2131231265.setOnClickListener(null);
    view2131231265 = null;
    view2131230793.setOnClickListener(null);
    view2131230793 = null;
  }
}
