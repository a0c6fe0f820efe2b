/*
 * Binds the nine child views of one brand list row to the fields of a
 * SelectBrandAdapter.ViewHolder, and later clears them. The constructor looks each view up by id
 * in the row layout, and unbind() sets the same fields back to null. An instance can be unbound
 * only once.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;

public class SelectBrandAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder being bound, and is set to null by unbind(). A null value marks this binding
   * as already cleared.
   */
  private SelectBrandAdapter.ViewHolder target;

  @UiThread
  public SelectBrandAdapter$ViewHolder_ViewBinding(SelectBrandAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once, with the quoted field name in the error, if the row layout lacks
    // the id or holds a view of another type.
    target.iv_select_status = Utils.findRequiredViewAsType(source, R.id.iv_select_status, "field 'iv_select_status'", ImageView.class);
    target.tv_brand_type = Utils.findRequiredViewAsType(source, R.id.tv_brand_type, "field 'tv_brand_type'", TextView.class);
    target.tv_brand_name = Utils.findRequiredViewAsType(source, R.id.tv_brand_name, "field 'tv_brand_name'", TextView.class);
    target.tv_brand_des = Utils.findRequiredViewAsType(source, R.id.tv_brand_des, "field 'tv_brand_des'", TextView.class);
    target.rl_brand_detail = Utils.findRequiredViewAsType(source, R.id.rl_brand_detail, "field 'rl_brand_detail'", RelativeLayout.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    // A plain View lookup, because this field is declared as View and needs no type check.
    target.view_bottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    target.tv_know_more = Utils.findRequiredViewAsType(source, R.id.tv_know_more, "field 'tv_know_more'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBrandAdapter.ViewHolder target = this.target;
    // A second call to unbind() fails here, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding counts as cleared as soon as this
    // point is reached.
    this.target = null;

    target.iv_select_status = null;
    target.tv_brand_type = null;
    target.tv_brand_name = null;
    target.tv_brand_des = null;
    target.rl_brand_detail = null;
    target.tv_price = null;
    target.view_bottom = null;
    target.tv_know_more = null;
    target.tv_type = null;
  }
}
