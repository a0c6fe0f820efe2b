/*
 * Connects the views of an InputDoctorAdviceActivity layout to that activity's fields, and routes
 * their clicks and text edits to the activity's methods. The constructor looks up each view by id
 * under one root view. It stores the typed view in the matching activity field and, where a
 * handler exists, attaches a listener that forwards to the activity. Views that received
 * listeners, and the TextWatcher instances, are kept in this object's own fields. unbind() can
 * then detach exactly those listeners later. The intended order is one constructor call, then at
 * most one unbind(); a second unbind() throws.
 */
package com.galdenor.zydoctor.ui.activity;

import android.inputmethodservice.KeyboardView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.ui.view.inputmethod.QuickInputEditText;

/**
 * Each instance binds one activity to one view hierarchy. It holds the references unbind() needs
 * to reverse that binding.
 */
public class InputDoctorAdviceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). unbind() sets it to null and treats null as the
   * already-cleared state.
   */
  private InputDoctorAdviceActivity target;

  /**
   * Each bare View field holds a view that received a click listener or text watcher. It exists
   * only so unbind() can detach that listener and drop the reference.
   */
  private View view2131230828;

  private View view2131231024;

  private View view2131230892;

  /**
   * Kept because removeTextChangedListener only removes the exact watcher instance that was added.
   * A new TextWatcher could not undo this one.
   */
  private TextWatcher view2131230892TextWatcher;

  private View view2131230897;

  private TextWatcher view2131230897TextWatcher;

  private View view2131231211;

  private TextWatcher view2131231211TextWatcher;

  private View view2131230807;

  private View view2131230932;

  private View view2131231270;

  private View view2131231277;

  private View view2131231280;

  private View view2131231299;

  private View view2131230955;

  private View view2131231589;

  private View view2131230843;

  /**
   * Searches from the window's decor view, so every view in the activity's window can be found.
   * The layout must already be set on the activity, or the first required lookup fails.
   */
  @UiThread
  public InputDoctorAdviceActivity_ViewBinding(InputDoctorAdviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. A missing id or a view of the wrong class throws partway
   * through, leaving earlier fields set and later ones unset. target is final because the
   * anonymous listeners below capture it.
   */
  @UiThread
  public InputDoctorAdviceActivity_ViewBinding(final InputDoctorAdviceActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view under source and casts it to the given class. The
    // quoted text names the field in the exception message when the lookup or cast fails.
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_drug_count = Utils.findRequiredViewAsType(source, R.id.tv_drug_count, "field 'tv_drug_count'", TextView.class);
    target.huakuai = Utils.findRequiredViewAsType(source, R.id.huakuai, "field 'huakuai'", ImageView.class);
    target.jiliang1 = Utils.findRequiredViewAsType(source, R.id.jiliang1, "field 'jiliang1'", RadioButton.class);
    target.jiliang2 = Utils.findRequiredViewAsType(source, R.id.jiliang2, "field 'jiliang2'", RadioButton.class);
    target.jiliang3 = Utils.findRequiredViewAsType(source, R.id.jiliang3, "field 'jiliang3'", RadioButton.class);
    target.yongfa1 = Utils.findRequiredViewAsType(source, R.id.yongfa1, "field 'yongfa1'", RadioButton.class);
    target.yongfa2 = Utils.findRequiredViewAsType(source, R.id.yongfa2, "field 'yongfa2'", RadioButton.class);
    target.yongfa3 = Utils.findRequiredViewAsType(source, R.id.yongfa3, "field 'yongfa3'", RadioButton.class);
    target.ji2 = Utils.findRequiredViewAsType(source, R.id.ji1, "field 'ji2'", CheckBox.class);
    target.ji1 = Utils.findRequiredViewAsType(source, R.id.ji2, "field 'ji1'", CheckBox.class);
    target.ji3 = Utils.findRequiredViewAsType(source, R.id.ji3, "field 'ji3'", CheckBox.class);
    target.tv_voice_number = Utils.findRequiredViewAsType(source, R.id.tv_voice_number, "field 'tv_voice_number'", TextView.class);
    target.ll_drugs = Utils.findRequiredViewAsType(source, R.id.ll_drugs, "field 'll_drugs'", LinearLayout.class);
    target.tv_total_weight = Utils.findRequiredViewAsType(source, R.id.tv_total_weight, "field 'tv_total_weight'", TextView.class);
    target.tv_single_price = Utils.findRequiredViewAsType(source, R.id.tv_single_price, "field 'tv_single_price'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv6, "field 'tv6'", TextView.class);
    // Bound as a plain View with no cast, so any view class with this id is accepted.
    target.rl_hide = Utils.findRequiredView(source, R.id.rl_hide, "field 'rl_hide'");
    target.content_pwjj = Utils.findRequiredViewAsType(source, R.id.content_pwjj, "field 'content_pwjj'", RelativeLayout.class);
    target.recoder_time = Utils.findRequiredView(source, R.id.recoder_time, "field 'recoder_time'");
    target.recoder_time_show = Utils.findRequiredViewAsType(source, R.id.recoder_time_show, "field 'recoder_time_show'", TextView.class);
    // Pattern for views that also get a handler: find the view once, cast it into the activity
    // field, keep the raw view for unbind(), then attach the listener. The description names both
    // the field and the method so a failure message points at both.
    view = Utils.findRequiredView(source, R.id.changeColor, "field 'changeColor' and method 'onUpdate'");
    target.changeColor = Utils.castView(view, R.id.changeColor, "field 'changeColor'", TextView.class);
    view2131230828 = view;
    // DebouncingOnClickListener only calls doClick when another click has not just been accepted.
    // A quick double tap therefore runs onUpdate once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdate(p0);
      }
    });
    // Same pattern; the handler method shares the field's name, iv_signature.
    view = Utils.findRequiredView(source, R.id.iv_signature, "field 'iv_signature' and method 'iv_signature'");
    target.iv_signature = Utils.castView(view, R.id.iv_signature, "field 'iv_signature'", ImageView.class);
    view2131231024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_signature(p0);
      }
    });
    // The count box gets a watcher rather than a click listener, so afterCountChange runs after
    // every edit to its text.
    view = Utils.findRequiredView(source, R.id.et_count, "field 'et_count' and method 'afterCountChange'");
    target.et_count = Utils.castView(view, R.id.et_count, "field 'et_count'", EditText.class);
    view2131230892 = view;
    // Only afterTextChanged forwards to the activity; the other two callbacks are empty. The
    // handler therefore sees the finished Editable after each change.
    view2131230892TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterCountChange(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131230892TextWatcher);
    // Same watcher pattern for the advice text, forwarding to afterTextChange.
    view = Utils.findRequiredView(source, R.id.et_doctor_advice, "field 'et_doctor_advice' and method 'afterTextChange'");
    target.et_doctor_advice = Utils.castView(view, R.id.et_doctor_advice, "field 'et_doctor_advice'", EditText.class);
    view2131230897 = view;
    view2131230897TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChange(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131230897TextWatcher);
    // Bound as a RelativeLayout even though its name resembles the EditText above; the cast checks
    // against RelativeLayout.
    target.et_doctor_advice_voice = Utils.findRequiredViewAsType(source, R.id.et_doctor_advice_voice, "field 'et_doctor_advice_voice'", RelativeLayout.class);
    // The field is typed QuickInputEditText, but the watcher is added through a TextView cast of
    // the same view.
    view = Utils.findRequiredView(source, R.id.pharmacyremark, "field 'pharmacyremark' and method 'addafterTextChange'");
    target.pharmacyremark = Utils.castView(view, R.id.pharmacyremark, "field 'pharmacyremark'", QuickInputEditText.class);
    view2131231211 = view;
    view2131231211TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.addafterTextChange(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131231211TextWatcher);
    // Plain lookups with no handlers. A missing id still throws, as with every required lookup
    // here.
    target.tv_letter_count = Utils.findRequiredViewAsType(source, R.id.tv_letter_count, "field 'tv_letter_count'", TextView.class);
    target.pharmacyremarkTextLength = Utils.findRequiredViewAsType(source, R.id.pharmacyremarkTextLength, "field 'pharmacyremarkTextLength'", TextView.class);
    target.tv_delay_time = Utils.findRequiredViewAsType(source, R.id.tv_delay_time, "field 'tv_delay_time'", TextView.class);
    target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", ScrollView.class);
    // Confirm button; its debounced click calls onSureClick with the clicked view.
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onSureClick'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSureClick(p0);
      }
    });
    target.tv_drug_price = Utils.findRequiredViewAsType(source, R.id.tv_drug_price, "field 'tv_drug_price'", TextView.class);
    target.tv_package_price = Utils.findRequiredViewAsType(source, R.id.tv_package_price, "field 'tv_package_price'", TextView.class);
    target.tv_package_price_title = Utils.findRequiredViewAsType(source, R.id.tv_package_price_title, "field 'tv_package_price_title'", TextView.class);
    target.line5 = Utils.findRequiredView(source, R.id.line5, "field 'line5'");
    target.line10 = Utils.findRequiredView(source, R.id.line10, "field 'line10'");
    target.tv_total_price = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tv_total_price'", TextView.class);
    target.ll_package_des = Utils.findRequiredViewAsType(source, R.id.ll_package_des, "field 'll_package_des'", LinearLayout.class);
    target.rl_price_detail = Utils.findRequiredViewAsType(source, R.id.rl_price_detail, "field 'rl_price_detail'", RelativeLayout.class);
    target.tv_brand_type = Utils.findRequiredViewAsType(source, R.id.tv_brand_type, "field 'tv_brand_type'", TextView.class);
    target.tv_brand_name = Utils.findRequiredViewAsType(source, R.id.tv_brand_name, "field 'tv_brand_name'", TextView.class);
    // The field function_button forwards clicks to deleteVoice.
    view = Utils.findRequiredView(source, R.id.function_button, "field 'function_button' and method 'deleteVoice'");
    target.function_button = Utils.castView(view, R.id.function_button, "field 'function_button'", TextView.class);
    view2131230932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteVoice(p0);
      }
    });
    target.rl_recommend_brand = Utils.findRequiredViewAsType(source, R.id.rl_recommend_brand, "field 'rl_recommend_brand'", RelativeLayout.class);
    // The brand detail row forwards clicks to onBrandDetailClick.
    view = Utils.findRequiredView(source, R.id.rl_brand_detail, "field 'rl_brand_detail' and method 'onBrandDetailClick'");
    target.rl_brand_detail = Utils.castView(view, R.id.rl_brand_detail, "field 'rl_brand_detail'", RelativeLayout.class);
    view2131231270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrandDetailClick(p0);
      }
    });
    // Unlike the other handlers, setDiagnosePrice takes no argument, so the clicked view is not
    // passed on.
    view = Utils.findRequiredView(source, R.id.rl_diagnose, "field 'rl_diagnose' and method 'setDiagnosePrice'");
    target.rl_diagnose = Utils.castView(view, R.id.rl_diagnose, "field 'rl_diagnose'", RelativeLayout.class);
    view2131231277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDiagnosePrice();
      }
    });
    // Same no-argument form: setFeedbackTime is called without the clicked view.
    view = Utils.findRequiredView(source, R.id.rl_feedback, "field 'rl_feedback' and method 'setFeedbackTime'");
    target.rl_feedback = Utils.castView(view, R.id.rl_feedback, "field 'rl_feedback'", RelativeLayout.class);
    view2131231280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setFeedbackTime();
      }
    });
    target.tv_brand_des = Utils.findRequiredViewAsType(source, R.id.tv_brand_des, "field 'tv_brand_des'", TextView.class);
    target.tv_diagnose_price = Utils.findRequiredViewAsType(source, R.id.tv_diagnose_price, "field 'tv_diagnose_price'", TextView.class);
    target.tv_brand_total_price = Utils.findRequiredViewAsType(source, R.id.tv_brand_total_price, "field 'tv_brand_total_price'", TextView.class);
    target.switch_hide = Utils.findRequiredViewAsType(source, R.id.switch_hide, "field 'switch_hide'", Switch.class);
    target.tv_patient_info_name = Utils.findRequiredViewAsType(source, R.id.tv_patient_info_name, "field 'tv_patient_info_name'", TextView.class);
    target.tv_diagnose = Utils.findRequiredViewAsType(source, R.id.tv_diagnose, "field 'tv_diagnose'", TextView.class);
    // The patient info row forwards clicks to onInfoClick with the clicked view.
    view = Utils.findRequiredView(source, R.id.rl_patient_base_info, "field 'rl_patient_base_info' and method 'onInfoClick'");
    target.rl_patient_base_info = Utils.castView(view, R.id.rl_patient_base_info, "field 'rl_patient_base_info'", RelativeLayout.class);
    view2131231299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick(p0);
      }
    });
    // The field name keyboardView differs from the id kv, so the two cannot be matched by name.
    // The KeyboardView cast checks the layout's view class.
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.kv, "field 'keyboardView'", KeyboardView.class);
    target.ll_brands = Utils.findRequiredViewAsType(source, R.id.ll_brands, "field 'll_brands'", LinearLayout.class);
    target.ll_taboo_limit = Utils.findRequiredViewAsType(source, R.id.ll_taboo_limit, "field 'll_taboo_limit'", LinearLayout.class);
    // The field named radioButton is bound as a RadioGroup; the cast checks against RadioGroup.
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioGroup.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.voice_recorder_button = Utils.findRequiredViewAsType(source, R.id.voice_recorder_button, "field 'voice_recorder_button'", TextView.class);
    // Bound as a plain View with no cast.
    target.luzhi_complete = Utils.findRequiredView(source, R.id.luzhi_complete, "field 'luzhi_complete'");
    target.voice_recorder = Utils.findRequiredViewAsType(source, R.id.voice_recorder, "field 'voice_recorder'", RadioButton.class);
    // im_play_status, tv_status_title and click_play all call playVoice. Each passes the view that
    // was actually clicked.
    view = Utils.findRequiredView(source, R.id.im_play_status, "field 'im_play_status' and method 'playVoice'");
    target.im_play_status = Utils.castView(view, R.id.im_play_status, "field 'im_play_status'", ImageView.class);
    view2131230955 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playVoice(p0);
      }
    });
    target.text_recorder = Utils.findRequiredViewAsType(source, R.id.text_recorder, "field 'text_recorder'", RadioButton.class);
    // Only a listener is bound here, with no activity field. The description therefore names just
    // the method, and the view is kept only in view2131231589 for unbind().
    view = Utils.findRequiredView(source, R.id.tv_status_title, "method 'playVoice'");
    view2131231589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playVoice(p0);
      }
    });
    // Same as above: a listener-only binding for click_play, kept in view2131230843.
    view = Utils.findRequiredView(source, R.id.click_play, "method 'playVoice'");
    view2131230843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playVoice(p0);
      }
    });
  }

  /**
   * Reverses the constructor. It clears the activity's view fields and removes every listener and
   * watcher attached above. It must run at most once per instance.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the activity's fields can still be cleared after this.target is set
    // to null.
    InputDoctorAdviceActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining steps, so a repeated call fails at the check above.
    this.target = null;

    // Setting each view field on the activity to null leaves the activity holding no view
    // references after unbind().
    target.topBarView = null;
    target.tv_type = null;
    target.tv_drug_count = null;
    target.huakuai = null;
    target.jiliang1 = null;
    target.jiliang2 = null;
    target.jiliang3 = null;
    target.yongfa1 = null;
    target.yongfa2 = null;
    target.yongfa3 = null;
    target.ji2 = null;
    target.ji1 = null;
    target.ji3 = null;
    target.tv_voice_number = null;
    target.ll_drugs = null;
    target.tv_total_weight = null;
    target.tv_single_price = null;
    target.tv6 = null;
    target.rl_hide = null;
    target.content_pwjj = null;
    target.recoder_time = null;
    target.recoder_time_show = null;
    target.changeColor = null;
    target.iv_signature = null;
    target.et_count = null;
    target.et_doctor_advice = null;
    target.et_doctor_advice_voice = null;
    target.pharmacyremark = null;
    target.tv_letter_count = null;
    target.pharmacyremarkTextLength = null;
    target.tv_delay_time = null;
    target.sv_content = null;
    target.btn_sure = null;
    target.tv_drug_price = null;
    target.tv_package_price = null;
    target.tv_package_price_title = null;
    target.line5 = null;
    target.line10 = null;
    target.tv_total_price = null;
    target.ll_package_des = null;
    target.rl_price_detail = null;
    target.tv_brand_type = null;
    target.tv_brand_name = null;
    target.function_button = null;
    target.rl_recommend_brand = null;
    target.rl_brand_detail = null;
    target.rl_diagnose = null;
    target.rl_feedback = null;
    target.tv_brand_des = null;
    target.tv_diagnose_price = null;
    target.tv_brand_total_price = null;
    target.switch_hide = null;
    target.tv_patient_info_name = null;
    target.tv_diagnose = null;
    target.rl_patient_base_info = null;
    target.keyboardView = null;
    target.ll_brands = null;
    target.ll_taboo_limit = null;
    target.radioButton = null;
    target.tv_sex = null;
    target.tv_age = null;
    target.voice_recorder_button = null;
    target.luzhi_complete = null;
    target.voice_recorder = null;
    target.im_play_status = null;
    target.text_recorder = null;

    // The anonymous listeners capture the activity. Replacing them with null removes that path
    // from each view back to the activity.
    view2131230828.setOnClickListener(null);
    view2131230828 = null;
    view2131231024.setOnClickListener(null);
    view2131231024 = null;
    ((TextView) view2131230892).removeTextChangedListener(view2131230892TextWatcher);
    // Cleared only after removeTextChangedListener has used it. Clearing it first would pass null,
    // and the watcher would stay attached.
    view2131230892TextWatcher = null;
    view2131230892 = null;
    ((TextView) view2131230897).removeTextChangedListener(view2131230897TextWatcher);
    // The same order applies to the advice field's watcher: remove it, then clear the watcher
    // reference, then clear the view reference.
    view2131230897TextWatcher = null;
    view2131230897 = null;
    ((TextView) view2131231211).removeTextChangedListener(view2131231211TextWatcher);
    // Same remove-then-clear order for the pharmacyremark watcher.
    view2131231211TextWatcher = null;
    view2131231211 = null;
    // The remaining click-bound views are detached the same way: set the listener to null, then
    // drop the stored view.
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
    view2131230932.setOnClickListener(null);
    view2131230932 = null;
    view2131231270.setOnClickListener(null);
    view2131231270 = null;
    view2131231277.setOnClickListener(null);
    view2131231277 = null;
    view2131231280.setOnClickListener(null);
    view2131231280 = null;
    view2131231299.setOnClickListener(null);
    view2131231299 = null;
    view2131230955.setOnClickListener(null);
    view2131230955 = null;
    // tv_status_title and click_play have no activity field to clear. This is the only place their
    // listeners are removed.
    view2131231589.setOnClickListener(null);
    view2131231589 = null;
    view2131230843.setOnClickListener(null);
    view2131230843 = null;
  }
}
