/*
 * Collects a handwritten signature that confirms over-limit dosage and incompatibility warnings,
 * then uploads it. openActivity starts the screen for a result with a prescription id and the
 * warning texts, and onCreate lists those texts above a PaletteView drawing pad. Confirming turns
 * the drawing into a PNG in the image directory. saveBitmap then picks the upload route from
 * preId: with an id, the image is sent against that prescription and RESULT_OK is returned.
 * Without an id, the image is uploaded on its own and the returned URLs go back to the caller.
 * Clearing only wipes the pad.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.view.PaletteView;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.FileUtil;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.view.DrugView;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超量 与 配伍禁忌 签字确认
 */
public class SignatureActivity extends BaseActivity {

    /**
     * onCreate reads these intent extra keys and openActivity writes them. DOCTOR_SIGNATURE is the
     * request code openActivity passes, so callers match it in onActivityResult.
     */
    public static final String PRE_ID = "prescription_id";
    public static final String TABOO_LIMIT = "taboo_limit";
    public static final int DOCTOR_SIGNATURE = 0xB4;

    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.palette_view)
    PaletteView palette_view;
    @BindView(R.id.tv_clear)
    TextView tv_clear;
    @BindView(R.id.btn_sure)
    Button btn_sure;
    @BindView(R.id.ll_tip)
    LinearLayout ll_tip;

    /**
     * Prescription id taken from the intent. A null value selects the upload-only route in
     * saveBitmap.
     */
    private String preId;

    @Override
    protected void onResume() {
        super.onResume();
        // A new DrugView is built and attached on every resume, not only the first.
        new DrugView(this).attach2Activity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ButterKnife.bind(this);

        preId = getIntent().getStringExtra(PRE_ID);
        String[] taboos = getIntent().getStringArrayExtra(TABOO_LIMIT);

        // The pen width is 3dp converted to pixels, so strokes keep the same physical width on
        // every screen density.
        palette_view.setPenRawSize(UIUtil.dip2px(3));

        //初始化顶部栏
        topBarView.setCenterText("超量与配伍禁忌签字确认");
        topBarView.setLeftView(true, true);

        LinearLayout ll_taboo = new LinearLayout(mActivity);
        ll_taboo.setOrientation(LinearLayout.VERTICAL);
        // Each warning string is parsed as HTML, so markup inside it shows as styled text.
        for (String taboo : taboos) {
            TextView textView = new TextView(mActivity);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setText(Html.fromHtml(taboo));
            Drawable icon_point = ContextCompat.getDrawable(mActivity, R.drawable.icon_point);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
            // here to a 3dp square. With empty bounds the bullet would draw nothing.
            icon_point.setBounds(0, 0, UIUtil.dip2px(3), UIUtil.dip2px(3));
            textView.setCompoundDrawablePadding(UIUtil.dip2px(10));
            textView.setCompoundDrawables(icon_point, null, null, null);
            ll_taboo.addView(textView);
        }

        LinearLayout.LayoutParams llp_taboo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The list wraps its content and is centred inside ll_tip, below whatever ll_tip already
        // holds from the layout.
        llp_taboo.gravity = Gravity.CENTER;
        ll_tip.addView(ll_taboo, llp_taboo);


    }

    /**
     * 重签按钮点击事件
     */
    @OnClick(R.id.tv_clear)
    public void onClearClick(View view) {
        palette_view.clear();
    }

    /**
     * 签字确认按钮点击事件
     */
    @OnClick(R.id.btn_sure)
    public void onSureClick(View view) {
        // An untouched pad is refused with a prompt, and nothing is saved or uploaded.
        if (palette_view.isEmptyImage()) {
            ToastUtils.toastTextCenter(this, "请您签字确认");
            return;
        }
        Bitmap bitmap = palette_view.buildBitmap();
        // The file is named after the current time in milliseconds, for example 1234567.png, so
        // each confirmation normally writes a new file.
        String picName = (System.currentTimeMillis() + ".png");
        saveBitmap(picName, bitmap);
    }

    /**
     * 将签字保存到本地
     *
     * @param picName 签字图片名称
     */
    public void saveBitmap(String picName, Bitmap bitmap) {
        Log.i("wjs-wjs", "images" + bitmap.getWidth() + "/" + bitmap.getHeight());
        Logger.e("保存图片");

        //1、删除旧图
        File f = new File(FileUtil.getImgDir(), picName);
        // Deleting the old file first lets a repeated name be overwritten.
        if (f.exists()) {
            f.delete();
        }

        //2、生成图片
        FileOutputStream out;
        try {
            out = new FileOutputStream(f);
            // The stream is flushed and closed before any upload starts, so the uploaded file is
            // complete. If writing fails, the stream is still closed, the exception is printed,
            // nothing is uploaded and the screen stays open.
            try {
                //压缩文件
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                out.close();
            }

            //开之手签流程，直接调签字上传接口。
            if (preId != null) {
                uploadDoctorSignature(picName);
            } else {
                uploadSignatureAndgetUrl(f);
            }
            Logger.i("已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns result code 10086 with the local path and the response's smallUrl and originalUrl
     * fields, then closes. If either field is missing, the JSONException is printed and the screen
     * stays open without a result.
     */
    public void uploadSucess(String path, JSONObject json) {
        try {
            Intent intent = new Intent();
            intent.putExtra("filePath", path);
            intent.putExtra("smallUrl", json.getString("smallUrl"));
            intent.putExtra("originalUrl", json.getString("originalUrl"));
            setResult(10086, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传医生手签
     */
    private void uploadSignatureAndgetUrl(final File picName) {
        // On success, the file's absolute path and the response JSON are handed to uploadSucess.
        RetrofitManager.getRetrofit().uploadDoctorSignature(this, picName, new ZyNetCallback<JSONObject>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject result) {
                uploadSucess(picName.getAbsolutePath(), result);
            }

            @Override
            public void onFail(boolean hasCache, int errCode, String errMsg, JSONObject result) {

            }
        });
    }

    /**
     * Reopens the file by the same name in the image directory that saveBitmap wrote to.
     */
    private void uploadDoctorSignature(String picName) {
        Map<String, RequestBody> requestBodyMap = new LinkedHashMap<>();
        File picFile = new File(FileUtil.getImgDir(), picName);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), picFile);
        // The map key is shaped so that, used as a multipart part name, it also carries a
        // filename. That filename is the char '1' joined in front of the file name, so 123.png is
        // sent as 1123.png.
        requestBodyMap.put("files\"; filename=\"" + '1' + picFile.getName(), body);
        RetrofitManager.getRetrofit().upLoadDoctorSignature(mActivity,
                NetConfig.TOKEN_URL,
                "ddzy.chmedicine.prescription.docotorsignimg",
                requestBodyMap,
                preId,
                new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String result) {
                        // Success returns RESULT_OK with no extras, and the screen closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(boolean hasCache, int errCode, String errMsg, JSONObject result) {

                    }
                });
    }

    public static void openActivity(BaseActivity activity, String mPreId, List<String> tabooContents) {
        Intent intent = new Intent(activity, SignatureActivity.class);
        intent.putExtra(PRE_ID, mPreId);
        // The list is copied into a String array because onCreate reads it with
        // getStringArrayExtra. A null id is passed through unchanged and selects the upload-only
        // route.
        intent.putExtra(TABOO_LIMIT, tabooContents.toArray(new String[]{}));
        activity.startActivityForResult(intent, DOCTOR_SIGNATURE);
    }

}
