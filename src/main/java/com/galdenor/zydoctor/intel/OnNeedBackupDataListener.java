/*
 * Lets a caller ask for data to be saved or cleaned.
 */
package com.galdenor.zydoctor.intel;

public interface OnNeedBackupDataListener {
	void onSaveData();
	void onCleanData();
}
