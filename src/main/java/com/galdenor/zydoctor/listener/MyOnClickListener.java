/*
 * Base click listener that hands every click to customOnClick, which subclasses implement; it
 * keeps the Activity given at construction.
 */
package com.galdenor.zydoctor.listener;

import android.app.Activity;
import android.view.View;

public abstract class MyOnClickListener implements View.OnClickListener{

	private Activity mActivity;



	public MyOnClickListener(Activity mActivity) {
		super();
		this.mActivity = mActivity;
	}

	protected abstract void customOnClick(View v);

	@Override
	public void onClick(View v) {
		customOnClick(v);
	}


	
}
