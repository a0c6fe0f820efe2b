/*
 * Backend stand-in written for this project: dosage forms, the drug catalogue (search by pinyin
 * initials, ready-made medicines by page), pricing at each pharmacy, package fees, the
 * incompatibility, dose-limit and availability checks, and the doctor's prescription templates and
 * proved recipes. Pricing and the checks are shared with the prescriptions.
 */
package com.galdenor.zydoctor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Answers eleven method names and returns null for any other, so the server asks the next group.
 * Items are "sku-qty" strings split at the last hyphen. Pricing multiplies the catalogue price by
 * the shop's factor and rounds to cents: a price of 2.5 at factor 1.2 gives 3.0, so ten units cost
 * 30.0, and with processFee 5 and 3 doses, singlePrice is 35 and totalAmount is 105. Refusals are
 * thrown as Fail codes: 5042 for an incompatible pair, 5043 over the dose limit, 5045 for a drug
 * off sale and 5048 below a form's minimum weight. Templates are found only among the calling
 * doctor's own.
 */
final class DrugApi extends Api {

    DrugApi(Store st) {
        super(st);
    }

    @Override
    JsonObject call(String m, Req r) {
        switch (m) {
            case "dosage.list": return dosageList(r);
            case "product.query": return query(r);
            case "product.query2": return readyMade(r);
            case "product.brand": return brands(r);
            case "dosage.package.fee": return packageFee(r);
            case "taboo.judge": return tabooJudge(r);
            case "prescription.taxiclimit": return limitCheck(r);
            case "prestemplate.checksku": return checkSku(r);
            case "prestemplate.save": return saveTemplate(r);
            case "prestemplate.list": return templateList(r);
            case "prestemplate.delete": return deleteTemplate(r);
            default: return null;
        }
    }

    JsonObject dosage(int id) {
        JsonObject o = Store.find(st.dosages, "id", id);
        if (o == null) throw new Fail(1, "剂型不存在");
        return o;
    }

    JsonObject product(String skuId) {
        JsonObject p = Store.find(st.products, "skuId", skuId.trim());
        if (p == null) throw new Fail(1, "药品不存在: " + skuId);
        return p;
    }

    static boolean available(JsonObject p, int dosageId) {
        return b(p, "onSale") && p.getAsJsonArray("dosages").contains(new JsonPrimitive(dosageId));
    }

    /** "101-10" → {"101", "10"}; "YF5-1" → {"YF5", "1"}. */
    static String[] split(String item) {
        int at = item.lastIndexOf('-');
        return new String[]{item.substring(0, at), item.substring(at + 1)};
    }

    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** A DrugEntity line: qty of the product at the shop's prices (shop may be null). */
    JsonObject line(JsonObject p, double qty, JsonObject shop) {
        double price = round(d(p, "price") * (shop == null ? 1 : d(shop, "factor")));
        return obj("skuId", i(p, "skuId"), "prodName", s(p, "prodName"), "unitName", s(p, "unitName"), "showNum", num(qty),
                "price", price, "weight", round(d(p, "weight") * qty), "total", round(price * qty), "yfId", 0, "amount", 0,
                "yfAddAmount", 0, "lowStocks", b(p, "onSale") ? 1 : 0, "doctorSine", false, "isDoctorSine", false);
    }

    /**
     * A BrandEntity: the prescription priced at one pharmacy. items are "sku-qty" per dose or
     * "YF<templateId>-<doses>" for a proved recipe whose members are in yfMap["YF<id>"].
     */
    JsonObject quote(JsonObject shop, JsonObject dosage, int number, JsonArray items, JsonObject yfMap) {
        List<JsonObject> lines = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        JsonObject members = new JsonObject();
        double single = 0, weight = 0, extra = 0;
        for (JsonElement e : items) {
            String[] item = split(e.getAsString());
            double qty = Double.parseDouble(item[1]);
            if (!item[0].startsWith("YF")) {
                JsonObject l = priced(item[0], qty, shop, missing);
                lines.add(l);
                single += d(l, "total");
                weight += d(l, "weight");
                continue;
            }
            JsonObject t = Store.find(st.templates, "id", item[0].substring(2));
            if (t == null) throw new Fail(1, "验方不存在");
            List<JsonObject> yf = new ArrayList<>();
            double sum = 0, w = 0;
            JsonArray listed = yfMap.has(item[0]) ? yfMap.getAsJsonArray(item[0]) : t.getAsJsonArray("items");
            for (JsonElement m : listed) {
                String[] member = split(m.getAsString());
                JsonObject l = priced(member[0], Double.parseDouble(member[1]), shop, missing);
                yf.add(l);
                sum += d(l, "total");
                w += d(l, "weight");
            }
            members.add(item[0].substring(2), el(yf));
            lines.add(obj("skuId", 0, "yfId", i(t, "id"), "prodName", s(t, "name"), "unitName", "付", "showNum", num(qty),
                    "price", round(sum), "weight", round(w * qty), "total", round(sum * qty + d(t, "amount")),
                    "amount", d(t, "amount"), "yfAddAmount", d(t, "amount"), "lowStocks", 1, "doctorSine", false, "isDoctorSine", false));
            single += sum * qty;
            weight += w * qty;
            extra += d(t, "amount");
        }
        double singlePrice = round(single + d(dosage, "processFee"));
        return obj("id", shop == null ? 0 : i(shop, "id"), "name", shop == null ? "" : s(shop, "name"),
                "lev", shop == null ? "" : s(shop, "lev"), "remark", shop == null ? "" : s(shop, "remark"),
                "url", shop == null ? "" : s(shop, "url"), "itemMemo", String.join("、", missing), "items", lines, "yfMap", members,
                "singlePrice", singlePrice, "singleWeight", round(weight), "totalWeight", round(weight * number),
                "totalAmount", round(singlePrice * number + extra));
    }

    private JsonObject priced(String skuId, double qty, JsonObject shop, List<String> missing) {
        JsonObject p = product(skuId);
        if (!b(p, "onSale")) throw new Fail(5045, "药方中有药材已下架");
        if (shop != null && shop.getAsJsonArray("missing").contains(new JsonPrimitive(i(p, "skuId")))) missing.add(s(p, "prodName"));
        return line(p, qty, shop);
    }

    /** Pharmacies serving the dosage form, as they would price it: soups in type_1, granules in type_2. */
    private JsonObject brands(Req r) {
        JsonObject param = r.json("param").getAsJsonObject();
        JsonObject dosage = dosage(r.i("type", 1));
        JsonObject yfMap = param.has("yfMap") ? param.getAsJsonObject("yfMap") : new JsonObject();
        List<JsonObject> soups = new ArrayList<>(), granules = new ArrayList<>();
        for (JsonObject shop : st.shops) {
            if (!shop.getAsJsonArray("dosageIds").contains(new JsonPrimitive(i(dosage, "id")))) continue;
            JsonObject q = quote(shop, dosage, Math.max(1, i(param, "number")), param.getAsJsonArray("items"), yfMap);
            (i(shop, "kind") == 2 ? granules : soups).add(q);
        }
        if (soups.isEmpty() && granules.isEmpty()) throw new Fail(1, "暂无可供应该剂型的药房");
        return ok(obj("type_1", soups, "type_2", granules));
    }

    private JsonObject dosageList(Req r) {
        Set<String> types = new HashSet<>(Arrays.asList(r.s("dosageType").split(",")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : st.dosages) {
            if (types.contains(s(o, "dosageType"))) {
                out.add(obj("id", i(o, "id"), "name", s(o, "name"), "breif", s(o, "breif"), "imgPath", s(o, "imgPath"),
                        "remark", s(o, "remark")));
            }
        }
        return ok(out);
    }

    /** Drugs available in the dosage form whose pinyin initials or name match the typed code. */
    private JsonObject query(Req r) {
        String code = r.s("code").trim();
        int dosageId = r.i("dosageId", 0);
        JsonObject shop = r.s("shopId").isEmpty() ? null : Store.find(st.shops, "id", r.s("shopId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.products) {
            if (out.size() < 20 && available(p, dosageId)
                    && (s(p, "py").startsWith(code.toUpperCase()) || s(p, "prodName").contains(code))) {
                out.add(line(p, 1, shop));
            }
        }
        return ok(out);
    }

    /** Ready-made medicines of the dosage form, page by page. */
    private JsonObject readyMade(Req r) {
        JsonObject dosage = dosage(r.i("dosageId", 11));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : st.products) {
            if (available(p, i(dosage, "id"))) {
                list.add(obj("skuId", i(p, "skuId"), "prodName", s(p, "prodName"), "price", d(p, "price"), "weight", d(p, "weight"),
                        "unitName", s(p, "unitName"), "simgUrl", s(p, "simgUrl"), "introduction", s(p, "introduction"),
                        "remark", s(p, "remark")));
            }
        }
        return ok(obj("dosageName", s(dosage, "name"), "serviceRate", i(dosage, "serviceRate"), "memo", s(dosage, "memo"),
                "list", PatientApi.page(list, Math.max(1, r.i("page", 1)), Math.max(1, r.i("rows", 20)))));
    }

    /** The fee for packaging the form; 5048 (still with the fee) below the form's minimum weight. */
    private JsonObject packageFee(Req r) {
        JsonObject dosage = dosage(r.i("dosageId", 0));
        double fee = d(dosage, "packageFee"), min = d(dosage, "minWeight");
        if (min > 0 && r.i("number", 1) * r.d("weight") < min) {
            throw new Fail(5048, "总重量不足" + num(min) + "克，无法制作" + s(dosage, "name"), new JsonPrimitive(fee));
        }
        return ok(fee);
    }

    /** "甲和乙" for each incompatible pair among the skus. */
    List<String> tabooPairs(Set<Integer> skus) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : st.taboos) {
            JsonArray pair = e.getAsJsonArray();
            if (skus.contains(pair.get(0).getAsInt()) && skus.contains(pair.get(1).getAsInt())) {
                out.add(s(product(pair.get(0).getAsString()), "prodName") + "和" + s(product(pair.get(1).getAsString()), "prodName"));
            }
        }
        return out;
    }

    /** {name, weight over, number asked, limit} for each "sku-qty" above the drug's maximum dose. */
    List<JsonObject> overLimits(List<String> items) {
        List<JsonObject> out = new ArrayList<>();
        for (String item : items) {
            String[] sq = split(item);
            if (sq[0].startsWith("YF")) continue;
            JsonObject p = product(sq[0]);
            double qty = Double.parseDouble(sq[1]), max = d(p, "maxDose");
            if (max > 0 && qty > max) {
                out.add(obj("name", s(p, "prodName"), "weight", round(qty - max), "number", qty, "limit", max));
            }
        }
        return out;
    }

    private JsonObject tabooJudge(Req r) {
        Set<Integer> skus = new HashSet<>();
        for (JsonElement e : r.json("param").getAsJsonArray()) skus.add(e.getAsInt());
        List<String> pairs = tabooPairs(skus);
        if (pairs.isEmpty()) return ok(new JsonObject());
        throw new Fail(5042, "处方中存在配伍禁忌", new JsonPrimitive("[" + String.join(",", pairs) + "]"));
    }

    private JsonObject limitCheck(Req r) {
        List<String> items = new ArrayList<>();
        for (JsonElement e : r.json("param").getAsJsonArray()) items.add(e.getAsString());
        List<JsonObject> over = overLimits(items);
        if (over.isEmpty()) return ok(new JsonObject());
        throw new Fail(5043, "处方中有药材超出限量", el(over));
    }

    /** checkResult 2 with the names of "sku-name" items not available in the dosage form, else 1. */
    private JsonObject checkSku(Req r) {
        JsonObject param = r.json("param").getAsJsonObject();
        List<String> missing = new ArrayList<>();
        for (JsonElement e : param.getAsJsonArray("items")) {
            String item = e.getAsString();
            int at = item.indexOf('-');
            JsonObject p = Store.find(st.products, "skuId", at < 0 ? item : item.substring(0, at));
            if (p == null || !available(p, i(param, "dosageId"))) missing.add(at < 0 ? item : item.substring(at + 1));
        }
        return ok(obj("checkResult", missing.isEmpty() ? 1 : 2, "goodsNames", String.join("、", missing)));
    }

    /** Creates (no templateId) or replaces a template (type 0) or proved recipe (type 1). */
    private JsonObject saveTemplate(Req r) {
        JsonObject d = r.doctor();
        JsonObject param = r.json("param").getAsJsonObject();
        String name = s(param, "name").trim();
        if (name.isEmpty() || name.length() > 8) throw new Fail(1, "请输入8个字以内的名称");
        int type = i(param, "templateType");
        double amount = type == 1 ? d(param, "amount") : 0;
        if (amount < 0 || amount > 10000) throw new Fail(1, "验方费用须在0-10000元之间");
        dosage(i(param, "dosageId"));
        JsonArray items = param.getAsJsonArray("items");
        if (items == null || items.size() == 0) throw new Fail(1, "请添加药品");
        for (JsonElement e : items) {
            String[] item = split(e.getAsString());
            product(item[0]);
            if (Double.parseDouble(item[1]) <= 0) throw new Fail(1, "药品用量有误");
        }
        JsonObject t;
        if (s(param, "templateId").isEmpty()) {
            t = obj("id", st.newId(), "doctorId", i(d, "id"), "createTime", Store.now());
            st.templates.add(t);
        } else {
            t = template(d, s(param, "templateId"));
        }
        t.addProperty("templateType", type);
        t.addProperty("name", name);
        t.addProperty("dosageId", i(param, "dosageId"));
        t.addProperty("memo", s(param, "memo"));
        t.addProperty("amount", amount);
        t.add("items", items);
        return ok(new JsonObject());
    }

    private JsonObject template(JsonObject d, String id) {
        JsonObject t = Store.find(st.templates, "id", id);
        if (t == null || i(t, "doctorId") != i(d, "id")) throw new Fail(1, "模板不存在");
        return t;
    }

    /** The doctor's templates of a type, newest first; with a dosage form, which drugs it lacks. */
    private JsonObject templateList(Req r) {
        JsonObject d = r.doctor();
        int dosageId = r.i("dosageId", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : Store.where(st.templates, "doctorId", i(d, "id"))) {
            if (i(t, "templateType") != r.i("templateType", 0) || !r.s("templateId").isEmpty() && !s(t, "id").equals(r.s("templateId"))) continue;
            List<JsonObject> items = new ArrayList<>();
            List<String> summary = new ArrayList<>(), lacking = new ArrayList<>();
            for (JsonElement e : t.getAsJsonArray("items")) {
                String[] item = split(e.getAsString());
                JsonObject p = product(item[0]);
                JsonObject l = line(p, Double.parseDouble(item[1]), null);
                boolean ok = dosageId == 0 ? b(p, "onSale") : available(p, dosageId);
                l.addProperty("lowStocks", ok ? 1 : 0);
                if (!ok) lacking.add(s(p, "prodName"));
                items.add(l);
                summary.add(s(p, "prodName") + s(l, "showNum") + s(p, "unitName"));
            }
            JsonObject dosage = Store.find(st.dosages, "id", i(t, "dosageId"));
            out.add(obj("templateId", s(t, "id"), "name", s(t, "name"), "dosageId", s(t, "dosageId"), "memo", s(t, "memo"),
                    "amount", d(t, "amount"), "templateType", i(t, "templateType"), "typeName", dosage == null ? "" : s(dosage, "name"),
                    "item", String.join(" ", summary), "outOfStock", String.join("、", lacking), "items", items,
                    "createTime", s(t, "createTime")));
        }
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "createTime")).thenComparing(o -> i(o, "templateId")).reversed());
        return ok(out);
    }

    private JsonObject deleteTemplate(Req r) {
        st.templates.remove(template(r.doctor(), r.s("templateId")));
        return ok(new JsonObject());
    }
}
