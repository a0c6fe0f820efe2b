/*
 * Backend stand-in written for this project: prescriptions. Online ones are priced at the chosen
 * pharmacy and checked for incompatibilities and dose limits; photo ones keep their pictures and
 * wait to be priced (status 1). Binding to a patient, detail, lists with filters and search,
 * deletion, price hiding, QR code, reuse check, signature and the last prescription's settings.
 */
package com.galdenor.zydoctor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class PrescriptionApi extends Api {

    private static final List<String> SEEDED = Arrays.asList("patientId", "status", "payStatus", "bizStatus", "isRead",
            "createTime", "diagnosisPayStatus", "presImages");
    private final DrugApi drugs;

    /** Builds the seeded prescriptions the way the app would have made them. */
    PrescriptionApi(Store st, DrugApi drugs) {
        super(st);
        this.drugs = drugs;
        for (JsonObject seed : st.table("prescriptions")) {
            JsonObject d = Store.find(st.doctors, "id", i(seed, "doctorId"));
            JsonObject p = i(seed, "ptype") == 2 ? online(d, seed) : photo(d, seed, new ArrayList<String>());
            for (String key : SEEDED) {
                if (seed.has(key)) p.add(key, seed.get(key));
            }
            if (i(p, "patientId") != 0) event(p, 2, "患者认领", "处方已关联患者");
            for (JsonElement e : p.getAsJsonArray("statusList")) e.getAsJsonObject().add("createTime", p.get("createTime"));
        }
    }

    @Override
    JsonObject call(String m, Req r) {
        switch (m) {
            case "prescription.onlineprescribe2": return ok(s(online(r.doctor(), r.json("param").getAsJsonObject()), "presId"));
            case "prescription.prescribe": return uploadPhotos(r);
            case "prescription.bindpatient": return bind(r);
            case "prescription.detail": return ok(detail(pres(r)));
            case "prescription.listpage": return list(r);
            case "prescription.docotordelete": return delete(r);
            case "prescription.update": return hidePrice(r);
            case "prescription.qrcodeurl": return ok(obj("qrCodeUrl", st.baseUrl + "img/qr-pres-" + s(pres(r), "presId") + ".png"));
            case "prescription.queryDrugByPresId": return ok(allOnSale(pres(r)) ? 1 : 0);
            case "prescription.docotorsignimg": return sign(r);
            case "prescription.lastpres": return lastSettings(r.doctor());
            default: return null;
        }
    }

    /** The doctor's prescriptions that are not deleted, newest first. */
    List<JsonObject> visible(JsonObject d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Store.where(st.prescriptions, "doctorId", i(d, "id"))) {
            if (!b(p, "deleted")) out.add(p);
        }
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "createTime")).thenComparing(o -> s(o, "presId")).reversed());
        return out;
    }

    private JsonObject pres(Req r) {
        JsonObject p = Store.find(st.prescriptions, "presId", r.s("presId").trim());
        if (p == null || b(p, "deleted") || i(p, "doctorId") != i(r.doctor(), "id")) throw new Fail(1, "处方不存在");
        return p;
    }

    /** The fields both kinds take from the submitted JSON. */
    private JsonObject create(JsonObject d, JsonObject param, int ptype) {
        JsonObject dosage = drugs.dosage(i(param, "dosageId"));
        JsonObject p = obj("presId", new SimpleDateFormat("yyMMdd").format(new Date()) + st.newId(), "doctorId", i(d, "id"),
                "patientId", 0, "ptype", ptype, "dosageId", i(dosage, "id"), "shopId", i(param, "shopId"),
                "number", Math.max(1, i(param, "number")), "doAdvice", s(param, "doAdvice"),
                "doAdviceVoiceLength", i(param, "doAdviceVoiceLength"), "doAdvice2", s(param, "doAdvice2"),
                "toPharmacyInfo", s(param, "toPharmacyInfo"), "diagnosisFee", i(param, "diagnosisFee"),
                "diagnosisMergePres", i(param, "diagnosisMergePres") == 2 ? 2 : 1, "diagnosisPayStatus", 1,
                "priceHide", i(param, "priceHide"), "patientTitle", s(param, "patientTitle"), "patientAge", s(param, "patientAge"),
                "patientSex", i(param, "patientSex"), "diagnosisResult", s(param, "diagnosisResult"),
                "saledReminderDays", i(param, "saledReminderDays"), "signImgUrl", s(param, "signImgUrl"),
                "signImgSmallUrl", s(param, "signImgSmallUrl"), "signStatus", 0, "tabooAndLimit", new ArrayList<>(),
                "status", ptype == 2 ? 2 : 1, "payStatus", 1, "bizStatus", 0, "isRead", 0, "deleted", false,
                "presAmount", 0, "processAmount", 0, "packageFee", 0, "afterDisAmount", 0, "totalAmount", 0, "weight", 0,
                "createTime", Store.now(), "items", new ArrayList<>(), "yfMap", new JsonObject(), "presImages", new ArrayList<>(),
                "statusList", new ArrayList<>());
        st.prescriptions.add(p);
        return p;
    }

    /** An online prescription, priced at its pharmacy, waiting for the patient to claim it. */
    private JsonObject online(JsonObject d, JsonObject param) {
        JsonArray items = param.getAsJsonArray("items");
        if (items == null || items.size() == 0) throw new Fail(1, "请添加药品");
        JsonObject yfMap = param.has("yfMap") ? param.getAsJsonObject("yfMap") : new JsonObject();
        JsonObject dosage = drugs.dosage(i(param, "dosageId"));
        JsonObject shop = Store.find(st.shops, "id", i(param, "shopId"));
        int number = Math.max(1, i(param, "number"));
        JsonObject q = drugs.quote(shop, dosage, number, items, yfMap);
        Set<Integer> skus = new HashSet<>();
        List<String> lines = new ArrayList<>();
        for (JsonElement e : items) lines.add(e.getAsString());
        for (JsonElement e : allMembers(yfMap)) lines.add(e.getAsString());
        for (String l : lines) {
            if (!l.startsWith("YF")) skus.add(Integer.parseInt(DrugApi.split(l)[0]));
        }
        List<String> notes = new ArrayList<>();
        for (String pair : drugs.tabooPairs(skus)) notes.add("<font color='#cc3433'>" + pair + "</font>存在配伍禁忌");
        for (JsonObject o : drugs.overLimits(lines)) {
            notes.add("<font color='#cc3433'>" + s(o, "name") + "</font>" + DrugApi.num(d(o, "number")) + "克，超出了限量(限量 "
                    + DrugApi.num(d(o, "limit")) + "g)");
        }
        JsonObject p = create(d, param, 2);
        double process = d(dosage, "processFee") * number, fee = d(dosage, "packageFee");
        double drugsAmount = round(d(q, "totalAmount") - process);
        double total = round(drugsAmount + process + fee + (i(p, "diagnosisMergePres") == 2 ? i(p, "diagnosisFee") : 0));
        p.addProperty("shopId", i(q, "id"));
        p.add("items", q.get("items"));
        p.add("yfMap", q.get("yfMap"));
        p.addProperty("weight", d(q, "totalWeight"));
        p.addProperty("presAmount", drugsAmount);
        p.addProperty("processAmount", round(process));
        p.addProperty("packageFee", fee);
        p.addProperty("totalAmount", total);
        p.addProperty("afterDisAmount", total);
        p.add("tabooAndLimit", el(notes));
        p.addProperty("signStatus", !notes.isEmpty() && !s(p, "signImgUrl").isEmpty() ? 1 : 0);
        event(p, 1, "医生开方", "处方已开具，等待患者认领");
        return p;
    }

    private static JsonArray allMembers(JsonObject yfMap) {
        JsonArray all = new JsonArray();
        for (String key : yfMap.keySet()) all.addAll(yfMap.getAsJsonArray(key));
        return all;
    }

    /** A photo prescription: its pictures are kept and the pharmacy prices it later (status 1). */
    private JsonObject photo(JsonObject d, JsonObject param, List<String> urls) {
        JsonObject p = create(d, param, 1);
        if (!urls.isEmpty()) {
            List<JsonObject> images = new ArrayList<>();
            for (String url : urls) images.add(obj("small", url, "large", url));
            p.add("presImages", el(images));
        }
        event(p, 1, "医生开方", "处方照片已上传，药房划价中");
        return p;
    }

    private JsonObject uploadPhotos(Req r) {
        JsonObject d = r.doctor();
        if (r.files.isEmpty()) throw new Fail(1, "请上传处方照片");
        List<String> urls = new ArrayList<>();
        for (Req.Part f : r.files) urls.add(st.save(f));
        return ok(s(photo(d, r.json("param").getAsJsonObject(), urls), "presId"));
    }

    /** Adds a step to the prescription's timeline. */
    private static void event(JsonObject p, int bizStatus, String title, String sub) {
        JsonArray list = p.getAsJsonArray("statusList");
        list.add(obj("id", list.size() + 1, "presId", s(p, "presId"), "bizStatus", bizStatus, "bizStatusDipName", title,
                "bizStatusSubDipName", sub, "operator", "", "logisUrl", "", "remark", "", "dr", true, "createTime", Store.now()));
    }

    /** Associates the prescription with one of the doctor's patients (isRead 2 = claimed). */
    private JsonObject bind(Req r) {
        JsonObject d = r.doctor();
        JsonObject p = pres(r);
        JsonObject rel = null;
        for (JsonObject o : Store.where(st.relations, "doctorId", i(d, "id"))) {
            if (s(o, "patientId").equals(r.s("patientId").trim())) rel = o;
        }
        if (rel == null) throw new Fail(1, "患者不存在");
        if (i(p, "patientId") != 0 && i(p, "patientId") != i(rel, "patientId")) throw new Fail(1, "该处方已关联其他患者");
        if (i(p, "patientId") == 0) {
            p.addProperty("patientId", i(rel, "patientId"));
            event(p, 2, "患者认领", "处方已关联患者");
        }
        p.addProperty("isRead", 2);
        return ok(new JsonObject());
    }

    static String statusTxt(JsonObject p) {
        switch (i(p, "bizStatus")) {
            case 10: return "已退款";
            case 9: return "已过期";
            case 8: return "已签收";
            case 7: return "已发货";
            case 6: return "待发货";
            default: break;
        }
        int status = i(p, "status"), isRead = i(p, "isRead");
        if (status == 4) return "已失效";
        if (status == 1) return "划价中";
        if ((status == 2 || status == 5) && isRead != 2 || isRead == 1) return "待认领";
        return i(p, "payStatus") == 2 ? "已支付" : "待支付";
    }

    /** A PresListEntity. */
    JsonObject listItem(JsonObject p) {
        JsonObject out = p.deepCopy();
        out.remove("doctorId");
        out.remove("deleted");
        JsonObject dosage = Store.find(st.dosages, "id", i(p, "dosageId"));
        out.addProperty("dosageName", dosage == null ? "" : s(dosage, "name"));
        out.add("presOrderItems", p.get("items"));
        out.addProperty("statusTxt", statusTxt(p));
        out.addProperty("deleteFlg", i(p, "payStatus") == 2 ? 0 : 1);
        for (JsonObject rel : Store.where(st.relations, "doctorId", i(p, "doctorId"))) {
            if (i(p, "patientId") != 0 && i(rel, "patientId") == i(p, "patientId")) out.add("patientResVo", PatientApi.entity(st, rel));
        }
        return out;
    }

    /** A PrescriptionDetailEntity: the list fields plus form, pharmacy and doctor. */
    private JsonObject detail(JsonObject p) {
        JsonObject out = listItem(p);
        JsonObject dosage = Store.find(st.dosages, "id", i(p, "dosageId"));
        JsonObject shop = Store.find(st.shops, "id", i(p, "shopId"));
        JsonObject d = Store.find(st.doctors, "id", i(p, "doctorId"));
        out.addProperty("dosageRemark", dosage == null ? "" : s(dosage, "remark"));
        out.addProperty("drugType", i(p, "dosageId"));
        out.addProperty("drugTypeName", s(out, "dosageName"));
        out.addProperty("shopName", shop == null ? "" : s(shop, "name"));
        out.addProperty("shopLev", shop == null ? "" : s(shop, "lev"));
        out.addProperty("realName", s(d, "realName"));
        out.addProperty("headSmallImgUrl", s(d, "headImgUrl"));
        out.addProperty("saledReminderDays", s(p, "saledReminderDays"));
        out.addProperty("feeAmount", i(p, "diagnosisFee"));
        out.addProperty("pricedStatus", i(p, "status") == 1 ? 0 : 1);
        out.addProperty("sendToDoctor", i(p, "sendToDoctor"));
        out.addProperty("count", p.getAsJsonArray("items").size());
        out.addProperty("totalDay", i(p, "number"));
        out.addProperty("dayNum", i(p, "number"));
        return out;
    }

    /**
     * listType 0 all, 1 being priced, 2 waiting for claim, 3 unpaid, 4 paid, 9 expired, 11 shipped,
     * 12 signed for; keyword matches the id, patient, remark name or diagnosis.
     */
    private JsonObject list(Req r) {
        JsonObject d = r.doctor();
        int type = r.i("listType", 0), rows = Math.max(1, r.i("rows", 10));
        String key = r.s("keyword").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : visible(d)) {
            JsonObject item = listItem(p);
            String txt = statusTxt(p);
            boolean match;
            switch (type) {
                case 1: match = "划价中".equals(txt); break;
                case 2: match = "待认领".equals(txt); break;
                case 3: match = "待支付".equals(txt); break;
                case 4: match = i(p, "payStatus") == 2; break;
                case 9: match = "已过期".equals(txt) || "已失效".equals(txt); break;
                case 11: match = "已发货".equals(txt); break;
                case 12: match = "已签收".equals(txt); break;
                default: match = true; break;
            }
            JsonObject patient = item.getAsJsonObject("patientResVo");
            String text = s(p, "presId") + " " + s(p, "patientTitle") + " " + s(p, "diagnosisResult")
                    + (patient == null ? "" : " " + s(patient, "realName") + " " + s(patient, "paNickName"));
            if (match && (key.isEmpty() || text.contains(key))) out.add(item);
        }
        JsonObject reply = ok(PatientApi.page(out, Math.max(1, r.i("page", 1)), rows));
        reply.addProperty("totalPage", PatientApi.pages(out.size(), rows));
        return reply;
    }

    private JsonObject delete(Req r) {
        JsonObject p = pres(r);
        if (i(p, "payStatus") == 2) throw new Fail(1, "已支付的处方不能删除");
        p.addProperty("deleted", true);
        return ok(new JsonObject());
    }

    private JsonObject hidePrice(Req r) {
        pres(r).addProperty("priceHide", r.i("priceHide", 0) == 1 ? 1 : 0);
        return ok(new JsonObject());
    }

    /** Whether every drug of the prescription (recipe members too) is still on sale. */
    private boolean allOnSale(JsonObject p) {
        JsonArray lines = new JsonArray();
        lines.addAll(p.getAsJsonArray("items"));
        lines.addAll(allMembers(p.getAsJsonObject("yfMap")));
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            if (i(l, "yfId") == 0 && !b(drugs.product(s(l, "skuId")), "onSale")) return false;
        }
        return true;
    }

    private JsonObject sign(Req r) {
        JsonObject p = pres(r);
        if (r.files.isEmpty()) throw new Fail(1, "请上传签名");
        String url = st.save(r.files.get(0));
        p.addProperty("signImgUrl", url);
        p.addProperty("signImgSmallUrl", url);
        p.addProperty("signStatus", 1);
        return ok(new JsonObject());
    }

    /** The fee settings of the doctor's latest prescription, as defaults for the next one. */
    private JsonObject lastSettings(JsonObject d) {
        List<JsonObject> list = visible(d);
        JsonObject last = list.isEmpty() ? null : list.get(0);
        return ok(obj("diagnosisFee", last == null ? 0 : i(last, "diagnosisFee"),
                "diagnosisMergePres", last == null ? 1 : i(last, "diagnosisMergePres"), "dr", true, "creator", 0, "modifier", 0,
                "subsidy", 0));
    }
}
