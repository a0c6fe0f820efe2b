/*
 * Shows the doctor's reply groups, fetched from the server, as a vertical list of tappable rows,
 * lets the user add a group through an edit dialog, and opens a per-group reply screen when a row
 * is tapped. Data flows one way: a network callback parses the JSON response into replyGroupList,
 * then setGroup rebuilds every row from that list. The same list also drives the five-group limit
 * and the duplicate-name check in onClick. Loading and adding both replace the whole list with the
 * server's response rather than patching it. Returning with request code 0x230 and RESULT_OK
 * reloads the list.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.ReplyGroupItem;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.EmojiUtils;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.view.DrugView;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditReplyGroupActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.ll_group)
    LinearLayout ll_group;
    @BindView(R.id.ll_add)
    LinearLayout ll_add;

    /**
     * Starts empty and is replaced wholesale by each successful response in initData or addGroup.
     * setGroup accepts it being null or empty and then shows no rows.
     */
    private List<ReplyGroupItem> replyGroupList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_reply_group);
        ButterKnife.bind(this);
        // The request is asynchronous, so the rows and the add button's listener only appear once
        // onSuccess calls initView, after the top bar is already set up.
        initData();
        initTopBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a new DrugView instance is created and attached each time the
        // screen comes back to the foreground.
        new DrugView(this).attach2Activity(this);
    }
    private void initData() {
        // Requests the group list with an empty third argument. On success the rows are rebuilt
        // from the parsed response; on failure nothing happens, and whatever rows were shown
        // before stay as they are.
        RetrofitManager.getRetrofit().replyList(mActivity, "ddzy.chmedicine.doctor.reply.list", "", NetConfig.TOKEN_URL,
                new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String response) {
                        // The anonymous TypeToken subclass keeps the generic List<ReplyGroupItem>
                        // type at runtime, so Gson builds ReplyGroupItem elements rather than
                        // generic maps.
                        replyGroupList = ZyApplication.gson.fromJson(response,new
                                TypeToken<List<ReplyGroupItem>>(){}.getType());
                        initView();
                    }

                    @Override
                    public void onFail(boolean hasCache, int httpCode, String message, JSONObject response) {

                    }
                });

    }

    private void initTopBar() {
        topBarView.setCenterText("编辑常用回复");
        topBarView.setLeftView(true,true);
    }

    /**
     * The add row's click listener is registered only here, so adding a group becomes possible
     * only after the first successful load.
     */
    private void initView() {
        setGroup();
        ll_add.setOnClickListener(this);
    }

    /**
     * Removes all rows first, so repeated calls after a reload or an add never duplicate rows.
     * With three groups, rows 0 and 1 keep their divider line and row 2 has it hidden.
     */
    private void setGroup() {
        ll_group.removeAllViews();
        if(replyGroupList!=null &&!replyGroupList.isEmpty() ){
            for(int i=0;i<replyGroupList.size();i++){
                View view = View.inflate(mActivity,R.layout.item_reply_group,null);
                TextView tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
                View line = view.findViewById(R.id.line);

                tv_group_name.setText(replyGroupList.get(i).getGroupName());
                if(i == replyGroupList.size()-1){
                    line.setVisibility(View.GONE);
                }else{
                    line.setVisibility(View.VISIBLE);
                }
                // The group id is kept as the row's tag. onClick casts it back to Integer to open
                // the matching reply screen, so the cast assumes getGroupId yields an int or
                // Integer.
                view.setTag(replyGroupList.get(i).getGroupId());
                // Every row shares this activity as its listener; onClick tells rows apart from
                // ll_add only by view id.
                view.setOnClickListener(this);
                ll_group.addView(view);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_add){

            // Caps the list at five groups: with five or more already listed, only a toast is
            // shown and no dialog opens.
            if(replyGroupList == null){
                replyGroupList = new ArrayList<>();
            }
            if(replyGroupList.size() >= 5){
                ToastUtils.toastTextCenter(this, "分组数量已达上限");
            }else{
                UIUtil.showEditDialog(mActivity, "新增分组", "", "常用回复分组名称(不多于五个汉字)", "取消", "确定", true, new MyDialogClickListener() {
                    @Override
                    public void onCancelButtonClick() {

                    }

                    @Override
                    public void onSureButtonClick(String content) {
                        // Checks run in order (emoji, then empty input, then duplicate name), and
                        // each rejection returns without sending a request.
                        if (EmojiUtils.isEmoji(content)) {
                            EmojiUtils.toastNotSupportEmoji(EditReplyGroupActivity.this);
                            return;
                        }
                        if(TextUtils.isEmpty(content)){
                            ToastUtils.toastTextCenter(EditReplyGroupActivity.this,"请输入分组名称");
                            return;
                        }
                        //判断是否重复
                        boolean exist = false;
                        // Exact, case-sensitive comparison with every existing name. On a match no
                        // request is sent and no message is shown.
                        for(ReplyGroupItem item:replyGroupList){
                            if(item.getGroupName().equals(content)){
                              exist = true;
                            }
                        }
                        if(!exist){
                            addGroup(content);
                        }


                    }

                    @Override
                    public void showInputMetdod(Dialog alertDialog) {
                        // These two callbacks let the dialog helper force the soft keyboard shown
                        // or hidden on the dialog's own window.
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                    @Override
                    public void hideInputMethod(Dialog alertDialog) {
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
            }

        }else {
            // Any click that is not on ll_add is treated as a group row, whose tag setGroup filled
            // with the group id.
            Integer groupId = (Integer) v.getTag();
            EditReplyActivity.openActivity(mActivity,groupId);
        }

    }

    /**
     * Sends the new name to the server. The success response is parsed as the full group list,
     * which replaces replyGroupList and redraws every row. On failure the server's message is
     * shown as a toast.
     */
    private void addGroup(String groupName) {
        RetrofitManager.getRetrofit().addGroup(mActivity, "ddzy.chmedicine.doctor.reply.newgroup", groupName, NetConfig.TOKEN_URL,
                new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String response) {
                        replyGroupList = ZyApplication.gson.fromJson(response,new
                                TypeToken<List<ReplyGroupItem>>(){}.getType());
                        setGroup();
                    }

                    @Override
                    public void onFail(boolean hasCache, int httpCode, String message, JSONObject response) {
                        ToastUtils.toastTextCenter(EditReplyGroupActivity.this,message);
                    }
                });

    }
    /**
     * Passes no extras, since onCreate always fetches the list from the server.
     */
    public static void openActivity(Context context){
        Intent intent = new Intent(context,EditReplyGroupActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with code 0x230 and RESULT_OK triggers a fresh fetch; any other result
        // leaves the current rows unchanged.
        if(requestCode == 0x230&&resultCode==RESULT_OK){
            initData();
        }
    }
}
