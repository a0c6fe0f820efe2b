/*
 * Receives list dialog events: an item click that also passes the dialog, and a confirm carrying
 * an index and text.
 */
package com.galdenor.zydoctor.intel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public interface MyListDialogClickListener {
		public void onItemClickListener(AdapterView<?> adapter, View view, int index, long id, Dialog mDialog);
		public void onSureButtonClick(int index,String str);
}
