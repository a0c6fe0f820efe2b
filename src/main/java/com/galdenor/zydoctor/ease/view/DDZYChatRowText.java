/*
 * Displays a text chat message by turning the body into a Spannable with emoji images through
 * EaseSmileUtils. When the ext value "sysFlg" is "admin" the text goes into the tv_admin line and
 * the normal bubble is hidden; otherwise the text goes into the bubble. handleTextMessage then
 * shows the send status on sent rows and sends a read ack for unread received single-chat
 * messages. onUpdateView refreshes the whole adapter, not just this row.
 */
package com.galdenor.zydoctor.ease.view;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.galdenor.zydoctor.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

public class DDZYChatRowText extends EaseChatRow{

	private TextView contentView;
	/**
	 * 非系统消息的内容布局
	 */
	private RelativeLayout rl_total;
	private TextView tv_admin;

	public DDZYChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		//接收
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			// The layout follows the direction, and onFindViewById expects rl_total, tv_admin and
			// tv_chatcontent in whichever layout is inflated.
			inflater.inflate(R.layout.ease_row_received_message, this);
		}else{
		//发送
			inflater.inflate(R.layout.ease_row_sent_message, this);
		}

	}

	@Override
	protected void onFindViewById() {
		rl_total = (RelativeLayout)findViewById(R.id.rl_total);
		tv_admin = (TextView)findViewById(R.id.tv_admin);
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	public void onSetUpView() {
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());

		// 设置内容  是否是系统消息
		if ("admin".equals(message.ext().get("sysFlg"))) {
			tv_admin.setText(span,BufferType.SPANNABLE);
			rl_total.setVisibility(View.GONE);
			//如果是服务号的消息  则不显示
			if(message.getFrom() != null && message.getFrom().startsWith("pa")){
				tv_admin.setVisibility(View.GONE);
			}else{
				tv_admin.setVisibility(View.VISIBLE);
			}
			tv_admin.setVisibility(View.VISIBLE);
		}else {
			contentView.setText(span, BufferType.SPANNABLE);
			tv_admin.setVisibility(View.GONE);
			rl_total.setVisibility(View.VISIBLE);
		}
		// 处理消息状态
		handleTextMessage();
	}

	protected void handleTextMessage() {
		if (message.direct() == EMMessage.Direct.SEND) {
			setMessageSendCallback();
			// CREATE and FAIL show the status icon, INPROGRESS shows only the spinner, and SUCCESS
			// hides both; any other status leaves the views unchanged.
			switch (message.status()) {
			case CREATE:
				progressBar.setVisibility(View.GONE);
				statusView.setVisibility(View.VISIBLE);
				break;
			case SUCCESS:
				progressBar.setVisibility(View.GONE);
				statusView.setVisibility(View.GONE);
				break;
			case FAIL:
				progressBar.setVisibility(View.GONE);
				statusView.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}else{
			// The read ack goes only to received single-chat messages not yet acked; a
			// HyphenateException is logged and binding continues.
			if(!message.isAcked() && message.getChatType() == ChatType.Chat){
				try {
					EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onUpdateView() {
		// Every visible row is rebound, not only this one.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clicking a text bubble has no action.
	 */
	@Override
	protected void onBubbleClick() {
	}
}
