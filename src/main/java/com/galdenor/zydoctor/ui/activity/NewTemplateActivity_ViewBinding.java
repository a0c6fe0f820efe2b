/*
 * Assigns each view field of NewTemplateActivity from its layout id and casts it to the expected
 * widget type. unbind later nulls the same fields. The layout must already be set, because every
 * lookup is required and fails when an id is missing or has the wrong type. unbind can run only
 * once: it clears target, and a later call throws when no target is left.
 */
package com.galdenor.zydoctor.ui.activity;

import android.inputmethodservice.KeyboardView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class NewTemplateActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind. Null afterwards means the bindings are cleared.
   */
  private NewTemplateActivity target;

  @UiThread
  public NewTemplateActivity_ViewBinding(NewTemplateActivity target) {
    // Binding against the decor view searches the whole window, so any id in the content layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewTemplateActivity_ViewBinding(NewTemplateActivity target, View source) {
    this.target = target;

    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.et_prescription_name = Utils.findRequiredViewAsType(source, R.id.et_prescription_name, "field 'et_prescription_name'", EditText.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", EditText.class);
    target.moneyContent = Utils.findRequiredViewAsType(source, R.id.moneyContent, "field 'moneyContent'", RelativeLayout.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", EditText.class);
    target.tv_drug_type = Utils.findRequiredViewAsType(source, R.id.tv_drug_type, "field 'tv_drug_type'", TextView.class);
    target.tv_letter_count = Utils.findRequiredViewAsType(source, R.id.tv_letter_count, "field 'tv_letter_count'", TextView.class);
    target.extrasPrice = Utils.findRequiredViewAsType(source, R.id.extrasPrice, "field 'extrasPrice'", TextView.class);
    // remarksContent is bound as a plain View without a cast, so any widget type under that id is
    // accepted.
    target.remarksContent = Utils.findRequiredView(source, R.id.remarksContent, "field 'remarksContent'");
    target.notify_content = Utils.findRequiredViewAsType(source, R.id.notify_content, "field 'notify_content'", TextView.class);
    target.beizhu = Utils.findRequiredViewAsType(source, R.id.beizhu, "field 'beizhu'", TextView.class);
    // The field and id names differ here: keyboardView is bound from the kv id, and textView from
    // the text id.
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.kv, "field 'keyboardView'", KeyboardView.class);
    target.btn_edit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btn_edit'", Button.class);
    target.ll_drugs = Utils.findRequiredViewAsType(source, R.id.ll_drugs, "field 'll_drugs'", LinearLayout.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.tv_drug_name = Utils.findRequiredViewAsType(source, R.id.tv_drug_name, "field 'tv_drug_name'", TextView.class);
    target.yanfangdetail = Utils.findRequiredViewAsType(source, R.id.yanfangdetail, "field 'yanfangdetail'", TextView.class);
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.mScroll, "field 'mScroll'", ScrollView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTemplateActivity target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, so none of these fields may
    // be used after unbind.
    target.topBarView = null;
    target.et_prescription_name = null;
    target.money = null;
    target.moneyContent = null;
    target.remarks = null;
    target.tv_drug_type = null;
    target.tv_letter_count = null;
    target.extrasPrice = null;
    target.remarksContent = null;
    target.notify_content = null;
    target.beizhu = null;
    target.keyboardView = null;
    target.btn_edit = null;
    target.ll_drugs = null;
    target.btn_save = null;
    target.tv_drug_name = null;
    target.yanfangdetail = null;
    target.mScroll = null;
    target.textView = null;
  }
}
