/*
 * Callbacks of an option picker: row selected, confirm with text, cancel.
 */
package com.galdenor.zydoctor.inter;

import android.view.View;

/**
 * 排方选项选择回调
 */

public interface OnSureButtonClick {
    void onSelect(int position);

    void onClick(View v, String moentTime);

    void onCancle();

}
