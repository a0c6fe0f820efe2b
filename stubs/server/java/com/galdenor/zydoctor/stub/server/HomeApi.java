/*
 * Backend stand-in written for this project: the workbench home (account state, banner, unread
 * message-centre count, latest prescriptions), message-centre reads, the doctor's announcement,
 * the start-up popup and the latest app version.
 */
package com.galdenor.zydoctor.stub.server;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

final class HomeApi extends Api {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private final PrescriptionApi prescriptions;

    HomeApi(Store st, PrescriptionApi prescriptions) {
        super(st);
        this.prescriptions = prescriptions;
    }

    @Override
    JsonObject call(String m, Req r) {
        switch (m) {
            case "doctor.app.home": return home(r);
            case "msgcenter.msg.read": return readMessages(r);
            case "doctor.send.notice": return publish(r);
            case "doctor.get.notice": return ok(notice(r.doctor()));
            case "doctor.cancel.notice": return cancel(r);
            case "doctor.app.popup": return ok(st.popups);
            case "app.version.last": return version(r);
            default: return null;
        }
    }

    private JsonObject home(Req r) {
        JsonObject d = r.doctor();
        int rows = Math.max(1, r.i("rows", 10)), unread = 0;
        for (JsonObject m : Store.where(st.centre, "doctorId", i(d, "id"))) {
            if (i(m, "isRead") == 0) unread++;
        }
        List<JsonObject> all = prescriptions.visible(d), items = new ArrayList<>();
        for (JsonObject p : PatientApi.page(all, Math.max(1, r.i("page", 1)), rows)) items.add(prescriptions.listItem(p));
        JsonObject reply = ok(obj("auditFlg", i(d, "auditFlg"), "orderCount", all.size(), "status", i(d, "status"),
                "advertList", st.adverts, "msgDisReadCount", unread, "presList", items, "funcFlag", i(d, "funcFlag"),
                "customerServiceFlag", 0, "customerServiceUrl", ""));
        reply.addProperty("totalPage", PatientApi.pages(all.size(), rows));
        return reply;
    }

    /** Marks one message (msgId) or all messages of a type (msgType) read. */
    private JsonObject readMessages(Req r) {
        JsonObject d = r.doctor();
        for (JsonObject m : Store.where(st.centre, "doctorId", i(d, "id"))) {
            if (r.s("msgId").isEmpty() ? s(m, "type").equals(r.s("msgType")) : s(m, "id").equals(r.s("msgId"))) {
                m.addProperty("isRead", 1);
            }
        }
        return ok(new JsonObject());
    }

    /** One announcement per doctor; a new one replaces the old. activeDays 0 = permanent. */
    private JsonObject publish(Req r) {
        JsonObject d = r.doctor();
        String content = r.s("content").trim();
        if (content.isEmpty() || content.length() > 500) throw new Fail(1, "请输入500字以内的公告内容");
        st.notices.removeAll(Store.where(st.notices, "doctorId", i(d, "id")));
        st.notices.add(obj("doctorId", i(d, "id"), "content", content, "toPatient", r.i("toPatient", 2),
                "activeDays", Math.max(0, r.i("activeDays", 0)), "createTime", Store.now()));
        return ok(new JsonObject());
    }

    /** The active announcement with its remaining days, or an empty one. */
    private JsonObject notice(JsonObject d) {
        JsonObject n = Store.find(st.notices, "doctorId", i(d, "id"));
        if (n != null) {
            int days = i(n, "activeDays");
            try {
                long start = new SimpleDateFormat("yyyy-MM-dd").parse(s(n, "createTime").substring(0, 10)).getTime();
                int left = days - (int) ((System.currentTimeMillis() - start) / DAY);
                if (days == 0 || left > 0) return obj("content", s(n, "content"), "createTime", s(n, "createTime"), "activeDays", days == 0 ? 0 : left);
            } catch (ParseException e) {
                throw new Fail(1, "公告数据有误");
            }
        }
        return obj("content", "", "createTime", "", "activeDays", 0);
    }

    private JsonObject cancel(Req r) {
        JsonObject d = r.doctor();
        if (s(notice(d), "content").isEmpty()) throw new Fail(1, "当前没有公告");
        st.notices.removeAll(Store.where(st.notices, "doctorId", i(d, "id")));
        return ok(new JsonObject());
    }

    /** last = true means a newer version than verSeq exists. */
    private JsonObject version(Req r) {
        boolean newer = r.i("verSeq", 0) < i(st.version, "verSeq");
        return ok(obj("last", newer, "isLast", newer, "updateType", i(st.version, "updateType"), "ver", s(st.version, "ver"),
                "downloadUrl", s(st.version, "downloadUrl")));
    }
}
