/*
 * Renders a chat message whose extension map carries "msg_type" and "source" as a card with an
 * icon and a two-part caption. Tapping the card opens a screen chosen by the message type, or runs
 * a WeChat binding flow. EaseChatRow drives the lifecycle: the layout is inflated, views are
 * bound, then onSetUpView fills them and onBubbleClick handles taps. For binding types,
 * checkBindStatus queries the server and then offers binding through the WeChat SDK or unbinding
 * through removeBind.
 */
package com.galdenor.zydoctor.ease.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.intel.MyListDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.dialog.DialogsUtils;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.ToastUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;

import org.json.JSONObject;

public class DDZYChatRowCard extends EaseChatRow{
	protected ImageView imageView;
	private TextView image_des;
	/**
	 * Created and registered once per row in the constructor, and used by both binding dialogs to
	 * send the authorization request.
	 */
	private IWXAPI api;
	/** 微信绑定状态提示 */
	private String[] bindWXAlert;
	
	public DDZYChatRowCard(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		bindWXAlert = UIUtil.getStringArray(R.array.bindWXAlert);
	}

	@Override
	protected void onInflateView() {
		// The received or sent card layout is chosen by message direction, so both layouts must
		// provide the image, image_des and percentage ids read in onFindViewById.
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_card : R.layout.ease_row_sent_card, this);
	}

	@Override
	protected void onFindViewById() {
		imageView = ((ImageView) findViewById(R.id.image));
		image_des = (TextView) findViewById(R.id.image_des);
		// percentageView is an inherited field, bound here so onSetUpView can hide it.
		percentageView = (TextView) findViewById(R.id.percentage);
	}


	/**
	 * Splits the text body on '#' and highlights the second segment in red, so "Fee set #50" shows
	 * "Fee set 50" with "50" red.
	 */
	public void setImageText(){
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		String str = txtBody.getMessage();
		// Text after a second '#' is dropped ("a#b#c" shows "ab"). A body made only of '#'
		// characters splits to an empty array because trailing empty strings are removed.
		String[] value = str.split("#");
		if(value.length>1){
			SpannableStringBuilder builder = new SpannableStringBuilder(value[0] + value[1]);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			// The span covers exactly value[1]; with "#x" value[0] is empty, so the whole caption
			// is red.
			builder.setSpan(span, value[0].length(), value[0].length() + value[1].length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			image_des.setText(builder);

		}else if(value.length==1){
			image_des.setText(value[0]);
		}else{
			image_des.setText("");
		}
	}
	
	@Override
	protected void onSetUpView() {
		
		
		// Progress views are hidden and the icon and caption set only when both extension keys
		// exist; otherwise the row keeps its inflated defaults.
		if(!message.ext().containsKey("msg_type") || !message.ext().containsKey("source")){
			
		}else{
			progressBar.setVisibility(View.GONE);
			percentageView.setVisibility(View.GONE);
			// Each branch pairs a msg_type with source "p2d". An unmatched type keeps the layout's
			// default image, but the caption is still set below.
			if(message.ext().get("msg_type").equals("O2") && message.ext().get("source").equals("p2d")){
				imageView.setImageResource(R.mipmap.message_zizhirenzheng);
			}else if(message.ext().get("msg_type").equals("O4") && message.ext().get("source").equals("p2d")){
				imageView.setImageResource(R.mipmap.message_icon_send_table);
			}else if("O5".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				imageView.setImageResource(R.mipmap.message_szzxf);
			}else if("O6".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				imageView.setImageResource(R.mipmap.message_szzxf);
			}else if("O7".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				imageView.setImageResource(R.mipmap.message_icon_send_visit);
			}else if("N2".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				imageView.setImageResource(R.mipmap.message_guanyuwomen);
			}else if("N3".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				imageView.setImageResource(R.mipmap.message_zizhirenzheng);
			}else if("N4".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				imageView.setImageResource(R.mipmap.message_bangdingweixincard);
			}else if("N5-onlineprescribe".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				imageView.setImageResource(R.mipmap.message_zaixiankaifangcard);
			}else if("N5-prescribe".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				imageView.setImageResource(R.mipmap.message_paifnagshangchuancard);
			}else if("N7".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				imageView.setImageResource(R.mipmap.message_bangdingweixincard);
			}
			// Runs after the icon choice for every message that has both keys, whether or not a
			// branch matched.
			setImageText();
		}
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			
		} else {

		}
	}
	
	@Override
	protected void onUpdateView() {
		
	}

	@Override
	protected void onBubbleClick() {
		// Taps do nothing unless both keys are present, and each branch again requires source
		// "p2d".
		if(!message.ext().containsKey("msg_type") || !message.ext().containsKey("source")){
			
		}else{
			if("O2".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				// Screens are started by implicit action strings, so each action must be declared
				// by some activity in the app or startActivity throws.
				Intent intent = new Intent("android.intent.action.QualificationCertificationActivity");// 资质认证
				intent.putExtra("command","backTo");
				context.startActivity(intent);
			}else if("O4".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				// URL-driven cards open the detail page only when "msg_url" is present; without it
				// the tap is ignored silently.
				if(message.ext().containsKey("msg_url")){
					EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
					Intent intent = new Intent("android.intent.ddzy.mainactivity");// 图文并推送原有的 图文详情
					intent.putExtra("title",txtBody.getMessage());
					intent.putExtra("url",message.ext().get("msg_url").toString());
					intent.putExtra("description","");
					context.startActivity(intent);
				}
			}else if("O5".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				Intent intent = new Intent("android.intent.action.SetVisitFeeActivity");// 设置诊察费
				context.startActivity(intent);
			}else if("O6".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				Intent intent = new Intent("android.intent.action.SetVisitFeeActivity");// 设置诊察费
				context.startActivity(intent);
			}else if("O7".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				// The saved token is appended as a query parameter; if none is stored it defaults
				// to "", leaving the parameter empty.
				String url = "https://h5.example/app/html/visits-information.html?token="
						+ SharedPreferencesHelper.getString(context, SharedPreferencesHelper.Field.TOKEN, "");//h5需要用的token
				EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
				Intent intent = new Intent("android.intent.ddzy.mainactivity");// 图文并茂
				intent.putExtra("title",txtBody.getMessage());
				intent.putExtra("url", url);
				intent.putExtra("description","");
				context.startActivity(intent);
			}else if("N2".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				if(message.ext().containsKey("msg_url")){
				EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
				Intent intent = new Intent("android.intent.ddzy.mainactivity");// 图文详情
				intent.putExtra("title",txtBody.getMessage());
				intent.putExtra("url",message.ext().get("msg_url").toString());
				intent.putExtra("description","");
				context.startActivity(intent);
				}
			}else if("N3".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				Intent intent = new Intent("android.intent.action.QualificationCertificationActivity");// 资质认证
				intent.putExtra("command","backTo");
				context.startActivity(intent);
			}else if("N4".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
					// Both N4 and N7 go through the same binding check, with isClick true so a
					// dialog follows the server reply.
					checkBindStatus(true);
			}else if("N5-onlineprescribe".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				if(message.ext().containsKey("msg_url")){
					EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
					Intent intent = new Intent("android.intent.ddzy.mainactivity");// 图文并推送
					intent.putExtra("title",txtBody.getMessage());
					intent.putExtra("url",message.ext().get("msg_url").toString());
					intent.putExtra("description","");
					context.startActivity(intent);
				}
			}else if("N5-prescribe".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				if(message.ext().containsKey("msg_url")){
					EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
					Intent intent = new Intent("android.intent.ddzy.mainactivity");// 图文详情
					intent.putExtra("title",txtBody.getMessage());
					intent.putExtra("url",message.ext().get("msg_url").toString());
					intent.putExtra("description","");
					context.startActivity(intent);
				}
			}else if("N7".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))){
				checkBindStatus(true);
			}
		}
	}
	//去掉小数末尾多余的0，若随后以小数点结尾则一并去掉；不含小数点时保持原样
	public static String subZeroAndDot(String s){
		if(s.indexOf(".") > 0){
			// Although the quantifier is reluctant, the "$" anchor forces it to consume every
			// trailing zero.
			s = s.replaceAll("0+?$", "");//去掉多余的0
			// Drops a dot left bare by the previous step, turning "3." into "3".
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		return s;
	}
	/**
	 * 查询绑定状态
	 *
	 * @param isClick 是否由点击触发，为true时弹出相应对话框
	 */
	private void checkBindStatus(final boolean isClick) {
		// The result arrives asynchronously in the callback; every call in this class passes true,
		// so the dialog branches always run.
		RetrofitManager.getRetrofit().checkOrRemoveWXBind(getContext(),
				"ddzy.chmedicine.doctor.wxbind.status",NetConfig.TOKEN_URL,
				new ZyNetCallback<Integer>() {
					@Override
					public void onSuccess(boolean hasCache, boolean isCache,
							Integer baseModule) {
						// The reply is compared with 0 after unboxing; 0 leads to the bind prompt,
						// and any other value is treated as bound.
						if (baseModule == 0) {// 表示已解绑
							if (isClick) {
								UIUtil.showSelectPictureDialog(getContext(),
										"绑定微信", "绑定微信", "", new OnClickListener() {
											@Override
											public void onClick(View v) {
												if (api.isWXAppInstalled()) {
													// Requests user-info authorization from WeChat; the
													// reply is delivered by the SDK outside this class,
													// so binding finishes elsewhere.
													SendAuth.Req req = new SendAuth.Req();
													req.scope = "snsapi_userinfo";
													req.transaction = "login";
													api.sendReq(req);
												} else {
													// Without WeChat installed, no request is sent and
													// only a toast is shown.
													ToastUtils.toastTextCenter(getContext(),
															"请先安装微信");
												}
											}
										});
							}
						} else {// 表示已绑定
							if (isClick) {
								// Offers the bindWXAlert entries; the selection is matched by
								// string, not position.
								DialogsUtils.showStrListDialog(getContext(), "绑定微信",
										null, "", Arrays.asList(bindWXAlert),new MyListDialogClickListener() {

											@Override
											public void onSureButtonClick(final int position,
																		  final String str) {
												// Choosing entry 0 re-runs the same authorization
												// request as the unbound case.
												if (str.equals(bindWXAlert[0])) {
													if (api.isWXAppInstalled()) {
														SendAuth.Req req = new SendAuth.Req();
														req.scope = "snsapi_userinfo";
														req.transaction = "login";
														api.sendReq(req);
													} else {
														ToastUtils.toastTextCenter(getContext(),
																"请先安装微信");
													}
												} else if (str.equals(bindWXAlert[1])) {
													// Choosing entry 1 starts the unbind call; any other
													// entry does nothing.
													removeBind();
												}
											}

											@Override
											public void onItemClickListener(AdapterView<?> parent,
																			View view, int position, long id,
																			Dialog dialog) {

											}
										});
							}
						}
					}

					@Override
					public void onFail(boolean hasCache, int errorNo,
							String errorMsg, JSONObject object) {
						// Server errors surface only as a toast with the returned message, and no
						// dialog is shown.
						ToastUtils.toastTextCenter(getContext(), errorMsg);
					}
				});
	}

	/**
	 * 解绑接口
	 */
	private void removeBind() {
		// Same endpoint helper as the status check, with a different method name; the reply is an
		// Integer code.
		RetrofitManager.getRetrofit().checkOrRemoveWXBind(getContext(),
				"ddzy.chmedicine.doctor.wxunbind",NetConfig.TOKEN_URL,
				new ZyNetCallback<Integer>() {
					@Override
					public void onSuccess(boolean hasCache, boolean isCache,
							Integer baseModule) {
						// Only a code of 1 counts as success; any other value shows the failure
						// toast.
						if (baseModule == 1) {
							ToastUtils.toastTextCenter(getContext(), "解绑成功");
						} else {
							ToastUtils.toastTextCenter(getContext(), "解绑失败");
						}
					}

					@Override
					public void onFail(boolean hasCache, int errorNo,
							String errorMsg, JSONObject object) {
						// Network or server failure shows the server's message as a toast.
						ToastUtils.toastTextCenter(getContext(), errorMsg);
					}
				});
	}
}
