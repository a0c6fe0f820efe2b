/*
 * Receives list dialog events: an item click that also passes the dialog, and a confirm carrying
 * text only.
 */
package com.galdenor.zydoctor.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public interface MyListDialogClickListener {
		public void onItemClickListener(AdapterView<?> adapter,View view,int index,long id,Dialog mDialog);
		public void onSureButtonClick(String str);
}
