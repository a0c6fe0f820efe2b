/*
 * Reports a confirm, carrying the clicked view and text, or a cancel.
 */
package com.galdenor.zydoctor.intel;

import android.view.View;

public interface OnSureOrCancleClick_RSVS_RN {
		public void onSureClick(View view,String content);
		public void onCancleClick();
}
