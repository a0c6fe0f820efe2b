/*
 * Lets the user pick a dosage type for a prescription, then opens the next step with that choice.
 * Everything is driven by the ModifyDrugsOldDataEntity passed in the intent. When it holds a
 * patient id, requestDefaultData first fills in the patient's name, age, sex and diagnosis from
 * the last record. initData then loads the types, and initView builds a two-column grid under a
 * header that describes the tapped type. A grid tap sets currentDrugType, and the confirm button
 * routes the entity according to method and type.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DefaultPatientInfo;
import com.galdenor.zydoctor.entity.DrugType;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.intel.OnNeedBackupDataListener;
import com.galdenor.zydoctor.library.glide.GlideRoundTransform;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.adapter.SelectDrugTypeAdapter;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectDrugTypeActivity extends DragBaseActivity implements OnNeedBackupDataListener {
    public static final String CURRENTINQUIRYShEETNAME = "currentInquirySheetName";
    public static final String CURRENTINQUIRYShEETAGE = "currentInquirySheetAge";
    public static final String CURRENTINQUIRYShEETSEX = "currentInquirySheetSex";
    public static final String DIAGNOSISFEE = "diagnosisFee";
    public static final String DIAGNOSISMERGEPRES = "diagnosisMergePres";
    // 调用的方法 在线开方
    public static final String ONLINE_METHOD = "online";
    // 调用的方法 拍方上传
    public static final String PHOTO_METHOD = "photo";
    // 调用本页面的方法
    public static final String PRESCRIBE_METHOD = "prescribeMethod";
    public static final String DETAIL = "detail";
    public static final String CHAT = "chat";
    public static final String WEB = "web";
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.btn_sure)
    Button btn_sure;
    @BindView(R.id.rv_type)
    RecyclerView rv_type;
    @BindView(R.id.content)
    RelativeLayout content;
    @BindView(R.id.rl_footer)
    RelativeLayout rlFooter;
    private List<DrugType> list = new ArrayList<>();
    private SelectDrugTypeAdapter adapter;
    private View headerView;
    private ImageView iv_header;
    private TextView tv_type;
    private TextView tv_des;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    // 当前选中的药物类型
    private int currentDrugType = 1;
    /**
     * This instance is replaced in onCreate by the intent extra, and the later methods assume that
     * extra is present.
     */
    private ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = new ModifyDrugsOldDataEntity();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_drug_type);
        ButterKnife.bind(this);
        // Returning true consumes every touch that reaches the footer itself, so such touches do
        // not pass through to views underneath it.
        findViewById(R.id.rl_footer).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The header is inflated once and reused; its image and texts are rewritten on each grid
        // tap.
        headerView = View.inflate(SelectDrugTypeActivity.this, R.layout.header_select_drug_type, null);
        iv_header = (ImageView) headerView.findViewById(R.id.iv_header);
        tv_type = (TextView) headerView.findViewById(R.id.tv_type);
        tv_des = (TextView) headerView.findViewById(R.id.tv_des);
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(content, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                SelectDrugTypeActivity.this.setRetryEvent(retryView);
            }

            @Override
            public View generateEmptyLayout() {
                // This empty layout is shown when the type list comes back empty, and its phone
                // text opens the dialer with the service number.
                View emptyView = View.inflate(mActivity, R.layout.empty_drug_type, null);
                emptyView.findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UIUtil.getString(R.string.service_phone)));
                        startActivity(intent);
                    }
                });
                return emptyView;
            }
        });
        ZyApplication.addDestroyActivity(this, SelectDrugTypeActivity.class.getSimpleName());
        modifyDrugsOldDataEntity = getIntent().getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
        initTopBar();
        requestDefaultData();

    }

    /**
     * A non-null, non-empty patient id first triggers a lookup of the last record, whose fields
     * overwrite the entity's patient and diagnosis values before the types load. Otherwise the
     * types load at once. A failed lookup shows retry, and retry calls this method again, so both
     * steps rerun.
     */
    public void requestDefaultData() {
        if (modifyDrugsOldDataEntity.getPatientId() != null && !modifyDrugsOldDataEntity.getPatientId().equals("")) {
            //新问诊id请求默认数据
            RetrofitManager.getRetrofit().requestInquirySheet(this, NetConfig.TOKEN_URL, "ddzy.chmedicine.interrogation.lastrecord", modifyDrugsOldDataEntity.getPatientId() + "", new ZyNetCallback<String>() {
                @Override
                public void onSuccess(boolean hasCache, boolean isCache, String result) {
                    DefaultPatientInfo defaultPatientInfo = ZyApplication.gson.fromJson(result, new TypeToken<DefaultPatientInfo>() {
                    }.getType());
                    modifyDrugsOldDataEntity.setPatientName(defaultPatientInfo.getPatientName());
                    modifyDrugsOldDataEntity.setPatientAge(defaultPatientInfo.getPatientAge());
                    modifyDrugsOldDataEntity.setPatientSex(defaultPatientInfo.getPatientSex());
                    modifyDrugsOldDataEntity.setDiagnosis(defaultPatientInfo.getDiagnosisResult());
                    //请求到默认数据后，进行初始化
                    initData();
                }

                @Override
                public void onFail(boolean hasCache, int statusCode, String result, JSONObject object) {
                    mLoadingAndRetryManager.showRetry();
                }
            });
        } else {
            initData();
        }
    }

    private void initData() {
        // The footer is hidden while loading, so confirm cannot be pressed before a type list is
        // shown.
        rlFooter.setVisibility(View.GONE);
        mLoadingAndRetryManager.showLoading();
        // Online prescribing asks for types 1,2,3; any other method asks for 1,2 only.
        String typeIds = "";
        if (ONLINE_METHOD.equals(modifyDrugsOldDataEntity.getMethod())) {
            typeIds = "1,2,3";
        } else {
            typeIds = "1,2";
        }
        RetrofitManager.getRetrofit().getDrugType(mActivity, "ddzy.chmedicine.dosage.list", NetConfig.TOKEN_URL, typeIds, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String result) {
                list = ZyApplication.gson.fromJson(result, new TypeToken<List<DrugType>>() {
                }.getType());
                // A null or empty response shows the empty layout and leaves the footer hidden.
                if (list == null || list.isEmpty()) {
                    mLoadingAndRetryManager.showEmpty();
                } else {
                    // The list is handed to ZyApplication.formatDrugTypeMap before the grid is
                    // built; sureClick later queries type 11 through ZyApplication.getDrugType.
                    ZyApplication.formatDrugTypeMap(list);
                    initView();
                    rlFooter.setVisibility(View.VISIBLE);
                    mLoadingAndRetryManager.showContent();
                }
            }

            @Override
            public void onFail(boolean hasCache, int statusCode, String result, JSONObject object) {
                // Status -1 shows retry, which reruns the default-data step too. Other failures
                // show the content with the footer still hidden and toast the message.
                if (statusCode == -1) {
                    mLoadingAndRetryManager.showRetry();
                } else {
                    mLoadingAndRetryManager.showContent();
                    ToastUtils.toastTextCenter(SelectDrugTypeActivity.this, result);
                }
            }
        });
    }

    private void initView() {
        // Two columns. Position 0 is the header and spans both, so list item i sits at adapter
        // position i + 1.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        rv_type.setLayoutManager(manager);
        adapter = new SelectDrugTypeAdapter(this, list, headerView);
        adapter.setOnItemClickListener(new RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Subtracts one for the header: tapping position 1 shows and selects list.get(0).
                tv_type.setText(list.get(position - 1).getName());
                tv_des.setText(list.get(position - 1).getBreif());
                requestManager.load(list.get(position - 1).getImgPath()).error(R.mipmap.icon_header_default).placeholder(R.mipmap.icon_header_default).transform(new GlideRoundTransform(mActivity)).into(iv_header);
                currentDrugType = list.get(position - 1).getId();
            }
        });
        // Position 1 is the first type after the header.
        adapter.setSelection(1);
        rv_type.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = 10;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = space;
                outRect.bottom = space;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 0;
                }
                if ((parent.getChildLayoutPosition(view) - 1) % 2 == 0)
                    outRect.left = 0;
            }
        });
        // The adapter is attached after the layout manager and the decoration are in place.
        rv_type.setAdapter(adapter);
    }

    private void initTopBar() {
        // The title depends on the method carried by the entity, matching the type ids chosen in
        // initData.
        if (ONLINE_METHOD.equals(modifyDrugsOldDataEntity.getMethod())) {
            topBarView.setCenterText("在线开方 • 选择剂型");
        } else {
            topBarView.setCenterText("拍方 • 选择剂型");
        }
        topBarView.setCenterTextSize(15);
        topBarView.setLeftView(false, true);
        topBarView.setLeftText("取消");

    }

    /**
     * Stores currentDrugType in the entity, which holds the patient defaults of the last record,
     * and opens the next screen without finishing this one.
     */
    @OnClick(R.id.btn_sure)
    public void sureClick(View v) {
        ModifyDrugsOldDataEntity data = modifyDrugsOldDataEntity;
        data.setDrugType(currentDrugType);
        if (ONLINE_METHOD.equals(data.getMethod())) {
            eventStatistics(mActivity, "在线开方-保存剂型");
            // Online ids 1 and 3 through 8 go to AddDrugActivity1, and 11 goes to MAPBAPActivity;
            // any other id only shows a toast.
            switch (currentDrugType) {
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    // When type 11 is absent from the ZyApplication lookup, an error is reported
                    // to TCAgent. The suffix 1 or 2 tells the two branches apart, and navigation
                    // goes on either way.
                    if (ZyApplication.getDrugType(11) == null) {
                        TCAgent.onError(this, new Exception(getClass().getName() + "1"));
                    }
                    AddDrugActivity1.openActivity(mActivity, "", null, data);
                    break;
                case 11:
                    if (ZyApplication.getDrugType(11) == null) {
                        TCAgent.onError(this, new Exception(getClass().getName() + "2"));
                    }
                    Intent intent = new Intent(this, MAPBAPActivity.class);
                    intent.putExtra("MODIFYDRUGSOLDDATAENTITY", data);
                    intent.putExtra("", "");
                    startActivity(intent);

                    break;
                default:
                    ToastUtils.toastTextCenter(this, "未知的药物类型");
                    break;
            }
        } else {
            // Any method other than online goes to the upload screen, whatever type was chosen.
            eventStatistics(mActivity, "拍方上传-保存剂型");
            UploadPrescriptionActivity.openActivity(mActivity, data);
        }


    }

    /**
     * The entity travels under the MODIFYDRUGSOLDDATAENTITY key, which both onCreate and sureClick
     * read.
     */
    public static void openActivity(Context context, ModifyDrugsOldDataEntity data) {
        Intent intent = new Intent(context, SelectDrugTypeActivity.class);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", data);
        context.startActivity(intent);
    }

    @Override
    public void onSaveData() {

    }

    @Override
    public void onCleanData() {

    }

    /**
     * Retry restarts from requestDefaultData, so the patient defaults are fetched again before the
     * types.
     */
    public void setRetryEvent(View retryView) {
        Button btn_retry = (Button) retryView.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDefaultData();
            }
        });
    }

}
