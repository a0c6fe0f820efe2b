/*
 * Backend stand-in written for this project: one API request as the handlers see it, the query
 * string, form or multipart fields merged into one map, the uploaded files, and the doctor found
 * by the token field.
 */
package com.galdenor.zydoctor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {

    /** One multipart file part: field name, file name and bytes. */
    static final class Part {
        final String field;
        final String fileName;
        final byte[] data;

        Part(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    final Map<String, String> p = new HashMap<>();
    final List<Part> files = new ArrayList<>();
    private final Store st;

    Req(Store st) {
        this.st = st;
    }

    /** The field as sent, or "" when absent. */
    String s(String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** The field as a whole number; absent or empty gives def. */
    int i(String key, int def) {
        String v = s(key).trim();
        return v.isEmpty() ? def : (int) Double.parseDouble(v);
    }

    double d(String key) {
        String v = s(key).trim();
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** A JSON field, parsed leniently (the app sends some with unquoted keys). */
    JsonElement json(String key) {
        JsonReader reader = new JsonReader(new StringReader(s(key)));
        reader.setLenient(true);
        return new JsonParser().parse(reader);
    }

    /** The doctor whose session the token names; 4004 when there is none. */
    JsonObject doctor() {
        JsonObject d = st.doctorByToken(s("token"));
        if (d == null) throw new Api.Fail(4004, "登录已失效，请重新登录");
        return d;
    }
}
