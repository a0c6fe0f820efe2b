/*
 * Shows one patient's profile and history: a header with avatar, name, sex, age, group and
 * symptoms, above one ListView that switches between prescription records and consultation forms
 * through two header tabs, loaded five per request with load-more paging. initData is the hub:
 * opening the screen, retry, tab switches, group changes and blacklist changes all call it, and
 * its response rebuilds both lists, the header, the group label and the blacklist views. The
 * top-bar menu edits the remark name, the patient's group and the blacklist state, and the bottom
 * buttons start prescribing or chatting. patientEntity stays null until the first successful load,
 * and most actions that need it do nothing before then.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.db.bean.UserGroup;
import com.galdenor.zydoctor.entity.DiagnoseTable;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PatientEntity;
import com.galdenor.zydoctor.entity.PresListEntity;
import com.galdenor.zydoctor.intel.OnSureOrCancleClick;
import com.galdenor.zydoctor.intel.OnSureOrCancleClick_RSVS_RN;
import com.galdenor.zydoctor.library.glide.GlideCircleTransform1;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyJSONObjectNetCallback;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.test.AndroidWorkaround;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.adapter.Adapter;
import com.galdenor.zydoctor.ui.adapter.PatientDetailAdapter;
import com.galdenor.zydoctor.ui.dialog.DialogsUtils;
import com.galdenor.zydoctor.ui.dialog.PopupwindowUtils;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.LogUtils;
import com.galdenor.zydoctor.utils.ProcessModel;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.utils.WUIUtils;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.elnora.dialog.ConfirmDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 患者详情（新）
 */

public class PatientDetailActivity extends DragBaseActivity {
    /**
     * Intent extra key for the patient id; onCreate and both openActivity helpers use the same
     * literal "patientId".
     */
    public static final String PATIENT_ID = "patientId";
    private RelativeLayout rl_tab_prescript, rl_tab_table;
    private TextView tv_tab1, tv_tab2;
    private View line_tab1, line_tab2;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.ll_blacklist)
    View ll_blacklist;
    @BindView(R.id.mListView)
    ListView mListView;
    private ImageView iv_avatar, iv_sex, iv_empty;
    private TextView tv_patient_name, tv_nickname, tv_patient_groupname, tv_patient_age, tv_symptom, tv_empty, tv_nickname_title;
    @BindView(R.id.lv_prescription)
    ListView lv_prescription;
    @BindView(R.id.refresh_view)
    SmartRefreshLayout refresh_view;
    @BindView(R.id.my_content)
    RelativeLayout my_content;//内容布局（用来显示弹出菜单）
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.iv_go_prescription)
    ImageView iv_go_prescription;
    @BindView(R.id.iv_go_chat)
    ImageView iv_go_chat;
    /**
     * Replaced only by an initData response that carries a non-empty patientInfo, so a response
     * without it keeps the previous patient data.
     */
    private PatientEntity patientEntity;
    /**
     * Next 1-based page to request on the prescription tab; initData increments it after a
     * non-empty page, and the tab click resets it to 1.
     */
    private int currentPrescriptionPage = 1;
    /**
     * Next 1-based page to request on the consultation-form tab, advanced and reset the same way
     * as the prescription counter.
     */
    private int currentTablePage = 1;
    private PatientDetailAdapter adapter;
    private View header, footer;
    /**
     * Total prescription pages, taken from the response's "totalPage"; load-more stops asking once
     * currentPrescriptionPage exceeds it.
     */
    private int prescriptionTotalPage;
    /**
     * Total form pages, read from extMap.examTotalPage; it keeps its old value when a response has
     * no extMap.
     */
    private int tableTotalPage;
    /**
     * True only for the first request and after the retry button, so the full-screen loading view
     * does not cover the list during load-more.
     */
    private boolean isFirst = true;
    @BindView(R.id.mTextView)
    TextView mTextView;//是否被拉黑的提示View
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private ImageView menubar_right;
    @BindView(R.id.bottom_view)
    View bottom_view;
    /**
     * Forms gathered across pages; requesting page 1 clears this list and preList together.
     */
    private List<DiagnoseTable> tableList = new ArrayList<>();
    /**
     * Prescriptions gathered across pages, bound to the adapter when tab 1 is active.
     */
    private List<PresListEntity> preList = new ArrayList<>();
    /**
     * Selects which page counter initData sends and which list the adapter shows after the
     * response.
     */
    private int currentTab = 1;//1开方 2问诊单
    //存放patientId
    private String patientId;
    @BindView(R.id.show_update_group)
    RelativeLayout show_update_group;
    /**
     * Comes from patientEntity on each load; the value "0" hides the group label, and selectGroup
     * compares the chosen id against it.
     */
    private String groupId;
    private String groupName;
    /**
     * Group highlighted in the group panel, set by popupGroupList and by row clicks; clickGroup
     * reads it when the confirm button is pressed.
     */
    private UserGroup selectUserGroup;
    /**
     * Number of groups in the last group-list response; showAddGroupDialog refuses when it is
     * above 10.
     */
    private int groupSize;


    /**
     * 开始绘制UI，进行view相关事件初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
        // Binding has to come first because everything below uses the @BindView fields.
        ButterKnife.bind(this);
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this))
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        ZyApplication.addDestroyActivity(this, PatientDetailActivity.class.getSimpleName());
        // The loading, retry and content states wrap refresh_view; the retry view's button is
        // wired through setRetryEvent.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(refresh_view, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager loadingAndRetryManager, View view) {
                PatientDetailActivity.this.setRetryEvent(view);
            }
        });
        // Every request on this screen is keyed by this id.
        this.patientId = getIntent().getStringExtra("patientId");
        // The header becomes a non-selectable list header, so list positions are offset by one,
        // which onItemClick corrects.
        header = View.inflate(this, R.layout.header_patient_detail, null);
        tv_patient_groupname = (TextView) header.findViewById(R.id.tv_patient_groupname);
        iv_avatar = (ImageView) header.findViewById(R.id.iv_avatar);
        iv_sex = (ImageView) header.findViewById(R.id.iv_sex);
        tv_patient_name = (TextView) header.findViewById(R.id.tv_patient_name);
        tv_patient_age = (TextView) header.findViewById(R.id.tv_patient_age);
        tv_symptom = (TextView) header.findViewById(R.id.tv_symptom);
        rl_tab_prescript = (RelativeLayout) header.findViewById(R.id.rl_tab_prescript);
        rl_tab_table = (RelativeLayout) header.findViewById(R.id.rl_tab_table);
        tv_tab1 = (TextView) header.findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) header.findViewById(R.id.tv_tab2);
        line_tab1 = header.findViewById(R.id.line_tab1);
        line_tab2 = header.findViewById(R.id.line_tab2);
        tv_nickname = (TextView) header.findViewById(R.id.tv_nickname);
        tv_nickname_title = (TextView) header.findViewById(R.id.tv_nickname_title);
        //-------------------------footer 初始化-----------------
        footer = View.inflate(mActivity, R.layout.footer_wrok_brench_empty, null);
        iv_empty = (ImageView) footer.findViewById(R.id.iv_empty);
        tv_empty = (TextView) footer.findViewById(R.id.tv_empty);
        //-----------------------------------------------------
        popupwindowUtils = new PopupwindowUtils();
        // initView must run before initData: it creates the adapter and attaches the header that
        // the response handler writes into.
        initView();
        initData();
        initTopBarRight();
    }

    /**
     * Puts a custom image on the right of the top bar; tapping it closes the group panel and asks
     * the server for the blacklist state, which decides the menu's third entry.
     */
    public void initTopBarRight() {
        menubar_right = new ImageView(this);
        menubar_right.setImageResource(R.mipmap.patient_topbar_rightbutton);
        topBarView.customRightView(menubar_right);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_update_group.setVisibility(View.GONE);
                checkIsBlackList(v);
            }
        });
    }

    public void updateRemarkName() {
        UIUtil.showDiagnoseDialog(mActivity, "请输入备注", new MyDialogClickListener() {
            @Override
            public void onCancelButtonClick() {
            }

            @Override
            public void onSureButtonClick(String String) {
                // Length is counted in GBK bytes, two per Chinese character and one per ASCII
                // letter, so the limit of 8 means 4 Chinese or 8 Latin characters. For example, a
                // two-character Chinese name is 4 bytes and is sent, while nine letters are 9
                // bytes and trigger the toast. Empty input returns silently, as does an encoding
                // failure, because length stays 0.
                int length = 0;
                try {
                    length = String.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (length == 0) {
                    return;
                } else if (length > 0 && length <= 8 && CommonUtil.isUsefulNikeName(String)) {
                    modifyRemark(String);
                } else {
                    ToastUtils.toastTextCenter(PatientDetailActivity.this, "请输入4个字以内的汉字或8个字母以内的英文");
                    return;
                }
            }

            @Override
            public void showInputMetdod(Dialog dialog) {
                // Keeps the keyboard open while the remark dialog shows.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            @Override
            public void hideInputMethod(Dialog dialog) {
                // Hides the keyboard for both the dialog and the activity window when the dialog
                // closes.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                PatientDetailActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    /**
     * 请求网络获取数据
     */
    public void popupGroupList(final String selectID) {
        // Fetches the doctor's groups and fills the group panel. selectID, passed after a new
        // group is created, chooses the highlighted entry; otherwise the patient's current groupId
        // is used. The panel becomes visible only when the request succeeds, and a failure shows
        // the server message.
        RetrofitManager.getRetrofit().getGroupList(this, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String result) {
                List<UserGroup> nodes = ZyApplication.gson.fromJson(result
                        , new TypeToken<ArrayList<UserGroup>>() {
                        }.getType());
                // Recorded here so the add-group limit reflects the latest list.
                groupSize = nodes.size();
                if (selectID != null) {
                    mListView.setAdapter(new Adapter(PatientDetailActivity.this, nodes, selectID));
                    for (int i = 0; i < nodes.size(); i++) {
                        // Ids are compared as strings, without regard to case. When nothing
                        // matches, selectUserGroup keeps its earlier value and no row is scrolled
                        // to.
                        if ((nodes.get(i).getId() + "").equalsIgnoreCase(selectID)) {
                            selectUserGroup = nodes.get(i);
                            mListView.setSelection(i);
                        }
                    }
                } else {
                    mListView.setAdapter(new Adapter(PatientDetailActivity.this, nodes, groupId));
                    for (int i = 0; i < nodes.size(); i++) {
                        if ((nodes.get(i).getId() + "").equalsIgnoreCase(groupId)) {
                            selectUserGroup = nodes.get(i);
                            mListView.setSelection(i);
                        }
                    }
                }
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        parent.getChildCount();
                        Adapter adapter = (Adapter) parent.getAdapter();
                        // The last row acts as the "add group" entry, so it closes the panel and
                        // opens the add dialog. Any other row only moves the highlight and the
                        // pending choice, and nothing is sent until btn_yes.
                        if (position != adapter.getCount() - 1) {
                            adapter.setPoistion(position);
                            //保存当前坐标修改标示
                            selectUserGroup = adapter.getPosition(position);
                        } else {
                            //add
                            show_update_group.setVisibility(View.GONE);
                            showAddGroupDialog();
                        }
                    }
                });
                show_update_group.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(boolean hasCache, int errorCode, String result, JSONObject resultStr) {
                ToastUtils.toastTextCenter(PatientDetailActivity.this, result);
            }
        });
    }

    private PopupwindowUtils popupwindowUtils;


    public void checkIsBlackList(final View view) {
        // The trigger is disabled while the request runs and enabled again on success or failure,
        // so repeated taps cannot stack requests.
        view.setEnabled(false);
        RetrofitManager.getRetrofit().checkIsBlackList(this, patientId, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                view.setEnabled(true);
                // "1" means the patient is not blacklisted, so the menu offers blacklisting; "2"
                // means blacklisted, so it offers revoking. Any other reply opens no menu.
                if ("1".equalsIgnoreCase(s)) {
                    showGroupOptionMenu("修改备注名称", "编辑分组", "拉入黑名单", true);
                } else if ("2".equalsIgnoreCase(s)) {
                    showGroupOptionMenu("修改备注名称", "编辑分组", "撤销黑名单", false);
                }
            }

            @Override
            public void onFail(boolean hasCache, int i, String s, JSONObject jsonObject) {
                view.setEnabled(true);
                ToastUtils.toastTextCenter(PatientDetailActivity.this, s);
            }
        });
    }

    public void putBlackList() {
        // Status "2" blacklists the patient (putWhiteList sends "1"). On success the bottom
        // actions hide at once, and the reload then re-applies the banner and bottom bar from the
        // new status.
        RetrofitManager.getRetrofit().putBlackBookorPutWhileList(this, patientId, "2", new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                showBlackListView();
                initData();
            }

            @Override
            public void onFail(boolean hasCache, int i, String s, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(PatientDetailActivity.this, s);
            }
        });
    }

    public void showBlackListView() {
        // ll_bottom holds the prescribe and chat actions, hidden while the patient is blacklisted.
        ll_bottom.setVisibility(View.GONE);
    }

    public void showWhileListView() {
        ll_bottom.setVisibility(View.VISIBLE);
    }

    public void showPutBlackListDialog() {
        // Nothing is offered until the patient's detail has loaded.
        if (patientEntity == null) return;
        // The dialog names the patient by nickname, or by real name when the nickname is empty.
        String name = TextUtils.isEmpty(patientEntity.getPaNickName()) ? patientEntity.getRealName() : patientEntity.getPaNickName();
        // A non-zero yzId makes the method stop with a toast, without showing the confirmation
        // dialog.
        if (patientEntity.getYzId() != 0) {
            ToastUtils.toastTextCenter(this, "请勿拉黑私人医助，如有使用问题请和您的业务人员联系");
            return;
        }
        DialogsUtils.showSureOrCancleDialog(this, "确认将患者拉入黑名单？"
                , "「" + name + "」将无法再对您发起咨询服务"
                , "确定", "取消", new OnSureOrCancleClick() {
                    @Override
                    public void onSureClick() {
                        putBlackList();
                    }

                    @Override
                    public void onCancleClick() {
                        // Cancelling only hides the keyboard; nothing is sent.
                        PatientDetailActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
    }

    public void showGroupName() {
        // The label shows only when groupId is not "0" and groupName is non-empty; a null groupId
        // passes the first test, so groupName alone decides.
        if (!"0".equalsIgnoreCase(groupId) && !TextUtils.isEmpty(groupName)) {
            tv_patient_groupname.setText(groupName);
            tv_patient_groupname.setVisibility(View.VISIBLE);
        } else {
            tv_patient_groupname.setVisibility(View.GONE);
        }
    }

    public void showPutWhiteListDialog() {
        // Reached from the menu's third entry and from the blacklist banner's cancel link; nothing
        // happens before the patient has loaded.
        if (patientEntity == null) return;
        DialogsUtils.showSureOrCancleDialog(this, "确认撤销患者的黑名单状态？"
                , "撤销后「" + (TextUtils.isEmpty(patientEntity.getPaNickName()) ? patientEntity.getRealName() : patientEntity.getPaNickName()) + "」可以向您发起咨询服务"
                , "确定", "取消", new OnSureOrCancleClick() {
                    @Override
                    public void onSureClick() {
                        putWhiteList();
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
    }

    public void putWhiteList() {
        // Status "1" removes the blacklist; on success the bottom actions return and initData
        // reloads the status views.
        RetrofitManager.getRetrofit().putBlackBookorPutWhileList(this, patientId, "1", new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                showWhileListView();
                initData();
            }

            @Override
            public void onFail(boolean hasCache, int i, String s, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(PatientDetailActivity.this, s);
            }
        });
    }

    public void showGroupOptionMenu(String showText1, String showText2, String showTitle, final boolean showDialog) {
        //编辑备注名称,编辑分组,拉入黑名单
        popupwindowUtils.showPopupWindow(this, my_content, showText1, showText2, showTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_1:
                        updateRemarkName();
                        break;
                    case R.id.button_2:
                        // null means the current groupId is highlighted in the panel.
                        popupGroupList(null);
                        break;
                    case R.id.button_3:
                        if (showDialog) {
                            showPutBlackListDialog();
                        } else {
                            showPutWhiteListDialog();
                        }
                        break;
                }
            }
        });
    }

    public void showCancleBlackList() {
        // Shows the blacklist banner whose text initData sets on mTextView.
        refresh_view.invalidate();
        ll_blacklist.setVisibility(View.VISIBLE);
    }

    public void hideCancleBlackList() {
        // Hides the blacklist banner; the log line only records refresh_view's layout-params
        // class.
        refresh_view.invalidate();
        LogUtils.logI(refresh_view.getLayoutParams().getClass().toString());
        ll_blacklist.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_cancle)
    public void clickHideCancleBlackList(View view) {
        showPutWhiteListDialog();
    }

    @OnClick(R.id.tv_cancel_bottom)
    public void Cancle_Bottom(View view) {
        show_update_group.setVisibility(View.GONE);
    }

    /**
     * 显示添加item(分组)的对话框
     */
    public void showAddGroupDialog() {
        // With 11 or more groups loaded the dialog is refused with a toast; at exactly 10 it still
        // opens.
        if (groupSize>10){
            ToastUtils.toastTextCenter(this, "分组数量必须小于10");
            return;
        }
        DialogsUtils.showPopupWindowDialog(this, "新建分组", new OnSureOrCancleClick_RSVS_RN() {
            @Override
            public void onSureClick(View dialogView, String result) {
                addGroup(result);
            }

            @Override
            public void onCancleClick() {

            }
        });
    }

    /**
     * 请求网络添加自定义分组
     *
     * @param groupName
     */
    public void addGroup(String groupName) {
        // On success the server's reply is used as the id to highlight, and the group list is
        // fetched again, which also refreshes groupSize.
        RetrofitManager.getRetrofit().addGroup(this, groupName, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                //刷新分组列表，高亮显示当前分组
                popupGroupList(s);
            }

            @Override
            public void onFail(boolean hasCache, int i, String s, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(PatientDetailActivity.this, s);
            }
        });
    }

    /**
     * 请求网络，修改患者所属分组
     */
    public void selectGroup() {
        // Needs selectUserGroup to be non-null, which clickGroup checks first. Choosing the
        // patient's current group sends nothing; otherwise the patient is moved, and the reload
        // updates the group label.
        String id = selectUserGroup.getId() + "";
        if (id.equalsIgnoreCase(groupId)) {
            return;
        }
        RetrofitManager.getRetrofit().addPatientToGroup(this, id, patientId, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                LogUtils.logI(s);
                ToastUtils.toastTextCenter(PatientDetailActivity.this, "分组已切换");
                initData();
            }

            @Override
            public void onFail(boolean hasCache, int i, String s, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(PatientDetailActivity.this, s);
            }
        });
    }

    @OnClick(R.id.btn_yes)
    public void clickGroup(View view) {
        // With no group chosen the click is ignored and the panel stays open. An id of -100 is
        // handled as the add-group entry and opens the add dialog instead of moving the patient.
        if (selectUserGroup == null) {
            return;
        } else if (selectUserGroup.getId() == -100) {
            showAddGroupDialog();
            return;
        }
        selectGroup();
        // The panel closes right away, without waiting for the move request to finish.
        show_update_group.setVisibility(View.GONE);
    }

    /**
     * 请求网络获取数据
     */
    private void initData() {
        // Sends the page counter of the active tab, five rows per page, and copies it into the
        // final pageNum so the callback judges the page that was actually requested.
        if (isFirst)
            mLoadingAndRetryManager.showLoading();
        final int pageNum;
        if (currentTab == 1) {
            pageNum = currentPrescriptionPage;
        } else {
            pageNum = currentTablePage;
        }
        RetrofitManager.getRetrofit().getPatientDetail(mActivity, "ddzy.chmedicine.doctor.patientdetail"
                , this.patientId, pageNum, 5, NetConfig.TOKEN_URL
                , new ZyJSONObjectNetCallback() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, JSONObject jsonObject) {
                        // "result" holds the prescription array and "totalPage" its page count.
                        // extMap carries patientInfo, examList and examTotalPage.
                        String result = jsonObject.optString("result");
                        prescriptionTotalPage = jsonObject.optInt("totalPage");
                        String patientInfo = "";
                        String examList = "";
                        // Without extMap, patientInfo and examList stay empty, and Gson turns an
                        // empty string into null, which is why the lists are null-checked below.
                        if (jsonObject.optJSONObject("extMap") != null) {
                            patientInfo = jsonObject.optJSONObject("extMap").optString("patientInfo");
                            examList = jsonObject.optJSONObject("extMap").optString("examList");
                            tableTotalPage = jsonObject.optJSONObject("extMap").optInt("examTotalPage");
                        }

                        List<DiagnoseTable> _diagnoseTableList = ZyApplication.gson.fromJson(examList
                                , new TypeToken<List<DiagnoseTable>>() {
                                }.getType());
                        List<PresListEntity> _presListEntity = ZyApplication.gson.fromJson(result
                                , new TypeToken<List<PresListEntity>>() {
                                }.getType());

                        // Page 1 clears both lists, so a reload from the first page replaces rows
                        // instead of appending to them.
                        if (pageNum == 1) {
                            preList.clear();
                            tableList.clear();
                        }

                        // 第一页刷新数据 ，其余页面加载更多
                        if (_presListEntity != null && !_presListEntity.isEmpty()) {
                            preList.addAll(_presListEntity);
                            currentPrescriptionPage++;
                        }
                        if (_diagnoseTableList != null && !_diagnoseTableList.isEmpty()) {
                            tableList.addAll(_diagnoseTableList);
                            currentTablePage++;
                        }

                        if (currentTab == 1) {
                            // Rows present means the empty footer is removed. An empty list adds
                            // it once, and the footer count keeps it from being added twice.
                            if (preList != null && !preList.isEmpty()) {
                                if (lv_prescription.getFooterViewsCount() > 0)
                                    lv_prescription.removeFooterView(footer);
                            } else if (_presListEntity == null || _presListEntity.isEmpty()) {
                                if (lv_prescription.getFooterViewsCount() < 1) {
                                    iv_empty.setImageResource(R.mipmap.icon_empty_record);
                                    tv_empty.setText("您开过的方子将会展示在这里~");
                                    lv_prescription.addFooterView(footer);
                                }
                            }
                            // The adapter is handed the same preList instance each time, so later
                            // additions show up after the next resetData.
                            adapter.resetData(preList);
                        } else if (currentTab == 2) {
                            // Same footer handling for the forms tab, with the forms empty icon
                            // and text.
                            if (tableList != null && !tableList.isEmpty()) {
                                if (lv_prescription.getFooterViewsCount() > 0)
                                    lv_prescription.removeFooterView(footer);
                            } else if (tableList == null || tableList.isEmpty()) {
                                if (lv_prescription.getFooterViewsCount() < 1) {
                                    iv_empty.setImageResource(R.mipmap.icon_empty_table);
                                    tv_empty.setText("没有问诊单");
                                    lv_prescription.addFooterView(footer);
                                }
                            }
                            adapter.resetData(tableList);
                        }
                        if (!TextUtils.isEmpty(patientInfo))
                            patientEntity = ZyApplication.gson.fromJson(patientInfo, PatientEntity.class);
                        if (patientEntity != null) {
                            resetHeaderViewData();
                            //------------------------------------
                            groupId = patientEntity.getGroupId();
                            groupName = patientEntity.getGroupName();
                            showGroupName();
                            mTextView.setText(patientEntity.getNoNullPaNickName() + "已被您拉入黑名单\n他将无法购买您的咨询问诊服务");
                            //------------------------------------
                            if (patientEntity.getStatus() != 2) {
                                hideCancleBlackList();
                                showWhileListView();
                            } else {
                                showCancleBlackList();
                                showBlackListView();
                            }
                        }
                        // Ends the load-more spinner; the failure path does the same.
                        if (refresh_view != null)
                            refresh_view.finishLoadMore();
                        // Done after the lists and header are filled so the content view appears
                        // complete, and isFirst is then cleared so later loads skip the
                        // full-screen loader.
                        mLoadingAndRetryManager.showContent();
                        isFirst = false;
                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String s, JSONObject jsonObject) {
                        // The full-screen retry view appears only when the code is -1 and
                        // currentPrescriptionPage is still 1. Any other failure keeps the content
                        // and shows the message as a toast.
                        if (code == -1 && currentPrescriptionPage == 1) {
                            mLoadingAndRetryManager.showRetry();
                        } else {
                            mLoadingAndRetryManager.showContent();
                            ToastUtils.toastTextCenter(PatientDetailActivity.this, s);
                        }
                        if (refresh_view != null)
                            refresh_view.finishLoadMore();
                    }
                });
    }

    private void initView() {
        // Only load-more is enabled; pull-down refresh is off.
        refresh_view.setEnableRefresh(false);
        refresh_view.setEnableLoadMore(true);
        refresh_view.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (currentTab == 1) {
                    // Requests only while the counter has not passed the total. For example, with
                    // a totalPage of 3 and three pages loaded, the counter is 4, so the user gets
                    // a "no more" toast and the spinner is stopped by hand.
                    if (currentPrescriptionPage <= prescriptionTotalPage) {
                        initData();
                    } else {
                        ToastUtils.toastTextCenter(PatientDetailActivity.this, R.string.no_more);
                        refresh_view.finishLoadMore();
                    }
                } else if (currentTab == 2) {
                    if (currentTablePage <= tableTotalPage) {
                        initData();
                    } else {
                        ToastUtils.toastTextCenter(PatientDetailActivity.this, R.string.no_more);
                        refresh_view.finishLoadMore();
                    }
                }
            }
        });
        adapter = new PatientDetailAdapter(this, preList);
        // Added before setAdapter and marked non-selectable, so position 0 is always the header.
        lv_prescription.addHeaderView(header, null, false);
        lv_prescription.setAdapter(adapter);
        initTabs();
        //开方
        iv_go_prescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops when the inherited checkStatus returns false; after that it needs the
                // patient to have loaded.
                if (!checkStatus(PatientDetailActivity.this)) {
                    return;
                }
                if (patientEntity != null) {
                    // tv_first_item starts online prescribing and the other item starts photo
                    // prescribing. A stored "CLASS_NAME" marks an unfinished prescription:
                    // "continue" dispatches to that saved class, while "restart" deletes the key
                    // and starts a new flow.
                    UIUtil.showSelectPictureDialog(mActivity, "在线开方", "拍照开方", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.tv_first_item) {
                                final String sclassName = SharedPreferencesHelper.getString(mActivity, "CLASS_NAME", null);
                                if (!TextUtils.isEmpty(sclassName)) {
                                    WUIUtils.showSureOrCancleDialog(mActivity, "您当前有未完成的开方任务", "继续开方", "重新开方", new ConfirmDialog.FuncationBarClickListener() {
                                        @Override
                                        public void onSureButtonClickListener(ConfirmDialog confirmDialog) {
                                            ProcessModel.dispatchIntent(PatientDetailActivity.this, sclassName, PatientDetailActivity.class.getName());
                                            confirmDialog.dismiss();
                                        }

                                        @Override
                                        public void onCancleButtonClickListener(ConfirmDialog confirmDialog) {
                                            confirmDialog.dismiss();
                                            SharedPreferencesHelper.removeKey(PatientDetailActivity.this, "CLASS_NAME");
                                            // The new flow gets the method, the patient's real
                                            // name and id, and this class as the screen to return
                                            // to.
                                            ModifyDrugsOldDataEntity data = new ModifyDrugsOldDataEntity();
                                            data.setMethod("online");
                                            data.setPatientName(patientEntity.getRealName());
                                            data.setPatientId(patientId);
                                            data.setBackTo(PatientDetailActivity.class.getCanonicalName());
                                            SelectDrugTypeActivity.openActivity(mActivity, data);
                                        }
                                    });
                                } else {
                                    ModifyDrugsOldDataEntity data = new ModifyDrugsOldDataEntity();
                                    data.setMethod("online");
                                    data.setPatientName(patientEntity.getRealName());
                                    data.setPatientId(patientId);
                                    data.setBackTo(PatientDetailActivity.class.getCanonicalName());
                                    SelectDrugTypeActivity.openActivity(mActivity, data);
                                }
                            } else {
                                final String sclassName = SharedPreferencesHelper.getString(mActivity, "CLASS_NAME", null);
                                if (!TextUtils.isEmpty(sclassName)) {
                                    WUIUtils.showSureOrCancleDialog(mActivity, "您当前有未完成的开方任务", "继续开方", "重新开方", new ConfirmDialog.FuncationBarClickListener() {
                                        @Override
                                        public void onSureButtonClickListener(ConfirmDialog confirmDialog) {
                                            ProcessModel.dispatchIntent(PatientDetailActivity.this, sclassName, PatientDetailActivity.class.getName());
                                            confirmDialog.dismiss();
                                        }

                                        @Override
                                        public void onCancleButtonClickListener(ConfirmDialog confirmDialog) {
                                            confirmDialog.dismiss();
                                            SharedPreferencesHelper.removeKey(PatientDetailActivity.this, "CLASS_NAME");
                                            ModifyDrugsOldDataEntity data = new ModifyDrugsOldDataEntity();
                                            data.setMethod("photo");
                                            data.setPatientName(patientEntity.getRealName());
                                            data.setPatientId(patientId);
                                            data.setBackTo(PatientDetailActivity.class.getCanonicalName());
                                            SelectDrugTypeActivity.openActivity(mActivity, data);

                                        }
                                    });
                                } else {
                                    ModifyDrugsOldDataEntity data = new ModifyDrugsOldDataEntity();
                                    data.setMethod("photo");
                                    data.setPatientName(patientEntity.getRealName());
                                    data.setPatientId(patientId);
                                    data.setBackTo(PatientDetailActivity.class.getCanonicalName());
                                    SelectDrugTypeActivity.openActivity(mActivity, data);
                                }
                            }
                        }
                    });
                }
            }
        });
        iv_go_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 功能包状态为0或1，或处于离线状态时，先提示打开咨询服务；否则直接进入聊天界面
                int xyBagStatus = SharedPreferencesHelper.getInt(mActivity, SharedPreferencesHelper.Field.FUNC_FLAG, 1);
                boolean isOffLine = SharedPreferencesHelper.getBoolean(mActivity, SharedPreferencesHelper.Field.IS_OFFLINE, true);
                if (xyBagStatus == 0 || xyBagStatus == 1 || isOffLine) {
                    showOpenChatDialog();
                } else {
                    if (patientEntity != null) {
                        Intent intent = new Intent(mActivity, ChatActivity.class);
                        // yzId is added only when positive; ChatActivity always gets the IM id,
                        // display name, sex, age, avatar and patient id.
                        if (patientEntity.getYzId() > 0)
                            intent.putExtra("yzId", patientEntity.getYzId());
                        intent.putExtra("userName", patientEntity.getPaImId());
                        intent.putExtra("patientName", patientEntity.getNoNullPaNickName());
                        intent.putExtra("patientSex", patientEntity.getSexTxt());
                        intent.putExtra("patientAge", patientEntity.getAge());
                        intent.putExtra("patientAvatar", patientEntity.getHeadImg());
                        intent.putExtra("patientId", String.valueOf(patientEntity.getPatientId()));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * On confirm it sets the consultation status to "1" on the server, logs into the EMClient chat
     * SDK with the stored IM id, and then opens the chat. Empty onFail and onError handlers mean a
     * failure leaves the stored flags unchanged and shows nothing.
     */
    public void showOpenChatDialog() {
        WUIUtils.showSureOrCancleDialog(this, "请您先打开咨询服务\n再向患者提问。", "打开咨询", "取消", new ConfirmDialog.FuncationBarClickListener() {
            @Override
            public void onSureButtonClickListener(ConfirmDialog confirmDialog) {
                RetrofitManager.getRetrofit().changeChatStatus(mActivity, "ddzy.chmedicine.doctor.dialogStatus.update"
                        , "1", NetConfig.TOKEN_URL
                        , new ZyJSONObjectNetCallback() {
                            @Override
                            public void onSuccess(boolean hasCache, boolean isCache, JSONObject jsonObject) {
                                String imId = SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.IM_ID, "");
                                EMClient.getInstance().login(imId, "YOUR_IM_PASSWORD", new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // Storing FUNC_FLAG 2 and IS_OFFLINE false makes later
                                        // chat taps skip this dialog and go straight to the chat.
                                        SharedPreferencesHelper.setInt(mActivity, SharedPreferencesHelper.Field.FUNC_FLAG, 2);
                                        SharedPreferencesHelper.setBoolean(mActivity, SharedPreferencesHelper.Field.IS_OFFLINE, false);
                                        // 加载环信数据
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                EMClient.getInstance().groupManager().loadAllGroups();
                                                EMClient.getInstance().chatManager().loadAllConversations();

                                                if (patientEntity != null) {
                                                    Intent intent = new Intent(mActivity, ChatActivity.class);
                                                    intent.putExtra("userName", patientEntity.getPaImId());
                                                    intent.putExtra("patientName", patientEntity.getNoNullPaNickName());
                                                    intent.putExtra("patientSex", patientEntity.getSexTxt());
                                                    intent.putExtra("patientAge", patientEntity.getAge());
                                                    intent.putExtra("patientAvatar", patientEntity.getHeadImg());
                                                    intent.putExtra("patientId", String.valueOf(patientEntity.getPatientId()));
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {
                                    }
                                });
                            }

                            @Override
                            public void onFail(boolean hasCache, int code, String s, JSONObject jsonObject) {
                            }
                        });
                // The dialog closes right after the request is sent, not after it completes.
                confirmDialog.dismiss();
            }

            @Override
            public void onCancleButtonClickListener(ConfirmDialog confirmDialog) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 修改患者备注名
     */
    private void modifyRemark(final String remark) {
        // This needs patientEntity already loaded, since the relation id comes from it, and sends
        // nothing before. On success the header and title are updated locally without reloading.
        if (patientEntity == null) return;
        RetrofitManager.getRetrofit().modifyRemark(this, "ddzy.chmedicine.noticedo.update"
                , String.valueOf(patientEntity.getRelId()), remark
                , NetConfig.TOKEN_URL, new ZyNetCallback() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, Object o) {
                        // On success the remark is shown as the displayed name and title, and the
                        // real-name row is revealed, without reloading.
                        tv_nickname_title.setVisibility(View.VISIBLE);
                        tv_nickname.setVisibility(View.VISIBLE);
                        tv_patient_name.setText(remark);
                        topBarView.setCenterText(remark);
                        ToastUtils.toastTextCenter(PatientDetailActivity.this, "备注名修改成功");
                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String s, JSONObject jsonObject) {
                        ToastUtils.toastTextCenter(PatientDetailActivity.this, s);
                    }
                });
    }

    /**
     * Each tab click restyles both tabs, sets currentTab and the empty-state content, resets only
     * its own page counter to 1, and reloads. Because page 1 clears both lists, the selected tab
     * is rebuilt from its first page.
     */
    private void initTabs() {
        //开方
        rl_tab_prescript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tab1.setTextColor(UIUtil.getColor(R.color.color_cc3433));
                line_tab1.setVisibility(View.VISIBLE);
                tv_tab2.setTextColor(UIUtil.getColor(R.color.color_666666));
                line_tab2.setVisibility(View.INVISIBLE);
                currentTab = 1;
                iv_empty.setImageResource(R.mipmap.icon_empty_record);
                tv_empty.setText("您开过的方子将会展示在这里~");
                currentPrescriptionPage = 1;
                initData();
            }
        });
        //问诊单
        rl_tab_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tab1.setTextColor(UIUtil.getColor(R.color.color_666666));
                line_tab1.setVisibility(View.INVISIBLE);
                tv_tab2.setTextColor(UIUtil.getColor(R.color.color_cc3433));
                line_tab2.setVisibility(View.VISIBLE);
                currentTab = 2;
                iv_empty.setImageResource(R.mipmap.icon_empty_table);
                tv_empty.setText("没有问诊单");
                currentTablePage = 1;
                initData();
            }
        });
    }

    private void resetHeaderViewData() {
        // Called only when patientEntity is non-null; requestManager is the image loader inherited
        // from the base activity.
        topBarView.setCenterText(patientEntity.getNoNullPaNickName());
        topBarView.setLeftView(true, true);
        requestManager.load(patientEntity.getHeadImg()).error(R.mipmap.icon_header_default)
                .placeholder(R.mipmap.icon_header_default).transform(new GlideCircleTransform1(mActivity)).into(iv_avatar);
        int man = R.mipmap.icon_sex_man;
        int woman = R.mipmap.icon_sex_woman;
        int sex_resId = man;
        // Only "男" picks the male icon; any other value, empty included, shows the female icon.
        if ("男".equals(patientEntity.getSexTxt())) {
            sex_resId = man;
        } else {
            sex_resId = woman;
        }
        iv_sex.setImageResource(sex_resId);
        if (TextUtils.isEmpty(patientEntity.getPaNickName())) {
            tv_patient_name.setText(patientEntity.getRealName());
        } else {
            tv_patient_name.setText(patientEntity.getPaNickName());
        }
        tv_nickname.setText(patientEntity.getRealName());

        String age = patientEntity.getAge();
        // The age "未知" is shown as "0岁"; any other value is shown as given plus "岁".
        String showAge = "未知".equals(patientEntity.getAge()) ? "0" : age;
        tv_patient_age.setText(showAge + "岁");

        // An empty diseases field shows a placeholder telling the user the patient filled in no
        // symptoms.
        String diseases = TextUtils.isEmpty(patientEntity.getDiseases()) ?
                "患者未填写病症" : patientEntity.getDiseases();
        tv_symptom.setText(diseases);
    }

    @OnItemClick(R.id.lv_prescription)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so row n sits at preList index n-1, and the check keeps the
        // position between 1 and the list size. Ptype 2 opens the online prescription detail, and
        // any other type opens the photo one.
        if (currentTab == 1) {//开方处方记录
            if (preList != null && position <= preList.size() && preList.size() > 0 && position >= 1) {
                if (preList.get(position - 1).getPtype() == 2) {
                    OnlinePrescriptionDetailActivity.openActivity(mActivity, preList.get(position - 1).getPresId(), false, false, "detail");
                } else {
                    PhotoPrescriptionDetailActivity.openActivity(mActivity, preList.get(position - 1).getPresId(), false, false, "detail");
                }
            }
        } else if (currentTab == 2) {//问诊单列表
            if (tableList != null && position <= tableList.size() && tableList.size() > 0 && position >= 1) {
                // The form page URL is TABLE_DETAIL, then the stored token, then "&intgId=" and
                // the form's id.
                MyWebViewActivity.openActivity(mActivity, "问诊单", NetConfig.WebViewUrl.TABLE_DETAIL
                        + SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "") + "&intgId=" + tableList.get(position - 1).getId()
                        , patientId, patientEntity.getNoNullPaNickName(), "web");
            }
        }
    }

    public void setRetryEvent(View retryView) {
        Button btn_retry = (Button) retryView.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isFirst brings back the full-screen loading view for this reload.
                isFirst = true;
                initData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 开启患者详情界面
     */
    public static void openActivity(Context context, String patientId, int check) {
        // Starts this screen for the given patient; only the id goes into the intent.
        Intent intent = new Intent(context, PatientDetailActivity.class);
        intent.putExtra("patientId", patientId);
        context.startActivity(intent);
    }

    public static void openActivityClearTop(Context context, String patientId) {
        Intent intent = new Intent(context, PatientDetailActivity.class);
        // CLEAR_TOP closes any activities above an existing instance of this screen in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("patientId", patientId);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back closes the group panel first and leaves the screen only when the panel is not
        // showing.
        if (show_update_group.getVisibility() == View.VISIBLE) {
            show_update_group.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
