package com.galvebex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.galvebex.stub.StubServer.str;

/**
 * The stub server's answers to the calls of the app's `order` area: the cart, addresses and the
 * area tree, check-out, payment (through the payment stand-in), orders, delivery, evaluations and
 * after-sales. Tables: "cart" (shared), "addresses", "orders" (seeded with the sent order that
 * the seeded "订单已发货" message names by message_id), "evaluate", "refunds"; seeds "areas",
 * "store_vouchers", "refund_reasons".
 */
class OrderRoutes {
    /** A store's goods of at least this total ship free; below it the freight is FREIGHT. */
    static final double FREE_SHIPPING = 99;
    static final double FREIGHT = 8;

    private static final Gson GSON = new Gson();

    private final StubServer server;
    private final AtomicInteger ids = new AtomicInteger(100);

    OrderRoutes(StubServer server) {
        this.server = server;
        server.route("member_cart/cart_list", this::cartList);
        server.route("member_cart/cart_edit_quantity", this::cartEditQuantity);
        server.route("member_cart/cart_del", this::cartDel);
        server.route("member_address/address_list", this::addressList);
        server.route("member_address/address_add", r -> saveAddress(r, false));
        server.route("member_address/address_edit", r -> saveAddress(r, true));
        server.route("member_address/address_del", this::addressDel);
        server.route("area/area_list", r -> areas(r.param("area_id"), null));
        server.route("common/getAreaList", r -> areas(r.param("pid"), r.param("level")));
        server.route("member_buy/buy_step1", this::buyStep1);
        server.route("member_buy/buy_step2", this::buyStep2);
        server.route("member_buy/pay", this::payInfo);
        server.route("member_buy/check_pd_pwd", this::checkPayPassword);
        server.route("member_payment/pay_new_app", this::payNewApp);
        server.route("member_order/order_list", this::orderList);
        server.route("member_order/order_info", this::orderInfo);
        server.route("member_order/order_cancel", r -> changeState(r, "10", "0", "订单当前不能取消"));
        server.route("member_order/order_receive", r -> changeState(r, "30", "40", "订单当前不能确认收货"));
        server.route("member_order/search_deliver", r -> deliver(r, "order_id"));
        server.route("common/deliveryInfo", r -> deliver(r, "message_id"));
        server.route("member_evaluate/index", this::evaluateForm);
        server.route("member_evaluate/save", this::evaluateSave);
        server.route("sns_album/file_upload", r -> upload(r, "file"));
        server.route("member_refund/upload_pic", r -> upload(r, "refund_pic"));
        server.route("member_refund/refund_form", r -> refundForm(r, false));
        server.route("member_refund/refund_all_form", r -> refundForm(r, true));
        server.route("member_refund/refund_post", r -> refundPost(r, false));
        server.route("member_refund/refund_all_post", r -> refundPost(r, true));
        server.route("member_refund/get_refund_list", this::refundList);
        server.route("member_refund/get_refund_info", this::refundInfo);
    }

    // ---- cart ----

    private Reply cartList(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        double sum = 0;
        int count = 0;
        for (JsonObject row : rows("cart", "member_id", str(user, "member_id"))) {
            JsonObject goods = server.find("goods", "goods_id", str(row, "goods_id"));
            if (goods == null) {
                continue;
            }
            int num = row.get("goods_num").getAsInt();
            JsonObject product = product(goods, num);
            product.add("cart_id", row.get("cart_id"));
            JsonObject shop = shops.get(str(goods, "store_id"));
            if (shop == null) {
                shop = new JsonObject();
                shop.add("store_id", goods.get("store_id"));
                shop.add("store_name", goods.get("store_name"));
                shop.add("goods", new JsonArray());
                shops.put(str(goods, "store_id"), shop);
            }
            shop.getAsJsonArray("goods").add(product);
            sum += price(goods) * num;
            count++;
        }
        JsonObject datas = new JsonObject();
        datas.addProperty("cart_count", count);
        datas.addProperty("sum", money(sum));
        datas.add("cart_list", GSON.toJsonTree(new ArrayList<>(shops.values())));
        return Reply.ok(datas);
    }

    private Reply cartEditQuantity(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject row = own("cart", "cart_id", r.param("cart_id"), user);
        if (row == null) {
            return Reply.refuse("购物车中没有该商品");
        }
        int quantity = r.intParam("quantity", 0);
        JsonObject goods = server.find("goods", "goods_id", str(row, "goods_id"));
        if (quantity < 1) {
            return Reply.refuse("购买数量不正确");
        }
        if (goods == null || quantity > goods.get("goods_storage").getAsInt()) {
            return Reply.refuse("库存不足");
        }
        row.addProperty("goods_num", quantity);
        return Reply.ok(new JsonObject());
    }

    private Reply cartDel(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject row = own("cart", "cart_id", r.param("cart_id"), user);
        if (row == null) {
            return Reply.refuse("购物车中没有该商品");
        }
        server.table("cart").remove(row);
        return Reply.ok(new JsonObject());
    }

    // ---- addresses and areas ----

    private Reply addressList(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject datas = new JsonObject();
        datas.add("address_list", GSON.toJsonTree(rows("addresses", "member_id", str(user, "member_id"))));
        return Reply.ok(datas);
    }

    private Reply saveAddress(Request r, boolean edit) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        for (String field : new String[] {"true_name", "mob_phone", "area_info", "address"}) {
            if (empty(r.param(field))) {
                return Reply.refuse("请填写完整的收货地址");
            }
        }
        JsonObject address;
        if (edit) {
            address = own("addresses", "address_id", r.param("address_id"), user);
            if (address == null) {
                return Reply.refuse("地址不存在");
            }
        } else {
            address = new JsonObject();
            address.addProperty("address_id", String.valueOf(ids.incrementAndGet()));
            address.add("member_id", user.get("member_id"));
            server.table("addresses").add(address);
        }
        address.addProperty("true_name", r.param("true_name"));
        address.addProperty("mob_phone", r.param("mob_phone"));
        address.addProperty("province_id", nz(r.param("provinceID")));
        address.addProperty("city_id", nz(r.param("city_id")));
        address.addProperty("area_id", nz(r.param("area_id")));
        address.addProperty("area_info", r.param("area_info"));
        address.addProperty("address", r.param("address"));
        boolean isDefault = "1".equals(r.param("is_default"));
        if (isDefault) {
            for (JsonObject other : rows("addresses", "member_id", str(user, "member_id"))) {
                other.addProperty("is_default", "0");
            }
        }
        address.addProperty("is_default", isDefault ? "1" : "0");
        if (edit) {
            return Reply.ok(new JsonObject());
        }
        JsonObject datas = new JsonObject();
        datas.add("address_id", address.get("address_id"));
        return Reply.ok(datas);
    }

    private Reply addressDel(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject address = own("addresses", "address_id", r.param("address_id"), user);
        if (address == null) {
            return Reply.refuse("地址不存在");
        }
        server.table("addresses").remove(address);
        return Reply.ok(new JsonObject());
    }

    /** The areas under the parent, of the given depth when level is set. */
    private Reply areas(String parent, String level) {
        if (empty(parent)) {
            return Reply.refuse("参数错误");
        }
        JsonArray list = new JsonArray();
        for (JsonObject area : rows("areas", "area_parent_id", parent)) {
            if (level == null || level.equals(str(area, "area_deep"))) {
                JsonObject item = new JsonObject();
                item.add("area_id", area.get("area_id"));
                item.add("area_name", area.get("area_name"));
                list.add(item);
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("area_list", list);
        return Reply.ok(datas);
    }

    // ---- check-out ----

    /**
     * The chosen goods by store: from the cart ("ifcart" 1, items "cart_id|num") or bought at once
     * (items "goods_id|num"). Each store gets goods_list, totals, freight and the voucher its total
     * reaches. Throws IllegalArgumentException with the message to show.
     */
    private List<JsonObject> bill(JsonObject user, String ifcart, String items) {
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        for (String item : nz(items).split(",")) {
            String[] parts = item.split("\\|");
            if (parts.length < 2 || empty(parts[0])) {
                continue;
            }
            String goodsId = parts[0];
            String cartId = null;
            if ("1".equals(ifcart)) {
                JsonObject row = own("cart", "cart_id", parts[0], user);
                if (row == null) {
                    throw new IllegalArgumentException("购物车中没有该商品");
                }
                cartId = parts[0];
                goodsId = str(row, "goods_id");
            }
            JsonObject goods = server.find("goods", "goods_id", goodsId);
            if (goods == null) {
                throw new IllegalArgumentException("商品不存在");
            }
            int num;
            try {
                num = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                num = 0;
            }
            if (num < 1) {
                throw new IllegalArgumentException("购买数量不正确");
            }
            if (num > goods.get("goods_storage").getAsInt()) {
                throw new IllegalArgumentException("库存不足");
            }
            JsonObject store = stores.get(str(goods, "store_id"));
            if (store == null) {
                store = new JsonObject();
                store.add("store_id", goods.get("store_id"));
                store.add("store_name", goods.get("store_name"));
                store.add("goods_list", new JsonArray());
                store.addProperty("goods_total", 0d);
                stores.put(str(goods, "store_id"), store);
            }
            JsonObject product = product(goods, num);
            if (cartId != null) {
                product.addProperty("cart_id", cartId);
            }
            store.getAsJsonArray("goods_list").add(product);
            store.addProperty("goods_total", store.get("goods_total").getAsDouble() + price(goods) * num);
        }
        if (stores.isEmpty()) {
            throw new IllegalArgumentException("请选择要购买的商品");
        }
        for (JsonObject store : stores.values()) {
            double total = store.get("goods_total").getAsDouble();
            double freight = freight(total);
            JsonObject voucher = new JsonObject();
            for (JsonObject v : rows("store_vouchers", "voucher_store_id", str(store, "store_id"))) {
                if (total >= Double.parseDouble(str(v, "voucher_limit"))) {
                    voucher = v;
                }
            }
            double off = voucher.has("voucher_price") ? Double.parseDouble(str(voucher, "voucher_price")) : 0;
            store.addProperty("store_freight", freight);
            store.addProperty("store_goods_total", money(total));
            store.addProperty("store_total", money(total + freight - off));
            store.add("store_voucher_info", voucher);
        }
        return new ArrayList<>(stores.values());
    }

    private Reply buyStep1(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        List<JsonObject> stores;
        try {
            stores = bill(user, r.param("ifcart"), r.param("cart_id"));
        } catch (IllegalArgumentException e) {
            return Reply.refuse(e.getMessage());
        }
        double amount = 0;
        for (JsonObject store : stores) {
            amount += Double.parseDouble(str(store, "store_total"));
        }
        JsonObject datas = new JsonObject();
        JsonObject address = null;
        for (JsonObject a : rows("addresses", "member_id", str(user, "member_id"))) {
            if (address == null || "1".equals(str(a, "is_default"))) {
                address = a;
            }
        }
        if (address != null) {
            datas.add("address_info", address);
        }
        datas.addProperty("available_predeposit", "0.00");
        datas.addProperty("order_amount", amount);
        datas.addProperty("platform_coupons", 0d);
        datas.add("store_cart_list", GSON.toJsonTree(stores));
        return Reply.ok(datas);
    }

    private Reply buyStep2(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject address = own("addresses", "address_id", r.param("address_id"), user);
        if (address == null) {
            return Reply.refuse("请选择收货地址");
        }
        List<JsonObject> stores;
        try {
            stores = bill(user, r.param("ifcart"), r.param("cart_id"));
        } catch (IllegalArgumentException e) {
            return Reply.refuse(e.getMessage());
        }
        // "voucher_t_id|store_id|price" per store, keyed here by store_id.
        Map<String, String> vouchers = new LinkedHashMap<>();
        for (String item : nz(r.param("voucher")).split(",")) {
            String[] parts = item.split("\\|");
            if (parts.length >= 2) {
                vouchers.put(parts[1], parts[0]);
            }
        }
        Map<String, String> messages = pairs(r.param("pay_message"));
        String paySn = "8" + System.currentTimeMillis() + ids.incrementAndGet();
        for (JsonObject store : stores) {
            String storeId = str(store, "store_id");
            JsonObject voucher = store.getAsJsonObject("store_voucher_info");
            // A voucher counts only when it is the one the store's total reached.
            boolean useVoucher = voucher.has("voucher_t_id") && str(voucher, "voucher_t_id").equals(vouchers.get(storeId));
            double goodsTotal = Double.parseDouble(str(store, "store_goods_total"));
            double freight = store.get("store_freight").getAsDouble();
            double off = useVoucher ? Double.parseDouble(str(voucher, "voucher_price")) : 0;
            JsonObject order = new JsonObject();
            String orderId = String.valueOf(ids.incrementAndGet());
            order.addProperty("order_id", orderId);
            order.addProperty("order_sn", "2" + System.currentTimeMillis() + orderId);
            order.addProperty("pay_sn", paySn);
            order.add("member_id", user.get("member_id"));
            order.addProperty("store_id", storeId);
            order.add("store_name", store.get("store_name"));
            order.addProperty("state", "10");
            order.addProperty("add_time", now());
            order.addProperty("goods_amount", money(goodsTotal));
            order.addProperty("shipping_fee", freight);
            order.addProperty("voucher_price", money(off));
            order.addProperty("order_amount", money(goodsTotal + freight - off));
            order.addProperty("order_message", nz(messages.get(storeId)));
            order.addProperty("payment_name", "在线付款");
            order.addProperty("reciver_name", str(address, "true_name"));
            order.addProperty("reciver_phone", str(address, "mob_phone"));
            order.addProperty("reciver_addr", str(address, "area_info") + str(address, "address"));
            order.addProperty("evaluation_state", "0");
            JsonArray goods = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("goods_list")) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                line.addProperty("rec_id", String.valueOf(ids.incrementAndGet()));
                line.remove("cart_id");
                goods.add(line);
            }
            order.add("goods", goods);
            server.table("orders").add(order);
        }
        if ("1".equals(r.param("ifcart"))) {
            for (String item : nz(r.param("cart_id")).split(",")) {
                JsonObject row = own("cart", "cart_id", item.split("\\|")[0], user);
                if (row != null) {
                    server.table("cart").remove(row);
                }
            }
        }
        JsonObject datas = new JsonObject();
        datas.addProperty("pay_sn", paySn);
        datas.addProperty("payment_code", "online");
        return Reply.ok(datas);
    }

    // ---- payment ----

    /** The user's unpaid orders of a pay_sn. */
    private List<JsonObject> unpaid(JsonObject user, String paySn) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : rows("orders", "pay_sn", nz(paySn))) {
            if (str(order, "member_id").equals(str(user, "member_id")) && "10".equals(str(order, "state"))) {
                orders.add(order);
            }
        }
        return orders;
    }

    private static double amount(List<JsonObject> orders) {
        double amount = 0;
        for (JsonObject order : orders) {
            amount += Double.parseDouble(str(order, "order_amount"));
        }
        return amount;
    }

    private Reply payInfo(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        List<JsonObject> orders = unpaid(user, r.param("pay_sn"));
        if (orders.isEmpty()) {
            return Reply.refuse("该订单不需要支付");
        }
        JsonObject help = user.getAsJsonObject("help");
        JsonObject info = new JsonObject();
        info.addProperty("pay_sn", r.param("pay_sn"));
        info.addProperty("pay_amount", amount(orders));
        info.addProperty("payed_amount", "0.00");
        info.addProperty("member_paypwd", !empty(str(user, "paypwd")));
        info.addProperty("member_available_pd", help == null ? 0 : help.get("shop_points").getAsDouble());
        info.addProperty("member_available_helpcenterPoint", help == null ? 0 : help.get("available_points").getAsDouble());
        info.addProperty("member_available_rcb", "0.00");
        JsonArray payments = new JsonArray();
        for (String code : new String[] {"alipay", "weixin_sdk", "kuaijie_sdk", "shop_pay", "helpcenter_pay"}) {
            JsonObject payment = new JsonObject();
            payment.addProperty("payment_code", code);
            payment.addProperty("state", 1);
            payments.add(payment);
        }
        info.add("payment_list", payments);
        JsonObject datas = new JsonObject();
        datas.add("pay_info", info);
        return Reply.ok(datas);
    }

    /**
     * Checks the pay password; the points payment behind it reaches the payment stand-in, which
     * pays nothing, so the whole amount is still to pay by another method.
     */
    private Reply checkPayPassword(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        if (empty(str(user, "paypwd"))) {
            return Reply.refuse("请先设置支付密码");
        }
        if (!str(user, "paypwd").equals(r.param("password"))) {
            return Reply.refuse("支付密码错误");
        }
        List<JsonObject> orders = unpaid(user, r.param("pay_sn"));
        if (orders.isEmpty()) {
            return Reply.refuse("该订单不需要支付");
        }
        System.out.println("[stub] points payment " + r.param("pointType") + ": " + server.unpaid().msg);
        JsonObject datas = new JsonObject();
        datas.addProperty("need_pay", true);
        datas.addProperty("amount", money(amount(orders)));
        return Reply.ok(datas);
    }

    /**
     * Hands the app what its payment SDK needs (WeChat, Allinpay); their stand-ins on the device
     * answer unpaid. Other channels are the payment stand-in here, which answers unpaid.
     */
    private Reply payNewApp(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        String paySn = r.param("pay_sn");
        List<JsonObject> orders = unpaid(user, paySn);
        if (orders.isEmpty()) {
            return Reply.refuse("该订单不需要支付");
        }
        String code = nz(r.param("pay_code"));
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject datas = new JsonObject();
        if (code.equals("weixin_sdk")) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx0000000000000000");
            wx.addProperty("partnerid", "1900000000");
            wx.addProperty("prepayid", "wx" + paySn);
            wx.addProperty("packages", "Sign=WXPay");
            wx.addProperty("noncestr", md5(paySn + stamp).substring(0, 16));
            wx.addProperty("timestamp", stamp);
            wx.addProperty("sign", md5("prepayid=wx" + paySn + "&timestamp=" + stamp).toUpperCase(Locale.ROOT));
            datas.add("prepay_id", wx);
            return Reply.ok(datas);
        }
        if (code.equals("kuaijie_sdk")) {
            JsonObject pay = new JsonObject();
            pay.addProperty("inputCharset", "1");
            pay.addProperty("receiveUrl", server.url() + "allinpay/notify");
            pay.addProperty("version", "v1.0");
            pay.addProperty("signType", "0");
            pay.addProperty("merchantId", "100020091218001");
            pay.addProperty("orderNo", paySn);
            pay.addProperty("orderAmount", Math.round(amount(orders) * 100));
            pay.addProperty("orderCurrency", "0");
            pay.addProperty("orderDatetime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
            pay.addProperty("productName", str(orders.get(0), "store_name"));
            pay.addProperty("ext1", "");
            pay.addProperty("payType", "27");
            pay.addProperty("signMsg", md5(paySn + pay.get("orderAmount")).toUpperCase(Locale.ROOT));
            datas.add("payData", pay);
            return Reply.ok(datas);
        }
        return withError(server.unpaid());
    }

    // ---- orders ----

    private Reply orderList(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        String stateType = nz(r.param("state_type"));
        List<JsonObject> groups = new ArrayList<>();
        List<JsonObject> orders = rows("orders", "member_id", str(user, "member_id"));
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            String state = str(order, "state");
            boolean shown = stateType.isEmpty()
                    || (stateType.equals("state_new") && state.equals("10"))
                    || (stateType.equals("state_send") && state.equals("20"))
                    || (stateType.equals("state_noeval") && state.equals("40") && "0".equals(str(order, "evaluation_state")));
            if (!shown) {
                continue;
            }
            JsonObject group = new JsonObject();
            for (String field : new String[] {"order_id", "store_id", "order_sn", "goods_amount", "store_name",
                    "order_amount", "shipping_fee", "pay_sn", "payment_name"}) {
                group.add(field, order.get(field));
            }
            group.addProperty("state_desc", stateDesc(order));
            group.addProperty("order_operation", operation(order));
            group.addProperty("refund", refundOf(order, null) == null ? "0" : "1");
            group.add("extend_order_goods", order.get("goods"));
            groups.add(group);
        }
        return Reply.pageIn("order_group_list", groups, r);
    }

    private Reply orderInfo(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject order = own("orders", "order_id", r.param("order_id"), user);
        if (order == null) {
            return Reply.refuse("订单不存在");
        }
        JsonObject info = new JsonObject();
        for (String field : new String[] {"order_id", "order_sn", "store_id", "order_message", "pay_sn", "payment_name",
                "store_name", "shipping_fee", "reciver_name", "order_amount", "reciver_phone", "reciver_addr", "add_time"}) {
            info.add(field, order.get(field));
        }
        String state = str(order, "state");
        info.addProperty("state_desc", stateDesc(order));
        info.addProperty("order_operation", operation(order));
        info.addProperty("promotion_desc", str(order, "voucher_price"));
        info.addProperty("platform_coupons_amount", "0.00");
        info.addProperty("real_pay_amount", str(order, "order_amount"));
        info.addProperty("pd_amount", "0.00");
        info.addProperty("payment_time", nz(str(order, "payment_time")));
        info.addProperty("shipping_time", nz(str(order, "shipping_time")));
        info.addProperty("finnshed_time", nz(str(order, "finnshed_time")));
        info.addProperty("if_refund_cancel", state.equals("20") && refundOf(order, null) == null);
        JsonArray goods = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.add("order_id", order.get("order_id"));
            line.add("gf_list", line.get("gift_list"));
            boolean refundable = (state.equals("30") || state.equals("40")) && refundOf(order, str(line, "rec_id")) == null;
            line.addProperty("refund", refundable ? 1 : 0);
            goods.add(line);
        }
        info.add("goods_list", goods);
        info.add("zengpin_list", new JsonArray());
        JsonObject datas = new JsonObject();
        datas.add("order_info", info);
        return Reply.ok(datas);
    }

    private Reply changeState(Request r, String from, String to, String refusal) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject order = own("orders", "order_id", r.param("order_id"), user);
        if (order == null) {
            return Reply.refuse("订单不存在");
        }
        if (!from.equals(str(order, "state"))) {
            return Reply.refuse(refusal);
        }
        order.addProperty("state", to);
        if (to.equals("40")) {
            order.addProperty("finnshed_time", now());
        }
        return Reply.ok(new JsonObject());
    }

    /** The delivery of the user's order found by the field (order_id or the sending's message_id). */
    private Reply deliver(Request r, String field) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject order = empty(r.param(field)) ? null : own("orders", field, r.param(field), user);
        if (order == null) {
            return Reply.refuse("订单不存在");
        }
        if (empty(str(order, "shipping_code"))) {
            return Reply.refuse("订单尚未发货");
        }
        JsonObject datas = new JsonObject();
        datas.add("express_name", order.get("express_name"));
        datas.add("shipping_code", order.get("shipping_code"));
        datas.add("deliver_info", order.has("deliver_info") ? order.get("deliver_info") : new JsonArray());
        return Reply.ok(datas);
    }

    static String stateDesc(JsonObject order) {
        switch (str(order, "state")) {
            case "0":
                return "已取消";
            case "10":
                return "待付款";
            case "20":
                return "待发货";
            case "30":
                return "待收货";
            default:
                return "交易完成";
        }
    }

    private String operation(JsonObject order) {
        String state = str(order, "state");
        if (refundOf(order, null) != null) {
            return "refund";
        }
        if (state.equals("10")) {
            return "cancel|pay";
        }
        if (state.equals("30")) {
            return "receive";
        }
        if (state.equals("40") && "0".equals(str(order, "evaluation_state"))) {
            return "evaluation";
        }
        return "";
    }

    // ---- evaluations ----

    /** The user's finished order that is still to evaluate, or null. */
    private JsonObject toEvaluate(JsonObject user, String orderId) {
        JsonObject order = own("orders", "order_id", orderId, user);
        boolean open = order != null && "40".equals(str(order, "state")) && "0".equals(str(order, "evaluation_state"));
        return open ? order : null;
    }

    private Reply evaluateForm(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject order = toEvaluate(user, r.param("order_id"));
        if (order == null) {
            return Reply.refuse("该订单不能评价");
        }
        JsonObject store = new JsonObject();
        store.add("store_id", order.get("store_id"));
        store.add("store_name", order.get("store_name"));
        store.addProperty("is_own_shop", "0");
        JsonObject datas = new JsonObject();
        datas.add("order_goods", order.get("goods"));
        datas.add("store_info", store);
        return Reply.ok(datas);
    }

    private Reply evaluateSave(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject info;
        try {
            info = JsonParser.parseString(nz(r.param("jsoninfo"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.refuse("评价内容不正确");
        }
        JsonObject order = toEvaluate(user, info.has("order_id") ? info.get("order_id").getAsString() : null);
        if (order == null) {
            return Reply.refuse("该订单不能评价");
        }
        JsonObject goods = info.has("goods") ? info.getAsJsonObject("goods") : new JsonObject();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject given = goods.has(str(line, "rec_id")) ? goods.getAsJsonObject(str(line, "rec_id")) : new JsonObject();
            int score = given.has("score") ? given.get("score").getAsInt() : 5;
            boolean anony = given.has("anony") && "1".equals(given.get("anony").getAsString());
            JsonArray images = new JsonArray();
            if (given.has("evaluate_image")) {
                for (JsonElement name : given.getAsJsonArray("evaluate_image")) {
                    images.add(server.url() + "uploads/" + name.getAsString());
                }
            }
            JsonObject eval = new JsonObject();
            eval.addProperty("geval_id", String.valueOf(ids.incrementAndGet()));
            eval.add("geval_orderid", order.get("order_id"));
            eval.add("geval_ordergoodsid", line.get("rec_id"));
            eval.add("geval_goodsid", line.get("goods_id"));
            eval.add("geval_goodsname", line.get("goods_name"));
            eval.addProperty("geval_scores", Math.max(1, Math.min(5, score)));
            eval.addProperty("geval_content", given.has("comment") && !given.get("comment").isJsonNull()
                    ? given.get("comment").getAsString() : "");
            eval.addProperty("geval_isanonymous", anony ? "1" : "0");
            eval.add("geval_frommemberid", user.get("member_id"));
            eval.addProperty("geval_frommembername", anony ? "匿名" : str(user, "username"));
            eval.addProperty("geval_addtime", now());
            eval.addProperty("geval_addtime_date", now().substring(0, 10));
            eval.add("geval_image_240", images);
            eval.add("geval_image_1024", images);
            server.table("evaluate").add(eval);
            JsonObject item = server.find("goods", "goods_id", str(line, "goods_id"));
            if (item != null) {
                item.addProperty("evaluation_count", item.has("evaluation_count") ? item.get("evaluation_count").getAsInt() + 1 : 1);
            }
        }
        order.addProperty("evaluation_state", "1");
        for (String credit : new String[] {"store_desccredit", "store_servicecredit", "store_deliverycredit"}) {
            if (info.has(credit)) {
                order.add(credit, info.get(credit));
            }
        }
        return Reply.ok(new JsonObject());
    }

    private Reply upload(Request r, String part) {
        if (server.userFor(r) == null) {
            return Reply.refuse("请登录");
        }
        Request.Upload file = r.files.get(part);
        if (file == null || file.bytes.length == 0) {
            return Reply.refuse("请选择图片");
        }
        JsonObject datas = server.storeImage(file);
        datas.addProperty("file_id", String.valueOf(ids.incrementAndGet()));
        datas.add("pic", datas.get("url"));
        return Reply.ok(datas);
    }

    // ---- after-sales ----

    /** The refund asked for the order (rec_id null: any of it, "0": the whole order), or null. */
    private JsonObject refundOf(JsonObject order, String recId) {
        for (JsonObject refund : rows("refunds", "order_id", str(order, "order_id"))) {
            String line = str(refund, "order_goods_id");
            if (recId == null || line.equals("0") || line.equals(recId)) {
                return refund;
            }
        }
        return null;
    }

    private static JsonObject line(JsonObject order, String recId) {
        for (JsonElement e : order.getAsJsonArray("goods")) {
            if (str(e.getAsJsonObject(), "rec_id").equals(recId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject refundGoods(JsonObject order, JsonObject line) {
        JsonObject goods = new JsonObject();
        goods.add("order_goods_id", line.get("rec_id"));
        goods.add("goods_id", line.get("goods_id"));
        goods.add("goods_name", line.get("goods_name"));
        goods.addProperty("goods_type", "1");
        goods.addProperty("goods_pay_price", money(line.get("goods_price").getAsDouble() * line.get("goods_num").getAsInt()));
        goods.addProperty("goods_price", money(line.get("goods_price").getAsDouble()));
        goods.addProperty("goods_num", str(line, "goods_num"));
        goods.add("goods_img_360", line.get("goods_image_url"));
        goods.add("store_id", order.get("store_id"));
        goods.addProperty("goods_spe", "");
        return goods;
    }

    /**
     * The after-sales form: one line of a received order, or (whole) a paid order not yet sent.
     * Throws IllegalArgumentException with the message to show.
     */
    private JsonObject refundable(JsonObject user, Request r, boolean whole) {
        JsonObject order = own("orders", "order_id", r.param("order_id"), user);
        if (order == null) {
            throw new IllegalArgumentException("订单不存在");
        }
        String state = str(order, "state");
        boolean open = whole ? state.equals("20") : state.equals("30") || state.equals("40");
        if (!open || refundOf(order, whole ? null : r.param("order_goods_id")) != null) {
            throw new IllegalArgumentException("该订单不能申请退款");
        }
        if (!whole && line(order, r.param("order_goods_id")) == null) {
            throw new IllegalArgumentException("订单中没有该商品");
        }
        return order;
    }

    private Reply refundForm(Request r, boolean whole) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject order;
        try {
            order = refundable(user, r, whole);
        } catch (IllegalArgumentException e) {
            return Reply.refuse(e.getMessage());
        }
        JsonObject head = new JsonObject();
        for (String field : new String[] {"order_id", "order_sn", "store_id", "store_name", "order_amount"}) {
            head.add(field, order.get(field));
        }
        head.addProperty("order_type", "1");
        JsonObject datas = new JsonObject();
        datas.add("order", head);
        if (whole) {
            JsonArray list = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("goods")) {
                list.add(refundGoods(order, e.getAsJsonObject()));
            }
            datas.add("goods_list", list);
        } else {
            datas.add("goods", refundGoods(order, line(order, r.param("order_goods_id"))));
        }
        datas.add("reason_list", GSON.toJsonTree(server.table("refund_reasons")));
        return Reply.ok(datas);
    }

    private Reply refundPost(Request r, boolean whole) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject order;
        try {
            order = refundable(user, r, whole);
        } catch (IllegalArgumentException e) {
            return Reply.refuse(e.getMessage());
        }
        JsonObject reason = whole ? null : server.find("refund_reasons", "reason_id", r.param("reason_id"));
        if (!whole && reason == null) {
            return Reply.refuse("请选择退款原因");
        }
        if (whole && empty(r.param("buyer_message"))) {
            return Reply.refuse("请填写退款说明");
        }
        JsonObject refund = new JsonObject();
        String refundId = String.valueOf(ids.incrementAndGet());
        refund.addProperty("refund_id", refundId);
        refund.addProperty("refund_sn", "3" + System.currentTimeMillis() + refundId);
        refund.add("order_id", order.get("order_id"));
        refund.add("member_id", user.get("member_id"));
        refund.addProperty("order_goods_id", whole ? "0" : r.param("order_goods_id"));
        refund.addProperty("reason_info", whole ? "取消订单，全部退款" : str(reason, "reason_info"));
        // The amount is the goods' (or the whole order's) price, whatever the app sends.
        refund.addProperty("refund_amount", whole ? str(order, "order_amount")
                : str(refundGoods(order, line(order, r.param("order_goods_id"))), "goods_pay_price"));
        refund.addProperty("buyer_message", nz(r.param("buyer_message")));
        JsonArray pics = new JsonArray();
        for (String name : nz(r.param("refund_pic")).split("\\|")) {
            if (!name.isEmpty()) {
                pics.add(server.url() + "uploads/" + name);
            }
        }
        refund.add("pic_list", pics);
        refund.addProperty("add_time", now());
        refund.addProperty("seller_state", "待审核");
        refund.addProperty("admin_state", "无");
        refund.addProperty("seller_message", "");
        refund.addProperty("admin_message", "");
        server.table("refunds").add(refund);
        return Reply.ok(new JsonObject());
    }

    private Reply refundList(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> refunds = rows("refunds", "member_id", str(user, "member_id"));
        for (int i = refunds.size() - 1; i >= 0; i--) {
            JsonObject refund = refunds.get(i);
            JsonObject order = server.find("orders", "order_id", str(refund, "order_id"));
            JsonObject item = new JsonObject();
            for (String field : new String[] {"refund_id", "refund_sn", "order_id", "add_time", "seller_state", "admin_state"}) {
                item.add(field, refund.get(field));
            }
            for (String field : new String[] {"order_sn", "store_id", "store_name", "order_amount", "goods_amount", "pay_sn",
                    "payment_name", "shipping_fee"}) {
                item.add(field, order.get(field));
            }
            item.addProperty("state_desc", str(refund, "seller_state"));
            item.add("refund", refund.get("refund_amount"));
            JsonArray goods = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("goods")) {
                String line = str(refund, "order_goods_id");
                if (line.equals("0") || line.equals(str(e.getAsJsonObject(), "rec_id"))) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.add("goods_img_360", row.remove("goods_image_url"));
                    goods.add(row);
                }
            }
            item.add("goods_list", goods);
            list.add(item);
        }
        return Reply.pageIn("refund_list", list, r);
    }

    private Reply refundInfo(Request r) {
        JsonObject user = server.userFor(r);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject refund = own("refunds", "refund_id", r.param("refund_id"), user);
        if (refund == null) {
            return Reply.refuse("退款记录不存在");
        }
        JsonObject order = server.find("orders", "order_id", str(refund, "order_id"));
        JsonObject details = new JsonObject();
        for (String field : new String[] {"refund_id", "order_id", "refund_sn", "reason_info", "refund_amount",
                "buyer_message", "add_time", "seller_state", "admin_state", "seller_message", "admin_message"}) {
            details.add(field, refund.get(field));
        }
        for (String field : new String[] {"order_sn", "store_id", "store_name"}) {
            details.add(field, order.get(field));
        }
        JsonObject first = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        JsonObject line = "0".equals(str(refund, "order_goods_id")) ? first : line(order, str(refund, "order_goods_id"));
        details.add("goods_id", line.get("goods_id"));
        details.add("goods_name", line.get("goods_name"));
        details.add("goods_img_360", line.get("goods_image_url"));
        JsonObject datas = new JsonObject();
        datas.add("refund", details);
        datas.add("pic_list", refund.get("pic_list"));
        return Reply.ok(datas);
    }

    // ---- helpers ----
    static Reply withError(Reply reply) {
        JsonObject datas = new JsonObject();
        datas.addProperty("error", reply.msg);
        reply.datas = datas;
        return reply;
    }

    /** A cart or order line as the app's cartProduct. */
    private static JsonObject product(JsonObject goods, int num) {
        JsonObject product = new JsonObject();
        product.add("goods_id", goods.get("goods_id"));
        product.add("goods_name", goods.get("goods_name"));
        product.addProperty("goods_num", num);
        product.addProperty("goods_price", price(goods));
        product.addProperty("gcgx_price", price(goods));
        product.addProperty("gcgx_type", "0");
        product.add("goods_image_url", goods.get("goods_image"));
        product.add("goods_storage", goods.get("goods_storage"));
        product.add("store_id", goods.get("store_id"));
        product.add("store_name", goods.get("store_name"));
        product.add("gc_id", goods.get("gc_id"));
        product.addProperty("goods_spec", "");
        product.addProperty("goods_total", money(price(goods) * num));
        product.add("gift_list", goods.has("gift_array") ? goods.get("gift_array") : new JsonArray());
        return product;
    }

    /** The freight of a store's goods of this total: free from FREE_SHIPPING, else FREIGHT. */
    static double freight(double total) {
        return total >= FREE_SHIPPING ? 0 : FREIGHT;
    }

    private static double price(JsonObject goods) {
        return Double.parseDouble(str(goods, "goods_price"));
    }

    /** "a|x,b|y" as {a: x, b: y}. */
    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String item : nz(text).split(",")) {
            String[] parts = item.split("\\|", 2);
            if (parts.length == 2) {
                map.put(parts[0], parts[1]);
            } else if (parts.length == 1 && !parts[0].isEmpty()) {
                map.put(parts[0], "");
            }
        }
        return map;
    }

    private List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (server.table(table)) {
            for (JsonObject row : server.table(table)) {
                if (str(row, field).equals(value)) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The row with the field's value that belongs to the user, or null. */
    private JsonObject own(String table, String field, String value, JsonObject user) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : rows(table, field, value)) {
            if (str(row, "member_id").equals(str(user, "member_id"))) {
                return row;
            }
        }
        return null;
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
