/*
 * Screen for editing one group of canned replies. It reads a group id from the launching intent,
 * loads that group's name and reply items from the server into replyItemList, and shows them in a
 * RecyclerView through ReplyAdapter. Tapping an item or the add row opens AddReplyActivity. The
 * text that comes back either replaces the item at editPosition or is appended, so editPosition
 * links each launch to its result. Saving sends the group name and all item texts to the server,
 * and on success returns RESULT_OK to the caller and closes.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.ReplyGroupItem;
import com.galdenor.zydoctor.entity.ReplyItem;
import com.galdenor.zydoctor.listener.RecyclerViewOnDelClickListener;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.adapter.ReplyAdapter;
import com.galdenor.zydoctor.ui.view.OnItemCallbackHelper;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditReplyActivity extends DragBaseActivity {
    public static final String GROUP_ID = "groupId";
    /**
     * Request code that openActivity uses with startActivityForResult, so the caller can match
     * this screen's result.
     */
    public static final int EDIT_REPLY = 560;
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.et_group_name)
    EditText et_group_name;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.ll_add)
    LinearLayout ll_add;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private int groupId;
    private ReplyAdapter adapter;
    private ReplyGroupItem group;
    /**
     * Index of the item sent to AddReplyActivity for editing, or -1 when the next returned text
     * should be appended as a new item.
     */
    private int editPosition = -1;
    /**
     * Backing list shared with ReplyAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so replacing it with a new list would disconnect it from the adapter.
     */
    List<ReplyItem> replyItemList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_reply);
        ButterKnife.bind(this);
        // With no group id the network load is skipped and the screen starts with an empty list.
        groupId = getIntent().getIntExtra(GROUP_ID, -1);
        if (groupId != -1) {
            initData();
        }
        initView();
    }

    private void initData() {
        // Requests the reply list for this group; the response data is parsed as a JSON array of
        // groups, of which only the first is used.
        RetrofitManager.getRetrofit().replyList(mActivity, "ddzy.chmedicine.doctor.reply.list", String.valueOf(groupId), NetConfig.TOKEN_URL,
                new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String data) {
                        List<ReplyGroupItem> list = ZyApplication.gson.fromJson(data, new TypeToken<List<ReplyGroupItem>>() {
                        }.getType());
                        // A null or empty result leaves the screen as initView set it up.
                        if (list == null || list.isEmpty()) return;
                        group = list.get(0);
                        // A group with items fills the name and shows the list; a group without
                        // items still fills its name but switches to the empty text.
                        if (group != null && group.getItem() != null && !group.getItem().isEmpty()) {
                            et_group_name.setText(group.getGroupName());
                            // Items are appended to the list the adapter already holds rather than
                            // replacing it, so the adapter keeps seeing the same object.
                            replyItemList.addAll(group.getItem());
                            adapter.notifyDataSetChanged();
                            tv_empty.setVisibility(View.GONE);
                            rv_content.setVisibility(View.VISIBLE);
                        } else {
                            if (group != null) {
                                et_group_name.setText(group.getGroupName());
                            }
                            tv_empty.setVisibility(View.VISIBLE);
                            rv_content.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String msg, JSONObject jsonObject) {
                        ToastUtils.toastTextCenter(EditReplyActivity.this, msg);
                        finish();
                    }
                });
    }

    private void initView() {
        topBarView.setCenterText("编辑分组");
        topBarView.setLeftView(true, true);
        topBarView.setRightText("保存");

        topBarView.setRightTextColorRes(R.color.color_cc3433);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before the check, so a name of only spaces counts as empty
                // and blocks the save.
                String group_name = et_group_name.getText().toString().trim();
                if (TextUtils.isEmpty(group_name)) {
                    ToastUtils.toastTextCenter(EditReplyActivity.this, "组名不能为空");
                    return;
                }

                saveGroupContent();
            }
        });

        RecyclerView.LayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_content.setLayoutManager(manager);
        adapter = new ReplyAdapter(mActivity, replyItemList);
        rv_content.setAdapter(adapter);

        // ItemTouchHelper passes touch gestures on rv_content to OnItemCallbackHelper, which acts
        // on the adapter and therefore on replyItemList.
        OnItemCallbackHelper callback = new OnItemCallbackHelper(adapter, false, true);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rv_content);

        adapter.setOnItemClickListener(new RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Sends the item's current text for editing and records which item the returned
                // text should replace.
                AddReplyActivity.openActivity(mActivity, replyItemList.get(position).getContent());
                editPosition = position;
            }
        });
        adapter.setOnItemDelListener(new RecyclerViewOnDelClickListener() {
            @Override
            public void onDelClick(int delPosition) {

            }
        });
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding stops at ten items; editing existing items is not limited.
                if (replyItemList.size() >= 10) {
                    ToastUtils.toastTextCenter(EditReplyActivity.this, "分组内容已达上限");
                    return;
                }
                AddReplyActivity.openActivity(mActivity, "");
                // Resetting to -1 makes the returned text append instead of overwriting the last
                // edited item.
                editPosition = -1;
            }
        });
    }

    private void saveGroupContent() {
        String group_name = et_group_name.getText().toString().trim();
        // Only the content strings are sent, in current list order, and Gson serialises them as a
        // JSON array; two items "a" and "b" give ["a","b"].
        List<String> list = new ArrayList<>();
        for (ReplyItem item : replyItemList) {
            list.add(item.getContent());
        }
        String httpArgs = ZyApplication.gson.toJson(list);
        RetrofitManager.getRetrofit().saveGroupContent(mActivity, "ddzy.chmedicine.doctor.reply.edititem", groupId, group_name,
                httpArgs, NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String data) {
                        // RESULT_OK tells the launcher, which started this screen with EDIT_REPLY,
                        // that the group was saved.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String msg, JSONObject jsonObject) {
                        // On failure the screen stays open and shows the server message, so the
                        // user can retry the save.
                        ToastUtils.toastTextCenter(EditReplyActivity.this, msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 550: result of AddReplyActivity
        if (resultCode == RESULT_OK && requestCode == 550) {
            // A null data intent is ignored even with RESULT_OK.
            if (data != null) {
                String replyContent = data.getStringExtra("replyContent");
                // editPosition decides between replacing and appending: after tapping item 2 the
                // text overwrites replyItemList item 2, and after the add row it becomes a new
                // last item.
                if (editPosition != -1) {
                    replyItemList.get(editPosition).setContent(replyContent);
                } else {
                    ReplyItem item = new ReplyItem();
                    item.setContent(replyContent);
                    replyItemList.add(item);
                }
                // Hides the empty text once the first item arrives; this branch never removes
                // items, so it never has to show the empty text again.
                if (replyItemList != null && !replyItemList.isEmpty()) {
                    tv_empty.setVisibility(View.GONE);
                    rv_content.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The context must be a BaseActivity, because it is cast to one to start this screen for a
     * result with EDIT_REPLY.
     */
    public static void openActivity(Context context, int groupId) {
        Intent intent = new Intent(context, EditReplyActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        ((BaseActivity) context).startActivityForResult(intent, EDIT_REPLY);
    }
}
