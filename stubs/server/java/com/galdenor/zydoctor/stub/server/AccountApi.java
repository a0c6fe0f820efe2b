/*
 * Backend stand-in written for this project: account and profile methods (log-in, SMS codes,
 * registration, password and phone change, push device, doctor profile, avatar and file uploads,
 * qualification, fees, consultation switch, WeChat binding) and the reference lists the profile
 * screens pick from (titles, departments, diseases, areas).
 */
package com.galdenor.zydoctor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class AccountApi extends Api {

    private static final long CODE_LIFETIME = 5 * 60 * 1000;
    private final SecureRandom random = new SecureRandom();

    AccountApi(Store st) {
        super(st);
    }

    @Override
    JsonObject call(String m, Req r) {
        switch (m) {
            case "doctor.login": return login(r);
            case "doctor.sendsmscode": return sendSmsCode(r);
            case "doctor.app.register": return register(r);
            case "doctor.modifypwd": return modifyPwd(r);
            case "": return changePhone(r);
            case "doctor.collect.devinfo": return devInfo(r);
            case "doctor.detail": return ok(detail(r.doctor()));
            case "doctor.base.single.save": return saveBase(r);
            case "doctor.uplaodheadimg": return upload(r, true);
            case "file.single.upload": return upload(r, false);
            case "doctor.qualification.page": return qualification(r.doctor());
            case "doctor.uploadqualificationimg2": return submitQualification(r);
            case "doctor.title": return title(r.doctor());
            case "doctor.consultation.fee": return setFees(r);
            case "doctor.guide.page": return guide(r.doctor());
            case "upload.position": return position(r);
            case "doctor.dialogStatus.update": return dialogStatus(r);
            case "doctor.wxbind.status": return ok(s(r.doctor(), "unionId").isEmpty() ? 0 : 1);
            case "doctor.wxunbind": return wxUnbind(r.doctor());
            case "doctor.wxbind": return wxBind(r);
            case "doctor.title.list": return ok(idNames(st.titles));
            case "department.list": return ok(idNames(st.departments));
            case "disease.list": return ok(idNames(st.diseases));
            case "province.pylist": return ok(byLetter(Store.where(st.areas, "level", 1)));
            case "city.pylist": return ok(byLetter(children(2, r.s("provinceId"))));
            case "region.pylist": return ok(byLetter(children(3, r.s("cityId"))));
            default: return null;
        }
    }

    private JsonObject login(Req r) {
        JsonObject d = Store.find(st.doctors, "mobile", r.s("mobile").trim());
        if (d == null || !s(d, "pwd").equals(r.s("pwd").trim())) throw new Fail(1, "手机号或密码错误");
        d.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return ok(loginEntity(d));
    }

    private JsonObject loginEntity(JsonObject d) {
        return obj("userId", s(d, "id"), "name", s(d, "realName"), "mobile", s(d, "mobile"), "token", s(d, "token"),
                "status", i(d, "status"), "jumpType", "", "imId", s(d, "imId"), "funcFlag", i(d, "funcFlag"));
    }

    /** Makes a code for the mobile and "delivers" it the way an SMS gateway would: printed. */
    private JsonObject sendSmsCode(Req r) {
        String mobile = mobile(r);
        String code = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME)});
        System.out.println("SMS to " + mobile + ": 您的验证码是 " + code + "，5分钟内有效。");
        return ok(new JsonObject());
    }

    private static String mobile(Req r) {
        String mobile = r.s("mobile").trim();
        if (!mobile.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
        return mobile;
    }

    /** Checks and uses up the code sent to the mobile. */
    private void checkCode(String mobile, String code) {
        String[] c = st.smsCodes.get(mobile);
        if (c == null || !c[0].equals(code.trim()) || System.currentTimeMillis() > Long.parseLong(c[1])) {
            throw new Fail(1, "验证码错误或已过期");
        }
        st.smsCodes.remove(mobile);
    }

    private static String password(Req r) {
        String pwd = r.s("pwd").trim();
        if (!pwd.matches("[A-Za-z0-9]{6,12}")) throw new Fail(1, "密码须为6-12位字母或数字");
        return pwd;
    }

    private JsonObject register(Req r) {
        String mobile = mobile(r);
        if (Store.find(st.doctors, "mobile", mobile) != null) throw new Fail(1, "该手机号已注册，请直接登录");
        String pwd = password(r);
        checkCode(mobile, r.s("smsCode"));
        int id = st.newId();
        JsonObject d = obj("id", id, "mobile", mobile, "pwd", pwd, "imId", "doc_" + id, "realName", "",
                "status", 1, "funcFlag", 0, "firstFee", "0", "repeatFee", "0", "auditFlg", 2,
                "token", UUID.randomUUID().toString().replace("-", ""));
        st.doctors.add(d);
        // The app relies on every doctor having a reply group: its reply dialog loads the first.
        PatientApi.addReplyGroup(st, id, "常用语");
        return ok(loginEntity(d));
    }

    private JsonObject modifyPwd(Req r) {
        String mobile = mobile(r);
        JsonObject d = Store.find(st.doctors, "mobile", mobile);
        if (d == null) throw new Fail(1, "该手机号未注册");
        String pwd = password(r);
        checkCode(mobile, r.s("smsCode"));
        d.addProperty("pwd", pwd);
        d.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return ok(loginEntity(d));
    }

    /** The change-phone screen sends an empty method name. */
    private JsonObject changePhone(Req r) {
        JsonObject d = r.doctor();
        String mobile = mobile(r);
        JsonObject other = Store.find(st.doctors, "mobile", mobile);
        if (other != null && other != d) throw new Fail(1, "该手机号已被使用");
        checkCode(mobile, r.s("smsCode"));
        d.addProperty("mobile", mobile);
        return ok(loginEntity(d));
    }

    /** Log-in and log-out both send this: it records the push registration id and app version. */
    private JsonObject devInfo(Req r) {
        JsonObject d = r.doctor();
        d.addProperty("imei", r.s("imei"));
        d.addProperty("versionName", r.s("versionName"));
        return ok(new JsonObject());
    }

    private JsonObject detail(JsonObject d) {
        JsonObject province = Store.find(st.areas, "id", i(d, "provinceId"));
        JsonObject city = Store.find(st.areas, "id", i(d, "cityId"));
        JsonObject region = Store.find(st.areas, "id", i(d, "regionId"));
        JsonObject title = Store.find(st.titles, "id", i(d, "title"));
        JsonObject department = Store.find(st.departments, "id", i(d, "departmentId"));
        List<String> major = new ArrayList<>();
        for (String id : s(d, "majorDiseaseIds").split(",")) {
            JsonObject disease = Store.find(st.diseases, "id", id.trim());
            if (disease != null) major.add(s(disease, "name"));
        }
        boolean complete = i(d, "sex") > 0 && !s(d, "birthDate").isEmpty() && department != null && province != null
                && (!major.isEmpty() || !s(d, "selfDisease").isEmpty()) && !s(d, "breif").isEmpty();
        String head = s(d, "headImgUrl");
        return obj("headImgUrl", head, "headImgSmallUrl", head, "realName", s(d, "realName"),
                "titleName", title == null ? "" : s(title, "name"), "sexTitle", i(d, "sex") == 1 ? "男" : i(d, "sex") == 2 ? "女" : "",
                "birthDate", s(d, "birthDate"), "departmentName", department == null ? "" : s(department, "name"),
                "provinceId", s(d, "provinceId"), "cityId", s(d, "cityId"), "regionId", s(d, "regionId"),
                "provinceName", province == null ? "" : s(province, "name"), "cityName", city == null ? "" : s(city, "name"),
                "regionName", region == null ? "" : s(region, "name"),
                "detailAddr", (province == null ? "" : s(province, "name")) + (city == null ? "" : s(city, "name"))
                        + (region == null ? "" : s(region, "name")),
                "majorDisease", String.join("，", major), "selfDisease", s(d, "selfDisease"), "breif", s(d, "breif"),
                "firstFee", s(d, "firstFee"), "repeatFee", s(d, "repeatFee"), "infoFlag", complete ? 2 : 1,
                "nickName", s(d, "nickName"), "patientQrcodeUrl", st.baseUrl + "img/qr-doctor-" + s(d, "id") + ".png");
    }

    /** One profile field at a time, chosen by type. */
    private JsonObject saveBase(Req r) {
        JsonObject d = r.doctor();
        switch (r.i("type", 0)) {
            case 1:
                int sex = r.i("sex", 0);
                if (sex != 1 && sex != 2) throw new Fail(1, "请选择性别");
                d.addProperty("sex", sex);
                break;
            case 2:
                try {
                    SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
                    in.setLenient(false);
                    d.addProperty("birthDate", new SimpleDateFormat("yyyy-MM-dd").format(in.parse(r.s("birthday"))));
                } catch (ParseException e) {
                    throw new Fail(1, "出生日期格式不正确");
                }
                break;
            case 3:
                JsonObject province = area(1, r.s("provinceName"), "0");
                JsonObject city = area(2, r.s("cityName"), s(province, "id"));
                JsonObject region = r.s("regionName").isEmpty() ? null : area(3, r.s("regionName"), s(city, "id"));
                d.addProperty("provinceId", i(province, "id"));
                d.addProperty("cityId", i(city, "id"));
                d.addProperty("regionId", region == null ? 0 : i(region, "id"));
                break;
            case 4:
                if (Store.find(st.departments, "id", r.s("departmentId")) == null) throw new Fail(1, "科室不存在");
                d.addProperty("departmentId", r.i("departmentId", 0));
                break;
            case 5:
                for (String id : r.s("majorDiseaseIds").split(",")) {
                    if (!id.trim().isEmpty() && Store.find(st.diseases, "id", id.trim()) == null) throw new Fail(1, "疾病不存在");
                }
                if (r.s("selfDisease").length() > 100) throw new Fail(1, "擅长描述不能超过100字");
                d.addProperty("majorDiseaseIds", r.s("majorDiseaseIds"));
                d.addProperty("selfDisease", r.s("selfDisease"));
                break;
            case 6:
                if (r.s("breif").length() > 200) throw new Fail(1, "个人简介不能超过200字");
                d.addProperty("breif", r.s("breif"));
                break;
            default:
                throw new Fail(1, "未知的资料类型");
        }
        return ok(new JsonObject());
    }

    private JsonObject area(int level, String name, String parentId) {
        for (JsonObject a : Store.where(st.areas, "level", level)) {
            if (s(a, "name").equals(name) && (level == 1 || s(a, "parentId").equals(parentId))) return a;
        }
        throw new Fail(1, "地区不存在: " + name);
    }

    /** Multipart part "file": stored and served back; the avatar also becomes the doctor's. */
    private JsonObject upload(Req r, boolean avatar) {
        if (r.files.isEmpty()) throw new Fail(1, "请选择要上传的文件");
        JsonObject d = avatar ? r.doctor() : null;
        String url = st.save(r.files.get(0));
        if (d != null) d.addProperty("headImgUrl", url);
        JsonObject reply = ok(obj("originalUrl", url, "smallUrl", url));
        reply.addProperty("originalUrl", url);
        reply.addProperty("smallUrl", url);
        return reply;
    }

    private JsonObject qualification(JsonObject d) {
        JsonObject title = Store.find(st.titles, "id", i(d, "title"));
        return ok(obj("realName", s(d, "realName"), "qualificationImgUrl1", s(d, "qualImg1"),
                "qualificationSmallImgUrl1", s(d, "qualImg1"), "qualificationImgUrl2", s(d, "qualImg2"),
                "qualificationSmallImgUrl2", s(d, "qualImg2"), "title", s(d, "title"),
                "titleTxt", title == null ? "" : s(title, "name"), "status", i(d, "status"), "refuseReason", s(d, "refuseReason")));
    }

    /** Name, title and two certificate pictures; the account then waits for review (status 2). */
    private JsonObject submitQualification(Req r) {
        JsonObject d = r.doctor();
        if (i(d, "status") == 2) throw new Fail(5049, "资质审核中，请耐心等待审核结果");
        String name = r.s("name").trim();
        if (name.isEmpty()) throw new Fail(5049, "请填写真实姓名");
        if (Store.find(st.titles, "id", r.s("title")) == null) throw new Fail(5049, "请选择职称");
        JsonArray images = r.json("imageUrls").getAsJsonArray();
        List<String> urls = new ArrayList<>();
        for (JsonElement e : images) {
            if (e.isJsonObject() && !s(e.getAsJsonObject(), "originalUrl").isEmpty()) urls.add(s(e.getAsJsonObject(), "originalUrl"));
        }
        if (urls.size() < 2) throw new Fail(5049, "请上传两张资质证书照片");
        d.addProperty("realName", name);
        d.addProperty("title", Integer.parseInt(r.s("title")));
        d.addProperty("qualImg1", urls.get(0));
        d.addProperty("qualImg2", urls.get(1));
        d.addProperty("status", 2);
        d.addProperty("refuseReason", "");
        return ok(new JsonObject());
    }

    private JsonObject title(JsonObject d) {
        JsonObject t = Store.find(st.titles, "id", i(d, "title"));
        return ok(obj("title", i(d, "title"), "titleTxt", t == null ? "" : s(t, "name"), "limitJudge", t == null ? 0 : i(t, "limitJudge")));
    }

    private JsonObject setFees(Req r) {
        JsonObject d = r.doctor();
        int first = r.i("firstFee", -1), repeat = r.i("repeatFee", -1);
        if (first < 0 || repeat < 0) throw new Fail(1, "请设置问诊费用");
        d.addProperty("firstFee", String.valueOf(first));
        d.addProperty("repeatFee", String.valueOf(repeat));
        return ok(new JsonObject());
    }

    private JsonObject guide(JsonObject d) {
        return ok(obj("access", true, "firstFee", i(d, "firstFee"), "repeatFee", i(d, "repeatFee")));
    }

    private JsonObject position(Req r) {
        JsonObject d = r.doctor();
        d.addProperty("lat", r.d("lat"));
        d.addProperty("lng", r.d("lng"));
        return ok(new JsonObject());
    }

    /** status 1 opens online consultation (funcFlag 2), 2 closes it (funcFlag 0). */
    private JsonObject dialogStatus(Req r) {
        JsonObject d = r.doctor();
        int status = r.i("status", 0);
        if (status != 1 && status != 2) throw new Fail(1, "状态有误");
        d.addProperty("funcFlag", status == 1 ? 2 : 0);
        return ok(new JsonObject());
    }

    /** Binds the WeChat user with the unionid and answers the nickname WeChat holds for them. */
    private JsonObject wxBind(Req r) {
        JsonObject d = r.doctor();
        JsonObject user = Store.find(st.wechatUsers, "unionid", r.s("unionId"));
        if (user == null) throw new Fail(1, "微信用户不存在");
        d.addProperty("unionId", s(user, "unionid"));
        d.addProperty("nickName", s(user, "nickname"));
        return ok(s(user, "nickname"));
    }

    private JsonObject wxUnbind(JsonObject d) {
        if (s(d, "unionId").isEmpty()) throw new Fail(1, "尚未绑定微信");
        d.addProperty("unionId", "");
        d.addProperty("nickName", "");
        return ok(1);
    }

    private static List<JsonObject> idNames(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) out.add(obj("id", s(o, "id"), "name", s(o, "name")));
        return out;
    }

    private List<JsonObject> children(int level, String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Store.where(st.areas, "level", level)) {
            if (s(a, "parentId").equals(parentId)) out.add(a);
        }
        return out;
    }

    /** {"A":[{id,name,letter}],...} keyed by the pinyin initial of each name. */
    private static JsonObject byLetter(List<JsonObject> areas) {
        Map<String, List<JsonObject>> groups = new TreeMap<>();
        for (JsonObject a : areas) {
            groups.computeIfAbsent(s(a, "letter"), k -> new ArrayList<>())
                    .add(obj("id", i(a, "id"), "name", s(a, "name"), "letter", s(a, "letter")));
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) out.add(e.getKey(), el(e.getValue()));
        return out;
    }
}
