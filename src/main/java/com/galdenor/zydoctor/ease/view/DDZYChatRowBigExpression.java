/*
 * Chat row of a big-expression message (em_is_big_expression). The app has no expression
 * packages, so the row shows the message's text (the expression's name) like a text row.
 */
package com.galdenor.zydoctor.ease.view;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public class DDZYChatRowBigExpression extends DDZYChatRowText {

	public DDZYChatRowBigExpression(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}
}
