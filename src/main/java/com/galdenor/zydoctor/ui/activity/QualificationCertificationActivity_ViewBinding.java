/*
 * Finds the qualification screen's views under a root view, writes them into the activity's
 * fields, and nulls those fields again on unbind. No listeners are attached here, so unbind only
 * has to clear fields. The one-argument constructor searches the activity window's decor view, so
 * it belongs after the content view is set. unbind may be called only once per binding.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class QualificationCertificationActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. unbind sets it to null, and that null makes any later unbind call throw.
     */
    private QualificationCertificationActivity target;

    @UiThread
    public QualificationCertificationActivity_ViewBinding(QualificationCertificationActivity target) {
        // Searches from the decor view, so views must already be inflated into the window. If they
        // are not, the first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QualificationCertificationActivity_ViewBinding(QualificationCertificationActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field from its description string if
        // the id is missing under source or the view has another class. btn_submit is only looked
        // up here, with no click handler attached in this class.
        target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
        target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", EditText.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
        target.iv_first_page = Utils.findRequiredViewAsType(source, R.id.iv_first_page, "field 'iv_first_page'", ImageView.class);
        target.iv_second_page = Utils.findRequiredViewAsType(source, R.id.iv_second_page, "field 'iv_second_page'", ImageView.class);
        target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
        target.iv_first_fg = Utils.findRequiredViewAsType(source, R.id.iv_first_fg, "field 'iv_first_fg'", ImageView.class);
        target.iv_second_fg = Utils.findRequiredViewAsType(source, R.id.iv_second_fg, "field 'iv_second_fg'", ImageView.class);
        target.tv_notice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tv_notice'", TextView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        target.sv_root = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'sv_root'", ScrollView.class);
        target.renzhengnotify = Utils.findRequiredViewAsType(source, R.id.renzhengnotify, "field 'renzhengnotify'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // this.target is cleared before the fields so a repeated call fails fast rather than
        // clearing the activity twice.
        QualificationCertificationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the activity's view fields are null until a new binding is created, so
        // activity code must not dereference them.
        target.topBarView = null;
        target.et_nickname = null;
        target.tv_title = null;
        target.ll_title = null;
        target.iv_first_page = null;
        target.iv_second_page = null;
        target.btn_submit = null;
        target.iv_first_fg = null;
        target.iv_second_fg = null;
        target.tv_notice = null;
        target.tv_nickname = null;
        target.sv_root = null;
        target.renzhengnotify = null;
    }
}
