/*
 * Image carousel of the workbench header: a ViewPager with one page per image, made and filled by
 * an ImageLoaderInterface. After start() it turns to the next page every few seconds, back to the
 * first after the last. Set the loader and the images, then call start().
 */
package com.galdenor.zydoctor.ui.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdenor.zydoctor.ui.view.banner.listener.OnBannerListener;
import com.galdenor.zydoctor.ui.view.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages are built once per start() and kept in pages; the pager adapter hands out those same
 * views, and turnTask, posted on this view, moves the pager one page on each run.
 */
public class Banner extends FrameLayout {

    /**
     * Milliseconds between two turns.
     */
    private static final int DELAY_TIME = 3000;

    private final ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();
    /**
     * Elements of any type; each is passed unchanged to displayImage.
     */
    private List<?> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    /**
     * Indicator style; 0, the only one used, means no indicator, and this banner draws none.
     */
    private int bannerStyle;

    /**
     * Posts itself again only while there are two or more pages, so with zero or one page the
     * turning stops after the first run. The index wraps around: with 3 pages, page 2 becomes (2 +
     * 1) % 3 = 0.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * Builds the pages from the images and starts turning them.
     */
    public void start() {
        // Cancels a pending turn first, so calling start() again does not run two timers; the old
        // pages are dropped and rebuilt.
        removeCallbacks(turnTask);
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            // Captured per page, so a tap reports the index of that page's own image.
            final int position = i;
            // The image loader and the images must be set before start(), since both are used here
            // without a null check.
            View page = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(i), page);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the stored view for that position instead of making a new one.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The first turn comes one DELAY_TIME after start.
        postDelayed(turnTask, DELAY_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the turning when the banner leaves the window; only another start() resumes it.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
