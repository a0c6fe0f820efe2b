/*
 * Static helpers for the app's screens: dp/px conversion and resource lookup through the
 * application context from ZyApplication.getContext(), number-to-text formatting, and a set of
 * builders that show Dialogs. Each builder creates a Dialog with R.style.commonDialog, inflates
 * one layout, hides the parts whose inputs are empty or negative, wires clicks that call the
 * caller's listener and then dismiss, adjusts the window and calls show(). Overloads fill in
 * defaults such as empty strings or -1 and delegate to the fullest version, where -1 means keep
 * the layout's own value. The class holds no state of its own; only the QR code dialog reaches the
 * network, through RetrofitManager.
 */
package com.galdenor.zydoctor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.ReplyItem;
import com.galdenor.zydoctor.library.glide.GlideCircleTransform1;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.listener.MyListDialogClickListener;
import com.galdenor.zydoctor.listener.MyTbAndListDialogClickListener;
import com.galdenor.zydoctor.listener.OnTabClickListener;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.listener.ReplyDialogItemClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.activity.EditReplyGroupActivity;
import com.galdenor.zydoctor.ui.adapter.MyDialogGridAdapter;
import com.galdenor.zydoctor.ui.adapter.MyDialogListAdapter;
import com.galdenor.zydoctor.ui.adapter.MyDialogRecyclerViewAdapter;
import com.galdenor.zydoctor.ui.dialog.InputNumberDailog;
import com.galdenor.zydoctor.ui.view.TabSelectorView;
import com.hyphenate.easeui.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All members are static. The resource and size helpers read through ZyApplication.getContext(),
 * so they work only once that returns a context, while the dialog builders inflate and attach with
 * the context the caller passes in.
 */
public class UIUtil {

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before the int
     * cast, which rounds non-negative results to the nearest pixel; e.g. 15 dp at density 1.5
     * gives 22.5 + 0.5 = 23.0, cast to 23.
     */
    public static int dip2px(float dpValue) {
        final float scale = ZyApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same half-up rounding for non-negative input: 45 px at density
     * 3.0 gives 15 + 0.5, cast to 15.
     */
    public static int px2dip(float pxValue) {
        final float scale = ZyApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Resources of the application context rather than of an Activity, so values follow the
     * application's configuration; the helpers below that take an id all go through this.
     */
    public static Resources getResources() {
        return ZyApplication.getContext().getResources();
    }

    public static String getString(int stringId) {
        return getResources().getString(stringId);
    }

    public static String[] getStringArray(int arrayId) {
        return getResources().getStringArray(arrayId);
    }

    /**
     * getDimensionPixelSize rounds the dimension to whole pixels and makes any non-zero size at
     * least 1 px, so the result can be used directly as a pixel size.
     */
    public static int getDimens(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * ContextCompat makes the call that fits the running API level, so the same code works on old
     * and new platforms.
     */
    public static Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(ZyApplication.getContext(),drawableId);
    }

    /**
     * Looks a resource up by name at runtime, e.g. name "icon_share_qrcode" with type "mipmap";
     * the package name comes from the given context while the lookup uses the application
     * resources. Resources.getIdentifier returns 0 when no such resource exists, so callers must
     * test for 0.
     */
    public static int getResId(Context context,String name,String type){
        return getResources().getIdentifier(name,type,context.getPackageName());
    }

    public static int getColor(int colorId){
        return ContextCompat.getColor(ZyApplication.getContext(),colorId);
    }

    public static ColorStateList getColorStateList(int colorId){
        return ContextCompat.getColorStateList(ZyApplication.getContext(),colorId);
    }

    /**
     * Measures with UNSPECIFIED specs in both directions, so the view reports the size its content
     * asks for with no parent limit; this works before the view has been laid out, and the
     * measured size it leaves stays until the next layout pass.
     */
    public static int getViewHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
    /**
     * Same unconstrained measure as getViewHeight, reading the width; nothing here supplies a
     * parent size, so the result is the content's own width.
     */
    public static int getViewWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * Display height in pixels from the application's DisplayMetrics, read on every call rather
     * than cached.
     */
    public static int getWindowHeight() {
        return ZyApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWindowWidth() {
        return ZyApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * Reads the platform's own "status_bar_height" dimen from the "android" package. getIdentifier
     * yields 0 when the system has no such resource, and the method then returns -1, which callers
     * must treat as unknown rather than as a height.
     */
    public static int getStatusBarHeight() {
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 将 bitmap 压缩为 PNG 格式的 byte[]
     * @param bmp
     * @param needRecycle 压缩后是否回收 bitmap
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Compresses into an in-memory stream, so the whole PNG is held in memory before
        // toByteArray copies it out. PNG is lossless, so Bitmap.compress ignores the quality value
        // 100.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has written every byte, so the returned array is
        // complete; once recycled, the caller must not draw or compress this bitmap again.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect; the try only satisfies the checked
        // IOException that close() declares.
        try {
            output.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取资源id
     * @param name
     * @param target 资源类，如 R.mipmap
     * @return
     */
    public static int getResId(String name,Class<?> target){

        // Reads a static int constant by reflection, e.g. getResId("icon_share_qrcode",
        // R.mipmap.class) returns the same value as R.mipmap.icon_share_qrcode. For a static field
        // getInt ignores its object argument, so passing the Field itself works; an unknown name,
        // a non-int field or an instance field lands in the catch and yields -1.
        try {
            Field field = target.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;

    }


    /**
     * 金额前加 ¥ 符号，并缩小 ¥ 的字号
     */
    public static SpannableString formatMoneyStyle(String money){
        // Prefixes the amount with ¥ and styles only the range 0..1, which is the ¥ itself: a size
        // of 12 dip (true makes the unit dip rather than px) and a Typeface.NORMAL StyleSpan,
        // while the digits keep the TextView's own size. "12.50" becomes "¥12.50"; a null amount
        // becomes "¥null" through string concatenation.
        SpannableString attrString = new SpannableString("¥"+money);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
        attrString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan span1 = new StyleSpan(Typeface.NORMAL);
        attrString.setSpan(span1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return attrString;
    }

    /**
     * 金额格式化
     * @param money
     * @return
     */
    public static String float2Money(float money){
        // Always two decimals with at least one integer digit: 5f gives "5.00", 0.5f gives "0.50",
        // 3.456f gives "3.46". DecimalFormat rounds HALF_EVEN by default and uses the default
        // locale's decimal separator.
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(money);
    }

    /**
     * Strips trailing zeros and then a dangling dot, but only when a dot appears after the first
     * character, so integers such as "100" keep their zeros: "12.500" becomes "12.5", and "3.00"
     * becomes "3." and then "3". A string that starts with "." comes back unchanged, and a null
     * string throws NullPointerException.
     */
    public static String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            // The reluctant 0+? still has to reach the $ anchor, so each match covers the whole
            // trailing run of zeros.
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Truncates, never rounds, to one decimal by cutting the printed form of the float: 2.56f
     * prints as "2.56" and gives "2.5", 2.99f gives "2.9", and 3f prints as "3.0" and is returned
     * as it is.
     */
    public static String float2Weight(float money){
        String money1 = String.valueOf(money);
        if (money1.contains(".")){
            String[] split = money1.split("\\.");
            String s = split[1];
            // More than one fractional digit: only the first one is kept, which is why 2.99f gives
            // "2.9" and not "3.0".
            if (s.length() > 1){
                String substring = s.substring(0, 1);
                return split[0] + "." + substring;
            }
            return money1;

        }
        return money1+".0";
    }

    /**
     * Same one-decimal truncation as float2Weight, except that a fractional part of exactly "0" is
     * dropped so whole numbers print without a dot: 3f gives "3", 2.56f gives "2.5", and 2.5f
     * stays "2.5".
     */
    public static String float2Weight2(float money){
        String money1 = String.valueOf(money);
        if (money1.contains(".")){
            String[] split = money1.split("\\.");
            String s = split[1];
            if (s.length() > 1){
                String substring = s.substring(0, 1);
                return split[0] + "." + substring;
            }else if(s.equals("0")){
                return split[0];
            }
            return money1;

        }
        return ""+money1;
    }

    /**
     * 提醒框
     * @param context
     * @param iconId
     * @param title
     * @param des
     * @param cancelContent
     * @param sureContet
     * @param isCancelTouchOutside 点击外部是否取消
     */
    public static void showDialog(final Context context, int iconId, CharSequence title, CharSequence des, String hint,String cancelContent, String sureContet, boolean isCancelTouchOutside, final MyDialogClickListener l){
        // Builds a general reminder dialog from dialog_remind: a negative iconId hides the icon,
        // an empty title or description hides its view, and a non-empty hint shows a phone field
        // capped at 11 characters. The two button texts choose one of four layouts: sure only,
        // cancel only, both, or, when both are empty, the layout's own buttons with both listeners
        // attached. Sure reads the trimmed field text even when the field is hidden. l is called
        // without a null check, so it must be supplied.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_remind, null);
        dialog.setContentView(view);
        ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_des = (TextView) dialog.findViewById(R.id.tv_des);
        final EditText et_phone = (EditText) dialog.findViewById(R.id.et_phone);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);

        if (iconId < 0){
            iv_icon.setVisibility(View.GONE);
        }else {
            iv_icon.setImageResource(iconId);
        }
        if (TextUtils.isEmpty(title)){
            tv_title.setVisibility(View.GONE);
        }else {
            tv_title.setText(title);
        }
        if (TextUtils.isEmpty(des)){
            tv_des.setVisibility(View.GONE);
        }else {
            tv_des.setVisibility(View.VISIBLE);
            tv_des.setText(des);
        }
        if (TextUtils.isEmpty(hint)){
            et_phone.setVisibility(View.GONE);
        }else {
            et_phone.setVisibility(View.VISIBLE);
            et_phone.setHint(hint);
            // The filter never changes the edit through its return value: it returns null, which
            // accepts the typed text unchanged, and enforces the limit by setting the field's text
            // itself. hasShown is set when the toast appears and cleared by any edit that ends
            // within the limit.
            et_phone.setFilters(new InputFilter[]{new InputFilter() {
                private boolean hasShown;
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String phone = dest.toString().trim();//原字符
                    // While the field is empty, the limit check runs only for an insertion
                    // longer than 11, which is cut here like any other over-long edit.
                    if (!TextUtils.isEmpty(phone) || (dest.length() == 0 && (end - start) > 11)) {
                        // Length the text would have after this edit: the current trimmed length
                        // plus the inserted characters minus the replaced ones. With 10 digits
                        // present and "123" pasted at the end, 10 + 3 - 0 = 13, which exceeds 11.
                        int len = phone.length() + (end - start) - (dend - dstart);
                        if (len > 11) {
                            if (!hasShown) {
                                ToastUtils.toastTextCenter(context, "最多" + 11 + "位数字");
                                hasShown = true;
                            }
                            // The edit is rebuilt only if part of it can still fit: with 10 digits
                            // and "123" pasted at position 10, the ten digits followed by "123"
                            // are cut to their first 11 characters, which keeps the "1". When the
                            // text left after removing the replaced range already has 11
                            // characters, the new input is left out and the old 11 characters are
                            // set again.
                            StringBuilder sb = new StringBuilder(phone);
                            if (phone.length() - (dend - dstart) < 11) {
                                if (dstart != dend) {
                                    sb.delete(dstart, dend);
                                }
                                sb.insert(dstart, source);
                            }
                            // Writes the capped text straight into the field and puts the caret
                            // back at dstart, where the edit began.
                            et_phone.setText(sb.substring(0, 11));
                            et_phone.setSelection(dstart);
                            return null;
                        }
                    }
                    // Reached by every edit that ends within the limit and by blank-field edits
                    // that insert 11 characters or fewer, so the next overflow shows the toast
                    // again.
                    hasShown = false;
                    return null;
                }
            }});
        }

        // Only a sure text: a single sure button with its own one-button background; the cancel
        // button is hidden.
        if (TextUtils.isEmpty(cancelContent) && !TextUtils.isEmpty(sureContet)){
            tv_cancel.setVisibility(View.GONE);
            tv_sure.setVisibility(View.VISIBLE);
            tv_sure.setText(sureContet);
            tv_sure.setBackgroundResource(R.drawable.bg_dialog_sure_button2);
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNum = et_phone.getText().toString().trim();
                    l.onSureButtonClick(phoneNum);
                    dialog.dismiss();
                }
            });

        }else if (!TextUtils.isEmpty(cancelContent) && TextUtils.isEmpty(sureContet)){
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setText(cancelContent);
            tv_sure.setVisibility(View.GONE);
            tv_cancel.setBackgroundResource(R.drawable.bg_dialog_cancle_button2);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onCancelButtonClick();
                    dialog.dismiss();
                }
            });

        }else if (!TextUtils.isEmpty(cancelContent) && !TextUtils.isEmpty(sureContet)){
            tv_cancel.setVisibility(View.VISIBLE);
            tv_sure.setVisibility(View.VISIBLE);
            tv_cancel.setBackgroundResource(R.drawable.bg_dialog_cancel_button);
            tv_sure.setBackgroundResource(R.drawable.bg_dialog_sure_button);
            tv_cancel.setText(cancelContent);
            tv_sure.setText(sureContet);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onCancelButtonClick();
                    dialog.dismiss();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNum = et_phone.getText().toString().trim();
                    l.onSureButtonClick(phoneNum);
                    dialog.dismiss();
                }
            });
        }else {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onCancelButtonClick();
                    dialog.dismiss();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNum = et_phone.getText().toString().trim();
                    l.onSureButtonClick(phoneNum);
                    dialog.dismiss();
                }
            });
        }

        // Set just before show(); with false, an outside tap leaves the dialog open, while the
        // back key still cancels it without any call to l.
        dialog.setCanceledOnTouchOutside(isCancelTouchOutside);
        dialog.show();
    }


    /**
     * 只显示图片和按钮
     * @param context
     * @param imgId
     * @param btnContent
     * @param isCancelTouchOutside
     * @param l
     */
    public static void showImageDialog(final Context context, int imgId,String btnContent,boolean isCancelTouchOutside,final MyDialogClickListener l){
        // Picture dialog from dialog_image: a positive imgId replaces the layout's image,
        // otherwise the layout's own image stays. The button calls onSureButtonClick("") and
        // dismisses only when l is non-null; with a null l the dialog closes through the cancel
        // icon, or through an outside tap when that is allowed.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_image, null);
        dialog.setContentView(view);
        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        ImageView iv_content = (ImageView) dialog.findViewById(R.id.iv_content);
        Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);

        if (imgId > 0){
            iv_content.setImageResource(imgId);
        }
        btn_sure.setText(btnContent);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null){
                    l.onSureButtonClick("");
                    dialog.dismiss();
                }
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(isCancelTouchOutside);
        // The window is centred and its width fixed at 290 dp; the decor view's padding is zeroed
        // so that width goes to the content, and the attributes are written back before show().
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dip2px(290);//设置宽度
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * 编辑输入
     * @param context
     * @param title
     * @param des
     * @param hint
     * @param cancelContent
     * @param sureContet
     * @param isCancelTouchOutside 点击外部是否取消
     */
    public static void showEditDialog(final Context context,CharSequence title,CharSequence des,String hint,String cancelContent, String sureContet, boolean isCancelTouchOutside, final MyDialogClickListener l){
        // Text-input dialog from dialog_edit: an empty title or description hides its view, but
        // the input field and both buttons are always shown with whatever texts are passed, a null
        // text showing as empty. Sure sends the trimmed input to l.onSureButtonClick and cancel
        // calls l.onCancelButtonClick, each dismissing afterwards; l must not be null.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_edit, null);
        dialog.setContentView(view);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_des = (TextView) dialog.findViewById(R.id.tv_des);
        final EditText et_content = (EditText) dialog.findViewById(R.id.et_content);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);

        if (TextUtils.isEmpty(title)){
            tv_title.setVisibility(View.GONE);
        }else {
            tv_title.setText(title);
        }
        if (TextUtils.isEmpty(des)){
            tv_des.setVisibility(View.GONE);
        }else {
            tv_des.setVisibility(View.VISIBLE);
            tv_des.setText(des);
        }
        et_content.setVisibility(View.VISIBLE);
        et_content.setHint(hint);
        tv_cancel.setText(cancelContent);
        tv_sure.setText(sureContet);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onCancelButtonClick();
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = et_content.getText().toString().trim();
                l.onSureButtonClick(phoneNum);
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(isCancelTouchOutside);
        dialog.show();
    }


    /**
     * Shortcut without a tips line: passing "" hides the tips view.
     */
    public static void showListDialog(final Context context,String title,String selectedItem,List<String> data,final MyListDialogClickListener l){

        showListDialog(context,title,"",selectedItem,data,l);
    }

    /**
     * 数据列表
     * @param context
     * @param title
     * @param data
     * @param l
     */
    public static void showListDialog(final Context context,String title,String tips,final String selectedItem, final List<String> data, final MyListDialogClickListener l){
        // Bottom list picker from dialog_list with the toggle row rl_tb hidden. The current choice
        // lives in the adapter: it is seeded from selectedItem, moved on each row tap and read
        // back by the sure button. The caller's listener receives every tap, together with the
        // dialog so it can close it, and then the final choice on sure.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_list, null);
        dialog.setContentView(view);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
        ListView lv_content = (ListView) dialog.findViewById(R.id.lv_content);
        RelativeLayout rl_tb = (RelativeLayout) dialog.findViewById(R.id.rl_tb);
        TextView tv_tips = (TextView) dialog.findViewById(R.id.tv_tips);
        rl_tb.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tips)){
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(tips);
        }else {
            tv_tips.setVisibility(View.GONE);
        }

        tv_title.setText(title);
        final MyDialogListAdapter adapter = new MyDialogListAdapter(data, context);
        lv_content.setAdapter(adapter);

        /**
         * 选中已有项
         */
        if (data.contains(selectedItem)){
            adapter.notifyDataSetChanged(data.indexOf(selectedItem));
            /**
             * 大于0的数字，设置为自定义
             */
        }else if (!TextUtils.isEmpty(selectedItem) && !"0".equals(selectedItem) && selectedItem.matches("\\d+")){
            adapter.notifyDataSetChanged(data.size()-1);
        }

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the tapped row is not already current, the rows attached right now are
                // repainted directly: the child whose index equals position gets the highlight
                // colour and both lines, and every other child gets the normal colour with its
                // lines hidden.
                if (adapter.getCurrentIndex() != position) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View childAt = parent.getChildAt(i);
                        TextView mTv = (TextView) childAt.findViewById(R.id.tv_content);
                        View line1 = childAt.findViewById(R.id.line1);
                        View line2 = childAt.findViewById(R.id.line2);

                        /**
                         * 刷新数据
                         */
                        if (i == position) {
                            mTv.setTextColor(getColor(R.color.color_cc3433));
                            line1.setVisibility(View.VISIBLE);
                            line2.setVisibility(View.VISIBLE);
                        } else {
                            mTv.setTextColor(getColor(R.color.color_666666));
                            line1.setVisibility(View.GONE);
                            line2.setVisibility(View.GONE);
                        }
                    }
                }

                // Runs even when the tapped row was already current, so the adapter and the
                // listener see every tap.
                adapter.notifyDataSetChanged(position);
                l.onItemClickListener(parent,view,position,id,dialog);

            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the adapter's current index is read. When that row
                // is the literal "自定义" (custom) entry, the original selectedItem goes back to the
                // caller instead, so an earlier custom value is kept.
                dialog.dismiss();
                /**
                 * if 自定义 返回当前值给 activity
                 */
                String content = data.get(adapter.getCurrentIndex());
                if ("自定义".equals(content)){
                    l.onSureButtonClick(selectedItem);
                }else {
                    l.onSureButtonClick(content);
                }
            }
        });

        // Bottom sheet style: the window is pinned to the bottom at full width, with zero decor
        // padding so the content reaches the screen edges.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }

    /**
     * Quick-reply picker: one tab per key of data, in the map's iteration order, each showing that
     * key's ReplyItem list. lastTabIndex is a one-element array because the anonymous listeners
     * must read and change it; it tracks the tab on screen, and item clicks use it to find the
     * tapped reply's text. data must hold at least one key, since the first key's list fills the
     * adapter straight away.
     */
    public static void showReplyDialog(final Context context, final Map<String, List<ReplyItem>> data, final ReplyDialogItemClickListener l){

        final int[] lastTabIndex = {0};
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_reply, null);
        dialog.setContentView(view);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_edit = (TextView) dialog.findViewById(R.id.tv_edit);
        TabSelectorView tt_tab = (TabSelectorView) dialog.findViewById(R.id.tsv_tab);
        final RecyclerView rv_content = (RecyclerView) dialog.findViewById(R.id.rv_content);
        final TextView tv_empty = (TextView) dialog.findViewById(R.id.tv_empty);

        final List<String> titles = new ArrayList<>(data.keySet());//获取所有Tab
        tt_tab.setSelectorItem(titles);
        tt_tab.setItemsPadding(20,20);
        rv_content.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        // The first tab's list goes to the adapter directly; the empty view is switched only by
        // the tab listener below.
        final MyDialogRecyclerViewAdapter adapter = new MyDialogRecyclerViewAdapter(context, data.get(titles.get(0)));
        rv_content.setAdapter(adapter);
        tt_tab.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position) {

                // Taps on the tab already shown are ignored. A null or empty list swaps the
                // RecyclerView for tv_empty; otherwise the adapter is reset to the new list. The
                // index is updated in both cases so item clicks read the matching list.
                if (position != lastTabIndex[0]){
                    String title = titles.get(position);
                    List<ReplyItem> items = data.get(title);
                    if (items == null || items.isEmpty()){
                        rv_content.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                    }else {
                        rv_content.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                        adapter.resetData(data.get(title));
                    }
                    lastTabIndex[0] = position;
                }
            }
        });


        adapter.setOnItemClickListener(new RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The reply is looked up in data again by current tab and position rather than
                // taken from the adapter, so both must hold the same list.
                String content = data.get(titles.get(lastTabIndex[0])).get(position).getContent();//状词内容
                l.onItemClick(content);
                dialog.dismiss();
            }
        });

        // Closes the picker first, then starts EditReplyGroupActivity with the dialog's context.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EditReplyGroupActivity.openActivity(context);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }



    /**
     * 数据列表
     * @param context
     * @param title
     * @param data
     * @param l
     */
    public static void showTbAndListDialog(final Context context, String title, final String selectedItem, final List<String> data, boolean isTextBook, final boolean isCheck, final MyTbAndListDialogClickListener l){
        // Variant of the list picker that shows the rl_tb toggle row when isTextBook is true and
        // reports the toggle state with each tap and with the final choice. The toggle starts at
        // isCheck, and onCheckChange fires on each later change when l is set. Unlike
        // showListDialog, a custom number is written into the caller's list in place of the "自定义"
        // entry, so the sure button returns the item exactly as stored.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_list, null);
        dialog.setContentView(view);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
        ListView lv_content = (ListView) dialog.findViewById(R.id.lv_content);
        RelativeLayout rl_tb = (RelativeLayout) dialog.findViewById(R.id.rl_tb);
        final ToggleButton tb_add_to_drug = (ToggleButton) dialog.findViewById(R.id.tb_add_to_drug);
        // Set before the change listener is attached, so applying the initial isCheck does not
        // fire onCheckChange.
        tb_add_to_drug.setChecked(isCheck);
        if (!isTextBook){
            rl_tb.setVisibility(View.GONE);
        }else {
            rl_tb.setVisibility(View.VISIBLE);
        }

        tb_add_to_drug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck1) {
                if (l != null){
                    l.onCheckChange(isCheck1);
                }
            }
        });


        tv_title.setText(title);
        final MyDialogListAdapter adapter = new MyDialogListAdapter(data, context);
        lv_content.setAdapter(adapter);

        /**
         * 选中已有项
         */
        if (data.contains(selectedItem)){
            adapter.notifyDataSetChanged(data.indexOf(selectedItem));
            /**
             * 大于0的数字，设置为自定义
             */
        }else if ( selectedItem != null && selectedItem.matches("\\d+")){
            if (Integer.parseInt(selectedItem) > 0){
                int index = data.indexOf("自定义");
                data.set(index,selectedItem);
                adapter.notifyDataSetChanged(index);
            }

        }

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same direct repaint of the attached rows as in showListDialog; the listener
                // additionally receives the toggle's current state.
                if (adapter.getCurrentIndex() != position) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View childAt = parent.getChildAt(i);
                        TextView mTv = (TextView) childAt.findViewById(R.id.tv_content);
                        View line1 = childAt.findViewById(R.id.line1);
                        View line2 = childAt.findViewById(R.id.line2);

                        /**
                         * 刷新数据
                         */
                        if (i == position) {
                            mTv.setTextColor(getColor(R.color.color_cc3433));
                            line1.setVisibility(View.VISIBLE);
                            line2.setVisibility(View.VISIBLE);
                        } else {
                            mTv.setTextColor(getColor(R.color.color_666666));
                            line1.setVisibility(View.GONE);
                            line2.setVisibility(View.GONE);
                        }
                    }
                }

                adapter.notifyDataSetChanged(position);
                l.onItemClickListener(parent,view,position,id,dialog,tb_add_to_drug.isChecked());

            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen text is read after the dialog closes; a custom number comes back as
                // the number itself because it already replaced the "自定义" entry.
                dialog.dismiss();
                String content = data.get(adapter.getCurrentIndex());
                l.onSureButtonClick(content,tb_add_to_drug.isChecked());

            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }

    /**
     * Four-column grid picker from dialog_grid whose result is a position, not a text: the sure
     * button sends the adapter's current index as a string, e.g. "2" for the third cell.
     * selectedItem reaches the adapter only when it is below data.size(). No item listener is
     * attached here, so only the sure click reaches l.
     */
    public static void showFilterDialog(final Context context,String title,int selectedItem, final List<String> data, final MyListDialogClickListener l){
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_grid, null);
        dialog.setContentView(view);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
        RecyclerView rv_content = (RecyclerView) dialog.findViewById(R.id.rv_content);
        tv_title.setText(title);

        rv_content.setLayoutManager(new GridLayoutManager(context,4));
        final MyDialogGridAdapter adapter = new MyDialogGridAdapter(context, data);
        rv_content.setAdapter(adapter);
        if (selectedItem < data.size()){
                adapter.setSelection(selectedItem);

        }

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 返回选中项的下标
                String content = String.valueOf(adapter.getCurrentIndex());
                l.onSureButtonClick(content);

            }
        });



        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }


    /**
     * Preset with three fixed entries, each with its own mipmap icon, title and description; all
     * three rows report to the same l.
     */
    public static void showShardDialog(final Context context, String title, View.OnClickListener l){
        showShardDialog(context,title,
                R.mipmap.icon_share_qrcode,
                R.mipmap.icon_share_patient,
                R.mipmap.icon_share_weixin,
                "药方二维码",
                "我的患者库",
                "分享到微信",
                "患者扫描即可获得药方",
                "从患者库选择患者发送药方",
                "通过微信发送药方给患者",
                l);
    }

    /**
     * Keeps the layout's margins and colours by passing -1 for every icon margin, title colour and
     * title margin.
     */
    public static void showShardDialog(final Context context, String title,
                                       int firstIconId,int secondIcondId,int  thirdIconId,
                                       String firstTitle,String secondTitle,String thirdTitle,
                                       String firstDes,String secondDes,String thirdDes,
                                       View.OnClickListener l){
        showShardDialog(context, title,
                firstIconId,-1,secondIcondId,-1,thirdIconId,-1,
                firstTitle,-1  ,-1,
                secondTitle,-1,-1,
                thirdTitle,-1,-1,
                firstDes,secondDes,thirdDes,
                l);
    }
    /**
     *
     * @param context
     * @param title
     * @param firstIconId
     * @param firstIconMargin
     * @param secondIcondId
     * @param secondIconMargin
     * @param thirdIconId
     * @param thirdIconMargin
     * @param firstTitle
     * @param firstTitleMargin
     * @param secondTitle
     * @param secondTitleMargin
     * @param thirdTitle
     * @param thirdTitleMargin
     * @param firstDes
     * @param secondDes
     * @param thirdDes
     * @param l
     */
    public static void showShardDialog(final Context context, String title,
                                       int firstIconId,int firstIconMargin, int secondIcondId,int secondIconMargin,int  thirdIconId,int thirdIconMargin,
                                       String firstTitle,int firstTitleColor, int firstTitleMargin,
                                       String secondTitle,int secondTitleColor, int secondTitleMargin,
                                       String thirdTitle,int thirdTitleColor, int thirdTitleMargin,
                                       String firstDes,String secondDes,String thirdDes,
                                       View.OnClickListener l){

        // Bottom share sheet with up to three rows. A negative icon id hides its row; each title
        // and description goes through setTextOrHind, so an empty one is cleared and a literal
        // "null" leaves the layout's text. For every margin and colour, -1 keeps the layout's
        // value; other margins are dp values applied as a top margin, and colours are colour
        // resource ids. Each row calls l with its own LinearLayout, so the listener can tell rows
        // apart by id, then dismisses; l must not be null.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_shared, null);
        dialog.setContentView(view);
        LinearLayout ll_share_first = (LinearLayout) dialog.findViewById(R.id.ll_share_first);
        ImageView iv_first = (ImageView) dialog.findViewById(R.id.iv_first);
        TextView tv_first_title = (TextView) dialog.findViewById(R.id.tv_first_title);
        TextView tv_first_des = (TextView) dialog.findViewById(R.id.tv_first_des);

        LinearLayout ll_share_second = (LinearLayout) dialog.findViewById(R.id.ll_share_second);
        ImageView iv_second = (ImageView) dialog.findViewById(R.id.iv_second);
        TextView tv_second_title = (TextView) dialog.findViewById(R.id.tv_second_title);
        TextView tv_second_des = (TextView) dialog.findViewById(R.id.tv_second_des);

        LinearLayout ll_share_third = (LinearLayout) dialog.findViewById(R.id.ll_share_third);
        ImageView iv_third = (ImageView) dialog.findViewById(R.id.iv_third);
        TextView tv_third_title = (TextView) dialog.findViewById(R.id.tv_third_title);
        TextView tv_third_des = (TextView) dialog.findViewById(R.id.tv_third_des);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        View line1 = dialog.findViewById(R.id.line1);
        // An empty title hides both the title and the divider below it.
        if (TextUtils.isEmpty(title)){
            tv_title.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }else {
            tv_title.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }

        if (firstIconId < 0){
            ll_share_first.setVisibility(View.GONE);
        }else {
            ll_share_first.setVisibility(View.VISIBLE);
            iv_first.setImageResource(firstIconId);
            setTextOrHind(tv_first_title,firstTitle,"");
            setTextOrHind(tv_first_des,firstDes,"");
        }

        // Only the top margin is set; left, right and bottom become 0, replacing whatever the
        // layout gave. E.g. 12 passes through DensityUtil.dp2px and becomes the top margin in
        // pixels.
        if (firstIconMargin != -1){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv_first.getLayoutParams();
            layoutParams.setMargins(0,DensityUtil.dp2px(context,firstIconMargin),0,0);
            iv_first.setLayoutParams(layoutParams);
        }

        if (firstTitleColor != -1){
            tv_first_title.setTextColor(getColor(firstTitleColor));
        }

        if (firstTitleMargin != -1){
            int margin = DensityUtil.dp2px(context, firstTitleMargin);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv_first_title.getLayoutParams();
            layoutParams.setMargins(0,margin,0,0);
            tv_first_title.setLayoutParams(layoutParams);
        }

        if (secondIconMargin != -1){
            ViewGroup.MarginLayoutParams iv_second_lp = (ViewGroup.MarginLayoutParams) iv_second.getLayoutParams();
            iv_second_lp.setMargins(0,DensityUtil.dp2px(context,secondIconMargin),0,0);
            iv_second.setLayoutParams(iv_second_lp);
        }

        if (secondTitleColor != -1){
            tv_second_title.setTextColor(getColor(secondTitleColor));
        }

        if (secondTitleMargin != -1){
            int margin = DensityUtil.dp2px(context, secondTitleMargin);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv_second_title.getLayoutParams();
            layoutParams.setMargins(0,margin,0,0);
            tv_second_title.setLayoutParams(layoutParams);
        }

        if (thirdIconMargin != -1){
            ViewGroup.MarginLayoutParams iv_third_lp = (ViewGroup.MarginLayoutParams) iv_third.getLayoutParams();
            iv_third_lp.setMargins(0,DensityUtil.dp2px(context,thirdIconMargin),0,0);
            iv_third.setLayoutParams(iv_third_lp);
        }

        if (thirdTitleColor != -1){
            tv_third_title.setTextColor(getColor(thirdTitleColor));
        }

        if (thirdTitleMargin != -1){
            int margin = DensityUtil.dp2px(context, thirdTitleMargin);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv_third_title.getLayoutParams();
            layoutParams.setMargins(0,margin,0,0);
            tv_third_title.setLayoutParams(layoutParams);
        }



        if (secondIcondId < 0){
            ll_share_second.setVisibility(View.GONE);

        }else {
            ll_share_second.setVisibility(View.VISIBLE);
            iv_second.setImageResource(secondIcondId);
            setTextOrHind(tv_second_title,secondTitle,"");
            setTextOrHind(tv_second_des,secondDes,"");
        }

        if (thirdIconId < 0){
            ll_share_third.setVisibility(View.GONE);
        }else {
            ll_share_third.setVisibility(View.VISIBLE);
            iv_third.setImageResource(thirdIconId);
            setTextOrHind(tv_third_title,thirdTitle,"");
            setTextOrHind(tv_third_des,thirdDes,"");
        }

        tv_title.setText(title);
        // Each row forwards the click before dismissing, so the listener runs while the dialog is
        // still showing.
        ll_share_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
                dialog.dismiss();
            }
        });

        ll_share_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
                dialog.dismiss();
            }
        });

        ll_share_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }

    /**
     * 分享二维码弹窗
     * @param prescriptionId_id
     */
    public static void showQRCodeDialog(final Context context, final String prescriptionId_id){
        // Shows the QR code dialog first and then calls load(), so the dialog is on screen while
        // the request runs. Tapping the poor-network panel starts the rotating animation on mImage
        // and calls load() again, and every result clears that animation.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_qrcode, null);

        // These views are found on the inflated view before setContentView; they are the same
        // objects the dialog displays afterwards.
        final View net_not_good = view.findViewById(R.id.net_not_good);//网路较差
        final View show_zxing = view.findViewById(R.id.show_zxing);//二维码
        final ImageView mImage = (ImageView) view.findViewById(R.id.mImage);

        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate_anim);

        dialog.setContentView(view);
        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        final ImageView iv_qrcode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        net_not_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImage.startAnimation(animation);
                load(context,prescriptionId_id,show_zxing,mImage,net_not_good,iv_qrcode);
            }
        });

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        load(context,prescriptionId_id,show_zxing,mImage,net_not_good,iv_qrcode);

    }

    /**
     * 加载
     * @param context
     * @param prescriptionId_id
     * @param show_zxing
     * @param mImage
     * @param net_not_good
     * @param iv_qrcode
     */
    public static void load(final Context context, String prescriptionId_id, final View show_zxing, final ImageView mImage, final View net_not_good, final ImageView iv_qrcode) {
        // Requests the QR code URL for the prescription id through RetrofitManager and updates the
        // views passed in. On success the QR area is shown and the retry panel hidden; on failure
        // code 4030 the retry panel replaces the QR area and a "system busy, please try again
        // later" toast appears, while any other failure only toasts msg and leaves both panels as
        // they were.
        RetrofitManager.getRetrofit().getPreQRCode(
                context,
                "ddzy.chmedicine.prescription.qrcodeurl",
                prescriptionId_id,
                NetConfig.TOKEN_URL,
                new ZyNetCallback<JSONObject>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, JSONObject data) {

                        mImage.clearAnimation();
                        show_zxing.setVisibility(View.VISIBLE);
                        net_not_good.setVisibility(View.GONE);
                        // optString gives "" for a missing key, so a response without qrCodeUrl
                        // leaves the current image; otherwise Glide shows the default header image
                        // while loading and if loading fails.
                        if (!TextUtils.isEmpty(data.optString("qrCodeUrl")))
                            Glide.with(context).load(data.optString("qrCodeUrl"))
                                    .placeholder(R.mipmap.icon_header_default)
                                    .error(R.mipmap.icon_header_default)
                                    .into(iv_qrcode);
                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String msg, JSONObject data) {
                        mImage.clearAnimation();
                        if (code == 4030) {
                            show_zxing.setVisibility(View.GONE);
                            net_not_good.setVisibility(View.VISIBLE);
                            ToastUtils.toastTextCenter(context, "系统繁忙，请稍后再试");
                        } else {
                            ToastUtils.toastTextCenter(context, msg);
                        }
                    }
                });
    }

    /**
     * 脉诊 舌诊  问诊
     * @param context
     * @param hind
     * @param l
     */
    public static void showDiagnoseDialog(final Context context, String hind, final MyDialogClickListener l){
        // Bottom input dialog for a diagnosis fee, a note or a reminder, built on
        // InputNumberDailog and its KeyboardView kv. The hint selects the input type and maximum
        // length; after show() the field takes focus, and when l is non-null the custom keyboard
        // opens at once. The result reaches l through the status listener's onSureButtonClick as
        // trimmed text, and cancelling hides the input method through l before
        // onCancelButtonClick.
        final InputNumberDailog dialog = new InputNumberDailog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_diagnose, null);
        final View action_bar  = view.findViewById(R.id.action_bar);
        final KeyboardView kv = (KeyboardView) view.findViewById(R.id.kv);
        final Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        dialog.setContentView(view);


        dialog.initNumberKeyBord(context,kv,btn_sure);
        final EditText et_diagnose_price = (EditText) dialog.findViewById(R.id.et_diagnose_price);
        // The GO action on the system soft keyboard sets the window's soft input mode to always
        // hidden and consumes the event; other actions fall through to the default handling.
        et_diagnose_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {// IME_ACTION_GO = 0x00000002;//虚拟键盘页的表情是"前进"
                    //隐藏键盘
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    return true;
                }
                return false;
            }
        });

        // Each touch opens the custom keyboard again; returning false lets the EditText still
        // handle the touch, so the caret moves as usual. This call runs even when l is null.
        et_diagnose_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.showKeyBordView(context,et_diagnose_price,dialog,l);
                return false;
            }
        });


        // Decided by the first keyword the hint contains, checked in this order: "备注" (note) gives
        // text of up to 8 characters, "诊费" (fee) numbers of up to 4 digits, "提醒" (reminder)
        // numbers of up to 2 digits. Any other hint keeps the layout's input type and filters, and
        // setFilters replaces the filters set before.
        if (!TextUtils.isEmpty(hind)){
            if (hind.contains("备注")){
                et_diagnose_price.setInputType(InputType.TYPE_CLASS_TEXT);
                et_diagnose_price.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            }else if (hind.contains("诊费")){
                et_diagnose_price.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_diagnose_price.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            }else if (hind.contains("提醒")){
                et_diagnose_price.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_diagnose_price.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            }
        }

        if (!TextUtils.isEmpty(hind)){
            et_diagnose_price.setHint(hind);
        }


        // btn_sure does not read the field here; it hands over to the dialog's
        // onSureButtonClick().
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onSureButtonClick();
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Outside taps cancel the dialog, which goes through the cancel listener set below.
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        // Focus is requested after show(), once the window exists, and the field is made focusable
        // in touch mode first so that requestFocus can take effect.
        et_diagnose_price.setFocusable(true);
        et_diagnose_price.setFocusableInTouchMode(true);
        et_diagnose_price.requestFocus();
        if (l != null){
            dialog.showKeyBordView(context,et_diagnose_price,dialog,l);
        }

        // Runs on cancel, from the back key or an outside tap; closing through the sure path uses
        // dismiss and does not reach it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog2) {

                if (l != null) {
                    l.hideInputMethod(dialog);
                    l.onCancelButtonClick();
                }
            }
        });

        // While the keyboard is up, action_bar is anchored above kv; when it hides, action_bar
        // returns to the bottom of its parent. removeRule is available on
        // RelativeLayout.LayoutParams from API 17.
        dialog.setInputMethodStatusListener(new InputNumberDailog.inputMethodStatusListener() {
            @Override
            public void onInputMethodShow() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) action_bar.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE,R.id.kv);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                action_bar.setLayoutParams(layoutParams);
            }

            @Override
            public void onInputMethodHide() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) action_bar.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ABOVE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                action_bar.setLayoutParams(layoutParams);
            }

            // With a null l the dialog only closes; otherwise the input method is hidden through l
            // before the trimmed text is passed on.
            @Override
            public void onSureButtonClick() {
                String phoneNum = et_diagnose_price.getText().toString().trim();
                if (l != null) {
                    l.hideInputMethod(dialog);
                    l.onSureButtonClick(phoneNum);
                }
                dialog.dismiss();
            }
        });


    }


    /**
     * 发送
     * @param context
     * @param iconUrl
     * @param sex
     * @param patientName
     * @param l
     */
    public static void showSend2PatientDialog(final Context context, String iconUrl,boolean sex, String patientName,final View.OnClickListener l){
        // Confirmation before sending to a patient: the avatar loads from iconUrl through Glide
        // with a circular transform and the default header image while loading or on error, and
        // sex true shows the male icon, false the female one. The patient's name is put into the
        // confirmation question and into its own view. Send calls l and then dismisses, cancel
        // only dismisses; l must not be null.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_send_to_patient, null);

        dialog.setContentView(view);
        ImageView iv_avatar = (ImageView) dialog.findViewById(R.id.iv_avatar);
        ImageView iv_sex = (ImageView) dialog.findViewById(R.id.iv_sex);
        TextView tv_des = (TextView) dialog.findViewById(R.id.tv_des);
        TextView tv_patient_name = (TextView) dialog.findViewById(R.id.tv_patient_name);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_send = (TextView) dialog.findViewById(R.id.tv_send);

        Glide.with(context).load(iconUrl)
                .placeholder(R.mipmap.icon_header_default)
                .error(R.mipmap.icon_header_default)
                .transform(new GlideCircleTransform1(context))
                .into(iv_avatar);
        iv_sex.setImageResource(sex ? R.mipmap.icon_sex_man : R.mipmap.icon_sex_woman);
        tv_des.setText("确认发送给" + patientName + "么？");
        tv_patient_name.setText(patientName);

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * 处方失效弹窗
     */
    public static void showPrescriptionInvalidDialog(final Context context){
        // Notice with no callback: the close icon or an outside tap dismisses it.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_prescription_invalid, null);
        dialog.setContentView(view);
        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * 选择拍照 相册 弹窗
     * @param firstText
     * @param secondText
     * @param l
     */
    public static void showSelectPictureDialog(final Context context,String firstText,String secondText, final View.OnClickListener l){
        // Shortcut without a title: passing "" hides the title and its divider.
        showSelectPictureDialog(context,"",firstText,secondText,l);
    }

    /**
     * Bottom choice sheet with two optional items: an empty text hides its item and also the
     * divider between them. When the first item's text contains "拍摄" (shoot), a tap first checks
     * the camera permission through AndPermission; without it a permission tip is toasted, the
     * sheet stays open and l is not called. Both items pass the tapped TextView to the same l,
     * which can tell them apart by id.
     */
    public static void showSelectPictureDialog(final Context context,String title,final String firstText,String secondText, final View.OnClickListener l){
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_select_picture, null);

        dialog.setContentView(view);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_first_item = (TextView) dialog.findViewById(R.id.tv_first_item);
        TextView tv_second_item = (TextView) dialog.findViewById(R.id.tv_second_item);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        View line = dialog.findViewById(R.id.line);
        View title_line = dialog.findViewById(R.id.title_line);

      
        if (!TextUtils.isEmpty(firstText)){
            tv_first_item.setText(firstText);
            tv_first_item.setVisibility(View.VISIBLE);
        }else {
            tv_first_item.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(secondText)){
            tv_second_item.setVisibility(View.VISIBLE);
            tv_second_item.setText(secondText);
        }else {
            tv_second_item.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)){
            tv_title.setVisibility(View.VISIBLE);
            title_line.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }else {
            tv_title.setVisibility(View.GONE);
            title_line.setVisibility(View.GONE);
        }


        tv_first_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断权限
                if (firstText.contains("拍摄")){
                    if (!AndPermission.hasPermission(context, Permission.CAMERA)){
                        ToastUtils.toastTextCenter(context, String.format(getString(R.string.permission_tip),"相机"));
                        return;
                    }
                }
                l.onClick(v);
                dialog.dismiss();
            }
        });

        tv_second_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        // 10 dp of decor padding on the left, right and bottom keeps this sheet off the screen
        // edges, unlike the zero padding of the other bottom dialogs.
        dialog.getWindow().getDecorView().setPadding(dip2px(10), 0,dip2px(10), dip2px(10));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }


    /**
     * 添加患者
     * @param context
     * @param iconUrl
     * @param l
     */
    public static void showAddPatientDialog(final Context context, String iconUrl, final View.OnClickListener l){
        // Add-patient dialog: the image at iconUrl goes into iv_qrcode through Glide, with the
        // default header image as placeholder and error image. The send-card button calls l and
        // then dismisses; the close icon and outside taps only dismiss.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_add_patient, null);

        dialog.setContentView(view);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_des_qrcode = (TextView) dialog.findViewById(R.id.tv_des_qrcode);
        TextView tv_des_card = (TextView) dialog.findViewById(R.id.tv_des_card);
        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        ImageView iv_qrcode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        Button btn_send_card = (Button) dialog.findViewById(R.id.btn_send_card);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Glide.with(context).load(iconUrl)
                .placeholder(R.mipmap.icon_header_default)
                .error(R.mipmap.icon_header_default)
                .into(iv_qrcode);

        btn_send_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }


    /**
     *
     * @param context
     * @param title
     * @param text
     * @param gravity
     * @param leftButtonTitle
     * @param rightButtonTitle
     * @param isAutoDismass
     * @param l
     */
    public static Dialog showIOSDialog(Context context,String title,CharSequence text,int gravity,String leftButtonTitle,String rightButtonTitle,boolean isAutoDismass,MyDialogClickListener l){
        // Delegates with an empty subtitle and isLeft false, keeping the given gravity and the
        // default window size.
        return showIOSDialog(context,title,"",text,gravity,false,leftButtonTitle,rightButtonTitle,isAutoDismass,l);
    }

    /**
     * Same as the overload above, with the content centred.
     */
    public static Dialog showIOSDialog(Context context,String title,CharSequence text,String leftButtonTitle,String rightButtonTitle,boolean isAutoDismass,MyDialogClickListener l){
        return showIOSDialog(context,title,"",text,Gravity.CENTER,false,leftButtonTitle,rightButtonTitle,isAutoDismass,l);
    }

    /**
     * Fixed-size variant: winWidth and winHeight, in pixels, become the root view's layout size,
     * with centred content and no subtitle.
     */
    public static Dialog showIOSDialog(Context context,int winWidth,int winHeight,String title,CharSequence text,String leftButtonTitle,String rightButtonTitle,boolean isAutoDismass,MyDialogClickListener l){
        return showIOSDialog(context,winWidth,winHeight,title,"",text,Gravity.CENTER,false,leftButtonTitle,rightButtonTitle,isAutoDismass,l);
    }

    /**
     *
     * @param context
     * @param title
     * @param text
     * @param gravity
     * @param isLeft
     * @param leftButtonTitle
     * @param rightButtonTitle
     * @param isAutoDismass
     * @param l
     * @return
     */
    public static Dialog showIOSDialog(Context context,String title,String subTitle,CharSequence text,int gravity,boolean isLeft,String leftButtonTitle,String rightButtonTitle,boolean isAutoDismass,final MyDialogClickListener l){
        // Passing -1 for both sizes keeps the layout's own size.
        return showIOSDialog(context,-1,-1,title,subTitle,text,gravity,isLeft,leftButtonTitle,rightButtonTitle,isAutoDismass,l);
    }

    /**
     * Two-button alert from dialog_ios. leftButtonTitle labels tv_sure, which calls
     * onSureButtonClick(""), and rightButtonTitle labels tv_cancel, which calls
     * onCancelButtonClick; l may be null and both buttons still dismiss. When exactly one title is
     * empty its button and the middle divider are hidden, and when both are empty both buttons
     * stay. The Dialog is returned so callers can dismiss it themselves.
     */
    public static Dialog showIOSDialog(Context context,int winWidth,int winHeight,String title,String subTitle,CharSequence text,int gravity,boolean isLeft,String leftButtonTitle,String rightButtonTitle,boolean isAutoDismass,final MyDialogClickListener l){
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_ios, null);
        dialog.setContentView(view);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_sub_title = (TextView) dialog.findViewById(R.id.tv_des);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        LinearLayout button_area = (LinearLayout) dialog.findViewById(R.id.button_area);
        View line_middle = dialog.findViewById(R.id.line_middle);
        View line1 = dialog.findViewById(R.id.line);

        // Resizing happens only when both sizes are given. If title is also null, the vertical
        // chain is rebuilt from the bottom: buttons at the parent's bottom, divider above them,
        // content above the divider, subtitle above the content and title above the subtitle, so
        // the block sits at the bottom of the fixed-height window. An empty but non-null title
        // keeps the layout's top-down order.
        if (winWidth != -1 && winHeight != -1){
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null){
                layoutParams.width = winWidth;
                layoutParams.height = winHeight;
                view.setLayoutParams(layoutParams);
            }
            if (title == null){
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) button_area.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,view.getId());
                rlp.removeRule(RelativeLayout.BELOW);
                button_area.setLayoutParams(rlp);

                RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) line1.getLayoutParams();
                rlp1.addRule(RelativeLayout.ABOVE,button_area.getId());
                rlp1.removeRule(RelativeLayout.BELOW);
                line1.setLayoutParams(rlp1);

                RelativeLayout.LayoutParams rlp4 = (RelativeLayout.LayoutParams) tv_content.getLayoutParams();
                rlp4.addRule(RelativeLayout.ABOVE,line1.getId());
                rlp4.removeRule(RelativeLayout.BELOW);
                tv_content.setLayoutParams(rlp4);

                RelativeLayout.LayoutParams rlp3 = (RelativeLayout.LayoutParams) tv_sub_title.getLayoutParams();
                rlp3.addRule(RelativeLayout.ABOVE,tv_content.getId());
                rlp3.removeRule(RelativeLayout.BELOW);
                tv_sub_title.setLayoutParams(rlp3);

                RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) tv_title.getLayoutParams();
                rlp2.addRule(RelativeLayout.ABOVE,tv_sub_title.getId());
                tv_title.setLayoutParams(rlp2);

            }
        }


        // Only Gravity.LEFT changes anything: left-aligned text with a 15 dp left margin and 0 on
        // the other sides. The params are changed in place without setLayoutParams, so they apply
        // at the next layout pass.
        if (gravity == Gravity.LEFT){
            tv_content.setGravity(Gravity.LEFT);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv_content.getLayoutParams();
            lp.setMargins(DensityUtil.dp2px(context,15),DensityUtil.dp2px(context,0),DensityUtil.dp2px(context,0),DensityUtil.dp2px(context,0));
        }
        // LinkMovementMethod makes clickable spans inside the text respond to taps and lets long
        // content scroll.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        // With isLeft, a tap on the content closes the dialog without calling l.
        if (isLeft){
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }


        tv_title.setText(title);
        if (TextUtils.isEmpty(subTitle)){
            tv_sub_title.setVisibility(View.GONE);
        }else {
            tv_sub_title.setVisibility(View.VISIBLE);
            tv_sub_title.setText(subTitle);
        }
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }else {
            tv_title.setVisibility(View.GONE);
        }

        tv_content.setText(text);

        tv_sure.setText(leftButtonTitle);
        tv_cancel.setText(rightButtonTitle);
        if (TextUtils.isEmpty(leftButtonTitle) && !TextUtils.isEmpty(rightButtonTitle)){
            tv_sure.setVisibility(View.GONE);
            line_middle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(leftButtonTitle) && TextUtils.isEmpty(rightButtonTitle)){
            tv_cancel.setVisibility(View.GONE);
            line_middle.setVisibility(View.GONE);
        }

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null){
                    l.onSureButtonClick("");
                }

                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null){
                    l.onCancelButtonClick();
                }
                dialog.dismiss();
            }
        });
        // When isAutoDismass is true (as for a forced update), neither an outside tap nor the back
        // key closes the dialog; only its buttons do. When it is false, the back key closes it but
        // an outside tap does not.
        dialog.setCanceledOnTouchOutside(isAutoDismass);
        dialog.setCancelable(!isAutoDismass);
        dialog.show();

        return dialog;
    }


    /**
     * 一张图片只带有确定按钮
     * @param context
     * @param resId
     * @param buttonTitle
     * @param isShowLeftArrow
     * @param l
     */
    public static void showImageDialog(final Context context, int resId, CharSequence buttonTitle, final boolean isShowLeftArrow, final MyDialogClickListener l){
        // Image dialog from dialog_img in which the whole rl_btn area acts as the button. resId is
        // always applied. With isShowLeftArrow true, a white arrow icon is placed at the right end
        // of the button text with 10 dp of padding. A tap calls onSureButtonClick("") when l is
        // set and dismisses in every case.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_img, null);
        dialog.setContentView(view);
        ImageView iv_content = (ImageView) dialog.findViewById(R.id.iv_content);
        TextView tv_btn = (TextView) dialog.findViewById(R.id.tv_btn);
        RelativeLayout rl_btn = (RelativeLayout) dialog.findViewById(R.id.rl_btn);

        iv_content.setImageResource(resId);
        tv_btn.setText(buttonTitle);

        if (isShowLeftArrow){

            Drawable drawable = UIUtil.getDrawable(R.mipmap.icon_arrow_right_white);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_btn.setCompoundDrawablePadding(UIUtil.dip2px(10));
            tv_btn.setCompoundDrawables(null, null, drawable, null);
        }

        rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null){
                    l.onSureButtonClick("");

                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * 我的钱包
     * @param context
     */
    public static void showWalletDialog(final Context context){
        // Wallet explanation with three fixed headings, "1.结算时间", "2.结算方式" and "3.收入构成"
        // (settlement time, settlement method, income makeup), where only the leading digit of
        // each, the range 0..1, is italic. The close icon or an outside tap dismisses it.
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        View view = View.inflate(context, R.layout.dialog_wallet, null);

        dialog.setContentView(view);
        TextView tv_first_title = (TextView) dialog.findViewById(R.id.tv_first_title);
        TextView tv_second_title = (TextView) dialog.findViewById(R.id.tv_second_title);
        TextView tv_third_title = (TextView) dialog.findViewById(R.id.tv_third_title);
        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);



        SpannableString ss = new SpannableString("1.结算时间");
        ss.setSpan(new StyleSpan(Typeface.ITALIC),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_first_title.setText(ss);

        SpannableString ss1 = new SpannableString("2.结算方式");
        ss1.setSpan(new StyleSpan(Typeface.ITALIC),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_second_title.setText(ss1);

        SpannableString ss2 = new SpannableString("3.收入构成");
        ss2.setSpan(new StyleSpan(Typeface.ITALIC),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_third_title.setText(ss2);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Three cases: real text is set; null or "" clears the view and shows hind as its hint; the
     * literal string "null" changes nothing, so the view keeps its earlier text and hint, e.g.
     * setTextOrHind(tv, "null", "x") leaves tv untouched. A null tv is ignored in every case.
     */
    public static void setTextOrHind(TextView tv, String text,String hind){

        if (!TextUtils.isEmpty(text) && !"null".equals(text)) {
            if (tv != null){
                tv.setText(text);
            }
        } else {
            if (TextUtils.isEmpty(text) && tv != null){
                tv.setText("");
                tv.setHint(hind);
            }
        }
    }

}
