/*
 * Connects LoginActivity's annotated view fields to the views in its layout and later disconnects
 * them. The constructor looks up each id in a source view and casts it to the field's type,
 * failing if a view is missing. unbind clears every field so the activity no longer holds the
 * views, and it may run only once.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.DrawableClickEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; null once unbind has run, which is how a second unbind is detected
     * and rejected.
     */
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // With no view given, lookups search the whole window from the decor view down, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has the wrong type; the quoted field
        // name goes into that error message.
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.dcet_pwd = Utils.findRequiredViewAsType(source, R.id.dcet_pwd, "field 'dcet_pwd'", DrawableClickEditText.class);
        target.tv_forget_pwd = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd, "field 'tv_forget_pwd'", TextView.class);
        target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
        target.sv_root = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'sv_root'", ScrollView.class);
        target.tv_go_register = Utils.findRequiredViewAsType(source, R.id.tv_go_register, "field 'tv_go_register'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding also drops its own reference to the activity.
        this.target = null;

        target.iv_icon = null;
        target.et_phone = null;
        target.dcet_pwd = null;
        target.tv_forget_pwd = null;
        target.btn_login = null;
        target.sv_root = null;
        target.tv_go_register = null;
    }
}
