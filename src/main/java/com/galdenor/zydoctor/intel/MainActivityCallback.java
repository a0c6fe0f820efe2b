/*
 * Declares a popup callback: a plain signal, or the MainPopupBean list to show.
 */
package com.galdenor.zydoctor.intel;

import com.galdenor.zydoctor.entity.MainPopupBean;

import java.util.ArrayList;

public interface MainActivityCallback {
	public interface PopupWindowCallBack{
		public void callback();
		public void popupwindowShow(ArrayList<MainPopupBean> list);
	}
}
