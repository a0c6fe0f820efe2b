/*
 * A list dialog that opens at the bottom of the screen. The setters store the list, the row layout
 * id, the default position, a row holder template and optional top and bottom bar views; onCreate
 * reads them when the dialog is first shown, so later changes have no effect. SelectDialogAdapter
 * builds the rows. A tap walks the visible rows, calls setClick on the tapped row's holder and
 * setUnclick on the others, and keeps setClick's return value as the selection that
 * getSelectitemPositon returns.
 */
package com.elnora.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnora.adapter.SelectDialogAdapter;
import com.elnora.dialoglib.R;
import com.elnora.holder.DialogBaseHolder;
import com.elnora.listener.SelectDialogDefaultClick;

import java.util.List;

public class SelectDialog<T> extends Dialog {
    private View topbarView;
    private View bottomView;

    private Context mContext;
    private List<?> strings;
    /**
     * Passed unchanged to the adapter; position 0 unless setDefaultSelect is called.
     */
    private int defaultSelect = 0;
    private int layoutId;
    private DialogBaseHolder tempHolder;
    private ListView mListView;
    /**
     * Null until a holder's setClick result is stored; that result is cast to T without a check.
     */
    private T selectitemData;

    public SelectDialog(Context context) {
        super(context, R.style.MyDialog);
        init(context);
    }

    public SelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Only stores the context; both constructors call it.
     */
    public void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectlayout);

        // A tap outside the dialog does not cancel it.
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        //设置dialog在屏幕底部弹出
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes(); //获取窗口布局属性  
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;// 指定宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl); //设置窗口布局属性  

        mListView = findViewById(R.id.mListView);

        // The bars are added only if they were set before onCreate runs.
        if (topbarView != null) {
            RelativeLayout relativeLayout = findViewById(R.id.option_bar);
            relativeLayout.addView(topbarView);
        }

        if (bottomView != null) {
            RelativeLayout relativeLayout = findViewById(R.id.bottom_bar);
            relativeLayout.addView(bottomView);
        }

        // A holder the adapter reports through onDefaultClick also sets selectitemData, with the
        // same unchecked cast as a user tap.
        mListView.setAdapter(new SelectDialogAdapter(
                mContext,
                layoutId,
                defaultSelect,
                strings,
                tempHolder,
                new SelectDialogDefaultClick() {
                    @Override
                    public void onDefaultClick(View v, int position, DialogBaseHolder dialogBaseHolder) {
                        if (dialogBaseHolder != null) {
                            selectitemData = (T) dialogBaseHolder.setClick();
                        }
                    }

                    @Override
                    public void onUnClick(View v, int position, DialogBaseHolder dialogBaseHolder) {
                        if (dialogBaseHolder != null) {
                            dialogBaseHolder.setUnclick();
                        }
                    }
                }));


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only attached child views are visited, so rows scrolled out of view are not
                // reset here. Children without a tag are skipped, and any tag found is cast to
                // DialogBaseHolder.
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View v = mListView.getChildAt(i);
                    if (v.getTag() != null) {
                        if (v == view) {
                            selectitemData = (T) ((DialogBaseHolder) v.getTag()).setClick();
                            // continue keeps setUnclick from running on the tapped row.
                            continue;
                        }
                        ((DialogBaseHolder) v.getTag()).setUnclick();
                    }
                }
            }
        });
    }

    /**
     * The list is kept by reference and read only in onCreate.
     */
    public SelectDialog setList(List<?> strings) {
        this.strings = strings;
        return this;
    }

    public SelectDialog setTopBar(View view) {
        this.topbarView = view;
        return this;
    }

    public SelectDialog setBottomBar(View view) {
        this.bottomView = view;
        return this;
    }

    public SelectDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public SelectDialog setDefaultSelect(int positon) {
        this.defaultSelect = positon;
        return this;
    }

    public SelectDialog setHolder(DialogBaseHolder baseHolder) {
        this.tempHolder = baseHolder;
        return this;
    }

    /**
     * Returns the value last returned by a holder's setClick, not a position, or null before any
     * selection.
     */
    public T getSelectitemPositon() {
        return selectitemData;
    }
}
