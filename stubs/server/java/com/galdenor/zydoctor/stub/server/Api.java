/*
 * Backend stand-in written for this project: the base of the method groups, with the reply
 * envelope {code, msg, result} (code 0 = success, a msg on every error) and small JSON helpers.
 */
package com.galdenor.zydoctor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

abstract class Api {

    /** A refusal: becomes an error envelope (result stays an object unless one is given). */
    static final class Fail extends RuntimeException {
        final int code;
        final JsonElement result;

        Fail(int code, String msg) {
            this(code, msg, new JsonObject());
        }

        Fail(int code, String msg, JsonElement result) {
            super(msg);
            this.code = code;
            this.result = result;
        }
    }

    final Store st;

    Api(Store st) {
        this.st = st;
    }

    /** Answers the method (its name without "ddzy.chmedicine."), or returns null if not ours. */
    abstract JsonObject call(String m, Req r);

    static JsonObject ok(Object result) {
        return envelope(0, "成功", result);
    }

    static JsonObject envelope(int code, String msg, Object result) {
        return obj("code", code, "msg", msg, "result", result);
    }

    /** An object from key, value pairs; values may be strings, numbers, booleans, JSON or lists. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        JsonArray a = new JsonArray();
        for (Object o : (Collection<?>) v) a.add(el(o));
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    /** Money and weights keep two decimals. */
    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
