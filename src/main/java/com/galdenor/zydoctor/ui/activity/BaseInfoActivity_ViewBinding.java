/*
 * Wires a BaseInfoActivity to its layout. The constructor looks up each required view by resource
 * id and stores it in the activity's fields. It also attaches debounced click handlers to nine
 * rows and the scan button, and these forward to the activity's matching methods. Each clickable
 * view is also kept in a private field here, so unbind can later detach its listener. unbind
 * reverses the constructor: it nulls every activity field, removes the listeners and marks the
 * binding as spent, so it must run at most once, after the constructor.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class BaseInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set in the constructor and cleared by unbind, where null means the
   * binding has already been released.
   */
  private BaseInfoActivity target;

  /**
   * Clickable views are kept only so unbind can remove the listeners attached in the constructor;
   * the activity's own fields are nulled first and cannot be used for this.
   */
  private View headerView;
  private View nameView;
  private View titleView;
  private View sexView;
  private View birthdayView;
  private View addressView;
  private View officeView;
  private View goodAtView;
  private View desView;
  private View scanCardView;

  @UiThread
  public BaseInfoActivity_ViewBinding(BaseInfoActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseInfoActivity_ViewBinding(final BaseInfoActivity target, View source) {
    this.target = target;

    // Each findRequired call throws IllegalStateException naming the quoted field if the id is
    // absent from source, so a layout that drops a view fails here at bind time rather than later
    // with a null field.
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    // Reused for each clickable view: it is looked up once untyped, cast for the activity field,
    // remembered in a private field, and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_header, "field 'rl_header' and method 'headerClick'");
    // castView throws if the view found under rl_header is not a RelativeLayout, reporting the
    // quoted field name.
    target.rl_header = Utils.castView(view, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    headerView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables on the next main-thread
    // pass, so a fast double tap calls headerClick once; the clicked view is passed on as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headerClick(p0);
      }
    });
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_name, "field 'rl_name' and method 'nameClick'");
    target.rl_name = Utils.castView(view, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nameClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_title, "field 'rl_title' and method 'titleClick'");
    target.rl_title = Utils.castView(view, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.titleClick(p0);
      }
    });
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sex, "field 'rl_sex' and method 'sexClick'");
    target.rl_sex = Utils.castView(view, R.id.rl_sex, "field 'rl_sex'", RelativeLayout.class);
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sexClick(p0);
      }
    });
    target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_birthday, "field 'rl_birthday' and method 'birthdayClick'");
    target.rl_birthday = Utils.castView(view, R.id.rl_birthday, "field 'rl_birthday'", RelativeLayout.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthdayClick(p0);
      }
    });
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_address, "field 'rl_address' and method 'addressClick'");
    target.rl_address = Utils.castView(view, R.id.rl_address, "field 'rl_address'", RelativeLayout.class);
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addressClick(p0);
      }
    });
    target.tv_office = Utils.findRequiredViewAsType(source, R.id.tv_office, "field 'tv_office'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_office, "field 'rl_office' and method 'officeClick'");
    target.rl_office = Utils.castView(view, R.id.rl_office, "field 'rl_office'", RelativeLayout.class);
    officeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.officeClick(p0);
      }
    });
    target.tv_good_at = Utils.findRequiredViewAsType(source, R.id.tv_good_at, "field 'tv_good_at'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_good_at, "field 'rl_good_at' and method 'goodAtClick'");
    target.rl_good_at = Utils.castView(view, R.id.rl_good_at, "field 'rl_good_at'", RelativeLayout.class);
    goodAtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goodAtClick(p0);
      }
    });
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_des, "field 'rl_des' and method 'desClick'");
    target.rl_des = Utils.castView(view, R.id.rl_des, "field 'rl_des'", RelativeLayout.class);
    desView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.desClick(p0);
      }
    });
    // The scan button follows the same pattern as the rows but is cast to Button, so a layout
    // change to another view class makes binding throw.
    view = Utils.findRequiredView(source, R.id.btn_scan_card, "field 'btn_scan_card' and method 'scanCard'");
    target.btn_scan_card = Utils.castView(view, R.id.btn_scan_card, "field 'btn_scan_card'", Button.class );
    scanCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanCard(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the field be cleared first while the local still reaches the
    // activity for the clearing below.
    BaseInfoActivity target = this.target;
    // A second unbind throws instead of running again; this also keeps the listener removal below
    // from hitting already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's references lets its views be released after it is destroyed, and any
    // later use of them fails fast with a null.
    target.topBarView = null;
    target.rl_header = null;
    target.iv_avatar = null;
    target.tv_name = null;
    target.rl_name = null;
    target.tv_title = null;
    target.rl_title = null;
    target.tv_sex = null;
    target.rl_sex = null;
    target.tv_birthday = null;
    target.rl_birthday = null;
    target.tv_address = null;
    target.rl_address = null;
    target.tv_office = null;
    target.rl_office = null;
    target.tv_good_at = null;
    target.rl_good_at = null;
    target.tv_des = null;
    target.rl_des = null;
    target.btn_scan_card = null;

    // Removing each listener detaches the anonymous class, which holds the activity, from the
    // view; the private field is then nulled as well.
    headerView.setOnClickListener(null);
    headerView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    officeView.setOnClickListener(null);
    officeView = null;
    goodAtView.setOnClickListener(null);
    goodAtView = null;
    desView.setOnClickListener(null);
    desView = null;
    scanCardView.setOnClickListener(null);
    scanCardView = null;
  }
}
