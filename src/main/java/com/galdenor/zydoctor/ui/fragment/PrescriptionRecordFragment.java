/*
 * Shows the doctor's prescription records in a pull-to-refresh, paged list, with a search bar and
 * a status filter that each replace the list with one large page of up to 1000 rows. onCreateView
 * binds the views, builds the loading/retry overlay and the adapter, and loads page 1. initData is
 * the single request path. Its success callback either merges rows into preList or, for an empty
 * first page, shows an empty-state header whose text depends on whether a key or a filter was
 * used. The page field tracks refresh and load-more and is rolled back when a later page fails.
 * Deleting asks for confirmation and removes the row only after the server succeeds.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.PresListEntity;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.listener.MyListDialogClickListener;
import com.galdenor.zydoctor.listener.RecyclerViewOnDelClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyJSONObjectNetCallback;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.adapter.PrescriptionRecordCardAdapter;
import com.galdenor.zydoctor.ui.view.XRecyclerView.XRecyclerView;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 药单记录
 */

public class PrescriptionRecordFragment extends BaseFragment {

    @BindView(R.id.rv_record)
    XRecyclerView rv_record;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.iv_filter)
    ImageView iv_filter;
    @BindView(R.id.top_bar)
    LinearLayout top_bar;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.top_bar_search)
    LinearLayout top_bar_search;
    @BindView(R.id.view_shade)
    View view_shade;
    @BindView(R.id.tv_search_result)
    TextView tv_search_result;

    Unbinder unbinder;
    private InputMethodManager imm;//键盘管理器
    /**
     * Current page of the unfiltered list. It is set to 1 on refresh, cancel and retry, raised by
     * load-more, and lowered again if that later page fails without cache.
     */
    private int page = 1;
    /**
     * Read from the response only for listType "0" requests. Load-more stops once page + 1 would
     * pass it.
     */
    private int totalPage;
    /**
     * Position chosen in the filter dialog, passed back as its preselected item. It is the dialog
     * index, not the code sent to the server.
     */
    private int filterIndex = 0;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private PrescriptionRecordCardAdapter adapter;
    /**
     * Shared with the adapter and kept when the view is recreated. A page 1 result replaces its
     * contents; later pages append.
     */
    private List<PresListEntity> preList = new ArrayList<>();
    private View allEmptyView;
    /**
     * The full loading overlay is shown only while this is true. It turns false after the first
     * success and back to true on retry.
     */
    private boolean isFirst = true;
    private ImageView iv_empty;
    private TextView tv_empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root.
        View view = View.inflate(getActivity(), R.layout.fragment_prescription_record, null);
        view.findViewById(R.id.imageview_topbar_left_backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Must run before the loading manager and initView, which use rv_record and the other
        // bound views.
        unbinder = ButterKnife.bind(this, view);
        // The empty header is created once and reused if the view is created again, since this
        // field outlives onDestroyView.
        if (allEmptyView == null) {
            allEmptyView = View.inflate(getActivity(), R.layout.item_prescription_record_empty, null);
            iv_empty = (ImageView) allEmptyView.findViewById(R.id.iv_empty);
            tv_empty = (TextView) allEmptyView.findViewById(R.id.tv_empty);
        }
        //获取键盘管理器
        imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Created once per view. onDestroyView nulls it, so the next view gets a manager wrapping
        // the newly bound rv_record.
        if (mLoadingAndRetryManager == null) {
            mLoadingAndRetryManager = new LoadingAndRetryManager(rv_record, new OnLoadingAndRetryListener() {
                //自定义视图重试事件
                @Override
                public void setRetryEvent(LoadingAndRetryManager manager, View convertView) {
                    PrescriptionRecordFragment.this.setRetryEvent(convertView);
                }
            });
        }
        initView();
        // Reset because the page field survives when only the view is destroyed and recreated.
        page = 1;
        initData(page, "10", "0", "");
        return view;
    }

    /**
     * 搜索
     *
     * @param view
     */
    @OnClick(R.id.tv_search)
    public void searchPre(View view) {
        top_bar.setVisibility(View.GONE);
        // Clears any earlier search text so the bar opens empty.
        if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
            et_search.setText("");
        }
        top_bar_search.setVisibility(View.VISIBLE);
        view_shade.setVisibility(View.VISIBLE);

        et_search.requestFocus();
        imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 筛选
     *
     * @param view
     */
    @OnClick(R.id.iv_filter)
    public void filterPre(View view) {
        final String[] strings = UIUtil.getStringArray(R.array.pre_status);
        List<String> list = Arrays.asList(strings);
        UIUtil.showFilterDialog(getActivity(), "筛选", filterIndex, list, new MyListDialogClickListener() {
            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog) {

            }

            @Override
            public void onSureButtonClick(String text) {
                // The dialog returns the chosen position as text. It is stored as the index and
                // then translated into the code sent as listType.
                filterIndex = Integer.valueOf(text);
                // Mapping from index to code, checked in this order: 0 to 2 pass through
                // unchanged; 3 becomes "9"; 4 and 5 become "3" and "4"; 6 and 7 are first lowered
                // to "5" and "6" and then overridden to "11" and "12".
                if (filterIndex > 3) {
                    text = String.valueOf(filterIndex - 1);
                }
                if (filterIndex == 3) {
                    text = "9";
                }
                if (filterIndex == 6) {
                    text = "11";
                }
                if (filterIndex == 7) {
                    text = "12";
                }

                // Only code "0" keeps paging. Any other code loads up to 1000 rows at once, so
                // pull-to-refresh and load-more are turned off.
                if ("0".equals(text)) {
                    rv_record.setLoadingMoreEnabled(true);
                    rv_record.setPullRefreshEnabled(true);
                } else {
                    rv_record.setLoadingMoreEnabled(false);
                    rv_record.setPullRefreshEnabled(false);
                }
                // Always requests page 1, so the result replaces the list. The page field itself
                // is left unchanged.
                initData(1, "1000", text, "");
            }
        });
    }

    /**
     * The page parameter shadows the field. The callbacks read the request's own page, while
     * onFail writes the field through PrescriptionRecordFragment.this.
     */
    private void initData(int page, String pageSize, final String listType, final String key) {
        if (isFirst) {
            mLoadingAndRetryManager.showLoading();
        }
        RetrofitManager.getRetrofit().
                requestPrescriptionList(getActivity(), "ddzy.chmedicine.prescription.listpage",
                        page, pageSize, listType, key, NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
                            @Override
                            public void onSuccess(boolean hasCache, boolean isCache, JSONObject jsonObject) {
                                // rv_record becomes null once onDestroyView unbinds, so a response
                                // that arrives after that is dropped.
                                if (rv_record == null) {
                                    return;
                                }
                                // Removed before every result so at most one empty header is
                                // shown. It is added back below only for an empty first page.
                                rv_record.removeHeaderView(allEmptyView);
                                String listStr = jsonObject.optString("result");
                                // Filtered and searched lists come as one large page, so totalPage
                                // is taken only from the paged request.
                                if ("0".equals(listType)) {
                                    totalPage = jsonObject.optInt("totalPage");
                                }
                                // A missing result field becomes an empty array, so gson yields an
                                // empty list instead of failing on an empty string.
                                if (TextUtils.isEmpty(listStr)) {
                                    listStr = "[]";
                                }
                                List<PresListEntity> list = gson.fromJson(listStr, new TypeToken<List<PresListEntity>>() {
                                }.getType());
                                if (list != null && !list.isEmpty()) {
                                    if (page == 1) {
                                        preList.clear();
                                    }
                                    preList.addAll(list);
                                    adapter.reSetData(preList);
                                    // Scrolls back to the start only for a first page that is
                                    // neither filtered nor searched, such as a pull-to-refresh.
                                    if (page == 1 && "0".equals(listType) && TextUtils.isEmpty(key)) {
                                        rv_record.smoothScrollToPosition(0);
                                    }
                                    if (TextUtils.isEmpty(key)) {
                                        tv_search_result.setVisibility(View.GONE);
                                    } else {
                                        String show = String.format(UIUtil.getString(R.string.record_search), key, list.size());
                                        SpannableString spannable = new SpannableString(show);
                                        ForegroundColorSpan span = new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433));
                                        // Colors the hit count, which must sit just before the
                                        // last four characters of the formatted text. With 12
                                        // hits, size is 2 and the span covers length-6 up to
                                        // length-4.
                                        int size = String.valueOf(list.size()).length();
                                        spannable.setSpan(span, show.length() - 4 - size, show.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        tv_search_result.setText(spannable);
                                        tv_search_result.setVisibility(View.VISIBLE);
                                    }
                                } else if (page == 1) {
                                    // Only an empty first page clears the list; an empty later
                                    // page keeps the rows already loaded.
                                    // The header view may still be attached to a parent; it is
                                    // detached first because a view with a parent cannot be added
                                    // again.
                                    ViewParent parent = allEmptyView.getParent();
                                    if (parent != null) {
                                        ViewGroup grandpa = (ViewGroup) parent;
                                        grandpa.removeView(allEmptyView);
                                    }
                                    preList.clear();
                                    // The empty message depends on the cause: no records, no
                                    // records for the filter, or no match for the search key. The
                                    // search case also uses its own icon.
                                    if (TextUtils.isEmpty(key)) {
                                        if ("0".equals(listType)) {
                                            iv_empty.setImageResource(R.mipmap.icon_empty_record);
                                            tv_empty.setText(R.string.record_empty);
                                            rv_record.addHeaderView(allEmptyView);
                                        } else {
                                            iv_empty.setImageResource(R.mipmap.icon_empty_record);
                                            tv_empty.setText(R.string.record_empty_filter);
                                            rv_record.addHeaderView(allEmptyView);
                                        }
                                    } else {
                                        tv_empty.setText(String.format(UIUtil.getString(R.string.record_empty_search), key));
                                        iv_empty.setImageResource(R.mipmap.icon_search_empty);
                                        rv_record.addHeaderView(allEmptyView);
                                    }
                                    // The adapter gets the now empty list so old rows disappear
                                    // and only the header remains.
                                    adapter.reSetData(preList);
                                    tv_search_result.setText("");
                                    tv_search_result.setVisibility(View.GONE);
                                }
                                // Both the refresh and load-more indicators are ended, whichever
                                // action started the request.
                                rv_record.refreshComplete();
                                rv_record.loadMoreComplete();
                                isFirst = false;
                                mLoadingAndRetryManager.showContent();
                            }

                            @Override
                            public void onFail(boolean hasCache, int code, String err, JSONObject jsonObject) {
                                if (rv_record == null) {
                                    return;
                                }
                                // Undoes the load-more increment so the next load-more asks for
                                // the same page again. The page is kept when hasCache is true.
                                if (page > 1 && !hasCache) {
                                    PrescriptionRecordFragment.this.page = page - 1;
                                }
                                rv_record.refreshComplete();
                                rv_record.loadMoreComplete();
                                // Code -1 shows the retry overlay unless cache exists. Other
                                // failures just return to the content view and show the message.
                                if (code == -1) {
                                    if (!hasCache) {
                                        mLoadingAndRetryManager.showRetry();
                                    }
                                    ToastUtils.toastTextCenter(getActivity(), err);
                                } else {
                                    mLoadingAndRetryManager.showContent();
                                    ToastUtils.toastTextCenter(getContext(), err);
                                }
                            }
                        });
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter shares preList, and reSetData is called after each change to that list.
        adapter = new PrescriptionRecordCardAdapter(getActivity(), preList);
        adapter.setOnItemDelListener(new RecyclerViewOnDelClickListener() {
            @Override
            public void onDelClick(int position) {
                showSureDialog(position);
            }
        });
        rv_record.setLayoutManager(linearLayoutManager);
        rv_record.setAdapter(adapter);
        rv_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initData(page, "10", "0", "");
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage 3, load-more from page 2 loads page 3, while load-more
                // from page 3 marks the list as having no more.
                if (page + 1 <= totalPage) {
                    page++;
                    initData(page, "10", "0", "");
                } else {
                    rv_record.setNoMore(true);
                }
            }
        });
        // Tapping the shade leaves search mode without reloading, so the current list stays.
        view_shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                top_bar.setVisibility(View.VISIBLE);
                top_bar_search.setVisibility(View.GONE);
                view_shade.setVisibility(View.GONE);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is accepted as well as SEARCH, covering keyboards that
                // send an Enter key with no action.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = et_search.getText().toString().trim();
                    // Blank input does nothing, leaving the bar and the keyboard open.
                    if (!TextUtils.isEmpty(s)) {
                        // Search results come as one page of up to 1000 rows, so paging stays
                        // disabled until cancel turns it back on.
                        rv_record.setLoadingMoreEnabled(false);
                        rv_record.setPullRefreshEnabled(false);
                        initData(1, "1000", "0", s);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏键盘
                        }
                        view_shade.setVisibility(View.GONE);
                    }
                }
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel fully resets the screen: it clears the key, the filter index and the
                // page, then reloads the first unfiltered page with paging back on.
                top_bar_search.setVisibility(View.GONE);
                top_bar.setVisibility(View.VISIBLE);
                et_search.setText("");
                filterIndex = 0;
                page = 1;
                initData(page, "10", "0", "");
                rv_record.setLoadingMoreEnabled(true);
                rv_record.setPullRefreshEnabled(true);
                view_shade.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the confirm button leads to delPrescription. Cancelling leaves the list untouched.
     */
    private void showSureDialog(final int position) {
        UIUtil.showIOSDialog(getActivity(), "提示", "删除药方？",
                "删除", "不删除", true, new MyDialogClickListener() {
                    @Override
                    public void onSureButtonClick(String text) {
                        delPrescription(position);
                    }

                    @Override
                    public void onCancelButtonClick() {

                    }

                    @Override
                    public void showInputMetdod(Dialog dialog) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                    @Override
                    public void hideInputMethod(Dialog dialog) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
    }

    private void delPrescription(final int position) {
        // The entry is read when the request is sent and removed from preList after success.
        final PresListEntity presListEntity = preList.get(position);
        String presId = presListEntity.getPresId();
        RetrofitManager.getRetrofit().
                delPrescription(getActivity(), "ddzy.chmedicine.prescription.docotordelete",
                        presId, NetConfig.TOKEN_URL, new ZyNetCallback() {
                            @Override
                            public void onSuccess(boolean hasCache, boolean isCache, Object result) {
                                // Removal is by object rather than by position, so the correct row
                                // is removed even if rows shifted while the request was pending.
                                preList.remove(presListEntity);
                                adapter.reSetData(preList);
                                ToastUtils.toastTextCenter(getActivity(), "药方已删除");
                            }

                            @Override
                            public void onFail(boolean hasCache, int code, String err, JSONObject jsonObject) {
                                ToastUtils.toastTextCenter(getContext(), err);
                            }
                        });
    }

    /**
     * Called by the loading manager when it sets up its retry view; it wires that view's button to
     * reload the first page.
     */
    private void setRetryEvent(View convertView) {
        Button bt_loadingAndRetryManager_retry = (Button) convertView.findViewById(R.id.btn_retry);
        bt_loadingAndRetryManager_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set so the reload shows the loading overlay again instead of staying on the
                // retry view.
                isFirst = true;
                page = 1;
                initData(page, "10", "0", "");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Nulled so the next onCreateView builds a new manager around the newly bound rv_record.
        // The empty header and the list data are kept.
        mLoadingAndRetryManager = null;
    }

}
