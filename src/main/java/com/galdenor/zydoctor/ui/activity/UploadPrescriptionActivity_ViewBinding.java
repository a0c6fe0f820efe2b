/*
 * Looks up the upload-prescription screen's views by resource id, stores them in the activity's
 * fields and attaches listeners that forward text changes and clicks to the activity's handler
 * methods. The constructor does all lookups and wiring in one pass; unbind() reverses it by
 * nulling every field it set and detaching each listener it added. Views that carry a listener are
 * also kept in this object's own fields, so unbind() can detach them without finding them again.
 * Binding must happen once the layout exists, and unbind() may be called only once, because the
 * target reference doubles as the "still bound" flag.
 */
package com.galdenor.zydoctor.ui.activity;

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
 * Implements ButterKnife's Unbinder, so whoever holds this object only needs unbind() to release
 * the activity's views and listeners.
 */
public class UploadPrescriptionActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound; unbind() nulls it first and treats a null here as a second,
     * illegal call.
     */
    private UploadPrescriptionActivity target;

    /**
     * Each field ending in View keeps the exact view that got a listener, so unbind() can detach
     * that listener from that instance.
     */
    private View etDoctorAdviceView;
    /**
     * The watcher instance is stored because removeTextChangedListener only removes the same
     * object that was added; a new watcher would leave the old one attached.
     */
    private TextWatcher etDoctorAdviceTextWatcher;
    private View pharmacyRemarkView;
    private TextWatcher pharmacyRemarkTextWatcher;
    private View btnSureView;
    private View ivImgPrescription1View;
    private View viewDel1View;
    private View ivImgPrescription2View;
    private View viewDel2View;
    private View ivImgPrescription3View;
    private View viewDel3View;
    private View rlBrandDetailView;
    private View rlDiagnoseView;
    private View rlFeedbackView;
    private View rlPatientBaseInfoView;
    private View imPlayStatusView;
    private View functionButtonView;
    private View tvStatusTitleView;
    private View clickPlayView;
    private View changeColorView;

    /**
     * Searches the whole window decor tree, so it finds the layout's views only after the activity
     * has set its content view; before that, the first required lookup throws.
     */
    @UiThread
    public UploadPrescriptionActivity_ViewBinding(UploadPrescriptionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws IllegalStateException if the id is absent from source or the view has the
     * wrong type. Because lookups run in order, a failure partway leaves earlier fields assigned
     * and earlier listeners attached, with no Unbinder returned to undo them.
     */
    @UiThread
    public UploadPrescriptionActivity_ViewBinding(final UploadPrescriptionActivity target, View source) {
        this.target = target;

        // Scratch variable reused for every view that needs both a field and a listener, or only a
        // listener.
        View view;
        // findRequiredViewAsType does lookup and cast in one step; the quoted text only feeds the
        // exception message, naming the field when the view is missing or mistyped.
        target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_upload_des = Utils.findRequiredViewAsType(source, R.id.tv_upload_des, "field 'tv_upload_des'", TextView.class);
        target.rl_price_detail = Utils.findRequiredViewAsType(source, R.id.rl_price_detail, "field 'rl_price_detail'", RelativeLayout.class);
        target.ll_package_des = Utils.findRequiredViewAsType(source, R.id.ll_package_des, "field 'll_package_des'", LinearLayout.class);
        // Split into findRequiredView plus castView because the untyped view is needed again below
        // to store and to attach the watcher; the description names both the field and the method
        // for error messages.
        view = Utils.findRequiredView(source, R.id.et_doctor_advice, "field 'et_doctor_advice' and method 'afterTextChange'");
        target.et_doctor_advice = Utils.castView(view, R.id.et_doctor_advice, "field 'et_doctor_advice'", EditText.class);
        etDoctorAdviceView = view;
        // Only afterTextChanged forwards to the activity, passing the live Editable; the other two
        // callbacks are required by the interface and do nothing.
        etDoctorAdviceTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChange(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }
        };
        ((TextView) view).addTextChangedListener(etDoctorAdviceTextWatcher);
        // Views with no handler use the one-step typed lookup and need no cleanup beyond nulling
        // the field in unbind().
        target.jiliang1 = Utils.findRequiredViewAsType(source, R.id.jiliang1, "field 'jiliang1'", RadioButton.class);
        target.jiliang2 = Utils.findRequiredViewAsType(source, R.id.jiliang2, "field 'jiliang2'", RadioButton.class);
        target.jiliang3 = Utils.findRequiredViewAsType(source, R.id.jiliang3, "field 'jiliang3'", RadioButton.class);
        target.yongfa1 = Utils.findRequiredViewAsType(source, R.id.yongfa1, "field 'yongfa1'", RadioButton.class);
        target.yongfa2 = Utils.findRequiredViewAsType(source, R.id.yongfa2, "field 'yongfa2'", RadioButton.class);
        target.yongfa3 = Utils.findRequiredViewAsType(source, R.id.yongfa3, "field 'yongfa3'", RadioButton.class);
        target.ji2 = Utils.findRequiredViewAsType(source, R.id.ji1, "field 'ji2'", CheckBox.class);
        target.ji1 = Utils.findRequiredViewAsType(source, R.id.ji2, "field 'ji1'", CheckBox.class);
        target.ji3 = Utils.findRequiredViewAsType(source, R.id.ji3, "field 'ji3'", CheckBox.class);
        // Same field-plus-watcher pattern as the doctor-advice field, but cast to
        // QuickInputEditText; the TextView cast used to add the watcher holds only if that type is
        // a TextView subclass, otherwise ClassCastException.
        view = Utils.findRequiredView(source, R.id.pharmacyremark, "field 'pharmacyremark' and method 'afterTextChange_wjs'");
        target.pharmacyremark = Utils.castView(view, R.id.pharmacyremark, "field 'pharmacyremark'", QuickInputEditText.class);
        pharmacyRemarkView = view;
        // Forwards only the final text to afterTextChange_wjs; the before and during callbacks
        // stay empty.
        pharmacyRemarkTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChange_wjs(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        ((TextView) view).addTextChangedListener(pharmacyRemarkTextWatcher);
        target.tv_letter_count = Utils.findRequiredViewAsType(source, R.id.tv_letter_count, "field 'tv_letter_count'", TextView.class);
        target.pharmacyremarkTextLength = Utils.findRequiredViewAsType(source, R.id.pharmacyremarkTextLength, "field 'pharmacyremarkTextLength'", TextView.class);
        // The button is stored both in the activity field and in btnSureView; the second copy
        // stays with this object for listener removal.
        view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onSureClick'");
        target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
        btnSureView = view;
        // ButterKnife's DebouncingOnClickListener keeps one enabled flag shared by all its
        // instances, so after any bound view is clicked, clicks on every bound view are ignored
        // until the flag is reset by a task posted to the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSureClick(p0);
            }
        });
        // All three prescription images call the same onImageClick with the clicked view, so the
        // activity must tell the slots apart, for example by view id.
        view = Utils.findRequiredView(source, R.id.iv_img_prescription_1, "field 'iv_img_prescription_1' and method 'onImageClick'");
        target.iv_img_prescription_1 = Utils.castView(view, R.id.iv_img_prescription_1, "field 'iv_img_prescription_1'", ImageView.class);
        ivImgPrescription1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClick(p0);
            }
        });
        // view_del1 is stored as a plain View with no cast, since any View can take a click
        // listener; the three delete views likewise share onImageDelClick.
        view = Utils.findRequiredView(source, R.id.view_del1, "field 'view_del1' and method 'onImageDelClick'");
        target.view_del1 = view;
        viewDel1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageDelClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_img_prescription_2, "field 'iv_img_prescription_2' and method 'onImageClick'");
        target.iv_img_prescription_2 = Utils.castView(view, R.id.iv_img_prescription_2, "field 'iv_img_prescription_2'", ImageView.class);
        ivImgPrescription2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_del2, "field 'view_del2' and method 'onImageDelClick'");
        target.view_del2 = view;
        viewDel2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageDelClick(p0);
            }
        });
        // ll1 has no listener, so it is bound with the one-step typed lookup between the second
        // and third image slots.
        target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_img_prescription_3, "field 'iv_img_prescription_3' and method 'onImageClick'");
        target.iv_img_prescription_3 = Utils.castView(view, R.id.iv_img_prescription_3, "field 'iv_img_prescription_3'", ImageView.class);
        ivImgPrescription3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_del3, "field 'view_del3' and method 'onImageDelClick'");
        target.view_del3 = view;
        viewDel3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageDelClick(p0);
            }
        });
        target.tv_brand_type = Utils.findRequiredViewAsType(source, R.id.tv_brand_type, "field 'tv_brand_type'", TextView.class);
        target.tv_brand_name = Utils.findRequiredViewAsType(source, R.id.tv_brand_name, "field 'tv_brand_name'", TextView.class);
        target.tv_brand_des = Utils.findRequiredViewAsType(source, R.id.tv_brand_des, "field 'tv_brand_des'", TextView.class);
        // The brand-detail row forwards its clicked view to onBrandDetailClick.
        view = Utils.findRequiredView(source, R.id.rl_brand_detail, "field 'rl_brand_detail' and method 'onBrandDetailClick'");
        target.rl_brand_detail = Utils.castView(view, R.id.rl_brand_detail, "field 'rl_brand_detail'", RelativeLayout.class);
        rlBrandDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBrandDetailClick(p0);
            }
        });
        target.tv_diagnose_price = Utils.findRequiredViewAsType(source, R.id.tv_diagnose_price, "field 'tv_diagnose_price'", TextView.class);
        target.tv_delay_time = Utils.findRequiredViewAsType(source, R.id.tv_delay_time, "field 'tv_delay_time'", TextView.class);
        // setDiagnosePrice takes no argument, so the anonymous listener drops the clicked view and
        // just calls the method.
        view = Utils.findRequiredView(source, R.id.rl_diagnose, "field 'rl_diagnose' and method 'setDiagnosePrice'");
        target.rl_diagnose = Utils.castView(view, R.id.rl_diagnose, "field 'rl_diagnose'", RelativeLayout.class);
        rlDiagnoseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setDiagnosePrice();
            }
        });
        // setFeedbackTime also takes no argument; the clicked view is discarded as with
        // rl_diagnose.
        view = Utils.findRequiredView(source, R.id.rl_feedback, "field 'rl_feedback' and method 'setFeedbackTime'");
        target.rl_feedback = Utils.castView(view, R.id.rl_feedback, "field 'rl_feedback'", RelativeLayout.class);
        rlFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setFeedbackTime();
            }
        });
        target.rl_recommend_brand = Utils.findRequiredViewAsType(source, R.id.rl_recommend_brand, "field 'rl_recommend_brand'", RelativeLayout.class);
        target.switch_hide = Utils.findRequiredViewAsType(source, R.id.switch_hide, "field 'switch_hide'", Switch.class);
        target.tv_patient_info_name = Utils.findRequiredViewAsType(source, R.id.tv_patient_info_name, "field 'tv_patient_info_name'", TextView.class);
        target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
        target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
        target.tv_diagnose = Utils.findRequiredViewAsType(source, R.id.tv_diagnose, "field 'tv_diagnose'", TextView.class);
        // Patient-info row forwards its clicked view to onInfoClick; the name, age, sex and
        // diagnose texts above are plain typed lookups.
        view = Utils.findRequiredView(source, R.id.rl_patient_base_info, "field 'rl_patient_base_info' and method 'onInfoClick'");
        target.rl_patient_base_info = Utils.castView(view, R.id.rl_patient_base_info, "field 'rl_patient_base_info'", RelativeLayout.class);
        rlPatientBaseInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInfoClick(p0);
            }
        });
        target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", ScrollView.class);
        // recoder_time is found without a type, so the field receives whatever View the layout
        // holds under that id.
        target.recoder_time = Utils.findRequiredView(source, R.id.recoder_time, "field 'recoder_time'");
        target.voice_recorder_button = Utils.findRequiredViewAsType(source, R.id.voice_recorder_button, "field 'voice_recorder_button'", TextView.class);
        target.recoder_time_show = Utils.findRequiredViewAsType(source, R.id.recoder_time_show, "field 'recoder_time_show'", TextView.class);
        target.luzhi_complete = Utils.findRequiredView(source, R.id.luzhi_complete, "field 'luzhi_complete'");
        // playVoice is reached from three different views, im_play_status, tv_status_title and
        // click_play; each call passes its own view, so the handler sees which one was tapped.
        view = Utils.findRequiredView(source, R.id.im_play_status, "field 'im_play_status' and method 'playVoice'");
        target.im_play_status = Utils.castView(view, R.id.im_play_status, "field 'im_play_status'", ImageView.class);
        imPlayStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playVoice(p0);
            }
        });
        target.tv_voice_number = Utils.findRequiredViewAsType(source, R.id.tv_voice_number, "field 'tv_voice_number'", TextView.class);
        target.text_recorder = Utils.findRequiredViewAsType(source, R.id.text_recorder, "field 'text_recorder'", RadioButton.class);
        target.voice_recorder = Utils.findRequiredViewAsType(source, R.id.voice_recorder, "field 'voice_recorder'", RadioButton.class);
        target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioGroup.class);
        target.et_doctor_advice_voice = Utils.findRequiredViewAsType(source, R.id.et_doctor_advice_voice, "field 'et_doctor_advice_voice'", RelativeLayout.class);
        // Bound only for its click listener: the activity gets no field, so functionButtonView is
        // the single reference used later to detach it.
        view = Utils.findRequiredView(source, R.id.function_button, "method 'deleteVoice'");
        functionButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteVoice(p0);
            }
        });
        // tv_status_title has no activity field either; its only job here is to route taps to
        // playVoice.
        view = Utils.findRequiredView(source, R.id.tv_status_title, "method 'playVoice'");
        tvStatusTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playVoice(p0);
            }
        });
        // click_play is the third view routed to playVoice, again with no activity field.
        view = Utils.findRequiredView(source, R.id.click_play, "method 'playVoice'");
        clickPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playVoice(p0);
            }
        });
        // Listener-only binding for changeColor, forwarding to onUpdate; it is the last view
        // wired, so an earlier failed lookup means it never gets a listener.
        view = Utils.findRequiredView(source, R.id.changeColor, "method 'onUpdate'");
        changeColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdate(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadPrescriptionActivity target = this.target;
        // The error message is the only signal of a double unbind; nothing else is cleared before
        // this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before any other work, so even if a later step throws, a retry fails
        // fast at the check above instead of running partway again.
        this.target = null;

        // Each field the constructor assigned on the activity is nulled, so the activity stops
        // referencing its views after unbinding.
        target.topBarView = null;
        target.tv_type = null;
        target.tv_upload_des = null;
        target.rl_price_detail = null;
        target.ll_package_des = null;
        target.et_doctor_advice = null;
        target.jiliang1 = null;
        target.jiliang2 = null;
        target.jiliang3 = null;
        target.yongfa1 = null;
        target.yongfa2 = null;
        target.yongfa3 = null;
        target.ji2 = null;
        target.ji1 = null;
        target.ji3 = null;
        target.pharmacyremark = null;
        target.tv_letter_count = null;
        target.pharmacyremarkTextLength = null;
        target.btn_sure = null;
        target.iv_img_prescription_1 = null;
        target.view_del1 = null;
        target.iv_img_prescription_2 = null;
        target.view_del2 = null;
        target.ll1 = null;
        target.iv_img_prescription_3 = null;
        target.view_del3 = null;
        target.tv_brand_type = null;
        target.tv_brand_name = null;
        target.tv_brand_des = null;
        target.rl_brand_detail = null;
        target.tv_diagnose_price = null;
        target.tv_delay_time = null;
        target.rl_diagnose = null;
        target.rl_feedback = null;
        target.rl_recommend_brand = null;
        target.switch_hide = null;
        target.tv_patient_info_name = null;
        target.tv_age = null;
        target.tv_sex = null;
        target.tv_diagnose = null;
        target.rl_patient_base_info = null;
        target.sv_content = null;
        target.recoder_time = null;
        target.voice_recorder_button = null;
        target.recoder_time_show = null;
        target.luzhi_complete = null;
        target.im_play_status = null;
        target.tv_voice_number = null;
        target.text_recorder = null;
        target.voice_recorder = null;
        target.radioButton = null;
        target.et_doctor_advice_voice = null;

        ((TextView) etDoctorAdviceView).removeTextChangedListener(etDoctorAdviceTextWatcher);
        // The watcher reference is dropped only after the removal call has used it, since removal
        // needs the same instance that was added.
        etDoctorAdviceTextWatcher = null;
        etDoctorAdviceView = null;
        ((TextView) pharmacyRemarkView).removeTextChangedListener(pharmacyRemarkTextWatcher);
        pharmacyRemarkTextWatcher = null;
        pharmacyRemarkView = null;
        // Every click listener is an anonymous class that captures target; setting the listener to
        // null stops the view from holding the activity through it.
        btnSureView.setOnClickListener(null);
        btnSureView = null;
        ivImgPrescription1View.setOnClickListener(null);
        ivImgPrescription1View = null;
        viewDel1View.setOnClickListener(null);
        viewDel1View = null;
        ivImgPrescription2View.setOnClickListener(null);
        ivImgPrescription2View = null;
        viewDel2View.setOnClickListener(null);
        viewDel2View = null;
        ivImgPrescription3View.setOnClickListener(null);
        ivImgPrescription3View = null;
        viewDel3View.setOnClickListener(null);
        viewDel3View = null;
        rlBrandDetailView.setOnClickListener(null);
        rlBrandDetailView = null;
        rlDiagnoseView.setOnClickListener(null);
        rlDiagnoseView = null;
        rlFeedbackView.setOnClickListener(null);
        rlFeedbackView = null;
        rlPatientBaseInfoView.setOnClickListener(null);
        rlPatientBaseInfoView = null;
        imPlayStatusView.setOnClickListener(null);
        imPlayStatusView = null;
        // The listener-only views, function_button, tv_status_title, click_play and changeColor,
        // are detached the same way even though the activity has no fields for them.
        functionButtonView.setOnClickListener(null);
        functionButtonView = null;
        tvStatusTitleView.setOnClickListener(null);
        tvStatusTitleView = null;
        clickPlayView.setOnClickListener(null);
        clickPlayView = null;
        // changeColorView is the last stored view; once it is nulled, this object keeps no view,
        // watcher or activity reference.
        changeColorView.setOnClickListener(null);
        changeColorView = null;
    }
}
