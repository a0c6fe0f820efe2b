/*
 * Backend stand-in written for this project: the doctor's patients (lists, groups, search, detail,
 * blacklist, remark names), the conversation list and chat history, consultations (check, refund,
 * end) and quick replies. Patients reach a doctor outside the app, so they come from the seed.
 */
package com.galdenor.zydoctor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PatientApi extends Api {

    private final PrescriptionApi prescriptions;

    PatientApi(Store st, PrescriptionApi prescriptions) {
        super(st);
        this.prescriptions = prescriptions;
    }

    @Override
    JsonObject call(String m, Req r) {
        switch (m) {
            case "doctor.patient.list.group2": return patientList(r);
            case "doctor.patient.get.group": return ok(groupList(r.doctor()));
            case "doctor.patient.list.update.groupname": return saveGroup(r);
            case "doctor.patient.list.update.group": return changeGroup(r);
            case "doctor.patient.pylist2": return search(r);
            case "doctor.patientdetail": return patientDetail(r);
            case "interrogation.lastrecord": return lastRecord(r);
            case "doctor.patient.blacklist": return ok(i(rel(r), "status") == 2 ? "2" : "1");
            case "doctor.patient.updateblacklist": return blacklist(r);
            case "noticedo.update": return remark(r);
            case "doctor.noticedo.readedsave": return markSeen(r);
            case "doctor.chat.list": return conversations(r);
            case "doctor.chat.history": return history(r);
            case "doctor.chat.updateuser": return showConversation(r);
            case "doctor.chat.operation": return operation(r);
            case "doctor.consultation.checkpres": return checkConsultation(r);
            case "doctor.consultation.refund": return endConsultation(r, true);
            case "doctor.consultation.end": return endConsultation(r, false);
            case "doctor.reply.list": return replyList(r);
            case "doctor.reply.newgroup": return newReplyGroup(r);
            case "doctor.reply.edititem": return editReplyGroup(r);
            default: return null;
        }
    }

    /** A patient as the app's PatientEntity, seen through the doctor's relation to them. */
    static JsonObject entity(Store st, JsonObject rel) {
        JsonObject p = Store.find(st.patients, "id", i(rel, "patientId"));
        JsonObject g = Store.find(st.groups, "id", i(rel, "groupId"));
        JsonObject last = last(st, rel);
        String py = s(p, "py").toUpperCase();
        return obj("patientId", i(p, "id"), "relId", i(rel, "id"), "realName", s(p, "realName"),
                "paNickName", s(rel, "paNickName"), "headImg", s(p, "headImg"), "age", age(p), "birthDate", s(p, "birthDate"),
                "sexTxt", i(p, "sex") == 1 ? "男" : "女", "diseases", s(p, "diseases"), "selfDisease", s(p, "diseases"),
                "status", i(rel, "status") == 2 ? 2 : 1, "yzId", i(rel, "yzId"), "isRead", b(rel, "seen") ? 1 : 0,
                "letter", !py.isEmpty() && py.charAt(0) >= 'A' && py.charAt(0) <= 'Z' ? py.substring(0, 1) : "#",
                "groupId", String.valueOf(i(rel, "groupId")), "groupName", g == null ? "" : s(g, "name"),
                "lastContent", last == null ? "" : s(last, "content"),
                "lastCommunicateTime", last == null ? "" : s(last, "createTime"), "paImId", s(p, "imId"), "imId", s(p, "imId"));
    }

    static String age(JsonObject p) {
        String birth = s(p, "birthDate");
        if (birth.length() < 4) return "未知";
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4)));
    }

    private static List<JsonObject> messages(Store st, JsonObject rel) {
        List<JsonObject> list = Store.where(st.messages, "relId", i(rel, "id"));
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "createTime")));
        return list;
    }

    private static JsonObject last(Store st, JsonObject rel) {
        List<JsonObject> list = messages(st, rel);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private List<JsonObject> rels(JsonObject d) {
        return Store.where(st.relations, "doctorId", i(d, "id"));
    }

    /** The doctor's relation to the patient named by patientId. */
    private JsonObject rel(Req r) {
        return rel(r.doctor(), r.s("patientId"));
    }

    private JsonObject rel(JsonObject d, String patientId) {
        for (JsonObject rel : rels(d)) {
            if (s(rel, "patientId").equals(patientId.trim())) return rel;
        }
        throw new Fail(1, "患者不存在");
    }

    private JsonObject group(JsonObject d, int id) {
        JsonObject g = Store.find(st.groups, "id", id);
        if (g == null || i(g, "doctorId") != i(d, "id")) throw new Fail(1, "分组不存在");
        return g;
    }

    /** The group's patients (all for group 0): every one (type_0), lettered (type_1) or not (type_3), new (type_2). */
    private JsonObject patientList(Req r) {
        JsonObject d = r.doctor();
        int groupId = r.i("groupId", 0);
        JsonObject g = groupId == 0 ? null : group(d, groupId);
        List<JsonObject> all = new ArrayList<>(), lettered = new ArrayList<>(), other = new ArrayList<>(), fresh = new ArrayList<>();
        for (JsonObject rel : rels(d)) {
            if (groupId != 0 && i(rel, "groupId") != groupId) continue;
            JsonObject e = entity(st, rel);
            all.add(e);
            if (!b(rel, "seen")) fresh.add(e);
            (s(e, "letter").equals("#") ? other : lettered).add(e);
        }
        lettered.sort(Comparator.comparing((JsonObject o) -> s(o, "letter")));
        return ok(obj("type_0", all, "type_1", lettered, "type_2", fresh, "type_3", other, "type_4", new ArrayList<>(),
                "count", lettered.size() + other.size(), "groupName", g == null ? "全部患者" : s(g, "name")));
    }

    private List<JsonObject> groupList(JsonObject d) {
        List<JsonObject> out = new ArrayList<>();
        out.add(obj("id", 0, "name", "全部患者"));
        for (JsonObject g : Store.where(st.groups, "doctorId", i(d, "id"))) out.add(obj("id", i(g, "id"), "name", s(g, "name")));
        return out;
    }

    /** Creates a group (no groupId) or renames one; the result is the group's id. */
    private JsonObject saveGroup(Req r) {
        JsonObject d = r.doctor();
        String name = r.s("groupName").trim();
        if (name.isEmpty()) throw new Fail(1, "请输入分组名称");
        JsonObject g = r.s("groupId").isEmpty() ? null : group(d, r.i("groupId", 0));
        for (JsonObject other : Store.where(st.groups, "doctorId", i(d, "id"))) {
            if (other != g && s(other, "name").equals(name)) throw new Fail(1, "分组名称已存在");
        }
        if (g == null) {
            g = obj("id", st.newId(), "doctorId", i(d, "id"), "name", name);
            st.groups.add(g);
        }
        g.addProperty("name", name);
        return ok(i(g, "id"));
    }

    /** type 1 puts patients into a group (0 = none), type 2 deletes the group. */
    private JsonObject changeGroup(Req r) {
        JsonObject d = r.doctor();
        int groupId = r.i("groupId", 0);
        if (r.i("type", 1) == 2) {
            st.groups.remove(group(d, groupId));
            for (JsonObject rel : rels(d)) {
                if (i(rel, "groupId") == groupId) rel.addProperty("groupId", 0);
            }
            return ok(new JsonObject());
        }
        if (groupId != 0) group(d, groupId);
        for (String id : r.s("patientIds").split(",")) {
            if (!id.trim().isEmpty()) rel(d, id).addProperty("groupId", groupId);
        }
        return ok(new JsonObject());
    }

    /** Patients whose name, remark or pinyin initials match, keyed by index letter. */
    private JsonObject search(Req r) {
        JsonObject d = r.doctor();
        String key = r.s("name").trim();
        Map<String, List<JsonObject>> found = new TreeMap<>();
        for (JsonObject rel : rels(d)) {
            JsonObject e = entity(st, rel);
            JsonObject p = Store.find(st.patients, "id", i(rel, "patientId"));
            if (!key.isEmpty() && (s(e, "realName").contains(key) || s(e, "paNickName").contains(key)
                    || s(p, "py").toUpperCase().startsWith(key.toUpperCase()))) {
                found.computeIfAbsent(s(e, "letter"), k -> new ArrayList<>()).add(e);
            }
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> e : found.entrySet()) out.add(e.getKey(), el(e.getValue()));
        return ok(out);
    }

    /** One page of the patient's prescriptions, with the patient and a page of inquiry forms. */
    private JsonObject patientDetail(Req r) {
        JsonObject d = r.doctor();
        JsonObject rel = rel(r);
        int page = Math.max(1, r.i("page", 1)), rows = Math.max(1, r.i("row", 5));
        List<JsonObject> pres = new ArrayList<>();
        for (JsonObject p : prescriptions.visible(d)) {
            if (i(p, "patientId") == i(rel, "patientId")) pres.add(prescriptions.listItem(p));
        }
        List<JsonObject> exams = inquiries(d, i(rel, "patientId"));
        JsonObject reply = ok(page(pres, page, rows));
        reply.addProperty("totalPage", pages(pres.size(), rows));
        reply.add("extMap", obj("patientInfo", entity(st, rel), "examList", page(exams, page, rows),
                "examTotalPage", pages(exams.size(), rows)));
        return reply;
    }

    static <T> List<T> page(List<T> list, int page, int rows) {
        int from = Math.min(list.size(), (page - 1) * rows);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    static int pages(int count, int rows) {
        return (count + rows - 1) / rows;
    }

    /** The doctor's inquiry forms for the patient, newest first. */
    private List<JsonObject> inquiries(JsonObject d, int patientId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : Store.where(st.inquiries, "doctorId", i(d, "id"))) {
            if (i(q, "patientId") == patientId) out.add(q);
        }
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "createTime")).reversed());
        return out;
    }

    private JsonObject lastRecord(Req r) {
        JsonObject rel = rel(r);
        List<JsonObject> list = inquiries(r.doctor(), i(rel, "patientId"));
        if (!list.isEmpty()) {
            JsonObject q = list.get(0);
            return ok(obj("patientName", s(q, "patientName"), "patientAge", s(q, "patientAge"),
                    "patientSex", i(q, "patientSex"), "diagnosisResult", s(q, "diagnosisResult")));
        }
        JsonObject p = Store.find(st.patients, "id", i(rel, "patientId"));
        return ok(obj("patientName", s(p, "realName"), "patientAge", age(p), "patientSex", i(p, "sex"), "diagnosisResult", ""));
    }

    /** type 2 puts the patient on the blacklist, type 1 takes them off. */
    private JsonObject blacklist(Req r) {
        JsonObject rel = rel(r);
        int type = r.i("type", 0);
        if (type == 2 && i(rel, "yzId") != 0) throw new Fail(1, "该患者有专属医助服务，不能拉黑");
        if (type != 1 && type != 2) throw new Fail(1, "操作类型有误");
        rel.addProperty("status", type);
        return ok(new JsonObject());
    }

    private JsonObject relById(JsonObject d, String relId) {
        JsonObject rel = Store.find(st.relations, "id", relId);
        if (rel == null || i(rel, "doctorId") != i(d, "id")) throw new Fail(1, "患者不存在");
        return rel;
    }

    private JsonObject remark(Req r) {
        relById(r.doctor(), r.s("relId")).addProperty("paNickName", r.s("paNickName").trim());
        return ok(new JsonObject());
    }

    /** relIds = "[4,9]": these new patients have been seen. */
    private JsonObject markSeen(Req r) {
        JsonObject d = r.doctor();
        for (JsonElement id : r.json("relIds").getAsJsonArray()) relById(d, id.getAsString()).addProperty("seen", true);
        return ok(new JsonObject());
    }

    /** Patients with a visible conversation (messages or an open consultation), latest first. */
    private JsonObject conversations(Req r) {
        JsonObject d = r.doctor();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rel : rels(d)) {
            if (i(rel, "showFlg") == 2 || (messages(st, rel).isEmpty() && !b(rel, "consult"))) continue;
            JsonObject e = entity(st, rel);
            rows.add(obj("paId", s(e, "patientId"), "paImId", s(e, "paImId"),
                    "patientName", s(e, "paNickName").isEmpty() ? s(e, "realName") : s(e, "paNickName"),
                    "patientHeadImg", s(e, "headImg"), "gender", s(e, "sexTxt"), "age", s(e, "age"), "yzId", i(e, "yzId"),
                    "doctorImId", s(d, "imId"), "doctorHeadImg", s(d, "headImgUrl"), "doctorName", s(d, "realName"),
                    "lastContent", s(e, "lastContent"), "lastTime", s(e, "lastCommunicateTime")));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "lastTime")).reversed());
        return ok(page(rows, Math.max(1, r.i("page", 1)), Math.max(1, r.i("rows", 999))));
    }

    /** A page of messages before (old) or after (new) the anchor msgId, newest first. */
    private JsonObject history(Req r) {
        JsonObject d = r.doctor();
        JsonObject rel = rel(r);
        List<JsonObject> all = messages(st, rel);
        int rows = Math.max(1, r.i("rows", 20)), anchor = -1;
        for (int k = 0; k < all.size(); k++) {
            if (s(all.get(k), "id").equals(r.s("msgId"))) anchor = k;
        }
        List<JsonObject> picked;
        if (r.s("msgId").isEmpty()) picked = all.subList(Math.max(0, all.size() - rows), all.size());
        else if (anchor < 0) picked = new ArrayList<>();
        else if ("new".equals(r.s("pullType"))) picked = all.subList(anchor + 1, Math.min(all.size(), anchor + 1 + rows));
        else picked = all.subList(Math.max(0, anchor - rows), anchor);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : picked) {
            out.add(obj("sMsgId", s(m, "id"), "type", i(m, "type"), "contentType", s(m, "contentType"), "content", s(m, "content"),
                    "length", i(m, "length"), "extInfo", s(m, "extInfo").isEmpty() ? "{}" : s(m, "extInfo"),
                    "isRead", i(m, "isRead"), "msgFlg", i(m, "msgFlg"), "createTime", s(m, "createTime")));
        }
        Collections.reverse(out);
        JsonObject reply = ok(out);
        JsonObject p = Store.find(st.patients, "id", i(rel, "patientId"));
        reply.add("extMap", obj("self", obj("name", s(d, "imId")), "paImId", s(p, "imId")));
        return reply;
    }

    /** showFlg 2 hides the conversation from the list. */
    private JsonObject showConversation(Req r) {
        rel(r).addProperty("showFlg", r.i("showFlg", 1));
        return ok(new JsonObject());
    }

    /** The chat screen reports each command the doctor uses; kept as an audit log. */
    private JsonObject operation(Req r) {
        st.ops.add(obj("doctorId", i(r.doctor(), "id"), "operationType", r.s("operationType"), "createTime", Store.now()));
        return ok(new JsonObject());
    }

    /** presFlag 0 = no open consultation, 1 = open without a prescription, 2 = open with one. */
    private JsonObject checkConsultation(Req r) {
        JsonObject rel = rel(r);
        int flag = 0;
        if (b(rel, "consult")) {
            flag = 1;
            for (JsonObject p : prescriptions.visible(r.doctor())) {
                if (i(p, "patientId") == i(rel, "patientId") && s(p, "createTime").compareTo(s(rel, "consultTime")) >= 0) flag = 2;
            }
        }
        return ok(obj("presFlag", flag));
    }

    private JsonObject endConsultation(Req r, boolean refund) {
        JsonObject rel = rel(r);
        if (!b(rel, "consult")) throw new Fail(1, "当前没有进行中的问诊");
        rel.addProperty("consult", false);
        if (refund) rel.addProperty("refunded", true);
        return ok(new JsonObject());
    }

    private List<JsonObject> replyGroups(JsonObject d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Store.where(st.replyGroups, "doctorId", i(d, "id"))) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement c : g.getAsJsonArray("items")) items.add(obj("content", c.getAsString()));
            out.add(obj("groupId", i(g, "id"), "groupName", s(g, "name"), "item", items));
        }
        return out;
    }

    /** All groups for groupId "", otherwise a list holding only that group. */
    private JsonObject replyList(Req r) {
        List<JsonObject> all = replyGroups(r.doctor());
        if (r.s("groupId").isEmpty()) return ok(all);
        for (Iterator<JsonObject> it = all.iterator(); it.hasNext(); ) {
            if (!s(it.next(), "groupId").equals(r.s("groupId"))) it.remove();
        }
        if (all.isEmpty()) throw new Fail(1, "分组不存在");
        return ok(all);
    }

    private JsonObject newReplyGroup(Req r) {
        JsonObject d = r.doctor();
        String name = r.s("groupName").trim();
        if (name.isEmpty()) throw new Fail(1, "请输入分组名称");
        addReplyGroup(st, i(d, "id"), name);
        return ok(replyGroups(d));
    }

    /** A new, empty reply group of the doctor's. */
    static void addReplyGroup(Store st, int doctorId, String name) {
        st.replyGroups.add(obj("id", st.newId(), "doctorId", doctorId, "name", name, "items", new ArrayList<>()));
    }

    /** Renames the group and replaces its items with groupContent (a JSON array of texts). */
    private JsonObject editReplyGroup(Req r) {
        JsonObject d = r.doctor();
        JsonObject g = Store.find(st.replyGroups, "id", r.s("groupId"));
        if (g == null || i(g, "doctorId") != i(d, "id")) throw new Fail(1, "分组不存在");
        JsonElement items = r.json("groupContent");
        if (items.getAsJsonArray().size() > 10) throw new Fail(1, "每组最多10条快捷回复");
        if (!r.s("groupName").trim().isEmpty()) g.addProperty("name", r.s("groupName").trim());
        g.add("items", items);
        return ok(new JsonObject());
    }
}
