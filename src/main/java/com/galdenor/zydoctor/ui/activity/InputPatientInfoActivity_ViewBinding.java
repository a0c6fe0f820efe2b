/*
 * Connects InputPatientInfoActivity's annotated fields and handlers to its layout. The constructor
 * looks up every required view, assigns it to the activity, and attaches click listeners for the
 * sex and sure buttons and a text watcher for the diagnosis field. The listener-bearing views are
 * kept in fields so that unbind can detach exactly what was attached and clear every activity
 * field. unbind works only once per binding.
 */
package com.galdenor.zydoctor.ui.activity;

import android.inputmethodservice.KeyboardView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class InputPatientInfoActivity_ViewBinding implements Unbinder {
  private InputPatientInfoActivity target;

  /**
   * These fields hold the views that received listeners so unbind can remove them later.
   */
  private View view2131230809;

  private View view2131230794;

  private View view2131230896;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher view2131230896TextWatcher;

  private View view2131230807;

  @UiThread
  public InputPatientInfoActivity_ViewBinding(InputPatientInfoActivity target) {
    // Uses the window's decor view as the root, so all views are looked up in the whole content of
    // the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputPatientInfoActivity_ViewBinding(final InputPatientInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if a required view is missing or has the wrong type, so the layout and field
    // declarations must stay in step.
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.tv_patient_history = Utils.findRequiredViewAsType(source, R.id.tv_patient_history, "field 'tv_patient_history'", TextView.class);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.kv, "field 'keyboardView'", KeyboardView.class);
    target.et_patient_name = Utils.findRequiredViewAsType(source, R.id.et_patient_name, "field 'et_patient_name'", EditText.class);
    target.et_age = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'et_age'", EditText.class);
    target.huakuai = Utils.findRequiredViewAsType(source, R.id.huakuai, "field 'huakuai'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_woman, "field 'btn_woman' and method 'onSexClick'");
    target.btn_woman = Utils.castView(view, R.id.btn_woman, "field 'btn_woman'", Button.class);
    view2131230809 = view;
    // The debouncing listener drops a repeated click that arrives in quick succession before
    // forwarding to onSexClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSexClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_man, "field 'btn_man' and method 'onSexClick'");
    target.btn_man = Utils.castView(view, R.id.btn_man, "field 'btn_man'", Button.class);
    view2131230794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSexClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_diagnosis, "field 'et_diagnosis' and method 'afterTextChange'");
    target.et_diagnosis = Utils.castView(view, R.id.et_diagnosis, "field 'et_diagnosis'", EditText.class);
    view2131230896 = view;
    // Only afterTextChanged forwards to the activity, feeding the diagnosis character counter.
    view2131230896TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChange(s);
      }
    };
    ((TextView) view).addTextChangedListener(view2131230896TextWatcher);
    target.tv_letter_count = Utils.findRequiredViewAsType(source, R.id.tv_letter_count, "field 'tv_letter_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onSureClick'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSureClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPatientInfoActivity target = this.target;
    // A second call fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its views after unbinding.
    target.topBarView = null;
    target.tv_patient_history = null;
    target.keyboardView = null;
    target.et_patient_name = null;
    target.et_age = null;
    target.huakuai = null;
    target.btn_woman = null;
    target.btn_man = null;
    target.et_diagnosis = null;
    target.tv_letter_count = null;
    target.btn_sure = null;

    view2131230809.setOnClickListener(null);
    view2131230809 = null;
    view2131230794.setOnClickListener(null);
    view2131230794 = null;
    ((TextView) view2131230896).removeTextChangedListener(view2131230896TextWatcher);
    view2131230896TextWatcher = null;
    view2131230896 = null;
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
  }
}
