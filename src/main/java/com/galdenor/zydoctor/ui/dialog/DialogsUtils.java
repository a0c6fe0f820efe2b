/*
 * Static helpers that build and show the app's dialogs: a short-text input prompt, two
 * confirm/cancel prompts, a home-screen promotion popup and two bottom-sheet single-choice lists.
 * The input and confirm prompts dim the calling activity by setting its window alpha to 0.5 before
 * showing. They put it back to 1 when a button is pressed, or, for the input prompt, on cancel, so
 * every close path of those dialogs has to restore that alpha. The list dialogs keep the chosen
 * item inside their adapter and read it back when Sure is tapped. Callers get results only through
 * the listeners they pass in.
 */
package com.galdenor.zydoctor.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DrugType;
import com.galdenor.zydoctor.entity.MainPopupBean;
import com.galdenor.zydoctor.intel.MyListDialogClickListener;
import com.galdenor.zydoctor.intel.OnSureOrCancleClick;
import com.galdenor.zydoctor.intel.OnSureOrCancleClick_RSVS_RN;
import com.galdenor.zydoctor.ui.adapter.MyDialogListAdapterNew;
import com.galdenor.zydoctor.ui.adapter.MyDialogStrListAdapter;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DialogsUtils {

    //输入法弹窗
    public static void showPopupWindowDialog(final Activity context, String title, final OnSureOrCancleClick_RSVS_RN listener) {
        // Both buttons and any cancel close the dialog and undo the dimming through hideDialog
        // before anything else happens, and the text is checked only after that.
        final InputDialog dialog = new InputDialog(context, title, R.style.Dialog);
        // Back or any other cancel path also goes through hideDialog, so the activity's alpha and
        // keyboard state are restored even when no button is pressed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                hideDialog(context, dialog);
            }
        });
        dialog.setClickListener(new OnSureOrCancleClick_RSVS_RN() {
            @Override
            public void onSureClick(View v, String string) {
                // Closing comes first, so the dialog is already gone whether the text is accepted
                // or not, and rejected input means the user has to open the prompt again.
                hideDialog(context, dialog);
                // The pattern accepts 0 to 8 characters, each an ASCII letter, a digit or a
                // character in the range U+4E00 to U+9FA5. "abc123" passes, "a b" fails on the
                // space, nine characters fail on length, and an empty entry passes.
                String regEx1 = "^[a-z0-9A-Z\\u4e00-\\u9fa5]{0,8}$";
                if (Pattern.compile(regEx1).matcher(string).matches()) {
                    // With no listener, accepted text is simply dropped.
                    if (listener != null) {
                        listener.onSureClick(v, string);
                    }
                } else {
                    ToastUtils.toastTextCenter(context, "汉字、数字或英文，最多8个汉字。");
                }

            }

            @Override
            public void onCancleClick() {
                hideDialog(context, dialog);
            }
        });
        // show triggers InputDialog.onCreate, which builds the layout, so the listener set above
        // is already in place before any button exists.
        showDialog(context, dialog);
    }

    /**
     * 显示Dialog
     */
    private static void showDialog(Activity activity, Dialog dialog) {
        // Alpha here is the activity window's own opacity, so the whole activity turns half
        // transparent behind the dialog. hideDialog is the counterpart that sets it back.
        WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        dialog.show();
        // The keyboard mode is set on the dialog window after show so the keyboard comes up with
        // the dialog without a tap on the field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 关闭Dialog
     */
    private static void hideDialog(Activity activity, Dialog dialog) {
        // The keyboard is hidden on both the dialog and the activity window so it does not stay up
        // after the dialog is gone, and then full opacity is restored.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
        // The isShowing check makes a second call skip dismiss.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Each button first forwards to the caller's listener, if one is given, and then restores the
     * activity alpha to 1. No dismiss call is made here.
     */
    public static void showSureOrCancleDialog(final Activity context, String title, String content, String sureText, String cancleText, final OnSureOrCancleClick listener) {
        SureOrCancleDialog dialog = new SureOrCancleDialog(context, title, content, sureText, cancleText, R.style.Dialog);
        dialog.setClickListener(new OnSureOrCancleClick() {
            @Override
            public void onSureClick() {
                if (listener != null) {
                    listener.onSureClick();
                }
                // Because this runs after the listener, any alpha the listener sets on the
                // activity window, for example by opening another dimmed dialog, is overwritten
                // with 1.
                WindowManager.LayoutParams params = context
                        .getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }

            @Override
            public void onCancleClick() {
                if (listener != null) {
                    listener.onCancleClick();
                }
                WindowManager.LayoutParams params = context
                        .getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
        WindowManager.LayoutParams params = context
                .getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Same flow as the other overload, with title visibility and content text size chosen by the
     * caller. textSize goes unchanged to setContentTextSize, so its unit is whatever that method
     * expects.
     */
    public static void showSureOrCancleDialog(final Activity context, String title, boolean istShowTitle, String content, int textSize, String sureText, String cancleText, final OnSureOrCancleClick listener) {
        SureOrCancleDialog dialog = new SureOrCancleDialog(context, title, content, sureText, cancleText, R.style.Dialog);
        // An empty or null title, or istShowTitle false, hides the title bar and centres the content instead.
        if (!istShowTitle || TextUtils.isEmpty(title)) {
            dialog.showTitle(false);
            dialog.setContentTextgravity(Gravity.CENTER);
        } else {
            dialog.showTitle(true);
        }
        dialog.setContentTextSize(textSize);
        dialog.setClickListener(new OnSureOrCancleClick() {
            @Override
            public void onSureClick() {
                if (listener != null) {
                    listener.onSureClick();
                }
                WindowManager.LayoutParams params = context
                        .getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }

            @Override
            public void onCancleClick() {
                if (listener != null) {
                    listener.onCancleClick();
                }
                WindowManager.LayoutParams params = context
                        .getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
        WindowManager.LayoutParams params = context
                .getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().setAttributes(params);
        dialog.show();
    }


    //首页弹窗
    public static void showHomeDialog(final Context context, ArrayList<MainPopupBean> popupBeans) {
        // Only the first bean of the list is used.
        if (popupBeans == null || popupBeans.size() == 0) {
            return;
        }
        // 1、使用Dialog、设置style
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        //2、设置显示内容
        dialog.setCanceledOnTouchOutside(false);
        // The dialog ignores back presses and outside taps, so the close view and the button are
        // the only ways to close it.
        dialog.setCancelable(false);
        View view = View.inflate(context, R.layout.home_dialog, null);
        // A rotating spinner overlay is shown while Glide loads the image and is hidden and
        // stopped on either success or failure.
        final Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate_anim);
        final ImageView loadingImage = view.findViewById(R.id.mImage);
        final RelativeLayout loadingView = view.findViewById(R.id.loadingView);

        ImageView imageView = view.findViewById(R.id.mImageView);
        dialog.setContentView(view);
        View cancel_action = view.findViewById(R.id.cancel_action);
        final MainPopupBean popupBean = popupBeans.get(0);
        // Each override calls super first, so Glide still handles the drawable through the
        // standard image view target and the overrides only add the spinner handling.
        Glide.with(context).load(popupBean.getImageUrl()).into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                loadingView.setVisibility(View.VISIBLE);
                loadingImage.startAnimation(loadingAnim);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loadingView.setVisibility(View.GONE);
                loadingImage.clearAnimation();
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                loadingView.setVisibility(View.GONE);
                loadingImage.clearAnimation();
            }
        });

        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The button text comes from the bean. Tapping it closes the popup and opens whatever
        // activity handles the custom action, passing the bean's title and url as extras.
        TextView mTextView = view.findViewById(R.id.submit_area);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The intent is resolved by action string alone, so some activity must declare an
                // intent filter for this action, or startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent("android.intent.ddzy.mainactivity");
                intent.putExtra("title", popupBean.getTitle());
                intent.putExtra("url", popupBean.getUrl());
                context.startActivity(intent);
            }
        });
        mTextView.setText(popupBean.getBtnName());
        dialog.show();
    }

    /**
     * Bottom-sheet single-choice list over DrugType items. The adapter is built with
     * currentPoistion and holds the selection both as a list position and as the item's id.
     * Tapping a row moves the selection and passes the dialog to the listener so the listener may
     * close it. mListener must be non-null, and the adapter's current position must be a valid
     * index of datas when Sure is tapped.
     */
    public static void showListDialog(Context mContext, String title, String tips, int currentPoistion, final List<DrugType> datas, final MyListDialogClickListener mListener) {
        final Dialog lMaterialDialog = new Dialog(mContext, R.style.commonDialog);
        lMaterialDialog.setContentView(View.inflate(mContext, R.layout.wjs_dialog_list, null));
        TextView tv_title = (TextView) lMaterialDialog.findViewById(R.id.tv_title);
        TextView tv_sure = (TextView) lMaterialDialog.findViewById(R.id.tv_sure);
        ListView lv_content = (ListView) lMaterialDialog.findViewById(R.id.lv_content);
        TextView tv_tips = (TextView) lMaterialDialog.findViewById(R.id.tv_tips);

        // 显示提示
        if (!TextUtils.isEmpty(tips)) {
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(tips);
        } else {
            // An empty or null tips string removes the row from the layout, so it takes no space.
            tv_tips.setVisibility(View.GONE);
        }
        // 显示标题
        tv_title.setText(title);
        // 适配器填充内容
        final MyDialogListAdapterNew adapter = new MyDialogListAdapterNew(datas, mContext, currentPoistion);
        lv_content.setAdapter(adapter);
        // 条目
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Id and position are both stored so the Sure handler can report the id directly
                // and look up the name by position. notifyDataSetChanged redraws the rows for the
                // new selection.
                adapter.setCurrentPositionId(datas.get(position).getId());
                adapter.setCurrentPosition(position);
                adapter.notifyDataSetChanged();
                mListener.onItemClickListener(parent, view, position, id, lMaterialDialog);
            }
        });
        // 确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lMaterialDialog.dismiss();
                // The dialog is dismissed before the listener is told. For example, after a tap on
                // the third row the listener receives the stored id and datas.get(2).getName().
                mListener.onSureButtonClick(adapter.getCurrentPositionId(), datas.get(adapter.getCurrentPosition()).getName());
            }
        });

        // Bottom gravity, MATCH_PARENT width and zero decor padding together make a full-width
        // sheet at the screen's bottom edge. lp is the window's own attribute object, and
        // setAttributes applies the change.
        Window dialogWindow = lMaterialDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lMaterialDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        lMaterialDialog.getWindow().setAttributes(lp);
        lMaterialDialog.show();
    }

    /**
     * Same bottom sheet as showListDialog but over plain strings. The selection is kept as a
     * String value, the same kind of value as currentPoistion, rather than as an index.
     */
    public static void showStrListDialog(Context mContext, String title, String tips, String currentPoistion, List<String> datas, final MyListDialogClickListener mListener) {
        final Dialog lMaterialDialog = new Dialog(mContext, R.style.commonDialog);
        lMaterialDialog.setContentView(View.inflate(mContext, R.layout.wjs_dialog_list, null));
        TextView tv_title = (TextView) lMaterialDialog.findViewById(R.id.tv_title);
        TextView tv_sure = (TextView) lMaterialDialog.findViewById(R.id.tv_sure);
        ListView lv_content = (ListView) lMaterialDialog.findViewById(R.id.lv_content);
        TextView tv_tips = (TextView) lMaterialDialog.findViewById(R.id.tv_tips);

        // 显示提示
        if (!TextUtils.isEmpty(tips)) {
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(tips);
        } else {
            tv_tips.setVisibility(View.GONE);
        }
        // 显示标题
        tv_title.setText(title);
        // 适配器填充内容
        final MyDialogStrListAdapter adapter = new MyDialogStrListAdapter(datas, mContext, currentPoistion);
        lv_content.setAdapter(adapter);
        // 条目
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem's result is cast to String, so the adapter's items must be strings.
                adapter.setCurrentPosition((String) adapter.getItem(position));
                adapter.notifyDataSetChanged();
                mListener.onItemClickListener(parent, view, position, id, lMaterialDialog);
            }
        });
        // 确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lMaterialDialog.dismiss();
                // Sure always dismisses, but the listener hears only about a selection that is
                // non-null and not blank after trimming, so a selection of "  " closes without a
                // callback. The id argument is -1 because string items carry no id.
                if (adapter.getCurrentPosition() != null && !adapter.getCurrentPosition().trim().equals("")) {
                    mListener.onSureButtonClick(-1, adapter.getCurrentPosition());
                }
            }
        });

        Window dialogWindow = lMaterialDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lMaterialDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        lMaterialDialog.getWindow().setAttributes(lp);
        lMaterialDialog.show();
    }
}
