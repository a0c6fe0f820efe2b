/*
 * Finds every view the prescription detail screen uses under a root view and stores each one in
 * the matching field of the activity, then later clears those fields again. The constructor is the
 * only place the fields are filled. Three views, the send button, the question-mark icon and the
 * rl_switch row, also get click listeners that forward to handler methods on the activity. They
 * are kept in private fields so unbind can detach them. unbind may run at most once after
 * construction, and both methods are marked for the main thread.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.ui.view.refresh.AbPullToRefreshView;

public class PhotoPrescriptionDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields get filled. unbind sets this to null, and that null is how a
     * repeated unbind call is detected and rejected.
     */
    private PhotoPrescriptionDetailActivity target;

    /**
     * These hold the three clickable views for one reason: so unbind can remove their listeners.
     * By the time that happens, the activity's own fields for the same views have already been
     * nulled.
     */
    private View viewBtnSend;
    private View viewIvQuestionMark;
    private View viewRlSwitch;

    /**
     * Convenience form for an activity. It searches from the window's decor view, so it must run
     * after the content view is set. Called before that, the required lookups below find nothing
     * and throw.
     */
    @UiThread
    public PhotoPrescriptionDetailActivity_ViewBinding(PhotoPrescriptionDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhotoPrescriptionDetailActivity_ViewBinding(final PhotoPrescriptionDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException when the id is missing under source or the view
        // is not of the given class. The message includes the description string, so a layout
        // change that drops or retypes one of these views fails here at construction, naming the
        // field, rather than later at first use.
        target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
        target.sv_root = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'sv_root'", ScrollView.class);
        target.ll_invalid = Utils.findRequiredViewAsType(source, R.id.ll_invalid, "field 'll_invalid'", LinearLayout.class);
        target.iv_status = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'iv_status'", ImageView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_patient_name = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tv_patient_name'", TextView.class);
        target.tv_patient_sex = Utils.findRequiredViewAsType(source, R.id.tv_patient_sex, "field 'tv_patient_sex'", TextView.class);
        target.tv_patient_age = Utils.findRequiredViewAsType(source, R.id.tv_patient_age, "field 'tv_patient_age'", TextView.class);
        target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
        target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckBox.class);
        target.ll_check = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'll_check'", CheckBox.class);
        target.user_icon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'user_icon'", ImageView.class);
        target.tv_diagnose = Utils.findRequiredViewAsType(source, R.id.tv_diagnose, "field 'tv_diagnose'", TextView.class);
        target.hide_patient = Utils.findRequiredViewAsType(source, R.id.hide_patient, "field 'hide_patient'", TextView.class);
        target.tv_hide_status = Utils.findRequiredViewAsType(source, R.id.tv_hide_status, "field 'tv_hide_status'", TextView.class);
        target.tv_feedback_day = Utils.findRequiredViewAsType(source, R.id.tv_feedback_day, "field 'tv_feedback_day'", TextView.class);
        target.notify_title = Utils.findRequiredViewAsType(source, R.id.notify_title, "field 'notify_title'", TextView.class);
        target.ll_imgs = Utils.findRequiredViewAsType(source, R.id.ll_imgs, "field 'll_imgs'", LinearLayout.class);
        target.tv_doctor_name = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tv_doctor_name'", TextView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.tv_drug_number = Utils.findRequiredViewAsType(source, R.id.tv_drug_number, "field 'tv_drug_number'", TextView.class);
        target.tv_drug_count = Utils.findRequiredViewAsType(source, R.id.tv_drug_count, "field 'tv_drug_count'", TextView.class);
        target.tv_doctor_advice = Utils.findRequiredViewAsType(source, R.id.tv_doctor_advice, "field 'tv_doctor_advice'", TextView.class);
        target.tv_doctor_advice_wjs = Utils.findRequiredViewAsType(source, R.id.tv_doctor_advice_wjs, "field 'tv_doctor_advice_wjs'", TextView.class);
        target.tv_scan_img = Utils.findRequiredViewAsType(source, R.id.tv_scan_img, "field 'tv_scan_img'", TextView.class);
        // Views that also carry a click handler are fetched untyped first. That one reference can
        // then be cast into the activity's field, saved for unbind and given a listener.
        View view;
        // The description names both the field and the handler method, so a missing btn_send is
        // reported against both.
        view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onSendClick'");
        target.btn_send = Utils.castView(view, R.id.btn_send, "field 'btn_send'", Button.class);
        viewBtnSend = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the current
        // click has been handled and the main thread has run again. For example, a fast double tap
        // on send calls onSendClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through unchanged. The listener calls the final
                // constructor parameter, not this.target, so it keeps its own reference to the
                // activity until unbind removes the listener.
                target.onSendClick(p0);
            }
        });
        target.iv_single_img = Utils.findRequiredViewAsType(source, R.id.iv_single_img, "field 'iv_single_img'", ImageView.class);
        // Same pattern as the send button: fetch untyped, cast into the field, remember the view
        // for unbind, then attach a debounced listener.
        view = Utils.findRequiredView(source, R.id.iv_question_mark, "field 'iv_question_mark' and method 'onQuestion'");
        target.iv_question_mark = Utils.castView(view, R.id.iv_question_mark, "field 'iv_question_mark'", ImageView.class);
        viewIvQuestionMark = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuestion(p0);
            }
        });
        target.tv_process_price = Utils.findRequiredViewAsType(source, R.id.tv_process_price, "field 'tv_process_price'", TextView.class);
        target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv6, "field 'tv6'", TextView.class);
        target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv7, "field 'tv7'", TextView.class);
        target.tv_herb_price = Utils.findRequiredViewAsType(source, R.id.tv_herb_price, "field 'tv_herb_price'", TextView.class);
        target.tv_package_price = Utils.findRequiredViewAsType(source, R.id.tv_package_price, "field 'tv_package_price'", TextView.class);
        target.tv_total_price = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tv_total_price'", TextView.class);
        target.tv_total_weight_title = Utils.findRequiredViewAsType(source, R.id.tv_total_weight_title, "field 'tv_total_weight_title'", TextView.class);
        target.tv_total_weight = Utils.findRequiredViewAsType(source, R.id.tv_total_weight, "field 'tv_total_weight'", TextView.class);
        target.switch_hide = Utils.findRequiredViewAsType(source, R.id.switch_hide, "field 'switch_hide'", Switch.class);
        // The click handler goes on the surrounding row rl_switch, not on switch_hide, which is
        // bound just above without any listener.
        view = Utils.findRequiredView(source, R.id.rl_switch, "field 'rl_switch' and method 'onSwitchClick'");
        target.rl_switch = Utils.castView(view, R.id.rl_switch, "field 'rl_switch'", RelativeLayout.class);
        viewRlSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchClick(p0);
            }
        });
        target.price_container = Utils.findRequiredViewAsType(source, R.id.price_container, "field 'price_container'", RelativeLayout.class);
        target.tv_claimant_name = Utils.findRequiredViewAsType(source, R.id.tv_claimant_name, "field 'tv_claimant_name'", TextView.class);
        target.advice_notify = Utils.findRequiredViewAsType(source, R.id.advice_notify, "field 'advice_notify'", TextView.class);
        target.iv_claimant_avatar = Utils.findRequiredViewAsType(source, R.id.iv_claimant_avatar, "field 'iv_claimant_avatar'", ImageView.class);
        target.iv_claimant_sex = Utils.findRequiredViewAsType(source, R.id.iv_claimant_sex, "field 'iv_claimant_sex'", ImageView.class);
        target.tv_claim = Utils.findRequiredViewAsType(source, R.id.tv_claim, "field 'tv_claim'", TextView.class);
        target.rl_claim = Utils.findRequiredViewAsType(source, R.id.rl_claim, "field 'rl_claim'", RelativeLayout.class);
        target.tv_diagnose_title = Utils.findRequiredViewAsType(source, R.id.tv_diagnose_title, "field 'tv_diagnose_title'", TextView.class);
        target.tv_diagnose_price = Utils.findRequiredViewAsType(source, R.id.tv_diagnose_price, "field 'tv_diagnose_price'", TextView.class);
        target.tv_diagnose_status = Utils.findRequiredViewAsType(source, R.id.tv_diagnose_status, "field 'tv_diagnose_status'", TextView.class);
        target.fl_patient = Utils.findRequiredViewAsType(source, R.id.fl_patient, "field 'fl_patient'", FrameLayout.class);
        target.ll_drugs = Utils.findRequiredViewAsType(source, R.id.ll_drugs, "field 'll_drugs'", LinearLayout.class);
        target.rl_img = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rl_img'", RelativeLayout.class);
        target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", AbPullToRefreshView.class);
        target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
        target.rl_header = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
        target.iv_signature = Utils.findRequiredViewAsType(source, R.id.iv_signature, "field 'iv_signature'", ImageView.class);
        target.rl_regulate_result = Utils.findRequiredViewAsType(source, R.id.rl_regulate_result, "field 'rl_regulate_result'", RelativeLayout.class);
        target.tv_regulate_result = Utils.findRequiredViewAsType(source, R.id.tv_regulate_result, "field 'tv_regulate_result'", TextView.class);
        target.im_play_status = Utils.findRequiredViewAsType(source, R.id.im_play_status, "field 'im_play_status'", ImageView.class);
        target.luzhi_complete = Utils.findRequiredViewAsType(source, R.id.luzhi_complete, "field 'luzhi_complete'", RelativeLayout.class);
        target.tv_voice_number = Utils.findRequiredViewAsType(source, R.id.tv_voice_number, "field 'tv_voice_number'", TextView.class);
        // click_play is stored as a plain View with no type check or cast, so any view class at
        // that id is accepted.
        target.click_play = Utils.findRequiredView(source, R.id.click_play, "field 'click_play'");
        target.content_pwjj = Utils.findRequiredViewAsType(source, R.id.content_pwjj, "field 'content_pwjj'", RelativeLayout.class);
        target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", TextView.class);
        target.ll_taboo_limit = Utils.findRequiredViewAsType(source, R.id.ll_taboo_limit, "field 'll_taboo_limit'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The binding is read into a local and this.target is cleared before any field is touched.
        // A second call therefore finds null and throws instead of clearing the activity again.
        PhotoPrescriptionDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the activity's references to its view tree. Any activity code
        // that reads one of these fields after unbind gets null and will fail if it dereferences
        // it.
        target.topBarView = null;
        target.sv_root = null;
        target.ll_invalid = null;
        target.iv_status = null;
        target.tv_type = null;
        target.tv_patient_name = null;
        target.tv_patient_sex = null;
        target.tv_patient_age = null;
        target.tv_num = null;
        target.check = null;
        target.ll_check = null;
        target.user_icon = null;
        target.tv_diagnose = null;
        target.hide_patient = null;
        target.tv_hide_status = null;
        target.tv_feedback_day = null;
        target.notify_title = null;
        target.ll_imgs = null;
        target.tv_doctor_name = null;
        target.tv_date = null;
        target.tv_drug_number = null;
        target.tv_drug_count = null;
        target.tv_doctor_advice = null;
        target.tv_doctor_advice_wjs = null;
        target.tv_scan_img = null;
        target.btn_send = null;
        target.iv_single_img = null;
        target.iv_question_mark = null;
        target.tv_process_price = null;
        target.tv6 = null;
        target.tv7 = null;
        target.tv_herb_price = null;
        target.tv_package_price = null;
        target.tv_total_price = null;
        target.tv_total_weight_title = null;
        target.tv_total_weight = null;
        target.switch_hide = null;
        target.rl_switch = null;
        target.price_container = null;
        target.tv_claimant_name = null;
        target.advice_notify = null;
        target.iv_claimant_avatar = null;
        target.iv_claimant_sex = null;
        target.tv_claim = null;
        target.rl_claim = null;
        target.tv_diagnose_title = null;
        target.tv_diagnose_price = null;
        target.tv_diagnose_status = null;
        target.fl_patient = null;
        target.ll_drugs = null;
        target.rl_img = null;
        target.refresh_view = null;
        target.rl_root = null;
        target.rl_header = null;
        target.iv_signature = null;
        target.rl_regulate_result = null;
        target.tv_regulate_result = null;
        target.im_play_status = null;
        target.luzhi_complete = null;
        target.tv_voice_number = null;
        target.click_play = null;
        target.content_pwjj = null;
        target.line2 = null;
        target.ll_taboo_limit = null;

        // Listeners are removed through the saved views, because the activity fields pointing at
        // the same views were nulled above. Removing them also drops each anonymous listener's
        // reference to the activity.
        viewBtnSend.setOnClickListener(null);
        viewBtnSend = null;
        viewIvQuestionMark.setOnClickListener(null);
        viewIvQuestionMark = null;
        viewRlSwitch.setOnClickListener(null);
        viewRlSwitch = null;
    }
}
