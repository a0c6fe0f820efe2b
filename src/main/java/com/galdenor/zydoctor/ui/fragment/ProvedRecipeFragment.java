/*
 * Shows the server's list of templates in a swipeable list. Each row has a swipe-out delete
 * button, and tapping a row opens it for editing. onCreateView builds a loading/retry wrapper,
 * binds the views, configures the list, then fetches the data. The fetch switches between loading,
 * content and retry states, and between the list and an empty placeholder. templateList is the one
 * list shared with the adapter, so each change to it is followed by notifyDataSetChanged. A
 * confirmed delete removes the row locally and then refetches, and an EventBus message with id
 * 10001 also triggers a refetch.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class ProvedRecipeFragment extends Fragment {
    @BindView(R.id.rv_template)
    SwipeMenuRecyclerView rv_template;
    @BindView(R.id.tv_empty)
    RelativeLayout tv_empty;

    @BindView(R.id.empty_info)
    TextView empty_info;

    @BindView(R.id.emptyMessage)
    TextView emptyMessage;
    /**
     * Set by both onAttach overloads and again in onCreate. Dialogs, the adapter, toasts and the
     * later cast to TemplateActivity all rely on it being the host Activity.
     */
    private Activity mContext;
    private PrescriptionTemplateAdapter adapter;
    /**
     * The same instance is handed to the adapter in initView, so the adapter reads this list
     * directly and every edit here must be followed by a notify call.
     */
    private List<TemplateItemEntity> templateList = new ArrayList<>();
    private Unbinder unbinder;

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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a Context that is not
        // an Activity.
        mContext = (Activity) context;
    }


    private void initView() {
        // Colors are set by character index, with exclusive end indices. "点击右上角" at 0 to 4 is
        // grey, "新增" at 5 to 6 gets color_cc3433, and everything from 7 to the end of the string
        // is grey again.
        SpannableStringBuilder phoneStr = new SpannableStringBuilder("点击右上角新增,创建一个新的验方");
        ForegroundColorSpan noSaveSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        ForegroundColorSpan noNmberSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_cc3433));
        phoneStr.setSpan(noSaveSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneStr.setSpan(noNmberSpan, 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), 7, "点击右上角新增,创建一个新的验方".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyMessage.setText(phoneStr);
        empty_info.setText("还没有验方模版");
        // 菜单创建器。
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // 80dp is converted to pixels so the delete button has the same physical width on
                // any screen density.
                int width = UIUtil.dip2px(80f);
                // 1. 不关心左侧
                // 2. 添加右侧
                {
                    // Only this one item goes into the right menu, so its menu position is always
                    // 0, which is what the confirm handler checks for.
                    SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                            .setText("删 除") // 文字，还可以设置文字颜色，大小等。。
                            .setBackgroundColorResource(R.color.color_cc3433)
                            .setTextColorResource(R.color.color_ffffff)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addMenuItem(addItem); // 添加一个按钮到右侧。
                }
            }
        };
        rv_template.setSwipeMenuCreator(mSwipeMenuCreator);
        rv_template.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                //item的下标位置（被点击位置）
                TemplateItemEntity entity = templateList.get(menuBridge.getAdapterPosition());
                new ConfirmDialog(mContext).setContentText("是否删除<font color='#cc3433'>" + entity.getName() + "</font>?", true)
                        .setDialogMode(100003).setContentGravityCenter()
                        .setSureButtonText("删除")
                        .setCancleButtonText("不删除")
                        .setOnFuncationBarClickListener(new ConfirmDialog.FuncationBarClickListener() {
                            @Override
                            public void onSureButtonClickListener(ConfirmDialog dialog) {
                                // 关闭菜单
                                menuBridge.closeMenu();
                                // 菜单的方向
                                int direction = menuBridge.getDirection();
                                // item的下标位置（被点击位置）
                                int adapterPosition = menuBridge.getAdapterPosition();
                                // 菜单在item中的位置
                                int menuPosition = menuBridge.getPosition();
                                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                                    if (menuPosition == 0) {
                                        deleteTemplate(adapterPosition);
                                    }
                                }
                                // The dialog is dismissed whether or not a delete request was
                                // sent.
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancleButtonClickListener(ConfirmDialog dialog) {
                                // 关闭菜单
                                menuBridge.closeMenu();
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_template.setLayoutManager(layoutManager);
        adapter = new PrescriptionTemplateAdapter(mContext, templateList);
        rv_template.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped entity is serialized with the app-wide Gson and passed as a JSON
                // string. The values 1 and -1 are passed through as they stand.
                String templateEntity = ZyApplication.gson.toJson(templateList.get(position));
                NewTemplateActivity.openActivity(mContext, templateEntity, 1, -1);
            }
        });
    }

    /**
     * 删除验方
     */
    private void deleteTemplate(final int position) {
        // position must be a valid index into templateList. The entity is captured now so the
        // callback removes this exact object.
        final TemplateItemEntity itemEntity = templateList.get(position);
        String id = itemEntity.getTemplateId();
        RetrofitManager.getRetrofit().delTemplate(mContext, "ddzy.chmedicine.prestemplate.delete", id, NetConfig.TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object t) {
                // This removes the entity captured when the user tapped delete rather than a
                // position, so a list reload in the meantime does not shift which row is removed.
                templateList.remove(itemEntity);
                // After the local removal, initData refetches from the server. For example,
                // deleting the only template empties templateList, and the reload then shows the
                // empty placeholder.
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onFail(boolean hasCache, int code, String msg, JSONObject json) {
                // On failure the list is left untouched and only the server's message is shown.
                ToastUtils.toastTextCenter(mContext, msg);
            }
        });
    }

    /**
     * 获取验方列表
     */
    private void initData() {
        // manager is assigned in onCreateView before the first call to this method, so it is
        // non-null here.
        manager.showLoading();
        RetrofitManager.getRetrofit().templateList(mContext, "ddzy.chmedicine.prestemplate.list", "", "", "1", NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                manager.showContent();
                List<TemplateItemEntity> list = ZyApplication.gson.fromJson(s, new TypeToken<List<TemplateItemEntity>>() {
                }.getType());
                // A non-empty result replaces the whole list. A null or empty result leaves
                // templateList as it is and only swaps visibility to the placeholder.
                if (list != null && !list.isEmpty()) {
                    templateList.clear();
                    templateList.addAll(list);
                    adapter.notifyDataSetChanged();
                    tv_empty.setVisibility(View.GONE);
                    rv_template.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_template.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String msg, JSONObject json) {
                // Switches to the retry view, whose button calls initData again.
                manager.showRetry();
                ToastUtils.toastTextCenter(mContext, msg);
            }
        });
    }

    /**
     * Assigned in onCreateView. Both the retry listener and initData depend on it.
     */
    private LoadingAndRetryManager manager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_template, null);
        // The wrapper goes around the recycler view found directly by ID, because ButterKnife has
        // not bound the fields yet.
        View relativeLayout = view.findViewById(R.id.rv_template);
        manager = new LoadingAndRetryManager(relativeLayout, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                Button retry = (Button) retryView.findViewById(R.id.btn_retry);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });
        // Content stays visible until initData switches the wrapper to its loading state.
        manager.showContent();
        // EventBus throws if the same subscriber is registered twice. This check avoids that when
        // onCreateView runs again for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((TemplateActivity) mContext).setCurrentPage(1);
        // The host was just cast to TemplateActivity, so hosting this fragment in another activity
        // throws. Binding must come before initView, which writes to the bound views. initData
        // comes last because it needs the adapter and the manager.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        // Only messages with id 10001 cause a reload; all others are ignored. The MAIN thread mode
        // lets the reload touch views directly.
        if (message.getId() == 10001) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind nulls the bound view fields and throws if called a second time. Unregistering
        // stops events from reaching this instance after it is destroyed.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
