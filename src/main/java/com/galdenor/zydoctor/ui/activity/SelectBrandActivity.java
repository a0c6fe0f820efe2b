/*
 * Shows a list of brands fetched from the server and returns the one the user picks to the calling
 * activity. openActivity starts this screen for a result, passing a parameter string and the
 * currently chosen brand id. Each response refills the adapter and re-selects the brand whose id
 * equals brandId. A row tap changes brandId. The footer confirm button fetches the list again and
 * returns the index and the brand as JSON only when the chosen brand has no memo. brandId, brands,
 * currentBrand and isFirst are shared between the click handlers and the network callback.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.BrandEntity;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.adapter.SelectBrandAdapter;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectBrandActivity extends DragBaseActivity {

    public static final int SELECT_BRAND_CODE = 0x3e8;
    public static final String SELECTED_INDEX = "selectedIndex";
    public static final String CURRENT_BRAND_INF = "currentBranInfo";
    public static final String BRAND_PARAMS = "brandParams";
    /**
     * Key for the incoming brand id; it is private, so only openActivity writes this extra.
     */
    private static String BRAND_ID = "brandId";
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.tv_des_content)
    TextView tv_des_content;
    @BindView(R.id.lv_brand)
    ListView lv_brand;
    private View footer;
    private List<BrandEntity> brands = new ArrayList<>();
    private SelectBrandAdapter adapter;
    private BrandEntity currentBrand;
    private Button btn_sure;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private String brandParams;
    /**
     * Id of the brand to highlight: it starts as the intent extra (-1 when the extra is absent)
     * and changes on each allowed row tap.
     */
    private int brandId;
    /**
     * Becomes false only when a response contains the brand with brandId. The memo dialog is
     * therefore skipped on that first match and shown on later ones, such as after pressing
     * confirm.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_brand);
        ButterKnife.bind(this);
        // Inflated without a parent and holding the confirm button; initView attaches it to the
        // list and initEvent wires its button.
        footer = View.inflate(this, R.layout.footer_button, null);
        btn_sure = (Button) footer.findViewById(R.id.btn_sure);
        // Wraps the list so the manager can swap it for loading, retry or content views; the retry
        // button is wired through setRetryEvent.
        mLoadingAndRetryManager = new LoadingAndRetryManager(lv_brand, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                SelectBrandActivity.this.setRetryEvent(retryView);
            }
        });
        brandParams = getIntent().getStringExtra(BRAND_PARAMS);
        brandId = getIntent().getIntExtra(BRAND_ID, -1);
        // The request starts before initView creates the adapter, and the success callback calls
        // adapter, so that callback must not run before initView has returned.
        initData(brandParams, false);
        initView();
        initEvent();
        topBarView.setCenterText("汤药药材品牌");
        topBarView.setLeftView(true, true);
    }

    private void initEvent() {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(brandParams, true);
            }
        });
    }

    /**
     * With gotoNext false this is the initial or retry load and shows the loading view. With
     * gotoNext true it is the confirm check: it keeps the current screen and finishes the activity
     * only if the selected brand has no memo.
     */
    private void initData(String brandParams, final boolean gotoNext) {
        if (!gotoNext)
            mLoadingAndRetryManager.showLoading();
        RetrofitManager.getRetrofit().getBrandInfo(mActivity, "ddzy.chmedicine.product.brand", NetConfig.TOKEN_URL, brandParams, 1, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String result) {
                // Each response replaces brands entirely, so positions used by onBrandItemClick
                // index the latest list. The reply holds the soup brands (type_1), then the granule
                // brands (type_2), listed in that order as on the advice screen.
                Map<String, List<BrandEntity>> brandsMap = ZyApplication.gson.fromJson(result, new TypeToken<Map<String, List<BrandEntity>>>() {
                }.getType());
                brands = new ArrayList<>();
                for (String type : new String[]{"type_1", "type_2"}) {
                    if (brandsMap.get(type) != null) {
                        brands.addAll(brandsMap.get(type));
                    }
                }
                adapter.reSetData(brands);
                // Takes the first brand whose id equals brandId. For example, with ids [3, 7] and
                // brandId 7, currentBrand becomes the second entry and the selection becomes index
                // 1.
                for (BrandEntity brand : brands) {
                    if (brand.getId() == brandId) {
                        currentBrand = brand;
                        break;
                    }
                }
                if (currentBrand != null) {
                    adapter.setSelection(brands.indexOf(currentBrand));
                    if (!TextUtils.isEmpty(currentBrand.getItemMemo()) && !isFirst) {
                        UIUtil.showIOSDialog(mActivity, "提示", "已选药材品牌没有：" + currentBrand.getItemMemo(), "知道了", "", true, null);
                    }
                    isFirst = false;
                }
                // Only a memo-free brand is returned, with the adapter's selection index and the
                // whole brand as JSON under CURRENT_BRAND_INF. setResult must come before finish
                // for the caller to receive it.
                if (currentBrand != null && TextUtils.isEmpty(currentBrand.getItemMemo()) && gotoNext) {
                    int selection = adapter.getSelection();
                    Intent intent = new Intent();
                    intent.putExtra(SELECTED_INDEX, selection);
                    intent.putExtra(CURRENT_BRAND_INF, ZyApplication.gson.toJson(currentBrand));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                tv_des_content.setVisibility(View.VISIBLE);
                mLoadingAndRetryManager.showContent();

            }

            @Override
            public void onFail(boolean hasCache, int statusCode, String result, JSONObject object) {
                // Status -1 gets the retry view; any other failure keeps the list usable and shows
                // the server's message as a toast.
                if (statusCode == -1)
                    mLoadingAndRetryManager.showRetry();
                else {
                    tv_des_content.setVisibility(View.VISIBLE);
                    mLoadingAndRetryManager.showContent();
                    ToastUtils.toastTextCenter(SelectBrandActivity.this, result);
                }
            }
        });
    }

    private void initView() {
        adapter = new SelectBrandAdapter(mActivity, brands);
        lv_brand.setAdapter(adapter);
        tv_des_content.setVisibility(View.VISIBLE);
        // Added with isSelectable false, so the footer row is not treated as a selectable list
        // item; clicks on its button go through the listener set in initEvent.
        lv_brand.addFooterView(footer, null, false);
    }

    /**
     * Only brandId changes here; currentBrand is set from the next response, so confirm re-checks
     * the memo against fresh data.
     */
    @OnItemClick(R.id.lv_brand)
    public void onBrandItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Brands with a memo are not selectable
        if (!TextUtils.isEmpty(brands.get(position).getItemMemo())) {
            return;
        }
        adapter.setSelection(position);
        brandId = brands.get(position).getId();
    }

    /**
     * The context must be a BaseActivity because of the cast; the result comes back to that
     * activity's onActivityResult under SELECT_BRAND_CODE.
     */
    public static void openActivity(Context mActivity, String brandParams, int brandId) {
        Intent intent = new Intent(mActivity, SelectBrandActivity.class);
        intent.putExtra(BRAND_PARAMS, brandParams);
        intent.putExtra(BRAND_ID, brandId);
        ((BaseActivity) mActivity).startActivityForResult(intent, SELECT_BRAND_CODE);
    }

    /**
     * Retry repeats the initial load with gotoNext false, so it never finishes the activity.
     */
    private void setRetryEvent(View retryView) {
        Button btn_retry = (Button) retryView.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(brandParams, false);
            }
        });
    }
}
