/*
 * Shows an A-to-Z indexed list of provinces, cities or districts and returns the tapped one to the
 * caller as JSON. The title extra picks which list is requested, and the province and city ids
 * narrow the request. While the request runs, a loading view covers the list, and a retry view is
 * offered on failure. On success the reply's letter groups are flattened into one list plus a
 * letter-to-start-position index, which the adapter and side bar use to jump to a letter.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddressInfoEntity;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.elnora.view.sidebar.OnTouchingLetterChangedListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.adapter.SelectAreaAdapter;
import com.elnora.view.sidebar.SideBar;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectAreaActivity extends DragBaseActivity {

    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.lv_address)
    ListView lv_address;
    @BindView(R.id.side_bar)
    SideBar side_bar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        ButterKnife.bind(this);

        // Wraps lv_address so that loading, retry and content states swap over the list; the retry
        // view is passed to setRetryEvent to wire its button.
        mLoadingAndRetryLayout = LoadingAndRetryManager.generate(lv_address, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager loadingAndRetryManager, View retryView) {
                SelectAreaActivity.this.setRetryEvent(retryView);
            }
        });
        // Extras are read before initTopBar and initData, which both depend on title; missing ids
        // default to -1.
        title = getIntent().getStringExtra("title");
        provinceId = getIntent().getIntExtra("provinceId", -1);
        cityId = getIntent().getIntExtra("cityId", -1);

        initTopBar();
        initData();
    }

    private LoadingAndRetryManager mLoadingAndRetryLayout;
    private String title;
    private int cityId, provinceId;
    /**
     * Reply of the last successful request, keyed by capital letter.
     */
    private Map<String, List<AddressInfoEntity>> map;
    private List<AddressInfoEntity> listViewData;
    private SelectAreaAdapter adapter;
    /**
     * Maps each letter to the position of its first entry in listViewData.
     */
    private Map<String, Integer> indexMap = new HashMap<>();

    private void initData() {
        // Shows the loading state on every call, including calls from the retry button.
        mLoadingAndRetryLayout.showLoading();
        String method = "";
        // The title selects the server method: the province (省份), city (城市) or district (区县) list.
        switch (title) {
            case "省份":
                method = "ddzy.chmedicine.province.pylist";
                break;
            case "城市":
                method = "ddzy.chmedicine.city.pylist";
                break;
            case "区县":
                method = "ddzy.chmedicine.region.pylist";
                break;
        }
        RetrofitManager.getRetrofit().requestAddress(mActivity, method, provinceId, cityId, NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String data) {
                map = ZyApplication.gson.fromJson(data, new TypeToken<Map<String, List<AddressInfoEntity>>>(){}.getType());
                formatData();
                initView();
                mLoadingAndRetryLayout.showContent();
            }
            @Override
            public void onFail(boolean hasCache, int errCode, String msg, JSONObject originalData) {
                // Only error code -1 switches to the retry view; any other failure shows the list
                // area again and toasts the message.
                if (errCode == -1) {
                    mLoadingAndRetryLayout.showRetry();
                } else {
                    mLoadingAndRetryLayout.showContent();
                    ToastUtils.toastTextCenter(SelectAreaActivity.this, msg);
                }
            }
        });
    }

    // Flattens the A-Z letter groups into one list and records where each letter starts.
    private void formatData() {
        listViewData = new ArrayList<>();
        String tmp;
        List<AddressInfoEntity> list;
        // Only the keys "A" to "Z" are visited, in order, so the list comes out grouped
        // alphabetically and any other key in the reply is dropped. For example, "A" with 3
        // entries and "C" with 2 give indexMap A→0 and C→3, and a five-item list.
        for (int i = 0; i < 26; i++) {
            tmp = String.valueOf((char) (65 + i));
            list = map.get(tmp);
            // Letters with no entries get no index entry.
            if (null != list && !list.isEmpty()) {
                indexMap.put(tmp, listViewData.size());
                listViewData.addAll(list);
            }
        }
    }

    private void initView() {
        adapter = new SelectAreaAdapter(this, listViewData, indexMap);
        lv_address.setAdapter(adapter);
        side_bar.setLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps only when the adapter reports a start position for the touched letter; -1
                // means no jump.
                if (null != adapter && adapter.getCurrentIndex(s) != -1) {
                    lv_address.setSelection(adapter.getCurrentIndex(s));
                }
            }
        });
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes listViewData directly, since the list has no header views.
                AddressInfoEntity addressInfoEntity = listViewData.get(i);
                // The result reuses the launching intent, so its original extras go back to the
                // caller along with the chosen item under currentItem.
                Intent intent = getIntent();
                intent.putExtra("currentItem", ZyApplication.gson.toJson(addressInfoEntity));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initTopBar() {
        topBarView.setLeftView(true, true);
        topBarView.setCenterText(title);
    }

    /**
     * Retry reruns the whole request, which rebuilds the list data.
     */
    protected void setRetryEvent(View inflate) {
        inflate.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }
}
