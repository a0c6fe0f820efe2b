/*
 * Callbacks of a list dialog: the confirmed choice as an int id and a name, and each row click
 * together with its Dialog.
 */
package com.galdenor.zydoctor.inter;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public interface MyListDialogClickListener {

    void onSureButtonClick(int  drug_id,String drug_name); //drug_id  标识 用药 类型将以整形 传过取，str标识给EtidType 赋值；

    void onItemClickListener(AdapterView<?> parent, View view, int position, long id,Dialog dialog);
}
