/*
 * Connects AnnouncementActivity's annotated fields to views in its layout and sends clicks on the
 * withdraw button to setCancleButton. The constructor looks up each required view by id, casting
 * where the field type needs it. unbind undoes this exactly once, clearing the fields and the
 * click listener.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class AnnouncementActivity_ViewBinding implements Unbinder {
  private AnnouncementActivity target;

  /**
   * Kept so that unbind can remove the click listener set on the withdraw button.
   */
  private View view2131230821;

  @UiThread
  public AnnouncementActivity_ViewBinding(AnnouncementActivity target) {
    // Looks views up from the window's decor view, so the layout must already be set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnnouncementActivity_ViewBinding(final AnnouncementActivity target, View source) {
    this.target = target;

    View view;
    // A required view missing from the layout fails here, with the field name in the message.
    target.top_bar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'top_bar'", TopBarView.class);
    target.is_notify_patient = Utils.findRequiredViewAsType(source, R.id.is_notify_patient, "field 'is_notify_patient'", RadioGroup.class);
    target.select_dialog_listview = Utils.findRequiredViewAsType(source, R.id.select_dialog_listview, "field 'select_dialog_listview'", TextView.class);
    target.e_edit = Utils.findRequiredViewAsType(source, R.id.e_edit, "field 'e_edit'", EditText.class);
    target.e_edit_count = Utils.findRequiredViewAsType(source, R.id.e_edit_count, "field 'e_edit_count'", TextView.class);
    target.button_area = Utils.findRequiredView(source, R.id.button_area, "field 'button_area'");
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.announcement_content = Utils.findRequiredViewAsType(source, R.id.announcement_content, "field 'announcement_content'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.createTime, "field 'createTime'", TextView.class);
    target.lessDay = Utils.findRequiredViewAsType(source, R.id.lessDay, "field 'lessDay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancleButton, "field 'cancleButton' and method 'setCancleButton'");
    target.cancleButton = view;
    view2131230821 = view;
    // A debouncing listener ignores clicks that come in quick succession, so a rapid double tap
    // opens only one confirm dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setCancleButton(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_bar = null;
    target.is_notify_patient = null;
    target.select_dialog_listview = null;
    target.e_edit = null;
    target.e_edit_count = null;
    target.button_area = null;
    target.content = null;
    target.announcement_content = null;
    target.createTime = null;
    target.lessDay = null;
    target.cancleButton = null;

    // Removing the listener drops the view's hold on the activity through the callback.
    view2131230821.setOnClickListener(null);
    view2131230821 = null;
  }
}
