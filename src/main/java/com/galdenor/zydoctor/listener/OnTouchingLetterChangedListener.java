/*
 * Receives the string for a touched letter when it changes.
 */
package com.galdenor.zydoctor.listener;

public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
}
