/*
 * Shows five guide images in a swipeable pager, with a row of dots marking the current page. On
 * the last page it reveals a button that leads to the main screen or to login, depending on a
 * stored token. The adapter builds one ImageView per page on demand. The page-change listener
 * toggles the button and redraws the dots. goNext reads the token from shared preferences and
 * finishes this screen, so pressing back does not return to the guide.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseHideInputActivity {
    @BindView(R.id.btn_go_next)
    Button btn_go_next;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.ll_dots)
    LinearLayout ll_dots;

    /**
     * The array's length drives the page count, the number of dots and which page counts as last,
     * so adding an entry needs no other change.
     */
    private int[] images = new int[]{R.mipmap.img_guide_1, R.mipmap.img_guide_2,
            R.mipmap.img_guide_3, R.mipmap.img_guide_4, R.mipmap.img_guide_5};
    private List<ImageView> list_dots;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // The page object is the ImageView itself, because instantiateItem returns the
                // same view it added to the container.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(mActivity);
                // The image is set as the background, so it is stretched to fill the page's
                // bounds.
                iv.setBackgroundResource(images[position]);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With five images only position 4 shows the button; swiping back from the last
                // page hides it again.
                if(position == images.length-1){
                    btn_go_next.setVisibility(View.VISIBLE);
                }else {
                    btn_go_next.setVisibility(View.GONE);
                }
                initDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Draws the dots for page 0 up front, because onPageSelected is not called for the initial
        // page.
        initDots(0);

    }

    /**
     * Recreates every dot on each call instead of recoloring the existing ones. Each dot is 8dp
     * square with 10dp side margins; for position 2 the third dot is red and the other four are
     * gray.
     */
    private void initDots(int position) {
        list_dots = new ArrayList<>();
        list_dots.clear();
        ll_dots.removeAllViews();
        for(int i=0;i<images.length;i++){
            ImageView iv = new ImageView(this);
            if(i==position){
                iv.setImageResource(R.mipmap.icon_red_dot);
            }else {
                iv.setImageResource(R.mipmap.icon_gray_dot);
            }
            list_dots.add(iv);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtil.dip2px(8),UIUtil.dip2px(8));
            params.setMargins(UIUtil.dip2px(10),0,UIUtil.dip2px(10),0);
            ll_dots.addView(iv,params);
        }
    }

    @OnClick(R.id.btn_go_next)
    public void goNext(){
        // The empty default sends a user with no stored token to login. Any non-empty token goes
        // to the main screen without being checked here.
        String token = SharedPreferencesHelper.getString(GuideActivity.this, SharedPreferencesHelper.Field.TOKEN, "");
        if(!TextUtils.isEmpty(token))
        {
            startActivity(new Intent(mActivity,MainActivity.class));
            finish();
        }else {
            startActivity(new Intent(mActivity,LoginActivity.class));
            finish();
        }

    }
}
