/*
 * Turns an EMMessage into a one-line preview text, using string resources chosen by message type.
 * Unknown types are logged and give an empty string.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdenor.zydoctor.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;

public class IMUtils {
    static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // Received locations format location_recv with the sender's id and return at once;
                // sent ones use location_prefix alone.
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    digest = getString(context, R.string.location_recv);
                    digest = String.format(digest, message.getFrom());
                    return digest;
                } else {
                    digest = getString(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                digest = getString(context, R.string.picture);
                break;
            case VOICE:// 语音消息
                digest = getString(context, R.string.voice_prefix);
                break;
            case VIDEO: // 视频消息
                digest = getString(context, R.string.video);
                break;
            case TXT: // 文本消息
                // A TXT message is expected to carry an EMTextMessageBody; any other body type
                // would fail this cast.
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                digest = txtBody.getMessage();
                // The attributes are tested in order, so a message flagged as both a voice and a
                // video call gets the voice_call label. Call labels are prepended to the body
                // text.
                if(message.getBooleanAttribute("is_voice_call", false)){
                    digest = getString(context, R.string.voice_call) + txtBody.getMessage();
                }else if(message.getBooleanAttribute("is_video_call", false)){
                    digest = getString(context, R.string.video_call) + txtBody.getMessage();
                }else if(message.getBooleanAttribute("em_is_big_expression", false)){
                    // A big expression keeps its text when it has any; with empty text, the
                    // dynamic_expression label is used instead.
                    if(!TextUtils.isEmpty(txtBody.getMessage())){
                        digest = digest;
                    }else{
                        digest = getString(context, R.string.dynamic_expression);
                    }
                }
                break;
            case FILE: // 普通文件消息
                digest = getString(context, R.string.file);
                break;
            default:
                // Any other type returns an empty string directly rather than reaching the final
                // return.
                EMLog.e("IMUtils", "error, unknow type");
                return "";
        }

        return digest;
    }
}
