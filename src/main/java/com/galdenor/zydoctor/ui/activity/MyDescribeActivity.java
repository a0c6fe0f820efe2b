/*
 * Edits a free-text self-description, saves it to the server and returns the saved text to the
 * caller. onCreate binds the views, limits input, pre-fills any text passed in the "des" extra and
 * sets up the top bar. The bar's right-hand save button trims the text and passes it to
 * commitInfo. Every edit updates the counter through onTextChange. A successful save writes the
 * text back under the same "des" key with RESULT_OK and finishes the activity.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.hyphenate.easeui.utils.ToastUtils;

import org.json.JSONObject;

public class MyDescribeActivity extends DragBaseActivity {
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.et_des)
    EditText et_des;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_describe);
        ButterKnife.bind(this);
        String des = getIntent().getStringExtra("des");
        // Input is capped at 200 characters alongside the inherited emojiFilter. Filters also run
        // on setText, so a longer "des" extra is truncated when it is pre-filled.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(200);
        et_des.setFilters(new InputFilter[]{emojiFilter, lengthFilter});
        if (!TextUtils.isEmpty(des)) {
            et_des.setText(des);
        }
        initTopBar();
    }

    private void initTopBar() {
        topBarView.setCenterText("个人简介");
        topBarView.setLeftText("取消");
        topBarView.setLeftView(false,true);
        topBarView.setRightText("保存");
        topBarView.setRightTextColorRes(R.color.color_cc3433);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info =  et_des.getText().toString().trim();
                commitInfo(6,NetConfig.Params.breif,info);
            }
        });
    }

    @OnTextChanged(value = R.id.et_des,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChange(Editable s){
        // Shows the length against the limit; for example, 37 characters gives "37/200". The
        // length filter never lets the text exceed 200, so the at-most-200 toast fires on every
        // change while the length sits at 200.
        tv_count.setText(s.length()+"/200");
        if(s.length()>=200){
            ToastUtils.toastTextCenter(this,"最多可输入200字");
        }
    }

    /**
     * Sends the text under the given parameter name. On failure the server message is toasted and
     * the activity stays open, so the user can edit and save again.
     */
    private void commitInfo(int position,String param ,String info){
        RetrofitManager.getRetrofit().commitUserInfo(mActivity,
                "ddzy.chmedicine.doctor.base.single.save",
                position,
                param,
                info,
                "",
                "",
                NetConfig.TOKEN_URL,
                new ZyNetCallback<String>() {

                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String s) {
                        // Reuses the launching intent as the result, so the caller reads the new
                        // text from the same "des" extra it supplied.
                        Intent intent = getIntent();
                        intent.putExtra("des",info);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String msg, JSONObject json) {
                        ToastUtils.toastTextCenter(MyDescribeActivity.this, msg);

                    }
                });
    }
}
