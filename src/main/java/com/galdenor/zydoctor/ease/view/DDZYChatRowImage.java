/*
 * Displays an image chat message either as a fixed icon card with a caption or as a real picture,
 * chosen by direction and the msg_type and msg_role extension attributes. Received pictures come
 * from the local thumbnail, from the in-memory EaseImageCache keyed by the MD5 of the thumbnail
 * URL, or from a Glide byte download that is written to the cache directory, subsampled in the
 * background and cached. Sent pictures use the local file, or download the remote thumbnail and
 * subsample it the same way. showImageView decodes local thumbnails off the UI thread and uses the
 * same cache. onBubbleClick retries a failed thumbnail download or opens the full-size viewer,
 * with clickTime limiting how often it can open.
 */
package com.galdenor.zydoctor.ease.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.utils.DensityUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowFile;
import com.elnora.utils.Md5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片
 */
public class DDZYChatRowImage extends EaseChatRowFile {

	/**
	 * Size in dp, used both as the fixed row height while a picture loads and as the target for
	 * subsampling; at density 2.0 it is 300 px.
	 */
	public static final int COMPRESSWIDTH = 150;
	protected ImageView imageView;
	private RelativeLayout bubble;
	private EMImageMessageBody imgBody;
	/**
	 * Time in milliseconds of the last viewer launch; starting at 0 lets the first click through.
	 */
	private long clickTime = 0;
	/**
	 * 处方、审核反馈等
	 */
	private TextView image_des;

	public DDZYChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	private TextView messageTitle;

	@Override
	protected void onInflateView() {
		// The layout follows the message direction, and onFindViewById looks up its ids in
		// whichever layout was inflated here.
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_picture
                : R.layout.ease_row_sent_picture, this);
	}

	@Override
	protected void onFindViewById() {
		percentageView = (TextView) findViewById(R.id.percentage);
		imageView = (ImageView) findViewById(R.id.image);
		image_des = (TextView) findViewById(R.id.image_des);
		bubble = (RelativeLayout) findViewById(R.id.bubble);
		messageTitle = (TextView) findViewById(R.id.messageTitle);
	}

	@Override
	protected void onSetUpView() {
		// The cast requires an image body; any other body type throws ClassCastException here, and
		// every later step reads imgBody.
		imgBody = (EMImageMessageBody) message.getBody();
		// 接收的消息
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			// Both attributes default to an empty string, so the equals checks below never see
			// null.
			String msg_type = message.getStringAttribute("msg_type", "");//msg_type类型
			String msg_role = message.getStringAttribute("msg_role", "");//角色
			// A patient's questionnaire card: the view wraps a fixed icon and a caption, and the
			// title and progress views are hidden because nothing is downloaded.
			if (msg_type.equals("msg_table") && msg_role.equals("patient")) {//问诊单消息
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				imageView.setLayoutParams(params);//设置布局
				bubble.setBackgroundResource(R.drawable.ease_chatfrom_bg);
				imageView.setImageResource(R.mipmap.message_icon_receiver_table);//设置图片
				image_des.setText("请查看问诊单");
				image_des.setVisibility(View.VISIBLE);
				messageTitle.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				percentageView.setVisibility(View.GONE);
			} else if (msg_type.equals("msg_feedback") && msg_role.equals("patient")) {//反馈提醒
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				imageView.setLayoutParams(params);//设置布局
				bubble.setBackgroundResource(R.drawable.ease_chatfrom_bg);
				imageView.setImageResource(R.mipmap.message_icon_receiver_feedback);//设置图片
				image_des.setText("请查看反馈提醒");
				image_des.setVisibility(View.VISIBLE);
				messageTitle.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				percentageView.setVisibility(View.GONE);
			} else {//图片下载状态
				// While the thumbnail is still pending or downloading, a placeholder is shown at
				// the fixed height and a receive callback is registered to follow the download.
				if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
						imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
					RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
					params1.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					params1.height = DensityUtil.dp2px(context, COMPRESSWIDTH);
					imageView.setLayoutParams(params1);//设置布局
					bubble.setBackgroundResource(R.drawable.ease_chatfrom_bg);
					imageView.setImageResource(R.drawable.ease_default_image);
					messageTitle.setVisibility(View.GONE);
					image_des.setVisibility(View.GONE);
					//监听图片下载
					setMessageReceiveCallback();
				} else {
					// A system image needs all four ext keys; then sysContentTxt becomes the
					// visible title and the image is laid out below it.
					boolean isSystem = message.ext().containsKey("msg_type") && message.ext().containsKey("source") &&
							message.ext().containsKey("sysContentTxt") && message.ext().containsKey("sysFlg");
					if (isSystem) {//系统消息的处理
						messageTitle.setVisibility(View.VISIBLE);
						image_des.setVisibility(View.GONE);
						bubble.setBackgroundResource(R.drawable.ease_chatfrom_bg);
						String sysContentTxt = message.getStringAttribute("sysContentTxt", null);
						messageTitle.setText(sysContentTxt);

						RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
						params2.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
						params2.height = DensityUtil.dp2px(context, COMPRESSWIDTH);
						params2.addRule(RelativeLayout.BELOW,R.id.messageTitle);
						imageView.setLayoutParams(params2);//设置布局
					} else {
						bubble.setBackgroundResource(R.drawable.ease_chatfrom_bg);//背景
						messageTitle.setText("");
						messageTitle.setVisibility(View.GONE);
						image_des.setVisibility(View.GONE);
					}
					// 缩略图本地路径
					String thumbLocaloath = imgBody.thumbnailLocalPath();
					//缩略图的网络地址
					String netImagePath = imgBody.getThumbnailUrl();

					//本地缩略图文件不存在
					if (!TextUtils.isEmpty(thumbLocaloath) && !new File(thumbLocaloath).exists()) {
						progressBar.setVisibility(View.GONE);
						percentageView.setVisibility(View.GONE);
						imageView.setImageResource(R.drawable.ease_default_image);
						showImageView(EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl()), imgBody.getLocalUrl(), message);
						//缩略图有网络地址
					} else if (!TextUtils.isEmpty(netImagePath) && netImagePath.startsWith("http")) {
						progressBar.setVisibility(View.VISIBLE);
						percentageView.setVisibility(View.GONE);
						// The key is the MD5 of the thumbnail URL, the same key used when a
						// decoded result is stored below, so binding the row again shows the
						// bitmap without a download.
						Bitmap bitmap = EaseImageCache.getInstance().get(Md5Utils.md5(netImagePath));
						if (bitmap != null) {//从内存中读取
							progressBar.setVisibility(View.GONE);
							percentageView.setVisibility(View.GONE);
							imageView.setImageBitmap(bitmap);
						} else {
							//图片的远程地址不为空
							if (!TextUtils.isEmpty(imgBody.getRemoteUrl())) {
								// The target size in pixels; at density 3.0 the 150 dp become 450
								// px.
								final int needwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DDZYChatRowImage.COMPRESSWIDTH, context.getResources().getDisplayMetrics());
								imageView.setImageResource(R.drawable.ease_default_image);
								Glide.with(getContext()).load(netImagePath).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
									@Override
									public void onResourceReady(byte[] bitmap, GlideAnimation<? super byte[]> glideAnimation) {
										// The bytes are written to a timestamp-named file in the
										// app cache directory, and that file is used only to read
										// the image's dimensions.
										String cachePath = getContext().getCacheDir() + File.separator + System.currentTimeMillis() + ".png";
										new AsyncTask<String, Void, Bitmap>() {
											@Override
											protected Bitmap doInBackground(String... params) {
												try {
													try (FileOutputStream fileOutputStream = new FileOutputStream(params[0])) {//目标图片地址
														fileOutputStream.write(bitmap, 0, bitmap.length);
													}

													int scale = 1;
													int scaledSize = needwidth;

													BitmapFactory.Options options = new BitmapFactory.Options();
													options.inJustDecodeBounds = true;
													//数据拿到options中
													BitmapFactory.decodeFile(params[0], options);


													// The height is the value compared with the target,
													// whatever the variable names suggest.
													int bitmapWidthOrHeight = options.outHeight;
													int outHeight = options.outWidth;
													//算inSampleSize的值
													while (true) {
														// Doubles the sample factor until height divided by
														// it is at most the target. Example: height 1200
														// with target 300 gives 1200 > 300, then 600 > 300,
														// then 300 ≤ 300, so scale is 4. A height of -1 from
														// a failed bounds decode stops at once with scale 1.
														if (bitmapWidthOrHeight / scale <= scaledSize) {
															break;
														} else {
															scale = scale * 2;
														}
													}
													// Bounds-only mode is switched off so the next
													// decode returns pixels.
													options.inJustDecodeBounds = false;
													//标识bitmap需要缩放的倍数
													//2、4、8、16……
													options.inSampleSize = scale;

													//变成bitmap
													Bitmap bitmap1 = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, options);
													EaseImageCache.getInstance().put(Md5Utils.md5(netImagePath), bitmap1);

													return bitmap1;
												} catch (FileNotFoundException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												}

												// An IOException is logged and yields null, which
												// onPostExecute turns into the placeholder while the
												// progress bar stays visible.
												return null;
											}

											@Override
											protected void onPostExecute(Bitmap bitmap) {
												super.onPostExecute(bitmap);
												if (bitmap == null) {
													//获取图片异常
													imageView.setImageResource(R.drawable.ease_default_image);
												} else {
													imageView.setImageBitmap(bitmap);
													progressBar.setVisibility(View.GONE);
													percentageView.setVisibility(View.GONE);

												}
											}
										}.execute(cachePath);
									}

									// A failed load does nothing, so the placeholder and the
									// visible progress bar remain.
									@Override
									public void onLoadFailed(Exception e, Drawable errorDrawable) {

									}
								});
							} else {
								imageView.setImageResource(R.drawable.ease_default_image);
							}
						}
					}
				}
			}
			// Received rows return here and so never reach handleSendMessage.
			return;
		} else {
			// 发送的消息  msg_type 就放在消息里面
			String msg_type = message.getStringAttribute("msg_type", "");//msg_type类型
			String msg_role = message.getStringAttribute("msg_role", "");//角色
			// Doctor-sent cards (questionnaire, regimen, visit schedule) each pair a fixed icon
			// with a caption and the sent-bubble background.
			if (msg_type.equals("msg_table") && msg_role.equals("doctor")) {//医生发给患者的问诊单消息
				image_des.setVisibility(View.VISIBLE);
				image_des.setText("请填写问诊单");
				bubble.setBackgroundResource(R.drawable.ease_chatto_bg);
				imageView.setImageResource(R.mipmap.message_icon_send_table);
			} else if (msg_type.equals("msg_pres") && msg_role.equals("doctor")) {
				image_des.setVisibility(View.VISIBLE);
				image_des.setText("请查看调理方案");
				bubble.setBackgroundResource(R.drawable.ease_chatto_bg);
				imageView.setImageResource(R.mipmap.message_icon_send_prescription);
			} else if (msg_type.equals("msg_visitingInfo") && msg_role.equals("doctor")) {
				image_des.setVisibility(View.VISIBLE);
				image_des.setText("请查看出诊安排");
				bubble.setBackgroundResource(R.drawable.ease_chatto_bg);
				imageView.setImageResource(R.mipmap.message_icon_send_visit);
			} else if (msg_type.equals("222") && msg_role.equals("doctor")) {
				// This combination returns without changing any view and skips handleSendMessage.
				return;
			} else {
				image_des.setVisibility(View.GONE);
				// 显示本地图片或者网络图片
				//消息的本地地址不为空  说明本地还存在  直接读取
				if (!TextUtils.isEmpty(imgBody.getLocalUrl())) {
					bubble.setBackgroundResource(R.drawable.ddzy_sendlocalimg_ease_chatto_bg);
					String filePath = imgBody.getLocalUrl();
					showImageView(EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl()), filePath, message);
					//消息的本地地址为空（无法从本地取出） 但是网络地址有  去远程拿
				} else if (!TextUtils.isEmpty(imgBody.getRemoteUrl())) {
					//发送出去的消息的背景
					bubble.setBackgroundResource(R.drawable.ddzy_sendlocalimg_ease_chatto_bg);
					//拿到网络缩略图 地址  直接加载
					Glide.with(getContext()).load(imgBody.getThumbnailUrl()).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
						//目标大小
						int needwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());

						@Override
						public void onResourceReady(byte[] bitmap, GlideAnimation<? super byte[]> glideAnimation) {
							//拿到bitmap之后  将其抽象到一个缓存区   然后去压缩到指定大小
							try {
								// Unlike the received path, writing, measuring and decoding run
								// directly inside the Glide callback rather than in an AsyncTask.
								String cachePath = getContext().getCacheDir() + File.separator + System.currentTimeMillis() + ".png";
								try (FileOutputStream fileOutputStream = new FileOutputStream(cachePath)) {//目标图片地址
									fileOutputStream.write(bitmap, 0, bitmap.length);
								}

								int scale = 1;
								int scaledSize = needwidth;

								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								//数据拿到options中
								BitmapFactory.decodeFile(cachePath, options);


								int bitmapWidthOrHeight = options.outHeight;
								int outHeight = options.outWidth;
								//算inSampleSize的值
								while (true) {
									// Same doubling rule as on the received path: a height of 800
									// with a target of 300 gives scale 4, because 800/2 = 400 >
									// 300 and 800/4 = 200 ≤ 300.
									if (bitmapWidthOrHeight / scale <= scaledSize) {
										break;
									} else {
										scale = scale * 2;
									}
								}
								options.inJustDecodeBounds = false;
								//标识bitmap需要缩放的倍数
								//2、4、8、16……
								options.inSampleSize = scale;

								//变成bitmap
								Bitmap bitmap1 = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, options);

								// This result is shown but not put into EaseImageCache.
								imageView.setImageBitmap(bitmap1);

							} catch (FileNotFoundException e) {
								imageView.setImageResource(R.drawable.ease_default_image);
								e.printStackTrace();
							} catch (IOException e) {
								imageView.setImageResource(R.drawable.ease_default_image);
								e.printStackTrace();
							}

						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {

						}
					});
				} else {
					imageView.setImageResource(R.drawable.ease_default_image);
				}
			}
		}
		// Reached only by sent rows other than the early "222" return.
		handleSendMessage();
	}

	@Override
	protected void onUpdateView() {
		super.onUpdateView();
	}

	@Override
	protected void onBubbleClick() {
		// Clicks are ignored while the thumbnail is still pending or downloading.
		if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
				imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
			return;
		}

		//开始下载
		if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
			// retry download with click event of user
			progressBar.setVisibility(View.VISIBLE);
			// On a FAILED thumbnail a click shows the progress views and asks the chat manager to
			// download the thumbnail again instead of opening the viewer.
			percentageView.setVisibility(View.VISIBLE);
			EMClient.getInstance().chatManager().downloadThumbnail(message);
		} else {
			//大图展示
			if (System.currentTimeMillis() - clickTime > 500) {
				Intent intent = new Intent(context, EaseShowBigImageActivity.class);
				File file = new File(imgBody.getLocalUrl());
				// If the full-size file exists its file URI is passed; otherwise the viewer
				// receives the message id and the local path instead.
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					intent.putExtra("uri", uri);
				} else {
					// 本地图片不存在
					intent.putExtra("messageId", message.getMsgId());
					intent.putExtra("localUrl", imgBody.getLocalUrl());
				}
				// A read ack is sent only for an unacked received single-chat message; a failure
				// is logged and the viewer still opens.
				if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() &&
						message.getChatType() == EMMessage.ChatType.Chat) {
					try {
						EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				context.startActivity(intent);
				// The timestamp is recorded after startActivity, so the 500 ms window is measured
				// from the last launch.
				clickTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 加载图片消息
	 *
	 * @param thumbernailPath
	 * @param localFullSizePath
	 */
	private void showImageView(final String thumbernailPath, final String localFullSizePath, EMMessage message) {
		Log.e(this.getClass().getSimpleName(), "图片地址 = " + thumbernailPath);
		Log.e(this.getClass().getSimpleName(), "大图地址 = " + localFullSizePath);
		Log.e(this.getClass().getSimpleName(), "从消息中获取到的高         = " + ((EMImageMessageBody) message.getBody()).getHeight());
		Log.e(this.getClass().getSimpleName(), "从消息中获取到的宽         = " + ((EMImageMessageBody) message.getBody()).getWidth());
		Log.e(this.getClass().getSimpleName(), "从消息中获取到的本地url    = " + ((EMImageMessageBody) message.getBody()).getLocalUrl());
		Log.e(this.getClass().getSimpleName(), "从消息中获取到的远程url    = " + ((EMImageMessageBody) message.getBody()).getRemoteUrl());
		Log.e(this.getClass().getSimpleName(), "从消息中获取到的文件名字   = " + ((EMImageMessageBody) message.getBody()).getFileName());

		//取出图片
		Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
		//内存中有图片
		if (bitmap != null) {
			Log.e(this.getClass().getSimpleName(), "width  =  " + bitmap.getWidth());
			Log.e(this.getClass().getSimpleName(), "height =  " + bitmap.getHeight());
			String stringAttribute = message.getStringAttribute("msg_role", "");
			// A received picture whose msg_role is not doctor is shown at 2.5 times the bitmap
			// size with FIT_XY; a 128×96 bitmap becomes a 320×240 view.
			if (message.direct() == EMMessage.Direct.RECEIVE && !stringAttribute.equals("doctor")) {
				RelativeLayout.LayoutParams totalParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				totalParams.width = (int) (bitmap.getWidth() * 2.5);
				totalParams.height = (int) (bitmap.getHeight() * 2.5);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			new AsyncTask<Object, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Object... args) {
					//图片在本地存在
					if (new File(thumbernailPath).exists()) {
						// Sources are tried in order: the derived thumbnail, the body's own
						// thumbnail path, then the full-size file for sent messages only; each is
						// decoded with a 320×320 request.
						return EaseImageUtils.decodeScaleImage(thumbernailPath, 320, 320);
						//被删除了
					} else if (new File(imgBody.thumbnailLocalPath()).exists()) {
						return EaseImageUtils.decodeScaleImage(imgBody.thumbnailLocalPath(), 320, 320);
					} else {
						if (message.direct() == EMMessage.Direct.SEND) {//发送的消息
							if (localFullSizePath != null && new File(localFullSizePath).exists()) {
								return EaseImageUtils.decodeScaleImage(localFullSizePath, 320, 320);
							} else {
								return null;
							}
						} else {//接受的消息
							// A received message with neither thumbnail file yields null, and the
							// view keeps whatever image it already had.
							return null;
						}
					}

				}

				// On success a received image is enlarged 2.5 times as in the cached case, but
				// without the msg_role check, and the bitmap is stored under the thumbnail path
				// for later binds.
				protected void onPostExecute(Bitmap image) {
					if (image != null) {
						if (message.direct() == EMMessage.Direct.RECEIVE) {
							RelativeLayout.LayoutParams totalParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
							totalParams.width = (int) (image.getWidth() * 2.5);
							totalParams.height = (int) (image.getHeight() * 2.5);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setImageBitmap(image);
						} else {
							imageView.setImageBitmap(image);
						}
						EaseImageCache.getInstance().put(thumbernailPath, image);
					}
				}
			}.execute(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

}
