/*
 * Reports the text of a clicked reply dialog item.
 */
package com.galdenor.zydoctor.listener;

public interface ReplyDialogItemClickListener {
        void onItemClick(String text);
}
