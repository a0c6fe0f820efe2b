/*
 * Base for dialog callbacks: subclasses must handle cancel and text confirm, while the input
 * method hooks default to doing nothing.
 */
package com.galdenor.zydoctor.listener;

import android.app.Dialog;

public abstract class MyDialogClickListener  {
	
			public abstract void onCancelButtonClick();
			public void showInputMetdod(Dialog editText){
					
			};
			public void hideInputMethod(Dialog editText){
					
			};
			public abstract void onSureButtonClick(String text);
}
