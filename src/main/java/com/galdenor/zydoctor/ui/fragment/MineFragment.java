/*
 * Shows the user's profile page: avatar, name, title, a prompt to finish the profile and the
 * WeChat binding state, plus rows that open settings, wallet, web pages and the phone-change
 * screen. onCreateView binds the views, reads the stored token and sets up the top bar. It then
 * starts two requests, the profile load and a WeChat bind-status check. Their results go into
 * shared fields that the click handlers and EventBus subscribers read later. The fragment stays
 * registered on the default EventBus from onCreate to onDestroy, but views exist only between
 * onCreateView and onDestroyView, where pending requests are cancelled before unbinding.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.UserInfoEntity;
import com.galdenor.zydoctor.intel.MyListDialogClickListener;
import com.galdenor.zydoctor.library.glide.GlideCircleTransform1;
import com.galdenor.zydoctor.message.MineFragment_RefreshMessage;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.activity.BaseInfoActivity;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.galdenor.zydoctor.ui.activity.MyWalletActivity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.ui.activity.RegisterAndForgetActivity;
import com.galdenor.zydoctor.ui.activity.SetVisitFeeActivity;
import com.galdenor.zydoctor.ui.activity.SettingActivity;
import com.galdenor.zydoctor.ui.dialog.DialogsUtils;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.FuntionUtils;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;

public class MineFragment extends BaseFragment{
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.rl_base_info)
    RelativeLayout rl_base_info;
    @BindView(R.id.ll_business_card)
    RelativeLayout ll_business_card;
    @BindView(R.id.ll_wallet)
    RelativeLayout ll_wallet;
    @BindView(R.id.rl_diagnosis_setting)
    RelativeLayout rl_diagnosis_setting;
    @BindView(R.id.rl_visit_setting)
    RelativeLayout rl_visit_setting;
    @BindView(R.id.rl_wei_xin)
    RelativeLayout rl_wei_xin;
    @BindView(R.id.rl_phone)
    RelativeLayout rl_phone;
    @BindView(R.id.rl_qr_code)
    RelativeLayout rl_qr_code;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_finish_info)
    TextView tv_finish_info;
    @BindView(R.id.tv_bind_status)
    TextView tv_bind_status;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus registration outlives the views, so events can arrive after onDestroyView; each
        // subscriber that touches views first checks that they still exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set from getContext() in onCreateView and used for the toasts.
     */
    private Context mContext;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Read from shared preferences each time the view is created, defaulting to empty, and
     * appended to the web page URLs.
     */
    private String token;
    private IWXAPI api;
    /**
     * Holds the last profile received. It is null until the first successful load; the fee row's
     * listener reads it, and fee events write into it.
     */
    private UserInfoEntity userInfoEntity;

    /**
     * The WeChat handle is created at attach, which comes before onCreateView, so it exists
     * whenever the bind dialogs run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_mine, null);
        mContext = getContext();
        unbinder = ButterKnife.bind(this, view);
        // Loaded before any bind dialog can open. In the bound-state list, the first entry starts
        // WeChat auth again and the second unbinds.
        bindWXAlert = UIUtil.getStringArray(R.array.bindWXAlert);
        token = SharedPreferencesHelper.getString(getActivity(), SharedPreferencesHelper.Field.TOKEN, "");
        initTopBar();
        initData();
        // false: only the label may change; no dialog is shown.
        checkBindStatus(false);
        return view;
    }

    private Call infoCall;
    /**
     * Loads the profile. The call is kept in infoCall so onDestroyView can cancel it. A refresh
     * event cancels the earlier call before replacing the handle.
     */
    private void initData() {
        if (infoCall != null && !infoCall.isCanceled()) {
            infoCall.cancel();
        }
        // The action name selects the server operation. Success delivers the parsed
        // UserInfoEntity; failure shows the server message.
        infoCall = RetrofitManager.getRetrofit().getUserInfo(getActivity(), "ddzy.chmedicine.doctor.detail",
                NetConfig.TOKEN_URL, new ZyNetCallback<UserInfoEntity>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, UserInfoEntity data) {
                        // A null payload leaves every view unchanged and leaves the fee row
                        // without a listener.
                        if (data != null) {
                            userInfoEntity = data;
                            if (!TextUtils.isEmpty(data.getHeadImgUrl())) {
                                // requestManager comes from BaseFragment. The default header icon
                                // shows while loading and on error; an empty URL leaves the
                                // current image in place.
                                requestManager.load(data.getHeadImgUrl())
                                        .placeholder(R.mipmap.icon_header_default)
                                        .error(R.mipmap.icon_header_default)
                                        .transform(new GlideCircleTransform1(getActivity(), 2, R.color.half_transparent_white))
                                        .into(iv_avatar);
                            }
                            // An empty name keeps whatever text the layout or an earlier load set.
                            if (!TextUtils.isEmpty(data.getRealName())) {
                                tv_name.setText(data.getRealName());
                            }
                            // The title row is hidden instead of being left blank when the title
                            // is empty.
                            if (!TextUtils.isEmpty(data.getTitleName())) {
                                tv_title.setText(data.getTitleName());
                                tv_title.setVisibility(View.VISIBLE);
                            } else {
                                tv_title.setVisibility(View.GONE);
                            }
                            // Only infoFlag 2 hides the finish-info prompt; any other value, e.g.
                            // 0 or 1, shows it.
                            if (data.getInfoFlag() == 2) {
                                tv_finish_info.setVisibility(View.GONE);
                            } else {
                                tv_finish_info.setVisibility(View.VISIBLE);
                            }
                            // A nickname "abc" gives the label "已绑定 abc". An empty nickname leaves
                            // the label as checkBindStatus set it.
                            if (!TextUtils.isEmpty(data.getNickName())) {
                                tv_bind_status.setText("已绑定 " + data.getNickName());
                            }
                            // The fee row gets its listener only after a profile has loaded, so
                            // taps before that do nothing and userInfoEntity is set when the
                            // listener runs.
                            setVisitFeeClickEvent();
                        }
                    }
                    @Override
                    public void onFail(boolean hasCache, int code, String message, JSONObject json) {
                        ToastUtils.toastTextCenter(mContext, message);
                    }
                });
    }
    /**
     * The fees are read when the user taps, not when the listener is set, so values later written
     * by onEvent are the ones passed on.
     */
    private void setVisitFeeClickEvent(){
        rl_diagnosis_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetVisitFeeActivity.openActivityForResult(getActivity(),userInfoEntity.getFirstFee(),userInfoEntity.getRepeatFee());
            }
        });
    }
    /**
     * Every String event on the default bus lands here and is sorted by shape. "30,20" sets the
     * first fee to 30 and the repeat fee to 20, and any parts after the second are ignored. Text
     * without a comma becomes the bind label, e.g. "abc" shows "已绑定 abc", but only while the views
     * are bound.
     */
    @Subscribe
    public void onEvent(String s){
        Logger.e(s);
        if(s.contains(",")){
            String str[] = s.split(",");
            userInfoEntity.setFirstFee(str[0]);
            userInfoEntity.setRepeatFee(str[1]);
        }else if (tv_bind_status != null) {
            tv_bind_status.setText("已绑定 " + s);
        }
    }

    /**
     * Recolours the host's status bar on every resume. mContext is cast to MainActivity, so this
     * fragment must be hosted by that activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) mContext).setStatusBarColorRed();
    }

    /**
     * initData writes into bound views, so a refresh message is ignored when the fragment has no
     * view.
     */
    @Subscribe
    public void onRefresh(MineFragment_RefreshMessage message) {
        if (getView() != null) {
            initData();
        }
    }

    /**
     * Puts a settings icon in the top bar as its custom right view and opens SettingActivity
     * through the bar's right click listener.
     */
    private void initTopBar() {
        topBarView.setCenterText("我");
        topBarView.setCenterTextColor(R.color.color_333333);
        topBarView.setLineVisible(false);
        ImageView ivMenu = new ImageView(getActivity());
        ivMenu.setImageResource(R.mipmap.icon_setting);
        topBarView.customRightView(ivMenu);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.rl_base_info)
    public void baseInfoClick(View view){
        startActivity(new Intent(mContext, BaseInfoActivity.class));
    }

    @OnClick(R.id.ll_business_card)
    public void businessCardClick(View view){
        // checkStatus comes from BaseFragment; the card page opens only when it returns true.
        if (checkStatus(this)) {
            // The token is appended straight to the page URL, so an empty stored token gives the
            // bare URL.
            MyWebViewActivity.openActivity(getActivity(), "我的名片", NetConfig.WebViewUrl.MY_CARD + token);
        }
    }

    @OnClick(R.id.ll_wallet)
    public void walletClick(View view){
        if (checkStatus(this)) {
            startActivity(new Intent(getActivity(), MyWalletActivity.class));
        }
    }

    /**
     * Unlike the card and wallet rows, this one is not gated by checkStatus.
     */
    @OnClick(R.id.rl_visit_setting)
    public void visitSettingClick(View view){
        MyWebViewActivity.openActivity(getActivity(), "设置出诊信息", NetConfig.WebViewUrl.VISIT_SETTING + token);
    }

    @OnClick(R.id.rl_wei_xin)
    public void weiXinClick(final View view){
        // The row stays disabled for 500 ms so that quick repeat taps cannot start several status
        // checks and stack up dialogs; the re-enable is posted on the view itself.
        view.setEnabled(false);
        checkBindStatus(true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }
    private String[] bindWXAlert;
    /**
     * Holds only the most recent status request; onDestroyView cancels that one.
     */
    private Call checkCall;
    /**
     * The server returns 0 for unbound and any other value for bound. With isClick false, only the
     * unbound case changes the label; in the bound case the nickname label from initData stays.
     * With isClick true, an unbound user gets a single bind action and a bound user gets the
     * bindWXAlert list.
     */
    private void checkBindStatus(final boolean isClick) {
        checkCall = RetrofitManager.getRetrofit().checkOrRemoveWXBind(getActivity(), "ddzy.chmedicine.doctor.wxbind.status",
                NetConfig.TOKEN_URL, new ZyNetCallback<Integer>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, Integer data) {
                        if (data == 0) {
                            if (isClick) {
                                // The shared dialog is reused with one option, and its listener
                                // starts WeChat auth.
                                UIUtil.showSelectPictureDialog(getActivity(), "绑定微信", "绑定微信", "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (api.isWXAppInstalled()) {
                                            // Nothing in this fragment receives the auth response;
                                            // sendReq only hands the request to the WeChat app.
                                            SendAuth.Req req = new SendAuth.Req();
                                            req.scope = "snsapi_userinfo";
                                            // The WeChat SDK echoes the transaction back in its
                                            // response, so "login" lets that response be matched
                                            // to this request.
                                            req.transaction = "login";
                                            api.sendReq(req);
                                        } else {
                                            ToastUtils.toastTextCenter(mContext, "请先安装微信");
                                        }
                                    }
                                });
                            } else {
                                tv_bind_status.setText("未绑定");
                            }
                        } else {
                            if (isClick) {
                                DialogsUtils.showStrListDialog(getActivity(), "绑定微信", null, "", Arrays.asList(bindWXAlert), new MyListDialogClickListener() {
                                    // Picking an item alone does nothing; only the confirm button
                                    // acts.
                                    @Override
                                    public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog) {
                                    }

                                    @Override
                                    public void onSureButtonClick(int position, String value) {
                                        // The choice is matched by its text, not its position; a
                                        // value matching neither entry does nothing.
                                        if (value.equals(bindWXAlert[0])) {
                                            if (api.isWXAppInstalled()) {
                                                SendAuth.Req req = new SendAuth.Req();
                                                req.scope = "snsapi_userinfo";
                                                req.transaction = "login";
                                                api.sendReq(req);
                                            } else {
                                                ToastUtils.toastTextCenter(mContext, "请先安装微信");
                                            }
                                        } else if (value.equals(bindWXAlert[1])) {
                                            removeBind();
                                        }
                                    }
                                });
                            }
                        }
                    }
                    @Override
                    public void onFail(boolean hasCache, int code, String message, JSONObject json) {
                        ToastUtils.toastTextCenter(mContext, message);
                    }
                });
    }
    private Call removeCall;
    /**
     * The call is kept in removeCall so onDestroyView can cancel it.
     */
    private void removeBind() {
        // Uses the same request method as the status check with the unbind action name. A response
        // of 1 means success; any other value is reported as failure.
        removeCall = RetrofitManager.getRetrofit().checkOrRemoveWXBind(getActivity(), "ddzy.chmedicine.doctor.wxunbind",
                NetConfig.TOKEN_URL, new ZyNetCallback<Integer>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, Integer data) {
                        if (data == 1) {
                            ToastUtils.toastTextCenter(mContext, "解绑成功");
                            // The label is reset here directly, and no status check follows.
                            tv_bind_status.setText("未绑定");
                        } else {
                            ToastUtils.toastTextCenter(mContext, "解绑失败");
                        }
                    }
                    @Override
                    public void onFail(boolean hasCache, int code, String message, JSONObject json) {
                        ToastUtils.toastTextCenter(mContext, message);
                    }
                });
    }
    @OnClick(R.id.rl_phone)
    public void phoneClick(View view){
        RegisterAndForgetActivity.openActivity(getActivity(), "modify_phone");
    }

    @OnClick(R.id.rl_qr_code)
    public void qrCodeClick(View view){
        MyWebViewActivity.openActivity(getActivity(), "推荐同行", NetConfig.WebViewUrl.RECOMMEND_FRIEND + token);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each handle is null-checked because its request may never have started; removeCall, for
        // example, stays null unless the user chose to unbind.
        if (infoCall != null && !infoCall.isCanceled()) {
            infoCall.cancel();
        }
        if (checkCall != null && !checkCall.isCanceled()) {
            checkCall.cancel();
        }
        if (removeCall != null && !removeCall.isCanceled()) {
            removeCall.cancel();
        }
        // This must run after the cancels. Callbacks not cancelled could still hit the nulled
        // views.
        unbinder.unbind();
    }
    /**
     * Copies a fixed text to the clipboard and shows the success toast without checking a result.
     */
    @OnClick(R.id.tv_copy_gzhmc)
    public void copyGZH(View view){
        FuntionUtils.copyTextIntoClipboard(mContext,"ddzy","示例公众号");
        ToastUtils.toastTextCenter(mContext,"复制成功");
    }
}
