/*
 * Passes one string value to a refresh callback.
 */
package com.galdenor.zydoctor.intel;

public interface OnRefreshListener {
	void refresh(String value);
}
