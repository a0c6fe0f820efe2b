/*
 * Runs the workbench screen: a pull-to-refresh list of prescription records under a header that
 * holds a banner and shortcut tiles, with help and message buttons in the top bar and an optional
 * customer-service button. onCreateView builds the view tree once and returns the same tree on
 * later calls. onResume resets paging and calls initData, which loads the home payload, saves
 * several flags to shared preferences, and fills the banner, tips bar and first page of records
 * before calling initView to wire the header. Pulling up calls requestPrescriptionList for later
 * pages, and both requests share the page and totalPage fields. Header taps go through onClick,
 * and list taps open a prescription detail screen.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.db.model.JSONCacheModel;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PresListEntity;
import com.galdenor.zydoctor.entity.WorkbenchEntity;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyJSONObjectNetCallback;
import com.galdenor.zydoctor.ui.activity.AnnouncementActivity;
import com.galdenor.zydoctor.ui.activity.LoginActivity;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.galdenor.zydoctor.ui.activity.MyWalletActivity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PhotoPrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PrescriptionRecordActivity;
import com.galdenor.zydoctor.ui.activity.QualificationCertificationActivity;
import com.galdenor.zydoctor.ui.activity.SelectDrugTypeActivity;
import com.galdenor.zydoctor.ui.activity.TemplateActivity;
import com.galdenor.zydoctor.ui.adapter.WorkbenchRecordAdapter;
import com.galdenor.zydoctor.ui.view.CustomTransformer;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.ui.view.banner.Banner;
import com.galdenor.zydoctor.ui.view.banner.listener.OnBannerListener;
import com.galdenor.zydoctor.ui.view.refresh.AbPullToRefreshView;
import com.galdenor.zydoctor.utils.DisableDoubleClickUtils;
import com.galdenor.zydoctor.utils.GlideImageLoader;
import com.galdenor.zydoctor.utils.ProcessModel;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.utils.WUIUtils;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.elnora.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The gson instance and checkStatus used below are not declared in this class, so they come from
 * BaseFragment. The fragment is itself the click listener for every header tile that initView
 * wires.
 */
public class WorkbenchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tips bar whose visibility, background color and text follow the status value of each home
     * response; tapping it goes through suspensionClick.
     */
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    /**
     * Floating bar that the scroll listener in showHideSuspensionView shows or hides by comparing
     * the estimated scroll distance with 160dp.
     */
    @BindView(R.id.rl_suspension)
    RelativeLayout rl_suspension;
    @BindView(R.id.lv_record)
    ListView lv_record;
    /**
     * Created only on the first onCreateView and kept afterwards, so the loaded records stay in
     * place when the view is reused.
     */
    private WorkbenchRecordAdapter adapter;

    /**
     * Host activity, cached for use as a context in callbacks. Several methods cast it to
     * MainActivity, so the host must be a MainActivity.
     */
    private FragmentActivity mActivity;

    /**
     * Inflated once and kept for the fragment's lifetime; later onCreateView calls detach it from
     * its old parent and return it again.
     */
    private View rootView;
    /**
     * Session token, read again from preferences on every onCreateView and appended to the
     * message-center, invite and card URLs.
     */
    private String token;
    private View header;

    /**
     * Page count from the most recent response; each footer load compares it with page to decide
     * whether to request.
     */
    private int totalPage;
    /**
     * One-based page number shared by both requests. It is set to 1 on resume and on pull-down,
     * raised by one on pull-up, and lowered again when a pull-up load fails without a cached copy.
     */
    private int page = 1;
    /**
     * Empty-state footer. It is added when a home response has no prescriptions and removed when
     * one has some, and the footer-count checks keep it from being added twice.
     */
    private View footView;
    /**
     * Switches the area around refresh_view between the loading, retry and content states.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;
    Unbinder unbinder;

    /**
     * Shortcut tiles inside the list header, looked up in onCreateView and given this fragment as
     * click listener in initView.
     */
    RelativeLayout rl_prescribe_online_header, rl_prescribe_photo_header, rl_my_card_header, rl_my_record_header, rl_template_header;
    /**
     * Tiles bound from the root layout; their clicks go to suspensionClick.
     */
    @BindView(R.id.rl_my_record)
    RelativeLayout rl_my_record;
    @BindView(R.id.rl_my_card)
    RelativeLayout rl_my_card;
    @BindView(R.id.rl_prescribe_photo)
    RelativeLayout rl_prescribe_photo;
    @BindView(R.id.rl_prescribe_online)
    RelativeLayout rl_prescribe_online;
    @BindView(R.id.rl_recommend)
    RelativeLayout rl_recommend;
    /**
     * Badge on the template tile, shown or hidden by showMBTag and hideMBTag according to the
     * iv_yfmb_tag preference.
     */
    private ImageView iv_yfmb_tag;
    private RelativeLayout rl_prescribe_record_header;


    /**
     * 打开消息中心
     *
     * @param view
     */
    public void redirectWebView(View view) {
        // Opens the message-center page in the web view screen, passing the title and URL as
        // extras.
        Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
        intent.putExtra("title", "消息中心");
        // The token is appended as a query parameter, so the page sees whatever token onCreateView
        // last read.
        intent.putExtra("url", NetConfig.WX_URL_HOST + "appPage/views/app/newsCenter.html?token=" + token);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        // mActivity is set in both onAttach overloads and in onCreate, so it is filled whichever
        // of these callbacks the platform delivers first.
        super.onAttach(context);
        mActivity =  getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity =  getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity =  getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation builds everything: it inflates the layout, binds views, styles the top
        // bar, creates the header and creates the adapter. Later calls reuse the stored rootView
        // instead.
        if (null == rootView) {
            rootView = View.inflate(mActivity, R.layout.fragment_workbench, null);
            // Binding must run before topBarView and refresh_view are used just below, because
            // both are injected by it.
            unbinder = ButterKnife.bind(this, rootView);
            topBarText = (TextView) topBarView.findViewById(R.id.textview_topbar_center_text);
            topBarText.setText("工作室");
            topBarText.setTextColor(getResources().getColor(R.color.color_ff000000));//定义字体颜色
            topBarView.setTopBarBackgroundColor(R.color.color_ffffff);// 设置topBar的颜色
            topBarView.setLineVisible(false);
            // Custom right side of the top bar. The message and hasMessage views kept here are
            // toggled later by showHasMsgView and showNoMsgView.
            View view = View.inflate(mActivity, R.layout.workbench_topbar_rightmenu, null);
            message = view.findViewById(R.id.iv_xiaoxi);
            hasMessage = view.findViewById(R.id.hasmessage);
            topBarView.customRightView(view);
            //帮助
            view.findViewById(R.id.iv_bangzhu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWebViewActivity.openActivity(mActivity, "常见问题", NetConfig.WebViewUrl.COMMON_PROBLEM);
                }
            });
            //消息
            view.findViewById(R.id.iv_xiaoxi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectWebView(view);
                }
            });

            footView = View.inflate(mActivity, R.layout.footer_wrok_brench_empty, null);

            //加载前提示
            mLoadingAndRetryManager = new LoadingAndRetryManager(refresh_view, new OnLoadingAndRetryListener() {
                @Override
                public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                    WorkbenchFragment.this.setRetryEvent(retryView);
                }
            });

            /** 添加一个Header */
            header = View.inflate(mActivity, R.layout.header_work_bench_fragment1, null);
            banner = (Banner) header.findViewById(R.id.banner);
            banner.setPageTransformer(true, new CustomTransformer());
            //设置banner的指示器样式
            this.banner.setBannerStyle(0);
            iv_yfmb_tag = (ImageView) header.findViewById(R.id.iv_yfmb_tag);
            rl_prescribe_online_header = (RelativeLayout) header.findViewById(R.id.rl_prescribe_online_header);
            rl_prescribe_photo_header = (RelativeLayout) header.findViewById(R.id.rl_prescribe_photo_header);
            rl_prescribe_record_header = (RelativeLayout) header.findViewById(R.id.rl_prescribe_record_header);
            rl_my_card_header = (RelativeLayout) header.findViewById(R.id.rl_my_card_header);
            rl_my_record_header = (RelativeLayout) header.findViewById(R.id.rl_my_record_header);
            rl_template_header = (RelativeLayout) header.findViewById(R.id.rl_template_header);
            rl_template_header.findViewById(R.id.iv_yfmb_tag);
            rl_template_header.findViewById(R.id.iv_yfmb);
            yinying = header.findViewById(R.id.yinying);
            publishannouncement = header.findViewById(R.id.publishannouncement);
            yqhy_container = header.findViewById(R.id.yqhy_container);
            // The header is added as non-selectable, so item clicks are not delivered for it.
            // Adding it before setAdapter below keeps the call valid on older platform versions,
            // which reject headers added after an adapter.
            lv_record.addHeaderView(header, null, false);

            if (null == adapter) {
                adapter = new WorkbenchRecordAdapter(mActivity);
                lv_record.setAdapter(adapter);
            }
        } else {
            // A view can have only one parent. Detaching the kept rootView from its previous
            // container before returning it avoids an IllegalStateException when it is attached
            // again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Rebinding is needed because onDestroyView unbinds the fields, even though the views
            // themselves were kept.
            unbinder = ButterKnife.bind(this, rootView);
        }

        token = SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "");
        page = 1;
        // BOTH enables both gestures: pull-down to refresh from page 1 and pull-up to load the
        // next page.
        refresh_view.setmMode(AbPullToRefreshView.Mode.BOTH);
        refresh_view.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
                // page is raised before the check. For example, with totalPage 3 and page 2, page
                // becomes 3 and a request is sent. With page already 3, it becomes 4, no request
                // is sent, the footer indicator is stopped and a no-more toast appears.
                page++;
                if (totalPage >= page) {
                    requestPrescriptionList();
                } else {
                    if (null != refresh_view) {
                        refresh_view.onFooterLoadFinish();
                    }
                    ToastUtils.toastTextCenter(mActivity, R.string.no_more);
                }
            }
        });
        refresh_view.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
                // Pull-down restarts from page 1 and reloads the full home payload without the
                // loading overlay, since the pull indicator already shows progress.
                page = 1;
                initData(false);
            }
        });
        return rootView;
    }

    /**
     * Called from initData when the unread count is above zero. It asks the host to show its push
     * indicator and shows the unread dot beside the message icon.
     */
    public void showHasMsgView() {
        ((MainActivity) mActivity).showPushView();
        message.setVisibility(View.VISIBLE);
        hasMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of showHasMsgView: it hides the host's push indicator and the unread dot, but
     * keeps the message icon visible.
     */
    public void showNoMsgView() {
        ((MainActivity) mActivity).hidePushView();
        message.setVisibility(View.VISIBLE);
        hasMessage.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads page 1 with the loading overlay, so the list is
        // rebuilt from the first page rather than kept at its scrolled depth.
        page = 1;
        initData(true);
        ((MainActivity) mActivity).setStatusBarNormal();
        ((MainActivity) getActivity()).getGPS();
    }

    /**
     * Requests the home payload for the current page, ten records per page. On success it parses
     * the result into WorkbenchEntity, saves flags and refreshes the UI. On failure it chooses
     * retry, logout or a plain toast according to the error code.
     */
    public void initData(final boolean showLoading) {
        if (showLoading)
            mLoadingAndRetryManager.showLoading();
        RetrofitManager.getRetrofit().
                requestHomeData(mActivity, "ddzy.chmedicine.doctor.app.home", page, "10", NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, JSONObject jsonObject) {
                        jsonObject.toString();
                        WorkbenchEntity workbenchEntity = null;
                        // When result is missing or empty, workbenchEntity stays null. Every UI
                        // update below is then skipped, totalPage keeps its old value, and only
                        // the content state and refresh finish run.
                        if (!TextUtils.isEmpty(jsonObject.optString("result"))) {
                            workbenchEntity = gson.fromJson(jsonObject.optString("result"), WorkbenchEntity.class);
                            SharedPreferencesHelper.setInt(mActivity, "auditFlg", workbenchEntity.getAuditFlg());
                            SharedPreferencesHelper.setInt(mActivity, "orderCount", workbenchEntity.getOrderCount());
                            totalPage = jsonObject.optInt("totalPage");
                        }
                        if (null != workbenchEntity) {
                            // The saved status is what the tips bar below reflects; other screens
                            // can read it from preferences.
                            SharedPreferencesHelper.setInt(mActivity, SharedPreferencesHelper.Field.QUALIFICATION_STATUS, workbenchEntity.getStatus());
                            //设置banner
                            if (workbenchEntity.getAdvertList() != null && !workbenchEntity.getAdvertList().isEmpty()) {
                                banner.setVisibility(View.VISIBLE);
                                adList = workbenchEntity.getAdvertList();
                            } else {
                                banner.setVisibility(View.GONE);
                            }
                            //设置消息提醒
                            if (workbenchEntity.getMsgDisReadCount() > 0) {
                                showHasMsgView();
                            } else {
                                showNoMsgView();
                            }
                            //设置空白
                            if (workbenchEntity.getPresList() == null || workbenchEntity.getPresList().isEmpty()) {
                                if (page == 1) {
                                    adapter.setData(new ArrayList<PresListEntity>());
                                }
                                if (lv_record.getFooterViewsCount() == 0) {
                                    lv_record.addFooterView(footView, null, false);
                                }
                            } else {
                                // Page 1 replaces the adapter's rows and any other page appends to
                                // them. The footer is then removed because rows now exist.
                                if (page == 1) {
                                    // 第一次提交数据
                                    if (workbenchEntity.getPresList() != null)
                                        adapter.setData(workbenchEntity.getPresList());
                                } else {
                                    // 上拉更多
                                    if (workbenchEntity.getPresList() != null)
                                        adapter.addData(workbenchEntity.getPresList());
                                }
                                if (lv_record.getFooterViewsCount() > 0 && footView != null) {
                                    lv_record.removeFooterView(footView);
                                }
                            }
                            //资质认证
                            switch (workbenchEntity.getStatus()) {
                                default:
                                    tv_tips.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    tv_tips.setVisibility(View.VISIBLE);
                                    tv_tips.setBackgroundColor(UIUtil.getColor(R.color.color_fb7463));
                                    tv_tips.setText("点击上传证书，完成医师资格认证");
                                    break;
                                case 2:
                                    tv_tips.setVisibility(View.VISIBLE);
                                    tv_tips.setBackgroundColor(UIUtil.getColor(R.color.color_ff994e));
                                    tv_tips.setText("医师资格审核中");
                                    break;
                                case 6:
                                    tv_tips.setVisibility(View.VISIBLE);
                                    tv_tips.setBackgroundColor(UIUtil.getColor(R.color.color_fb7463));
                                    tv_tips.setText("医师资格未通过审核，点击再次上传");
                                    break;
                                case 7:
                                    tv_tips.setVisibility(View.VISIBLE);
                                    tv_tips.setBackgroundColor(UIUtil.getColor(R.color.color_fb7463));
                                    tv_tips.setText("医师资格未通过审核，点击再次上传");
                                    break;
                            }

                            SharedPreferencesHelper.setInt(mActivity, SharedPreferencesHelper.Field.FUNC_FLAG, workbenchEntity.getFuncFlag());
                            //在线客服
                            if (workbenchEntity.getCustomerServiceFlag() == 1) {
                                final String url = workbenchEntity.getCustomerServiceUrl();
                                topBarView.customLeftBackView(R.mipmap.kefu);
                                topBarView.setLeftClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MyWebViewActivity.openActivity(mActivity, "在线客服", url);
                                        mActivity.overridePendingTransition(R.anim.in_from_bottom, 0);
                                    }
                                });
                            }
                            // initView runs after adList has been updated, so the banner restarts
                            // with the current images.
                            initView();
                        }
                        // Runs whether or not the entity was parsed, so the loading overlay and
                        // pull indicator never stay up after a success.
                        mLoadingAndRetryManager.showContent();
                        if (null != refresh_view) {
                            refresh_view.onHeaderRefreshFinish();
                        }
                    }

                    @Override
                    public void onFail(boolean hasCache, int errorCode, String errorMessage, JSONObject jsonObject) {
                        // Codes -1 and 1 show the retry view only when no cached data was
                        // delivered (hasCache false). Otherwise the cached content stays on
                        // screen, and the message is shown as a toast in both cases.
                        if (errorCode == -1 || errorCode == 1) {
                            if (!hasCache) {
                                mLoadingAndRetryManager.showRetry();
                            }
                            ToastUtils.toastTextCenter(mActivity, errorMessage);
                        } else if (errorCode == 4004) {
                            // Code 4004 opens the login screen and removes the stored token,
                            // status, user id, name, phone and IM id. It also clears the JSON
                            // cache, logs out of the IM client, backs out of the host and shows a
                            // toast.
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            startActivity(intent);

                            SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.TOKEN);
                            SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.QUALIFICATION_STATUS);
                            SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.USER_ID);
                            SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.USER_NAME);
                            SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.USER_PHONE);
                            SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.IM_ID);
                            JSONCacheModel.loginOut(mActivity);
                            logoutIM();
                            mActivity.onBackPressed();
                            ToastUtils.toastTextCenter(mActivity, UIUtil.getString(R.string.user_stop));
                        } else {
                            // Any other code keeps the current content visible and only shows the
                            // message.
                            mLoadingAndRetryManager.showContent();
                            ToastUtils.toastTextCenter(mActivity, errorMessage);
                        }
                        // The pull indicator is stopped on every failure path, including the
                        // logout path.
                        if (null != refresh_view) {
                            refresh_view.onHeaderRefreshFinish();
                        }
                    }
                });
    }

    private void logoutIM() {
        // Logs out of the IM client asynchronously. Only success is logged; error and progress
        // callbacks do nothing.
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                Logger.e("IM退出");
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Loads one page of the prescription list for pull-up paging, ten per page, with fixed extra
     * arguments. On success it appends or replaces rows, and it always stops the footer indicator.
     */
    private void requestPrescriptionList() {
        RetrofitManager.getRetrofit().requestPrescriptionList(mActivity, "ddzy.chmedicine.prescription.listpage", page, "10", "0", "", NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject jsonObject) {
                List<PresListEntity> prescriptionList = new ArrayList<>();
                if (!TextUtils.isEmpty(jsonObject.optString("result"))) {
                    // A TypeToken is needed because the list's element type is erased at runtime,
                    // and without it Gson could not build PresListEntity objects.
                    prescriptionList = gson.fromJson(jsonObject.optString("result"), new TypeToken<List<PresListEntity>>() {
                    }.getType());
                }
                // totalPage is refreshed on every success, even when result is empty.
                totalPage = jsonObject.optInt("totalPage");
                // 有数据
                if (null != prescriptionList && !prescriptionList.isEmpty()) {
                    if (page == 1) {
                        // 第一次提交数据
                        adapter.setData(prescriptionList);
                    } else {
                        // 上拉更多
                        adapter.addData(prescriptionList);
                    }
                }
                if (null != refresh_view) {
                    refresh_view.onFooterLoadFinish();
                }
            }

            @Override
            public void onFail(boolean hasCache, int errorCode, String errorMessage, JSONObject jsonObject) {
                // On failure the footer indicator is stopped, and page is stepped back so the
                // same page is requested again, unless a cached copy of it was already shown.
                if (!hasCache) {
                    page--;
                }
                if (null != refresh_view) {
                    refresh_view.onFooterLoadFinish();
                }
                ToastUtils.toastTextCenter(mActivity, errorMessage);
            }
        });
    }

    /**
     * Ad data behind the banner. The image list in initView is built in the same order, so a
     * banner position indexes straight into this list.
     */
    private List<WorkbenchEntity.AdvertListBean> adList = new ArrayList<>();
    Banner banner;
    TextView topBarText;
    private View message;
    private View hasMessage;
    /**
     * Bound by ButterKnife, so it is null after onDestroyView unbinds; the null checks in the
     * callbacks guard that window.
     */
    @BindView(R.id.refresh_view)
    AbPullToRefreshView refresh_view;
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    private View publishannouncement;
    private View yqhy_container;

    /**
     * Rebuilds the banner from adList and wires the header tiles. It runs after every successful
     * home response with a parsed entity, so the listeners are reassigned each time.
     */
    private void initView() {
        // Built in adList order so that the click position passed to OnBannerClick matches the ad
        // at the same index.
        final List<String> imgList = new ArrayList<>();
        for (WorkbenchEntity.AdvertListBean ad : adList) {
            imgList.add(ad.getImageUrl());
        }
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imgList);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        // A banner click opens the web view screen with the ad's title, description and URL.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                WorkbenchEntity.AdvertListBean ad = adList.get(position);
                MyWebViewActivity.openActivity(mActivity, ad.getTitle(), ad.getDescription(), ad.getUrl());
            }
        });
        // Only a first-page load scrolls the list back to the top; later pages keep the user's
        // position.
        if (page == 1) {
            lv_record.setSelection(0);
        }

        rl_prescribe_online_header.setOnClickListener(this);
        rl_prescribe_photo_header.setOnClickListener(this);
        rl_prescribe_record_header.setOnClickListener(this);
        publishannouncement.setOnClickListener(this);
        yqhy_container.setOnClickListener(this);
        rl_my_card_header.setOnClickListener(this);
        rl_my_record_header.setOnClickListener(this);
        rl_template_header.setOnClickListener(this);
        // Toggles yinying while the banner moves, and only when there are at least two images.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (imgList != null && imgList.size() > 1) {
                    // With two or more images, an offset strictly between 0 and 0.9 hides the
                    // view. For example, 0.5 hides it, while 0 or 0.95 shows it. A single image
                    // keeps it visible.
                    if (positionOffset > 0 && positionOffset < 0.9) {
                        yinying.setVisibility(View.INVISIBLE);
                    } else {
                        yinying.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (imgList != null && imgList.size() == 1) {
                        if (yinying.getVisibility() == View.GONE || yinying.getVisibility() == View.INVISIBLE) {
                            yinying.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging hides yinying, while idle and settling show it again. A single image
                // forces it visible, and an empty list changes nothing.
                if (imgList != null && imgList.size() > 1) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            yinying.setVisibility(View.VISIBLE);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            yinying.setVisibility(View.INVISIBLE);
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            yinying.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    if (imgList != null && imgList.size() == 1) {
                        if (yinying.getVisibility() == View.GONE || yinying.getVisibility() == View.INVISIBLE) {
                            yinying.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

    }

    private View yinying;


    /**
     * Of the bound ids, only tv_tips leads to an action: it opens qualification certification with
     * a slide-up transition.
     */
    @OnClick({R.id.tv_tips, R.id.rl_prescribe_photo, R.id.rl_prescribe_online, R.id.rl_my_record, R.id.rl_recommend, R.id.rl_my_card})
    public void suspensionClick(View v) {
        if (v.getId() == R.id.tv_tips) {
            startActivity(new Intent(mActivity, QualificationCertificationActivity.class));
            mActivity.overridePendingTransition(R.anim.in_from_bottom, 0);
        }
    }

    @OnItemClick({R.id.lv_record})
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        // The handler runs through the double-click guard, so a quick second tap does not open two
        // detail screens.
        DisableDoubleClickUtils.disableDoubleClick(new DisableDoubleClickUtils.OndisableDoubleClickListener() {
            @Override
            public void handEvent() {
                // parent.getAdapter() is the list's wrapping adapter, which counts the header, so
                // position maps to the right record without adjusting for the header.
                PresListEntity presListEntity = (PresListEntity) parent.getAdapter().getItem(position);
                // Type 2 opens the online prescription detail; any other type opens the photo
                // prescription detail.
                if (presListEntity.getPtype() == 2)
                    OnlinePrescriptionDetailActivity.openActivity(mActivity, presListEntity.getPresId(), false);
                else
                    PhotoPrescriptionDetailActivity.openActivity(mActivity, presListEntity.getPresId(), false);
            }
        });
    }


    /**
     * Installs a scroll listener that estimates the list's scroll offset and shows the floating
     * bar when scrolling down past 160dp, hiding it when scrolling back above that distance.
     */
    private void showHideSuspensionView() {
        lv_record.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mCurrentFirstVisibleItem = 0;
            private SparseArray recordSp = new SparseArray<>(0);
            private int lastHeight = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For each position that becomes first visible, the first child's current height
                // and top are saved into recordSp, reusing the record if one already exists.
                mCurrentFirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    int height = getScrollY();
                    // The direction comes from comparing with the previous estimate. Moving down
                    // shows the bar only beyond the threshold, and moving up hides it only below
                    // it.
                    if (height - lastHeight > 0) {
                        if (height > UIUtil.dip2px(160.0F)) {
                            rl_suspension.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (height < UIUtil.dip2px(160.0F)) {
                            rl_suspension.setVisibility(View.GONE);
                        }
                    }
                    lastHeight = height;
                }
            }

            // Estimates scroll distance as the sum of the saved heights of all positions above the
            // first visible one, minus its top. For example, heights 300 and 100 with top -40 give
            // 300 + 100 + 40 = 440 px. Positions never saved count as zero.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
                    if (null != itemRecord) {
                        height = height + itemRecord.height;
                    }
                }
                ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
                if (null == itemRecord) {
                    itemRecord = new ItemRecord();
                }
                return height - itemRecord.top;
            }

            class ItemRecord {
                int height = 0;
                int top = 0;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the bindings are released; rootView is kept and rebound on the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(final View view) {
        // Guards against double taps first, then leaves without acting whenever checkStatus
        // returns false.
        DisableDoubleClickUtils.disableDoubleClick(view);
        if (!checkStatus(this))
            return;
        switch (view.getId()) {
            case R.id.rl_prescribe_online_header:
            case R.id.rl_prescribe_photo_header:
                // 如果是流程 dispatch
                final String className = SharedPreferencesHelper.getString(mActivity, "CLASS_NAME", null);
                if (!TextUtils.isEmpty(className)) {
                    WUIUtils.showSureOrCancleDialog(mActivity, "您当前有未完成的开方任务"
                            , "继续开方"
                            , "重新开方"
                            , new ConfirmDialog.FuncationBarClickListener() {
                                @Override
                                public void onSureButtonClickListener(ConfirmDialog dialog) {
                                    ProcessModel.dispatchIntent(mActivity, className, MainActivity.class.getName());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancleButtonClickListener(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                    SharedPreferencesHelper.removeKey(getContext(), "CLASS_NAME");
                                    if (view.getId() == R.id.rl_prescribe_online_header) {
                                        ModifyDrugsOldDataEntity dataEntity = new ModifyDrugsOldDataEntity();
                                        dataEntity.setMethod("online");
                                        SelectDrugTypeActivity.openActivity(mActivity, dataEntity);
                                    } else {
                                        ModifyDrugsOldDataEntity dataEntity = new ModifyDrugsOldDataEntity();
                                        dataEntity.setMethod("photo");
                                        SelectDrugTypeActivity.openActivity(mActivity, dataEntity);
                                    }
                                }
                            });
                } else {
                    if (view.getId() == R.id.rl_prescribe_online_header) {
                        ModifyDrugsOldDataEntity dataEntity = new ModifyDrugsOldDataEntity();
                        dataEntity.setMethod("online");
                        SelectDrugTypeActivity.openActivity(mActivity, dataEntity);
                    } else {
                        ModifyDrugsOldDataEntity dataEntity = new ModifyDrugsOldDataEntity();
                        dataEntity.setMethod("photo");
                        SelectDrugTypeActivity.openActivity(mActivity, dataEntity);
                    }
                }

                break;
            case R.id.yqhy_container:
                // The invite page needs both the user id and the token in its URL, so nothing
                // happens when no user id is stored.
                String userId = SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.USER_ID, null);
                if (!TextUtils.isEmpty(userId)) {
                    MyWebViewActivity.openActivity(mActivity, "邀请患者", NetConfig.WebViewUrl.YQHY + userId
                            + "&token=" + token);
                }
                break;
            case R.id.rl_template_header:
                if (checkStatus(this))
                    startActivity(new Intent(mActivity, TemplateActivity.class));
                break;
            case R.id.rl_prescribe_record_header:
                startActivity(new Intent(mActivity, PrescriptionRecordActivity.class));
                break;
            case R.id.rl_my_record_header:
                startActivity(new Intent(mActivity, MyWalletActivity.class));
                break;
            case R.id.rl_my_card_header:
                // The card page URL is the configured address with the token appended.
                MyWebViewActivity.openActivity(mActivity, "我的名片", NetConfig.WebViewUrl.MY_CARD + token);
                break;
            case R.id.publishannouncement:
                AnnouncementActivity.openActivity(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Wires the retry view's button to reload the home data with the loading state shown, keeping
     * the current page value.
     */
    protected void setRetryEvent(View retryView) {
        retryView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(true);
            }
        });
    }

    /**
     * The badge is shown only while the preference is unset, since -1 is the lookup default.
     */
    public void showMBTag() {
        if (SharedPreferencesHelper.getLong(mActivity, "iv_yfmb_tag", -1L) == -1L)
            iv_yfmb_tag.setVisibility(View.VISIBLE);
        else
            iv_yfmb_tag.setVisibility(View.GONE);
    }

    /**
     * The first call stores 1 and hides the badge. After that, both showMBTag and this method
     * leave it hidden.
     */
    public void hideMBTag() {
        if (SharedPreferencesHelper.getLong(mActivity, "iv_yfmb_tag", -1L) == -1L) {
            SharedPreferencesHelper.setLong(mActivity, "iv_yfmb_tag", 1L);
            iv_yfmb_tag.setVisibility(View.GONE);
        }
    }
}
