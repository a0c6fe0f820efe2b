package com.galdenor.zydoctor.holder;

import android.widget.EditText;

/**
 * 保存公用的 控件的 基类
 */

public class BaseAddDrugHolder {

    /**
     * Count input shared by the add-drug holders; each subclass assigns it in its constructor.
     */
    public EditText et_count;
}
