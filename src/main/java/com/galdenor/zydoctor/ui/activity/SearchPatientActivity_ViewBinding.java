/*
 * Binds SearchPatientActivity's search field and result list and forwards list item clicks to its
 * onItemClick with only the position. unbind clears both fields and the list's listener, and
 * throws if called twice.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.DrawableClickEditText;

public class SearchPatientActivity_ViewBinding implements Unbinder {
  private SearchPatientActivity target;

  /**
   * Keeps the result list so unbind can remove its item click listener.
   */
  private View view2131231144;

  @UiThread
  public SearchPatientActivity_ViewBinding(SearchPatientActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchPatientActivity_ViewBinding(final SearchPatientActivity target, View source) {
    this.target = target;

    View view;
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", DrawableClickEditText.class);
    // Found once as a View because it fills lv_result and also receives the item listener.
    view = Utils.findRequiredView(source, R.id.lv_result, "field 'lv_result' and method 'onItemClick'");
    target.lv_result = Utils.castView(view, R.id.lv_result, "field 'lv_result'", ListView.class);
    view2131231144 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded; the clicked view and the row id are dropped.
        target.onItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPatientActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_search = null;
    target.lv_result = null;

    ((AdapterView<?>) view2131231144).setOnItemClickListener(null);
    view2131231144 = null;
  }
}
