/*
 * Binds the patient manager fragment's view fields to views found by id in the inflated layout,
 * wires three listeners, and undoes all of it on unbind. The constructor fills every bound field
 * on the target and keeps its own references to the three views that got listeners. Unbind first
 * clears the target's fields and then detaches those listeners through the kept references.
 * Construction must come before unbind, and unbind may run only once, since a second call finds
 * the target already cleared and throws.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.elnora.view.sidebar.SideBar;

public class PatientManagerFragment_ViewBinding implements Unbinder {
  private PatientManagerFragment target;

  /**
   * Kept only so unbind can still reach these views and remove their listeners after the target's
   * fields have been set to null.
   */
  private View tvSearchView;
  private View lvPatientView;
  private View clickToHideView;

  @UiThread
  public PatientManagerFragment_ViewBinding(final PatientManagerFragment target, View source) {
    this.target = target;
    View view;
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    // Looked up as a plain View first so the same instance can be cast into the field and also
    // receive the click listener. A missing id makes the lookup throw rather than leave the field
    // null.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'searchClick'");
    target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
    tvSearchView = view;
    // Clicks arrive through ButterKnife's debouncing listener, so a rapid repeat tap does not
    // reach searchClick a second time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_patient, "field 'lv_patient' and method 'onItemClick'");
    target.lv_patient = Utils.castView(view, R.id.lv_patient, "field 'lv_patient'", ListView.class);
    lvPatientView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.side_bar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'side_bar'", SideBar.class);
    target.empty_View = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_View'");
    target.emptyView_userIcon = Utils.findRequiredViewAsType(source, R.id.userIcon, "field 'emptyView_userIcon'", ImageView.class);
    target.emptyView_textView1 = Utils.findRequiredViewAsType(source, R.id.line_one, "field 'emptyView_textView1'", TextView.class);
    target.empty_view_text2 = Utils.findRequiredViewAsType(source, R.id.empty_view_text2, "field 'empty_view_text2'", TextView.class);
    target.view_content = Utils.findRequiredView(source, R.id.view_content, "field 'view_content'");
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.mGrid, "field 'mGridView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clickToHide, "field 'clickToHide' and method 'clickToHide'");
    target.clickToHide = view;
    clickToHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToHide(p0);
      }
    });
    target.popLayout = Utils.findRequiredView(source, R.id.popLayoutId, "field 'popLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientManagerFragment target = this.target;
    // A second unbind finds target already null and fails at once instead of working on cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.tv_search = null;
    target.lv_patient = null;
    target.side_bar = null;
    target.empty_View = null;
    target.emptyView_userIcon = null;
    target.emptyView_textView1 = null;
    target.empty_view_text2 = null;
    target.view_content = null;
    target.mGridView = null;
    target.clickToHide = null;
    target.popLayout = null;

    // The listeners are removed so these views no longer hold the anonymous listeners, each of
    // which references the fragment.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    ((AdapterView<?>) lvPatientView).setOnItemClickListener(null);
    lvPatientView = null;
    clickToHideView.setOnClickListener(null);
    clickToHideView = null;
  }
}
