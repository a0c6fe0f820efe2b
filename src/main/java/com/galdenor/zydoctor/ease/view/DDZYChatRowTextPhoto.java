/*
 * Chat row of a health-record message (msg_type O4 from the patient side): shown as a card, with
 * the record icon and the message text, and opening the record page (msg_url) on a tap, which is
 * what DDZYChatRowCard does for O4.
 */
package com.galdenor.zydoctor.ease.view;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public class DDZYChatRowTextPhoto extends DDZYChatRowCard {

	public DDZYChatRowTextPhoto(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}
}
