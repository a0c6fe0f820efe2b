/*
 * Backend stand-in written for this project: its state, kept in memory as lists of JSON rows and
 * seeded from stubs/server/seed.json (one doctor account, a few patients, reference data). Seed
 * strings starting with "/img/" become this server's generated pictures. Tests may read and change
 * the rows to check or set up what the app sees.
 */
package com.galdenor.zydoctor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    final String baseUrl;
    /** Where uploads are kept and served from (/uploads/NAME). */
    public final File uploadDir;
    final JsonObject seed;
    public final List<JsonObject> doctors, titles, departments, diseases, areas, dosages, products, shops,
            patients, relations, groups, inquiries, messages, replyGroups, templates, notices, centre,
            adverts, popups, wechatUsers, prescriptions = new ArrayList<>(), ops = new ArrayList<>();
    /** Pairs of sku ids that must not be prescribed together. */
    public final JsonArray taboos;
    /** The latest app version offered by app.version.last. */
    public final JsonObject version;
    /** SMS codes by mobile: {code, expiry in ms}. */
    public final Map<String, String[]> smsCodes = new HashMap<>();
    /** WeChat's one-time authorization codes: code to the consenting user's unionid. */
    final Map<String, String> wechatCodes = new HashMap<>();
    private int nextId = 1000;

    Store(String baseUrl, File uploadDir, String seedText) {
        this.baseUrl = baseUrl;
        this.uploadDir = uploadDir;
        seed = new JsonParser().parse(seedText.replace("\"/img/", "\"" + baseUrl + "img/")).getAsJsonObject();
        doctors = table("doctors");
        titles = table("titles");
        departments = table("departments");
        diseases = table("diseases");
        areas = table("areas");
        dosages = table("dosages");
        products = table("products");
        shops = table("shops");
        patients = table("patients");
        relations = table("relations");
        groups = table("groups");
        inquiries = table("inquiries");
        messages = table("messages");
        replyGroups = table("replyGroups");
        templates = table("templates");
        notices = table("notices");
        centre = table("centre");
        adverts = table("adverts");
        popups = table("popups");
        wechatUsers = table("wechatUsers");
        taboos = seed.getAsJsonArray("taboos");
        version = seed.getAsJsonObject("version");
    }

    List<JsonObject> table(String name) {
        List<JsonObject> rows = new ArrayList<>();
        if (seed.has(name)) {
            for (JsonElement e : seed.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The SMS code last sent to the mobile, or null. */
    public String smsCode(String mobile) {
        String[] c = smsCodes.get(mobile);
        return c == null ? null : c[0];
    }

    /**
     * What the WeChat app does when its user consents to the app's sign-in request: a one-time
     * code for that user (by unionid), handed back to the app and exchanged at
     * /sns/oauth2/access_token.
     */
    public String wechatAuthorize(String unionId) {
        String code = "wx-code-" + newId();
        wechatCodes.put(code, unionId);
        return code;
    }

    int newId() {
        return ++nextId;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static JsonObject find(List<JsonObject> rows, String key, Object value) {
        for (JsonObject o : rows) {
            if (Api.s(o, key).equals(String.valueOf(value))) return o;
        }
        return null;
    }

    static List<JsonObject> where(List<JsonObject> rows, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (Api.s(o, key).equals(String.valueOf(value))) out.add(o);
        }
        return out;
    }

    JsonObject doctorByToken(String token) {
        return token.isEmpty() ? null : find(doctors, "token", token);
    }

    /** Stores an uploaded file and returns its absolute URL. */
    String save(Req.Part part) {
        String name = newId() + "-" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        try {
            Files.write(new File(uploadDir, name).toPath(), part.data);
        } catch (IOException e) {
            throw new Api.Fail(1, "文件保存失败");
        }
        return baseUrl + "uploads/" + name;
    }
}
