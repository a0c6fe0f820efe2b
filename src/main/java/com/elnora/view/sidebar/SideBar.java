/*
 * Draws a vertical strip of index letters and reports which one the finger is on. onDraw and
 * onTouchEvent share the same layout math. getSingleHeight gives each letter's slot height and
 * getDrawLetterHeight the bottom edge of a slot, so touch positions map back to the letters as
 * drawn. The letters come from setLetter, except in MODE_ALL, where the default '#' to 'Z' set
 * replaces them on each draw or touch. The touch state in choose, dX and dY reaches the screen
 * through invalidate.
 */
package com.elnora.view.sidebar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SideBar extends View {

    /**
     * Layout modes for setCurrentMode; MODE_ALL is the default and forces the built-in letters.
     */
    public static final int MODE_ALL = 10000;
    public static final int MODE_CENTERVERTICAL = MODE_ALL + 1;
    public static final int MODE_ALIGNTOP = MODE_ALL + 2;
    public static final int MODE_WRAPHEIGHT = MODE_ALL + 3;

    /**
     * 27 entries: '#' followed by A to Z.
     */
    private static final String[] DEFAULT_LETTER = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Context mContext;
    private String[] letter = null; // 导航字母集合

    private OnTouchingLetterChangedListener letterChangedListener;


    private int currentMode = MODE_ALL;
    private Paint mWork = new Paint();
    private Paint mWorkSelect = new Paint();
    private Paint mSelect = new Paint();// 画选择圆时的Paint

    private Rect mBound = new Rect();
    /**
     * Last touch point, used for the optional yellow touch marker; -1 before the first touch.
     */
    private float dY = -1;
    private float dX = -1;
    private int textColor = Color.parseColor("#666666");
    private int textColorSelect = Color.parseColor("#ffffff");
    /**
     * In dp; converted to pixels whenever it is applied to the paints.
     */
    private int textSize = 13;

    private int choose = -1; // 事前选择的item索引值，默认不选中为-1
    private boolean showBound = false; // 默认不显示选择圆

    /**
     * When true, a yellow circle of radius 50 is drawn at the last touch point while a letter is
     * chosen.
     */
    private boolean showClick = false;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SideBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Text size is set here from the dp value; a later setTextSize or setTextColor updates the
     * paints again.
     */
    public void init(Context mContext) {
        this.mContext = mContext;
        Typeface tfn = Typeface.DEFAULT;
        mWork.setTypeface(tfn);
        mWorkSelect.setTypeface(tfn);
        mWork.setColor(textColor);
        mWorkSelect.setColor(textColorSelect);
        mWork.setAntiAlias(true);
        mWorkSelect.setAntiAlias(true);
        mWork.setTextSize(DensityUtil.dp2px(mContext, textSize));
        mWorkSelect.setTextSize(DensityUtil.dp2px(mContext, textSize));
        mSelect.setAntiAlias(true);
    }

    /**
     * Slot height per letter. MODE_WRAPHEIGHT divides the view by the number of set letters, so
     * they fill it. MODE_ALL first installs DEFAULT_LETTER and divides by 27. The other modes
     * divide by 27 whatever the set's size, e.g. a height of 540 gives slots of 20, leaving space
     * when fewer letters are set. MODE_WRAPHEIGHT needs setLetter called first.
     */
    public float getSingleHeight(float height) {
        float singleHeight = height;
        if (currentMode == SideBar.MODE_WRAPHEIGHT) {
            singleHeight = height / letter.length;
        } else if (currentMode == SideBar.MODE_ALL) {
            letter = DEFAULT_LETTER;
            singleHeight = height / letter.length;
        } else {
            singleHeight = height / DEFAULT_LETTER.length;
        }
        return singleHeight;
    }

    /**
     * Returns the bottom y of slot index. Only MODE_CENTERVERTICAL shifts it, by half the unused
     * height: a height of 540, slots of 20 and 5 letters give an offset of (540-100)/2 = 220, so
     * index 0 ends at 240 rather than 20.
     */
    public float getDrawLetterHeight(int index, float height, float singleHeight) {
        float letterHeight = 0;
        switch (currentMode) {
            case SideBar.MODE_ALL:
                letterHeight = (singleHeight * index + singleHeight);
                break;
            case SideBar.MODE_CENTERVERTICAL:
                float letterH = singleHeight * letter.length;
                letterHeight = ((height - letterH) / 2 + (singleHeight * index) + singleHeight);
                break;
            case SideBar.MODE_ALIGNTOP:
                letterHeight = (singleHeight * index + singleHeight);
                break;
            case SideBar.MODE_WRAPHEIGHT:
                letterHeight = (singleHeight * index + singleHeight);
                break;
            default:
                letterHeight = (singleHeight * index + singleHeight);
                break;
        }
        return letterHeight;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth(); // 获取对应宽度
        float height = getHeight(); // 获取对应高度
        // Must run before the loop: in MODE_ALL it also fills letter, which otherwise stays null
        // unless setLetter was called.
        float singleHeight = getSingleHeight(height);
        for (int i = 0; i < letter.length; i++) {
            mWork.getTextBounds(letter[i], 0, letter[i].length(), mBound);
            // x坐标等于中间-字符串宽度的一半.
            float xPos = (width - mBound.width()) / 2;
            float letterHeight = getDrawLetterHeight(i, height, singleHeight);
            if (i == choose) {
                if (showBound) {
                    mSelect.setColor(Color.parseColor("#cc3433"));
                    // The red circle fills the slot: its centre is half a slot above the slot's
                    // bottom and its radius is half a slot.
                    float cY = letterHeight - singleHeight / 2;
                    float rY = singleHeight / 2;
                    float radius = rY;
                    canvas.drawCircle(width / 2, cY, radius, mSelect);
                }
                if (showClick && dY != -1 && dX != -1) {
                    Paint p = new Paint();
                    p.setAntiAlias(false);
                    p.setColor(Color.YELLOW);
                    float _radius = 50;//半径
                    canvas.drawCircle(dX, dY, _radius, p);
                }
                // The baseline is raised by half the spare slot height to centre the text, e.g. a
                // slot bottom of 240, a slot of 20 and a text height of 12 give a baseline of 236.
                canvas.drawText(letter[i], xPos, letterHeight - (singleHeight - mBound.height()) / 2, mWorkSelect);
            } else {
                canvas.drawText(letter[i], xPos, letterHeight - (singleHeight - mBound.height()) / 2, mWork);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dY = event.getY(); // 点击y坐标
        dX = event.getX();
        final int oldChoose = choose;
        float singleHeight = getSingleHeight(getHeight());
        // Bottom of slot 0, including any centring offset. Subtracting it and adding one slot
        // measures y from the top of slot 0, and c is that divided by the slot height, rounded
        // down. With slot 0 ending at 240 and slots of 20, y 250 gives floor(30/20) = 1 and y 200
        // gives -1.
        float letterHeight = getDrawLetterHeight(0, getHeight(), singleHeight);
        // 点击在第一个元素的上方，这时得到的数组索引为负数
        int c = (int) Math.floor(((dY - letterHeight + singleHeight) / singleHeight));
        switch (event.getAction()) {
            // Release clears the highlight and reports the letter under the finger only if c is in
            // range. With a listener set, hideLable is called either way.
            case MotionEvent.ACTION_UP:
                choose = -1;
                invalidate();
                if (letterChangedListener != null) {
                    if (c >= 0 && c < letter.length) {
                        letterChangedListener.onTouchingLetterChanged(letter[c]);
                    }
                    letterChangedListener.hideLable();
                }
                break;
            // Cancel clears the highlight without reporting a letter.
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (letterChangedListener != null) {
                    letterChangedListener.hideLable();
                }
                break;
            // Down and move only highlight the letter and call showLable, and only when the finger
            // enters a new slot that is in range. onTouchingLetterChanged fires only on release.
            default:
                // 滑动的时候，c>letter.length会导致数组越界
                if (oldChoose != c) {
                    if (c >= 0 && c < letter.length) {
                        if (letterChangedListener != null) {
                            letterChangedListener.showLable(letter[c]);
                        }
                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps moves and the release coming to this view.
        return true;
    }

    /**
     * Used in every mode except MODE_ALL, which overwrites it on the next draw or touch.
     */
    public void setLetter(String[] letter) {
        this.letter = letter;
    }

    /**
     * Takes dp, like the initial size.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        mWork.setTextSize(DensityUtil.dp2px(mContext, textSize));
        mWorkSelect.setTextSize(DensityUtil.dp2px(mContext, textSize));
        invalidate();
    }


    /**
     * Changes only unselected letters; the chosen one keeps mWorkSelect's white.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        mWork.setColor(textColor);
        invalidate();
    }

    /**
     * Takes effect on the next draw or touch, since nothing is invalidated here.
     */
    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public void setLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.letterChangedListener = listener;
    }


    public void setShowBound(boolean showBound) {
        this.showBound = showBound;
    }

    public void setShowClick(boolean showClick) {
        this.showClick = showClick;
    }

}
