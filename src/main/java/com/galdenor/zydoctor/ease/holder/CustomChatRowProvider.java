/*
 * Decides how each chat message in the EaseUI list is drawn: getCustomChatRowType turns a message
 * into one of ten integer view types, and getCustomChatRow builds the matching row widget. Both
 * methods test the same conditions in the same order. Text messages are checked first by their
 * msg_type and source ext keys, then by the big-expression flag, and image messages are handled
 * apart, so the reported type and the built row stay paired. getCustomChatRowTypeCount tells the
 * adapter how many types to expect.
 */
package com.galdenor.zydoctor.ease.holder;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import com.galdenor.zydoctor.ease.view.DDZYChatRowBigExpression;
import com.galdenor.zydoctor.ease.view.DDZYChatRowCard;
import com.galdenor.zydoctor.ease.view.DDZYChatRowImage;
import com.galdenor.zydoctor.ease.view.DDZYChatRowText;
import com.galdenor.zydoctor.ease.view.DDZYChatRowTextPhoto;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * 我们自定义的富文本消息-处方卡片，它的显示规则
 */

public class CustomChatRowProvider implements EaseCustomChatRowProvider {

    /**
     * Passed to every row built in getCustomChatRow, and left null when the no-argument
     * constructor is used.
     */
    private Context context;
    /**
     * Sent and received variants of each kind use adjacent numbers with the sent one lower, here
     * 14 and 15 for cards and 16 and 17 for the text-with-photo row. Across all kinds the ten
     * constants cover 14 to 23 without gaps.
     */
    private static final int MESSAGE_TYPE_RECV_CARD = 15;
    private static final int MESSAGE_TYPE_SENT_CARD = 14;
    private static final int MESSAGE_TYPE_RECV_LOCALPHOTO = 17;
    private static final int MESSAGE_TYPE_SENT_LOCALPHOTO = 16;

    private static final int MESSAGE_TYPE_RECV_IMAGE = 19;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 18;
    private static final int MESSAGE_TYPE_SENT_TXT = 22;
    private static final int MESSAGE_TYPE_RECV_TXT = 23;
    private static final int MESSAGE_TYPE_RECV_EXPRESSION = 21;
    private static final int MESSAGE_TYPE_SENT_EXPRESSION = 20;

    public CustomChatRowProvider(Context context) {
        this.context = context;
    }

    public CustomChatRowProvider() {
    }

    /**
     * Direction picks the variant: RECEIVE gives the higher recv number and any other direction
     * gives the sent one. For example, a received text with msg_type O7 and source p2d yields 15,
     * and the same message sent yields 14.
     */
    @Override
    public int getCustomChatRowType(EMMessage message) {
        if (message.getType() == EMMessage.Type.TXT) {
            //这里加判断，如果是自定义的ext，返回type值
            if (message.ext().containsKey("msg_type")
                    && message.ext().containsKey("source")) {
                Log.i("message_data","message:"+message.getBody().toString()
                        +"  msg_type:"+message.ext().get("msg_type")+"  source:"+message.ext().get("source"));
                // Both keys must be present to reach this chain, and msg_type and source must
                // match exactly, with source always p2d. Only O4 maps to the local-photo pair, and
                // every other listed code maps to the card pair. A code that is not listed, such
                // as O3, falls out of the chain and is handled below as an expression or plain
                // text.
                if (message.ext().get("msg_type").equals("O2") && message.ext().get("source").equals("p2d")) {
                    //处方
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                } else if (message.ext().get("msg_type").equals("O4") && message.ext().get("source").equals("p2d")) {
                    //健康档案
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCALPHOTO : MESSAGE_TYPE_SENT_LOCALPHOTO;
                } else if (message.ext().get("msg_type").equals("O5") && message.ext().get("source").equals("p2d")) {
                    //就诊卡片
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                } else if (message.ext().get("msg_type").equals("O6") && message.ext().get("source").equals("p2d")) {
                    //直播方案（患者）
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                } else if (message.ext().get("msg_type").equals("O7") && message.ext().get("source").equals("p2d")) {
                    //舍历（患者）
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                } else if ("N2".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //直播方案（自定义）
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                } else if ("N3".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //小舍记（自定义）
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                } else if ("N4".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //健康教育（自定义）
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                } else if ("N5".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //系统字符（自定义）
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                } else if ("N5-onlineprescribe".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //在线开方完成卡片
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                } else if ("N5-prescribe".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //开方完成卡片
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                } else if ("N7".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //转诊卡片
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CARD : MESSAGE_TYPE_SENT_CARD;
                }
            }
            // Checked after the ext codes, so a message that matches a card code is drawn as a
            // card even when this flag is true. The attribute counts as false when it is absent.
            if (message.getBooleanAttribute("em_is_big_expression", false)) {
                //表情
                return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_EXPRESSION : MESSAGE_TYPE_SENT_EXPRESSION;
            }
            //普通文本
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            //照片
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;
        }
        // Any message that is neither text nor image gets 0, which getCustomChatRow pairs with a
        // null row.
        return 0;
    }

    /**
     * Mirrors getCustomChatRowType branch by branch: card codes give DDZYChatRowCard, O4 gives
     * DDZYChatRowTextPhoto, flagged text gives DDZYChatRowBigExpression, other text gives
     * DDZYChatRowText and images give DDZYChatRowImage. Adding or changing a msg_type code needs
     * the same edit in both methods, or a row gets built under a type number that does not
     * describe it.
     */
    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        if (message.getType() == EMMessage.Type.TXT) {
            //这里加判断，如果是自定义的Holder，返回我们自定义的Holder
            if (message.ext().containsKey("msg_type")
                    && message.ext().containsKey("source")) {
                // These use the same exact-match tests as getCustomChatRowType, but direction is
                // not decided here, because one row class serves both the sent and the received
                // variant.
                if (message.ext().get("msg_type").equals("O2") && message.ext().get("source").equals("p2d")) {
                    //处方
                    return new DDZYChatRowCard(context, message, position, adapter);
                } else if (message.ext().get("msg_type").equals("O4") && message.ext().get("source").equals("p2d")) {
                    //健康档案
                    return new DDZYChatRowTextPhoto(context, message, position, adapter);
                } else if (message.ext().get("msg_type").equals("O5") && message.ext().get("source").equals("p2d")) {
                    //就诊卡片
                    return new DDZYChatRowCard(context, message, position, adapter);
                } else if (message.ext().get("msg_type").equals("O6") && message.ext().get("source").equals("p2d")) {
                    //直播方案（患者）
                    return new DDZYChatRowCard(context, message, position, adapter);
                } else if (message.ext().get("msg_type").equals("O7") && message.ext().get("source").equals("p2d")) {
                    //舍历（患者）
                    return new DDZYChatRowCard(context, message, position, adapter);
                } else if ("N2".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //直播方案（自定义）
                    return new DDZYChatRowCard(context, message, position, adapter);
                } else if ("N3".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //小舍记（自定义）
                    return new DDZYChatRowCard(context, message, position, adapter);
                } else if ("N4".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //健康教育（自定义）
                    return new DDZYChatRowCard(context, message, position, adapter);
                } else if ("N5".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //系统字符（自定义）
                    return new DDZYChatRowCard(context, message, position, adapter);
                } else if ("N5-onlineprescribe".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //在线开方完成卡片
                    return new DDZYChatRowCard(context, message, position, adapter);
                } else if ("N5-prescribe".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //开方完成卡片
                    return new DDZYChatRowCard(context, message, position, adapter);
                } else if ("N7".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    //转诊卡片
                    return new DDZYChatRowCard(context, message, position, adapter);
                }
            }
            if (message.getBooleanAttribute("em_is_big_expression", false)) {
                return new DDZYChatRowBigExpression(context, message, position, adapter);
            }
            //普通文本
            return new DDZYChatRowText(context, message, position, adapter);
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            // Image messages are drawn by DDZYChatRowImage whatever their ext keys hold, matching
            // the image types 18 and 19.
            return new DDZYChatRowImage(context, message, position, adapter);
        }
        // Null for any message other than text or image, the counterpart of the 0 type above.
        return null;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        // Must equal the number of distinct type values returned above, the ten constants from 14
        // to 23. The 0 returned for other messages is not counted.
        return 10;
    }
}
