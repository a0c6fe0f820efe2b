/*
 * Screen for choosing ready-made drugs. It loads a paged drug catalogue through MAPBAPPresent into
 * one list, and keeps the chosen drugs (present.getBeanList()) in a pop-up panel with a count and
 * a total price. The presenter drives the screen through the MAPBAPView callbacks: setAdapter
 * builds both adapters from the first page, and setData and addAdapterData later replace or append
 * rows. Row holders post MAPBAPBean events over EventBus, and these are forwarded to
 * present.handleMAPBAPItem. The starting selection is rebuilt either from a backup JSON list or
 * from a prescription's items, by replaying one handleMAPBAPItem call per unit. The selection is
 * saved as a draft on stop unless it was discarded, and completing hands it to
 * InputDoctorAdviceActivity.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.entity.MAPBAPBean;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PrescriptionDetailEntity;
import com.galdenor.zydoctor.holder.MAPBAPAdapterHolder;
import com.galdenor.zydoctor.holder.MAPBAPSelectHolder;
import com.galdenor.zydoctor.intel.ClazzAbstruct;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.present.MAPBAPPresent;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.JsonUtils;
import com.galdenor.zydoctor.utils.LogUtils;
import com.galdenor.zydoctor.utils.ProcessPresent;
import com.galdenor.zydoctor.utils.ThreadUtils;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.view.CircleTextView;
import com.galdenor.zydoctor.viewintel.MAPBAPView;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnora.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MAPBAPActivity extends BaseHideInputActivity implements MAPBAPView {
    @BindView(R.id.lv_record)
    ListView mListView;
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.empty_view)
    View empty_view;
    @BindView(R.id.selet_empty_view)
    View selet_empty_view;
    @BindView(R.id.popLayout)
    View popLayout;
    @BindView(R.id.mPullToRefresh)
    SmartRefreshLayout refresh_view;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.drug_count)
    CircleTextView drug_count;
    @BindView(R.id.clear_drugs)
    TextView clear_drugs;
    @BindView(R.id.btn_submit)
    TextView btn_submit;
    @BindView(R.id.notify_content)
    TextView notify_content;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    @BindView(R.id.message_list)
    ListView message_list;
    /**
     * Adapter of message_list, the chosen-drug panel, backed by the presenter's selected list;
     * both adapters stay null until setAdapter's background step runs, which hasAdapter checks.
     */
    private CommonAdapter adapteritemadapter;
    /**
     * Adapter of the catalogue list mListView; its rows are the beans the presenter delivers page
     * by page.
     */
    private CommonAdapter adapter;
    /**
     * Prescription decoded from the DEFAULT_DATA extra; it may be null, and then clickComplie
     * takes the patient fields from the parcelable extra instead.
     */
    private PrescriptionDetailEntity entity;
    private MAPBAPPresent present;
    /**
     * Page number starting at 1: it is reset to 1 on pull-to-refresh and incremented on load-more;
     * the page size is fixed at 20 in connectNetwork.
     */
    private int currentPage = 1;
    /**
     * Result code checked in onActivityResult: when InputDoctorAdviceActivity returns it for
     * REQUEST_KEY, this screen closes too, without saving a draft.
     */
    public static final int REQUEST_FINISH = 1000;
    /**
     * Request code used when starting InputDoctorAdviceActivity from clickComplie.
     */
    public static final int REQUEST_KEY = 10002;
    /**
     * Result code meaning InputDoctorAdviceActivity sent back a new oldData string to keep.
     */
    public static final int RESULT_DATA = 10003;
    /**
     * Extra key whose string getActivityInfo parses as a JSON list of MAPBAPBean to restore;
     * clickComplie also passes it on as backTo when no parcelable extra exists.
     */
    private static final String BACKUP_DATA = "old data";//保存数据
    private static final String DEFAULT_DATA = "default data";
    /**
     * True by default; it is set false when the user discards the selection or the next screen
     * returns REQUEST_FINISH, so onStop clears the draft instead of saving it.
     */
    private boolean saveData = true;
    /**
     * Category sent to the presenter in connectNetwork; onCreate sets it from the parcelable
     * extra, and getActivityInfo then overwrites it with the prescription's dosage id when a
     * prescription is present.
     */
    private int drugType;
    /**
     * String from the "oldData" extra, passed to InputDoctorAdviceActivity and replaced by its
     * RESULT_DATA reply.
     */
    private String oldData;

    /**
     * Starts the screen with only a prescription JSON; with no backup and no parcelable extra, the
     * selection is rebuilt from the prescription items and drugType comes from its dosage id.
     */
    public static void openActivity(Context mContext, String dafaultData) {
        Intent intent = new Intent(mContext, MAPBAPActivity.class);
        intent.putExtra(DEFAULT_DATA, dafaultData);
        mContext.startActivity(intent);
    }

    /**
     * Adds a backup selection and a ModifyDrugsOldDataEntity holding the drug type; in
     * getActivityInfo the backup takes precedence over the prescription items.
     */
    public static void openActivity(Context mContext, int dugType, String dafaultData, String oldData) {
        ModifyDrugsOldDataEntity dataEntity = new ModifyDrugsOldDataEntity();
        dataEntity.setDrugType(dugType);
        Intent intent = new Intent(mContext, MAPBAPActivity.class);
        intent.putExtra(DEFAULT_DATA, dafaultData);
        intent.putExtra(BACKUP_DATA, oldData);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", dataEntity);
        mContext.startActivity(intent);
    }

    /**
     * Sends no DEFAULT_DATA, so entity stays null: oldSelectMaps becomes oldData, and the string
     * under BACKUP_DATA is restored as the selection.
     */
    public static void openActivity(Context mContext, int dugType, String oldSelectMaps, String oldDrugIds, String oldDatas) {
        ModifyDrugsOldDataEntity dataEntity = new ModifyDrugsOldDataEntity();
        dataEntity.setDrugType(dugType);
        Intent intent = new Intent(mContext, MAPBAPActivity.class);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", dataEntity);
        intent.putExtra("oldData", oldSelectMaps);
        intent.putExtra(BACKUP_DATA, oldDrugIds);
        mContext.startActivity(intent);
    }

    /**
     * Reads the extras, decodes the prescription and rebuilds the starting selection off the main
     * thread; it must run after present is created, because the worker and UI tasks call it.
     */
    public void getActivityInfo(Activity activity) {
        Intent intent = activity.getIntent();
        String defaultData = intent.getStringExtra(DEFAULT_DATA);
        String backupData = intent.getStringExtra(BACKUP_DATA);
        oldData = intent.getStringExtra("oldData");
        entity = (PrescriptionDetailEntity) JsonUtils.getInstanse().fromJson(defaultData, new TypeToken<PrescriptionDetailEntity>() {
        }.getType());
        if (entity != null) {
            drugType = entity.getDosageId();
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A backup list wins over the prescription; it is parsed here on the worker
                // thread and restored on the UI thread, as the prescription path below also posts
                // each step to the UI thread.
                if (backupData != null) {
                    LogUtils.logI("恢复的数据:" + backupData);
                    final List<MAPBAPBean> tempMaps = ZyApplication.gson.fromJson(backupData, new TypeToken<List<MAPBAPBean>>() {
                    }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            restore(tempMaps);
                        }
                    });
                } else {
                    if (entity != null) {
                        final List<DrugEntity> items = entity.getItems();
                        for (int i = 0; i < items.size(); i++) {
                            DrugEntity drugEntity = items.get(i);
                            final MAPBAPBean itemBean = new MAPBAPBean();
                            itemBean.setProdName(drugEntity.getProdName());
                            itemBean.setPrice(drugEntity.getPrice());
                            itemBean.setSkuId(drugEntity.getSkuId());
                            itemBean.setWeight(drugEntity.getWeight());
                            // showNum must parse as an int: a non-numeric value throws
                            // NumberFormatException inside this worker task, and no bean is added
                            // for that item.
                            itemBean.setNum(Integer.parseInt(drugEntity.getShowNum()));
                            itemBean.setUnitName(drugEntity.getUnitName());
                            // Posts one add step per unit instead of setting the count at once, so
                            // the presenter raises it one step at a time: showNum "3" gives three
                            // handleMAPBAPItem calls on the same bean, each flagged as an add.
                            for (int j = 0; j < Integer.parseInt(drugEntity.getShowNum()); j++) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        itemBean.setAdd(true);
                                        present.handleMAPBAPItem(itemBean);
                                    }
                                });
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * From KitKat on, makes the status bar translucent and sizes the placeholder view status_bar
     * to the system status-bar height, so content starts below it; if the dimen resource is not
     * found, the placeholder keeps its layout height. It then sets the header text shown when
     * nothing is chosen.
     */
    public void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = findViewById(R.id.status_bar);
            view.setVisibility(View.VISIBLE);
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight1 = -1;
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                int dimensionPixelSize = getResources().getDimensionPixelOffset(resourceId);
                statusBarHeight1 = dimensionPixelSize;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Editing the existing LayoutParams object is enough here because this runs in
                // onCreate, before the first layout pass.
                layoutParams.height = statusBarHeight1;
            }
        }

        RelativeLayout selectLayout = findViewById(R.id.message_list_container);
        TextView itemHeader1 = selectLayout.findViewById(R.id.message_item1);
        itemHeader1.setText("您还没有选择药品");

    }

    /**
     * Order matters: views are bound before use, drugType is taken from the parcelable extra
     * before getActivityInfo can overwrite it, present exists before getActivityInfo, and the
     * loading manager exists before showLoadingView. The type codes passed to connectNetwork are
     * 10003 for the first load, 10001 for pull-to-refresh and 10002 for load-more.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logI("onCreate");
        setContentView(R.layout.activity_mapbap);
        ButterKnife.bind(this);
        initView();
        topBarView.setLeftView(true, true);
        topBarView.setCenterText("成药选择");
        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow asks before leaving; on yes, the draft is cleared and saveData is
                // set false, so onStop does not save it again.
                UIUtil.showIOSDialog(MAPBAPActivity.this, "取消", "是否放弃已选择药方？", "是", "否", true, new MyDialogClickListener() {
                    @Override
                    public void onSureButtonClick(String content) {
                        saveData = false;
                        ProcessPresent.clearLocalData(MAPBAPActivity.this);
                        finish();
                    }

                    @Override
                    public void showInputMetdod(Dialog dialog) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                    @Override
                    public void hideInputMethod(Dialog dialog) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }

                    @Override
                    public void onCancelButtonClick() {

                    }
                });
            }
        });
        ModifyDrugsOldDataEntity parcelableExtra = getIntent().getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
        if (parcelableExtra != null) {
            drugType = parcelableExtra.getDrugType();
        }
        present = new MAPBAPPresent(this);
        getActivityInfo(this);
        // Wraps refresh_view so it can switch between loading, content and retry states; the retry
        // view's button is wired through setRetryEvent.
        mLoadingAndRetryManager = new LoadingAndRetryManager(refresh_view, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager baseLoadingAndRetryManager, View retryView) {
                MAPBAPActivity.this.setRetryEvent(retryView);
            }
        });
        showLoadingView();
        connectNetwork(10003);
        refresh_view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                connectNetwork(10001);

            }
        });
        refresh_view.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                currentPage++;
                connectNetwork(10002);

            }
        });
        // Tapping a catalogue row opens its introduction text in WebViewActivity, but only when
        // that text is non-empty.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MAPBAPBean model = (MAPBAPBean) parent.getAdapter().getItem(position);
                if (!TextUtils.isEmpty(model.getIntroduction())) {
                    WebViewActivity.openActivity(MAPBAPActivity.this, false, model.getProdName(), model.getIntroduction());
                }
            }
        });

    }

    @Override
    public void setRetryEvent(View retryView) {
        // The retry button asks the presenter to repeat its last request, rather than calling
        // connectNetwork with a fixed type.
        retryView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                present.retryConnectNetwork();
            }
        });
    }

    @Override
    public void connectNetwork(int type) {
        // drugType is sent as a decimal string, with the current page and a page size of 20.
        present.connectNetwork(type, this, drugType + "", currentPage, 20);
    }

    @Override
    public boolean hasAdapter() {
        return adapter != null && adapteritemadapter != null;
    }

    /**
     * Replaces the catalogue rows once setDefaultData has copied the chosen quantities onto the
     * new beans.
     */
    @Override
    public void setData(List<MAPBAPBean> objects) {
        setDefaultData(objects, new ClazzAbstruct.ObjectResult_type1() {
            @Override
            public void objectResult(Object result) {
                adapter.setDataList((List<MAPBAPBean>) result);
            }
        });
    }

    /**
     * Builds both adapters inside doBackground on the worker thread and attaches them on the UI
     * thread; the panel adapter shares the presenter's selected list, so later changes to that
     * list only need a notifyDataSetChanged.
     */
    @Override
    public void setAdapter(final List<MAPBAPBean> beanList) {
        setDefaultData(beanList, new ClazzAbstruct.ObjectResult_type1() {
            @Override
            public void doBackground() {
                adapter = new CommonAdapter<MAPBAPBean>(MAPBAPActivity.this, beanList, new MAPBAPAdapterHolder());
                adapteritemadapter = new CommonAdapter<MAPBAPBean>(MAPBAPActivity.this, present.getBeanList(), new MAPBAPSelectHolder());
            }

            @Override
            public void objectResult(Object result) {
                mListView.setAdapter(adapter);
                message_list.setAdapter(adapteritemadapter);
            }
        });
    }

    /**
     * Appends a further page after the chosen quantities have been merged into it, then redraws
     * the catalogue.
     */
    @Override
    public void addAdapterData(List<MAPBAPBean> childList) {
        setDefaultData(childList, new ClazzAbstruct.ObjectResult_type1() {
            @Override
            public void objectResult(Object result) {
                adapter.addDataList((List<MAPBAPBean>) result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * For each incoming bean, looks up its skuId in present.createMap(), the presenter's chosen
     * drugs keyed by sku. When a match is found, the chosen count is copied onto the new bean and
     * margeMAPBAPItem is called, so the shown row and the selection agree. For example, if sku 42
     * is chosen with num 2 and a refreshed page brings sku 42 with num 0, it is shown with 2. The
     * callback's doBackground runs on the worker thread; the merge and then objectResult run on
     * the UI thread with the same list.
     */
    public void setDefaultData(final List<MAPBAPBean> childList, final ClazzAbstruct.ObjectResult_type1 result) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                result.doBackground();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<Integer, MAPBAPBean> map = present.createMap();
                        for (int i = 0; i < childList.size(); i++) {
                            MAPBAPBean childMapbapBean = childList.get(i);
                            MAPBAPBean mapbapBean = map.get(childMapbapBean.getSkuId());
                            if (mapbapBean != null) {
                                childMapbapBean.setNum(mapbapBean.getNum());
                                present.margeMAPBAPItem(childMapbapBean);
                            }
                        }
                        map.clear();
                        if (result != null) {
                            result.objectResult(childList);
                        }
                    }
                });
            }
        });

    }


    /**
     * Toggles the chosen-drug panel between shown and gone.
     */
    public void showSelectDrugView(View view) {
        if (popLayout.getVisibility() == View.VISIBLE) {
            popLayout.setVisibility(View.GONE);
        } else {
            popLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation, then lets the presenter empty the selection; cancelling keeps it
     * unchanged.
     */
    public void clearMAPBAPItem(View v) {
        UIUtil.showIOSDialog(this, getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_500), getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_254), null, "是否清空已选药品", "确认", "取消", true, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String content) {
                present.clearMAPBAPItem();
            }

            @Override
            public void showInputMetdod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            @Override
            public void hideInputMethod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            @Override
            public void onCancelButtonClick() {

            }
        });
    }

    /**
     * Closes the panel, then turns each chosen bean into an AddDrugItemEntity; an empty or null
     * selection only shows a toast.
     */
    public void clickComplie(View view) {
        hidePopLayout();
        if (present.getBeanList() != null && present.getBeanList().size() > 0) {
            List<AddDrugItemEntity> list = new ArrayList<>();
            for (int i = 0; i < present.getBeanList().size(); i++) {
                MAPBAPBean bean = present.getBeanList().get(i);
                AddDrugItemEntity item = new AddDrugItemEntity();
                item.setItemNumber(bean.getNum() + "");
                DrugEntity drugEntity = new DrugEntity();
                drugEntity.setSkuId(bean.getSkuId());
                drugEntity.setProdName(bean.getProdName());
                drugEntity.setPrice(bean.getPrice());
                // Total weight of the line is the unit weight times the count: weight 10 with num
                // 3 gives 30.
                drugEntity.setWeight(bean.getWeight() * bean.getNum());
                drugEntity.setUnitName(bean.getUnitName());
                drugEntity.setShowNum(bean.getNum() + "");
                drugEntity.setLowStocks(0);
                item.setDrug(drugEntity);
                list.add(item);
            }
            // Without a parcelable extra, a new entity is made whose backTo is the BACKUP_DATA
            // string, so both branches below can read getBackTo().
            ModifyDrugsOldDataEntity parcelableExtra = getIntent().getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
            if (parcelableExtra == null) {
                parcelableExtra = new ModifyDrugsOldDataEntity();
                parcelableExtra.setBackTo(getIntent().getStringExtra(BACKUP_DATA));
            }
            // Patient details come from the prescription when one was given, and otherwise from
            // the parcelable extra.
            if (entity != null) {
                eventStatistics(mActivity, "成药选择");
                InputDoctorAdviceActivity.openActivityForResult(mActivity, REQUEST_KEY, ZyApplication.gson.toJson(list), oldData, drugType, ZyApplication.gson.toJson(entity), "", entity.getPatientId() + "", parcelableExtra.getBackTo(), null, entity.getPatientTitle(), entity.getPatientAge(), entity.getPatientSex(), entity.getDiagnosisResult(), -1, -1);
            } else {
                eventStatistics(mActivity, "成药选择");
                InputDoctorAdviceActivity.openActivityForResult(mActivity, REQUEST_KEY, ZyApplication.gson.toJson(list), oldData, drugType, "", "", parcelableExtra.getPatientId(), parcelableExtra.getBackTo(), null, parcelableExtra.getPatientName(), parcelableExtra.getPatientAge(), parcelableExtra.getPatientSex(), parcelableExtra.getDiagnosis(), -1, -1);
            }
        } else {
            ToastUtils.toastTextCenter(this, "您还没有选择药品");
        }

    }

    /**
     * Registration lasts from start to stop, so holder events are received only while the screen
     * is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onStop() {
        // On stop, the draft is either cleared or saved, depending on saveData.
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (!saveData) {//不需要保存草稿时清除草稿数据
            ProcessPresent.clearLocalData(this);
        } else {//保存草稿
            backupData();
        }
    }

    /**
     * Delivered on the main thread. A click_type of 2 updates the matching visible catalogue row
     * in place; any other type redraws the panel. Either way the event is then passed to the
     * presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MAPBAPBean presMAPBAPBean) {
        if (presMAPBAPBean.getClick_type() == 2) {
            updataItem(presMAPBAPBean);
        } else {
            adapteritemadapter.notifyDataSetChanged();
        }
        present.handleMAPBAPItem(presMAPBAPBean);
    }

    /**
     * State when something is chosen: the panel list is shown, clear is enabled, and the icon and
     * submit button switch to their active colours.
     */
    @Override
    public void showHasDataView() {
        if (selet_empty_view.getVisibility() == View.VISIBLE) {
            selet_empty_view.setVisibility(View.GONE);
        }
        if (message_list.getVisibility() == View.GONE) {
            message_list.setVisibility(View.VISIBLE);
        }
        clear_drugs.setEnabled(true);
        clear_drugs.setTextColor(getResources().getColor(R.color.color_cc3433));
        icon.setImageResource(R.mipmap.chengyaoxuanze_choose);
        btn_submit.setBackgroundColor(getResources().getColor(R.color.color_cc3433));
    }

    /**
     * State when nothing is chosen: the empty view is shown and clear is disabled and greyed.
     */
    @Override
    public void showHoDataView() {
        if (selet_empty_view.getVisibility() == View.GONE) {
            selet_empty_view.setVisibility(View.VISIBLE);
        }
        if (message_list.getVisibility() == View.VISIBLE) {
            message_list.setVisibility(View.GONE);
        }
        clear_drugs.setEnabled(false);
        clear_drugs.setTextColor(getResources().getColor(R.color.color_999999));
        icon.setImageResource(R.mipmap.chengyaoxuanze_not);
        btn_submit.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
    }

    /**
     * Shown when the catalogue has no rows: the empty view replaces the catalogue list.
     */
    @Override
    public void showDrugEmtpyView() {
        empty_view.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void setDrugNotEmtpyView() {
        empty_view.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * price must parse as a float; it is formatted by float2Money and prefixed with the yuan sign.
     */
    @Override
    public void setDataTotlePrice(String price) {
        tv_price.setText("￥" + UIUtil.float2Money(Float.parseFloat(price)));
    }

    @Override
    public void showSelectCount(String count) {
        drug_count.setText(count);
        drug_count.setVisibility(View.VISIBLE);
    }

    /**
     * Still writes the count text while hiding the badge, so the text is current when
     * showSelectCount shows it again.
     */
    @Override
    public void hideSelectCount(int drugCount) {
        drug_count.setText(drugCount + "");
        drug_count.setVisibility(View.GONE);
    }

    /**
     * Posted to the UI thread so the presenter may call it from any thread; the refresh indicator
     * closes after a 1000 ms delay.
     */
    @Override
    public void onHeadRefreshComplie() {
        if (refresh_view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh_view.finishRefresh(1000);
                }
            });
        }
    }

    /**
     * Same as onHeadRefreshComplie, but for the load-more footer.
     */
    @Override
    public void onBottonRefreshComplie() {
        if (refresh_view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh_view.finishLoadMore(1000);
                }
            });
        }
    }

    /**
     * Sets num to 0 on every catalogue row and redraws it; the presenter's selected list is not
     * touched here.
     */
    @Override
    public void resetDrugList() {
        if (adapter != null) {
            List<MAPBAPBean> dataList = adapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setNum(0);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns true only when it actually closed the panel, which onBackPressed uses to consume the
     * back press.
     */
    @Override
    public boolean hidePopLayout() {
        if (popLayout.getVisibility() == View.VISIBLE) {
            popLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void showLoadingView() {
        mLoadingAndRetryManager.showLoading();
    }

    @Override
    public void hideLoadingView() {
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void refreshGWCView() {
        if (adapteritemadapter != null) {
            adapteritemadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRetryView() {
        mLoadingAndRetryManager.showRetry();

    }

    /**
     * Posted to the UI thread; marks the footer so that no further load-more is triggered.
     */
    @Override
    public void showNoMoreData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh_view.finishLoadMoreWithNoMoreData();
            }
        });
    }

    /**
     * Same discard prompt as the top-bar back arrow: on yes, the draft is cleared and saving is
     * turned off before finishing.
     */
    public void showSelectExitDialog() {
        UIUtil.showIOSDialog(this, "取消", "是否放弃已选择药方？", "是", "否", true, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String content) {
                saveData = false;
                ProcessPresent.clearLocalData(MAPBAPActivity.this);
                finish();
            }

            @Override
            public void showInputMetdod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            @Override
            public void hideInputMethod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            @Override
            public void onCancelButtonClick() {

            }
        });
    }

    /**
     * A first back press closes an open panel; the next one asks whether to discard the selection.
     */
    @Override
    public void onBackPressed() {
        if (!hidePopLayout()) {
            showSelectExitDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logI("onActivityResult");
        // RESULT_DATA keeps the returned oldData for the next trip to InputDoctorAdviceActivity;
        // REQUEST_FINISH closes this screen without saving a draft.
        if (requestCode == REQUEST_KEY && resultCode == RESULT_DATA) {
            if (data != null && data.getExtras() != null) {
                oldData = data.getStringExtra("oldData");//获取返回的数据
            }
        } else if (requestCode == REQUEST_KEY && resultCode == REQUEST_FINISH) {
            saveData = false;
            finish();
        }
    }

    /**
     * Updates only the on-screen rows whose skuId matches, and skips rows outside the visible
     * range, which get drawn from their data when scrolled in. The child index is the adapter
     * position minus the first visible position: first 5 and i 7 give child 2.
     */
    public void updataItem(MAPBAPBean presMAPBAPBean) {
        List<MAPBAPBean> dataList = adapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            MAPBAPBean mapbapBean = dataList.get(i);
            if (mapbapBean.getSkuId() == presMAPBAPBean.getSkuId()) {
                int first = mListView.getFirstVisiblePosition();
                int last = mListView.getLastVisiblePosition();
                //判断在不在可视区域
                if (i < first || i > last) {
                    continue;
                }
                //获取指定位置view对象
                View view = mListView.getChildAt(i - first);
                MAPBAPAdapterHolder holder = (MAPBAPAdapterHolder) view.getTag();
                holder.updataItem(this, presMAPBAPBean);
            }
        }
    }

    @Override
    public void setNotifyText(String countText) {
        notify_content.setText(countText);
    }

    /**
     * Saves the chosen list together with drugType and the prescription through ProcessPresent; it
     * is called from onStop while saveData is true.
     */
    public void backupData() {
        List<MAPBAPBean> beanList = present.getBeanList();
        ProcessPresent.saveMAPBAPList(this, drugType, entity, beanList);
    }

    /**
     * Rebuilds the selection by replaying one add step per unit: a bean with num 2 leads to two
     * handleMAPBAPItem calls with that same bean.
     */
    public void restore(List<MAPBAPBean> tempMaps) {
        for (int i = 0; i < tempMaps.size(); i++) {
            MAPBAPBean bean = tempMaps.get(i);
            for (int j = 0; j < bean.getNum(); j++) {
                present.handleMAPBAPItem(bean);
            }
        }
    }
}
