/*
 * Binds AddressInfoActivity's views to its fields and connects the three area rows and the confirm
 * button to their click handlers. Each clickable view is also kept here so unbind can detach its
 * listener; without that, the views would keep calling methods on an activity whose fields are
 * already null. Lookups throw, naming the field and method, if an id is missing or has the wrong
 * type, and a second unbind throws.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class AddressInfoActivity_ViewBinding implements butterknife.Unbinder {
  private AddressInfoActivity target;

  private View rlProvinceView;
  private View rlCityView;
  private View rlCountyView;
  private View btnSureView;

  @UiThread
  public AddressInfoActivity_ViewBinding(AddressInfoActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressInfoActivity_ViewBinding(final AddressInfoActivity target, View source) {
    this.target = target;

    View view;
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.tv_province = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'tv_province'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_province, "field 'rl_province' and method 'provinceClick'");
    target.rl_province = Utils.castView(view, R.id.rl_province, "field 'rl_province'", RelativeLayout.class);
    rlProvinceView = view;
    // DebouncingOnClickListener drops a click that arrives right after another accepted one, so a
    // quick double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.provinceClick(p0);
      }
    });
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_city, "field 'rl_city' and method 'cityClick'");
    target.rl_city = Utils.castView(view, R.id.rl_city, "field 'rl_city'", RelativeLayout.class);
    rlCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cityClick(p0);
      }
    });
    target.tv_county = Utils.findRequiredViewAsType(source, R.id.tv_county, "field 'tv_county'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_county, "field 'rl_county' and method 'countyClick'");
    target.rl_county = Utils.castView(view, R.id.rl_county, "field 'rl_county'", RelativeLayout.class);
    rlCountyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onSureClick'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    btnSureView = view;
    // The confirm button gets the same debouncing before it calls onSureClick, which starts the
    // network save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSureClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressInfoActivity target = this.target;
    // target marks whether the bindings are live; clearing it first makes a repeated unbind fail
    // fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.tv_province = null;
    target.rl_province = null;
    target.tv_city = null;
    target.rl_city = null;
    target.tv_county = null;
    target.rl_county = null;
    target.btn_sure = null;

    // Listeners are removed from the stored views, because the activity fields that pointed to
    // these views were just nulled.
    rlProvinceView.setOnClickListener(null);
    rlProvinceView = null;
    rlCityView.setOnClickListener(null);
    rlCityView = null;
    rlCountyView.setOnClickListener(null);
    rlCountyView = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
