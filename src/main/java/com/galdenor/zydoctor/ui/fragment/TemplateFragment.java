/*
 * Lists every prescription template and lets a row be deleted through a swipe menu and a
 * confirmation dialog; a tapped template opens in NewTemplateActivity as JSON. onCreateView
 * registers for EventBus, sets the host TemplateActivity's current page to 0, binds the views and
 * loads the list. An EventBusMessage with id 10001 reloads the list. templateList is shared with
 * the adapter and refilled in place by initData, while deleteTemplate removes an entity and then
 * reloads. onDestroy unbinds the views and unregisters from EventBus, and the null check in
 * initData's success callback depends on that unbinding.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.EventBusMessage;
import com.galdenor.zydoctor.entity.TemplateItemEntity;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.activity.NewTemplateActivity;
import com.galdenor.zydoctor.ui.activity.TemplateActivity;
import com.galdenor.zydoctor.ui.adapter.PrescriptionTemplateAdapter;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;
import com.elnora.dialog.ConfirmDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TemplateFragment extends Fragment {
    @BindView(R.id.rv_template)
    SwipeMenuRecyclerView rv_template;
    @BindView(R.id.tv_empty)
    RelativeLayout tv_empty;
    @BindView(R.id.empty_info)
    TextView empty_info;
    @BindView(R.id.emptyMessage)
    TextView emptyMessage;
    private Activity mContext;
    private Unbinder unbinder;
    /**
     * Shared by reference with the adapter, so clear, addAll or remove followed by
     * notifyDataSetChanged updates the rows.
     */
    private List<TemplateItemEntity> templateList = new ArrayList<>();
    private PrescriptionTemplateAdapter adapter;
    private LoadingAndRetryManager manager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * mContext is set by both onAttach overloads and again in onCreate; this overload casts, so
     * the host must be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    private void initView() {
        SpannableStringBuilder builder = new SpannableStringBuilder("点击右上角新增,创建一个新的药方");
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        ForegroundColorSpan styleSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_cc3433));
        builder.setSpan(blackSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(styleSpan, 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), 7, "点击右上角新增,创建一个新的药方".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyMessage.setText(builder);
        empty_info.setText("还没有药方模版");
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // The creator adds exactly one item to the right menu, so that item is always at
                // menu position 0, the position the confirm handler tests for.
                SwipeMenuItem menuItem = new SwipeMenuItem(mContext).setText("删 除")
                        .setBackgroundColorResource(R.color.color_cc3433)
                        .setTextColorResource(R.color.color_ffffff)
                        .setWidth(UIUtil.dip2px(80))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(menuItem);
            }
        };
        rv_template.setSwipeMenuCreator(swipeMenuCreator);
        rv_template.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(final SwipeMenuBridge menuBridge) {
                // The entity is looked up here only to put its name in the prompt; on confirm, the
                // adapter position is read again from menuBridge and passed to deleteTemplate.
                final TemplateItemEntity itemEntity = templateList.get(menuBridge.getAdapterPosition());
                new ConfirmDialog(mContext).setContentText("是否删除<font color='#cc3433'>" + itemEntity.getName() + "</font>?", true).setDialogMode(100003).setContentGravityCenter()
                        .setSureButtonText("删除").setCancleButtonText("不删除").setOnFuncationBarClickListener(new ConfirmDialog.FuncationBarClickListener() {
                    @Override
                    public void onSureButtonClickListener(ConfirmDialog confirmDialog) {
                        // Both buttons close the menu, so the row does not stay swiped open after
                        // the dialog.
                        menuBridge.closeMenu();
                        int direction = menuBridge.getDirection();
                        int adapterPosition = menuBridge.getAdapterPosition();
                        int position = menuBridge.getPosition();
                        // -1: right-side menu
                        if (direction == -1) {
                            // Any other direction or menu position only closes the menu and
                            // dismisses the dialog.
                            if (position == 0) {// delete item
                                deleteTemplate(adapterPosition);
                            }
                        }
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancleButtonClickListener(ConfirmDialog confirmDialog) {
                        menuBridge.closeMenu();
                        confirmDialog.dismiss();
                    }
                }).show();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv_template.setLayoutManager(layoutManager);
        adapter = new PrescriptionTemplateAdapter(mContext, templateList);
        rv_template.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The activity receives a JSON string rather than the entity, so nothing it does
                // can change the object held in templateList.
                NewTemplateActivity.openActivity(mContext, ZyApplication.gson.toJson(templateList.get(position)), 0,-1);
            }
        });

    }

    /**
     * Deletes the template at position on the server by its templateId, then drops it locally and
     * reloads. Removing it locally first matters when the reload returns an empty list: initData
     * then leaves templateList untouched and only hides the list.
     */
    private void deleteTemplate(final int position) {
        final TemplateItemEntity itemEntity = templateList.get(position);
        String id = itemEntity.getTemplateId();
        RetrofitManager.getRetrofit().delTemplate(mContext, "ddzy.chmedicine.prestemplate.delete", id, NetConfig.TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onFail(boolean hasCache, int error, String error_desc, JSONObject jsonObject) {
                // On failure the row stays in the list and only the error text is shown.
                ToastUtils.toastTextCenter(mContext, error_desc);
            }

            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object result) {
                // This removes the entity captured before the request rather than a position, so a
                // change to the list in the meantime does not shift which row is removed.
                templateList.remove(itemEntity);
                adapter.notifyDataSetChanged();
                initData();
            }
        });
    }

    private void initData() {
        manager.showLoading();
        // Passes an empty string where the selection fragment passes its drugType.
        RetrofitManager.getRetrofit().templateList(mContext, "ddzy.chmedicine.prestemplate.list", "", "", "0", NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
            @Override
            public void onFail(boolean hasCache, int error, String error_desc, JSONObject jsonObject) {
                // The retry view's button calls initData again.
                manager.showRetry();
                ToastUtils.toastTextCenter(mContext, error_desc);
            }

            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String result) {
                // tv_empty is null once onDestroy has unbound the views, so a response that
                // arrives after that returns before touching them.
                if (tv_empty == null) {
                    return;
                }
                manager.showContent();
                List<TemplateItemEntity> list = ZyApplication.gson.fromJson(result, new TypeToken<List<TemplateItemEntity>>() {
                }.getType());
                // An empty result switches visibility only; templateList keeps its previous
                // entries.
                if (list == null || list.isEmpty()) {
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_template.setVisibility(View.GONE);
                } else {
                    templateList.clear();
                    templateList.addAll(list);
                    adapter.notifyDataSetChanged();
                    tv_empty.setVisibility(View.GONE);
                    rv_template.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_template, null);
        // The list view is looked up directly because the bound fields are not set until
        // ButterKnife.bind runs below.
        View responseView = rootView.findViewById(R.id.rv_template);
        //实例化
        manager = new LoadingAndRetryManager(responseView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                final Button btn_retry = (Button) retryView.findViewById(R.id.btn_retry);
                btn_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });
        manager.showContent();
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((TemplateActivity) mContext).setCurrentPage(0);
        // Binding comes before initView and initData because both use the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        initData();
        return rootView;
    }

    // This method will be called when a EventBusMessage is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        // Only id 10001 triggers a reload, and other ids are ignored. Because ThreadMode.MAIN
        // delivers the event on the main thread, initData can update the views.
        switch (message.getId()) {
            case 10001:
                initData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls tv_empty, the field checked by the guard in initData's success callback.
        // Unregistering stops events from triggering further reloads.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

}
