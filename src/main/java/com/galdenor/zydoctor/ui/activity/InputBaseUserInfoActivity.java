/*
 * Registration screen showing an avatar, a nickname field and a professional-title picker. Tapping
 * the title row opens an AlertDialog listing the five titles. Tapping a row recolors the rows and
 * stores the position in selectedIndex. Only the positive button copies the chosen title into the
 * screen's tv_title, and selectedIndex persists between dialog openings.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.UIUtil;

public class InputBaseUserInfoActivity extends DragBaseActivity {

    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.et_nickname)
    EditText et_nickname;
    @BindView(R.id.ll_nickname)
    LinearLayout ll_nickname;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    @BindView(R.id.btn_next)
    Button btn_next;

    /**
     * Positions here match the dialog list's positions, so selectedIndex indexes straight into
     * this array.
     */
    private String[] titles = {"助理医师", "执业医师", "主治医师", "副主任医师", "主任医师"};
    /**
     * Starts at 0, so pressing confirm without tapping any row writes the first title.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_base_userinfo);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        topBarView.setCenterText("注册");
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleSelectorDialog();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Builds the list, custom title and positive button on the builder before create(). The button
     * is styled after show() because AlertDialog creates its buttons only when the dialog is
     * shown, and getButton returns null before that.
     */
    private void showTitleSelectorDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);

        ListView lv_titles = new ListView(mActivity);
        lv_titles.setAdapter(new ArrayAdapter<>(mActivity, R.layout.item_title_dailog,
                R.id.tv_item_name, titles));
        lv_titles.setSelector(R.drawable.selector_lv_null);

        lv_titles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row already selected does nothing. Otherwise every child view is
                // recolored: the tapped one red, the rest gray. The cast assumes each row's root
                // view is the TextView, and child index i is compared with the adapter position
                // directly.
                if (selectedIndex != position) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        TextView tv_item_name = (TextView) parent.getChildAt(i);
                        if (i == position) {
                            tv_item_name.setTextColor(UIUtil.getColor(R.color.color_cc3433));
                        } else {
                            tv_item_name.setTextColor(UIUtil.getColor(R.color.color_666666));
                        }
                    }
                    selectedIndex = position;
                }
            }
        });

        lv_titles.setDividerHeight(0);
        ab.setView(lv_titles);

        // This local tv_title hides the field of the same name, so the confirm handler uses
        // InputBaseUserInfoActivity.this.tv_title to reach the screen's view.
        TextView tv_title = new TextView(mActivity);
        tv_title.setText("职称选择");
        tv_title.setTextColor(UIUtil.getColor(R.color.color_666666));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_title.setBackgroundColor(UIUtil.getColor(R.color.color_fafafa));
        tv_title.setPadding(UIUtil.dip2px(20), UIUtil.dip2px(15), 0, UIUtil.dip2px(15));
        ab.setCustomTitle(tv_title);
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing the dialog any other way leaves the screen's title unchanged,
                // although selectedIndex keeps the last tapped position.
                InputBaseUserInfoActivity.this.tv_title.setText(titles[selectedIndex]);
            }
        });
        final AlertDialog alertDialog = ab.create();
        alertDialog.show();

        Button pb = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        pb.setTextColor(UIUtil.getColor(R.color.color_cc3433));
        pb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }
}
