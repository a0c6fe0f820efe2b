/*
 * Reports a confirm or a cancel choice, carrying no data.
 */
package com.galdenor.zydoctor.intel;

public interface OnSureOrCancleClick {
	public void onSureClick();
	public void onCancleClick();
}
