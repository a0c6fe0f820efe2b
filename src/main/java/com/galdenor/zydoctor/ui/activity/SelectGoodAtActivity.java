/*
 * Lets the user pick the conditions they treat well from a list loaded from the server, add an
 * optional free-text entry, and save both to the server. onCreate shows the previous selection
 * ("last") and the previous custom text from the intent. initData then loads the list, preselects
 * entries whose names appear in "last", and calls initView, which lays the entries out in rows of
 * four toggleable cells. selectedIndex holds the chosen positions in data; the cell taps, the
 * summary text and the confirm handler all read it. On confirm, the ID list and a display string
 * are submitted, and on success the display string is returned under "result".
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DiseaseAndOfficeEntity;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.AndroidBug5497Workaround;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择擅长
 */
public class SelectGoodAtActivity extends DragBaseActivity{

    @BindView(R.id.top_bar)TopBarView topBarView;
    @BindView(R.id.tv_des)TextView tv_des;
    @BindView(R.id.tv_title)TextView tv_title;

    @BindView(R.id.tv_mode)TextView tv_mode;

    @BindView(R.id.ll_items)LinearLayout ll_items;
    @BindView(R.id.et_custom_good_at)EditText et_custom_good_at;//自定义擅长输入框
    @BindView(R.id.tv_count)TextView tv_count;//输入框显示的计数
    @BindView(R.id.rl_header)RelativeLayout rl_header;
    @BindView(R.id.rl_footer)RelativeLayout rl_footer;
    @BindView(R.id.tv_selection)TextView tv_selection;
    @BindView(R.id.rl_selection)RelativeLayout rl_selection;
    @BindView(R.id.view_point)View view_point;//角标

    /**
     * Only used for matching: a list entry is preselected when its name equals one of the
     * comma-separated names in this text.
     */
    private String last = "";//之前选中的内容
    private String custom = "";//之前自定义的内容

    /**
     * Stays null until the list loads; it holds positions into data, not IDs, and contains no
     * duplicates because every tap toggles membership.
     */
    private List<Integer> selectedIndex;//选中的item

    private List<DiseaseAndOfficeEntity> data = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_good_at);
        ButterKnife.bind(this);
        AndroidBug5497Workaround.assistActivity(this);
        last = getIntent().getStringExtra("last");
        custom = getIntent().getStringExtra("custom");
        // Both values present give "last,custom"; only one present gives that value alone; neither
        // hides the badge. Only the custom text is put back into the input box, because "last" is
        // matched against the list once it loads.
        if(!TextUtils.isEmpty(last) && !TextUtils.isEmpty(custom)){
            view_point.setVisibility(View.VISIBLE);
            tv_selection.setText(last+","+custom);
            et_custom_good_at.setText(custom);
        }else if(!TextUtils.isEmpty(last) && TextUtils.isEmpty(custom)){
            view_point.setVisibility(View.VISIBLE);
            tv_selection.setText(last);
        }else if(TextUtils.isEmpty(last) && !TextUtils.isEmpty(custom)){
            view_point.setVisibility(View.VISIBLE);
            tv_selection.setText(custom);
            et_custom_good_at.setText(custom);
        }else{
            view_point.setVisibility(View.GONE);
        }
        initData();
        initTopBarView();
    }

    private void initData(){
        RetrofitManager.getRetrofit().getSectorOrDiseaseList(mActivity, "ddzy.chmedicine.disease.list", NetConfig.TOKEN_URL, new ZyNetCallback<String>(){
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String data) {
                // Replaces the whole list, so positions in selectedIndex are only meaningful
                // against this newly parsed data.
                SelectGoodAtActivity.this.data = ZyApplication.gson.fromJson(data,new TypeToken<List<DiseaseAndOfficeEntity>>(){}.getType());
                selectedIndex = new ArrayList<>();
                if(SelectGoodAtActivity.this.data != null && !SelectGoodAtActivity.this.data.isEmpty()){
                    for(DiseaseAndOfficeEntity officeEntity : SelectGoodAtActivity.this.data){
                        // The match is by whole name. For example, if last is "感冒，咳嗽", the entries
                        // named 感冒 and 咳嗽 are both selected, and no other entry is.
                        if(!TextUtils.isEmpty(last) && Arrays.asList(last.split("\\s*[，,]\\s*")).contains(officeEntity.getName())){
                            selectedIndex.add(SelectGoodAtActivity.this.data.indexOf(officeEntity));
                        }
                    }
                }
                // The grid is built only after a successful load; if loading fails, only the toast
                // appears and the grid stays empty.
                SelectGoodAtActivity.this.initView();
            }
            @Override
            public void onFail(boolean hasCache, int errorCode, String errorMsg, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(SelectGoodAtActivity.this,errorMsg);
            }
        });
    }

    private void initTopBarView(){
        topBarView.setCenterText("擅长主治");
        topBarView.setRightText("确定");
        topBarView.setLeftText("取消");
        topBarView.setLeftView(false,true);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedIndex == null){
                    return;
                }
                // With false, every name is followed by a full-width comma. For example,
                // selections A and B give "A，B，", so custom text X can be appended directly to
                // give "A，B，X".
                String result = getSelectionToString(false);
                StringBuilder buffer = new StringBuilder(result);
                String custom = et_custom_good_at.getText().toString().trim();
                if(TextUtils.isEmpty(custom)){
                    // Strips a trailing ASCII comma only when there is no custom text; full-width
                    // separators are handled by the check further down.
                    int last = buffer.lastIndexOf(",");
                    if(last == buffer.length()-1 && buffer.length()>0){
                        buffer.deleteCharAt(buffer.length()-1);
                    }
                }else{
                    buffer.append(custom);
                }
                String selectInfo = buffer.toString();
                // Drops one trailing full-width comma or period. For example, "A，B，" with no
                // custom text becomes "A，B", the string that is sent and later returned as the
                // result.
                if(selectInfo.endsWith("，") || selectInfo.endsWith(".")){
                    selectInfo = selectInfo.substring(0,selectInfo.length()-1);
                }
                // These are request parameter names taken from NetConfig, not values; the values
                // are disease and custom.
                String majorDiseaseIds = NetConfig.Params.majorDiseaseIds;
                String selfDisease = NetConfig.Params.selfDisease;
                StringBuilder sb = new StringBuilder();
                // Joins IDs with ASCII commas in list order, because selectedIndex is kept sorted.
                // For example, positions [0, 2] whose entries have IDs 7 and 9 give "7,9". The
                // indexOf test finds the last element correctly because the list holds no
                // duplicates.
                for (Integer integer : selectedIndex) {
                    sb.append(data.get(integer).getId());
                    if(selectedIndex.indexOf(integer) != selectedIndex.size()-1){
                        sb.append(",");
                    }
                }
                String disease = sb.toString();
                commitInfo(majorDiseaseIds,disease,selfDisease,custom,selectInfo);
            }
        });
    }

    /**
     * 提交用户操作
     * @param majorDiseaseIds 擅长疾病ID的参数名
     * @param disease 擅长疾病ID，以逗号为分隔符
     * @param selfDisease 自定义擅长的参数名
     * @param customText 自定义擅长内容
     * @param selectInfo 选中内容，提交成功后作为结果返回
     */
    private void commitInfo(String majorDiseaseIds, String disease, String selfDisease, final String customText, final String selectInfo){
        RetrofitManager.getRetrofit().commitUserInfo(mActivity, "ddzy.chmedicine.doctor.base.single.save",
                5,
                majorDiseaseIds, disease, selfDisease, customText, NetConfig.TOKEN_URL, new ZyNetCallback<String>(){
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String data) {
                        // Reuses the launching intent, so its incoming extras go back to the
                        // caller together with "result". On failure the screen stays open and only
                        // a toast is shown.
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putString("result",selectInfo);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(boolean hasCache, int errorCode, String errorMsg, JSONObject jsonObject) {
                        ToastUtils.toastTextCenter(SelectGoodAtActivity.this,errorMsg);
                    }
                });
    }

    private void initView() {
        // Applies the inherited emojiFilter together with a 100-character cap; the same limit
        // appears in the counter in afterTextChange.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(100);
        et_custom_good_at.setFilters(new InputFilter[]{emojiFilter,lengthFilter});
        // Rounds up the division by four. For example, 10 entries give 10/4 + 1 = 3 rows.
        int lineCount = data.size() % 4 == 0 ? data.size()/4 : data.size()/4+1;//总的行数
        for(int line = 0; line<lineCount; line++){       //循环总的行数
            LinearLayout linearLayout = new LinearLayout(mActivity);
            // A weight sum of 4 with weight 1 per cell keeps each cell a quarter of the row wide,
            // even in a short last row.
            linearLayout.setWeightSum(4);
            // Full rows get 4 cells and the last row gets the remainder. For example, with 10
            // entries, row 2 gets 10 - 8 = 2 cells.
            int count = (data.size() - line*4) >= 4 ? 4 : (data.size() - line*4);
            for(int item = 0; item<count; item++){//循环一行的个数
                View view = View.inflate(mActivity, R.layout.item_gv_good_at, null);
                final TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);//item
                // Converts row and column to a position in data. For example, row 2, column 1
                // gives 2*4 + 1 = 9. The final copy is captured by the click listener below.
                final int currentPosition =  line*4 + item;
                tv_item_name.setText(data.get(currentPosition).getName());
                // Preselected cells from initData start highlighted, and every other cell starts
                // in the outlined style.
                if(selectedIndex.contains(currentPosition)){
                    tv_item_name.setBackgroundResource(R.drawable.bg_tv_round_cc3433);
                    tv_item_name.setTextColor(UIUtil.getColor(R.color.color_ffffff));
                }else{
                    tv_item_name.setBackgroundResource(R.drawable.bg_select_item_line_666666);
                    tv_item_name.setTextColor(UIUtil.getColor(R.color.color_666666));
                }
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.weight=1;
                linearLayout.addView(view,linearParams);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//判断当前的item是不是是不是已经被选中了，如果没有选中把当前的位置加到选中的list中，如果选中了，反选，从选中list中移除
                        if(selectedIndex.contains(currentPosition)){
                            // Boxing to Integer makes this remove by value; passing a plain int
                            // would remove the element at that index instead.
                            selectedIndex.remove(Integer.valueOf(currentPosition));
                            tv_item_name.setBackgroundResource(R.drawable.bg_select_item_line_666666);
                            tv_item_name.setTextColor(UIUtil.getColor(R.color.color_666666));
                        }else{
                            selectedIndex.add(currentPosition);
                            tv_item_name.setBackgroundResource(R.drawable.bg_tv_round_cc3433);
                            tv_item_name.setTextColor(UIUtil.getColor(R.color.color_ffffff));
                        }
                        // Sorting keeps the summary text and the submitted ID list in list order,
                        // regardless of the order in which cells were tapped.
                        Collections.sort(selectedIndex);
                        String result = getSelectionToString(true);
                        tv_selection.setText(result);
                    }
                });
            }
            ll_items.addView(linearLayout);
        }
        tv_des.setText("请选择您擅长治疗的病症");
        tv_title.setText("擅长治疗");
        tv_mode.setText("多选");
        rl_selection.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the display string of selected names and, as a side effect, shows the badge only when
     * something is selected. With append true the last name ends in ".", as in "A，B."; with false
     * every name ends in "，", as in "A，B，". An empty or null selection gives "".
     */
    private String getSelectionToString(boolean append){
        if(selectedIndex == null || selectedIndex.isEmpty()){
            view_point.setVisibility(View.GONE);
            return "";
        }
        view_point.setVisibility(View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer integer : selectedIndex) {
            stringBuilder.append(data.get(integer).getName());
            if(!append || selectedIndex.indexOf(integer) != selectedIndex.size()-1){
                stringBuilder.append("，");
            }else{
                stringBuilder.append(".");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Runs after every edit, including the setText calls in onCreate, so the counter shows the
     * restored length straight away.
     */
    @OnTextChanged(value = R.id.et_custom_good_at,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChange(Editable editable){
        tv_count.setText(editable.length()+"/100");
        // The length filter stops input at 100 characters, so this toast appears once the cap is
        // reached.
        if(editable.length()>= 100){
            ToastUtils.toastTextCenter(this,"最多可输入100字");
        }
    }
}
