/*
 * Hosts two switchable lists under a custom top bar. TemplateFragment and ProvedRecipeFragment
 * share the showContent container, and tapping either tab label in the bar replaces one with the
 * other. The active tab is marked by a visible underline view, bold text and a larger text size. A
 * notice panel appears only on the ProvedRecipeFragment tab, until it is dismissed; the dismissal
 * is remembered in shared preferences. The right-hand button opens NewTemplateActivity with the
 * page index last set through setCurrentPage, and a matching result posts an EventBus message.
 */
package com.galdenor.zydoctor.ui.activity;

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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.EventBusMessage;
import com.galdenor.zydoctor.ui.fragment.ProvedRecipeFragment;
import com.galdenor.zydoctor.ui.fragment.TemplateFragment;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;

import org.greenrobot.eventbus.EventBus;

public class TemplateActivity extends DragBaseActivity {
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    /**
     * Kept from ButterKnife.bind so that onDestroy can release the bindings.
     */
    Unbinder unbinder;
    @BindView(R.id.notify_content)
    View notify_content;
    @BindView(R.id.notify_close)
    View notify_close;
    private TextView btn_yfmb;
    private TextView btn_wdyf;
    View mobanbar, yanfangbar;
    /**
     * Stays -1 until a caller invokes setCurrentPage, and is passed unchanged to
     * NewTemplateActivity.
     */
    private int currentPage = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        // bind must run before initTopBar, which uses the bound topBarView and notify views.
        unbinder = ButterKnife.bind(this);
        initTopBar();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The template list is the first page, which matches the tab styling that initTopBar
        // applies.
        transaction.replace(R.id.showContent, new TemplateFragment());
        transaction.commit();
    }

    /**
     * The window is laid out once it has focus, so the guide can place its highlight on the tab.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showGideView();
        }
    }

    /**
     * Starts true, so the first call on this instance skips the stored check.
     */
    private boolean test = true;

    /**
     * Shows a one-page guide that highlights the btn_wdyf label, so initTopBar must have run
     * first. The first call on an instance always shows it. Later calls return early once the
     * TemplateActivityGuide preference holds any value other than -1, and this method writes it as
     * 1.
     */
    public void showGideView() {
        if (!test) {
            long isExist = SharedPreferencesHelper.getLong(this, "TemplateActivityGuide", -1);
            if (isExist != -1) {
                return;
            }
        }
        test = false;
        SharedPreferencesHelper.setLong(this, "TemplateActivityGuide", 1);
        GuidePage guidePage = GuidePage.newInstance()
                .addHighLight(btn_wdyf, HighLight.Shape.ROUND_RECTANGLE, 15, 15, null)
                .setLayoutRes(R.layout.template_guide, R.id.cancle_button)
                .setEverywhereCancelable(false);
        NewbieGuide.with(TemplateActivity.this).setLabel("tag")
                .alwaysShow(false)
                .addGuidePage(guidePage)
                .show();
    }

    private void initTopBar() {
        // The tab labels and underline views live in this inflated layout, not in the activity
        // layout, so they are looked up here rather than by ButterKnife.
        View tplteView = View.inflate(this, R.layout.templateactivity_topbar, null);
        topBarView.customCenterView(tplteView);
        btn_yfmb = (TextView) tplteView.findViewById(R.id.btn_yfmb);
        btn_wdyf = (TextView) tplteView.findViewById(R.id.btn_wdyf);
        mobanbar = (View) tplteView.findViewById(R.id.mobanbar);
        yanfangbar = (View) tplteView.findViewById(R.id.yanfangbar);

        topBarView.setLeftView(true, true);
        topBarView.setRightText("新增");
        topBarView.setRightTextColor(UIUtil.getColor(R.color.color_cc3433));
        topBarView.customRightView();
        mobanbar.setVisibility(View.VISIBLE);
        yanfangbar.setVisibility(View.INVISIBLE);
        btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Text sizes are read in pixels from dimension resources: the active label uses
        // sp_iphone6_px_34 and the other uses sp_iphone6_px_30.
        btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.sp_iphone6_px_34));
        btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.sp_iphone6_px_30));
        notify_content.setVisibility(View.GONE);
        btn_wdyf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobanbar.setVisibility(View.INVISIBLE);
                yanfangbar.setVisibility(View.VISIBLE);
                btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
                btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));
                // The notice stays hidden once closeTempate is 1, while the default of -1 shows
                // it.
                if (SharedPreferencesHelper.getInt(TemplateActivity.this, "closeTempate", -1) ==
                        1) {
                    notify_content.setVisibility(View.GONE);
                } else {
                    notify_content.setVisibility(View.VISIBLE);
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Each switch creates a fresh fragment, and replace removes the previous one, so
                // list state is not kept across tab changes.
                transaction.replace(R.id.showContent, new ProvedRecipeFragment());
                transaction.commit();
            }
        });
        btn_yfmb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobanbar.setVisibility(View.VISIBLE);
                yanfangbar.setVisibility(View.INVISIBLE);
                btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
                btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));
                notify_content.setVisibility(View.GONE);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.showContent, new TemplateFragment());
                transaction.commit();
            }
        });
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string and -1 are passed along with currentPage.
                NewTemplateActivity.openActivity(TemplateActivity.this, "", currentPage, -1);
            }
        });
        // This listener replaces the one ButterKnife set on notify_close during bind. A tap
        // therefore also stores closeTempate = 1, and the notice stays hidden on later visits.
        notify_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferencesHelper.setInt(TemplateActivity.this, "closeTempate", 1);
                notify_content.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 570 returning RESULT_OK posts the message, which carries code 10001 and the
        // tag TemplateFragment for EventBus subscribers.
        if (requestCode == 570 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new EventBusMessage(10001, "TemplateFragment"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bindings are released after super.onDestroy. unbind throws if it is called twice.
        unbinder.unbind();
    }

    /**
     * Called from outside this class. The value is read only when the right-hand button opens
     * NewTemplateActivity.
     */
    public void setCurrentPage(int i) {
        currentPage = i;
    }

    @OnClick(R.id.notify_close)
    public void notify_close(View view) {
        notify_content.setVisibility(View.GONE);
    }
}
