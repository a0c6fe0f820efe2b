/*
 * A screen for picking a prescription from one of two sources shown in a single content container.
 * The default source is SelectTempplateFragment, and SelectProvedRecipeFragment is the second. A
 * custom tab bar in the top bar switches between them. The active tab gets bold, larger text and a
 * visible indicator bar. Each switch creates a new fragment with the same arguments ("drug_type",
 * "drugs", "back_to") taken from the launching intent. openActivity starts the screen for a result
 * with request code SELECT_TEMPLATE.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.fragment.SelectProvedRecipeFragment;
import com.galdenor.zydoctor.ui.fragment.SelectTempplateFragment;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.view.DrugView;
import com.orhanobut.logger.Logger;

import java.util.Set;

/**
 * 选择处方模板或验方
 */

public class SelectTemplateActivity extends BaseActivity {
    /**
     * Request code the caller should match in onActivityResult after launching through
     * openActivity.
     */
    public static final int SELECT_TEMPLATE = 580;

    public static final String LACK = "lack";
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    private TextView btn_yfmb;
    private TextView btn_wdyf;
    View yanfangbar;
    View mobanbar;

    private String drugType;

    private String drugs;


    @Override
    protected void onResume() {
        super.onResume();
        // A new DrugView is attached on every resume, not just once at creation.
        new DrugView(this).attach2Activity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecttemplate);
        ButterKnife.bind(this);
        // The tab bar and its listeners are set up before the extras are read. The listeners read
        // drugType and drugs only when clicked, by which time onCreate has filled them.
        initTopBar();
        initView();
        drugType = getIntent().getStringExtra("drug_type");
        drugs = getIntent().getStringExtra("drugs");
        String backTo = getIntent().getStringExtra("back_to");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        SelectTempplateFragment fragment = new SelectTempplateFragment();
        Bundle args = new Bundle();
        args.putString("drug_type", drugType);
        args.putString("drugs", drugs);

        // Logs the key of each extra in the launching intent. getExtras() returns null when the
        // intent carries no extras.
        Set<String> keys = getIntent().getExtras().keySet();
        for (String string : keys) {
            Logger.t("wjs_wjs").i(string+"");
        }

        args.putString("back_to", backTo);
        fragment.setArguments(args);
        // replace swaps out whatever fragment is in the container, so only one source is shown at
        // a time.
        transaction.replace(R.id.content_container, fragment);
        transaction.commit();
    }

    private void initTopBar() {
        // Both indicator bars are inflated into the custom center view. Visibility shows the
        // active one; INVISIBLE rather than GONE keeps the layout from shifting when tabs switch.
        View view = View.inflate(this, R.layout.templateactivity_topbar, null);
        mobanbar = view.findViewById(R.id.mobanbar);
        yanfangbar = view.findViewById(R.id.yanfangbar);
        mobanbar.setVisibility(View.VISIBLE);
        yanfangbar.setVisibility(View.INVISIBLE);
        topBarView.customCenterView(view);

        btn_yfmb = (TextView) view.findViewById(R.id.btn_yfmb);
        btn_wdyf = (TextView) view.findViewById(R.id.btn_wdyf);

        btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Sizes are read as pixel dimensions and applied in PX units: the active tab uses the 34
        // size and the inactive one the 30 size.
        btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
        btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));

        // Selects the second tab and shows SelectProvedRecipeFragment. "back_to" is read again
        // from the intent because onCreate kept it only in a local variable.
        btn_wdyf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobanbar.setVisibility(View.INVISIBLE);
                yanfangbar.setVisibility(View.VISIBLE);
                btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
                btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                SelectProvedRecipeFragment fragment = new SelectProvedRecipeFragment();
                Bundle args = new Bundle();
                args.putString("drug_type", drugType);
                args.putString("drugs", drugs);
                args.putString("back_to", getIntent().getStringExtra("back_to"));
                fragment.setArguments(args);
                transaction.replace(R.id.content_container, fragment);
                transaction.commit();
            }
        });
        // Returns to the first tab with a fresh SelectTempplateFragment that carries the same
        // arguments.
        btn_yfmb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobanbar.setVisibility(View.VISIBLE);
                yanfangbar.setVisibility(View.INVISIBLE);
                btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
                btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                SelectTempplateFragment fragment = new SelectTempplateFragment();
                Bundle args = new Bundle();
                args.putString("drug_type", drugType);
                args.putString("drugs", drugs);
                args.putString("back_to", getIntent().getStringExtra("back_to"));
                fragment.setArguments(args);
                transaction.replace(R.id.content_container, fragment);
                transaction.commit();
            }
        });
    }

    private void initView() {
        topBarView.setLeftView(true, true);
    }

    /**
     * context must be a BaseActivity, because it is cast to start the screen for a result. Passing
     * any other Context throws ClassCastException.
     */
    public static void openActivity(Context context, String drugType, String drugs, String backTo) {
        Intent intent = new Intent(context, SelectTemplateActivity.class);
        intent.putExtra("drug_type", drugType);
        intent.putExtra("drugs", drugs);
        intent.putExtra("back_to", backTo);
        ((BaseActivity) context).startActivityForResult(intent, SELECT_TEMPLATE);
    }
}
