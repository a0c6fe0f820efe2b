/*
 * Reports a confirm with its button and text, an index selection, or a cancel.
 */
package com.galdenor.zydoctor.intel;

import android.view.View;

public interface OnSureButtonClick {
	
		public void onClick(View btn,String content);
		public void onSelect(int index);
		public void onCancle();
}
