/*
 * Wires thirteen views of the MAPBAPActivity layout into the activity's fields, and clears them
 * again. The one-argument constructor searches the window's decor view and hands off to the
 * two-argument constructor, which looks up each id and assigns the matching field. unbind then
 * nulls the same fields. The target must have its content view set before construction, and it can
 * be unbound only once.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.view.CircleTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MAPBAPActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind. A null value marks this binding as already
   * released.
   */
  private MAPBAPActivity target;

  @UiThread
  public MAPBAPActivity_ViewBinding(MAPBAPActivity target) {
    // The decor view lets ids be found anywhere in the window, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MAPBAPActivity_ViewBinding(MAPBAPActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing or the view has
    // another type. A layout lacking any of these ids therefore cannot be bound.
    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.mPullToRefresh, "field 'refresh_view'", SmartRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_record, "field 'mListView'", ListView.class);
    target.message_list = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'message_list'", ListView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.notify_content = Utils.findRequiredViewAsType(source, R.id.notify_content, "field 'notify_content'", TextView.class);
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.clear_drugs = Utils.findRequiredViewAsType(source, R.id.clear_drugs, "field 'clear_drugs'", TextView.class);
    // These three are kept as plain Views, so only their presence is checked.
    target.popLayout = Utils.findRequiredView(source, R.id.popLayout, "field 'popLayout'");
    target.selet_empty_view = Utils.findRequiredView(source, R.id.selet_empty_view, "field 'selet_empty_view'");
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.drug_count = Utils.findRequiredViewAsType(source, R.id.drug_count, "field 'drug_count'", CircleTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MAPBAPActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_view = null;
    target.mListView = null;
    target.message_list = null;
    target.icon = null;
    target.btn_submit = null;
    target.tv_price = null;
    target.notify_content = null;
    target.topBarView = null;
    target.clear_drugs = null;
    target.popLayout = null;
    target.selet_empty_view = null;
    target.empty_view = null;
    target.drug_count = null;
  }
}
