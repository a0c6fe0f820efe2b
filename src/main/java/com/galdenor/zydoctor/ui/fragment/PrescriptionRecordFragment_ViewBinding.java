/*
 * Binds the prescription record fragment's view fields to views found by id in its layout and
 * routes taps on the search text and the filter icon to searchPre and filterPre. The two clickable
 * views are remembered here so unbind can remove their listeners after the fragment's fields are
 * set to null. Unbind throws if it is called a second time.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.XRecyclerView.XRecyclerView;

public class PrescriptionRecordFragment_ViewBinding implements Unbinder {
  private PrescriptionRecordFragment target;

  private View tvSearchView;
  private View ivFilterView;

  @UiThread
  public PrescriptionRecordFragment_ViewBinding(final PrescriptionRecordFragment target,
      View source) {
    this.target = target;
    View view;
    // Each required lookup throws when the id is absent from the layout, so the fragment can rely
    // on these fields being non-null between bind and unbind.
    target.rv_record = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'rv_record'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'searchPre'");
    target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchPre(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_filter, "field 'iv_filter' and method 'filterPre'");
    target.iv_filter = Utils.castView(view, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    ivFilterView = view;
    // Debounced so a quick double tap opens the filter dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterPre(p0);
      }
    });
    target.top_bar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'top_bar'", LinearLayout.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.top_bar_search = Utils.findRequiredViewAsType(source, R.id.top_bar_search, "field 'top_bar_search'", LinearLayout.class);
    target.view_shade = Utils.findRequiredView(source, R.id.view_shade, "field 'view_shade'");
    target.tv_search_result = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'tv_search_result'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrescriptionRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.rv_record = null;
    target.tv_search = null;
    target.iv_filter = null;
    target.top_bar = null;
    target.et_search = null;
    target.tv_cancel = null;
    target.top_bar_search = null;
    target.view_shade = null;
    target.tv_search_result = null;

    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    // Removing the listener drops the view's reference to the anonymous listener, which references
    // the fragment.
    ivFilterView.setOnClickListener(null);
    ivFilterView = null;
  }
}
