/*
 * Serves the shop area's calls from in-memory tables: the constructor binds each path to a
 * handler, and each handler reads request parameters, scans or looks up rows through the server,
 * and returns a Reply, either ok with Gson JSON or a refusal with a message. List handlers filter
 * rows, optionally sort them, and page them, adding a total count under the list's name plus
 * "_count". Viewing goods details while logged in also moves that goods to the top of the member's
 * browsing history, which the browse list then reads. Cart and browse-history changes hold the
 * lock of the server's table list, and coupon taking holds the coupon row's lock. New cart,
 * favourite and voucher ids all come from one shared counter.
 */
package com.galvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.galvebex.stub.StubServer.str;

/**
 * The stub server's answers to the calls of the app's `shop` area: goods lists, details,
 * evaluations, stores, coupons, favourites, browsing history and the cart add.
 * Tables: goods, stores, evaluations (and the order area's evaluate), coupons, vouchers (coupons
 * taken), favorites, favorites_store, browse, cart, search_words, activities, specials, store_classes, promotions,
 * entrances.
 */
class ShopRoutes {
    private final StubServer server;
    private int nextId = 1;

    ShopRoutes(StubServer server) {
        this.server = server;
        server.route("index/search_key_list", this::searchWords);
        server.route("goods/goods_list", this::goodsList);
        server.route("store/store_goods", this::storeGoods);
        server.route("store/store_new_goods", this::storeNewGoods);
        server.route("goods/goods_detail", this::goodsDetail);
        server.route("goods/calc", this::calc);
        server.route("goods/goods_evaluate", this::goodsEvaluate);
        server.route("member_cart/cart_add", this::cartAdd);
        server.route("member_favorites/favorites_add", this::favoritesAdd);
        server.route("member_favorites/favorites_list", this::favoritesList);
        server.route("member_favorites_store/favorites_add", this::storeFavoritesAdd);
        server.route("member_favorites_store/favorites_list", this::storeFavoritesList);
        server.route("member_goodsbrowse/browse_list", this::browseList);
        server.route("member_goodsbrowse/browse_clearall", this::browseClear);
        server.route("activity/detail", this::activity);
        server.route("index/special", this::special);
        server.route("store/store_info", this::storeInfo);
        server.route("store/store_goods_rank", this::storeGoodsRank);
        server.route("store/store_promotion", this::storePromotion);
        server.route("store/store_intro", this::storeIntro);
        server.route("store/store_goods_class", this::storeGoodsClass);
        server.route("shop/storeList", this::storeList);
        server.route("shop/shop_list", this::storeList);
        server.route("voucher/voucher_tpl_list", this::couponList);
        server.route("member_voucher/voucher_freeex", this::couponTake);
    }
    private static double num(JsonObject row, String field) {
        try {
            return Double.parseDouble(str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** One page of rows as datas {field: [...]}, by curpage (number) and page (size). */
    private static Reply page(List<JsonObject> items, Request request, String field) {
        Reply reply = Reply.pageIn(field, items, request);
        ((JsonObject) reply.datas).addProperty(field + "_count", items.size());
        return reply;
    }

    private int count(String table, String field, String value) {
        int n = 0;
        for (JsonObject row : server.rows(table)) {
            if (str(row, field).equals(value)) {
                n++;
            }
        }
        return n;
    }

    /** A goods row in the shape of RecGoods (lists) with its image url and counts. */
    private JsonObject listGoods(JsonObject goods) {
        JsonObject item = goods.deepCopy();
        item.remove("spec");
        item.addProperty("goods_image_url", str(goods, "goods_image").split(",")[0]);
        item.addProperty("evaluation_count", evaluationCount(str(goods, "goods_id")));
        item.addProperty("goods_collect", count("favorites", "goods_id", str(goods, "goods_id")));
        return item;
    }

    /** The seeded evaluations and those the order area's evaluation keeps in table "evaluate". */
    private List<JsonObject> evaluations() {
        List<JsonObject> all = server.rows("evaluations");
        all.addAll(server.rows("evaluate"));
        return all;
    }

    private int evaluationCount(String goodsId) {
        int n = 0;
        for (JsonObject eval : evaluations()) {
            if (str(eval, "geval_goodsid").equals(goodsId)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject store(String storeId) {
        return server.find("stores", "store_id", storeId);
    }

    // ---- goods ----

    private Reply searchWords(Request request) {
        List<String> words = new ArrayList<>();
        for (JsonObject row : server.rows("search_words")) {
            words.add(str(row, "word"));
        }
        JsonObject datas = new JsonObject();
        datas.add("list", new com.google.gson.Gson().toJsonTree(words));
        return Reply.ok(datas);
    }

    /**
     * goods_list and store_goods: filtered by gc_id, b_id, store_id, stc_id, keyword, price range
     * and the yes/no conditions; sorted by keyType (1 sales, 2 favourites, 3 price) and order
     * (1 ascending, 2 descending).
     */
    private Reply goodsList(Request request) {
        return goodsList(request, request.param("keyType"));
    }

    /** store_goods: the store screens send keyType 2 for price and 3 for sales. */
    private Reply storeGoods(Request request) {
        String keyType = request.param("keyType");
        return goodsList(request, "2".equals(keyType) ? "3" : "3".equals(keyType) ? "1" : keyType);
    }

    private Reply goodsList(Request request, String keyType) {
        List<JsonObject> found = new ArrayList<>();
        String keyword = request.param("keyword");
        for (JsonObject goods : server.rows("goods")) {
            if (!matches(goods, request, "gc_id", "gc_id") || !matches(goods, request, "b_id", "brand_id")
                    || !matches(goods, request, "store_id", "store_id") || !inClass(goods, request.param("stc_id"))) {
                continue;
            }
            if (!empty(keyword) && !str(goods, "goods_name").contains(keyword.trim())) {
                continue;
            }
            double price = num(goods, "goods_promotion_price");
            if (!empty(request.param("price_from")) && price < Double.parseDouble(request.param("price_from"))) {
                continue;
            }
            if (!empty(request.param("price_to")) && price > Double.parseDouble(request.param("price_to"))) {
                continue;
            }
            if (!flag(request.param("gift"), "1".equals(str(goods, "have_gift")))
                    || !flag(request.param("groupbuy"), "groupbuy".equals(str(goods, "gcgx_type")))
                    || !flag(request.param("xianshi"), "xianshi".equals(str(goods, "gcgx_type")))) {
                continue;
            }
            JsonObject store = store(str(goods, "store_id"));
            if (!flag(request.param("own_shop"), store != null && "1".equals(str(store, "is_own_shop")))) {
                continue;
            }
            found.add(listGoods(goods));
        }
        sort(found, keyType, request.param("order"));
        return page(found, request, "goods_list");
    }

    /** A store class holds the goods of its own and of its sub-classes. */
    private boolean inClass(JsonObject goods, String stcId) {
        if (empty(stcId) || stcId.equals(str(goods, "stc_id"))) {
            return true;
        }
        JsonObject goodsClass = server.find("store_classes", "stc_id", str(goods, "stc_id"));
        return goodsClass != null && stcId.equals(str(goodsClass, "stc_parent_id"));
    }

    private static boolean matches(JsonObject row, Request request, String param, String field) {
        String wanted = request.param(param);
        return empty(wanted) || wanted.equals(str(row, field));
    }

    /** A yes/no condition: "1" wants the goods to have it, "0" not to, anything else either. */
    private static boolean flag(String wanted, boolean has) {
        return !"1".equals(wanted) && !"0".equals(wanted) || "1".equals(wanted) == has;
    }

    private static void sort(List<JsonObject> goods, String keyType, String order) {
        final String field = "1".equals(keyType) ? "goods_salenum" : "2".equals(keyType) ? "goods_collect"
                : "3".equals(keyType) ? "goods_promotion_price" : null;
        if (field == null) {
            return;
        }
        Comparator<JsonObject> byField = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(num(a, field), num(b, field));
            }
        };
        Collections.sort(goods, "2".equals(order) ? Collections.reverseOrder(byField) : byField);
    }

    private Reply storeNewGoods(Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject goods : server.rows("goods")) {
            if (str(goods, "store_id").equals(request.param("store_id"))) {
                found.add(listGoods(goods));
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "goods_addtime").compareTo(str(a, "goods_addtime"));
            }
        });
        return page(found, request, "goods_list");
    }

    private Reply goodsDetail(Request request) {
        JsonObject goods = server.find("goods", "goods_id", String.valueOf(request.param("goods_id")));
        if (goods == null) {
            return Reply.refuse("商品不存在");
        }
        String goodsId = str(goods, "goods_id");
        JsonObject user = server.userFor(request);
        if (user != null) {
            browse(str(user, "member_id"), goodsId);
        }
        JsonObject info = new JsonObject();
        for (String field : new String[] {"goods_id", "goods_name", "goods_jingle", "goods_price", "gcgx_type"}) {
            info.addProperty(field, str(goods, field));
        }
        info.addProperty("goods_salenum", (int) num(goods, "goods_salenum"));
        info.addProperty("gcgx_price", num(goods, "goods_promotion_price"));
        info.addProperty("gcgx_line_through_price", num(goods, "goods_marketprice"));
        info.addProperty("down_price", String.format(Locale.US, "%.2f",
                num(goods, "goods_price") - num(goods, "goods_promotion_price")));
        info.addProperty("remark", "groupbuy".equals(str(goods, "gcgx_type")) ? "限量抢购"
                : "xianshi".equals(str(goods, "gcgx_type")) ? "限时折扣" : "");
        info.addProperty("cart", 1);
        info.addProperty("evaluation_count", evaluationCount(goodsId));
        // The spec of this goods, the spec keys over all goods of its common id, and the map from
        // joined value ids to goods ids.
        JsonArray spec = goods.has("spec") ? goods.getAsJsonArray("spec") : new JsonArray();
        info.add("spec", spec);
        Map<String, JsonObject> keys = new LinkedHashMap<>();
        JsonObject specList = new JsonObject();
        for (JsonObject variant : server.rows("goods")) {
            if (!str(variant, "goods_commonid").equals(str(goods, "goods_commonid"))) {
                continue;
            }
            StringBuilder key = new StringBuilder();
            JsonArray items = variant.has("spec") ? variant.getAsJsonArray("spec") : new JsonArray();
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                key.append(key.length() == 0 ? "" : "|").append(str(item, "specValueId"));
                JsonObject specKey = keys.get(str(item, "specId"));
                if (specKey == null) {
                    specKey = new JsonObject();
                    specKey.addProperty("specId", str(item, "specId"));
                    specKey.addProperty("specName", str(item, "specName"));
                    specKey.add("specValues", new JsonArray());
                    keys.put(str(item, "specId"), specKey);
                }
                specKey.getAsJsonArray("specValues").add(item.deepCopy());
            }
            specList.addProperty(key.toString(), str(variant, "goods_id"));
        }
        JsonArray specDetail = new JsonArray();
        for (JsonObject key : keys.values()) {
            specDetail.add(key);
        }
        info.add("spec_detail", specDetail);

        JsonObject datas = new JsonObject();
        datas.add("goods_info", info);
        datas.addProperty("goods_image", str(goods, "goods_image"));
        datas.add("spec_list", specList);
        datas.add("goods_hair_info", hairInfo(goods, null));
        JsonArray evals = new JsonArray();
        for (JsonObject eval : evaluations()) {
            if (str(eval, "geval_goodsid").equals(goodsId) && evals.size() < 3) {
                evals.add(eval);
            }
        }
        datas.add("goods_eval_list", evals);
        JsonArray commend = new JsonArray();
        for (JsonObject other : server.rows("goods")) {
            if (str(other, "store_id").equals(str(goods, "store_id")) && !str(other, "goods_id").equals(goodsId)) {
                commend.add(listGoods(other));
            }
        }
        datas.add("goods_commend_list", commend);
        JsonObject store = store(str(goods, "store_id"));
        JsonObject storeInfo = new JsonObject();
        storeInfo.addProperty("store_id", str(goods, "store_id"));
        storeInfo.addProperty("store_name", store == null ? str(goods, "store_name") : str(store, "store_name"));
        JsonObject credit = new JsonObject();
        for (String field : new String[] {"store_desccredit", "store_servicecredit", "store_deliverycredit"}) {
            JsonObject one = new JsonObject();
            one.addProperty("credit", "5.0");
            one.addProperty("percent_text", "");
            credit.add(field, one);
        }
        storeInfo.add("store_credit", credit);
        datas.add("store_info", storeInfo);
        datas.add("gift_array", goods.has("gift_array") ? goods.get("gift_array") : new JsonArray());
        datas.addProperty("is_favorate", user != null
                && has("favorites", "member_id", str(user, "member_id"), "goods_id", goodsId));
        datas.addProperty("platform_coupons", String.valueOf(count("coupons", "store_id", "0")));
        return Reply.ok(datas);
    }

    /** The delivery of one piece: its stock and the freight check-out charges for it. */
    private JsonObject hairInfo(JsonObject goods, String areaName) {
        boolean inStock = num(goods, "goods_storage") > 0;
        JsonObject hair = new JsonObject();
        hair.addProperty("area_name", areaName == null ? "全国" : areaName);
        hair.addProperty("if_store", inStock);
        hair.addProperty("if_store_cn", inStock ? "有货" : "无货");
        double freight = OrderRoutes.freight(num(goods, "goods_price"));
        hair.addProperty("content", freight == 0 ? "免运费" : "运费￥" + OrderRoutes.money(freight));
        return hair;
    }

    private boolean has(String table, String field1, String value1, String field2, String value2) {
        for (JsonObject row : server.rows(table)) {
            if (str(row, field1).equals(value1) && str(row, field2).equals(value2)) {
                return true;
            }
        }
        return false;
    }

    /** Puts the goods at the top of the member's browsing history. */
    private void browse(String memberId, String goodsId) {
        List<JsonObject> table = server.table("browse");
        synchronized (table) {
            for (int i = table.size() - 1; i >= 0; i--) {
                if (str(table.get(i), "member_id").equals(memberId) && str(table.get(i), "goods_id").equals(goodsId)) {
                    table.remove(i);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("member_id", memberId);
            row.addProperty("goods_id", goodsId);
            row.addProperty("browsetime_text", now());
            table.add(0, row);
        }
    }

    private Reply calc(Request request) {
        JsonObject goods = server.find("goods", "goods_id", String.valueOf(request.param("goods_id")));
        if (goods == null) {
            return Reply.refuse("商品不存在");
        }
        JsonObject area = server.find("areas", "area_id", String.valueOf(request.param("area_id")));
        return Reply.ok(hairInfo(goods, area == null ? request.param("area_id") : str(area, "area_name")));
    }

    private Reply goodsEvaluate(Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject eval : evaluations()) {
            if (str(eval, "geval_goodsid").equals(request.param("goods_id")) && ofType(eval, request.param("type"))) {
                found.add(eval);
            }
        }
        return page(found, request, "goods_eval_list");
    }

    /** The comment screen's labels: 1 good (4-5), 2 medium (3), 3 bad (1-2), 4 with pictures. */
    private static boolean ofType(JsonObject eval, String type) {
        double score = num(eval, "geval_scores");
        JsonArray images = eval.has("geval_image_240") ? eval.getAsJsonArray("geval_image_240") : new JsonArray();
        return "1".equals(type) ? score >= 4 : "2".equals(type) ? score == 3 : "3".equals(type) ? score <= 2
                : "4".equals(type) ? images.size() > 0 : true;
    }

    private Reply cartAdd(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject goods = server.find("goods", "goods_id", String.valueOf(request.param("goods_id")));
        if (goods == null) {
            return Reply.refuse("商品不存在");
        }
        int quantity = request.intParam("quantity", 0);
        if (quantity < 1) {
            return Reply.refuse("购买数量不正确");
        }
        String memberId = str(user, "member_id");
        List<JsonObject> cart = server.table("cart");
        synchronized (cart) {
            for (JsonObject row : cart) {
                if (str(row, "member_id").equals(memberId) && str(row, "goods_id").equals(str(goods, "goods_id"))) {
                    quantity += (int) num(row, "goods_num");
                    if (quantity > num(goods, "goods_storage")) {
                        return Reply.refuse("库存不足");
                    }
                    row.addProperty("goods_num", String.valueOf(quantity));
                    return Reply.ok(new JsonObject());
                }
            }
            if (quantity > num(goods, "goods_storage")) {
                return Reply.refuse("库存不足");
            }
            JsonObject row = new JsonObject();
            row.addProperty("cart_id", "c" + newId());
            row.addProperty("member_id", memberId);
            row.addProperty("goods_id", str(goods, "goods_id"));
            row.addProperty("goods_num", String.valueOf(quantity));
            cart.add(row);
        }
        return Reply.ok(new JsonObject());
    }

    // ---- favourites and history ----

    private Reply favoritesAdd(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject goods = server.find("goods", "goods_id", String.valueOf(request.param("goods_id")));
        if (goods == null) {
            return Reply.refuse("商品不存在");
        }
        if (has("favorites", "member_id", str(user, "member_id"), "goods_id", str(goods, "goods_id"))) {
            return Reply.refuse("您已经收藏了该商品");
        }
        JsonObject row = new JsonObject();
        row.addProperty("fav_id", newId());
        row.addProperty("member_id", str(user, "member_id"));
        row.addProperty("goods_id", str(goods, "goods_id"));
        row.addProperty("fav_time", now());
        server.table("favorites").add(0, row);
        return Reply.ok(new JsonObject());
    }

    private Reply favoritesList(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject fav : server.rows("favorites")) {
            JsonObject goods = server.find("goods", "goods_id", str(fav, "goods_id"));
            if (goods != null && str(fav, "member_id").equals(str(user, "member_id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("fav_id", str(fav, "fav_id"));
                for (String field : new String[] {"goods_id", "goods_name", "goods_price", "store_id"}) {
                    item.addProperty(field, str(goods, field));
                }
                item.addProperty("goods_image_url", str(goods, "goods_image").split(",")[0]);
                found.add(item);
            }
        }
        return page(found, request, "favorites_list");
    }

    private Reply storeFavoritesAdd(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject store = store(String.valueOf(request.param("store_id")));
        if (store == null) {
            return Reply.refuse("店铺不存在");
        }
        if (has("favorites_store", "member_id", str(user, "member_id"), "store_id", str(store, "store_id"))) {
            return Reply.refuse("您已经收藏了该店铺");
        }
        JsonObject row = new JsonObject();
        row.addProperty("member_id", str(user, "member_id"));
        row.addProperty("store_id", str(store, "store_id"));
        row.addProperty("fav_time", now());
        server.table("favorites_store").add(0, row);
        return Reply.ok(new JsonObject());
    }

    private Reply storeFavoritesList(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject fav : server.rows("favorites_store")) {
            JsonObject store = store(str(fav, "store_id"));
            if (store != null && str(fav, "member_id").equals(str(user, "member_id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("store_id", str(store, "store_id"));
                item.addProperty("store_name", str(store, "store_name"));
                item.addProperty("fav_time_text", str(fav, "fav_time"));
                item.addProperty("store_collect", String.valueOf(count("favorites_store", "store_id", str(store, "store_id"))));
                item.addProperty("store_avatar_url", str(store, "store_avatar"));
                item.addProperty("goods_count", String.valueOf(count("goods", "store_id", str(store, "store_id"))));
                found.add(item);
            }
        }
        return page(found, request, "favorites_list");
    }

    private Reply browseList(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : server.rows("browse")) {
            JsonObject goods = server.find("goods", "goods_id", str(row, "goods_id"));
            if (goods != null && str(row, "member_id").equals(str(user, "member_id"))) {
                JsonObject item = listGoods(goods);
                item.addProperty("browsetime_text", str(row, "browsetime_text"));
                found.add(item);
            }
        }
        return page(found, request, "goodsbrowse_list");
    }

    private Reply browseClear(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        List<JsonObject> table = server.table("browse");
        synchronized (table) {
            for (int i = table.size() - 1; i >= 0; i--) {
                if (str(table.get(i), "member_id").equals(str(user, "member_id"))) {
                    table.remove(i);
                }
            }
        }
        return Reply.ok(new JsonObject());
    }

    // ---- special pages ----

    private Reply activity(Request request) {
        JsonObject activity = server.find("activities", "activity_id", String.valueOf(request.param("id")));
        if (activity == null) {
            return Reply.refuse("活动不存在");
        }
        JsonObject info = new JsonObject();
        for (String field : new String[] {"activity_title", "activity_desc", "activity_banner_url"}) {
            info.addProperty(field, str(activity, field));
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : activity.getAsJsonArray("goods_ids")) {
            JsonObject goods = server.find("goods", "goods_id", id.getAsString());
            if (goods != null) {
                JsonObject item = new JsonObject();
                item.addProperty("goods_id", str(goods, "goods_id"));
                item.addProperty("goods_name", str(goods, "goods_name"));
                item.addProperty("goods_pic_url", str(goods, "goods_image").split(",")[0]);
                item.addProperty("goods_price", str(goods, "goods_promotion_price"));
                list.add(item);
            }
        }
        info.add("activity_goods_list", list);
        JsonObject datas = new JsonObject();
        datas.add("info", info);
        return Reply.ok(datas);
    }

    private Reply special(Request request) {
        JsonObject special = server.find("specials", "special_id", String.valueOf(request.param("special_id")));
        if (special == null) {
            return Reply.refuse("专题不存在");
        }
        JsonObject list = new JsonObject();
        list.add("adv_list", special.get("adv_list"));
        list.add("goods", homeGoods(special, "goods"));
        list.add("goods2", homeGoods(special, "goods2"));
        JsonObject datas = new JsonObject();
        datas.addProperty("special_id", str(special, "special_id"));
        datas.addProperty("special_desc", str(special, "special_desc"));
        datas.add("list", list);
        return Reply.ok(datas);
    }

    /** A titled block of HomeProduct items from the special's NAME_ids. */
    private JsonObject homeGoods(JsonObject special, String name) {
        JsonObject block = new JsonObject();
        block.addProperty("title", str(special, name + "_title"));
        JsonArray items = new JsonArray();
        if (special.has(name + "_ids")) {
            for (JsonElement id : special.getAsJsonArray(name + "_ids")) {
                JsonObject goods = server.find("goods", "goods_id", id.getAsString());
                if (goods != null) {
                    JsonObject item = new JsonObject();
                    for (String field : new String[] {"goods_id", "goods_name", "goods_promotion_price"}) {
                        item.addProperty(field, str(goods, field));
                    }
                    item.addProperty("goods_image", str(goods, "goods_image").split(",")[0]);
                    items.add(item);
                }
            }
        }
        block.add("item", items);
        return block;
    }

    // ---- stores ----

    private JsonObject storeHead(JsonObject store, JsonObject user) {
        String storeId = str(store, "store_id");
        JsonObject info = new JsonObject();
        for (String field : new String[] {"store_id", "store_name", "store_avatar", "grade_id", "grade_name",
                "mb_title_img", "is_own_shop"}) {
            info.addProperty(field, str(store, field));
        }
        info.addProperty("store_collect", String.valueOf(count("favorites_store", "store_id", storeId)));
        info.addProperty("goods_count", String.valueOf(count("goods", "store_id", storeId)));
        info.add("mb_sliders", new JsonArray());
        info.addProperty("is_favorate", user != null
                && has("favorites_store", "member_id", str(user, "member_id"), "store_id", storeId));
        return info;
    }

    private Reply storeInfo(Request request) {
        JsonObject store = store(String.valueOf(request.param("store_id")));
        if (store == null) {
            return Reply.refuse("店铺不存在");
        }
        JsonArray rec = new JsonArray();
        for (JsonObject goods : server.rows("goods")) {
            if (str(goods, "store_id").equals(str(store, "store_id"))) {
                rec.add(listGoods(goods));
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("store_info", storeHead(store, server.userFor(request)));
        datas.add("rec_goods_list", rec);
        datas.addProperty("rec_goods_list_count", rec.size());
        return Reply.ok(datas);
    }

    private Reply storeGoodsRank(Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject goods : server.rows("goods")) {
            if (str(goods, "store_id").equals(request.param("store_id"))) {
                found.add(listGoods(goods));
            }
        }
        sort(found, "collectdesc".equals(request.param("ordertype")) ? "2" : "1", "2");
        JsonArray list = new JsonArray();
        for (JsonObject goods : found.subList(0, Math.min(found.size(), Math.max(request.intParam("num", 3), 0)))) {
            list.add(goods);
        }
        JsonObject datas = new JsonObject();
        datas.add("goods_list", list);
        return Reply.ok(datas);
    }

    private Reply storePromotion(Request request) {
        JsonObject promotion = new JsonObject();
        JsonObject xianshi = server.find("promotions", "store_id", String.valueOf(request.param("store_id")));
        if (xianshi != null) {
            promotion.add("xianshi", xianshi);
        }
        JsonObject datas = new JsonObject();
        datas.add("promotion", promotion);
        return Reply.ok(datas);
    }

    private Reply storeIntro(Request request) {
        JsonObject store = store(String.valueOf(request.param("store_id")));
        if (store == null) {
            return Reply.refuse("店铺不存在");
        }
        JsonObject info = new JsonObject();
        for (String field : new String[] {"store_id", "store_name", "store_address", "store_avatar", "grade_name",
                "store_phone", "store_company_name", "area_info", "store_time_text"}) {
            info.addProperty(field, str(store, field));
        }
        info.addProperty("grade_id", (int) num(store, "grade_id"));
        info.addProperty("lng", str(store, "longitude"));
        info.addProperty("lat", str(store, "latitude"));
        info.addProperty("store_collect", String.valueOf(count("favorites_store", "store_id", str(store, "store_id"))));
        JsonObject credit = new JsonObject();
        for (String field : new String[] {"store_desccredit", "store_servicecredit", "store_deliverycredit"}) {
            JsonObject one = new JsonObject();
            one.addProperty("credit", "5.0");
            credit.add(field, one);
        }
        info.add("store_credit", credit);
        JsonObject datas = new JsonObject();
        datas.add("store_info", info);
        return Reply.ok(datas);
    }

    private Reply storeGoodsClass(Request request) {
        JsonObject store = store(String.valueOf(request.param("store_id")));
        if (store == null) {
            return Reply.refuse("店铺不存在");
        }
        JsonArray tops = new JsonArray();
        for (JsonObject top : server.rows("store_classes")) {
            if (str(top, "store_id").equals(str(store, "store_id")) && "0".equals(str(top, "stc_parent_id"))) {
                JsonObject item = top.deepCopy();
                JsonArray children = new JsonArray();
                for (JsonObject child : server.rows("store_classes")) {
                    if (str(child, "stc_parent_id").equals(str(top, "stc_id"))) {
                        children.add(child);
                    }
                }
                item.add("child", children);
                tops.add(item);
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("store_goods_class", tops);
        datas.add("store_info", storeHead(store, null));
        return Reply.ok(datas);
    }

    /**
     * storeList and shop_list: "store_sales" or "store_collect" as keyword sorts by that, any other
     * keyword filters by name; e_id keeps the stores of that entrance; with lat/lng the distance
     * (km) is given.
     */
    private Reply storeList(Request request) {
        String keyword = request.param("keyword");
        final String sortBy = "store_sales".equals(keyword) || "store_collect".equals(keyword) ? keyword : null;
        String eId = request.param("e_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject store : server.rows("stores")) {
            if (sortBy == null && !empty(keyword) && !str(store, "store_name").contains(keyword.trim())) {
                continue;
            }
            if (!empty(eId) && !(store.has("e_ids") && store.getAsJsonArray("e_ids").toString().contains("\"" + eId + "\""))) {
                continue;
            }
            String storeId = str(store, "store_id");
            JsonObject item = new JsonObject();
            for (String field : new String[] {"store_id", "member_id", "store_name", "grade_id", "store_address",
                    "area_info", "introduction"}) {
                item.addProperty(field, str(store, field));
            }
            item.addProperty("store_address_base", str(store, "store_address"));
            item.addProperty("store_area_info", str(store, "area_info"));
            item.addProperty("kefu_mobile", str(store, "store_phone"));
            item.addProperty("store_avatar_url", str(store, "store_avatar"));
            item.addProperty("store_logo", str(store, "store_avatar"));
            item.addProperty("lat", str(store, "latitude"));
            item.addProperty("lon", str(store, "longitude"));
            int sales = 0;
            for (JsonObject goods : server.rows("goods")) {
                if (str(goods, "store_id").equals(storeId)) {
                    sales += (int) num(goods, "goods_salenum");
                }
            }
            item.addProperty("store_sales", String.valueOf(sales));
            item.addProperty("store_collect", String.valueOf(count("favorites_store", "store_id", storeId)));
            item.addProperty("goods_countpublic", String.valueOf(count("goods", "store_id", storeId)));
            if (store.has("zhuying")) {
                item.add("zhuying", store.get("zhuying"));
            }
            if (!empty(request.param("lat")) && !empty(request.param("lng"))) {
                item.addProperty("juli", String.format(Locale.US, "%.1f", distance(
                        Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lng")),
                        num(store, "latitude"), num(store, "longitude"))));
            }
            found.add(item);
        }
        if (sortBy != null) {
            Collections.sort(found, Collections.reverseOrder(new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(num(a, sortBy), num(b, sortBy));
                }
            }));
        }
        Reply reply = page(found, request, "store_list");
        JsonObject entrance = empty(eId) ? null : server.find("entrances", "e_id", eId);
        if (entrance != null) {
            ((JsonObject) reply.datas).add("entranceInfo", entrance);
        }
        return reply;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- coupons ----

    private Reply couponList(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject coupon : server.rows("coupons")) {
            if (str(coupon, "store_id").equals(request.param("store_id"))
                    && str(coupon, "voucher_t_gettype_key").equals(request.param("gettype"))) {
                list.add(coupon);
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("voucher_list", list);
        return Reply.ok(datas);
    }

    private Reply couponTake(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject coupon = server.find("coupons", "voucher_t_id", String.valueOf(request.param("tid")));
        if (coupon == null || !"free".equals(str(coupon, "voucher_t_gettype_key"))) {
            return Reply.refuse("代金券不存在");
        }
        synchronized (coupon) {
            if (num(coupon, "voucher_t_giveout") >= num(coupon, "voucher_t_total")) {
                return Reply.refuse("代金券已领完");
            }
            int taken = 0;
            for (JsonObject voucher : server.rows("vouchers")) {
                if (str(voucher, "member_id").equals(str(user, "member_id"))
                        && str(voucher, "voucher_t_id").equals(str(coupon, "voucher_t_id"))) {
                    taken++;
                }
            }
            if (taken >= num(coupon, "voucher_t_eachlimit")) {
                return Reply.refuse("您已领取过该代金券");
            }
            coupon.addProperty("voucher_t_giveout", String.valueOf((int) num(coupon, "voucher_t_giveout") + 1));
            JsonObject voucher = new JsonObject();
            voucher.addProperty("voucher_id", newId());
            voucher.addProperty("voucher_t_id", str(coupon, "voucher_t_id"));
            voucher.addProperty("member_id", str(user, "member_id"));
            voucher.addProperty("store_id", str(coupon, "store_id"));
            voucher.addProperty("voucher_title", str(coupon, "voucher_t_title"));
            voucher.addProperty("voucher_price", str(coupon, "voucher_t_price"));
            voucher.addProperty("voucher_limit", str(coupon, "voucher_t_limit"));
            voucher.addProperty("voucher_end_date_text", str(coupon, "voucher_t_end_date_text"));
            voucher.addProperty("voucher_state", "1");
            voucher.addProperty("voucher_state_text", "未使用");
            server.table("vouchers").add(voucher);
        }
        return Reply.ok(new JsonObject());
    }
}
