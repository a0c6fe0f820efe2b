/*
 * Stand-in for the BadgeView library's QBadgeView, written for this project: a red round badge with
 * a short text, drawn at the top right corner of the view group it is bound to (offset from that
 * corner). A null text, or hide, removes the badge.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String badgeText;
    private float textSize = dp(11);
    private float offsetX = dp(1);
    private float offsetY = dp(1);

    public QBadgeView(Context context) {
        super(context);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void bindTarget(ViewGroup target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        target.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBadgeText(String text) {
        badgeText = text;
        invalidate();
    }

    public void setBadgeTextSize(float size, boolean isSpValue) {
        textSize = isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size;
        invalidate();
    }

    public void setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? dp(x) : x;
        offsetY = isDpValue ? dp(y) : y;
        invalidate();
    }

    /**
     * The animate flag is ignored and the badge just disappears, unlike the library, which can
     * play a dismiss animation when the flag is true.
     */
    public void hide(boolean animate) {
        setBadgeText(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeText == null) {
            return;
        }
        paint.setTextSize(textSize);
        float radius = Math.max(paint.measureText(badgeText), textSize) / 2 + dp(4);
        float cx = getWidth() - offsetX - radius;
        float cy = offsetY + radius;
        paint.setColor(0xFFE84E40);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(badgeText, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
