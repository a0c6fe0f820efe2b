/*
 * Provides a pull-to-refresh header for SmartRefreshLayout, built entirely in code: an arrow and a
 * progress image share one spot, with a bold status title and a last-refresh time line to their
 * right. The layout calls onStateChanged to swap arrow, progress image and title text as the user
 * pulls and releases, onStartAnimator to start the progress drawable, and onFinish to stop it and,
 * on success, record the current time. The last-refresh time is kept per hosting context class in
 * a separate "ClassicsHeader" preferences file and shown in M-d HH:mm form.
 */
package com.galdenor.zydoctor.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.utils.LogUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DDZYRefreshHeader extends RelativeLayout implements RefreshHeader {
    /**
     * Fixed view ids that let later children anchor RelativeLayout rules to the title, the time
     * label and the arrow.
     */
    private static final int refreshTitleID = 100001;
    private static final int refreshTimeTitleID = 100002;
    private static final int mArrowViewID = 100003;
    private ImageView mProgressView;
    private ImageView mArrowView;
    private TextView refreshTitle;
    private TextView refreshTimeTitle;//上次刷新的时间，静态字符串
    private TextView refreshTimeContent;//上次刷新的时间,即刷新的时间
    /**
     * Key prefix; setLastUpdate appends the context's class name, so each host class gets its own
     * stored time.
     */
    protected String KEY_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    protected Date mLastTime;
    private DDZYRefreshProgressDraw mProgressDrawable;
    protected SharedPreferences mShared;
    protected SimpleDateFormat mLastUpdateFormat;

    public DDZYRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public DDZYRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //添加箭头图片
    public void addArrowView(Context context) {
        mArrowView = new ImageView(context);
        mArrowView.setId(mArrowViewID);
        Drawable drawable = getResources().getDrawable(R.drawable.arrow);
        mArrowView.setImageDrawable(drawable);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(25),
                DensityUtil.dp2px(25));

        // Same size and margin as the progress view, so the two overlap and onStateChanged shows
        // one at a time.
        layoutParams.setMargins(DensityUtil.dp2px(110), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(mArrowView, layoutParams);
    }

    /**
     * 使用Matrix实现图片缩放和旋转
     */
    public static Bitmap resizeImage(Bitmap bitmap, int degree, int nw, int nh) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotation comes first, then scaling by factors from the unrotated size; with degree 0, as
        // addProgressbar passes, a 100x50 bitmap asked for 25x25 gets factors 0.25 and 0.5.
        float scaleWidth = ((float) nw) / width;
        float scaleHeight = ((float) nh) / height;
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // create a new bitmap from the old one
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resizeBitmap;
    }

    /**
     * Scales src by ratio in both directions and recycles src, except when createBitmap hands back
     * src itself, since recycling would then destroy the result; null in gives null out.
     */
    private Bitmap scaleBitmap(Bitmap src, float ratio) {
        if (src == null) {
            return null;
        }
        // Get the source image's dimensions
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Matrix m = new Matrix();
        m.preScale(ratio, ratio);
        Bitmap ret = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, m, false);
        if (ret.equals(src)) {
            return ret;
        }
        // 释放原图内存
        src.recycle();
        return ret;

    }

    //添加旋转圈
    public void addProgressbar(Context context) {
        mProgressView = new ImageView(context);
        // The decoded bitmap is recycled once its resized copy exists; only the 25 dp copy is
        // handed to DDZYRefreshProgressDraw.
        Bitmap drawbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.progress_loading2);
        Bitmap mapbitmap2 = resizeImage(drawbitmap, 0, DensityUtil.dp2px(25), DensityUtil.dp2px(25));
        drawbitmap.recycle();
        mProgressDrawable = new DDZYRefreshProgressDraw(mapbitmap2);
        mProgressView.setImageDrawable(mProgressDrawable);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(25),
                DensityUtil.dp2px(25));

        layoutParams.setMargins(DensityUtil.dp2px(110), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(mProgressView, layoutParams);
    }

    //下拉刷新的更新提示
    public void addPullTitle(Context context) {
        refreshTitle = new TextView(context);
        refreshTitle.setTextSize(16);
        refreshTitle.setId(refreshTitleID);
        refreshTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Anchoring RIGHT_OF the arrow places the title just past the arrow's 110 dp offset.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, mArrowView.getId());
        layoutParams.setMargins(DensityUtil.dp2px(10), DensityUtil.dp2px(10), 0, 0);
        this.addView(refreshTitle, layoutParams);

    }

    //上次刷新的时间的静态显示的字符串部分
    public void addTimeTitle(Context context) {
        refreshTimeTitle = new TextView(context);
        refreshTimeTitle.setTextSize(10);
        refreshTimeTitle.setId(refreshTimeTitleID);
        refreshTimeTitle.setText("上次刷新时间：");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // 位于下拉提示文字下面
        layoutParams.addRule(RelativeLayout.BELOW, refreshTitle.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, refreshTitle.getId());
        this.addView(refreshTimeTitle, layoutParams);
    }

    //上次刷新时间的动态显示content
    public void addTimeContent(Context context) {
        refreshTimeContent = new TextView(context);
        refreshTimeContent.setTextSize(10);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        //在时间title右边
        layoutParams.addRule(RelativeLayout.RIGHT_OF, refreshTimeTitle.getId());
        //与"上次刷新时间"顶部对齐
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, refreshTimeTitle.getId());
        layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(10));
        this.addView(refreshTimeContent, layoutParams);
    }


    /**
     * Reads the stored time for this context class, falling back to now when none is stored, and
     * shows it; setLastUpdateTime then saves that value back. The elapsed milliseconds of this
     * lookup go to LogUtils.logI.
     */
    public void setLastUpdate(Context context) {
        long start = System.currentTimeMillis();
        KEY_LAST_UPDATE_TIME += context.getClass().getName();
        mShared = context.getSharedPreferences("ClassicsHeader", Context.MODE_PRIVATE);
        setLastUpdateTime(new Date(mShared.getLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis())));
        LogUtils.logI("current:"+(System.currentTimeMillis()-start));
    }

    /**
     * Updates the shown text first, so March 5 at 14:07 shows as "3-5 14:07"; saving is skipped
     * while mShared is unset and in layout-editor preview, and apply writes in the background.
     */
    public void setLastUpdateTime(Date date) {
        mLastTime = date;
        refreshTimeContent.setText(mLastUpdateFormat.format(date));

        if (mShared != null && !this.isInEditMode()) {
            mShared.edit().putLong(KEY_LAST_UPDATE_TIME, date.getTime()).apply();
        }
    }

    //初始化所有控件
    public void init(Context context) {
        // The format must exist before setLastUpdate runs at the end of init, since
        // setLastUpdateTime formats with it.
        mLastUpdateFormat = new SimpleDateFormat("M-d HH:mm", Locale.getDefault());
        this.setBackgroundColor(0x00000000);
        // Order matters: the title anchors to the arrow's id, the time label to the title, the
        // time value to the label, and setLastUpdate writes into the time value, so each view must
        // be added before the next one refers to it.
        addProgressbar(context);
        addArrowView(context);
        addPullTitle(context);
        addTimeTitle(context);
        addTimeContent(context);
        setLastUpdate(context);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headHeight, int extendHeight) {
        //开始刷新回调，启动旋转动画
        mProgressDrawable.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Stops the progress drawable and hides its view before changing the title; only a
        // successful refresh moves the last-refresh time to now and stores it.
        mProgressDrawable.stop();
        mProgressView.setVisibility(GONE);
        if (success) {
            refreshTitle.setText("刷新完成");
            setLastUpdateTime(new Date());
        } else {
            refreshTitle.setText("刷新失败");
        }
        return 0;//不延迟，立即弹回
    }


    /**
     * @param oldState 切换前的状态
     * @param newState 切换后的状态
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                // Rotation back to 0 undoes the half turn from ReleaseToRefresh when the header
                // returns to these states.
                mArrowView.setVisibility(VISIBLE);
                mArrowView.animate().rotation(0);
                mProgressView.setVisibility(GONE);
                refreshTitle.setText("下拉刷新");
                break;
            case Refreshing:
                // INVISIBLE rather than GONE keeps the arrow's space in layout, so the title
                // anchored RIGHT_OF it does not jump left while refreshing.
                mArrowView.setVisibility(INVISIBLE);
                mProgressView.setVisibility(VISIBLE);
                refreshTitle.setText("正在刷新...");
                break;
            case ReleaseToRefresh:
                // Turns the arrow half around to signal that releasing now starts a refresh;
                // visibility is left as it is.
                mArrowView.animate().rotation(180);
                refreshTitle.setText("松开刷新");
                break;
            // Any other state leaves the views unchanged.
            default:
                break;
        }
    }

    /**
     * Primary colors from the layout are ignored; the header keeps its transparent background and
     * default text colors.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }
}
