/*
 * Collects a province, city and county choice and saves it to the server. onCreate seeds the three
 * text views and the current* entities from the space-separated "address" extra and the id extras.
 * Each row then opens SelectAreaActivity for a result, and the city and county rows pass the id of
 * the level above, so choices must be made top-down. onActivityResult stores each choice and
 * clears the lower levels when a higher one changes. Confirm posts the three names and, on
 * success, returns the new address string; leaving with unsaved changes, by the top-bar button or
 * the back key, asks first.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddressInfoEntity;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.UIUtil;
import com.hyphenate.easeui.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 完善所在地信息
 */

public class AddressInfoActivity extends DragBaseActivity {
    /**
     * Extra keys for the province and city ids, used both when reading this screen's extras and
     * when launching the picker.
     */
    public static final String PROVINCE_ID = "provinceId";
    public static final String CITY_ID = "cityId";
    /**
     * Titles passed under "title" to the picker, one per level.
     */
    public static final String FLAG_PROVINCE = "省份";
    public static final String FLAG_CITY = "城市";
    public static final String FLAG_COUNTY = "区县";
    /**
     * Request codes that tell onActivityResult which level a returned choice belongs to.
     */
    public static final int CODE_PROVINCE = 201;
    public static final int CODE_CITY = 202;
    public static final int CODE_COUNTY = 203;
    @BindView(R.id.top_bar) TopBarView topBarView;
    @BindView(R.id.tv_province) TextView tv_province;
    @BindView(R.id.rl_province) RelativeLayout rl_province;
    @BindView(R.id.tv_city) TextView tv_city;
    @BindView(R.id.rl_city) RelativeLayout rl_city;
    @BindView(R.id.tv_county) TextView tv_county;
    @BindView(R.id.rl_county) RelativeLayout rl_county;
    @BindView(R.id.btn_sure) Button btn_sure;
    /**
     * The original address as received; the dirty check compares the displayed names against it.
     */
    private String address;
    private String provinceId;
    private String cityId;
    private String regionId;
    /**
     * The selected entity per level; null means that level has no usable choice, which blocks
     * saving.
     */
    private AddressInfoEntity currentProvince;
    private AddressInfoEntity currentCity;
    private AddressInfoEntity currentCounty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_info);
        ButterKnife.bind(this);
        address = getIntent().getStringExtra("address");
        provinceId = getIntent().getStringExtra(PROVINCE_ID);
        cityId = getIntent().getStringExtra(CITY_ID);
        regionId = getIntent().getStringExtra("regionId");
        // Only an address of exactly three space-separated parts seeds the form; for example, "P C
        // R" gives P, C and R. Any other shape leaves all three views and entities unset.
        String[] split = address.split(" ");
        if (split.length == 3) {
            UIUtil.setTextOrHind(tv_province, split[0], "未选择");
            UIUtil.setTextOrHind(tv_city, split[1], "未选择");
            UIUtil.setTextOrHind(tv_county, split[2], "未选择");
            // An entity is rebuilt only when its id extra is non-empty and the name is not the
            // literal string "null", so a prefilled name without an id still leaves that level
            // unselected.
            if (!TextUtils.isEmpty(provinceId) && !"null".equals(split[0])) {
                currentProvince = new AddressInfoEntity();
                currentProvince.setName(split[0]);
                currentProvince.setId(Integer.valueOf(provinceId));
            }
            if (!TextUtils.isEmpty(cityId) && !"null".equals(split[1])) {
                currentCity = new AddressInfoEntity();
                currentCity.setName(split[1]);
                currentCity.setId(Integer.valueOf(cityId));
            }
            if (!TextUtils.isEmpty(regionId) && !"null".equals(split[2])) {
                currentCounty = new AddressInfoEntity();
                currentCounty.setName(split[2]);
                currentCounty.setId(Integer.valueOf(regionId));
            }
        }
        initTopBar();
    }

    private void initTopBar() {
        topBarView.setLeftView(true, true);
        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dirty check joins the trimmed texts with single spaces and compares the
                // result with the original. For example, changing only the county from R to R2
                // gives "P C R2", which triggers the confirm dialog.
                if (!(tv_province.getText().toString().trim() + " " + tv_city.getText().toString().trim() + " " + tv_county.getText().toString().trim()).equals(address)) {
                    UIUtil.showIOSDialog(mActivity, "", "是否放弃地址选择", "是", "否", true, new MyDialogClickListener() {
                        @Override
                        public void onSureButtonClick(String text) {
                            finish();
                        }

                        @Override
                        public void onCancelButtonClick() {
                            return;
                        }

                        @Override
                        public void showInputMetdod(Dialog dialog) {
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }

                        @Override
                        public void hideInputMethod(Dialog dialog) {
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏输入法
                        }
                    });
                } else {
                    finish();
                }
            }
        });
        topBarView.setCenterText("所在地");
    }

    @OnClick(R.id.rl_province)
    public void provinceClick(View view) {
        Intent intent = new Intent(this, SelectAreaActivity.class);
        intent.putExtra("title", FLAG_PROVINCE);
        startActivityForResult(intent, CODE_PROVINCE);
    }

    @OnClick(R.id.rl_city)
    public void cityClick(View view) {
        // Gates on the displayed province text and on currentProvince, rejecting empty text, the
        // "未选择" placeholder and a province without a selected entity; the picker then gets the
        // selected province's id under PROVINCE_ID.
        if (TextUtils.isEmpty(tv_province.getText().toString().trim()) || "未选择".equals(tv_province.getText().toString().trim()) || currentProvince == null) {
            ToastUtils.toastTextCenter(this, "请先选择省份");
            return;
        }
        Intent intent = new Intent(this, SelectAreaActivity.class);
        intent.putExtra("title", FLAG_CITY);
        intent.putExtra(PROVINCE_ID, currentProvince.getId());
        startActivityForResult(intent, CODE_CITY);
    }

    @OnClick(R.id.rl_county)
    public void countyClick(View view) {
        // Same gate one level down; the selected city's id is sent under CITY_ID.
        if (TextUtils.isEmpty(tv_city.getText().toString().trim()) || "未选择".equals(tv_city.getText().toString().trim()) || currentCity == null) {
            ToastUtils.toastTextCenter(this, "请先选择城市");
            return;
        }
        Intent intent = new Intent(this, SelectAreaActivity.class);
        intent.putExtra("title", FLAG_COUNTY);
        intent.putExtra(CITY_ID, currentCity.getId());
        startActivityForResult(intent, CODE_COUNTY);
    }

    @OnClick(R.id.btn_sure)
    public void onSureClick(View view) {
        // All three levels must be chosen. Only their names, not the ids, are sent to the server,
        // together with the method name and the token URL.
        if (currentProvince != null && currentCity != null && currentCounty != null) {
            RetrofitManager.getRetrofit().commitAddressInfo(mActivity, "ddzy.chmedicine.doctor.base.single.save",
                    currentProvince.getName(), currentCity.getName(), currentCounty.getName(), NetConfig.TOKEN_URL, new ZyNetCallback() {
                        @Override
                        public void onSuccess(boolean hasCache, boolean isCache, Object jsona) {
                            // Reuses the launching intent, replacing its "address" with the three
                            // new names joined by spaces, the same format onCreate parses.
                            Intent intent = getIntent();
                            intent.putExtra("address", currentProvince.getName() + " " + currentCity.getName() + " " + currentCounty.getName());
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFail(boolean hasCache, int code, String error_msg, JSONObject result) {
                            // On failure the screen stays open and shows the server's message,
                            // keeping the choices for a retry.
                            ToastUtils.toastTextCenter(AddressInfoActivity.this, error_msg);

                        }
                    });
        } else {
            ToastUtils.toastTextCenter(this, "请完善所在地信息");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, missing data and an empty "currentItem" are all ignored, leaving the
        // form unchanged.
        if (RESULT_OK == resultCode && data != null) {
            String currentItem = data.getStringExtra("currentItem");
            if (!TextUtils.isEmpty(currentItem)) {
                // The picker returns the chosen area as JSON, parsed here with the application's
                // shared Gson.
                AddressInfoEntity entity = ZyApplication.gson.fromJson(currentItem, AddressInfoEntity.class);
                if (requestCode == CODE_PROVINCE) {
                    // A different province invalidates the city and county beneath it, so both
                    // entities and texts are cleared and shown with the placeholder hint; picking
                    // the same name again keeps them.
                    if (!TextUtils.equals(entity.getName(), tv_province.getText().toString().trim())) {
                        currentCity = null;
                        currentCounty = null;
                        tv_city.setText("");
                        tv_county.setText("");
                        tv_city.setHint("未选择");
                        tv_county.setHint("未选择");
                    }
                    tv_province.setText(entity.getName());
                    currentProvince = entity;
                } else if (requestCode == CODE_CITY) {
                    // In the same way, a new city clears only the county.
                    if (!TextUtils.equals(entity.getName(), tv_city.getText().toString().trim())) {
                        currentCounty = null;
                        tv_county.setText("");
                        tv_county.setHint("未选择");
                    }
                    tv_city.setText(entity.getName());
                    currentCity = entity;
                } else if (requestCode == CODE_COUNTY) {
                    tv_county.setText(entity.getName());
                    currentCounty = entity;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same dirty check as the top-bar button. Returning true consumes the back press, so
            // the screen stays open until the dialog confirms; an unchanged form or any other key
            // goes to the default handling.
            if (!(tv_province.getText().toString().trim() + " " + tv_city.getText().toString().trim() + " " + tv_county.getText().toString().trim()).equals(address)) {
                UIUtil.showIOSDialog(mActivity, "", "是否放弃地址选择", "是", "否", true, new MyDialogClickListener() {
                    @Override
                    public void onSureButtonClick(String text) {
                        finish();
                    }

                    @Override
                    public void onCancelButtonClick() {
                        return;
                    }

                    @Override
                    public void showInputMetdod(Dialog dialog) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                    @Override
                    public void hideInputMethod(Dialog dialog) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏输入法
                    }
                });
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
