/*
 * Consultation list of the chat tab: one row per conversation from the server, with the patient's
 * avatar and name, the unread count, and the preview and time of the last IM message (none while
 * the IM client holds no such conversation). RowHolder builds and fills the row for
 * ConversationAdapter too.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.ConversationEntity;
import com.galdenor.zydoctor.library.glide.GlideCircleTransform1;
import com.galdenor.zydoctor.utils.DensityUtil;
import com.galdenor.zydoctor.utils.IMUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * BaseAdapter over a list of ConversationEntity; each row is a RowHolder built in code, and the
 * holder rides on the row as its tag so a recycled row can be filled again without rebuilding its
 * views.
 */
public class ConversationAdapter2 extends BaseAdapter {

    private Context mContext;
    private List<ConversationEntity> mData;

    public ConversationAdapter2(Context context, List<ConversationEntity> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row at once.
     */
    public void resetData(List<ConversationEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an entity across resetData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView must be a row made by RowHolder.create, because only such rows
        // carry a RowHolder as their tag.
        RowHolder holder = convertView == null ? RowHolder.create(mContext) : (RowHolder) convertView.getTag();
        ConversationEntity entity = mData.get(position);
        // The patient's IM id is the key that bind uses to find the IM conversation holding the
        // last message.
        holder.bind(entity.getPatientName(), entity.getPatientHeadImg(), entity.getPaImId(), entity.getUnReadCount());
        return holder.root;
    }

    /**
     * Row views and their holder: create must run first to build the views, then bind fills them,
     * once per getView.
     */
    static class RowHolder {
        View root;
        ImageView iv_avatar;
        TextView tv_unread;
        TextView tv_name;
        TextView tv_time;
        TextView tv_message;

        static RowHolder create(Context context) {
            RowHolder holder = new RowHolder();
            // Fifteen dp, as pixels, is the padding on every side of the row and the gap between
            // the avatar and the text column.
            int padding = DensityUtil.dp2px(context, 15);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            FrameLayout avatarBox = new FrameLayout(context);
            holder.iv_avatar = new ImageView(context);
            int avatarSize = DensityUtil.dp2px(context, 48);
            avatarBox.addView(holder.iv_avatar, new FrameLayout.LayoutParams(avatarSize, avatarSize));
            // The badge sits in the same FrameLayout as the avatar, over its top right corner; the
            // 18dp minimum width keeps a one-digit count round, and the width grows for "99+".
            holder.tv_unread = newText(context, 10, Color.WHITE);
            holder.tv_unread.setGravity(Gravity.CENTER);
            holder.tv_unread.setBackgroundResource(R.drawable.bg_tv_circle_cc3433);
            int badgeSize = DensityUtil.dp2px(context, 18);
            holder.tv_unread.setMinWidth(badgeSize);
            avatarBox.addView(holder.tv_unread, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    badgeSize, Gravity.TOP | Gravity.RIGHT));
            row.addView(avatarBox);

            LinearLayout middle = new LinearLayout(context);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(padding, 0, 0, 0);
            LinearLayout firstLine = new LinearLayout(context);
            holder.tv_name = newText(context, 16, context.getResources().getColor(R.color.color_333333));
            // Weight 1 with zero width gives the name all the width left over, which pushes the
            // time to the right end of the first line.
            firstLine.addView(holder.tv_name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.tv_time = newText(context, 12, context.getResources().getColor(R.color.color_999999));
            firstLine.addView(holder.tv_time);
            middle.addView(firstLine);
            holder.tv_message = newText(context, 14, context.getResources().getColor(R.color.color_999999));
            holder.tv_message.setSingleLine(true);
            holder.tv_message.setEllipsize(TextUtils.TruncateAt.END);
            middle.addView(holder.tv_message);
            // The text column takes all the width left beside the avatar box.
            row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            holder.root = row;
            // getView reads this tag back when the row is recycled.
            row.setTag(holder);
            return holder;
        }

        private static TextView newText(Context context, int sp, int color) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            textView.setTextColor(color);
            return textView;
        }

        /**
         * Every view is set on each call, because a recycled row still shows the last conversation
         * it held; the avatar uses the default header while loading and on error, and is cut to a
         * circle.
         */
        void bind(String name, String avatarUrl, String conversationId, int unread) {
            Context context = root.getContext();
            Glide.with(context).load(avatarUrl).placeholder(R.mipmap.icon_header_default)
                    .error(R.mipmap.icon_header_default).transform(new GlideCircleTransform1(context)).into(iv_avatar);
            tv_name.setText(name);
            // The count is capped for display: 5 shows "5", 150 shows "99+"; zero or less hides
            // the badge.
            tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            tv_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Found by id in the map of all conversations the IM client holds; a conversation that
            // is missing or has no messages leaves the preview and time empty.
            EMConversation conversation = EMClient.getInstance().chatManager().getAllConversations().get(conversationId);
            if (conversation != null && !conversation.getAllMessages().isEmpty()) {
                EMMessage lastMessage = conversation.getLastMessage();
                tv_message.setText(IMUtils.getMessageDigest(lastMessage, context));
                // Month-day and 24-hour hour:minute with no year, taken from the last message's
                // time in milliseconds.
                tv_time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(lastMessage.getMsgTime())));
            } else {
                // Clearing here keeps a recycled row from showing the previous patient's preview
                // and time.
                tv_message.setText("");
                tv_time.setText("");
            }
        }
    }
}
