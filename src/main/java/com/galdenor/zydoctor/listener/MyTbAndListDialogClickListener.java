/*
 * Receives list dialog events that carry a checked state: item clicks, confirms with text, and
 * changes of the check.
 */
package com.galdenor.zydoctor.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public interface MyTbAndListDialogClickListener {
		public void onItemClickListener(AdapterView<?> adapter,View view,int index,long id,Dialog mDialog,boolean isCheck);
		public void onSureButtonClick(String str,boolean isCheck);
		public void onCheckChange(boolean isCheck);
}
