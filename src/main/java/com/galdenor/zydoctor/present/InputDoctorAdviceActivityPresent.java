/*
 * Presenter for the doctor-advice input screen: it forwards drug lookups and prescription-id
 * requests to InputDoctorAdviceModle and hands each outcome to InputDoctorAdviceView. It also runs
 * two server checks over the view's current drug list, one for incompatible drug pairs and one for
 * doses over a limit. checkForIncompatibility starts the first check, and every outcome of that
 * check chains into checkForOverWeight, which marks drugs and restores the content view.
 * checkShenShiBaiCao sends both checks at once, records their outcomes in a shared boolean array,
 * and reports one boolean through doSomeThing. Quick-reply texts are saved and read through
 * QuickReplyMessageModel.
 */
package com.galdenor.zydoctor.present;

import android.content.Context;
import android.text.TextUtils;

import com.galdenor.zydoctor.db.bean.QuickReplyMessage;
import com.galdenor.zydoctor.db.model.QuickReplyMessageModel;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.intel.GenInter;
import com.galdenor.zydoctor.intel.InputDoctorAdviceInter;
import com.galdenor.zydoctor.model.InputDoctorAdviceModle;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.viewintel.InputDoctorAdviceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InputDoctorAdviceActivityPresent {
    /**
     * Every result goes out through this view, and each check reads the drug list from it again
     * rather than keeping a copy.
     */
    private InputDoctorAdviceView view;

    private InputDoctorAdviceModle modle;

    public InputDoctorAdviceActivityPresent(InputDoctorAdviceView view) {
        this.view = view;
        modle = new InputDoctorAdviceModle();
    }

    /**
     * @details 查询药品
     */
    public void checkDrugs(final Context context, final int state, final String drugName, final List<AddDrugItemEntity> modles) {
        // The model's success callback only passes the state back, so the view gets that state
        // plus the drugName captured here; a failure is ignored and leaves the view unchanged.
        modle.checkDrugs(context, state, drugName, modles, new InputDoctorAdviceInter.CallBackNoValue() {

            @Override
            public void resultSucess(int state) {
                view.changeDrugs(state, drugName);

            }

            @Override
            public void resultFaile() {

            }
        });
    }

    /**
     * @details 获取药方Id
     */
    public void requestPrescriptionId(final Context context, final String prescriptionId) {
        // The progress bar shown here is cleared only on the failure path, which also re-enables
        // the create button; on success the screen instead redirects with the returned id.
        view.showProgressBar();
        modle.requestPrescriptionId(context, prescriptionId, new InputDoctorAdviceInter.RequestPrescriptionIdInter() {
            @Override
            public void requestPrescriptionIdSucess(String prescriptonId) {
                view.eventStatistics("在线开方-生成药方");
                view.redirectOnlinePrescriptionDetailActivity(prescriptonId);
            }

            @Override
            public void resultFaile() {
                view.createPrescriptionButtonEnable();
                view.showContentView();
            }
        });
    }

    /**
     * @details 用药冲突检查
     * @purpose 获取药品之间的冲突信息
     */
    public void checkForIncompatibility() {

        //先清除所有视图
        view.removeAllIncompatibility();

        // The incompatibility area has already been cleared above, so an empty list below leaves
        // it empty and sends no request.
        List<AddDrugItemEntity> drugList = view.getDrugList();


        final List<String> peiwujingji = new ArrayList<>();

        final List<String> overweight = new ArrayList<>();

        final List<String> notifyText = new ArrayList<>();

        // This early return is what makes the trailing-comma removal below safe, because at least
        // one id is always appended.
        if (drugList == null || drugList.size() == 0) {
            return;
        }
        // Builds a bracketed, comma-separated sku list, e.g. skus 12 and 34 give "[12,,34," minus
        // the last comma, that is "[12,34]".
        final StringBuilder ids = new StringBuilder();
        ids.append("[");
        for (int i = 0; i < drugList.size(); i++) {
            ids.append(drugList.get(i).getDrug().getSkuId() + "").append(",");
        }
        ids.deleteCharAt(ids.length() - 1);
        ids.append("]");

        // A success response means no incompatible pair, so the over-limit check runs with the
        // still-empty lists.
        RetrofitManager.getRetrofit()
                .findIncompatibility(view.getContext(), "ddzy.chmedicine.taboo.judge", NetConfig.TOKEN_URL, ids.toString(), new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache,
                                          String data) {

                        checkForOverWeight(true, peiwujingji, overweight, notifyText);

                    }

                    @Override
                    public void onFail(boolean hasCache, int ecode,
                                       String emsg, JSONObject error) {

                        // Only error code 5042 carries incompatible pairs in its "result" string;
                        // any other failure goes straight on to the over-limit check with empty
                        // lists.
                        if (ecode == 5042) {
                            String result = error.optString("result");
                            if (!TextUtils.isEmpty(result)) {
                                //配伍禁忌提示
                                int start = result.indexOf("[");
                                int end = result.indexOf("]");
                                // Brackets are replaced by spaces of the same length, so the
                                // indices found in the original string still apply; e.g.
                                // "x[A和B,C和D]" yields "A和B,C和D".
                                CharSequence subSequence = result.replace("[", " ").replace("]", " ").subSequence(start + 1, end);
                                String[] split = subSequence.toString().split(",");
                                if (split != null && split.length > 0) {

                                    view.showIncompatibility();
                                    for (String s : split) {
                                        // Each comma-separated item is expected to hold exactly
                                        // two drug names joined by "和"; both names are used,
                                        // trimmed, below.
                                        String[] split2 = s.split("和");

                                        String statement = "<font color=\"#cc3433\">" + split2[0] + "</font>" +
                                                "和" + "<font color=\"#cc3433\">" + split2[1] + "</font>" +
                                                "配伍禁忌";
                                        // Both names of every pair go into peiwujingji, whose size
                                        // later decides whether the over-limit success path keeps
                                        // the drug markings or clears them.
                                        peiwujingji.add(split2[0].trim());
                                        peiwujingji.add(split2[1].trim());
                                        notifyText.add(statement);

                                        //保存显示的文字
                                        view.addIncompatibilityHtmlText(statement);
                                        view.addIncompatibilityText(split2[0].trim());
                                        view.addIncompatibilityText(split2[1].trim());
                                        view.addIncompatibilityView(statement);
                                    }

                                }
                                checkForOverWeight(false, peiwujingji, overweight, notifyText);

                            } else {

                                checkForOverWeight(false, peiwujingji, overweight, notifyText);
                            }

                        } else {

                            checkForOverWeight(false, peiwujingji, overweight, notifyText);

                        }
                    }
                });

    }


    /**
     * @details 用药超过限值检查
     */
    public void checkForOverWeight(final boolean t, final List<String> peiwujingji, final List<String> overweight, final List<String> notifyText) {


        // Builds quoted "sku-dose" entries, e.g. sku 12 at dose 10 and sku 34 at dose 5 give
        // ["12-10","34-5"].
        StringBuilder ids = new StringBuilder();
        ids.append("[");
        List<AddDrugItemEntity> drugList = view.getDrugList();
        for (AddDrugItemEntity s : drugList) {
            ids.append("\"");
            ids.append(s.getDrug().getSkuId());
            ids.append("-");
            // An empty dose on any drug stops the check here: no request is sent, and the content
            // view is not shown again by this method.
            if (TextUtils.isEmpty(s.getItemNumber())) {
                return;
            }
            ids.append(s.getItemNumber());
            ids.append("\"");
            if (drugList.indexOf(s) != drugList.size() - 1) {
                ids.append(",");
            }

        }
        ids.append("]");
        RetrofitManager.getRetrofit()
                .checkExcess(view.getContext(), "ddzy.chmedicine.prescription.taxiclimit", NetConfig.TOKEN_URL, ids.toString(), new ZyNetCallback() {
                    // Success means nothing is over the limit; drugs stay marked only if the
                    // incompatibility step collected names, otherwise the markings and the
                    // incompatibility section are cleared.
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache,
                                          Object data) {
                        //超出限值没有返回，看看是不是配伍禁忌也没有
                        if (peiwujingji.size() != 0) {
                            //有配伍禁忌
                            view.setNeedSign();
                            view.signDrugs();
                            view.showContentView();

                        } else {
                            //标记颜色恢复，
                            view.clearSign();
                            view.hideIncompatibility();
                            //配伍禁忌，超出限值都没有返回
                            //配伍禁忌和超出限值都已经判断过了
                            view.showContentView();
                        }

                    }

                    @Override
                    public void onFail(boolean hasCache, int ecode,
                                       String emsg, JSONObject error) {
                        // Error code 5043 carries a JSON array of over-limit drugs; each entry
                        // becomes one HTML line through checkForExactor, which also records the
                        // drug name on the view.
                        if (ecode == 5043) {
                            JSONArray result = error.optJSONArray("result");
                            if (result != null && result.length() > 0) {
                                view.showIncompatibility();
                            }
                            for (int i = 0; result != null && i < result.length(); i++) {
                                JSONObject jsonObject = result.optJSONObject(i);
                                // name, number, weight, limit
                                String string = checkForExactor(jsonObject);

                                view.addIncompatibilityHtmlText(string);
                                view.addIncompatibilityView(string);
                            }

                            view.setNeedSign();
                            //sign only
                            view.signDrugs();
                            view.showContentView();
                        }
                        // This runs for every failure code, so the content view is shown even when
                        // the error is not 5043.
                        view.showContentView();
                    }
                });
    }

    /**
     * @details 检查是否超出限量
     */
    public String checkForExactor(JSONObject jsonObject) {
        List<AddDrugItemEntity> drugList = view.getDrugList();
        // Of the four fields read, only name and limit reach the returned text.
        String name = jsonObject.optString("name");
        String weight = jsonObject.optString("weight");//超出的数量
        String number = jsonObject.optString("number");//数量
        String limit = jsonObject.optString("limit");//限量
        // The server may report this combined name; the drug list is serialized to JSON and
        // searched for the two specific names to pick the one to show. If neither appears, the
        // combined name is kept.
        if ("炒黑白牵牛子".equals(name)) {
            String gson = ZyApplication.gson.toJson(drugList);
            if (gson.contains("炒白牵牛子") && !gson.contains("炒黑牵牛子")) {
                name = "炒白牵牛子";
            } else if (!gson.contains("炒白牵牛子") && gson.contains("炒黑牵牛子")) {
                name = "炒黑牵牛子";

            } else if (gson.contains("炒白牵牛子") && gson.contains("炒黑牵牛子")) {
                //两种都有时，按各自剂量是否超过6判断
                Map<String, AddDrugItemEntity> map = new HashMap<>();
                // When both names are present, the map keeps the entry whose product name matches
                // exactly, the last one if a name repeats, so each dose can be compared with 6.
                for (int y = 0; y < drugList.size(); y++) {
                    if ("炒白牵牛子".equals(drugList.get(y).getDrug().getProdName())) {
                        map.put("炒白牵牛子", drugList.get(y));
                    }
                    if ("炒黑牵牛子".equals(drugList.get(y).getDrug().getProdName())) {
                        map.put("炒黑牵牛子", drugList.get(y));
                    }
                }
                // Dose rule: white 8 with black 4 gives white; white 4 with black 8 gives black;
                // both 7 gives white; both 5 gives black. Doses are parsed as floats from the item
                // numbers.
                if (Float.valueOf(map.get("炒白牵牛子").getItemNumber()) > Float.valueOf(6) && Float.valueOf(map.get("炒黑牵牛子").getItemNumber()) <= Float.valueOf(6)) {
                    name = "炒白牵牛子";
                } else if (Float.valueOf(map.get("炒白牵牛子").getItemNumber()) <= Float.valueOf(6) && Float.valueOf(map.get("炒黑牵牛子").getItemNumber()) > Float.valueOf(6)) {
                    name = "炒黑牵牛子";
                } else if (Float.valueOf(map.get("炒白牵牛子").getItemNumber()) > Float.valueOf(6) && Float.valueOf(map.get("炒黑牵牛子").getItemNumber()) > Float.valueOf(6)) {
                    name = "炒白牵牛子";
                } else {
                    name = "炒黑牵牛子";
                }
            }
        }


        //存储超出限量的药名
        view.addOverWeight(name);


        // Produces red-marked HTML, e.g. with limit "6" the tail reads "(限量 6g )".
        String statement = "<font color=\"#cc3433\">" + name + "</font>" +
                "超出了限量" + "<font color=\"#cc3433\">" + "(" + "限量 " + limit + "g )" + "</font>";


        return statement;
    }

    public void saveQuickReply(Context context, String text) {
        // Null or empty text is not stored.
        if (!TextUtils.isEmpty(text)) {
            QuickReplyMessageModel.insert(context, text);
        }

    }

    public List<QuickReplyMessage> getQuickReply(Context context) {
        // The model's result is returned as is, with no filtering or ordering added here.
        List<QuickReplyMessage> quickReplys = QuickReplyMessageModel.select(context);

        return quickReplys;
    }

    /**
     * @details 检查配伍禁忌和超出限量，两个请求都返回后回调结果
     */
    public void checkShenShiBaiCao(GenInter.BooleanResult result) {
        try {
            // Any exception in building or sending, including a null drug list, is caught and only
            // printed, and in that case the caller's result is never called.
            List<AddDrugItemEntity> drugList = view.getDrugList();


            final StringBuilder ids = new StringBuilder();
            ids.append("[");
            for (int i = 0; i < drugList.size(); i++) {
                ids.append(drugList.get(i).getDrug().getSkuId() + "").append(",");
            }
            // With an empty list only "[" is present, so nothing is removed and the request is
            // sent as "[]". Unlike checkForIncompatibility, this method does not return early.
            if (drugList.size() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }
            ids.append("]");
            // The callbacks share this array. Each callback writes its found flag before setting
            // its returned flag, so the initial true values never reach the final decision.
            final boolean[] results = {true, true, false, false};//0 配伍禁忌检查结果，1，超出限量检查结果，2，配伍禁忌是否回调，3，超出限量是否回调
            // Both requests are sent without waiting for each other; whichever callback completes
            // the pair of returned flags is the one that lets doSomeThing report.
            RetrofitManager.getRetrofit()
                    .findIncompatibility(view.getContext(), "ddzy.chmedicine.taboo.judge", NetConfig.TOKEN_URL, ids.toString(), new ZyNetCallback<String>() {
                        @Override
                        public void onSuccess(boolean hasCache, boolean isCache,
                                              String data) {
                            //没有配伍禁忌
                            results[0] = false;
                            results[2] = true;
                            doSomeThing(results[0], results[1], results[2], results[3], result);

                        }

                        @Override
                        public void onFail(boolean hasCache, int ecode,
                                           String emsg, JSONObject error) {

                            // Code 5042 counts as an incompatibility found; any other failure
                            // counts as none found.
                            if (ecode == 5042) {
                                //有配伍禁忌
                                results[0] = true;
                            } else {
                                results[0] = false;
                            }
                            results[2] = true;
                            doSomeThing(results[0], results[1], results[2], results[3], result);
                        }
                    });


            // Same quoted "sku-dose" format as in checkForOverWeight, e.g. ["12-10","34-5"].
            final StringBuilder weightIds = new StringBuilder();
            weightIds.append("[");
            for (AddDrugItemEntity s : drugList) {
                weightIds.append("\"");
                weightIds.append(s.getDrug().getSkuId());
                weightIds.append("-");
                // An empty dose ends the whole method before the over-limit request is sent. That
                // check then counts as returned with no over-limit, so the caller's result is still
                // called. The incompatibility request has already been sent by this point.
                if (TextUtils.isEmpty(s.getItemNumber())) {
                    results[1] = false;
                    results[3] = true;
                    doSomeThing(results[0], results[1], results[2], results[3], result);
                    return;
                }
                weightIds.append(s.getItemNumber());
                weightIds.append("\"");
                if (drugList.indexOf(s) != drugList.size() - 1) {
                    weightIds.append(",");
                }

            }
            weightIds.append("]");
            // A success response means no drug is over its limit.
            RetrofitManager.getRetrofit()
                    .checkExcess(view.getContext(), "ddzy.chmedicine.prescription.taxiclimit", NetConfig.TOKEN_URL, weightIds.toString(), new ZyNetCallback() {
                        @Override
                        public void onSuccess(boolean hasCache, boolean isCache,
                                              Object data) {
                            //没有超出限量
                            results[1] = false;
                            results[3] = true;
                            doSomeThing(results[0], results[1], results[2], results[3], result);

                        }

                        @Override
                        public void onFail(boolean hasCache, int ecode,
                                           String emsg, JSONObject error) {

                            // Code 5043 counts as over the limit; any other failure counts as not
                            // over.
                            if (ecode == 5043) {
                                //有超出限量
                                results[1] = true;
                            } else {
                                results[1] = false;
                            }
                            results[3] = true;
                            doSomeThing(results[0], results[1], results[2], results[3], result);
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void doSomeThing(boolean ypjjOk, boolean cxxzOk, boolean jzyp, boolean czxz, GenInter.BooleanResult result) {
        // Reports only after both returned flags are set and a callback is given: true if either
        // check found a problem, false if neither did. For example, an incompatibility with no
        // over-limit drug gives true.
        if (jzyp == true && czxz == true && result != null) {
            if (ypjjOk || cxxzOk) {
                //成功
                result.booleanResult(true);
            } else {
                //失败
                result.booleanResult(false);
            }

        }
    }
}
