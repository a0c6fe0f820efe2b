/*
 * Binds ChatActivity's eight views from its layout by id into the activity's fields, with no click
 * handlers, and clears them again on unbind. The constructor must run before unbind, and unbind
 * may run only once.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Searches the window's decor view, so the activity's content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // Any id missing from source throws IllegalStateException at bind time naming the quoted
    // field, and a view of another class also throws.
    target.message_list = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'message_list'", EaseChatMessageList.class);
    target.voice_recorder = Utils.findRequiredViewAsType(source, R.id.voice_recorder, "field 'voice_recorder'", EaseVoiceRecorderView.class);
    target.input_menu = Utils.findRequiredViewAsType(source, R.id.input_menu, "field 'input_menu'", EaseChatInputMenu.class);
    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.rl_right = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rl_right'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A repeated unbind throws; because target is cleared first, it cannot reach the activity a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its views after unbinding; later use of them fails
    // with a null.
    target.message_list = null;
    target.voice_recorder = null;
    target.input_menu = null;
    target.ll_left = null;
    target.tv_title = null;
    target.tv_sex = null;
    target.tv_age = null;
    target.rl_right = null;
  }
}
