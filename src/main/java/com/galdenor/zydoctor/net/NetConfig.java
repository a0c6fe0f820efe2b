/*
 * Holds the network settings shared by the net layer: server hosts chosen once per build from
 * BuildConfig.ENVIRONMENT_TYPE, the key names of request parameters, operation name strings, and
 * web page addresses. The static initializer picks the hosts before any value derived from them is
 * read. WX_SHARE_URL and every WebViewUrl entry are built from WX_URL_HOST when they are
 * initialized, so reassigning the host later leaves them unchanged. getBaseParams builds a fresh
 * map of the parameters common to requests, which the caller then extends.
 */
package com.galdenor.zydoctor.net;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.galdenor.zydoctor.BuildConfig;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.elnora.utils.ApplicationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class NetConfig {

    /**
     * Relative paths with no leading slash, so when passed as the {url} of ApiService they resolve
     * beneath the base URL instead of replacing its path.
     */
    public static String TOKEN_URL =  "doctorapi/auth/rest.htm";
    public static String NO_TOKEN_URL = "doctorapi/rest.htm";
    /**
     * Only a starting value: the static block overwrites it for environment types 1 to 4 and keeps
     * it for any other type.
     */
    public static String URL_HOST = "http://192.168.86.17:8080/";
    /**
     * Both branches of the static block overwrite this, so callers never read this initializer's
     * value.
     */
    public static String WX_URL_HOST = "http://pre-wechat.doctorapp.example/";
    /**
     * Null until the static block builds it from the final WX_URL_HOST.
     */
    public static String WX_SHARE_URL ;

    /**
     * A fixed absolute address that, unlike the hosts above, does not switch with the environment.
     */
    public static String WX_LOGIN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    static {

        // Types 3 and 4 select one host and every other type selects the other. This test is
        // separate from the API host choice below, so each host is decided on its own.
        if (BuildConfig.ENVIRONMENT_TYPE == 3 || BuildConfig.ENVIRONMENT_TYPE == 4){
            WX_URL_HOST = "http://wechat.doctorapp.example/";
        } else {
            WX_URL_HOST = "http://pre-wechat.doctorapp.example/";
        }

        // Types 3 and 4 share one API host and types 1 and 2 share the pre- host. For example,
        // ENVIRONMENT_TYPE 2 gives the pre- host, while an unlisted value such as 0 leaves
        // URL_HOST at its field initializer.
        if(BuildConfig.ENVIRONMENT_TYPE == 3 || BuildConfig.ENVIRONMENT_TYPE == 4){
            URL_HOST = "http://api.doctorapp.example/";
        } else if(BuildConfig.ENVIRONMENT_TYPE == 2)
            URL_HOST = "http://pre-api.doctorapp.example/";
        else if(BuildConfig.ENVIRONMENT_TYPE == 1)
            URL_HOST = "http://pre-api.doctorapp.example/";

        // Must come after the host selection; if it ran earlier, types 3 and 4 would get the share
        // page on the other host.
        WX_SHARE_URL = WX_URL_HOST + "html/doctor/share-prescription.html";
    }

    /**
     * 公共的参数
     */
    public static Map<String, String> getBaseParams(Context context) {

        // A new ArrayMap on each call, so callers can add method-specific entries without touching
        // other requests.
        Map<String, String> params = new ArrayMap<String, String>();
        params.put(Params.v, "1.0");
        // The timestamp uses the device's default time zone and a 24-hour clock, in year-month-day
        // then hours:minutes:seconds order. A new formatter is created on each call, and
        // SimpleDateFormat instances are not thread-safe.
        String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        params.put(Params.t, t);
        params.put(Params.ostype, "1");
        // The version name is read through the application context, not through the context
        // argument.
        params.put(Params.vn, ApplicationUtils.getVersionName(ZyApplication.getContext()));
        // Falls back to an empty string when no token is stored, so the token key is present in
        // every base map.
        params.put(Params.token, SharedPreferencesHelper.getString(context, SharedPreferencesHelper.Field.TOKEN, ""));
        return params;
    }

    /**
     * Exact key names sent with requests. These fields are public and not final, so any code can
     * reassign a key at runtime, and callers read whatever value is current at the time.
     */
    public static class Params {
        public static String method = "method";
        public static String v = "v";
        public static String t = "t";
        public static String token = "token";
        public static String sign = "sign";
        public static String appid = "appid";
        public static String ostype = "ostype";
        public static String code = "code";
        public static String pwd = "pwd";
        public static String sendFlg = "sendFlg";
        public static String secret = "secret";
        public static String smsCode = "smsCode";
        public static String operationType = "operationType";
        public static String imei = "imei";
        public static String vn = "vn";
        public static String name = "name";
        public static String showFlg = "showFlg";
        public static String imageUrls = "imageUrls";
        public static String departmentId = "departmentId";
        public static String title = "title";
        public static String version = "version";
        public static String cityId = "cityId";
        public static String cityName = "cityName";
        public static String grant_type = "grant_type";
        public static String verSeq = "verSeq";
        public static String status = "status";
        public static String mobile = "mobile";
        public static String type = "type";
        public static String msgId = "msgId";
        public static String patientId = "patientId";
        public static String relId = "relId";
        public static String msgType = "msgType";
        public static String paNickName = "paNickName";
        public static String lat = "lat";
        public static String lng = "lng";
        public static String pageNumber = "pageNumber";
        public static String rows = "rows";
        public static String keyword = "keyword";
        public static String shopId = "shopId";
        public static String templateId = "templateId";
        public static String templateType = "templateType";
        public static String toPatient = "toPatient";
        public static String listType = "listType";
        public static String dosageId = "dosageId";
        public static String dosageType = "dosageType";
        public static String drug_type = "dosageId";
        public static String firstFee = "firstFee";
        public static String repeatFee = "repeatFee";
        public static String priceHide = "priceHide";
        public static String usualAddr = "usualAddr";
        public static String unionId = "unionId";
        public static String number = "number";
        public static String row = "row";
        public static String patientIds = "patientIds";
        public static String majorDiseaseIds = "majorDiseaseIds";
        public static String selfDisease = "selfDisease";
        public static String activeDays = "activeDays";
        public static String provinceId = "provinceId";
        public static String provinceName = "provinceName";
        public static String weight = "weight";
        public static String regionName = "regionName";
        public static String breif = "breif";
        public static String param = "param";
        public static String page = "page";
        public static String pullType = "pullType";
        public static String relIds = "relIds";
        public static String versionName = "versionName";
        public static String presId = "presId";
        public static String source = "source";
        public static String groupId = "groupId";
        public static String userType = "userType";
        public static String groupName = "groupName";
        public static String groupContent = "groupContent";
        public static String content = "content";
    }

    /**
     * Operation name strings. Unlike Params, these fields are final and cannot be reassigned. A
     * constant's name does not always describe its value (UPDATEUSERINFO holds a fee list
     * operation), so go by the string itself.
     */
    public static class Methods {

        public static final String LOGIN = "ddzy.chmedicine.doctor.login";
        public static final String REGISTER = "ddzy.chmedicine.doctor.app.register";
        public static final String SEND_SMS_CODE = "ddzy.chmedicine.doctor.sendsmscode";
        public static final String MODIFY_PWD = "ddzy.chmedicine.doctor.modifypwd";
        public static final String PROVINCE = "ddzy.chmedicine.province.pylist";
        public static final String CITY = "ddzy.chmedicine.city.pylist";
        public static final String TITLE_LIST = "ddzy.chmedicine.doctor.title.list";
        public static final String OFFICE_LIST = "ddzy.chmedicine.department.list";
        public static final String COMMIT_USER_INFO = "ddzy.chmedicine.doctor.base.single.save";
        public static final String UPLOAD_AVATAR = "ddzy.chmedicine.doctor.uplaodheadimg";
        public static final String USER_INFO = "ddzy.chmedicine.doctor.detail";
        public static final String UPDATEUSERINFO = "ddzy.chmedicine.doctor.fee.list2";
        public static final String GET_AUTH_INFO = "ddzy.chmedicine.doctor.qualification.page";
        public static final String UPLOAD_QUALIFICATIONIMG = "ddzy.chmedicine.doctor.uploadqualificationimg2";
        public static final String CHECK_WEIGHT = "ddzy.chmedicine.dosage.package.fee";
        public static final String SET_VISIT_FEE = "ddzy.chmedicine.doctor.consultation.fee";
        public static final String BIND_PUSH = "ddzy.chmedicine.doctor.collect.devinfo";
        public static final String HOME = "ddzy.chmedicine.doctor.app.home";
        public static final String CONVERSATION_LIST = "ddzy.chmedicine.doctor.chat.list";
        public static final String PATIENT_LIST = "ddzy.chmedicine.doctor.patient.list.group";
        public static final String PATIENT_DETAIL = "ddzy.chmedicine.doctor.patientdetail";
        public static final String SETLOCATION = "ddzy.chmedicine.upload.position";
        public static final String SEARCH_PATIENT = "ddzy.chmedicine.doctor.patient.pylist2";
        public static final String CHAT_RECORD = "ddzy.chmedicine.doctor.chat.history";
        public static final String BIND_WX = "ddzy.chmedicine.doctor.wxbind";
        public static final String REMOVE_BIND = "ddzy.chmedicine.doctor.wxunbind";
        public static final String CHECK_BIND = "ddzy.chmedicine.doctor.wxbind.status";
        public static final String SEND_TO_PATIENT = "ddzy.chmedicine.prescription.bindpatient";
        public static final String DRUG_TYPE = "ddzy.chmedicine.dosage.list";
        public static final String DIAGNOSE_LIST = "ddzy.chmedicine.doctor.exam.list";
        public static final String CHECK_EXCESS = "ddzy.chmedicine.prescription.taxiclimit";
        public static final String PHOTO_SUBMIT_PRESCRIPTION = "ddzy.chmedicine.prescription.prescribe";
        public static final String GETDOCTORTITLE = "ddzy.chmedicine.doctor.title";
        public static final String FIND_INCOMPATIBILITY = "ddzy.chmedicine.taboo.judge";
        public static final String ALLGROUP = "ddzy.chmedicine.doctor.patient.list.group2";
        public static final String ADDGROUP = "ddzy.chmedicine.doctor.patient.list.update.groupname";
        public static final String DELETEGROUP = "ddzy.chmedicine.doctor.patient.list.update.group";
        public static final String CHECK_VERSION_GUILD = "ddzy.chmedicine.doctor.guide.page";
        public static final String REPLY_LIST = "ddzy.chmedicine.doctor.reply.list";
        public static final String ADD_GROUP = "ddzy.chmedicine.doctor.reply.newgroup";
        public static final String SAVE_GROUP_CONTENT = "ddzy.chmedicine.doctor.reply.edititem";
        public static final String COUNTY = "ddzy.chmedicine.region.pylist";
        public static final String CONVERSATIONDELETE = "ddzy.chmedicine.doctor.chat.updateuser";
        public static final String ISBLACKLIST = "ddzy.chmedicine.doctor.patient.blacklist";
        public static final String PUTBLACKLIST = "ddzy.chmedicine.doctor.patient.updateblacklist";
        public static final String POPUPWINDOW = "ddzy.chmedicine.doctor.app.popup";
        public static final String CHANGE_CHAT_STATUS = "ddzy.chmedicine.doctor.dialogStatus.update";
        public static final String DISEASE_LIST = "ddzy.chmedicine.disease.list";
        public static final String INQUIRYSHEET = "ddzy.chmedicine.interrogation.lastrecord";
        public static final String MODIFY_REMARK = "ddzy.chmedicine.noticedo.update";
        public static final String MESSAGEREAD = "ddzy.chmedicine.msgcenter.msg.read";
        public static final String SET_READ = "ddzy.chmedicine.doctor.noticedo.readedsave";
        public static final String GET_DEFAULT_MONEY_STATUS = "ddzy.chmedicine.prescription.lastpres";
        public static final String CHECK_HAS_PRE = "ddzy.chmedicine.doctor.consultation.checkpres";
        public static final String GETGROUPLIST = "ddzy.chmedicine.doctor.patient.get.group";
        public static final String END_CONVERSATION = "ddzy.chmedicine.doctor.consultation.end";
        public static final String publishAnnouncement = "ddzy.chmedicine.doctor.send.notice";
        public static final String getAnnouncement = "ddzy.chmedicine.doctor.get.notice";
        public static final String cancleAnnoucement = "ddzy.chmedicine.doctor.cancel.notice";
        public static final String UPLOAD_SINGLE_IMAGE = "ddzy.chmedicine.file.single.upload";
        public static final String SET_HIDE = "ddzy.chmedicine.prescription.update";
        public static final String BRAND_INFO = "ddzy.chmedicine.product.brand";
        public static final String REFUND = "ddzy.chmedicine.doctor.consultation.refund";
        public static final String UNBIND_PUSH = "ddzy.chmedicine.doctor.devinfo.unbind";
        public static final String CHECK_VERSION = "ddzy.chmedicine.app.version.last";
        public static final String SEND_COMMAND = "ddzy.chmedicine.doctor.chat.operation";
        public static final String PRESCRIPTION_DETAIL = "ddzy.chmedicine.prescription.detail";
        public static final String PRESCRIPTION_QRCODE = "ddzy.chmedicine.prescription.qrcodeurl";
        public static final String PRESCRIPTION_LIST = "ddzy.chmedicine.prescription.listpage";
        public static final String DEL_PRESCRIPTION = "ddzy.chmedicine.prescription.docotordelete";
        public static final String ONLINE_SUBMIT_PRESCRIPTION = "ddzy.chmedicine.prescription.onlineprescribe2";
        public static final String UPLOAD_DOCTOR_SIGNATURE = "ddzy.chmedicine.prescription.docotorsignimg";
        public static final String CHECK_DRUGS_EXIT = "ddzy.chmedicine.prescription.queryDrugByPresId";
        public static final String SAVE_TEMPLATE = "ddzy.chmedicine.prestemplate.save";
        public static final String TEMPLATE_LIST = "ddzy.chmedicine.prestemplate.list";
        public static final String DEL_TEMPLATE = "ddzy.chmedicine.prestemplate.delete";
        public static final String GET_DRUGS = "ddzy.chmedicine.product.query";
        public static final String CHECK_TEMPLATE_DRUGS_EXIT = "ddzy.chmedicine.prestemplate.checksku";
        public static final String CARD = "ddzy.chmedicine.doctor.card";
        public static final String chengyao = "ddzy.chmedicine.product.query2";
    }

    /**
     * These are built when WebViewUrl is first used. Reading the non-final WX_URL_HOST there makes
     * NetConfig's static block run first, so every entry gets the environment's host. Entries that
     * end in '=' are prefixes, and the caller appends a value such as the token.
     */
    public static class WebViewUrl {
        public static final String MY_WALLET = WX_URL_HOST + "app/html/my-income.html?token=";
        public static final String MY_CARD = WX_URL_HOST + "app/html/my-cade.html?token=";
        public static final String ABOUT_US = WX_URL_HOST + "app/html/about-us.html";
        public static final String RECOMMEND_FRIEND = WX_URL_HOST + "app/html/invite.html?token=";
        public static final String USER_PROTOCOL = WX_URL_HOST + "app/html/agreement.html";
        public static final String TABLE_DETAIL =  WX_URL_HOST + "app/html/inquiry-detail.html?token=";
        public static final String FEEDBACK_DETAIL = WX_URL_HOST + "app/html/feedback-detail.html?token=";
        public static final String COMMON_PROBLEM = WX_URL_HOST + "app/html/question.html";
        public static final String VISIT_SETTING = WX_URL_HOST + "html/doctor/visit-setting.html?token=";
        public static final String VISIT_INFO = WX_URL_HOST + "app/html/visits-information.html?token=";
        /**
         * Unlike the token entries, this prefix takes a doctor id.
         */
        public static final String YQHY = WX_URL_HOST + "appPage/views/app/doctorCard.html?doctorId=";
    }
}
