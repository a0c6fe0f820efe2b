/*
 * Shows a patient list for one group, sorted into first-letter sections, and lets the user switch
 * groups, manage them and move patients into them. The stored group id is read from shared
 * preferences and passed to initData, which fetches a PatientListEntity; setUp then files its
 * patients into the letter-keyed map that SelectPatientAdapter displays, with a SideBar for
 * jumping between letters. The status field switches between browsing (0) and a selection mode
 * (1), in which tapping a row toggles its checkbox and the right top-bar button commits the
 * checked ids through the presenter. When the fragment is built by newInstance with a prescription
 * id, tapping a patient offers to send that prescription instead of opening patient details, and
 * the hosting prescription activity closes the fragment afterwards. onResume calls
 * loadDefaultData, so the list is fetched again each time the fragment resumes.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.db.bean.UserGroup;
import com.galdenor.zydoctor.entity.Data;
import com.galdenor.zydoctor.entity.PatientEntity;
import com.galdenor.zydoctor.entity.PatientListEntity;
import com.galdenor.zydoctor.entity.UserInfoEntity;
import com.galdenor.zydoctor.intel.OnItemClickListener;
import com.galdenor.zydoctor.intel.OnSureOrCancleClick;
import com.galdenor.zydoctor.intel.OnSureOrCancleClick_RSVS_RN;
import com.galdenor.zydoctor.library.glide.GlideCircleTransform1;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.present.PatientManagerFragmentPresent;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PatientDetailActivity;
import com.galdenor.zydoctor.ui.activity.PhotoPrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.SearchPatientActivity;
import com.galdenor.zydoctor.ui.adapter.SelectPatientAdapter;
import com.galdenor.zydoctor.ui.dialog.DialogsUtils;
import com.galdenor.zydoctor.ui.dialog.PopupwindowUtils;
import com.galdenor.zydoctor.ui.dialog.SpacesItemDecoration;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.viewintel.PatientManagerFragmentView;
import com.google.gson.Gson;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnora.view.sidebar.OnTouchingLetterChangedListener;
import com.elnora.view.sidebar.SideBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PatientManagerFragment extends BaseFragment implements PatientManagerFragmentView {

    /**
     * Mode values passed to initData and handed on to setUp; setUp's switch has cases only for
     * MODE_ADD_PATIENT and MODE_ALL, so MODE_GROUP and MODE_NONE leave the bar as showPatientBar
     * set it.
     */
    public static final String MODE_ALL = "all";
    public static final String MODE_GROUP = "group";
    public static final String MODE_ADD_PATIENT = "add_patient";
    public static final String MODE_NONE = "none";

    /**
     * Source-retention annotation limiting mode parameters to the four constants above; lint
     * checks it at build time and nothing is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({MODE_ALL, MODE_GROUP, MODE_ADD_PATIENT, MODE_NONE})
    public @interface PatientMode {
    }

    /**
     * Argument key for the prescription id; the same key carries preId to SearchPatientActivity as
     * an intent extra.
     */
    public static final String PRESCRIPT_ID = "prescriptId";

    /**
     * The user's own IM id, avatar and name are read from preferences in onCreateView, and
     * setUserInfo's profile provider returns them for the user's own IM id.
     */
    private String myIMId;
    private String userAvatar;
    private String userName;
    /**
     * A non-empty preId switches the fragment into sending mode: initView hides the top bar, and
     * row clicks open a send dialog instead of patient details.
     */
    private String preId;
    @BindView(R.id.mGrid)
    RecyclerView mGridView;
    /**
     * Adapter for the group grid; showGropListPopupWindow creates a new one each time the group
     * list arrives.
     */
    private PopupwindowUtils.PopupWindowAdapter userGroupAdapter;
    @BindView(R.id.line_one)
    TextView emptyView_textView1;
    @BindView(R.id.userIcon)
    ImageView emptyView_userIcon;
    @BindView(R.id.empty_view_text2)
    TextView empty_view_text2;
    @BindView(R.id.lv_patient)
    ListView lv_patient;

    @BindView(R.id.side_bar)
    SideBar side_bar;
    Unbinder unbinder;
    /**
     * First letter mapped to the patients under it; setUp clears and refills this same instance
     * and passes it to the adapter through resetData.
     */
    private HashMap<String, List<PatientEntity>> data = new HashMap<>();
    private Activity mContext;
    private ImageView menubar_right;
    private SelectPatientAdapter adapter;
    private TextView tv_new_patient_title;
    private LinearLayout ll_new_patient;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private View footer;
    /**
     * Patients from type_2 of the last response, shown as rows in the list header; setUp replaces
     * the reference on each non-empty load.
     */
    private List<PatientEntity> newPatientList = new ArrayList<>();
    /**
     * 0 means browsing and 1 means selecting patients to add to the group; item clicks, the right
     * button, loadDefaultData and onBackPress branch on it, and the adapter gets its own copy
     * through setStatus.
     */
    private int status = 0;
    /**
     * Added to lv_patient as a non-selectable header, so list positions are one higher than the
     * adapter's data indices.
     */
    private View header;
    private RelativeLayout rl_root;
    private Gson gson;
    private IWXAPI api;

    @BindView(R.id.tv_search)
    TextView tv_search;

    @BindView(R.id.empty_view)
    View empty_View;
    /**
     * Created in onCreateView with this fragment as its view; group edits, sending prescriptions
     * and adding patients go through it.
     */
    PatientManagerFragmentPresent present;
    TextView topBarCenterTitle;

    @BindView(R.id.top_bar)
    TopBarView topBarView;
    private PopupwindowUtils popupwindowUtils;
    //块状分组
    @BindView(R.id.popLayoutId)
    public View popLayout;
    @BindView(R.id.clickToHide)
    View clickToHide;
    @BindView(R.id.view_content)
    View view_content;
    /**
     * patient_count and popupstatus come from the custom title layout inflated in customTopbar and
     * stay null until it runs.
     */
    private TextView patient_count;
    private ImageView popupstatus;

    private String groupName;

    public PatientManagerFragment() {
    }

    /**
     * Arguments built here set mode to 10000, which makes customTopbar skip the group drop-down
     * listener, makes initTopBar install the cancel button and makes loadDefaultData load MODE_ALL
     * with group 0.
     */
    public static PatientManagerFragment newInstance(String prescriptId) {
        PatientManagerFragment fragment = new PatientManagerFragment();
        Bundle args = new Bundle();
        args.putInt("mode", 10000);
        args.putString(PRESCRIPT_ID, prescriptId);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.clickToHide)
    public void clickToHide(View view) {
        hideGroupList();
    }

    /**
     * Group id 0 gets the "no patients yet" image and a single line; any other stored id gets hint
     * text explaining how to move ungrouped patients into the group.
     */
    public void showEmptyView() {
        tv_search.setVisibility(View.GONE);
        lv_patient.setVisibility(View.GONE);
        side_bar.setVisibility(View.GONE);
        empty_View.setVisibility(View.VISIBLE);
        int groupIdFromLocal = readGroupIdFromLocal();
        if (groupIdFromLocal == 0) {
            emptyView_userIcon.setImageResource(R.mipmap.wuhuanzhe);
            emptyView_textView1.setText("暂无患者，快去添加患者吧～");
            empty_view_text2.setText("");
        } else {
            emptyView_userIcon.setImageResource(R.mipmap.usermanageremtpy);
            emptyView_textView1.setText("点击右上角「...」选择「添加患者」");
            empty_view_text2.setText("将没有分组的患者移动到这里");
        }
    }

    /**
     * hasSearch comes from setUp's setEmptyView argument and only decides whether the search box
     * is shown.
     */
    public void showNotEmptyView(boolean hasSearch) {
        if (!hasSearch) {
            tv_search.setVisibility(View.GONE);
        } else {
            tv_search.setVisibility(View.VISIBLE);
        }
        lv_patient.setVisibility(View.VISIBLE);
        side_bar.setVisibility(View.VISIBLE);
        empty_View.setVisibility(View.GONE);
    }

    /**
     * Enters selection mode: the row selector is swapped for a non-highlighting one, the group
     * count and arrow are hidden, a "完成" image replaces the right button, and the list is reloaded
     * in MODE_ADD_PATIENT.
     */
    public void addPatientStatusBar() {
        if (lv_patient != null) {
            lv_patient.setSelector(R.drawable.listview_item_noselect);
        }
        hidePatientBar();
        tv_search.setVisibility(View.GONE);
        // 绘制右上角“完成”按钮图片
        Bitmap bitmap = Bitmap.createBitmap(100, 55, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // The rect is 114×58 while the bitmap is 100×55, so the white fill covers the whole bitmap
        // and the text is centred on x 57, y 29 of the rect.
        Rect rect = new Rect(0, 0, 114, 58);
        canvas.drawRect(rect, backgroundPaint);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(46.0F);
        textPaint.setColor(Color.parseColor("#cc3433"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Centres the text vertically: top is negative and bottom positive, so with top -50 and
        // bottom 12 the baseline is 29 + 25 - 6 = 48, which puts the middle of the glyph box on
        // the rect's centre line.
        int baseLineY = (int) (rect.centerY() - top / 2.0F - bottom / 2.0F);
        canvas.drawText("完成", rect.centerX(), baseLineY, textPaint);
        // A PNG copy of the button is written to the external storage root; a failure to open the
        // file is only printed, and the bitmap is still used below.
        FileOutputStream pngOut = null;
        try {
            pngOut = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "test.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (pngOut != null) {
                try {
                    pngOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        menubar_right.setImageBitmap(bitmap);
        // status is set before initData, so initData keeps the right button visible even for group
        // 0, and setUp passes 1 to the adapter.
        status = 1;
        topBarCenterTitle.setText("添加患者");
        setLeftMenuText();
        // Requests group id 0 (the same id MODE_ALL uses) and scrolls the list back to the top.
        initData(MODE_ADD_PATIENT, 0, true, false, false);
    }

    public void showPatientBar() {
        patient_count.setVisibility(View.VISIBLE);
        popupstatus.setVisibility(View.VISIBLE);
    }

    public void hidePatientBar() {
        patient_count.setVisibility(View.GONE);
        popupstatus.setVisibility(View.GONE);
    }

    /**
     * Reached through showSharePatientBar when setUp runs in MODE_ALL, so it makes the top bar
     * visible again even if initView hid it because of a non-empty preId.
     */
    public void showALLPatientBar() {
        topBarView.setVisibility(View.VISIBLE);
        patient_count.setVisibility(View.GONE);
        popupstatus.setVisibility(View.GONE);
    }

    public void showSharePatientBar() {
        topBarCenterTitle.setText("全部患者");
        showALLPatientBar();
    }

    /**
     * A null entity leaves the title and count unchanged; otherwise the count shows as "(n)", and
     * the title is replaced only when setUpGroupName is true.
     */
    public void setTopBarData(PatientListEntity mPatientListEntity, boolean setUpGroupName) {
        if (mPatientListEntity != null) {
            groupName = mPatientListEntity.getGroupName();
            if (setUpGroupName) {
                topBarCenterTitle.setText(mPatientListEntity.getGroupName());
            }
            patient_count.setText("(" + mPatientListEntity.getCount() + ")");
        }
    }

    /**
     * Leaves selection mode: restores the normal selector, the bars, the search box, the menu icon
     * and the left button, resets status to 0, and reloads the stored group.
     */
    public void defaultPatientStatusBar() {
        if (lv_patient != null) {
            lv_patient.setSelector(R.drawable.listview_item);
        }
        patient_count.setVisibility(View.VISIBLE);
        popupstatus.setVisibility(View.VISIBLE);
        tv_search.setVisibility(View.VISIBLE);
        menubar_right.setImageResource(R.mipmap.patient_topbar_rightbutton);
        setLeftMenuZXing();
        status = 0;
        initData(MODE_NONE, readGroupIdFromLocal(), false, true, true);
    }

    /**
     * Sets mContext and creates the WeChat open SDK handle, registering the app id with it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
        //注册微信
        api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * The older Activity overload of onAttach; it also only refreshes mContext from getActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    /**
     * Reads preId once from the arguments; fragments created without arguments keep it null and
     * behave as the plain patient manager.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            preId = getArguments().getString(PRESCRIPT_ID);
        }
        gson = new Gson();
        popupwindowUtils = new PopupwindowUtils();
    }

    public void addPatientToGroup() {
        addPatientStatusBar();
    }

    /**
     * Opens a three-button sheet anchored to view_content; button_1 starts adding patients,
     * button_2 renames the group and button_3 asks to delete it.
     */
    public void showBottomPopupWindow() {
        popupwindowUtils.showPopupWindow(getActivity(), view_content, "添加患者", "编辑组名称", "删除组", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_1:
                        //添加患者
                        addPatientToGroup();
                        break;
                    case R.id.button_2:
                        showUpdateGroupNameDialog();
                        break;
                    case R.id.button_3:
                        showDeleteGroupNameDialog();
                        break;
                }
            }
        });
    }

    /**
     * Walks the adapter's formatted list and joins the ids of checked patients with commas, so
     * checked ids 12 and 15 give "12,15"; with nothing checked the presenter receives an empty
     * string.
     */
    public void patientSelectComple() {
        status = 0;
        List<PatientEntity> data = adapter.getFormatData();
        StringBuffer selectPatientStr = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            PatientEntity patientEntity = data.get(i);
            if (patientEntity.isChecked()) {
                selectPatientStr.append(patientEntity.getPatientId() + ",");
            }
        }
        if (selectPatientStr.length() > 0) {
            // Drops the trailing comma that the loop appends after the last id.
            selectPatientStr.deleteCharAt(selectPatientStr.length() - 1);
        }
        // Returning to browsing reloads the stored group before the presenter sends the selection.
        defaultPatientStatusBar();
        present.addPatientToGroupName(mContext, selectPatientStr.toString());
    }

    /**
     * Tapping the title toggles the group drop-down; each time it opens, the group list is
     * requested again from the presenter.
     */
    public void addTopBarCenterClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popLayout.getVisibility() == View.VISIBLE) {
                    hideGroupList();
                } else {
                    showGroupList();
                    present.getGroupList(getActivity());
                }
            }
        });
    }

    /**
     * Must run before initTopBar and any code that touches topBarCenterTitle, patient_count or
     * popupstatus, because those fields are assigned here from the inflated title layout.
     */
    public void customTopbar() {
        View topbarCenterView = View.inflate(getActivity(), R.layout.patient_titlebar, null);
        topBarView.customCenterView(topbarCenterView);
        topBarView.setLineVisible(false);
        topBarCenterTitle = (TextView) topbarCenterView.findViewById(R.id.textview_topbar_center_text);
        patient_count = (TextView) topbarCenterView.findViewById(R.id.patient_count);
        popupstatus = (ImageView) topbarCenterView.findViewById(R.id.popupstatus);
        topbarCenterView.setPadding(100, 10, 100, 10);
        Bundle arguments = getArguments();
        if (arguments != null) {
            int mode = arguments.getInt("mode");
            // With mode 10000 the title gets no click listener, so the group drop-down can't be
            // opened from a fragment made by newInstance.
            if (mode != 10000) {
                addTopBarCenterClickListener(topbarCenterView);
            }
        } else {
            addTopBarCenterClickListener(topbarCenterView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        present = new PatientManagerFragmentPresent(this);

        // ButterKnife binding has to come first, because customTopbar uses the bound topBarView.
        View view = View.inflate(mContext, R.layout.fragment_patient_manager, null);
        unbinder = ButterKnife.bind(this, view);
        customTopbar();

        mGridView.addItemDecoration(new SpacesItemDecoration(3));
        // The group drop-down is a four-column grid with spacing of 3.
        mGridView.setLayoutManager(new GridLayoutManager(mContext, 4));

        myIMId = SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.IM_ID, "");
        userAvatar = SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.USER_AVATAR, "");
        userName = SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.USER_NAME, "");
        rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);

        // Wraps rl_root in loading, retry and content states; the retry view's button is wired
        // through setRetryEvent.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(rl_root, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                PatientManagerFragment.this.setRetryEvent(retryView);
            }
        });
        header = View.inflate(mContext, R.layout.header_patient_manager, null);
        tv_new_patient_title = (TextView) header.findViewById(R.id.tv_new_patient_title);
        ll_new_patient = (LinearLayout) header.findViewById(R.id.ll_new_patient);
        // The header must be inflated before initView, which hides its title and attaches it to
        // the list; initTopBar runs after customTopbar, which sets topBarCenterTitle.
        lv_patient.setSelector(R.drawable.listview_item);
        initView();
        initTopBar();
        return view;
    }

    /**
     * Hides the animated group drop-down together with the transparent clickToHide layer, which
     * closes it when tapped.
     */
    public void hideGroupList() {
        popLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pupupwindw_uptobottom_hide));
        popLayout.setVisibility(View.GONE);
        clickToHide.setVisibility(View.GONE);
    }

    public void showGroupList() {
        popLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pupupwindw_uptobottom_show));
        popLayout.setVisibility(View.VISIBLE);
        clickToHide.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the chosen group id and name, so later reloads from onResume, retry or leaving
     * selection mode fetch the same group.
     */
    @Override
    public void selectGroup(int groupId, String groupName) {
        hideGroupList();
        saveGroupIdFromLocal(groupId);
        saveGroupNameFromLocal(groupName);
        initData(MODE_NONE, groupId, false, true, true);
    }

    /**
     * Only the new name is passed to the presenter.
     */
    public void showUpdateGroupNameDialog() {
        DialogsUtils.showPopupWindowDialog(mContext, "编辑组名称", new OnSureOrCancleClick_RSVS_RN() {
            @Override
            public void onSureClick(View view, String groupName) {
                present.updateGroupName(mContext, groupName);
            }

            @Override
            public void onCancleClick() {

            }
        });
    }

    /**
     * Confirmation dialog; only the "删除" button asks the presenter to delete the group.
     */
    public void showDeleteGroupNameDialog() {
        DialogsUtils.showSureOrCancleDialog(mContext, "确认删除分组？", "删除组并不会删除患者。",
                "删除", "不删除", new OnSureOrCancleClick() {
                    @Override
                    public void onSureClick() {
                        present.deleteGroupName(mContext);
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
    }

    private void initView() {
        tv_new_patient_title.setVisibility(View.GONE);
        side_bar.setCurrentMode(10001);
        side_bar.setShowBound(true);
        // The adapter gets the shared letter map, the status at creation time (0 unless changed
        // earlier) and whether a prescription is being sent.
        adapter = new SelectPatientAdapter(mContext, side_bar, status, data, !TextUtils.isEmpty(preId));
        // The header has to be added before setAdapter; it is registered as not selectable, so
        // taps on it never reach onItemClick.
        lv_patient.addHeaderView(header, null, false);
        lv_patient.setAdapter(adapter);
        side_bar.setLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getCurrentIndex returns -1 when no section starts with that letter; otherwise 1
                // is added to skip the header, so index 0 selects list position 1.
                if (adapter != null && adapter.getCurrentIndex(s) != -1) {
                    lv_patient.setSelection(adapter.getCurrentIndex(s) + 1);
                }
            }
        });
        // Both branches show the side bar; only the top bar differs, hidden while a prescription
        // is being sent.
        if (!TextUtils.isEmpty(preId)) {
            topBarView.setVisibility(View.GONE);
            side_bar.setVisibility(View.VISIBLE);
        } else {
            topBarView.setVisibility(View.VISIBLE);
            side_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the fragment resumes in selection mode, selection mode is entered again, which redraws
     * the button and reloads the list. Otherwise mode 10000 loads every patient with group 0, and
     * all other cases load the stored group.
     */
    public void loadDefaultData() {
        if (status == 1) {
            addPatientToGroup();
        } else {
            if (getArguments() != null) {
                int mode = getArguments().getInt("mode");
                if (mode == 10000) {
                    initData(MODE_ALL, 0, false, true, true);
                } else {
                    initData(MODE_NONE, readGroupIdFromLocal(), false, true, true);
                }
            } else {
                initData(MODE_NONE, readGroupIdFromLocal(), false, true, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a MainActivity host gets its status bar reset.
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).setStatusBarNormal();
        }
        loadDefaultData();
    }

    /**
     * Position counts the header at 0, so data index is position - 1; for example, tapping the
     * first patient row gives position 1 and index 0.
     */
    @OnItemClick(R.id.lv_patient)
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (status == 1) {
            // In selection mode the row's checkbox is toggled and its state copied to the item the
            // list's adapter returns for that position; patientSelectComple later reads this
            // checked flag.
            SelectPatientAdapter.ViewHolder holder = (SelectPatientAdapter.ViewHolder) view.getTag();
            holder.addPatientCheck.toggle();
            PatientEntity item = (PatientEntity) parent.getAdapter().getItem(position);
            item.setChecked(holder.addPatientCheck.isChecked());
        } else {
            final List<PatientEntity> finalData = adapter.getFormatData();
            // An empty formatted list ends the click before any position - 1 lookup.
            if (finalData == null || finalData.isEmpty()) {
                return;
            }
            if (TextUtils.isEmpty(preId)) {
                PatientDetailActivity.openActivity(mContext, String.valueOf(finalData.get(position - 1).getPatientId()), finalData.get(position - 1).getYzId());
            } else {
                // The send dialog gets the avatar, a male flag taken from comparing the sex text
                // with "男", and the display name; confirming asks the presenter to send the
                // prescription.
                UIUtil.showSend2PatientDialog(mContext, finalData.get(position - 1).getHeadImg(), finalData.get(position - 1).getSexTxt().equals("男"), finalData.get(position - 1).getNoNullPaNickName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        present.sendPreToPatient(mContext, preId, String.valueOf(finalData.get(position - 1).getPatientId()));
                    }
                });
            }
        }
    }

    @OnClick(R.id.tv_search)
    public void searchClick(View view) {
        // Started with request code 1; onActivityResult closes the fragment through the host
        // activity when the search returns RESULT_OK.
        Intent intent = new Intent(mContext, SearchPatientActivity.class);
        intent.putExtra(PRESCRIPT_ID, preId);
        startActivityForResult(intent, 1);
    }

    /**
     * Shows a "取消" left button. When arguments exist, only mode 10000 reacts, sending a back key
     * to the host activity. Without arguments it restores the normal left button and leaves
     * selection mode through onBackPress.
     */
    public void setLeftMenuText() {
        topBarView.costomLeftTextView("取消");
        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getArguments() != null) {
                    int mode = getArguments().getInt("mode");
                    if (mode == 10000) {
                        mContext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                    }
                } else {
                    // 分组退到设置状态
                    setLeftMenuZXing();
                    onBackPress();
                }
            }
        });
    }

    /**
     * Shows the icon and "说明" on the left. A tap, once checkStatus passes, fetches the user's info
     * and shows the patient QR code dialog, whose button opens the business card page.
     */
    public void setLeftMenuZXing() {
        topBarView.customLeftBackView(R.mipmap.tempicon);
        topBarView.customLeftView("说明");
        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStatus(PatientManagerFragment.this)) {
                    RetrofitManager.getRetrofit().getUserInfo(mContext, "ddzy.chmedicine.doctor.detail", NetConfig.TOKEN_URL, new ZyNetCallback<UserInfoEntity>() {
                        @Override
                        public void onSuccess(boolean hasCache, boolean isCache, UserInfoEntity result) {
                            // Cached results are skipped, so the dialog opens only from a network
                            // response.
                            if (isCache) {
                                return;
                            }
                            if (result != null) {
                                // 获取医生个人信息，弹出二维码dialog
                                UIUtil.showAddPatientDialog(mContext, result.getPatientQrcodeUrl(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String token = SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.TOKEN, "");
                                        // The card URL is MY_CARD with the stored token appended
                                        // as it is.
                                        String myCardUrl = NetConfig.WebViewUrl.MY_CARD + token;
                                        MyWebViewActivity.openActivity(mContext, "我的名片", myCardUrl);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(boolean hasCache, int code, String message, JSONObject wholeJson) {
                            ToastUtils.toastTextCenter(mContext, message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the title, picks the left button from the mode and creates the right button;
     * menubar_right is null until this runs, and initData and addPatientStatusBar depend on it.
     */
    private void initTopBar() {
        topBarCenterTitle.setText("");
        Bundle arguments = getArguments();
        if (arguments != null) {
            int mode = arguments.getInt("mode");
            if (mode == 10000) {
                setLeftMenuText();
            } else {
                setLeftMenuZXing();
            }
        } else {
            setLeftMenuZXing();
        }
        menubar_right = new ImageView(mContext);
        menubar_right.setImageResource(R.mipmap.patient_topbar_rightbutton);
        topBarView.customRightView(menubar_right);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button does nothing while the stored group id is 0. Otherwise it
                // commits the selection in selection mode, or closes the drop-down and opens the
                // group actions sheet.
                int groupIdFromLocal = readGroupIdFromLocal();
                if (groupIdFromLocal == 0) {
                    return;
                }
                if (status == 1) {
                    patientSelectComple();
                } else {
                    hideGroupList();
                    showBottomPopupWindow();
                }
            }
        });
    }

    /**
     * Appends the current time in milliseconds to type, so "img" at 1700 ms gives "img1700"; an
     * empty or null type gives the bare milliseconds.
     */
    private String buildTransaction(final String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
    }

    public void saveDefaultData(List<PatientEntity> type_0) {
    }

    /**
     * Applies a fetch result. showPatientBar runs first and the mode switch may hide the bar
     * again. The result counts as empty when the entity or its type_0 list is null or empty, even
     * though the listed rows come from type_1 and type_3.
     */
    public void setUp(@PatientMode String mode, boolean isCanceled, PatientListEntity mPatientListEntity, boolean setUpGroupName, boolean setEmptyView, boolean scrollToTop) {
        showPatientBar();
        setTopBarData(mPatientListEntity, setUpGroupName);
        switch (mode) {
            case MODE_ADD_PATIENT:
                hidePatientBar();
                break;
            case MODE_ALL:
                showSharePatientBar();
                break;
        }
        if (mPatientListEntity == null || (mPatientListEntity.getType_0() == null || mPatientListEntity.getType_0().isEmpty())) {
            data.clear();
            newPatientList.clear();
            adapter.setStatus(status);
            adapter.resetData(data);
            showEmptyView();
            // 无数据时显示空页面
            if (lv_patient.getFooterViewsCount() == 0) {
                footer = View.inflate(mContext, R.layout.footer_patient_empty, null);
                ((ImageView) footer.findViewById(R.id.iv_empty)).setImageResource(R.mipmap.icon_patient_empty);
                lv_patient.addFooterView(footer, null, false);
            }
        } else {
            showNotEmptyView(setEmptyView);
            // 更新数据源时，清空原数据源。
            data.clear();
            newPatientList.clear();
            List<PatientEntity> type_0 = mPatientListEntity.getType_0();
            saveDefaultData(type_0);
            // type_3 is appended into the type_1 list object taken from the response, so that list
            // is changed in place.
            List<PatientEntity> patientList = mPatientListEntity.getType_1();
            newPatientList = mPatientListEntity.getType_2();
            patientList.addAll(mPatientListEntity.getType_3());

            // 按首字母塞入数据源中
            for (PatientEntity item : patientList) {
                String findLetter = item.getLetter();
                List<PatientEntity> simpleList = null;
                if (data.containsKey(findLetter)) {
                    simpleList = data.get(findLetter);
                }
                if (simpleList == null) {
                    simpleList = new ArrayList<>();
                }
                simpleList.add(item);
                data.put(findLetter, simpleList);
            }
            adapter.setStatus(status);
            adapter.resetData(data);
            // scrollToTop is true only when entering selection mode; other loads keep the current
            // scroll position.
            if (scrollToTop) {
                lv_patient.setSelection(0);
            }
            // The new-patient header is rebuilt when type_2 has entries and emptied otherwise;
            // those entries are then marked read on the server.
            if (newPatientList == null || newPatientList.isEmpty()) {
                ll_new_patient.removeAllViews();
                tv_new_patient_title.setVisibility(View.GONE);
            } else {
                initHeader();
            }
            // 设置已读
            if (newPatientList != null && !newPatientList.isEmpty()) {
                setRead();
            }
            // A footer left from an earlier empty load is removed once data exists.
            if (lv_patient != null && lv_patient.getFooterViewsCount() > 0) {
                if (footer != null) {
                    lv_patient.removeFooterView(footer);
                }
            }
            // 将所有环信id与对应患者找出来
            Map<String, PatientEntity> yesNameList = new HashMap<>();
            for (PatientEntity item : type_0) {
                yesNameList.put(item.getImId(), item);
            }
            setUserInfo(yesNameList);
        }
        // Runs after both branches, replacing the loading view with content.
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void initData(@PatientMode String mode, int groupId, boolean scrollToTop, boolean setUpGroupName, boolean setEmptyView) {
        mLoadingAndRetryManager.showLoading();
        if (groupId == 0 && status != 1) {
            menubar_right.setVisibility(View.GONE);
        } else {
            menubar_right.setVisibility(View.VISIBLE);
        }
        RetrofitManager.getRetrofit().getALLGroup(mContext, "ddzy.chmedicine.doctor.patient.list.group2", NetConfig.TOKEN_URL, groupId, new ZyNetCallback<PatientListEntity>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, PatientListEntity result) {
                setUp(mode, isCache, result, setUpGroupName, setEmptyView, scrollToTop);
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject wholeJson) {
                // Code -1 shows the retry view only when no cached result exists; a toast with the
                // message appears for every failure.
                if (code == -1) {
                    if (!hasCache)
                        mLoadingAndRetryManager.showRetry();
                    ToastUtils.toastTextCenter(mContext, message);
                } else {
                    ToastUtils.toastTextCenter(mContext, message);
                }
            }
        });
    }

    /**
     * Called after the prescription is sent; only prescription detail hosts are closed through
     * cancelFragment and shown a toast, and any other host gets nothing.
     */
    @Override
    public void sendPreToPatient() {
        if (mContext instanceof OnlinePrescriptionDetailActivity) {
            ((OnlinePrescriptionDetailActivity) mContext).cancelFragment();
            ToastUtils.toastTextCenter(mContext, "发送成功");
        }
        if (mContext instanceof PhotoPrescriptionDetailActivity) {
            ((PhotoPrescriptionDetailActivity) mContext).cancelFragment();
            ToastUtils.toastTextCenter(mContext, "发送成功");
        }
    }

    /**
     * Replaces EaseUI's global profile provider with one backed by this load's map. Shape 1 is set
     * on the avatar options.
     */
    private void setUserInfo(final Map<String, PatientEntity> yesNameList) {
        //设置头像
        EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
        // 设置头像形状
        avatarOptions.setAvatarShape(1);
        EaseUI.getInstance().setAvatarOptions(avatarOptions);
        //获取昵称、头像
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                PatientEntity patientEntity = yesNameList.get(username);
                EaseUser easeUser = new EaseUser(username);
                // The user's own IM id gets their own avatar and name, a known patient gets
                // theirs, and any other username gets an EaseUser holding only the username.
                if (username.equals(myIMId)) {
                    easeUser.setAvatar(userAvatar);
                    easeUser.setNickname(userName);
                } else if (patientEntity != null) {
                    easeUser.setAvatar(patientEntity.getHeadImg());
                    easeUser.setNickname(patientEntity.getNoNullPaNickName());
                }
                return easeUser;
            }
        });
    }

    // 设置已读
    private void setRead() {
        // Builds a bracketed list of rel ids, for example [3,7]. A comma follows an entry unless
        // indexOf, which finds the first equal element, reports the last index.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (PatientEntity newPatientEntity : newPatientList) {
            sb.append(newPatientEntity.getRelId());
            if (newPatientList.indexOf(newPatientEntity) != (newPatientList.size() - 1)) {
                sb.append(",");
            }
        }
        sb.append("]");
        // A successful response is ignored; failures only show a toast.
        RetrofitManager.getRetrofit().setRead(mContext, "ddzy.chmedicine.doctor.noticedo.readedsave", sb.toString(), NetConfig.TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object result) {

            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject wholeJson) {
                ToastUtils.toastTextCenter(mContext, message);
            }
        });
    }

    /**
     * Rebuilds the header rows for new patients from the item layout; letter, checkbox, blacklist
     * and group-name views are hidden, and the divider is hidden on the last row.
     */
    private void initHeader() {
        ll_new_patient.removeAllViews();
        tv_new_patient_title.setVisibility(View.VISIBLE);
        for (int i = 0; i < newPatientList.size(); i++) {
            final View holder = View.inflate(mContext, R.layout.item_patient_manager, null);
            TextView tv_letter = holder.findViewById(R.id.tv_letter);
            View line = holder.findViewById(R.id.line);
            ImageView iv_avatar = holder.findViewById(R.id.iv_avatar);
            CheckBox checkBox = holder.findViewById(R.id.addPatientCheck);
            ImageView blacklist = holder.findViewById(R.id.blacklist);
            TextView tv_groupname = holder.findViewById(R.id.tv_patient_groupname);
            ImageView iv_sex = holder.findViewById(R.id.iv_sex);
            TextView tv_name = holder.findViewById(R.id.tv_patient_name);
            TextView tv_des = holder.findViewById(R.id.tv_des);

            tv_letter.setVisibility(View.GONE);
            // Glide loads the avatar cropped to a circle, using the default header icon as
            // placeholder and on error.
            requestManager.load(newPatientList.get(i).getHeadImg())
                    .placeholder(R.mipmap.icon_header_default)
                    .error(R.mipmap.icon_header_default)
                    .transform(new GlideCircleTransform1(mContext))
                    .into(iv_avatar);
            iv_sex.setImageResource("男".equals(newPatientList.get(i).getSexTxt()) ? R.mipmap.icon_sex_man : R.mipmap.icon_sex_woman);
            tv_name.setText(newPatientList.get(i).getRealName());
            tv_des.setText(newPatientList.get(i).getDiseases());

            if (i == (newPatientList.size() - 1)) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            // Click handlers keep only the index and read the newPatientList field when clicked,
            // which may by then hold a newer list; the bounds check below guards the details path
            // against a shorter list.
            final int index = i;
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(preId)) {
                        UIUtil.showSend2PatientDialog(mContext, newPatientList.get(index).getHeadImg(), newPatientList.get(index).getSexTxt().equals("男"), newPatientList.get(index).getNoNullPaNickName(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                present.sendPreToPatient(mContext, preId, String.valueOf(newPatientList.get(index).getPatientId()));
                            }
                        });
                    } else {
                        if (index >= newPatientList.size() || index < 0) {
                            return;
                        }
                        PatientDetailActivity.openActivity(mContext, String.valueOf(newPatientList.get(index).getPatientId()), newPatientList.get(index).getYzId());
                    }
                }
            });
            checkBox.setVisibility(View.GONE);
            blacklist.setVisibility(View.GONE);
            tv_groupname.setVisibility(View.GONE);
            ll_new_patient.addView(holder);
        }
    }

    /**
     * Any request code counts here: RESULT_OK closes the fragment through a prescription detail
     * host.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (mContext instanceof OnlinePrescriptionDetailActivity) {
                ((OnlinePrescriptionDetailActivity) mContext).cancelFragment();
            }
            if (mContext instanceof PhotoPrescriptionDetailActivity) {
                ((PhotoPrescriptionDetailActivity) mContext).cancelFragment();
            }
        }
    }

    /**
     * Retry reloads the stored group in MODE_NONE whatever mode the failed request used.
     */
    protected void setRetryEvent(View retryView) {
        retryView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int groupIdFromLocal = readGroupIdFromLocal();
                initData(MODE_NONE, groupIdFromLocal, false, true, true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases ButterKnife bindings; bound views must not be used after this.
        unbinder.unbind();
    }

    /**
     * Returns false after leaving selection mode, which also reloads the list, and true when not
     * in selection mode.
     */
    public boolean onBackPress() {
        if (status == 1) {
            // 返回上一个状态
            status = 0;
            defaultPatientStatusBar();
            return false;
        }
        return true;
    }

    @Override
    public int readGroupIdFromLocal() {
        return SharedPreferencesHelper.getInt(mContext, SharedPreferencesHelper.Field.PAINTENTMANAGERFRAGMENT_GROUPID, 0);
    }

    @Override
    public String readGroupNameFromLocal() {
        return SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.PAINTENTMANAGERFRAGMENT_GROUPNAME, "");
    }

    public void saveGroupIdFromLocal(int groupId) {
        SharedPreferencesHelper.setInt(mContext, SharedPreferencesHelper.Field.PAINTENTMANAGERFRAGMENT_GROUPID, groupId);
    }

    /**
     * Stores the name as given; the grid path in showGropListPopupWindow wraps it in 「」 first,
     * while selectGroup does not.
     */
    public void saveGroupNameFromLocal(String groupName){
        SharedPreferencesHelper.setString(mContext,SharedPreferencesHelper.Field.PAINTENTMANAGERFRAGMENT_GROUPNAME,groupName);
    }

    /**
     * Position equal to the group count is the tile just after the last group and opens the
     * new-group dialog. That dialog opens while the count is at most 10, so 10 groups still allow
     * one more and 11 show the limit toast.
     */
    @Override
    public void showGropListPopupWindow(int groupId, final List<UserGroup> userGroupList) {
        userGroupAdapter = new PopupwindowUtils.PopupWindowAdapter(mContext, userGroupList, groupId);
        mGridView.setAdapter(userGroupAdapter);
        userGroupAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Data data) {
                if (data.getPosition() == userGroupList.size()) {
                    if (userGroupList.size() <= 10) {
                        showAddGroupDialog();
                    } else {
                        ToastUtils.toastTextCenter(mContext, "分组数量最大为10");
                    }
                } else {
                    // Marks the tapped group in the grid, saves its id and name, and reloads the
                    // list for it.
                    userGroupAdapter.setGroupId(data.getGroupId());
                    userGroupAdapter.notifyDataSetChanged();
                    hideGroupList();
                    saveGroupIdFromLocal(data.getGroupId());
                    saveGroupNameFromLocal("「"+data.getGroupName()+"」");
                    initData(MODE_NONE, data.getGroupId(), false, true, true);
                }
            }
        });
    }

    /**
     * The entered name goes to the presenter's addGroup; cancel does nothing.
     */
    public void showAddGroupDialog() {
        DialogsUtils.showPopupWindowDialog(mContext, "新建分组", new OnSureOrCancleClick_RSVS_RN() {
            @Override
            public void onSureClick(View view, String groupName) {
                present.addGroup(mContext, groupName);
            }

            @Override
            public void onCancleClick() {

            }
        });
    }
}
