/*
 * Reports which tab index was clicked.
 */
package com.galdenor.zydoctor.listener;

public interface OnTabClickListener{
	public void onTabClick(int index);
}
