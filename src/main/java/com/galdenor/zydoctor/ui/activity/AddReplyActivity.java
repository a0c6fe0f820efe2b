/*
 * Lets the user edit one quick-reply text and hand it back to the caller. openActivity starts this
 * screen for a result with the current text, and onCreate binds the views, reads that text, sets
 * up the top bar and pre-fills the editor. Cancel asks for confirmation only when the trimmed text
 * differs from the original. Save returns the trimmed, non-empty text under REPLY_CONTENT with
 * RESULT_OK. A live counter below the editor tracks the length against the 200-character cap.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.UIUtil;
import com.hyphenate.easeui.utils.ToastUtils;

/**
 * 编辑快捷回复内容
 */

public class AddReplyActivity extends DragBaseActivity {
    /**
     * Extra key used both for the text passed in and for the edited text passed back.
     */
    public static final String REPLY_CONTENT = "replyContent";
    private String reply;
    @BindView(R.id.top_bar) TopBarView topBarView;
    @BindView(R.id.et_reply) EditText et_reply;
    @BindView(R.id.tv_count) TextView tv_count;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reply);
        // Binding must come before initView, because setText there fires afterTextChange, which
        // writes to tv_count.
        ButterKnife.bind(this);
        reply = getIntent().getStringExtra(REPLY_CONTENT);
        initTopBar();
        initView();
    }

    private void initView() {
        // Input passes the inherited emojiFilter and then a LengthFilter that truncates anything
        // beyond 200 characters, so the editor never holds more than 200.
        et_reply.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(200)});
        et_reply.setText(reply);
    }

    private void initTopBar() {
        topBarView.setCenterText("编辑回复内容");
        topBarView.setLeftText("取消");
        topBarView.setLeftTextColorRes(R.color.color_cc3433);
        topBarView.setRightText("保存");
        topBarView.setRightTextColorRes(R.color.color_cc3433);
        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the trimmed text with the untrimmed original; if no extra was passed,
                // reply is null, equals is always false and the dialog always appears.
                if (!et_reply.getText().toString().trim().equals(reply)) {
                    UIUtil.showIOSDialog(mActivity, "提示", "是否放弃已填写内容", "确定", "取消", true, new MyDialogClickListener() {
                        @Override
                        public void onSureButtonClick(String text) {
                            finish();
                        }

                        @Override
                        public void onCancelButtonClick() {
                            return;
                        }

                        @Override
                        public void showInputMetdod(Dialog dialog) {
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }

                        @Override
                        public void hideInputMethod(Dialog dialog) {
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏输入法
                        }
                    });
                } else {
                    finish();
                }
            }
        });

        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et_reply.getText().toString().trim();
                // Whitespace-only input trims to empty and is refused, so the caller never
                // receives a blank reply.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.toastTextCenter(AddReplyActivity.this, "不能保存空的快捷回复内容");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(REPLY_CONTENT, content);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnTextChanged(value = R.id.et_reply, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChange(Editable text) {
        tv_count.setText(text.length() + "/200");
        // Because the length filter caps input at 200, this fires only when the text is exactly
        // 200 long; for example, typing the 200th character shows "200/200" together with the
        // toast.
        if (text.length() >= 200) {
            ToastUtils.toastTextCenter(this, "最多可输入200字");
        }
    }


    public static final int EDIT_REPLY_ITEM = 550;

    /**
     * context must be a BaseActivity or the cast throws; the result arrives in that activity's
     * onActivityResult with request code EDIT_REPLY_ITEM.
     */
    public static void openActivity(Context context, String replyContent) {
        Intent intent = new Intent(context, AddReplyActivity.class);
        intent.putExtra(REPLY_CONTENT, replyContent);
        ((BaseActivity) context).startActivityForResult(intent, EDIT_REPLY_ITEM);
    }
}
