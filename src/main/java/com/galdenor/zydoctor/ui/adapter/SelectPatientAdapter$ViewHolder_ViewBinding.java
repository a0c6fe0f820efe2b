/*
 * Binds each view field of SelectPatientAdapter.ViewHolder to its view in a row layout, and later
 * clears those fields. The constructor fills every field from the source view, and unbind drops
 * the target and nulls the same fields, once per binding.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;

public class SelectPatientAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the holder; it is null after unbind.
   */
  private SelectPatientAdapter.ViewHolder target;

  @UiThread
  public SelectPatientAdapter$ViewHolder_ViewBinding(SelectPatientAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so the row layout must contain all these ids.
    target.tv_letter = Utils.findRequiredViewAsType(source, R.id.tv_letter, "field 'tv_letter'", TextView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.tv_patient_name = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tv_patient_name'", TextView.class);
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_patient_groupname = Utils.findRequiredViewAsType(source, R.id.tv_patient_groupname, "field 'tv_patient_groupname'", TextView.class);
    target.blacklist = Utils.findRequiredViewAsType(source, R.id.blacklist, "field 'blacklist'", ImageView.class);
    target.addPatientCheck = Utils.findRequiredViewAsType(source, R.id.addPatientCheck, "field 'addPatientCheck'", CheckBox.class);
    // The line field is a plain View, so no type is checked here.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPatientAdapter.ViewHolder target = this.target;
    // A second call finds the target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_letter = null;
    target.iv_avatar = null;
    target.iv_sex = null;
    target.tv_patient_name = null;
    target.tv_des = null;
    target.tv_age = null;
    target.tv_patient_groupname = null;
    target.blacklist = null;
    target.addPatientCheck = null;
    target.line = null;
  }
}
