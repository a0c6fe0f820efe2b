/*
 * Makes a clickable text span painted in the paint's link color with its underline turned off.
 */
package com.galdenor.zydoctor.library;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {
	@Override
	public void updateDrawState(TextPaint p) {
		   p.setColor(p.linkColor);   
         p.setUnderlineText(false);   
	}
	@Override
	public void onClick(View widget) {
		
	}
}
