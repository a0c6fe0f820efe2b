/*
 * Connects MineFragment to its inflated layout. Each field gets its view by id, and each clickable
 * row gets a debouncing listener that calls the matching fragment method. The constructor keeps
 * every view that received a listener so that unbind can detach those listeners after nulling the
 * fragment's fields. rl_diagnosis_setting is bound without a listener, and tv_copy_gzhmc gets a
 * listener but no field. unbind may run only once; a second call throws.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Each of these fields holds one view that received a click listener, kept only so unbind can
   * detach it.
   */
  private View view2131231267;

  private View view2131231089;

  private View view2131231129;

  private View view2131231333;

  private View view2131231334;

  private View view2131231300;

  private View view2131231313;

  private View view2131231478;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: it is found once, cast for the
    // field, then stored for unbinding.
    View view;
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    // The message names both the field and the method, so a missing id reports everything that
    // depends on it.
    view = Utils.findRequiredView(source, R.id.rl_base_info, "field 'rl_base_info' and method 'baseInfoClick'");
    target.rl_base_info = Utils.castView(view, R.id.rl_base_info, "field 'rl_base_info'", RelativeLayout.class);
    view2131231267 = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks, on this or any other
    // debounced view, until its posted re-enable runs on the main thread, so a double tap across
    // rows opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.baseInfoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_business_card, "field 'll_business_card' and method 'businessCardClick'");
    target.ll_business_card = Utils.castView(view, R.id.ll_business_card, "field 'll_business_card'", RelativeLayout.class);
    view2131231089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.businessCardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wallet, "field 'll_wallet' and method 'walletClick'");
    target.ll_wallet = Utils.castView(view, R.id.ll_wallet, "field 'll_wallet'", RelativeLayout.class);
    view2131231129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.walletClick(p0);
      }
    });
    // No listener is attached here; the fragment sets its own once the profile has loaded.
    target.rl_diagnosis_setting = Utils.findRequiredViewAsType(source, R.id.rl_diagnosis_setting, "field 'rl_diagnosis_setting'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_visit_setting, "field 'rl_visit_setting' and method 'visitSettingClick'");
    target.rl_visit_setting = Utils.castView(view, R.id.rl_visit_setting, "field 'rl_visit_setting'", RelativeLayout.class);
    view2131231333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.visitSettingClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wei_xin, "field 'rl_wei_xin' and method 'weiXinClick'");
    target.rl_wei_xin = Utils.castView(view, R.id.rl_wei_xin, "field 'rl_wei_xin'", RelativeLayout.class);
    view2131231334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weiXinClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rl_phone' and method 'phoneClick'");
    target.rl_phone = Utils.castView(view, R.id.rl_phone, "field 'rl_phone'", RelativeLayout.class);
    view2131231300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qr_code, "field 'rl_qr_code' and method 'qrCodeClick'");
    target.rl_qr_code = Utils.castView(view, R.id.rl_qr_code, "field 'rl_qr_code'", RelativeLayout.class);
    view2131231313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qrCodeClick(p0);
      }
    });
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_finish_info = Utils.findRequiredViewAsType(source, R.id.tv_finish_info, "field 'tv_finish_info'", TextView.class);
    target.tv_bind_status = Utils.findRequiredViewAsType(source, R.id.tv_bind_status, "field 'tv_bind_status'", TextView.class);
    // Listener only; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_copy_gzhmc, "method 'copyGZH'");
    view2131231478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyGZH(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before anything else, so a repeated unbind throws.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.rl_base_info = null;
    target.ll_business_card = null;
    target.ll_wallet = null;
    target.rl_diagnosis_setting = null;
    target.rl_visit_setting = null;
    target.rl_wei_xin = null;
    target.rl_phone = null;
    target.rl_qr_code = null;
    target.iv_avatar = null;
    target.tv_name = null;
    target.tv_title = null;
    target.tv_finish_info = null;
    target.tv_bind_status = null;

    // The listeners are removed so these views no longer call into the fragment after it has
    // released them.
    view2131231267.setOnClickListener(null);
    view2131231267 = null;
    view2131231089.setOnClickListener(null);
    view2131231089 = null;
    view2131231129.setOnClickListener(null);
    view2131231129 = null;
    view2131231333.setOnClickListener(null);
    view2131231333 = null;
    view2131231334.setOnClickListener(null);
    view2131231334 = null;
    view2131231300.setOnClickListener(null);
    view2131231300 = null;
    view2131231313.setOnClickListener(null);
    view2131231313 = null;
    view2131231478.setOnClickListener(null);
    view2131231478 = null;
  }
}
