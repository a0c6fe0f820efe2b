/*
 * Shows quick-reply texts in a RecyclerView and supports reordering and removal through the onMove
 * and onSwipe callbacks. Tapping a reply's text passes its position to the item click listener.
 * Tapping its delete view opens a confirmation dialog, whose confirm button reuses onSwipe. Both
 * paths change mData in place, so the list the caller passed in sees the same reorders and
 * removals.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.ReplyItem;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.listener.OnItemCallbackListener;
import com.galdenor.zydoctor.listener.RecyclerViewOnDelClickListener;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.utils.UIUtil;

import java.util.Collections;
import java.util.List;

/**
 * 快捷回复adapter
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> implements OnItemCallbackListener {
    private Context mContext;
    private List< ReplyItem > mData;
    private RecyclerViewOnItemClickListener mOnItemClickListener;
    /**
     * Optional listener; onSwipe checks it for null before calling it.
     */
    private RecyclerViewOnDelClickListener mOnItemDelListener;


    public ReplyAdapter(Context context, List< ReplyItem > data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.item_reply, null);
        return new ViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_content.setText(mData.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Swaps the two entries and reports the move, so list order and display stay in step; moving 2
     * to 3 exchanges items 2 and 3.
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        Collections.swap(mData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The delete listener is told first, while mData still holds the item at that index; then the
     * item is removed and RecyclerView animates the removal.
     */
    @Override
    public void onSwipe(int position) {
        if (mOnItemDelListener != null) {
            mOnItemDelListener.onDelClick(position);
        }
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Clicks on both the delete view and the content text go to onClick, which branches on the
     * view id.
     */
    class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        public View view_del;
        public TextView tv_content;

        public ViewHolder(Context context, View view) {
            super(context, view);
            view_del = getView(R.id.view_del);
            tv_content = (TextView) getView(R.id.tv_content);
            view_del.setOnClickListener(this);
            tv_content.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_del) {
                // Deletion needs confirmation through a dialog with 删除 and 不删除 buttons. The
                // position is read only when the user confirms.
                UIUtil.showIOSDialog(mContext, "提示", "将要删除这条快捷回复", "删除", "不删除", true, new MyDialogClickListener() {
                    @Override
                    public void onSureButtonClick(String data) {
                        // onSwipe informs the delete listener, when set, and removes the item.
                        ReplyAdapter.this.onSwipe(getLayoutPosition());
                    }

                    @Override
                    public void showInputMetdod(Dialog dialog) {
                        // The dialog callbacks set the soft keyboard mode on the window of the
                        // dialog they are given.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                    @Override
                    public void hideInputMethod(Dialog dialog) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    }

                    // Cancelling leaves the list unchanged.
                    @Override
                    public void onCancelButtonClick() {
                    }
                });
            } else {
                // A click on the content text goes to the item click listener, which must be set
                // because it is called without a null check.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public void setOnItemClickListener(RecyclerViewOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemDelListener(RecyclerViewOnDelClickListener listener) {
        this.mOnItemDelListener = listener;
    }
}
