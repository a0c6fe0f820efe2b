/*
 * Binds the conversation-list fragment's fields to views in its inflated layout, and clears them
 * again. The constructor looks up each id in the source view and assigns the result to the target.
 * unbind nulls the same fields. The constructor must run first, and unbind may run only once per
 * instance.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;

public class ConversationListFragment2_ViewBinding implements Unbinder {
  /**
   * A null target means the bindings have already been released.
   */
  private ConversationListFragment2 target;

  @UiThread
  public ConversationListFragment2_ViewBinding(ConversationListFragment2 target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws, naming the field, if the id is absent from source or
    // the view has another type, so layout and field types must agree.
    target.tv_consult_status = Utils.findRequiredViewAsType(source, R.id.tv_consult_status, "field 'tv_consult_status'", TextView.class);
    target.tb_status = Utils.findRequiredViewAsType(source, R.id.tb_status, "field 'tb_status'", ToggleButton.class);
    target.top_bar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'top_bar'", RelativeLayout.class);
    target.rl_right = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rl_right'", RelativeLayout.class);
    target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'iv_empty'", ImageView.class);
    target.lv_conversation = Utils.findRequiredViewAsType(source, R.id.lv_conversation, "field 'lv_conversation'", ListView.class);
    // loading is bound as a plain View, so no type is checked for it.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationListFragment2 target = this.target;
    // target is cleared before the fields so that a second unbind throws instead of repeating
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_consult_status = null;
    target.tb_status = null;
    target.top_bar = null;
    target.rl_right = null;
    target.ll_empty = null;
    target.tv_empty = null;
    target.iv_empty = null;
    target.lv_conversation = null;
    target.loading = null;
  }
}
