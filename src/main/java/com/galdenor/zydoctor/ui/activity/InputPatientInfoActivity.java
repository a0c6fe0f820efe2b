/*
 * Collects a patient's name, age, sex and diagnosis into a ModifyDrugsOldDataEntity passed in
 * through the intent, and either returns the edited entity as an activity result or just checks
 * it. onCreate reads the extras, chooses where a slide-back gesture leads, wires the top bar and
 * the custom number keyboard for age, then initView fills the form from the entity. The confirm
 * button and onBackPressed both copy the trimmed field text into the shared entity before acting
 * on it. A completed slide or an onSaveData call stores the intent's original data through
 * ProcessPresent, chosen by the entity's method.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PrescriptionDetailEntity;
import com.galdenor.zydoctor.intel.OnNeedBackupDataListener;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.test.SlideBackLayout;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.ui.view.inputmethod.KeyBoardUtils;
import com.galdenor.zydoctor.ui.view.refresh.AbStrUtil;
import com.galdenor.zydoctor.utils.AndroidBug5497Workaround;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.ProcessPresent;
import com.galdenor.zydoctor.utils.UIUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.elnora.keybord.NumberKeyBord;

/**
 * 填写患者信息
 */
public class InputPatientInfoActivity extends BaseActivity implements OnNeedBackupDataListener, SlideBackLayout.ISlideListener {
    /**
     * Request code used by openActivity when isSetResult is true; the calling activity receives
     * the edited entity under this code.
     */
    public static final int MODIFY_PATIENT_INFO = 105;
    /**
     * Extra key that carries the entity both into this screen and back out in the result intent.
     */
    public static final String MODIFYDRUGSOLDDATAENTITY = "MODIFYDRUGSOLDDATAENTITY";
    public static final String PRESCRIPTIONDETAILENTITY = "PRESCRIPTIONDETAILENTITY";
    public static final String DRUGS = "DRUGS";
    public static final String IS_SET_RESULT = "isSetResult";
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.tv_patient_history)
    TextView tv_patient_history;
    @BindView(R.id.kv)
    KeyboardView keyboardView;
    @BindView(R.id.et_patient_name)
    EditText et_patient_name;
    @BindView(R.id.et_age)
    EditText et_age;
    @BindView(R.id.huakuai)
    ImageView huakuai;
    @BindView(R.id.btn_woman)
    Button btn_woman;
    @BindView(R.id.btn_man)
    Button btn_man;
    @BindView(R.id.et_diagnosis)
    EditText et_diagnosis;
    @BindView(R.id.tv_letter_count)
    TextView tv_letter_count;
    @BindView(R.id.btn_sure)
    Button btn_sure;


    /**
     * The initial instance is replaced in onCreate by the parcel from the intent, so every later
     * read and write works on that copy; onSexClick and the two text-copy steps update it in
     * place.
     */
    ModifyDrugsOldDataEntity entity = new ModifyDrugsOldDataEntity();
    /**
     * Decides the slide-back destination in onCreate; a value starting with the app package is
     * used directly as an activity class name.
     */
    private String backTo;

    private NumberKeyBord numberKeyBord;
    private String method;

    /**
     * When false, confirming only validates and never finishes, and backing out with any text
     * filled asks for confirmation first.
     */
    private boolean isSetResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_patient_info);
        ZyApplication.addDestroyActivity(mActivity, this.getClass().getSimpleName());
        ButterKnife.bind(this);
        AndroidBug5497Workaround.assistActivity(this);
        method = getIntent().getStringExtra("prescribeMethod");

        // backTo is read right away, so this parcel must be present in every launch; openActivity
        // always puts it.
        entity = getIntent().getParcelableExtra(MODIFYDRUGSOLDDATAENTITY);
        backTo = entity.getBackTo();

        //--------------------------------------------------滑动返回-----------------------------------------------
        if ("chat".equals(backTo)) {
            SlideBackLayout slideBackLayout = new SlideBackLayout(this).attach2Activity(this, this);
            slideBackLayout.setBackActivity(ChatActivity.class.getName());
        } else if (!getIntent().getBooleanExtra("showHuakuai", true)) {
            huakuai.setVisibility(View.GONE);
        } else if (backTo != null && backTo.startsWith("com.galdenor.zydoctor")) {
            SlideBackLayout slideBackLayout = new SlideBackLayout(this).attach2Activity(this, this);
            slideBackLayout.setBackActivity(backTo);
        } else {
            SlideBackLayout slideBackLayout = new SlideBackLayout(this).attach2Activity(this, this);
            slideBackLayout.setBackActivity(MainActivity.class.getName());
        }
        //--------------------------------------------------滑动返回-----------------------------------------------


        isSetResult = getIntent().getBooleanExtra(IS_SET_RESULT, false);
        // Returning false lets the EditText still handle the touch for focus and cursor after the
        // number keyboard is shown.
        et_age.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyBordView(et_age);
                return false;
            }
        });
        // Must run before any touch reaches dispatchTouchEvent or the age field, since both use
        // numberKeyBord without a null check.
        initNumberKeyBord(this, keyboardView);

        topBarView.setCenterText("患者信息");
        topBarView.setLeftText("取消");
        topBarView.setRightText("确定");
        topBarView.setRightTextColorRes(R.color.color_cc3433);
        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Copies the trimmed field text into the entity, then validates; an invalid form only
        // shows a toast, and a valid one is returned with RESULT_OK and the activity closed only
        // when isSetResult is true.
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.setPatientName(et_patient_name.getText().toString().trim());
                entity.setPatientAge(et_age.getText().toString().trim());
                entity.setDiagnosis(et_diagnosis.getText().toString().trim());
                boolean isComplete = checkInfoComplete();
                if (isComplete && isSetResult) {
                    Intent intent = new Intent();
                    intent.putExtra(MODIFYDRUGSOLDDATAENTITY, entity);
                    setResult(RESULT_OK, intent);
                    InputMethodManager imm = (InputMethodManager) getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                /*隐藏软键盘*/
                    if (imm != null) {
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    finish();
                }

            }
        });
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen, not just the first start.
        ProcessPresent.clearLocalData(this);
    }

    private void initView() {
        // The 200 limit matches the counter in afterTextChange; emojiFilter is applied before the
        // length filter.
        InputFilter.LengthFilter diagnosisFilter = new InputFilter.LengthFilter(200);
        et_diagnosis.setFilters(new InputFilter[]{emojiFilter, diagnosisFilter});

        // Moves the cursor to the end of the restored name so typing continues after it.
        if (!TextUtils.isEmpty(entity.getPatientName())) {
            et_patient_name.setText(entity.getPatientName());
            if (!TextUtils.isEmpty(et_patient_name.getText()))
                et_patient_name.setSelection(et_patient_name.getText().length());
        }
        if (!TextUtils.isEmpty(entity.getPatientAge())) {
            et_age.setText(entity.getPatientAge());
        }
        // The text "未填写" is treated as no diagnosis and left out of the field.
        if (!TextUtils.isEmpty(entity.getDiagnosis()) && !"未填写".equals(entity.getDiagnosis())) {
            et_diagnosis.setText(entity.getDiagnosis());
        }

        // Sex 2 highlights the woman button; any other value, including 0 or 1, highlights man
        // and is stored as 1 so the entity matches what is shown.
        if (entity.getPatientSex() == 2) {//女
            btn_woman.setBackgroundResource(R.drawable.bg_btn_cc3433);
            btn_woman.setTextColor(UIUtil.getColor(R.color.color_ffffff));
            btn_man.setBackgroundResource(R.drawable.bg_select_item_line_666666);
            btn_man.setTextColor(UIUtil.getColor(R.color.color_333333));
        } else {//男
            entity.setPatientSex(1);
            btn_man.setBackgroundResource(R.drawable.bg_btn_cc3433);
            btn_man.setTextColor(UIUtil.getColor(R.color.color_ffffff));
            btn_woman.setBackgroundResource(R.drawable.bg_select_item_line_666666);
            btn_woman.setTextColor(UIUtil.getColor(R.color.color_333333));
        }

    }

    /**
     * Stores 2 for woman and 1 for man, the same codes initView reads, and swaps the two buttons'
     * highlight styles.
     */
    @OnClick({R.id.btn_woman, R.id.btn_man})
    public void onSexClick(View v) {
        switch (v.getId()) {
            case R.id.btn_woman:
                entity.setPatientSex(2);
                btn_woman.setBackgroundResource(R.drawable.bg_btn_cc3433);
                btn_woman.setTextColor(UIUtil.getColor(R.color.color_ffffff));
                btn_man.setBackgroundResource(R.drawable.bg_select_item_line_666666);
                btn_man.setTextColor(UIUtil.getColor(R.color.color_333333));
                break;
            case R.id.btn_man:
                entity.setPatientSex(1);
                btn_man.setBackgroundResource(R.drawable.bg_btn_cc3433);
                btn_man.setTextColor(UIUtil.getColor(R.color.color_ffffff));
                btn_woman.setBackgroundResource(R.drawable.bg_select_item_line_666666);
                btn_woman.setTextColor(UIUtil.getColor(R.color.color_333333));
                break;
        }
    }

    @OnTextChanged(value = R.id.et_diagnosis, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChange(Editable s) {
        // Shows the count against the limit, for example 37 characters gives "37/200"; at 200 the
        // length filter blocks more input, so the toast explains why typing stops.
        tv_letter_count.setText(s.length() + "/200");
        if (s.length() >= 200) {
            ToastUtils.toastTextCenter(this, "最多可输入200字");
        }
    }

    @OnClick(R.id.btn_sure)
    public void onSureClick(View v) {
    }

    /**
     * Checks the name first and the age second, so only the first failure is toasted. The name
     * must be non-empty, pass CommonUtil.isUsefulPatientName, and have a length from
     * AbStrUtil.strlen with "GBK" between 3 and 10. The age must be non-empty and pass
     * AbStrUtil.isNumber before it is parsed, then fall within 0 to 120 inclusive, so "120" passes
     * and "121" fails.
     */
    private boolean checkInfoComplete() {
        int patientNameLength = AbStrUtil.strlen(entity.getPatientName(), "GBK");
        if (TextUtils.isEmpty(entity.getPatientName()) || !CommonUtil.isUsefulPatientName(entity.getPatientName()) ||
                patientNameLength < 3 || patientNameLength > 10) {
            ToastUtils.toastTextCenter(this, "姓名格式不正确");
            return false;
        }
        if (TextUtils.isEmpty(entity.getPatientAge()) ||
                !AbStrUtil.isNumber(entity.getPatientAge())) {
            ToastUtils.toastTextCenter(this, "年龄格式不正确");
            return false;
        } else {
            int age;
            try {
                age = Integer.valueOf(entity.getPatientAge());
            } catch (NumberFormatException e) {
                ToastUtils.toastTextCenter(this, "年龄格式不正确");
                return false;
            }
            if (age < 0 || age > 120) {
                ToastUtils.toastTextCenter(this, "年龄格式不正确");
                return false;
            }
        }
        return true;
    }

    /**
     * With isSetResult true the context must be a BaseActivity, because it is cast to start the
     * activity for a result; otherwise it is started normally and returns nothing.
     */
    public static void openActivity(Context context, boolean showHuakuai, String method,
                                    ModifyDrugsOldDataEntity modifyDrugsOldDataEntity,
                                    PrescriptionDetailEntity prescriptionDetailEntity, String drugs, boolean isSetResult) {
        Intent intent = new Intent(context, InputPatientInfoActivity.class);
        intent.putExtra(MODIFYDRUGSOLDDATAENTITY, modifyDrugsOldDataEntity);
        intent.putExtra(PRESCRIPTIONDETAILENTITY, prescriptionDetailEntity);
        intent.putExtra(DRUGS, drugs);
        intent.putExtra("prescribeMethod", method);
        intent.putExtra("showHuakuai", showHuakuai);
        intent.putExtra(IS_SET_RESULT, isSetResult);
        if (isSetResult) {
            ((BaseActivity) context).startActivityForResult(intent, MODIFY_PATIENT_INFO);
        } else {
            context.startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The fields are copied first so the emptiness check below sees what is on screen now.
        entity.setPatientName(et_patient_name.getText().toString().trim());
        entity.setPatientAge(et_age.getText().toString().trim());
        entity.setDiagnosis(et_diagnosis.getText().toString().trim());

        // The discard prompt appears only when not returning a result and at least one field has
        // text; with isSetResult true, back leaves at once without setting a result, so the caller
        // gets the default cancelled result.
        if (!isSetResult && (!TextUtils.isEmpty(entity.getPatientName())||!TextUtils.isEmpty(entity.getPatientAge())||!TextUtils.isEmpty(entity.getDiagnosis()))) {
            UIUtil.showIOSDialog(mActivity, "取消", "是否放弃当前输⼊内容", "是", "否", true, new MyDialogClickListener() {
                @Override
                public void onSureButtonClick(String inputContent) {
                    // Choosing "是" finishes without saving the typed values anywhere.
                    finish();
                }

                @Override
                public void showInputMetdod(Dialog dialog) {
                    // Keeps the system keyboard visible while the dialog asks for input.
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
        } else {
            // Hides the system keyboard before leaving so it does not stay up over the previous
            // screen.
            InputMethodManager imm = (InputMethodManager) getSystemService
                    (Context.INPUT_METHOD_SERVICE);
                /*隐藏软键盘*/
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            super.onBackPressed();
        }
    }

    /*初始化数字键盘*/
    public void initNumberKeyBord(Context context, KeyboardView keyboardView) {
        // Creates the keyboard once and ties it to the bound KeyboardView; showKeyBordView and the
        // touch checks reuse this instance.
        numberKeyBord = new NumberKeyBord(context, keyboardView);
    }

    /**
     * 显示键盘显示框 并隐藏系统键盘 隐藏输入键盘
     */
    public void showKeyBordView(final EditText editText) {
        // Hiding the system keyboard is best effort; any failure here, such as having no focused
        // view, is swallowed so the number keyboard still opens.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService
                    (Context.INPUT_METHOD_SERVICE);
                /*隐藏软键盘*/
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

        // The listener is set again on every touch of the age field; the sure key only hides the
        // keyboard, and single key presses need no handling here.
        numberKeyBord.showKeyBord(editText);
        numberKeyBord.setOnKeyClickListener(new NumberKeyBord.KeyBordListener() {
            @Override
            public void onSureClickListener(EditText editText, String value) {
                numberKeyBord.hideKeyboard();
            }

            @Override
            public void onKeyClickListener(String value) {

            }
        });
        /*隐藏软键盘*/
        numberKeyBord.hideSoftInput();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press that starts outside the focused EditText and outside the shown number
        // keyboard closes the number keyboard; the event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v1 = this.getCurrentFocus();
            if (isShouldHideKeyboard(v1, ev) && isInputMethod(ev)) {
                if (numberKeyBord.isKeyBordShow()) {
                    numberKeyBord.hideKeyboard();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据当前获取窗口上的焦点view与touch事件，决定是否隐藏软件盘
     *
     * @return 是否隐藏了软件盘
     */
    private boolean isShouldHideKeyboard(View v1, MotionEvent event) {
        // Hides the system keyboard whenever the focus is an EditText, even when the touch is
        // inside it and false is returned. The bounds are strict, so a touch exactly on an edge
        // counts as outside; for a field at left 100 and width 300, x 250 is inside and x 400 is
        // outside.
        if (v1 != null && v1 instanceof EditText) {
            KeyBoardUtils.hideSoftKeyboard(this);
            int[] l = {0, 0};
            v1.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v1.getHeight();
            int right = left + v1.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event
                    .getY() < bottom);
        }
        return false;
    }

    /**
     * 根据当前获取窗口上的键盘对象与touch事件，决定是否隐藏键盘
     *
     * @return 是否隐藏了软件盘
     */
    private boolean isInputMethod(MotionEvent event) {
        // Returns true only when the number keyboard is shown and the touch falls outside its
        // view.
        if (!numberKeyBord.isKeyBordShow()) {
            return false;
        }
        if (keyboardView != null) {
            int[] l = {0, 0};
            keyboardView.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];

            // Uses measured size, which is set once the keyboard view has been laid out while
            // shown.
            int bottom = top + keyboardView.getMeasuredHeight();
            int right = left + keyboardView.getMeasuredWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event
                    .getY() < bottom && numberKeyBord.isKeyBordShow()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSaveData() {
        saveData();
    }

    public void saveData() {
        // Reads the entity again from the intent, so what is saved is the data passed in, not the
        // edits on screen.
        ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = getIntent().getParcelableExtra(MODIFYDRUGSOLDDATAENTITY);
        // For "online" the drugs string and the entity as JSON are saved; for "photo" the
        // prescription detail extra is saved; any other method, or no entity, saves nothing.
        if (modifyDrugsOldDataEntity != null && "online".equals(modifyDrugsOldDataEntity.getMethod())) {

            ModifyDrugsOldDataEntity entity = getIntent().getParcelableExtra(MODIFYDRUGSOLDDATAENTITY);

            ProcessPresent.saveInputDoctorAdviceActivity(this, getIntent().getStringExtra(DRUGS), ZyApplication
                    .gson.toJson(entity));

        } else if (modifyDrugsOldDataEntity != null && "photo".equals(modifyDrugsOldDataEntity.getMethod())) {

            ProcessPresent.savePrescriptionDetailEntity(this, (PrescriptionDetailEntity) getIntent().getParcelableExtra(PRESCRIPTIONDETAILENTITY));
        }
    }

    @Override
    public void onCleanData() {


    }

    @Override
    public void onSlideComplete() {
        // A completed slide-back stores the data the same way onSaveData does before the screen
        // goes away.
        saveData();
    }

    @Override
    public void onSlideCancel() {

    }

    @Override
    public void onSlideStart() {

    }

    @Override
    public void onSliding(float fraction) {

    }
}
