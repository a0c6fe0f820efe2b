/*
 * Caches a text view and a radio button found by id in a row view; findView must run before mText
 * or mRB are used, or they stay null.
 */
package com.galdenor.zydoctor.holder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdenor.zydoctor.R;

public class Holder{
	
	//控件
	public TextView          mText;
	public RadioButton       mRB;
	
	//添加控件
    public void findView(View convertView) 
    {
		//查找控件
		mText = (TextView)  convertView.findViewById(R.id.mText);
		mRB = (RadioButton) convertView.findViewById(R.id.mRB);
    }
	
	
}
