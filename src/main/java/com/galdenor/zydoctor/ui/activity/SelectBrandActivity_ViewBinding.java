/*
 * Connects SelectBrandActivity's annotated fields and its brand-list item click to the views of
 * its layout, and undoes this on unbind. The one-argument constructor searches the window's decor
 * view; the other searches any given root. Item clicks on the list are forwarded to
 * onBrandItemClick. The list view is kept so unbind can remove that listener.
 */
package com.galdenor.zydoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class SelectBrandActivity_ViewBinding implements Unbinder {
  private SelectBrandActivity target;

  private View lvBrandView;

  @UiThread
  public SelectBrandActivity_ViewBinding(SelectBrandActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectBrandActivity_ViewBinding(final SelectBrandActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if a view id is missing or the view has the wrong type, so the layout
    // must contain all three views.
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBarView'", TopBarView.class);
    target.tv_des_content = Utils.findRequiredViewAsType(source, R.id.tv_des_content, "field 'tv_des_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lv_brand, "field 'lv_brand' and method 'onBrandItemClick'");
    target.lv_brand = Utils.castView(view, R.id.lv_brand, "field 'lv_brand'", ListView.class);
    lvBrandView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onBrandItemClick(parent, itemView, position, id);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBrandActivity target = this.target;
    // Unbinding a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.tv_des_content = null;
    target.lv_brand = null;

    ((AdapterView<?>) lvBrandView).setOnItemClickListener(null);
    lvBrandView = null;
  }
}
