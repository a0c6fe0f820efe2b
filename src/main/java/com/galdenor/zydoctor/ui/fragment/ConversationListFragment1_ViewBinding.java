/*
 * Connects the fragment's view fields to the inflated layout. The constructor looks up each view
 * by id and casts it to the field's type, and it fails if a view is missing or has another type.
 * unbind, reached through the Unbinder kept by the fragment, clears the same fields.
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

public class ConversationListFragment1_ViewBinding implements Unbinder {
  private ConversationListFragment1 target;

  @UiThread
  public ConversationListFragment1_ViewBinding(ConversationListFragment1 target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the view is absent or has the wrong
    // type.
    target.tv_consult_status = Utils.findRequiredViewAsType(source, R.id.tv_consult_status, "field 'tv_consult_status'", TextView.class);
    target.tb_status = Utils.findRequiredViewAsType(source, R.id.tb_status, "field 'tb_status'", ToggleButton.class);
    target.top_bar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'top_bar'", RelativeLayout.class);
    target.rl_right = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rl_right'", RelativeLayout.class);
    target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'iv_empty'", ImageView.class);
    target.lv_conversation = Utils.findRequiredViewAsType(source, R.id.lv_conversation, "field 'lv_conversation'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ConversationListFragment1 target = this.target;
    // Clearing target below makes any second call to unbind throw here.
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
  }
}
