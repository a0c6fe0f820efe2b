/*
 * Binds the twelve @BindView fields of PrescriptionDetailAdapter.ViewHolder to views in a row, and
 * is reached through ButterKnife.bind in that holder's constructor. The constructor looks up each
 * view by id and type and assigns it to the holder. unbind can run once: it drops the target and
 * nulls every field.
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

public class PrescriptionDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; null afterwards marks the binding as cleared.
   */
  private PrescriptionDetailAdapter.ViewHolder target;

  @UiThread
  public PrescriptionDetailAdapter$ViewHolder_ViewBinding(PrescriptionDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another type,
    // and the field name is given in the message. ll_drug1 and ll_drug2 must therefore be
    // RelativeLayouts in the row layout.
    target.tv_drug_name1 = Utils.findRequiredViewAsType(source, R.id.tv_drug_name1, "field 'tv_drug_name1'", TextView.class);
    target.tv_drug_weight1 = Utils.findRequiredViewAsType(source, R.id.tv_drug_weight1, "field 'tv_drug_weight1'", TextView.class);
    target.tv_drug_name2 = Utils.findRequiredViewAsType(source, R.id.tv_drug_name2, "field 'tv_drug_name2'", TextView.class);
    target.tv_drug_weight2 = Utils.findRequiredViewAsType(source, R.id.tv_drug_weight2, "field 'tv_drug_weight2'", TextView.class);
    target.ll_drug1 = Utils.findRequiredViewAsType(source, R.id.ll_drug1, "field 'll_drug1'", RelativeLayout.class);
    target.ll_drug2 = Utils.findRequiredViewAsType(source, R.id.ll_drug2, "field 'll_drug2'", RelativeLayout.class);
    target.tv_price1 = Utils.findRequiredViewAsType(source, R.id.tv_price1, "field 'tv_price1'", TextView.class);
    target.tv_price2 = Utils.findRequiredViewAsType(source, R.id.tv_price2, "field 'tv_price2'", TextView.class);
    target.iv_chapter1 = Utils.findRequiredViewAsType(source, R.id.iv_chapter1, "field 'iv_chapter1'", ImageView.class);
    target.iv_chapter2 = Utils.findRequiredViewAsType(source, R.id.iv_chapter2, "field 'iv_chapter2'", ImageView.class);
    target.show_yf = Utils.findRequiredViewAsType(source, R.id.show_yf, "field 'show_yf'", ImageView.class);
    target.show_yf2 = Utils.findRequiredViewAsType(source, R.id.show_yf2, "field 'show_yf2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrescriptionDetailAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding counts as cleared from this point.
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.tv_drug_name1 = null;
    target.tv_drug_weight1 = null;
    target.tv_drug_name2 = null;
    target.tv_drug_weight2 = null;
    target.ll_drug1 = null;
    target.ll_drug2 = null;
    target.tv_price1 = null;
    target.tv_price2 = null;
    target.iv_chapter1 = null;
    target.iv_chapter2 = null;
    target.show_yf = null;
    target.show_yf2 = null;
  }
}
